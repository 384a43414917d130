/*
 * Signs in a regular account and serves the login screen's dialogs and checks. lkLogin
 * RSA-encrypts the passport name and password, posts them with type 7 to the account login URL and
 * maps the JSON result code to IUserLoginView callbacks. On code 1 the local database record is
 * created or its login time refreshed before the token goes to the view. showExitDialog confirms
 * before telling the view to exit, and checkedType reads the account's bind state on a new thread
 * and reports it.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.IUserLoginPresenter;
import com.taldatec.sea.account.view.IUserLoginView;
import com.taldatec.sea.account.widget.CustomDialog;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.utils.RSAUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginPresenter implements IUserLoginPresenter {
    IUserLoginView mView;
    public UserLoginPresenter(IUserLoginView view) {
        this.mView = view;
    }
    @Override
    public void lkLogin(final Context context,String passportName, final String password) {
        String key = "";
        String pwd = "";
        try {
            key = RSAUtil.encryptByPublicKeyForSpilt(passportName.getBytes());
            pwd = RSAUtil.encryptByPublicKeyForSpilt(password.getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        // Only the name, type and encrypted key are logged, never the password.
        Logger.i("passportName:"+passportName);
        Logger.i("type:7");
        Logger.i("key:"+key);
        try {
            Logger.i("蓝港登录地址："+ Contants.LKACCOUNT_LOGIN_URL);
            // The Connection: close header asks the server not to keep the connection open after
            // this reply.
            OkHttpUtils
                .post()
                .url(Contants.LKACCOUNT_LOGIN_URL)
                .addParams("passportName", passportName)
                .addParams("password", pwd)
                .addParams("type", "7")
                .addParams("key", key)
                .addHeader("Connection","close")
                .build()
                .execute(new StringCallback() {
                    // Transport failures go to onLoginError, kept apart from onLoginFailed, which
                    // carries server result codes.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mView.onLoginError(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("LKSEA",response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // optInt yields 0 when result is missing or not numeric, and 0 has no
                            // case, so such a reply ends in default with no callback; only a reply
                            // that is not JSON reaches the catch.
                            int result = jsonObject.optInt("result");
                            Log.i("LKSEA","result:"+result);
                            switch (result){
                            case -222:
                                mView.onLoginFailed(-222,"系统错误");
                                break;
                            case -100:
                                mView.onLoginFailed(-100,"传入的参数不符合规则");
                                break;
                            case -101:
                                mView.onLoginFailed(-101,"key值验证失败");
                                break;
                            case -105:
                                mView.onLoginFailed(-105,"密码解密失败");
                                break;
                            case -200:
                                mView.onLoginFailed(-200,"未知错误");
                                break;
                            case 1:
                                UserInfo info;
                                // The record is looked up by passport name on the callback's
                                // thread to decide between insert and update.
                                info = DBUtil.getInstance(context).queryByPassport(passportName);
                                if(info==null){
                                    // A first sign-in on this device creates a record with type 0,
                                    // bind flag 1 and the password exactly as passed to lkLogin,
                                    // then saves it on the shared thread pool.
                                    UserInfo userInfo = new UserInfo();
                                    userInfo.setAccount(passportName);
                                    userInfo.setPassword(password);
                                    userInfo.setType(0);
                                    userInfo.setBindEmail(1);
                                    userInfo.setLastLoginTime(System.currentTimeMillis() / 1000);
                                    Log.i("LKSEA","登录成功存储的对象："+userInfo.toString());
                                    ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            DBUtil.getInstance(context).saveUser(userInfo);
                                        }
                                    });
                                }else{
                                    // An existing record keeps its stored fields; only the login
                                    // time, in seconds, changes, and this save runs synchronously
                                    // on the callback thread.
                                    info.setLastLoginTime(System.currentTimeMillis() / 1000);
                                    DBUtil.getInstance(context).saveUser(info);
                                }
                                String token = jsonObject.optString("data");
                                // Success is reported without waiting for a queued insert to
                                // complete.
                                mView.onLoginSuccess(passportName,token);
                                break;
                            case -1100:
                                mView.onLoginFailed(-1100,"账号已注销");
                                break;
                            case -1201:
                                mView.onLoginFailed(-1201,"用户不存在");
                                break;
                            case -1402:
                                mView.onLoginFailed(-1402,"用户密码不正确");
                                break;
                            default:
                                break;
                            }
                        } catch (JSONException e) {
                            Logger.i(e.toString());
                            mView.onLoginError(e.toString());
                        }
                    }
                });
        } catch (Exception e) {
            // Errors thrown while building or sending the request are only logged and reach no
            // view callback.
            Logger.i("蓝港登录："+e.toString());
        }
    }
    /**
     * The dialog ignores outside touches; cancel only closes it, while ok closes it first and then
     * calls onExitLogin, so the view acts after the dialog is gone.
     */
    @Override
    public void showExitDialog(Context context) {
        final CustomDialog dialog = new CustomDialog(context,R.style.customDialog,
            R.layout.lksea_account_userlogin_exitdialog);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // The buttons are looked up after show(), so the layout must hold logout_cancel and
        // logout_ok for the listeners below to attach.
        TextView cancel = (TextView) dialog.findViewById(R.id.logout_cancel);
        TextView ok = (TextView) dialog.findViewById(R.id.logout_ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mView.onExitLogin();
            }
        });
    }
    @Override
    public void findLastAccount(Context context) {

    }
    @Override
    public void checkedType(final Context context,final String passport) {

        // Each call starts a new plain thread for the query, and onCheckInfo is invoked from that
        // thread rather than the UI thread, so the view must switch threads before touching
        // widgets.
        new Thread() {

            public void run() {
                int type = DBUtil.getInstance(context).queryBindStateByAccount(passport);
                Log.i("LKSEA","type:"+type);
                Log.i("LKSEA","passport:"+passport);
                mView.onCheckInfo(type);
            };
        }.start();

    }
}
