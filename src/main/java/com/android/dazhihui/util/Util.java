package com.android.dazhihui.util;

import java.util.ArrayList;
import java.util.Locale;

public class Util {
	/** A byte count for display, e.g. "512B", "12.30KB", "4.50MB". */
	public static String formatData(long bytes) {
		if (bytes < 1024L) {
			return bytes + "B";
		} else if (bytes < 1024L * 1024) {
			return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
		} else if (bytes < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", bytes / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
	}

	/** Splits on the literal separator and trims each part. */
	public static ArrayList<String> splitTrimString(String s, String sep) {
		ArrayList<String> r = new ArrayList<String>();
		int from = 0;
		int i;
		while ((i = s.indexOf(sep, from)) >= 0) {
			r.add(s.substring(from, i).trim());
			from = i + sep.length();
		}
		r.add(s.substring(from).trim());
		return r;
	}
}
