package com.taldatec.sea.account.presenter;

/**
 * Description:发送验证码工具<br>
 */

public interface ISendAuthCodeResult {
    /**
     * 发送验证码成功
     * @param verifyKey
     */
    void onSendAuthCodeSuccess(String verifyKey);

    /**
     * 发送验证码失败
     * @param code 错误码
     * @param errMsg 错误信息
     */
    void onSendAuthCodeFailed(int code, String errMsg);
}
