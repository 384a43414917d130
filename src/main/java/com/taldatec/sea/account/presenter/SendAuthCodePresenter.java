/*
 * Asks the server to send a verification code for an account. sendAuthCode stores the caller's
 * callback, RSA-encrypts the account bytes into a key, and posts the account, fixed send and code
 * types, the language, the key and the game id. The asynchronous reply goes to parse, which reads
 * the integer "result" field. Every transport, empty-body, JSON or pre-send failure is reported as
 * code -1 with the same fixed message. The callback lives in a field shared with parse, so a
 * second call before the first reply replaces the callback that receives the first reply.
 */
package com.taldatec.sea.account.presenter;

import android.text.TextUtils;

import com.taldatec.sea.config.AppEnvironment;
import com.taldatec.sea.config.Contants;
import com.taldatec.sea.config.ErrorCode;
import com.taldatec.sea.utils.LKLog;
import com.taldatec.sea.utils.RSAUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SendAuthCodePresenter implements IParse {

    /**
     * Set on each sendAuthCode call and read later by the response callbacks and parse.
     */
    private ISendAuthCodeResult mSendAuthCodeResult;

    public void sendAuthCode(final String language, final String account, ISendAuthCodeResult sendAuthCodeResult) {

        mSendAuthCodeResult = sendAuthCodeResult;

        // Comes from the singleton and is set only by AppEnvironment.initEnvironment, so it is
        // null before that has run.
        final String game_id = AppEnvironment.getInstance().getGameId();
        try {

            // If encrypting the account throws (or account is null), no request is sent and the
            // catch below reports a failure.
            String key = RSAUtil.encryptByPublicKeyForSpilt(account.getBytes());
            LKLog.i("找回密码的发送验证码请求地址：" + Contants.SEND_VERIFICATIONCODE_URL);
            OkHttpUtils.post()
                    .url(Contants.SEND_VERIFICATIONCODE_URL)
                    .addParams("passportName", account)
                    .addParams("sendType", "1")
                    .addParams("codeType", "2")
                    .addParams("languageType",language)
                    .addParams("key", key)
                    .addParams("gameId",game_id)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            LKLog.i("sendAuthCode call="+call+", e="+e+", i="+i);
                            if(mSendAuthCodeResult!=null)
                                mSendAuthCodeResult.onSendAuthCodeFailed(-1, "网络请求错误，请稍后重试！");
                        }

                        @Override
                        public void onResponse(String data, int i) {
                            LKLog.i("发送验证码得到的数据：" + data);
                            // An empty body is reported as a failure.
                            if(!TextUtils.isEmpty(data)){
                                parse(data);
                            } else {
                                mSendAuthCodeResult.onSendAuthCodeFailed(-1, "网络请求错误，请稍后重试！");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            mSendAuthCodeResult.onSendAuthCodeFailed(-1, "网络请求错误，请稍后重试！");
        }
    }

    @Override
    public void parse(Object data) {
        try {
            JSONObject json = new JSONObject(data.toString());
            // optInt gives 0 when "result" is missing or not numeric, so a body like {} takes the
            // failure branch with code 0.
            int result_code = json.optInt("result");
            if(result_code == 1){
                mSendAuthCodeResult.onSendAuthCodeSuccess("验证码发送成功");
            } else {
                // getErrorMsg returns null for codes missing from ErrorCode's table. For example,
                // -104 is reported with a null message. It also needs ErrorCode.init to have run
                // first.
                mSendAuthCodeResult.onSendAuthCodeFailed(result_code, ErrorCode.getErrorMsg(result_code));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mSendAuthCodeResult.onSendAuthCodeFailed(-1, "网络请求错误，请稍后重试！");
        }
    }
}
