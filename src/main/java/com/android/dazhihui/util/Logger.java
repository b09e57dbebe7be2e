package com.android.dazhihui.util;

/** The socket classes' debug log; the same log as Functions.Log. */
public class Logger {
	public static void Log(String msg) {
		Functions.Log(msg);
	}
}
