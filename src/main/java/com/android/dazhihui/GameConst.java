/*
 * Gathers the program's shared constants into one interface: request codes (COMM_), screen ids
 * (SCREEN_), small number sets for markets, chart indicators, permissions, directions and menu
 * types, storage key strings, delimiter strings, bundle keys, package and class names of other
 * apps, and a few fixed addresses and limits. It holds no methods and no state. Every field is
 * implicitly public, static and final. The int, byte and String fields are compile-time constants
 * that javac copies into each class that reads them, so changing a value means recompiling every
 * user. Several number families reuse the same values, so an int only has a meaning together with
 * the family it was taken from.
 */
package com.android.dazhihui;

import com.welrolia.shortcut.R;

/**
 * Callers can implement this interface to use the names unqualified, or write GameConst.NAME. It
 * declares no methods, so implementing it adds no behaviour. The imported R class is read only by
 * popupWin_Table_Ids.
 */
public interface GameConst {
	/**
	 * In most string keys here the value is the constant's own name. Changing the string means any
	 * data already saved under the old key would no longer be found under the new one.
	 */
	public final static String SMSMESSAGEBOX_CHOICE = "SMSMESSAGEBOX_CHOICE";
	public final static String MESSAGEBOX_CHOICE = "MESSAGEBOX_CHOICE";
	public final static String phoneDefault = "400-00000000";
	/**
	 * ztjkUrl is a complete page address. Baseurl below is instead a directory prefix ending in
	 * '/', so a page name can be appended to it with no extra separator.
	 */
	public final static String ztjkUrl = "http://news.vendor.example/wap/news/ztjk/index.html";// 专题精坤
	/**
	 * 	资讯、视频相关页面
	 */
	public final static String Baseurl = "http://news.vendor.example/wap/html/1/";   // 基本Url
	/**
	 * infoUrl names a numeric host with an explicit port instead of a host name, so the page moves
	 * only when this literal is edited.
	 */
	public final static String infoUrl = "http://203.0.113.20:8080/broker/wml/index.html";// 资讯首页
	/**
	 * roadShowUrl ends in '/'. registerUrl and changePwdUrl are that same prefix plus one more
	 * path segment, so moving the host means editing all three strings together.
	 */
	public final static String roadShowUrl = "http://market.vendor.example/market/";//路演
	/**
	 * 	注册、修改密码相关页面
	 */
	public final static String registerUrl = "http://market.vendor.example/market/register";// 注册
	/**
	 * changePwdUrl and registerUrl differ only in their last path segment.
	 */
	public final static String changePwdUrl = "http://market.vendor.example/market/changepwd";// 修改密码
	public final static String companyUrl = "http://www.broker.example/index.html";//公司官网
	
	// 引导页Url
	public final static String mainMenuUrl  =  "http://news.vendor.example/staticize/index_android.html";
	
	public final static String  PHONE_TYPE_MOTO_A1680 = "A1680";
	
	public final static String GPRS_CHOICE = "GPRS_CHOICE";
	
	// 股份交易
	public final static String HTTP_TRADE_HOST = "203.0.113.10:7777";
	public final static String FIRST_VIEW  = "FIRST_VIEW";
	// 新闻标记
	public final static String INFO_AUTO_SHOW  = "INFO_AUTO_SHOW";
	/**
	 * 用户中心登陆是否成功
	 */
	public final static String CONNCET_SUCCESS = "CONNCET_SUCCESS";
	/** 自动登录 */
	public final static String AUTO_LOGIN = "AUTO_LOGIN";
	/** 广告图片 */
	public final static String AD_IMAGE = "AD_IMAGE";
	public final static String AD_IMAGE_ID = "AD_IMAGE_ID";
	/** 用户信息 */
	public final static String USER_ID = "USER_ID";
	public final static String USER_NAME = "USER_NAME";
	/**
	 * This is only the key name. No password is held in this interface; whatever is stored under
	 * the key lives elsewhere.
	 */
	public final static String USER_PASSWORD = "USER_PASSWORD";
	public final static String USER_RANID = "USER_RANID";
	/** WIFI代理 */
	public final static String WIFI_PROXY = "WIFI_PROXY";
	/**
	 * WIFI_PORT is the companion key to WIFI_PROXY. The two strings are distinct, so a host and a
	 * port saved under them do not overwrite each other.
	 */
	public final static String WIFI_PORT = "WIFI_PORT";
	public final static String LIMITS = "LIMITS";
	/** K线 */
	public final static String TIME_KLINE = "TIME_KLINE";
	/** 实时 */
	public final static String TIME_MINUTE = "TIME_MINUTE";
	public final static String TIME_RANK = "TIME_RANK";
	/** 股票自选告警 */
	public final static String WARNING_ID = "WARNING_ID";
	/** 报警提醒 */
	public final static String FIRST_WARN = "FIRST_WARN";
	public final static String STOCK_FREE = "STOCK_FREE";
	/** 用户身份 */
	public final static String IS_VIP   = "IS_VIP";
	/** 免费用户的预选股票列表 */
	public final static String[] STOCK_LIST_FREE = new String[] { "SH000001", "SZ399001", "SH601519" };
	/** 标记 */
	public final static String MARK_NAME = "MARK_NAME";
	/** 快捷方式　*/
	public final static String SHORTCUT_CHOICE = "SHORTCUT_CHOICE";
	/** 收藏时的KEY */
	public final static String MINESTOCK_SUM = "MINESTOCK_SUM";
	/** 最大收藏数 */
	public final static int MAX_MINE_STOCK_NUM  = 100;
	/** 免费用户最大收藏数 */
	public final static int STOCK_MAX_NUM_FREE  = 30;
	/** 完全版行情中最大收藏数 （最新浏览)*/
	public final static int STOCK_MAX_NUM_LATER = 30;
	/** 行情列表 */
	public final static int FUND_LIST = 400;
	public final static String STOCK_LATER   = "STOCK_LATER";
	/**
	 * PHONE_NUMBER is a key name, unlike phoneDefault, which is itself a value.
	 */
	public final static String PHONE_NUMBER = "PHONE_NUMBER";
	// 1公里
	public static final int ONE_KILOMETER  = 1000;
	// 2公里
	public static final int TWO_KILOMETER  = ONE_KILOMETER*2 ;
	// 5公里
	public static final int FIVE_KILOMETER = ONE_KILOMETER * 5;
	// 心跳ID
	public static final int HEART_ID 		= 111111;
	// 心跳时间
	public static final int NORMAL_HEART_TIME	 = 30;
	//　WIFI心跳时间
	public static final int WIFI_HEART_TIME = 60;
	// 毫秒与秒的换算
	public static final int MILLISECOND_TO_SECOND = 1000 / 1;
	/** 微件特殊类型 */
	public final static int GZQH_INDEX  = 65533;
	/** 全部城市请求 */
	public final static int ALL_CITY_REQUEST = 1004;
	/** 连接模式：cmnet */
	public static final int    CONNECT_CMNET        = 1;
	/** 连接模式：cmwap */
	public static final int    CONNECT_CMWAP        = 2;
	/** 连接模式：ctwap */
	public static final int    CONNECT_CTWAP        = 3;
	// 帧包头
	public static final byte	START_FLAG	= (byte) 0x7b;

	/**
	 * START_FLAG, OTHER_FLAG and END_FLAG are all below 0x80, so the byte casts keep them
	 * positive. Each compares equal to the same byte value read from a stream, without
	 * sign-extension surprises.
	 */
	public static final byte	OTHER_FLAG = (byte) 0x3a;
	// 帧包尾
	public static final byte	END_FLAG	= (byte) 0x7d;

