/*
 * Links the locally stored guest account to a Facebook or Google identity. Each entry point signs
 * in with the provider, records the provider in mBindAccountType, and then calls executeBind.
 * executeBind reads the guest from the database, encrypts its account name and posts it with the
 * provider credentials to the bind URL. The reply comes back through this class's parse, which
 * overrides the parent's so that bind codes reach the IBindResult instead of a login result. On
 * success the local guest row is deleted and onBindSuccess gets the provider type; failures go to
 * onBindFailed.
 */
package com.taldatec.sea.account.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.taldatec.sea.LKAccount;
import com.taldatec.sea.config.AppEnvironment;
import com.taldatec.sea.config.Contants;
import com.taldatec.sea.config.ErrorCode;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.utils.LKLog;
import com.taldatec.sea.utils.RSAUtil;
import com.lk.facebook.listener.FBSignListener;
import com.lk.facebook.utils.FBClient;
import com.lk.google.auth.GoogleGame;
import com.lk.google.auth.GoogleInitListener;
import com.lk.google.auth.GoogleLoginListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 正式帐号游客关联三方处理类<br>
 */
public class GuestConvertThirdPresenter extends GuestRegularPresenter {
    /**
     * Set on each entry call and read by every callback, including parse; a newer call replaces it
     * for any request still in flight.
     */
    private IBindResult mBindResult;
    /**
     * 绑定三方的类型：2-FB、3-Google
     */
    private int mBindAccountType = LKAccount.FACEBOOK;

