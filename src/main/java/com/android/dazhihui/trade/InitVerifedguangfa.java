/*
 * Runs a screen that verifies a mobile number. On start it asks the server for SMS registration
 * text and lets the user send an SMS. It also submits the typed number for verification. init
 * wires two buttons, registers SMS status receivers and fires request 2 through sendGetSMS;
 * handleCommand validates the number and fires request 1 through send. httpCompleted routes
 * replies by request id: id 2 rewrites the hint text, and id 1 decodes the returned password with
 * the typed number and saves it to Storage slot 43. sendException, httpException and update
 * together turn a network failure into a timeout toast.
 */
package com.android.dazhihui.trade;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ctrl.TextCtrl;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

public class InitVerifedguangfa extends WindowsManager{
	
	private boolean hidden = false;
	private TextView text;
	private CustomTitle mCustomTitle;
	private Object values;
	private EditText et_mobileVerifed;
	private TextCtrl myTextCtrl = null;
	String password;
	private String mobile;
	private String mSmsContent = null;
	/**
	 * Read from the launching intent; 0 means a successful verification opens MainMenuScreen
	 * before this screen finishes.
	 */
	private int changetype = 0;
	/**
	 * catchException and sendException form a two-step flag: sendException is raised when a
	 * request goes out, httpException turns it into catchException, and update reports it once and
	 * clears it.
	 */
	private boolean catchException = false;
	private boolean sendException = false;
	private static String ACTION_SMS_SEND = "com.danghaizq.send";
	private static String ACTION_SMS_DELIVERY = "com.danghaizq.delivery";
	private SMSReceiver sendReceiver ;
	private SMSReceiver deliveryReceiver ;

