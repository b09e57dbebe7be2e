package com.android.dazhihui.trade;

import com.android.dazhihui.GameConst;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 历史成交: trades between two dates (11142, columns of dictionary 11143), chosen in the date bar.
 */
public class BargainTable_history extends QueryTable {
	@Override
	public void init() {
		initTable(GameConst.SCREEN_BARGAINTABLEH, "历史成交", "11142",
				TradeLoginGuangFa.Headers11143 == null ? new String[] { "成交日期", "证券名称", "买卖说明", "成交价格",
						"成交数量", "成交金额", "成交时间", "证券代码", "成交编号", "委托编号", "股东代码" }
						: TradeLoginGuangFa.Headers11143,
				TradeLoginGuangFa.fields11143 == null ? new String[] { "1045", "1037", "1027", "1048", "1047", "1049",
						"1046", "1036", "1050", "1042", "1019" } : TradeLoginGuangFa.fields11143,
				true);
	}

	/** A yyyyMMdd date of the date bars, as a Date the callers may shift. */
	public static Date string2Date(String s) throws ParseException {
		return new SimpleDateFormat("yyyyMMdd").parse(s);
	}
}
