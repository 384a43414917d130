/*
 * A single shared instance installs itself in init as the process-wide handler for uncaught
 * exceptions, after noting the handler it replaces. On a crash it logs the thread, game id,
 * version and stack trace, then passes the exception on.
 */
package com.taltevel.helper.exception;

import android.content.Context;
import android.util.Log;

import com.taltevel.helper.utils.Logger;

/**
 * Logs an uncaught exception, with the game and SDK version, before the default handler runs.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private String mGameId;
    private String mVersion;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String gameId, String version) {
        mGameId = gameId;
        mVersion = version;
        // Read before installing this one, so the earlier handler is kept and still runs.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.e("crash in " + thread.getName() + ", gameId=" + mGameId + ", version=" + mVersion + "\n"
                + Log.getStackTraceString(ex));
        // Skipped when no handler was set before init.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
