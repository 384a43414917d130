/*
 * Holds process-wide SDK state in one lazily created instance: login flag, user info, game id,
 * region and language. initEnvironment must run before the rest is used. It copies game id,
 * language and region from LKGameInfo, then loads the lk_abroad.cfg asset into a Config. From the
 * region and the debug flag it picks the static BASE_URL, then fills ErrorCode's table. Last, it
 * decides whether Google game support is used from a "google_app_id" value read through
 * GoogleGame. Contants builds its server URLs from BASE_URL when that class loads.
 */
package com.taldatec.sea.config;

import android.content.Context;
import android.text.TextUtils;

import com.taldatec.sea.LKGameInfo;
import com.taldatec.sea.utils.LKLog;
import com.lk.google.auth.GoogleGame;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppEnvironment {

    //sdk版本号
    public static final String VERSION = "v1.2.0.0";

    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    private static AppEnvironment instance;

    private boolean isLogin = false;

    private AccessUserInfo accessUserInfo;

    private String gameId;

    // 记录环境变量 区分地区
    private LKGameInfo.LKRegion region;
    // 语言
    private LKGameInfo.Language language;

    /**
     * Null until initConfig has read the file. After an IOException it keeps its earlier value, so
     * getConfig can return null.
     */
    private static Config mConfig;
    private Properties properties;

    /**
     * Empty until initConfig assigns it. Contants concatenates it once, at its own class load.
     */
    public static String BASE_URL = "";

    private boolean isUseGoogleGame = false;

    private AppEnvironment() {
    }

    public boolean isUseGoogleGame() {
		return isUseGoogleGame;
	}

	public void setAccessUserInfo(AccessUserInfo accessUserInfo) {
        this.accessUserInfo = accessUserInfo;
    }

    public AccessUserInfo getAccessUserInfo() {
        return accessUserInfo;
    }

    public String getGameId() {
        return gameId;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public LKGameInfo.LKRegion getRegion() {
        return region;
    }

    public LKGameInfo.Language getLanguage() {
        return language;
    }

    public static AppEnvironment getInstance() {
        if (instance == null) {
            instance = new AppEnvironment();
        }
        return instance;
    }

    public void initEnvironment(Context context, LKGameInfo gameInfo) {

        gameId = gameInfo.gameId;
        language = gameInfo.language;
        region = gameInfo.region;


        // Region must already be assigned above, because initConfig switches on it.
        initConfig(context.getApplicationContext());

        // Each call builds a fresh table, so calling initEnvironment again does not stack entries.
        ErrorCode.init();
        
        initGoogleSetting(context);
    }

    private void initGoogleSetting(Context context) {
    	String google_app_id = GoogleGame.getMeteDataByKey(context, "google_app_id");
		// TextUtils.isEmpty is true for both null and "", so a missing value disables Google game
		// support.
		if(TextUtils.isEmpty(google_app_id)){
			isUseGoogleGame = false;
		}else{
			isUseGoogleGame = true;
		}
		LKLog.d("isUseGoogleGame=" + isUseGoogleGame);
	}

	public static Config getConfig() {
        return mConfig;
    }

    private void initConfig(Context context) {
        try {
            // An IOException from open or load skips everything below, leaving mConfig and
            // BASE_URL as they were.
            InputStream in = context.getApplicationContext().getAssets().open("lk_abroad.cfg");
            properties = new Properties();
            properties.load(in);
            in.close();

            mConfig = new Config();
            // Boolean.valueOf is true only for "true" in any letter case. Any other text, or the
            // "false" default for a missing key, gives false.
            mConfig.isDebug = Boolean.valueOf(properties.getProperty("mode.debug", "false"));
            mConfig.isFloatEnable = Boolean.valueOf(properties.getProperty("float.enable", "false"));
            mConfig.isShowFloatService = Boolean.valueOf(properties.getProperty("float.service.enable", "false"));
            mConfig.clauseUrl = properties.getProperty("lk.clause.url");

            switch (region) {
                case north_america:
                    String america_online = properties.getProperty("lk.america.online.url");
                    String america_online_test = properties.getProperty("lk.america.online.test.url");
                    BASE_URL = mConfig.isDebug ? america_online_test : america_online;
                    break;
                case taiwan:
                    String taiwan_online = properties.getProperty("lk.taiwan.online.url");
                    String taiwan_online_test = properties.getProperty("lk.taiwan.online.test.url");
                    // For example, taiwan with mode.debug=true uses lk.taiwan.online.test.url. A
                    // key absent from the file makes BASE_URL null.
                    BASE_URL = mConfig.isDebug ? taiwan_online_test : taiwan_online;
                    break;
                case sea_region:
                    String sea_online = properties.getProperty("lk.sea.online.url");
                    String sea_online_test = properties.getProperty("lk.sea.online.test.url");
                    BASE_URL = mConfig.isDebug ? sea_online_test : sea_online;
                    break;
                case korea:
                	String korea_online = properties.getProperty("lk.korea.online.url");
                	String korea_online_test = properties.getProperty("lk.korea.online.test.url");
                	BASE_URL = mConfig.isDebug ? korea_online_test : korea_online;
                	break;
                // Any region without its own case falls back to the north-america keys.
                default:
                    String default_online = properties.getProperty("lk.america.online.url");
                    String default_online_test = properties.getProperty("lk.america.online.test.url");
                    BASE_URL = mConfig.isDebug ? default_online_test : default_online;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Its private constructor means only AppEnvironment creates instances, though the fields are
     * public and writable.
     */
    public static class Config {
        // 是否是调试模式
        public boolean isDebug = false;
        // 是否显示浮动框
        public boolean isFloatEnable = false;
        // 是否显示悬浮球客服功能
        public boolean isShowFloatService = false;
        // 用户协议URL
        public String clauseUrl = "";

        private Config() {
        }
    }
}
