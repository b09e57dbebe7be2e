// Stand-in for the map SDK (com.baidu.mapapi): only the members the app calls.
package com.baidu.mapapi;

/** Network and key-check events of BMapManager. The stand-in's check never fails. */
public interface MKGeneralListener {

	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
