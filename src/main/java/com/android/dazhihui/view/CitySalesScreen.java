/*
 * Lists a city's service outlets fetched from the server and opens a chosen outlet in a map app.
 * init binds the title bar's city spinner to Globe.allCity and, when a city is known, selects it
 * and sends request 1004 with the city's 1-based dictionary position. httpCompleted parses the
 * reply into six parallel arrays and builds the list. Typing in the search box filters those
 * arrays by name into six shared show vectors, which CityListAdapter reads for every row. A tap
 * opens the outlet with the stored map type or, when none is stored, hands it to ChooseMapScreen;
 * a long press clears the stored type first.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.trade.Storage;
import com.android.dazhihui.util.MapUtils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

import java.util.Vector;

public class CitySalesScreen extends WindowsManager{
    
    private CustomTitle mCustomTitle;
    
    private Spinner mCityNameSp;
    
    private EditText mSalesAt;
    private ListView mCitySalesList;
    private Button mSearchBtn;
    
    private CityListAdapter citylistadapter;
    
    private BottomButton button;
    
    /**
     * Rows the list shows, parallel by index; they are replaced, not cleared, by the six-argument
     * adapter constructor, the search watcher and the spinner listener.
     */
    private Vector<String> showCitySalesName = new Vector<String>();
    private Vector<String> showCitySales = new Vector<String>();
    private Vector<String> showCitySalesPhone = new Vector<String>();
    private Vector<String> showCityGoogleSales = new Vector<String>();
    private Vector<String> showCityLon = new Vector<String>();
    private Vector<String> showCityLat = new Vector<String>();
    
    
    /**
     * Full reply for the current city, parallel by index; these stay null until the first 1004
     * reply arrives, which the search watcher checks.
     */
    private String[] citySalesName = null;
    private String[] citySalesAdd = null;
    private String[] citySalesPhone = null;
    private String[] citySalesGoogleadd = null;
    private String[] citySalesLon = null;
    private String[] citySalesLat = null;
    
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
		setContentView(R.layout.city_sales_layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCityNameSp = (Spinner) findViewById(R.id.city_name_sp);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Globe.allCity);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		mCityNameSp.setAdapter(adapter);
		// The in-layout spinner is hidden; the title bar's spinner is the one the user sees, and
		// it shares the same adapter.
		mCityNameSp.setVisibility(View.GONE);
		
		mCustomTitle.city_spinner.setAdapter(adapter);
		mCustomTitle.city_spinner.setOnItemSelectedListener(new CitySpinnerOnItemClickListener());
		
		if(Globe.mCity == null) {
			showLongTip(getString(R.string.have_not_city));
		} else {
			// Globe.mCityPosition is a 1-based dictionary position, with -1 meaning the city has
			// no outlets, while spinner rows are 0-based: a city at dictionary position 3 is
			// spinner row 2 and is requested as 3.
			if (Globe.mCityPosition == -1) {
				showLongTip(getString(R.string.no_sales_city));
			} else {
				//城市加载指定城市字典中的位置
				mCustomTitle.city_spinner.setSelection(Globe.mCityPosition - 1);
				
				// The request uses the dictionary position unchanged, the same value the spinner
				// listener rebuilds as position + 1.
				sendCityRequest(Globe.mCityPosition);
			}
		}
		
		mSalesAt = (EditText) findViewById(R.id.sales_name_at);
		mSalesAt.addTextChangedListener(new SearchSalesTextChange());
		mCitySalesList = (ListView) findViewById(R.id.search_city_sales_list);
		mSearchBtn = (Button) findViewById(R.id.search_btn);
		// Filtering runs on every text change through SearchSalesTextChange, so the button is not
		// shown.
		mSearchBtn.setVisibility(View.GONE);
		
		button = (BottomButton) findViewById(R.id.mainmenu_button);
	}
	
	/** 根据城市在服务器中的字典位置 获取附近营业厅信息 */
	public void sendCityRequest(int chooseCityPosition) {
		// Request type 1004 carries one int, the city's dictionary position; httpCompleted reads
		// the reply under the same type.
		StructRequest output = new StructRequest(1004);
		output.writeInt(chooseCityPosition);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		output.cloese();
	}
	
	@Override
	public void update() {
		mCustomTitle.city_spinner.invalidate();
		mCitySalesList.invalidate();
		
	}

	@Override
	public void httpCompleted(Response resp) {
		byte[] data = resp.getData(1004);
		if(data != null) {
			StructResponse in = new StructResponse(data);
			
			// Reply layout: a short count, then, for each outlet, six strings in the order name,
			// address, phone, map address, longitude, latitude. The arrays are sized from the
			// count, so a count of 0 gives an empty list.
			int salenums = in.readShort();
			
			citySalesName = new String[salenums];
			citySalesAdd = new String[salenums];
			citySalesPhone = new String[salenums];
			citySalesGoogleadd = new String[salenums];
			citySalesLon = new String[salenums];
			citySalesLat = new String[salenums];
			
			for(int i =0;i<salenums;i++) {
				citySalesName[i] = in.readString();
				citySalesAdd[i] = in.readString();
				citySalesPhone[i] = in.readString();
				citySalesGoogleadd[i] = in.readString();
				citySalesLon[i] = in.readString();
				citySalesLat[i] = in.readString();
			}
			
			// The six-argument constructor copies the arrays into fresh show vectors, so a new
			// reply also drops any search filter.
			citylistadapter = new CityListAdapter(this,citySalesName,citySalesAdd,citySalesPhone,citySalesGoogleadd,citySalesLon,citySalesLat);
			mCitySalesList.setAdapter(citylistadapter);
			mCitySalesList.setOnItemClickListener(new CityListOnItemClickListener());
			mCitySalesList.setOnItemLongClickListener(new CityLongChooseListener());
		}
			
	}

	@Override
	public void httpException(Exception e) {
		
	}

	/** 本地城市营业厅适配器 */
	class CityListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		
		/**
		 * This constructor leaves the show vectors as they are; the search watcher fills them
		 * before building this adapter.
		 */
		public CityListAdapter(Context context) {
			mInflater = LayoutInflater.from(CitySalesScreen.this);
		}
		
		public CityListAdapter(Context context, String[] citysalesname,String[] citysales, String[] citysalesphone,String[] citygooglesales,String[] sales_lon,String[] sales_lat) {
			mInflater = LayoutInflater.from(CitySalesScreen.this);
			
			showCitySalesName = new Vector<String>();
			showCitySales = new Vector<String>();
			showCitySalesPhone = new Vector<String>();
			showCityGoogleSales = new Vector<String>();
			showCityLon = new Vector<String>();
			showCityLat = new Vector<String>();
			
			for(int i =0;i<citysalesname.length;i++) {
				showCitySalesName.add(i,citysalesname[i]);
				showCitySales.add(i,citysales[i]);
				showCitySalesPhone.add(i, citysalesphone[i]);
				showCityGoogleSales.add(i,citygooglesales[i]);
				showCityLon.add(i,sales_lon[i]);
				showCityLat.add(i,sales_lat[i]);
			}
		}
		
		@Override
		public int getCount() {
			// All six show vectors are filled together, so any one of them gives the row count.
			return showCitySales.size();
		}
		
		@Override
		public Object getItem(int position) {
			return showCitySales.elementAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			convertView = mInflater.inflate(R.layout.nearby_list_layout, null);
			
			// Even rows get the filled background and odd rows a transparent one, which gives
			// alternating stripes.
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.drawable.listview_item_bkg_fill);
			} else {
				convertView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			}
			
			TextView name_tv = (TextView) convertView.findViewById(R.id.sales_name_tv);
			name_tv.setText(showCitySalesName.elementAt(position));
			name_tv.setTextSize(20);
			
			TextView add_tv = (TextView) convertView.findViewById(R.id.sales_add_tv);
			add_tv.setText(showCitySales.elementAt(position));
			add_tv.setTextSize(20);
			
			TextView phone_tv = (TextView) convertView.findViewById(R.id.sales_phone_tv);
			String phone = showCitySalesPhone.elementAt(position);
			// A phone string that is null, empty or contains "null" hides the phone line instead
			// of showing it.
			if(phone == null || phone.equals("") || phone.contains("null")) {
				phone_tv.setVisibility(View.GONE);
			} else {
				phone_tv.setText(showCitySalesPhone.elementAt(position));
			}
			phone_tv.setTextSize(20);
			
			TextView distance_tv = (TextView) convertView.findViewById(R.id.sales_distance_tv);
			distance_tv.setVisibility(View.GONE);
			return convertView;
		}
		
	}
	
	class SearchSalesTextChange implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			showCitySalesName = new Vector<String>();
			showCitySales = new Vector<String>();
    		showCitySalesPhone = new Vector<String>();
    		showCityGoogleSales = new Vector<String>();
    		showCityLon = new Vector<String>();
    		showCityLat = new Vector<String>();
    		
			// no sales data has arrived yet
			if(citySalesName != null) {
				for(int i =0; i<citySalesName.length;i++) {
		    		// Case-sensitive substring match of the typed text against the outlet name; an
		    		// empty box matches every outlet, which restores the full list.
		    		if(citySalesName[i].contains(s)) {
		    			showCitySalesName.add(citySalesName[i]);
		    			showCitySales.add(citySalesAdd[i]);
		    			showCitySalesPhone.add(citySalesPhone[i]);
		    			showCityGoogleSales.add(citySalesGoogleadd[i]);
		    			showCityLon.add(citySalesLon[i]);
		    			showCityLat.add(citySalesLat[i]);
		    		}
		    	}
			}
			
			// Built only after the vectors are filled, because this adapter reads them directly.
			citylistadapter = new CityListAdapter(CitySalesScreen.this);
			mCitySalesList.setAdapter(citylistadapter);
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	class CityListOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String uri;
			// Storage.MAP_TYPE -1 means no remembered map app, so the outlet goes to
			// ChooseMapScreen. The long press here sets it to -1, and ChooseMapScreen's remember
			// box sets it to an app type.
			if(Storage.MAP_TYPE == -1) {
				Bundle bd = new Bundle();
				// When the show vectors are empty, the raw arrays are read at the same position;
				// otherwise position indexes the filtered rows.
				if(showCitySales.isEmpty()) {
					bd.putString("add", citySalesGoogleadd[position]);
		    		bd.putString("lon", citySalesLon[position]);
		    		bd.putString("lat", citySalesLat[position]);
				} else {
					bd.putString("add", showCityGoogleSales.elementAt(position));
		    		bd.putString("lon", showCityLon.elementAt(position));
		    		bd.putString("lat", showCityLat.elementAt(position));
				}
				changeTo(ChooseMapScreen.class, bd);
			} else {
				if(showCitySales.isEmpty()){
		    		// Same geo URI shape as ChooseMapScreen.callMap: latitude, then longitude,
		    		// then the map address as the query.
		    		uri ="geo:"+citySalesLat[position]+","+citySalesLon[position]+"?q="+citySalesGoogleadd[position];
		    	}else {
		    		uri ="geo:"+showCityLat.elementAt(position)+","+showCityLon.elementAt(position)+"?q="+showCityGoogleSales.elementAt(position);
		    	}
				
				MapUtils.callGoogleMap(uri, CitySalesScreen.this,Storage.MAP_TYPE);
			}
		}
		
	}
	
	class CitySpinnerOnItemClickListener implements AdapterView.OnItemSelectedListener {

		/**
		 * Starts true so that only the first callback is skipped; every later selection sends a
		 * request.
		 */
		private boolean mSkipLayoutSelect = true;

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			// The first layout reports the initial selection, which init has already handled.
			if (mSkipLayoutSelect) {
				mSkipLayoutSelect = false;
				return;
			}
			// Emptied so that the click listeners fall back to the raw arrays until the new reply
			// rebuilds the list.
			showCitySalesName = new Vector<String>();
			showCitySales = new Vector<String>();
    		showCitySalesPhone = new Vector<String>();
    		showCityGoogleSales = new Vector<String>();
    		showCityLon = new Vector<String>();
    		showCityLat = new Vector<String>();
    		
			// A selection that is already there is not set again: the host reports every set as a
			// new selection, which would come back here without end.
			if (mCustomTitle.city_spinner.getSelectedItemPosition() != position)
				mCustomTitle.city_spinner.setSelection(position);
			// Spinner row 0 is dictionary position 1, so one is added; row 4 sends 5.
			sendCityRequest(position + 1);
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	
	class CityLongChooseListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			Storage store = new Storage(CitySalesScreen.this);
			// A long press forgets the remembered map app and saves that, so later taps also go
			// through ChooseMapScreen until an app is remembered again.
			Storage.MAP_TYPE = -1;
			store.save(49);
			store.close();
			
			Bundle bd = new Bundle();
			if(showCitySales.isEmpty()) {
				bd.putString("add", citySalesGoogleadd[position]);
	    		bd.putString("lon", citySalesLon[position]);
	    		bd.putString("lat", citySalesLat[position]);
			} else {
				bd.putString("add", showCityGoogleSales.elementAt(position));
	    		bd.putString("lon", showCityLon.elementAt(position));
	    		bd.putString("lat", showCityLat.elementAt(position));
			}
			changeTo(ChooseMapScreen.class, bd);
			// The long click is reported as consumed.
			return true;
		}
		
	}
}
