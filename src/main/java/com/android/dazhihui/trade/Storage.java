/*
 * Keeps the app's settings, codes and account tables in public static fields and persists each one
 * as its own row in a one-table SQLite database. Every row's data is a DataBuffer record whose
 * first byte is a mark that says which field it holds. The constructor calls readAllData, which
 * walks every row, puts each field's value back and remembers its row id in ids. save(mark) builds
 * one field's record and either inserts a new row or updates the remembered one. Because the
 * fields and ids are static, every Storage instance and the rest of the app share the same values.
 */
package com.android.dazhihui.trade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.dazhihui.trade.n.DataBuffer;

/**
 * A new instance re-reads the database and overwrites the static fields with whatever is stored
 * for them.
 */
public class Storage extends SQLiteOpenHelper{

	/**
	 * Reassigned by each read or save and closed by them; close() closes it again.
	 */
	private SQLiteDatabase sdb;
	private final static int DATABASE_VERSION = 1;
	/**
	 * Kept from the last readAllData so that close() can release it.
	 */
	private Cursor cursor;

	public final static String FIELD_id = "_id";
	public final static String FIELD_TEXT = "data";
	private final static String TABLE_NAME = "gwm_table";
	private final static String DATABASE_NAME = "GFZQ";

	/**
	 * Each row holds one setting: _id is the row id that ids remembers, and data holds the record
	 * built by save, which is stored and read back as a byte array even though the column is
	 * declared text.
	 */
	private static final String DATABASE_CREATE = "create table " + TABLE_NAME
			+ " (" + FIELD_id + " integer primary key autoincrement, "
			+ FIELD_TEXT + " text not null);";

	public final static int INDEX_MOBILE_PWD = 19;

	/**
	 * These start at their defaults and keep them until readAllData finds a stored record with the
	 * matching mark.
	 */
	public static String[] ACCOUNT = new String[] { "", "" };
	public static int[] TIMEOUTS = new int[] { 20, 20, 20, 20 };
	public static String[] MINE_CODES = new String[] { "SH000001", "SZ399001" };
	public static int SWAP_KEYS = 0; //0.否  1.是 
	public static String[] LATE_CODES = new String[] { };
	public static int TIME_ZONE = 3; //-12~12
	public static int FULL_MODE = -1;//0.竖屏  1.横屏  -1.自动
	public static int POPUP_NEWS = 0;//0.否  1.是
	public static String[][] MOBILE_ACCOUNT = null;
	public static int ACCOUNT_ITEM_NUMS = 3; //0.登陆名 1.密码 2.券商名称 3.备注名称 4.营业部名称 5.营业部ID
	public static int TRADE_WAIT = 30; //手机交易流水检测时间 单位：秒
	public static int POINT_MODE = -1;//0.低 1.中 2.高 -1.自动
	public static int FONT_SIZE = 0;//0.标准 1.大号 2.超大
	public static int CONN_MODE = 0;//0.wifi  1.双通道
	public static int NAVI_MODE = -1;//0.关闭  1.开启  2.自动
	public static String[][] TRADE_ACCOUNTS = null;
	/**
	 * -1 means not yet decided; readAllData takes it from a mark 2 or mark 26 record, or else sets
	 * it to 0 and saves it under mark 26.
	 */
	public static int LINK_MODE = -1;//0.WAP网关  1.互联网网关
	public static String[] SERV_HOSTS = new String[] {"",""};
	public static int HOST_ID = 0;
	public static String DICT_UP_FLAG = "";
	public static String[][] DICT_HEADERS = null;
	public static String[][] DICT_FIELDS = null;
	public static String[] DICT_NAMES = new String[0];
	public static int F10_ID = 1;
	public static String ENTRUST_NAME = "";
	public static String[] MINE_TRADE = new String[]{"无"};
	public static String[][] ENTRUST_IP = null;// 托管机信息
	public static String[][] ALL_ENTRUST_ATTRIBUTE = null;// 所有托管机上查询的功能
	public static String[][] WT_IP = null;//委托服务器信息:服务器IP、端口;
	public static String[][] ENTRUST_ACCOUNTS = null;// 托管机信息
	public static String[] ENTRUST_LIST = null;// 托管机信息
	public static short ENTRUST_CRC = 0;    //普通委托网址序列校验码
	//以下用于权商
	public static String Margin_UP_FLAG = "";
	public static String[] MOBILE_ACCOUNT_QUANSHANG;	//存储权商账号
	public static int FLAG_FC = 0;	//筹码分布标记
	public static String[][] Margin_DICT_HEADERS = null;
	public static String[][] Margin_DICT_FIELDS = null;
	public static String[] Margin_DICT_NAMES = new String[0];
	public static String Margin_DICT_UP_FLAG = "";
	public static int MAP_TYPE = -1;
	
