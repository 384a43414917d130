/*
 * Drives a password reset and the login that can follow it, sending form POSTs through OkHttpUtils
 * and turning the JSON reply's numeric "result" into calls on the IResetPwdView given to the
 * constructor. onResetPwd RSA-encrypts the new password and passport name, then posts them with
 * the verification code and game id. On result 1 it updates or creates the local UserInfo with the
 * plain new password and passes it to onResetSuccess. onResetLogin encrypts that stored password
 * and account again and posts a login; on result 1 it stamps the login time, saves the user and
 * hands the account and returned token to the view. Both methods return before the server answers,
 * so every outcome arrives later through the callbacks.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.IResetPwdPresenter;
import com.taldatec.sea.account.view.IResetPwdView;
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

public class ResetPwdPresenter implements IResetPwdPresenter{

    /**
     * Receives every outcome from both methods. It is set once by the constructor and used from
     * every network callback, so it must be non-null before either method runs.
     */
    IResetPwdView mResetPwdView;

    public ResetPwdPresenter(IResetPwdView view) {
        this.mResetPwdView = view;
    }

    @Override
    public void onResetPwd(final Context context,final String passportName,final String newPassword, final String verificationCode) {
        // These empty defaults are what gets posted if encryption throws below, because that
        // exception is only logged and the request still goes out.
        String newpwd = "";
        String key = "";
        final String gameId = AppEnviroment.getInstance().getGameId();
        try{
            // Each value is encrypted from String.getBytes(), which uses the platform default
            // charset. key is the encrypted passport name, while passportName itself is also sent
            // in plain form.
            newpwd = RSAUtil.encryptByPublicKeyForSpilt(newPassword.getBytes());
            key = RSAUtil.encryptByPublicKeyForSpilt(passportName.getBytes());
        }catch(Exception e){
            Logger.i(e.toString());
        }
        // This catch covers only exceptions thrown while building and enqueuing the request; such
        // a failure is logged and the view is never told.
        try{

            Logger.i("重置密码地址："+ Contants.RESET_PASSWORD_URL);
            // sendType is fixed at "1". gameId is read once from AppEnviroment when the call
            // starts, not when the reply arrives.
            OkHttpUtils.post().url(Contants.RESET_PASSWORD_URL)
                    .addParams("passportName",passportName).addParams("sendType","1")
                    .addParams("newPassword",newpwd).addParams("verificationCode",verificationCode)
                    .addParams("key",key).addParams("gameId",gameId).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                            // Failures reported by OkHttpUtils go to onResetError with the
                            // exception text, separately from the server-side codes handled in
                            // onResponse.
                            mResetPwdView.onResetError(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            Log.i("LKSEA", "重置密码返回的结果：" + response);
                            try {
                                // A body that is not JSON throws JSONException here and is
                                // reported through onResetError by the catch below.
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.optString("result");
                                // A missing "result" field makes optString return "", and
                                // Integer.valueOf("") throws NumberFormatException, which also
                                // ends in onResetError. Codes not listed in this switch fall
                                // through and the view receives nothing.
                                switch (Integer.valueOf(result)) {
                                    case 1:

                                        // The record is looked up by the plain passport name, so
                                        // an account already stored on the device keeps its other
                                        // fields and only the password changes.
                                        UserInfo userInfo = DBUtil.getInstance(context).queryByPassport(passportName);
                                        if(userInfo != null){

                                            // The password is kept in plain form locally because
                                            // onResetLogin later reads getPassword() and encrypts
                                            // it itself.
                                            userInfo.setPassword(newPassword);
                                            // In this branch the save runs on the callback's own
                                            // thread and completes before onResetSuccess, unlike
                                            // the new-user branch below.
                                            DBUtil.getInstance(context).saveUser(userInfo);
                                            mResetPwdView.onResetSuccess(userInfo);

                                        }else if(userInfo == null){

                                            // With no local record a fresh one is built, with type
                                            // 0 and bindEmail 1 as fixed values. lastLoginTime is
                                            // in whole seconds, so 12,345 ms gives 12.
                                            final UserInfo user = new UserInfo();
                                            user.setAccount(passportName);
                                            user.setPassword(newPassword);
                                            user.setType(0);
                                            user.setBindEmail(1);
                                            user.setLastLoginTime(System.currentTimeMillis() / 1000L);
                                            // The save is handed to the shared executor and
                                            // onResetSuccess is called right away, so a database
                                            // read made during that callback may not find the user
                                            // yet.
                                            ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DBUtil.getInstance(context).saveUser(user);
                                                }
                                            });
                                            mResetPwdView.onResetSuccess(user);
                                        }

                                        break;
                                    // Each known failure code maps to a string resource resolved
                                    // through the passed Context and reported through
                                    // onResetFailed.
                                    case -100:
                                        mResetPwdView.onResetFailed(context.getString(R.string.params_not_rule));
                                        break;
                                    case -101:
                                        mResetPwdView.onResetFailed(context.getString(R.string.key_incorrect));
                                        break;
                                    case -102:
                                        mResetPwdView.onResetFailed(context.getString(R.string.not_is_email));
                                        break;
                                    case -1100:
                                        mResetPwdView.onResetFailed(context.getString(R.string.passport_cancel));
                                        break;
                                    case -1201:
                                        mResetPwdView.onResetFailed(context.getString(R.string.user_not_exsist));
                                        break;
                                    case -1202:
                                        mResetPwdView.onResetFailed(context.getString(R.string.type_failed));
                                        break;
                                    case -200:
                                        mResetPwdView.onResetFailed(context.getString(R.string.resetpwd_failed));
                                        break;
                                    case -105:
                                        mResetPwdView.onResetFailed(context.getString(R.string.pwd_deciphering));
                                        break;
                                    case -107:
                                        mResetPwdView.onResetFailed(context.getString(R.string.not_exsist_code));
                                        break;
                                    case -108:
                                        mResetPwdView.onResetFailed(context.getString(R.string.vaild_lose));
                                        break;
                                    case -109:
                                        mResetPwdView.onResetFailed(context.getString(R.string.vaild_failed));
                                        break;
                                    case -222:
                                        mResetPwdView.onResetFailed(context.getString(R.string.system_error));
                                        break;

                                }

                            } catch (JSONException | NumberFormatException e) {
                                Logger.i(e.toString());
                                mResetPwdView.onResetError(e.toString());
                            }
                        }
                    });

         }catch (Exception e){

            Logger.i("重置密码:"+e.toString());
         }
    }

    @Override
    public void onResetLogin(final Context context,final UserInfo userInfo) {

        Log.i("LKSEA","重置密码后登录");

        // A null userInfo makes the method do nothing at all, with no view callback.
        if(userInfo != null){

            String pwd = "";
            String key = "";
            try {
                // getPassword() has to hold the plain password, which is how onResetPwd stores it;
                // the encrypted form is computed fresh on each call.
                pwd = RSAUtil.encryptByPublicKeyForSpilt(userInfo.getPassword().getBytes());
                key = RSAUtil.encryptByPublicKeyForSpilt(userInfo.getAccount().getBytes());
            }catch (Exception e){
                Logger.i(e.toString());
            }
            try {
                Logger.i("重置后登录地址："+Contants.LKACCOUNT_LOGIN_URL);
                // type is fixed at "7" for this login, and unlike the reset request no gameId is
                // posted.
                OkHttpUtils.post().url(Contants.LKACCOUNT_LOGIN_URL)
                        .addParams("passportName",userInfo.getAccount())
                        .addParams("password",pwd).addParams("type","7")
                        .addParams("key",key).build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                                // Transport failures here go to onNetError rather than
                                // onResetError, so the view can tell a failed login from a failed
                                // reset.
                                mResetPwdView.onNetError(e.toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {

                                // Only the request id is logged here, not the body.
                                Log.i("LKSEA","重置密码后登录返回结果："+id);

                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String result = jsonObject.optString("result");
                                    // An absent or empty "result" is skipped before parsing, so
                                    // such a reply produces no callback instead of an error. A
                                    // non-numeric value still throws NumberFormatException into
                                    // the catch.
                                    if(!result.equals("")){
                                        switch (Integer.valueOf(result)){

                                            case 1:
                                                // The token is the "data" field as a string.
                                                // optString yields "" when it is absent, and that
                                                // empty token is still passed on.
                                                String token = jsonObject.optString("data");
                                                // The time is set on the passed-in instance before
                                                // the background save, so any holder of this same
                                                // UserInfo sees the new timestamp too.
                                                userInfo.setLastLoginTime(System.currentTimeMillis() / 1000L);
                                                ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        DBUtil.getInstance(context).saveUser(userInfo);
                                                    }
                                                });

                                                mResetPwdView.onResetLoginSuccess(userInfo.getAccount(),token);
                                                break;
                                            // Failure codes are passed on with the numeric code
                                            // and a fixed message text, not a string resource as
                                            // in onResetPwd.
                                            case -100:
                                                mResetPwdView.onResetLoginFailed(-100,"传入的参数不符合规则");
                                                break;
                                            case -200:
                                                mResetPwdView.onResetLoginFailed(-200,"未知错误");
                                                break;
                                            case -1100:
                                                mResetPwdView.onResetLoginFailed(-1100,"账号已注销");
                                                break;
                                            case -101:
                                                mResetPwdView.onResetLoginFailed(-101,"key值验证失败");
                                                break;
                                            case -1201:
                                                mResetPwdView.onResetLoginFailed(-1201,"用户不存在");
                                                break;
                                            case -222:
                                                mResetPwdView.onResetLoginFailed(-222,"系统错误");
                                                break;
                                            case -1402:
                                                mResetPwdView.onResetLoginFailed(-1402,"用户密码不正确");
                                                break;
                                            case -105:
                                                mResetPwdView.onResetLoginFailed(-105,"密码解密失败");
                                                break;
                                        }
                                    }

                                } catch (JSONException | NumberFormatException e) {
                                    // Malformed JSON or a non-numeric result is reported as a
                                    // network error.
                                    Logger.i(e.toString());
                                    mResetPwdView.onNetError(e.toString());
                                }
                            }
                        });
            }catch (Exception e){

                Logger.i("重置后登录："+e.toString());
            }

        }

    }
}
