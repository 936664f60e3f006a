/*
 * Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.BitmapDescriptor (no registry serves the
 * SDK); written from the app's callers. It keeps what the image was made from: a drawable
 * resource or a view.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	private final int mResourceId;
	private final View mView;

	BitmapDescriptor(int resourceId, View view) {
		mResourceId = resourceId;
		mView = view;
	}

	public int getResourceId() {
		return mResourceId;
	}

	public View getView() {
		return mView;
	}
}