	public static final int MOVELINE_DELAY_TIME = 80;
	// 渐进方向
	public final static int DIR_UPDOWN					= 1;
	/**
	 * The DIR_ values run from 1 to 6, and none is 0. An int field left at its default of zero
	 * therefore matches no direction.
	 */
	public final static int DIR_LEFTRIGHT				= 2;
	public final static int DIR_UP						= 3;
	public final static int DIR_DOWN					= 4;
	public final static int DIR_LEFT					= 5;
	public final static int DIR_RIGHT					= 6;
	/**
	 * The MSG_ bytes are 0 and 2 through 6. No constant uses 1, so a byte of 1 matches none of
	 * them.
	 */
	public static final byte	MSG_COMMON		= 0;	//普通
	public static final byte	MSG_UP 			= 2;	// 上升
	public static final byte	MSG_DOWN	 	= 3;	// 下跌
	public static final byte	MSG_LEFT		= 4;	// 左平移
	public static final byte	MSG_RIGHT 		= 5;	// 右平移
	public static final byte	MSG_FIRE 		= 6;	//开火
	
	
	// 发送头信息
	public static final int COMM_INIT_DATA		= 1000;

	// 获取菜单
	public static final int COMM_MACH_LIST		= 2000;
	
	/**
	 * COMM_ codes share their number space with the SCREEN_ ids. COMM_INIT_DATA and
	 * SCREEN_MAINMENU are both 1000, COMM_MACH_LIST and SCREEN_MINUTE are both 2000, and
	 * COMM_BASE_DATA and SCREEN_INFO_TIME are both 2200. A single switch or map keyed on both
	 * families would see collisions.
	 */
	public static final int COMM_TEXTVIEW_DATA		= 2947;
	
	// 资金平均数
	public static final int COMM_CASH_RMB_DATA		= 2500;
	
	// 基础菜单
	public static final int COMM_BASE_DATA		= 2200;

	// 分时走势
	public static final int COMM_STOCK_TRADE_DATA	= 2204;

	// 闪电图
	public static final int COMM_FLASH_INDEX_DATA = 2207;

	// 股价波动
	public static final int COMM_STOCK_PRICE_FLUCTUATION = 2206;
	
	// 基金股票
	public static final int COMM_FUND_STOCK_DATA		= 2300;
	
	// 标准货币基金
	public static final int COMM_FUND_MONEY_DATA		= 2301;
	
	// 货币分类
	public static final int COMM_FUND_BASE		= 2310;
	
	// 净值走势
	public static final int COMM_FUND_JZZS		= 2311;
	
	// 持股列表
	public static final int COMM_FUND_CGLB		= 2312;

	// 分红拆股
	public static final int COMM_FUND_FEBD		= 2313;
	
	// 持有机构
	public static final int COMM_FUND_CYJG		= 2314;
	
	// 基金概况
	public static final int COMM_FUND_JJGK		= 2315;

	// WEB图片
	public static final int COMM_WML_IMG		= 998;

	// WEB页面
	public static final int COMM_WML_PAGE		= 999;

	/**
	 * The 19xx request codes are 1902, 1903 and 1904. Each is a literal, not derived from another,
	 * so renumbering one leaves the others unchanged.
	 */
	public static final int COMM_SERVICE_INFO	= 1903;

	// 同步股票代码
	public static final int COMM_SYNCH_CODES	= 1902;

	// 上传手机信息
	public static final int COMM_MOBILE_DATA	= 1904;

	// 成分股状态
	public static final int COMM_PART_STAT		= 2103;

	// 场外市场列表
	public static final int COMM_QUOTATION_LIST	= 2100;

	// 场内市场列表
	public static final int COMM_REGION_LIST	= 2101;

	// 级别二股票列表
	public static final int COMM_LV2_LIST	= 2105;

	//策略列表
	public static final int COMM_CFG_LIST	= 2104;

	// 级别二股票列表
	public static final int COMM_LEVEL2_STOCK_LIST	= 2105;

	/**
	 * Above, COMM_LV2_LIST and COMM_LEVEL2_STOCK_LIST both equal 2105. Java rejects duplicate case
	 * labels, so a switch over request codes can name only one of them.
	 */
	public static final int COMM_CHECK		= 2904;

	// 广告图片
	public static final int COMM_AD_IMG		= 2902;

	// 注册用户
	public static final int COMM_REGISTER	= 2903;
	// 失败
	public static final int COMM_FAILED	= 2907;
	//预警
	public static final int COMM_ALERT_DATA	= 2945;
	// 获取消息列表
	public static final int COMM_INFO_LIST	= 2700;

	// 获取下一页消息列表
	public static final int COMM_INFO_NEXT_LIST	= 2701;
	
	/**
	 * COMM_INFO_DETAIL_DATA sits with COMM_INFO_LIST (2700) and COMM_INFO_NEXT_LIST (2701) in the
	 * 27xx message group.
	 */
	public static final int COMM_INFO_DETAIL_DATA = 2710;
	
	public static final int COMM_KLINE_DATA = 2944;

	public static final int COMM_STOCK_INFO		= 2600;

	public static final int COMM_USERINFO		= 2910;

	// 添加用户自选列表
	public static final int COMM_UPDATE_MINE_STOCK	= 2912;

	// 告诉朋友
	public static final int COMM_TOLD_FRIEND	= 2908;

	/**
	 * The codes 2915 through 2924 are all taken by this run of level-two codes.
	 * COMM_LEVEL2_TRADE_LIST (2917) is declared ahead of 2915 and 2916, so declaration order does
	 * not match numeric order.
	 */
	public static final int COMM_LEVEL2_TRADE_LIST = 2917;
	
	// 资金动态
	public static final int COMM_LEVEL2_TRADE_DATA = 2915;
	
	// 筹码分布
	public static final int COMM_LEVEL2_TRADE_DETAIL = 2916;
	
	// 预测净流入
	public static final int COMM_LEVEL2_STOCK_DDX = 2918;

	// 预测净流出
	public static final int COMM_LEVEL2_STOCK_DDY = 2919;
	
	// 资金净流入最大
	public static final int COMM_LEVEL2_STOCK_DDZ = 2920;
	
	// 分钟资金动向
	public static final int COMM_LEVEL2_STOCK_MINDDE_DETAIL = 2921;
	
	// 分钟资金流向
	public static final int COMM_LEVEL2_STOCK_MINDDX = 2922;
	
	// 成交量比例
	public static final int COMM_LEVEL2_STOCK_TRADEVOL = 2923;
	
	// 买卖量比例
	public static final int COMM_LEVEL2_STOCK_BUYSELLVOL = 2924;
	
	// 保持连接
	public static final int COMM_LIVE_CONNECT = 2925;
	
	/**
	 * COMM_LIVE_CONNECT (2925) and COMM_TRADE_OUTSIDE (2935) sit between the two level-two groups.
	 * 2926 and 2927 are not used by any code here.
	 */
	public static final int COMM_TRADE_OUTSIDE = 2935;
		
	// 龙虎榜
	public static final int COMM_LEVEL2_DDELIST = 2930;
	
	//板块指数
	public static final int COMM_LEVLE2_STOCK_INDEX = 2929;
	
	//供求队列
	public static final int COMM_LEVLE2_SUPL = 2928;
	
	
	/**
	 * The second level-two group covers 2928 through 2933 and is declared out of order: 2932 comes
	 * before 2931.
	 */
	public static final int COMM_LEVEL2_INDEX_BIGSTRADE = 2932;
	
	//大单成交明细
	public static final int COMM_LEVEL2_STOCK_BIGTRADE = 2931;

	// 买卖位置
	public static final int COMM_LEVLE2_BS = 2933;
	
	//手机登录
	public static final int COMM_LOGIN = 2936;
	
	public static final int COMM_FUTURE_LIST	= 2937;
	
