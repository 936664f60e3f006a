/*
 * Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.InfoWindow (no registry serves the SDK);
 * written from the app's callers.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final OnInfoWindowClickListener mListener;

	public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		mListener = listener;
	}
}
