/*
 * Signs a user in through Facebook and turns that sign-in into an account on the game's own
 * server. facebookLogin starts the Facebook client, and a sign-in that returns both a user id and
 * a token leads to thirdRegister, which posts them as a third-party registration. When the server
 * answers with a new account (1) or an already registered one (-1407), the credentials it returns
 * go to thirdLogin, which posts a login, saves the user on a background thread and reports
 * success. Results reach the caller through the ILoginMainView given to the constructor, which all
 * callbacks share.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taldatec.sea.base.BaseActivity;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.IFacebookLoginPresenter;
import com.taldatec.sea.account.view.ILoginMainView;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.utils.RSAUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.lk.facebook.utils.FBClient;
import com.lk.facebook.listener.FBSignListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginPresenter implements IFacebookLoginPresenter{
	
	/**
	 * View that receives login results and errors; it is set once by the constructor and read
	 * later from the Facebook and HTTP callbacks, which may run after facebookLogin has returned.
	 */
	ILoginMainView mLoginMainView;
	
	
	
	public FacebookLoginPresenter(ILoginMainView loginMainView) {
		super();
		mLoginMainView = loginMainView;
	}

	@Override
	public void facebookLogin(final BaseActivity activity) {
		FBClient.getInstance().init(activity);
	       // The activity captured here is passed on to thirdRegister as the Context used for the
	       // IMEI lookup and, later, the database save.
	       FBClient.getInstance().signInWithMeInfo(new FBSignListener() {
	           @Override
	           public void onSignSuccess(String userId, final String token, String fbName) {
	               Log.i("LKSEA", "onSignSuccess:"+userId+":"+fbName);
	               // A missing token or user id stops here with code -1, and no request is sent.
	               if(TextUtils.isEmpty(token)||TextUtils.isEmpty(userId)){
	            	   mLoginMainView.onLoginFailed(-1, "token is null");
	               }else{
	            	   try {
						// The constant 11 goes out unchanged in the request's type field; anything
						// thrown here is only logged, so the view gets no callback in that case.
						thirdRegister(activity, userId, token, 11);
	               	} catch (Exception e) {
	               		Logger.i(e.toString());
	               	}
					}
	           }

	           @Override
	           public void onSignSuccess(String uid, String token) {
	              Logger.i("onSignSuccess:"+uid);
	           }

	           @Override
	           public void onSignFailed() {
	               Logger.i("onSignFailed");
	               mLoginMainView.onLoginFailed(-1, "Facebook onSignFailed");
	           }
	       });
	}
	/**
	 * Posts the Facebook token (as both passportName and token), the device IMEI, the game id and
	 * an RSA-encrypted game id as key to the registration URL, then acts on the server's result
	 * code; the call is asynchronous and returns before any callback runs.
	 */
	private void thirdRegister(final Context context, final String uid, final String token ,int type) throws Exception{
		String imei = AppEnviroment.getInstance().getIMEI(context);
		String key = "";
		try {
			// A failure to encrypt is only logged, and the request below is still sent.
			key = RSAUtil.encryptByPublicKeyForSpilt(AppEnviroment.getInstance().getGameId().getBytes());
			Logger.d("key:"+key);
		} catch (Exception e) {
			Logger.i(e.toString());
		}
		try {
			Logger.d("第三方注册地址：" + Contants.REGISIT_USER_URL);
			OkHttpUtils
				.post()
				.url(Contants.REGISIT_USER_URL)
				.addParams("passportName", token)
				.addParams("token", token)
				.addParams("password", RSAUtil.encryptByPublicKeyForSpilt("taldatec".getBytes()))
				.addParams("type", ""+type)
				.addParams("gameId", AppEnviroment.getInstance().getGameId())
				.addParams("id", imei)
				.addParams("key", key)
				.addParams("verificationCode", "")
				.build()
				.execute(new StringCallback() {
							
							@Override
							public void onError(Call call, Exception e, int id) {
								// Transport failures go to onNetWorkError rather than
								// onLoginFailed.
								mLoginMainView.onNetWorkError(e.toString());
							}
							
							@Override
							public void onResponse(String response, int id) {
								try {
									JSONObject jsonObject = new JSONObject(response);
									// If result is absent or not a number, Integer.valueOf below
									// throws NumberFormatException and the catch reports it
									// through onNetWorkError.
									String result = jsonObject.optString("result");
									Log.i("LKSEA", "第三方注册结果：" + result);
									// Codes 0 through -9527 all end at the one break and then
									// reach onLoginFailed with that code; -1407 and 1 return after
									// handing off to thirdLogin; any other number reaches
									// onLoginFailed through default.
									switch (Integer.valueOf(result)) {
									case 0:
										Log.i("LKSEA", "0:注册出错");
									case -1:
										Log.i("LKSEA", "-1:注册失败");
									case -100:
										Log.i("LKSEA", "-100:传入的参数不符合规则");
									case -101:
										Log.i("LKSEA", "-101:key值验证失败");
									case -102:
										Log.i("LKSEA", "-102:账号邮箱规则错误");
									case -105:
										Log.i("LKSEA", "-105:密码解密失败");
									case -107:
										Log.i("LKSEA", "-107:不存在该类型的该账号的验证码");
									case -108:
										Log.i("LKSEA", "-108:验证码失效");
									case -109:
										Log.i("LKSEA", "-109:验证码不正确");
									case -200:
										Log.i("LKSEA", "-200:未知错误");
									case -222:
										Log.i("LKSEA", "-222:系统错误");
									case -1100:
										Log.i("LKSEA", "-1100:用户已经注销");
									case -1202:
										Log.i("LKSEA", "-1202:该用户为不合法用户不可注册");
									case -1203:
										Log.i("LKSEA", "-1203:用户IP转换异常");
									case -9527:
										Log.i("LKSEA", "-9527:第三方登录获取uid异常");
										break;
									// The log text marks -1407 as an account already registered,
									// so it proceeds to login with the returned credentials
									// exactly like success.
									case -1407:
										Logger.i("Facebook登录时，该用户已经被注册");
										// getJSONObject throws if data or info is missing, which
										// the catch turns into onNetWorkError.
										JSONObject dataJson = jsonObject.getJSONObject("data");
										JSONObject info = dataJson.getJSONObject("info");
										String passport = info.optString("passportName");
										String pwd = info.optString("password");
										//取报文里面type
										String typ = dataJson.optString("type");
										
										UserInfo userInfo = new UserInfo();
										userInfo.setAccount(passport);
										userInfo.setPassword(pwd);
										// Both login branches save type 2 and bindEmail 0, while
										// the type sent to thirdLogin is taken from the response.
										userInfo.setType(2);
										userInfo.setBindEmail(0);										
										
										thirdLogin(context, passport, pwd, typ, userInfo);
										return;
									case 1:
										JSONObject data = jsonObject.getJSONObject("data");
										JSONObject infoObject = data.getJSONObject("info");
										//客户端账号
										String passportName = infoObject.optString("passportName");
										//客户端密码
										String mPassword = infoObject.optString("password");
										data.optString("token");
										//取报文里面type
										String type = data.optString("type");
										
										UserInfo mUserInfo = new UserInfo();
										mUserInfo.setAccount(passportName);
										mUserInfo.setPassword(mPassword);
										mUserInfo.setType(2);
										mUserInfo.setBindEmail(0);										
										
										thirdLogin(context, passportName, mPassword, type, mUserInfo);
										return;
									default:
										break;
									}
									// Reached only after a break, that is for listed error codes
									// and unknown codes.
									mLoginMainView.onLoginFailed(Integer.valueOf(result), "login failed");
								} catch (JSONException | NumberFormatException e) {
									Logger.i(e.toString());
									mLoginMainView.onNetWorkError(e.toString());
								}
							}
						});
		} catch (Exception e) {
			// Exceptions while building or sending the request are only logged; the view gets no
			// callback.
			Logger.d("第三方注册：" + e.toString());
		}
	}
	/**
	 * 第三方登录
	 */
	private void thirdLogin(final Context context, final String passportName, final String password, String type, final UserInfo userInfo){
		// Logs in with the server-issued passport name; key is that name RSA-encrypted, and the
		// request is asynchronous.
		String key = "";
		String pwd = "";
		try {
			key = RSAUtil.encryptByPublicKeyForSpilt(passportName.getBytes());
			// The password field sent is a fixed string encrypted here, not the password argument,
			// which only travels inside userInfo.
			pwd = RSAUtil.encryptByPublicKeyForSpilt("taldatec".getBytes());
		} catch (Exception e) {
			Logger.i(e.toString());
		}
		try{
			Logger.i("第三方登录地址：" + Contants.LKACCOUNT_LOGIN_URL);
			OkHttpUtils
				.post()
				.url(Contants.LKACCOUNT_LOGIN_URL)
				.addParams("passportName", passportName)
				.addParams("password", pwd)
				.addParams("type", type)
				.addParams("key", key)
				.build()
				.execute(new StringCallback() {
							
							@Override
							public void onError(Call call, Exception e, int id) {
								// A transport error reports code -1 with the request id as its
								// message.
								mLoginMainView.onLoginFailed(-1, ""+id);
							}
							
							@Override
							public void onResponse(String response, int id) {
								try {
									JSONObject jsonObject = new JSONObject(response);
									// optInt yields 0 when result is missing or not numeric, which
									// falls to default and reports onLoginFailed(0, ...).
									int result = jsonObject.optInt("result");
									Logger.i("result:" + result); 
									switch (result) {
									case 1:
										String data = jsonObject.optString("data");
										// Stored in seconds since the epoch.
										userInfo.setLastLoginTime(System.currentTimeMillis() / 1000);
										// The database write runs on the shared executor so the
										// network callback does not wait on it; onLoginSuccess may
										// therefore fire before the save finishes.
										ThreadPoolManager.EXECUTOR.execute(new Runnable() {
											
											@Override
											public void run() {
												DBUtil.getInstance(context).saveUser(userInfo);
											}
										});
										mLoginMainView.onLoginSuccess(passportName, data);
										return;
									case -101:
										Log.i("LKSEA", "-101:传入的参数不符合规则");
									case -105:
										Log.i("LKSEA", "-105:密码解密失败");
									case -200:
										Log.i("LKSEA", "-200:未知错误");
									case -222:
										Log.i("LKSEA", "-222:系统错误");
									case -1100:
										Log.i("LKSEA", "-1100:账号已注销");
									case -1201:
										Log.i("LKSEA", "-1201:用户不存在");
									case -1402:
										Log.i("LKSEA", "-1402:用户密码不正确");
										// Codes -101 through -1402 all end at this break and then
										// reach onLoginFailed with their code.
										break;
									case -100:
										Log.i("LKSEA", "-100:传入的参数不符合规则");
										break;
									default:
										break;
									}
									mLoginMainView.onLoginFailed(result,"Login failed");
								} catch (JSONException e) {
									Logger.i(e.toString());
									mLoginMainView.onLoginFailed(-1, e.toString());
								}
							}
						});
			}catch(Exception e){
				Logger.i("第三方登录：" + e.toString());
			}
	}
	
	
	
}
