package com.taltevel.helper.modle;

/**
 * The kind of login the game asks for.
 */
public class LoginParams {

    public enum LoginType {
        COMMON, QQ, WX
    }

    private LoginType loginType;

    public LoginParams(LoginType loginType) {
        this.loginType = loginType;
    }
}
