/*
 * Application subclass that, at process start, sets up logging, copies values looked up through
 * Helper.getMeteDataByKey into User's static fields, installs the crash handler and then runs the
 * registered create hooks. attachBaseContext initializes Logger before onCreate runs. getPrintMode
 * reads the asset config into the shared static okconfig. Hooks are kept in an instance list that
 * onCreate walks once, at its end.
 */
package com.taltevel.helper.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.exception.CrashHandler;
import com.taltevel.helper.expand.ApplicationObservable;
import com.taltevel.helper.expand.hook.ApplicationHook;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class BaseApplication extends Application implements ApplicationObservable.ApplicationCreate {

	/**
	 * Set in onCreate, so getBaseApplication returns null before the framework has created this
	 * application.
	 */
	private static BaseApplication mBaseApplication = null;
	/**
	 * Filled by getPrintMode; any other keys from ok_config.cfg remain readable here after
	 * onCreate.
	 */
	public static Properties okconfig = new Properties();
    private boolean mCrashHandlerInit = false;
    private List<ApplicationHook.ApplicationCreateHook> applicationCreateHooks = new ArrayList<>();

	public static final BaseApplication getBaseApplication() {
		return mBaseApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.i("BaseApplication onCreate !");
		// Assigned early so that code run later in this method, including the notified hooks, can
		// reach the instance through getBaseApplication.
		mBaseApplication = this;

		// 设置打印模式
		Logger.setLogMode(getPrintMode(this));

		User.appId = Helper.getMeteDataByKey(this, "TALTEVEL_APP_ID");
		User.channelId = Helper.getMeteDataByKey(this, "TALTEVEL_CHANNEL_ID");
        User.gameId = Helper.getMeteDataByKey(this, "TALDATEC_GAME_ID");
		User.channelVersion = Helper.getMeteDataByKey(this, "TALTEVEL_CHANNEL_VERSION");
        Helper.getMeteDataByKey(this, "TALTEVEL_APP_KEY");

		Logger.d("TALTEVEL_APP_ID=" + User.appId + ", TALTEVEL_CHANNEL_ID=" + User.channelId + ", TALDATEC_GAME_ID=" + User.gameId
				+ ", TALTEVEL_CHANNEL_VERSION=" + User.channelVersion);

		// The flag keeps the crash handler from being initialized twice on this object; it needs
		// User.gameId, so it must come after the lookups above.
		if (!mCrashHandlerInit) {
			CrashHandler.getInstance().init(getApplicationContext(), User.gameId, String.valueOf(InitInfo.versionCode));
			mCrashHandlerInit = true;
		}

        // Only hooks registered before this point are run; a hook added later is never called by
        // this object.
        notifyApplicationCreate(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void attachBaseContext(Context base) {
		// The framework calls this before onCreate, so Logger is ready by the time onCreate logs
		// its first line.
		super.attachBaseContext(base);

		//依赖helper中的Logger
		Logger.init(base);
	}

	/**
	 * Returns 1 when the file or the print.mode key is missing, empty or not a number. For example,
	 * "print.mode=0" returns 0.
	 */
	public int getPrintMode(Context context) {
		int print = 1;
		InputStream is;
		try {
			is = context.getAssets().open("ok_config.cfg");
			// Loads into the shared static okconfig rather than a local, so repeated calls add to
			// or overwrite the same key set.
			okconfig.load(is);
			is.close();

			String printMode = okconfig.getProperty("print.mode");
			if (!TextUtils.isEmpty(printMode)) {
				// "print.mode=2" gives 2, but a value of "2 " with a trailing space throws
				// NumberFormatException and leaves print at 1.
				print = Integer.valueOf(printMode);
			}
		} catch (IOException | NumberFormatException e) {
			Logger.w("Not exist ok_config.cfg or no number print.mode in ok_config.cfg, default is 1.");
		}

		return print;
	}

    @Override
    public void addApplicationCreate(ApplicationHook.ApplicationCreateHook applicationCreateHook) {
        // The contains check, which compares with equals, drops duplicates, so a hook registered
        // twice still runs once per notify.
        if (!applicationCreateHooks.contains(applicationCreateHook)) {
            applicationCreateHooks.add(applicationCreateHook);
        }
    }

    @Override
    public void removeApplicationCreate(ApplicationHook.ApplicationCreateHook applicationCreateHook) {
        // remove drops only the first equal entry, and that is the only one because add refuses
        // duplicates.
        if (applicationCreateHooks.contains(applicationCreateHook)) {
            applicationCreateHooks.remove(applicationCreateHook);
        }
    }

    @Override
    public void notifyApplicationCreate(Application application) {
        // Hooks run in registration order on the caller's thread; a hook must not add or remove
        // hooks during this loop, since changing an ArrayList inside a for-each throws
        // ConcurrentModificationException.
        for (ApplicationHook.ApplicationCreateHook applicationCreateHook : applicationCreateHooks) {
            applicationCreateHook.onApplicationCreate(application);
        }
    }
}
