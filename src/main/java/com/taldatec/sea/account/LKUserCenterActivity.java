/*
 * Hosts the account screens in one container: initView caches the support fragment manager, which
 * initData needs when it shows UserCenterMainFragment as the first screen with no back-stack
 * entry. Fragments then move between screens through the BaseInterface methods, which swap or pop
 * fragments in that same container.
 */
package com.taldatec.sea.account;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taldatec.sea.base.BaseActivity;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.base.BaseInterface;
import com.taldatec.sea.utils.RTools;

/**
 * 用户中心Activity
 */
public class LKUserCenterActivity extends BaseActivity implements BaseInterface {

    private FragmentManager mFragmentManager;

    @Override
    protected int getLayoutId() {
        return RTools.getLayout(mActivity, "lksea_account_main_activity");
    }

    @Override
    protected void initView() {
        mFragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void initData() {
        onReplaceFragment(new UserCenterMainFragment(),false);
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onReplaceFragment(BaseFragment selectedFragment, boolean isAddStack) {
        if (selectedFragment != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(RTools.getId(mActivity,"fragment_container"), selectedFragment);
            // Only stacked replacements can be undone by onBackFragment, so the first screen stays
            // when the stack is empty.
            if (isAddStack) {
                transaction.addToBackStack(null);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackFragment() {
        mFragmentManager.popBackStack();
    }

}
