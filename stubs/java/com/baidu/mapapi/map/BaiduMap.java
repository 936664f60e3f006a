/*
 * Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.BaiduMap (no registry serves the SDK);
 * written from the app's callers. It keeps the map status, the markers, the shown info window and
 * the listeners; clickMarker, clickInfoWindow and clickMap stand for the user's taps.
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
	private OnMapClickListener mMapClickListener;
	private OnMarkerClickListener mMarkerClickListener;
	private InfoWindow mInfoWindow;
	private LatLng mTarget;
	private float mZoom;

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.mTarget != null) {
			mTarget = update.mTarget;
		}
		if (update.mZoom != null) {
			mZoom = update.mZoom;
		}
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		if (overlay instanceof Marker) {
			mMarkers.add((Marker) overlay);
		}
		return overlay;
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

	public LatLng getTarget() {
		return mTarget;
	}

	public float getZoom() {
		return mZoom;
	}

	public boolean clickMarker(Marker marker) {
		return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
	}

	public void clickInfoWindow() {
		if (mInfoWindow != null && mInfoWindow.mListener != null) {
			mInfoWindow.mListener.onInfoWindowClick();
		}
	}

	public void clickMap(LatLng latLng) {
		if (mMapClickListener != null) {
			mMapClickListener.onMapClick(latLng);
		}
	}
}
