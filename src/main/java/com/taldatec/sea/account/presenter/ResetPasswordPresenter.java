/*
 * Sets a new password for an account using a verification code and updates the local account
 * record on success. resetPassword keeps the account, the plain new password and the callback in
 * fields, RSA-encrypts the password and the account, and posts them with sendType "1" and the game
 * id. parse maps the result code. On result 1 it builds a UserInfo marked as an email account, and
 * saveData merges it on the background executor into any stored row for that account, or inserts
 * it when there is none.
 */
package com.taldatec.sea.account.presenter;

import android.text.TextUtils;

import com.taldatec.sea.config.AppEnvironment;
import com.taldatec.sea.config.Contants;
import com.taldatec.sea.config.ErrorCode;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.utils.DeviceUtils;
import com.taldatec.sea.utils.LKLog;
import com.taldatec.sea.utils.RSAUtil;
import com.taldatec.sea.utils.ThreadPoolManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码的实现类
 *
 */
public class ResetPasswordPresenter implements IParse {
    /**
     * The account and plain password are kept because the reply carries no user data; parse builds
     * the local record from these.
     */
    private String mAccount;
    private String mPassword;
    /**
     * Set per call; onError checks it for null, but the other paths use it directly.
     */
    private IResetPasswordResult mResetPasswordResult;

    public void resetPassword(String account, String password, String code, IResetPasswordResult resetPasswordResult) {
        mAccount = account;
        mPassword = password;
        mResetPasswordResult = resetPasswordResult;

        // The game id is read once per call and sent unencrypted.
        String gameId = AppEnvironment.getInstance().getGameId();
        try {

            String cipher_pwd = RSAUtil.encryptByPublicKeyForSpilt(password.getBytes());
            // As in LoginPresenter, key is the encrypted account.
            String key = RSAUtil.encryptByPublicKeyForSpilt(account.getBytes());

            LKLog.i("\u91cd\u7f6e\u5bc6\u7801\u5730\u5740\uff1a" + Contants.RESET_PASSWORD_URL);

            // The verification code goes in plain text; sendType is always "1" here.
            OkHttpUtils.post().url(Contants.RESET_PASSWORD_URL)
                    .addParams("passportName", account)
                    .addParams("sendType", "1")
                    .addParams("newPassword", cipher_pwd)
                    .addParams("verificationCode", code)
                    .addParams("key", key)
                    .addParams("gameId", gameId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            LKLog.i("resetPassword call=" + call + ", e=" + e + ", i=" + i);

                            // A transport failure is reported as -1, and only when a callback is
                            // set.
                            if (mResetPasswordResult != null) {
                                mResetPasswordResult.onResetPasswordFaield(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                            }

                        }

                        @Override
                        public void onResponse(String data, int i) {
                            LKLog.i("\u91cd\u7f6e\u5bc6\u7801\u8fd4\u56de\u7684\u7ed3\u679c\uff1a" + data);
                            // A null or empty body is reported as -1 rather than parsed.
                            if (!TextUtils.isEmpty(data)) {
                                parse(data);
                            } else {
                                mResetPasswordResult.onResetPasswordFaield(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                            }
                        }
                    });
        } catch (Exception e) {
            // An exception from encryption or from building the request lands here, and the caller
            // gets -1.
            e.printStackTrace();
            mResetPasswordResult.onResetPasswordFaield(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
        }


    }

    @Override
    public void parse(Object json) {
        try {
            JSONObject jsonObject = new JSONObject(json.toString());
            // A missing "result" yields 0 and takes the default branch.
            int result = jsonObject.optInt("result");
            switch (result) {
                case 1:
                    // Type 0 with bindEmail 1 is how RegisterPresenter marks email accounts, and
                    // the stored plain password is what doLogin type 0 encrypts directly.
                    UserInfo userInfo = new UserInfo();
                    userInfo.setAccount(mAccount);
                    userInfo.setPassword(mPassword);
                    userInfo.setType(0);
                    userInfo.setBindEmail(1);
                    userInfo.setLastLoginTime(DeviceUtils.getNowTime());
                    // Queued, so onResetPasswordSuccess may run before the row is written.
                    saveData(userInfo);
                    mResetPasswordResult.onResetPasswordSuccess();
                    break;

                // Codes -200 and -1202 get fixed messages; every other code takes its text from
                // ErrorCode.
                case -200:
                    mResetPasswordResult.onResetPasswordFaield(-200, "\u6267\u884c\u91cd\u7f6e\u5bc6\u7801\u51fa\u9519");
                    break;
                case -1202:
                    mResetPasswordResult.onResetPasswordFaield(-1202, "\u53d1\u9001\u7684\u7c7b\u522b\u9519\u8bef");
                    break;

                default:
                    mResetPasswordResult.onResetPasswordFaield(result, ErrorCode.getErrorMsg(result));
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not JSON is reported as failure -1.
            mResetPasswordResult.onResetPasswordFaield(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
        }
    }

    /**
     * Overrides nothing; this class has its own merging save that runs on the shared executor.
     */
    protected void saveData(final UserInfo userInfo) {
        // 重置密码成功以后将用户的账号信息存本地
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The lookup runs on the executor thread, so it sees the database as it stands
                // when the task starts, not when parse ran.
                UserInfo localUserInfo = DBUtil.getInstance().queryByPassport(userInfo.getAccount());
                if (localUserInfo != null) {
                    // Only password, bindEmail, type and last login time are copied; any other
                    // stored fields of the existing row are kept.
                    localUserInfo.setPassword(userInfo.getPassword());
                    localUserInfo.setBindEmail(userInfo.getBindEmail());
                    localUserInfo.setType(userInfo.getType());
                    localUserInfo.setLastLoginTime(userInfo.getLastLoginTime());
                    DBUtil.getInstance().saveUser(localUserInfo);
                } else {
                    // With no stored row, the record holds only the fields parse set.
                    DBUtil.getInstance().saveUser(userInfo);
                }
            }
        });
    }

}