    public void doGuestConvertToFB(IBindResult result) {
        mBindResult = result;
        FBClient fbClient = FBClient.getInstance();
        // release is called before each bind sign-in, which FacebookPresenter's plain login does
        // not do.
        fbClient.release();
        fbClient.signInWithMeInfo(new FBSignListener() {
            @Override
            public void onSignSuccess(String uid, String token, String fbName) {
                LKLog.i("onSignSuccess: uid=" + uid + ", fbName=" + fbName);
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
                    // Facebook token和account都存放token值
                    mBindAccountType = LKAccount.FACEBOOK;
                    // mBindAccountType is set before the request so that parse can report it;
                    // parse reads it only on a result of 1.
                    executeBind(token, token, "11");
                } else {
                    mBindResult.onBindFailed(-1, "token is null");
                }
            }

            @Override
            public void onSignSuccess(String uid, String token) {
                // Only logged; mBindResult hears nothing from this overload.
                LKLog.i("onSignSuccess: uid=" + uid);
            }

            @Override
            public void onSignFailed() {
                mBindResult.onBindFailed(-1, "Facebook onSignFailed");
            }
        });
    }

    /**
     * The account that init hands back is ignored, and a login always follows. The email, not the
     * uid, becomes thirdName, whereas GooglePresenter sends the uid.
     */
    public void doGuestConvertToGoogle(final Activity activity, IBindResult result) {
        mBindResult = result;
        // The app config chooses a branch; both go through GoogleGame, so both branches are the
        // same.
        if (AppEnvironment.getInstance().isUseGoogleGame()) {
            GoogleGame googleGame = GoogleGame.getInstance();
            googleGame.gooleAuthInit(activity, new GoogleInitListener() {
                @Override
                public void initFinish(GoogleSignInAccount account, GoogleSignInClient client) {
                    LKLog.i("GoogleGame init finish");
                    GoogleGame googleAuth = GoogleGame.getInstance();
                    googleAuth.gooleAuthLogin(activity, client, new GoogleLoginListener() {
                        @Override
                        public void loginSuccess(GoogleSignInAccount accountInfo) {
                            LKLog.d("google登录成功, accountInfo=" + accountInfo);
                            String token = accountInfo.getIdToken();
                            // 使用email作为account
                            String email = accountInfo.getEmail();
                            LKLog.d("GoogleGame: email=" + email);
                            // A missing email fails here even when the ID token is present,
                            // because the email is sent as thirdName.
                            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(email)) {
                                // Google token和account分别存放了token和email
                                mBindAccountType = LKAccount.GOOGLE;
                                executeBind(email, token, "10");
                            } else {
                                mBindResult.onBindFailed(-1, "token is null");
                            }
                        }

                        @Override
                        public void LoginFailed(String e) {
                            LKLog.d("google登录失败");
                            // The library's error text e is not passed on.
                            mBindResult.onBindFailed(-1, "onSignFailed");
                        }
                    });

                }
            });
        } else {
            GoogleGame googleAuth = GoogleGame.getInstance();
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
                            // 使用email作为account
                            String email = accountInfo.getEmail();
                            LKLog.d("GoogleAuth: email=" + email);
                            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(email)) {
                                // Google token和account分别存放了token和email
                                mBindAccountType = LKAccount.GOOGLE;
                                executeBind(email, token, "10");
                            } else {
                                mBindResult.onBindFailed(-1, "token is null");
                            }
                        }

                        @Override
                        public void LoginFailed(String e) {
                            LKLog.d("google登录失败");
                            mBindResult.onBindFailed(-1, "onSignFailed");
                        }
                    });

                }
            });
        }
    }

    /**
     * 执行游客绑定三方账号操作
     *
     * @param thirdName
     * @param token
     * @param type      类型：10-Google、11-FB
     */
    private void executeBind(final String thirdName, final String token, final String type) {
        // The guest is looked up on a pool thread and the request starts on the main thread. If
        // building the request throws (no guest stored, say), mBindResult is told it failed.
        selectGuest(new OnSelectListener() {
            @Override
            public void onResult(final UserInfo userInfo) {
                // Read when the guest lookup returns on the main thread, not when the bind began.
                String gameId = AppEnvironment.getInstance().getGameId();
                try {
                    // The guest's account name is turned to bytes in the platform default charset,
                    // encrypted by RSAUtil and sent as key, next to the same name in plain form as
                    // passportName.
                    String key = RSAUtil.encryptByPublicKeyForSpilt(userInfo.getAccount().getBytes());

                    String url = Contants.TOURIST_BIND_THIRD_URL;
                    LKLog.i("游客绑定三方账号地址：" + url);
                    OkHttpUtils.post().url(url)
                            .addParams("passportName", userInfo.getAccount())
                            .addParams("thirdName", thirdName)
                            .addParams("token", token)
                            .addParams("type", type)
                            .addParams("gameId", gameId)
                            .addParams("key", key)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int i) {
                                    LKLog.i("executeBind call=" + call + ", e=" + e + ", i=" + i);
                                    if (null != mBindResult) {
                                        // The exception detail is only logged; the caller gets -1
                                        // with a fixed message.
                                        mBindResult.onBindFailed(-1, "网络请求错误，请稍后重试！");
                                    }
                                }

                                @Override
                                public void onResponse(String data, int i) {
                                    LKLog.i("游客关联三方账号回调的信息：" + data);
                                    // An empty or null body is reported as a failure.
                                    if (!TextUtils.isEmpty(data)) {
                                        // Goes to this class's parse override, not to
                                        // GuestRegularPresenter's.
                                        parse(data);
                                    } else {
                                        mBindResult.onBindFailed(-1, "网络请求错误，请稍后重试！");
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached before any request is sent, so no network callback follows for this
                    // attempt.
                    mBindResult.onBindFailed(-1, "绑定失败");
                }

            }
        });
    }

    @Override
    public void parse(Object data) {
        // A missing "result" field gives 0 from optInt and falls into the default branch.
        // Malformed JSON is reported as a failure.
        try {
            JSONObject rootObj = new JSONObject(data.toString());
            int result = rootObj.optInt("result");
            switch (result) {
                case 1:
                    // The guest row is deleted on a pool thread and onBindSuccess is called
                    // straight away, so the row may still exist when the caller hears of the
                    // success.
                    deleteLocalGuest();
                    // Holds LKAccount.FACEBOOK or LKAccount.GOOGLE, whichever entry point last set
                    // it, and FACEBOOK if neither did.
                    mBindResult.onBindSuccess(mBindAccountType);
                    break;
                case -1406:
                    // These two codes get fixed messages here; GuestRegularPresenter.parse maps
                    // -1402 to a different message.
                    mBindResult.onBindFailed(-1406, "要关联的账号不存在");
                    break;
                case -1402:
                    mBindResult.onBindFailed(-1402, "type类型错误");
                    break;
                default:
                    // The server's own code is passed to the caller, with the text that
                    // ErrorCode.getErrorMsg gives for it.
                    mBindResult.onBindFailed(result, ErrorCode.getErrorMsg(result));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The JSON exception detail is only printed; the caller sees -1.
            mBindResult.onBindFailed(-1, "网络请求错误，请稍后重试！");
        }
    }
}
