/*
 * Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.MapStatusUpdateFactory (no registry
 * serves the SDK); written from the app's callers.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate();
	}

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate();
	}
}
