/*
 * Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.MapView (no registry serves the SDK);
 * written from the app's callers. A plain container that draws no map tiles; its BaiduMap keeps
 * the overlays and listeners.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
