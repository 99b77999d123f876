/*
 * Stand-in for the kwonutils utility library (not served by any registry): Logger writes to
 * Android's log, so a run shows what the app logs.
 */
package com.lionkwon.kwonutils.log;

import android.util.Log;

public class Logger {
	static final String TAG = "pamm";

	public static void error(String message) {
		Log.e(TAG, String.valueOf(message));
	}

	public static void error(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void debug(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void info(String message) {
		Log.i(TAG, String.valueOf(message));
	}
}
