/*
 * Shows attention data for the stock in Globe.stockCode inside an InterestCtrol view. init reads
 * "type" from the intent extras, picks the view's mode from it and calls send. send issues a
 * combined request whose replies httpCompleted feeds into the view. Touches are passed to the
 * view, and update repaints it. The task bar and a popup menu handle adding the stock to or
 * removing it from the user's stock list, and moving to other market screens.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.ctrl.InterestCtrol;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;
import com.welrolia.shortcut.R;

/**
 *
 * <p>
 * Description:InterestLevelScreen 关注度
 * </p>
 */
public class InterestLevelScreen extends WindowsManager {

	private InterestCtrol interestCtrol;
	private GridViewAdapter adapter = null;
	private int number;

	int keyCode;

	/**
	 * A screen registered through setInstance. When set, add/remove requests are passed to it
	 * instead of being handled here.
	 */
	private static WindowsManager wm = null;

	private TaskBar mTaskBar;
	private boolean isMineStock;

	public static void setInstance(WindowsManager wm) {
		InterestLevelScreen.wm = wm;
	}

	@Override
	public void BitmapInit() {

	}

	@Override
	public void RectangleInit() {
		// Task bar height is computed once and cached in Globe. For example, a button height of 40
		// at scale 1.5 gives 60 + 4 = 64.
		if (Globe.mTaskHeight == 0)
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		// The view starts 3 pixels below the title and takes the height left after title, task
		// bar, bottom button and the 3-pixel gap. For example, 800 - 64 - 50 - 3 - 40 = 643.
		Globe.rec_InterestCtrl = new Rectangle(0, Globe.Title_H + 3, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.mTaskHeight - Globe.BottomButton_H - 3 - Globe.Title_H);
	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void httpCompleted(Response resp) {
		try {
			// Each block is optional in the reply. The view is updated only for the ids that came
			// back.
			byte[] tmp = resp.getData(2960);
			if (tmp != null) {
				interestCtrol.setStockData(tmp);
			}

			tmp = resp.getData(2962);
			if (tmp != null) {
				interestCtrol.setRegionData(tmp);
			}

			// The 2939 block holds two strings. The first is read and discarded, and the second is
			// used as the stock name.
			tmp = resp.getData(2939);
			if (tmp != null) {
				StructResponse structResponse = new StructResponse(tmp);
				structResponse.readString();
				String name = structResponse.readString();
				interestCtrol.setStockName(name);
			}

			// init and getMaxData run after every reply, even one with none of the three blocks.
			// Any exception in this method is swallowed.
			interestCtrol.init();
			interestCtrol.getMaxData();

		} catch (Exception e) {

		}
	}

	@Override
	public void httpException(Exception e) {

	}

	@Override
	public void init() {
		Intent intent = this.getIntent();
		number = intent.getExtras().getInt("type");
		this.screenId = 5600;
		setContentView(R.layout.interest_layout);
		RelativeLayout fatherLayout = (RelativeLayout) this.findViewById(R.id.interest_relativelayout);
		this.setFatherLayout(fatherLayout);

		CustomTitle upBar = (CustomTitle) this.findViewById(R.id.interest_upbar);
		upBar.setTitle("关注度");

		FrameLayout framelayout = (FrameLayout) this.findViewById(R.id.interest_framelayout);
		interestCtrol = new InterestCtrol(this);
		interestCtrol.setRect(Globe.rec_InterestCtrl);
		// A type of 6 selects view mode 0, and every other value selects mode 1.
		if (number == 6)
			interestCtrol.setType(0);
		else
			interestCtrol.setType(1);
		framelayout.addView(interestCtrol);

		BottomButton bottomButton = (BottomButton) this.findViewById(R.id.interest_button);
		mTaskBar = (TaskBar) findViewById(R.id.interest_btnbar);

		int right = 5;
		// The task bar's left slot is 4 when the stock is already in the user's list and 3
		// otherwise. addToMineList and delFromMineList switch it later.
		isMineStock = Functions.existFreeStock(Globe.stockCode);
		int left;
		if (isMineStock) {
			left = 4;
		} else {
			left = 3;
		}
		mTaskBar.setLeftId(left);
		mTaskBar.setRightId(right);

		adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids, GameConst.popupWin_Table_Names);
		send(number);
	}

	/**
	 * Requests 2960 and 2962 carry the stock code plus the type as a short. Request 2939 carries
	 * only the code.
	 */
	public void send(int number) {
		StructRequest structrequest[] = new StructRequest[3];
		structrequest[0] = new StructRequest(2960);
		structrequest[0].writeString(Globe.stockCode);
		structrequest[0].writeShort(number);
		structrequest[1] = new StructRequest(2962);
		structrequest[1].writeString(Globe.stockCode);
		structrequest[1].writeShort(number);

		structrequest[2] = new StructRequest(2939);
		structrequest[2].writeString(Globe.stockCode);

		// All three requests go out together, tagged with this screen's id. The same Request is
		// then registered with setAutoRequest.
		Request st = new Request(structrequest, this.screenId);
		sendRequest(st, true);
		setAutoRequest(st);
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int id) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int touchAction = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		// The y coordinate is shifted by Globe.beginY before it reaches the view. The gesture
		// detector still gets the unshifted event.
		y = y - Globe.beginY;
		mGestureDetector.onTouchEvent(event);

