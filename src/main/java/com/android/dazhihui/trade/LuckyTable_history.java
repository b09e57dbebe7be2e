package com.android.dazhihui.trade;

import com.android.dazhihui.GameConst;

/**
 * 新股配号: allotment numbers of new-share subscriptions between two dates (11148, columns of
 * dictionary 11149). Without sdate/edate extras the dates come from the date bar.
 */
public class LuckyTable_history extends QueryTable {
	@Override
	public void init() {
		initTable(GameConst.SCREEN_LUCKYTABLE, "新股配号", "11148",
				TradeLoginGuangFa.Headers11149 == null ? new String[] { "证券名称", "配号日期", "起始配号", "配号数量",
						"证券代码", "股东代码" } : TradeLoginGuangFa.Headers11149,
				TradeLoginGuangFa.fields11149 == null ? new String[] { "1037", "1218", "1221", "1047", "1036", "1019" }
						: TradeLoginGuangFa.fields11149,
				true);
	}
}
