/*
 * Shows fund list tables and per-fund detail views, choosing a layout and a request by screen id.
 * setScreen builds the layout for an id, resets paging and sends a struct request. httpCompleted
 * then decodes whichever response sections arrived and fills mTableLayout, or hands chart bytes to
 * fundLineCtrl. new_beginID and old_beginID are shared by sendTable, the senders and the parser to
 * page the lists 2601 and 2602 and to decide which way to scroll. setScreen reads rec_table_2 for
 * those two screens, so RectangleInit has to run first; onConfigurationChanged rebuilds bitmaps,
 * rectangles and visibility on rotation.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.ctrl.FlipperCtrl;
import com.android.dazhihui.ctrl.FundLineCtrl;
import com.android.dazhihui.ctrl.MenuCtrl;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.welrolia.shortcut.R;

import java.util.Vector;

public class FundListScreen extends WindowsManager {

	private int screenIDArrayMoney[] = { 2612, 2614, 2615, 2616 };
	private int screenIDArrayStock[] = { 2611, 2613};
	/**
	 * Created only when setScreen enters screen 2611; it takes the 2311 chart bytes, key presses
	 * and touches, so every use checks the screen id or null.
	 */
	private FundLineCtrl fundLineCtrl;
	private BottomButton button;
	/**
	 * Built only for screens 2601 and 2602; index picks its selected entry, 0 for 2601 and 1 for
	 * 2602.
	 */
	private FlipperCtrl flipperCtrl;
	private GridViewAdapter adapter = null;
	private int index;
	/**
	 * Exists only on screen 2611 in portrait; landscape sets it to null and empties
	 * menuFrameLayout, so every caller null-checks it.
	 */
	private MenuCtrl menuCtrl;
	private FrameLayout menuFrameLayout;
	private TaskBar mTaskBar;
	private boolean isStock;
	private TableLayout mTableLayout;

	/**
	 * Written as the second byte of the 2300 and 2301 requests; nothing in this class changes it
	 * from 0.
	 */
	private byte turn = 0;
	private Rectangle rec_table_2;
	/**
	 * Begin row of the page last applied to the table. httpCompleted compares it with new_beginID
	 * to choose the setData mode and the scroll direction, then copies new_beginID into it.
	 */
	private int old_beginID = 0;
	/**
	 * First row asked for by the pending list request. setScreen resets it to 0 and sendTable
	 * moves it back or forward.
	 */
	private int new_beginID = 0;
	/**
	 * Row count sent with list requests: Globe.Table_Number_ when a screen is set up, 10 when
	 * sendTable pages. The detail parsers also compare it with allLength.
	 */
	private int number;
	/**
	 * Loaded from fund_gallery_name in init; entries 0 and 1 title screens 2601 and 2602, and the
	 * whole array feeds the flipper.
	 */
	private String[] listName = null;

	/**
	 * Builds request 2300 for screen 2601: a leading 0 byte, turn, the start row and the row
	 * count, tagged with screenId so the reply returns to this screen. httpCompleted parses the
	 * 2300 section.
	 */
	private void sendQBJJ(boolean forceSend) {
		StructRequest structRequest = new StructRequest(2300);
		structRequest.writeByte(0);
		structRequest.writeByte(turn);
		structRequest.writeShort(new_beginID);
		structRequest.writeShort(number);
		Request request = new Request(structRequest, screenId);
		sendRequest(request, true);
		structRequest.cloese();
	}

	/**
	 * Same layout as sendQBJJ, but with request id 2301 and a leading byte of 1; used by screen
	 * 2602 and parsed by the 2301 block of httpCompleted.
	 */
	private void sendHBJJ(boolean forceSend) {
		StructRequest structRequest = new StructRequest(2301);
		structRequest.writeByte(1);
		structRequest.writeByte(turn);
		structRequest.writeShort(new_beginID);
		structRequest.writeShort(number);
		Request request = new Request(structRequest, screenId);
		sendRequest(request, true);
		structRequest.cloese();
	}

	/**
	 * Pages the list screens, where 2 means up and 3 means down. Up: getBeginId 25 gives
	 * new_beginID 15, and getBeginId 7 clamps to 0. Down: getEndId 49 gives 50. Both cancel the
	 * repeating autoRequest before sending the single page request. Any screen other than 2601 or
	 * 2602 cancels it but sends nothing.
	 */
	@Override
	public void sendTable(int direction) {
		if (direction == 2) {
			// Already at row 0 means there is nothing above, so no request is made.
			if (new_beginID != 0) {
				delAutoRequest(autoRequest);
				number = 10;
				new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId()
						- number
						: 0;
				if (screenId == 2601) {
					sendQBJJ(false);
				} else if (screenId == 2602) {
					sendHBJJ(false);
				}
			}
		} else if (direction == 3) {
			Vector<String[]> data = mTableLayout.getData();
			// Only pages down once data is loaded and the last reply reported rows beyond this
			// page.
			if (data != null && mTableLayout.hasMoreInfo()) {
				delAutoRequest(autoRequest);
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				if (screenId == 2601) {
					sendQBJJ(false);
				} else if (screenId == 2602) {
					sendHBJJ(false);
				}
			}
		}
	}

	/**
	 * Puts requests 2310 and 2311 for Globe.stockCode into one Request. httpCompleted reads the
	 * 2310 header for the decimal count and only then passes the 2311 bytes to fundLineCtrl.
	 */
	private void sendJZZS() {
		StructRequest[] structRequest = new StructRequest[2];
		structRequest[0] = new StructRequest(2310);
		structRequest[0].writeString(Globe.stockCode);
		structRequest[1] = new StructRequest(2311);
		structRequest[1].writeString(Globe.stockCode);
		Request request = new Request(structRequest, screenId);
		sendRequest(request, true);
	}

	/**
	 * Request 2312 for the current Globe.stockCode, sent by screen 2613; its reply fills the table
	 * in the 2312 block of httpCompleted.
	 */
	private void sendCGLB() {
		StructRequest structRequest = new StructRequest(2312);
		structRequest.writeString(Globe.stockCode);
		Request request = new Request(structRequest, screenId);
		sendRequest(request, true);
		structRequest.cloese();
	}

	/**
	 * Request 2313 for Globe.stockCode, sent by screen 2614 and parsed by the 2313 block of
	 * httpCompleted.
	 */
	private void sendFEBD() {
		StructRequest structRequest = new StructRequest(2313);
		structRequest.writeString(Globe.stockCode);
		Request request = new Request(structRequest, screenId);
		sendRequest(request, true);
		structRequest.cloese();
	}

	/**
	 * Request 2314 for Globe.stockCode, sent by screen 2615 and parsed by the 2314 block of
	 * httpCompleted.
	 */
	private void sendCYJG() {
		StructRequest structRequest = new StructRequest(2314);
		structRequest.writeString(Globe.stockCode);
		Request request = new Request(structRequest, screenId);
		sendRequest(request, true);
		structRequest.cloese();
	}

	/**
	 * Checks the response for sections 2300, 2301, 2313, 2314, 2312 and 2310 in that order and
	 * parses each one present. Any exception, such as a short buffer or too few header columns, is
	 * printed. The catch also syncs old_beginID and clears forceSend, so the table is not left
	 * waiting.
	 */
	@Override
	public void httpCompleted(Response response) {
		try {
			byte[] temp = response.getData(2300);
			if (temp != null) {
				StructResponse structResponse = new StructResponse(temp);
				int count = structResponse.readShort();
				// Row width comes from the header count, and the loop writes columns 0 to 6, so
				// the header array needs at least 7 entries or the write throws into the catch.
				String[][] data = new String[count][mTableLayout.getHeaders().length];
				int[][] color = new int[count][mTableLayout.getHeaders().length];
				// Rows are filled in read order: index Math.abs(i - count + 1) equals count-1-i.
				// With count 3, i=2,1,0 gives rows 0,1,2.
				for (int i = count - 1; i >= 0; i--) {
					// Each record is the name, the code, a decimal-count byte, the current and
					// previous prices, and then two more ints. The name goes to column 6 and the
					// code to column 0.
					String stockName = structResponse.readString();
					data[Math.abs(i - count + 1)][0] = structResponse
							.readString();
					color[Math.abs(i - count + 1)][0] = -25600;
					int decLen = structResponse.readByte();
					int nowPrice = structResponse.readInt();
					int prePrice = structResponse.readInt();
					data[Math.abs(i - count + 1)][1] = Drawer.formatPrice(
							nowPrice, decLen);
					// Colour comes from comparing the current and previous prices, and the rate
					// column in column 2 reuses that colour.
					color[Math.abs(i - count + 1)][1] = Drawer.getColor(
							nowPrice, prePrice);
					data[Math.abs(i - count + 1)][2] = Drawer.formatRate(
							nowPrice, prePrice);
					color[Math.abs(i - count + 1)][2] = color[Math.abs(i
							- count + 1)][1];
					data[Math.abs(i - count + 1)][3] = Drawer.formatPrice(
							structResponse.readInt(), decLen);
					color[Math.abs(i - count + 1)][3] = Color.WHITE;
					data[Math.abs(i - count + 1)][4] = String
							.valueOf(structResponse.readInt());
					color[Math.abs(i - count + 1)][4] = Color.WHITE;
					data[Math.abs(i - count + 1)][5] = Drawer.formatPrice(
							prePrice, decLen);
					color[Math.abs(i - count + 1)][5] = Color.WHITE;
					data[Math.abs(i - count + 1)][6] = stockName;
					color[Math.abs(i - count + 1)][6] = Color.YELLOW;
				}
				// A trailing short gives the total row count. With begin 40, 10 rows and a total
				// of 60, 50 < 60 marks more rows; a total of 50 does not.
				int allLength = structResponse.readShort();
				mTableLayout
						.setMoreInfo(new_beginID + count < allLength ? true
								: false);
				mTableLayout.setAllLength(allLength);
				mTableLayout.setSendId(new_beginID);
				// Mode 0 is used only when the same begin row is reloaded into a non-empty table;
				// a new page or an empty table uses mode 1.
				mTableLayout.setData(new_beginID == old_beginID
						&& mTableLayout.getDataLen() > 0 ? 0 : 1, data, color);// 1.
																				// 无记忆;
																				// 0.有记忆;
				mTableLayout.forceSend(false);
				// Paging down scrolls up one item only once the table holds 50 or more rows;
				// paging up always scrolls down one item.
				if (new_beginID != old_beginID) {
					if (new_beginID > old_beginID) {
						if (mTableLayout.getDataLen() >= 50) {
							mTableLayout.moveUpOneItem();
						}
					} else {
						mTableLayout.moveDownOneItem();
					}
				}
				old_beginID = new_beginID;
			}

			// The 2301 record adds increase and rate ints after the prices. The last int read goes
			// to column 5 while rate goes to column 4, so the write order differs from the column
			// order.
			temp = response.getData(2301);
			if (temp != null) {
				StructResponse structResponse = new StructResponse(temp);
				int count = structResponse.readShort();
				String[][] data = new String[count][mTableLayout.getHeaders().length];
				int[][] color = new int[count][mTableLayout.getHeaders().length];
				for (int i = count - 1; i >= 0; i--) {
					String stockName = structResponse.readString();
					data[Math.abs(i - count + 1)][0] = structResponse
							.readString();
					color[Math.abs(i - count + 1)][0] = -25600;
					int decLen = structResponse.readByte();
					int nowPrice = structResponse.readInt();
					int prePrice = structResponse.readInt();
					int increase = structResponse.readInt();
					int rate = structResponse.readInt();
					data[Math.abs(i - count + 1)][1] = Drawer.formatPrice(
							nowPrice, decLen);
					color[Math.abs(i - count + 1)][1] = Color.WHITE;
					data[Math.abs(i - count + 1)][2] = Drawer.formatPrice(
							prePrice, decLen);
					color[Math.abs(i - count + 1)][2] = Color.WHITE;
					data[Math.abs(i - count + 1)][3] = Drawer.formatPrice(
							increase, decLen);
					color[Math.abs(i - count + 1)][3] = Color.WHITE;
					data[Math.abs(i - count + 1)][5] = String
							.valueOf(structResponse.readInt());
					color[Math.abs(i - count + 1)][5] = Color.WHITE;
					data[Math.abs(i - count + 1)][4] = Drawer.formatPrice(rate,
							decLen);
					color[Math.abs(i - count + 1)][4] = Color.WHITE;
					data[Math.abs(i - count + 1)][6] = stockName;
					color[Math.abs(i - count + 1)][6] = Color.YELLOW;
				}
				int allLength = structResponse.readShort();
				mTableLayout
						.setMoreInfo(new_beginID + count < allLength ? true
								: false);
				mTableLayout.setAllLength(allLength);
				mTableLayout.setSendId(new_beginID);
				mTableLayout.setData(new_beginID == old_beginID
						&& mTableLayout.getDataLen() > 0 ? 0 : 1, data, color);// 1.
																				// 无记忆;
																				// 0.有记忆;
				mTableLayout.forceSend(false);
				if (new_beginID != old_beginID) {
					if (new_beginID > old_beginID) {
						if (mTableLayout.getDataLen() >= 50) {
							mTableLayout.moveUpOneItem();
						}
					} else {
						mTableLayout.moveDownOneItem();
					}
				}
				old_beginID = new_beginID;
			}

			// count is allLength, plus 1 when allLength equals number, plus 1 more when
			// new_beginID > 0. With number 20, allLength 20 and begin 0, the table gets 21 rows
			// and the last stays null. The loop fills only the first allLength rows, and more-info
			// is always off.
			temp = response.getData(2313);
			if (temp != null) {
				StructResponse structResponse = new StructResponse(temp);
				int allLength = structResponse.readShort();
				int count = allLength == number ? allLength + 1 : allLength;
				count = new_beginID > 0 ? count + 1 : count;
				mTableLayout.setMoreInfo(false);
				mTableLayout.setAllLength(allLength);
				String[][] data = new String[count][mTableLayout.getHeaders().length];
				int[][] color = new int[count][mTableLayout.getHeaders().length];
				for (int i = allLength - 1; i >= 0; i--) {
					int dateNum = structResponse.readInt();
					int jjzvalue = structResponse.readInt();
					int jjzzf = structResponse.readInt();
					int shzzf = structResponse.readInt();
					data[Math.abs(i - allLength + 1)][0] = String
							.valueOf(dateNum);
					color[Math.abs(i - allLength + 1)][0] = Color.WHITE;
					data[Math.abs(i - allLength + 1)][1] = String
							.valueOf(jjzvalue);
					color[Math.abs(i - allLength + 1)][1] = Color.WHITE;
					data[Math.abs(i - allLength + 1)][2] = String
							.valueOf(jjzzf);
					color[Math.abs(i - allLength + 1)][2] = Color.WHITE;
					data[Math.abs(i - allLength + 1)][3] = String
							.valueOf(shzzf);
					color[Math.abs(i - allLength + 1)][3] = Color.WHITE;
					// Column 4 is jjzvalue + jjzzf - shzzf and column 5 is jjzzf - shzzf, both as
					// raw ints; values 1000, 12 and 5 give 1007 and 7.
					data[Math.abs(i - allLength + 1)][4] = String
							.valueOf(jjzvalue + jjzzf - shzzf);
					color[Math.abs(i - allLength + 1)][4] = Color.WHITE;
					data[Math.abs(i - allLength + 1)][5] = String
							.valueOf(jjzzf - shzzf);
					color[Math.abs(i - allLength + 1)][5] = Color.WHITE;
				}
				mTableLayout.setSendId(new_beginID);

				mTableLayout.setData(new_beginID == old_beginID
						&& mTableLayout.getDataLen() > 0 ? 0 : 1, data, color);// 1.
																				// 无记忆;
																				// 0.有记忆;
				mTableLayout.forceSend(false);
				old_beginID = new_beginID;
			}

			// Sizes rows like the 2313 block. Each record has five ints; columns 4 and 6 give buy
			// and sale as shares of their sum, so 30 and 10 become formatPercent(30, 40) and
			// formatPercent(10, 40).
			temp = response.getData(2314);
			if (temp != null) {
				StructResponse structResponse = new StructResponse(temp);
				int allLength = structResponse.readShort();
				int count = allLength == number ? allLength + 1 : allLength;
				count = new_beginID > 0 ? count + 1 : count;
				mTableLayout.setMoreInfo(false);
				mTableLayout.setAllLength(allLength);
				String[][] data = new String[count][mTableLayout.getHeaders().length];
				int[][] color = new int[count][mTableLayout.getHeaders().length];
				for (int i = allLength - 1; i >= 0; i--) {
					int dateNum = structResponse.readInt();
					int totalNet = structResponse.readInt();
					int shzf = structResponse.readInt();
					int buyfundnum = structResponse.readInt();
					int salefundnum = structResponse.readInt();
					data[Math.abs(i - allLength + 1)][0] = String
							.valueOf(dateNum);
					color[Math.abs(i - allLength + 1)][0] = Color.WHITE;
					data[Math.abs(i - allLength + 1)][1] = String
							.valueOf(totalNet);
					color[Math.abs(i - allLength + 1)][1] = Color.WHITE;
					data[Math.abs(i - allLength + 1)][2] = String.valueOf(shzf);
					color[Math.abs(i - allLength + 1)][2] = Color.WHITE;
					data[Math.abs(i - allLength + 1)][3] = String
							.valueOf(buyfundnum);
					color[Math.abs(i - allLength + 1)][3] = Color.WHITE;
					data[Math.abs(i - allLength + 1)][4] = Drawer
							.formatPercent(buyfundnum, buyfundnum
									+ salefundnum);
					color[Math.abs(i - allLength + 1)][4] = Color.WHITE;
					data[Math.abs(i - allLength + 1)][5] = String
							.valueOf(salefundnum);
					color[Math.abs(i - allLength + 1)][5] = Color.WHITE;
					data[Math.abs(i - allLength + 1)][6] = Drawer
							.formatPercent(salefundnum, buyfundnum
									+ salefundnum);
					color[Math.abs(i - allLength + 1)][6] = Color.WHITE;
				}
				mTableLayout.setSendId(new_beginID);
				mTableLayout.setData(new_beginID == old_beginID
						&& mTableLayout.getDataLen() > 0 ? 0 : 1, data, color);// 1.
																				// 无记忆;
																				// 0.有记忆;
				mTableLayout.forceSend(false);
				old_beginID = new_beginID;
			}

			// Each record has two strings, the first to column 6 and the second to column 0, then
			// the previous price, price and two status ints. The status ints are formatted with 2
			// decimals plus "%", and column 5 is the rate of price against prePrice.
			temp = response.getData(2312);
			if (temp != null) {
				StructResponse structResponse = new StructResponse(temp);
				int allLength = structResponse.readShort();
				int count = allLength == number ? allLength + 1 : allLength;
				count = new_beginID > 0 ? count + 1 : count;
				mTableLayout.setMoreInfo(false);
				mTableLayout.setAllLength(allLength);
				String[][] data = new String[count][mTableLayout.getHeaders().length];
				int[][] color = new int[count][mTableLayout.getHeaders().length];
				for (int i = allLength - 1; i >= 0; i--) {
					data[Math.abs(i - allLength + 1)][6] = structResponse
							.readString();
					color[Math.abs(i - allLength + 1)][6] = Color.WHITE;
					data[Math.abs(i - allLength + 1)][0] = structResponse
							.readString();
					color[Math.abs(i - allLength + 1)][0] = -25600;

					int prePrice = structResponse.readInt();
					int price = structResponse.readInt();
					int fundStatus = structResponse.readInt();
					int stockStatus = structResponse.readInt();
					data[Math.abs(i - allLength + 1)][1] = String.valueOf(price);
					color[Math.abs(i - allLength + 1)][1] = Color.WHITE;
					data[Math.abs(i - allLength + 1)][2] = Drawer.format(
							fundStatus, 2) + "%";
					color[Math.abs(i - allLength + 1)][2] = Color.WHITE;
					data[Math.abs(i - allLength + 1)][3] = Drawer.format(
							stockStatus, 2) + "%";
					color[Math.abs(i - allLength + 1)][3] = Color.WHITE;
					data[Math.abs(i - allLength + 1)][4] = String
							.valueOf(prePrice);
					color[Math.abs(i - allLength + 1)][4] = Color.WHITE;
					data[Math.abs(i - allLength + 1)][5] = Drawer.formatRate(
							price, prePrice);
					color[Math.abs(i - allLength + 1)][5] = Color.WHITE;
				}
				mTableLayout.setSendId(new_beginID);
				mTableLayout.setData(new_beginID == old_beginID
						&& mTableLayout.getDataLen() > 0 ? 0 : 1, data, color);// 1.
																				// 无记忆;
																				// 0.有记忆;
				mTableLayout.forceSend(false);
				old_beginID = new_beginID;
			}

			// Of the 2310 header only decLen is used. Section 2311 is read only when 2310 is
			// present, so chart bytes arriving alone are ignored.
			temp = response.getData(2310);
			if (temp != null) {
				StructResponse structResponse = new StructResponse(temp);
				String stockCode = structResponse.readString();
				String stockName = structResponse.readString();
				int stockType = structResponse.readByte();
				int decLen = structResponse.readByte();
				temp = response.getData(2311);
				if (temp != null) {
					fundLineCtrl.setData(temp, (byte) decLen);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			old_beginID = new_beginID;
			mTableLayout.forceSend(false);
		}
	}

	@Override
	public void httpException(Exception e) {

	}

	/**
	 * Holds the key most recently pressed; onKeyUp resets it to 0.
	 */
	int keyCode;

	/**
	 * On 2601 or 2602, Back finishes the activity. On any other screen it returns to 2601 when
	 * isStock is set, otherwise to 2602. Menu opens the popup, Search opens SearchStockScreen, and
	 * other keys reach fundLineCtrl only on screen 2611.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.Log("keyCode=" + keyCode);
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_BACK:
			switch (screenId) {
			case 2601:
			case 2602:
				finish();
				break;
			default:
				if (isStock) {
					setScreen(2601, true);
				} else {
					setScreen(2602, false);
				}
				break;
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			openPopupwin();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);
			break;
		default:
			if (screenId == 2611 && fundLineCtrl != null) {
				fundLineCtrl.onPressed(keyCode);
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Touches are handled only on screen 2611; every event also goes to mGestureDetector. y is
	 * shifted by Globe.beginY to control coordinates, down and up go to both controls, and moves
	 * go only to the chart. Every event is reported as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (screenId == 2611) {
			int touchAction = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			x += 0;
			y -= Globe.beginY;
			mGestureDetector.onTouchEvent(event);
			switch (touchAction) {
			case MotionEvent.ACTION_DOWN:
				if (screenId == 2611 && fundLineCtrl != null) {
					fundLineCtrl.onPointerPressed(x, y);
				}
				if (screenId == 2611 && menuCtrl != null) {
					menuCtrl.onPointerPressed(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (screenId == 2611 && fundLineCtrl != null) {
					fundLineCtrl.onPointerReleased(x, y);
				}
				if (screenId == 2611 && menuCtrl != null) {
					menuCtrl.onPointerReleased(x, y);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (screenId == 2611 && fundLineCtrl != null) {
					fundLineCtrl.onPointerDragged(x, y);
				}
				break;
			}
		}
		return true;
	}

	/**
	 * Uses postInvalidate, which Android allows from any thread, so the redraw can be requested
	 * off the UI thread.
	 */
	@Override
	public void update() {
		if (menuCtrl != null) {
			menuCtrl.postInvalidate();
		}
		if (fundLineCtrl != null) {
			fundLineCtrl.postInvalidate();
		}
	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	/**
	 * Takes the selected row's code into Globe.stockCode and its column 0 text into
	 * Globe.stockName, then opens the fund tabs. A selection outside the code list does nothing.
	 */
	@Override
	public void goToMinute() {
		Vector<String> code = mTableLayout.getCode();
		if (code != null) {
			int selection = mTableLayout.getSelection();
			int length = code.size();
			if (selection >= 0 && selection < length) {
				Globe.stockCode = code.elementAt(selection);
				Globe.stockName = mTableLayout.getData().elementAt(selection)[0];
				goFundTabHost();
			}
		}
	}
	
	private void goFundTabHost(){
		Intent intent = new Intent(this, FundTabHost.class);
		// The 概况 tab's menu switches this list to a sub-view.
		FundTextScreen.setInstance(this);
		startActivity(intent);
	}

	/**
	 * Type 0 switches to 2601 and type 1 to 2602, each only when not already there; other types
	 * are ignored.
	 */
	@Override
	public void switchMarket(int type) {
		if (type == 0 && screenId != 2601) {
			setScreen(2601, true);
		} else if (type == 1 && screenId != 2602) {
			setScreen(2602, false);
		}
	}

	/**
	 * Scales four menu bitmaps into Globe statics. RectangleInit reads MainMenu_Bg's height, so
	 * this has to run first, as onConfigurationChanged does.
	 */
	@Override
	public void BitmapInit() {
		Globe.MainMenu_Bg = BaseFuction.createBitmap(getResources(),
				R.drawable.mainmenu_bg, Globe.scale_w, Globe.scale_h2);
		Globe.SubMenu_Bg = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_bg, Globe.scale_w, Globe.scale_h2);
		Globe.MainMenuBg_Down = BaseFuction.createBitmap(getResources(),
				R.drawable.mainmenu_down, Globe.scale_w, Globe.scale_h2);
		Globe.SubMenuBg_Down = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_down, Globe.scale_w, Globe.scale_h2);
	}

	@Override
	public void RectangleInit() {

		// Computed once while zero: a button height of 40 with scale_icon 1.5 gives 60 + 4 = 64.
		if (Globe.mTaskHeight == 0) {
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}
		// orientation 0 is portrait (ORIENTATION_PORTRAIT 1 minus 1). Portrait subtracts the
		// bottom button and task bar; landscape hides them, so the rectangles take the full height
		// below the title.
		if (orientation == 0) {
			Globe.recTable = new Rectangle(0, Globe.Title_H,
					Globe.fullScreenWidth, (Globe.fullScreenHeight
							- Globe.BottomButton_H - Globe.mTaskHeight - Globe.Title_H));
			Globe.rec_fund = new Rectangle(0, Globe.MainMenu_Bg.getHeight(),
					Globe.fullScreenWidth, Globe.fullScreenHeight
							- Globe.MainMenu_Bg.getHeight() - Globe.mTaskHeight
							- Globe.BottomButton_H);
			// rec_table_2 is shorter than recTable by 30% of Globe.scale_h2_percent, and that strip goes to
			// the flipper directly below it. With scale_h2_percent of 400 the strip is 120 pixels.
			rec_table_2 = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth,
					Globe.fullScreenHeight - Globe.BottomButton_H
							- Globe.mTaskHeight - Globe.Title_H - (Globe.scale_h2_percent * 30 / 100));
		} else {
			Globe.recTable = new Rectangle(0, Globe.Title_H,
					Globe.fullScreenWidth, Globe.fullScreenHeight
							- Globe.Title_H);
			Globe.rec_fund = new Rectangle(0, 0, Globe.fullScreenWidth,
					Globe.fullScreenHeight);
			rec_table_2 = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth,
					Globe.fullScreenHeight - Globe.Title_H - (Globe.scale_h2_percent * 30 / 100));
		}
		// Sits directly below rec_table_2, starting at Title_H plus that table's height.
		Globe.rec_FlipperCtrl = new Rectangle(0, Globe.Title_H
				+ rec_table_2.getHeight(), Globe.fullScreenWidth,
				(Globe.scale_h2_percent * 30 / 100));
	}

	/**
	 * Reads screenId and isStock from the intent extras. A screenId saved by onSaveInstanceState
	 * overrides the intent's after recreation, then setScreen builds that screen.
	 */
	@Override
	public void init() {
		Intent intent = this.getIntent();
		Bundle bd = intent.getExtras();
		screenId = bd.getInt("screenId");
		isStock = bd.getBoolean("isStock");
		listName = getResources().getStringArray(R.array.fund_gallery_name);
		if (savedInstanceState != null) {
			screenId = savedInstanceState.getInt("screenId");
		}
		adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids,
				GameConst.popupWin_Table_Names);
		setScreen(screenId, isStock);
	}

	/**
	 * Rebuilds in this order: window, bitmaps, rectangles, then closes the popup, since the new
	 * rectangles depend on the new bitmaps. Portrait shows the button and task bar and on 2611
	 * recreates menuCtrl; landscape hides them and drops menuCtrl.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		orientation = newConfig.orientation - 1;
		Functions.Log("orientation = " + orientation);
		windowInit();
		BitmapInit();
		RectangleInit();
		closePopupwin();

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			button.setVisibility(View.VISIBLE);
			mTaskBar.setVisibility(View.VISIBLE);
			if (screenId == 2611) {
				fundLineCtrl.setRect(Globe.rec_fund);
				menuFrameLayout.setVisibility(View.VISIBLE);
				menuCtrl = new MenuCtrl(this, 7, 0, -1);
				menuCtrl.setMainFocus(true);
				menuCtrl.setMainIndex(0);
				menuFrameLayout.addView(menuCtrl);
			}
		} else {
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
			if (screenId == 2611) {
				fundLineCtrl.setRect(Globe.rec_fund);
				menuCtrl = null;
				menuFrameLayout.removeAllViews();
				menuFrameLayout.setVisibility(View.INVISIBLE);
			}
		}
		// Table screens get new layout params and a new rect: rec_table_2 for the two lists,
		// Globe.recTable otherwise. The table is then reinitialised with a load item, and the
		// flipper takes the new rect.
		if (screenId != 2611) {
			RelativeLayout.LayoutParams m_LayoutParams;
			if (screenId == 2601 || screenId == 2602) {
				m_LayoutParams = new RelativeLayout.LayoutParams(rec_table_2.getWidth(),
						rec_table_2.getHeight());
				m_LayoutParams.setMargins(rec_table_2.getX(),
						rec_table_2.getY(), 0, 0);
				mTableLayout.setRect(rec_table_2);
			} else {
				m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(),
						Globe.recTable.getHeight());
				m_LayoutParams.setMargins(Globe.recTable.getX(),
						Globe.recTable.getY(), 0, 0);
				mTableLayout.setRect(Globe.recTable);
			}
			mTableLayout.setLayoutParams(m_LayoutParams);
			mTableLayout.revertYPosition();
			mTableLayout.init();
			mTableLayout.addLoadItem();
			flipperCtrl.setRect(Globe.rec_FlipperCtrl);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("screenId", screenId);
	}

	/**
	 * Ids 2612 and 2616 hand off to FundTextScreen, passing the isStock field rather than the
	 * parameter. Other ids pick a layout: the frame layout for 2611, table_layout with rec_table_2
	 * for 2601 and 2602, and table_layout2 with Globe.recTable for the rest. An id matching no
	 * case below gets that last layout with nothing sent.
	 */
	public void setScreen(int id, boolean isStock) {
		FrameLayout m_FrameLayout = null;
		RelativeLayout.LayoutParams m_LayoutParams = null;
		if (id == 2612 || id == 2616) {
			Bundle bd = new Bundle();
			bd.putInt("screenId", id);
			bd.putBoolean("isStock", this.isStock);
			changeTo(FundTextScreen.class, bd);
			FundTextScreen.setInstance(this);
		} else {
			if (id == 2611) {
				screenId = id;
				setContentView(R.layout.fund_framelayout);
				m_FrameLayout = (FrameLayout) findViewById(R.id.fundframe_framelayout);
				mTaskBar = (TaskBar) findViewById(R.id.fundframe_btnbar);
			} else if (id == 2601 || id == 2602) {
				screenId = id;
				setContentView(R.layout.table_layout);
				setFatherLayout(findViewById(R.id.table_layout));
				mTaskBar = (TaskBar) findViewById(R.id.table_btnbar);
				mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
				m_LayoutParams = new RelativeLayout.LayoutParams(rec_table_2.getWidth(),
						rec_table_2.getHeight());
				m_LayoutParams.setMargins(rec_table_2.getX(),
						rec_table_2.getY(), 0, 0);
			} else {
				screenId = id;
				setContentView(R.layout.table_layout2);
				setFatherLayout(findViewById(R.id.table2_layout));
				mTaskBar = (TaskBar) findViewById(R.id.table2_btnbar);
				mTableLayout = (TableLayout) findViewById(R.id.table2_tableLayout);
				m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(),
						Globe.recTable.getHeight());
				m_LayoutParams.setMargins(Globe.recTable.getX(),
						Globe.recTable.getY(), 0, 0);
			}
			String name = "";
			String headers1[];
			String headers2[];
			String headers3[];
			String headers4[];
			String headers5[];
			CustomTitle upbar;
			switch (screenId) {
			case 2611:
				// Chart screen: it keeps the caller's isStock. In landscape the menu and bars are
				// dropped right after being built, then the 2310 and 2311 requests go out.
				this.isStock = isStock;
				name = Globe.stockName + "("
						+ getString(R.string.jzzs) + ")";				
				fundLineCtrl = new FundLineCtrl(this);
				fundLineCtrl.setRect(Globe.rec_fund);
				m_FrameLayout.addView(fundLineCtrl);
				menuFrameLayout = (FrameLayout) findViewById(R.id.fundframe_menu);
				menuCtrl = new MenuCtrl(this, 7, 0, -1);
				menuCtrl.setMainFocus(true);
				menuCtrl.setMainIndex(0);
				menuFrameLayout.addView(menuCtrl);
				button = (BottomButton) findViewById(R.id.fundframe_button);
				mTaskBar.setLeftId(-1);
				mTaskBar.setRightId(5);
				if (orientation != 0) {
					menuCtrl = null;
					menuFrameLayout.removeAllViews();
					menuFrameLayout.setVisibility(View.INVISIBLE);
					button.setVisibility(View.INVISIBLE);
					mTaskBar.setVisibility(View.INVISIBLE);
				}
				sendJZZS();
				break;
			case 2601:
				// Always the stock list: 4 items and flipper entry 0. Paging is reset to row 0
				// before the 2300 request.
				this.isStock = true;
				name = listName[0];
				upbar = (CustomTitle) findViewById(R.id.table_upbar);
				upbar.setTitle(name);
				headers1 = getResources().getStringArray(
						R.array.fund_table_header_1);
				mTableLayout.setHeaders(headers1);
				mTableLayout.setCanClick(null);
				mTableLayout.setHeadColum(0);
				mTableLayout.setLayoutParams(m_LayoutParams);
				mTableLayout.setItemNum(4);
				mTableLayout.setStockName(name);
				number = Globe.Table_Number_;
				button = (BottomButton) findViewById(R.id.table_button);
				LinearLayout rl = (LinearLayout) findViewById(R.id.table_row_2);
				flipperCtrl = new FlipperCtrl(this, listName);
				flipperCtrl.setContainer(rl);
				flipperCtrl.setRect(Globe.rec_FlipperCtrl);
				flipperCtrl.setAdapter();
				index = 0;
				flipperCtrl.setSelection(index);
				mTaskBar.setLeftId(-1);
				mTaskBar.setRightId(5);
				if (orientation != 0) {
					button.setVisibility(View.INVISIBLE);
					mTaskBar.setVisibility(View.INVISIBLE);
				}
				new_beginID = 0;
				old_beginID = 0;
				sendQBJJ(true);
				break;
			case 2602:
				// Always the non-stock list: 3 items and flipper entry 1. Paging is reset before
				// the 2301 request.
				this.isStock = false;
				name = listName[1];
				upbar = (CustomTitle) findViewById(R.id.table_upbar);
				upbar.setTitle(name);
				headers2 = getResources().getStringArray(
						R.array.fund_table_header_2);
				mTableLayout.setHeaders(headers2);
				mTableLayout.setCanClick(null);
				mTableLayout.setHeadColum(0);
				mTableLayout.setLayoutParams(m_LayoutParams);
				mTableLayout.setItemNum(3);
				mTableLayout.setStockName(name);
				number = Globe.Table_Number_;
				button = (BottomButton) findViewById(R.id.table_button);
				LinearLayout rl1 = (LinearLayout) findViewById(R.id.table_row_2);
				flipperCtrl = new FlipperCtrl(this, listName);
				flipperCtrl.setContainer(rl1);
				flipperCtrl.setRect(Globe.rec_FlipperCtrl);
				flipperCtrl.setAdapter();
				index = 1;
				flipperCtrl.setSelection(index);
				mTaskBar.setLeftId(-1);
				mTaskBar.setRightId(5);
				if (orientation != 0) {
					button.setVisibility(View.INVISIBLE);
					mTaskBar.setVisibility(View.INVISIBLE);
				}
				new_beginID = 0;
				old_beginID = 0;
				sendHBJJ(true);
				break;
			case 2613:
				// Scrollable table with both task bar buttons off, filled by the 2312 reply.
				this.isStock = isStock;
				name = Globe.stockName + "("
						+ getString(R.string.cglb) + ")";
				upbar = (CustomTitle) findViewById(R.id.table2_upbar);
				upbar.setTitle(name);
				headers3 = getResources().getStringArray(
						R.array.fund_table_header_3);
				mTableLayout.setHeaders(headers3);
				mTableLayout.setCanClick(null);
				mTableLayout.setHeadColum(0);
				mTableLayout.setLayoutParams(m_LayoutParams);
				mTableLayout.setStockName(name);
				mTableLayout.setScroll(true);
				number = Globe.Table_Number_;
				button = (BottomButton) findViewById(R.id.table2_button);
				mTaskBar.setLeftId(-1);
				mTaskBar.setRightId(-1);
				if (orientation != 0) {
					button.setVisibility(View.INVISIBLE);
					mTaskBar.setVisibility(View.INVISIBLE);
				}
				new_beginID = 0;
				old_beginID = 0;
				sendCGLB();
				break;
			case 2614:
				// Titled from the first header entry, with one header row; filled by the 2313
				// reply.
				this.isStock = isStock;
				name = Globe.stockName + "("
						+ getString(R.string.febd) + ")";
				upbar = (CustomTitle) findViewById(R.id.table2_upbar);
				upbar.setTitle(name);
				headers4 = getResources().getStringArray(
						R.array.fund_table_header_4);
				mTableLayout.setHeaders(headers4);
				mTableLayout.setCanClick(null);
				mTableLayout.setHeadColum(0);
				mTableLayout.setLayoutParams(m_LayoutParams);
				mTableLayout.setStockName(headers4[0]);
				mTableLayout.setScroll(true);
				mTableLayout.setHasTwoRow(false);
				number = Globe.Table_Number_;
				button = (BottomButton) findViewById(R.id.table2_button);
				mTaskBar.setLeftId(-1);
				mTaskBar.setRightId(-1);
				if (orientation != 0) {
					button.setVisibility(View.INVISIBLE);
					mTaskBar.setVisibility(View.INVISIBLE);
				}
				new_beginID = 0;
				old_beginID = 0;
				sendFEBD();
				break;
			case 2615:
				// Same setup as 2614 but with header set 5, filled by the 2314 reply.
				this.isStock = isStock;
				name = Globe.stockName + "("
						+ getString(R.string.cyrjg) + ")";
				upbar = (CustomTitle) findViewById(R.id.table2_upbar);
				upbar.setTitle(name);
				headers5 = getResources().getStringArray(
						R.array.fund_table_header_5);
				mTableLayout.setHeaders(headers5);
				mTableLayout.setCanClick(null);
				mTableLayout.setHeadColum(0);
				mTableLayout.setLayoutParams(m_LayoutParams);
				mTableLayout.setStockName(headers5[0]);
				mTableLayout.setScroll(true);
				mTableLayout.setHasTwoRow(false);
				number = Globe.Table_Number_;
				button = (BottomButton) findViewById(R.id.table2_button);
				mTaskBar.setLeftId(-1);
				mTaskBar.setRightId(-1);
				if (orientation != 0) {
					button.setVisibility(View.INVISIBLE);
					mTaskBar.setVisibility(View.INVISIBLE);
				}
				new_beginID = 0;
				old_beginID = 0;
				sendCYJG();
				break;
			}
		}
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	public int getScreenId() {
		return screenId;
	}

	public boolean getStockType() {
		return isStock;
	}

	@Override
	public void openPopupwin() {
		// two rows of menu items, 79 pixels each
		int row = 2;
		// Full screen width by 2 × 79 = 158 pixels, built on the adapter made in init.
		layoutPopupwin(Globe.fullScreenWidth, row * 79, adapter);
		super.openPopupwin();
	}

	/**
	 * Each handled entry first removes every screen except id 1000, then opens the target with its
	 * screen id. Entry 4 does neither unless Functions.LimitCheck(1, this) passes. Entry 3 and any
	 * index above 6 do nothing.
	 */
	@Override
	public void popWinItemSelected(int index) {
		Bundle bd = null;
		switch (index) {
		case 0:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd);
			break;
		case 1:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, bd);
			break;
		case 2:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, bd);
			break;
		case 4:
			if (Functions.LimitCheck(1, this)) {
				removeScreenWithoutId(1000);
				bd = new Bundle();
				bd.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class, bd);
			}
			break;
		case 5:
			removeScreenWithoutId(1000);
			changeTo(HKMarketScreen.class);
			break;
		case 6:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4007);
			changeTo(BondScreen.class, bd);
			break;
		default:
			break;
		}
	}
}
