package com.taldatec.sea.account.presenter;

/**
 * Description:忘记密码回调<br>
 */

public interface IResetPasswordResult {
    /**
     * 忘记密码成功
     */
    void onResetPasswordSuccess();

    /**
     * 忘记密码失败
     * @param code int型的错误码
     * @param errMsg String型的错误信息
     */
    void onResetPasswordFaield(int code, String errMsg);
}
