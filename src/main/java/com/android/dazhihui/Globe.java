/*
 * Holds the app's process-wide state as public static fields: screen and layout metrics, drawing
 * resources, server and account settings, user identity, timers and per-screen caches. Apart from
 * Vector's own per-call synchronization, no access here is guarded by a lock, so threads share
 * these values directly. Readers must allow for the many fields that start null or 0 until
 * assigned. getDebugStatue is the only method and just returns debug.
 */
package com.android.dazhihui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.android.dazhihui.ctrl.StockPondElement;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Every member is static and is reached as Globe.name, so no instance is needed.
 */
public class Globe {
	public static int SDK;//当前软i件的程序的SdK版本号
	/**
	 * Starts as an empty string, unlike proxy and mCity, which start null.
	 */
	public static String phoneNumber_TM="";// 电话IMIE信息
	public static int MK_Height;// 市场走势图、闪电图、K线图的区域高度。
	public static int popUpWin_Height;// K线图的区域高度下面的弹出框的高度。
	public static int zipSign=0;// 是否采用虚拟压缩标志
	public static String[] region_data=null;// 具体某个交易市场的股票代码和颜色的对应信息组成的2位数组
	public static int[] region_colors=null;// 具体某个交易市场的股票代码和颜色的对应信息中的颜色组成的1为数组
	public static String[][][] svregion_data=null;// 具体某个交易市场的股票代码和颜色的对应信息组成的3位数组
	public static int[][][] svregion_colors=null;// 具体某个交易市场的股票代码和颜色的对应信息中的颜色组成的2位数组
	public static int isTableStretch =0;// 是否是列表样式，0伸展，1收缩
	public static boolean isShownMinTip = true;//是否已经显示过分时提示
	public static boolean isShownKlineTip = true;//是否已经显示过k线提示
	public static int StockInfo_Index = 0;// 当前股票的索引(从distHeader中申请到的索引)
	public static int StockInfo_OldIndex =0;// 点击菜单前保存的老索引(从distHeader中申请到的索引)
	public static int StockInfo_Number = -1;//（服务器数据包里解析分出的和上面的索引相对应）
	public static String phoneType = "";
	public static String apn = "";
	/**
	 * proxy starts null and port starts 0; GlobeAdapter declares its own proxy and port, which are
	 * separate static fields.
	 */
	public static String proxy = null;
	public static int port = 0;
	/**
	 * These flags are ints rather than booleans, and all start at 0.
	 */
	public static int isVIP = 0;
	public static int isMarkName = 0;
	public static int isLoginAuto = 0;
	public static int firstView = 0;
	public static int infoAutoShow = 0;
	public static int allCounter = 0;
	/**
	 * serHangIP, serHangIP2 and serHangPort are also declared in GlobeAdapter as separate fields,
	 * so a value set in one class is not seen in the other; the ports here start at 0.
	 */
	public static String serHangIP="";
	public static int serHangPort;// 行情的端口号
	public static String serHangIP2="";
	public static int serTradePort;// 交易的端口号

	public static String[] allCity = null; 	//集合城市
	public static String mCity = null;		//切换的字符串
	/**
	 * -1 lies outside any array index, so no city is chosen at start.
	 */
	public static int mCityPosition = -1;	//切换选择的编号
	
