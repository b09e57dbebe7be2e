package com.android.dazhihui.trade;

/**
 * Trade-side context shared by the login screens: which trade menu page opens after login.
 */
public class Context {
	public static int TRADE_MENU_INDEX = 0;
}
