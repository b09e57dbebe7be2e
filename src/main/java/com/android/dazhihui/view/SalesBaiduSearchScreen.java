/*
 * Shows a two-entry menu of sales searches and tracks the device position with the Baidu map SDK,
 * keeping it in the static geoBaiduPoint so that the nearby search opens only once a fix exists.
 * init builds the list, creates the location listener, starts the map manager and, if
 * Globe.allCity is still null, requests the city list with message 1004. setCurrentLocation and
 * httpCompleted both match Globe.mCity against Globe.allCity, so whichever of the fix and the city
 * list arrives second fills Globe.mCityPosition. onPause and onResume stop and restart location
 * delivery, and destroy releases the manager.
 */
package com.android.dazhihui.view;

import android.graphics.Color;
import android.location.Location;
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

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.MapUtils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MKLocationManager;
import com.welrolia.shortcut.R;

public class SalesBaiduSearchScreen extends WindowsManager{
	private CustomTitle mCustomTitle;
	private ListView mSearchTypeList;
	private SalesSearchTypeAdapter adapter;
	private BottomButton button;
	private MKLocationManager mkLocationManager;
	private BMapManager mBMapMan = null;
	/**
	 * Passed to BMapManager.init; if the key is rejected, MyGeneralListener.onGetPermissionState
	 * reports it as a tip.
	 */
	String mStrKey = "YOUR_BAIDU_MAP_KEY";
	boolean m_bKeyRight = true;
	/**
	 * Public and static, so the last fix stays readable by any class after this screen is gone; it
	 * is null until setCurrentLocation first runs.
	 */
	public static GeoPoint geoBaiduPoint;
	private Location currentLocation;
	private String provider;
	private double latitude;//纬度
	private double longitude;//经度
	private LocationListener locationListener;
	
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
		// Row positions follow the order of R.array.sales_search_type: 0 opens the nearby search,
		// 1 the whole-city search, and any other row does nothing.
		mSearchTypeList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch(position){
				case 0://周边查询
					// The nearby search needs a position, so the user only gets a tip until a fix
					// has been stored.
					if(geoBaiduPoint==null){
						showTip(getString(R.string.no_geopoint));
					}else{
						changeTo(NearbyBaiDuSalesScreen.class);
					}
					break;
				case 1://全市查询
					changeTo(CitySalesScreen.class);
					break;
				default:
					break;
				}
			}
			
		});
		
		button = (BottomButton) findViewById(R.id.mainmenu_button);
		/**************************************************************百度地图定位********************************************************/
        locationListener =  new LocationListener(){

			@Override
			public void onLocationChanged(Location location) {
				setCurrentLocation(location);
			}
         
        };
        // The listener must already exist here, because getLastLocation registers it with the
        // location manager.
        getLastLocation();
        
		// The list lives in Globe, so it is fetched only while Globe.allCity is still null;
		// httpException does nothing, so a failed request leaves it null and the next init asks
		// again.
		if(Globe.allCity == null) {
			sendAllSalesCity();
		}
	}
	
	/**
	 * 发送请求
	 */
	private void sendAllSalesCity(){
		// Message 1004 carries a single int 0 as its body; httpCompleted reads the answer back
		// under the same id. The stream is closed after sendRequest has taken the Request.
		StructRequest output = new StructRequest(1004);
		output.writeInt(0);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		output.cloese();
	}
	
	//获得上次缓存的地图位置
	private void getLastLocation(){
		// The manager is created once and reused if init runs again; destroy releases it.
		if(mBMapMan == null ){
			mBMapMan = new BMapManager( this);
			mBMapMan.init( mStrKey, new MyGeneralListener());
		}
		mkLocationManager=mBMapMan.getLocationManager(); 

		  mkLocationManager.enableProvider(0);
		  mkLocationManager.enableProvider(1); 

		  // Fixes arrive later through locationListener; getLocationInfo below only returns a
		  // cached position, which can be null right after start, hence the check.
		  mkLocationManager.requestLocationUpdates(locationListener);
		  mkLocationManager.setNotifyInternal(5, 2);
		  mBMapMan.start();
		  currentLocation = mkLocationManager.getLocationInfo();
		if(currentLocation !=null){
			setCurrentLocation(currentLocation);
		}
	}
	
	private void setCurrentLocation(Location location){
		// Degrees become integer microdegrees for GeoPoint and then go back into a Location, so
		// the stored values keep at most six decimals: 31.23456789 becomes 31234567 and then
		// 31.234567.
		double latitudeE6 = location.getLatitude()*1E6;
		double longitudeE6 = location.getLongitude()*1E6;
		int currLatitude = (int)latitudeE6;
		int currLongitude = (int)longitudeE6;
		geoBaiduPoint = new GeoPoint(currLatitude, currLongitude);
		currentLocation = new Location("");
		
		currentLocation.setLatitude(geoBaiduPoint.getLatitudeE6()/1E6);
		currentLocation.setLongitude(geoBaiduPoint.getLongitudeE6()/1E6);
		latitude = currentLocation.getLatitude();
		longitude = currentLocation.getLongitude();
		// The address lookup runs only while Globe.mCity is unset, so later fixes move the point
		// but leave the city unchanged.
		if(Globe.mCity==null){
			if(geoBaiduPoint!=null){
				String myaddress = MapUtils.GetAddr(String.valueOf(geoBaiduPoint.getLatitudeE6()/1E6), String.valueOf(geoBaiduPoint.getLongitudeE6()/1E6));
				// Only the text before the first occurrence of R.string.city is kept; if that text
				// does not occur, the whole address becomes the city.
				String[] splitcity = myaddress.split(getString(R.string.city));//XX省 XX市
				Globe.mCity = splitcity[0];
				// -1 marks a city with no position yet; the index is stored one-based, so a match
				// at allCity[2] gives 3.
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
		if(mBMapMan != null){
			mBMapMan.destroy();
		}
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
		
	}

	@Override
	public void onOptionMenuSelect(int index) {
		
	}
	
	/**
	 * List adapter over the search-type names; each getView call inflates a new
	 * sales_search_type_layout row with 20 sp text, and the item id is just the position.
	 */
	class SalesSearchTypeAdapter extends BaseAdapter{
		private LayoutInflater mInflater = LayoutInflater.from(SalesBaiduSearchScreen.this);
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
	
	/**
	 * Reports errors from BMapManager.init as tips; permission codes other than 300 are ignored.
	 */
	class MyGeneralListener implements MKGeneralListener {
        @Override
        public void onGetNetworkState(int iError) {
        	showTip("您的网络出错啦！");
        }

        @Override
        public void onGetPermissionState(int iError) {
            //300表示key验证未通过
            if (iError == 300) {
                //授权Key错误：
            	showTip("请在BMapApiDemoApp.java文件输入正确的授权Key!");
            }
        }
    }
	

	@Override
	public void httpCompleted(Response response) {
		// Only the 1004 block is read; a response without it leaves Globe.allCity unchanged.
		byte[] tmp = response.getData(1004);
		if(tmp != null) {
			StructResponse in = new StructResponse(tmp);
			Globe.allCity = in.readStrings();
			// Unlike setCurrentLocation, this does not require mCityPosition to be -1, so a match
			// overwrites any earlier position; with no match the old value stays.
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
		// Back closes the screen and Search opens the stock search; every path returns false, so
		// the key is never reported as consumed.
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
	public void onPause() {
		// onResume restarts the manager and registers the listener again.
		mBMapMan.getLocationManager().removeUpdates(locationListener);
		mBMapMan.stop();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Mirrors onPause: the listener is registered again before the manager restarts.
		mBMapMan.getLocationManager().requestLocationUpdates(locationListener);
		mBMapMan.start();
		super.onResume();
		
	}
}
