package com.pelredor.lib;

import android.app.Activity;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tool.voice.util.FileUpload;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import engine.GameEngine;

/**
 * What the game's Java side shares: the game's activity and views, and the way to the native
 * engine (scripts to run, log lines), whose stand-in here is engine.GameEngine.
 */
public class SUtility {

	public static Activity gCurActivity = null;
	public static LocationManager gLocationManager = null;
	public static LocationListener gLocationListener = null;
	public static TextView gCommentView = null;
	public static TextView gNoticeView = null;
	public static boolean bStopDetail = false;

	/** runs a Lua script in the engine, on the UI thread */
	public static void excFromUIThread(final String szScript) {
		gCurActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameEngine.excScript(szScript);
			}
		});
	}

	/** a line in the engine's log */
	public static void nativeLog(String szLog) {
		GameEngine.log(szLog);
	}

	public static void screenWakeOn(final boolean bOn) {
		gCurActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bOn) {
					gCurActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					gCurActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}

	/** drops the window's background once the game draws the whole screen */
	public static void clearBackground() {
		gCurActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gCurActivity.getWindow().setBackgroundDrawable(null);
			}
		});
	}

	/** uploads the file in the background */
	public static void backgroundUploadTo(final String szFilePath, final String szURL, boolean bWait) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(szFilePath);
				try {
					String result = FileUpload.doUpload(szURL, null, file.getName(), file);
					nativeLog("upload " + szFilePath + ": " + result);
				} catch (IOException e) {
					appendLog("upload " + szFilePath + " failed: " + e);
				}
			}
		}).start();
	}

	/** notes the report in the game's log */
	public static void UploadReportByType(String szType, boolean bWait) {
		appendLog("report " + szType);
	}

	public static void chgViewWidth(View view, int nWidth) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = nWidth;
		view.setLayoutParams(params);
	}

	public static void chgViewHight(View view, int nHight) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = nHight;
		view.setLayoutParams(params);
	}

	/** places a view of a RelativeLayout at x, y */
	public static void chgViewRXY(View view, int nX, int nY) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.leftMargin = nX;
		params.topMargin = nY;
		view.setLayoutParams(params);
	}

	/** where the game keeps its files */
	public static String getDataPath() {
		return gCurActivity.getFilesDir().getAbsolutePath();
	}

	/** a line in the game's log file, log.txt in the data path */
	public static void appendLog(String szLog) {
		Log.i("SUtility", szLog);
		try (Writer out = new FileWriter(new File(getDataPath(), "log.txt"), true)) {
			out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + szLog + "\n");
		} catch (IOException e) {
			Log.e("SUtility", "log.txt: " + e);
		}
	}
}
