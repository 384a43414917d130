/*
 * Resets a password with a verification code, then logs in with the resulting UserInfo.
 */
package com.taldatec.sea.account.presenter;

import android.content.Context;

import com.taldatec.sea.account.db.UserInfo;

public interface IResetPwdPresenter {
    void onResetPwd(Context context, String passportName, String newPassword, String verificationCode);

    void onResetLogin(Context context, UserInfo userInfo);
}