	public void init() {
		Functions.Log("Globe.setTradeIP: "+Globe.setTradeIP);
		Intent intent = this.getIntent();
		// getExtras() is dereferenced directly, so the screen must be launched with extras; a
		// missing changetype key reads as 0.
		changetype = intent.getExtras().getInt("changetype");
		this.screenId = 3000;
		this.setContentView(R.layout.mobileverifed_layout);
		mCustomTitle = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("示例手机证券");
		
		et_mobileVerifed = (EditText) findViewById(R.id.et_mobileverifed);
		// Caps input at 11 characters, the exact length handleCommand requires.
		et_mobileVerifed.setFilters(new InputFilter[]{new LengthFilter(11)});
		Button btn_mobileVerifed = (Button) findViewById(R.id.btn_mobileverifed);
		btn_mobileVerifed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleCommand();
			}
		});
		Button btn_init = (Button) findViewById(R.id.btn_init);
		btn_init.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleCommand2();
			}
		});
		sendReceiver = new SMSReceiver();
		IntentFilter sendFilter = new IntentFilter(ACTION_SMS_SEND);
		// Both receivers are unregistered in onPause.
		registerReceiver(sendReceiver, sendFilter);
		deliveryReceiver = new SMSReceiver();
		IntentFilter deliveryFilter = new IntentFilter(ACTION_SMS_DELIVERY);
		registerReceiver(deliveryReceiver, deliveryFilter);
		text = (TextView)findViewById(R.id.show);
		text.setText("温馨提示：如未发送短信，请点击 “ 发送短信 ” 按钮，或者编辑短信  “ DB A” 发送到 “ 95000 ” ，发送成功后即可登录使用，详询： 95000");
		// Requests the server's SMS text at once; its reply (request id 2) replaces the default
		// hint set just above.
		sendGetSMS();
	}
	
	public void handleCommand2() {
		boolean b = true;
		Toast to = Toast.makeText(this, "\u3000\u3000正在注册手机号，请稍候……",
				Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
		try {
			
			PendingIntent mPI = PendingIntent.getBroadcast(this, 0, new Intent(), 0);
			SmsManager smsManager = SmsManager.getDefault();
			String msg = "DB A";
			String number = "95000";
			// Sends a fixed body to a fixed number; the success toast below only means SmsManager
			// threw no exception, not that the message was delivered.
			smsManager.sendTextMessage(number, null, msg, mPI, null);
		} catch (Exception e) {
			to = Toast.makeText(this, "\u3000\u3000发送失败。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			b = false;
		}
		if(b){
		to = Toast.makeText(this, "\u3000\u3000发送成功。", Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();}
	}
	private void sendSMS(String destNum, String msgContent) {
		boolean b = true;
		SmsManager smsManager = SmsManager.getDefault();
		Intent sendIntent = new Intent(ACTION_SMS_SEND);
		PendingIntent sendPI = PendingIntent.getBroadcast(this, 0, sendIntent, 0);
		Intent deliveryIntent = new Intent(ACTION_SMS_DELIVERY);
		PendingIntent deliveryPI = PendingIntent.getBroadcast(this, 0, deliveryIntent, 0);
		try {
			smsManager.sendTextMessage(destNum, null, msgContent, sendPI, deliveryPI);
		} catch (Exception e) {
			Toast to = Toast.makeText(this, "\u3000\u3000发送出错。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			b = false;
		}
		if(b){
		Toast to = Toast.makeText(this, "\u3000\u3000信息已发送。", Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();}
		sendException = true;
	}
	class SMSReceiver extends BroadcastReceiver {
		public void onReceive(android.content.Context context, Intent intent) {
			String response = "";
			String actionName = intent.getAction();
			// The result code is the status the SMS service attached when firing the
			// PendingIntent.
			int resultCode = this.getResultCode();
			Functions.Log("SMSBroadcast", actionName + " resultCode:" + resultCode);
			if (actionName.equals(ACTION_SMS_SEND)) {
				switch (resultCode) {
				case Activity.RESULT_OK:
					response = "发送成功。";
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				case SmsManager.RESULT_ERROR_RADIO_OFF:
				case SmsManager.RESULT_ERROR_NULL_PDU:
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					response = "发送失败。";
					break;
				// Any other code leaves response empty, so the toast shows only the leading
				// padding.
				default:
					break;
				}
			} else if (actionName.equals(ACTION_SMS_DELIVERY)) {
				switch (resultCode) {
				case Activity.RESULT_OK:
					response = "发送成功。";
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				case SmsManager.RESULT_ERROR_RADIO_OFF:
				case SmsManager.RESULT_ERROR_NULL_PDU:
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					response = "发送失败。";
					break;
				default:
					break;
				}
			}
			showToast(response);
		}
	}

	class CustomClickListener implements OnClickListener {
		public void onClick(View v) {
			if (mSmsContent == null) {
				Toast to = Toast.makeText(InitVerifedguangfa.this,
						"\u3000\u3000获取注册激活码失败。", Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
			}
		}
	}
	/**
	 * Prefixes two full-width spaces, the same indent the other toasts here use.
	 */
	public void showToast(String msg) {
		Toast to = Toast.makeText(this, "\u3000\u3000" + msg,
				Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
	}

	private void sendGetSMS() {
		DataHolder dh = new DataHolder("13056");
		TradePack pack = new TradePack(15, dh.getData());
		Request request = new Request(new TradePack[] { pack }, 20000, screenId);
		// The second argument is the id that httpCompleted reads back through getTradeRuestId to
		// tell this reply from the one sent by send.
		sendRequest(request, 2);
		sendException = true;
	}
	/**
	 * Clears the number field entirely once the text exceeds 11 characters; the type argument is
	 * ignored.
	 */
	public void checkField(int type, String text) {
		if (text.length() > 11) {
			System.out.println(text.length());
			et_mobileVerifed.setText("");
		}
	}

	/**
	 * Back finishes the screen; returning false reports the key as unhandled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	private void send() {
		// Field 2002 carries the number validated in handleCommand; the reply is matched as
		// request id 1.
		DataHolder dh = new DataHolder("13054").setString("2002", mobile);
		TradePack pack = new TradePack(15, dh.getData());
		Request request = new Request(new TradePack[] { pack }, 20000, screenId);
		sendRequest(request, 1);
		sendException = true;
	}
	@Override
	public void destroy() {
	}

	public void httpCompleted(Response resp) {
		TradePack[] packs = resp.getTradePack();
		if (packs != null) {
			// Only the first pack is read; a null pack array skips everything, including the reset
			// of sendException.
			TradePack pack = packs[0];
			DataHolder dh = DataHolder.getFrom(pack.getData());
			System.out.println(dh);
			if (resp.getTradeRuestId() == 2) {
				if (!dh.isOK()) {
					TradeHelper.setDataHolder(null);
					Toast.makeText(this, dh.getMessage(), Toast.LENGTH_LONG)
							.show();
					return;
				}
				// Both values default to empty, so a failed lookup still produces the hint, with
				// blanks in place of the values.
				String str1="";
				String str2="";
				try {
						str1 = dh.getString("1208");
						str2 = dh.getString("2007");
				} catch (Exception e) {
				}
				text.setText("温馨提示：如未发送短信，请点击 “ 发送短信 ” 按钮，或者编辑短信  “ "+str1+"” 发送到 “ 95000 ” ，发送成功后即可登录使用，详询： "+str2);

			} else if (resp.getTradeRuestId() == 1) {
				if (!dh.isOK()) {
					Toast to = Toast.makeText(this,
							"验证失败。" + dh.getMessage(),
							Toast.LENGTH_LONG);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					return;
				}
				// Field 2007 holds the hex-encoded password; it is trimmed, then decoded against
				// mobile, the number that was sent for verification.
				String password = dh.getString("2007");
				String passwordjiemi = transPassword(password.trim());
				Storage store = new Storage(this);
				if (Storage.MOBILE_ACCOUNT_QUANSHANG == null) {
					Storage.MOBILE_ACCOUNT_QUANSHANG = new String[3];
				}
				// The array is replaced whole with the typed number, the decoded password and a
				// label, then slot 43 is saved and the store closed.
				Storage.MOBILE_ACCOUNT_QUANSHANG = new String[] {
						et_mobileVerifed.getText().toString(), passwordjiemi,
						"示例证券" };
				store.save(43);
				store.close();
				Toast to = Toast.makeText(this,
						"手机号码已验证通过……", Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				if (changetype == 0) {
					this.changeTo(MainMenuScreen.class);
				}
				finish();

			}
			// Reached after both successful branches and any unknown id; clearing the flag keeps a
			// later exception from being reported as this request's timeout.
			sendException = false;
		}
	}

	// Decodes the hex-encoded password by XOR-ing each byte with the digits of the mobile number
	private String transPassword(String password) {
		String aim = "";
		try {
			// Each pair of hex characters becomes one decimal byte string, so a 2n-character
			// password gives n entries.
			String[] keyWord = new String[password.length() / 2];
			for (int i = 0; i < password.length(); i = i + 2) {
				keyWord[i / 2] = getStrToLong(
						password.substring(i, i + 2), 16)
						+ "";
			}
			String key = mobile;
			// Repeats the number until it covers every byte, then trims it, so byte i is XOR-ed
			// with digit i of the repeated number.
			while (key.length() < keyWord.length) {
				key = key + mobile;
			}
			key = key.substring(0, keyWord.length);
			for (int i = 0; i < keyWord.length; i++) {
				// For password "0A0B" and mobile "12345678901": bytes are 10 and 11, key is "12",
				// 1^10=11 and 2^11=9, so aim is "119"; results are joined without separators.
				aim += (getStrToLong(key.substring(i, i + 1), 0) ^ getStrToLong(
						keyWord[i], 0))
						+ "";
			}
		} catch (Exception e) {
			// An odd-length password makes the last substring throw inside the first loop, so the
			// method returns an empty string.
			e.printStackTrace();
		}
		return aim;
	}

	/**
	 * A radix of 0 parses decimal, any other value is used as the radix, and unparsable input
	 * yields 0.
	 */
	private long getStrToLong(String s, int n) {
		try {
			if (n == 0) {
				return Long.parseLong(s);
			} else
				return Long.parseLong(s, n);
		} catch (Exception e) {
			do {
				e.printStackTrace();
			} while (false);
		}
		return 0;
	}

	public void handleCommand() {
		mobile = et_mobileVerifed.getText().toString();
		// Empty input and wrong length get separate messages; only exactly 11 characters reaches
		// send.
		if (mobile.length() == 0) {
			Toast.makeText(this, "\u3000\u3000手机号码必须填写。", Toast.LENGTH_LONG)
					.show();
		} else if (mobile.length() != 11) {
			Toast.makeText(this, "\u3000\u3000手机号码须为 11 位。",
					Toast.LENGTH_LONG).show();
		} else {
			send();
		}
	}
	public void onPause() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, for example on a second pause, which the catch absorbs.
			unregisterReceiver(sendReceiver);
			unregisterReceiver(deliveryReceiver);
		} catch (IllegalArgumentException exp) {
			exp.printStackTrace();
		}
		super.onPause();
	}
	@Override
	public void onCreateOptionMenu(Menu menu) {
	}
	@Override
	public void onOptionMenuSelect(int id) {
	}
	@Override
	public void clean() {
	}
	/**
	 * Code 0 means no data and 1 means a timeout; any other value shows nothing.
	 */
	public void showToast(int error) {
		if (error == 0) {
			Toast to = Toast.makeText(this, "未从服务器上取到数据请重试！",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if (error == 1) {
			Toast to = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	@Override
	public void update() {
		// Shows the timeout toast once per failed request, then redraws myTextCtrl if it is set;
		// nothing here assigns it.
		if (catchException) {
			showToast(1);
			catchException = false;
		}
		if (myTextCtrl != null) {
			myTextCtrl.postInvalidate();
		}
	}

	@Override
	public void httpException(Exception e) {
		// Only a failure while a request is outstanding is flagged, and the toast is deferred to
		// update.
		if (sendException) {
			catchException = true;
			sendException = false;
		}
	}
}
