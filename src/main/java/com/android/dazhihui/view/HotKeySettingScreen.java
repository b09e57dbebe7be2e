/*
 * Lets the user tick, untick and reorder a list of column titles and saves the result when the
 * back key is pressed. init reads three parallel arrays (titles, checked flags, one-byte ids) and
 * an int type from the launching intent's extras and gives them to HotKeyAdapter, which edits
 * those arrays in place. Each row's checkbox and up/down arrows rewrite the arrays and refresh the
 * list. On back, onKeyDown copies the arrays into the Globe arrays chosen by type, stores them
 * through RmsAdapter and finishes.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

public class HotKeySettingScreen extends WindowsManager {

	/**
	 * Index of the row last acted on. It is set by item click and selection, set by the row
	 * buttons through getIndex, and moved one step by upItem/downItem.
	 */
	private int listItemIndex = 0;
	/**
	 * Chooses the Globe arrays and storage keys written on back: 0, 1 and 2 map to three sets
	 * (keys without suffix, "_2", "_3"). Any other value saves nothing.
	 */
	private int type;
	private HotKeyAdapter hotKeyAdapter;
	private ListView mListView;
	private RmsAdapter rmsAdapter;

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void httpCompleted(Response resp) {

	}

	@Override
	public void httpException(Exception e) {

	}

	@Override
	public void init() {
		screenId = 700;

		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// The three arrays are read as parallel lists indexed by row, so they need equal lengths;
		// getCount uses the title array's length.
		String[] hotKey = bd.getStringArray("hotkey");
		boolean[] isHotKeyChecked = bd.getBooleanArray("ishotkeycheck");
		byte[] hotKeyId = bd.getByteArray("hotkeyid");
		type = bd.getInt("type");

		setContentView(R.layout.hotkeyset_layout);
		setFatherLayout(this.findViewById(R.id.hotkey_layout));
		CustomTitle conditionUpBar = (CustomTitle) findViewById(R.id.hotkey_upbar);
		conditionUpBar.setTitle("字段设置");

		mListView = (ListView) findViewById(R.id.hotkey_listview);
		hotKeyAdapter = new HotKeyAdapter(hotKey, isHotKeyChecked, hotKeyId);
		mListView.setAdapter(hotKeyAdapter);

		rmsAdapter = new RmsAdapter(HotKeySettingScreen.this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listItemIndex = position;
			}
		});

		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				listItemIndex = position;
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		final Button btn3 = (Button) findViewById(R.id.hotkey_btn3);
		btn3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The button works as a toggle driven by its own label. "全选" sets every flag to
				// true and relabels to "反选". Any other label flips every flag and relabels to
				// "全选".
				if (btn3.getText().toString().equals("全选")) {
					hotKeyAdapter.setAllChecked();
					btn3.setText("反选");
				} else {
					hotKeyAdapter.setAllNotChecked();
					btn3.setText("全选");
				}
				// Flags change only in the adapter's arrays, so the list has to be redrawn before
				// the checkboxes show the new state.
				hotKeyAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_BACK:
			// System.arraycopy copies the adapter's full length, so each Globe destination must be
			// at least as long as the edited arrays. The order of titles and ids set by up/down
			// moves is kept.
			if (type == 0) {
				System.arraycopy(hotKeyAdapter.isHk, 0,
						Globe.CashRanking_isHotkeyChecked, 0,
						hotKeyAdapter.isHk.length);
				System.arraycopy(hotKeyAdapter.hotKey, 0,
						Globe.CashRanking_HotKeyTitle, 0,
						hotKeyAdapter.hotKey.length);
				System.arraycopy(hotKeyAdapter.hotKeyId, 0,
						Globe.CashRanking_HotKeyId, 0,
						hotKeyAdapter.hotKeyId.length);

				// Each put is followed by close, so every key is written in its own store session.
				rmsAdapter.put("HOTKEY_TITLE", Globe.CashRanking_HotKeyTitle);
				rmsAdapter.close();
				rmsAdapter
						.put("HOTKEY_CHECK", Globe.CashRanking_isHotkeyChecked);
				rmsAdapter.close();
				rmsAdapter.put("HOTKEY_ID", Globe.CashRanking_HotKeyId);
				rmsAdapter.close();
			} else if (type == 1) {
				System.arraycopy(hotKeyAdapter.isHk, 0,
						Globe.StockLater_isHotkeyChecked, 0,
						hotKeyAdapter.isHk.length);
				System.arraycopy(hotKeyAdapter.hotKey, 0,
						Globe.StockLater_HotKeyTitle, 0,
						hotKeyAdapter.hotKey.length);
				System.arraycopy(hotKeyAdapter.hotKeyId, 0,
						Globe.StockLater_HotKeyId, 0,
						hotKeyAdapter.hotKeyId.length);

				rmsAdapter
						.put("HOTKEY_TITLE_2", Globe.StockLater_HotKeyTitle);
				rmsAdapter.close();
				rmsAdapter.put("HOTKEY_CHECK_2", Globe.StockLater_isHotkeyChecked);
				rmsAdapter.close();
				rmsAdapter.put("HOTKEY_ID_2", Globe.StockLater_HotKeyId);
				rmsAdapter.close();
			} else if (type == 2) {
				System.arraycopy(hotKeyAdapter.isHk, 0,
						Globe.StockMine_isHotkeyChecked, 0,
						hotKeyAdapter.isHk.length);
				System.arraycopy(hotKeyAdapter.hotKey, 0,
						Globe.StockMine_HotKeyTitle, 0,
						hotKeyAdapter.hotKey.length);
				System.arraycopy(hotKeyAdapter.hotKeyId, 0,
						Globe.StockMine_HotKeyId, 0,
						hotKeyAdapter.hotKeyId.length);

				rmsAdapter
						.put("HOTKEY_TITLE_3", Globe.StockMine_HotKeyTitle);
				rmsAdapter.close();
				rmsAdapter.put("HOTKEY_CHECK_3", Globe.StockMine_isHotkeyChecked);
				rmsAdapter.close();
				rmsAdapter.put("HOTKEY_ID_3", Globe.StockMine_HotKeyId);
				rmsAdapter.close();
			}
			// finish runs for every type, including ones that saved nothing.
			finish();
			break;
		default:
			break;
		}
		// Returning false does not mark the key as handled here.
		return false;
	}

	@Override
	public void update() {

	}

	/**
	 * Binds the three parallel arrays to checkbox rows. Every reordering swaps the same positions
	 * in all three arrays, so title, flag and id stay together.
	 */
	class HotKeyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		String[] hotKey = null;
		boolean[] isHk = null;
		byte[] hotKeyId = null;

		public HotKeyAdapter(String[] hk, boolean[] isHk, byte[] id) {
			this.hotKey = hk;
			this.isHk = isHk;
			this.hotKeyId = id;
			mInflater = LayoutInflater.from(HotKeySettingScreen.this);
		}

		/**
		 * The row count comes from the title array alone.
		 */
		public int getCount() {
			return hotKey.length;
		}

		public Object getItem(int i) {
			return hotKey[i];
		}

		public boolean getIsHk(int i) {
			return isHk[i];
		}

		public long getItemId(int i) {
			return i;
		}

		public void setIsHk(int i, boolean f) {
			isHk[i] = f;
		}

		public void setAllChecked() {
			for (int i = 0; i < isHk.length; i++) {
				isHk[i] = true;
			}
		}

		/**
		 * Inverts each flag rather than clearing it. For example, [true, false, true] becomes
		 * [false, true, false].
		 */
		public void setAllNotChecked() {
			for (int i = 0; i < isHk.length; i++) {
				if (isHk[i] == true) {
					isHk[i] = false;
				} else {
					isHk[i] = true;
				}
			}
		}

		/**
		 * Swaps row i with the row above it. i = 0 and out-of-range values are ignored. With
		 * titles [A, B, C], upItem(1) gives [B, A, C] and lowers listItemIndex from 1 to 0.
		 */
		public void upItem(int i) {
			if (i > 0 && i < isHk.length) {
				boolean tmp1 = isHk[i];
				isHk[i] = isHk[i - 1];
				isHk[i - 1] = tmp1;

				String tmp2 = hotKey[i];
				hotKey[i] = hotKey[i - 1];
				hotKey[i - 1] = tmp2;

				byte tmp3 = hotKeyId[i];
				hotKeyId[i] = hotKeyId[i - 1];
				hotKeyId[i - 1] = tmp3;

				listItemIndex--;
			}
		}

		/**
		 * Swaps row i with the row below it. The last row is skipped by the i < length - 1 bound.
		 * With [A, B, C], downItem(1) gives [A, C, B] and raises listItemIndex to 2.
		 */
		public void downItem(int i) {
			if (i >= 0 && i < isHk.length - 1) {
				boolean tmp1 = isHk[i];
				isHk[i] = isHk[i + 1];
				isHk[i + 1] = tmp1;

				String tmp2 = hotKey[i];
				hotKey[i] = hotKey[i + 1];
				hotKey[i + 1] = tmp2;

				byte tmp3 = hotKeyId[i];
				hotKeyId[i] = hotKeyId[i + 1];
				hotKeyId[i + 1] = tmp3;

				listItemIndex++;
			}
		}

		/**
		 * Linear search by exact title match. It returns the first match when titles repeat and -1
		 * when none matches.
		 */
		public int getIndex(String s) {
			for (int i = 0; i < hotKey.length; i++) {
				if (s.equals(hotKey[i])) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * Populate new items in the list.
		 */
		public View getView(int i, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled. A new view is inflated only when none is passed in, and its child
			// views are cached in a ViewHolder tag so later binds skip the lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.list_item_multi_choice, null);
				holder = new ViewHolder();

				holder.cb = (CheckBox) convertView
						.findViewById(R.id.listitem_CheckBox);

				holder.btnup = (ImageView) convertView
						.findViewById(R.id.listitem_ImageUp);
				holder.btndown = (ImageView) convertView
						.findViewById(R.id.listitem_ImageDown);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.cb.setText(hotKey[i]);
			holder.cb.setChecked(isHk[i]);
			// The checkbox is 100 pixels narrower than the full screen width.
			holder.cb
					.setLayoutParams(new LinearLayout.LayoutParams(
							Globe.fullScreenWidth - 100,
							LinearLayout.LayoutParams.WRAP_CONTENT));

			final ViewHolder holder1 = holder; // 这里holder要变成final修饰才能在内部类中应用
			holder.cb.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					// Listeners are reattached on every bind. They find their row from the
					// checkbox's current text rather than a captured position, so they still act
					// on the right entry after rows move.
					listItemIndex = getIndex(holder1.cb.getText().toString());
					isHk[listItemIndex] = !isHk[listItemIndex];
				}

			});

			holder.btnup.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// After the swap, notifyDataSetChanged rebinds every visible row, so labels
					// and listeners follow the new order.
					listItemIndex = getIndex(holder1.cb.getText().toString());
					upItem(listItemIndex);
					notifyDataSetChanged();
				}
			});

			holder.btndown.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					listItemIndex = getIndex(holder1.cb.getText().toString());
					downItem(listItemIndex);
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		class ViewHolder {
			CheckBox cb;
			ImageView btnup;
			ImageView btndown;
		}
	}
}
