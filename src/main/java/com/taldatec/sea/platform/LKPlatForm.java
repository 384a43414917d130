/*
 * Static entry points that a game calls to use the SDK. LKInit checks and stores the game id,
 * gives RSAUtil its public key, sets the base URL and reports success. LKLogin and LKUserCenter
 * open the SDK's own activities, and LKLogout turns off auto-login and notifies its listener. The
 * listeners and the last activity sit in static fields that any later call can read or replace,
 * and the getters let other classes reach them. LKLogout reads the activity that LKInit or LKLogin
 * stored, so one of those should run first.
 */
package com.taldatec.sea.platform;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.view.impl.LKAccountActivity;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.utils.RSAUtil;
import com.taldatec.sea.utils.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener.LKInitListener;
import com.taldatec.sea.platform.LKListener.LKLoginListener;
import com.taldatec.sea.platform.LKListener.LKLogoutListener;
import com.taldatec.sea.platform.LKListener.LKRegisitListener;
import com.taldatec.sea.platform.LKListener.LKSwitchListener;
import com.taldatec.sea.usercenter.view.impl.LKUserCenterActivity;

public class LKPlatForm {

	/**
	 * Every listener and the activity are static, so each new call replaces the previous value for
	 * the whole process.
	 */
	private static LKInitListener initListener;
	private static LKLoginListener loginListener;
	private static LKLogoutListener logoutLisener;
	private static LKSwitchListener switchListener;
	private static LKRegisitListener regisitListener;

	/**
	 * Set by LKInit and LKLogin and read by LKLogout when it writes the auto-login preference.
	 */
	private static Activity mActivity;
	
	public static LKSwitchListener getSwitchListener() {
		return switchListener;
	}
	
	public static LKLoginListener getLoginListener() {
		return loginListener;
	}

	public static LKLogoutListener getLogoutLisener() {
		return logoutLisener;
	}

	public static LKRegisitListener getRegisitListener() {
		return regisitListener;
	}


	/**
	 * 初始化SDK
	 * @param activity
	 *            传入参数
	 * @param gameId
	 *            游戏ID
	 * @param listener
	 *            初始化回调
	 */
	public static void LKInit(Activity activity, String gameId, LKInitListener listener) {

		Log.i("LKSEA", "SDK init()");

		// TextUtils.isEmpty is true for null and for a zero-length id, so LKInit throws before it
		// touches AppEnviroment, stores any state or calls the listener.
		if (TextUtils.isEmpty(gameId)) {
			Logger.i("gameId:......." + gameId);
			throw new IllegalArgumentException("gameId is empty !");
		} else {
			Logger.i("gameId:" + gameId);
			AppEnviroment.getInstance().setGameId(gameId);
			Logger.i("gameId:" + AppEnviroment.getInstance().getGameId());
		}
		
		// The key goes to RSAUtil before the init callback runs, so the presenters' encrypt calls
		// follow it when the game calls LKInit first.
		RSAUtil.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCHOjIs2536Hq15DJ+Rijp5aZrSxBVbgRqgW+z6\nBu/hZ3izKLRBIw8mLR79NgCi0zPNzVv8ppSVN25PIqbKmY09uI/gHXeyNDqq5nCrpZJ53IOLylZf\nJHSS+RGAhA8+B54AMZQyaDyIdkdpG+dQUqqmY1yKPEX6TObt6rtjmG9mqwIDAQAB");
		// 加载地址
		AppEnviroment.getInstance().setBaseUrl(activity);
		Logger.i("BASE_URL:" + AppEnviroment.BASE_URL);

		mActivity = activity;
		initListener = listener;
		// The callback runs synchronously, before LKInit returns. The listener is used without a
		// null check, so it must be non-null.
		initListener.onInitFinish();
	}
	
	/**
	 * 设置切换账号监听
	 */
	public static void setSwitchAccountListener(LKSwitchListener listener){
		switchListener = listener;
	}


	/**
	 * 登录
	 */
	public static void LKLogin(Activity activity, LKLoginListener listener) {

		Log.i("LKSEA", "SDK login()");

		// A null listener is only logged: no activity starts, and the stored listener and activity
		// keep their old values.
		if (listener == null) {
			Log.d("LKSEA", "LKLoginListener should not be null");
		} else {
			mActivity = activity;
			loginListener = listener;
			
			Intent intent = new Intent();
			intent.setClass(activity, LKAccountActivity.class);
			// The result of this launch comes back to the caller's onActivityResult with request
			// code 1.
			activity.startActivityForResult(intent, 1);
		}

	}

	/**
	 * 打开用户中心
	 */
	public static void LKUserCenter(Activity activity) {

		Log.i("LKSEA", "SDK userCenter()");

		// Nothing is stored here and startActivity is used, so no result comes back from the user
		// center.
		Intent intent = new Intent(activity, LKUserCenterActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 注销
	 */
	public static void LKLogout(Activity activity, LKLogoutListener listener) {

		Log.i("LKSEA", "SDK logout()");
		//更改自动登录状态
		SharedPrefUtil.putBoolean(mActivity,"autoLogin", false);
		Toast.makeText(activity, R.string.lksea_callback_logout, Toast.LENGTH_SHORT).show();
		// The listener is stored even when null, replacing the previous one, and is called at once
		// after the toast is shown.
		logoutLisener = listener;
		if(logoutLisener != null){
			logoutLisener.onLogout();
		}
	}

}
