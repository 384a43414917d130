/*
 * Changes an account's password on the server and, on success, keeps the new password locally.
 * doModifyPassWord records the user, the new password and the callback, RSA-encrypts the old
 * password, the new password and the account, and posts them with the configured game id. The
 * response goes to parse, which maps result codes to success or a failure message. On result 1,
 * parse writes the plain new password into the caller's UserInfo and queues it for saving on the
 * background executor. Only then does onModifySuccess receive that same object.
 */
package com.taldatec.sea.account.presenter;

import android.text.TextUtils;

import com.taldatec.sea.config.AppEnvironment;
import com.taldatec.sea.config.Contants;
import com.taldatec.sea.config.ErrorCode;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.utils.LKLog;
import com.taldatec.sea.utils.RSAUtil;
import com.taldatec.sea.utils.ThreadPoolManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码的具体实现
 *
 */
public class ModifyPwdPresenter implements IParse {
    /**
     * Set on each doModifyPassWord call; onError checks it for null, but the other paths use it
     * directly.
     */
    private IModifyPwdResult mIModifyPwdResult;
    private UserInfo mUserInfo;
    /**
     * Kept in plain form so parse can put it into the UserInfo only after the server accepts the
     * change.
     */
    private String mNewPassword;

    public void doModifyPassWord(UserInfo userInfo, String oldPassword, String newPassword, IModifyPwdResult iModifyPwdResult) {
        mUserInfo = userInfo;
        mNewPassword = newPassword;
        mIModifyPwdResult = iModifyPwdResult;
        // Read once per call and sent unencrypted alongside the ciphertexts.
        String gameId = AppEnvironment.getInstance().getGameId();
        try {

            //RSA加密
            String cipher_old_pwd = RSAUtil.encryptByPublicKeyForSpilt(oldPassword.getBytes());
            // All three encryptions run before the request is built, so a failure in any of them
            // goes to the catch below and nothing is sent.
            String cipher_new_pwd = RSAUtil.encryptByPublicKeyForSpilt(newPassword.getBytes());
            String key = RSAUtil.encryptByPublicKeyForSpilt(userInfo.getAccount().getBytes());

            LKLog.i("\u4fee\u6539\u5bc6\u7801\u5730\u5740\uff1a" + Contants.UPDATE_PASSWORD_URL);

            OkHttpUtils.post().url(Contants.UPDATE_PASSWORD_URL)
                    .addParams("passportName", userInfo.getAccount())
                    .addParams("oldPassword", cipher_old_pwd)
                    .addParams("newPassword", cipher_new_pwd)
                    .addParams("gameId", gameId)
                    .addParams("key", key)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            LKLog.i("modifyPassWord call=" + call + ", e=" + e + ", i=" + i);

                            // A transport failure is reported as code -1, and only when a callback
                            // is set.
                            if (mIModifyPwdResult != null) {
                                mIModifyPwdResult.onModifyFailed(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                            }
                        }

                        @Override
                        public void onResponse(String data, int i) {
                            LKLog.i("\u4fee\u6539\u5bc6\u7801\u83b7\u53d6\u7684\u6570\u636e\uff1a" + data);
                            // A null or empty body counts as a network failure instead of being
                            // parsed.
                            if (!TextUtils.isEmpty(data)) {
                                parse(data);
                            } else {
                                mIModifyPwdResult.onModifyFailed(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                            }
                        }
                    });
        } catch (Exception e) {
            // Unlike the other paths, only the exception text is logged here before failure -1 is
            // reported.
            LKLog.i(e.toString());
            mIModifyPwdResult.onModifyFailed(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
        }

    }

    @Override
    public void parse(Object json) {
        try {
            JSONObject jsonObject = new JSONObject(json.toString());
            // optInt gives 0 when "result" is missing, so such a reply is reported through the
            // case 0 branch below.
            int result = jsonObject.optInt("result");
            switch (result) {
                case 1:
                    // This changes the caller's own UserInfo, so after success that object holds
                    // the new password in plain form.
                    mUserInfo.setPassword(mNewPassword);
                    // The save is queued before the success callback, so the callback may run
                    // before the row is written.
                    saveData(mUserInfo);
                    mIModifyPwdResult.onModifySuccess(mUserInfo);
                    break;
                // Codes -200, 0 and -1402 get fixed messages here; every other code takes its text
                // from ErrorCode.
                case -200:
                    mIModifyPwdResult.onModifyFailed(-200, "\u6267\u884c\u4fee\u6539\u5bc6\u7801\u51fa\u9519");
                    break;
                case 0:
                    mIModifyPwdResult.onModifyFailed(0, "\u8d26\u53f7\u4e0d\u5b58\u5728");
                    break;
                case -1402:
                    mIModifyPwdResult.onModifyFailed(-1402, "\u8001\u5bc6\u7801\u4e0d\u6b63\u786e");
                    break;
                default:
                    mIModifyPwdResult.onModifyFailed(result, ErrorCode.getErrorMsg(result));
                    break;

            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is reported as failure -1.
            LKLog.i(e.toString());
            mIModifyPwdResult.onModifyFailed(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
        }
    }

    /**
     * A private copy of the background save: the caller's UserInfo is written as is, on the shared
     * executor.
     */
    private void saveData(final UserInfo userInfo) {
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DBUtil.getInstance().saveUser(userInfo);
            }
        });

    }


}
