/*
 * Actions of the main login screen: guest login or registration, and Facebook or Google login
 * through the given activity.
 */
package com.taldatec.sea.account.presenter;

import android.content.Context;

import com.taldatec.sea.base.BaseActivity;

public interface ILoginMainPresenter {
    void touristLogin(Context context, String passport, String password);

    void touristRegisit(Context context);

    void facebookLogin(BaseActivity activity);

    void googleLogin(BaseActivity activity);
}
