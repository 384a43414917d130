/*
 * Stores the single logged-in account's fields as separate keys in a private SharedPreferences
 * file and rebuilds a UserInfo from them. saveUser writes only when every field is present and not
 * -1. getUser returns null and wipes the file when any field is missing, so a partial record is
 * never handed back.
 */
package com.taldatec.sea.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taldatec.sea.account.db.UserInfo;

/**
 * 登录账号信息存储和获取
 */
public class AccountUtil {

    private static final String SP_NAME = "lk_current";
    private SharedPreferences mSharedPreferences;

    private AccountUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static AccountUtil newInstance(Context context) {
        return new AccountUtil(context.getApplicationContext());
    }

    /**
     * The empty string and -1 are the defaults read for absent keys, so any absent key counts as
     * no saved user.
     */
    public UserInfo getUser() {
        UserInfo userInfo = null;
        String id = mSharedPreferences.getString("id", "");
        String account = mSharedPreferences.getString("account", "");
        String pwd = mSharedPreferences.getString("pwd", "");
        int type = mSharedPreferences.getInt("type", -1);
        int bindEmail = mSharedPreferences.getInt("bindEmail", -1);
        long lastLoginTime = mSharedPreferences.getLong("lastLoginTime", -1);
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd) || type == -1
                || bindEmail == -1 || lastLoginTime == -1) {
            // Clearing removes every key in the file, so one missing field discards the whole
            // record.
            clear();
        } else {
            userInfo = new UserInfo();
            userInfo.setId(id);
            userInfo.setAccount(account);
            userInfo.setPassword(pwd);
            userInfo.setType(type);
            userInfo.setBindEmail(bindEmail);
            userInfo.setLastLoginTime(lastLoginTime);
        }
        return userInfo;
    }

    /**
     * 保存账号到配置文件
     */
    public boolean saveUser(UserInfo user) {
        boolean isCheck = checkUserParam(user);
        if (isCheck) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("id", user.getId());
            editor.putString("account", user.getAccount());
            editor.putString("pwd", user.getPassword());
            editor.putInt("type", user.getType());
            editor.putInt("bindEmail", user.getBindEmail());
            editor.putLong("lastLoginTime", user.getLastLoginTime());
            // apply updates the in-memory values at once and writes to disk in the background, so
            // the returned flag reflects only the field check.
            editor.apply();
        }
        return isCheck;
    }

    public void clear() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Mirrors the checks in getUser so that anything saved can be read back; a null user fails
     * before any getter is called.
     */
    private boolean checkUserParam(UserInfo user) {
        boolean result = true;
        if (user == null || TextUtils.isEmpty(user.getId()) || TextUtils.isEmpty(user.getAccount()) ||
                TextUtils.isEmpty(user.getPassword()) ||
                user.getBindEmail() == -1 ||
                user.getType() == -1 ||
                user.getLastLoginTime() == -1) {
            result = false;
        }
        return result;
    }
}
