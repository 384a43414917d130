/*
 * Holds two kinds of app settings: a per-session record (app id, login flag, token) reached
 * through a lazily created singleton, and a nested Config of display switches and two strings
 * filled partly from a bundled asset file. Both types implement Parcelable by writing their fields
 * in a fixed order and reading them back in that same order, with booleans stored as ints.
 * getConfig returns null until initConfig has loaded the asset successfully. The screen size and
 * orientation values are plain static fields that any caller can read or overwrite.
 */
package com.taldatec.sea.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Instances come either from getInstance, which always returns the one holder-created object, or
 * from CREATOR, which builds a separate object on each unparcel call, so changing an unparcelled
 * copy does not change the singleton.
 */
public class AppConfig implements Parcelable{
    public static boolean isFirstCheckAccount = true;
    private String appId; // 应用ID
    private boolean isLogin; // 是否已登录
    private String token; // 唯一标识
    public static String validCode;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int mUIWidth;
    public static int orientation;
    /**
     * Replaced with a fresh Properties on each initConfig call that manages to open the asset, so
     * keys from an earlier load do not carry over.
     */
    private static Properties properties;
    /**
     * Stays null until initConfig completes without an IOException; getConfig hands out this same
     * object, so setter calls on it are seen by every caller.
     */
    private static Config mConfig;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeInt(isLogin ? 1 : 0);
        dest.writeString(token);
    }

    public static final Parcelable.Creator<AppConfig> CREATOR = new Parcelable.Creator<AppConfig>() {
        public AppConfig createFromParcel(Parcel in) {
            return new AppConfig(in);
        }

        public AppConfig[] newArray(int size) {
            return new AppConfig[size];
        }
    };

    /**
     * The holder class is initialized, and INSTANCE created, only when getInstance first touches
     * it, and JVM class initialization makes that creation happen once even across threads.
     */
    private static final class ConfigHolder {
        private static AppConfig INSTANCE = new AppConfig();
    }

    private AppConfig() {
    }

    public static AppConfig getInstance() {

        return ConfigHolder.INSTANCE;
    }

    private AppConfig(Parcel in) {
        this.appId = in.readString();
        // Any int other than 1 reads as false, which matches the 1/0 encoding written in
        // writeToParcel.
        this.isLogin = in.readInt() == 1 ? true : false;
        this.token = in.readString();
    }

    /**
     * The field defaults below are what a Config holds unless something overrides them; initConfig
     * overrides only isShowFloat and isShowForum, while unparcelling overrides every field.
     */
    public static class Config implements Parcelable {
        private boolean isShowFloat = true; //是否显示浮窗
        private boolean isShowForum = true; //是否显示论坛和客服
        private boolean isShowGames = true; //是否显示更多游戏推荐
        private boolean isShowAliPay = true; //是否显示支付宝支付
        private boolean isShowWXPay = true; //是否显示微信支付
        private boolean isShowUnionPay = true; //是否显示银联支付
        private boolean isShowMO9Pay = false; //是否显示mo9快捷支付
        private boolean isShowLkcardPay = true; //是否显示Lkcard支付
        private boolean isShowChargeCardPay = true; //是否显示充值卡支付

        //以下是游客支付控制
        private boolean isShowGuestPay = true; //是否显示游客支付模式
        private boolean isShowUnAntiUserPay = true; //是否显示未实名验证用户支付模式
        private boolean isShowUserAntiDialog = true; //是否显示游客实名验证提示

        private boolean isShowNoticeDialog = false; //是否显示公告弹窗

        private boolean isDebug = true; //是否显示log

        private String forumUrl = "http://bbs.forum.example";
        private String protocolUrl = "http://www.publisher.example/articles-237-7022.shtml";

        public boolean isShowFloat() {
            return isShowFloat;
        }

        public void setShowFloat(boolean isShowFloat) {
            this.isShowFloat = isShowFloat;
        }

        public boolean isShowForum() {
            return isShowForum;
        }

        public void setShowForum(boolean isShowForum) {
            this.isShowForum = isShowForum;
        }

        public boolean isShowGames() {
            return isShowGames;
        }

        public void setShowGames(boolean isShowGames) {
            this.isShowGames = isShowGames;
        }

        public boolean isShowAliPay() {
            return isShowAliPay;
        }

        public void setShowAliPay(boolean isShowAliPay) {
            this.isShowAliPay = isShowAliPay;
        }

        public boolean isShowWXPay() {
            return isShowWXPay;
        }

        public void setShowWXPay(boolean isShowWXPay) {
            this.isShowWXPay = isShowWXPay;
        }

        public boolean isShowUnionPay() {
            return isShowUnionPay;
        }

        public void setShowUnionPay(boolean isShowUnionPay) {
            this.isShowUnionPay = isShowUnionPay;
        }

        public boolean isShowMO9Pay() {
            return isShowMO9Pay;
        }

        public void setShowMO9Pay(boolean isShowMO9Pay) {
            this.isShowMO9Pay = isShowMO9Pay;
        }

        public boolean isShowLkcardPay() {
            return isShowLkcardPay;
        }

        public void setShowLkcardPay(boolean isShowLkcardPay) {
            this.isShowLkcardPay = isShowLkcardPay;
        }

        public boolean isShowChargeCardPay() {
            return isShowChargeCardPay;
        }

        public void setShowChargeCardPay(boolean isShowChargeCardPay) {
            this.isShowChargeCardPay = isShowChargeCardPay;
        }

        public boolean isShowGuestPay() {
            return isShowGuestPay;
        }

        public void setShowGuestPay(boolean isShowGuestAnti) {
            this.isShowGuestPay = isShowGuestAnti;
        }

        public boolean isShowUnAntiUserPay() {
            return isShowUnAntiUserPay;
        }

        public void setShowUnAntiUserPay(boolean isShowUnAntiUserPay) {
            this.isShowUnAntiUserPay = isShowUnAntiUserPay;
        }

        public boolean isShowUserAntiDialog() {
            return isShowUserAntiDialog;
        }

        public void setShowUserAntiDialog(boolean isShowUserAntiDialog) {
            this.isShowUserAntiDialog = isShowUserAntiDialog;
        }

        public boolean isShowNoticeDialog() {
            return isShowNoticeDialog;
        }

        public void setShowNoticeDialog(boolean isShowNoticeDialog) {
            this.isShowNoticeDialog = isShowNoticeDialog;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public void setDebug(boolean isDebug) {
            this.isDebug = isDebug;
        }

        public String getForumUrl() {
            return forumUrl;
        }

        public void setForumUrl(String forumUrl) {
            this.forumUrl = forumUrl;
        }

        public void setProtocolUrl(String protocolUrl) {
            this.protocolUrl = protocolUrl;
        }

        public String getProtocolUrl() {
            return protocolUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(isShowFloat ? 1 : 0);
            dest.writeInt(isShowForum? 1 : 0);
            dest.writeInt(isShowGames? 1 : 0);
            dest.writeInt(isShowAliPay? 1 : 0);
            dest.writeInt(isShowWXPay? 1 : 0);
            dest.writeInt(isShowUnionPay? 1 : 0);
            dest.writeInt(isShowMO9Pay? 1 : 0);
            dest.writeInt(isShowLkcardPay? 1 : 0);
            dest.writeInt(isShowChargeCardPay? 1 : 0);
            dest.writeInt(isShowGuestPay? 1 : 0);
            dest.writeInt(isShowUnAntiUserPay? 1 : 0);
            dest.writeInt(isShowUserAntiDialog? 1 : 0);
            dest.writeInt(isShowNoticeDialog? 1 : 0);
            dest.writeInt(isDebug? 1 : 0);
            dest.writeString(forumUrl);
            dest.writeString(protocolUrl);
        }

        /**
         * Mirrors writeToParcel field by field; for example, a parcel starting 1, 0 sets
         * isShowFloat true and isShowForum false.
         */
        private Config(Parcel in) {
            isShowFloat = in.readInt() == 1 ? true : false;
            isShowForum = in.readInt() == 1 ? true : false;
            isShowGames = in.readInt() == 1 ? true : false;
            isShowAliPay = in.readInt() == 1 ? true : false;
            isShowWXPay = in.readInt() == 1 ? true : false;
            isShowUnionPay = in.readInt() == 1 ? true : false;
            isShowMO9Pay = in.readInt() == 1 ? true : false;
            isShowLkcardPay = in.readInt() == 1 ? true : false;
            isShowChargeCardPay = in.readInt() == 1 ? true : false;
            isShowGuestPay = in.readInt() == 1 ? true : false;
            isShowUnAntiUserPay = in.readInt() == 1 ? true : false;
            isShowUserAntiDialog = in.readInt() == 1 ? true : false;
            isShowNoticeDialog = in.readInt() == 1 ? true : false;
            isDebug = in.readInt() == 1 ? true : false;
            forumUrl = in.readString();
            protocolUrl = in.readString();
        }

        /**
         * Private, so outside this class a Config comes only from initConfig or from CREATOR.
         */
        private Config() {
        }

        public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
            @Override
            public Config createFromParcel(Parcel source) {
                return new Config(source);
            }

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }
        };

        @Override
        public String toString() {
            return "Config [isShowFloat=" + isShowFloat
                    + ", isShowForum=" + isShowForum
                    + ", isShowGames=" + isShowGames
                    + ", isShowAliPay=" + isShowAliPay
                    + ", isShowWXPay=" + isShowWXPay
                    + ", isShowUnionPay=" + isShowUnionPay
                    + ", isShowMO9Pay=" + isShowMO9Pay
                    + ", isShowLkcardPay=" + isShowLkcardPay
                    + ", isShowChargeCardPay=" + isShowChargeCardPay
                    + ", isShowGuestPay=" + isShowGuestPay
                    + ", isShowUnAntiUserPay=" + isShowUnAntiUserPay
                    + ", isShowUserAntiDialog=" + isShowUserAntiDialog
                    + ", isShowNoticeDialog=" + isShowNoticeDialog
                    + ", isDebug=" + isDebug
                    + ", forumUrl=" + forumUrl
                    + ", protocolUrl=" + protocolUrl + "]";
        }
    }

    /**
     * Returns null before a successful initConfig and the same shared object afterward.
     */
    public static final Config getConfig(){
        return mConfig;
    }

    /**
     * Loads key=value pairs from the asset, then builds a Config from its defaults and sets only
     * the floating-bar and client-service flags from the loaded pairs. An IOException is printed
     * and swallowed, leaving mConfig as it was, which is null after a first failed call.
     */
    public static void initConfig(Context context) {
        InputStream inputStream;
        try {
            inputStream = context.getApplicationContext().getAssets().open("lksdk_america.cfg");
            properties = new Properties();
            properties.load(inputStream);
            inputStream.close();
            // Reached only when the file loaded; a new Config then replaces any earlier one, so
            // values set through setters on the previous object are lost after a reload.
            mConfig = new Config();
            // Boolean.valueOf is true only for a case-insensitive "true"; a missing key gives null
            // and therefore false, which turns the flag off even though the field default is true.
            // For example, floating.bar.enable=yes also yields false.
            mConfig.setShowFloat(Boolean.valueOf(properties.getProperty("floating.bar.enable")));
            mConfig.setShowForum(Boolean.valueOf(properties.getProperty("floating.bar.client.service.enable")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
