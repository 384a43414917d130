/*
 * Turns the locally stored guest into a regular account and then logs in with it.
 * doGuestConvertToLK keeps the new name and password in fields and looks the guest up through
 * selectGuest. It then encrypts the password and the guest name and posts both names to the
 * conversion URL. The reply reaches parse, which on success deletes the local guest and logs in
 * through a new LoginPresenter with the kept credentials. selectGuest and deleteLocalGuest are
 * protected, and GuestConvertThirdPresenter reuses them.
 */
package com.taldatec.sea.account.presenter;

import android.text.TextUtils;

import com.taldatec.sea.config.AppEnvironment;
import com.taldatec.sea.config.Contants;
import com.taldatec.sea.config.ErrorCode;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.utils.LKLog;
import com.taldatec.sea.utils.RSAUtil;
import com.taldatec.sea.utils.SafeHandler;
import com.taldatec.sea.utils.ThreadPoolManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 游客转正处理类<br>
 */
public class GuestRegularPresenter extends LoginPresenter implements IParse {
    /**
     * Set on each call and read later by the network callbacks and parse, so overlapping
     * conversions share the newest values.
     */
    private ILoginResult mLoginResult;
    private String mAccount;
    private String mPassword;

    /**
     * Converts the stored guest into a regular account. The result is reported only through
     * result, after the server replies or once the request can't be built.
     */
    public void doGuestConvertToLK(final String account, final String password, final String deviceId, ILoginResult result) {
        mAccount = account;
        mPassword = password;
        mLoginResult = result;
        selectGuest(new OnSelectListener() {
            @Override
            public void onResult(final UserInfo userInfo) {
                String gameId = AppEnvironment.getInstance().getGameId();
                String authCode = "123456";
                try {
                    // Only the password is encrypted for sending; the new account name goes as
                    // plain text in newPassport.
                    String cipher_pwd = RSAUtil.encryptByPublicKeyForSpilt(password.getBytes());

                    // The guest name is sent twice: in plain form as oldPassport and RSA-encrypted
                    // as key.
                    String key = RSAUtil.encryptByPublicKeyForSpilt(userInfo.getAccount().getBytes());

                    String url = Contants.TOURIST_BIND_LK_URL;
                    LKLog.i("游客转正地址：" + url);
                    LKLog.i("地址参数验证码：" + authCode);
                    OkHttpUtils.post().url(url)
                            .addParams("oldPassport", userInfo.getAccount())
                            .addParams("newPassport", account)
                            .addParams("password", cipher_pwd)
                            .addParams("type", "7")
                            .addParams("verificationCode", authCode)
                            .addParams("gameId", gameId)
                            .addParams("id", deviceId)
                            .addParams("key", key)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int i) {
                                    LKLog.i("doGuestConvertToLK call=" + call + ", e=" + e + ", i=" + i);
                                    if (null != mLoginResult) {
                                        mLoginResult.onLoginFailed(-1, "网络请求错误，请稍后重试！");
                                    }
                                }

                                @Override
                                public void onResponse(String data, int i) {
                                    LKLog.i("转正回调的信息：" + data);
                                    // An empty or null body is reported as a failure.
                                    if (!TextUtils.isEmpty(data)) {
                                        // parse is virtual, so in a subclass that overrides it the
                                        // reply goes to the subclass's version.
                                        parse(data);
                                    } else {
                                        mLoginResult.onLoginFailed(-1, "网络请求错误，请稍后重试！");
                                    }
                                }
                            });
                } catch (Exception e) {
                    // Any failure while building the request (no guest stored, say) is reported as
                    // a failed bind.
                    e.printStackTrace();
                    mLoginResult.onLoginFailed(-1, "绑定失败");
                }

            }
        });
    }

    @Override
    public void parse(Object data) {
        // A missing "result" field gives 0 and reaches the default branch. Malformed JSON is
        // reported as a failure.
        try {
            JSONObject rootObj = new JSONObject(data.toString());
            int result = rootObj.optInt("result");
            switch (result) {
                case 1:
                    // Deletion runs on a pool thread and is not awaited before the login below
                    // starts.
                    deleteLocalGuest();
                    UserInfo userInfo = new UserInfo();
                    userInfo.setAccount(mAccount);
                    // The plain password kept from the request is used here, not the encrypted
                    // form that was sent.
                    userInfo.setPassword(mPassword);
                    userInfo.setType(0);
                    userInfo.setBindEmail(1);
                    LoginPresenter presenter = new LoginPresenter();
                    // No success is reported here; mLoginResult is handed on, and the caller's
                    // outcome is left to this login call.
                    presenter.doLogin(userInfo, mLoginResult);
                    break;
                case -1402:
                    mLoginResult.onLoginFailed(-1402, "玩家原账号不存在");
                    break;
                case -1:
                    // A server result of -1 gets a fixed message instead of the ErrorCode lookup
                    // that the default branch uses.
                    mLoginResult.onLoginFailed(-1, "绑定失败");
                    break;
                default:
                    mLoginResult.onLoginFailed(result, ErrorCode.getErrorMsg(result));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The JSON exception detail is only printed; the caller sees -1.
            mLoginResult.onLoginFailed(-1, "网络请求错误，请稍后重试！");
        }
    }

    /**
     * The database query runs on the pool thread, and the listener is called on the main thread
     * with whatever the query returns, without a null check.
     */
    protected void selectGuest(final OnSelectListener listener) {
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final UserInfo userInfo = DBUtil.getInstance().queryTouristUser();
                // With a null listener the query still runs, but its result is thrown away.
                if (null != listener) {
                    new SafeHandler(null).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(userInfo);
                        }
                    });
                }
            }
        });
    }

    protected interface OnSelectListener {
        void onResult(UserInfo userInfo);
    }

    /**
     * Returns before the row is removed and gives no completion or error callback, so callers must
     * not rely on the row being gone.
     */
    protected void deleteLocalGuest() {
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DBUtil.getInstance().deleteTourist();
            }
        });
    }
}
