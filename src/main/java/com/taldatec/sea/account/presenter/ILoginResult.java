/*
 * Receives a login outcome: user info, or an error code and message.
 */
package com.taldatec.sea.account.presenter;

import com.taldatec.sea.config.AccessUserInfo;

public interface ILoginResult {
    void onLoginSuccess(AccessUserInfo userInfo);

    void onLoginFailed(int code, String errMsg);
}
