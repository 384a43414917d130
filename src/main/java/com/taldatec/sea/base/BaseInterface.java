package com.taldatec.sea.base;

/**
 * Lets fragments ask their host to swap fragments or go back.
 */
public interface BaseInterface {

    /**
     * 显示fragment
     * @param fragment 需要显示的fragment
     * @param isInBackStack 是否加入栈
     */
    void onReplaceFragment(BaseFragment fragment, boolean isInBackStack);

    /**
     * 退出当前fragment
     */
    void onBackFragment();
}
