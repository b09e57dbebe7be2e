package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataBuffer;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.MD5;
import com.android.dazhihui.trade.n.Protector;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.FiveMinuteListScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.FutruesScreen;
import com.android.dazhihui.view.HKMarketScreen;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.SubMenuScreen;
import com.android.dazhihui.view.WorldMarketScreen;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;
import com.welrolia.shortcut.R;

import java.lang.reflect.Array;

/**
 * 帐号登陆
 */
public class TradeLogin1 extends WindowsManager {
	
	private CustomTitle mCustomTitle;
	private TaskBar mTaskBar;
	private BottomButton button;
	//类型
	private String type = null;
	//选中的帐号
	private String account = null;
	private String[][] TYPES = { { "0", "资金帐户" },
			{ "1", "客户号" }, { "3", "上海A股" }, { "5", "上海B股" },
			{ "2", "深圳A股" }, { "4", "深圳B股" }, { "9", "A股特别转让" },
			{ "10", "B股特别转让" } };
	private Object[] values;
	private Spinner accountlogin_sp1;
	private EditText entrust_name, accountlogin_depart, accountlogin_type, accountlogin_password, accountlogin_yanzhengma;
	// User存储本地帐号
	private Storage store;
	private Button button_add, button_del;
	private Button btn;
	private int spinnerId;
	public static int clientRiskGrade;
	public static String LoginAccount,LoginPass;
	public static Integer JiaoYan;
	public static int myFundLevel = -1;//基金开户级别
	private boolean boolTradeLogin1 = false;//交易登录用户密码验证
	private boolean boolsendlogin = false;
	private boolean booltradedict = false;//控制 交易查询字典发送
	private String qmobile = "";
	private String qpass = "";
	private boolean catchException = false;
	ScrollView scrollView;
	private GridViewAdapter adapter = null;
	private boolean sendException = false;
	private String depart;
	private static WindowsManager application;
	private byte[] random;
	public static void setInstance(WindowsManager wm) {
		application = wm;
	}
	@Override
	public void onCreateOptionMenu(Menu menu) {
		
	}

	@Override
	public void onOptionMenuSelect(int id) {
		
	}
	
	public String checkaccountype_id(String type){
		String str;
		str="无";
		for(int i=0;i<TYPES.length;i++)
		{
			if(TYPES[i][0].equals(type)||TYPES[i][1].equals(type))
			{
				str=TYPES[i][0];
				break;
			}
		}
		return str;
	}
	
	public void framemaincreate() {

		setContentView(R.layout.framemain_layout);
		// 导航条
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("委托登录");
		// 系统菜单条按钮
		mTaskBar = (TaskBar) findViewById(R.id.mainmenu_btnbar);
		mTaskBar.setLeftId(-1);
		mTaskBar.setRightId(-1);
		button = (BottomButton) findViewById(R.id.mainmenu_button);
	}
	
	
	public boolean checquanshang(String quanshang){
		boolean bcheckquas=false;
		for(int i=0;i<Storage.ENTRUST_ACCOUNTS.length;i++)
		{
			if(Storage.ENTRUST_ACCOUNTS[i][0].equals(quanshang))
			{
				bcheckquas=true;
				break;
			}
			
		}
		
		return bcheckquas;
	}
	