	/**
	 * 2937 through 2943 are all taken by the futures, static, move, minute and match codes. They
	 * are declared out of numeric order (2941 before 2939 and 2940), so check the whole block
	 * before picking a new number.
	 */
	public static final int COMM_FUTURE_TABLE = 2938;
	public static final int COMM_FUTURE_JL_DATA = 2941;
	public static final int COMM_STATIC_DATA	= 2939;
	public static final int COMM_MOVE_DATA	= 2940;
	public static final int COMM_NEW_MATCH_DATA = 2943;
	public static final int COMM_MINUTE_DATA = 2942;
	/**
	 * The stock-pond codes are the contiguous run 2949 through 2953: list, normal table, market
	 * table, warning, and SMS warning.
	 */
	public static final int COMM_STOCKPOND_LIST	=2949;
	public static final int COMM_STOCKPOND_NORMALTABLE = 2950;
	public static final int COMM_STOCKPOND_MKTABLE = 2951;
	public static final int COMM_STOCKPOND_WARNING = 2952;
	public static final int COMM_STOCKPOND_SMS_WARNING = 2953;
	public static final int COMM_NEW_QUOTATION_LIST	= 2955;
	/**
	 * COMM_UI_TEXT (2954) is declared after COMM_NEW_QUOTATION_LIST (2955). Within the 2954 to
	 * 2965 range, 2956, 2959 and 2961 are unused.
	 */
	public static final int COMM_UI_TEXT = 2954;
	// 盯市
	public static final int COMM_PHONENUMBER_DATA	= 2948;
	/**
	 * COMM_WARNING_DATA (2946) falls between COMM_ALERT_DATA (2945) and COMM_TEXTVIEW_DATA (2947),
	 * though the three are declared far apart.
	 */
	public static final int COMM_WARNING_DATA	= 2946;
	// 个股爆破点
	public final static int COMM_STOCK_BOMB = 2957;
	// 个股除权除息
	public final static int COMM_STOCK_EXRIGHTS = 2958;
	// 个股自选点
	public final static int COMM_STOCK_INTEREST = 2960;
	// 殊情点
	public static final int COMM_REGION_INTEREST	= 2962;
	// 时间
	public final static int COMM_TIME = 2963;
	// 重要指数
	public final static int COMM_IMPORTANT = 2964;
	// 大盘涨跌家述
	public final static int COMM_INDEX_UPDOWN = 2965;
        
	// 注册发送key数据包
	public static final int COMM_KEY_D 				= 20000;
	// 接收key数据包
	public static final int COMM_KEY_C 				= 21000;
	//----------------------------------------
	// 股份交易类型编号
	public final static int COMM_TRADE_PUBLIC 				= 8000;
	// 登陆
	public final static int COMM_TRADE_LOGIN 				= 8100;
	// 查询资产
	public final static int COMM_TRADE_ASSETS 				= 8101;
	// 查询持有
	public final static int COMM_TRADE_HOLDING 				= 8102;
	// 查询新股
	public final static int COMM_TRADE_NEW_STOCK_CHECK 	    = 8103;
	// 查询历史
	public final static int COMM_TRADE_HISTORY 				= 8114;
	// 密钥下载
	public final static int COMM_TRADE_KEY 				    = 8010;
	// 券商列表
	public final static int COMM_TRADE_BROKER_LIST 			= 8020;
	// 营业部列表
	public final static int COMM_TRADE_YYBM_LIST 			= 8021;

	//股票类型
	public static final int TYPE_INDEX = 0;    //指数
	/**
	 * Stock type codes are sparse: 0, 1, 3, 6, 7, 8 and 17. They cannot index a dense seven-slot
	 * array directly; a lookup or a switch is needed.
	 */
	public static final int TYPE_STOCK = 1;    //股票
	public static final int TYPE_DEBT = 3;     //政府债券
	public static final int TYPE_MONEY = 6;    //货币
	public static final int TYPE_FUTURE = 7;   //期货
	public static final int TYPE_FUTUREINDEX = 8;     //期指
	public static final int TYPE_COMM = 17;    //商品
	// 姿态
	public final static int KIND_ONE	= 0;
	public final static int KIND_TWO	= 1;
	public final static int KIND_THREE	= 2;
	public final static int KIND_FOUR	= 3;
	public final static int KIND_FIVE	= 4;
	public final static int KIND_SIX	= 5;
	/**
	 * KIND_ONE to KIND_SIX are 0 to 5 and KIND_SUM is 6, their count. KIND_SUM can therefore size
	 * an array indexed by the KIND_ values, and adding a kind means raising KIND_SUM as well.
	 */
	public final static int KIND_SUM	= 6;

	// 模式
	public final static int MODE_ONE	= 0;
	/**
	 * The MODE_ values are 0 to 5 like the KIND_ values, but they have no count constant of their
	 * own.
	 */
	public final static int MODE_TWO	= 1;
	public final static int MODE_THREE	= 2;
	public final static int MODE_FOUR	= 3;
	public final static int MODE_FIVE	= 4;
	public final static int MODE_SIX	= 5;

	//市场编号
	public final static int MARKET_SHANGHAI 	= 0;
	public final static int MARKET_SHENZHEN 	= 1;
	/**
	 * MARKET_MONEY has the same value, 1, as MARKET_SHENZHEN, so a market number of 1 cannot tell
	 * them apart. No market constant uses 2.
	 */
	public final static int MARKET_MONEY 		= 1;
	public final static int MARKET_GOODSFUTURE 	= 3;
	public final static int MARKET_INDEXFUTURE 	= 4;
	public final static int MARKET_GOLDCOMM 	= 5;
	public final static int MARKET_OTHER 		= 6;

	// K线指标
	public final static int KLINE_VOL		= 0;
	public final static int KLINE_MACD		= 1;
	public final static int KLINE_KDJ		= 2;
	public final static int KLINE_RSI		= 3;
	public final static int KLINE_BIAS		= 4;
	public final static int KLINE_CCI		= 5;
	public final static int KLINE_WR		= 6;
	public final static int KLINE_KIND_BOLL	= 7;
	public final static int KLINE_DMA		= 8;
	public final static int KLINE_DDX		= 9;
	public final static int KLINE_DDY		= 10;
	public final static int KLINE_DDZ		= 11;
	public final static int KLINE_SUPL		= 12;
	/**
	 * The KLINE_ indicator ids run contiguously from KLINE_VOL = 0 to KLINE_BS = 13, fourteen in
	 * all, so an indicator appended after this would take 14.
	 */
	public final static int KLINE_BS		= 13;

	// 权限
	public final static int LIMIT_QQZS			= 0;
	public final static int LIMIT_WHSC			= 1;
	public final static int LIMIT_GGSC			= 2;
	public final static int LIMIT_GSZB			= 3;
	public final static int LIMIT_JDTJ			= 4;
	public final static int LIMIT_ZJJG			= 5;
	public final static int LIMIT_DZHYJ			= 6;
	public final static int LIMIT_LEVEL2_SZ		= 7;
	public final static int LIMIT_LEVEL2_SH		= 8;
	public final static int LIMIT_BS			= 9;
	/**
	 * In LIMIT_LEVEL2_GOLD_TAG at the end of the file, the number 1024 equals 1 << 10, the same 10
	 * as this constant. Nothing here ties the two, so editing one leaves the other unchanged.
	 */
	public final static int LIMIT_LEVEL2_GOLD	= 10;
	public final static int LIMIT_STOCK_POND	= 11;
	public final static int LIMIT_DDE			= 12;
	/**
	 * The LIMIT_ indexes run contiguously from 0 to 13. The number in LIMIT_FXJ_TAG, 8192, equals
	 * 1 << 13, the same 13 as LIMIT_FXJ, but neither value is derived from the other.
	 */
	public final static int LIMIT_FXJ			= 13;
	
	//股票代码里面的的分割符
	public static final String SIGN_ADDGHAO = "+";
	/**
	 * SIGN_XINGHAO '*' and SIGN_ADDGHAO '+' have special meaning in regular expressions. If either
	 * is passed to String.split, which takes a regex, it must be quoted, for example with
	 * Pattern.quote.
	 */
	public static final String SIGN_XINGHAO = "*";
	public static final String SIGN_KONGGEHAO = " ";
	public static final String SIGN_BAIFENHAO = "%";
	public static final String SIGN_EN_MAOHAO = ":";
	public static final String SIGN_SHENGLUEHAO = "…";
	
