/*
 * Stand-in for the Umeng analytics class com.umeng.analytics.MobclickAgent (no registry serves the
 * SDK); written from the app's callers. Nothing is collected or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}
}