		switch (touchAction) {
			case MotionEvent.ACTION_DOWN: {
				interestCtrol.onPointerPressed(x, y);
				break;
			}
		}

		// Returns true for every action, although only ACTION_DOWN is passed to the view.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The pressed key is kept until onKeyUp resets it to 0.
		this.keyCode = keyCode;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			case KeyEvent.KEYCODE_MENU:
				openPopupwin();
				break;
			case KeyEvent.KEYCODE_SEARCH:
				changeTo(SearchStockScreen.class);
				break;
		}

		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean addToMineList() {
		// With a delegate screen, its result decides success. Without one, the stock is added to
		// Globe's list and saved.
		if (wm != null) {
			if (wm.addToMineList()) {
				isMineStock = true;
				mTaskBar.setLeftIdWithInit(4);
				return true;
			}
		} else {
			if (Functions.addFreeStock(Globe.stockCode)) {
				Functions.saveFreeStock();
				isMineStock = true;
				mTaskBar.setLeftIdWithInit(4);
				return true;
			} else {
				// When adding fails and the list already holds 100 or more entries, a warning
				// screen opens with type 32. The method still returns false.
				if (Globe.vecFreeStock.size() >= 100) {
					Bundle bd = new Bundle();
					bd.putInt("type", 32);
					Intent intent = new Intent();
					intent.putExtras(bd);
					intent.setClass(this, WarnActivity.class);
					startActivity(intent);
				}
			}
		}

		return false;
	}

	@Override
	public void delFromMineList() {
		if (wm != null) {
			wm.delFromMineList();
		} else {
			Functions.delFreeStock(Globe.stockCode);
		}

		isMineStock = false;
		mTaskBar.setLeftIdWithInit(3);
	}

	public void goToTrade() {
		// Clears every screen except id 1000 before finishing.
		removeScreenWithoutId(1000);

		Bundle bd = new Bundle();
		bd.putInt("screenId", 5500);

		finish();

	}

	@Override
	public void openPopupwin() {
		int width = Globe.fullScreenWidth;
		// The popup height is fixed at 2 × 79 = 158 pixels, and it uses the full screen width.
		int height = 2 * 79;
		layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}

	@Override
	public void popWinItemSelected(int id) {
		switch (id) {
			case 0:
				removeScreenWithoutId(1000);
				Bundle bd0 = new Bundle();
				bd0.putInt("screenId", 1110);
				changeTo(StockListScreen.class, bd0);
				break;
			case 1:
				Globe.canShowFXJ = false;
				// Bit 13 of Globe.limits enables this flag. For example, limits = 0x2000 sets it
				// true.
				if ((int) ((Globe.limits >>> 13) & 0x01) == 1)
					Globe.canShowFXJ = true;
				Bundle bd1 = new Bundle();
				// The submenu id comes from the two flags: both true gives 1001, only canShowFXJ
				// gives 1004, only canShowStockPond gives 1005, and neither gives 1003.
				if (Globe.canShowStockPond && Globe.canShowFXJ)
					bd1.putInt("screenId", 1001);
				else if (!Globe.canShowStockPond && Globe.canShowFXJ)
					bd1.putInt("screenId", 1004);
				else if (Globe.canShowStockPond && !Globe.canShowFXJ)
					bd1.putInt("screenId", 1005);
				else
					bd1.putInt("screenId", 1003);
				removeScreenWithoutId(1000);
				changeTo(SubMenuScreen.class, bd1);
				break;
			case 2:
				removeScreenWithoutId(1000);
				Bundle bd2 = new Bundle();
				bd2.putInt("screenId", 4052);
				changeTo(FiveMinuteListScreen.class, bd2);
				break;
			case 3:
				removeScreenWithoutId(1000);
				Bundle bd3 = new Bundle();
				bd3.putInt("screenId", 4100);
				changeTo(FutruesScreen.class, bd3);
				break;
			case 4:
				removeScreenWithoutId(1000);
				Bundle bd4 = new Bundle();
				bd4.putInt("screenId", 2601);
				bd4.putBoolean("isStock", true);
				changeTo(FundListScreen.class, bd4);
				break;
			case 5:
				// This entry opens only when LimitCheck(1, this) returns true. Otherwise nothing
				// changes.
				if (Functions.LimitCheck(1, this)) {
					removeScreenWithoutId(1000);
					Bundle bd5 = new Bundle();
					bd5.putInt("screenId", 5002);
					changeTo(WorldMarketScreen.class, bd5);
				}
				break;
			case 6:
				removeScreenWithoutId(1000);
				changeTo(HKMarketScreen.class);
				break;
			case 7:
				removeScreenWithoutId(1000);
				Bundle bd7 = new Bundle();
				bd7.putInt("screenId", 4007);
				changeTo(BondScreen.class, bd7);
				break;
		}
	}

	@Override
	public void update() {
		// interestCtrol is created in init, so an update before init does nothing.
		if (interestCtrol != null) {
			interestCtrol.postInvalidate();
		}
	}
}
