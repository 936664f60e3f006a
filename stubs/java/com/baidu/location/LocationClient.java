/*
 * Stand-in for the Baidu Location SDK class com.baidu.location.LocationClient (no registry serves
 * the SDK); written from the app's callers. There is no positioning here: the client reports a
 * network fix only when a test or the start has set a city with setTestLocation, and otherwise
 * reports nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private static String sTestCity;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private BDLocationListener mListener;

	private final Runnable mDeliver = new Runnable() {
		@Override
		public void run() {
			if (sTestCity != null) {
				mListener.onReceiveLocation(new BDLocation(BDLocation.TypeNetWorkLocation, sTestCity));
			}
		}
	};

	public LocationClient(Context context) {
	}

	/** For tests and the start: the city that start() reports (null: report nothing). */
	public static void setTestLocation(String city) {
		sTestCity = city;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListener = listener;
	}

	public void setLocOption(LocationClientOption option) {
	}

	/** Delivers one fix to the listener on the main looper, if a city is set. */
	public void start() {
		mHandler.post(mDeliver);
	}

	public void stop() {
		mHandler.removeCallbacks(mDeliver);
	}
}
