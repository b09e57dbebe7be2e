/*
 * Counts the bytes received under Globe.uid and adds them to day, month and total counters in the
 * "TrafficStats" preferences. Globe.iswifi chooses between the plain keys and the sim_ keys. The
 * first start command creates a HandlerThread, clears stale counters through initData and posts
 * refreshRun. Each run samples over a 5 s sleep and then sends MSG_UPDATE_TRAFFIC, whose handler
 * posts refreshRun again. Sampling repeats on that thread until onDestroy clears mRunning and
 * quits the looper.
 */
package com.android.dazhihui.thread;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.android.dazhihui.Globe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DischargeService extends Service {
	private static final int MSG_UPDATE_TRAFFIC = 0x100; // 更新流量
	
	private volatile boolean mRunning = false; // 线程是否运行
	private Handler mThreadHandler; // 线程主线Handler
	private SharedPreferences mPref;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Later start commands return early, so only one background thread and one sampling loop
		// exist per service instance.
		if (mThreadHandler != null) {
			return START_STICKY;
		}
		HandlerThread mHandlerThread = new HandlerThread("REFRESH_THREAD");
		mHandlerThread.start();
		mThreadHandler = new Handler(mHandlerThread.getLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_UPDATE_TRAFFIC:
					// Posting again instead of looping inside run lets removeCallbacks and looper
					// quit end the cycle.
					post(refreshRun); 
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			}
		};
		// mPref must be set before initData and the first run, since both read it.
		mPref = getSharedPreferences("TrafficStats", MODE_PRIVATE);
		mRunning = true; // 开始线程
		initData();

		// 开始线程
		mThreadHandler.post(refreshRun);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("FlowCalcService", "service destroyed");
		// Clearing the flag stops a run that is sleeping from rescheduling itself; removeCallbacks
		// drops any run already queued.
		mRunning = false; // 停止线程
		mThreadHandler.removeCallbacks(refreshRun);
		mThreadHandler.getLooper().quit();
	}

	// 更新流量线程
	private Runnable refreshRun = new Runnable() {

		@Override
		public void run() {
			if (mRunning) {
				// The counter is cumulative, so the difference across the sleep is the bytes
				// received in that window; for example, 10000 then 14096 adds 4096.
				long beginTotal = TrafficStats.getUidRxBytes(Globe.uid);
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				long nowTotal = TrafficStats.getUidRxBytes(Globe.uid) - beginTotal;
				// 流量产生
				if (nowTotal > 0) {
					if (Globe.iswifi) {// 当前使用wifi

						long dayTimes = mPref.getLong("day_bytes", 0L);
						long monthTimes = mPref.getLong("month_bytes", 0L);
						long allTimes = mPref.getLong("all_bytes", 0L);
						dayTimes += nowTotal;
						monthTimes += nowTotal;
						allTimes += nowTotal;
						SharedPreferences.Editor edit = mPref.edit();
						edit.putLong("day_bytes", dayTimes);
						edit.putLong("month_bytes", monthTimes);
						edit.putLong("all_bytes", allTimes);
						// commit writes synchronously, which is acceptable here because this runs
						// on the background thread.
						edit.commit();
					} else { // 当前使用2,3G

						long dayTimes = mPref.getLong("sim_day_bytes", 0L);
						long monthTimes = mPref.getLong("sim_month_bytes", 0L);
						long allTimes = mPref.getLong("sim_all_bytes", 0L);
						dayTimes += nowTotal;
						monthTimes += nowTotal;
						allTimes += nowTotal;
						SharedPreferences.Editor edit = mPref.edit();
						edit.putLong("sim_day_bytes", dayTimes);
						edit.putLong("sim_month_bytes", monthTimes);
						edit.putLong("sim_all_bytes", allTimes);
						edit.commit();
					}
				}
				// The flag is checked again after the sleep so that a destroy during the sleep
				// ends the loop.
				if (mRunning) {
					Message msg = Message.obtain();
					msg.what = MSG_UPDATE_TRAFFIC;
					mThreadHandler.sendMessage(msg);
				}
			}
		}
	};

	
	/**
	 * Resets day counters when the stored last_date is not today, and month counters when the
	 * month or the year differs; an empty or unparsable date resets nothing. Today is then stored
	 * as last_date.
	 */
	private void initData() {
		String strLastDate = mPref.getString("last_date", "");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Date lastDate = null;
		if (!strLastDate.equals("")) {
			try {
				lastDate = sdf.parse(strLastDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date date = new Date(System.currentTimeMillis());
			if (lastDate != null && !sdf.format(date).equals(strLastDate)) {
				SharedPreferences.Editor edit = mPref.edit();

				edit.putLong("day_bytes", 0L); // 清空每日流量
				edit.putLong("sim_day_bytes", 0L);

				// Comparing the year too makes the same month of a different year reset the month
				// counters.
				if (date.getMonth() != lastDate.getMonth() || date.getYear() != lastDate.getYear()) { // 判断月份
					edit.putLong("month_bytes", 0L); // 清空每月流量
					edit.putLong("sim_month_bytes", 0L);
				}
				edit.commit();
			}
		}
		// Today is written even on the very first start, when there was no stored date to compare.
		mPref.edit().putString("last_date", sdf.format(new Date(System.currentTimeMillis()))).commit();
	}
}
