/*
 * Stand-in for the Baidu Frontia class com.baidu.frontia.FrontiaApplication (no registry serves the
 * SDK); written from the app's callers, which only initialise it.
 */
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {

	public static void initFrontiaApplication(Context context) {
	}
}
