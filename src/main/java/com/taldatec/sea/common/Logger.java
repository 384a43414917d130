/*
 * Thin wrapper over android.util.Log that tags messages with LKSEA unless a tag is given, and
 * drops every message while printing is switched off.
 */
package com.taldatec.sea.common;

import android.util.Log;

/**
 * 日志工具类
 *
 */
public class Logger {

    private static final String TAG = "LKSEA";
    /**
     * One static switch for all levels and tags, on by default; setLogMode(false) silences i, d, w
     * and e together.
     */
    private static boolean isPrint = true;

    public static void setLogMode(boolean mode) {
        isPrint = mode;
    }

    public static final void i(String msg) {
        i(TAG, msg);
    }

    public static final void i(String tag, String msg) {
        if (isPrint) {
            Log.i(tag, msg);
        }
    }

    public static final void d(String msg) {
        d(TAG, msg);
    }

    public static final void d(String tag, String msg) {
        if (isPrint) {
            Log.d(tag, msg);
        }
    }

    public static final void w(String msg) {
        w(TAG, msg);
    }

    public static final void w(String tag, String msg) {
        if (isPrint) {
            Log.w(tag, msg);
        }
    }

    public static final void e(String msg) {
        e(TAG, msg);
    }

    public static final void e(String tag, String msg) {
        if (isPrint) {
            Log.e(tag, msg);
        }
    }

}
