/*
 * Defines the callback interfaces the SDK calls back on for init, login, registration, payment,
 * quit, logout, guest login and account switching. The caller implements them and passes them into
 * LKPlatForm or other SDK code.
 */
package com.taldatec.sea.platform;

public class LKListener {

	/***
	 * 初始化，回调
	 * 
	 *
	 */
	public interface LKInitListener {
		void onInitFinish();

		void onInitFailed(String errorMsg);
	}

	/**
	 * 登录，回调
	 * 
	 *
	 */
	public interface LKLoginListener {
		/**
		 * LKPlatForm keeps the login listener passed to LKLogin and returns it from
		 * getLoginListener, so other classes can fire these callbacks later.
		 */
		void onLoginSuccess(String account, String token);

		void onLoginFailed(String content);

		void onLoginCancel();
	}

	/**
	 * 注册回调
	 * 
	 *
	 */
	public interface LKRegisitListener {
		void onRegisitSuccess(String account);

		void onRegisitFailed(String content);
	}

	/**
	 * 支付，回调
	 * 
	 *
	 */
	public interface LKPayListener {
		void onPaySuccess(String orderNumber);

		void onPayFailed();

		void onPayCancel();
	}

	/**
	 * 退出游戏，回调
	 * 
	 *
	 */
	public interface LKQuitListener {
		void onCancel();

		void onQuit();
	}

	/**
	 * 注销，回调
	 * 
	 *
	 */
	public interface LKLogoutListener {
		void onLogout();
	}

	/**
	 * 试玩账号，回调
	 * 
	 *
	 */
	public interface TestListener {
		void onTestLoginSuccess(String account);
	}

	/**
	 * 切换账号
	 * 
	 *
	 */
	public interface LKSwitchListener {
		void onSwitchAccountSuccess(String account, String token);

		void onSwitchAccountFailed(String content);
	}

}
