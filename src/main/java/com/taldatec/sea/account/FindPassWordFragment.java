/*
 * Runs the first step of password recovery. The user enters an email account, requests a
 * verification code, and types it in; once the server accepts the code, the flow moves to
 * ResetPassWordFragment with the code and account as its arguments. Clicks are routed by view tag
 * to obtainAuthCode and verifyAuthCode. Each of these validates input locally before a presenter
 * sends the request, and the presenter calls back into this fragment. The account field is shared
 * state: obtainAuthCode sets it, and verifyAuthCode and onVerifyAuthCodeSuccess both read it, so a
 * code must be requested before Next can pass.
 */
package com.taldatec.sea.account;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.taldatec.sea.account.presenter.ISendAuthCodeResult;
import com.taldatec.sea.account.presenter.IVerifyAuthCodeResult;
import com.taldatec.sea.account.presenter.SendAuthCodePresenter;
import com.taldatec.sea.account.presenter.VerifyAuthCodePresenter;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.utils.AppUtil;
import com.taldatec.sea.utils.RTools;
import com.taldatec.sea.utils.SharedPrefUtil;
import com.taldatec.sea.widget.ClearEditText;
import com.taldatec.sea.widget.CounterDownButton;
import com.taldatec.sea.widget.LKToast;

public class FindPassWordFragment extends BaseFragment implements View.OnClickListener, ISendAuthCodeResult, IVerifyAuthCodeResult
{

    /**
     * Holds the last code read by verifyAuthCode; onVerifyAuthCodeSuccess forwards it to the reset
     * screen.
     */
    private String authCode;
	private FragmentManager mFragmentManager;
	private ImageButton mBack;
	private EditText mAccount;
	private ClearEditText mAuthCode;
	private CounterDownButton mGetAuthCode;
	private Button mNext;
	/**
	 * Holds the trimmed account captured when a code is requested, not when Next is pressed. It
	 * stays null until obtainAuthCode runs, and edits made to the field after sending are not seen
	 * by verification.
	 */
	private String account;

	@Override
	protected int getLayoutId() {
		return RTools.getLayout(mContext,"lksea_account_found_pwd_fragment");
	}

	@Override
	protected void initView(View rootView) {
		mBack = (ImageButton)rootView.findViewWithTag("lksea_back");
		mAccount = (EditText)rootView.findViewWithTag("lksea_account");
		mAuthCode = (ClearEditText)rootView.findViewWithTag("lksea_captcha");
		mGetAuthCode = (CounterDownButton)rootView.findViewWithTag("lksea_get_auth_code");
		mNext = (Button)rootView.findViewWithTag("lksea_next_step");
		mFragmentManager = getActivity().getSupportFragmentManager();
	}

	@Override
	protected void setListener(View rootView) {
		mBack.setOnClickListener(this);
		mGetAuthCode.setOnClickListener(this);
		mNext.setOnClickListener(this);
	}

    @Override
	public void onClick(View view)
	{
		// Dispatch uses the same tag strings that initView used to look the views up.
		String tag = (String)view.getTag();

		if (tag.equals("lksea_back"))
		{
			onBack();
		}
		else if (tag.equals("lksea_get_auth_code"))
		{
			obtainAuthCode();
		}
		else if (tag.equals("lksea_next_step"))
		{
			verifyAuthCode();
		}
	}

	@Override
	protected Dialog showDialog() {
		return null;
	}

	@Override
	protected void initData() {
		// The passportName argument prefills the account field; getArguments must be non-null
		// here, so callers have to set a bundle.
		String passportName = getArguments().getString("passportName");
		mAccount.setFocusable(true); 
		mAccount.setFocusableInTouchMode(true); 
		mAccount.requestFocus(View.FOCUS_RIGHT); 
		mAccount.setText(passportName);
	} 

	private void onBack()
	{
		// With more than one entry, popping returns to the previous screen. Otherwise the login
		// fragment is shown in this screen's place and pushed onto the back stack.
		if(mFragmentManager.getBackStackEntryCount() > 1)
	    {
	    	mFragmentManager.popBackStack();
	    }
		else
		{
			LKUserLoginFragment userLoginFragment = new LKUserLoginFragment();
			mFragmentManager.popBackStack();
			mInterface.onReplaceFragment(userLoginFragment, true);
		}
	}

