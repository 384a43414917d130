/*
 * Holds one stored account's fields with plain getters and setters. Serializable lets the whole
 * object be written out, for example into a Bundle.
 */
package com.taldatec.sea.account.db;

import java.io.Serializable;

/**
 * An account kept on the device (table accounts). type: 0 email account, 1 guest, 2 Facebook,
 * 3 Google.
 */
public class UserInfo implements Serializable {

    private String id;
    private String account;
    private String password;
    private int type;
    /**
     * An int flag; nothing here limits which values it takes.
     */
    private int bindEmail;
    /**
     * A long, wide enough for milliseconds since the epoch, such as DeviceUtils.getNowTime
     * returns.
     */
    private long lastLoginTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(int bindEmail) {
        this.bindEmail = bindEmail;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    @Override
    public String toString() {
        // The password is not part of this text.
        return "UserInfo{id=" + id + ", account=" + account + ", type=" + type + ", bindEmail=" + bindEmail
                + ", lastLoginTime=" + lastLoginTime + "}";
    }
}
