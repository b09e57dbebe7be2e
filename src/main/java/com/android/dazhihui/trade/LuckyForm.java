/*
 * Collects a start and end date, prefilled from TradeHelper, and opens LuckyTable with them once
 * both pass a length check. Nothing is fetched here; the HTTP and menu callbacks are empty.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.TradeHelper;
import com.welrolia.shortcut.R;

public class LuckyForm extends WindowsManager{
	
	private EditText lf_sdate;
	private EditText lf_edate;
	private Button btn;
	@Override
	public void init() {
		this.screenId =  3069;
		this.setContentView(R.layout.luckyform_layout);
		lf_sdate = ((EditText)findViewById(R.id.lf_tx1));
		lf_edate = ((EditText)findViewById(R.id.lf_tx2));
		lf_sdate.setText(TradeHelper.getBeginDate());
		lf_edate.setText(TradeHelper.getEndDate());
		btn = (Button)findViewById(R.id.lf_btn);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Emptiness is checked before length, so an empty field gets the must-fill message
				// (code 0); each date must be exactly 8 characters, though its digits are not
				// validated.
				if(lf_sdate.getText().toString().length()==0||lf_edate.getText().toString().length()==0){
					showToast(0);
				}else if(lf_sdate.getText().toString().length()!=8||lf_edate.getText().toString().length()!=8){
					showToast(1);
				}else {
					// LuckyTable receives the dates under the keys sdate and edate.
					Bundle bd = new Bundle();
					bd.putString("sdate",lf_sdate.getText().toString());
					bd.putString("edate",lf_edate.getText().toString());
					changeTo(LuckyTable.class, bd);
				}
			}
		});
	}

	@Override
	public void update() {
	}

	/**
	 * Code 0 means a field is empty; any other code gives the incomplete-date message.
	 */
	public void showToast(int error) {
		if(error==0){
			Toast to = Toast.makeText(this, "　　起始日期和结束日期都必须填写。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}else{
			Toast to = Toast.makeText(this, "　　起始日期、结束日期未填写完整。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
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
	@Override
	public void httpCompleted(Response response) {
	}
	@Override
	public void httpException(Exception e) {
	}
	@Override
	public void clean() {
	}
}
