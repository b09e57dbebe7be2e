/*
 * Shows the same sales-search menu as the Baidu-based screen, but takes positions from the
 * platform LocationManager and stores them in Globe.geoPoint. init builds the list and the
 * listener, then getLastLocation picks a provider: with none enabled it shows a notice and
 * finishes; otherwise it uses a cached fix at once or requests updates. setCurrentLocation and
 * httpCompleted both match Globe.mCity against Globe.allCity, so Globe.mCityPosition is filled by
 * whichever of the fix and the city list arrives second. onResume and onPause add and remove the
 * listener.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.MapUtils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;
import com.google.android.maps.GeoPoint;

public class SalesSearchScreen extends WindowsManager {
	private CustomTitle mCustomTitle;
	private ListView mSearchTypeList;
	private SalesSearchTypeAdapter adapter;
	private BottomButton button;
	
	private String provider;
	private Location currentLocation;
	private LocationListener mLocationListener;
	private LocationManager locationManager;
	private double latitude;//纬度
	private double longitude;//经度
	
	@Override
	public void init() {
		setContentView(R.layout.sales_search_layout);
		mCustomTitle=(CustomTitle)findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle(getString(R.string.sales_search));
		mSearchTypeList=(ListView)findViewById(R.id.search_type_list);
		adapter=new SalesSearchTypeAdapter(getResources().getStringArray(R.array.sales_search_type));
		
		mSearchTypeList.setAdapter(adapter);
		mSearchTypeList.setBackgroundColor(Color.rgb(0x10, 0x10, 0x10));
		mSearchTypeList.setCacheColorHint(Color.rgb(0x10, 0x10, 0x10));
		mSearchTypeList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// There is no default branch, so rows past 1 do nothing.
				switch(position){
				case 0://周边查询
					// Globe.geoPoint is shared and never cleared here, so a fix from an earlier
					// visit also opens the nearby search.
					if(Globe.geoPoint==null){
						showTip(getString(R.string.no_geopoint));
					}else{
						changeTo(NearbySalesScreen.class);
					}
					break;
				case 1://全市查询
					changeTo(CitySalesScreen.class);
					break;
				}
			}
			
		});
		
		button = (BottomButton) findViewById(R.id.mainmenu_button);

		// Only onLocationChanged does any work; provider status callbacks are left empty.
		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				setCurrentLocation(location);
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

		};

		// The listener must be created before this call, which may register it.
		getLastLocation();
		// The city list is fetched only while Globe.allCity is null; since httpException does
		// nothing, a failed request leaves it null for the next init.
		if(Globe.allCity == null) {
			sendAllSalesCity();
		}
		
	}
	/**
	 * 发送请求
	 */
	private void sendAllSalesCity(){
		// Message 1004 with a single int 0; httpCompleted reads the reply by the same id, and the
		// stream is closed once the Request has been sent.
		StructRequest output = new StructRequest(1004);
		output.writeInt(0);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		output.cloese();
	}
	
	/**
	 * Also assigns locationManager, which getLastLocation, onResume and onPause rely on. The true
	 * flag limits the choice to enabled providers, so the result is null when none is on.
	 */
	private String getBestProvider(){
		locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria=new Criteria();
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAccuracy(Criteria.NO_REQUIREMENT);
		return locationManager.getBestProvider(criteria,true);
	}
	//获得上次缓存的地图位置
	private void getLastLocation(){
		provider=getBestProvider();
		// provider stays null in this branch, so onResume registers nothing afterwards.
		if(provider==null){
			Toast.makeText(this, getString(R.string.gpsornetwork_not_open), Toast.LENGTH_LONG).show();
			finish();
		}else{
			currentLocation=locationManager.getLastKnownLocation(provider);
			if(currentLocation != null){
				setCurrentLocation(currentLocation);
			}else{
				// With no cached fix, updates are requested at most every 10000 ms or 1 m of
				// movement, and setCurrentLocation runs on the first one.
				locationManager.requestLocationUpdates(provider, 10000, 1, mLocationListener);
			}
		}
		
	}
	
	private void setCurrentLocation(Location location){
		// Degrees are truncated toward zero to integer microdegrees and then divided back:
		// -33.86881234 becomes -33868812 and then -33.868812.
		double latitudeE6 = location.getLatitude()*1E6;
		double longitudeE6 = location.getLongitude()*1E6;
		int currLatitude = (int)latitudeE6;
		int currLongitude = (int)longitudeE6;
		Globe.geoPoint = new GeoPoint(currLatitude, currLongitude);
		currentLocation = new Location("");
		
		currentLocation.setLatitude(Globe.geoPoint.getLatitudeE6()/1E6);
		currentLocation.setLongitude(Globe.geoPoint.getLongitudeE6()/1E6);
		latitude = currentLocation.getLatitude();
		longitude = currentLocation.getLongitude();
		// The address lookup runs only while Globe.mCity is unset, so later fixes update the point
		// but not the city.
		if(Globe.mCity==null){
			if(Globe.geoPoint!=null){
				String myaddress = MapUtils.GetAddr(String.valueOf(Globe.geoPoint.getLatitudeE6()/1E6), 
						String.valueOf(Globe.geoPoint.getLongitudeE6()/1E6));
				// Keeps the text before the first occurrence of R.string.city; if it does not
				// occur, the whole address is used.
				String[] splitcity = myaddress.split(getString(R.string.city));//XX省 XX市
				Globe.mCity = splitcity[0];
				// -1 means no position yet; the stored index is one-based, so a match at
				// allCity[0] gives 1.
				if(Globe.mCity!=null && Globe.mCityPosition==-1){
					if(Globe.allCity != null){
						for (int i = 0; i < Globe.allCity.length; i++) {
							if (Globe.mCity.contains(Globe.allCity[i])) {
								Globe.mCityPosition = i + 1;
								break;
							}
						}
					}
				}
			}
		}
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
	public void onOptionMenuSelect(int index) {
		
	}
	
	/**
	 * Adapter over the search-type names; each row is a newly inflated sales_search_type_layout
	 * with 20 sp text, and the item id equals the position.
	 */
	class SalesSearchTypeAdapter extends BaseAdapter{
		private LayoutInflater mInflater = LayoutInflater.from(SalesSearchScreen.this);
		private String[] searchtype;
		public SalesSearchTypeAdapter(String[] type){
			this.searchtype = type;
		}
		
		@Override
		public int getCount() {
			return searchtype.length;
		}

		@Override
		public Object getItem(int position) {
			return searchtype[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=mInflater.inflate(R.layout.sales_search_type_layout, null);
			TextView tv=(TextView)view.findViewById(R.id.type_tv);
			tv.setText(searchtype[position]);
			tv.setTextSize(20);
			return view;
		}
		
	}
	

	@Override
	public void httpCompleted(Response response) {
		byte[] tmp = response.getData(1004);
		if(tmp != null) {
			StructResponse in = new StructResponse(tmp);
			Globe.allCity = in.readStrings();
			// This match ignores the current mCityPosition, so a found city overwrites it; with no
			// match the old value stays.
			if(Globe.mCity != null) {
				for (int i = 0; i < Globe.allCity.length; i++) {
					if(Globe.mCity.contains(Globe.allCity[i])) {
						Globe.mCityPosition = i+1;
						break;
					}
				}
			}
		}
	}

	@Override
	public void httpException(Exception exception) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes, Search opens the stock search; both return false, so the key is not
		// marked as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) // 退出
			finish();
		else if (keyCode == KeyEvent.KEYCODE_SEARCH) // 搜索股票代码
		{
			changeTo(SearchStockScreen.class);
		}

		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registering the same listener again replaces any earlier request from getLastLocation
		// rather than adding a second one.
		if(!TextUtils.isEmpty(provider)){
			locationManager.requestLocationUpdates(provider, 10000, 1, mLocationListener);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// locationManager is assigned only in getBestProvider, so it can still be null here.
		if(locationManager != null){
			locationManager.removeUpdates(mLocationListener);
		}
	}
}
