/*
 * A static logging wrapper over android.util.Log. The one-argument forms use the default tag
 * "lk_sea", and the two-argument forms take a tag. Every method passes a level character through
 * log to printConsole, which picks the matching Log method.
 */
package com.taldatec.sea.utils;

import android.util.Log;

public class LKLog {

	private static final String TAG = "lk_sea";
	
	
	public final static void i(String msg) {
		i(TAG,msg);
	}
	
	public final static void i(String tag , String msg) {
		log('I', tag, msg);
	}
	
	public final static void d(String msg) {
		d(TAG,msg);
	}
	
	public final static void d(String tag , String msg) {
		log('D', tag, msg);
	}

	public final static void w(String msg) {
		w(TAG, msg);
	}
	
	public final static void w(String tag , String msg) {
		log('W',tag,msg);
	}
	
	public final static void e(String msg) {
		e(TAG, msg);
	}
	
	public final static void e(String tag , String msg) {
		log('E', tag, msg);
	}
	
	private static void log( char type , String tag, String msg) {
		printConsole(type, tag, msg);
	}

	private static void printConsole(char type, String tag, String msg) {
		switch(type) {
		case 'V':
			Log.v(tag, msg);
		case 'I':
			Log.i(tag, msg);
			break;
		case 'D':
			Log.d(tag, msg);
			break;
		case 'W':
			Log.w(tag, msg);
			break;
		case 'E':
			Log.e(tag, msg);
			break;
		// A character that matches no case is logged at verbose level.
		default:
			Log.v(tag, msg);
		}
	}
	
}
