/*
 * Sends leveled log messages to Android's console log, to a file under the app cache directory, or
 * to both, as selected by the bit flags in PRINT_TYPE. Every level method funnels into log. For
 * file output, log prefixes a timestamp and posts the line to a Handler, which appends it later on
 * the thread that called init.
 */
package com.taltevel.helper.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Logger {

	private static final int PRINT_CANSOLE = 1;
	private static final int PRINT_FILE = 1 << 1;
	private static final int PRINT_BOTH = PRINT_CANSOLE | PRINT_FILE;

	private static final String TAG = "LK_Platform";

	/**
	 * 1 selects the console, 2 the file and 3 (1|2) both; setLogMode with any other value, such as
	 * 0, silences all output because log has no matching case.
	 */
	private static int PRINT_TYPE = PRINT_BOTH;

	private static Context mContext;

	private static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
			"yy-MM-dd HH:mm:ss", Locale.CHINA);

	public static void setLogMode(int print) {
		PRINT_TYPE = print;
	}

	public final static void i(String msg) {
		i(TAG, msg);
	}

	public final static void i(String tag, String msg) {
		log('I', tag, msg);
	}

	public final static void d(String msg) {
		d(TAG, msg);
	}

	public final static void d(String tag, String msg) {
		log('D', tag, msg);
	}

	public final static void w(String msg) {
		w(TAG, msg);
	}

	public final static void w(String tag, String msg) {
		log('W', tag, msg);
	}

	public final static void e(String msg) {
		e(TAG, msg);
	}

	public final static void e(String tag, String msg) {
		log('E', tag, msg);
	}

	private static void log(char level, String tag, String msg) {
		switch (PRINT_TYPE) {
		case PRINT_CANSOLE:
			printConsole(level, tag, msg);
			break;
		case PRINT_FILE:
			// Only file lines carry the time and "level/tag: " prefix; the console gets the level
			// and tag as separate arguments.
			printFile(TIME_FORMAT.format(System.currentTimeMillis()) + ": "
					+ level + "/" + tag + ": " + msg);
			break;
		case PRINT_BOTH:
			printConsole(level, tag, msg);
			printFile(TIME_FORMAT.format(System.currentTimeMillis()) + ": "
					+ level + "/" + tag + ": " + msg);
			break;
		default:
			break;
		}
	}

	private static void printConsole(char level, String tag, String msg) {
		switch (level) {
		case 'D':
			Log.d(tag, msg);
			break;
		case 'E':
			Log.e(tag, msg);
			break;
		case 'V':
			Log.v(tag, msg);
		case 'I':
			Log.i(tag, msg);
			break;
		case 'W':
			Log.w(tag, msg);
			break;
		default:
			Log.v(tag, msg);
			break;
		}
	}

	private static FileLogHandler logHandler;

	private static void printFile(String log) {
		Message msg = logHandler.obtainMessage();
		msg.obj = log;
		logHandler.sendMessage(msg);
	}

	private static File getLogFile() {
		return new File(getExternalRootDir(), "taltevel.log");
	}

	public static File getExternalRootDir() {
		File childDir = new File(mContext.getCacheDir(), "TALTEVEL");
		if (!childDir.exists()) {
			childDir.mkdirs();
		}
		return childDir;
	}

	private static class FileLogHandler extends Handler {

		private File logFile;
		private FileOutputStream logOutput;

		/**
		 * Deleting and recreating the file makes each init start an empty log; a failure is only
		 * reported to the console.
		 */
		public FileLogHandler() {
			super();
			try {
				logFile = getLogFile();

				if (logFile.exists()) {
					logFile.delete();
					logFile.createNewFile();
				} else {
					logFile.createNewFile();
				}
			} catch (IOException e) {
				Log.d(TAG, "Create taltevel.log file exception.");
			}
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				byte[] logData = (msg.obj + "\n").getBytes("utf-8");
				getOutputStream().write(logData, 0, logData.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Opened once in append mode and then kept open, so every later message adds to the file
		 * the constructor created.
		 */
		FileOutputStream getOutputStream() throws FileNotFoundException {
			if (logOutput == null) {
				logOutput = new FileOutputStream(logFile, true);
			}
			return logOutput;
		}
	}

	public static void init(Context context) {
		// mContext must be set before the handler is built, because its constructor reaches
		// getExternalRootDir through getLogFile.
		mContext = context;
		logHandler = new FileLogHandler();
	}
}