	// record marks; the position of a mark is its slot in ids
	private static int[] marks = new int[]{ 0, 3, 5, 8, 9, 11, 12, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28,
			29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49};

	/**
	 * Row id for each slot of marks, with -1 meaning no row written yet; for example mark 19 is at
	 * slot 8, so ids[8] holds its row id. The two arrays each have 39 entries and must stay
	 * parallel.
	 */
	private static int[] ids= new int[]{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

	/**
	 * Reading at construction time is what fills the static fields before any screen uses them.
	 */
	public Storage(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		this.readAllData();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	/**
	 * Dropping the table deletes every stored setting, so after a version bump all fields fall
	 * back to their defaults.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	/**
	 * Linear search of marks that returns the slot, or -1 for a mark that isn't listed, such as 2.
	 * For such a mark, save writes nothing and readAllData records no row id.
	 */
	private static int getIndex(int mark) {
		for (int i = 0; i < marks.length; i++) {
			if (mark == marks[i]) {
				return i;
			}
		}
		return -1;
	}

	public void readAllData() {
		// Any error ends the loop with nothing reported, leaving later fields at their defaults
		// and skipping sdb.close.
		try {
			sdb = this.getReadableDatabase();
			cursor = sdb.query(TABLE_NAME, null, null, null, null, null, null);
			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); ++i) {
				// Column 0 is _id, read as a string and parsed.
				int id = Integer.parseInt(cursor.getString(0));
				byte[] record = cursor.getBlob(1);
				DataBuffer db = new DataBuffer(record);
				// After the mark byte, the layout of the rest depends on the mark and must match
				// what save writes for that same mark.
				db.setHL(true);
				int mark = db.getByte();
				int index = getIndex(mark);
				if (index != -1) {
					ids[index] = id;
				}
				if (mark == 0)
					ACCOUNT = db.getStrings();
				else if (mark == 2) {
					// Mark 2 has no slot and is read only while LINK_MODE is still -1, stored one
					// lower: a byte 0 gives LINK_MODE 1. A mark 26 row wins in either row order,
					// because mark 26 sets LINK_MODE without that check.
					if(LINK_MODE == -1){
						LINK_MODE = db.getByte()+1;
					}
				} 
				else if (mark == 3)
					TIMEOUTS = db.getShorts();
				else if (mark == 5)
					MINE_CODES = db.getStrings();
				else if (mark == 8)
					SWAP_KEYS = db.getByte();
				else if (mark == 9)
					LATE_CODES = db.getStrings();
				else if (mark == 11)
					TIME_ZONE = db.getByte();
				else if (mark == 12)
					FULL_MODE = db.getByte();
				else if (mark == 18)
					POPUP_NEWS = db.getByte();
				else if (mark == 19)
					MOBILE_ACCOUNT = db.getStrings2();//存储自己输入的账号 包括普通账号和权商账号
				else if (mark == 20)
					TRADE_WAIT = db.getByte();
				else if (mark == 21)
					POINT_MODE = db.getByte();
				else if (mark == 22)
					FONT_SIZE = db.getByte();
				else if (mark == 23)
					CONN_MODE = db.getByte();
				else if (mark == 24)
					NAVI_MODE = db.getByte();
				else if (mark == 25)
					TRADE_ACCOUNTS = db.getStrings2();//存储托管机的普通账号
				else if (mark == 26) {
					LINK_MODE = db.getByte();
				}
				else if (mark == 27)
					SERV_HOSTS = db.getStrings();
				else if (mark == 28)
					HOST_ID = db.getByte();
				else if (mark == 29)
					DICT_UP_FLAG = db.getString();
				else if (mark == 30)
					DICT_HEADERS = db.getStrings2();
				else if (mark == 31)
					DICT_FIELDS = db.getStrings2();
				else if (mark == 32)
					DICT_NAMES = db.getStrings();
				else if (mark == 33)
					F10_ID = db.getByte();
				else if (mark == 34)
					ENTRUST_NAME = db.getString();
				else if (mark == 35)
					MINE_TRADE = db.getStrings();
				else if (mark == 36)
					ENTRUST_IP = db.getStrings2();
				else if (mark == 37)
					ALL_ENTRUST_ATTRIBUTE = db.getStrings2();
				else if (mark == 38)
					WT_IP = db.getStrings2();
				else if (mark == 39)
					ENTRUST_ACCOUNTS = db.getStrings2();
				else if (mark == 40)
					ENTRUST_LIST = db.getStrings();
				else if (mark == 41)
					ENTRUST_CRC = (short) db.getShort();
				else if (mark == 42)
					Margin_UP_FLAG = db.getString();
				else if (mark == 43)
					MOBILE_ACCOUNT_QUANSHANG = db.getStrings();//权商账号
				else if (mark == 44)
					FLAG_FC = db.getByte();
				else if (mark == 45)
					Margin_DICT_HEADERS = db.getStrings2();
				else if (mark == 46)
					Margin_DICT_FIELDS = db.getStrings2();
				else if (mark == 47)
					Margin_DICT_NAMES = db.getStrings();
				else if (mark == 48)
					Margin_DICT_UP_FLAG = db.getString();
				else if (mark == 49)
					MAP_TYPE = db.getInt();
				// Rows are visited once each, in the order the unsorted query returns them.
				cursor.moveToNext();
			}
			sdb.close();
		} catch (Throwable e) {

		}
		// This runs even after a failed read, so LINK_MODE always leaves here as something other
		// than -1.
		if(LINK_MODE == -1){
			LINK_MODE = 0;
			this.save(26);
		}
	}

