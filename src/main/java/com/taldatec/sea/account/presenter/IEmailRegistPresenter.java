/*
 * Declares the email registration steps a presenter offers: checking input locally, requesting a
 * verification code, registering, and logging in afterwards.
 */
package com.taldatec.sea.account.presenter;

import android.content.Context;

public interface IEmailRegistPresenter {
    boolean checkRegisitInfo(Context context, String loginName, String password);

    void sendVerificationCode(String languageType, String passport);

    void regisistInfo(Context context, String passport, String verificationCode, String pasword, String deviceId);

    void regisitLogin(Context context, String passport, String password);
}