	public void guolvquanshang(){
		int count=0,k;
		for (int i = 0; i < Storage.ENTRUST_ACCOUNTS.length; i++) {
			if (Storage.ENTRUST_NAME.equals(Storage.ENTRUST_ACCOUNTS[i][0])) {
				count++;
			}
		}
		
		
		String[] account_ex = new String[count];
		
		String depart_ex = "";
		if(count>0)
		{
			k=0;
			for (int i = 0; i < Storage.ENTRUST_ACCOUNTS.length; i++) {
				if (Storage.ENTRUST_NAME.equals(Storage.ENTRUST_ACCOUNTS[i][0])) {
					if (k == 0) {
						depart_ex = Storage.ENTRUST_ACCOUNTS[i][1];
					}
					account_ex[k] = Storage.ENTRUST_ACCOUNTS[i][2];
					k++;
				}
			}
		}
		accountlogin_depart.setText(depart_ex);
		ArrayAdapter<String> accountInAdapter1 = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, account_ex);
		accountInAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountlogin_sp1.setAdapter(accountInAdapter1);
	}
	
	public void send_D(){
    	qmobile = Storage.MOBILE_ACCOUNT_QUANSHANG[0];
		qpass = Storage.MOBILE_ACCOUNT_QUANSHANG[1];
		send();
	}

	@Override
	public void init() {
		
		store = new Storage(this);
		store.close();
		
		screenId = 30021;
		
		if (Storage.MOBILE_ACCOUNT_QUANSHANG == null
				|| Storage.MOBILE_ACCOUNT_QUANSHANG[0].equals("") || Storage.MOBILE_ACCOUNT_QUANSHANG[1].equals("")) {
			changeTo(MobileLogin.class);
			this.finish();
			return;
		}
		
		Intent intent = getIntent();
		intent.getExtras();
		framemaincreate();
		RelativeLayout framecenter1 = (RelativeLayout) findViewById(R.id.table_center);
		RelativeLayout framecenter2 = (RelativeLayout) getLayoutView(R.layout.account_login_layout);
		framecenter1.addView(framecenter2);
		scrollView= (ScrollView) findViewById(R.id.scrollView_table_center);

	    setFatherLayout(findViewById(R.id.mainmenu_layout));
	    
	    adapter = new GridViewAdapter(this, 2,
				GameConst.popupWin_Table_Ids, GameConst.popupWin_Table_Names);
	    
		entrust_name = (EditText) findViewById(R.id.entrust_name);
		
		accountlogin_depart = (EditText) findViewById(R.id.accountlogin_depart);
		accountlogin_type = (EditText) findViewById(R.id.accountlogin_type);
		accountlogin_sp1 = (Spinner) findViewById(R.id.accountlogin_sp1);
		accountlogin_password = (EditText) findViewById(R.id.accountlogin_password);

		button_add = (Button) findViewById(R.id.accountlogin_denglu_button);
		button_del = (Button) findViewById(R.id.accountlogin_shanchu_button);
		
		accountlogin_yanzhengma = (EditText) findViewById(R.id.accountlogin_yanzhengma);
		
		if("".equals(Storage.ENTRUST_NAME) || Storage.ENTRUST_ACCOUNTS == null || Storage.ENTRUST_ACCOUNTS.length == 0){
			
		}else{
			Storage.ENTRUST_NAME="广发证券";
			entrust_name.setText(Storage.ENTRUST_NAME);
			guolvquanshang();
			
		}
		
		accountlogin_sp1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View selectedView, int position, long id) {
				accountlogin_password.setText("");
				final TextView trader = (TextView) selectedView;
				account = trader.getText().toString();
				String login_depart = "";
				String login_depart_hz = "";
				for (int i = 0; i < Storage.ENTRUST_ACCOUNTS.length; i++) {
					if (entrust_name.getText().toString().equals(
							Storage.ENTRUST_ACCOUNTS[i][0])
							&& account
									.equals(Storage.ENTRUST_ACCOUNTS[i][2])) {
						login_depart = Storage.ENTRUST_ACCOUNTS[i][1];
						login_depart_hz = Storage.ENTRUST_ACCOUNTS[i][4];
					}
				}
				accountlogin_depart.setText(login_depart_hz);
				depart = login_depart;
				
				String type_hz = "";
				type = null;
				for (int i = 0; i < Storage.ENTRUST_ACCOUNTS.length; i++) {
					if (entrust_name.getText().toString().equals(
							Storage.ENTRUST_ACCOUNTS[i][0])
							&& account
									.equals(Storage.ENTRUST_ACCOUNTS[i][2])) {
						type = Storage.ENTRUST_ACCOUNTS[i][3];
						type_hz = Storage.ENTRUST_ACCOUNTS[i][5];
						accountlogin_type.setText(type_hz);
					}
				}
				if (type == null || "".equals(type)) {
					type = checkaccountype_id(type_hz);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}

		});
		button_add.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changeTo(RegionTable.class);
			}
		});
		button_del.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changeTo(RemoveAccount.class);
				finish();
			}
		});

		btn = (Button) findViewById(R.id.accountlogin_button3);
		btn.setFocusable(true);
		this.btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				int account = accountlogin_sp1.getSelectedItemPosition();
				if (account < 0
						|| accountlogin_password.getText().toString().length() == 0) {
					showToast(0);
				} else {
					showToast(6);
					InputMethodManager imm = (InputMethodManager) getSystemService(
							"input_method");
					imm.hideSoftInputFromWindow(
							accountlogin_password.getWindowToken(), 0);
					send_D();
				}
			}
		});

	}
	
	
	private void send() {
		TradeHelper.clear();
		
		random = TradePack.randomBytes(16);
		DataBuffer db = new DataBuffer();

		db.put(TradePack.toBytes("广发证券", 20));
		db.putInt(0);
		db.put(TradePack.toBytes(qmobile, 20));
		db.put(random);

		int i = TradePack.randomInt();
		try {
			// 随机数的各字节不允许为0
			byte[] b = intToByte(i);
			for (int n = 0; n < b.length; n++) {
				if (b[n] == 0x00)
					b[n] = 0x01;
			}
			i = bytesToInt(b);
		} catch (Exception e) {
			i = 0x7F7F7F7F;
		}

		db.putInt(i);

		TradePack pack = new TradePack(13, db.getData());
		TradePack[] packs = { pack };
		Request request = new Request(packs, 20000, 3034);
		sendRequest(request, 6);
		sendException=true;
		
	}
	
	public static int bytesToInt(byte[] b) {

		int mask = 0xff;
		int temp = 0;
		int res = 0;

		res = b[0] & mask;

		temp = b[1] << 8 & 0xff00;
		res |= temp;

		temp = b[2] << 16 & 0xff0000;
		res |= temp;

		temp = b[3] << 24 & 0xff000000;
		res |= temp;

		return res;
	}
	
	public byte[] intToByte(int i) {
		byte[] bt = { (byte) (0xff & i), (byte) ((0xff00 & i) >> 8),
				(byte) ((0xff0000 & i) >> 16),
				(byte) ((0xff000000 & i) >> 24) };
		return bt;
	}

	public String checkField(int fieldId, String text) {

            if(text.length()>11)
            {
            	return null;
            }
        return text;
	}
	
	
	public void sendTradeAccount(){
		String number = qmobile;
		String password = qpass;
		DataHolder dh = new DataHolder("13008").setString("2000", "").setString("2002", number)
				.setString("2007", password).setString("32003", "-1");
		TradePack[] packs = {new TradePack(dh.getData())};
		Request request = new Request(packs, 21000, 3034);
		Toast to = Toast
		.makeText(
				this
				, "　　请求券商账号中..."
				, Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
		sendRequest(request, 5);

	}


	private void sendGuestVerify() {
		String content = accountlogin_sp1.getSelectedItem().toString();
		String password = accountlogin_password.getText().toString();
		System.out.println("TYPES [spinnerId] [0]:" + TYPES[spinnerId][0]);
		DataHolder dh = new DataHolder("11100").setString("1205", "13")
				.setString("1203", Storage.MOBILE_ACCOUNT_QUANSHANG[0])
				.setString("1016", account == null?content:account)//资金帐户
				.setString("1019", account == null?content:account)//客户帐号
				.setString("1005", depart== null?"":depart)//营业部
				.setString("1030", password)
				.setString("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075")
				.setString("1329", "").setString("1330","1").setString("1021", type);
				
			

		TradePack[] packs = {new TradePack(dh.getData())};
		Request request = new Request(packs, 21000, 3002);
		sendRequest(request, 0);
		sendException=true;
	}
	
	public void sendPartnerInquire() {
		DataHolder dh = TradeHelper.getDataHolder("11154").setString("1206", "0").setString("1277", "40");

		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 1);
	}
	
	public void sendLogin() {
		accountlogin_sp1.getSelectedItem().toString();
		DataHolder dh = new DataHolder("13006")
				.setString("2002", Storage.MOBILE_ACCOUNT_QUANSHANG[0])
				.setString("2007", Storage.MOBILE_ACCOUNT_QUANSHANG[1])
				.setString("1021", TYPES[spinnerId][0])
				.setString("1016", account == null?LoginAccount:account)
				.setString("1019", account == null?LoginAccount:account)
				.setString("1005", depart);
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 2);
	}
	public void sendDictionaryInquire() {
		clearData();
		DataHolder dh = TradeHelper.getDataHolder("12064").setString("1325","17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075");
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs,21000, screenId);
		sendRequest(request, 3);
	}
	
	public void clearData() {
		Headers11133 = null;
		fields11133 = null;
		Headers11105 = null;
		fields11105 = null;
		Headers11147 = null;
		fields11147 = null;
		Headers11135 = null;
		fields11135 = null;
		Headers11141 = null;
		fields11141 = null;
		Headers11143 = null;
		fields11143 = null;
		Headers11149 = null;
		fields11149 = null;
		Headers11151 = null;
		fields11151 = null;
		Headers11165 = null;
		fields11165 = null;
		Headers11125 = null;
		fields11125 = null;
		Headers11927 = null;
		fields11927 = null;
		Headers11917 = null;
		fields11917 = null;
		Headers11909 = null;
		fields11909 = null;
		Headers11913 = null;
		fields11913 = null;
		Headers12093 = null;
		fields12093 = null;
		Headers12097 = null;
		fields12097 = null;
		Headers12099 = null;
		fields12099 = null;
		Headers11907 = null;
		fields11907 = null;
		Headers11137 = null;
		fields11137 = null;
		Headers12075 = null;
		fields12075 = null;
		
	}
	
	
	public static String[] Headers11133 = null;

	public static String[] fields11133 = null;

	public static String[] Headers11105 = null;

	public static String[] fields11105 = null;

	public static String[] Headers11147 = null;

	public static String[] fields11147 = null;

	public static String[] Headers11135 = null;

	public static String[] fields11135 = null;

	public static String[] Headers11141 = null;

	public static String[] fields11141 = null;

	public static String[] Headers11143 = null;

	public static String[] fields11143 = null;

	public static String[] Headers11149 = null;

	public static String[] fields11149 = null;

	public static String[] Headers11151 = null;

	public static String[] fields11151 = null;

	public static String[] Headers11165 = null;

	public static String[] fields11165 = null;

	public static String[] Headers11125 = null;

	public static String[] fields11125 = null;

	public static String[] Headers11927 = null;

	public static String[] fields11927 = null;

	public static String[] Headers11917 = null;

	public static String[] fields11917 = null;

	public static String[] Headers11909 = null;

	public static String[] fields11909 = null;

	public static String[] Headers11913 = null;

	public static String[] fields11913 = null;

	public static String[] Headers11907 = null;

	public static String[] fields11907 = null;

	public static String[] Headers11137 = null;

	public static String[] fields11137 = null;

	public static String[] Headers12075 = null;

	public static String[] fields12075 = null;

	public static String[] Headers12093 = null;

	public static String[] fields12093 = null;

	public static String[] Headers12097 = null;

	public static String[] fields12097 = null;

	public static String[] Headers12099 = null;

	public static String[] fields12099 = null;

	@Override
	public void httpCompleted(Response resp) {
		DataHolder dh;
		String strs;
		TradePack pack;
		TradePack[] packs = resp.getTradePack();
		if(resp.getTradeRuestId() == -1369)
			return;
		if (packs == null) {
			if (resp.getTradeRuestId() == 0) {
				Toast to = Toast
				.makeText(
						this
						, "　　连接失败，请重试!"
						, Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				TradeHelper.setDataHolder(null);
				
			}
			return;
		} else {
			if (resp.getTradeRuestId() == 6) {
				DataBuffer db = new DataBuffer(packs[0].getData());
				boolean succeed = db.getBoolean();
				byte[] sRandom = db.get(16);
				db.get(16);
				int seqId = db.getInt();
				if (succeed) {
					// 会话密钥 = MD5(服务端随机数 + 密码 + 客户端随机数)
					byte[] bp = qpass.getBytes();
					byte[] bs = new byte[sRandom.length + bp.length + random.length];
					System.arraycopy(sRandom, 0, bs, 0, sRandom.length);
					System.arraycopy(bp, 0, bs, sRandom.length, bp.length);
					System.arraycopy(random, 0, bs, sRandom.length + bp.length, random.length);
					byte[] key = MD5.getMD5(bs);

					TradePack.setKey(key, seqId);
					sendGuestVerify();
				} else {
					AlertDialog dialog = new AlertDialog.Builder(this)
							.setTitle("验证失败")
							.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										TradeHelper.reEnterMobileLogin(TradeLogin1.this);
										finish();
										
										}
									})
							.setOnCancelListener(
									new DialogInterface.OnCancelListener() {

										@Override
										public void onCancel(
												DialogInterface dialog) {
											TradeHelper.reEnterMobileLogin(TradeLogin1.this);
											finish();
										}
									}).show();
				}
			}

			strs = DataBuffer.decodeString(packs[0].getData());
			pack = packs[0];
			dh = DataHolder.getFrom(pack.getData());
			if (resp.getTradeRuestId() == 0) {
				if (!dh.isOK()) {
					Toast to = Toast
					.makeText(
							this
							, dh.getMessage()
							, Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					TradeHelper.setDataHolder(null);
					return;
				}
						
				Globe.newTime=System.currentTimeMillis();
				Globe.tradeoldTime=System.currentTimeMillis();
				
				TradeHelper.setDataHolder(new DataHolder(null)
						.setString("21010", dh.getString(0, "21010"))
						.setString("1205", "13")//通道类型
						.setString("1207", dh.getString(0, "1207"))
						.setString("1203", Storage.MOBILE_ACCOUNT_QUANSHANG[0])
						.setString("1005", dh.getString(0, "1005"))
						.setString("1016", dh.getString(0, "1016"))
						.setString("1030", accountlogin_password.getText().toString())
				);
				
				TradeHelper.setDateTime(dh.getString(0, "1215"),
						dh.getString(0, "1216"));
				
				LoginAccount = accountlogin_sp1.getSelectedItem().toString();
				LoginPass = accountlogin_password.getText().toString();
               
                depart = dh.getString(0, "1005");
				
				JiaoYan = dh.getInt(0, "1562");
				String level = dh.getString(0, "1322");
				if(level != null && !level.equals("")){
					myFundLevel = Integer.parseInt(level);
				}
				String dict_flag = dh.getString(0, "1329");
				if (dict_flag != null &&
						!Storage.DICT_UP_FLAG.equals(dict_flag)) {
					Storage store = new Storage(this.getApplication());
					store.close();
					Storage.DICT_UP_FLAG = dict_flag;
					store.save(29); // 更新字典标志
					store.close();
				}
				// 1331 myaccount
				String str1331 = dh.getString(0, "1331");
				if (str1331 != null && str1331.length() != 0) {
					int my_account_count = 0;
					
					// 从21000中截取1331的个数
					int p1 = strs.indexOf("\u000121000=");
					if (p1 != -1) {
						p1 += 7;
						p1 = strs.indexOf("\u000121000=", p1) + 7;
						
						int p2 = strs.indexOf("\u0001", p1);
						if (p2 != -1 && p2 > p1) {
							my_account_count = BaseFuction.getTransStrToInt(strs.substring(p1, p2).trim());
						}
					}
					
					
					int dictsize = dh.getRowCount() - my_account_count - 1;
					Storage.DICT_NAMES = new String[dictsize];
					Storage.DICT_HEADERS = new String[dictsize][];
					Storage.DICT_FIELDS = new String[dictsize][];
					int i;
					for (int s = 0; s < dictsize; s++) {
						String str1326 = dh.getString(s + my_account_count + 1, "1326");
						int p = str1326.indexOf(",");
						String HeadName = str1326.substring(0, p);
						str1326 = str1326.substring(p + 1);
						
						p = str1326.indexOf(",");
						int icount = Integer.parseInt(str1326.substring(0, p));
						str1326 = str1326.substring(p + 1);
						
						String[] headers = new String[icount];
						String[] fields = new String[icount];
						
						for (i = 0; i < icount; i++) {
							int binComma = str1326.indexOf("=");
							int jinComma = str1326.indexOf(":");
							int douComma = str1326.indexOf(",");
							headers[i] = "";
							fields[i] = "";
							
							String field = str1326.substring(0, binComma);
							String head = str1326.substring(binComma + 1, jinComma);
							headers[i] = head;
							fields[i] = field;
							str1326 = str1326.substring(douComma + 1);
						}
						
						if (HeadName.equals("11133")) {
							Headers11133 = headers;
							fields11133 = fields;
						} else if (HeadName.equals("11105")) {
							Headers11105 = headers;
							fields11105 = fields;
						} else if (HeadName.equals("11147")) {
							Headers11147 = headers;
							fields11147 = fields;
						} else if (HeadName.equals("11135")) {
							Headers11135 = headers;
							fields11135 = fields;
						} else if (HeadName.equals("11141")) {
							Headers11141 = headers;
							fields11141 = fields;
						} else if (HeadName.equals("11143")) {
							Headers11143 = headers;
							fields11143 = fields;
						} else if (HeadName.equals("11149")) {
							Headers11149 = headers;
							fields11149 = fields;
						} else if (HeadName.equals("11151")) {
							Headers11151 = headers;
							fields11151 = fields;
						} else if (HeadName.equals("11165")) {
							Headers11165 = headers;
							fields11165 = fields;
						} else if (HeadName.equals("11125")) {
							Headers11125 = headers;
							fields11125 = fields;
						} else if (HeadName.equals("11927")) {
							Headers11927 = headers;
							fields11927 = fields;
						} else if (HeadName.equals("11917")) {
							Headers11917 = headers;
							fields11917 = fields;
						} else if (HeadName.equals("12093")) {
							Headers12093 = headers;
							fields12093 = fields;
						} else if (HeadName.equals("12097")) {
							Headers12097 = headers;
							fields12097 = fields;
						} else if (HeadName.equals("12099")) {
							Headers12099 = headers;
							fields12099 = fields;
						} else if (HeadName.equals("11909")) {
							Headers11909 = headers;
							fields11909 = fields;
						} else if (HeadName.equals("11913")) {
							Headers11913 = headers;
							fields11913 = fields;
						} else if (HeadName.equals("11907")) {
							Headers11907 = headers;
							fields11907 = fields;
						} else if (HeadName.equals("11137")) {
							Headers11137 = headers;
							fields11137 = fields;
						}else if (HeadName.equals("12075")) {
							Headers12075 = headers;
							fields12075 = fields;
						}

						Storage.DICT_NAMES[s] = HeadName;
						Storage.DICT_HEADERS[s] = headers;
						Storage.DICT_FIELDS[s] = fields;
					}
					this.store.save(30);// 保存字典
					this.store.close();
					
					this.store.save(31);
					this.store.close();
					
					this.store.save(32);
					this.store.close();
					
					int[] is = { my_account_count, 2 };
					String[][] accounts = (String[][]) Array.newInstance(String.class, is);
					for (i = 0; i < my_account_count; i++) {
						accounts[i][0] = dh.getString(i + 1, "1021");
						accounts[i][1] = dh.getString(i + 1, "1019");
					}
					TradeHelper.STOCK_ACCOUNTS = accounts;
					TradeHelper.LoginFlag = true;
					TradeHelper.canHeart = true;
					
					Context.TRADE_MENU_INDEX = 0;
					changeTo(TradeMenuNew.class);
					save_login_account();
					finish();
					if (application != null) {
						application.finish();
					}
					Protector.getInstance().check(this);
				}
				else {
					booltradedict = true;
				}
			}else if (resp.getTradeRuestId() == 3) {//交易字典查询
				if (!dh.isOK()){
					boolTradeLogin1 = true;
					return;
				}
				int count = dh.getRowCount();
				for (int s = 0; s < count; s++) {
					
					String str1326 = dh.getString(s, "1326");
					int p = str1326.indexOf(",");
					String HeadName = str1326.substring(0, p);
					str1326 = str1326.substring(p + 1);
					
					p = str1326.indexOf(",");
					int icount = Integer.parseInt(str1326.substring(0, p));
					str1326 = str1326.substring(p + 1);
					
					String[] headers = new String[icount];
					String[] fields = new String[icount];
					
					for (int i = 0; i < icount; i++) {
						int binComma = str1326.indexOf("=");
						int jinComma = str1326.indexOf(":");
						int douComma = str1326.indexOf(",");
						headers[i] = "";
						fields[i] = "";
						
						String field = str1326.substring(0, binComma);
						String head = str1326.substring(binComma + 1, jinComma);
						headers[i] = head;
						fields[i] = field;
						str1326 = str1326.substring(douComma + 1);
					}
					
					if (HeadName.equals("11133")) {
						Headers11133 = headers;
						fields11133 = fields;
					} else if (HeadName.equals("11105")) {
						Headers11105 = headers;
						fields11105 = fields;
					} else if (HeadName.equals("11147")) {
						Headers11147 = headers;
						fields11147 = fields;
					} else if (HeadName.equals("11135")) {
						Headers11135 = headers;
						fields11135 = fields;
					} else if (HeadName.equals("11141")) {
						Headers11141 = headers;
						fields11141 = fields;
					} else if (HeadName.equals("11143")) {
						Headers11143 = headers;
						fields11143 = fields;
					} else if (HeadName.equals("11149")) {
						Headers11149 = headers;
						fields11149 = fields;
					} else if (HeadName.equals("11151")) {
						Headers11151 = headers;
						fields11151 = fields;
					} else if (HeadName.equals("11165")) {
						Headers11165 = headers;
						fields11165 = fields;
					} else if (HeadName.equals("11125")) {
						Headers11125 = headers;
						fields11125 = fields;
					} else if (HeadName.equals("11927")) {
						Headers11927 = headers;
						fields11927 = fields;
					} else if (HeadName.equals("11917")) {
						Headers11917 = headers;
						fields11917 = fields;
					} else if (HeadName.equals("11909")) {
						Headers11909 = headers;
						fields11909 = fields;
					} else if (HeadName.equals("11913")) {
						Headers11913 = headers;
						fields11913 = fields;
					} else if (HeadName.equals("11907")) {
						Headers11907 = headers;
						fields11907 = fields;
					} else if (HeadName.equals("11137")) {
						Headers11137 = headers;
						fields11137 = fields;
					}else if (HeadName.equals("12075")) {
						Headers12075 = headers;
						fields12075 = fields;
					}
						
				}
				boolTradeLogin1 = true;
				} 
			else if (resp.getTradeRuestId() == 1) {
				if (!dh.isOK()){
					Toast to = Toast
					.makeText(
							this
							, dh.getMessage()
							, Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					return;
				}
				
				int[] is = new int[2];
				int count = dh.getRowCount();
				 {is[0] = count; is[1] = 2;}
				String[][] accounts = (String[][]) Array.newInstance(String.class, is);
				for (int i = 0; i < count; i++) {
					accounts[i][0] = dh.getString(i, "1021"); // 帐户类型
					accounts[i][1] = dh.getString(i, "1019"); // 客户帐号
				}
				TradeHelper.STOCK_ACCOUNTS = accounts;
				TradeHelper.LoginFlag = true;
				TradeHelper.canHeart = true;
				Context.TRADE_MENU_INDEX = 0;
				changeTo(TradeMenuNew.class);
				save_login_account();
		    	finish();
		    	if(application!=null){
					application.finish();
				}
		    	
		    	Protector.getInstance().check(this);
				
			}
			sendException=false;
		}

	
		}
	
	public void top_account(String entrust, String account) {
		Storage store = new Storage(this);
		store.close();
		int[] is = {Storage.ENTRUST_ACCOUNTS.length, 3};
		String[][] top_accont = (String[][]) Array.newInstance(String.class, is);
		int zhihou_account = 1;
		for(int i=0;i<top_accont.length;i++)
		{
			if(entrust.equals(Storage.ENTRUST_ACCOUNTS[i][0])&&account.equals(Storage.ENTRUST_ACCOUNTS[i][2]))
			{
				top_accont[0]=Storage.ENTRUST_ACCOUNTS[i];
			}
		}
		
		for(int i=0;i<top_accont.length;i++){
			if(!(entrust.equals(Storage.ENTRUST_ACCOUNTS[i][0])&&account.equals(Storage.ENTRUST_ACCOUNTS[i][2]))){
				top_accont[zhihou_account]=Storage.ENTRUST_ACCOUNTS[i];
				zhihou_account++;
			}
		}
		Storage.ENTRUST_ACCOUNTS=top_accont;
    	store.save(39);
		store.close();
		
	}
	
	public void showToast(int type){
		if (type == 1) {
			Toast to = Toast
			.makeText(
					this
					, "  网络连接超时请重试......"
					, Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} 
		if (type == 0) {
			Toast to = Toast
			.makeText(
					this
					, "　　账号密码都必须填写。"
					, Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else if (type == 3) {
			Toast to = Toast.makeText(this,
					"　　未读取到服务器IP。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else if (type == 6) {
			Toast to = Toast
			.makeText(
					this
					, "　　正在登录，请稍候……"
					, Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openPopupwin();
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			changeTo(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void save_login_account() {
		Storage store = new Storage(this);
		store.close();
		for (int i = 0; i < Storage.ENTRUST_ACCOUNTS.length; i++) {
			String entrustname = entrust_name.getText().toString();
			String account = accountlogin_sp1.getSelectedItem().toString();
			if (account.equals(Storage.ENTRUST_ACCOUNTS[i][2])
					&& entrustname.equals(Storage.ENTRUST_ACCOUNTS[i][0])) {
				top_account(Storage.ENTRUST_ACCOUNTS[i][0],
						Storage.ENTRUST_ACCOUNTS[i][2]);
				break;
			}
		}
	}
	@Override
	public void clean() {
		
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void httpException(Exception e) {
		if (sendException) {
			catchException = true;
			sendException = false;
		}
	}

	@Override
	public void update() {
		
		if(catchException){
			showToast(1);
			catchException=false;
		}
				
		if(boolTradeLogin1){
			sendPartnerInquire();
			boolTradeLogin1 = false;
		}
		
		if(boolsendlogin){
			 sendLogin();
			 boolsendlogin = false;
		}
		
		if(booltradedict){
			sendDictionaryInquire();
			booltradedict = false;
		}
		
	}
	
	@Override
	public void openPopupwin() {
		int length = Globe.fullScreenWidth;
		int row = 2;
		int height = row * 79;
		layoutPopupwin(length, height, adapter);
		super.openPopupwin();
	}

	@Override
	public void popWinItemSelected(int position) {

		switch (position) {
		case 0:// 自选股
			Bundle bd = new Bundle();
			bd.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd);
			break;
		case 1:// 股票行情
			Globe.canShowFXJ = false;
			if (((Globe.limits >>> 13) & 1) == 1) {
				Globe.canShowFXJ = true;
			}
			
			bd = new Bundle();
			if (Globe.canShowStockPond && Globe.canShowFXJ) {
				bd.putInt("screenId", 1001);
			} else if (!Globe.canShowStockPond && Globe.canShowFXJ) {
				bd.putInt("screenId", 1004);
			} else if (Globe.canShowStockPond && !Globe.canShowFXJ) {
				bd.putInt("screenId", 1005);
			} else {
				bd.putInt("screenId", 1003);
			}
			changeTo(SubMenuScreen.class, bd);
			
			break;
		case 2://五档行情
			bd = new Bundle();
			bd.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, bd);
			break;
		case 3:          
			bd = new Bundle();
			bd.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, bd);
			break;
		case 4:
			bd = new Bundle();
			bd.putInt("screenId", 2601);
			bd.putBoolean("isStock", true);
			changeTo(FundListScreen.class, bd);
			break;
		case 5:
			if (Functions.LimitCheck(1, this)) { // 有权限
				bd = new Bundle();
				bd.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class, bd);
			}
			break;
		case 6://港股行情
			changeTo(HKMarketScreen.class);
			break;
		case 7:// 债券报价表
			bd = new Bundle();
			bd.putInt("screenId", 4007);
			changeTo(BondScreen.class, bd);
			break;
		}
	
	}

	
}
