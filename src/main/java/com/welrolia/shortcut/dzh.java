/*
 * Launcher activity that does start-up work and then hands off to InitScreen. onCreate fills Globe
 * with a new Base and the app version, and may broadcast a shortcut request. It then starts
 * InitScreen and stores the shortcut flag. On API 8 or later, if this uid has received bytes, it
 * starts the application's custom service before closing itself.
 */
package com.welrolia.shortcut;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import com.android.dazhihui.Base;
import com.android.dazhihui.Globe;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.thread.DischargeApplication;
import com.android.dazhihui.view.InitScreen;

public class dzh extends Activity {
	public static DischargeApplication app;
	private final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Globe.base = new Base();
		
		//Acquire current application version.
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			Globe.version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		//Create shortcut.
		RmsAdapter adapter = new RmsAdapter(this);
		// The flag is written as 1 below on every launch, so the shortcut branch is skipped after
		// the first run.
		int hasCreate = adapter.getInt("hascreateshortcut");
		adapter.close();
		// One MAIN/LAUNCHER intent is used twice: first as the shortcut's target, then retargeted
		// by setClass to start InitScreen.
		Intent intent1 = new Intent();
		intent1.setAction("android.intent.action.MAIN");
		intent1.addCategory("android.intent.category.LAUNCHER");
		if(hasCreate == 0 && !isInstallShortcut()){
			intent1.setClass (this, dzh.class);
			Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
			Intent intent = new Intent(ACTION_ADD_SHORTCUT);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent1);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			sendBroadcast(intent);
		}
		intent1.setClass(this, InitScreen.class);
		startActivity(intent1);
		adapter.put("hascreateshortcut", 1);
		adapter.close();
		
		long rxBytes = 0;
		// checkSdk sets Globe.isSdk, which the guard below reads, so it must run first.
		checkSdk();
		if (Globe.isSdk) {
			try {
				Globe.uid = android.os.Process.myUid();
				rxBytes = TrafficStats.getUidRxBytes(Globe.uid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// rxBytes stays 0 if the lookup throws, so the service is not started in that case.
			if (rxBytes > 0) {
				try {
					app = (DischargeApplication) this.getApplication();
					app.startCustomService();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Closes this activity right after InitScreen is launched, so it does not stay in the back
		// stack.
		finish();
	}

	public void checkSdk() {
		String sdk = Build.VERSION.SDK;
		System.out.println(sdk);
		String vs = Build.VERSION.RELEASE;
		System.out.println(vs);
		try {
			// A non-numeric SDK string is swallowed and leaves Globe.isSdk unchanged; for example,
			// "7" leaves it unset and "8" sets it true.
			int v = Integer.valueOf(sdk);
			if (v >= 8)
				Globe.isSdk = true;
		} catch (Exception e) {
		}
	}
	
	/**
	 * Looks in the launcher's favorites provider for a row titled with the app name; a null cursor
	 * or zero rows gives false.
	 */
	private boolean isInstallShortcut(){
	    boolean isInstall = false;
	    ContentResolver cr = getContentResolver();
	    String AUTHORITY = "com.android.launcher.settings";// 系统db文件
	    final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
	    Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" }, "title=?",
				new String[] { this.getResources().getString(R.string.app_name) }, null);
	    if (c != null && c.getCount() > 0) {
	    	isInstall = true;
	    }
		if (c != null) {
			c.close();
		}
	    return isInstall;
	}
}
