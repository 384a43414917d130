/*
 * Results the main login screen receives. Login and guest registration each report success with
 * passport and token, or failure with code and message.
 */
package com.taldatec.sea.account.view;

public interface ILoginMainView {
    void onLoginSuccess(String passport, String token);

    void onLoginFailed(int code, String message);

    void onTouristRegistSuccess(String passport, String token);

    void onTouristRegistFailed(int code, String errorMessage);

    void onTouristRegistError(String passport, String password);

    void onNetWorkError(String reason);
}
