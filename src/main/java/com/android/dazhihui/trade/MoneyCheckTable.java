package com.android.dazhihui.trade;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.trade.n.DataHolder;

/**
 * 对账单: the statement of the main currency between the dates that DateActivity passes as
 * sdate/edate (11164, columns of dictionary 11165).
 */
public class MoneyCheckTable extends QueryTable {
	@Override
	public void init() {
		initTable(GameConst.SCREEN_MONEY_CHECK_TABLE, "对账单", "11164",
				TradeLoginGuangFa.Headers11165 == null ? new String[] { "成交日期", "业务名称", "证券名称", "成交价格",
						"成交数量", "发生金额", "资金余额", "手续费", "印花税", "过户费", "证券代码", "股东代码" }
						: TradeLoginGuangFa.Headers11165,
				TradeLoginGuangFa.fields11165 == null ? new String[] { "1045", "1083", "1037", "1048", "1047", "1080",
						"1077", "1076", "1070", "1067", "1036", "1019" } : TradeLoginGuangFa.fields11165,
				true);
	}

	@Override
	protected DataHolder fill(DataHolder dh) {
		return dh.setInt("1028", 0);
	}
}
