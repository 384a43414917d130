/*
 * Signs a user in through GPClient, then turns the returned uid and token into a platform account
 * in two chained HTTP steps. googleLogin initialises GPClient with the activity, and a sign-in
 * that returns both a uid and a token leads to thirdRegister, which posts them to the registration
 * URL with type 10. A registration result of 1 or -1407 carries the account's passport name,
 * password and login type, and these are handed to thirdLogin. thirdLogin posts to the login URL
 * and, on result 1, saves the user in the local database on a pool thread and reports success.
 * Failures go to the ILoginMainView held by the presenter, except exceptions thrown while building
 * a request, which are only logged.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taldatec.sea.base.BaseActivity;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.IGoogleLoginPresenter;
import com.taldatec.sea.account.view.ILoginMainView;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.utils.RSAUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.lk.sdk.gp.GPClient;
import com.lk.sdk.gp.listener.GPSignListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginPresenter implements IGoogleLoginPresenter {
    /**
     * View that receives the success and failure callbacks from both HTTP steps. It is set once in
     * the constructor, and no callback checks it for null.
     */
    ILoginMainView mLoginMainView;

    public GoogleLoginPresenter(ILoginMainView loginMainView) {
        this.mLoginMainView = loginMainView;
    }

    @Override
    public void googleLogin(final BaseActivity activity) {
        // GPClient is initialised with the activity before signInGP is called. The same activity
        // later serves as the Context for the device id lookup and for database access.
        GPClient.getInstance().init(activity);

        GPClient.getInstance().signInGP(new GPSignListener() {
            @Override
            public void onSignSuccess(String uid, String token) {
                // Registration needs both values. An empty or null uid or token skips it and
                // reports code -1 with a fixed message.
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
                    try {
                        // The literal 10 becomes the type parameter of the registration request.
                        // thirdRegister catches the exceptions thrown while building its request,
                        // so this catch only prints a trace.
                        thirdRegister(activity, uid, token, 10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mLoginMainView.onLoginFailed(-1,
                            "token is null");
                }
            }

            @Override
            public void onSignFailed() {
                Logger.i("onSignFailed");
                // Sign-in failure carries no details, so the view gets the generic code -1.
                mLoginMainView.onLoginFailed(-1, "onSignFailed");
            }
        });
    }

    /**
     * Posts the signed-in uid as passportName, together with its token, to the registration URL,
     * then parses the server's result code in the callback. Result 1 and result -1407 both
     * continue into thirdLogin with the credentials the server returns. Any other code ends in
     * onLoginFailed with that code.
     */
    private void thirdRegister(final Context context, final String uid, String token, int requestType) throws Exception {
        // The device id is sent as the id parameter of the registration request.
        final String deviceId = AppEnviroment.getInstance().getIMEI(context);
        String passportName = uid;
        String key = "";
        try {
            // The key is the game id encrypted with the RSA public key. If encryption throws, the
            // key stays empty and the request is still sent.
            key = RSAUtil.encryptByPublicKeyForSpilt(AppEnviroment.getInstance().getGameId().getBytes());
            Logger.d("key:" + key);
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("第三方注册地址：" + Contants.REGISIT_USER_URL);
            // If any builder step throws, the catch at the end only logs it, and the view receives
            // no callback for this attempt.
            OkHttpUtils.post()
                    .url(Contants.REGISIT_USER_URL)
                    .addParams("passportName", passportName)
                    .addParams("token", token)
                    .addParams("password", RSAUtil.encryptByPublicKeyForSpilt("taldatec".getBytes()))
                    .addParams("type", "" + requestType)
                    .addParams("gameId", AppEnviroment.getInstance().getGameId())
                    .addParams("id", deviceId)
                    .addParams("key", key)
                    .addParams("verificationCode", "")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Transport errors pass OkHttpUtils' request id as the error code, not
                            // a server result.
                            mLoginMainView.onLoginFailed(id, e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optString returns an empty string when result is missing.
                                // Integer.valueOf("") then throws NumberFormatException, and the
                                // catch below reports that as a failure under the request id.
                                String result = jsonObject.optString("result");
                                Logger.i("第三方注册得到的结果：" + result);
                                JSONObject jsonData;
                                JSONObject infoData;
                                switch (Integer.valueOf(result)) {
                                    case 1:
                                        // getJSONObject throws JSONException if data or info is
                                        // absent. A result of 1 without those objects is therefore
                                        // reported as a failure and never reaches login.
                                        jsonData = jsonObject.getJSONObject("data");
                                        infoData = jsonData.getJSONObject("info");
                                        String passportName = infoData.optString("passportName");
                                        String password = infoData.optString("password");
                                        String token = jsonData.optString("token");
                                        // The login type comes from the server response, not from
                                        // the type 10 sent in the registration request.
                                        String type = jsonData.optString("type");
                                        final UserInfo userInfo = new UserInfo();
                                        userInfo.setAccount(passportName);
                                        userInfo.setPassword(password);
                                        // Type 3 and bindEmail 0 are fixed for these accounts.
                                        // lastLoginTime is filled in only after thirdLogin
                                        // succeeds.
                                        userInfo.setType(3);
                                        userInfo.setBindEmail(0);
                                        //登录平台服务器
                                        thirdLogin(context,passportName, password, type, userInfo);
                                        break;
                                    // -1407 means the uid is already registered. The response
                                    // still carries data.info, so the same login path as case 1
                                    // runs with those credentials.
                                    case -1407:
                                        Logger.i("Google登录时，该用户已经被注册");
                                        jsonData = jsonObject.getJSONObject("data");
                                        infoData = jsonData.getJSONObject("info");
                                        String passportname = infoData.optString("passportName");
                                        String pwd = infoData.optString("password");
                                        String typeData = jsonData.optString("type");
                                        UserInfo user = new UserInfo();
                                        user.setAccount(passportname);
                                        user.setPassword(pwd);
                                        user.setType(3);
                                        user.setBindEmail(0);
                                        thirdLogin(context,passportname, pwd, typeData, user);
                                        break;
                                    case 0:
                                        Log.i("LKSEA", "注册出错");
                                    case -1:
                                        Log.i("LKSEA", "注册失败");
                                    case -100:
                                        //传入的参数不符合规则
                                        Log.i("LKSEA", "传入的参数不符合规则");
                                    case -101:
                                        //key值验证失败
                                        Log.i("LKSEA", "key值验证失败");
                                    case -105:
                                        //密码解密失败
                                        Log.i("LKSEA", "密码解密失败");
                                    case -200:
                                        //未知错误
                                        Log.i("LKSEA", "未知错误");
                                    case -222:
                                        //系统错误
                                        Log.i("LKSEA", "系统错误");


                                    case -102:
                                        Log.i("LKSEA", "账号邮箱规则错误");
                                    case -107:
                                        Log.i("LKSEA", "不存在该类型的该账号的验证码");
                                    case -108:
                                        Log.i("LKSEA", "不存在该类型的该账号的验证码");
                                    case -109:
                                        Log.i("LKSEA", "验证码不正确");

                                    case -1100:
                                        //用户已经注销
                                        Log.i("LKSEA", "用户已经注销");

                                    case -1202:
                                        //该用户为不合法用户不可注册
                                        Log.i("LKSEA", "该用户为不合法用户不可注册");
                                    case -1203:
                                        //用户IP转换异常
                                        Log.i("LKSEA", "用户IP转换异常");
                                    case -9527:
                                        //第三方登录获取uid异常
                                        Log.i("LKSEA", "第三方登录获取uid异常");

                                    // Any code other than 1 and -1407 reaches this default, either
                                    // directly or after the log lines above. The view then gets
                                    // the numeric code: for example, result "-101" gives
                                    // onLoginFailed(-101, "regisit failed").
                                    default:
                                        mLoginMainView.onLoginFailed(Integer.valueOf(result), "regisit failed");
                                        break;
                                }
                            } catch (JSONException | NumberFormatException e) {
                                Logger.i(e.toString());
                                // A reply that is not JSON, has a non-numeric result, or lacks
                                // data/info ends here with the request id as the code.
                                mLoginMainView.onLoginFailed(id, e.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.i("第三方注册：" + e.toString());
        }
    }

    /**
     * Second step of the Google flow: logs in with the passport name and the server-supplied type.
     * On success it stamps and saves userInfo, then reports the passport name and the token
     * returned by the server.
     */
    private void thirdLogin(final Context context, String passportName, String password, String loginType, final UserInfo userInfo) {
        String pwd = "";
        String key = "";
        try {
            pwd = RSAUtil.encryptByPublicKeyForSpilt("taldatec".getBytes());
            // The key is the passport name encrypted with the RSA public key. If encryption fails,
            // both pwd and key stay empty and the request is still posted.
            key = RSAUtil.encryptByPublicKeyForSpilt(passportName.getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("第三方登录地址：" + Contants.LKACCOUNT_LOGIN_URL);
            OkHttpUtils.post()
                    .url(Contants.LKACCOUNT_LOGIN_URL)
                    .addParams("passportName", passportName)
                    .addParams("password", pwd)
                    .addParams("type", loginType)
                    .addParams("key", key)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Network errors report the OkHttpUtils request id as the code.
                            mLoginMainView.onLoginFailed(id, e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optInt returns 0 when result is missing or not a number. Such a
                                // response does not throw; it falls to default and reports code 0.
                                int result = jsonObject.optInt("result");
                                Logger.i("result:" + result);
                                switch (result) {
                                    case 1:
                                        //登录成功
                                        Log.i("LKSEA", "1:登录成功");
                                        // On a successful login, data is a plain token string, not
                                        // an object as in the registration response.
                                        String token = jsonObject.optString("data");
                                        // Stored in seconds by integer division; for example, 5250
                                        // ms becomes 5.
                                        userInfo.setLastLoginTime(System.currentTimeMillis() / 1000);
                                        //成功后  本地再次保存用户
                                        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The save runs on the shared pool without being
                                                // awaited, so onLoginSuccess below can fire before
                                                // the user is in the database.
                                                DBUtil.getInstance(context).saveUser(userInfo);
                                            }
                                        });
                                        mLoginMainView.onLoginSuccess(passportName, token);
                                        break;
                                    case -100:
                                        //传入的参数不符合规则
                                        Log.i("LKSEA", "-100:传入的参数不符合规则");
                                    case -101:
                                        //key值验证失败
                                        Log.i("LKSEA", "-101:key值验证失败");
                                    case -105:
                                        //密码解密失败
                                        Log.i("LKSEA", "-105:密码解密失败");
                                    case -200:
                                        //未知错误
                                        Log.i("LKSEA", "-200:未知错误");
                                    case -222:
                                        //系统错误
                                        Log.i("LKSEA", "-222:系统错误");
                                    case -1100:
                                        //账号已注销
                                        Log.i("LKSEA", "-1100:账号已注销");
                                    case -1201:
                                        //用户不存在
                                        Log.i("LKSEA", "-1201:用户不存在");
                                    case -1402:
                                        //用户密码不正确
                                        Log.i("LKSEA", "-1402:用户密码不正确");
                                    // Every result except 1 ends here, after any log lines above
                                    // it, and reports the server code with a fixed message.
                                    default:
                                        mLoginMainView.onLoginFailed(result, "Login failed!");
                                        break;
                                }
                            } catch (JSONException e) {
                                // Only a reply that is not JSON reaches this catch, because optInt
                                // never throws on a bad result.
                                e.printStackTrace();
                                mLoginMainView.onLoginFailed(id, e.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.i("第三方登录:" + e.toString());
        }
    }



}
