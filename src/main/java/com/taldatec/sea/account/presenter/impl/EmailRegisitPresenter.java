/*
 * Checks email registration input and makes three server calls on behalf of the view given to the
 * constructor: requesting a verification code, registering, and logging in with the new account.
 * checkRegisitInfo works locally and returns a boolean. The other three methods post form requests
 * through OkHttpUtils to URLs from Contants and report through IEmailRegistView callbacks instead
 * of returning values. Each request first passes its sensitive fields through
 * RSAUtil.encryptByPublicKeyForSpilt, then turns the numeric result field of the JSON reply into a
 * success or failure callback. After a successful login, or a registration that does not go to
 * onRegisitError, a UserInfo for the account is saved through DBUtil on
 * ThreadPoolManager.EXECUTOR.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.IEmailRegistPresenter;
import com.taldatec.sea.account.view.IEmailRegistView;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.utils.AppUtil;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.utils.RSAUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：邮箱注册的Presenter层
 */
public class EmailRegisitPresenter implements IEmailRegistPresenter {
    /**
     * The only state the presenter holds; it is set once in the constructor and receives every
     * result and error from all four methods.
     */
    IEmailRegistView mRegistView;

    public EmailRegisitPresenter(IEmailRegistView registView) {
        mRegistView = registView;
    }

