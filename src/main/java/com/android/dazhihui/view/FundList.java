/*
 * Fund menu screen: init creates and closes a Storage, sets screen id 400, fills a list with the
 * labels in listName and routes each tap to a fund screen. Position 0 opens FundListScreen inline,
 * and every other position goes through selected, which maps the index to a screen and passes a
 * Bundle holding screenId or type where needed. Item 12 depends on the static Storage.FLAG_FC:
 * while it is zero, openfengxian shows an agreement dialog first.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.FundAtone;
import com.android.dazhihui.trade.FundBargainTable;
import com.android.dazhihui.trade.FundCancelTable;
import com.android.dazhihui.trade.FundDividend;
import com.android.dazhihui.trade.FundEntrust;
import com.android.dazhihui.trade.FundEntrustTable;
import com.android.dazhihui.trade.FundHoldingTable;
import com.android.dazhihui.trade.FundInfo;
import com.android.dazhihui.trade.FundOpenTable;
import com.android.dazhihui.trade.FundTransfer;
import com.android.dazhihui.trade.IFundMenu;
import com.android.dazhihui.trade.Storage;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

/**
 * 掌上基金主界面
 * 
 */
public class FundList extends WindowsManager {

	/**
	 * Array positions are the indices that selected switches on, so reordering or inserting a
	 * label changes which screen a tap opens.
	 */
	private String listName[] = {"净值走势","基金信息","基金认购","基金申购","基金赎回","场内基金","分红方式","基金转换",
			"基金撤单","委托查询","历史成交","份额明细","基金开户","基金账户","基金风险承受能力测评"};
	
	String[] mStrings = { "1 、净值走势", "2 、基金认购", "3 、基金申购 " };
	
	private CustomTitle mCustomTitle;
	private Storage store;
	@Override
	public void init() {
		// The Storage is closed right away but kept in the field, because the dialog callback in
		// openfengxian later calls save(44) and close on it.
		store = new Storage(this);
		this.store.close();
		
		this.screenId = 400;
		setContentView(R.layout.servecenter);
		mCustomTitle = ((CustomTitle) findViewById(R.id.table_upbar));
		mCustomTitle.setTitle("掌上基金");
		
		ListView lv = (ListView) findViewById(R.id.serveceter_listView1);
		lv.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, listName));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bd = new Bundle();
				// Position 0 is handled here, so case 0 in selected only runs when selected is
				// called directly with 0.
				if (position == 0){
					bd.putInt("screenId", 2601);
					bd.putBoolean("isStock", true);
					changeTo(FundListScreen.class,bd);
				}
				else
					selected(position);
			}
		});
	}

	public void selected(int position) {
		Bundle bd = new Bundle();
		Intent intent = new Intent();
		switch(position){
		case 0:
			bd.putInt("screenId", 2601);
			bd.putBoolean("isStock", true);
			changeTo(FundListScreen.class,bd);
			break;
		case 1:changeTo(FundInfo.class);break;
		case 2://认购
			bd.putInt("screenId", 0);
			changeTo(FundEntrust.class,bd);
			break;
		case 3://申购
			bd.putInt("screenId", 1);
			changeTo(FundEntrust.class,bd);
			break;
		case 4:changeTo(FundAtone.class);break;
		case 5:
			// Case 5 opens IFundMenu only when TradeHelper reports valid client accounts;
			// otherwise TradeHelper notifies the user and nothing opens.
			if (TradeHelper.checkValidClientAccounts()) {
				changeTo(IFundMenu.class);
			}else{
				TradeHelper.notifyInvalidAccount(this);
			}
			break;
		case 6:changeTo(FundDividend.class);break;
		case 7:changeTo(FundTransfer.class);break;
		case 8:changeTo(FundCancelTable.class);break;
		// Cases 9 and 10 build the Intent by hand and call startActivity instead of changeTo,
		// passing screenId 3087 or 3070 in the extras.
		case 9:
			bd.putInt("screenId", 3087);
			intent.putExtras(bd);
			intent.setClass(this, FundEntrustTable.class);
			startActivity(intent);
			break;
		case 10:
			bd.putInt("screenId", 3070);
			intent.putExtras(bd);
			intent.setClass(this, FundBargainTable.class);
			startActivity(intent);
			break;
		case 11:changeTo(FundHoldingTable.class);break;
		case 12:
			// While FLAG_FC is 0 the agreement dialog is shown; any other value skips it and opens
			// WarnActivity with type 6.
			if(Storage.FLAG_FC==0){	 
				openfengxian();
			}
			else{
	        	bd = new Bundle();
	        	bd.putInt("type",6);
	        	changeTo(WarnActivity.class,bd);
	        }
			break;
		case 13:changeTo(FundOpenTable.class);break;
		case 14:
			bd=new Bundle();
			intent = new Intent();
			bd.putInt("type",WarnActivity.ID_RISK_EVALUATION_TIPS );
			intent.putExtras(bd);
			intent.setClass(this, WarnActivity.class);
			startActivity(intent);
			// finish closes this menu after WarnActivity starts, so going back does not return
			// here.
			finish();
			break;
		}
	}
	
	/**
	 * 接受风险声明
	 */
	public void openfengxian(){
		String button1String = "同意";
		String button2String = "不接受";
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("是否接受风险测评");
		ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1){
				// Setting the static flag to 1 makes later taps on item 12 skip the dialog; the
				// store is then saved with 44 and closed before WarnActivity opens with the risk
				// evaluation tips type.
				Storage.FLAG_FC=1;
        		store.save(44);
        		store.close();
        		Bundle bd=new Bundle();
				Intent intent = new Intent();
				bd.putInt("type",WarnActivity.ID_RISK_EVALUATION_TIPS );
				intent.putExtras(bd);
				intent.setClass(FundList.this, WarnActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// Declining or cancelling does nothing and leaves FLAG_FC at 0, so the dialog appears
		// again on the next tap.
		ad.setNegativeButton(button2String, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1){
			}
		});
		ad.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
            }
		});
		ad.show();
	}
	/**
	 * The update, clean, destroy, menu and HTTP hooks are empty because this screen sends no
	 * requests.
	 */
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
	public void onOptionMenuSelect(int item) {
		
	}
	@Override
	public void httpCompleted(Response r) {}
	@Override
	public void httpException(Exception e) {}
	
	public void showToast(int type){
		// Only type 0 shows a short centred toast; any other type shows nothing.
		if (type == 0) {
			Toast toast = Toast.makeText(this, "  委托未登录不能使用！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