	private void obtainAuthCode()
	{
		account = mAccount.getText().toString().trim();

		// obtainAuthCode assigns the account field before this check, so even an empty or rejected
		// entry replaces the previously stored account.
		if (TextUtils.isEmpty(account))
		{
			Toast.makeText(mContext, RTools.getString(mContext,"lksea_input_account"), Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Only email accounts can request a code; this check runs after the empty check so
			// each case gets its own toast.
			if (!AppUtil.isEmail(account))
			{
				Toast.makeText(mContext, RTools.getString(mContext,"lksea_email_error"), Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Map the stored UI language to the server's language type id
				String languageType = "";
				// The language falls back to "th" when none is stored, which gives type "4". A
				// stored value outside the five handled cases leaves languageType at its initial
				// value.
				String language = SharedPrefUtil.getString(mContext, "language","th");
				if ("en".equals(language))
				{
					languageType = "3";
				}
				else if ("th".equals(language))
				{
					languageType = "4";
				}
				else if ("in".equals(language))
				{
					languageType = "6";
				}
				else if ("zh".equals(language))
				{
					languageType = "1";
				}
				else if ("zh_TW".equals(language))
				{
					languageType = "2";
				}
				SendAuthCodePresenter presenter = new SendAuthCodePresenter();
				// The countdown starts before the request is sent, so it runs whether the send
				// later succeeds or fails; neither send callback here stops it.
				mGetAuthCode.start();
				presenter.sendAuthCode(languageType, account, this);
			}
		}
	}

	@Override
	public void onSendAuthCodeSuccess(String message)
	{
		LKToast.showText(mContext,getString(RTools.getString(mContext,"lksea_send_success")),true);
	}

	@Override
	public void onSendAuthCodeFailed(int code, String message)
	{
		// Code -1201 maps to the user-not-exist text and -1 to the network-error text; every other
		// code shows the generic send failure.
		switch (code)
		{
		case -1201:
			Toast.makeText(mContext, RTools.getString(mContext,"lksea_user_not_exist"), Toast.LENGTH_SHORT).show();
			break;
		case -1:
			LKToast.makeText(mContext, RTools.getString(mContext,"lksea_network_error"), Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(mContext, RTools.getString(mContext,"lksea_send_auth_code_fail"), Toast.LENGTH_SHORT).show();
			break;
		}		
	}

	private void verifyAuthCode()
	{
		authCode = mAuthCode.getText().toString().trim();

		// account comes from the last code request, so pressing Next before ever requesting a code
		// lands here.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(authCode))
		{
			Toast.makeText(mContext, RTools.getString(mContext,"lksea_account_auth_code_not_null"), Toast.LENGTH_SHORT).show();
		}
		else
		{
			// obtainAuthCode stores account before its own email check, so an address it rejected
			// can still reach this point.
			if (!AppUtil.isEmail(account))
			{
				String message = getString(RTools.getString(mContext,"lksea_email_error"));
				LKToast.showText(mContext,message,false);
			}
			else
			{
				// AppUtil.isVerification decides the accepted code format before any network call
				// is made.
				if (!AppUtil.isVerification(authCode))
				{
					String errorMsg = getString(RTools.getString(mContext,"lksea_invalid_auth_code"));
					LKToast.showText(mContext,errorMsg,false);
				}
				else
				{
					VerifyAuthCodePresenter presenter = new VerifyAuthCodePresenter();
					presenter.verifyAuthCode(account, authCode, this);
				}
			}
		}
	}

	@Override
	public void onVerifyAuthCodeSuccess()
	{
        // The reset screen receives the verified code and account under these keys; it is shown
        // without adding an entry to the back stack.
        ResetPassWordFragment resetPassWordFragment = new ResetPassWordFragment();
		Bundle bundle = new Bundle();
		bundle.putString("verificationCode", authCode);
		bundle.putString("passportName", account);
		resetPassWordFragment.setArguments(bundle);
		mInterface.onReplaceFragment(resetPassWordFragment, false);
	}

	@Override
	public void onVerifyAuthCodeFailed(int code, String message)
	{
		// Code -108 shows the expired message; -109 and every other code show the invalid-code
		// message.
		switch (code)
		{
		case -109:
			LKToast.showText(mContext,getString(RTools.getString(mContext,"lksea_auth_code_invalid")),false);
			break;
		case -108:
			LKToast.showText(mContext,getString(RTools.getString(mContext,"lksea_auth_code_expired")),false);
			break;
		default:
			LKToast.showText(mContext,getString(RTools.getString(mContext,"lksea_auth_code_invalid")),false);
			break;
		}	
	}	

}
