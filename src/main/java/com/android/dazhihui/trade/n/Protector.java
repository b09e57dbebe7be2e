package com.android.dazhihui.trade.n;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.Storage;

/**
 * Idle timeout of a trade session ("超时保护"). check runs on every touch and key event: while a
 * session is open it measures the idle time since the previous event, and past
 * Storage.TIMEOUTS[0] minutes it ends the session and closes the trade menus and 超时保护.
 */
public class Protector {
	private static Protector instance;
	// Time of the last event of a session, 0 while not monitoring.
	private long lastTime = 0;

	public static Protector getInstance() {
		if (instance == null) {
			instance = new Protector();
		}
		return instance;
	}

	public void check(WindowsManager wm) {
		if (!TradeHelper.hasLogined() && !TradeHelper.MarginFlag) {
			lastTime = 0;
			return;
		}
		long now = System.currentTimeMillis();
		long limit = Storage.TIMEOUTS[0] * 60000L;
		if (lastTime != 0 && limit > 0 && now - lastTime > limit) {
			TradeHelper.LoginFlag = false;
			TradeHelper.MarginFlag = false;
			TradeHelper.canHeart = false;
			done();
			TradeHelper.clear();
			wm.showTip("交易超时，请重新登录");
			wm.removeScreenById(30022);
			wm.removeScreenById(300221);
			wm.removeScreenById(30501);
			wm.removeScreenById(GameConst.SCREEN_PROTECTORFORM);
			return;
		}
		lastTime = now;
	}

	/** Stops monitoring (logout). */
	public void done() {
		lastTime = 0;
	}
}
