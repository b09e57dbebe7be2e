package com.android.dazhihui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Fetches a new version of the app: hands its address to the system's viewer. */
public class UpdateUtil {
	private Context context;

	public UpdateUtil(Context context) {
		this.context = context;
	}

	public void downFile(String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Functions.Log("downFile: " + e);
		}
	}
}
