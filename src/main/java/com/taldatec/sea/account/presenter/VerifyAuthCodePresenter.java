/*
 * Sends a user-entered verification code to the server for checking. verifyAuthCode keeps the
 * callback, RSA-encrypts passportName into a key, and posts the name, fixed send and code types,
 * the code, the key and the game id. The reply body is passed to parse, which switches on the
 * integer "result" field. Transport errors, empty bodies, malformed JSON and exceptions raised
 * before sending are all reported as -1 with one fixed message. The callback field is shared
 * between the request and parse, so overlapping calls deliver earlier replies to the latest
 * callback.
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

public class VerifyAuthCodePresenter implements IParse {

    /**
     * Replaced on each verifyAuthCode call and used by both response callbacks and parse.
     */
    private IVerifyAuthCodeResult mVerifyAuthCodeResult;

    public void verifyAuthCode(String passportName, String authCode, IVerifyAuthCodeResult verifyAuthCodeResult) {
        mVerifyAuthCodeResult = verifyAuthCodeResult;
        // Null until AppEnvironment.initEnvironment has stored a game id.
        final String game_id = AppEnvironment.getInstance().getGameId();
        try {
            // On an encryption failure or a null passportName no request is sent and the catch
            // below reports a failure.
            String key = RSAUtil.encryptByPublicKeyForSpilt(passportName.getBytes());
            LKLog.i("校验验证码地址："+Contants.CHECK_VERIFICATION_URL);
            OkHttpUtils.post()
                    .url(Contants.CHECK_VERIFICATION_URL)
                    .addParams("passportName", passportName)
                    .addParams("sendType", "1")
                    .addParams("codeType", "2")
                    .addParams("verificationCode", authCode)
                    .addParams("key", key)
                    .addParams("gameId",game_id)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            LKLog.i("verifyAuthCode call="+call+", e="+e+", i="+i);
                            if(mVerifyAuthCodeResult!=null)
                                mVerifyAuthCodeResult.onVerifyAuthCodeFailed(-1, "网络请求错误，请稍后重试！");
                        }

                        @Override
                        public void onResponse(String data, int i) {
                            LKLog.i("校验验证码得到数据："+data);
                            // An empty response body is reported as a failure.
                            if(!TextUtils.isEmpty(data)){
                                parse(data);
                            } else {
                                mVerifyAuthCodeResult.onVerifyAuthCodeFailed(-1, "网络请求错误，请稍后重试！");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            mVerifyAuthCodeResult.onVerifyAuthCodeFailed(-1, "网络请求错误，请稍后重试！");
        }
    }

    @Override
    public void parse(Object data) {
        try {
            JSONObject json = new JSONObject(data.toString());
           // A missing or non-numeric "result" yields 0, which falls to the default branch.
           int result_code = json.optInt("result");
            switch (result_code){
                case 1:
                    mVerifyAuthCodeResult.onVerifyAuthCodeSuccess();
                    break;
                // -107 is answered with its own message here instead of ErrorCode's text for the
                // same code.
                case -107:
                    mVerifyAuthCodeResult.onVerifyAuthCodeFailed(-107, "没有发送过该类型验证码或已经使用过");
                    break;
                default:
                    // Codes not listed in ErrorCode, e.g. -104, are reported with a null message.
                    mVerifyAuthCodeResult.onVerifyAuthCodeFailed(result_code, ErrorCode.getErrorMsg(result_code));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mVerifyAuthCodeResult.onVerifyAuthCodeFailed(-1, "网络请求错误，请稍后重试！");
        }
    }
}
