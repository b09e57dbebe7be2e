/*
 * Shows a query form in which the user can edit a stock code, pre-filled from the "scode" extra,
 * and press a button to open ThreeMarketTable for that code and a query type, closing this screen
 * afterwards. init inflates the form into the frame layout and wires two listeners. The spinner
 * listener keeps spinnerId in step with the selected row, and the button handler uses spinnerId to
 * index lookType. The spinner is hidden and not focusable, so spinnerId stays at its default of 0
 * unless a selection event changes it.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.welrolia.shortcut.R;

public class ThreeMarketLook extends WindowsManager{
	  /**
	   * Indexed by the same position as the six spinner labels in temps, so lookType[spinnerId] is
	   * the type sent; for example, position 2 ("定价买入") sends "66".
	   */
	  private String[] lookType = {"64","65","66","67","68","69"}; //三方市场行情查询的类型
	  private Button btn; //行情查询按钮
	  private Spinner look_spinner;
	  private View looklayout; //行情查询视图
	  private FrameLayout m_FrameLayout;
	  int keyCode; //键盘事件
	  private EditText edt;
	  private String scode;  //要查询的股票code
	  /**
	   * Only ever set from a position in the six-item adapter, which keeps it within 0..5 as
	   * lookType requires.
	   */
	  private int spinnerId = 0; //spinner的position,默认为意向买入
	  protected boolean showHeader = true;
	  protected int count = 0;
	  protected int startIndex = 0;
	  protected int totalCount = 0;
	  public String[][] data = null;
	public int[][] colors = null;
	@Override
	public void clean() {		
	}
	
	@Override
	public void destroy() {
	}
	
	@Override
	public void httpCompleted(Response resp) {
	}
	
	@Override
	public void httpException(Exception e) {
	}
	
	@Override
	public void init() {
		// The extras are read without a null check, so the launching intent must carry a Bundle.
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		scode = bd.getString("scode");
		screenId = 3151;
         setContentView(R.layout.three_market_list_layout);          
         m_FrameLayout = (FrameLayout)findViewById(R.id.stockregionlist_framelayout);
         // The form is inflated without a parent and only attached to the frame as the last step
         // of init.
         looklayout = getLayoutInflater().inflate(R.layout.three_look_layout, null);         
         edt = (EditText)looklayout.findViewById(R.id.look_et1);  //输入要查询的股票代码
         edt.setText(scode);
         btn = (Button)looklayout.findViewById(R.id.look_btn);  //行情查询按钮
         btn.setOnClickListener(new View.OnClickListener(){  //跳转到三方行情查询的行情表      
			@Override
			public void onClick(View v) {
				// Builds a fresh Bundle from the field's current text, so the code sent is
				// whatever the user has edited, not the original scode.
				Bundle bd = new Bundle();
				bd.putString("type", lookType[spinnerId]);
				bd.putString("scode", edt.getText().toString());
				changeTo(ThreeMarketTable.class,bd);
				finish();   //关闭了当前页面
			}
         });
         String[] temps={"意向买入","意向卖出","定价买入","定价卖出","成交确认买入","成交确认卖出"};
         ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,temps);
         adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         look_spinner = (Spinner)looklayout.findViewById(R.id.look_spinner1); //买入或者卖出类型
         // The spinner is hidden but still gets an adapter and selection, so spinnerId and
         // lookType keep working.
         look_spinner.setVisibility(Spinner.INVISIBLE);
         look_spinner.setAdapter(adapter);
         look_spinner.setSelection(spinnerId);//默认是意向买入
         look_spinner.setFocusable(false);
         look_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
        	 	@Override
        	 	public void onItemSelected(AdapterView<?> parent, View view,
        				int position, long id) {
        	 		spinnerId =  position;
				}
        	 	@Override
        	 	public void onNothingSelected(AdapterView<?> parent) {					
				}        	 
         });
         m_FrameLayout.addView(looklayout);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key code is kept in a field, and the switch reads that field.
		this.keyCode=keyCode;
		boolean isFinish = false;
		switch (this.keyCode) {
			// Back opens ThreeMarketTable with no extras, and that screen then falls back to an
			// empty type and code.
			case KeyEvent.KEYCODE_BACK:
				changeTo(ThreeMarketTable.class);
				this.finish();
				isFinish = true;
			break;
			default:
				// All other keys go to the base class, whose result is returned as is.
				isFinish = super.onKeyDown(keyCode, event);
				break;
		}
		return isFinish;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {
	}
	
	@Override
	public void onOptionMenuSelect(int id) {
	}
	
	@Override
	public void update() {
	}
}
