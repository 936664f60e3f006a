/*
 * Stand-in for the Baidu Map SDK class com.baidu.mapapi.SDKInitializer (no registry serves the SDK);
 * written from the app's callers.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/** The stand-in map needs no engine, so there is nothing to set up. */
	public static void initialize(Context context) {
	}
}
