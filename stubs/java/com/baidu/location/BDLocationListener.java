/*
 * Stand-in for the Baidu Location SDK interface com.baidu.location.BDLocationListener (no registry
 * serves the SDK); written from the app's callers.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
