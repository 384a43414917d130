/*
 * Runs the first step of password recovery: the account address arrives in the "passportName"
 * argument, the user asks FoundPwdPresenter for an emailed code, then submits address and code for
 * checking. The presenter is built in initData with this fragment as its view and reports back
 * through the IFoundPwdView callbacks. Only onCheckCodeSuccess moves on, through invokeFragment,
 * to ResetPassWordFragment with address and code as arguments; the back button instead replaces
 * the screen with a new LKUserLoginFragment.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.account.presenter.impl.FoundPwdPresenter;
import com.taldatec.sea.account.view.IFoundPwdView;
import com.taldatec.sea.widget.ClearEditText;
import com.taldatec.sea.account.widget.CustomDialog;
import com.taldatec.sea.account.widget.LKToast;
import com.taldatec.sea.account.widget.MyCountDownTimer;
import com.taldatec.sea.utils.AppUtil;
import com.taldatec.sea.utils.SharedPrefUtil;

public class FoundPassWordFragment extends BaseFragment implements OnClickListener,IFoundPwdView{

    /**
     * 返回键
     */
    private ImageButton mBackBtn;
    
    /**
     * 验证码
     */
    private ClearEditText mVerificationCode;
    
    /**
     * 获取验证码按钮
     */
    private Button mGetVaild;
    
    /**
     * 下一步按钮
     */
    private Button mNextBtn;
    
    /**
     * passport name
     */
    private EditText mPassportName;
    
    /**
     * The click paths dereference it, so they depend on initData having run first.
     */
    private FoundPwdPresenter mPresenter;

	@Override
	protected int getLayoutId() {
		return R.layout.lksea_account_found_pwd_fragment;
	}

	@Override
	protected void initView(View rootView) {
		mBackBtn = (ImageButton) rootView.findViewById(R.id.ib_found_pwd_back);
		mGetVaild = (Button) rootView.findViewById(R.id.lksea_getvaild);
		mNextBtn = (Button) rootView.findViewById(R.id.found_pwd_next);
		mPassportName = (EditText) rootView.findViewById(R.id.passport);
		mVerificationCode = (ClearEditText) rootView.findViewById(R.id.input_code);
	}

	@Override
	protected void setListener(View rootView) {
		mBackBtn.setOnClickListener(this);
		mGetVaild.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ib_found_pwd_back) { //返回键
			//返回到登录界面
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(R.id.container, new LKUserLoginFragment());
			transaction.commit();
		} else if (id == R.id.lksea_getvaild) { //获取验证码
			String passport = mPassportName.getText().toString();
			// An empty address and a malformed one get different messages here: input_passport
			// versus lksea_email_error.
			if(TextUtils.isEmpty(passport)){
				Toast.makeText(mActivity, R.string.input_passport, Toast.LENGTH_SHORT).show();
			}else if(!AppUtil.isEmail(passport)){
				Toast.makeText(mActivity, R.string.lksea_email_error, Toast.LENGTH_SHORT).show();
			}else{
				//没有邮箱格式验证不发送
				String value = mActivity.getString(R.string.lksea_secondverfication);
				// Same countdown as registration, 60000 ms in 1000 ms steps, started before the
				// request goes out.
				MyCountDownTimer countDownTimer = new MyCountDownTimer(mGetVaild, 60000, 1000,value);
				countDownTimer.start();

				//本地语言转换为服务端语言类型编码，默认英文(3)
				String language = "3";
				// Same mapping as registration: stored "in" becomes "6", "zh" becomes "1", and
				// anything unlisted stays "3".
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

				// Unlike registration, the presenter also receives the code button and its
				// countdown label.
				mPresenter.onSendVerificationCode(language, passport,mGetVaild,value);
			}
		} else if (id == R.id.found_pwd_next) { //下一步
			//校验验证码
            String passportName = mPassportName.getText().toString().trim();
			String verificationCode = mVerificationCode.getText().toString().trim();
			// Both values are trimmed; one combined message covers either field being empty, and
			// only after that are address and code formats checked, each with its own toast.
			if(TextUtils.isEmpty(passportName) || TextUtils.isEmpty(verificationCode)){
				//账号和验证码不能为空
				Toast.makeText(mActivity, R.string.lksea_portorcode_notnull, Toast.LENGTH_SHORT).show();
			}else{
				//邮箱验证
				boolean isEmail = AppUtil.isEmail(passportName);
				if(!isEmail){
					String message = getString(R.string.lksea_email_error);
					LKToast.showText(mActivity, message, false);
				}else{
					//验证码验证
					boolean isVerCode = AppUtil.isVerification(verificationCode);
					if(!isVerCode){
						String errorMsg = getString(R.string.validerror);
						LKToast.showText(mActivity, errorMsg, false);
					}else{
						// Only values that pass both local checks reach the presenter.
						mPresenter.onResetByVerificationCode(passportName, verificationCode);
					}
				}
			}
		}
	}

	@Override
	protected Dialog showDialog() {
		return null;
	}

	@Override
	protected void initData() {
		mPresenter = new FoundPwdPresenter(this);
		//传入的账号
		String passportName = getArguments().getString("passportName");
		mPassportName.setFocusable(true);
        mPassportName.setFocusableInTouchMode(true);
        mPassportName.requestFocus(KeyEvent.KEYCODE_ENTER);
		mPassportName.setText(passportName);
	}
	
	private void showExitDialog(){
		// Confirmation dialog: cancel only dismisses it, OK dismisses it and asks the host
		// interface to go back.
		final CustomDialog dialog = new CustomDialog(mActivity, R.style.customDialog, R.layout.lksea_cancel_foundpwd_dialog);
		dialog.show();
		TextView cancel = (TextView) dialog.findViewById(R.id.cancelpwd_cancel);
		TextView ok = (TextView) dialog.findViewById(R.id.cancelpwd_confirm);
		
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
				mInterface.onBackFragment();
			}
		});
	}

	@Override
	public void onNetError(String message) {
		// The presenter's message is shown unchanged.
		Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showSuccessDialog() {
		// Shows a send_success toast rather than a dialog.
		LKToast.showText(mActivity, getString(R.string.send_success), true);
	}

	@Override
	public void onSendVerificationSuccess(int code,String message) {
       Log.i("LKSEA", "code ="+code+","+message);
	}

	@Override
	public void onSendVerificationFailed(int code,String errorMessage) {
		Log.i("LKSEA", "code ="+code+","+ errorMessage);
		if(code == -1201){
			Toast.makeText(mActivity, "用户不存在,请先注册", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSendVerificationError(String reason) {
		Toast.makeText(mActivity, getString(R.string.lksea_net_error), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCheckCodeSuccess(int code,String message) {
		Log.i("LKSEA", "code ="+code+","+message);
		invokeFragment();
	}

	@Override
	public void onCheckCodeFailed(int code,String errorMessage) {
		Log.i("LKSEA", "code ="+code+","+ errorMessage);
	}
	
	/**
	 * 跳转到重置密码界面
	 */
	public void invokeFragment() {
		ResetPassWordFragment resetPassWordFragment = new ResetPassWordFragment();
		String passportName = mPassportName.getText().toString().trim();
		String verificationCode = mVerificationCode.getText().toString().trim();
		Bundle bundle = new Bundle();
		bundle.putString("verificationCode", verificationCode);
		bundle.putString("passportName", passportName);
		resetPassWordFragment.setArguments(bundle);

		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.container, resetPassWordFragment);// 替换布局
		// The reset screen replaces this one without a back stack entry.
		transaction.commit();
	}

}
