/*
 * Lists the stocks of one child pond in a paged table that refreshes itself. init checks the
 * parent and child indices against Globe.a_stockPond_f, falls back to 0 when they are out of
 * range, builds the child strip and the table, and calls goToTable. goToTable resets paging and
 * sends the first window. httpCompleted fills the table and, for a new window, registers an auto
 * request for the rows on screen. sendTable fetches ten more rows above or below when the table
 * reaches an edge. Choosing another parent in the menu restarts the screen with new extras.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ctrl.FlipperCtrl;
import com.android.dazhihui.ctrl.StockPondElement;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.welrolia.shortcut.R;

import java.util.Vector;

/**
 * 选股池: the stocks of one child pond of Globe.a_stockPond_f (2949). Extras "mid" (parent index)
 * and "" (child index), both optional. The parent is chosen in the options menu, the child in the
 * strip under the table. Table: 2950 (S pondId, S begin, S count → S total, S n; n×(Str code,
 * Str name, B decimals, I prevClose, I last, I selectPrice, I selectDate yyyyMMdd)), auto-refreshed.
 */
public class StockPondScreen extends WindowsManager {
	private BottomButton mBottomButton;
	private TaskBar mTaskBar;
	private FlipperCtrl flipperCtrl;
	private TableLayout mTableLayout;
	private CustomTitle mCustomTitle;
	private String[] headers;
	/**
	 * The children of the chosen parent; after init this is an empty array rather than null.
	 */
	private StockPondElement[] sons;
	private int mid = 0;
	private int sid = 0;
	/**
	 * The row count for the next sendPondTable: Globe.Table_Number_ for a new window, 10 when
	 * paging.
	 */
	private int number = Globe.Table_Number_;
	/**
	 * new_beginID is the first row of the request in flight and old_beginID that of the window
	 * shown; httpCompleted compares them to tell a scroll up, a scroll down or a refresh.
	 */
	private int new_beginID = 0;
	private int old_beginID = 0;
	/**
	 * Menu items for parents 0 to 2 only; a fourth parent cannot be picked from the menu.
	 */
	private final int[] menuIds = { R.id.menu_stockpond1, R.id.menu_stockpond2, R.id.menu_stockpond3 };

