/*
 * Drives guest accounts against the account server. touristRegisit asks the registration URL to
 * create a guest account for this game and device, and touristLogin logs a guest in with a
 * passport name and a Base64-encoded password. Both post form parameters with type 2 and an
 * RSA-encrypted key, parse the numeric result field of the JSON reply, and report known result
 * codes to the ILoginMainView given in the constructor. A successful registration saves the user
 * locally and clears the isTouristFirst preference before notifying the view, while a successful
 * login only forwards the returned token. Transport errors and parse errors go to onNetWorkError
 * instead of the failure callbacks.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.taldatec.sea.base.BaseActivity;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.ILoginMainPresenter;
import com.taldatec.sea.account.view.ILoginMainView;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.utils.RSAUtil;
import com.taldatec.sea.utils.SharedPrefUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMainPresenter implements ILoginMainPresenter {
    /**
     * Receives the outcomes of both requests. Guest login reports through onLoginSuccess and
     * onLoginFailed, while guest registration uses the onTouristRegist callbacks and
     * onTouristRegistError.
     */
    ILoginMainView mLoginMainView;

    public LoginMainPresenter(ILoginMainView loginMainView) {
        this.mLoginMainView = loginMainView;
    }


    @Override
    public void touristLogin(final Context context, final String passport, String password) {
        // The caller passes the password Base64-encoded; for example, "YWJj" becomes "abc" before
        // encryption. Malformed Base64 throws IllegalArgumentException here, outside any try, so
        // it reaches the caller.
        password = new String(Base64.decode(password, Base64.DEFAULT));
        String pwd = "";
        String key = "";
        try {
            // The password and the passport name are each encrypted with the RSA public key. If
            // encryption fails, they stay empty and the request is still sent.
            pwd = RSAUtil.encryptByPublicKeyForSpilt(password.getBytes());
            key = RSAUtil.encryptByPublicKeyForSpilt(passport.getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("游客登录地址：" + Contants.LKACCOUNT_LOGIN_URL);
            // Type 2 marks a guest login on the same login URL the Google flow posts to with its
            // own server-supplied type.
            OkHttpUtils.post()
                    .url(Contants.LKACCOUNT_LOGIN_URL)
                    .addParams("passportName", passport)
                    .addParams("password", pwd)
                    .addParams("type", "2")
                    .addParams("key", key)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Network failures use onNetWorkError instead of onLoginFailed. A
                            // reply that is not JSON, or whose result is not numeric, is treated
                            // the same way below.
                            mLoginMainView.onNetWorkError(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.optString("result");
                                Log.i("LKSEA", "游客注册成功后，直接登录获得的结果：" + result);
                                // A missing result yields an empty string, and Integer.valueOf
                                // then throws NumberFormatException, which is routed to
                                // onNetWorkError.
                                switch (Integer.valueOf(result)) {
                                    case 1:
                                        //登录成功  直接取Data
                                        String token = jsonObject.optString("data");
                                        // On result 1, data is the token string. The passport name
                                        // passed in is echoed back, not one read from the
                                        // response.
                                        mLoginMainView.onLoginSuccess(passport, token);
                                        break;
                                    case -100:
                                        //传入的参数不符合规则
                                        mLoginMainView.onLoginFailed(-100, "传入的参数不符合规则");
                                        break;
                                    case -101:
                                        //key值验证失败
                                        mLoginMainView.onLoginFailed(-101, "key值验证失败");
                                        break;
                                    case -105:
                                        //密码解密失败
                                        mLoginMainView.onLoginFailed(-105, "密码解密失败");
                                        break;
                                    case -200:
                                        //未知错误
                                        mLoginMainView.onLoginFailed(-200, "未知错误");
                                        break;
                                    case -222:
                                        //系统错误
                                        mLoginMainView.onLoginFailed(-222, "系统错误");
                                        break;
                                    case -1100:
                                        //账号已注销
                                        mLoginMainView.onLoginFailed(-1100, "账号已注销");
                                        break;
                                    case -1201:
                                        //用户不存在
                                        mLoginMainView.onLoginFailed(-1201, "用户不存在");
                                        break;
                                    case -1402:
                                        //用户密码不正确
                                        mLoginMainView.onLoginFailed(-1402, "用户密码不正确");
                                        break;
                                }
                            } catch (JSONException | NumberFormatException e) {
                                Logger.i(e.toString());
                                mLoginMainView.onNetWorkError(e.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.i("游客登录:" + e.toString());
        }
    }

    @Override
    public void touristRegisit(Context context) {
        String gameId = AppEnviroment.getInstance().getGameId();
        // The device id is sent as the id parameter.
        final String deviceId = AppEnviroment.getInstance().getIMEI(context);
        String passportName = "123456aaa";
        String key = "";
        try {
            // Unlike the key in touristLogin, this key encrypts the game id. If encryption fails,
            // the key stays empty and the request proceeds.
            key = RSAUtil.encryptByPublicKeyForSpilt(gameId.getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("游客注册地址：" + Contants.REGISIT_USER_URL);
            OkHttpUtils.post()
                    .url(Contants.REGISIT_USER_URL)
                    .addParams("passportName", passportName)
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
                        public void onError(Call call, Exception e, int id) {
                            mLoginMainView.onNetWorkError(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.optString("result");
                                Log.i("LKSEA", "游客注册得到的结果：" + result);
                                JSONObject data;
                                JSONObject info;
                                switch (Integer.valueOf(result)) {
                                    case 1:
                                        // getJSONObject throws JSONException if data or info is
                                        // missing, and that is reported through onNetWorkError.
                                        data = jsonObject.getJSONObject("data");
                                        info = data.getJSONObject("info");
                                        String passportName = info.optString("passportName");
                                        String password = info.optString("password");
                                        String token = data.optString("token");
                                        // A missing token also lands here, because optString
                                        // returns "". With an empty token, the view receives the
                                        // credentials through onTouristRegistError, and nothing is
                                        // saved to the database or to preferences.
                                        if (token.equals("")) {
                                            mLoginMainView.onTouristRegistError(passportName, password);
                                        } else {
                                            UserInfo currentUser = new UserInfo();
                                            currentUser.setAccount(passportName);
                                            currentUser.setPassword(password);
                                            // Guest users are stored with type 1, unlike the type
                                            // 3 used by the Google flow.
                                            currentUser.setType(1);
                                            currentUser.setBindEmail(0);
                                            // Seconds since the epoch, from integer division of
                                            // the millisecond clock.
                                            currentUser.setLastLoginTime(System.currentTimeMillis() / 1000);

                                            //本地保存用户
                                            DBUtil.getInstance(context).saveUser(currentUser);
                                            //游客注册成功后  改变状态
                                            SharedPrefUtil.putBoolean(context, "isTouristFirst", false);
                                            // Called only after the database save and the
                                            // preference write, which both run synchronously on
                                            // the callback thread.
                                            mLoginMainView.onTouristRegistSuccess(passportName, token);
                                        }
                                        break;
                                    case 0:
                                        // Each known code maps to onTouristRegistFailed with the
                                        // same code and a fixed message.
                                        mLoginMainView.onTouristRegistFailed(0, "注册出错");
                                        break;
                                    case -1:
                                        mLoginMainView.onTouristRegistFailed(-1, "注册失败");
                                        break;
                                    case -100:
                                        //传入的参数不符合规则
                                        mLoginMainView.onTouristRegistFailed(-100, "传入的参数不符合规则");
                                        break;
                                    case -101:
                                        //key值验证失败
                                        mLoginMainView.onTouristRegistFailed(-101, "key值验证失败");
                                        break;
                                    case -102:
                                        mLoginMainView.onTouristRegistFailed(-102, "账号邮箱规则错误");
                                        break;
                                    case -105:
                                        //密码解密失败
                                        mLoginMainView.onTouristRegistFailed(-105, "密码解密失败");
                                        break;
                                    case -107:
                                        mLoginMainView.onTouristRegistFailed(-107, "不存在该类型的该账号的验证码");
                                        break;
                                    case -108:
                                        mLoginMainView.onTouristRegistFailed(-108, "验证码失效");
                                        break;
                                    case -109:
                                        mLoginMainView.onTouristRegistFailed(-109, "验证码不正确");
                                        break;
                                    case -200:
                                        //未知错误
                                        mLoginMainView.onTouristRegistFailed(-200, "未知错误");
                                        break;
                                    case -222:
                                        //系统错误
                                        mLoginMainView.onTouristRegistFailed(-222, "系统错误");
                                        break;
                                    case -1100:
                                        mLoginMainView.onTouristRegistFailed(-1100, "用户已经注销");
                                        break;
                                    case -1407:
                                        mLoginMainView.onTouristRegistFailed(-1407, "用户已经被注册");
                                        break;
                                    case -1202:
                                        mLoginMainView.onTouristRegistFailed(-1202, "该用户为不合法用户不可注册");
                                        break;
                                    case -1203:
                                        mLoginMainView.onTouristRegistFailed(-1203, "用户IP转换异常");
                                        break;
                                    case -9527:
                                        mLoginMainView.onTouristRegistFailed(-9527, "第三方登录获取uid异常");
                                        break;
                                    // Result codes not listed above produce no callback to the
                                    // view.
                                    default:
                                        break;
                                }
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                                // Malformed JSON, missing data/info, or a non-numeric result all
                                // report through onNetWorkError.
                                mLoginMainView.onNetWorkError(e.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.i("第三方注册：" + e.toString());
        }
    }

    @Override
    public void facebookLogin(BaseActivity activity) {

    }

    @Override
    public void googleLogin(BaseActivity activity) {

    }


}
