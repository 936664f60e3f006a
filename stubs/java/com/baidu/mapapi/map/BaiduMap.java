/*
 * Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.BaiduMap (no registry serves the SDK);
 * written from the app's callers. It keeps the markers, the shown info window and the marker click
 * listener; clickMarker and clickInfoWindow stand for the user's taps. It draws nothing, so the map
 * status and map clicks are not kept.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private OnMarkerClickListener mMarkerClickListener;
	private InfoWindow mInfoWindow;

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Marker marker = (Marker) options.newOverlay();
		mMarkers.add(marker);
		return marker;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		mInfoWindow = null;
	}

	// Accessors and taps for tests and the start.

	public List<Marker> getMarkers() {
		return mMarkers;
	}

	public InfoWindow getInfoWindow() {
		return mInfoWindow;
	}

	public boolean clickMarker(Marker marker) {
		return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
	}

	public void clickInfoWindow() {
		if (mInfoWindow != null && mInfoWindow.mListener != null) {
			mInfoWindow.mListener.onInfoWindowClick();
		}
	}
}
