/*
 * Callbacks reporting email registration, verification-code sending and the follow-up login, as
 * passport and token or code and message.
 */
package com.taldatec.sea.account.view;

public interface IEmailRegistView{
    void onRegisitSuccess(String passport, String token);
    void onRegisitError(String passport, String password);
    void onSendCodeSuccess();
    void onSendCodeError(String msg);
    void onErrorMessage(String msg);

    void onRegisitLoginSuccess(String passportName, String token);

    void onRegisitLoginFailed(int code, String message);

    void onRegisitFailed(int code, String message);

    void onSendCodeFailed(int code, String message);
}
