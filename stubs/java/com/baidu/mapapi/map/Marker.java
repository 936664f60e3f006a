/*
 * Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.Marker (no registry serves the SDK);
 * written from the app's callers.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class Marker extends Overlay {

	private final LatLng mPosition;
	private final ArrayList<BitmapDescriptor> mIcons;

	Marker(LatLng position, ArrayList<BitmapDescriptor> icons) {
		mPosition = position;
		mIcons = icons;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		return mIcons;
	}
}
