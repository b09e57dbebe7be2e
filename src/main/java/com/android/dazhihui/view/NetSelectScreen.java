/*
 * Lets the user pick one of three network connection types and, for the first type, an optional
 * proxy address and port. init reads type and gprs from the intent extras, restores the radio
 * selection and any stored proxy, and wires the radio group, checkbox and OK button. OK writes the
 * choice to RmsAdapter storage, closing it after each access, and when type is 0 also sets
 * Globe.GprsChoice and starts dzh before finishing.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.rms.RmsAdapter;
import com.welrolia.shortcut.R;
import com.welrolia.shortcut.dzh;

public class NetSelectScreen extends WindowsManager{
	private Button okButton;
	private RadioGroup m_rg;
	private TextView text;
	private CheckBox cb;
	private EditText etProxy;
	private EditText etPort;
	/**
	 * Connection type 1 to 3, derived from the checked radio button and used as net[gprs - 1].
	 */
	private int gprs;
	private boolean isChecked;
	private int type;//选择网络后是否进入功能，type==0默认要进入，其他不进入功能
	RmsAdapter rms;
	
	String str_proxy = "";
	int str_port = 0;
	
	private String[] net = { 
			"1.互联网（移动NET，联通NET，电信NET，3gNET）", 
			"2.移动梦网（移动WAP，联通WAP）", 
			"3.互联星空(电信WAP)"
			};
	
	@Override
	public void init() {
		rms = new RmsAdapter(this);
		
		Intent intent = getIntent();
		Bundle bd=intent.getExtras();
		if(bd != null)
		{
			// Without extras type stays 0, so the global choice below replaces gprs.
			type = bd.getInt("type");
			gprs = bd.getInt("gprs");
		}
		if(type == 0)
			gprs = Globe.GprsChoice;
		
		setContentView(R.layout.login);
		okButton = (Button) findViewById(R.id.Button01);
		m_rg = (RadioGroup) findViewById(R.id.RadioGroup01);	
		cb = (CheckBox)findViewById(R.id.login_CheckBox);
		etProxy = (EditText)findViewById(R.id.login_editText1);
		etPort = (EditText)findViewById(R.id.login_editText2);
		text = (TextView) findViewById(R.id.TextView01);
		
		m_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			public void onCheckedChanged(RadioGroup group, int checkedId){
				// Assumes consecutive radio button ids, e.g. the third button gives checkedId -
				// RadioButton01 + 1 = 3.
				gprs = checkedId - R.id.RadioButton01 + 1;				
			}	
		});
		if(Globe.GprsChoice != 0){
			m_rg.check(gprs + R.id.RadioButton01 - 1);			
		}else{
			m_rg.check(R.id.RadioButton01);
		}
		
		// On the type 0 path a known choice is reported as a failed connection of that kind.
		if(gprs > 0  && type == 0)
			text.setText("连接失败，连接方式:"+ net[gprs - 1]);
		else
			text.setText("请选择一种连接方式");
		
		// A stored proxy is loaded only when the current global choice is type 1.
		if(Globe.GprsChoice == 1)
		{
			str_proxy = rms.getString("WIFI_PROXY");
			rms.close();
			str_port = rms.getInt("WIFI_PORT");
			rms.close();
		}
		// The proxy fields start visible and filled only when both a non-empty address and a
		// positive port were stored.
		if(str_port > 0 && str_proxy != null && str_proxy.length() > 0)
		{
			isChecked = true;
			cb.setChecked(true);
			etProxy.setText(str_proxy);
			etPort.setText(""+str_port);
		}
		if(isChecked)
		{
			etProxy.setVisibility(View.VISIBLE);
			etPort.setVisibility(View.VISIBLE);
		}
		else{
			etProxy.setVisibility(View.GONE);
			etPort.setVisibility(View.GONE);
		}
		cb.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The checkbox state is driven by isChecked, which is flipped and written back on
				// each click.
				isChecked = !isChecked;
				cb.setChecked(isChecked);
				if(isChecked)
				{
					etProxy.setVisibility(View.VISIBLE);
					etPort.setVisibility(View.VISIBLE);
				}
				else{
					etProxy.setVisibility(View.GONE);
					etPort.setVisibility(View.GONE);
				}
			}
			
		}
				);
		
		okButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Saves the choice and sets CONNCET_SUCCESS to 1 before any proxy handling.
				rms.put("GPRS_CHOICE", gprs);
				rms.close();
				rms.put("CONNCET_SUCCESS", 1);
				rms.close();
				if(gprs == 1)
				{
					String proxy = "";
					int port = 0;
					// Unchecked proxy saves an empty address and port 0; an empty port field shows
					// a toast but still saves port 0.
					if(isChecked)
					{
						proxy = etProxy.getText().toString();
						if(etPort.getText() != null && etPort.getText().length() > 0)
							port = Integer.parseInt(etPort.getText().toString());
						else
							Toast.makeText(NetSelectScreen.this, "请正确填入代理端口和地址", Toast.LENGTH_SHORT).show();
					}
					rms.put("WIFI_PROXY", proxy);
					rms.close();
					rms.put("WIFI_PORT", port);
					rms.close();
				}
				// For other types only the storage changes, and the screen finishes without
				// opening dzh.
				if(type == 0) {//如果是默认进入功能
					Globe.GprsChoice = gprs;
					Intent intent = new Intent();
					intent.setClass(NetSelectScreen.this, dzh.class);
					startActivity(intent);
				}
				finish();				
			}			
		});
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
		
	}

	@Override
	public void httpException(Exception e) {
		
	}
	
}
