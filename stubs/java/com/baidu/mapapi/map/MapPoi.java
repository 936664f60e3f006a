/*
 * Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.MapPoi (no registry serves the SDK);
 * written from the app's callers, which use only the type.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