	public static final String DIVIDER_SIGN_FENGHAO = ";";
	public static final String DIVIDER_SIGN_JINGHAO = "#";
	/**
	 * '|' and '.' are regex metacharacters. Passing DIVIDER_SIGN_SHUXIANHAO or
	 * DIVIDER_SIGN_DIANHAO unquoted to String.split would split on every character or match
	 * nothing useful, instead of on the literal sign.
	 */
	public static final String DIVIDER_SIGN_SHUXIANHAO = "|";
	public static final String DIVIDER_SIGN_DOUHAO = ",";
	public static final String DIVIDER_SIGN_DIANHAO = ".";
	/**
	 * DIVIDER_SIGN_ADDGHAO holds the same "+" as SIGN_ADDGHAO. Code testing for one string matches
	 * the other too.
	 */
	public static final String DIVIDER_SIGN_ADDGHAO = "+";
	public static final String DIVIDER_SIGN_DENGGHAO = "=";
	
	// 服务器类型
	public static final int SERVER_KIND_HANG 			= 0;
	/**
	 * The server kinds are 0 to 3, one value each, with no shared numbers.
	 */
	public static final int SERVER_KIND_TRADE_HANG 	= 1;
	public static final int SERVER_KIND_TRADE 			= 2;
	public static final int SERVER_KIND_MESSAGE 		= 3;
	// 基础界面索引
	// 系统
	public static final byte SCREENID_MAINMENU 			= 0;
	/**
	 * SCREENID_ values are small bytes from 0 to 7, a set separate from the int SCREEN_ ids.
	 * SCREENID_MAINMENU is 0 while SCREEN_MAINMENU is 1000.
	 */
	public static final byte SCREENID_MINELIST 			= 1;
	public static final byte SCREENID_CASHLIST 			= 2;
	public static final byte SCREENID_LATESTLIST 		= 3;
	public static final byte SCREENID_GLOBEMARKET 		= 4;
	public static final byte SCREENID_WORLDMARKET 		= 5;
	public static final byte SCREENID_ROADSHOW 			= 6;
	public static final byte SCREENID_BROWSER 			= 7;

	
	// 登陆登出相关
	public static final int SCREEN_LOGIN = 100;
	// 动态口令
	public static final int SCREEN_MOBILE_LOGIN = 3001;
	/**
	 * SCREEN_MOBILE_DATA (3000) is declared after SCREEN_MOBILE_LOGIN (3001). Both lie in the 30xx
	 * range also used by the trade screens below.
	 */
	public static final int SCREEN_MOBILE_DATA = 3000;

	
	
	// 帮助页面
	// 注册
	public static final int SCREEN_AUTHENTICATION_REGISTERED = 3049;
	public static final int SCREEN_USER					= 500;
	public static final int SCREEN_USER_REGISTER		= 501;
	public static final int SCREEN_USER_LOGIN			= 502;
	public static final int SCREEN_USER_BIND			= 503;
	/**
	 * SCREEN_USER through SCREEN_USER_INFO are the contiguous run 500 to 504.
	 */
	public static final int SCREEN_USER_INFO			= 504;	//用户信息
	
	// 退出
 	public static final int SCREEN_QUIT		= 913;	
	// 情况说明
	public static final int SCREEN_WORDS = 912;
	// 警告
 	public static final int SCREEN_WARN = 911;
	// 程序员专用
 	public static final int SCREEN_DEBUG = 910;
 	
 	// 设置相关
	// 数据更新
	public static final int SCREEN_SETTING_UPDATE = 924;
	// 精灵时间
	public static final int SCREEN_SETTING_TIME = 923;
	// 联网方式
	public static final int SCREEN_SETTING_NET = 922;
	// 服务设置
	public static final int SCREEN_SETTING_SERVER = 921;
	// 设置大类
	public static final int SCREEN_SETTING = 920;
	//精灵选项
	public static final int SCREEN_SETTING_OPTIONAL = 928;
	//精灵升级
	public static final int SCREEN_SETTING_OPUPDATE = 929;
	// 清除缓存
	public final static int SCREEN_SETTING_CLEANING = 927;
	// 退出
	public static final int SCREEN_EXIT = 914;
	
	

	//表格F10资料
	public static final int SCREEN_TABLEF10 = 701;
	// 个股设置
	public static final int SCREEN_INFOSHOW_SET = 703;
	// 系统设置
	public static final int SCREEN_FISRTVIEW_SET = 702;
	//港美股
	public static final int SCREEN_HKS = 700;
	// 持仓
	public static final int SCREEN_HOLDERTABLE = 3057;
	// 查询
	public static final int SCREEN_SEARCH = 200;
	// 服务
	public static final int SCREEN_SERVE = 300;
	// 图片
	public static final int SCREEN_BULL = 101;
	// 更新
	public static final int SCREEN_UPDATE = 102;
	// 训示
	public static final int SCREEN_MESSAGE = 3045;
	// 保护
	public static final int SCREEN_PROTECTORFORM = 3046;
	//精灵信息
	public static final int SCREEN_SERVICEINFO = 3048;
	// 盘后股票列表
	public static final int SCREEN_LATER_STOCK_LIST = 1110;
	// 浏览器
	public static final int SCREEN_BROWSER_VIEW = 6000;
	
	// 资金
	public final static int SCREEN_CAPITALTABLE = 3059;
	// 新股申购
	public final static int SCREEN_LUCKYTABLE = 3060;
	// 成交
	public final static int SCREEN_BARGAINTABLE = 3056;
	// 新股申购--(可申购股单、批量申购、)
	public final static int SCREEN_LUCKYFORM = 3069;
	//当日成交
	public final static int SCREEN_BARGAINFORM = 3068;
	// 撤单
	public final static int SCREEN_CANCEL = 3047;
	// 撤单
	public final static int SCREEN_CANCELTABLE = 3054;
	// 当日委托 - 交易查询所有委托
	public final static int SCREEN_ENTRUSTTABLE = 3055;
	// 当日成交
	public final static int SCREEN_BARGAINTABLEH = 3058;
	// 权证
	public final static int SCREEN_WARRANT = 3089;
	
	// 菜单	
	public final static int SCREEN_TRADEMENU = 3050;
	// 交易菜单
	public final static int SCREEN_TRADE_MORE_FEATURES = 3121;
	/**
	 * SCREEN_TRADE_RECORD_INQUIRY (3120) is declared after SCREEN_TRADE_MORE_FEATURES (3121). 3120
	 * through 3126 is the trade-menu and capital-transfer range apart from 3122, which no constant
	 * uses.
	 */
	public final static int SCREEN_TRADE_RECORD_INQUIRY = 3120;
	
	//资金划转
	public final static int SCREEN_CAPITALTRANSFER_HISTORY = 3123;
	//资金划转表格 if资金划转--(可划转资金、批量申购、)	
	public final static int SCREEN_CAPITALTRANSFERTABLE = 3124;
	//资金划转 if存出资金、if存出证劵
	public final static int SCREEN_CAPITAL_TRANSFER = 3125;
	//资金并拨
	public final static int SCREEN_CAPITAL_MERGE = 3126;

	
	
	//新股申购资金检查表
	public final static int SCREEN_MONEY_CHECK_TABLE = 3091;
	//余股申购表
	public final static int SCREEN_MONEY_LIST_TABLE = 3088;
	
	public final static int SCREEN_FUNINFO_TABLE = 3110;
	
	/**
	 * SCREEN_FUNDOPENTABLE (3061) sits with the other fund tables, 3062 to 3067, even though it is
	 * declared apart from them.
	 */
	public final static int SCREEN_FUNDOPENTABLE = 3061;
	
	// --ifund菜单
	public final static int SCREEN_IFUNDMENU = 3052;
	// if余货划拨--申购
	public final static int SCREEN_IFUND_ENTRUST_SG = 3079;
	// if余货划拨--赎回
	public final static int SCREEN_IFUND_ENTRUST_RG = 3081;
	// if余货划拨--查询（日成、交、委）
	public final static int SCREEN_IFUND_ATONE = 3080;
	