	@Override
	public void init() {
		screenId = 4800;
		Bundle bd = getIntent().getExtras();
		// Without extras both indices stay 0.
		if (bd != null) {
			mid = bd.getInt("mid");
			sid = bd.getInt("");
		}
		StockPondElement[] ponds = Globe.a_stockPond_f;
		// An unusable parent index becomes 0; for example mid 5 with three parents shows the
		// first. ponds[0] itself may still be null, leaving parent null below.
		if (ponds == null || mid < 0 || mid >= ponds.length || ponds[mid] == null) {
			mid = 0;
		}
		StockPondElement parent = ponds != null && ponds.length > 0 ? ponds[mid] : null;
		// sons is empty when there is no parent or it has no children, so the strip gets no names.
		sons = parent == null || parent.sonElement == null ? new StockPondElement[0] : parent.sonElement;
		if (sid < 0 || sid >= sons.length) {
			sid = 0;
		}
		String[] names = new String[sons.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = sons[i].shortName;
		}
		setContentView(R.layout.stockpond_layout);
		setFatherLayout(findViewById(R.id.stockpond_layout));
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle(parent == null ? "选股池" : parent.name);
		headers = getResources().getStringArray(R.array.stockpond_table_header);
		mTableLayout = (TableLayout) findViewById(R.id.stockpond_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(null);
		mTableLayout.setLayoutParams(tableParams());
		mBottomButton = (BottomButton) findViewById(R.id.stockpond_button);
		mTaskBar = (TaskBar) findViewById(R.id.stockpond_btnbar);
		mTaskBar.setLeftId(-1);
		mTaskBar.setRightId(5);
		flipperCtrl = new FlipperCtrl(this, names);
		flipperCtrl.setContainer((LinearLayout) findViewById(R.id.stockpond_frame));
		flipperCtrl.setRect(Globe.rec_FlipperCtrl);
		flipperCtrl.setAdapter();
		// orientation is 0 in portrait; otherwise the bottom bars are hidden and RectangleInit
		// gives the table their room.
		if (orientation != 0) {
			mBottomButton.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}
		// With no children the screen stops here, since goToTable would index sons[0].
		if (sons.length == 0) {
			showTip("暂无股池数据");
			return;
		}
		flipperCtrl.setSelection(sid);
		goToTable(sid);
	}

	private RelativeLayout.LayoutParams tableParams() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Globe.rec_StockPond_Table.getWidth(), Globe.rec_StockPond_Table.getHeight());
		lp.setMargins(Globe.rec_StockPond_Table.getX(), Globe.rec_StockPond_Table.getY(), 0, 0);
		return lp;
	}

	/** Shows child pond id (an index into sons) from its first row. */
	public void goToTable(int id) {
		// Resetting both begin ids makes the reply count as a new window (type 1).
		sid = id;
		number = Globe.Table_Number_;
		new_beginID = 0;
		old_beginID = 0;
		mTableLayout.removeData();
		mTableLayout.revertYPosition();
		mTableLayout.setStockName(sons[sid].shortName);
		sendPondTable(true);
	}

	private StructRequest pondRequest(int begin, int count) {
		StructRequest output = new StructRequest(GameConst.COMM_STOCKPOND_NORMALTABLE);
		output.writeShort(sons[sid].id);
		output.writeShort(begin);
		output.writeShort(count);
		return output;
	}

	private void sendPondTable(boolean isShowDialog) {
		// Stops any running refresh before a manual request; httpCompleted registers a new one
		// when the new window arrives.
		delAutoRequest(autoRequest);
		StructRequest output = pondRequest(new_beginID, number);
		sendRequest(new Request(output, screenId), isShowDialog);
		output.cloese();
	}

	/** The auto request re-reads the window on screen. */
	private void setPondTable() {
		// The auto request asks for exactly the rows on screen, so its replies have the same start
		// and refresh in place.
		StructRequest output = pondRequest(mTableLayout.getBeginId(), mTableLayout.getDataLen());
		Request request = new Request(output, screenId);
		setAutoRequest(request);
		autoRequest = request;
		output.cloese();
	}

	@Override
	public void httpCompleted(Response resp) {
		byte[] tmp = resp.getData(GameConst.COMM_STOCKPOND_NORMALTABLE);
		if (tmp == null) {
			return;
		}
		try {
			StructResponse in = new StructResponse(tmp);
			int total = in.readShort();
			int count = in.readShort();
			// Columns: 0 name, 1 last price, 2 change from the previous close, 3 selection price,
			// 4 change since selection, 5 selection date, and the code in the last column.
			String[][] data = new String[count][headers.length];
			int[][] colors = new int[count][headers.length];
			for (int i = 0; i < count; i++) {
				String code = in.readString();
				data[i][0] = in.readString();
				int decLen = in.readByte();
				int cp = in.readInt();
				int lp = in.readInt();
				int sp = in.readInt();
				int date = in.readInt();
				colors[i][0] = -25600;
				data[i][1] = Drawer.formatPrice(lp, decLen);
				colors[i][1] = Drawer.getColor(lp, cp);
				data[i][2] = Drawer.formatRate4(lp, cp);
				colors[i][2] = colors[i][1];
				data[i][3] = Drawer.formatPrice(sp, decLen);
				colors[i][3] = -1;
				data[i][4] = Drawer.formatRate4(lp, sp);
				colors[i][4] = Drawer.getColor(lp, sp);
				data[i][5] = String.valueOf(date);
				colors[i][5] = -1;
				data[i][headers.length - 1] = code;
				colors[i][headers.length - 1] = -16711681;
			}
			// More rows remain when this window ends before total; for begin 40, count 10 and
			// total 60, that is true.
			mTableLayout.setMoreInfo(new_beginID + count < total);
			mTableLayout.setAllLength(total);
			mTableLayout.setSendId(new_beginID);
			// Type 0, the same start with rows already shown, replaces the rows in place; type 1
			// covers the first load and any paging.
			int type = new_beginID == old_beginID && mTableLayout.getDataLen() > 0 ? 0 : 1;
			mTableLayout.setData(type, data, colors);
			mTableLayout.forceSend(false);
			// After paging down, the view moves up one item only once the table holds 50 or more
			// rows; after paging up it always moves down one.
			if (new_beginID > old_beginID) {
				if (mTableLayout.getDataLen() >= 50) {
					mTableLayout.moveUpOneItem();
				}
			} else if (new_beginID < old_beginID) {
				mTableLayout.moveDownOneItem();
			}
			old_beginID = new_beginID;
			if (type == 1) {
				setPondTable();
			}
		} catch (Exception ex) {
			// A malformed reply rolls the request start back, so the next paging step starts from
			// the window still shown.
			new_beginID = old_beginID;
			mTableLayout.forceSend(false);
		}
	}

	@Override
	public void sendTable(int type) {
		// Type 2 pages up when the current window does not start at row 0, beginning ten rows
		// before the current first row with a floor of 0 (first row 5 gives 0). Type 3 pages down
		// from the row after the last one while more exist.
		if (type == 2 && new_beginID != 0) {
			number = 10;
			new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;
			sendPondTable(false);
		} else if (type == 3 && mTableLayout.getData() != null && mTableLayout.hasMoreInfo()) {
			new_beginID = mTableLayout.getEndId() + 1;
			number = 10;
			sendPondTable(false);
		}
	}

	/** A tap in the strip of child ponds. */
	@Override
	public void switchMarket(int id) {
		goToTable(id);
	}

	@Override
	public void goToMinute() {
		Vector<String> codes = mTableLayout.getCode();
		if (codes == null) {
			return;
		}
		int id = mTableLayout.getSelection();
		int len = codes.size();
		// Only a selection that indexes a code opens the minute screen; all codes are copied so
		// that screen can step through them.
		if (id >= 0 && id < len) {
			Globe.stockCode = codes.elementAt(id);
			Globe.stockName = mTableLayout.getData().elementAt(id)[0];
			Globe.stockCodeArrayIndex = id;
			Globe.stockCodeArray = new String[len];
			for (int i = 0; i < len; i++) {
				Globe.stockCodeArray[i] = codes.elementAt(i);
			}
			changeTo(MinuteScreen.class);
			MinuteScreen.getOtherInstance(this);
		}
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.stockpond_menu, menu);
	}

	/** Items 1-3 are the parent ponds, by name; item 4 the pop-up settings. */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		StockPondElement[] ponds = Globe.a_stockPond_f;
		for (int i = 0; i < menuIds.length; i++) {
			MenuItem item = menu.findItem(menuIds[i]);
			// Parents that are missing hide their menu item.
			boolean has = ponds != null && i < ponds.length && ponds[i] != null;
			item.setVisible(has);
			if (has) {
				item.setTitle(ponds[i].name);
			}
		}
		return true;
	}

	@Override
	public void onOptionMenuSelect(int id) {
		for (int i = 0; i < menuIds.length; i++) {
			// Picking the current parent does nothing; another parent reopens this screen on its
			// first child and finishes this one.
			if (id == menuIds[i] && i != mid) {
				Bundle bd = new Bundle();
				bd.putInt("mid", i);
				bd.putInt("", 0);
				changeTo(StockPondScreen.class, bd);
				finish();
				return;
			}
		}
		if (id == R.id.menu_stockpond4) {
			showPushSetting();
		}
	}

	/** 提示自动弹出: a stored 0 shows the server's pond alert (WindowsManager 2952), 1 hides it. */
	private void showPushSetting() {
		// Edits go into a copy and reach Globe and RMS only on confirm, so cancel changes nothing;
		// a box is checked where the stored byte is 0.
		final byte[] choice = new byte[3];
		boolean[] checked = new boolean[3];
		for (int i = 0; i < 3; i++) {
			choice[i] = Globe.MessageBoxChoice[i];
			checked[i] = choice[i] == 0;
		}
		new AlertDialog.Builder(this).setTitle("提示设置")
				.setMultiChoiceItems(R.array.stockpond_msgpush_array, checked, new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						choice[which] = (byte) (isChecked ? 0 : 1);
					}
				}).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Globe.MessageBoxChoice = choice;
						RmsAdapter rms = new RmsAdapter(StockPondScreen.this);
						rms.put("MESSAGEBOX_CHOICE", Globe.MessageBoxChoice);
						rms.close();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public void RectangleInit() {
		// The task bar height is computed once and then kept in Globe.
		if (Globe.mTaskHeight == 0) {
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}
		// The strip is 30% of Globe.scale_h2_percent (200 gives 60). The table fills the height
		// below the title and above the strip, less the bottom button and task bar in portrait.
		int strip = Globe.scale_h2_percent * 30 / 100;
		int height = Globe.fullScreenHeight - strip - Globe.Title_H;
		if (orientation == 0) {
			height -= Globe.BottomButton_H + Globe.mTaskHeight;
		}
		Globe.rec_StockPond_Table = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, height);
		Globe.rec_FlipperCtrl = new Rectangle(0, Globe.Title_H + height, Globe.fullScreenWidth, strip);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Android's portrait (1) and landscape (2) become 0 and 1 here.
		orientation = config.orientation - 1;
		windowInit();
		RectangleInit();
		closePopupwin();
		// 0 and 4 are View.VISIBLE and View.INVISIBLE.
		mBottomButton.setVisibility(orientation == 0 ? 0 : 4);
		mTaskBar.setVisibility(orientation == 0 ? 0 : 4);
		flipperCtrl.setRect(Globe.rec_FlipperCtrl);
		mTableLayout.setLayoutParams(tableParams());
		mTableLayout.setRect(Globe.rec_StockPond_Table);
		mTableLayout.revertYPosition();
		mTableLayout.init();
		mTableLayout.addLoadItem();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			goToMinute();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			changeTo(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch reaching the activity itself is consumed.
		return true;
	}

	@Override
	public void httpException(Exception e) {
	}

	@Override
	public void update() {
	}

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {
	}
}
