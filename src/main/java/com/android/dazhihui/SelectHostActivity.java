/*
 * Lets the user pick one of three servers with radio buttons and shows a measured speed beside
 * each. init reads whether the screen was opened from the main menu, then preselects a button. It
 * wires the radio and OK listeners and finally starts a speed check through sendTracePack. The
 * selector reports each result to onNetworkSpeedResult, which posts it to mSpeedResult so the
 * matching button's label gains the speed text. Choosing a button always saves its index; only
 * when not opened from the main menu does it also switch the global server address and port and,
 * on OK, start dzh.
 */
package com.android.dazhihui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.thread.SrvSelector;
import com.android.dazhihui.trade.Storage;
import com.android.dazhihui.util.Functions;
import com.welrolia.shortcut.R;
import com.welrolia.shortcut.dzh;

import java.util.Random;

public class SelectHostActivity extends WindowsManager implements SrvSelector.NetworkSpeedResultListener{
    private static final int SPEED_RESULT = 100;
    private RadioButton netRB;
    private TextView text;
    /**
     * True when the intent carries the boolean extra "host_setting"; it decides both how the
     * initial button is chosen and whether choices change the live server.
     */
    private boolean settingFromMainmenu = false;
    private SrvSelector mSelector;
    private RadioGroup m_rg;
    private Button okButton;
    /**
     * Parallel to HTTP_SERVER: entry i is the label for the radio button at child index i, and
     * both are indexed the same way in mSpeedResult.
     */
    private String[] Host ={"1.广州移动1","2.广州电信","3.广州移动2"};
    private String[] HTTP_SERVER ={"203.0.113.1" ,"203.0.113.2", "203.0.113.3"};  
    
