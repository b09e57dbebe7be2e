// Stand-in for the map SDK (com.baidu.mapapi): only the members the app calls.
package com.baidu.mapapi;

import android.location.Location;

/** Receives each new position fix from MKLocationManager. */
public interface LocationListener {

	void onLocationChanged(Location location);
}
