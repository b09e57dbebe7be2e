/*
 * Gathers the funds of the current login's capital accounts into one main account. init builds the
 * form, disables the password box when no trade password is needed, and sends a 12092 account
 * query as request 0. httpCompleted turns that reply into table rows and localData, and
 * updateMainAccountInfo picks the main account and sums the other accounts' amounts. Confirm opens
 * WarnActivity with a summary, and only a RESULT_OK return sends the 12100 merge as request 1; its
 * reply is toasted and, on success, the screen finishes. TradeHelper.MarginOrLogin_Flag == 1
 * selects the margin data holders and password flag throughout.
 */
package com.android.dazhihui.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ctrl.TableCtrl;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

import java.text.DecimalFormat;

public class CapitalMerge extends WindowsManager{
		int keyCode;
		/**
		 * Headers and field codes come from the login's 12093 lists when set, otherwise from these
		 * defaults, matched by position; fields must not be longer than headers, since
		 * httpCompleted writes fields.length cells into rows of headers.length.
		 */
		String[] headers = TradeLoginGuangFa.Headers12093==null?new String[]{"银行代码", "银行名称", "币种", "资金账号" , "资金余额","可用资金", "可取资金"}:TradeLoginGuangFa.Headers12093;
		String[] fields = TradeLoginGuangFa.fields12093==null?new String[]{"1186", "1187", "1028", "1017" , "1077","1079", "1079"}:TradeLoginGuangFa.fields12093;
		EditText mAccount;
		EditText mValidAmount;
		Spinner mSpinnerMoneyType;
		EditText password;
		Button mBtnConfirm;
		protected DataHolder holder;
		/**
		 * One row per account with a cell per header, shown by the detail table.
		 */
		private String[][] data;
		/**
		 * Per account: [0] account number (1017), [1] transferable amount, [2] currency code
		 * (1028), [3] main-account flag (1415); null until a query reply has rows.
		 */
		private String[][] localData = null;
		private String[] datafields;
		private int count;//记录行数
		private String[][] dataedit;
		private String[] bankNames;
		private int[][] colors;
		private TableCtrl tableCtrl;
		private RelativeLayout baseRelativeLayout;
		private RelativeLayout detailRelativeLayout;
		private CustomTitle mCustomTitle;
		private boolean mainAccountVisible = true;
		private FrameLayout mFrameLayout;
		/**
		 * Row of localData chosen as the main account; -1 until updateMainAccountInfo runs on a
		 * reply with rows.
		 */
		private int index = -1;
		/**
		 * Sum of the other same-currency accounts' amounts, shown in mValidAmount and in the
		 * confirmation text; restAccountNum counts those accounts.
		 */
		private double availableAmount = 0;
		private int restAccountNum = 0;
		/**
		 * Main account number, sent as field 1406 in the merge request; empty until an account is
		 * chosen.
		 */
		private String banknumber="";
		
		@Override
		public void init() {
			screenId = 3126;
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			baseRelativeLayout = (RelativeLayout) inflater.inflate(R.layout.capital_merge, null);
		    setContentView(baseRelativeLayout);
		    // Inflated now but shown only by showDetailLayout; the back key swaps the content back
		    // to baseRelativeLayout.
		    detailRelativeLayout = (RelativeLayout) inflater.inflate(R.layout.capital_merge_detail, null);
		    
		    
		    
		    mCustomTitle = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
			mCustomTitle.setTitle("资金归集");
		    
			mAccount = (EditText)findViewById(R.id.et_account);
			mValidAmount =(EditText)findViewById(R.id.et_valid_amount);
			mBtnConfirm = (Button)findViewById(R.id.btn_confirm);
			mSpinnerMoneyType = (Spinner)findViewById(R.id.spinner_money_type);
			this.password = (EditText) this.findViewById(R.id.et_pswd);
		    
		    mBtnConfirm.setOnClickListener(new CustomClickListener());
		    
		    // A disabled box lets the click listener proceed with an empty password, and
		    // doMergeCapital then leaves out field 1031.
		    if (TradeHelper.MarginOrLogin_Flag == 1) {
		    	if (!TradeLoginGuangFa.MsNeedPass) {
		    		password.setText("");
		    		password.setEnabled(false);
		    	}
			}else {
				if (!TradeLoginGuangFa.sNeedPass) {
					password.setText("");
					password.setEnabled(false);
				}
			}
		    
		    fetchAllAcounts();
		
		}
		
