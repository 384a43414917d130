/*
 * Callbacks for the user center email binding flow: sending a code, binding and the follow-up
 * login each report either success, or failure with a code and message.
 */
package com.taldatec.sea.usercenter.view;

import com.taldatec.sea.account.db.UserInfo;

/**
 * 个人中心邮箱绑定回调
 */
public interface ICenterBindEmailView {
   void onNetError(String msg);
   void sendCodeSuccess(int code,String msg);
   void sendCodeFailed(int code,String msg);
   void bindSuccess(UserInfo user);
   void bindLoginSuccess(String account,String token);
   void bindFailed(int code,String msg);
   void bindLoginFailed(int code,String msg);
}
