/*
 * Creates guest, email and third-party accounts on the server and turns a successful registration
 * into a login. Each doRegister method stores its callback, RSA-encrypts the game id as key and
 * posts to the same registration URL with its own type code and password. Responses go to the
 * overriding parse. Results 1 and -1407 lead to registerSuccess, which rebuilds a UserInfo from
 * the reply. It then either reports success with the returned token and a queued local save, or,
 * when the token is empty or the result is -1407, starts a new LoginPresenter.doLogin with the
 * same callback. The class extends LoginPresenter to reuse saveData but keeps its own callback
 * field, because the parent's field is private.
 */
package com.taldatec.sea.account.presenter;

import android.text.TextUtils;

import com.taldatec.sea.config.AccessUserInfo;
import com.taldatec.sea.config.AppEnvironment;
import com.taldatec.sea.config.Contants;
import com.taldatec.sea.config.ErrorCode;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.utils.DeviceUtils;
import com.taldatec.sea.utils.LKLog;
import com.taldatec.sea.utils.RSAUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 注册
 *
 *
 */
public class RegisterPresenter extends LoginPresenter {

    /**
     * A separate field from LoginPresenter's private one of the same name; every method of this
     * class that reports a result reads this one.
     */
    private ILoginResult mLoginResult;
    /**
     * The plain password from doRegisterEmail; registerSuccess uses it for type "7" replies in
     * place of the password the server returns. Guest and third-party registration leave it as it
     * was.
     */
    private String mPassword;