		 /**
		  * 发送查询当前登录的所有资金账号请求
		  */
		private void fetchAllAcounts() {
			DataHolder dh;
			if (TradeHelper.MarginOrLogin_Flag == 1) {
				dh = TradeHelper.getMarginDataHolder("12092");
			}else {
				dh = TradeHelper.getDataHolder("12092");
			}
			
			TradePack[] packs = new TradePack[] { new TradePack(dh.getData()), };
			Request request = new Request(packs, 21000, screenId);
			// Request id 0 routes the reply to the account-list branch of httpCompleted.
			sendRequest(request,0);
		}
		
		 /**
		  * 发送资金归集请求
		  */
		private void doMergeCapital() {
			DataHolder dh;
			// The four variants differ only in the data holder (margin or normal) and whether
			// password field 1031 is sent; 1028 carries the main account's currency, or "0" when
			// no account has been chosen.
			if (TradeHelper.MarginOrLogin_Flag == 1) {
				if (!TradeLoginGuangFa.MsNeedPass) {
					dh = TradeHelper.getMarginDataHolder("12100").setString("1406", banknumber).setString("1028",(localData != null&&index>=0)?localData[index][2]:"0");
				}else {
					dh = TradeHelper.getMarginDataHolder("12100").setString("1406", banknumber).setString("1031", password.getText().toString()).setString("1028",(localData != null&&index>=0)?localData[index][2]:"0");
				}
			}else {
				if (!TradeLoginGuangFa.sNeedPass) {
					dh = TradeHelper.getDataHolder("12100").setString("1406", banknumber).setString("1028",(localData != null&&index>=0)?localData[index][2]:"0");
				}else {
					dh = TradeHelper.getDataHolder("12100").setString("1406", banknumber).setString("1031", password.getText().toString()).setString("1028",(localData != null&&index>=0)?localData[index][2]:"0");
				}
			}
		
			TradePack[] packs = new TradePack[] { new TradePack(dh.getData()), };
			Request request = new Request(packs, 21000, screenId);
			// Request id 1 routes the reply to the merge-result branch, which finishes the screen
			// on success.
			sendRequest(request,1);
		}
		
		
		 /**
		  * 显示资金账号明细
		  */
		public void showDetailLayout(){
			setContentView(detailRelativeLayout);
			mainAccountVisible = false;
			// The table is built only on the first call, from the data held at that moment; later
			// calls re-show the same table without reloading rows.
			if (mFrameLayout == null) {
		    	 mFrameLayout = (FrameLayout) detailRelativeLayout.findViewById(R.id.capital_detail_framelayout);
		    	 mFrameLayout.removeAllViews();
		    	 tableCtrl = new TableCtrl(this);
				 tableCtrl.setHead(this.headers, false);
				 mFrameLayout.addView(tableCtrl);
		    	
				if (data != null && data.length > 0) {
					setValue(holder);
					tableCtrl.setFields(fields);
					tableCtrl.setData(data, colors);
				} else
					tableCtrl.clearData();
			}
			setTitle("资金账号明细");
		}
		
