/*
 * Displays the terms layout with a single exit button; pressing it replaces whatever is in
 * R.id.container with a new EmailRegistFragment.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.taldatec.sea.R;
import com.taldatec.sea.base.BaseFragment;

public class ClauseFragment extends BaseFragment implements OnClickListener{

	/**
	 * 返回按钮
	 */
	private ImageButton mExit;

	@Override
	protected Dialog showDialog() {
		return null;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.lksea_clause_webview;
	}

	@Override
	protected void initView(View rootView) {
		mExit = (ImageButton) rootView.findViewById(R.id.loginmain_exit);
		
	}

	@Override
	protected void initData() {
		
		
	}

	@Override
	protected void setListener(View rootView) {
		mExit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.loginmain_exit){
			EmailRegistFragment emailRegistFragment = new EmailRegistFragment();
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			// The replace is not added to the back stack and the new registration fragment gets no
			// arguments, so anything typed before opening the terms is not carried back.
			transaction.replace(R.id.container, emailRegistFragment);
			transaction.commit();
		}
	}
	
	
}
