package com.android.dazhihui.wml;

public class Tools {
	/**
	 * The base that relative links resolve against: scheme://host[:port]/path up to its last '/',
	 * e.g. "http://h:8080/a/b.html?x=1" gives "http://h:8080/a/". Null stays null.
	 */
	public static String GetURLBase(String url) {
		if (url == null) {
			return null;
		}
		int cut = url.indexOf('?');
		if (cut >= 0) {
			url = url.substring(0, cut);
		}
		cut = url.indexOf('#');
		if (cut >= 0) {
			url = url.substring(0, cut);
		}
		int host = url.indexOf("://");
		host = host < 0 ? 0 : host + 3;
		int slash = url.lastIndexOf('/');
		if (slash < host) {
			return url + "/";
		}
		return url.substring(0, slash + 1);
	}
}
