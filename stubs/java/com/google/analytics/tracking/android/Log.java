/*
 * Stand-in for the Google Analytics v3 logger com.google.analytics.tracking.android.Log (no registry
 * serves that SDK); written from the app's callers. It writes to android.util.Log.
 */
package com.google.analytics.tracking.android;

public class Log {

	public static void i(String msg) {
		android.util.Log.i("GAV3", msg);
	}
}
