/*
 * Stand-in for the Baidu Location SDK class com.baidu.location.BDLocation (no registry serves the
 * SDK); written from the app's callers.
 */
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final int mLocType;
	private final String mCity;

	BDLocation(int locType, String city) {
		mLocType = locType;
		mCity = city;
	}

	public int getLocType() {
		return mLocType;
	}

	public String getCity() {
		return mCity;
	}
}
