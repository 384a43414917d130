/*
 * Starts a Facebook login from the given BaseActivity screen.
 */
package com.taldatec.sea.account.presenter;

import com.taldatec.sea.base.BaseActivity;

public interface IFacebookLoginPresenter {
    void facebookLogin(BaseActivity activity);
}
