/*
 * Collects an 11-digit mobile number, sends it to the server in a single trade request, and on a
 * successful reply stores the number in Storage's shared account array, then moves to the main
 * menu. A button click runs handleCommand, which validates the number and calls send. Replies come
 * back through httpCompleted and network failures through httpException. The sending flag makes
 * sure only a failure of a pending send is reported. Back asks for confirmation, then releases the
 * shared Protector and TradeHelper state and closes the screen.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.Protector;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.view.MainMenuScreen;
import com.welrolia.shortcut.R;

public class InitVerifedBySmsPwd extends WindowsManager {
	
	private EditText et_mobileVerifed;
	private String mobile;
	private Object values;

	String password ;
	
	private boolean hidden = false;
	/** Set by send() until its reply or failure, so that only its failure is reported. */
	private boolean sending = false;
	
	@Override
	public void init() {
		Intent from = getIntent();
		from.getExtras();
		// send passes screenId into every Request it builds.
		screenId = 3000;
		setContentView(R.layout.initverifed_layout);
		et_mobileVerifed = (EditText)findViewById(R.id.et_mobileverifed);
		// Input is capped at 11 characters, so handleCommand only ever sees text that is empty,
		// too short, or exactly 11 characters.
		et_mobileVerifed.setFilters(new InputFilter[]{
			    new InputFilter.LengthFilter(11)
			});
		Button btn_mobileVerifed = (Button)findViewById(R.id.btn_mobileverifed);
		btn_mobileVerifed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleCommand();
			}
		});
		
	}
	
	
	/**
	 * Clears the whole field instead of trimming it when value is longer than 11 characters; inI
	 * is never read.
	 */
	public void checkField(int inI,String value){
		if(value.length()>11) {
			System.out.println(value.length());
			et_mobileVerifed.setText("");
		}
	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {
		
	}

	@Override
	public void onOptionMenuSelect(int command) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, even when the user cancels the dialog; other keys return false
		// so they pass on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.ifwantquit)
			.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
					// Shared trade state is released before this screen is torn down.
					Protector.getInstance().done();
					TradeHelper.clear();
					InitVerifedBySmsPwd.this.destroy();
					InitVerifedBySmsPwd.this.finish();
				}
			})
			.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {}
			})
			.show();
			return true;
		}
		return false;
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void clean() {
		
	}

	@Override
	public void update() {
		
	}

	private void send() {
		// Uses the mobile field captured by handleCommand, so send must only run after that
		// validation.
		DataHolder dh = new DataHolder("13028").setString("2002", mobile).setString("1205", "13");
		// Only one pack is sent, which is why httpCompleted reads packs[0] alone.
		TradePack[] requestPack = new TradePack[] { new TradePack(15, dh.getData()) };
		Request request = new Request(requestPack, 20000, screenId);
		sendRequest(request, 0);
		sending = true;
	}
	
	@Override
	public void httpCompleted(Response resp) {
		TradePack[] packs = resp.getTradePack();
		
		// Replies carrying this request id are ignored and leave sending unchanged; any other id
		// clears sending.
		if(resp.getTradeRuestId() != -1369) {
			sending = false;
			// A null pack array ends the method without any message.
			if(packs != null ) {
				TradePack pack = packs[0];
				DataHolder dhValue = DataHolder.getFrom(pack.getData());
				System.out.println(dhValue);
				if (!dhValue.isOK()) {
					TradeHelper.setDataHolder(null);
					Toast.makeText(this, dhValue.getMessage(), Toast.LENGTH_LONG).show();
				} else {  // 申请成功
					Storage store = new Storage(this);
					/* 绑定成功帐户到本地文件 */
					if(Storage.MOBILE_ACCOUNT_QUANSHANG == null) {
						Storage.MOBILE_ACCOUNT_QUANSHANG = new String[3];
					} 
					Storage.MOBILE_ACCOUNT_QUANSHANG[0] = mobile;
					Storage.MOBILE_ACCOUNT_QUANSHANG[1] = "123456";  /* 默认输入 123456 */
					Storage.MOBILE_ACCOUNT_QUANSHANG[2] = "示例金融";
					store.save(43);
					store.close();
					
					Toast.makeText(this, "注册成功,请查收短信验证码 。", Toast.LENGTH_LONG).show();
					// finish after changeTo keeps this screen off the back stack.
					changeTo(MainMenuScreen.class);
					finish();
				}
			}
		}
	}
	
	@Override
	public void httpException(Exception error) {
		// Clearing the flag makes a second failure for the same request silent.
		if (sending) {
			sending = false;
			Toast.makeText(this, "　　网络请求失败，请重试。", Toast.LENGTH_LONG).show();
		}
	}
	
	public void handleCommand() {
		mobile = et_mobileVerifed.getText().toString();
		
		// The empty check comes first so an empty field gets its own message; "1380013", which has
		// 7 characters, gets the 11-digit message instead.
		if(mobile.length() == 0) {
			Toast.makeText(this, "　　手机号码必须填写。", Toast.LENGTH_LONG).show();
		} else if (mobile.length() != 11) {
			Toast.makeText(this, "　　手机号码须为 11 位。", Toast.LENGTH_LONG).show();
		} else {
			send();
		}
	}
}
