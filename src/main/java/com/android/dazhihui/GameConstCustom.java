/*
 * Declares build-specific constants for one broker: naming, server address lists, feature
 * switches, data-package boundary IDs, bundle keys and record store names. All fields are
 * implicitly public static final, so the extra modifiers change nothing.
 */
package com.android.dazhihui;

/**
 * Extends GameConst, so any implementor sees both sets of constants under their simple names.
 */
public interface GameConstCustom extends GameConst{
	/**
	 * A String constant; Globe separately declares an int field with the same name.
	 */
	String hasShownFirstWarn = "";
	
	//数据包中的版本号
	int     flag = 8663;
	String  qsname = "示例券商";
	String  qsflag = "示例券商";
	String  qsurl = "";
	String  qshelpurl = "http://mnews.vendor.example/wap/1/qs/help/intro/android/index.wml";
	String	mainMenuUrl		= "http://mnews.vendor.example/staticize/index_broker.html";
	String	mainMenuUrlNew = "http://203.0.113.1:8080/broker/wml/index.html";
	// 接口配置
	/** 对外名称的时候,用这个 */
	String	appname = "示例手机券商";

	/** 行情服务器 */
	String[]	HTTP_SERVER 	= { "203.0.113.1:12346","203.0.113.2:12346",
		"203.0.113.3:12346" };
	
	/** 是否支持二级账号 */
	boolean tradeSocketModeSupported = true ; 
	
	//免费股票代码
	final String[] STOCK_LIST_FREE = new String[]{
			"SH000001"//上证指数
			,"SZ399001"//深证成指
	};
	//除权除息接口返回的B转F边界ID
	final public static int B_TO_F_REQUEST_ID_INDEX = 3999;
	//除权除息接口返回的LOF边界ID
	final public static int LOF_FUND_REQUEST_ID_INDEX = 3998;
	//除权除息接口返回的ETF边界ID
	final public static int ETF_FUND_REQUEST_ID_INDEX = 3997;
	//除权除息接口返回的中关村三板边界ID
	final public static int ZHONG_GUAN_CUAN_SAN_BAN_REQUEST_ID_INDEX = 3996;
	//除权除息接口返回的深圳三板边界ID
	final public static int SHEN_SAN_BAN_REQUEST_ID_INDEX = 3995;
	//除权除息接口返回的退市整理边界ID
	final public static int TUI_SHI_ZHENG_LI_ID_INDEX = 3994;
	//除权除息接口返回的风险提示边界ID
	final public static int FENG_XIAN_TI_SHI_REQUEST_ID_INDEX = 3993;
	//退市专场Screen ID
	final public static int SCREEN_TUI_SHI_BAN = 3251;
	//证券代码信息类型在数据包中存储的索引和名称信息在数据包中存储的索引为两个索引相差3
	final public static String BUNDLE_KEY_XUHAO = "xuhao";
	/**
	 * Bundle key name paired with BUNDLE_KEY_XUHAO above.
	 */
	final public static String BUNDLE_KEY_XIWEI = "xiwei";
	
	//RMS的名称
	String RMS_NAME = "GFZQDAZHIHUI";
	String SECURITIES_RMS = "GFZQ";
}
