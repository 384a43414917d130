/*
 * Shows the clause page inside the user center and removes itself by popping the back stack, which
 * returns to the fragment that added it.
 */
package com.taldatec.sea.usercenter.view.impl;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;

import com.taldatec.sea.R;
import com.taldatec.sea.base.BaseFragment;

public class UserCenterClauseFragment extends BaseFragment implements View.OnClickListener{
    private ImageButton mExit;

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        // The layout is looked up by name at runtime in the host package; getIdentifier returns 0
        // when no layout of that name exists.
        return mActivity.getResources().getIdentifier("lksea_clause_webview", "layout", mActivity.getPackageName());
    }

    @Override
    protected void initView(View rootView) {
        mExit = (ImageButton)rootView.findViewById(R.id.loginmain_exit);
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
        int id = v.getId();
        if (id == R.id.loginmain_exit) {
            FragmentManager fm = getFragmentManager();
            fm.popBackStack();
        }
    }
}
