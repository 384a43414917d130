package com.taldatec.sea.usercenter.presenter;

import android.content.Context;

import com.taldatec.sea.account.db.UserInfo;

/**
 * 游客账号绑定邮箱
 */
public interface ICenterBindEmailPresenter {

    /**
     * 为当前游客账号绑定邮箱
     * @param context
     * @param touristLoginName 游客的登录名称
     * @param passport 邮箱账号
     * @param password 密码
     * @param verificationCode 验证码
     */
    void onBindEmail(Context context, String touristLoginName, String passport, String password, String verificationCode);

    /**
     * 绑定邮箱成功后，登录此账号
     * @param context
     * @param userInfo 新账号信息
     */
    void onBindLogin(Context context, UserInfo userInfo);

    void sendVerificationCode(String languageType, String passport);
}
