/*
 * Runs email registration: the user enters an address, requests a code, enters password and code,
 * and submits, with each step checked locally before EmailRegisitPresenter is called. The
 * presenter is created in initData with this fragment as its view, and the IEmailRegistView
 * callbacks at the bottom show toasts and, on success, hand passport and token to the platform
 * login listener and close the activity. Terms agreement lives in SharedPreferences under
 * "regisist_clause" rather than in a field, and the terms link is disabled while a code request is
 * pending.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.account.presenter.impl.EmailRegisitPresenter;
import com.taldatec.sea.account.view.IEmailRegistView;
import com.taldatec.sea.widget.ClearEditText;
import com.taldatec.sea.account.widget.CustomDialog;
import com.taldatec.sea.account.widget.LKToast;
import com.taldatec.sea.account.widget.MyCountDownTimer;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.utils.AppUtil;
import com.taldatec.sea.utils.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

/**
 * 邮箱注册
 */
public class EmailRegistFragment extends BaseFragment implements OnClickListener,IEmailRegistView{
	
	private ImageButton mBackBtn;
	private Button mBtnVaild;
	private TextView mClause;
	private ClearEditText mPassport;
	private ClearEditText mPassword;
	private ImageButton mCheckedButton;
	private ClearEditText mVerificationCode;
	
	/**
	 * 是否同意用户协议
	 */
	private boolean isAgree = true;
	
	private EmailRegisitPresenter mPresenter;
	
	/**
	 * 注册按钮
	 */
	private Button mRegisit;

	@Override
	protected Dialog showDialog() {
		return null;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.lksea_account_email_regist_fragment;
	}

	@Override
	protected void initView(View rootView) {
		mBackBtn = (ImageButton) rootView.findViewById(R.id.regist_main_back);
		mBtnVaild = (Button) rootView.findViewById(R.id.emailregist_getvaild);
		mCheckedButton = (ImageButton) rootView.findViewById(R.id.checked_ib);
		mRegisit = (Button) rootView.findViewById(R.id.regist_confirm);
		mPassport = (ClearEditText) rootView.findViewById(R.id.input_passport);
		mPassword = (ClearEditText) rootView.findViewById(R.id.input_password);
		mVerificationCode = (ClearEditText) rootView.findViewById(R.id.verificationCode);
		mClause = (TextView) rootView.findViewById(R.id.clause);
	}

	@Override
	protected void initData() {
		mPresenter = new EmailRegisitPresenter(this);
	}