	// 基金
	public final static int SCREEN_FUNDBARGAINTABLE = 3063;
	public final static int SCREEN_FUNDBARGAINFORM = 3070;
	public final static int SCREEN_FUNDENTRUSTFORM = 3087;
	// 基金公司信息
	public final static int SCREEN_FUNDCOMPANYTABLE = 3067;
	public final static int SCREEN_FUNDOPENFORM = 3071;
	// 基金查询菜单
	public final static int SCREEN_FUNDHOLDINGTABLE = 3062;
	public final static int SCREEN_FUNDENTRUSTTABLE = 3064;
	public final static int SCREEN_FUNDCANCELTABLE = 3065;
	public final static int SCREEN_TRANSFERTABLE = 3066;	
	// 基金菜单
	public final static int SCREEN_FUNDMENU = 3051;
	// 划转菜单
	public final static int SCREEN_TRANSFERMENU = 3053;
	// 基金资料
	public final static int SCREEN_FUND_CGLB = 2613;
	/**
	 * The fund detail screens occupy 2611 to 2616, just above SCREEN_FUND_QBJJ (2601) and
	 * SCREEN_FUND_HBJJ (2602) later in the file.
	 */
	public final static int SCREEN_FUND_JZZS = 2611;
	public final static int SCREEN_FUND_JBGK = 2612;
	public final static int SCREEN_FUND_FEBD = 2614;
	public final static int SCREEN_FUND_CYJG = 2615;
	public final static int SCREEN_FUND_XWGG = 2616;
	// 基金风险评测
	public final static int SCREEN_FUND_RISK_EVALUATION = 3201;
	public final static int SCREEN_FUND_RISK_INQUIRY = 3202;
	// 账户密码设置
	public final static int SCREEN_TRADE_ACCOUNTPASS = 3086;
	//之后的申购赎回
	public final static int SCREEN_FUND_ENTRUST_SG = 3077;
	/**
	 * The redemption id (3076) is one below the subscription id SCREEN_FUND_ENTRUST_SG (3077), the
	 * reverse of their declaration order.
	 */
	public final static int SCREEN_FUND_ENTRUST_RG = 3076;
	//之后的查询
	public final static int SCREEN_FUND_ATONE = 3078;
	
	public final static int SCREEN_SMS = 600;
	/**
	 * SCREEN_SMS and SCREEN_SMSG are 600 and 601. No other SCREEN_ constant uses the 6xx range.
	 */
	public final static int SCREEN_SMSG = 601;
	
	// 散户交易相关
	// 股份交易综合查询表格
	public final static int SCREEN_TRADE_BARGAINTABLE = 3010;
	/**
	 * SCREEN_TRADE_BARGAINTABLEH (3011) follows SCREEN_TRADE_BARGAINTABLE (3010). The retail trade
	 * screens run downward from here to SCREEN_TRADE_LOGIN (3002).
	 */
	public final static int SCREEN_TRADE_BARGAINTABLEH = 3011;
	// 股份交易当日委托表格
	public final static int SCREEN_TRADE_ENTRUSTTABLE = 3009;
	// 股份交易持仓表格
	public final static int SCREEN_TRADE_HOLDINGTABLE = 3012;
	// 新股申购
	public final static int SCREEN_TRADE_LUCKYTABLE = 3013;
	// 撤单
	public final static int SCREEN_TRADE_CANCEL = 3008;
	// 委托菜单
	public final static int SCREEN_TRADE_ENTRUST = 3007;
	// 买入、卖出、转账委托
	public final static int SCREEN_TRADE_ENTRUST_BUY = 3072;
	public final static int SCREEN_TRADE_ENTRUST_SELL = 3073;
	public final static int SCREEN_TRADE_ENTRUST_B2T = 3074;
	public final static int SCREEN_TRADE_ENTRUST_T2B = 3075;
	/**
	 * The entrust screens are 3072 to 3075. The money-transfer variant, 3100, stands alone outside
	 * that run.
	 */
	public final static int SCREEN_TRADE_ENTRUST_B2T_MONEY = 3100;
	// 资金
	public final static int SCREEN_TRADE_CAPITAL = 3006;
	// 销户
	public final static int SCREEN_TRADE_REMOVEACCOUNT = 3005;
	// 股份交易地区股份部分
	public final static int SCREEN_TRADE_REGIONPART = 3004;
	// 股份交易地区列表
	public final static int SCREEN_TRADE_REGIONTABLE = 3003;
	// 股份交易登录
	public final static int SCREEN_TRADE_LOGIN = 3002;
	// 手机用户数据
	public static final int SCREEN_LOGIN_MOBILE_DATA = 3020;
	// 手机用户快速登录
	public static final int SCREEN_QUICK_LOGIN_MOBILE_DATA = 3021;
	
	public static final int SCREEN_TRADE_ACCOUNTLIST = 3034;// 账户体验初始化页面
	public static final int SCREEN_TRADE_EXITPROMPT = 3029; // 退出界面提示
	public static final int SCREEN_TRADE_REGISTERPROMPT = 3030; // 账户体验注册提示
	public static final int SCREEN_FUND_REGISTERPROMPT = 3031;
	public static final int SCREEN_TRADE_BARGAINFORM = 3032; // 成交
	public static final int SCREEN_TRADE_LUCKYFORM = 3033; // 新股申购
	// 基金
	public static final int SCREEN_TRADE_FUNDMENU = 3026; // 基金菜单
	public static final int SCREEN_TRADE_FUNDCOMPANYTABLE = 3024; // 基金公司信息
	public static final int SCREEN_TRADE_FUNDOPENFORM = 3025; // 公募基金
	/**
	 * SCREEN_TRADE_FUNDBARGAINTABLE (3020) equals SCREEN_LOGIN_MOBILE_DATA. A switch over screen
	 * ids can hold only one of them as a case label, and a screen id of 3020 is ambiguous between
	 * them.
	 */
	public static final int SCREEN_TRADE_FUNDBARGAINTABLE = 3020; // 基金成交
	public static final int SCREEN_TRADE_FUNDHOLDINGTABLE = 3021; // 基金持仓
	// 转账
	public static final int SCREEN_TRADE_TRANSFERMENU = 3028; // 转账菜单
	public static final int SCREEN_TRADE_TRANSFER = 3022; // 转账
	public static final int SCREEN_TRADE_TRANSFERTABLE = 3023; // 转账表格
	/**
	 * Three constants share 3021: SCREEN_TRADE_FUNDOPENTABLE, SCREEN_TRADE_FUNDHOLDINGTABLE and
	 * SCREEN_QUICK_LOGIN_MOBILE_DATA. None of them can be told apart by value.
	 */
	public static final int SCREEN_TRADE_FUNDOPENTABLE = 3021; // 基金可申购货单
	// --ifund菜单
	public static final int SCREEN_TRADE_IFUNDMENU = 3027; // ifund菜单
	public static final int SCREEN_TRADE_IFUNDENTRUST = 3016; //余货划拨-申购
	public static final int SCREEN_TRADE_IFUNDATONE = 3017; // 余货菜单--查询（日成、委托、持仓）
	// 基金
	public static final int SCREEN_TRADE_FUNDENTRUST = 3014; // 基金委托菜单
	public static final int SCREEN_TRADE_FUNDATONE = 3015; // 基金查询
	public static final int SCREEN_TRADE_FUNDENTRUSTTABLE = 3019; // 基金委托
	public static final int SCREEN_TRADE_FUNDCANCEL = 3018; // 基金撤单
	public static final int SCREEN_TRADE_FUNDTRANSFER = 3085; // 代销基金中转表
	// 中转表
	public static final int SCREEN_TRADE_FUNDDIVIDEND = 3084; // 账户分红方式设置中转界面
	public static final int SCREEN_TRADE_SYNCHCODES = 3082; // 数据更新
	public static final int SCREEN_TRADE_SERVICEINFO = 3083; // 服务信息
	public static final int SCREEN_TRADE_AUTHENTICATIONPASS = 3152; // 认证密码界面
	/**
	 * SCREEN_TRADE_AUTHENTICATIONPASS (3152) and SCREEN_TRADE_ACCOUNTPASS_MONEY (3153) follow the
	 * 3150 and 3151 ids of the third-board screens.
	 */
	public static final int SCREEN_TRADE_ACCOUNTPASS_MONEY = 3153; // 资金账户密码界面
    
