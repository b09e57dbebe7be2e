/*
 * Shows the sales offices of the user's city that lie within a chosen radius of the current
 * position, sorted nearest first. init builds the spinner, query button and list, and sends
 * request 1004 for the city when Globe.mCityPosition is known. httpCompleted parses the reply into
 * parallel arrays, turns the coordinates into GeoPoints, computes and sorts distances, then clicks
 * the query button itself. The query filters the arrays into the show* vectors, and a handler
 * message one second later fills the list or shows a tip. Item clicks open a map for the chosen
 * office, and long clicks reset the stored map choice first.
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
import com.welrolia.shortcut.R;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Vector;

public class NearbySalesScreen extends WindowsManager{
	private CustomTitle mCustomTitle;
	private Spinner mNearbySp;
	private Button mQueryBtn;
	private ListView mNearbyList;
	/**
	 * Parallel arrays filled by httpCompleted; index i describes the same office in every one of
	 * them.
	 */
	private String [] salesName = null;
	private String [] salesAdd = null;
	private String [] salesPhone = null;
	private String [] salesGoogleadd = null;
	private String [] saleslon ;
	private String [] saleslat;
	private float[] distance;
	/**
	 * Spinner position of the search radius; the default 2 matches the initial spinner selection
	 * and the 5000 below.
	 */
	private int nearbytype = 2;
	private int nearbymeters = 5000;
	private BottomButton button;
	/**
	 * Filtered rows shown by the list, rebuilt on each query and read by the adapter and both
	 * click listeners.
	 */
	private Vector<String> showSalesName = new Vector<String>();
	private Vector<String> showsales = new Vector<String>();
	private Vector<String> showSalesPhone = new Vector<String>();
	private Vector<String> showGoogleSales = new Vector<String>();
	private Vector<String> showSalesLon = new Vector<String>();
	private Vector<String> showSalesLat = new Vector<String>();
	private Vector<String> showdistances = new Vector<String>();
	private ArrayList<GeoPoint> salesgeopoint = new ArrayList<GeoPoint>();
	private NearbyListAdapter listadapter;
	@Override
	public void init() {
		setContentView(R.layout.nearby_sales_layout);
		mCustomTitle = (CustomTitle)findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle(getString(R.string.nearby_sales));
		mNearbySp = (Spinner)findViewById(R.id.naerby_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.nearby_type)); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mNearbySp.setAdapter(adapter);
		// Preselects position 2 so the screen starts with the same radius as nearbytype.
		mNearbySp.setSelection(2);
		mNearbySp.setOnItemSelectedListener(new NearbyTypeListener());
		mQueryBtn = (Button)findViewById(R.id.query_btn);
		mQueryBtn.setOnClickListener(new QueryListener());
		mNearbyList = (ListView)findViewById(R.id.search_type_list);
		button = (BottomButton) findViewById(R.id.mainmenu_button);
		
		// With no known city no request is sent, so the arrays stay null and the list stays empty.
		if(Globe.mCityPosition != -1){//如果知道城市位置，则发出数据请求
			sendMyCitySales();
		}
	}
	//获取所有门市GeoPoint
	private void getAllSalesGeoPoint(){
		if(saleslon!=null&&saleslat!=null){
			GeoPoint salespoint;
			for (int i = 0; i < saleslon .length; i++) {
				// Converts decimal-degree strings to the integer microdegrees GeoPoint takes, e.g.
				// "31.5" becomes 31500000.
				salespoint = new GeoPoint((int) (Double.valueOf(saleslat[i]) * 1E6),
						(int) (Double.valueOf(saleslon[i]) * 1E6));	
						salesgeopoint.add(i, salespoint);
			}		
		}
	}
	//发请求查询本城市门市数据
	private void sendMyCitySales() { 
		StructRequest output;
		// Request code 1004 with the city index; httpCompleted reads the reply under the same
		// code.
		output = new StructRequest(1004);
		output.writeInt(Globe.mCityPosition);
		Request request = new Request(output, screenId);
		sendRequest(request, true);	
		output.cloese();
		}
	//计算门市距离，并排序距离
	private void salesDistance(){
		// Fills distance[i] from the user's position Globe.geoPoint to the office's GeoPoint, so
		// it must run after getAllSalesGeoPoint.
		distance = new float[salesGoogleadd.length];			
		for (int i = 0; i < salesGoogleadd.length ; i++) {
			distance[i]=MapUtils.getDistance(Globe.geoPoint,salesgeopoint.get(i));	
				}
		float temp;
		String nametemp;
		String phonetemp;
		String googlenametemp;
		String lontemp;
		String lattemp;
		String addtemp;
		// Bubble sort into ascending distance, swapping every parallel array in step so each index
		// still names one office. Example: [300, 100, 200] becomes [100, 200, 300] after the first
		// pass, and the second pass makes no swap and stops early.
		for (int i = 1; i < distance.length; i++) {
			boolean isSort = false;
			for (int j = 0; j < distance.length - i; j++) {
				//升序
	   			if (distance[j] > distance[j + 1]) {
					// 交换变量值位置
					temp = distance[j];
					distance[j] = distance[j + 1];
					distance[j + 1] = temp;
					
					nametemp = salesName[j];
					salesName[j] = salesName[j + 1];
					salesName[j + 1] = nametemp;
					
					addtemp = salesAdd[j];
					salesAdd[j] = salesAdd[j + 1];
					salesAdd[j + 1] = addtemp;
					
					phonetemp = salesPhone[j];
					salesPhone[j] = salesPhone[j + 1];
					salesPhone[j + 1] = phonetemp;
					
					googlenametemp = salesGoogleadd[j];
					salesGoogleadd[j] = salesGoogleadd[j + 1];
					salesGoogleadd[j + 1] = googlenametemp;
					
					lontemp = saleslon[j];
					saleslon[j] = saleslon[j + 1];
					saleslon[j + 1] = lontemp;
					
					lattemp = saleslat[j];
					saleslat[j] = saleslat[j + 1];
					saleslat[j + 1] = lattemp;
					
					isSort = true;
				}
			}
			if (!isSort)
				break;//一轮排序后，没有发生交换则跳出循环

		}
		}
		/**
		 * Hides the list, shows a wait dialog, filters offices within the chosen radius, and lets
		 * the handler show the result a second later.
		 */
		class QueryListener implements View.OnClickListener{
		@Override
		public void onClick(View v){
			
				if(mNearbyList != null)
				mNearbyList.setVisibility(View.INVISIBLE);
				// The progress dialog is only reopened when a dialog object already exists and is
				// not showing.
				if(m_Dialog != null&&!m_Dialog.isShowing())
				{
					String strDialogBody = getString(R.string.plzwait);
					m_Dialog = ProgressDialog.show(NearbySalesScreen.this, null, strDialogBody, false);
				}
				// The filtering below runs at once on the UI thread, so the vectors are complete
				// before this delayed message reaches the handler.
				new Thread() {
					 public void run() {	
					 try {
						 Thread.sleep(1000);
						 handler.sendEmptyMessage(0);
					 } catch (InterruptedException e) {
					 e.printStackTrace();
					 }
					}
					}.start();
				
				// Position 0 means 1000, 1 means 2000 and 2 means 5000; any other position leaves
				// the previous radius.
				if(nearbytype==0) nearbymeters = 1000;
	   			else if(nearbytype==1) nearbymeters = 2000;
	   			else if(nearbytype==2) nearbymeters = 5000;
	   			// New vectors each time so rows from an earlier query never remain.
	   			showSalesName = new Vector<String>();
	   			showsales = new Vector<String>();
	   			showSalesPhone = new Vector<String>();
	   			showGoogleSales = new Vector<String>();
	   			showSalesLon = new Vector<String>();
	   			showSalesLat = new Vector<String>();
	   			showdistances = new Vector<String>();
	   			for(int i = 0;i<salesgeopoint.size();i++){
	   				// Compares the truncated distance, so 5000.9 still passes a 5000 radius; the
	   				// same truncated value is shown as text.
	   				if((int)distance[i]<=nearbymeters){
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
		//延时后刷新门市列表
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				// An empty filter result shows a tip instead of the list, which stays hidden.
				if (showsales.isEmpty())
					showTip(getString(R.string.no_sales_nearby));
				else {
				 	listadapter = new NearbyListAdapter(NearbySalesScreen.this);
					mNearbyList.setAdapter(listadapter);
					mNearbyList.setOnItemClickListener(new NearbyListOnItemClickListener());
					mNearbyList.setOnItemLongClickListener(new NearbyLongChooseListener());
					mNearbyList.setVisibility(View.VISIBLE);
				}
				// The wait dialog is closed in both cases.
				if(m_Dialog != null&&m_Dialog.isShowing()){
					m_Dialog.dismiss();
				}
			}
		};
	 /**
	  * Adapter over the show* vectors; getCount follows showsales, so all vectors must keep the
	  * same length.
	  */
	 class NearbyListAdapter extends BaseAdapter{
		 private LayoutInflater mInflater;
		 public NearbyListAdapter(Context context){  
			 mInflater = LayoutInflater.from(NearbySalesScreen.this);  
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
			   // 显示的每一项的view
			   View view = mInflater.inflate(R.layout.nearby_list_layout, null);
			  
			   TextView name_tv = (TextView) view.findViewById(R.id.sales_name_tv);
			   name_tv.setText(showSalesName.elementAt(position));
			   name_tv.setTextSize(20);
			   
			   TextView add_tv = (TextView) view.findViewById(R.id.sales_add_tv);
			   add_tv.setText(showsales.elementAt(position));
			   add_tv.setTextSize(20);
			   
			   TextView phone_tv = (TextView) view.findViewById(R.id.sales_phone_tv);
			   String phone= showSalesPhone.elementAt(position);
			   // Hides the phone field when the value is null, empty or contains the text "null".
			   if(phone!=null&&!phone.equals("")&&!phone.contains("null"))
			   phone_tv.setText(showSalesPhone.elementAt(position));
			   else phone_tv.setVisibility(View.GONE);
			   phone_tv.setTextSize(20);
			   
			   TextView distance_tv = (TextView) view.findViewById(R.id.sales_distance_tv);
			   distance_tv.setText(getString(R.string.about)+showdistances.elementAt(position)+getString(R.string.meter));
			   distance_tv.setTextSize(15);
			   
			   return view;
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
	public void onOptionMenuSelect(int menuItemId) {
		
	}
	@Override
	public void httpCompleted(Response resp) {
		// Reply layout: a short count, then six strings per office in the order name, address, map
		// address, longitude, latitude.
		byte[] tmp = resp.getData(1004);
		if(tmp != null)
		{
			StructResponse in = new StructResponse(tmp);
			int salenums = (int) in.readShort();
			
			salesName = new String[salenums];
			salesAdd = new String[salenums];
			salesPhone = new String[salenums];
			salesGoogleadd = new String[salenums];
			saleslon = new String[salenums];
			saleslat = new String[salenums];
			for (int i = 0; i < salenums; i++) {
				salesName[i] = in.readString();
				salesAdd[i] = in.readString();
				salesPhone[i] = in.readString();
				salesGoogleadd[i] = in.readString();
				saleslon[i] = in.readString();
				saleslat[i] = in.readString();
				}
			// GeoPoints must exist before salesDistance reads them, and the sort must finish
			// before the click filters by index.
			getAllSalesGeoPoint();
			salesDistance();
			// Runs the query with the current radius as if the user had pressed the button.
			mQueryBtn.performClick();
			}
		
		}
	@Override
	public void httpException(Exception e) {
		
	}
	class NearbyLongChooseListener implements AdapterView.OnItemLongClickListener{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			Storage store = new Storage(NearbySalesScreen.this);
   			// Sets the shared map choice to -1 and saves it, so this tap and later plain taps go
   			// to ChooseMapScreen.
   			Storage.MAP_TYPE = -1;
			store.save(49);
			store.close();
			
			Bundle bd = new Bundle();
			bd.putString("add", showGoogleSales.elementAt(position));
			bd.putString("lon", showSalesLon.elementAt(position));
			bd.putString("lat", showSalesLat.elementAt(position));
			changeTo(ChooseMapScreen.class,bd);
			// Returns true, so the long click is reported as consumed.
			return true;
		}
	}
	class NearbyListOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				// With no map choice stored (-1) the user picks a map app; otherwise a geo URI
				// "geo:lat,lon?q=address" is handed to MapUtils with that choice.
				if(Storage.MAP_TYPE == -1){
					Bundle bd = new Bundle();
					bd.putString("add", showGoogleSales.elementAt(position));
					bd.putString("lon", showSalesLon.elementAt(position));
					bd.putString("lat", showSalesLat.elementAt(position));
					changeTo(ChooseMapScreen.class,bd);	
				}
				else{
				String uri = "geo:"+showSalesLat.elementAt(position)+","+showSalesLon.elementAt(position)+"?q="+showGoogleSales.elementAt(position); 
				MapUtils.callGoogleMap(uri,NearbySalesScreen.this,Storage.MAP_TYPE);
			}
		
		}
	}
	class NearbyTypeListener implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Only records the position; the radius is applied on the next query.
			nearbytype = position;
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and Search opens the stock search; false is returned in every
		// case.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NearbySalesScreen.this.finish();
		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH){
			changeTo(SearchStockScreen.class);
		}
		return false;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
}
