/*
 * Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.BitmapDescriptor (no registry serves the
 * SDK); written from the app's callers, which only pass it on.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