	public static String phoneNumber="";
	public static String userId = "";
	public static boolean isChangeName = false;
	public static String userName = "";
	public static String userPassWord = "";
	public static String userRanId = "";
	public static int adImgID=0;
	//启动消息气泡提示
	public static String bulletinWords=null;
	public static String newVision="";
	public static String updateUrl = "";
	//收到HTTP PUSH KEY
	public static long httpKey=0;
	// 预警数据包是否收到的限制全局变量
	public static long limits = 0;// 限制预警修改的全局变量0表示未进入预警，1表示不限制，其它表示限制时间时间的变量（单位毫秒）
	public static int[] limitsTime = null;// 设置预警调用普通请求结束和时间的变量
	/**
	 * Allocated at class load with 14 slots, each null until a value is stored.
	 */
	public static String[] limitsString = new String[14];// 用于缓存预警内容
	/**
	 * warningId and stockpond_wId also exist as separate fields in GlobeAdapter; writing one copy
	 * leaves the other unchanged.
	 */
	public static int warningId=0;
	public static int stockpond_wId=0;
	 public static String systemId = "";// 唯一标记号，用于上传参数
	/**
	 * Each old/new pair below starts at 0; only the shared suffix ties a pair together, and
	 * oldTime_send has no new partner.
	 */
	public static long oldTime = 0;
	public static long newTime = 0;
//	得到手机的号码的time
	public static long oldTime_phoneNumber = 0;
	public static long newTime_phoneNumber = 0;
//	得到交易信息所需要的变量
	public static long oldTime_info = 0;
	public static long newTime_info = 0;
//	上传用户数据信息的变量
	public static long oldTime_send = 0;
	public static int GprsChoice = 0;// 判断用手机流量还是WiFi 0为WiFi，1为Gprs，2为双网络
	public static int ServerChoice = 0;// 判断走电信还是联通 电信为 0 联通为1
	public static byte[] MessageBoxChoice = null;
	public static int SMSMessageBoxChoice = 1; //短信是否显示，默认为显示
	public static boolean ShortCutChange = false;	//是否更改快捷方式
	public static String platform= "Gphone";// 手机平台信息
	public static String version = "";// 版王号
	public static String qdh = "";// 前置机信息
	public static int fullScreenWidth=0;//全屏宽
	public static int fullScreenHeight=0;//全屏高
	public static int fullScreenWidthPhysical=0;//物理全屏宽度
	public static int fullScreenHeightPhysical=0;//物理全屏高度
	public static int fullScreenWidthDeviceNoRotate=0;//重力感应失效的时候的手机宽度全局变量
	public static int fullScreenHeightDeviceNoRotate=0;//重力感应失效的时候的手机高度全局变量
	public static int wap=1;//判断是不是wap打开	wap=1表示正常打开	wap=2表示对应打开	wap=3表示对应秀木打开	wap=4	表示CMWAP
	//选股 免费推荐股票（最欢迎，机会股）
	public static Vector<String> vecFreeStock = new Vector<String>();
	//选股 次等推荐股票（后备力量，大有作为）, 第一个位置是推荐理由
	public static Vector<String> vecLaterStock = new Vector<String>();
	/**
	 * maxFrames and the TIME_ values below are plain statics, not final, so any code may change
	 * them at run time.
	 */
	public static  int maxFrames = 10;//最多帧数		全局变量
	public static  int TIME_BROWSER = 80;
	public static  int TIME_STOCK_MINE = 15;
	public static  int TIME_MINUTE = 5;
	public static  int TIME_KLINE = 15;
	public static  int TIME_RANK = 15;
	public static  int TIME_HEART=30;
	//滚动条状态矩形块
	public static Rectangle rec_StockPond_Table = null;
	public static Rectangle rec_Alert = null;
	public static Rectangle rec_browserview = null;
	public static Rectangle rec_fund = null;

	public static Rectangle recTable	= null;		//个股列表上半部分列表的矩形区域
	public static Rectangle rec_Table_StockPond	= null;		//个股列表上半部分列表的矩形区域
	public static Rectangle rec_MinuteList_Big	= null;		//没有个股滚动条的时候的列表
	public static Rectangle recListSmall = null;//没有大盘状态的时候的列表
	public static int beginY = 0;
	public static int titlebarH = 0 ;
	public static Rectangle recMinute = null;				//走势图
	public static Rectangle recMinute2 = null;				//走势图
	public static Rectangle recMinuteBig = null;				//走势图
	public static Rectangle recMinuteBig2 = null;				//没有大盘状态的时候的走势图
	public static Rectangle recMinuteWords = null;				//走势图字符文字
	public static Rectangle recMinuteWords2 = null;				//走势图字符文字
	public static Rectangle recMinuteWords_Big = null;				//没有大盘状态的时候的走势图货币描述
	public static Rectangle recMinuteTable = null;				//走势图当中的列表
	public static Rectangle recMinuteTable2 = null;				//走势图当中的列表
	public static Rectangle recMinuteBrowser = null;//没有大盘状态的时候的大盘指数
	public static Rectangle recKline = null;				//K线图
	public static Rectangle recKlineBrowser = null;				//K线图
	public static  Rectangle rec_InterestCtrl = null;
	public static  Rectangle rec_FlipperCtrl = null;
	public static Rectangle rec_subMenu01 = null;
	public static Rectangle rec_subMenu02 = null;
	public static Rectangle rec_tab = null;

