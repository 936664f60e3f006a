/*
 * Stand-in for the Umeng update class com.umeng.update.UmengUpdateAgent (no registry serves the SDK);
 * written from the app's callers. There is no update service behind it: the silent check finds
 * nothing, and the forced check says the app is up to date.
 */
package com.umeng.update;

import android.content.Context;
import android.widget.Toast;

public class UmengUpdateAgent {

	public static void setDefault() {
	}

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void update(Context context) {
	}

	public static void forceUpdate(Context context) {
		Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
	}
}
