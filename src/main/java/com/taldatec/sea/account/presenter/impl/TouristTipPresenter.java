/*
 * Re-logs in a tourist account held in a local UserInfo record. The stored Base64 password is
 * decoded, then account and password are RSA-encrypted and posted with type 2 to the account login
 * URL. The JSON reply's result code chooses the ITouristTipView callback: code 1 stamps the
 * record's login time, queues a database save on the shared thread pool and passes the returned
 * token to the view, while each listed error code reports a fixed message.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.ITouristTipPresenter;
import com.taldatec.sea.account.view.ITouristTipView;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.utils.RSAUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TouristTipPresenter implements ITouristTipPresenter {
    /**
     * Receiver of the login outcome, set once by the constructor.
     */
    ITouristTipView mView;

    public TouristTipPresenter(ITouristTipView view) {
        this.mView = view;
    }

    @Override
    public void TouristLogin(final Context context, final UserInfo userInfo) {
        final String password;
        if (userInfo != null){
            // A null record ends the call with no request and no callback; otherwise the stored
            // password is Base64-decoded and turned into a String with the platform default
            // charset.
            password = new String(Base64.decode(userInfo.getPassword(),Base64.DEFAULT));
        }else{
            return;
        }
        String pwd = "";
        String key = "";
        try {
            // The account goes out twice, in clear as passportName and encrypted as key. If
            // encryption throws, the exception is only logged and any value not yet set is sent as
            // an empty string.
            pwd = RSAUtil.encryptByPublicKeyForSpilt(password.getBytes());
            key = RSAUtil.encryptByPublicKeyForSpilt(userInfo.getAccount().getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("游客再次登陆地址："+ Contants.LKACCOUNT_LOGIN_URL);
            OkHttpUtils
                .post()
                .url(Contants.LKACCOUNT_LOGIN_URL)
                .addParams("passportName", userInfo.getAccount())
                .addParams("password", pwd)
                .addParams("type", "2")
                .addParams("key", key)
                .build()
                .execute(new StringCallback() {
                    // Transport failures arrive as code -1 with the exception text, the same code
                    // used for an unreadable reply.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mView.onLoginFailed(-1, e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("LKSEA", "游客登录获得数据：" + response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            String result = jsonObject.optString("result");
                            // result is read as a string and parsed. A missing field gives an
                            // empty string, so Integer.valueOf throws NumberFormatException and
                            // the catch reports -1. Codes with no case fall to default and produce
                            // no callback.
                            switch (Integer.valueOf(result)) {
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
                                String token = jsonObject.optString("data");
                                // The time is set in whole seconds before the save is queued, so
                                // the saved row carries it; e.g. 12345678 ms becomes 12345.
                                userInfo.setLastLoginTime(System.currentTimeMillis() / 1000);
                                ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        DBUtil.getInstance(context).saveUser(userInfo);
                                    }
                                });
                                // Success is reported without waiting for the queued save to
                                // finish.
                                mView.onLoginSuccess(userInfo.getAccount(), token);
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
                        } catch (JSONException | NumberFormatException e) {
                            Logger.i(e.toString());
                            mView.onLoginFailed(-1, e.toString());
                        }
                    }
                });
        } catch (Exception e) {
            // Errors thrown while building or sending the request are only logged; the view gets
            // no callback.
            Logger.i("游客再次登录："+e.toString());
        }
    }

}
