/*
 * Offers the user a choice among installed map apps for opening an address passed in the starting
 * intent's extras. init first fills the parallel icon and name lists through showMap, then reads
 * the add, lon and lat extras, and then branches on how many apps were found: none opens a web map
 * query, one opens that app at once, and more shows a list. A tapped row goes through callMap,
 * which sets Globe.maptype before the optional remember checkbox copies that value into Storage.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.Storage;
import com.android.dazhihui.util.MapUtils;
import com.welrolia.shortcut.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseMapScreen extends WindowsManager {
	/**
	 * Parallel to mapnames: showMap adds an icon and a name together, so index i in both lists
	 * refers to the same app.
	 */
	private ArrayList<Drawable> mapicons = new ArrayList<Drawable>();
	private ArrayList<String> mapnames = new ArrayList<String>();
	private ListView mMapList;
	private CheckBox mRemberCb;
	
	private TextView mTipTv;
	
	/**
	 * Address, longitude and latitude from the intent extras; they stay null when the intent
	 * carries no extras.
	 */
	private String add;
	private String lon;
	private String lat;
	
	@Override
	public void destroy() {

	}

	@Override
	public void onOptionMenuSelect(int position) {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void clean() {

	}

	@Override
	public void init() {
		try {
			// Must run before the branch below, which decides on mapnames.size(); if
			// getApplicationIcon throws, the lists keep only the apps added before the failure.
			showMap();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		if(bd != null) {
			add = bd.getString("add");
			lon = bd.getString("lon");
			lat = bd.getString("lat");
		}
		
		
		if(mapnames.isEmpty()) {
			// The address is URI-encoded here because it goes into a query parameter; callMap puts
			// it into the geo URI unencoded.
			String startmaps="http://ditu.google.cn/maps?hl=zh-cn&mrt=loc&q="+Uri.encode(add);
			Globe.maptype = 10;
			MapUtils.callGoogleMap(startmaps, this,Globe.maptype);
			finish();
		} else if (mapnames.size() == 1) {
			// With a single app there is nothing to choose, so that app is opened directly and the
			// screen closes without showing a layout.
			this.callMap(0);
			finish();
		} else {
			setContentView(R.layout.choose_map_layout);
			mMapList = (ListView) findViewById(R.id.map_list);
			MapAdapter adapter = new MapAdapter(this);
			mMapList.setAdapter(adapter);
			mMapList.setOnItemClickListener(new MapChooseListener());
			
			mRemberCb = (CheckBox) findViewById(R.id.rember_map_cb);
			mRemberCb.setOnCheckedChangeListener(new RemberListener());

			mTipTv = (TextView) findViewById(R.id.tip_tv);
		}
	}

	@Override
	public void update() {

	}

	@Override
	public void httpCompleted(Response resp) {

	}

	@Override
	public void httpException(Exception e) {

	}

	class MapAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public MapAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// Row count comes from the icon list, which always has the same size as mapnames.
			return mapicons.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			convertView = mInflater.inflate(R.layout.map_list_layout, null);
			ImageView iv = (ImageView) convertView.findViewById(R.id.map_icon);
			TextView tv = (TextView) convertView.findViewById(R.id.map_name);
			iv.setBackgroundDrawable(mapicons.get(position));
			tv.setText(mapnames.get(position));
			tv.setTextSize(20);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			return convertView;
		}
		
	}
	
	class MapChooseListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			callMap(position);
				
			// Globe.maptype was just set by callMap for the tapped row, so the saved value is that
			// app's type.
			if(mRemberCb.isChecked()) {
				Storage store = new Storage(ChooseMapScreen.this);
				Storage.MAP_TYPE = Globe.maptype;
				store.save(49);
				store.close();
			}
			
			finish();
		}
	
	}

	class RemberListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if(isChecked) {
				mTipTv.setVisibility(View.VISIBLE);
			} else {
				mTipTv.setVisibility(View.GONE);
			}
		}
		
	}
	
	private void callMap(int position) {
		// Latitude comes before longitude in the geo URI; for lat "31.2", lon "121.4" and add "X"
		// the result is "geo:31.2,121.4?q=X".
		String startmaps="geo:"+lat+","+lon+"?q="+add;
		
		// Rows are matched by their display string, so these resource strings must equal the ones
		// showMap adds; a name that matches none of the three opens nothing.
		if(mapnames.get(position).equals(getString(R.string.google_map))) {
			Globe.maptype = 0;
			MapUtils.callGoogleMap(startmaps, this,Globe.maptype);
		} else if(mapnames.get(position).equals(getString(R.string.baidu_map))) {
			Globe.maptype = 1;
			MapUtils.callGoogleMap(startmaps, this,Globe.maptype);
		} else if(mapnames.get(position).equals(getString(R.string.tuba_map))) {
			Globe.maptype = 2;
			MapUtils.callGoogleMap(startmaps, this,Globe.maptype);
		}
	}

	public void showMap() throws PackageManager.NameNotFoundException {
		PackageManager pm = getPackageManager();
		List<ApplicationInfo> packs = pm.getInstalledApplications(1);
		// Each loop stops at its first match, so each app appears at most once, and the loop order
		// fixes the list order: google_map, baidu_map, tuba_map.
		for (ApplicationInfo packageInfo : packs) {  	
			if (packageInfo.packageName.equals("com.google.android.apps.maps")) {
				mapicons.add(pm.getApplicationIcon("com.google.android.apps.maps"));
				mapnames.add(getString(R.string.google_map));
				break;
	        }
		}

		for (ApplicationInfo packageInfo : packs) {  	
			if (packageInfo.packageName.equals("com.baidu.BaiduMap")) {
				mapicons.add(pm.getApplicationIcon("com.baidu.BaiduMap"));
				mapnames.add(getString(R.string.baidu_map));
				break;
	        }
		}
		
		for (ApplicationInfo packageInfo : packs) {  	
			if (packageInfo.packageName.equals("com.mapbar.android.mapbarmap")) {
				mapicons.add(pm.getApplicationIcon("com.mapbar.android.mapbarmap"));
				mapnames.add(getString(R.string.tuba_map));
				break;
	        }
		}
	}
	
}
