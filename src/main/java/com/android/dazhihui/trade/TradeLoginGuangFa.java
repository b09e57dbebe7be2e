package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.adapter.ListAccountAdapter;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.AES;
import com.android.dazhihui.trade.n.DataBuffer;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.MD5;
import com.android.dazhihui.trade.n.Protector;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.RandomNum;
import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.FiveMinuteListScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.FutruesScreen;
import com.android.dazhihui.view.HKMarketScreen;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.WorldMarketScreen;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;
import com.welrolia.shortcut.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TradeLoginGuangFa extends WindowsManager implements ListAccountAdapter.OnSubItemClickListener {

	String del_account = "";

	// 下拉菜单按钮
	private ImageView mBtnDropdown;

	// 账号列表(下拉)
	private ListView mAccountList;

	// 自定义适配器
	private ListAccountAdapter mAdapter;

	// 帐号历史列表
	private ArrayList<String> mData;

	private PopupWindow mPopWnd;

	private EditText accountlogin_sp1;
	private EditText accountlogin_password;
	private EditText accountlogin_yanzhengma;
	private Spinner accountlogin_type;
	private TextView randomnum;
	private Button btn;
	private TextView yanzhengma_btn;
	private EditText yanzhengma;
	private String type = null;
	private String account = null;
	private Storage store;
	private String[] getAccountype_id;
	private String[] getAccountype_hz;
	private Object[] values;
	private String depart;
	private byte[] random;
	private String[][] TYPES = { { "0", "资金帐户" }, { "1", "客户号" }, { "3", "上海A股" }, { "5", "上海B股" }, { "2", "深圳A股" }, { "4", "深圳B股" },
			{ "9", "A股特别转让" }, { "10", "B股特别转让" }, };
	private int spinnerId;

	private BottomButton button;
	private CustomTitle mCustomTitle;
	private TaskBar mTaskBar;

	private int randomnumber;

	private boolean boolTradeLogin1 = false;
	private boolean boolsendlogin = false;
	private boolean booltradedict = false;
	public static boolean sNeedPass = true;
	public static boolean MsNeedPass = true;
	public static int myFundLevel = -1;
	public static int clientRiskGrade;

	public static String[] Headers11927 = null;
	public static String[] fields11927 = null;
	public static String[] Headers11125 = null;
	public static String[] fields11125 = null;
	public static String[] Headers11133 = null;
	public static String[] fields11133 = null;
	public static String[] Headers11147 = null;
	public static String[] fields11147 = null;
	public static String[] Headers11105 = null;
	public static String[] fields11105 = null;
	public static String[] Headers11135 = null;
	public static String[] fields11135 = null;
	public static String[] Headers11141 = null;
	public static String[] fields11141 = null;
	public static String[] Headers11143 = null;
	public static String[] fields11143 = null;
	public static String[] Headers11151 = null;
	public static String[] fields11151 = null;
	public static String[] Headers11149 = null;
	public static String[] fields11149 = null;

	public static String[] Headers11917 = null;
	public static String[] fields11917 = null;
	public static String[] Headers11909 = null;
	public static String[] fields11909 = null;
	public static String[] Headers11913 = null;
	public static String[] fields11913 = null;
	public static String[] Headers12093 = null;
	public static String[] fields12093 = null;
	public static String[] Headers12097 = null;
	public static String[] fields12097 = null;
	public static String[] Headers12099 = null;
	public static String[] fields12099 = null;
	public static String[] Headers11165 = null;
	public static String[] fields11165 = null;
	public static String[] Headers11907 = null;
	public static String[] fields11907 = null;
	public static String[] Headers11137 = null;
	public static String[] fields11137 = null;
	public static String[] Headers12075 = null;
	public static String[] fields12075 = null;

	public static String[] Headers12155 = null;
	public static String[] fields12155 = null;
	public static String[] Headers12153 = null;
	public static String[] fields12153 = null;
	public static String[] Headers12181 = null;
	public static String[] fields12181 = null;
	public static String[] Headers12149 = null;
	public static String[] fields12149 = null;
	public static String[] Headers12147 = null;
	public static String[] fields12147 = null;
	public static String[] Headers12145 = null;
	public static String[] fields12145 = null;
	public static String[] Headers12051 = null;
	public static String[] fields12051 = null;
	public static String[] Headers12141 = null;
	public static String[] fields12141 = null;
	public static String[] Headers12029 = null;
	public static String[] fields12029 = null;
	public static String[] Headers12143 = null;
	public static String[] fields12143 = null;
	public static String[] Headers12123 = null;
	public static String[] fields12123 = null;
	public static String[] Headers12127 = null;
	public static String[] fields12127 = null;
	public static String[] Headers12131 = null;
	public static String[] fields12131 = null;
	public static String[] Headers12133 = null;
	public static String[] fields12133 = null;
	public static String[] Headers12139 = null;
	public static String[] fields12139 = null;

	public static String LoginAccount;
	public static String LoginPass;
	public static String MLoginAccount;
	public static String MLoginPass;
	public static Integer JiaoYan;
	// 开户用户标记
	private static Integer OpenUser;

	private String qmobile = "";
	private String qpass = "";

	private int flag = 0;

	private String body = "示例机构网上证券服务协议\n" + "甲方：投资者\n" + "乙方：示例机构\n"
			+ "3G时代的到来，促进了互联网、移动通讯网和广播电视网三网融合。网上证券业务将得到进一步快速发展。甲乙双方为保障网上证券业务规范、健康、有序地发展，明确双方的权利、义务和相关风险的责任承担，向投资者充分揭示使用网上证券信息系统可能面临的风险，保护投资者的合法权益，根据国家有关法律、法规、部门规章、证券市场业务规则以及双方签署的《证券交易委托代理协议书》，经友好协商，就乙方为甲方提供网上证券服务达成如下协议：\n"
			+ "第一章\t网上证券服务风险揭示\n"
			+ "第一条  网上证券信息系统是证券公司在网上开展证券业务活动中所采用的由相关网络设备、计算机设备、软件及专用通讯线路等构成的信息系统，包括网上证券服务端、客户端和门户网站。\n"
			+ "第二条  网上证券服务是指证券公司利用网上证券信息系统开展证券业务服务，包括但不限于向甲方提供用于下达证券交易指令、获取成交结果、查询证券资金余额、划转资金以及咨询获取相关财经证券信息等服务。\n"
			+ "网上证券服务包括需下载软件的客户端委托和无需下载软件、直接利用乙方网站的页面客户端委托等方式。上网终端包括：电子计算机、手机、电视机等设备。\n"
			+ " 第三条  由于网络的开放性，网上证券服务方式除具有其他委托服务方式所共有的风险外，甲方还应充分了解和认识到其存在且不限于以下风险：\n"
			+ "1、由于互联网、移动通讯网络和广播电视网数据传输、链路稳定状况、网络延迟时间、信号衰减程度等原因，行情或交易数据可能出现中断、停顿、延迟、数据错误或产生数据丢失等情况；\n"
			+ "2、甲方账号及密码信息泄露或客户身份可能被仿冒；\n"
			+ "3、由于互联网、广播电视网和移动通讯网络上存在黑客恶意攻击的可能性，网络服务器可能会出现故障及其他不可预测的因素，行情信息及其他证券信息可能会出现错误或延迟；\n"
			+ "4、甲方的网络终端设备及软件系统可能会受到非法攻击或病毒感染，或者出现故障，导致无法下达委托或委托失败；\n"
			+ "5、甲方的网络终端设备及软件系统与乙方所提供的网上证券信息系统不兼容，无法下达委托或委托失败；\n"
			+ "6、如甲方缺乏网上委托经验，可能因操作不当造成委托失败或委托失误。\n"
			+ "7、由于网络故障，甲方通过网上证券信息系统进行证券交易时，甲方网络终端设备已显示委托成功，而乙方服务器未接到其委托指令，从而存在甲方不能买入和卖出的风险；甲方网络终端设备对其委托未显示成功，于是甲方再次发出委托指令，而乙方服务器已收到投资者两次委托指令，并按其指令进行了交易，使甲方由此产生重复买卖的风险。上述风险可能会导致甲方发生损失。\n"
			+ "第二章    网上证券服务\n"
			+ "第四条　甲方为证券交易合法投资者，乙方为满足《证券公司网上证券信息系统技术指引》要求、具备开展网上证券业务的证券经营机构。\n"
			+ "第五条  甲方或其代理人应持本人有效身份证件、代理人有效身份证件、甲方证券账户卡及其复印件到乙方柜台申请开通或关闭网上委托和手机委托方式；甲方如已开通网上委托方式，则也可通过网上委托申请开通或关闭手机委托方式。未开通网上委托方式者，不能开通手机委托方式。乙方应于受理当日或次日为甲方开通或关闭网上委托或手机委托方式。甲方在使用乙方的网上证券信息系统前，应取得乙方网上证券信息系统提供的数字证书或网上证券服务通讯密码、乙方网上证券信息系统相关软件下载、安装、证书申请的说明与使用手册等相关资料。\n"
			+ "第六条  数字证书或网上证券服务通讯密码、资金账号、交易密码是网上证券服务的有效身份识别证件。甲方应妥善保管本人的数字证书或网上证券服务通讯密码、资金账号、交易密码，并定期进行修改、增强口令强度、防止口令泄露，不得擅自转交。数字证书或网上证券服务通讯密码、交易密码如果遗失或损坏，甲方有责任在第一时间到乙方挂失。因甲方保管本人数字证书或网上证券服务通讯密码、交易密码不善所带来的一切损失由甲方自行承担。\n"
			+ "第七条　甲方应防止用于网上证券服务的计算机或手机等终端感染木马、病毒等。因甲方上网终端被木马、病毒感染所带来的一切损失由甲方自行承担。\n"
			+ "第八条　甲方为接受网上证券服务所使用的软件必须是乙方提供的或乙方指定站点下载的。甲方使用其他途径获得的软件，由此产生的后果由甲方自行承担。\n"
			+ "第九条  凡使用甲方的网上证券服务数字证书或专用密码、资金账号、交易密码进行的网上证券服务均视为甲方亲自办理，由此所产生的一切后果由甲方承担。\n"
			+ "第十条　甲方在办理网上证券服务的同时，应当开通柜台委托、电话委托、自助委托等其他委托方式，当乙方网上证券信息系统出现网络中断、高峰拥挤或网上证券服务方式被冻结等异常情况时，甲方可采用上述其他委托方式下达委托指令。\n"
			+ "第十一条　甲方通过网上证券服务委托的单笔委托及单个交易日最大成交金额按证券监督管理机关的有关规定执行。\n"
			+ "第十二条　甲方确认在使用网上证券信息系统时，如果连续十次输错密码，乙方有权暂时冻结甲方的网上证券服务方式。连续输错密码的次数以乙方的电脑记录为准。甲方的网上证券服务方式被冻结后，如需当日解冻，甲方可以通过乙方的电话服务中心或携带有效身份证件到乙方柜台申请解冻，乙方进行身份校验或审核无误后予以解冻。\n"
			+ "第十三条  乙方全国统一客户服务中心和短信号码均为00000，互联网门户网站地址是www.broker.example，移动证券门户网站地址是wap.broker.example。甲方应登录乙方门户网站下载网上证券信息系统相关软件或接受网上证券服务，防止不法分子利用网络或移动通讯设备进行诈骗。如发生网上证券服务数字证书或专用密码、资金账号、交易密码遗失或损坏，或者泄露，或发现身份被仿冒，证券被盗买盗卖，被不法分子诈骗等事件，应第一时间拨打乙方客户服务电话00000，并携带有效身份证件到乙方柜台办理挂失。\n"
			+ "第三章    附则\n"
			+ "第十四条　甲方不得擅自向第三方泄露通过乙方网上证券信息系统获得的乙方提供的相关证券信息参考资料。\n"
			+ "第十五条　甲方应单独使用网上证券信息系统，不得与他人共享。甲方不得利用该网上证券信息系统从事证券代理买卖业务，并从中收取任何费用。\n"
			+ "第十六条　当甲方有违反本协议第十四、十五条约定的情形时，乙方有权冻结甲方的网上证券服务方式，并采取适当的方式追究甲方的法律责任。\n"
			+ "第十七条  随着信息技术的发展和证券市场的创新，新的委托交易服务方式和新的证券业务品种会不断增加，对于部分新的委托交易服务方式和新的证券业务品种，在符合国家有关法律法规和行业规范的前提下，乙方将视该项新业务的具体情况，为甲方适时提供网上开通或预约服务。\n"
			+ "甲方通过互联网、移动通讯网络或广播电视网开通新的委托交易服务方式或新的证券业务品种时，应按照乙方指定的流程输入资金账号（或股东账号）、交易密码和其他身份校验信息。凡经乙方验证其输入无误的，即视为甲方本人操作办理, 通过网上证券信息系统签署的申请表单或协议即视为甲方本人签署，由此所产生的一切后果由甲方承担。\n"
			+ "第十八条  当本协议第三条列示的网上证券服务风险事项发生时，由此导致的甲方损失，乙方如无过错则不承担任何赔偿责任。\n"
			+ "第十九条  因本协议引起的一切争议，由协议双方协商解决，协商不成的，协议双方一致同意将争议提交广州市仲裁委员会并按其仲裁规则进行仲裁。\n"
			+ "第二十条  本协议自甲乙双方签署之日起生效或甲方通过网上证券信息系统签署后生效。发生下列情形之一，本协议终止：\n"
			+ "1、甲乙双方的证券交易委托代理关系终止；\n" + "2、一方违反本协议，另一方要求终止；\n" + "3、甲乙双方协商同意终止。\n"
			+ "甲方：投资者         \n" + "乙方：示例机构\n";
	private boolean catchException = false;
	private GridViewAdapter adapter = null;
	private boolean sendException = false;
	ScrollView scrollView;

	public String checkaccountype_id(String type) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i][0].equals(type) || TYPES[i][1].equals(type)) {
				return TYPES[i][0];
			}
		}
		return "无";
	}

	private static WindowsManager application;

	public static void setInstance(WindowsManager wm) {
		application = wm;
	}

	public void framemaincreate() {

		this.setContentView(R.layout.framemain_layout);

		mCustomTitle = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
		if (flag == 1) {
			mCustomTitle.setTitle("融资融券");
		} else {
			mCustomTitle.setTitle("委托登录");
		}
		button = (BottomButton) this.findViewById(R.id.mainmenu_button);
	}

	public boolean checquanshang(String quanshang) {
		boolean b = false;
		for (int i = 0; i < Storage.ENTRUST_ACCOUNTS.length; i++) {
			if (Storage.ENTRUST_ACCOUNTS[i][0].equals(quanshang)) {
				b = true;
				break;
			}
		}
		return b;
	}

	public void send_D() {
		if (Storage.MOBILE_ACCOUNT_QUANSHANG == null) {
			Bundle bd = new Bundle();
			bd.putInt("changetype", 1);
			changeTo(InitVerifedguangfa.class, bd);
			finish();
		} else {
			if (Storage.MOBILE_ACCOUNT_QUANSHANG.length == 0) {
				Bundle bd = new Bundle();
				bd.putInt("changetype", 1);
				changeTo(InitVerifedguangfa.class, bd);
				finish();
			} else {
				qmobile = Storage.MOBILE_ACCOUNT_QUANSHANG[0];
				qpass = Storage.MOBILE_ACCOUNT_QUANSHANG[1];
				send();
			}
		}
	}

	@Override
	public void init() {
		store = new Storage(this);
		store.close();
		screenId = 30021;
		// 获取数据
		Intent intent = getIntent();
		flag = intent.getExtras().getInt("flag");
		framemaincreate();
		// 添加布局
		RelativeLayout framecenter1 = (RelativeLayout) this.findViewById(R.id.table_center);
		RelativeLayout framecenter2 = (RelativeLayout) getLayoutView(R.layout.account_login_guangfa);
		framecenter1.addView(framecenter2);
		scrollView = (ScrollView) findViewById(R.id.scrollView_table_center);

		this.setFatherLayout(findViewById(R.id.mainmenu_layout));

		adapter = new GridViewAdapter(this, 3, GameConst.popupWin_Table_Ids, GameConst.popupWin_Table_Names);

		accountlogin_type = (Spinner) findViewById(R.id.accountlogin_type);
		accountlogin_sp1 = (EditText) findViewById(R.id.accountlogin_sp1);
		accountlogin_password = (EditText) findViewById(R.id.accountlogin_password);

		mBtnDropdown = (ImageView) findViewById(R.id.btn_dropdown_sel);
		mBtnDropdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDropdownContent();
			}
		});

		if (flag == 3) {
			mBtnDropdown.setVisibility(View.GONE);
			accountlogin_sp1.setFocusable(false);
			accountlogin_sp1.setText(MLoginAccount);
		}
		randomnum = (TextView) findViewById(R.id.random_num);
		yanzhengma = (EditText) findViewById(R.id.accountlogin_yanzhengma);
		randomnumber = new RandomNum().getrandom();
		randomnum.setText(String.valueOf(randomnumber));

		mAccountList = new ListView(this);
		mAccountList.setScrollingCacheEnabled(false);

		if (Storage.ENTRUST_ACCOUNTS != null && Storage.ENTRUST_ACCOUNTS.length > 0) {
			String[] data = new String[Storage.ENTRUST_ACCOUNTS.length];
			for (int i = 0; i < Storage.ENTRUST_ACCOUNTS.length; i++) {
				data[i] = Storage.ENTRUST_ACCOUNTS[i][2];
			}
			accountlogin_sp1.setText(data[0]);
			mData = new ArrayList<String>(Arrays.asList(data));
			mAdapter = new ListAccountAdapter(this, mData);
			mAdapter.setSubItemClickListener(this);
			mAccountList.setAdapter(mAdapter);
		}

		randomnum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				randomnumber = new RandomNum().getrandom();
				randomnum.setText(String.valueOf(randomnumber));

			}
		});
		btn = (Button) this.findViewById(R.id.accountlogin_button3);
		btn.setFocusable(true);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = accountlogin_sp1.getText().toString();
				if (account.length() != 0 && accountlogin_password.getText().toString().length() != 0
						&& yanzhengma.getText().toString().length() != 0) {
					if (randomnumber != Integer.parseInt(yanzhengma.getText().toString())) {
						randomnumber = new RandomNum().getrandom();
						randomnum.setText(String.valueOf(randomnumber));
						showToast(2);
					} else if (accountlogin_type.getSelectedItemPosition() == -1) {
						showToast(4);
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						// 强制隐藏键盘
						imm.hideSoftInputFromWindow(TradeLoginGuangFa.this.accountlogin_password.getWindowToken(), 0);

						if (flag == 1) {
							if (TradeHelper.LoginFlag
									&& !accountlogin_sp1.getText().toString().equals(LoginAccount)) {
								oncreatetishi();
							} else {
								sendMarginGuestVerify();
							}
						} else {
							if (TradeHelper.MarginFlag
									&& !accountlogin_sp1.getText().toString().equals(MLoginAccount)) {
								oncreatetishi();
							} else {
								sendGuestVerify();
							}
						}
					}
				} else {
					showToast(0);
				}
			}
		});

		send_D();
	}

	protected void showDropdownContent() {
		if (mPopWnd == null) {
			mPopWnd = new PopupWindow(this);
			mPopWnd.setContentView(mAccountList);
			mPopWnd.setFocusable(true);
			mPopWnd.setTouchable(true);
			// set it display compatible with edit text width
			mPopWnd.setWidth(accountlogin_sp1.getWidth() - 2);
			mPopWnd.setHeight(accountlogin_sp1.getHeight() * 3);
			System.out.println("new Popwnd");
		}

		if (mPopWnd.isShowing()) {
			mPopWnd.dismiss();
		} else {
			if (mPopWnd.isFocusable()) {
				System.out.println("Popwnd got focus");
			}
			mPopWnd.showAsDropDown(accountlogin_sp1, 0, -10);
		}
	}

	/**
	 * Click the list item.
	 */
	@Override
	public void onItemSelect(Object obj) {
		String newAccount = (String) obj;
		accountlogin_sp1.setText(newAccount);

		if (mPopWnd != null && mPopWnd.isShowing()) {
			mPopWnd.dismiss();
		}
	}

	/**
	 * Call back while remove item.
	 */
	@Override
	public void onItemRemove(Object obj) {
		del_account = obj.toString();
		AlertDialog alertDialog = new AlertDialog.Builder(TradeLoginGuangFa.this).setTitle("提示信息")
				.setMessage("当前要删除的账号：" + obj.toString())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (!del_account.equals("")) {
							mData.remove(del_account);
							removeaccount(del_account);
							mAdapter.notifyDataSetChanged();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
					}
				}).show();

		if (mPopWnd != null && mPopWnd.isShowing()) {
			mPopWnd.dismiss();
		}
	}

	public void removeaccount(String obj) {
		// 直接删除本地保存的account
		if (Storage.ENTRUST_ACCOUNTS.length != 1) {
			String[][] entrust_acconts = new String[Storage.ENTRUST_ACCOUNTS.length - 1][6];
			int k = 0;
			for (int i = 0; i < Storage.ENTRUST_ACCOUNTS.length; i++) {
				if (!obj.equals(Storage.ENTRUST_ACCOUNTS[i][2])) {
					entrust_acconts[k] = Storage.ENTRUST_ACCOUNTS[i];
					k++;
				}
			}

			Storage.ENTRUST_ACCOUNTS = entrust_acconts;
		} else {
			Storage.ENTRUST_ACCOUNTS = null;
		}
		store.save(39);
		store.close();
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
			byte[] b = intToByte(i);
			for (int n = 0; n < b.length; n++) {
				if (b[n] == 0) {
					b[n] = 1;
				}
			}
			i = bytesToInt(b);
		} catch (Exception e) {
			i = 2139062143;
		}
		db.putInt(i);
		TradePack[] packs = { new TradePack((short) 13, db.getData()) };
		Request request = new Request(packs, 20000, 3034);
		sendRequest(request, 6);
		sendException = true;
	}

	public static int bytesToInt(byte[] bytes) {
		int num = bytes[0] & 0xFF;
		num |= ((bytes[1] << 8) & 0xFF00);
		num |= ((bytes[2] << 16) & 0xFF0000);
		num |= ((bytes[3] << 24) & 0xFF000000);
		return num;
	}

	public byte[] intToByte(int i) {
		byte[] bt = new byte[4];
		bt[0] = (byte) (0xff & i);
		bt[1] = (byte) ((0xff00 & i) >> 8);
		bt[2] = (byte) ((0xff0000 & i) >> 16);
		bt[3] = (byte) ((0xff000000 & i) >> 24);
		return bt;
	}

	public String checkField(int i, String text) {
		// 最长11位
		if (text.length() > 11) {
			return null;
		} else {
			return text;
		}
	}

	public void sendTradeAccount() {
		String number = qmobile;
		String password = qpass;
		DataHolder dh = new DataHolder("13008").setString("2000", "").setString("2002", number)
				.setString("2007", password).setString("32003", "-1");
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, 3034);
		Toast to = Toast.makeText(this, "　　请求券商账号中...", Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
		sendRequest(request, 5);
	}

	private void sendopenuser() {
		String s = accountlogin_sp1.getText().toString();
		String password = accountlogin_password.getText().toString();
		DataHolder dh = new DataHolder("12120").setString("1205", "13")
				.setString("1203", Storage.MOBILE_ACCOUNT_QUANSHANG[0])
				.setString("1016", (account != null ? account : s))
				.setString("1005", (this.depart != null ? this.depart : "")).setString("1030", password)
				.setString("1207", "0");
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 9);
	}

	public String checkaccountype_hz(String type) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i][0].equals(type) || TYPES[i][1].equals(type)) {
				return TYPES[i][1];
			}
		}
		return "无";
	}

	public void sendTradeType() {
		DataHolder dh = new DataHolder("12010").setString("1205", "13").setString("1208", "0");
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 4);
		sendException = true;
	}

	private void sendGuestVerify() {
		showToast(6);
		String password = accountlogin_password.getText().toString();
		String acconttype = "";
		try {
			acconttype = getAccountype_id[accountlogin_type.getSelectedItemPosition()];
		} catch (Exception e) {
			acconttype = "";
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String imeiId = tm.getDeviceId();
		imeiId = (imeiId == null ? "" : imeiId);
		DataHolder dh = new DataHolder("11100").setString("1205", "13")
				.setString("1203", Storage.MOBILE_ACCOUNT_QUANSHANG[0])
				.setString("1016", accountlogin_sp1.getText().toString())
				.setString("1019", accountlogin_sp1.getText().toString()).setString("1005", "")
				.setString("1030", password)
				.setString("1325",
						"21,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917"
								+ ",11909,11913,11907,11165,11927,12075,12093,12099,12097")
				.setString("1329", Storage.DICT_UP_FLAG).setString("1330", "1")
				.setString("21010", Storage.Margin_UP_FLAG).setString("1021", acconttype).setString("9006", imeiId);
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, 3002);
		sendRequest(request, 0);
		sendException = true;
	}

	private void sendMarginGuestVerify() {
		String content = accountlogin_sp1.getText().toString();
		String password = accountlogin_password.getText().toString();
		String acconttype = "";
		try {
			acconttype = getAccountype_id[accountlogin_type.getSelectedItemPosition()];
		} catch (Exception e) {
			acconttype = "";
		}
		DataHolder dh = new DataHolder("11100").setString("1205", "13")
				.setString("1203", Storage.MOBILE_ACCOUNT_QUANSHANG[0])
				.setString("1016", (account != null ? account : content))
				.setString("1019", (account != null ? account : content))
				.setString("1005", (this.depart != null ? this.depart : "")).setString("1030", password)
				.setString("1325", "16,"
						+ "12133,12131,12139,12143,12123,12127,12029,12141,11125,12155,12153,12145,12051,12147,12149,12181")
				.setString("1329", "").setString("1330", "1").setString("1552", "1").setString("9006", "")
				.setString("21010", Storage.Margin_UP_FLAG).setString("1021", acconttype);
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 5);
	}

	public void sendPartnerInquire() {
		DataHolder dh = TradeHelper.getDataHolder("11154")
				.setString("1206", "0").setString("1277", "40");
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 1);
	}

	public void sendLogin() {
		accountlogin_sp1.getText().toString();
		DataHolder dh = new DataHolder("13006").setString("2002", Storage.MOBILE_ACCOUNT_QUANSHANG[0])
				.setString("2007", Storage.MOBILE_ACCOUNT_QUANSHANG[1]).setString("1021", TYPES[spinnerId][0])
				.setString("1016", (account != null ? account : LoginAccount))
				.setString("1019", (account != null ? account : LoginAccount))
				.setString("1005", depart);
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 2);
	}

	public void sendDictionaryInquire() {
		clearData();

		DataHolder dh = TradeHelper.getDataHolder("12064").setString("1325", "21," + "11105" + "," + "11133" + ","
				+ "11135" + "," + "11141" + "," + "11143" + "," + "11137" + "," + "11147" + "," + "11151" + "," + "11125"
				+ "," + "11149" + "," + "11917" + "," + "11909" + "," + "11913" + "," + "11907" + "," + "11165" + ","
				+ "11927" + "," + "12075" + "," + "12093" + "," + "12099" + "," + "12097");
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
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

	@SuppressWarnings("deprecation")
	@Override
	public void httpCompleted(Response resp) {
		TradePack[] packs = resp.getTradePack();
		if (resp.getTradeRuestId() == -1369 || packs == null) {
			return;
		}

		if (resp.getTradeRuestId() == 6) {
			DataBuffer db = new DataBuffer(packs[0].getData());
			boolean succeed = db.getBoolean();

			byte[] sRandom = db.get(16);
			byte[] enc = db.get(16);
			int seqId = db.getInt();

			if (!succeed) {
				new AlertDialog.Builder(this).setTitle("验证失败").setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						finish();
					}
				}).show();
			} else {
				byte[] bp = qpass.getBytes();
				byte[] bs = new byte[sRandom.length + bp.length + random.length];
				System.arraycopy(sRandom, 0, bs, 0, sRandom.length);
				System.arraycopy(bp, 0, bs, sRandom.length, bp.length);
				System.arraycopy(random, 0, bs, sRandom.length + bp.length, random.length);
				byte[] key = MD5.getMD5(bs);

				if (TradePack.match(sRandom, AES.decrypt(enc, key))) {
					TradePack.setKey(key, seqId);
					sendTradeType();
				} else {
					new AlertDialog.Builder(this).setTitle("验证失败").setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									Bundle bd = new Bundle();
									bd.putInt("changetype", 0);
									changeTo(InitVerifedguangfa.class, bd);
									finish();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							finish();
						}
					}).show();
				}
			}
		}

		DataHolder dh = DataHolder.getFrom(packs[0].getData());
		if (resp.getTradeRuestId() == 4) {
			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				return;
			}

			int count = dh.getRowCount();
			getAccountype_id = new String[count];
			getAccountype_hz = new String[count];
			int selected = 0;
			for (int i = 0; i < count; i++) {
				getAccountype_id[i] = dh.getString(i, "1021"); // 取账号类型id
				getAccountype_hz[i] = checkaccountype_hz(getAccountype_id[i]); // 根据账号类型id取中文
				if ((Storage.ENTRUST_ACCOUNTS != null) && (Storage.ENTRUST_ACCOUNTS.length > 0)
						&& Storage.ENTRUST_ACCOUNTS[0][5].equals(getAccountype_hz[i])) {
					selected = i;
				}
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
					getAccountype_hz);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			accountlogin_type.setAdapter(adapter);
			accountlogin_type.setSelection(selected);
		}

		if (resp.getTradeRuestId() == 0) {
			String strs = DataBuffer.decodeString(packs[0].getData());
			OpenUser = dh.getInt("1459");
			if (dh.isOK()) {
				Globe.newTime = System.currentTimeMillis();
				Globe.tradeoldTime = System.currentTimeMillis();

				TradeHelper.setDataHolder(new DataHolder(null).setString("21010", dh.getString(0, "21010"))
						.setString("1205", "13").setString("1207", dh.getString(0, "1207"))
						.setString("1203", Storage.MOBILE_ACCOUNT_QUANSHANG[0]).setString("1005", dh.getString(0, "1005"))
						.setString("1016", dh.getString(0, "1016"))
						.setString("1030", accountlogin_password.getText().toString()).setString("1750", "2"));
				TradeHelper.setDateTime(dh.getString(0, "1215"), dh.getString(0, "1216"));
				LoginAccount = accountlogin_sp1.getText().toString();
				LoginPass = accountlogin_password.getText().toString();
				// 是否需要资金密码(1-是,<>1-不是)
				int fundspass = dh.getInt(0, "1563");
				if (fundspass == 1) {
					sNeedPass = true;
				} else {
					sNeedPass = false;
				}
				depart = dh.getString(0, "1005");
				JiaoYan = dh.getInt(0, "1562");
				if (JiaoYan == -1) {
					JiaoYan = 1;
				}
				try {
					Storage.FLAG_FC = dh.getInt(0, "1580");
					store.save(44);
					store.close();
				} catch (Exception e) {
					// 读取或保存失败时忽略
				}
				String level = dh.getString(0, "1322");
				if (level != null && !level.equals("")) {
					myFundLevel = Integer.parseInt(level);
				}
				// /////////字典///////////////////
				String dict_flag = dh.getString(0, "1329");
				if ((dict_flag != null) && (!Storage.DICT_UP_FLAG.equals(dict_flag))) {
					Storage store = new Storage(this.getApplication());
					store.close();
					Storage.DICT_UP_FLAG = dict_flag;
					store.save(29);
					store.close();
				}
				String str1331 = dh.getString(0, "1331"); // 是否更新
				if ((str1331 != null) && (str1331.length() != 0)) {
					if (!str1331.substring(1, 2).equals("1")) {
						for (int i = 0; i < Storage.DICT_NAMES.length; i++) {
							String HeadName = Storage.DICT_NAMES[i];
							String[] headers = Storage.DICT_HEADERS[i];
							String[] fields = Storage.DICT_FIELDS[i];
							if (HeadName.equals("11133")) {
								this.Headers11133 = headers;
								this.fields11133 = fields;
								continue;
							}
							if (HeadName.equals("11105")) {
								this.Headers11105 = headers;
								this.fields11105 = fields;
								continue;
							}
							if (HeadName.equals("11147")) {
								this.Headers11147 = headers;
								this.fields11147 = fields;
								continue;
							}
							if (HeadName.equals("11135")) {
								this.Headers11135 = headers;
								this.fields11135 = fields;
								continue;
							}
							if (HeadName.equals("11141")) {
								this.Headers11141 = headers;
								this.fields11141 = fields;
								continue;
							}
							if (HeadName.equals("11143")) {
								this.Headers11143 = headers;
								this.fields11143 = fields;
								continue;
							}
							if (HeadName.equals("11149")) {
								this.Headers11149 = headers;
								this.fields11149 = fields;
								continue;
							}
							if (HeadName.equals("11151")) {
								this.Headers11151 = headers;
								this.fields11151 = fields;
								continue;
							}
							if (HeadName.equals("11165")) {
								this.Headers11165 = headers;
								this.fields11165 = fields;
								continue;
							}
							if (HeadName.equals("11125")) {
								this.Headers11125 = headers;
								this.fields11125 = fields;
								continue;
							}
							if (HeadName.equals("11927")) {
								this.Headers11927 = headers;
								this.fields11927 = fields;
								continue;
							}
							if (HeadName.equals("11917")) {
								this.Headers11917 = headers;
								this.fields11917 = fields;
								continue;
							}

							if (HeadName.equals("12093")) {
								this.Headers12093 = headers;
								this.fields12093 = fields;
								continue;
							}
							if (HeadName.equals("12097")) {
								this.Headers12097 = headers;
								this.fields12097 = fields;
								continue;
							}
							if (HeadName.equals("12099")) {
								this.Headers12099 = headers;
								this.fields12099 = fields;
								continue;
							}
							if (HeadName.equals("11909")) {
								this.Headers11909 = headers;
								this.fields11909 = fields;
								continue;
							}
							if (HeadName.equals("11913")) {
								this.Headers11913 = headers;
								this.fields11913 = fields;
								continue;
							}
							if (HeadName.equals("11907")) {
								this.Headers11907 = headers;
								this.fields11907 = fields;
								continue;
							}
							if (HeadName.equals("11137")) {
								this.Headers11137 = headers;
								this.fields11137 = fields;
								continue;
							}
							if (HeadName.equals("12075")) {
								this.Headers12075 = headers;
								this.fields12075 = fields;
								continue;
							}
						}
						int my_account_count = 0;
						// 解析resp_data,取到21000账号标识位置
						int p1 = strs.indexOf("\u000121000=");
						if (p1 != -1) {
							p1 = p1 + 7;
							p1 = strs.indexOf("\u000121000=", p1) + 7;
							int p2 = strs.indexOf("\u0001", p1);
							if (p2 != -1 && p2 > p1) {
								String count_temp = strs.substring(p1, p2).trim();
								my_account_count = BaseFuction.getTransStrToInt(count_temp);
							}
						}
						String[][] accounts = new String[my_account_count][2];
						for (int i = 0; i < my_account_count; i++) {
							accounts[i][0] = dh.getString(i + 1, "1021");
							accounts[i][1] = dh.getString(i + 1, "1019");

						}

						TradeHelper.STOCK_ACCOUNTS = accounts;
						TradeHelper.LoginFlag = true;
						TradeHelper.canHeart = true;
						Context.TRADE_MENU_INDEX = 0;
						if (flag == 3) {
							changeTo(MarColTransfer.class);
						} else {
							changeTo(TradeMenuNew.class);
						}
						// 登录成功，保存最近登录的帐号
						save_login_account();
						finish();
						if (application != null) {
							application.finish();
						}
						Protector.getInstance().check(TradeLoginGuangFa.this);
					} else {

						int my_account_count = 0;
						// 解析resp_data,取到21000账号标识位置
						int p1 = strs.indexOf("\u000121000=");
						if (p1 != -1) {
							p1 = p1 + 7;
							p1 = strs.indexOf("\u000121000=", p1) + 7;
							int p2 = strs.indexOf("\u0001", p1);
							if (p2 != -1 && p2 > p1) {
								String count_temp = strs.substring(p1, p2).trim();
								my_account_count = BaseFuction.getTransStrToInt(count_temp);
							}
						}
						int dict_count = dh.getRowCount() - my_account_count - 1;

						Storage.DICT_NAMES = new String[dict_count];
						Storage.DICT_HEADERS = new String[dict_count][];
						Storage.DICT_FIELDS = new String[dict_count][];
						for (int Z = 0; Z < dict_count; Z++) {
							String str1326 = dh.getString(Z + my_account_count + 1, "1326");
							int C = str1326.indexOf(",");
							String str = str1326;
							String HeadName = str.substring(0, C);
							str = str1326.substring(C + 1);
							C = str.indexOf(",");
							int icount = Integer.parseInt(str.substring(0, C));
							str = str.substring(C + 1);
							String[] headers = new String[icount];
							String[] fields = new String[icount];
							for (int i = 0; i < icount; i++) {
								int j = str.indexOf("=");
								int k = str.indexOf(":");
								int l = str.indexOf(",");

								headers[i] = "";
								fields[i] = "";

								String s1 = str.substring(0, j);
								String s2 = str.substring(j + 1, k) + "";
								headers[i] = s2;
								fields[i] = s1;
								str = str.substring(l + 1);
							}
							if (HeadName.equals("11133")) {
								this.Headers11133 = headers;
								this.fields11133 = fields;
							} else if (HeadName.equals("11105")) {
								this.Headers11105 = headers;
								this.fields11105 = fields;
							} else if (HeadName.equals("11147")) {
								this.Headers11147 = headers;
								this.fields11147 = fields;
							} else if (HeadName.equals("11135")) {
								this.Headers11135 = headers;
								this.fields11135 = fields;
							} else if (HeadName.equals("11141")) {
								this.Headers11141 = headers;
								this.fields11141 = fields;
							} else if (HeadName.equals("11143")) {
								this.Headers11143 = headers;
								this.fields11143 = fields;
							} else if (HeadName.equals("11149")) {
								this.Headers11149 = headers;
								this.fields11149 = fields;
							} else if (HeadName.equals("11151")) {
								this.Headers11151 = headers;
								this.fields11151 = fields;
							} else if (HeadName.equals("11165")) {
								this.Headers11165 = headers;
								this.fields11165 = fields;
							} else if (HeadName.equals("11125")) {
								this.Headers11125 = headers;
								this.fields11125 = fields;
							} else if (HeadName.equals("11927")) {
								this.Headers11927 = headers;
								this.fields11927 = fields;
							} else if (HeadName.equals("11917")) {
								this.Headers11917 = headers;
								this.fields11917 = fields;
							} else if (HeadName.equals("12093")) {
								this.Headers12093 = headers;
								this.fields12093 = fields;
							} else if (HeadName.equals("12097")) {
								this.Headers12097 = headers;
								this.fields12097 = fields;
							} else if (HeadName.equals("12099")) {
								this.Headers12099 = headers;
								this.fields12099 = fields;
							} else if (HeadName.equals("11909")) {
								this.Headers11909 = headers;
								this.fields11909 = fields;
							} else if (HeadName.equals("11913")) {
								this.Headers11913 = headers;
								this.fields11913 = fields;
							} else if (HeadName.equals("11907")) {
								this.Headers11907 = headers;
								this.fields11907 = fields;
							} else if (HeadName.equals("11137")) {
								this.Headers11137 = headers;
								this.fields11137 = fields;
							} else if (HeadName.equals("12075")) {
								this.Headers12075 = headers;
								this.fields12075 = fields;
							}
							Storage.DICT_NAMES[Z] = HeadName;
							Storage.DICT_HEADERS[Z] = headers;
							Storage.DICT_FIELDS[Z] = fields;
						}
						store.save(30);
						store.close();
						store.save(31);
						store.close();
						store.save(32);
						store.close();

						String[][] accounts = new String[my_account_count][2];
						for (int i = 0; i < my_account_count; i++) {
							accounts[i][0] = dh.getString(i + 1, "1021");
							accounts[i][1] = dh.getString(i + 1, "1019");
						}

						TradeHelper.STOCK_ACCOUNTS = accounts;
						TradeHelper.LoginFlag = true;
						TradeHelper.canHeart = true;
						Context.TRADE_MENU_INDEX = 0;
						if (flag == 3) {
							changeTo(MarColTransfer.class);
						} else {
							changeTo(TradeMenuNew.class);
						}
						// 登录成功，保存最近登录的帐号
						save_login_account();
						finish();
						if (application != null) {
							application.finish();
						}
						Protector.getInstance().check(TradeLoginGuangFa.this);
					}
				} else {
					booltradedict = true;
				}

			} else {
				if (OpenUser == 1) {
					isopenuser(dh.getMessage());
				} else {
					Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
				}
				return;
			}
		} else if (resp.getTradeRuestId() == 3) {
			if (!dh.isOK()) {
				boolTradeLogin1 = true;
				return;
			}
			int count = dh.getRowCount();
			for (int Z = 0; Z < count; Z++) {
				String str1326 = dh.getString(Z, "1326");
				int C = str1326.indexOf(",");
				String str = str1326;
				String HeadName = str.substring(0, C);
				str = str1326.substring(C + 1);
				C = str.indexOf(",");
				int icount = Integer.parseInt(str.substring(0, C));
				str = str.substring(C + 1);
				String[] headers = new String[icount];
				String[] fields = new String[icount];
				for (int i = 0; i < icount; i++) {
					int j = str.indexOf("=");
					int k = str.indexOf(":");
					int l = str.indexOf(",");

					headers[i] = "";
					fields[i] = "";

					String s1 = str.substring(0, j);
					String s2 = str.substring(j + 1, k) + "";
					headers[i] = s2;
					fields[i] = s1;
					str = str.substring(l + 1);
				}
				if (HeadName.equals("11133")) {
					this.Headers11133 = headers;
					this.fields11133 = fields;
					continue;
				}
				if (HeadName.equals("11105")) {
					this.Headers11105 = headers;
					this.fields11105 = fields;
					continue;
				}
				if (HeadName.equals("11147")) {
					this.Headers11147 = headers;
					this.fields11147 = fields;
					continue;
				}
				if (HeadName.equals("11135")) {
					this.Headers11135 = headers;
					this.fields11135 = fields;
					continue;
				}
				if (HeadName.equals("11141")) {
					this.Headers11141 = headers;
					this.fields11141 = fields;
					continue;
				}
				if (HeadName.equals("11143")) {
					this.Headers11143 = headers;
					this.fields11143 = fields;
					continue;
				}
				if (HeadName.equals("11149")) {
					this.Headers11149 = headers;
					this.fields11149 = fields;
					continue;
				}
				if (HeadName.equals("11151")) {
					this.Headers11151 = headers;
					this.fields11151 = fields;
					continue;
				}
				if (HeadName.equals("11165")) {
					this.Headers11165 = headers;
					this.fields11165 = fields;
					continue;
				}
				if (HeadName.equals("11125")) {
					this.Headers11125 = headers;
					this.fields11125 = fields;
					continue;
				}
				if (HeadName.equals("11927")) {
					this.Headers11927 = headers;
					this.fields11927 = fields;
					continue;
				}
				if (HeadName.equals("11917")) {
					this.Headers11917 = headers;
					this.fields11917 = fields;
					continue;
				}
				if (HeadName.equals("11909")) {
					this.Headers11909 = headers;
					this.fields11909 = fields;
					continue;
				}
				if (HeadName.equals("11913")) {
					this.Headers11913 = headers;
					this.fields11913 = fields;
					continue;
				}
				if (HeadName.equals("11907")) {
					this.Headers11907 = headers;
					this.fields11907 = fields;
					continue;
				}
				if (HeadName.equals("11137")) {
					this.Headers11137 = headers;
					this.fields11137 = fields;
					continue;
				}
				if (HeadName.equals("12075")) {
					this.Headers12075 = headers;
					this.fields12075 = fields;
					continue;
				}
			}
			boolTradeLogin1 = true;

		} else if (resp.getTradeRuestId() == 1) {
			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				return;
			}
			int count = dh.getRowCount();
			String[][] accounts = new String[count][2];
			for (int i = 0; i < count; i++) {
				accounts[i][0] = dh.getString(i, "1021");
				accounts[i][1] = dh.getString(i, "1019");
			}
			TradeHelper.STOCK_ACCOUNTS = accounts;
			TradeHelper.LoginFlag = true;
			TradeHelper.canHeart = true;
			Context.TRADE_MENU_INDEX = 0;
			changeTo(TradeMenuNew.class);
			// 登录成功，保存最近登录的帐号
			save_login_account();
			finish();
			if (application != null) {
				application.finish();
			}
			Protector.getInstance().check(TradeLoginGuangFa.this);
		} else if (resp.getTradeRuestId() == 9) {
			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				return;
			}

			String falg = dh.getString(0, "1208");
			AlertDialog alertDialog = new AlertDialog.Builder(TradeLoginGuangFa.this).setTitle("提示信息")
					.setMessage(falg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							init();
						}
					}).create();
			alertDialog.show();
		} else if (resp.getTradeRuestId() == 5) {
			String strs = DataBuffer.decodeString(packs[0].getData());
			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				return;
			}

			int fundspass = dh.getInt(0, "1563");
			if (fundspass == 1) {
				MsNeedPass = true;
			} else {
				MsNeedPass = false;
			}
			Globe.newTime = System.currentTimeMillis();
			Globe.tradeoldTime = System.currentTimeMillis();
			TradeHelper.setMargin_DATA_HOLDER(new DataHolder(null).setString("21010", dh.getString(0, "21010"))
					.setString("1205", "13").setString("1207", dh.getString(0, "1207"))
					.setString("1203", Storage.MOBILE_ACCOUNT_QUANSHANG[0]).setString("1005", dh.getString(0, "1005"))
					.setString("1016", dh.getString(0, "1016")).setString("1552", "1")
					.setString("1030", accountlogin_password.getText().toString()).setString("1750", "2"));
			TradeHelper.setDateTime(dh.getString(0, "1215"), dh.getString(0, "1216"));
			MLoginAccount = accountlogin_sp1.getText().toString();
			MLoginPass = accountlogin_password.getText().toString();
			depart = dh.getString(0, "1005");
			JiaoYan = dh.getInt(0, "1562");
			if (JiaoYan == -1) {
				JiaoYan = 1;
			}
			String level = dh.getString(0, "1322");
			if (level != null && !level.equals("")) {
				myFundLevel = Integer.parseInt(level);
			}

			// /////////字典///////////////////
			String dict_flag = dh.getString(0, "1329");
			if ((dict_flag != null) && (!Storage.Margin_DICT_UP_FLAG.equals(dict_flag))) {
				Storage store = new Storage(this.getApplication());
				store.close();
				Storage.Margin_DICT_UP_FLAG = dict_flag;

				store.save(48);
				store.close();
			}

			// 更新融资融券版本号
			String Margin_flag = dh.getString(0, "21010");
			if ((Margin_flag != null) && (!Storage.Margin_UP_FLAG.equals(Margin_flag))) {
				Storage store = new Storage(this.getApplication());
				store.close();
				Storage.Margin_UP_FLAG = Margin_flag;

				store.save(42);
				store.close();
			}
			String str1331 = dh.getString(0, "1331"); // 是否更新
			if ((str1331 != null) && (str1331.length() != 0)) {
				if (!str1331.substring(1, 2).equals("1")) {
					for (int i = 0; i < Storage.Margin_DICT_NAMES.length; i++) {
						String HeadName = Storage.Margin_DICT_NAMES[i];
						String[] headers = Storage.Margin_DICT_HEADERS[i];
						String[] fields = Storage.Margin_DICT_FIELDS[i];

						if (HeadName.equals("12131")) {
							this.Headers12131 = headers;
							this.fields12131 = fields;
							continue;
						}
						if (HeadName.equals("12139")) {
							this.Headers12139 = headers;
							this.fields12139 = fields;
							continue;
						}
						if (HeadName.equals("12143")) {
							this.Headers12143 = headers;
							this.fields12143 = fields;
							continue;
						}
						if (HeadName.equals("12123")) {
							this.Headers12123 = headers;
							this.fields12123 = fields;
							continue;
						}
						if (HeadName.equals("12127")) {
							this.Headers12127 = headers;
							this.fields12127 = fields;
							continue;
						}
						if (HeadName.equals("12029")) {
							this.Headers12029 = headers;
							this.fields12029 = fields;
							continue;
						}
						if (HeadName.equals("12141")) {
							this.Headers12141 = headers;
							this.fields12141 = fields;
							continue;
						}
						if (HeadName.equals("12133")) {
							this.Headers12133 = headers;
							this.fields12133 = fields;
							continue;
						}
						if (HeadName.equals("11125")) {
							this.Headers11125 = headers;
							this.fields11125 = fields;
							continue;
						}
						if (HeadName.equals("12155")) {
							this.Headers12155 = headers;
							this.fields12155 = fields;
							continue;
						}
						if (HeadName.equals("12153")) {
							this.Headers12153 = headers;
							this.fields12153 = fields;
							continue;
						}
						if (HeadName.equals("12145")) {
							this.Headers12145 = headers;
							this.fields12145 = fields;
							continue;
						}
						if (HeadName.equals("12051")) {
							this.Headers12051 = headers;
							this.fields12051 = fields;
							continue;
						}
						if (HeadName.equals("12147")) {
							this.Headers12147 = headers;
							this.fields12147 = fields;
							continue;
						}
						if (HeadName.equals("12149")) {
							this.Headers12149 = headers;
							this.fields12149 = fields;
							continue;
						}
						if (HeadName.equals("12181")) {
							this.Headers12181 = headers;
							this.fields12181 = fields;
							continue;
						}
					}
					int my_account_count = 0;
					// 解析resp_data,取到21000账号标识位置
					int p1 = strs.indexOf("\u000121000=");
					if (p1 != -1) {
						p1 = p1 + 7;
						p1 = strs.indexOf("\u000121000=", p1) + 7;
						int p2 = strs.indexOf("\u0001", p1);
						if (p2 != -1 && p2 > p1) {
							String count_temp = strs.substring(p1, p2).trim();
							my_account_count = BaseFuction.getTransStrToInt(count_temp);
						}
					}
					String[][] accounts = new String[my_account_count][2];
					for (int i = 0; i < my_account_count; i++) {
						accounts[i][0] = dh.getString(i + 1, "1021");
						accounts[i][1] = dh.getString(i + 1, "1019");

					}

					TradeHelper.Margin_STOCK_ACCOUNTS = accounts;

					TradeHelper.canHeart = true;
					Context.TRADE_MENU_INDEX = 0;
					changeTo(MarginMenuScreen.class);

					// 登录成功，保存最近登录的帐号
					save_login_account();
					TradeHelper.MarginFlag = true;
					finish();
					if (application != null) {
						application.finish();
					}
					Protector.getInstance().check(TradeLoginGuangFa.this);
				} else {

					int my_account_count = 0;
					// 解析resp_data,取到21000账号标识位置
					int p1 = strs.indexOf("\u000121000=");
					if (p1 != -1) {
						p1 = p1 + 7;
						p1 = strs.indexOf("\u000121000=", p1) + 7;
						int p2 = strs.indexOf("\u0001", p1);
						if (p2 != -1 && p2 > p1) {
							String count_temp = strs.substring(p1, p2).trim();
							my_account_count = BaseFuction.getTransStrToInt(count_temp);
						}
					}
					int dict_count = dh.getRowCount() - my_account_count - 1;

					Storage.Margin_DICT_NAMES = new String[dict_count];
					Storage.Margin_DICT_HEADERS = new String[dict_count][];
					Storage.Margin_DICT_FIELDS = new String[dict_count][];
					for (int Z = 0; Z < dict_count; Z++) {
						String str1326 = dh.getString(Z + my_account_count + 1, "1326");
						int C = str1326.indexOf(",");
						String str = str1326;
						String HeadName = str.substring(0, C);
						str = str1326.substring(C + 1);
						C = str.indexOf(",");
						int icount = Integer.parseInt(str.substring(0, C));
						str = str.substring(C + 1);
						String[] headers = new String[icount];
						String[] fields = new String[icount];
						for (int i = 0; i < icount; i++) {
							int j = str.indexOf("=");
							int k = str.indexOf(":");
							int l = str.indexOf(",");

							headers[i] = "";
							fields[i] = "";

							String s1 = str.substring(0, j);
							String s2 = str.substring(j + 1, k) + "";
							headers[i] = s2;
							fields[i] = s1;
							str = str.substring(l + 1);
						}
						if (HeadName.equals("12131")) {
							this.Headers12131 = headers;
							this.fields12131 = fields;
						} else if (HeadName.equals("12139")) {
							this.Headers12139 = headers;
							this.fields12139 = fields;
						} else if (HeadName.equals("12143")) {
							this.Headers12143 = headers;
							this.fields12143 = fields;
						} else if (HeadName.equals("12123")) {
							this.Headers12123 = headers;
							this.fields12123 = fields;
						} else if (HeadName.equals("12127")) {
							this.Headers12127 = headers;
							this.fields12127 = fields;
						} else if (HeadName.equals("12029")) {
							this.Headers12029 = headers;
							this.fields12029 = fields;
						} else if (HeadName.equals("12141")) {
							this.Headers12141 = headers;
							this.fields12141 = fields;
						} else if (HeadName.equals("12133")) {
							this.Headers12133 = headers;
							this.fields12133 = fields;
						} else if (HeadName.equals("11125")) {
							this.Headers11125 = headers;
							this.fields11125 = fields;
						} else if (HeadName.equals("12155")) {
							this.Headers12155 = headers;
							this.fields12155 = fields;
						} else if (HeadName.equals("12153")) {
							this.Headers12153 = headers;
							this.fields12153 = fields;
						} else if (HeadName.equals("12145")) {
							this.Headers12145 = headers;
							this.fields12145 = fields;
						} else if (HeadName.equals("12051")) {
							this.Headers12051 = headers;
							this.fields12051 = fields;
						} else if (HeadName.equals("12147")) {
							this.Headers12147 = headers;
							this.fields12147 = fields;
						} else if (HeadName.equals("12149")) {
							this.Headers12149 = headers;
							this.fields12149 = fields;
						} else if (HeadName.equals("12181")) {
							this.Headers12181 = headers;
							this.fields12181 = fields;
						}
						Storage.Margin_DICT_NAMES[Z] = HeadName;
						Storage.Margin_DICT_HEADERS[Z] = headers;
						Storage.Margin_DICT_FIELDS[Z] = fields;
					}
					store.save(45);
					store.close();
					store.save(46);
					store.close();
					store.save(47);
					store.close();

					String[][] accounts = new String[my_account_count][2];
					for (int i = 0; i < my_account_count; i++) {
						accounts[i][0] = dh.getString(i + 1, "1021");
						accounts[i][1] = dh.getString(i + 1, "1019");
					}

					TradeHelper.Margin_STOCK_ACCOUNTS = accounts;

					TradeHelper.canHeart = true;
					Context.TRADE_MENU_INDEX = 0;
					changeTo(MarginMenuScreen.class);
					TradeHelper.MarginFlag = true;
					// 登录成功，保存最近登录的帐号
					save_login_account();

					finish();
					if (application != null) {
						application.finish();
					}
					Protector.getInstance().check(TradeLoginGuangFa.this);
				}
			} else {
				booltradedict = true;
			}
		}
		sendException = false;
	}

	public void isopenuser(String message) {
		new AlertDialog.Builder(this).setTitle("提示信息").setMessage(message).setPositiveButton("同意",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						TradeLoginGuangFa.this.sendopenuser();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				init();
			}
		}).show();

	}

	public void top_account(String entrust, String account) {
		Storage store = new Storage(this);
		store.close();
		String[][] top_accont = new String[Storage.ENTRUST_ACCOUNTS.length][3];
		for (int i = 0; i < top_accont.length; i++) {
			if (account.equals(Storage.ENTRUST_ACCOUNTS[i][2])) {

				top_accont[0] = Storage.ENTRUST_ACCOUNTS[i];
			}

		}
		if (top_accont.length > 1) {
			int zhihou_account = 1;
			for (int i = 0; i < top_accont.length; i++) {
				if (!account.equals(Storage.ENTRUST_ACCOUNTS[i][2])) {
					top_accont[zhihou_account] = Storage.ENTRUST_ACCOUNTS[i];
					zhihou_account++;
				}

			}
		}
		Storage.ENTRUST_ACCOUNTS = top_accont;
		store.save(39);
		store.close();
	}

	@Override
	public void httpException(Exception e) {
		if (sendException) {
			catchException = true;
			sendException = false;
		}
	}

	public void showToast(int type) {
		if (type == 1) {
			Toast to = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if (type == 0) {
			Toast to = Toast.makeText(this, "　　账号,密码,验证码都必须填写。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if (type == 2) {
			Toast to = Toast.makeText(this, "　　验证码输入错误。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if (type == 3) {
			Toast to = Toast.makeText(this, "　　未读取到服务器IP。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if (type == 4) {
			Toast to = Toast.makeText(this, "　　未获取账号类型请重试。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if (type == 6) {
			Toast to = Toast.makeText(this, "　　正在登录，请稍候……", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			this.openPopupwin();
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			changeTo(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 登录成功后保存账号
	 */
	public void save_login_account() {
		// 先判断是否存在，不存在则添加，存在则提到最前面
		if (Storage.ENTRUST_ACCOUNTS != null) {
			for (int i = 0; i < Storage.ENTRUST_ACCOUNTS.length; i++) {
				String entrustname = "广发证券";
				String account = accountlogin_sp1.getText().toString();
				if (account.equals(Storage.ENTRUST_ACCOUNTS[i][2])
						&& entrustname.equals(Storage.ENTRUST_ACCOUNTS[i][0])) {
					// 提升到最前面
					top_account(Storage.ENTRUST_ACCOUNTS[i][0], Storage.ENTRUST_ACCOUNTS[i][2]);
					return;
				}
			}

			Storage store = new Storage(this);
			store.close();

			List<String[]> list = new ArrayList<String[]>();
			for (int i = 0; i < Storage.ENTRUST_ACCOUNTS.length; i++) {
				list.add(Storage.ENTRUST_ACCOUNTS[i]);
			}
			Storage.ENTRUST_ACCOUNTS = new String[list.size() + 1][6];

			for (int i = 0; i < list.size() + 1; i++) {
				if (i == 0) {
					Storage.ENTRUST_ACCOUNTS[i][0] = "广发证券";
					Storage.ENTRUST_ACCOUNTS[i][1] = "";
					Storage.ENTRUST_ACCOUNTS[i][2] = accountlogin_sp1.getText().toString();
					Storage.ENTRUST_ACCOUNTS[i][3] = getAccountype_id[accountlogin_type.getSelectedItemPosition()];
					Storage.ENTRUST_ACCOUNTS[i][4] = "";
					Storage.ENTRUST_ACCOUNTS[i][5] = getAccountype_hz[accountlogin_type.getSelectedItemPosition()];
				} else {
					Storage.ENTRUST_ACCOUNTS[i] = list.get(i - 1);
				}
			}

			store.save(39);
			store.close();

		} else {
			Storage store = new Storage(this);
			store.close();
			Storage.ENTRUST_ACCOUNTS = new String[1][6];
			Storage.ENTRUST_ACCOUNTS[0][0] = "广发证券";
			Storage.ENTRUST_ACCOUNTS[0][1] = "";
			Storage.ENTRUST_ACCOUNTS[0][2] = accountlogin_sp1.getText().toString();
			Storage.ENTRUST_ACCOUNTS[0][3] = getAccountype_id[accountlogin_type.getSelectedItemPosition()];
			Storage.ENTRUST_ACCOUNTS[0][4] = "";
			Storage.ENTRUST_ACCOUNTS[0][5] = getAccountype_hz[accountlogin_type.getSelectedItemPosition()];

			store.save(39);
			store.close();
		}
	}

	/* (non-Javadoc)
	 * @see com.android.dazhihui.WindowsManager#clean()
	 */
	@Override
	public void clean() {

	}

	/* (non-Javadoc)
	 * @see com.android.dazhihui.WindowsManager#destroy()
	 */
	@Override
	public void destroy() {

	}

	/* (non-Javadoc)
	 * @see com.android.dazhihui.WindowsManager#onCreateOptionMenu(android.view.Menu)
	 */
	@Override
	public void onCreateOptionMenu(Menu menu) {
		// do nothing
	}

	/* (non-Javadoc)
	 * @see com.android.dazhihui.WindowsManager#onOptionMenuSelect(int)
	 */
	@Override
	public void onOptionMenuSelect(int id) {
		// do nothing
	}

	/* (non-Javadoc)
	 * @see com.android.dazhihui.WindowsManager#update()
	 */
	@Override
	public void update() {
		if (catchException) {
			showToast(1);
			catchException = false;
		}
		if (boolTradeLogin1) {
			this.sendPartnerInquire();
			boolTradeLogin1 = false;
		}
		if (boolsendlogin) {
			this.sendLogin();
			boolsendlogin = false;
		}
		if (booltradedict) {
			this.sendDictionaryInquire();
			booltradedict = false;
		}
	}

	/* (non-Javadoc)
	 * @see com.android.dazhihui.WindowsManager#openPopupwin()
	 */
	@Override
	public void openPopupwin() {
		int width = Globe.fullScreenWidth;
		int row = 2;
		int height = row * 79;
		this.layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}

	/* (non-Javadoc)
	 * @see com.android.dazhihui.WindowsManager#popWinItemSelected(int)
	 */
	@Override
	public void popWinItemSelected(int id) {
		switch (id) {
		case 0:
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd);
			break;
		case 1:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, bd);
			break;
		case 2:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, bd);
			break;
		case 3:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 2601);
			bd.putBoolean("isStock", true);
			changeTo(FundListScreen.class, bd);
			break;
		case 4:
			if (Functions.LimitCheck(1, this)) {
				removeScreenWithoutId(1000);
				bd = new Bundle();
				bd.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class, bd);
			}
			break;
		case 5:
			removeScreenWithoutId(1000);
			changeTo(HKMarketScreen.class);
			break;
		case 6:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4007);
			changeTo(BondScreen.class, bd);
			break;
		default:
			break;
		}
	}

	public void oncreatetishi() {
		String account;
		if (flag == 1) {
			account = LoginAccount;
		} else {
			account = MLoginAccount;
		}

		// 定义需要用到的String
		String string0 = "提示";
		String string1 = "先前登录的账号为" + account + "，请退出后再登录";
		String string2 = "确定";
		String string3 = "取消";

		new AlertDialog.Builder(this).setTitle(string0).setMessage(string1)
				.setPositiveButton(string2, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						if (flag == 1) {
							TradeHelper.LoginFlag = false;
							sendMarginGuestVerify();
						} else {
							TradeHelper.MarginFlag = false;
							sendGuestVerify();
						}
					}

				}).setNegativeButton(string3, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
					}

				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}

				}).show();

	}
}
