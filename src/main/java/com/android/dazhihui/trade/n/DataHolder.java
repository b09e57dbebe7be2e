package com.android.dazhihui.trade.n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A trade request or reply record. Its text, chosen once for the client and the trade stand-in
 * (UTF-8 via DataBuffer.encodeString, carried in type-15 or type-0 packs, see TradePack):
 * - pairs "key=value", each followed by SOH (\u0001); the first '=' splits, so a value may hold
 *   '=' (the 1326 dictionary rows do) but never SOH.
 * - Header pairs first: 21004 = function number (absent in the session template and in the
 *   heartbeat's empty text), 21008 = return code ("0" success, anything else failure),
 *   1208 = the message of a failure, then other header fields (1289 total rows, 1459, ...).
 * - Then zero or more tables: "21000=<rows>", "21001=<columns>", then rows x columns cell pairs
 *   in row-major order, the same keys in every row. The rows of all tables are numbered together.
 * A request holds header pairs only. Example reply with one row:
 * "21004=13054\u000121008=0\u000121000=1\u000121001=1\u00012007=0a0b\u0001".
 */
public class DataHolder {
	private Map<String, String> header = new LinkedHashMap<String, String>();
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	public DataHolder(String fid) {
		if (fid != null) {
			header.put("21004", fid);
		}
	}

	public DataHolder setString(String key, String value) {
		header.put(key, value == null ? "" : value);
		return this;
	}

	public DataHolder setInt(String key, int v) {
		return setString(key, String.valueOf(v));
	}

	/** The header pairs as text. */
	public byte[] getData() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : header.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('\u0001');
		}
		return DataBuffer.encodeString(sb.toString());
	}

	/** Parses any bytes; text that is not a DataHolder gives stray pairs or none, never an exception. */
	public static DataHolder getFrom(byte[] data) {
		DataHolder dh = new DataHolder(null);
		String[] pairs = DataBuffer.decodeString(data).split("\u0001");
		int pendingRows = -1, cols = 0, base = 0, index = 0, left = 0;
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq < 0) {
				continue;
			}
			String k = pairs[i].substring(0, eq);
			String v = pairs[i].substring(eq + 1);
			if (left > 0) {
				dh.rows.get(base + index / cols).put(k, v);
				index++;
				left--;
			} else if (k.equals("21000")) {
				pendingRows = Math.max(0, toInt(v));
			} else if (k.equals("21001") && pendingRows >= 0) {
				cols = toInt(v);
				base = dh.rows.size();
				for (int r = 0; r < pendingRows; r++) {
					dh.rows.add(new HashMap<String, String>());
				}
				left = cols > 0 ? pendingRows * cols : 0;
				index = 0;
				pendingRows = -1;
			} else {
				dh.header.put(k, v);
			}
		}
		return dh;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	public boolean isOK() {
		return "0".equals(header.get("21008"));
	}

	public String getMessage() {
		String m = header.get("1208");
		return m == null ? "" : m;
	}

	public int getRowCount() {
		return rows.size();
	}

	/** The cell, or null when the row or the key is absent. */
	public String getString(int row, String key) {
		return row >= 0 && row < rows.size() ? rows.get(row).get(key) : null;
	}

	/** The header value, else row 0's. */
	public String getString(String key) {
		String v = header.get(key);
		return v != null ? v : getString(0, key);
	}

	/** -1 when absent or not a number. */
	public int getInt(String key) {
		String v = getString(key);
		return v == null ? -1 : toInt(v);
	}

	public int getInt(int row, String key) {
		String v = getString(row, key);
		return v == null ? -1 : toInt(v);
	}

	public String toString() {
		return header + " " + rows;
	}
}
