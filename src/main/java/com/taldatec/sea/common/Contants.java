/*
 * Builds the account server endpoint URLs by appending fixed paths to AppEnviroment.BASE_URL, each
 * ending in ? so query parameters can follow. The values are computed once, when this class is
 * first initialized, so they keep whatever BASE_URL held at that moment; an empty base gives bare
 * paths.
 */
package com.taldatec.sea.common;

public class Contants {
    public final static String SEND_VERIFICATIONCODE_URL = AppEnviroment.BASE_URL + "/overseaPassport/sendVerificationCode.do?";
    public final static String REGISIT_USER_URL = AppEnviroment.BASE_URL + "/overseaPassport/registerUser.do?";
    public final static String LKACCOUNT_LOGIN_URL = AppEnviroment.BASE_URL + "/overseaPassport/login.do?";
    public final static String CHECK_VERIFICATION_URL = AppEnviroment.BASE_URL + "/overseaPassport/validateVerificationCode.do?";
    public final static String RESET_PASSWORD_URL = AppEnviroment.BASE_URL + "/overseaPassport/resetPasswordByVerificationCode.do?";
    public final static String UPDATE_PASSWORD_URL = AppEnviroment.BASE_URL + "/overseaPassport/updatePassportPwd.do?";
    public final static String GET_ACCOUNT_BY_ID = AppEnviroment.BASE_URL + "/overseaPassport/getAccountById.do?";
    public final static String TOURIST_BIND_LK_URL = AppEnviroment.BASE_URL + "/overseaPassport/bindPassportName.do?";
}
