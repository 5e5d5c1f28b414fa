package com.ixvadex.mobilerisecommonlibrary;

import android.util.Log;

/**
 * Writes the app's log lines to the Android log.
 */
public final class Logger {

	private Logger() {
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}
}
