/*
 * Lists the fixed province table as numbered entries and, on a tap, passes the chosen row's
 * six-digit code to DepartTable in a Bundle under "region". The network, update, lifecycle and
 * menu callbacks are all empty, because this screen sends no requests and holds nothing to
 * release.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MyAdapter;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

/**
 * Regions of the legacy "add account" path (TradeLogin1): a tap opens DepartTable with the region
 * code (administrative division code of the province), which it sends as field 1295.
 */
public class RegionTable extends WindowsManager {
	/**
	 * Each row is {code, name}. The labels and the codes come from the same row order, so a list
	 * position is also a REGIONS index.
	 */
	private static final String[][] REGIONS = { { "110000", "北京市" }, { "120000", "天津市" }, { "130000", "河北省" },
			{ "140000", "山西省" }, { "150000", "内蒙古自治区" }, { "210000", "辽宁省" }, { "220000", "吉林省" },
			{ "230000", "黑龙江省" }, { "310000", "上海市" }, { "320000", "江苏省" }, { "330000", "浙江省" },
			{ "340000", "安徽省" }, { "350000", "福建省" }, { "360000", "江西省" }, { "370000", "山东省" },
			{ "410000", "河南省" }, { "420000", "湖北省" }, { "430000", "湖南省" }, { "440000", "广东省" },
			{ "450000", "广西壮族自治区" }, { "460000", "海南省" }, { "500000", "重庆市" }, { "510000", "四川省" },
			{ "520000", "贵州省" }, { "530000", "云南省" }, { "540000", "西藏自治区" }, { "610000", "陕西省" },
			{ "620000", "甘肃省" }, { "630000", "青海省" }, { "640000", "宁夏回族自治区" }, { "650000", "新疆维吾尔自治区" } };
	private CustomTitle mCustomTitle;

	@Override
	public void init() {
		screenId = GameConst.SCREEN_TRADE_REGIONTABLE;
		setContentView(R.layout.regiontable_layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("地区列表");
		// Labels are numbered from 1 for display only, so row 0 becomes "1、北京市". The number plays
		// no part when an item is tapped.
		String[] names = new String[REGIONS.length];
		for (int i = 0; i < names.length; i++)
			names[i] = (i + 1) + "、" + REGIONS[i][1];
		ListView listView = (ListView) findViewById(R.id.RegionTable_ListView);
		listView.setAdapter(new MyAdapter(this, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bd = new Bundle();
				// position is the adapter index, and it equals the REGIONS index because names was
				// built in the same order. For example, position 2 sends "130000".
				bd.putString("region", REGIONS[position][0]);
				changeTo(DepartTable.class, bd);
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
