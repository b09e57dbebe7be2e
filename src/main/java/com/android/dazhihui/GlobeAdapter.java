/*
 * Keeps a second, separate set of static connection and debug fields that share names and initial
 * values with Globe; writing one copy never changes the other.
 */
package com.android.dazhihui;

public class GlobeAdapter {
	
	 public static String serHangIP="";
	 public static String serHangIP2="";
	 public static int serHangPort;
	 	public static long dataTime = 0;
	   	public static int dataLength = 0 ;
	   	public static String debugWords = "";
	   	public static boolean debug = false;
	 
	 public static String proxy = null;
	 public static int port = 0;
	 public static long httpKey=0;
	 public static int warningId = 0;
	 public static int stockpond_wId = 0;
	 
	 
}