	public static final int SCREEN_THREE_TRADEMENU = 3130;// 三板网络设置主菜单
	public static final int SCREEN_THREE_MARKET_LOOK = 3151;// 三板行情分页
	// 三板权限
	public static final int SCREEN_THREE_MARKET = 3150;
	public static final int SCREEN_TRADE_LIST = 5500;// 三板交易方式
	/**
	 * SCREEN_TRADE_LIST and SCREEN_TRADE_ITEM (5500, 5501) lie in the 5xxx range, separate from
	 * the 314x third-board entrust ids.
	 */
	public static final int SCREEN_TRADE_ITEM = 5501;// 三板交易委托
	// 三板委托买卖
	public static final int SCREEN_TRADE_THREE_ENTRUST_BUY = 3140;
	public static final int SCREEN_TRADE_THREE_ENTRUST_SELL = 3141;
	public static final int SCREEN_TRADE_THREE_D_BUY = 3142;
	public static final int SCREEN_TRADE_THREE_D_SELL = 3143;
	public static final int SCREEN_TRADE_THREE_C_BUY = 3144;
	public static final int SCREEN_TRADE_THREE_C_SELL = 3145;

	// 世界市场菜单开始
	// 上证指数、深证成指
	public static final int SCREEN_WORLD_MARKET_QQZS = 5001;
	// 恒生指数
	public static final int SCREEN_WORLD_MARKET_WHSC = 5002;
	// 近期走势
	public static final int SCREEN_WORLD_MARKET = 5000;

	// 其他市场
	// A50指数，道指闪电，纳斯盘面
	public static final int SCREEN_WORLD_MARKET_XGZS = 5100;
	// 国际期货
	public static final int SCREEN_WORLD_MARKET_GQG = 5101;
	// 黄铜期货
	public static final int SCREEN_WORLD_MARKET_HCG = 5102;
	// 铝材期货
	public static final int SCREEN_WORLD_MARKET_LCG = 5103;
	// 黄金/白银期货
	public static final int SCREEN_WORLD_MARKET_AHG = 5104;
	// 热门行业/美股走势
	public static final int SCREEN_WORLD_MARKET_XGZB = 5105;
	// 人民币外汇
	public static final int SCREEN_WORLD_MARKET_RMBHL = 5005;

	// 基础行情界面索引
	public static final int SCREEN_MAINMENU 	= 1000;
	public static final int SCREEN_SUBMENU01 	= 1001;
	public static final int SCREEN_SUBMENU02 	= 1002;
	public static final int SCREEN_SUBMENU03 	= 1003;
	/**
	 * SCREEN_SUBMENU04 (1004) equals ALL_CITY_REQUEST, a different kind of constant. Code that
	 * reads both from one int cannot tell them apart.
	 */
	public static final int SCREEN_SUBMENU04 	= 1004;
	public static final int SCREEN_SUBMENU05 	= 1005;
	// 系统行情界面索引 	
	// 排名
	public static final int SCREEN_CASH_RANKING = 4000;
	// 上证指数、上证A股、上证B股	
	public static final int SCREEN_CASH_RANKING_SHSZA = 4002;
	public static final int SCREEN_CASH_RANKING_SHA = 4003;
	public static final int SCREEN_CASH_RANKING_SHB = 4004;
	// 深证A股、深证B股
	public static final int SCREEN_CASH_RANKING_SZA = 4005;
	public static final int SCREEN_CASH_RANKING_SZB = 4006;
	// 行业指数
	public static final int SCREEN_CASH_RANKING_SHGZ = 4007;
	public static final int SCREEN_CASH_RANKING_SZGZ = 4008;	
	// 开放式基金	
	public static final int SCREEN_CASH_RANKING_SHJJ = 4009;
	public static final int SCREEN_CASH_RANKING_SZJJ = 4010;	
	// 中小企业、创业板、B股	
	public static final int SCREEN_CASH_RANKING_CYB = 4012;
	/**
	 * SCREEN_CASH_RANKING_ZXQY (4011) is declared after SCREEN_CASH_RANKING_CYB (4012). The
	 * ranking ids cover 4000 to 4015 without gaps.
	 */
	public static final int SCREEN_CASH_RANKING_ZXQY = 4011;
	public static final int SCREEN_CASH_RANKING_BDG = 4013;
	public static final int SCREEN_CASH_RANKING_HSZS = 4014;	
	// 排名子区间	
	// 全球指数
	public static final int SCREEN_CASH_RANKING_QQZS = 4001;
	public static final int SCREEN_CASH_RANKING_REGION = 4015;
	// 五分钟涨幅
	public static final int SCREEN_FIVE_MINUTE = 4050;
	// 上证指数、上证A股、上证B股
	public static final int SCREEN_FIVE_MINUTE_SHSZA = 4052;
	/**
	 * Each five-minute id is the ranking id with the same suffix plus 50. For SHA, 4003 + 50 =
	 * 4053; for REGION, 4015 + 50 = 4065. Nothing computes this, so a new pair must be numbered by
	 * hand to keep the offset.
	 */
	public static final int SCREEN_FIVE_MINUTE_SHA = 4053;
	public static final int SCREEN_FIVE_MINUTE_SHB = 4054;
	// 深证A股、深证B股
	public static final int SCREEN_FIVE_MINUTE_SZA = 4055;
	public static final int SCREEN_FIVE_MINUTE_SZB = 4056;
	// 行业指数
	public static final int SCREEN_FIVE_MINUTE_SHGZ = 4057;
	public static final int SCREEN_FIVE_MINUTE_SZGZ = 4058;
	// 开放式基金
	public static final int SCREEN_FIVE_MINUTE_SHJJ = 4059;
	public static final int SCREEN_FIVE_MINUTE_SZJJ = 4060;
	// 中小企业、创业板、B股
	public static final int SCREEN_FIVE_MINUTE_CYB = 4062;
	public static final int SCREEN_FIVE_MINUTE_ZXQY = 4061;
	public static final int SCREEN_FIVE_MINUTE_BDG = 4063;
	public static final int SCREEN_FIVE_MINUTE_HSZS = 4064;
	// 五分钟子区间
	// 全球指数
	public static final int SCREEN_FIVE_MINUTE_QQZS = 4051;
	/**
	 * SCREEN_FIVE_MINUTE_REGION closes the five-minute range at 4065, mirroring
	 * SCREEN_CASH_RANKING_REGION at 4015.
	 */
	public static final int SCREEN_FIVE_MINUTE_REGION = 4065;
	
	// 期货
	public static final int SCREEN_FUTRUES_MAIN = 4100; // 期货主界面
	/**
	 * SCREEN_STOCK_SV_LIST (4200) has no sibling ids. It sits between the futures id 4100 and the
	 * 45xx to 47xx blocks.
	 */
	public static final int SCREEN_STOCK_SV_LIST= 4200; 

	// 市场行情
	public static final int SCREEN_MARKET_INDEX   			= 1200; // 市场指数
	public static final int SCREEN_MARKET_IMPORTANT_INDEX   = 1300; // 重要指数
    
	public static final int SCREEN_INFO_TIME    = 2200; // 简版 分时
	public static final int SCREEN_INFO_LANDMINE= 2300; // 简版 扫雷（跌停、涨停、二三线）
	public static final int SCREEN_INFO_BASE   	= 2400; // 简版 资料（股权、业绩）等
	/**
	 * The simple-version info ids reuse request-code numbers. 2200 equals COMM_BASE_DATA, 2300
	 * equals COMM_FUND_STOCK_DATA, and 2500 equals COMM_CASH_RMB_DATA.
	 */
	public static final int SCREEN_INFO_IMPORT  = 2500; // 简版 数据
	// 基金
	public static final int SCREEN_FUND_QBJJ   	= 2601; // 全部基金
	public static final int SCREEN_FUND_HBJJ   	= 2602; // 货币基金

	
	// 资讯与专家
	public static final int SCREEN_STOCK_PAY    = 2010;
	public static final int SCREEN_MINUTE_SHOW  = 2005;
	public static final int SCREEN_MINUTE_NEWS  = 2004;
	/**
	 * 2003 to 2005 and 2010 are used by the news and expert screens. 2000 to 2002 belong to the
	 * minute screens declared just below.
	 */
	public static final int SCREEN_MINUTE_FRIEND= 2003;
	
