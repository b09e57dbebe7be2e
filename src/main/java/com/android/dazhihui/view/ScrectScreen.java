/*
 * Shows the stored server address, the trade address (editable only when Globe.debug is true) and
 * the values Globe.qdh, Globe.limits and Globe.version. The button saves the server field under
 * the key SERIP through RmsAdapter and, in debug mode, copies the trade field into
 * Globe.setTradeIP.
 */
package com.android.dazhihui.view;

import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.rms.RmsAdapter;
import com.welrolia.shortcut.R;

public class ScrectScreen extends WindowsManager {

	@Override
	public void init() {
		this.screenId = 500;
		
		setContentView(R.layout.secret);
		final EditText et = (EditText) findViewById(R.id.sce_et);
		et.setText(Globe.serHangIP);
		
		final EditText et_trade = (EditText) findViewById(R.id.sce_et_trade1);
		et_trade.setText(Globe.setTradeIP);
		// Outside debug the trade field shows the address but cannot take focus, so it cannot be
		// edited.
		if(Globe.debug==false){
			et_trade.setFocusable(false);
			}
		else{
			et_trade.setFocusable(true);
			}
		TextView tv1 = (TextView) findViewById(R.id.sce_tx1);
		tv1.setText(Globe.qdh);
		
		TextView tv2 = (TextView) findViewById(R.id.sce_tx2);
		tv2.setText(String.valueOf(Globe.limits));
		
		TextView tv3 = (TextView) findViewById(R.id.sce_tx3);
		tv3.setText(String.valueOf(Globe.version));
		
		Button btn = (Button) findViewById(R.id.sce_btn);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The trade address changes only in memory and only in debug mode; it is not
				// written to storage.
				if(Globe.debug){
					Globe.setTradeIP = et_trade.getText().toString();
				}
				
				String ip = et.getText().toString();
				
				// The server address is saved under SERIP, but Globe.serHangIP is not updated
				// here, so the field shown on the next init still comes from Globe.serHangIP.
				RmsAdapter rms = new RmsAdapter(ScrectScreen.this);
				rms.put("SERIP", ip);
				rms.close();
			}
		});
		
	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {
	}
	
	@Override
	public void onOptionMenuSelect(int index) {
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
	public void httpCompleted(Response response) {
		
	}

	@Override
	public void httpException(Exception exception) {
		
	}

}
