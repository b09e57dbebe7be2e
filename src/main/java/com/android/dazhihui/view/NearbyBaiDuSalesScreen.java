/*
 * Shows the sales entries near the user's position for the selected city. init sends request 1004
 * with Globe.mCityPosition, and httpCompleted parses the reply into six parallel arrays. It then
 * turns the coordinates into GeoPoints, measures and sorts the distances, and clicks the query
 * button itself. QueryListener filters the sorted entries by the radius chosen in the spinner into
 * the show* vectors, and the handler later shows them in the list or shows a tip. Tapping or
 * long-pressing a row opens a map for that entry.
 */
package com.android.dazhihui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.baidu.mapapi.GeoPoint;
import com.welrolia.shortcut.R;

import java.util.ArrayList;
import java.util.Vector;

public class NearbyBaiDuSalesScreen extends WindowsManager{
	private CustomTitle mCustomTitle;
	private Spinner mNearbySp;
	private Button mQueryBtn;
	private ListView mNearbyList;
	private BottomButton button;
	private NearbyListAdapter listadapter;
	
	/**
	 * Parallel arrays filled by httpCompleted: one index refers to the same entry in all six, and
	 * salesDistance swaps them together to keep that true.
	 */
	private String[] salesName = null;
	private String[] salesAdd = null;
	private String[] salesPhone = null;
	private String[] salesGoogleadd = null;
	private String[] saleslon;
	private String[] saleslat;
	/**
	 * Distance in meters from SalesBaiduSearchScreen.geoBaiduPoint, using the same index as the
	 * arrays, sorted ascending by salesDistance.
	 */
	private float[] distance;
	/**
	 * Spinner position; the default 2 matches setSelection(2) and the 5000 m default below.
	 */
	private int nearbytype = 2;
	private int nearbymeters = 5000;
	/**
	 * Filtered copies of the arrays, rebuilt on every query; NearbyListAdapter and the row click
	 * listeners read only these.
	 */
	private Vector<String> showSalesName = new Vector<String>();
	private Vector<String> showsales = new Vector<String>();
	private Vector<String> showSalesPhone = new Vector<String>();
	private Vector<String> showGoogleSales = new Vector<String>();
	private Vector<String> showSalesLon = new Vector<String>();
	private Vector<String> showSalesLat = new Vector<String>();
	private Vector<String> showdistances = new Vector<String>();
	/**
	 * Entry coordinates as integer microdegrees, using the same index as saleslat and saleslon.
	 */
	private ArrayList<GeoPoint> salesgeopoint = new ArrayList<GeoPoint>();

