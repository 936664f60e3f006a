/*
 * Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.OverlayOptions (no registry serves the
 * SDK); written from the app's callers.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	/** The overlay these options describe; BaiduMap.addOverlay adds it. */
	abstract Overlay newOverlay();
}
