// Stand-in for the map SDK (com.baidu.mapapi): only the members the app calls.
package com.baidu.mapapi;

/** A position in micro-degrees (degrees times 1E6). */
public class GeoPoint {

	private int latitudeE6;
	private int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
