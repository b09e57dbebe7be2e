package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;

import com.android.dazhihui.WindowsManager;
import com.google.android.maps.GeoPoint;

import java.util.List;
import java.util.Locale;

/** Map helpers for the branch-office screens. */
public class MapUtils {
	// The map apps ChooseMapScreen offers, by Globe.maptype / Storage.MAP_TYPE.
	private static final String[] MAP_PACKAGES = { "com.google.android.apps.maps", "com.baidu.BaiduMap",
			"com.mapbar.android.mapbarmap" };

	/**
	 * Opens uri (a geo: or http: address) in the chosen map app (0 Google, 1 Baidu, 2 Mapbar), or in
	 * whatever can show it when that app is missing or the type is another (10: the web map).
	 */
	public static void callGoogleMap(String uri, Activity a, int mapType) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		if (mapType >= 0 && mapType < MAP_PACKAGES.length) {
			intent.setPackage(MAP_PACKAGES[mapType]);
			try {
				a.startActivity(intent);
				return;
			} catch (Exception e) {
				intent.setPackage(null);
			}
		}
		try {
			a.startActivity(intent);
		} catch (Exception e) {
			if (a instanceof WindowsManager) {
				((WindowsManager) a).showTip("没有可以显示地图的程序");
			}
		}
	}

	/** The address at the given latitude and longitude, "" when none is found. */
	public static String GetAddr(String lat, String lon) {
		try {
			WindowsManager wm = WindowsManager.getInstance();
			List<Address> list = new Geocoder(wm, Locale.CHINA).getFromLocation(Double.parseDouble(lat),
					Double.parseDouble(lon), 1);
			if (list != null && list.size() > 0) {
				Address ad = list.get(0);
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i <= ad.getMaxAddressLineIndex(); i++) {
					sb.append(ad.getAddressLine(i));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			Functions.Log("GetAddr: " + e);
		}
		return "";
	}

	/** The distance between two points in metres. */
	public static float getDistance(GeoPoint a, GeoPoint b) {
		float[] r = new float[1];
		Location.distanceBetween(a.getLatitudeE6() / 1E6, a.getLongitudeE6() / 1E6, b.getLatitudeE6() / 1E6,
				b.getLongitudeE6() / 1E6, r);
		return r[0];
	}
}