	// 详细
	public static final int SCREEN_INDEX_DETAIL= 2040;
	public static final int SCREEN_STOCK_DETAIL= 2030;
	public static final int SCREEN_MINUTE= 2000;
	public static final int SCREEN_MINUTE_MENU= 2001;
	/**
	 * SCREEN_MINUTE (2000) equals COMM_MACH_LIST, and the 2001 and 2002 menu and detail ids follow
	 * it.
	 */
	public static final int SCREEN_MINUTE_DETAIL= 2002;
	// K线
	public static final int SCREEN_KLINE= 2100;
	/**
	 * SCREEN_KLINE (2100) and SCREEN_KLINE_MENU (2101) equal COMM_QUOTATION_LIST and
	 * COMM_REGION_LIST.
	 */
	public static final int SCREEN_KLINE_MENU= 2101;
    // 级别二模块
	public static final int SCREEN_STOCK_LEVEL2			    = 4700;
	public static final int SCREEN_STOCK_LEVEL2_ZXLL		= 4701;
	public static final int SCREEN_STOCK_LEVEL2_WDZX		= 4702;
	public static final int SCREEN_STOCK_LEVEL2_SHSZA	    = 4703;
	public static final int SCREEN_STOCK_LEVEL2_SHA	        = 4704;
	public static final int SCREEN_STOCK_LEVEL2_SHB	        = 4705;
	public static final int SCREEN_STOCK_LEVEL2_SZA	        = 4706;
	public static final int SCREEN_STOCK_LEVEL2_SZB	        = 4707;
	public static final int SCREEN_STOCK_LEVEL2_ZXBK		= 4708;
	public static final int SCREEN_STOCK_LEVEL2_CYB			= 4709;
	public static final int SCREEN_STOCK_LEVEL2_BKSC		= 4710;
	
	public static final int SCREEN_STOCK_STATIS			    = 4600; // 统计
	/**
	 * The statistics ids (4600 to 4609) and the level-two ids (4700 to 4710) share suffixes but
	 * not order. ZXLL is 4701 in one and 4609 in the other, so there is no fixed offset between
	 * the two sets.
	 */
	public static final int SCREEN_STOCK_STATIS_SHSZA	    = 4601;
	public static final int SCREEN_STOCK_STATIS_SHA	        = 4602;
	public static final int SCREEN_STOCK_STATIS_SHB	        = 4603;
	public static final int SCREEN_STOCK_STATIS_SZA	        = 4604;
	public static final int SCREEN_STOCK_STATIS_SZB	        = 4605;
	public static final int SCREEN_STOCK_STATIS_ZXBK		= 4606;
	public static final int SCREEN_STOCK_STATIS_BKSC		= 4607;
	public static final int SCREEN_STOCK_STATIS_WDZX		= 4608;
	public static final int SCREEN_STOCK_STATIS_ZXLL		= 4609;
	
	public static final int SCREEN_STOCK_REGION_LIST	    = 4500; // 板块列表
	public static final int SCREEN_NUMBER_QUERY_LIST        = 1420; // 代码查询
	public static final int SCREEN_QUERY_LIST               = 1410; // 个股查询	
	/**
	 * The query screens are 1400, 1410 and 1420, spaced by ten, and lie below the mine-stock ids
	 * 1100 and 1101.
	 */
	public static final int SCREEN_PINYIN_QUERY             = 1400; // 拼音查询
	
	
	public static final int SCREEN_MINE_STOCK_LIST      	= 1100; // 自选股
	public static final int SCREEN_MINE_SET_LIST        	= 1101; // 自选股设置
	
	// 股票池
	public static final int SCREEN_STOCK_POND = 5200;
	
	//存储自选股告警信息
	public static final String STOCKPOND_WARN = "STOCKPOND_WARN";
	//存储当前自选股分组信息
	public static final String STOCKPOND_ID = "STOCKPOND_ID";
	/**
	 * SCREEN_INTEREST_LEVEL (5600) follows SCREEN_STOCK_POND (5200) in the 5xxx range.
	 */
	public static final int SCREEN_INTEREST_LEVEL  = 5600;
	/**登陆。**/
	public static final int SCREEN_LOGIN_VIEW  = 3154;
	
	/**
	 * SUBMENU_NULL is -1, outside the 0 to 4 range of the submenu types, so it never equals a real
	 * type.
	 */
	public static final int			SUBMENU_NULL	= -1;
	public static final int			SUBMENU_TYPE_INDEX_LV2	= 0;
	public static final int			SUBMENU_TYPE_STOCK_LV2	= 1;
	public static final int			SUBMENU_TYPE_DDE	= 2;
	public static final int			SUBMENU_TYPE_ZHIBIAO	= 3;
	public static final int			SUBMENU_TYPE_ZHOUQI = 4;
	
	public final static int[] STOCK_TYPE_HADENT_INT        = new int[]{5,10,11,12,13,14,15};
	/**
	 * Both STOCK_TYPE_ arrays hold seven entries. The final fields fix only the array references,
	 * so every reader shares the same array objects.
	 */
	public final static String[] STOCK_TYPE_HAD_STR        = new String[]{"SZ","SH","BI","SC","DC","ZC","SF"};
	
	public final static String TRADE_TYPE        = "type";
	public final static String TRADE_DEPART        = "depart";
	/**
	 * TRADE_TYPE holds "type", the same string as BUNDLE_KEY_TYPE below. A Bundle entry put under
	 * one is read back under the other.
	 */
	public final static String TRADE_ACCOUNT        = "account";

	// Bundle 参数键
	public final static String BUNDLE_KEY_BROWSERTITLE = "browsertitle";
	public final static String BUNDLE_KEY_CODES = "codes";
	public final static String BUNDLE_KEY_COLOR = "color";
	public final static String BUNDLE_KEY_COMPANY = "company";
	public final static String BUNDLE_KEY_COMPANY2 = "company2";
	public final static String BUNDLE_KEY_DATA = "data";
	/**
	 * The value is "length" although the name ends in LEN. Only the string value matters when a
	 * Bundle is written or read.
	 */
	public final static String BUNDLE_KEY_LEN = "length";
	public final static String BUNDLE_KEY_NAMES = "names";
	public final static String BUNDLE_KEY_NEXURL = "nexturl";
	public final static String BUNDLE_KEY_REGION = "region";
	public final static String BUNDLE_KEY_SCREENID = "screenId";
	public final static String BUNDLE_KEY_STOCKINFO = "stockinfo";
	/**
	 * BUNDLE_KEY_STOCKTYPE stores under "isStock", not under a string matching its name.
	 */
	public final static String BUNDLE_KEY_STOCKTYPE = "isStock";
	public final static String BUNDLE_KEY_SUBMENUID = "submenuid";
	public final static String BUNDLE_KEY_TRADEID = "tradeid";
	/**
	 * BUNDLE_KEY_TYPE and TRADE_TYPE share "type", so one Bundle cannot carry separate values for
	 * both. A later put replaces the earlier one.
	 */
	public final static String BUNDLE_KEY_TYPE = "type";

