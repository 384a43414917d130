/*
 * Hosts the user center screens in a single container, starting with UserCenterMainFragment and
 * swapping fragments when BaseInterface callers ask. mFm is assigned in initData, so
 * onReplaceFragment and onBackFragment depend on initData having run first. The first fragment is
 * placed without a back-stack entry, so onBackFragment can only reverse replacements made with
 * addStack set to true.
 */
package com.taldatec.sea.usercenter.view.impl;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taldatec.sea.R;
import com.taldatec.sea.base.BaseActivity;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.base.BaseInterface;

public class LKUserCenterActivity extends BaseActivity implements BaseInterface {

    private FragmentManager mFm;

    @Override
    protected int getLayoutId() {
        return R.layout.lksea_usercenter_contanier;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

        mFm = getSupportFragmentManager();
        UserCenterMainFragment mainFragment = new UserCenterMainFragment();
        FragmentTransaction fmTransaction = mFm.beginTransaction();
        fmTransaction.replace(R.id.user_container,mainFragment);
        fmTransaction.commit();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onReplaceFragment(BaseFragment fragment, boolean addStack) {

        FragmentTransaction fmTransaction = mFm.beginTransaction();
        fmTransaction.replace(R.id.user_container, fragment);
        if(addStack){
            // Only stacked replacements can be undone by onBackFragment; without an entry the
            // replaced fragment cannot be returned to.
            fmTransaction.addToBackStack(null);
        }
        fmTransaction.commit();
    }

    @Override
    public void onBackFragment() {
        //抛出栈顶fragment元素
        mFm.popBackStack();
    }
}