    public void init() {
        Intent intent = getIntent();
        if(intent != null){ // 判断是否从主菜单进入主机设置
            Bundle bundle = intent.getExtras();
            if(bundle != null && bundle.getBoolean("host_setting")){
                settingFromMainmenu = true;
            }
        }
        // 初始化模块布局信息

        setContentView(R.layout.host);
        
        okButton = (Button) this.findViewById(R.id.hostbutton);
        m_rg=(RadioGroup) findViewById(R.id.HostRadioGroup);
        
        // From the main menu the stored index picks the button; otherwise the current address is
        // matched against GameConstCustom.HTTP_SERVER. An index or address outside the three
        // leaves nothing checked by this code.
        if(settingFromMainmenu){
            if( Storage.HOST_ID == 0){
                m_rg.check(R.id.HostRadioButton01);
            }else if( Storage.HOST_ID == 1){
                m_rg.check(R.id.HostRadioButton02);
            }else if( Storage.HOST_ID == 2){
                m_rg.check(R.id.HostRadioButton03);
            }
        }else{
            if(Globe.serHangIP.equals(GameConstCustom.HTTP_SERVER[0])){
                m_rg.check(R.id.HostRadioButton01);
            }else if(Globe.serHangIP.equals(GameConstCustom.HTTP_SERVER[1])){
                m_rg.check(R.id.HostRadioButton02);
            }else if(Globe.serHangIP.equals(GameConstCustom.HTTP_SERVER[2])){
                m_rg.check(R.id.HostRadioButton03);
            }	
        }	
        // Reads whichever button is checked now, so this must stay after the preselection above.
        netRB=(RadioButton)findViewById(m_rg.getCheckedRadioButtonId());
        text = (TextView) findViewById(R.id.TextView01);
        
        m_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Relies on the three button ids being consecutive starting at HostRadioButton01,
                // so the second button gives j = 1 and the third j = 2.
                int j = checkedId - R.id.HostRadioButton01;
                Storage st = new Storage(SelectHostActivity.this);
                Storage.HOST_ID = j;
                // The index is persisted on every change, whichever way the screen was opened.
                st.save(28);
                st.close();
                if(!settingFromMainmenu){
                	switch (j) {
					case 0:
						Globe.serHangIP = GameConstCustom.HTTP_SERVER[0];
						Globe.serHangIP2 = Functions.getAdsPort(Globe.serHangIP)[0];
	                	// getAdsPort splits the chosen address into host and port; parseInt throws
	                	// NumberFormatException if element 1 is not a plain integer.
	                	Globe.serHangPort = Integer.parseInt(Functions.getAdsPort(Globe.serHangIP)[1]);
						break;
					case 1:
						Globe.serHangIP = GameConstCustom.HTTP_SERVER[1];
						Globe.serHangIP2 = Functions.getAdsPort(Globe.serHangIP)[0];
	                	Globe.serHangPort = Integer.parseInt(Functions.getAdsPort(Globe.serHangIP)[1]);
						break;
					case 2:
						Globe.serHangIP = GameConstCustom.HTTP_SERVER[2];
						Globe.serHangIP2 = Functions.getAdsPort(Globe.serHangIP)[0];
	                	Globe.serHangPort = Integer.parseInt(Functions.getAdsPort(Globe.serHangIP)[1]);
						break;
					default:
						break;
					}
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From the main menu the screen just closes; otherwise dzh is started first, and
				// this screen closes either way.
				if(!settingFromMainmenu){
					Intent intent = new Intent();
	                intent.setClass(SelectHostActivity.this, dzh.class);
	                startActivity(intent);
				}
				finish();
			}
		});
        sendTracePack();
    }
    /**
     * Created with the activity, this handler is bound to that thread's looper, so label updates
     * run there rather than on whatever thread reports a speed.
     */
    private Handler mSpeedResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
            case SPEED_RESULT: {
                String[] results = (String[]) msg.obj;
                for(int i = 0 ; i < HTTP_SERVER.length ; i++){
                    // Matches against this class's HTTP_SERVER, not GameConstCustom's; an address
                    // found in neither entry leaves every label unchanged.
                    if(HTTP_SERVER[i].equals(results[1])){
                    // Assumes the radio buttons are the group's first children in the same order
                    // as Host.
                    RadioButton btn = (RadioButton) m_rg.getChildAt(i);
                    btn.setText(Host[i]+"   "+results[0]);
                    break;
                    }
                }
              break;
            }
            default:
              super.handleMessage(msg);
          }
        }
      };
      public void sendTracePack(){
          // A zero choice is replaced by 1 before the request is built.
          if(Globe.GprsChoice == 0){
              Globe.GprsChoice = 1;
          }
          StructRequest output = new StructRequest(1000);
          output.writeString(Globe.version); 
          if(Globe.systemId == null || Globe.systemId.length() == 0){
              Globe.systemId = randomString();
          }
          // The channel precedes the 16 digits and the R that is dropped once the id is stored:
          // a generated id of 8663, 16 digits and R leaves 8663, before and after.
          int qdhLen = Globe.systemId.length() - (Globe.systemId.endsWith("R") ? 17 : 16);
          // Math.max keeps the cut from going negative: a 10-character id without R gives 10 - 16
          // = -6, so qdh becomes empty instead of substring throwing.
          Globe.qdh = Globe.systemId.substring(0, Math.max(0, qdhLen));
          output.writeString(Globe.systemId);
          output.writeString(Globe.platform); 
          int si = 0;
          // Only isVIP == 1 sends 1; any other value sends 0.
          if(Globe.isVIP == 1){
              si = 1;
          }
          output.writeByte(si); // vip用户
          Request request = new Request(output, 0x64);
          // The selector is started only after this activity is registered as its listener, so no
          // result is missed.
          mSelector = new SrvSelector(request);
          mSelector.setResultListener(this);
          mSelector.checkNetworkSpeed();
    }
    public static String randomString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(8663);
        Random random = new Random();
        // Each pass appends one digit from the remainder of a random int, giving 16 digits after
        // the fixed prefix, then a trailing R.
        for(int i = 0; i < 16; i++) {
            int r = Math.abs(random.nextInt()) % 10;
            buffer.append(r);
        }
        buffer.append("R");

        return buffer.toString();
    }
    

    /**
     * These callbacks are left empty, so they have no effect for this screen.
     */
    public void update() {
    }

    public void clean() {
    }

    public void destroy() {
    }

    public void onCreateOptionMenu(Menu menu) {
    }

    public void onOptionMenuSelect(int id) {

    }

	@Override
	public void httpCompleted(Response resp) {
		
	}

	@Override
	public void httpException(Exception e) {
		
	}

	@Override
	public void onNetworkSpeedResult(String speedResult, String hostIp) {
		 Message msg = Message.obtain();
	        msg.what = SPEED_RESULT;
	        // Element 0 is the speed text and element 1 the host address, the order mSpeedResult
	        // reads them in.
	        msg.obj = new String[] { speedResult, hostIp };
	        mSpeedResult.sendMessage(msg);
	}
	
    
}
