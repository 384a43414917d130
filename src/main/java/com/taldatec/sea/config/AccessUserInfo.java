package com.taldatec.sea.config;

/**
 * The player logged in now: account, the server's token, the third-party id (if any) and the
 * account type (0 email, 1 guest, 2 Facebook, 3 Google).
 */
public class AccessUserInfo {

    private final String account;
    private final String token;
    private final String thirdId;
    private final int type;

    public AccessUserInfo(String account, String token, String thirdId, int type) {
        this.account = account;
        this.token = token;
        this.thirdId = thirdId;
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getThirdId() {
        return thirdId;
    }

    public int getType() {
        return type;
    }
}
