/*
 * Receives tourist re-login results: passport and token, or code and message.
 */
package com.taldatec.sea.account.view;

public interface ITouristTipView{
    void onLoginSuccess(String passport, String token);
    void onLoginFailed(int code,String msg);
}