	@Override
	protected void setListener(View rootView) {
		mBackBtn.setOnClickListener(this);
		mBtnVaild.setOnClickListener(this);
		mCheckedButton.setOnClickListener(this);
		mRegisit.setOnClickListener(this);
		//协议
		mClause.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.regist_main_back) {
			showConfirmDialog();
		} else if (id == R.id.emailregist_getvaild) { //发送验证码
			// Whitespace is trimmed, and an empty value and a badly formed one get the same
			// lksea_email_error toast.
			String passport = mPassport.getText().toString().trim();
			if(TextUtils.isEmpty(passport)){
				Toast.makeText(mActivity, R.string.lksea_email_error, Toast.LENGTH_SHORT).show();
			}else if(!AppUtil.isEmail(passport)){
				Toast.makeText(mActivity, R.string.lksea_email_error, Toast.LENGTH_SHORT).show();
			}else{
				String value = mActivity.getString(R.string.lksea_secondverfication);
				// The countdown starts before the request is sent; 60000 ms at 1000 ms steps is 60
				// ticks.
				MyCountDownTimer countDownTimer = new MyCountDownTimer(mBtnVaild, 60000, 1000,value);
				countDownTimer.start();
				
				//本地语言转换为服务端语言类型编码，默认英文(3)
				String language = "3";
				// The stored language defaults to "en"; e.g. "th" sends "4", while any code not
				// listed, such as "fr", keeps the default "3".
				String localLanguage = SharedPrefUtil.getString(mActivity, "language", "en");
				if("en".equals(localLanguage)){
					language = "3";
				}else if("th".equals(localLanguage)){
					language = "4";
				}else if("in".equals(localLanguage)){
					language = "6";
				}else if("zh".equals(localLanguage)){
					language = "1";
				}
				
				// Stays disabled until onSendCodeSuccess, onSendCodeFailed or onSendCodeError
				// turns it back on, so the terms screen cannot replace this one mid-request.
				mClause.setEnabled(false);
				mPresenter.sendVerificationCode(language, passport);
			}
		} else if (id == R.id.checked_ib) { //同意条款
			// Flips the stored agreement flag, which defaults to true: true becomes false with
			// drawable level 1, false becomes true with level 0. Being a preference, the choice
			// outlives this fragment.
			boolean isChecked = SharedPrefUtil.getBoolean(mActivity, "regisist_clause", true);
			if(isChecked){
				mCheckedButton.getDrawable().setLevel(1);
				SharedPrefUtil.putBoolean(mActivity, "regisist_clause", false);
			}else{
				mCheckedButton.getDrawable().setLevel(0);
				SharedPrefUtil.putBoolean(mActivity, "regisist_clause", true);
			}
		} else if (id == R.id.clause) { //条款
			Log.i("LKSEA", "open clauseFragment!");
			// A new instance each time; the replace drops this form without a back stack entry,
			// and ClauseFragment's exit builds a new one.
			ClauseFragment clauseFragment = new ClauseFragment();
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(R.id.container, clauseFragment);
			transaction.commit();
		} else if (id == R.id.regist_confirm) { //确定注册
			//同意条款
			boolean checked_clause = SharedPrefUtil.getBoolean(mActivity, "regisist_clause", true);
			Log.i("LKSEA", "是否同意了条款？："+checked_clause);
			if(!checked_clause){
				Toast.makeText(mActivity, R.string.lksea_agreeclause, Toast.LENGTH_SHORT).show();
			}else{
				String loginName = mPassport.getText().toString().trim();
				String password = mPassword.getText().toString().trim();
				String verificationCode = mVerificationCode.getText().toString().trim();
				
				// Checks run in order and only the first failure is shown; e.g. a valid address
				// with both code and password empty reports vaild_failed.
				if(TextUtils.isEmpty(loginName)){
					Toast.makeText(mActivity, R.string.lksea_email_error, Toast.LENGTH_SHORT).show();
				}else if(!AppUtil.isEmail(loginName)){
					Toast.makeText(mActivity, R.string.lksea_email_error, Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(verificationCode)){
					Toast.makeText(mActivity, R.string.vaild_failed, Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(password)){
					Toast.makeText(mActivity, R.string.lksea_quickregitst_text, Toast.LENGTH_SHORT).show();
				}else if(AppUtil.isPwd(mActivity,password) != null){
					Toast.makeText(mActivity, R.string.lksea_format_error, Toast.LENGTH_SHORT).show();
				}else{
					String deviceId = AppEnviroment.getInstance().getIMEI(mActivity);
					// Passport, code and password are sent trimmed, together with the identifier
					// AppEnviroment.getIMEI returns.
					mPresenter.regisistInfo(mActivity,loginName, verificationCode, password, deviceId);
				}
			}
		}	
	}
	
	/**
	 * Back asks for confirmation instead of leaving at once; touching outside the dialog does not
	 * close it, and OK replaces this screen with a new LKUserLoginFragment.
	 */
	private void showConfirmDialog(){
		final CustomDialog dialog = new CustomDialog(mActivity, R.style.customDialog, R.layout.lksea_regisit_dialog);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		TextView cancel = (TextView) dialog.findViewById(R.id.regisit_cancel);
		TextView ok = (TextView) dialog.findViewById(R.id.regisit_ok);
		
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				LKUserLoginFragment lkUserLoginFragment = new LKUserLoginFragment();
				FragmentManager fm = getFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.replace(R.id.container, lkUserLoginFragment);//替换布局
				transaction.commit();			
			}
		});
	}

	@Override
	public void onErrorMessage(String errorMessage) {
		Log.e("LKSEA", errorMessage);
		Toast.makeText(mActivity, getString(R.string.lksea_net_error), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRegisitSuccess(String pasport, String token) {
		LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
		if (loginListener!=null) {
			LKToast.showText(mActivity, getString(R.string.regisit_success),
					true);
			SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);
			loginListener.onLoginSuccess(pasport, token);
			mActivity.finish();
		}
	}

	@Override
	public void onRegisitError(String passport,String password) {
	    mPresenter.regisitLogin(mActivity,passport, password);
	}

	@Override
	public void onRegisitFailed(int code, String errorMessage) {
		// Each listed code selects its own message string; any other code gets regisit_error.
		Log.e("LKSEA","code="+code+","+ errorMessage);
		if(code == -109){
			Toast.makeText(mActivity, R.string.vaild_failed, Toast.LENGTH_SHORT).show();
		}else if(code == -108){
			Toast.makeText(mActivity, R.string.vaild_lose, Toast.LENGTH_SHORT).show();
		}else if(code == -1407){
			Toast.makeText(mActivity, R.string.lksea_user_registed, Toast.LENGTH_SHORT).show();
		}else if(code == -1100){
			Toast.makeText(mActivity, R.string.lksea_user_off, Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(mActivity, R.string.regisit_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSendCodeSuccess() {
		LKToast.showText(mActivity, getString(R.string.send_success), true);
		mClause.setEnabled(true);
	}

	@Override
	public void onSendCodeFailed(int code, String errorMessage) {
		Log.e("LKSEA","code ="+code+", "+errorMessage);
		LKToast.showText(mActivity, getString(R.string.send_code_fail), false);
		mClause.setEnabled(true);
	}

	@Override
	public void onSendCodeError(String message) {
		Log.e("LKSEA",message);
		LKToast.showText(mActivity, getString(R.string.lksea_net_error), false);
		mClause.setEnabled(true);
	}

	@Override
	public void onRegisitLoginSuccess(String passport, String token) {
		Toast.makeText(mActivity, R.string.lksea_loginsuccess, Toast.LENGTH_SHORT).show();
		LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
		if(loginListener != null){
			SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);
			loginListener.onLoginSuccess(passport, token);
			mActivity.finish();
		}
	}

	@Override
	public void onRegisitLoginFailed(int code,String errorMesssage) {
		// Failure detail is logged; the user gets only the generic login_error toast.
		Log.i("LKSEA", errorMesssage);
		Toast.makeText(mActivity, R.string.login_error, Toast.LENGTH_SHORT).show();
	}
}