	@Override
	public void init() {
		setContentView(R.layout.nearby_sales_layout);
		mCustomTitle=(CustomTitle)findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle(getString(R.string.nearby_sales));
		
		mNearbySp=(Spinner)findViewById(R.id.naerby_type);
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.nearby_type));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mNearbySp.setAdapter(adapter);
		mNearbySp.setSelection(2);
		mNearbySp.setOnItemSelectedListener(new NearbyTypeListener());
		
		mQueryBtn=(Button)findViewById(R.id.query_btn);
		mQueryBtn.setOnClickListener(new QueryListener());
		
		mNearbyList=(ListView)findViewById(R.id.search_type_list);
		
		button=(BottomButton)findViewById(R.id.mainmenu_button);
		//发送需要的城市代码到服务端获取该城市的信息
		if (Globe.mCityPosition !=-1) {
			sendMyCitySales();
		}
	}
	
	/**
	 * Converts each decimal-degree string to microdegrees, so "39.9" becomes 39900000; a string
	 * that is not a number makes Double.valueOf throw NumberFormatException.
	 */
	private void getAllSalesGeoPoint(){
		if(saleslon != null && saleslat != null){
			for(int i = 0;i<saleslon.length;i++){
				GeoPoint salespoint = new GeoPoint((int)(Double.valueOf(saleslat[i])*1E6),
						(int)(Double.valueOf(saleslon[i])*1E6));
				salesgeopoint.add(i, salespoint);
			}
		}else{
			return;
		}
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there after the query thread's one-second
	 * delay. By then QueryListener.onClick has returned and the show* vectors are complete.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(showsales.isEmpty()){
				showTip(getString(R.string.no_sales_nearby));
			}else{
			listadapter=new NearbyListAdapter(NearbyBaiDuSalesScreen.this);
			mNearbyList.setAdapter(listadapter);
			mNearbyList.setOnItemClickListener(new NearbyListOnItemClickListener());
			mNearbyList.setOnItemLongClickListener(new NearbyLongChooseListener());
			mNearbyList.setVisibility(View.VISIBLE);
			}
			if (m_Dialog != null && m_Dialog.isShowing()) {
				m_Dialog.dismiss();
			}
		}
	};
	
	/**
	 * Request id 1004 carries only the city position; httpCompleted reads the reply under the same
	 * id.
	 */
	private void sendMyCitySales()
	{
		StructRequest output;
		output = new StructRequest(1004);
		output.writeInt(Globe.mCityPosition);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		output.cloese();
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
	
	/**
	 * Each distance comes from salesgeopoint at the same index, so salesgeopoint must hold at
	 * least salesGoogleadd.length points. A bubble sort then orders all arrays ascending. For
	 * example, [3000, 800, 4500] becomes [800, 3000, 4500] in the first pass, and the second pass
	 * makes no swap and stops.
	 */
	private void salesDistance(){
		distance = new float[salesGoogleadd.length];
		for(int i =0;i<salesGoogleadd.length;i++){
			distance[i] = getDistance(SalesBaiduSearchScreen.geoBaiduPoint,salesgeopoint.get(i));
		}
		
		
		for (int j = 1; j < distance.length; j++) {    // 最多做n-1趟排序   
		   boolean isSort = false; // 是否发生交换的标志   
			 // After pass j the last j elements are already in place, so the inner bound shrinks
			 // by one each pass.
			 for (int k = 0; k <distance.length - j; k++) { 
				 if(distance[k] > distance[k + 1]) {//如果第一个比第二个大，交换
	                    float temp = distance[k];
	                    distance[k] = distance[k + 1];
	                    distance[k + 1] = temp;
	                    
	                    
	                    
	                    String nametemp = salesName[k];
	                    salesName[k] = salesName[k + 1];
	                    salesName[k + 1] = nametemp;
	                    
	                    String addtemp = salesAdd[k];
	                    salesAdd[k] = salesAdd[k + 1];
	                    salesAdd[k + 1] = addtemp;
	                    
	                    String phonetemp = salesPhone[k];
	                    salesPhone[k] = salesPhone[k + 1];
	                    salesPhone[k + 1] = phonetemp;
	                    
	                    String googlenametemp = salesGoogleadd[k];
	                    salesGoogleadd[k] = salesGoogleadd[k + 1];
	                    salesGoogleadd[k + 1] = googlenametemp;
	                    
	                    String lontemp = saleslon[k];
	                    saleslon[k] = saleslon[k + 1];
	                    saleslon[k + 1] = lontemp;
	                    
	                    String lattemp = saleslat[k];
	                    saleslat[k] = saleslat[k + 1];
	                    saleslat[k + 1] = lattemp;
	                    
	                    isSort = true;
	               }
	          } 
	          if (!isSort) {     //  本趟排序未发生交换，提前终止算法   
	               break;   
	          }   
		} 
		
	}
	/**
	 * Converts microdegrees back to degrees for Location.distanceBetween, which puts the distance
	 * in meters in results[0].
	 */
	private float getDistance(GeoPoint startPoint,GeoPoint endPoint){
		float disg[] = new float[3];
		android.location.Location.distanceBetween(startPoint.getLatitudeE6()/1E6,startPoint.getLongitudeE6()/1E6,endPoint.getLatitudeE6()/1E6, endPoint.getLongitudeE6()/1E6, disg);
		return disg[0];
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int mID) {

	}

	/**
	 * The reply holds a short count, then six strings per entry: name, address, phone, map
	 * address, longitude, latitude. The reads must keep this order.
	 */
	@Override
	public void httpCompleted(Response response) {
		byte[] tmp = null;
		tmp = response.getData(1004);
		if(tmp != null)
		{
			
			StructResponse in = new StructResponse(tmp);
			int salenums = in.readShort();
			salesName = new String[salenums];
			salesAdd = new String[salenums];
			salesPhone = new String[salenums];
			salesGoogleadd = new String[salenums];
			saleslon = new String[salenums];
			saleslat = new String[salenums];
			for(int i =0;i<salenums;i++){
				salesName[i] = in.readString();
				salesAdd[i] = in.readString();
				salesPhone[i] = in.readString();
				salesGoogleadd[i] = in.readString();
				saleslon[i] = in.readString();
				saleslat[i] = in.readString();
			}
			//初始化得到所有位置的GeoPoint
			getAllSalesGeoPoint();
			salesDistance();
			mQueryBtn.performClick();
		}
	}

	@Override
	public void httpException(Exception e) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false, including Back and Search after they are handled.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		 }else if(keyCode == KeyEvent.KEYCODE_SEARCH){
			 changeTo(SearchStockScreen.class);
		 }
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
	//////////////////////////////////////////////////内部类//////////////////////////////
	
	class NearbyTypeListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Only records the choice; the radius changes at the next query click.
			nearbytype = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
			
		}
		
	}
	
	/**
	 * onClick hides the list, shows a progress dialog, and starts a thread that posts the handler
	 * message after one second. The filtering below runs synchronously on the main thread in the
	 * meantime.
	 */
	class QueryListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			if (mNearbyList != null) {
				// The list stays hidden until the handler rebuilds it.
				mNearbyList.setVisibility(View.INVISIBLE);
			}
			if (m_Dialog != null && !m_Dialog.isShowing()) {
				String strDialogBody = getString(R.string.plzwait);
				m_Dialog = ProgressDialog.show(NearbyBaiDuSalesScreen.this, null, strDialogBody, false);
			}
			new Thread(){
				@Override
				public void run() {
					try {
						sleep(1000);
						handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
			}.start();
			
			// Positions 0, 1 and 2 map to 1000, 2000 and 5000 m; any other position keeps the
			// previous radius.
			if(nearbytype == 0){
				nearbymeters = 1000;
			}else if(nearbytype ==1){
				nearbymeters = 2000;
			}else if(nearbytype ==2){
				nearbymeters = 5000;
			}
			showSalesName = new Vector<String>();
			showsales = new Vector<String>();
			showSalesPhone = new Vector<String>();
			showGoogleSales = new Vector<String>();
			showSalesLon = new Vector<String>();
			showSalesLat = new Vector<String>();
			showdistances = new Vector<String>();
			for(int i =0;i<salesgeopoint.size();i++){
				// Distances are truncated before comparing, so 5000.9 m counts as 5000 and passes
				// the 5000 m radius. Because distance is sorted, the matches are added nearest
				// first.
				if((int)distance[i] <= nearbymeters){
					showSalesName.add(salesName[i]);
					showsales.add(salesAdd[i]);
					showSalesPhone.add(salesPhone[i]);
					showGoogleSales.add(salesGoogleadd[i]);
					showSalesLon.add(saleslon[i]);
					showSalesLat.add(saleslat[i]);
					showdistances.add(String.valueOf((int)distance[i]));
				}
			}
			
		}
	}
	/**
	 * Row count and items come from showsales, while getView also reads the other show* vectors at
	 * the same position.
	 */
	class NearbyListAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		
		public NearbyListAdapter(Context context){
			mInflater=LayoutInflater.from(NearbyBaiDuSalesScreen.this);
		}
		@Override
		public int getCount() {
			return showsales.size();
		}

		@Override
		public Object getItem(int position) {
			return showsales.elementAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			View view = mInflater.inflate(R.layout.nearby_list_layout, null);
			TextView name_tv = (TextView)view.findViewById(R.id.sales_name_tv);
			name_tv.setText(showSalesName.elementAt(position));
			name_tv.setTextSize(20);
			TextView add_tv = (TextView)view.findViewById(R.id.sales_add_tv);
			add_tv.setText(showsales.elementAt(position));
			add_tv.setTextSize(20);
			TextView phone_tv = (TextView)view.findViewById(R.id.sales_phone_tv);
			String phone = showSalesPhone.elementAt(position);
			// The phone line is hidden when the value is null, empty, or contains the text "null".
			if (phone == null || phone.equals("")||phone.contains("null")){
				phone_tv.setVisibility(View.GONE);
			} else {
				phone_tv.setText(showSalesPhone.elementAt(position));
			}
			phone_tv.setTextSize(20);
			TextView distance_tv = (TextView)view.findViewById(R.id.sales_distance_tv);
			// The label is the "about" string, the truncated meters, then the "meter" string.
			distance_tv.setText(getString(R.string.about)+showdistances.elementAt(position)+getString(R.string.meter));
			distance_tv.setTextSize(15);
			return view;
		}
		
	}
	
	class NearbyListOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// When Storage.MAP_TYPE is -1, ChooseMapScreen receives the map address and
			// coordinates. Otherwise a geo: URI of the form "geo:lat,lon?q=address" goes to
			// MapUtils.callGoogleMap with the stored map type.
			if(Storage.MAP_TYPE ==-1){
				Bundle bd = new Bundle();
				bd.putString("add", showGoogleSales.elementAt(position));
				bd.putString("lon", showSalesLon.elementAt(position));
				bd.putString("lat", showSalesLat.elementAt(position));
				changeTo(ChooseMapScreen.class,bd);
			}else{
				String uri = "geo:" + showSalesLat.elementAt(position) + "," + showSalesLon.elementAt(position) + "?" + "q="
						+ showGoogleSales.elementAt(position); 
				MapUtils.callGoogleMap(uri,NearbyBaiDuSalesScreen.this, Storage.MAP_TYPE);
			}
			
		}
		
	}
	
	class NearbyLongChooseListener implements AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Resets the static MAP_TYPE to -1 and saves it under slot 49, then opens
			// ChooseMapScreen for the row. Later taps also take the ChooseMapScreen branch until
			// MAP_TYPE changes.
			Storage store = new Storage(NearbyBaiDuSalesScreen.this);
			store.MAP_TYPE = -1;
			store.save(49);
			store.close();
			Bundle bd = new Bundle();
			bd.putString("add", showGoogleSales.elementAt(position));
			bd.putString("lon", showSalesLon.elementAt(position));
			bd.putString("lat", showSalesLat.elementAt(position));
			changeTo(ChooseMapScreen.class,bd);
			// Returning true consumes the long click.
			return true;
		}
		
	}

}
