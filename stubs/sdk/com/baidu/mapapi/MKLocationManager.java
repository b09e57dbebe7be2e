// Stand-in for the map SDK (com.baidu.mapapi): only the members the app calls.
package com.baidu.mapapi;

import java.util.ArrayList;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Real position fixes from the platform's LocationManager. Provider 0 is GPS and 1 the network.
 * While the manager runs (BMapManager.start) and has listeners, each enabled provider reports to
 * every listener.
 */
public class MKLocationManager {

	private LocationManager platform;
	private ArrayList<String> providers = new ArrayList<String>();
	private ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();
	private boolean running;
	private boolean registered;
	private long minTime = 0;
	private Location last;

	private android.location.LocationListener relay = new android.location.LocationListener() {
		public void onLocationChanged(Location location) {
			last = location;
			for (LocationListener l : new ArrayList<LocationListener>(listeners)) {
				l.onLocationChanged(location);
			}
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	MKLocationManager(Context context) {
		platform = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean enableProvider(int provider) {
		String name = provider == 0 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		if (!providers.contains(name)) {
			providers.add(name);
		}
		update();
		return true;
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		update();
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
		update();
	}

	/** Bounds of the notification interval, in seconds; fixes come at most every minSecond. */
	public boolean setNotifyInternal(int maxSecond, int minSecond) {
		minTime = minSecond * 1000L;
		update();
		return true;
	}

	/** The latest fix: the last one reported, or the newest a provider has cached; null if none. */
	public Location getLocationInfo() {
		Location best = last;
		for (String p : providers) {
			try {
				Location l = platform.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (RuntimeException e) {
				// The provider is missing on this device or not permitted.
			}
		}
		return best;
	}

	void setRunning(boolean run) {
		running = run;
		update();
	}

	/**
	 * Registers the relay with the platform, anew for the current providers and interval, while
	 * running with listeners; otherwise removes it.
	 */
	private void update() {
		if (running && !listeners.isEmpty()) {
			if (registered) {
				platform.removeUpdates(relay);
			}
			registered = true;
			for (String p : providers) {
				try {
					platform.requestLocationUpdates(p, minTime, 0, relay);
				} catch (RuntimeException e) {
					// The provider is missing on this device or not permitted.
				}
			}
		} else if (registered) {
			registered = false;
			platform.removeUpdates(relay);
		}
	}
}
