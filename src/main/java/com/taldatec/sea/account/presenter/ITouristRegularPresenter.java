/*
 * Declares three operations: sending a verification code for a passport, submitting passport,
 * password and code, and logging in with a UserInfo.
 */
package com.taldatec.sea.account.presenter;

import android.content.Context;

import com.taldatec.sea.account.db.UserInfo;

public interface ITouristRegularPresenter {
    void onSendVerificationCode(String passport);

    void onTouristRegular(Context context, String passport, String password, String verificationCode);

    void onTouristRegularLogin(Context context, UserInfo userInfo);
}
