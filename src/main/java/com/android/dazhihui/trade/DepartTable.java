/*
 * Shows the branch list for the region passed in the "region" intent extra and hands the chosen
 * branch to TradeLogin2. init builds a one-row placeholder list and sends a single paged request;
 * httpCompleted turns the reply into numbered display strings plus a parallel code/name table,
 * departtable_list. A row tap reads that table by list position. Failures are tracked through
 * sendException and catchException, and update() shows the timeout toast once.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

public class DepartTable extends WindowsManager {
	
	private ListView listView;
	private ArrayAdapter<String> adapter;
	/**
	 * Backs the adapter; it starts as a single empty string so the list has a tappable row before
	 * data arrives.
	 */
	private String[] items;
	private String region;
	private CustomTitle mCustomTitle;
	/**
	 * Each row holds [code, name] in the same order as the adapter rows; it stays null until a
	 * reply with at least one row is parsed.
	 */
	private String[][] departtable_list;
	private boolean showHeader = false;
	protected DataHolder holder;
	/**
	 * startIndex is both the request offset and the base for row numbering; totalCount stays 0
	 * until the server reports it, and until then it does not cap requestCount.
	 */
	protected int startIndex = 0, totalCount = 0;
	/**
	 * headers and fields are parallel; headers.length (1) sets the column count of the parsed
	 * data.
	 */
	String[] headers = new String[]{"名称"};
	String[] fields = {"1006"};
	
	@Override
	public void init() {
		Intent intent = this.getIntent();
		// getExtras() must not be null here, or init throws before any view is set.
		region = intent.getExtras().getString("region");
		screenId = 3004;
		setContentView(R.layout.departtable_layout);
		listView = (ListView) findViewById(R.id.DepartTable_ListView);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("营业部列表");
		items = new String[] {""};
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView trader2  = (TextView) view;
				String itemText = trader2.getText().toString();
				// A tap on the blank placeholder row, or any tap before a parsed reply, shows
				// toast 0 instead of navigating.
				if("".equals(itemText) || departtable_list == null){
					showToast(0);
				}else{
					Bundle bundle = new Bundle();
					String text = "";
					String text1 = "";
					if(departtable_list != null){
						// position indexes departtable_list directly, which works because both
						// arrays are built from the same row count.
						text = departtable_list[position][0];
						text1 = departtable_list[position][1];
					}
					bundle.putString("depart", text);
					bundle.putString("depart_hz", text1);
					changeTo(TradeLogin2.class, bundle);
					TradeLogin2.setInstance(DepartTable.this);
				}
			}
		});
		// Sent last so listView and adapter exist before the reply can arrive.
		sendRegionTable();
	}
	
	private boolean catchException = false;
	private boolean sendException = false;
	
	@Override
	public void httpException(Exception e) {
		// An exception is recorded only while a request is outstanding; update() reports it later.
		if (sendException) {
			catchException = true;
			sendException = false;
		}
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int id) {
	}

	@Override
	public void httpCompleted(Response response) {
		TradePack[] pack = response.getTradePack();
		// Replies tagged -1369 are ignored entirely.
		if (response.getTradeRuestId() != -1369) {
			if (pack == null) {
				Toast to = Toast.makeText(this, "　　连接失败，请重试!",
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				return;
			} else {
				// Only request id 1, the one sendRegionTable uses, is parsed.
				if (response.getTradeRuestId() == 1) {
					if (pack == null) {
						Toast to = Toast.makeText(this, "　　读取失败",
								Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
						return;
					}
					DataHolder holder = DataHolder.getFrom(pack[0].getData());
					if (!holder.isOK()) {
						Toast to = Toast.makeText(this,
								holder.getMessage() + "　　读取失败",
								Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
						return;
					}
					int count = holder.getRowCount();
					String[][] data = new String[count][headers.length];
					int[][] colors = new int[count][headers.length];
					String[] dstr = new String[count];
					if(count > 0){
						totalCount = holder.getInt("1289");
						for (int i = 0; i < count; i++) {
							for (int j = 0; j < headers.length; j++) {
								data[i][j] = holder.getString(i, fields[j]);
							}
						}
						departtable_list =  new String[count][2];
						for(int j = 0;j<count; j++){
							departtable_list[j][0] = holder.getString(j, "1005");// 营业部代码
							departtable_list[j][1] = holder.getString(j, "1006");// 营业部名称
						}
						this.holder = holder;
						System.out.println("count"+count);
						System.out.println("headers.length"+headers.length);
						for (int i = 0; i < count; i++) {
							colors[i][0] = TradeHelper.getCellColor(i, 0);
							for (int j = 1; j < headers.length; j++) {
								colors[i][j] = TradeHelper.getCellColor(i, j);
							}
							
							// Prefixes the 1-based overall index, e.g. startIndex 0, i 2, name "X"
							// gives "3、X".
							data[i][0] = (startIndex+i+1)+"、"+data[i][0];
							dstr[i] = data[i][0];
						}
					}
					// With zero rows dstr is empty, so a single "- 无记录 -" row is shown and
					// departtable_list keeps its previous value.
					items = dstr;
					if(items.length!=0){
						adapter = new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1,items);
					}else{
						items = new String[1];
						items[0] = "- 无记录 -";
						adapter = new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1,items);
					}
					listView.setAdapter(adapter);
				}
				// Clearing the flag means a later exception for this finished request is not
				// reported.
				sendException = false;
			}
		}
	}
	
	@Override
	public void update() {
		if (catchException) {
			showToast(1);
			catchException = false;
		}
	}
	protected int getCapacity() {
		// One row per 26 pixels of screen height, e.g. 800 gives 30, or 29 with the header.
		return Globe.fullScreenHeight / 26 - (showHeader ? 1 : 0);
	}

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {
	}
	
	protected int requestCount() {
		// E.g. capacity 30 gives min(50, 300) = 50; with totalCount 40 and startIndex 0 it drops
		// to 40.
		int rc = Math.min(50, getCapacity() * 10);
		if (totalCount > 0) {
			rc = Math.min(rc,totalCount - startIndex);
		}
		return rc;
	}
	
	private void sendRegionTable(){
		DataHolder holder = new DataHolder("12056")
				.setString("1203", Storage.MOBILE_ACCOUNT_QUANSHANG[0]) // 资金账户
				.setString("1295", region) // 行政区域代码
				.setInt("1206",startIndex) // 起始位置
				.setInt("1277",requestCount()) // 请求记录数
				.setString("1205","13");
		if (holder != null) {
			TradePack[] pack = { new TradePack(holder.getData()) };
			Request request = new Request(pack, 21000,screenId);
			// Id 1 matches the branch in httpCompleted; setting sendException afterwards arms the
			// exception report for this request.
			sendRequest(request, 1);
			sendException = true;
		}
	}

	public void showToast(int id)
	{	
		// Id 0 means no data and id 1 a timeout; other ids show nothing.
		if(id==0)
		{
			Toast to = Toast.makeText(this, "未从服务器上取到数据请重试！", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if(id==1){
			Toast to = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}
}
