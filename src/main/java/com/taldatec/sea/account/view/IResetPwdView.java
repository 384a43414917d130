/*
 * Results of a password reset and of the login after it. A successful reset hands back the
 * UserInfo that onResetLogin takes.
 */
package com.taldatec.sea.account.view;

import com.taldatec.sea.account.db.UserInfo;

public interface IResetPwdView {
    void onNetError(String netErrorMessage);

    void onResetFailed(String errorMsg);

    void onResetSuccess(UserInfo userInfo);

    void onResetError(String errorMsg);

    void onResetLoginSuccess(String passport, String token);

    void onResetLoginFailed(int code, String errorMsg);
}
