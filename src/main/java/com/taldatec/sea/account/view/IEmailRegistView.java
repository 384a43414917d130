package com.taldatec.sea.account.view;

public interface IEmailRegistView{
    void onRegisitSuccess(String passport, String password);
    void onRegisitError(String res, String passport);
    void onSendCodeSuccess();
    void onSendCodeError(String msg);
    void onErrorMessage(String msg);

    void onRegisitLoginSuccess(String passportName, String data);

    void onRegisitLoginFailed(int i, String s);

    void onRegisitFailed(int i, String s);

    void onSendCodeFailed(int i, String s);
}
