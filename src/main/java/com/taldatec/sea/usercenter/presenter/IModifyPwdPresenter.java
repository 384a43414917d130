/*
 * Changes the current user's password from the old one to the new one, then logs that user in
 * again.
 */
package com.taldatec.sea.usercenter.presenter;

import android.content.Context;

import com.taldatec.sea.account.db.UserInfo;

public interface IModifyPwdPresenter {
    void modifyPassWord(Context context, UserInfo currentUser, String pwdOld, String pwdNew);

    void modifyLogin(UserInfo currentUser);
}
