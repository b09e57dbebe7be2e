/*
 * Screen for changing the fund password. init builds the form, fills the first field with the
 * masked login account and locks it, and wires the button to check the old, new and confirm
 * fields. Once all three are filled and the two new entries match, sendAccountPass2 packs the old
 * and new passwords into one trade request tagged 2. httpCompleted matches replies by that tag and
 * shows the server's message. On success it clears the trade cache, re-enters trading and closes
 * this screen.
 */
package com.android.dazhihui.trade;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

/**
 * 修改资金密码
 * 
 */
public class AccountPass2 extends WindowsManager {
    private EditText et1;
    private EditText et2;
    private EditText et3;
    private EditText et4;
    
    /**
     * Last key code passed to onKeyDown, stored there before the base class handles the key.
     */
    int keyCode;
    
    private CustomTitle mCustomTitle;

    @Override
    public void init() {
        setContentView(R.layout.accountpass_layout);
        mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        mCustomTitle.setTitle("修改资金密码");
        et1 = (EditText) findViewById(R.id.et1);
        et2 = (EditText) findViewById(R.id.et2);
        et3 = (EditText) findViewById(R.id.et3);
        et4 = (EditText) findViewById(R.id.et4);
        
        et1.setText(TradeHelper.maskAccount(TradeLogin1.LoginAccount));
        // The account is only displayed, masked. It is not part of the request sent by
        // sendAccountPass2.
        et1.setFocusable(false);

        final Button btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Checks run in order and the first failure picks the toast. For example, old "a",
                // new "abc" and confirm "abd" pass the three emptiness checks but fail the match,
                // so toast 4 shows and nothing is sent.
                if (et2.getText().toString().length() == 0) {
                    //信息出错提示框
                    showToast(0);
                }else if (et3.getText().toString().length() == 0) {
                    showToast(1);
                }else if (et4.getText().toString().length() == 0) {
                    showToast(2);
                }else if(!et3.getText().toString().equals( et4.getText().toString())){
                    showToast(4);
                }else {
                    // Id 5 falls through to the "submitting" message, which is shown just before
                    // the request goes out.
                    showToast(5);
                    sendAccountPass2();
                }
                
            }
        });
    }

    /**
     * Every branch shows a short toast centred on screen. Any id outside 0 to 4 gets the
     * "submitting" message.
     */
    public void showToast(int id) {
        if (id == 0) {
            Toast to = Toast.makeText(this, "  没有填写“旧的密码”！", Toast.LENGTH_SHORT);
            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();
        } else if (id == 1) {
            Toast to = Toast.makeText(this, "  没有填写“新的密码”！", Toast.LENGTH_SHORT);
            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();
        } else if (id == 2) {
            Toast to = Toast.makeText(this, "  没有填写“确认密码”！", Toast.LENGTH_SHORT);
            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();
        } else if (id == 3) {
            Toast to = Toast.makeText(this, "  “旧的密码”填写错误！", Toast.LENGTH_SHORT);
            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();
        } else if (id == 4) {
            Toast to = Toast.makeText(this, "  “确认密码”与“新的密码”填写不一致！", Toast.LENGTH_SHORT);
            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();
        } else {
            Toast to = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();
        }
    }

    public void sendAccountPass2(){
        // Values are taken exactly as typed, without trimming, so a field holding only spaces
        // counts as filled.
        String passnew = et3.getText().toString();
	    String passold = et2.getText().toString();
		
        DataHolder dh = TradeHelper.getDataHolder("11108")
                .setString("1033", passnew)//新密码
                .setString("1349", "1")
                .setString("1031", passold); //passold
        
        TradePack[] packs = { new TradePack(dh.getData()) };
        Request request = new Request(packs, 21000, screenId);
        // The tag 2 is what httpCompleted compares against getTradeRuestId to recognise this
        // reply.
        sendRequest(request, 2);
    }
    
    @Override
    public void httpCompleted(Response resp) {
        TradePack[] packs = resp.getTradePack();
        // Replies carrying this id are dropped before any other handling, including the null
        // check.
        if (resp.getTradeRuestId() == -1369) {
			return;
		} 
        
        // With no packs, only a reply tagged 2 reports a connection failure. Any other id returns
        // silently.
        if (packs == null) {
            if (resp.getTradeRuestId() == 2) {
                Toast to = Toast.makeText(this, "　　连接失败，请重试。", Toast.LENGTH_SHORT);
                to.setGravity(Gravity.CENTER, 0, 0);
                to.show();
            }
            return;
        }

        // Only the first pack is read.
        DataHolder dh = DataHolder.getFrom(packs[0].getData());
        if (resp.getTradeRuestId() == 2) {
            if (dh.isOK()) {
                String msg =  dh.getString(0, "1208");//取返回值
                Toast to = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
                to.setGravity(Gravity.CENTER, 0, 0);
                to.show();
                //清除交易缓存信息并重新进入交易
                TradeHelper.clear();
                // The cache is cleared first, so trading is re-entered without the cached session
                // data.
                TradeHelper.enterTrade(this);
                finish();
            } else {//显示返回的错误信息
                // On failure the screen stays open and the fields keep their text, so the user can
                // correct them and retry.
                Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
                to.setGravity(Gravity.CENTER, 0, 0);
                to.show();
            }
        }
    }

    @Override
    public void httpException(Exception e) {
    }

    @Override
    public void onCreateOptionMenu(Menu menu) {
    }

    @Override
    public void onOptionMenuSelect(int id) {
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        Functions.Log("keyCode=" + keyCode);
        this.keyCode = keyCode;
        // After recording the key, normal handling continues in the base class.
        return super.onKeyDown(keyCode, event);
    }
}
