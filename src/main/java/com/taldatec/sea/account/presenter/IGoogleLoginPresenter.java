/*
 * Starts a Google login from the given BaseActivity screen.
 */
package com.taldatec.sea.account.presenter;

import com.taldatec.sea.base.BaseActivity;

public interface IGoogleLoginPresenter {
    void googleLogin(BaseActivity activity);
}
