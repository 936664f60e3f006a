/*
 * Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.Overlay (no registry serves the SDK);
 * written from the app's callers.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	private Bundle mExtraInfo;

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}
}