	/**
	 * The only Rectangle here created at class load; the other rectangles start null and must be
	 * assigned before use.
	 */
	public static Rectangle rec_btn2 = new Rectangle(0,0,110,30);


	/** 底部按钮高度，刷新的时候使用到 */
	public static int BottomButton_H = 0 ;
	/** 标题栏高度 */
	public static int Title_H = 0 ;
	/** 个股列表列项目名称（表头 ）的高度 */
	public static int TableHead_H = 0 ;
	/** 个股列表项目的高度 */
	public static int TableCell_H = 0 ;
	public static int mTaskHeight = 0 ;
	/** 无图图标资源 */
	public static Bitmap non_img=null;
	/** 刷新滚动条背景*/
	public static  Bitmap img_flipperbg = null;
	/** 广告滚动条背景*/
	public static  Bitmap img_ad = null;
	/** 标题栏 +号箭头 */
	public static  Bitmap img_jia = null;
	/** 标题栏 -号箭头 */
	public static  Bitmap img_jian = null;

	/** 主菜单图标 */
	public static  Bitmap MainMenu_Bg = null;
	/** 副菜单背景 */
	public static  Bitmap SubMenu_Bg = null;
	/** 主菜单按下图标 */
	public static  Bitmap MainMenuBg_Down = null;
	/** 副菜单按下背景 */
	public static  Bitmap SubMenuBg_Down = null;
	/** 主菜单图标2 */
	public static  Bitmap MainMenu_Bg2 = null;
	/** 主菜单按下图标2 */
	public static  Bitmap MainMenuBg_Down2 = null;
	/** 主菜单图标*/
	public static  Bitmap zjlx_Bg = null;
	/** 主菜单按下图标*/
	public static  Bitmap zjlxBg_Down = null;
	/** 主菜单图标2*/
	public static  Bitmap zjlx_Bg2 = null;
	/** 主菜单按下图标2*/
	public static  Bitmap zjlxBg2_Down = null;
	/** 菜单上图标数组 */
	public static  Bitmap[] Menu_Up = null;
	/** 菜单下图标数组 */
	public static  Bitmap[] Menu_Down = null;
	/** 买点指示 */
	public static  Bitmap img_bPoint = null;
	/** 卖点指示 */
	public static  Bitmap img_sPoint = null;

	/** 新增自选 */
	public static  Bitmap img_AddStock = null;
	/** 编辑自选 */
	public static  Bitmap img_Edit = null;
	/** 地雷资源图标 */
	public static  Bitmap img_Landmine = null;

	/** 上涨箭头图标 */
	public static  Bitmap img_upArrow = null;
	/** 下跌箭头图标 */
	public static  Bitmap img_downArrow= null;
	/** 标题下的标题和行情标题背景  */
	public static Bitmap img_bxm_bg = null;

	/** 左箭头 */
	public static  Bitmap img_leftArrow = null;
	/** 右箭头 */
	public static  Bitmap img_rightArrow = null;


	/** 主菜单图标 */
	public static  Bitmap img_menuBg = null;
	/** 主菜单按下的图标 */
	public static  Bitmap img_menuBg_down = null;

	public static int gameFontHeight			= 20; 	//数值太小会导致打开屏幕看不到信号条
	public static int gameFontHeight16			= 0; 	//数值太小会导致打开屏幕看不到信号条
	public static int subMenuFontWidth			= 0;		//副菜单的字体宽度的全局变量
	public static int titleFontWidth			= 0; 	//勾选Tag的字体宽度的全局变量
	public static int stockPondFontBig			= 0;//大字体索引
	public static int stockPondFontSmall		= 0;//小字体索引
	public static int stockPondFontNormal		= 0;//正常字体索引
	public static int stockPondFontMini 		= 0;
	public static int gameFontHuge	 = 0;
	
