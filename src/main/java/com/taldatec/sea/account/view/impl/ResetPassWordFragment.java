/*
 * Takes a new password entered twice, checks it locally, and asks ResetPwdPresenter to reset it
 * with the passport name and verification code that arrive in the fragment's arguments. The
 * presenter answers through the IResetPwdView callbacks. A successful reset at once triggers a
 * follow-up login with the returned UserInfo. A successful login sets auto-login, notifies the
 * platform listener and finishes the activity.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.impl.ResetPwdPresenter;
import com.taldatec.sea.account.view.IResetPwdView;
import com.taldatec.sea.widget.ClearEditText;
import com.taldatec.sea.account.widget.CustomDialog;
import com.taldatec.sea.account.widget.LKToast;
import com.taldatec.sea.utils.AppUtil;
import com.taldatec.sea.utils.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

public class ResetPassWordFragment extends BaseFragment implements View.OnClickListener, IResetPwdView {
	private ImageButton mBackBtn;
	private Button mConfirmBtn;
	private ClearEditText mNewPassword;
	private ClearEditText mConfirmPassword;
	/**
	 * Both values are read once from the arguments in initData and passed unchanged to the
	 * presenter along with the new password.
	 */
	private String mVerificationCode;
	private String mPassportName;
	private ResetPwdPresenter mPresenter;
	private RelativeLayout mLoading;

	@Override
	protected int getLayoutId() {
		return R.layout.lksea_account_reset_pwd_fragment;
	}

	@Override
	protected Dialog showDialog() {
		return null;
	}

	@Override
	protected void initView(View rootView) {
		mBackBtn = (ImageButton) rootView.findViewById(R.id.reset_back);
		mConfirmBtn = (Button) rootView.findViewById(R.id.reset_ok);
		mNewPassword = (ClearEditText) rootView.findViewById(R.id.newpwd);
		mConfirmPassword = (ClearEditText) rootView
				.findViewById(R.id.confirm_newpwd);
		mLoading=(RelativeLayout) rootView.findViewById(R.id.rl_loading);
	}

	@Override
	protected void initData() {
		// 接收验证码和passport数据
		Bundle arguments = getArguments();
		// getArguments() returns null when no Bundle was set, so the fragment must be created with
		// arguments; a missing key only leaves the field null.
		mVerificationCode = arguments.getString("verificationCode");
		mPassportName = arguments.getString("passportName");
		// 初始化presenter
		mPresenter = new ResetPwdPresenter(this);
	}

	@Override
	protected void setListener(View rootView) {
		mBackBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.reset_back) {
			showExitDialog();
		} else if (id == R.id.reset_ok) {
			// Trimming means a whitespace-only entry counts as empty, and leading or trailing
			// spaces never become part of the password.
			String newPassword = mNewPassword.getText().toString().trim();
			String confirmPassword = mConfirmPassword.getText().toString()
					.trim();
			// Checks stop at the first failure, each with its own toast and before the overlay is
			// shown: both filled, both accepted by AppUtil.isPwd (a non-null result means
			// rejected), then equal; e.g. " abc123" and "abc123 " trim to the same text and pass
			// the equality check.
			if (TextUtils.isEmpty(newPassword)
					|| TextUtils.isEmpty(confirmPassword)) {
				Toast.makeText(mActivity, R.string.lksea_password_notnull,
						Toast.LENGTH_SHORT).show();
				return;
			} else if (AppUtil.isPwd(mActivity, newPassword) != null
					|| AppUtil.isPwd(mActivity, confirmPassword) != null) {
				Toast.makeText(mActivity, R.string.lksea_format_error,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (newPassword.equals(confirmPassword)) {
					// The overlay is shown only once every check passes, and each view callback
					// below sets it back to GONE.
					mLoading.setVisibility(View.VISIBLE);
					mPresenter.onResetPwd(mActivity, mPassportName,
							newPassword, mVerificationCode);
				} else {
					Toast.makeText(mActivity, R.string.lksea_pwd_notsame,
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}

	}

	/**
	 * 退出修改密码
	 */
	private void showExitDialog() {
		final CustomDialog dialog = new CustomDialog(mActivity,
				R.style.customDialog, R.layout.lksea_cancel_resetpwd);
		dialog.show();
		// Touches outside are ignored, so only its two buttons close the dialog.
		dialog.setCanceledOnTouchOutside(false);

		TextView cancel = (TextView) dialog.findViewById(R.id.cancel_resetpwd);
		TextView ok = (TextView) dialog.findViewById(R.id.ok_resetpwd);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				LKUserLoginFragment loginFragment = new LKUserLoginFragment();

				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				// The transaction calls replace() without addToBackStack, so back from the login
				// screen does not return here.
				transaction.replace(R.id.container, loginFragment);
				transaction.commit();
			}
		});
	}
	@Override
	public void onNetError(String netErrorMessage) {
		mLoading.setVisibility(View.GONE);
		Toast.makeText(mActivity, netErrorMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResetFailed(String errorMsg) {
		Log.i("LKSEA", errorMsg);
		mLoading.setVisibility(View.GONE);
		Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResetSuccess(UserInfo userInfo) {
		Log.i("LKSEA", userInfo.toString());
		// The overlay is hidden before the follow-up login starts, so nothing shows while it runs;
		// its result comes back through onResetLoginSuccess or onResetLoginFailed.
		mLoading.setVisibility(View.GONE);
		//执行重置密码后的登录操作
		mPresenter.onResetLogin(mActivity,userInfo);
	}

	@Override
	public void onResetError(String errorMsg) {
		Log.e("LKSEA", errorMsg);
		mLoading.setVisibility(View.GONE);
		// Unlike onResetFailed, the message passed in is only logged, and the user sees the
		// generic network-error string.
		Toast.makeText(mActivity, getString(R.string.lksea_net_error), Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onResetLoginSuccess(String passport, String token) {
		Log.i("LKSEA", "passport:" + passport);
		mLoading.setVisibility(View.GONE);
		LKListener.LKLoginListener listener = LKPlatForm.getLoginListener();
		// With no listener registered, only the overlay is hidden: no toast, no stored flag, and
		// the activity stays open.
		if (listener != null) {
			LKToast.showText(mActivity, getString(R.string.lksea_modifyok),true);
			SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);  // true:代替要自动登录，false：表示手动登录
			listener.onLoginSuccess(passport, token);
			mActivity.finish();
		}
	}

	@Override
	public void onResetLoginFailed(int code, String errorMsg) {
		Log.e("LKSEA", "code=" + code + " ," + errorMsg);
		mLoading.setVisibility(View.GONE);
		// The code and message go only to the log; the user sees the generic login_error text.
		Toast.makeText(mActivity, R.string.login_error, Toast.LENGTH_SHORT).show();
	}

}
