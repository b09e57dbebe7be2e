/*
 * Shows the quote-side user either his stored details or a register / log-in form, and sends that
 * form to the server. init picks the first view from Globe.userName and screenId, and showForm
 * wires both form buttons to send. send checks the fields, records the kind in flight and posts
 * one 2903 request. httpCompleted reads the reply and, on success, copies the typed name and
 * password into Globe and RMS before switching to showUserInfo. et_Name is also state: it is
 * non-null while the form is up and is set back to null after a success, which gates late replies
 * and drives the options menu.
 */
package com.android.dazhihui.view;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

/**
 * 用户注册 / 登录 of the quote side. Extra "screenId": 502 (the prompt: MinuteScreen once, the
 * title's login button) or 504 (the title's user button). A known user sees his details; otherwise
 * 502 shows the invitation first and 504 the form. Register and log in are both 2903
 * (B kind 0 register / 1 login, Str name, Str password, Str phone → B result 0 ok, I userId,
 * Str phone, Str message); the user is kept in Globe and in RMS.
 */
public class RegisterScreen extends WindowsManager {
	private EditText et_Name, et_Password, et_Phone;
	/** 0 注册, 1 登录: the kind of the request in flight. */
	private int kind;

	@Override
	public void init() {
		// getExtras() is used without a null check, so the launching intent must carry the
		// "screenId" extra.
		screenId = getIntent().getExtras().getInt("screenId");
		// A non-empty stored name means a user is already known, so he sees his details whatever
		// the screen id is.
		if (Globe.userName.length() > 0) {
			showUserInfo();
		} else if (screenId == 502) {
			setContentView(R.layout.registerword_layout);
			((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("用户注册");
			findViewById(R.id.registerword_btn1).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showForm();
				}
			});
			findViewById(R.id.registerword_btn2).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			showForm();
		}
	}

	/** 注册 / 登录 form. */
	private void showForm() {
		setContentView(R.layout.register_accountlogin);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle(getString(R.string.registerforfree));
		et_Name = (EditText) findViewById(R.id.regaccunt_et1);
		et_Password = (EditText) findViewById(R.id.regaccunt_et2);
		et_Phone = (EditText) findViewById(R.id.regaccunt_phone);
		et_Name.setText(Globe.userName);
		et_Phone.setText(Globe.phoneNumber);
		View.OnClickListener l = new View.OnClickListener() {
			public void onClick(View v) {
				// regaccunt_btn1 sends kind 1 (log in); the other button sharing this listener
				// sends kind 0 (register).
				send(v.getId() == R.id.regaccunt_btn1 ? 1 : 0);
			}
		};
		findViewById(R.id.regaccunt_btn1).setOnClickListener(l);
		findViewById(R.id.regaccunt_btn2).setOnClickListener(l);
	}

	/** 用户信息: the lines of the user known to the app. */
	private void showUserInfo() {
		setContentView(R.layout.registerlist_layout);
		((CustomTitle) findViewById(R.id.registerlist_upbar)).setTitle("用户信息");
		String[] lines = { "用户名：" + Globe.userName, "手机号码：" + Globe.phoneNumber, "用户编号：" + Globe.userId };
		ListView lv = (ListView) findViewById(R.id.registerlist_table);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
	}

	private void send(int k) {
		String name = et_Name.getText().toString().trim();
		String pass = et_Password.getText().toString();
		String phone = et_Phone.getText().toString().trim();
		// The name is trimmed but the password is not, so a password of spaces passes this check.
		if (name.length() == 0 || pass.length() == 0) {
			showTip("用户名和密码都必须填写");
			return;
		}
		// The phone is checked only when registering, and it may be empty; for example ten digits
		// are refused, while a log-in sends whatever was typed.
		if (k == 0 && phone.length() != 0 && phone.length() != 11) {
			showTip("手机号码须为 11 位");
			return;
		}
		// kind chooses the fallback tip in the reply; a second tap before the reply overwrites it.
		kind = k;
		StructRequest output = new StructRequest(2903);
		output.writeByte(k);
		output.writeString(name);
		output.writeString(pass);
		output.writeString(phone);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		output.cloese();
		if (k == 0) {
			showTip(getString(R.string.registering));
		}
	}

	@Override
	public void httpCompleted(Response resp) {
		byte[] tmp = resp.getData(2903);
		// A null et_Name means the form is gone after an earlier success, so any later 2903 reply
		// is dropped.
		if (tmp == null || et_Name == null) {
			return;
		}
		StructResponse in = new StructResponse(tmp);
		// The reads must follow the 2903 layout: result byte, user id, phone, message.
		int result = in.readByte();
		int id = in.readInt();
		String phone = in.readString();
		String msg = in.readString();
		if (result != 0) {
			showTip(msg == null || msg.length() == 0 ? (kind == 0 ? "注册失败" : "登录失败") : msg);
			return;
		}
		// Name and password are taken from the fields when the reply arrives, not when it was
		// sent.
		Globe.userName = et_Name.getText().toString().trim();
		Globe.userPassWord = et_Password.getText().toString();
		Globe.userId = Integer.toString(id);
		// Only an 11-character phone from the server replaces Globe.phoneNumber; otherwise the
		// earlier value stays, and the typed phone is never stored.
		if (phone != null && phone.length() == 11) {
			Globe.phoneNumber = phone;
		}
		// All four keys go to RMS so that a later start knows the user.
		RmsAdapter rms = new RmsAdapter(this);
		rms.put("USER_NAME", Globe.userName);
		rms.close();
		rms.put("USER_PASSWORD", Globe.userPassWord);
		rms.close();
		rms.put("USER_ID", Globe.userId);
		rms.close();
		rms.put("PHONE_NUMBER", Globe.phoneNumber);
		rms.close();
		showTip(msg == null || msg.length() == 0 ? (kind == 0 ? "注册成功" : "登录成功") : msg);
		// Clearing et_Name marks the form as gone: later replies are ignored and the menu shows
		// 重新注册.
		et_Name = null;
		showUserInfo();
	}

	@Override
	public void httpException(Exception e) {
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.register_menu, menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// 重新注册 only while the user's details are shown.
		menu.setGroupVisible(R.id.register_group, et_Name == null && Globe.userName.length() > 0);
		return true;
	}

	@Override
	public void onOptionMenuSelect(int id) {
		if (id == R.id.register_menuitem0) {
			// Reopens the form prefilled from Globe, which makes et_Name non-null again.
			showForm();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// The search key opens stock search, and the event still goes on to the superclass.
			changeTo(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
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
