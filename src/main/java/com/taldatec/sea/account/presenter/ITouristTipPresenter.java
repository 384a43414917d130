/*
 * Declares a single operation, TouristLogin, taking a Context and a UserInfo.
 */
package com.taldatec.sea.account.presenter;

import android.content.Context;

import com.taldatec.sea.account.db.UserInfo;

public interface ITouristTipPresenter {
    void TouristLogin(Context context, UserInfo userInfo);
}