		private void setValue(DataHolder dataHolder) {
			// Gives each cell of the count rows the colour TradeHelper returns for its row and
			// column; colors must already be sized count by headers.length, as httpCompleted does.
			for (int i = 0; i < count; i++) {
				colors[i][0] = TradeHelper.getCellColor(i, 0);
				for (int j = 1; j < headers.length; j++)
					colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
		
		@Override
		public void goToMinute(){
			// With no rows or no table there is nothing to show.
			if (count == 0 || tableCtrl == null)
				;
			else {
				// The table's selected index is used straight as a row of data, then each header
				// is paired with its cell ("-" for null) and passed to the Cancel screen under key
				// "str".
				int index = tableCtrl.getSelectIndex();
				String[] row=data[index];
				final StringBuffer info = new StringBuffer();
				String s;
				for (int i = 0; i < headers.length; ++i) {
					s = row[i] == null ? "-" : row[i];
					info.append("\n").append(headers[i]).append(": ").append(s);
				}
				Bundle bd = new Bundle();
				bd.putString("str", info.toString());
				changeTo(Cancel.class, bd);
			}
		}

		
		@Override
		public boolean onKeyDown(int key, KeyEvent event) {
			boolean result = true;
			keyCode = key;
			if (tableCtrl != null) {
				tableCtrl.onPressed(keyCode);
			}
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// From the detail view the back key returns to the form instead of closing the
				// screen.
				if (mainAccountVisible) {
					this.finish();
				}else {
					this.setContentView(baseRelativeLayout);
					mainAccountVisible = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				this.goToMinute();
				break;
			default:
				if (tableCtrl != null) {
					tableCtrl.onPressed(keyCode);
				}
				result = super.onKeyDown(key, event);
				break;
			}
			return result;
		}
		@Override
		public boolean onKeyUp(int key, KeyEvent event) {
			keyCode = KeyEvent.KEYCODE_UNKNOWN;
			if (tableCtrl != null) {
				tableCtrl.onReleased(key);
			}
			return super.onKeyUp(key, event);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The touch y is shifted by Globe.beginY before the table gets it; the method returns
			// true for every event, so touches are consumed even without a table.
			if (tableCtrl != null) {
				int idAction = event.getAction();
				int x = (int) event.getX();
				int y = (int) event.getY() - Globe.beginY;
				switch (idAction) {
				case MotionEvent.ACTION_DOWN:
					tableCtrl.onPointerPressed(x, y);
					break;
				case MotionEvent.ACTION_UP:
					tableCtrl.onPointerReleased(x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					tableCtrl.onPointerDragged(x, y);
					break;
				}
			}
			return true;
		}
		
		class CustomClickListener implements android.view.View.OnClickListener {
			@Override
			public void onClick(View v) {
				if (v == mBtnConfirm) {
					
					String pwd=password.getText().toString();
					
					// 无需交易密码时密码框被禁用
					if (pwd.length() > 0 || !password.isEnabled()) {
						mergeCapital();
					} else {
						showToast(1);
					}
					
					
				}
			}
			
			}
		
		/**
		 * Only asks for confirmation; the merge is sent from onActivityResult. For account
		 * "ICBC(123)" and 120.5 transferable the body reads 归集账号:ICBC(123), the currency name,
		 * 可转金额：120.5 and the question.
		 */
		private void mergeCapital() {
			
			Bundle bd = new Bundle();
			bd.putInt("type", 20);
			StringBuffer info = new StringBuffer();
			info.append("归集账号:").append(mAccount.getText().toString());
			info.append("\n币种:").append((index >= 0&&localData != null)?TradeHelper.getCurrencyName(localData[index][2]):"");
			info.append("\n可转金额：").append(availableAmount);
			info.append("\n\n确定资金归集？");
			
			bd.putString("body", info.toString());

			Intent intent = new Intent();
			intent.setClass(this, WarnActivity.class);
			intent.putExtras(bd);
			// The request code 0 is not checked in onActivityResult, so any RESULT_OK return
			// starts the merge.
			startActivityForResult(intent, 0);

		}

		@Override
		public void onCreateOptionMenu(Menu menu) {
			
		}

		@Override
		public void onOptionMenuSelect(int itemId) {
			
		}

		@Override
		public void update() {
			if (tableCtrl != null) {
				tableCtrl.postInvalidate();
			}
		}

		@Override
		public void clean() {
			
		}

		@Override
		public void destroy() {
			
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			switch (resultCode) {
			case RESULT_OK:
				doMergeCapital();
				break;
			default:
				break;
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void httpException(Exception e) {
			
		}
		@SuppressWarnings("deprecation")
		@Override
		public void httpCompleted(Response response) {
			TradePack[] packs = response.getTradePack();
			if (packs != null) {
					TradePack pack = packs[0];
					DataHolder dh = DataHolder.getFrom(pack.getData());
				
				if (response.getTradeRuestId() == 0) {
					if (!dh.isOK()) {
						String msg = dh.getMessage();
						Toast toast = Toast.makeText(CapitalMerge.this, msg,
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						// Arrays are sized before the row check, so a reply with zero rows leaves
						// data and colors empty while localData, index and the form keep their
						// earlier values.
						count = dh.getRowCount();
						dataedit = new String[count][5];
						data = new String[count][headers.length];
						colors = new int[count][headers.length];
                        datafields= new String[] { "1415","1028","1078", "1079","1017"};
						
						if (count > 0) {
							dh.getInt("1289");
							dataedit = new String[count][5];
							data = new String[count][headers.length];
							localData = new String[data.length][4];
							datafields = new String[] { "1415","1028","1078", "1079","1017"};
							bankNames = new String[count];
							for (int i = 0; i < count; i++) {
								bankNames[i] = dh.getString(i, "1187");
								// Cells run over fields.length; the first datafields.length
								// columns also copy the untrimmed value into dataedit and into
								// localData, where amount column [1] takes 1079 when
								// TradeLoginGuangFa.JiaoYan is 0 and 1078 otherwise.
								for (int c = 0; c < fields.length; c++) {
									try {
										// Any exception while reading or trimming the value leaves
										// "-" in the cell.
										data[i][c] = dh.getString(i, fields[c]).trim();
									} catch (Exception e) {
										data[i][c] = "-";
									}
									if( c < datafields.length ){
										dataedit[i][c] = dh.getString(i, datafields[c]);
										if (datafields[c].equals("1415")) {
											localData[i][3] = dataedit[i][c];
										}else if (datafields[c].equals("1028")) {
											localData[i][2] = dataedit[i][c];
										}else if (TradeLoginGuangFa.JiaoYan==0&&datafields[c].equals("1079")) {
											localData[i][1] = dataedit[i][c];
										}else if (TradeLoginGuangFa.JiaoYan!=0&&datafields[c].equals("1078")) {
											localData[i][1] = dataedit[i][c];
										}else if (datafields[c].equals("1017")) {
											localData[i][0] = dataedit[i][c];
										}
									}
									
								}
							}
							holder = dh;
							updateMainAccountInfo();
						}
						
					}
				} else if (response.getTradeRuestId() == 1) {
					// On failure the message is read from 1208 without a row index; on success
					// from row 0, with null shown as a single space.
					if (!dh.isOK()) {
						Toast toast = Toast.makeText(this, dh.getString("1208"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						String msg = dh.getString(0, "1208");
						if (msg == null)
							msg = " ";
						Toast toast = Toast.makeText(CapitalMerge.this, msg, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						//归集成功直接退回主界面
						CapitalMerge.this.finish();
					}
				}
				
			}
			
		}
		/**
		 * Picks the first row with currency "0" and flag "1", else row 0, then adds the amount of
		 * every other row in that currency. Example: rows (currency 0, flag 0, 100), (0, 1, 50),
		 * (0, 0, 20.5) give index 1, availableAmount 120.5 and restAccountNum 2.
		 */
		private void updateMainAccountInfo() {
			if (data != null && data.length > 0) {
 					boolean bMainAccountFound = false;
					for (int i = 0; i < localData.length; i++) {
						if (!bMainAccountFound&&localData[i][2].equals("0")&&localData[i][3].equals("1")) {
							index = i;
							bMainAccountFound = true;
							break;
						}
					}
					if (index == -1) {
						index = 0;
					}
					if (index >= 0) {
						//更新可用资金
						for (int i = 0; i < localData.length; i++) {
							if(i != index){
								if (localData[i][2].equals(localData[index][2])) {
									availableAmount += Double.parseDouble(localData[i][1]);
									restAccountNum ++;
								}
							}
						}
						//更新基本信息
						banknumber = localData[index][0];
 						// Shown as bank name followed by the account number in brackets.
 						mAccount.setText(bankNames[index]+"("+localData[index][0]+")");
 						//币种
 						String[] categoryName = new String[1];
						categoryName[0] = TradeHelper.getCurrencyName(localData[index][2]);
						// The spinner gets a single entry, the main account's currency name, and
						// is made non-clickable so it only displays it.
						ArrayAdapter<String> moneyTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,categoryName);
						moneyTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						mSpinnerMoneyType.setAdapter(moneyTypeAdapter);
						mSpinnerMoneyType.setClickable(false);
						//可用金额
						DecimalFormat df = new DecimalFormat("###0.000 ");
						mValidAmount.setText(String.valueOf(df.format(availableAmount)));
					}
			}
			
		}
		public void showToast(int type) {
			switch (type) {
			case 1://提示输入交易密码
				Toast toast = Toast.makeText(this, "  请输入交易密码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			default:
				break;
			}
		}

}
