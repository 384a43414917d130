/*
 * Hosts the account screens and decides at start, from the intent, which flow to run. The options
 * are a Facebook or Google bind of the current guest, an automatic login with the last saved user,
 * or a login screen chosen by the requested login type. Each decision becomes a message code sent
 * to mHandler, whose mCallback swaps fragments into the container through onReplaceFragment;
 * database reads run on ThreadPoolManager.EXECUTOR and report back the same way. Presenters call
 * back through the login and bind result methods, which update the autoLogin preference and
 * AppEnvironment, notify LKAccount.mAccountListener when it is set, and finish the activity.
 */
package com.taldatec.sea.account;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.Toast;

import com.taldatec.sea.LKAccount;
import com.taldatec.sea.account.presenter.GuestConvertThirdPresenter;
import com.taldatec.sea.account.presenter.IBindResult;
import com.taldatec.sea.account.presenter.ILoginResult;
import com.taldatec.sea.account.presenter.LoginPresenter;
import com.taldatec.sea.base.BaseActivity;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.base.BaseInterface;
import com.taldatec.sea.config.AccessUserInfo;
import com.taldatec.sea.config.AppEnvironment;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.utils.LKLog;
import com.taldatec.sea.utils.RTools;
import com.taldatec.sea.utils.SafeHandler;
import com.taldatec.sea.utils.SharedPrefUtil;
import com.taldatec.sea.utils.ThreadPoolManager;
import com.lk.facebook.utils.FBClient;
import com.lk.google.auth.GoogleGame;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class LKAccountActivity extends BaseActivity implements BaseInterface, ILoginResult, IBindResult
{
	/**
	 * Message codes for mCallback; each value selects one screen or the auto-login path, and the
	 * values only need to be distinct.
	 */
	private static final int AUTO_LOGIN = 1;
	private static final int GUEST_LOGIN = 2;
	private static final int FACEBOOK_LOGIN = 3;
	private static final int GOOGLE_LOGIN = 4;
	private static final int ACCOUNT_LOGIN = 5;
	private static final int SHOW_GUEST_FB = 6;
	private static final int SHOW_GUEST_FB_GOOGLE = 7;
	private static final int SHOW_FB_GOOGLE = 8;
	private static final int SHOW_ALL_TYPE = 9;

	private SafeHandler mHandler;
	private FragmentManager mFragmentManager;

	/**
	 * Holds the last saved user handed over by the AUTO_LOGIN message; autoLogin passes it to
	 * LoginPresenter.
	 */
	private UserInfo mUserInfo;

	@Override
	protected int getLayoutId()
	{
		return RTools.getLayout(mActivity,"lksea_account_main_activity");
	}

	@Override
	protected void initView()
	{
		mFragmentManager = getSupportFragmentManager();
		// mCallback is a field initialised with the instance, so it already exists here. initData
		// relies on mHandler being set before it posts any message.
		mHandler = new SafeHandler(mCallback);
	}

	@Override
	protected void setListener()
	{
	}

	@Override
	protected void initData()
	{
		Intent intent = getIntent();
		
		// accountType selects a bind for FACEBOOK or GOOGLE; every other value runs the login path
		// below.
		int accountType = intent.getIntExtra("accountType", 1);
		switch (accountType)
		{
		case LKAccount.FACEBOOK:
			// Initialised only for the Facebook bind; onBindSuccess and onBindFailed release it.
			FBClient.getInstance().init(this);
			GuestConvertThirdPresenter presenter = new GuestConvertThirdPresenter();
			presenter.doGuestConvertToFB(this);
			break;
		case LKAccount.GOOGLE:
			GuestConvertThirdPresenter bindPresenter = new GuestConvertThirdPresenter();
			bindPresenter.doGuestConvertToGoogle(this, this);
			break;
		default:
			// Runs only on the login path and does nothing but log key hashes.
			getKeyHash();
			LKLog.d("get autoLogin="+SharedPrefUtil.getBoolean(mActivity, "autoLogin", false));
			boolean autoLogin = SharedPrefUtil.getBoolean(mActivity, "autoLogin", false);
			LKLog.d("autoLogin="+autoLogin);
			// A true autoLogin flag skips the login screens entirely. Each successful login sets
			// it; a failed login or a successful bind clears it.
			if (autoLogin)
			{
				// The database query runs off the main thread, and its result travels to mCallback
				// inside the message as msg.obj.
				ThreadPoolManager.EXECUTOR.execute(new Runnable()
				{
					@Override
					public void run()
					{
						UserInfo info = DBUtil.getInstance().queryLastTimeUser();
						Message message = Message.obtain();
						message.obj = info;
						message.what = AUTO_LOGIN;
						mHandler.sendMessage(message);
					}
				});
			}
			else
			{
				// Map the requested login type to the screen to show
				int loginType = intent.getIntExtra("loginType", LKAccount.DEFAULT);
				// With no loginType extra, DEFAULT chooses between the saved-user login and the
				// all-types screen; any value not listed posts nothing, so no fragment is shown.
				switch (loginType)
				{
				case LKAccount.GUEST:
					mHandler.sendEmptyMessage(GUEST_LOGIN);
					break;
				case LKAccount.FACEBOOK:
					mHandler.sendEmptyMessage(FACEBOOK_LOGIN);
					break;
				case LKAccount.GOOGLE:
					mHandler.sendEmptyMessage(GOOGLE_LOGIN);
					break;
				case LKAccount.GUEST_FB:
					mHandler.sendEmptyMessage(SHOW_GUEST_FB);
					break;
				case LKAccount.GUEST_FB_GOOGLE:
					mHandler.sendEmptyMessage(SHOW_GUEST_FB_GOOGLE);
					break;
				case LKAccount.FB_GOOGLE:
					mHandler.sendEmptyMessage(SHOW_FB_GOOGLE);
					break;
				case LKAccount.DEFAULT:
					ThreadPoolManager.EXECUTOR.execute(new Runnable()
					{
						@Override
						public void run()
						{
							List<UserInfo> userInfos = DBUtil.getInstance().queryAllLkUser();
							// Any saved LK user leads to the account login screen; a null or empty
							// list shows every login type.
							if(userInfos != null && userInfos.size() > 0){
								mHandler.sendEmptyMessage(ACCOUNT_LOGIN);
							}else{
								mHandler.sendEmptyMessage(SHOW_ALL_TYPE);
							}
						}
					});
					break;
				default:
					break;
				}
			}
			break;
		}
	}

	@Override
	public void onBindSuccess(int accountType)
	{
		// Turning autoLogin off makes the next start show the login screens instead of logging in
		// from a saved user.
		SharedPrefUtil.putBoolean(mActivity, "autoLogin", false);
		FBClient.getInstance().release();
		if (LKAccount.mAccountListener != null)
		{
			LKAccount.mAccountListener.onBindSuccess(accountType);
		}
		finish();
	}

	@Override
	public void onBindFailed(int code, String message)
	{
		// Codes -1408, -1406 and -1112 each have their own message, and other codes show the
		// generic binding failure. The listener gets the raw code and message, and the activity
		// closes in every case.
		switch (code)
		{
		case -1408:
			Toast.makeText(this, RTools.getString(mActivity,"lksea_binding_guest_already_other_account"), Toast.LENGTH_SHORT).show();
			break;
		case -1406:
			Toast.makeText(this, RTools.getString(mActivity,"lksea_binding_no_third_account"), Toast.LENGTH_SHORT).show();
			break;
		case -1112:
			Toast.makeText(this, RTools.getString(mActivity,"lksea_binding_third_account_exist"), Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, RTools.getString(mActivity,"lksea_binding_failed"), Toast.LENGTH_SHORT).show();
			break;
		}

		FBClient.getInstance().release();
		if (LKAccount.mAccountListener != null)
		{
			LKAccount.mAccountListener.onBindFailed(code, message);
		}
		finish();
	}

	private Handler.Callback mCallback = new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			LoginMainFragment loginMainFragment;
			LKUserLoginFragment userLoginFragment;
			// Each screen case builds a LoginMainFragment preset with the matching login type.
			// Only SHOW_ALL_TYPE and ACCOUNT_LOGIN add their fragment to the back stack.
			switch (msg.what)
			{
			case AUTO_LOGIN:
				mUserInfo = (UserInfo)msg.obj;
				LKLog.i("自动获取登录的对象："+mUserInfo.toString());
				autoLogin();
				break;
			case GUEST_LOGIN:
				loginMainFragment = new LoginMainFragment();
				loginMainFragment.setLoginType(LKAccount.GUEST);
				onReplaceFragment(loginMainFragment, false);
				break;
			case FACEBOOK_LOGIN:
				loginMainFragment = new LoginMainFragment();
				loginMainFragment.setLoginType(LKAccount.FACEBOOK);
				onReplaceFragment(loginMainFragment, false);
				break;
			case GOOGLE_LOGIN:
				loginMainFragment = new LoginMainFragment();
				loginMainFragment.setLoginType(LKAccount.GOOGLE);
				onReplaceFragment(loginMainFragment, false);
				break;
			case SHOW_GUEST_FB:
				loginMainFragment = new LoginMainFragment();
				loginMainFragment.setLoginType(LKAccount.GUEST_FB);
				onReplaceFragment(loginMainFragment, false);
				break;
			case SHOW_GUEST_FB_GOOGLE:
				loginMainFragment = new LoginMainFragment();
				loginMainFragment.setLoginType(LKAccount.GUEST_FB_GOOGLE);
				onReplaceFragment(loginMainFragment, false);
				break;
			case SHOW_FB_GOOGLE:
				loginMainFragment = new LoginMainFragment();
				loginMainFragment.setLoginType(LKAccount.FB_GOOGLE);
				onReplaceFragment(loginMainFragment, false);
				break;
			case SHOW_ALL_TYPE:
				loginMainFragment = new LoginMainFragment();
				onReplaceFragment(loginMainFragment, true);
				break; 
			case ACCOUNT_LOGIN:
				userLoginFragment = new LKUserLoginFragment();
				onReplaceFragment(userLoginFragment, true);
				break;
			}
			// Returning true marks every message as handled, including codes that match no case.
			return true;
		}

	};

	/**
	 * Logs the package name and, for each signing certificate, the Base64 form of its SHA digest.
	 * Lookup or digest errors are only printed, so start-up continues.
	 */
	private void getKeyHash()
	{
		PackageInfo info;
		try
		{
			LKLog.i("游戏包命：" + getApplication().getPackageName());
			info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);

			Signature[] signatures = info.signatures;
			for (Signature signature : signatures)
			{
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				LKLog.i("根据谷歌后台的签名，获取FaceBook的key Hash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
	}

	private void autoLogin()
	{
		Toast.makeText(this, RTools.getString(mActivity,"lksea_auto_login"), Toast.LENGTH_SHORT).show();
		LoginPresenter loginPresenter = new LoginPresenter();
		loginPresenter.doLogin(mUserInfo, this);
	}

	@Override
	public void onLoginSuccess(AccessUserInfo accessUserInfo)
	{
		// Stores the returned user info globally and keeps autoLogin on, so the next start logs in
		// again with the last saved user.
		AppEnvironment.getInstance().setLogin(true);
		AppEnvironment.getInstance().setAccessUserInfo(accessUserInfo);
		SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);
		Toast.makeText(mActivity, RTools.getString(mActivity,"lksea_login_success"), Toast.LENGTH_SHORT).show();
		if (LKAccount.mAccountListener != null)
		{
			LKAccount.mAccountListener.onLoginSuccess(accessUserInfo.getAccount(),
					accessUserInfo.getToken(), accessUserInfo.getThirdId());
		}

		finish();
	}

	@Override
	public void onLoginFailed(int code, String message)
	{
		// Clearing autoLogin means a failed automatic login is not retried on the next start; the
		// login screens appear instead.
		SharedPrefUtil.putBoolean(mActivity, "autoLogin", false);
		Toast.makeText(this, RTools.getString(mActivity,"lksea_login_failed"), Toast.LENGTH_SHORT).show();
		if (LKAccount.mAccountListener != null)
		{
			LKAccount.mAccountListener.onLoginFailed(message);
		}
		finish();
	}

	@Override
	public void onReplaceFragment(BaseFragment selectedFragment, boolean isAddStack)
	{
		// A null fragment is ignored and nothing changes.
		if (selectedFragment == null)
		{
			return;
		}

		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// replace removes whatever fragment is in the container. With isAddStack, popBackStack can
		// undo the transaction and restore the previous fragment.
		transaction.replace(RTools.getId(mActivity,"fragment_container"), selectedFragment);

		if (isAddStack)
		{
			transaction.addToBackStack(null);
		}

		// commitAllowingStateLoss lets the swap run even after the activity state is saved, as can
		// happen when a handler message or callback arrives late. The cost is that the change may
		// be lost if the state is restored.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onBackFragment()
	{
		LKLog.d("onBackFragment count="+mFragmentManager.getBackStackEntryCount());
		mFragmentManager.popBackStack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The hardware back key is consumed and does nothing, so screens are left only through
		// their own back controls, such as those calling onBackFragment.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		LKLog.d("LKAccountActivity  onActivityResult requestCode="+requestCode+", resultCode="+resultCode+", data="+data);
		// Every result goes to the Facebook client, then to GoogleGame in either branch of
		// isUseGoogleGame.
		FBClient.getInstance().onActivityResult(requestCode, resultCode, data);
		if(AppEnvironment.getInstance().isUseGoogleGame())
		{
			GoogleGame.getInstance().onActivityResult(requestCode, resultCode, data);
		}
		else
		{
			GoogleGame.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

}
