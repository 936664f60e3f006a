/*
 * Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.MapStatusUpdate (no registry serves the
 * SDK); written from the app's callers.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng mTarget;
	final Float mZoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		mTarget = target;
		mZoom = zoom;
	}
}
