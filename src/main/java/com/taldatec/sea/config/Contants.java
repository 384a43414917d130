package com.taldatec.sea.config;

/**
 * The BASE_URL-based fields are concatenations evaluated once at class load. If this
 * class loads before AppEnvironment.initEnvironment, they hold only the path, e.g.
 * "/overseaPassport/login.do?". The question URLs use a fixed host regardless of region.
 */
public class Contants {

    // 获取问题列表地址
    public static final String GET_QUESTION_URL = "http://appi.gamesupport.example/union_myz2/customer/listQueryGameQuestions.php?";
    // 提交常见疑问
    public static final String SEND_QUESTION_URL = "http://appi.gamesupport.example/union_myz2/customer/insertQuestionFromClient.php?";
    // 发送验证码
    public static final String SEND_VERIFICATIONCODE_URL = AppEnvironment.BASE_URL + "/overseaPassport/sendVerificationCode.do?";
    // 注册
    public static final String REGISIT_USER_URL = AppEnvironment.BASE_URL + "/overseaPassport/registerUser.do?";
    public static final String LKACCOUNT_LOGIN_URL = AppEnvironment.BASE_URL + "/overseaPassport/login.do?";

    // 校验验证码
    public static final String CHECK_VERIFICATION_URL = AppEnvironment.BASE_URL + "/overseaPassport/validateVerificationCode.do?";
    // 通过验证码重置密码
    public static final String RESET_PASSWORD_URL = AppEnvironment.BASE_URL + "/overseaPassport/resetPasswordByVerificationCode.do?";
    // 修改密码
    public static final String UPDATE_PASSWORD_URL = AppEnvironment.BASE_URL + "/overseaPassport/updatePassportPwd.do?";
    // 通过用户ID获取账号
    public static final String GET_ACCOUNT_BY_ID = AppEnvironment.BASE_URL + "/overseaPassport/getAccountById.do?";
    // 试玩账号绑定正式账号
    public static final String TOURIST_BIND_LK_URL = AppEnvironment.BASE_URL + "/overseaPassport/bindPassportName.do?";
    // 绑定第三方账号
    // Unlike the others, the URL has no trailing "?".
    public static final String TOURIST_BIND_THIRD_URL = AppEnvironment.BASE_URL + "/overseaPassport/registerRelevancePassport.do";
}
