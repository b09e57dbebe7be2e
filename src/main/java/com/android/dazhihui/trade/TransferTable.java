package com.android.dazhihui.trade;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;

/**
 * 转账查询: bank transfer records between two dates (11124, columns of dictionary 11125), of the
 * ordinary or the margin session as TradeHelper.MarginOrLogin_Flag says.
 */
public class TransferTable extends QueryTable {
	@Override
	public void init() {
		initTable(GameConst.SCREEN_TRANSFERTABLE, "转账查询", "11124",
				TradeLoginGuangFa.Headers11125 == null ? new String[] { "转账日期", "业务名称", "转账金额", "币种",
						"银行名称", "状态说明", "转账时间", "流水号", "备注" } : TradeLoginGuangFa.Headers11125,
				TradeLoginGuangFa.fields11125 == null ? new String[] { "1045", "1083", "1192", "1311", "1187",
						"1043", "1046", "1221", "1273" } : TradeLoginGuangFa.fields11125,
				true);
	}

	@Override
	protected DataHolder fill(DataHolder dh) {
		return TradeHelper.MarginOrLogin_Flag == 1 ? TradeHelper.getMarginDataHolder("11124") : dh;
	}
}
