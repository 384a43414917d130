package com.taldatec.sea;

/**
 * 账号回调接口
 */
public interface LKAccountListener {

    /**
     * 初始化完成回调方法
     */
    void onInitFinish();

    /**
     * 登录成功回调方法
     *
     * @param account  账号ID
     * @param token    Token
     * @param thirdPid 第三方PID
     */
    void onLoginSuccess(String account, String token, String thirdPid);

    /**
     * 登录取消回调方法
     */
    void onLoginCancel();

    /**
     * 登录失败回调方法
     *
     * @param msg 失败信息
     */
    void onLoginFailed(String msg);

    /**
     * 注销账号回调方法
     */
    void onLogoutFinsih();

    /**
     * 账号绑定回调方法
     *
     * @param bindType 绑定的账号类型
     */
    void onBindSuccess(int bindType);

    void onBindFailed(int bindType, String msg);
    /**
     * 退出回调方法
     */
    void onQuitFinish();

}
