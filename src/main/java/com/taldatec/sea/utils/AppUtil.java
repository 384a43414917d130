package com.taldatec.sea.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * The rules for what a player types: email accounts, passwords and verification codes.
 */
public class AppUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** 6 to 20 letters or digits */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    private static final Pattern VERIFICATION = Pattern.compile("^\\d{6}$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * null when the password keeps the rule, else the message that tells the player the rule.
     */
    public static String isPwd(Context context, String password) {
        if (password != null && PASSWORD.matcher(password).matches()) {
            return null;
        }
        return context.getString(RTools.getString(context, "lksea_password_rule"));
    }

    public static boolean isVerification(String code) {
        return code != null && VERIFICATION.matcher(code.trim()).matches();
    }

    /**
     * An email account with most of its name hidden, e.g. "ab***@mail.com".
     */
    public static String showAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        int at = account.indexOf('@');
        String name = at < 0 ? account : account.substring(0, at);
        String shown = name.substring(0, Math.min(2, name.length()));
        return shown + "***" + (at < 0 ? "" : account.substring(at));
    }
}
