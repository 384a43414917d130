/*
 * Signs in with Google through the GoogleGame helper in two steps: init hands back a sign-in
 * client, then a login with that client yields the account. When the account's ID token and id are
 * both non-empty, they go to a new RegisterPresenter's doRegisterThird with type "10" and the
 * caller's result object. If either is empty, or the login fails, the result gets a -1 failure.
 * The two public methods run the same steps and differ only in their log tags.
 */
package com.taldatec.sea.account.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.taldatec.sea.utils.LKLog;
import com.lk.google.auth.GoogleGame;
import com.lk.google.auth.GoogleInitListener;
import com.lk.google.auth.GoogleLoginListener;

public class GooglePresenter extends RegisterPresenter {
    /**
     * Shared by both methods and read by the callbacks, so a second call made before the first
     * finishes sends the first call's outcome to the newer result.
     */
    ILoginResult mLoginResult;

    /**
     * Uses GoogleGame; the account that init passes to initFinish is ignored, and a fresh login
     * always follows.
     */
    public void doGoogleLogin(final Activity activity, final String device, ILoginResult
            loginResult) {
        mLoginResult = loginResult;
        GoogleGame googleAuth = GoogleGame.getInstance();
        // Login is chained inside initFinish because it needs the client that init supplies.
        googleAuth.gooleAuthInit(activity, new GoogleInitListener() {
            @Override
            public void initFinish(GoogleSignInAccount account, GoogleSignInClient client) {
                LKLog.i("GoogleAuth init finish");
                GoogleGame googleAuth = GoogleGame.getInstance();
                googleAuth.gooleAuthLogin(activity, client, new GoogleLoginListener() {
                    @Override
                    public void loginSuccess(GoogleSignInAccount accountInfo) {
                        LKLog.d("google登录成功, accountInfo=" + accountInfo);
                        String token = accountInfo.getIdToken();
                        String uid = accountInfo.getId();
                        LKLog.d("GoogleAuth: uid=" + uid);
                        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
                            RegisterPresenter presenter = new RegisterPresenter();
                            // Unlike the Facebook path, the uid goes first here, not the token;
                            // the ID token is second.
                            presenter.doRegisterThird(uid, token, "10", device, mLoginResult);
                        } else {
                            mLoginResult.onLoginFailed(-1, "token is null");
                        }
                    }

                    @Override
                    public void LoginFailed(String e) {
                        LKLog.d("google登录失败");
                        // The library's error text e is dropped; the caller gets -1 with a fixed
                        // message.
                        mLoginResult.onLoginFailed(-1, "onSignFailed");
                    }
                });
            }
        });
    }

    /**
     * Same as doGoogleLogin, for an app that uses Google games; the server type is still "10".
     */
    public void doGoogleGameLogin(final Activity activity, final String device, ILoginResult
            loginResult) {
        mLoginResult = loginResult;
        GoogleGame googleAuth = GoogleGame.getInstance();
        googleAuth.gooleAuthInit(activity, new GoogleInitListener() {
            @Override
            public void initFinish(GoogleSignInAccount account, GoogleSignInClient client) {
                LKLog.i("GoogleGame init finish");
                GoogleGame googleAuth = GoogleGame.getInstance();
                googleAuth.gooleAuthLogin(activity, client, new GoogleLoginListener() {
                    @Override
                    public void loginSuccess(GoogleSignInAccount accountInfo) {
                        LKLog.d("google登录成功, accountInfo=" + accountInfo);
                        String token = accountInfo.getIdToken();
                        String uid = accountInfo.getId();
                        LKLog.d("GoogleGame: uid=" + uid);
                        // An empty ID token or id takes the "token is null" failure, even though
                        // the Google login itself succeeded.
                        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
                            RegisterPresenter presenter = new RegisterPresenter();
                            presenter.doRegisterThird(uid, token, "10", device, mLoginResult);
                        } else {
                            mLoginResult.onLoginFailed(-1, "token is null");
                        }
                    }

                    @Override
                    public void LoginFailed(String e) {
                        LKLog.d("google登录失败");
                        // As in doGoogleLogin, the error text from the library is not passed on.
                        mLoginResult.onLoginFailed(-1, "onSignFailed");
                    }
                });

            }
        });
    }

    @Override
    public void parse(Object data) {
        super.parse(data);
    }
}
