/*
 * Actions of the account login screen: log in, exit, recall the last account and check a
 * passport's type.
 */
package com.taldatec.sea.account.presenter;

import android.content.Context;

public interface IUserLoginPresenter {
    void lkLogin(Context context, String passportName, String password);

    void showExitDialog(Context context);

    void findLastAccount(Context context);

    void checkedType(Context context, String passport);
}