	/**
	 * Builds the record for one field and writes it to that field's row. A mark with no slot in
	 * marks is silently ignored.
	 */
	public void save(int mark) {
		int index = getIndex(mark);
		if (index != -1) {
			// -1 means this field has no row yet, so an insert is done instead of an update.
			int id = ids[index];
			DataBuffer db = new DataBuffer();
			db.setHL(true);
			// The mark is written first so that readAllData can dispatch on it.
			db.putByte(mark);
			if (mark == 0)
				db.putStrings(ACCOUNT);
			else if (mark == 3)
				db.putShorts(TIMEOUTS);
			else if (mark == 5)
				db.putStrings(MINE_CODES);
			else if (mark == 8)
				db.putByte(SWAP_KEYS);
			else if (mark == 9)
				db.putStrings(LATE_CODES);
			else if (mark == 11)
				db.putByte(TIME_ZONE);
			else if (mark == 12)
				db.putByte(FULL_MODE);
			else if (mark == 18)
				db.putByte(POPUP_NEWS);
			else if (mark == 19)
				db.putStrings2(MOBILE_ACCOUNT);   //存储自己输入的账号 包括普通账号和权商账号
			else if (mark == 20)
				db.putByte(TRADE_WAIT);
			else if (mark == 21)
				db.putByte(POINT_MODE);
			else if (mark == 22)
				db.putByte(FONT_SIZE);
			else if (mark == 23)
				db.putByte(CONN_MODE);
			else if (mark == 24)
				db.putByte(NAVI_MODE);
			else if (mark == 25)
				db.putStrings2(TRADE_ACCOUNTS);
			else if (mark == 26)
				db.putByte(LINK_MODE);
			else if (mark == 27)
				db.putStrings(SERV_HOSTS);
			else if (mark == 28)
				db.putByte(HOST_ID);
			else if (mark == 29)
				db.putString(DICT_UP_FLAG);
			else if (mark == 30)
				db.putStrings2(DICT_HEADERS);
			else if (mark == 31)
				db.putStrings2(DICT_FIELDS);
			else if (mark == 32)
				db.putStrings(DICT_NAMES);
			else if (mark == 33)
				db.putByte(F10_ID);
			else if (mark == 34)
				db.putString(ENTRUST_NAME);
			else if (mark == 35)
				db.putStrings(MINE_TRADE);
			else if (mark == 36)
				db.putStrings2(ENTRUST_IP);
			else if (mark == 37)
				db.putStrings2(ALL_ENTRUST_ATTRIBUTE);
			else if (mark == 38)
				db.putStrings2(WT_IP);
			else if (mark == 39)
				db.putStrings2(ENTRUST_ACCOUNTS);
			else if (mark == 40)
				db.putStrings(ENTRUST_LIST);
			else if (mark == 41)
				db.putShort(ENTRUST_CRC);
			else if (mark == 42)
				db.putString(Margin_UP_FLAG);
			else if (mark == 43)
				db.putStrings(MOBILE_ACCOUNT_QUANSHANG);
			else if (mark == 44)
				db.putByte(FLAG_FC);
			else if (mark == 45)
				db.putStrings2(Margin_DICT_HEADERS);
			else if (mark == 46)
				db.putStrings2(Margin_DICT_FIELDS);
			else if (mark == 47)
				db.putStrings(Margin_DICT_NAMES);
			else if (mark == 48)
				db.putString(Margin_DICT_UP_FLAG);
			else if (mark == 49)
				db.putInt(MAP_TYPE);
			byte[] record = db.getData();
			try {
				sdb = this.getReadableDatabase();
				if (id == -1) {
					sdb = this.getWritableDatabase();
					ContentValues cv = new ContentValues();
					cv.put(FIELD_TEXT, record);
					// insert returns the new row id, or -1 if it fails, and in that case the next
					// save tries another insert.
					id = (int) sdb.insert(TABLE_NAME, null, cv);
					ids[index] = id;
				} else {
					sdb = this.getWritableDatabase();
					String where = FIELD_id + " = ?";
					String[] whereValue = { id + "" };
					ContentValues cv = new ContentValues();
					cv.put(FIELD_TEXT, record);
					// The update matches the remembered row by _id, which is passed as a string
					// bind argument.
					sdb.update(TABLE_NAME, cv, where, whereValue);
				}
				sdb.close();
			} catch (Throwable e) {

			}
		}
	}

