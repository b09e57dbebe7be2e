package com.android.dazhihui.util;

import java.util.Random;

/** The check number that the trade log-in shows and asks the user to type back. */
public class RandomNum {
	private static final Random RANDOM = new Random();

	/** A four-digit number, 1000 to 9999. */
	public int getrandom() {
		return 1000 + RANDOM.nextInt(9000);
	}
}
