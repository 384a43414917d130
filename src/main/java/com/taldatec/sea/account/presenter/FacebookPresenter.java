/*
 * Signs in to Facebook through FBClient. When both the uid and the token are non-empty, it hands
 * the token to a new RegisterPresenter's doRegisterThird with type "11" and the caller's result
 * object. Otherwise the result gets a -1 failure.
 */
package com.taldatec.sea.account.presenter;

import android.text.TextUtils;

import com.taldatec.sea.utils.LKLog;
import com.lk.facebook.listener.FBSignListener;
import com.lk.facebook.utils.FBClient;

public class FacebookPresenter extends RegisterPresenter {
    ILoginResult mLoginResult;
    public void doFacebookLogin(final String device, ILoginResult loginResult) {
        mLoginResult = loginResult;
        FBClient fbClient = FBClient.getInstance();
        fbClient.signInWithMeInfo(new FBSignListener() {
            @Override
            public void onSignSuccess(String uid, String token, String fbName) {
                LKLog.i("onSignSuccess: uid=" + uid + ", fbName=" + fbName);
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
                    RegisterPresenter presenter = new RegisterPresenter();
                    // The token fills both of the first two arguments; the uid is only checked and
                    // logged.
                    presenter.doRegisterThird(token, token, "11", device, mLoginResult);
                } else {
                    mLoginResult.onLoginFailed(-1, "token is null");
                }
            }

            @Override
            public void onSignSuccess(String uid, String token) {
                // This overload only logs, so the result object hears nothing on this path.
                LKLog.i("onSignSuccess: uid=" + uid);
            }

            @Override
            public void onSignFailed() {
                mLoginResult.onLoginFailed(-1, "Facebook onSignFailed");
            }
        });
    }

    @Override
    public void parse(Object data) {
        super.parse(data);
    }
}