	public static String stockCode="";		//股票代码				//SZ000010  SH600653
	public static String stockName="";		//股票的名称
	public static int regionId=0;				//股票代码的索引编号


	//区域的编号(市场的编号) 深圳 :1		上海:2
	public static String[] stockCodeArray = null;	//股票代码数组缓存
	/**
	 * Index into stockCodeArray; it starts at 0 while the array itself is null, so it is
	 * meaningful only once the array is set.
	 */
	public static int stockCodeArrayIndex = 0;
	//设置能否填加股票的全局变量
	public static boolean canShowStockPond=false;
	//设置能否填加股票的全局变量增加的时候
	public static boolean canShowFXJ=false;
	public static int point=0;

	/** 个股滚动条对应sindex */
	public static byte[] key = null;
	/** 设置是否进入日志模式 */
	public static boolean debug = false;
	/**  记录data的时间、长度、html数据 */
	public static long  dataTime = 0;
	/**
	 * dataTime, dataLength, debugWords and debug are duplicated in GlobeAdapter, and both copies
	 * start with the same values.
	 */
	public static int dataLength = 0 ;
	/**  记录处理的返回信息 */
	public static String debugWords = "";
	/** 二进制数据	 */
	public static byte[] ByteArray = null;
	/** 二进制解析Url数据	 */
	public static String ByteUrl = null;

	/** 滚动条内容\位置\宽度 */
	public static String [][] mFlash_words = null;
	/**
	 * mFlash_color is a separate array from mFlash_words; both start null, and nothing here keeps
	 * their shapes matched.
	 */
	public static int [][] mFlash_color = null;

	//界面管理
	public static  Vector<WindowsManager> ViewContainer = new Vector<WindowsManager>();

	/**
	 * Both counters start at 20; they are independent fields despite their near-identical names.
	 */
	public static  int Table_Number=20;		//个股列表的计数器					1	2	3	4	5
	public static  int Table_Number_=20;		//个股列表的计数器					1	2	3	4	5
	
	public static boolean isSwitcherShown = false;//大盘对齐切换相关，是否已经显示完毕
	
	//对应的字符索引和名称的全局变量
	//一：主菜单的全局变量
	public static Vector<int[]> MainMenuIndex = new Vector<int[]>();
	//二：副菜单的全局变量
	public static Vector<String[]> SubMenuName = new Vector<String[]>();
	//三：财经日历的页面跳转
	public static Vector<String> SubMenuName2 = new Vector<String>();

	public static String str_stockpond_warning = "";
	
	//行情右键弹框菜单全局变量
	public static String[] CashRanking_HotKeyTitle = null;				//行情右键前五个名字
	public static boolean[] CashRanking_isHotkeyChecked = null;	//记录是否设置为热键
	public static byte[] CashRanking_HotKeyId = null;
	public static String[] StockLater_HotKeyTitle = null;
	public static boolean[] StockLater_isHotkeyChecked = null;
	public static byte[] StockLater_HotKeyId = null;
	public static String[] StockMine_HotKeyTitle = null;
	public static boolean[] StockMine_isHotkeyChecked = null;
	public static byte[] StockMine_HotKeyId = null;
	/**
	 * An int flag, distinct from the String constant of the same name in GameConstCustom; Globe
	 * does not implement that interface, so the names do not clash.
	 */
	public static int hasShownFirstWarn = 0;
	public static int hasShownStockPondWarn = 0;
	
	// 是否已提示分时量提示
	public static boolean isShownWarnInMin = false;
	
	public static int isTableF10 = 0;
	
	public static int MineStockSum = 0;
	
	//交易ip		
	public static String setTradeIP="";	//交易IP
	public static String setTradeIP2="";
	/**
	 * isInTrade starts true, while most other boolean flags here start false.
	 */
	public static boolean isInTrade=true;
	
