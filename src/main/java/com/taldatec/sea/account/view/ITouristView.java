/*
 * Callbacks for the tourist screen: the regular-account step and its login, verification-code
 * sending, error messages and network errors.
 */
package com.taldatec.sea.account.view;

import com.taldatec.sea.account.db.UserInfo;

public interface ITouristView {
    void onRegularSuccess(UserInfo info);

    void onRegularFailed(int code, String message);

    void onRegularLoginSuccess(String passport, String token);

    void onRegularLoginFailed(int code, String message);

    void onSendCodeSuccess();

    void showErrorMessage(String msg);

    void onSendCodeFailed(int code, String message);

    void onNetError(String msg);
}
