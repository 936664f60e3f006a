/*
 * Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.MapStatusUpdate (no registry serves the
 * SDK); written from the app's callers.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	MapStatusUpdate() {
	}
}
