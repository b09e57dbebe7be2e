/*
 * Lets the user pick the idle timeout from six fixed choices and stores it. MINUTES and NAMES are
 * parallel arrays indexed by the spinner position. At start the stored minutes preselect a choice;
 * the button writes the chosen minutes to Storage.TIMEOUTS[0], saves record 3, shows the chosen
 * name and closes.
 */
package com.android.dazhihui.trade;

import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

/**
 * 超时保护: the idle time after which Protector ends the trade session, kept in
 * Storage.TIMEOUTS[0] (minutes, record 3); 0 switches the protection off. No request.
 */
public class ProtectorForm extends WindowsManager {
	/**
	 * Minutes per choice, with 0 as the off choice at the end.
	 */
	private static final int[] MINUTES = { 5, 10, 20, 30, 60, 0 };
	private static final String[] NAMES = { "5分钟", "10分钟", "20分钟", "30分钟", "60分钟", "不保护" };
	private CustomTitle mCustomTitle;
	private Spinner pf_spinner;

	@Override
	public void init() {
		screenId = GameConst.SCREEN_PROTECTORFORM;
		setContentView(R.layout.protectorform_layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("超时保护");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, NAMES);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pf_spinner = (Spinner) findViewById(R.id.pf_spinner);
		pf_spinner.setAdapter(adapter);
		// The stored value is preselected; one that is not listed leaves the first choice.
		for (int i = 0; i < MINUTES.length; i++) {
			// A negative stored value counts as 不保护, the 0 entry; for example a stored 20 selects
			// index 2.
			if (MINUTES[i] == Storage.TIMEOUTS[0] || (MINUTES[i] == 0 && Storage.TIMEOUTS[0] < 0)) {
				pf_spinner.setSelection(i);
				break;
			}
		}
		Button btn = (Button) findViewById(R.id.pf_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Storage store = new Storage(ProtectorForm.this);
				// Picking 不保护 stores 0, so after any save a negative stored value has become 0.
				Storage.TIMEOUTS[0] = MINUTES[pf_spinner.getSelectedItemPosition()];
				store.save(3);
				store.close();
				// The spinner position is read again here and still matches the value just stored.
				Toast to = Toast.makeText(ProtectorForm.this, "　　超时保护已设置为：" + NAMES[pf_spinner.getSelectedItemPosition()],
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				finish();
			}
		});
	}

	@Override
	public void httpCompleted(Response resp) {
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

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int id) {
	}
}
