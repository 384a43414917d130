/*
 * Sends a password change and then a fresh login to the account server, reporting each outcome to
 * an IModifyView. modifyPassWord encrypts the old password, new password and account with RSAUtil,
 * posts them with OkHttpUtils, and maps the numeric result field to onModifyFailed, onModifyError
 * or onModifySuccess. ModifyPwdFragment follows a success by calling modifyLogin with the updated
 * user, which encrypts the stored password again and posts a login whose result 1 yields
 * onMdifyLoginSuccess with the returned data. The view given to the constructor is the only shared
 * state and receives every callback.
 */
package com.taldatec.sea.usercenter.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.utils.RSAUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.taldatec.sea.usercenter.presenter.IModifyPwdPresenter;
import com.taldatec.sea.usercenter.view.IModifyView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdPresenter implements IModifyPwdPresenter {

	/**
	 * Receiver of all results from both requests; assigned only by the constructor.
	 */
	IModifyView mIModifyView;

	public ModifyPwdPresenter(IModifyView view) {
		this.mIModifyView = view;
	}

	@Override
	public void modifyPassWord(final Context context, final UserInfo currentUser, final String pwdOld, final String pwdNew) {
		// If an encryption step throws, the exception is only logged and the request is still sent
		// with whichever of these fields kept its empty default.
		String result_key = "";
		String result_password = "";
		String result_password_new = "";
		String gameId = AppEnviroment.getInstance().getGameId();
		try {
			//需要分段使用公钥加密
			result_password = RSAUtil.encryptByPublicKeyForSpilt(pwdOld.getBytes());

			result_password_new = RSAUtil.encryptByPublicKeyForSpilt(pwdNew.getBytes());

			// The account is encrypted separately for the key field, while passportName carries it
			// in plain text.
			result_key = RSAUtil.encryptByPublicKeyForSpilt(currentUser.getAccount().getBytes());
		} catch (Exception e) {
			Logger.i(e.toString());
		}

		try {
			Logger.i("修改密码地址：" + Contants.UPDATE_PASSWORD_URL);
			OkHttpUtils
					.post()
					.url(Contants.UPDATE_PASSWORD_URL)
					.addParams("passportName", currentUser.getAccount())
					.addParams("oldPassword", result_password)
					.addParams("newPassword", result_password_new)
					.addParams("gameId",gameId)
					.addParams("key", result_key)
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							// Transport failures go to onModifyError with the exception message,
							// the same path used for unknown result codes.
							mIModifyView.onModifyError(e.getMessage());
						}

						@Override
						public void onResponse(String json, int id) {
							try {
								JSONObject jsonObject = new JSONObject(json);
								String result = jsonObject.optString("result");
								Log.i("LKSEA", "修改密码result:" + result);
								// A missing result gives "" from optString, so Integer.valueOf
								// throws NumberFormatException and the catch below reports it as
								// an error; a result of "-1402", for example, reaches the
								// wrong-old-password branch.
								switch (Integer.valueOf(result)) {
									case -100:
										mIModifyView.onModifyFailed(-100, "传入的参数不符合规则");
										break;
									case -101:
										mIModifyView.onModifyFailed(-101, "key值验证失败");
										break;
									case -105:
										mIModifyView.onModifyFailed(-105, "密码解密失败");
										break;
									case -200:
										mIModifyView.onModifyFailed(-200, "执行修改密码出错");
										break;
									case -222:
										mIModifyView.onModifyFailed(-222, "执行错误");
										break;
									case -1402:
										mIModifyView.onModifyFailed(-1402, "老密码不正确");
										break;
									case 0:
                                        mIModifyView.onModifyFailed(0, "账号不存在");
										break;
									case 1:
										// The in-memory user gets the plain new password before it
										// is saved, so that modifyLogin can encrypt it for the
										// follow-up login.
										currentUser.setPassword(pwdNew);
										// The database write runs on the shared executor, and
										// onModifySuccess is called right away without waiting for
										// the write to finish.
										ThreadPoolManager.EXECUTOR.execute(new Runnable() {
											@Override
											public void run() {
												DBUtil.getInstance(context).saveUser(currentUser);
											}
										});
										mIModifyView.onModifySuccess(currentUser);
										break;
									default:
										// Any other integer code is passed to onModifyError as its
										// string.
										mIModifyView.onModifyError(result);
										break;
								}
							} catch (JSONException | NumberFormatException e) {
								Logger.i(e.toString());
								mIModifyView.onModifyError(e.getMessage());
							}
						}
					});
		} catch (Exception e) {
			Logger.i("修改密码：" + e.toString());
		}

	}

	@Override
	public void modifyLogin(final UserInfo currentUser) {
		// As in modifyPassWord, an encryption exception is only logged and the empty default is
		// posted.
		String result_password = "";
		String key = "";
		try {
			//需要分段使用公钥加密
			result_password = RSAUtil.encryptByPublicKeyForSpilt(currentUser.getPassword().getBytes());

			key = RSAUtil.encryptByPublicKeyForSpilt(currentUser.getAccount().getBytes());
		} catch (Exception e) {
			Logger.i(e.toString());
		}

		try {
			Logger.i("修改密码后登录地址:" + Contants.LKACCOUNT_LOGIN_URL);
			OkHttpUtils
					.post()
					.url(Contants.LKACCOUNT_LOGIN_URL)
					.addParams("passportName", currentUser.getAccount())
					.addParams("password", result_password)
					.addParams("type", "7")
					.addParams("key", key)
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							// Transport failures during the login go to onNetError rather than
							// onModifyError.
							mIModifyView.onNetError(e.toString());
						}

						@Override
						public void onResponse(String json, int id) {
							try {
								JSONObject jsonObject = new JSONObject(json);
								String resultCode = jsonObject.optString("result");
								Log.i("LKSEA", "修改密码后登录返回的结果：" + resultCode);
								// Skipping an empty result avoids the NumberFormatException; any
								// code other than 1, or no code at all, ends without a view
								// callback.
								if (!resultCode.equals("")) {
									switch (Integer.valueOf(resultCode)) {
										case 1:
											String data = jsonObject.optString("data");
											mIModifyView.onMdifyLoginSuccess(currentUser.getAccount(), data);
											break;
									}
								}

							} catch (JSONException | NumberFormatException e) {
								Logger.i(e.toString());
								mIModifyView.onNetError(e.toString());
							}
						}
					});
		} catch (Exception e) {
			Logger.i("修改密码后登录：" + e.toString());
		}
	}
}
