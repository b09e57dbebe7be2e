package com.android.dazhihui.trade;

/**
 * 新股配号 for the dates that LuckyForm or DateActivity pass as sdate/edate: the table of
 * LuckyTable_history, which takes the dates of the extras.
 */
public class LuckyTable extends LuckyTable_history {
}
