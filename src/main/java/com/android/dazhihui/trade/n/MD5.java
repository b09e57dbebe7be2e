/*
 * Hashes a byte array to its 16-byte MD5 digest through the platform MessageDigest.
 */
package com.android.dazhihui.trade.n;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The 16-byte MD5 digest. */
public class MD5 {
	public static byte[] getMD5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so the checked exception is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}
}
