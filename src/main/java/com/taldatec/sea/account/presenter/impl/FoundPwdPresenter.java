/*
 * Drives password recovery in two server round trips: onSendVerificationCode asks the server to
 * send a code for an account, and onResetByVerificationCode submits that code for checking. Both
 * post the account name, the game id and an RSA-encrypted copy of the account name as key, with
 * sendType 1 and codeType 2. Each maps numeric result codes to calls on the IFoundPwdView given to
 * the constructor. Requests run asynchronously, so results arrive in the callbacks after the
 * methods return.
 */
package com.taldatec.sea.account.presenter.impl;

import android.util.Log;
import android.widget.Button;

import com.taldatec.sea.account.presenter.IFoundPwdPresenter;
import com.taldatec.sea.account.view.IFoundPwdView;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.utils.RSAUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class FoundPwdPresenter implements IFoundPwdPresenter{
	
	
	/**
	 * View that receives every send and check result; set once by the constructor and read from
	 * the HTTP callbacks.
	 */
	IFoundPwdView mFoundPwdView;
	
	public FoundPwdPresenter(IFoundPwdView foundPwdView) {
		super();
		mFoundPwdView = foundPwdView;
	}

	@Override
	public void onSendVerificationCode(String languageType,String passport, final Button button, String content) {
		// languageType is forwarded to the server unchanged in the request below.
		final String gameId = AppEnviroment.getInstance().getGameId();
		String key = "";
		try {
			// A failure to encrypt is only logged, and the request is still sent.
			key = RSAUtil.encryptByPublicKeyForSpilt(passport.getBytes());
		} catch (Exception e) {
			Logger.i(e.toString());
		}
		try {
			Logger.i("找回密码中的发送验证码地址：" + Contants.SEND_VERIFICATIONCODE_URL);
			OkHttpUtils
				.post()
				.url(Contants.SEND_VERIFICATIONCODE_URL)
				.addParams("passportName", passport)
				.addParams("sendType", "1")
				.addParams("codeType", "2")
				.addParams("languageType", languageType)
				.addParams("key", key)
				.addParams("gameId", gameId)
				.build()
				.execute(new StringCallback() {
							
							@Override
							public void onError(Call call, Exception e, int id) {
								mFoundPwdView.onSendVerificationError(e.toString());
							}
							
							@Override
							public void onResponse(String response, int id) {
								Log.i("LKSEA", "找回密码，得到的数据：" + response);
								try {
									JSONObject jsonObject = new JSONObject(response);
									String result = jsonObject.optString("result");
									// A missing or non-numeric result throws
									// NumberFormatException, reported through
									// onSendVerificationError; a code not listed, such as -999,
									// reaches default and the view hears nothing.
									switch (Integer.valueOf(result)) {
									case 1:
										mFoundPwdView.onSendVerificationSuccess(1,"验证码发送成功");
										break;
									case -111:
										mFoundPwdView.onSendVerificationFailed(-111,"用户数据异常");
										break;
									case -100:
										mFoundPwdView.onSendVerificationFailed(-100,"传入的参数不符合规则");
										break;
									case -200:
										mFoundPwdView.onSendVerificationFailed(-200,"未知错误");
										break;
									case -222:
										mFoundPwdView.onSendVerificationFailed(-222,"系统错误");
										break;
									case -1201:
										mFoundPwdView.onSendVerificationFailed(-1201,"用户不存在");
										break;
									case -1100:
										mFoundPwdView.onSendVerificationFailed(-1100,"账号已注销");
										break;
									case -110:
										mFoundPwdView.onSendVerificationFailed(-110,"频繁发送验证码（60秒）");
										break;
									case -106:
										mFoundPwdView.onSendVerificationFailed(-106,"邮件发送失败");	
										break;
									case -103:
										mFoundPwdView.onSendVerificationFailed(-103,"记录验证码失败");
										break;
									case -102:
										mFoundPwdView.onSendVerificationFailed(-102,"账号邮箱规则错误");
										break;
									case -101:
										mFoundPwdView.onSendVerificationFailed(-101,"key值验证失败");		
										break;
									default:
										break;
									}
									// On success the view therefore gets two calls,
									// onSendVerificationSuccess and then showSuccessDialog, in
									// that order.
									if(result.equals("1")){
										mFoundPwdView.showSuccessDialog();
									}
								} catch (JSONException | NumberFormatException e) {
									e.printStackTrace();
									mFoundPwdView.onSendVerificationError(e.toString());
								}
							}
						});
		} catch (Exception e) {
			// Exceptions while building or sending the request are only logged; the view gets no
			// callback.
			Logger.i("发送验证码：" + e.toString());
		}
	}

	/**
	 * Only checks the code; no new password is part of this request, and onCheckCodeSuccess is the
	 * signal that the code was accepted.
	 */
	@Override
	public void onResetByVerificationCode(String passportName, String verificationCode) {
		String passportRsa = "";
		
		final String gameId = AppEnviroment.getInstance().getGameId();
		try {
			passportRsa = RSAUtil.encryptByPublicKeyForSpilt(passportName.getBytes());
		} catch (Exception e) {
			Logger.i(e.toString());
		}
		
		try {
			Logger.i("地址：" + Contants.CHECK_VERIFICATION_URL);
			OkHttpUtils
				.post()
				.url(Contants.CHECK_VERIFICATION_URL)
				.addParams("passportName", passportName)
				.addParams("sendType", "1")
				.addParams("codeType", "2")
				.addParams("verificationCode", verificationCode)
				.addParams("key", passportRsa)
				.addParams("gameId", gameId)
				.build()
				.execute(new StringCallback() {
							
							@Override
							public void onError(Call call, Exception e, int id) {
								// Transport failures and unparseable responses both end in
								// onNetError.
								mFoundPwdView.onNetError(e.toString());
							}
							
							@Override
							public void onResponse(String response, int id) {
								Log.i("LKSEA", "通过验证码，找回密码得到的数据：" + response);
								try {
									JSONObject jsonObject = new JSONObject(response);
									String result = jsonObject.optString("result");
									
									// As in the send step, an unlisted code reaches default and
									// produces no view callback.
									switch (Integer.valueOf(result)) {
									case 1:
										mFoundPwdView.onCheckCodeSuccess(1,"验证成功");
										break;
									case -109:
										mFoundPwdView.onCheckCodeFailed(-109,"验证码不正确");
										break;
									case -100:
										mFoundPwdView.onCheckCodeFailed(-100,"传入的参数不符合规则");
										break;
									case -101:
										mFoundPwdView.onCheckCodeFailed(-101,"key值验证失败");
										break;
									case -102:
										mFoundPwdView.onCheckCodeFailed(-102,"账号邮箱规则错误");	
										break;
									case -107:
										mFoundPwdView.onCheckCodeFailed(-107,"没有发送过该类型验证码或已经使用过(不存在该类型的该账号的验证码)");
										break;
									case -108:
										mFoundPwdView.onCheckCodeFailed(-108,"验证码失效");								
										break;
									case -222:
										mFoundPwdView.onCheckCodeFailed(-222,"系统错误");
										break;
									case -1201:
										mFoundPwdView.onCheckCodeFailed(-1201,"用户不存在");
										break;
									case -1100:
										mFoundPwdView.onCheckCodeFailed(-1100,"账号已注销");
										break;
									case -200:
										mFoundPwdView.onCheckCodeFailed(-200,"未知错误");
										break;		
									default:
										break;
									}
								} catch (JSONException | NumberFormatException e) {
									Logger.i(e.toString());
									mFoundPwdView.onNetError(e.toString());
								}
							}
						});
		} catch (Exception e) {
			// Exceptions while building or sending the request are only logged, so the view is not
			// told.
			Logger.i(e.toString());
		}
	}

}
