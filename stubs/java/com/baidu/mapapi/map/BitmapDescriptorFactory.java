/*
 * Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.BitmapDescriptorFactory (no registry
 * serves the SDK); written from the app's callers.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor();
	}
}
