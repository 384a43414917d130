package com.taltevel.helper.base;

import android.app.Activity;
import android.content.Intent;

import com.taltevel.helper.Listener;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.modle.CreateRoleParams;
import com.taltevel.helper.modle.EnterGameParams;
import com.taltevel.helper.modle.InitParams;
import com.taltevel.helper.modle.LoginParams;
import com.taltevel.helper.modle.PayParams;
import com.taltevel.helper.modle.RoleUpdateParams;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

/**
 * What a game calls on a channel plugin. The channel's own SDK calls are the plugin's; this base
 * keeps the player and the role in User as the game reports them and as the channel's results
 * arrive (notify*). The plugin hands each result to the game's listener itself before it notifies
 * here, so the notify* calls don't call the listeners a second time.
 */
public abstract class BaseInterface {

    public void TALTEVELInit(Activity activity, InitParams initParams, Listener.InitListener listener) {
        onInit(activity, initParams, listener);
    }

    protected abstract void onInit(Activity activity, InitParams initParams, Listener.InitListener listener);

    public abstract void TALTEVELLogin(Activity activity, LoginParams loginParams, Listener.LoginListener listener);

    public abstract void TALTEVELLogout(Activity activity, String info, Listener.LogoutListener listener);

    public abstract void TALTEVELExit(Activity activity, Listener.ExitListener listener);

    public abstract void TALTEVELPay(Activity activity, PayParams payParams, Listener.PayListener listener);

    public abstract void TALTEVELUserCenter(Activity activity, String json);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public void TALTEVELCreateRole(CreateRoleParams params) {
        Logger.d("createRole: " + params);
        User.serverId = params.getServerId();
        User.roleId = params.getRoleId();
        createRole();
    }

    public void TALTEVELEnterGame(EnterGameParams params) {
        Logger.d("enterGame: " + params);
        User.serverId = params.getServerId();
        User.roleId = params.getRoleId();
        enterGame();
    }

    public void TALTEVELUpdateLevel(RoleUpdateParams params) {
        Logger.d("updateLevel: " + params);
        User.roleId = params.getRoleId();
    }

    /** after the game reported a new role */
    protected void createRole() {
    }

    /** after the game reported the role it enters with */
    protected void enterGame() {
    }

    public void notifyLoginSuccess(AuthInfo authInfo) {
        User.channelUserId = authInfo.getChannelUserId();
        Logger.i("notifyLoginSuccess: " + authInfo);
    }

    public void notifyLoginFailed(String reason) {
        Logger.i("notifyLoginFailed: " + reason);
    }

    public void notifyLogout() {
        User.channelUserId = null;
        Logger.i("notifyLogout");
    }

    public void notifyPaySuccess(PayInfo payInfo) {
        Logger.i("notifyPaySuccess: " + payInfo);
    }

    public void notifyPayFailed(String reason) {
        Logger.i("notifyPayFailed: " + reason);
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }
}
