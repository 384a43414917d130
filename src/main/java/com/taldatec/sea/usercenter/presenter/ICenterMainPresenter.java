/*
 * Loads the user currently signed in for the user center.
 */
package com.taldatec.sea.usercenter.presenter;

import android.content.Context;

public interface ICenterMainPresenter {
    void queryCurrentUser(Context context);
}
