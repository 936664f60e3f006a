/*
 * Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.MarkerOptions (no registry serves the
 * SDK); written from the app's callers. Icons, zIndex and period only matter for drawing, which
 * the stand-in does not do.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class MarkerOptions extends OverlayOptions {

	private LatLng mPosition;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	public MarkerOptions period(int period) {
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Marker(mPosition);
	}
}
