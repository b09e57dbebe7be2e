package com.android.dazhihui.rms;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.android.dazhihui.GameConstCustom;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The app's key/value record store, kept in the SharedPreferences file named
 * GameConstCustom.RMS_NAME. A missing int or long reads as 0; a missing String or array reads as
 * null. Callers close() after every put or get and then go on using the same object, so close()
 * only writes out what was put and never makes the object unusable.
 */
public class RmsAdapter {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public RmsAdapter(Context context) {
		prefs = context.getSharedPreferences(GameConstCustom.RMS_NAME, Context.MODE_PRIVATE);
	}

	// Puts go through one editor, applied at once so that a get sees them before close().
	private SharedPreferences.Editor edit() {
		if (editor == null) {
			editor = prefs.edit();
		}
		return editor;
	}

	public void put(String key, int value) {
		edit().putInt(key, value).apply();
	}

	public void put(String key, long value) {
		edit().putLong(key, value).apply();
	}

	public void put(String key, String value) {
		edit().putString(key, value).apply();
	}

	/** Stored as Base64 text. */
	public void put(String key, byte[] value) {
		edit().putString(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP)).apply();
	}

	/** Stored as a JSON array; a null element stays null. */
	public void put(String key, String[] value) {
		String s = null;
		if (value != null) {
			JSONArray a = new JSONArray();
			for (int i = 0; i < value.length; i++) {
				a.put(value[i] == null ? org.json.JSONObject.NULL : value[i]);
			}
			s = a.toString();
		}
		edit().putString(key, s).apply();
	}

	/** Stored as a string of '0' and '1', one character per element. */
	public void put(String key, boolean[] value) {
		String s = null;
		if (value != null) {
			StringBuilder sb = new StringBuilder(value.length);
			for (int i = 0; i < value.length; i++) {
				sb.append(value[i] ? '1' : '0');
			}
			s = sb.toString();
		}
		edit().putString(key, s).apply();
	}

	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public long getLong(String key) {
		return prefs.getLong(key, 0L);
	}

	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public byte[] getByteArray(String key) {
		String s = prefs.getString(key, null);
		return s == null ? null : Base64.decode(s, Base64.NO_WRAP);
	}

	public String[] getStringArray(String key) {
		String s = prefs.getString(key, null);
		if (s == null) {
			return null;
		}
		try {
			JSONArray a = new JSONArray(s);
			String[] r = new String[a.length()];
			for (int i = 0; i < r.length; i++) {
				r[i] = a.isNull(i) ? null : a.getString(i);
			}
			return r;
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean[] getBoolArray(String key) {
		String s = prefs.getString(key, null);
		if (s == null) {
			return null;
		}
		boolean[] r = new boolean[s.length()];
		for (int i = 0; i < r.length; i++) {
			r[i] = s.charAt(i) == '1';
		}
		return r;
	}

	/** Writes what was put to storage. The object stays usable. */
	public void close() {
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}
}
