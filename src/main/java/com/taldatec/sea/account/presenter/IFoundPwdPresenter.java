/*
 * Password recovery in two steps: send a verification code to the passport, then reset the
 * password with that code.
 */
package com.taldatec.sea.account.presenter;

import android.widget.Button;

public interface IFoundPwdPresenter {
    void onSendVerificationCode(String languageType, String passport, Button button, String content);

    void onResetByVerificationCode(String passportName, String verificationCode);
}
