/*
 * Shows the bind-email screen and routes its three buttons through one onClick: back asks the host
 * interface to return, the code button starts a countdown on itself, and the bind button shows a
 * success toast. setListener dereferences the button fields, so initView must have filled them
 * before it runs.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.taldatec.sea.R;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.account.widget.LKToast;
import com.taldatec.sea.account.widget.MyCountDownTimer;

/**
 * 绑定邮箱
 */
public class BindEmailFragment extends BaseFragment implements OnClickListener{
	
	/**
	 * 绑定邮箱Fragment返回键
	 */
	private ImageButton mBackBtn;
	
	/**
	 * 发送邮箱验证码按钮
	 */
	private Button mCodeBtn;
	
	/**
	 * 绑定邮箱按钮
	 */
	private Button mBindBtn;


	@Override
	protected int getLayoutId() {
		return R.layout.lksea_account_bind_email_fragment;
	}


	@Override
	protected void initView(View rootView) {
		mBackBtn = (ImageButton) rootView.findViewById(R.id.bind_email_back);
		mCodeBtn = (Button) rootView.findViewById(R.id.btn_email_vaild);
		mBindBtn = (Button) rootView.findViewById(R.id.btn_bind_email);
	}


	@Override
	protected void initData() {		
	}


	@Override
	protected void setListener(View rootView) {
		mBackBtn.setOnClickListener(this);
		mCodeBtn.setOnClickListener(this);
		mBindBtn.setOnClickListener(this);
	}


	@Override
	protected Dialog showDialog() {
		return null;
	}


	@Override
	public void onClick(View view) {
		int id = view.getId();
		//返回键	
		if (id == R.id.bind_email_back) {
			mInterface.onBackFragment();
		//发送邮箱验证码	
		} else if (id == R.id.btn_email_vaild) {
			String value = mActivity.getString(R.string.lksea_secondverfication);
			// A new timer is built on every tap; 36000 ms at 1000 ms steps gives 36 ticks, and the
			// button plus the localized label are handed to the timer.
			MyCountDownTimer countDownTimer = new MyCountDownTimer(mCodeBtn, 36000, 1000,
					value);
			countDownTimer.start();
		//绑定邮箱	
		} else if (id == R.id.btn_bind_email) {
			LKToast.showText(mActivity, getResources().getString(R.string.lksea_bindsuccess), true);
		}
	}

}
