/*
 * Converts the device's tourist account into a registered one and logs it in, posting forms
 * through OkHttpUtils and mapping the JSON reply's numeric "result" onto ITouristView calls.
 * onSendVerificationCode requests a code for a passport. onTouristRegular posts the stored tourist
 * account with the new passport, encrypted password, code and device id. On success it swaps the
 * local tourist record for a new user, whose plain password onTouristRegularLogin then encrypts to
 * log in and obtain a token. Each method only enqueues a request and returns, and results come
 * back through the callbacks to the single view held from the constructor.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.ITouristRegularPresenter;
import com.taldatec.sea.account.view.ITouristView;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.utils.RSAUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TouristRegularPresenter implements ITouristRegularPresenter {

    /**
     * Receives every outcome from all four methods; it is set once in the constructor.
     */
    ITouristView mView;

    public TouristRegularPresenter(ITouristView view) {
        this.mView = view;
    }

    @Override
    public void onTouristRegular(final Context context, final String newPassport, final String password, final String verificationCode) {

        // The tourist record is read synchronously from the local database. If none is found, both
        // getAccount calls below throw, both catches only log, and no request is sent and no
        // callback is made.
        final UserInfo userInfo = DBUtil.getInstance(context).queryTouristUser();
        String pwd = "";
        final String gameId = AppEnviroment.getInstance().getGameId();
        // The device identifier obtained here is posted as the "id" form field.
        String deviceId = AppEnviroment.getInstance().getIMEI(context);
        String key = "";
        try {

            pwd = RSAUtil.encryptByPublicKeyForSpilt(password.getBytes());
            // key is the encrypted old tourist account, not the new passport, while the password
            // is encrypted from the plain argument. If encryption throws, whatever is still empty
            // is posted as it is.
            key = RSAUtil.encryptByPublicKeyForSpilt(userInfo.getAccount().getBytes());
        }catch (Exception e){

            Logger.i(e.toString());
        }
        Log.i("LKSEA","地址参数验证码：***");
        try {

            Logger.i("游客转正地址："+Contants.TOURIST_BIND_LK_URL);
            // oldPassport is the tourist account in plain form, and type is fixed at "7".
            OkHttpUtils.post().url(Contants.TOURIST_BIND_LK_URL).addParams("oldPassport",userInfo.getAccount())
                    .addParams("newPassport",newPassport).addParams("password",pwd)
                    .addParams("type","7").addParams("verificationCode",verificationCode)
                    .addParams("gameId",gameId).addParams("id",deviceId)
                    .addParams("key",key).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                            Log.i("LKSEA","转正回调的信息："+e.toString());
                            // getMessage() can be null for some exceptions, so the view may
                            // receive null here, whereas the other callbacks in this class pass
                            // toString().
                            mView.showErrorMessage(e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            Log.i("LKSEA","转正回调的信息："+response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.optString("result");
                                // An empty or missing "result" makes Integer.valueOf throw
                                // NumberFormatException, which is caught below and shown through
                                // showErrorMessage. Codes not in the switch produce no callback.
                                switch (Integer.valueOf(result)){

                                    case  1:
                                        // The new local user takes the new passport and the plain
                                        // password so that onTouristRegularLogin can encrypt it
                                        // later. Type 0, bindEmail 1 and a lastLoginTime in
                                        // seconds match the record onResetPwd builds in the reset
                                        // flow.
                                        final UserInfo user = new UserInfo();
                                        user.setAccount(newPassport);
                                        user.setPassword(password);
                                        user.setType(0);
                                        user.setBindEmail(1);
                                        user.setLastLoginTime(System.currentTimeMillis() / 1000L);
                                        // deleteTourist runs before saveUser inside one task,
                                        // which keeps their relative order. onRegularSuccess below
                                        // is called without waiting for either step.
                                        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                DBUtil.getInstance(context).deleteTourist();
                                                DBUtil.getInstance(context).saveUser(user);
                                            }
                                        });

                                        // The view gets the freshly built user, which is the
                                        // object to pass on to onTouristRegularLogin.
                                        mView.onRegularSuccess(user);
                                        break;
                                    // Each failure code is passed with a fixed message text, and
                                    // some codes share one text, such as -107 and -222.
                                    case -1407:
                                        mView.onRegularFailed(-1407,"用户已经被注册");
                                        break;
                                    case -1406:
                                        mView.onRegularFailed(-1406,"不允许绑定");
                                        break;
                                    case -1402:
                                        mView.onRegularFailed(-1402,"玩家原账号不存在");
                                        break;
                                    case -1100:
                                        mView.onRegularFailed(-1100,"用户已注销");
                                        break;
                                    case -111:
                                        mView.onRegularFailed(-111,"数据信息异常");
                                        break;
                                    case -109:
                                        mView.onRegularFailed(-109,"验证码不正确");
                                        break;
                                    case -108:
                                        mView.onRegularFailed(-108,"验证码失效");
                                        break;
                                    case -107:
                                        mView.onRegularFailed(-107,"系统错误");
                                        break;
                                    case -113:
                                        mView.onRegularFailed(-113,"验证码查询异常");
                                        break;
                                    case -105:
                                        mView.onRegularFailed(-105,"密码解密失败");
                                        break;
                                    case -102:
                                        mView.onRegularFailed(-102,"账号邮箱规则错误");
                                        break;
                                    case -101:
                                        mView.onRegularFailed(-101,"key值验证失败");
                                        break;
                                    case -100:
                                        mView.onRegularFailed(-100,"传入的参数不符合规则");
                                        break;
                                    case -1:
                                        mView.onRegularFailed(-1,"绑定失败");
                                        break;
                                    case -2:
                                        mView.onRegularFailed(-2,"记录绑定记录失败");
                                        break;
                                    case -222:
                                        mView.onRegularFailed(-222,"系统错误");
                                        break;
                                }

                            } catch (JSONException | NumberFormatException e) {
                                Logger.i(e.toString());
                                mView.showErrorMessage(e.toString());
                            }
                        }
                    });
        }catch (Exception e){
            Logger.i("转正："+e.toString());
        }
    }

    @Override
    public void onSendVerificationCode(final String passport) {

        // The key is the encrypted passport; if encryption throws, it stays empty and is still
        // sent.
        String key = "";
        final String gameId = AppEnviroment.getInstance().getGameId();
        try {
            key = RSAUtil.encryptByPublicKeyForSpilt(passport.getBytes());
        }catch (Exception e){

            Logger.i(e.toString());
        }
        try {

            Logger.i("发送验证码地址："+Contants.SEND_VERIFICATIONCODE_URL);
            // sendType, codeType and languageType are all fixed at "1" and are posted alongside
            // the plain passport name and the game id.
            OkHttpUtils.post().url(Contants.SEND_VERIFICATIONCODE_URL)
                    .addParams("passportName",passport).addParams("sendType","1")
                    .addParams("codeType","1").addParams("languageType","1")
                    .addParams("key",key).addParams("gameId",gameId).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Transport failures and unparseable replies both end in onNetError
                            // for this request.
                            mView.onNetError(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("LKSEA","发送验证码得到的数据："+response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.optString("result");
                                // As in the other handlers, a missing "result" throws
                                // NumberFormatException here and codes outside the switch are
                                // ignored.
                                switch (Integer.valueOf(result)){

                                    case 1:
                                        // Success carries no data, so the view only learns that
                                        // the server accepted the request.
                                        mView.onSendCodeSuccess();
                                        break;
                                    case -100:
                                        mView.onSendCodeFailed(-100,"传入的参数不符合规则");
                                        break;
                                    case -101:
                                        mView.onSendCodeFailed(-101,"key值验证失败");
                                        break;
                                    case -102:
                                        mView.onSendCodeFailed(-102,"账号邮箱规则错误");
                                        break;
                                    case -103:
                                        mView.onSendCodeFailed(-103,"记录验证码失败");
                                        break;
                                    case -106:
                                        mView.onSendCodeFailed(-106,"邮件发送失败");
                                        break;
                                    case -111:
                                        mView.onSendCodeFailed(-111,"用户数据异常");
                                        break;
                                    case -110:
                                        mView.onSendCodeFailed(-110,"频繁发送验证码（60秒）");
                                        break;
                                    case -200:
                                        mView.onSendCodeFailed(-200,"未知错误");
                                        break;
                                    case -222:
                                        mView.onSendCodeFailed(-222,"系统错误");
                                        break;
                                    case -1100:
                                        mView.onSendCodeFailed(-1100,"账号已注销");
                                        break;
                                    case -1201:
                                        mView.onSendCodeFailed(-1201,"用户不存在");
                                        break;
                                }

                            } catch (JSONException | NumberFormatException e) {
                                Logger.i(e.toString());
                                mView.onNetError(e.toString());
                            }
                        }
                    });
        }catch (Exception e){
            Logger.i("发送验证码："+e.toString());
        }

    }

    /**
     * There is no null check, unlike onResetLogin. A null userInfo throws in both try blocks, is
     * only logged, and nothing is sent.
     */
    @Override
    public void onTouristRegularLogin(final Context context, final UserInfo userInfo) {

        String pwd = "";
        String key = "";
        try {
            pwd = RSAUtil.encryptByPublicKeyForSpilt(userInfo.getPassword().getBytes());
            key = RSAUtil.encryptByPublicKeyForSpilt(userInfo.getAccount().getBytes());
        }catch (Exception e){
            Logger.i(e.toString());
        }
        try {
            Logger.i("转正登录地址："+Contants.LKACCOUNT_LOGIN_URL);
            // This uses the same login address and fixed type "7" as the reset flow's login. It
            // posts the plain account name together with the encrypted password and the encrypted
            // account as key.
            OkHttpUtils.post().url(Contants.LKACCOUNT_LOGIN_URL)
                    .addParams("passportName",userInfo.getAccount())
                    .addParams("password",pwd).addParams("type","7")
                    .addParams("key",key).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Transport failures go to showErrorMessage, the same channel used for
                            // parse errors below.
                            mView.showErrorMessage(e.toString());
                        }
                        @Override
                        public void onResponse(String response, int id) {

                            Log.i("LKSEA","游客转正登录获得的结果:"+response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.optString("result");
                                // An empty "result" is skipped with no callback, while other
                                // non-numeric values reach the NumberFormatException catch.
                                if(!result.equals("")){
                                    switch (Integer.valueOf(result)){

                                        case 1:
                                            // On success the token from "data" is passed along
                                            // with the account. Unlike onResetLogin, the local
                                            // record's login time is neither updated nor saved
                                            // here.
                                            String token = jsonObject.optString("data");
                                            mView.onRegularLoginSuccess(userInfo.getAccount(),token);
                                            break;
                                        case -100:
                                            mView.onRegularLoginFailed(-100,"传入的参数不符合规则");
                                            break;
                                        case -200:
                                            mView.onRegularLoginFailed(-200,"未知错误");
                                            break;
                                        case -1100:
                                            mView.onRegularLoginFailed(-1100,"账号已注销");
                                            break;
                                        case -101:
                                            mView.onRegularLoginFailed(-101,"key值验证失败");
                                            break;
                                        case -1201:
                                            mView.onRegularLoginFailed(-1201,"用户不存在");
                                            break;
                                        case -222:

                                            mView.onRegularLoginFailed(-222,"系统错误");
                                            break;
                                        case -1402:
                                            mView.onRegularLoginFailed(-1402,"用户密码不正确");
                                            break;
                                        case -105:
                                            mView.onRegularLoginFailed(-105,"密码解密失败");
                                            break;
                                    }
                                }
                            } catch (JSONException | NumberFormatException e) {
                                Logger.i(e.toString());
                                mView.showErrorMessage(e.toString());
                            }
                        }
                    });
        }catch (Exception e){
            Logger.i("转正登录："+e.toString());
        }

    }
}
