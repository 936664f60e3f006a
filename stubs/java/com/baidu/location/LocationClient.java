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

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static String sTestCity;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mDeliver = new Runnable() {
		@Override
		public void run() {
			if (!mStarted || sTestCity == null) {
				return;
			}
			BDLocation location = new BDLocation(BDLocation.TypeNetWorkLocation, mOption.mIsNeedAddress ? sTestCity : null);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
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
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	/** Delivers one fix to the listeners on the main looper, if a city is set. */
	public void start() {
		mStarted = true;
		mHandler.post(mDeliver);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mDeliver);
	}
}