	//交易所需要的全局变量（市场编号，交易账号）auth : authorize, solidify : 交易密码固化
	public static String businessType = null;	//市场编号	(auth)
	public static String depart = null;		//交易账号 （auth, solidify）
	
	//增加二级账号的index变量
	public static  int entrustIndex = -1;
	/**
	 * Matches the 14 entries in each of traderName and entrustIP; entrustIndex starts at -1,
	 * outside 0 to 13, so it names no entry until set.
	 */
	public static  int entrustNum = 14;
	/**
	 * Has the same length as entrustIP, so one index can read both lists.
	 */
	public static String[] traderName = new String[]{
		"示例券商一",
		"示例券商二",
		"示例券商三",
		"示例券商四",
		"示例券商五",
		"示例券商六",
		"示例券商七",
		"示例券商八",
		"示例券商九",
		"示例券商十",
		"示例券商十一",
		"示例券商十二",
		"示例券商十三",
		"示例券商十四"
	};
	
	/**
	 * Each entry packs host and port into one host:port string, the same form HTTP_SERVER uses in
	 * GameConstCustom.
	 */
	public static String[] entrustIP = new String[]{
		"203.0.113.11:8843",
		"203.0.113.12:8843",
		"203.0.113.13:8843",
		"203.0.113.14:8843",
		"203.0.113.15:8843",
		"203.0.113.16:8843",
		"203.0.113.17:8843",
		"203.0.113.18:8843",
		"203.0.113.19:8843",
		"203.0.113.20:8843",
		"203.0.113.21:8843",
		"203.0.113.22:8843",
		"203.0.113.23:8843",
		"203.0.113.24:8843"
	};
	
	public static long tradeoldTime = 0;
	
	
	
	
	public static int uid = 0;//UID标识值
	public static boolean iswifi=false;//用户是否是wifi，是的话为false，否为true
	public static int moverid=0;//缓存
	public static boolean isSdk=false;//是否是sdk打包
	public static boolean isRefresh=false;//判断是否是第一次进入业务办理
	/**
	 * Returns the current debug flag; GlobeAdapter.debug is a separate field and is not consulted.
	 */
	public static boolean getDebugStatue(){
		return debug;
	}
	
	/**
	 * Allocated empty at class load, so it can be appended to without a null check; geoPoint below
	 * starts null.
	 */
	public static ArrayList<GeoPoint> salesgeopoint=new ArrayList<GeoPoint>();//qst营业厅地理数据
	public static GeoPoint geoPoint=null;//营业部数据
	/**
	 * These percentages start at 0, like the float scale factors further down; an int divide by
	 * one of them before it is set throws ArithmeticException.
	 */
	public static int scale_w_percent;
	public static int scale_h_percent;
	public static int scale_h2_percent;
	public static int scale_w2_percent;
	public static int maptype;
	
	/**
	 * Date and time parts plus counter, all 0 until set; nothing here keeps them consistent with
	 * one another.
	 */
	public static int year;
	public static int month;
	public static int day;
	public static int hour;
	public static int minute;
	public static int second;
	public static int counter;
	
	public static int StockPond_Table_Number;
	public static String[] TEXTVIEW_DATA;
	public static int saveScreenId;
	
	public static float scale_icon;
	public static float scale_h;
	public static float scale_h2;
	public static float scale_w;
	
	//首页逻辑写入分析的结构
	public static StockPondElement[] a_stockPond_f = null;	//定义数组

	/**
	 * Starts null, like MessageBoxChoice; both byte arrays must be allocated before any element is
	 * read.
	 */
	public static byte[] ShortCutChoice = null;	//快捷导航按钮	状态记录

	public static  Drawable drawable_red = null;
	public static  Drawable drawable_green = null;
	public static  Drawable drawable_gray = null;
	public static Drawable drawable_Titlebg = null;
	
	/**
	 * addPlanStr and accountTypes have no initializer and start null.
	 */
	public static String[]  addPlanStr;
	/** 系统&基金 */
	public static  String[][] accountTypes;
	
	/**
	 * Starts null, as Java gives unset reference fields, and must be assigned before use.
	 */
	public static  Base base;

}
