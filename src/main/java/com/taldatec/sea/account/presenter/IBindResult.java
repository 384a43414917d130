/*
 * Reports guest-to-third-party bind outcomes, adding bind success and failure to the login
 * callbacks.
 */
package com.taldatec.sea.account.presenter;

/**
 * Description:绑定三方功能结果处理接口<br>
 */

public interface IBindResult extends ILoginResult {
    /**
     * 绑定成功
     *
     * @param thirdAccountType
     */
    void onBindSuccess(int thirdAccountType);

    void onBindFailed(int code, String errMsg);
}
