/*
 * An Application that starts and stops DischargeService on request and does no other startup work.
 */
package com.android.dazhihui.thread;

import android.app.Application;
import android.content.Intent;

public class DischargeApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public void startCustomService() {
		startService(new Intent(this, DischargeService.class));
	}

	public void stopCustomService() {
		stopService(new Intent(this, DischargeService.class));
	}
}
