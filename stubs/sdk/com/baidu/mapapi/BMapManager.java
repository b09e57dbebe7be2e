// Stand-in for the map SDK (com.baidu.mapapi): only the members the app calls.
package com.baidu.mapapi;

import android.content.Context;

/**
 * The SDK's entry point. start() and stop() switch the location engine of its MKLocationManager
 * on and off.
 */
public class BMapManager {

	private MKLocationManager locationManager;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context);
	}

	/** The stand-in needs no key, so the check always passes and the listener is never called. */
	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	public boolean start() {
		locationManager.setRunning(true);
		return true;
	}

	public boolean stop() {
		locationManager.setRunning(false);
		return true;
	}

	public void destroy() {
		stop();
	}
}
