package com.taldatec.sea.account.view;

import com.taldatec.sea.account.db.UserInfo;

public interface ITouristView {
    void onRegularSuccess(UserInfo info);

    void onRegularFailed(int result, String string);

    void onRegularLoginSuccess(String passport, String data);

    void onRegularLoginFailed(int result, String string);

    void onSendCodeSuccess();

    void showErrorMessage(String msg);

    void onSendCodeFailed(int result, String string);

    void onNetError(String msg);
}
