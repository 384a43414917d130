package com.taldatec.sea.account.presenter;

/**
 * Description:验证验证码工具<br>
 */

public interface IVerifyAuthCodeResult {

    /**
     * 验证验证码成功
     */
    void onVerifyAuthCodeSuccess();

    /**
     * 验证验证码失败
     * @param code 错误码
     * @param errMsg 错误信息
     */
    void onVerifyAuthCodeFailed(int code, String errMsg);
}
