/*
 * A screen that keeps the user's list of chosen stock codes in step with a server, by merging,
 * uploading or downloading it. init lets the spinner choose a mode, and the button calls send,
 * which packs the account strings, the mode and the current code list into one type 1902 request.
 * httpCompleted reads the reply: a download replaces the list, and a merge joins the local and
 * server lists and then uploads the result. Changed lists are saved through Storage under mark 5
 * and pushed to the app-wide list through Functions.
 */
package com.android.dazhihui.trade;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataBuffer;
import com.android.dazhihui.trade.n.QuotePack;
import com.android.dazhihui.util.Functions;
import com.welrolia.shortcut.R;

import java.util.Vector;

public class SynchCodes extends WindowsManager {

	/**
	 * A spinner position is used both as spinnerId and as the mode byte that send puts in the
	 * request.
	 */
	private String[] temp = {"合并", "上传", "下载" };
	private Storage store;
	private Spinner sc_spinner;
	private TextView text;
	/**
	 * Stays 0 (merge) until a spinner selection happens.
	 */
	private int spinnerId;

	@Override
	public void init() {
		// Creating a Storage also re-reads every stored setting into the static fields.
		store = new Storage(this);
		screenId = 3082;
		setContentView(R.layout.synchcodes_layout);
		text = (TextView) findViewById(R.id.show);
		sc_spinner = (Spinner) findViewById(R.id.sc_spinner);
		sc_spinner.setPrompt("请选择同步类型");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,temp);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sc_spinner.setAdapter(adapter);
		sc_spinner.setVisibility(1);
		sc_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				spinnerId = arg2;
				switch (arg2) {
					case 0:
						// Needs MOBILE_ACCOUNT_QUANSHANG to have at least three elements, because
						// its third one is shown in the text.
						text.setText("该方式将您目前的自选列表与原来在"
								+ Storage.MOBILE_ACCOUNT_QUANSHANG[2]+ "保存的自选列表进行合并,确认合并?");
						break;
					case 1:
						text.setText("该方式将您目前手机上设置的自选列表进行上传保存,方便您以后下载,确认上传?");
						break;
					
					case 2:
						text.setText("该方式将您以前在"
								+ Storage.MOBILE_ACCOUNT_QUANSHANG[2]+ "设置的自选列表下载并替换到您当前手机上,确认下载?");
					break;
					
					default:
						break;
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
		});
		
		Button btn = (Button) findViewById(R.id.sc_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				send(spinnerId);
			}
		});
	}
	
	/**
	 * 获取自选股数据
	 * 
	 * @return
	 */
	private String[] getUpCodes() {
		// Copies Globe.vecFreeStock in order, and returns null rather than an empty array when it
		// has no entries.
		if (Globe.vecFreeStock.size() == 0)
			return null;
		String[] temp = new String[Globe.vecFreeStock.size()];
		String s = null;
		for (int i = 0; i < Globe.vecFreeStock.size(); i++) {
			s = Globe.vecFreeStock.elementAt(i);
			temp[i] = s;
		}
		return temp;
	}

	/**
	 * 发送网络请求
	 * 
	 * @param id
	 *            0-合并自选股,1-上传自选股,2-下载自选股
	 */
	private void send(int id) {
		// MINE_CODES is replaced with the current list before the request, so a later merge joins
		// the server codes with this list.
		Storage.MINE_CODES = getUpCodes();
		final int[] temp = new int[] { 0, 1, 2 };
		DataBuffer db = new DataBuffer();
		// Payload order: first account string, second account string (or empty if the array has
		// one element), the mode byte, then the code list.
		db.putString(Storage.MOBILE_ACCOUNT_QUANSHANG[0]);
		db.putString(Storage.MOBILE_ACCOUNT_QUANSHANG.length == 1 ? ""
				: Storage.MOBILE_ACCOUNT_QUANSHANG[1]);
		db.putByte(temp[id]);
		db.putStrings(Storage.MINE_CODES);
		String str = new String(db.getData());
		System.out.println(str);

		// A single pack of type 1902; screenId 3082 from init goes with the request.
		QuotePack[] packs = {new QuotePack(1902, db.getData()) };
		Request request = new Request(packs, 1902, screenId);
		// The mode goes along with the request; httpCompleted compares getTradeRuestId against
		// these same 0/1/2 codes.
		sendRequest(request, temp[id]);

	}

	@Override
	public void update() {

	}

	@Override
	public void httpCompleted(Response resp) {
		QuotePack[] packs = resp.getQuotePack();
		if (packs != null) {
			QuotePack pack = packs[0];
			// Only the first pack is looked at, and only when it is of type 1902.
			if (pack.getType() == 1902) {
				DataBuffer db = new DataBuffer(pack.getData());
				// The reply starts with a success flag; a code list follows only where it is read,
				// for download and merge.
				boolean result = db.getBoolean();
				if (!result) {
					Toast to = Toast.makeText(this, "　　同步失败，请重试。",
							Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
				} else {
					// Download: the server list replaces the local one, is saved under mark 5 and
					// is pushed to the app-wide list.
					if (resp.getTradeRuestId() == 2) {
						String[] codes = db.getStrings();
						Storage.MINE_CODES = codes;
						store.save(5);
						System.out.println("download:" + codes.length);
						System.out.println("mine_codes:"
								+ Storage.MINE_CODES.length);
						Functions.UpdateStock(Storage.MINE_CODES);
						Functions.saveFreeStock();
						System.out.println("Globe.vecFreeStock:"
								+ Globe.vecFreeStock.size());
						Toast to = Toast.makeText(this, "　　同步成功。",
								Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
					}else if (resp.getTradeRuestId() == 0) {
						String[] codes0 = Storage.MINE_CODES;
						String[] codes1 = db.getStrings();
						Vector v = new Vector();
						// Local codes go first, then server codes not already present; for example
						// local {A,B} and server {B,C} give {A,B,C}.
						for (int i = 0; codes0 != null && i < codes0.length; i++) {
							v.addElement(codes0[i]);
						}
						for (int i = 0; i < codes1.length; i++) {
							if (v.indexOf(codes1[i]) == -1) {
								v.addElement(codes1[i]);
							}
						}
						String[] codes = new String[v.size()];
						for (int i = 0; i < codes.length; i++) {
							codes[i] = (String) v.elementAt(i);
						}
						Storage.MINE_CODES = codes;
						store.save(5);
						Functions.UpdateStock(Storage.MINE_CODES);
						Functions.saveFreeStock();
						// Uploads the merged list so the server gets the union too, so the success
						// toast comes from the upload reply's else branch.
						send(1);
						return;
					}else{
						Toast to = Toast.makeText(this, "　　同步成功。",
								Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
					}
				}
			}
		}
	}

	@Override
	public void httpException(Exception exception) {

	}

	@Override
	public void clean() {

	}

	/**
	 * Back finishes the screen; false is returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			this.finish();
			break;
		}
		}
		return false;
	}

	@Override
	public void onOptionMenuSelect(int itemId) {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void destroy() {

	}

}
