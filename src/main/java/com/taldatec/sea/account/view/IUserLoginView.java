/*
 * What the account login screen is told: login outcomes, input format errors, exit, the last
 * account to show, toasts and the result of a type check.
 */
package com.taldatec.sea.account.view;

import com.taldatec.sea.account.db.UserInfo;

public interface IUserLoginView {
    void onLoginSuccess(String passport, String token);

    void onLoginFailed(int code, String message);

    void onLoginError(String message);

    void onFormatError(String errorMsg);

    void onExitLogin();

    void onShowAccount(UserInfo accountInfo);

    void onShowToast(String message);

    void onCheckInfo(int type);
}
