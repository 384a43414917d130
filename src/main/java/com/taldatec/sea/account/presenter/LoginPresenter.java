/*
 * Logs an account in against the account server and reports the outcome through an ILoginResult.
 * doLogin keeps the user and the callback in fields, RSA-encrypts the password and the account
 * according to the account type, and posts them. The HTTP callback hands a non-empty body to
 * parse. On result 1, parse stamps the login time, queues a local save on
 * ThreadPoolManager.EXECUTOR and builds an AccessUserInfo for the callback. Because the user and
 * callback live in fields, one instance tracks only its most recent doLogin call.
 * deleteLocalAccount is independent of the login flow and only removes a stored account in the
 * background.
 */
package com.taldatec.sea.account.presenter;

import android.text.TextUtils;
import android.util.Base64;

import com.taldatec.sea.config.AccessUserInfo;
import com.taldatec.sea.config.Contants;
import com.taldatec.sea.config.ErrorCode;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.utils.DeviceUtils;
import com.taldatec.sea.utils.LKLog;
import com.taldatec.sea.utils.RSAUtil;
import com.taldatec.sea.utils.ThreadPoolManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登入
 *
 *
 */
public class LoginPresenter implements IParse {

    /**
     * The account being logged in; parse reads it after the response arrives, so doLogin must have
     * set it first.
     */
    private UserInfo mUserInfo;
    /**
     * Set by doLogin and used by both the HTTP callbacks and parse to report success or failure.
     */
    private ILoginResult mLoginResult;

    /**
     * 登入的实现
     *
     */
    public void doLogin(UserInfo userInfo, ILoginResult loginResult) {
        mUserInfo = userInfo;
        mLoginResult = loginResult;

        // If getType() returns anything other than 0 to 3, no case below runs and cipher_pwd, key
        // and userType reach addParams still null.
        String cipher_pwd = null;//密码
        String key = null;
        try {
            String userType = null;// 用户的类型

            // The type decides where the password bytes come from and which server type code is
            // sent: 0 sends the entered password with "7", 1 decodes a stored password and sends
            // "2", and 2 and 3 send a fixed literal password with "11" and "10". In all four cases
            // key is the encrypted account.
            switch (mUserInfo.getType()) {
                case 0://邮箱登入
                    cipher_pwd =  RSAUtil.encryptByPublicKeyForSpilt(mUserInfo.getPassword().getBytes());
                    key =  RSAUtil.encryptByPublicKeyForSpilt(mUserInfo.getAccount().getBytes());
                    userType = "7";
                    break;
                case 1:
                    //本地保存的密码为Base64编码
                    cipher_pwd =  RSAUtil.encryptByPublicKeyForSpilt(Base64.decode(mUserInfo.getPassword(), Base64.DEFAULT));
                    key =  RSAUtil.encryptByPublicKeyForSpilt(mUserInfo.getAccount().getBytes());
                    userType = "2";
                    break;
                case 2:
                    //第三方账号的密码固定为：taldatec
                    cipher_pwd =  RSAUtil.encryptByPublicKeyForSpilt("taldatec".getBytes());
                    key =  RSAUtil.encryptByPublicKeyForSpilt(mUserInfo.getAccount().getBytes());
                    userType = "11";
                    break;
                case 3:
                    cipher_pwd =  RSAUtil.encryptByPublicKeyForSpilt("taldatec".getBytes());
                    key =  RSAUtil.encryptByPublicKeyForSpilt(mUserInfo.getAccount().getBytes());
                    userType = "10";
                    break;
            }
            LKLog.i("\u767b\u5f55\u5730\u5740\uff1a" + Contants.LKACCOUNT_LOGIN_URL);


            // passportName goes in plain text, while password and key carry RSA ciphertext, so the
            // server receives the account both plainly and encrypted.
            OkHttpUtils.post().url(Contants.LKACCOUNT_LOGIN_URL)
                    .addParams("passportName", mUserInfo.getAccount())
                    .addParams("password", cipher_pwd)
                    .addParams("type", userType)
                    .addParams("key", key)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            LKLog.i("doLogin call=" + call + ", e=" + e + ", i=" + i);

                            // A network or HTTP error is reported as code -1 with a fixed message,
                            // and only when a callback was supplied.
                            if (mLoginResult != null) {
                                mLoginResult.onLoginFailed(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                            }
                        }

                        @Override
                        public void onResponse(String data, int i) {
                            LKLog.i("\u81ea\u52a8\u767b\u5f55\u83b7\u53d6\u7684\u6570\u636e\uff1a" + data);
                            // A null or empty body is treated like a network failure with code -1
                            // instead of being parsed.
                            if (!TextUtils.isEmpty(data)) {
                                parse(data);
                            } else {
                                mLoginResult.onLoginFailed(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                            }
                        }
                    });
        } catch (Exception e) {
            // Any exception thrown while encrypting or issuing the request ends here; if
            // encryption fails, no request is sent.
            e.printStackTrace();
            mLoginResult.onLoginFailed(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
        }
    }


    /**
     * 解析登入返回的结果
     *
     * @param json
     */
    @Override
    public void parse(Object json) {
        try {
            // json.toString() lets parse take any object whose string form is JSON; a body that is
            // not JSON throws JSONException and ends in the -1 failure below.
            JSONObject jsonObject = new JSONObject(json.toString());
            // optInt gives 0 when "result" is missing or not a number, so such a reply takes the
            // failure branch with code 0.
            int result = jsonObject.optInt("result");
            if (result == 1) {

                String token = jsonObject.optString("data");
                String thirdInfo = jsonObject.optString("thirdInfo");
                // The time is set before saveData so the queued write stores it.
                mUserInfo.setLastLoginTime(DeviceUtils.getNowTime());
                // saveData only queues the write, so onLoginSuccess below can run before the row
                // is in the database.
                saveData(mUserInfo);
                AccessUserInfo accessUserInfo = new AccessUserInfo(mUserInfo.getAccount(), token, thirdInfo, mUserInfo.getType());

                mLoginResult.onLoginSuccess(accessUserInfo);
            } else {
                // Every result other than 1 is passed on unchanged, with the text that ErrorCode
                // gives for it.
                mLoginResult.onLoginFailed(result, ErrorCode.getErrorMsg(result));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mLoginResult.onLoginFailed(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
        }
    }

    /**
     * Protected so subclasses reuse it; the write runs on the shared executor, so the caller never
     * waits on the database.
     */
    protected void saveData(final UserInfo userInfo) {
        // 登陆成功以后将用户的账号信息存本地
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DBUtil.getInstance().saveUser(userInfo);
            }
        });
    }


    //当用户选择删除本地账号时候
    public void deleteLocalAccount(final UserInfo userInfo) {
        // Only getAccount() is used, so the other fields of userInfo may be empty; the row is
        // removed on the background executor and mUserInfo is not touched.
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                DBUtil.getInstance().deleteByPassport(userInfo.getAccount());
            }
        });
    }

}