    /**
     * 注册游客账号
     *
     * @param gameId
     * @param deviceId
     * @param loginResult
     */
    public void doRegisterGuest(String gameId, String deviceId, ILoginResult loginResult) {

        // Only the callback is stored; mPassword keeps whatever value an earlier call left.
        mLoginResult = loginResult;

        try {

            // Here key is the encrypted game id, whereas in LoginPresenter it is the encrypted
            // account.
            String key = RSAUtil.encryptByPublicKeyForSpilt(gameId.getBytes());
            LKLog.i("\u6e38\u5ba2\u6ce8\u518c\u5730\u5740\uff1a" + Contants.REGISIT_USER_URL);

            // Guest registration sends a fixed passportName, an empty token, password and
            // verification code, type "2", and the device id as "id"; registerSuccess later takes
            // the account name from the reply.
            OkHttpUtils.post().url(Contants.REGISIT_USER_URL)
                    .addParams("passportName", "123456aaa")
                    .addParams("token", "")
                    .addParams("password", "")
                    .addParams("type", "2")
                    .addParams("gameId", gameId)
                    .addParams("id", deviceId)
                    .addParams("key", key)
                    .addParams("verificationCode", "")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {

                            LKLog.i("doRegisterGuest call=" + call + ", e=" + e + ", i=" + i);

                            // A transport failure is reported as -1, and only when a callback is
                            // set.
                            if (mLoginResult != null) {
                                mLoginResult.onLoginFailed(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                            }
                        }

                        @Override
                        public void onResponse(String data, int i) {
                            LKLog.i("\u6e38\u5ba2\u6ce8\u518c\u83b7\u53d6\u7684\u6570\u636e\uff1a" + data);
                            // A null or empty body is reported as -1 rather than parsed.
                            if (!TextUtils.isEmpty(data)) {
                                parse(data);
                            } else {
                                mLoginResult.onLoginFailed(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                            }
                        }
                    });
        } catch (Exception e) {
            // An exception from encryption or from building the request ends here, usually before
            // anything is sent.
            e.printStackTrace();
            mLoginResult.onLoginFailed(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
        }
    }


    /**
     * 注册邮箱登入
     *
     * @param passportName
     * @param password
     * @param deviceId
     * @param loginResult
     */
    public void doRegisterEmail(final String passportName, String password, String deviceId, ILoginResult loginResult) {

        mLoginResult = loginResult;
        // Kept in plain form for registerSuccess, which stores it locally for type "7" replies.
        mPassword = password;

        // The game id is sent in plain text and is also the source of key below.
        String gameId = AppEnvironment.getInstance().getGameId();
        try {
            String key = RSAUtil.encryptByPublicKeyForSpilt(gameId.getBytes());
            // Both encryptions run before the request, so a failure in either one goes to the
            // catch and nothing is sent.
            String cipher_pwd = RSAUtil.encryptByPublicKeyForSpilt(password.getBytes());

            LKLog.i("key:" + key);
            LKLog.i("\u6ce8\u518c\u5730\u5740\uff1a" + Contants.REGISIT_USER_URL);

            // Email registration sends the entered name in plain text, together with the encrypted
            // password and type "7".
            OkHttpUtils.post().url(Contants.REGISIT_USER_URL)
                    .addParams("passportName", passportName)
                    .addParams("token", "")
                    .addParams("password", cipher_pwd)
                    .addParams("type", "7")
                    .addParams("gameId", gameId)
                    .addParams("id", deviceId)
                    .addParams("key", key)
                    .addParams("verificationCode", "")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {

                            LKLog.i("doRegisterEmail call=" + call + ", e=" + e + ", i=" + i);
                            // Same -1 failure as the other registration paths.
                            if (mLoginResult != null) {
                                mLoginResult.onLoginFailed(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                            }
                        }

                        @Override
                        public void onResponse(String data, int i) {

                            LKLog.i("\u90ae\u7bb1\u6ce8\u518c\u83b7\u53d6\u7684\u6570\u636e\uff1a" + data);

                            // A null or empty body counts as a network failure.
                            if (!TextUtils.isEmpty(data)) {
                                parse(data);
                            } else {
                                mLoginResult.onLoginFailed(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            mLoginResult.onLoginFailed(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
        }
    }

    /**
     * 第三方注册
     * @param uid
     * @param token
     * @param requestType
     * @param deviceId
     * @param loginResult
     */
    public void doRegisterThird(String uid, String token,String requestType,String deviceId, ILoginResult loginResult){
        // Only the callback is stored; mPassword is left unchanged.
        mLoginResult = loginResult;
        String gameId = AppEnvironment.getInstance().getGameId();
        try{
            String key = RSAUtil.encryptByPublicKeyForSpilt(gameId.getBytes());
            // The same fixed literal that LoginPresenter uses for types 2 and 3, so a later
            // doLogin for this account encrypts the same password.
            String cipher_pwd = RSAUtil.encryptByPublicKeyForSpilt("taldatec".getBytes());
            LKLog.i("key:" + key + ", pwd=" + cipher_pwd);
            LKLog.i("\u7b2c\u4e09\u65b9\u6ce8\u518c\u5730\u5740\uff1a" + Contants.REGISIT_USER_URL);
            // requestType is sent as-is; registerSuccess maps the reply's "11" and "10" back to
            // local types 2 and 3.
            OkHttpUtils.post().url(Contants.REGISIT_USER_URL)
                    .addParams("passportName", uid)
                    .addParams("token", token)
                    .addParams("password", cipher_pwd)
                    .addParams("type", requestType)
                    .addParams("gameId", gameId)
                    .addParams("id", deviceId)
                    .addParams("key", key)
                    .addParams("verificationCode", "")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {

                            LKLog.i("doRegisterEmail call=" + call + ", e=" + e + ", i=" + i);
                            // A transport failure is reported as -1 when a callback is set.
                            if (mLoginResult != null) {
                                mLoginResult.onLoginFailed(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                            }
                        }

                        @Override
                        public void onResponse(String data, int i) {

                            LKLog.i("\u7b2c\u4e09\u65b9\u6ce8\u518c\u5f97\u5230\u7684\u6570\u636e\uff1a" + data);

                            // A null or empty body is reported as -1.
                            if (!TextUtils.isEmpty(data)) {
                                parse(data);
                            } else {
                                mLoginResult.onLoginFailed(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            mLoginResult.onLoginFailed(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
        }
    }

    /**
     * 解析注册以后返回的结果
     *
     * @param json
     */
    @Override
    public void parse(Object json) {
        try {
            JSONObject jsonObject = new JSONObject(json.toString());
            // optInt gives 0 when "result" is missing, so such a reply reaches the default branch
            // and takes its text from ErrorCode.
            int result = jsonObject.optInt("result");
            switch (result) {
                // Results 1 and -1407 both go to registerSuccess, which checks result again to
                // decide between using the token and logging in.
                case 1://注册成功
                    registerSuccess(result, jsonObject);
                    break;
                case -1407://Facebook登入时候,该用户已经被注册
                    LKLog.i("Facebook\u767b\u5f55\u65f6\uff0c\u8be5\u7528\u6237\u5df2\u7ecf\u88ab\u6ce8\u518c");
                    registerSuccess(result, jsonObject);
                    break;
                default:
                    // Any other code fails with the text ErrorCode gives for it.
                    mLoginResult.onLoginFailed(result, ErrorCode.getErrorMsg(result));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not JSON is reported as failure -1.
            mLoginResult.onLoginFailed(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
        }
    }

    /**
     * 注册成功，返回的具体数据
     *
     * @param result
     * @param jsonObject
     */
    private void registerSuccess(int result, JSONObject jsonObject) {
        try {
            // getJSONObject throws when "data" or "info" is missing or not an object, which lands
            // in the catch with -1; the fields below use optString and default to "".
            JSONObject dataInfo = jsonObject.getJSONObject("data");
            JSONObject authInfo = dataInfo.getJSONObject("info");
            String passportName = authInfo.optString("passportName");
            String password = authInfo.optString("password");
            String thirdInfo = authInfo.optString("thirdUid");
            String token = dataInfo.optString("token");
            // The type is read from "data", not from "info".
            String type = dataInfo.optString("type");
            UserInfo userInfo = new UserInfo();
            userInfo.setAccount(passportName);
            userInfo.setPassword(password);

            // Maps the server's type code to the local type that LoginPresenter.doLogin switches
            // on. For example, a guest reply with type "2" falls to the last branch and becomes
            // local type 1, so a follow-up doLogin Base64-decodes the password from the reply.
            if (type.equals("11")) {
                userInfo.setType(2);
                userInfo.setBindEmail(0);
            } else if (type.equals("10")) {
                userInfo.setType(3);
                userInfo.setBindEmail(0);
            } else if (type.equals("7")) {
                // For email accounts, the locally entered plain password replaces the one in the
                // reply, which matches doLogin type 0 encrypting getPassword() directly.
                userInfo.setPassword(mPassword);
                userInfo.setType(0);
                userInfo.setBindEmail(1);
            } else {
                userInfo.setType(1);
                userInfo.setBindEmail(0);
            }


            // With result 1, a non-empty token counts as logged in; an empty token triggers a full
            // login with the rebuilt UserInfo.
            if (result == 1) {
                if (token.equals("")) {
                    // A fresh LoginPresenter has its own fields and saves the user itself if the
                    // login succeeds, so no saveData call is needed here.
                    new LoginPresenter().doLogin(userInfo, mLoginResult);
                } else {
                    // The time is set before the queued save, in the same order as
                    // LoginPresenter.parse.
                    userInfo.setLastLoginTime(DeviceUtils.getNowTime());
                    saveData(userInfo);
                    // The type passed on is the mapped local type, not the server's code.
                    AccessUserInfo accessUserInfo = new AccessUserInfo(passportName, token, thirdInfo, userInfo.getType());
                    mLoginResult.onLoginSuccess(accessUserInfo);
                }
            } else if (result == -1407) {
                // For -1407, the account already exists, so any token is ignored and a normal
                // login is made with the rebuilt UserInfo.
                new LoginPresenter().doLogin(userInfo, mLoginResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Missing "data" or "info" objects end up here as failure -1.
            mLoginResult.onLoginFailed(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
        }
    }


}
