/*
 * Groups the callback interfaces a plugin uses to report each call's outcome back to the game;
 * they hold no state, and which method fires is up to the plugin.
 */
package com.taltevel.helper;

import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;

/**
 * The callbacks a game hands to the plugin's calls.
 */
public class Listener {

    /**
     * Besides init's own result, this listener also receives account switches and logouts.
     */
    public interface InitListener {
        void onSwitchAccountSuccess(AuthInfo authInfo);

        void onSwitchAccountFailed(String reason);

        void onLogoutSuccess();

        void onInitSuccess(InitInfo initInfo);

        void onInitFailed(String reason);
    }

    public interface LoginListener {
        void onLoginSuccess(AuthInfo authInfo);

        void onloginFailed(String reason);

        void onLoginCancel();
    }

    public interface LogoutListener {
        void onLogoutSuccess();
    }

    public interface ExitListener {
        void onExitSuccess();

        void onExitCancel();
    }

    /**
     * Three outcomes: success with the payment's details, failure with a reason, or cancel.
     */
    public interface PayListener {
        void onPaySuccess(PayInfo payInfo);

        void onPayFailed(String reason);

        void onPayCancel();
    }
}
