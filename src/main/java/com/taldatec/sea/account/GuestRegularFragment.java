/*
 * Converts the current guest into an email-and-password account. The user fills both fields, keeps
 * the terms box ticked and confirms; convert then sends the request through GuestRegularPresenter
 * along with the device id. The presenter reports back through onLoginSuccess or onLoginFailed.
 * These update login state, tell LKAccount.mAccountListener when it is set, and either close the
 * activity or show an error. Pressing back asks for confirmation in a LeaveDialog before leaving.
 */
package com.taldatec.sea.account;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.LKAccount;
import com.taldatec.sea.account.presenter.GuestRegularPresenter;
import com.taldatec.sea.account.presenter.ILoginResult;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.config.AccessUserInfo;
import com.taldatec.sea.config.AppEnvironment;
import com.taldatec.sea.utils.AppUtil;
import com.taldatec.sea.utils.DeviceUtils;
import com.taldatec.sea.utils.RTools;
import com.taldatec.sea.utils.SharedPrefUtil;
import com.taldatec.sea.widget.ClearEditText;
import com.taldatec.sea.widget.LKToast;
import com.taldatec.sea.widget.LeaveDialog;

public class GuestRegularFragment extends BaseFragment implements View.OnClickListener
      , ILoginResult
{
	private ImageButton mBack;// 后退
	private ClearEditText mAccount;// 邮箱
	private ClearEditText mPassword;// 密码
	private ImageButton mCheckClause;// 同意协议
	private TextView mClause;
	private Button mConfirm;

	/**
	 * Terms start accepted. Each click on the check image flips this flag together with the
	 * drawable level, where 0 means accepted and 1 means not accepted.
	 */
	private boolean isAgreeClause = true;
	/**
	 * Kept in a field so the listener callbacks, which are built before the assignment completes,
	 * can dismiss the same dialog instance.
	 */
	LeaveDialog dialog = null;
	@Override
	protected int getLayoutId() {
		return RTools.getLayout(mContext,"lksea_account_guest_regular_fragment");
	}

	@Override
	protected void initView(View rootView) {
		mBack = (ImageButton)rootView.findViewWithTag("lksea_back");
		mAccount = (ClearEditText)rootView.findViewWithTag("lksea_account");
		mPassword = (ClearEditText)rootView.findViewWithTag("lksea_password");
		mCheckClause = (ImageButton)rootView.findViewWithTag("lksea_checked");
		mClause = (TextView)rootView.findViewWithTag("lksea_clause");
		mConfirm = (Button)rootView.findViewWithTag("lksea_confirm");
	}

	@Override
	protected void initData() {

	}


	@Override
	protected void setListener(View rootView) {
		mBack.setOnClickListener(this);
		mCheckClause.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mClause.setOnClickListener(this);
	}

	@Override
	protected Dialog showDialog() {
		return null;
	}

	@Override
	public void onClick(View view)
	{
		String tag = (String)view.getTag();
		if (tag.equals("lksea_back"))
		{
			showLeaveDialog();
		}
		else if (tag.equals("lksea_checked"))
		{
			if (isAgreeClause)
			{
				mCheckClause.getDrawable().setLevel(1);
				isAgreeClause = false;
			}
			else
			{
				mCheckClause.getDrawable().setLevel(0);
				isAgreeClause = true;
			}
		}
		else if (tag.equals("lksea_clause"))
		{
			showClause();
		}
		else if (tag.equals("lksea_confirm"))
		{
			convert();
		}
	}

	private void showLeaveDialog()
	{
		dialog = new LeaveDialog(mContext, new LeaveDialog.OnLeaveListener() {
			
			@Override
			public void onConfirm() {
				// Pops the fragment back stack first, then dismisses the dialog.
				mInterface.onBackFragment();
				dialog.dismiss();
			}
			
			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.setTips(getResources().getString(RTools.getString(mContext,"lksea_confirm_cancel_convert")));
		dialog.show();
	}
	
	private void showClause()
	{
		mInterface.onReplaceFragment(new ClauseFragment(), false);
	}
	
	private void convert()
	{
		// Neither value is trimmed, so surrounding spaces count toward the email and password
		// checks.
		String passportName = mAccount.getText().toString();
		String password = mPassword.getText().toString();

		// Checks run in order: terms, then empty fields, then email format, then password rules.
		// Only the first failure is reported.
		if (!isAgreeClause)
		{
			Toast.makeText(mContext, RTools.getString(mContext,"lksea_agree_clause"), Toast.LENGTH_SHORT).show();
		}
		else if (TextUtils.isEmpty(passportName) || TextUtils.isEmpty(password))
		{
			Toast.makeText(mContext, RTools.getString(mContext,"lksea_info_not_null"), Toast.LENGTH_SHORT).show();
		}
		else
		{
			if (!AppUtil.isEmail(passportName))
			{
				Toast.makeText(mContext, RTools.getString(mContext,"lksea_email_incorrect"), Toast.LENGTH_SHORT).show();
			}
			else if (AppUtil.isPwd(mContext, password) != null)
			{
				Toast.makeText(mContext, RTools.getString(mContext,"lksea_pwd_incorrect"), Toast.LENGTH_SHORT).show();
			}
			else
			{
				GuestRegularPresenter presenter = new GuestRegularPresenter();
				// DeviceUtils.id identifies the guest device whose account is converted.
				presenter.doGuestConvertToLK(passportName, password, DeviceUtils.id(mContext), this);
			}
		}
	}

	@Override
	public void onLoginSuccess(AccessUserInfo accessUserInfo)
	{
		// Marks the session logged in and turns autoLogin on, so the next start of
		// LKAccountActivity logs in from the last saved user.
		AppEnvironment.getInstance().setLogin(true);
		SharedPrefUtil.putBoolean(mContext, "autoLogin", true);
		Toast.makeText(mContext, RTools.getString(mContext,"lksea_login_success"), Toast.LENGTH_SHORT).show();
		
		if (LKAccount.mAccountListener != null)
		{
			LKAccount.mAccountListener.onLoginSuccess(accessUserInfo.getAccount(),
					accessUserInfo.getToken(), accessUserInfo.getThirdId());
		}
		// Finishing the host activity ends the whole account flow once the listener has been told.
		getActivity().finish();
	}

	@Override
	public void onLoginFailed(int code, String message)
	{
		// Code -1407 shows the already-registered text and -1 the bind-failure text; all other
		// codes show the generic login failure. The listener is notified in every case.
		switch (code)
		{
		case -1407:
			LKToast.showText(mContext,getString(RTools.getString(mContext,"lksea_account_registered")),false);
			break;
		case -1:
			LKToast.showText(mContext,getString(RTools.getString(mContext,"lksea_bind_fail")),false);
			break;
		default:
			LKToast.showText(mContext,getString(RTools.getString(mContext,"lksea_login_failed")),false);
			break;
		}
		
		if (LKAccount.mAccountListener != null)
		{
			LKAccount.mAccountListener.onLoginFailed(message);
		}
	}


}