    /**
     * Validates without any network call and reports at most one error. The email is checked
     * first, and the password is only checked once the email passes, so an invalid email with a
     * bad password yields just the email message. Returns true only when both checks pass.
     */
    @Override
    public boolean checkRegisitInfo(final Context context, String loginName, String password) {
        boolean isSuccess = false;

        // 验证邮箱
        if (!AppUtil.isEmail(loginName)) {
            String msg = context.getResources().getString(R.string.lksea_email_error);
            mRegistView.onErrorMessage(msg);
        } else {
            // 邮箱格式正确之后再验证密码
            // 验证密码
            String msg = AppUtil.isPwd(context, password);
            // AppUtil.isPwd returns the error text to show, and null means the password is
            // acceptable.
            if (msg != null) {
                mRegistView.onErrorMessage(msg);
            } else {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Asks the server to send a verification code for the passport. Nothing is returned; the
     * outcome reaches the view only through onSendCodeSuccess, onSendCodeFailed or
     * onSendCodeError.
     */
    @Override
    public void sendVerificationCode(String languageType, String passport) {
        // The game id goes out in plain form; only the passport is encrypted, into the key
        // parameter.
        String gameId = AppEnviroment.getInstance().getGameId();

        String keyEmail = "";
        // If encryption throws, the exception is only logged and keyEmail stays empty, and the
        // request is still built and sent.
        try {
            keyEmail = RSAUtil.encryptByPublicKeyForSpilt(passport.getBytes());
        } catch (Exception e) {
            Logger.i("key:" + e.toString());
        }

        try {
            Logger.i("发送验证码给邮箱的地址：" + Contants.SEND_VERIFICATIONCODE_URL);
            // execute queues the request and hands the reply to the StringCallback later. The
            // surrounding catch therefore covers only failures while building or submitting it,
            // and problems with the reply are handled inside the callback.
            OkHttpUtils
                    .post()
                    .url(Contants.SEND_VERIFICATIONCODE_URL)
                    .addParams("passportName", passport)
                    .addParams("sendType", "1")
                    .addParams("codeType", "1")
                    .addParams("languageType", languageType)
                    .addParams("key", keyEmail)
                    .addParams("gameId", gameId)
                    .addHeader("Connection", "close")
                    .build()
                    .execute(new StringCallback() {
                        //请求异常
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Failures of the call itself arrive here instead of in onResponse and
                            // are passed on with the exception text.
                            mRegistView.onSendCodeError(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("LKSEA", response);
                            //返回成功
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optString yields an empty string when result is missing.
                                // Integer.valueOf then throws NumberFormatException, which the
                                // catch below turns into onSendCodeError; a body of {} ends that
                                // way.
                                String result = jsonObject.optString("result");
                                // Several server codes reach onSendCodeFailed as -100 rather than
                                // their own value: -200, -111, -110, -103, -102 and -101. The
                                // codes -1201, -1100, -222, -106 and -100 keep their own value.
                                // Any other code falls to default, and the view gets no callback
                                // at all.
                                switch (Integer.valueOf(result)) {
                                    case 1:
                                        mRegistView.onSendCodeSuccess();
                                        break;
                                    case -1201:
                                        mRegistView.onSendCodeFailed(-1201, "用户不存在");
                                        break;
                                    case -1100:
                                        mRegistView.onSendCodeFailed(-1100, "账号已注销");
                                        break;
                                    case -222:
                                        mRegistView.onSendCodeFailed(-222, "系统错误");
                                        break;
                                    case -200:
                                        mRegistView.onSendCodeFailed(-100, "未知错误");
                                        break;
                                    case -111:
                                        mRegistView.onSendCodeFailed(-100, "用户数据异常");
                                        break;
                                    case -110:
                                        mRegistView.onSendCodeFailed(-100, "频繁发送验证码（60秒）");
                                        break;
                                    case -106:
                                        mRegistView.onSendCodeFailed(-106, "邮件发送失败");
                                        break;
                                    case -103:
                                        mRegistView.onSendCodeFailed(-100, "记录验证码失败");
                                        break;
                                    case -102:
                                        mRegistView.onSendCodeFailed(-100, "账号邮箱规则错误");
                                        break;
                                    case -101:
                                        mRegistView.onSendCodeFailed(-100, "key值验证失败");
                                        break;
                                    case -100:
                                        mRegistView.onSendCodeFailed(-100, "传入的参数不符合规则");
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException | NumberFormatException e) {
                                Logger.i("" + e.toString());
                                mRegistView.onSendCodeError(e.toString());
                            }
                        }

                    });
        } catch (Exception e) {
            // Reached only when building or submitting the request throws; the failure is logged
            // and no view callback fires.
            Logger.i("发送验证码请求：" + e.toString());
        }
    }

    /**
     * Submits the registration with the emailed verification code. Here the key parameter is
     * derived from the game id, whereas sendVerificationCode and regisitLogin derive it from the
     * passport.
     */
    @Override
    public void regisistInfo(final Context context, String passport, String verificationCode, String pasword, String deviceId) {
        String gameId = AppEnviroment.getInstance().getGameId();
        Log.i("LKSEA", "gameId:" + gameId);
        String keyGameId = "";
        String pwd = "";
        // Both values are encrypted in one try block, so the first failure skips the rest. Any
        // value not yet produced stays empty, and the request is still sent with it.
        try {
            keyGameId = RSAUtil.encryptByPublicKeyForSpilt(gameId.getBytes());
            pwd = RSAUtil.encryptByPublicKeyForSpilt(pasword.getBytes());
            Logger.i("key:" + keyGameId);
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("注册地址："+Contants.REGISIT_USER_URL);
            // The token is sent empty and type is fixed at 7, the same type regisitLogin sends;
            // deviceId goes out as the id parameter.
            OkHttpUtils.post()
                    .url(Contants.REGISIT_USER_URL)
                    .addParams("passportName", passport)
                    .addParams("token", "")
                    .addParams("password", pwd)//加密
                    .addParams("type", "7")
                    .addParams("gameId", gameId)
                    .addParams("id", deviceId)
                    .addParams("key", keyGameId)//需要加密
                    .addParams("verificationCode", verificationCode)//验证码
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Call failures reach the view through the general onErrorMessage, not
                            // through a registration-specific callback.
                            mRegistView.onErrorMessage(e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.optString("result");
                                Log.i("LKSEA", "注册结果：" + result);
                                switch (Integer.valueOf(result)) {
                                    case 1:
                                        // Unlike optString, getJSONObject throws JSONException
                                        // when data or info is missing, so a result of 1 without
                                        // them ends in the catch below and reaches onErrorMessage.
                                        JSONObject dataObj = jsonObject.getJSONObject("data");
                                        JSONObject infoObj = dataObj.getJSONObject("info");
                                        final String passportName = infoObj.optString("passportName");
                                        final String password = infoObj.optString("password");
                                        String token = dataObj.optString("token");
                                        // Only an empty token together with a non-empty
                                        // passportName and password from the reply goes to
                                        // onRegisitError, with those reply values. Every other
                                        // case takes the success path, for example any reply whose
                                        // token is "t".
                                        if (token.equals("") && !passportName.equals("")
                                                && !password.equals("")) {
                                            //用户注册成功，但是没有token值
                                            mRegistView.onRegisitError(passportName,password);
                                        } else {
                                            //用户注册成功，用户登录成功
                                            final UserInfo userInfo = new UserInfo();
                                            // The saved record uses the method's own passport and
                                            // pasword arguments, not the reply fields, with type
                                            // 0, bindEmail 1 and the current time in seconds. A
                                            // System.currentTimeMillis() of 12,345 gives 12.
                                            // regisitLogin writes the same values.
                                            userInfo.setAccount(passport);
                                            userInfo.setPassword(pasword);
                                            userInfo.setType(0);
                                            userInfo.setBindEmail(1);
                                            userInfo.setLastLoginTime(System.currentTimeMillis() / 1000);
                                            // The database write runs on
                                            // ThreadPoolManager.EXECUTOR, off the callback thread.
                                            // The toast and onRegisitSuccess below do not wait for
                                            // it, so the view may be notified before the record is
                                            // stored.
                                            ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DBUtil.getInstance(context).saveUser(userInfo);
                                                }
                                            });
                                            Toast.makeText(context, R.string.regisit_success, Toast.LENGTH_SHORT).show();
                                            // The view receives the passportName from the reply,
                                            // not the passport argument, together with the token.
                                            mRegistView.onRegisitSuccess(passportName, token);
                                        }
                                        break;
                                    // Failure codes are forwarded to onRegisitFailed unchanged,
                                    // each with its fixed text. Codes not listed fall to default
                                    // and produce no callback.
                                    case -100:
                                        mRegistView.onRegisitFailed(-100, "传入的参数不符合规则");
                                        break;
                                    case -101:
                                        mRegistView.onRegisitFailed(-101, "key值验证失败");
                                        break;
                                    case -102:
                                        mRegistView.onRegisitFailed(-102, "账号邮箱规则错误");
                                        break;
                                    case -105:
                                        mRegistView.onRegisitFailed(-105, "密码解密失败");
                                        break;
                                    case -107:
                                        mRegistView.onRegisitFailed(-107, "不存在该类型的该账号的验证码");
                                        break;
                                    case -108:
                                        mRegistView.onRegisitFailed(-108, "验证码失效");
                                        break;
                                    case -109:
                                        mRegistView.onRegisitFailed(-109, "验证码不正确");
                                        break;
                                    case -200:
                                        mRegistView.onRegisitFailed(-200, "未知错误");
                                        break;
                                    case -222:
                                        mRegistView.onRegisitFailed(-222, "系统错误");
                                        break;
                                    case -1100:
                                        mRegistView.onRegisitFailed(-1100, "用户已经注销");
                                        break;
                                    case -1202:
                                        mRegistView.onRegisitFailed(-1202, "该用户为不合法用户不可注册");
                                        break;
                                    case -1203:
                                        mRegistView.onRegisitFailed(-1203, "用户IP转换异常");
                                        break;
                                    case -1407:
                                        mRegistView.onRegisitFailed(-1407, "用户已经被注册");
                                        break;
                                    case -9527:
                                        mRegistView.onRegisitFailed(-9527, "第三方登录获取uid异常");
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException | NumberFormatException e) {
                                Logger.i(e.toString());
                                mRegistView.onErrorMessage(e.toString());
                            }

                        }
                    });
        } catch (Exception e) {
            // As in sendVerificationCode, only build or submit failures land here; they are logged
            // without telling the view.
            Logger.i("注册信息："+e.toString());
        }
    }

    /**
     * Logs in with a passport and password. Unlike regisistInfo, it sends no gameId, device id or
     * verification code, and the key is derived from the passport.
     */
    @Override
    public void regisitLogin(final Context context, final String passport, String password) {
        String key = "";
        String pwd = "";//需要加密
        // A failure in either encryption is only logged. Any value not yet produced stays empty,
        // and the login request is still sent.
        try {
            key = RSAUtil.encryptByPublicKeyForSpilt(passport.getBytes());
            pwd = RSAUtil.encryptByPublicKeyForSpilt(password.getBytes());//密码
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("注册登录地址："+Contants.LKACCOUNT_LOGIN_URL);
            OkHttpUtils.post()
                    .url(Contants.LKACCOUNT_LOGIN_URL)
                    .addParams("passportName", passport)
                    .addParams("password", pwd)//加密
                    .addParams("type", "7")
                    .addParams("key", key)//需要加密
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mRegistView.onErrorMessage(e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.optString("result");
                                Log.i("LKSEA", "注册用户登录得到的结果：" + result);
                                switch (Integer.valueOf(result)) {
                                    case 1:
                                        // Here data holds the token directly as a string, while
                                        // regisistInfo reads the token from a field inside the
                                        // data object. When data is absent, optString gives an
                                        // empty token and success is still reported.
                                        String token = jsonObject.optString("data");
                                        //用户登录成功
                                        final UserInfo userInfo = new UserInfo();
                                        userInfo.setAccount(passport);
                                        userInfo.setPassword(password);
                                        userInfo.setType(0);
                                        userInfo.setBindEmail(1);
                                        userInfo.setLastLoginTime(System.currentTimeMillis() / 1000);
                                        // This is the same deferred save as in regisistInfo:
                                        // onRegisitLoginSuccess runs without waiting for the
                                        // database write.
                                        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                DBUtil.getInstance(context).saveUser(userInfo);
                                            }
                                        });
                                        // Reports the passport argument rather than any name from
                                        // the reply.
                                        mRegistView.onRegisitLoginSuccess(passport, token);
                                        break;
                                    // As in regisistInfo, failure codes pass through unchanged,
                                    // and unlisted codes produce no callback.
                                    case -100:
                                        mRegistView.onRegisitLoginFailed(-100, "传入的参数不符合规则");
                                        break;
                                    case -101:
                                        mRegistView.onRegisitLoginFailed(-101, "key值验证失败");
                                        break;
                                    case -105:
                                        mRegistView.onRegisitLoginFailed(-105, "密码解密失败");
                                        break;
                                    case -1201:
                                        mRegistView.onRegisitLoginFailed(-1201, "用户不存在");
                                        break;
                                    case -1100:
                                        mRegistView.onRegisitLoginFailed(-1100, "账号已注销");
                                        break;
                                    case -200:
                                        mRegistView.onRegisitLoginFailed(-200, "未知错误");
                                        break;
                                    case -222:
                                        mRegistView.onRegisitLoginFailed(-222, "系统错误");
                                        break;
                                    case -1402:
                                        mRegistView.onRegisitLoginFailed(-1402, "用户密码不正确");
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException | NumberFormatException e) {
                                Logger.i(e.toString());
                                mRegistView.onErrorMessage(e.toString());
                            }

                        }
                    });
        } catch (Exception e) {
            Logger.i("注册登录:"+e.toString());
        }
    }

}
