package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.FundRiskEvaluation;
import com.android.dazhihui.view.StockPondScreen;

/**
 * Shows a message or asks for a confirmation, chosen by the Intent extra "type", with the
 * optional extras "title" and "body". A confirmation answers RESULT_OK when confirmed, and
 * RESULT_CANCELED otherwise; the risk-evaluation result answers RESULT_OK either way, with the
 * boolean extra "confirm" telling submit (true) from cancel (false).
 */
public class WarnActivity extends Activity {

	public static final int ID_RISK_EVALUATION_TIPS = 200;
	public static final int ID_RISK_EVALUATION_RESULT = 201;
	public static final int ID_RISK_EVALUATION_CANCEL = 202;
	public static final int ID_RISK_EVALUATION_SUBMIT_OK = 203;

	/** The screen that opened this one, for the actions that go on from it. */
	private static WindowsManager instance;

	private int type;
	private String title = "提示";
	private String message;
	private String ok = "确定";
	/** The second button's text; null shows only the first. */
	private String cancel;

	public static void setInstance(WindowsManager wm) {
		instance = wm;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bd = getIntent().getExtras();
		type = bd.getInt("type");
		message = bd.getString("body");
		init(bd);
		if (bd.getString("title") != null) {
			title = bd.getString("title");
		}
		// A recreated activity gets its managed dialog back by itself.
		if (savedInstanceState == null) {
			showDialog(0);
		}
	}

	/**
	 * 不同类型的提示信息在这里设置
	 */
	private void init(Bundle bd) {
		switch (type) {
		case 1:
			message = "网络连接失败，请检查网络设置后重试。";
			break;
		case 3:
			message = "您查询的股票代码不存在！";
			break;
		case 6:
			title = "基金开户";
			message = "您已接受基金风险承受能力测评。基金开户请携带本人有效身份证件到营业部柜台办理。";
			break;
		case 10:
			message = "您的账号已在其他地方登录，程序即将退出。";
			break;
		case 11:
			message = "账号验证失败，程序即将退出。";
			break;
		case 20:
			title = "资金归集";
			cancel = "取消";
			break;
		case 21:
			// The transfer screen asks to confirm its body; the SMS setting reply (2953, flag 0)
			// sends no body and only reports success.
			if (message != null) {
				title = "资金内转";
				cancel = "取消";
			} else {
				message = "短信提示设置成功。";
			}
			break;
		case 22:
		case 23:
		case 24:
			message = "短信提示设置失败，请稍后重试。";
			break;
		case 32:
			title = "自选股已满";
			message = "自选股最多100只，请先删除部分自选股再添加。";
			break;
		case 34:
			title = "资金流说明";
			message = "按板块统计主力资金的净流入，可切换1日、1周、1月三个周期。"
					+ "点击板块查看板块内个股的资金流，点击个股进入分时走势。";
			break;
		case 101:
			// The stock-pond notice: accepting it opens the stock pond.
			ok = "同意";
			cancel = "不同意";
			break;
		case ID_RISK_EVALUATION_TIPS:
			title = "基金风险承受能力测评";
			message = "测评由若干道选择题组成，请根据您的实际情况作答。"
					+ "测评结果将作为您购买基金产品时的风险匹配依据。";
			ok = "开始测评";
			cancel = "取消";
			break;
		case ID_RISK_EVALUATION_RESULT:
			title = "测评结果";
			message = "您的风险测评得分为：" + bd.getInt("evaluation_grade")
					+ "\n基金风险承受能力类型为：" + bd.getString("risk_type")
					+ "\n\n是否提交测评结果？";
			ok = "提交";
			cancel = "放弃测评";
			break;
		case ID_RISK_EVALUATION_CANCEL:
			title = "测评结果";
			message = "您已放弃本次测评，风险承受能力类型按默认设为："
					+ bd.getString("default_risk_type");
			break;
		case ID_RISK_EVALUATION_SUBMIT_OK:
			title = "测评结果";
			message = bd.getString("submit_result");
			break;
		}
		if (message == null) {
			message = "";
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title)
				.setMessage(message)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						confirm();
					}
				})
				// Back closes the notice without an answer.
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
		if (cancel != null) {
			builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Giving up the evaluation is an answer too: the caller submits a cancel.
					if (type == ID_RISK_EVALUATION_RESULT) {
						setResult(RESULT_OK, new Intent().putExtra("confirm", false));
					}
					finish();
				}
			});
		}
		return builder.create();
	}

	private void confirm() {
		switch (type) {
		case 101:
			Globe.hasShownStockPondWarn = 1;
			RmsAdapter rms = new RmsAdapter(this);
			rms.put("STOCKPOND_WARN", 1);
			rms.close();
			instance.changeTo(StockPondScreen.class);
			break;
		case ID_RISK_EVALUATION_TIPS:
			startActivity(new Intent(this, FundRiskEvaluation.class));
			break;
		}
		setResult(RESULT_OK, new Intent().putExtra("confirm", true));
		finish();
	}
}
