/*
 * Gathers device and app environment data: the phone IMEI, the client IP address, manifest
 * meta-data values, a game id, and the server base URL read from an assets config file. A lazily
 * created singleton hands out the instance methods. gameId, IMEI and BASE_URL are static, so every
 * instance and caller sees the same values. setBaseUrl must run before the URL constants in
 * Contants are first used, because they copy BASE_URL when that class is initialized.
 */
package com.taldatec.sea.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Properties;

public class AppEnviroment {
    private static String gameId;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        AppEnviroment.gameId = gameId;
    }

    private AppEnviroment() {
    }

    public static AppEnviroment getInstance() {
        if (instance == null) {
            instance = new AppEnviroment();
        }
        return instance;
    }

    /**
     * @functions: 获取IMEI标识
     */
    public String getIMEI(Context cxt) {
        // Without the READ_PHONE_STATE grant, an empty string is returned and the telephony
        // service is never queried.
        if (ContextCompat.checkSelfPermission(cxt, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) cxt
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * @functions:获得客户端ip地址
     */
    public String getClientIp(Context cxt) {
        String ip = "";
        ConnectivityManager conMann = (ConnectivityManager) cxt
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetworkInfo = conMann
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = conMann
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Mobile data is checked first, so if both networks are connected the address comes from
        // the interface scan rather than WifiManager; with neither connected the result stays
        // empty.
        if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
            ip = getLocalIpAddress();
        } else if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) cxt
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ip = intToIp(ipAddress);
        }
        return ip;
    }

    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback address of the first interface that has one,
                    // which may be an IPv6 address; null is returned when none is found or the
                    // interface list throws.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }

    public String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        // Reads bytes from lowest to highest, so the lowest byte becomes the first octet:
        // 0x0100A8C0 gives 192.168.0.1.
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    public String getMeteDataByKey(Context mContext, String key) {
        ApplicationInfo appInfo;
        try {
            appInfo = mContext.getApplicationContext()
                    .getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object value = appInfo.metaData.get(key);
                if (value != null) {
                    String s = value.toString();
                    // A leading "<a>" is cut off the value; a missing key, missing meta-data or
                    // unknown package yields an empty string.
                    if (s.startsWith("<a>")) {
                        s = s.substring(3);
                    }
                    return s;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("Not find " + key + "in manifest.");
        }
        return "";
    }

    private static AppEnviroment instance = null;

    /**
     * Process-wide values; BASE_URL stays empty until setBaseUrl assigns it.
     */
    public static String IMEI = "";
    public static String BASE_URL = "";

    public void setBaseUrl(Context context) {

        Properties prop = new Properties();

        try {
            // If the file cannot be opened, prop stays empty, isOnline is null, and BASE_URL keeps
            // its previous value.
            prop.load(context.getAssets().open("lksdk_america.cfg"));
        } catch (IOException e) {
            Logger.e("not find lksdk_america.cfg file on assets dir !");
        }

        try {
            String isOnline = prop.getProperty("USA_IS_ONLINE_URL");
            Logger.i("USA_IS_ONLINE_URL:" + isOnline);
            // Only the exact strings true and false select a URL; any other value leaves BASE_URL
            // unchanged, and a missing URL key sets it to null.
            if ("true".equals(isOnline)) {
                BASE_URL = prop.getProperty("lk_America_online_url");
                Logger.i("正式环境地址：" + BASE_URL);
            } else if ("false".equals(isOnline)) {
                BASE_URL = prop.getProperty("lk_America_online_url_test");
                Logger.i("测试环境地址：" + BASE_URL);
            }
        } catch (Exception e) {
            Logger.i(e.toString());
        }
    }
}
