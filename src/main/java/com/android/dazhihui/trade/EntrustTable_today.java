package com.android.dazhihui.trade;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.trade.n.DataHolder;

/**
 * 当日委托: today's orders page by page (11132, columns of dictionary 11133), with the same
 * filters as BargainTable_today (1217 "1", every code, both directions).
 */
public class EntrustTable_today extends QueryTable {
	@Override
	public void init() {
		initTable(GameConst.SCREEN_ENTRUSTTABLE, "当日委托", "11132",
				TradeLoginGuangFa.Headers11133 == null ? new String[] { "证券名称", "买卖说明", "委托价格", "委托数量",
						"成交数量", "撤单数量", "状态说明", "委托时间", "证券代码", "委托编号", "股东代码" }
						: TradeLoginGuangFa.Headers11133,
				TradeLoginGuangFa.fields11133 == null ? new String[] { "1037", "1027", "1041", "1040", "1047", "1054",
						"1043", "1039", "1036", "1042", "1019" } : TradeLoginGuangFa.fields11133,
				false);
	}

	@Override
	protected DataHolder fill(DataHolder dh) {
		return dh.setString("1217", "1").setString("1036", "").setString("1026", "");
	}
}