	// 地图应用的包名与类名
	public final static String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
	public final static String BAIDU_MAP_CLASS = "com.baidu.BaiduMap.BaiduMapLauch";
	public final static String BRUT_MAP_PACKAGE = "brut.googlemaps";
	/**
	 * BRUT_MAP_CLASS holds the same class name as GOOGLE_MAP_CLASS, each paired with a different
	 * package. An explicit component names a package and a class, so the two must be used as
	 * matching pairs.
	 */
	public final static String BRUT_MAP_CLASS = "com.google.android.maps.MapsActivity";
	public final static String GAO_DE_PACKAGE = "com.autonavi.minimap";
	public final static String GAO_DE_CLASS = "com.autonavi.minimap.MapActivity";
	public final static String GOOGLE_MAP_PACKAGE = "com.google.android.apps.maps";
	public final static String GOOGLE_MAP_CLASS = "com.google.android.maps.MapsActivity";
	/**
	 * JUDE_GOOGLE_MAP reads "MapActivity", not the "MapsActivity" of GOOGLE_MAP_CLASS, and has no
	 * package constant of its own.
	 */
	public final static String JUDE_GOOGLE_MAP = "com.google.android.maps.MapActivity";
	public final static String MAP_BAR_PACKAGE = "com.mapbar.android.mapbarmap";
	public final static String MAP_BAR_CLASS = "com.mapbar.android.mapbarmap.MapViewActivity";

	// WAP页面编号
	public final static int WAP_BKJC = 1;
	public final static int WAP_JDTJ = 2;
	public final static int WAP_TOP = 3;
	public final static int WAP_LAST = 4;
	public final static int WAP_RANK = 5;
	public final static int WAP_INDEX = 6;
	public final static int WAP_FUND = 7;
	public final static int WAP_MINE = 8;
	public final static int WAP_INEX = 9;
	public final static int WAP_PING = 10;
	public final static int WAP_WAIHUI = 11;
	public final static int WAP_HONGKONG = 12;
	public final static int WAP_RMB = 13;
	public final static int WAP_TRADE = 14;
	public final static int WAP_ACCOUNT = 15;
	public final static int WAP_SETTING = 16;
	/**
	 * No WAP_ constant uses 17 or 29. The numbers jump from 16 to 18 here and from 28 to 30
	 * further on.
	 */
	public final static int WAP_TOLDF = 18;
	public final static int WAP_REGISTER = 19;
	public final static int WAP_GWQH = 20;
	public final static int WAP_CYB = 21;
	public final static int WAP_HELP = 22;
	public final static int WAP_JSKF = 23;
	public final static int WAP_GZQH = 24;
	public final static int WAP_LOGIN = 25;
	public final static int WAP_LOGIN_2 = 26;
	public final static int WAP_GUESS = 27;
	public final static int WAP_BIND = 28;
	public final static int WAP_DDE = 30;
	/**
	 * WAP_STOCKLATER_KLINE (31) is the highest WAP_ page number.
	 */
	public final static int WAP_STOCKLATER_KLINE = 31;
    
    
	/** key  股票代码显示 **/
	public final static String    TABLE_F10                           = "TABLE_F10";
	/** key  股票代码是否伸展 **/
	public final static String    TABLE_STRETCH                       = "TABLE_STRETCH";
	
	/**
	 * YDUI_TAG ends with '='. Text that follows it directly in a string becomes the value of that
	 * field.
	 */
	public final static String    YDUI_TAG                            = "dzhyduiname=";
	
	public final static int BASE_MENU_ITEM_ID = 0;
	
	public final static int    MENU_TYPE_FUND_MINUTE            = 7;
	public final static int    MENU_TYPE_FUTURE_MINUTE          = 3;
	public final static int    MENU_TYPE_FUTURE_KLINE           = 4;
	// K线 
	public final static int    MENU_TYPE_KLINE                              = 1;
	public final static int    MENU_TYPE_MINUTE                             = 0;
	public final static int    MENU_TYPE_TABLE                              = 2;
	public final static int    MENU_TYPE_GOODS_FUTURE_TABLE                 = 5;
	public final static int    MENU_TYPE_INDEX_FUTURE_TABLE                 = 6;
	
	/**
	 * The MENU_TYPE_ values cover 0 to 8, each exactly once, but they are declared out of order. 9
	 * is the next unused number.
	 */
	public final static int    MENU_TYPE_STOCK_POND_TABLE                   = 8;
	
	// 智能发现
	public static final String HOTKEY_CHECK	  					  						= "HOTKEY_CHECK";
	public static final String HOTKEY_ID	   						  						= "HOTKEY_ID";
	public static final String HOTKEY_TITLE 	   					  					= "HOTKEY_TITLE";
	public static final String HOTKEY_CHECK_2	  					  						= "HOTKEY_CHECK_2";
	public static final String HOTKEY_ID_2	   						  						= "HOTKEY_ID_2";
	public static final String HOTKEY_TITLE_2 	   					  					= "HOTKEY_TITLE_2";
	public static final String HOTKEY_CHECK_3	  					  						= "HOTKEY_CHECK_3";
	public static final String HOTKEY_ID_3	   						  						= "HOTKEY_ID_3";
	/**
	 * The three hotkey groups share one pattern: a base name, then _2 and _3 suffixes, giving a
	 * check, id and title key per group.
	 */
	public static final String HOTKEY_TITLE_3 	   					  					= "HOTKEY_TITLE_3";
	//自选股
	public static final int imageView_mineStock                              = 0;
	//编辑
	public static final int imageView_edit                                   = 1;
	//添加分组股
	public static final int imageView_addNumStock                                  = 2;
	//添加股
	public static final int imageView_addStock                                    = 3;
	//删除
	public static final int imageView_delStock                                    = 4;
	//刷新
	public static final int imageView_refresh                        = 5;
	public static final int imageView_bdg                                 = 6;
	//全球指数
	public static final int imageView_qqzs                                   = 7;
	//概念指数
	public static final int imageView_gnzs                                    = 8;
	//开放式基金
	public static final int imageView_kfjj                                = 9;
	//封闭式基金
	public static final int imageView_fbjj                              = 10;
	//上海固债
	public static final int imageView_shgz                                  = 11;
	//深圳固债
	public static final int imageView_szgz                                  = 12;
	//自定义指数
	public static final int imageView_zdsz                                  = 13;
	/**
	 * The imageView_ ids run contiguously from 0 to 14, so the next free id is 15.
	 */
	public static final int imageView_dzh                                  = 14;

	/**
	 * These labels are non-ASCII string literals, so the build must read this file with the
	 * encoding it was saved in, or the labels will be garbled.
	 */
	public final static String[] popupWin_Table_Names   	= { "最新浏览", "5分钟涨幅", "股指/期货", "基金", "外汇市场", "港股行情", "债券" };
	/**
	 * Entry i is the icon for popupWin_Table_Names entry i, and both hold seven entries.
	 * Reordering or resizing one without the other mismatches labels and icons. The ids come from
	 * the generated R of com.welrolia.shortcut and are boxed as Integer.
	 */
	public final static Integer[] popupWin_Table_Ids 		= { 
																  R.drawable.menu_history
																, R.drawable.menu_zdf5min
																, R.drawable.menu_futures
																, R.drawable.menu_found
																, R.drawable.menu_foreigncharge
																, R.drawable.menu_hkstock
																, R.drawable.menu_bound
																};
	//盯市用到的
	public final static String RMS_NAME="DAZHIHUI";
	
	/**
	 * SECURITIES_RMS and RMS_NAME are plain string names. Their values do not follow the
	 * key-equals-name pattern used elsewhere.
	 */
	public final static String SECURITIES_RMS="GTJA";
	
	public final static String SERIP="SERIP";
	
	/**
	 * SERVER_CHOICE, SERIP and SYSTEM_ID follow the key-equals-name pattern, so their strings
	 * change only if the literals themselves are edited.
	 */
	public final static String SERVER_CHOICE="SERVER_CHOICE";
	
	public final static String SYSTEM_ID="SYSTEM_ID";
	
	/**
	 * LIMIT_FXJ_TAG ends with '&', so appending another parameter needs no separator, and the tag
	 * can be placed ahead of further query text.
	 */
	public final static String LIMIT_FXJ_TAG = "l=8192&";
	
	/**
	 * Like LIMIT_FXJ_TAG, this is a fixed query fragment ending in '&'. Its number, 1024, is 1 <<
	 * 10.
	 */
	public final static String LIMIT_LEVEL2_GOLD_TAG = "l=1024&";
}
