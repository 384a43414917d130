package com.taldatec.sea.account.presenter;

import com.taldatec.sea.account.db.UserInfo;

/**
 * Description:修改密码接口<br>
 */

public interface IModifyPwdResult {
    /**
     * 修改密码成功
     * @param userInfo
     */
    void onModifySuccess(UserInfo userInfo);

    /**
     * 修改密码失败
     * @param code
     * @param errMsg
     */
    void onModifyFailed(int code, String errMsg);
}
