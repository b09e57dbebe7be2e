/*
 * Opens the 历史委托 list by passing QueryTable its screen id, title, request 11136 and the column
 * headers and field ids, using built-in defaults whenever the login left the 11137 arrays null.
 */
package com.android.dazhihui.trade;

import com.android.dazhihui.GameConst;

/**
 * 历史委托: orders between two dates (11136, columns of dictionary 11137), chosen in the date bar.
 */
public class EntrustTable_history extends QueryTable {
	@Override
	public void init() {
		initTable(GameConst.SCREEN_ENTRUSTTABLE, "历史委托", "11136",
				TradeLoginGuangFa.Headers11137 == null ? new String[] { "委托日期", "证券名称", "买卖说明", "委托价格",
						"委托数量", "成交数量", "状态说明", "委托时间", "证券代码", "委托编号", "股东代码" }
						: TradeLoginGuangFa.Headers11137,
				TradeLoginGuangFa.fields11137 == null ? new String[] { "1038", "1037", "1027", "1041", "1040", "1047",
						"1043", "1039", "1036", "1042", "1019" } : TradeLoginGuangFa.fields11137,
				true);
	}
}
