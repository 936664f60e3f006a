/*
 * Stand-in for the Baidu Location SDK class com.baidu.location.GeofenceClient (no registry serves the
 * SDK); written from the app's callers, which only construct it.
 */
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	public GeofenceClient(Context context) {
	}
}
