package com.taldatec.sea.usercenter.view;

import com.taldatec.sea.account.db.UserInfo;

/**
 * 个人中心邮箱绑定回调
 */
public interface ICenterBindEmailView {
   void onNetError(String msg);
   void sendCodeSuccess(int i,String msg);
   void sendCodeFailed(int i,String msg);
   void bindSuccess(UserInfo user);
   void bindLoginSuccess(String account,String token);
   void bindFailed(int i,String msg);
   void bindLoginFailed(int i,String msg);
}
