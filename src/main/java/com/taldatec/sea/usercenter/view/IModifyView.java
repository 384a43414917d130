/*
 * Outcomes of changing a password and of the login that follows: success, failure with a code, or
 * an error.
 */
package com.taldatec.sea.usercenter.view;

import com.taldatec.sea.account.db.UserInfo;

public interface IModifyView {
    void onNetError(String msg);

    void onModifyFailed(int code, String msg);

    void onModifySuccess(UserInfo user);

    void onModifyError(String msg);

    void onMdifyLoginSuccess(String account, String token);

    void onModifyLoginFailed(int code, String msg);
}
