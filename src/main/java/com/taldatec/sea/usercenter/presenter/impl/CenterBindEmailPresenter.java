/*
 * Turns a guest account into an email account from the user center. sendVerificationCode asks the
 * server to mail a code. onBindEmail posts the guest name, the email, the RSA-encrypted password
 * and that code. onBindLogin logs the new account in to get a token. Each method posts form fields
 * with OkHttpUtils, reads the reply's "result" field as an integer and maps known codes to calls
 * on the view given to the constructor. After a successful bind, the local database is updated on
 * the shared thread pool and the view receives the UserInfo that onBindLogin later takes.
 */
package com.taldatec.sea.usercenter.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.utils.RSAUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.taldatec.sea.usercenter.presenter.ICenterBindEmailPresenter;
import com.taldatec.sea.usercenter.view.ICenterBindEmailView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CenterBindEmailPresenter implements ICenterBindEmailPresenter {
    /**
     * The view that every callback reports to. It is never null-checked, so the constructor must
     * get a non-null view before any request runs.
     */
    ICenterBindEmailView mView;

    public CenterBindEmailPresenter(ICenterBindEmailView view) {
        mView = view;
    }

    /**
     * Posts the email as passportName and its encrypted form as key, with sendType and codeType
     * fixed at "1", the language, and the gameId from AppEnviroment. The reply ends in
     * sendCodeSuccess, sendCodeFailed or onNetError.
     */
    @Override
    public void sendVerificationCode(String languageType, String passport) {

        String key = "";
        String gameId = AppEnviroment.getInstance().getGameId();
        try {
            // If encryption throws, the exception is only logged, key keeps its initial value, and
            // the request is still sent.
            key = RSAUtil.encryptByPublicKeyForSpilt(passport.getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }

        try {
            Logger.i("key：" + key);
            Logger.i("发送验证码地址：" + Contants.SEND_VERIFICATIONCODE_URL);
            // This try covers only building and dispatching the request. The callbacks run later,
            // so they handle their own exceptions inside.
            OkHttpUtils.post()
                    .url(Contants.SEND_VERIFICATIONCODE_URL)
                    .addParams("passportName", passport)
                    .addParams("sendType", "1")
                    .addParams("codeType", "1")
                    .addParams("languageType", languageType)
                    .addParams("key", key)
                    .addParams("gameId", gameId)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.i("LKSEA", e.toString());
                    // Transport failures reach the view through the same onNetError call used for
                    // replies that cannot be parsed.
                    mView.onNetError(e.toString());
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.i("LKSEA", "获取验证码的数据：" + response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.optString("result");
                        // optString returns an empty string when "result" is missing, and
                        // Integer.valueOf then throws NumberFormatException, which the catch turns
                        // into onNetError. For {"result":"-110"} the value is -110, so
                        // sendCodeFailed(-110, ...) is called.
                        switch (Integer.valueOf(result)) {

                            // Only the listed codes reach the view. Any other number, such as -1,
                            // leaves the switch with no callback at all.
                            case -100:
                                mView.sendCodeFailed(-100, "传入的参数不符合规则");
                                break;
                            case -101:
                                mView.sendCodeFailed(-101, "key值验证失败");
                                break;

                            case -102:
                                mView.sendCodeFailed(-102, "账号邮箱规则错误");
                                break;

                            case -106:
                                mView.sendCodeFailed(-106, "邮件发送失败");
                                break;

                            case -110:
                                mView.sendCodeFailed(-110, "频繁发送验证码（60秒）");
                                break;

                            case -111:
                                mView.sendCodeFailed(-111, "用户数据异常");
                                break;

                            case -103:
                                mView.sendCodeFailed(-103, "记录验证码失败");
                                break;

                            // 1 is the only success code. The message passed with it is fixed here
                            // and not taken from the reply.
                            case 1:
                                mView.sendCodeSuccess(1, "验证码发送成功");
                                break;

                        }
                    } catch (JSONException | NumberFormatException e) {
                        Logger.i(e.toString());
                        mView.onNetError(e.toString());
                    }

                }
            });
        } catch (Exception e) {
            // Exceptions from building or dispatching the request are only logged. The view is not
            // told from here.
            Logger.i("发送验证码：" + e.toString());
        }

    }

    /**
     *
     * @param context
     * @param touristLoginName 游客登录名称
     * @param passport 绑定邮箱地址
     * @param password 密码
     * @param verificationCode 验证码
     */
    @Override
    public void onBindEmail(final Context context, String touristLoginName, String passport, String password, String verificationCode) {
        // Both encrypted values start empty so they are always defined when the form is built.
        String pwd = "";
        String key = "";

        // onBindLogin also sends type "7", so both requests carry the same value.
        String type = "7";
        String gameId = AppEnviroment.getInstance().getGameId();
        String deviceId = AppEnviroment.getInstance().getIMEI(context);

        try {
            // Both encryptions sit in one try, so if the password fails, the key line is skipped
            // too. Both then keep their initial values and the request still goes out. The key
            // here comes from the guest login name, not from the new email.
            pwd = RSAUtil.encryptByPublicKeyForSpilt(password.getBytes());
            key = RSAUtil.encryptByPublicKeyForSpilt(touristLoginName.getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }

        Log.i("LKSEA", "游客账号:" + touristLoginName);
        Log.i("LKSEA", "新账号:" + passport);
        Log.i("LKSEA", "type:" + type);
        Log.i("LKSEA", "验证码:" + verificationCode);
        Log.i("LKSEA", "gameId:" + gameId);
        Log.i("LKSEA", "deviceId:" + deviceId);
        Log.i("LKSEA", "key:" + key);

        try {
            Logger.i("游客绑定邮箱地址：" + Contants.TOURIST_BIND_LK_URL);
            // The guest name goes as plain oldPassport and, encrypted, as key. The email goes
            // plain as newPassport, and the password is sent only encrypted. The connect timeout
            // of 1000 * 60 = 60000 ms, or 60 seconds, applies to this request only.
            OkHttpUtils.post()
                    .url(Contants.TOURIST_BIND_LK_URL)
                    .addParams("oldPassport", touristLoginName)//玩家原账号
                    .addParams("newPassport", passport)//玩家新账号
                    .addParams("password", pwd)//密码
                    .addParams("type", type)//注册类型
                    .addParams("verificationCode", verificationCode)//验证码
                    .addParams("gameId", gameId)//游戏ID
                    .addParams("id", deviceId)//设备标识
                    .addParams("key", key)
                    .build()
                    .connTimeOut(1000 * 60)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.i("LKSEA", "网络错误：" + e.toString() + "  " + id);
                            mView.onNetError(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            Log.i("LKSEA", "试玩账号绑定邮箱得到的数据：" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.optString("result");
                                // Parsing works as in sendVerificationCode: a missing or
                                // non-numeric result throws NumberFormatException and ends in
                                // onNetError.
                                switch (Integer.valueOf(result)) {
                                    case 1: {
                                        //绑定成功
                                        final UserInfo info = new UserInfo();
                                        // The record keeps the plaintext password parameter, not
                                        // pwd, because onBindLogin encrypts userInfo.getPassword()
                                        // itself and needs the plain value.
                                        info.setAccount(passport);
                                        info.setPassword(password);
                                        info.setType(0);
                                        info.setBindEmail(1);
                                        // Login time is stored in whole seconds by integer
                                        // division, so 12,345 ms becomes 12.
                                        info.setLastLoginTime(System.currentTimeMillis() / 1000);

                                        // The delete runs before the save inside one task, so the
                                        // guest row is gone before the new account is written. The
                                        // task runs on the shared pool and bindSuccess below does
                                        // not wait for it, so the view may act before the database
                                        // has changed.
                                        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 删除本地数据库的游客账号
                                                DBUtil.getInstance(context).deleteTourist();
                                                //  新增绑定邮箱的账号
                                                DBUtil.getInstance(context).saveUser(info);
                                            }
                                        });

                                        // The view gets the same UserInfo object that the
                                        // background task saves.
                                        mView.bindSuccess(info);

                                    }
                                    break;
                                    case -2:
                                        mView.bindFailed(-2, "记录绑定记录失败");
                                        break;
                                    case -1:
                                        mView.bindFailed(-1, "绑定失败");
                                        break;
                                    case -100:
                                        mView.bindFailed(-100, "传入的参数不符合规则");
                                        break;
                                    case -102:
                                        mView.bindFailed(-102, "账号邮箱规则错误");
                                        break;
                                    case -101:
                                        mView.bindFailed(-101, "key值验证失败");
                                        break;
                                    case -1100:
                                        mView.bindFailed(-1100, "用户已注销");
                                        break;
                                    case -1407:
                                        mView.bindFailed(-1407, "用户已经被注册");
                                        break;


                                    case -1406:
                                        mView.bindFailed(-1406, "erating验证，不允许绑定");
                                        break;
                                    case -222:
                                        mView.bindFailed(-222, "系统错误");
                                        break;
                                    case -113:
                                        mView.bindFailed(-113, "验证码查询异常");
                                        break;
                                    case -1402:
                                        mView.bindFailed(-1402, "玩家原账号不存在");
                                        break;

                                    case -105:
                                        mView.bindFailed(-105, "密码解密失败");
                                        break;

                                    case -111:
                                        mView.bindFailed(-111, "数据信息异常");
                                        break;


                                    case -109:
                                        mView.bindFailed(-109, "验证码不正确");
                                        break;
                                    case -108:
                                        mView.bindFailed(-108, "验证码失效");
                                        break;
                                    case -107:
                                        mView.bindFailed(-107, "没有发送过该类型验证码或已经使用过(不存在该类型的该账号的验证码)");
                                        break;
                                    // Unlisted codes still reach the view as bindFailed with the
                                    // raw number. Integer.valueOf cannot throw here, because the
                                    // switch has already parsed the same string.
                                    default:
                                        mView.bindFailed(Integer.valueOf(result), "绑定失败");
                                        break;

                                }

                            } catch (JSONException | NumberFormatException e) {
                                Logger.i(e.toString());
                                mView.onNetError(e.toString());
                            }


                        }
                    });

        } catch (Exception e) {
            // As in sendVerificationCode, a failure while building or dispatching is only logged
            // and the view is not told.
            Logger.i("游客绑定邮箱:" + e.toString());
        }


    }

    /**
     * 为了邮件注册登录，来获取用户TOKEN
     *
     * @param context
     * @param userInfo
     */
    @Override
    public void onBindLogin(Context context, final UserInfo userInfo) {


        // The login uses the account and password stored in userInfo, so it needs the plaintext
        // password, as the UserInfo built in onBindEmail holds.
        String pwd = "";
        String key = "";
        try {
            pwd = RSAUtil.encryptByPublicKeyForSpilt(userInfo.getPassword().getBytes());
            key = RSAUtil.encryptByPublicKeyForSpilt(userInfo.getAccount().getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }

        try {
            Logger.i("绑定地址：" + Contants.LKACCOUNT_LOGIN_URL);
            // Unlike onBindEmail, this post sends no gameId and no device id, and its key is the
            // encrypted email, not a guest name.
            OkHttpUtils.post()
                    .url(Contants.LKACCOUNT_LOGIN_URL)
                    .addParams("passportName", userInfo.getAccount())
                    .addParams("password", pwd)
                    .addParams("type", "7")
                    .addParams("key", key)
                    .build()

                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mView.onNetError(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            Log.i("lKSEA", "用户中心绑定邮箱后，登录得到的数据：" + response);
                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.optString("result");
                                // An empty or missing result skips the switch, so the view gets no
                                // callback. A non-empty, non-numeric result still throws and ends
                                // in onNetError.
                                if (!result.equals("")) {
                                    // Codes not listed, such as -1407, leave the switch without
                                    // any callback.
                                    switch (Integer.valueOf(result)) {
                                        case 1:
                                            // The token is the reply's "data" field read as a
                                            // string, empty if absent, and goes to
                                            // bindLoginSuccess with the account.
                                            String token = jsonObject.optString("data");
                                            mView.bindLoginSuccess(userInfo.getAccount(), token);

                                            break;

                                        case -200:
                                            mView.bindLoginFailed(-200, "未知错误");
                                            break;

                                        case -222:
                                            mView.bindLoginFailed(-222, "系统错误");
                                            break;


                                        case -100:
                                            mView.bindLoginFailed(-100, "传入的参数不符合规则");
                                            break;
                                        case -101:
                                            mView.bindLoginFailed(-101, "key值验证失败");
                                            break;
                                        case -1100:
                                            mView.bindLoginFailed(-1100, "账号已注销");
                                            break;
                                        case -105://密码解密失败
                                            mView.bindLoginFailed(-105, "密码解密失败");
                                            break;
                                        case -1402:
                                            mView.bindLoginFailed(-1402, "用户密码不正确");
                                            break;
                                        case -1201:
                                            mView.bindLoginFailed(-1201, "用户不存在");
                                            break;

                                    }
                                }

                            } catch (JSONException | NumberFormatException e) {
                                // Bad JSON or a non-numeric result is reported as onNetError, the
                                // same call used for transport errors.
                                Logger.i(e.toString());
                                mView.onNetError(e.toString());
                            }

                        }
                    });

        } catch (Exception e) {
            Logger.i("游客绑定后登录：" + e.toString());
        }

    }

}