	/**
	 * Restores the defaults of a subset of the fields, the same values as their initializers, and
	 * writes each one back through save.
	 */
	public void reset() {
		MINE_CODES = new String[] { "SH000001", "SZ399001" };
		this.save(5);
		// Releases the database handle and any cursor still left from readAllData between saves.
		close();
		this.LATE_CODES = new String[]{};
		this.save(9);
		close();
		this.MOBILE_ACCOUNT = null;
		this.save(19);
		close();
		this.TRADE_ACCOUNTS = null;
		this.save(25);
		close();
		this.HOST_ID = 0;
		this.save(28);
		close();
		this.DICT_UP_FLAG = "";
		this.save(29);
		close();
		this.DICT_HEADERS = null;
		this.save(30);
		close();
		this.DICT_FIELDS = null;
		this.save(31);
		close();
		this.DICT_NAMES = new String[0];
		this.save(32);
		close();
		this.F10_ID = 1;
		this.save(33);
		close();
		this.ENTRUST_NAME = "";
		this.save(34);
		this.MINE_TRADE = new String[]{"无"};
		this.save(35);
		close();
		this.ENTRUST_ACCOUNTS = null;
		this.save(39);
		this.ENTRUST_LIST = new String[]{};
		this.save(40);
		this.ENTRUST_CRC = 0;
		this.save(41);
		this.Margin_UP_FLAG = "";
		this.save(42);
		this.MOBILE_ACCOUNT_QUANSHANG = new String[]{};
		this.save(43);
		close();
	}

	@Override
	public void close() {
		if (sdb != null) {
			sdb.close();
		}
		if (cursor != null) {
			try {
				// Exceptions are ignored, so closing a cursor that is already closed does not
				// propagate.
				cursor.deactivate();
				cursor.close();
			} catch (Exception e) {

			}
		}
	}
}
