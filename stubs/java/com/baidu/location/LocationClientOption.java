/*
 * Stand-in for the Baidu Location SDK class com.baidu.location.LocationClientOption (no registry
 * serves the SDK); written from the app's callers. The options change nothing in the stand-in
 * (its one caller always asks for the address, which LocationClient always reports).
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
