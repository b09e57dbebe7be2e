package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.view.FundList;
import com.welrolia.shortcut.R;

import java.util.Vector;

public class FundRiskEvaluation extends WindowsManager {

	private int questionStartId = 0; //The start position of quiz-item
	private int questionReqNum = 30; //The number of quiz-item
	private TextView mQuestion;		 //mQuestion view
	private RadioGroup group; 		 //Answer options of mQuestion
	private int currPage = 0;      	 //Current mQuestion-page
	private int totalPage;
	private int riskId = 0; 		 //Result of Evaluation
	
	private int clientGrade = 0; 	//Grade of this test
	private int currPageGrade = 0;  //Grade of current mQuestion-page
	private int currOptionIndex = 0; //Option index of current mQuestion-page
	private Vector <RadioButton> mRadioBtns = new Vector<RadioButton>(); //Options of mQuestion
	private Button gotoNextBtn;
	private Button returnBtn;
	Request request;
	
	private Boolean dataRecvFlag = false;   //Flag for data received
	private Boolean evaluationCancelled = false; //Mark the evaluation status: cancelled
	private String cancelledParamToSubmit; //A string sent to server when cancelled the evaluation 
	
	//Fields in reported response packet
	String[] feedbackFields = { "1360", "1381" };
	String[] evaluationFields = { "1322", "1336", "1354", "1355" };
	
	//Grade of each option on the current mQuestion-page
	private int[] optionGrades = new int[10];
	private StringBuilder selectedOptionResult = new StringBuilder();
	
	private Boolean gradesUpdated = false;
		
	/* The evaluation levels received for request-id 12078 */
	private Vector<EvaluationItem> evaluationContent = new Vector<EvaluationItem>();
	/* The response of quiz-content if request-id is 12076 */
	private Vector<QuestionContent> quizContent = new Vector<QuestionContent>();

	
	private void setQuestionId(int id)
	{
		questionStartId = id;
	}
	@Override
	public void init() {
		screenId = 3201;
		setContentView(R.layout.fund_risk_evaluation);
		
		mQuestion = (TextView) findViewById(R.id.tvQuestion);
		mQuestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, mQuestion.getTextSize() + 2);
		group = (RadioGroup) findViewById(R.id.ansRadioGroup);
		
		mRadioBtns.add((RadioButton) findViewById(R.id.radioAns0));
		mRadioBtns.add((RadioButton) findViewById(R.id.radioAns1));
		mRadioBtns.add((RadioButton) findViewById(R.id.radioAns2));
		mRadioBtns.add((RadioButton) findViewById(R.id.radioAns3));
		mRadioBtns.add((RadioButton) findViewById(R.id.radioAns4));
		mRadioBtns.add((RadioButton) findViewById(R.id.radioAns5));

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ignore checks made before the first item's grades are loaded. Only visible
				// buttons count.
				if (gradesUpdated) {
					/* Update q-options' grades */
					if (mRadioBtns.get(0).getVisibility() == View.VISIBLE 
							&& checkedId == R.id.radioAns0) {
						currPageGrade = optionGrades[0];
						currOptionIndex = 0; 
					} else if (mRadioBtns.get(1).getVisibility() == View.VISIBLE 
							&& checkedId == R.id.radioAns1) {
						currPageGrade = optionGrades[1];
						currOptionIndex = 1; 
					} else if (mRadioBtns.get(2).getVisibility() == View.VISIBLE
							&& checkedId == R.id.radioAns2) {
						currPageGrade = optionGrades[2];
						currOptionIndex = 2; 
					} else if (mRadioBtns.get(3).getVisibility() == View.VISIBLE
							&& checkedId == R.id.radioAns3) {
						currPageGrade = optionGrades[3];
						currOptionIndex = 3; 
					} else if (mRadioBtns.get(4).getVisibility() == View.VISIBLE
							&& checkedId == R.id.radioAns4) {
						currPageGrade = optionGrades[4];
						currOptionIndex = 4; 
					} else if (mRadioBtns.get(5).getVisibility() == View.VISIBLE
							&& checkedId == R.id.radioAns5) {
						currPageGrade = optionGrades[5];
						currOptionIndex = 5; 
					}
				}
			}
		});
		gotoNextBtn = (Button) findViewById(R.id.btnNext);
		gotoNextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each press moves to the next item. setCurrentPageContent adds the grade for the
				// item just left.
				currPage ++;
				setCurrentPageContent();
			}
		});
		//Return button
		returnBtn = (Button) findViewById(R.id.btnReturn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelEvaluation();
			}
		});
		
		fetchQuizContent();
		return;
	}
	
	private void fetchQuizContent()
	{
		//Send request-12076 for getting quiz-content
		DataHolder dh = TradeHelper.getDataHolder("12076") //Request-id
		    			  .setInt("1352", questionStartId) //Start position of mQuestion-item
		    			  .setInt("1353", questionReqNum); //Number of mQuestion-item
		TradePack [] packs = { new TradePack(dh.getData()) };
		request = new Request(packs, 21000, screenId);
		// Only one batch of up to questionReqNum items, starting at questionStartId, is requested.
		sendRequest(request, 2);
	}
	
	/*Convert the selected option result to String for submiting to server*/
	private String fmtEvaluationResult()
	{
		// Normal result is "count,choices,grade,A,", e.g. "3,A(2);C(5);,7,A,". A cancel with no
		// grade sends "0,,0,, ".
		StringBuilder builder = new StringBuilder();
		
		if (evaluationCancelled) {
			/* If cancelled without any grade, submit the status "0,,0,, " */
			
			if (clientGrade == 0) {
				cancelledParamToSubmit = "0,,0,, ";
				builder.append(cancelledParamToSubmit);
			} else {
				//question-index 
				builder.append(currPage + ",");
				//question-option 
				builder.append(selectedOptionResult.toString() + ",");
				//grade
				builder.append(clientGrade + ",");
				//Property-level
				builder.append(" ,");
			}
			
			/* Select the lowest property level from predefined property-content */
			int levels = evaluationContent.size();
			// On cancel, riskId becomes the smallest riskCapability among the loaded levels. With
			// no levels it is unchanged.
			for (int i = 0; i < levels; i++) {
				if (i == 0) {
					riskId = evaluationContent.get(i).riskCapability;;
				} else {
					riskId = Math.min(evaluationContent.get(i).riskCapability, riskId);
				}
			}
		}
		else {
			//question-index 
			builder.append(quizContent.size() + ",");
			//question-option 
			builder.append(selectedOptionResult.toString() + ",");
			//grade
			builder.append(clientGrade + ",");
			//Property-level
			builder.append("A,");
		}		
		
		return builder.toString();		
	}
	
	/* Send selected option results to server,
	 * and waiting for the response */
	private void submitResultToSrv()
	{		
		/* Request-id: 12068 for submitting the test */
		DataHolder dh = TradeHelper.getDataHolder("12068")
		    			  .setInt("1334", 0)
		    			  //Option results
		    			  .setString("1333", fmtEvaluationResult())
		    			  //Property-level 
		    			  .setInt("1322", riskId);
		TradePack [] packs = { new TradePack(dh.getData()) };
		request = new Request(packs, 21000, screenId);
		sendRequest(request, 9);
	}
    /* Cancelled this test */
    private void cancelEvaluation()
    {
    	// Must be set before submitting, since fmtEvaluationResult and the reply handler both read
    	// it.
    	evaluationCancelled = true;
    	submitResultToSrv();
    }
	
	/* Request the predefined evaluation levels (request-id: 12078) */
	private void fetchEvaluationBaseInfo()
	{
		DataHolder dh = TradeHelper.getDataHolder("12078");
		TradePack [] packs = { new TradePack(dh.getData()) };
		request = new Request(packs, 21000, screenId);
		sendRequest(request, 1);
	}

	private void setCurrentPageContent()
	{
		// Before the new page is shown, add the choice from the page just left. On the first call
		// currPage is 0, so nothing is added. A page past the end adds nothing.
		if (currPage > 0 && currPage <= quizContent.size()) {
			clientGrade += currPageGrade;
			// The option index is stored as a letter with its grade. Index 2 with grade 5 appends
			// "C(5);".
			selectedOptionResult.append((char)(currOptionIndex + 'A'));
			selectedOptionResult.append("(").append(currPageGrade).append(");");
		}
		
		// Once currPage reaches the item count, pick the level whose midpoint is nearest the total
		// grade. With no levels loaded, riskId keeps its old value and riskType stays empty.
		if (quizContent.size() <= currPage) {
			/* When finished all quiz contents, jumps to result-page */
			String riskType = "";
			int rangeInterval = 0;
			for (int i = 0; i < evaluationContent.size(); i++) {
				EvaluationItem item = evaluationContent.get(i);
				if (item != null) {
					if (i == 0) {
						// The midpoint uses integer division. For levels 0-20 (midpoint 10) and
						// 21-40 (midpoint 30), a grade of 24 is 14 and 6 away, so the second level
						// wins. On a tie the earlier level is kept, because the test is a strict
						// ">".
						rangeInterval = Math.abs(clientGrade 
								- (item.minGrade + item.maxGrade) / 2);
						riskId = item.riskCapability;
						riskType = item.riskName;
					} else {
						if (rangeInterval > Math.abs(clientGrade 
											- (item.minGrade + item.maxGrade) / 2)) {
							rangeInterval = Math.abs(clientGrade 
									- (item.minGrade + item.maxGrade) / 2);
							riskId = item.riskCapability;
							riskType = item.riskName;
						}
					}
				}
			}
			
			/* Show the result */
			Bundle bd = new Bundle();
			Intent intent = new Intent();
			bd.putInt("type", 
					WarnActivity.ID_RISK_EVALUATION_RESULT);
			bd.putInt("evaluation_grade", clientGrade);
			bd.putString("risk_type", "(" + riskId + ")" + riskType);
			intent.putExtras(bd);
			intent.setClass(FundRiskEvaluation.this, 
					WarnActivity.class);
			// Request code 110 must match the check in onActivityResult.
			startActivityForResult(intent,
					110);
			if (Globe.getDebugStatue()) {
				Toast.makeText(FundRiskEvaluation.this, 
					"您的风险测评得分为：" + clientGrade + "\n"
					+ "基金风险承受能力类型为： (" + riskId + ")" + riskType, 
					Toast.LENGTH_SHORT) .show();
			}
			return ;
		}
		
		QuestionContent content = quizContent.get(currPage);
		if (content != null) {
			/* Set mQuestion-item content on view */
			mQuestion.setText(content.questionText);
			/* Set mQuestion's options */
			String entry;
			String grade;
			int i = 0;
			for (int j = 0; j < content.options.size(); j++) {
				// Set before any setChecked call, so the check listener records choices from here
				// on.
				if (gradesUpdated == false) {
					gradesUpdated = true;
				}
				entry = content.options.get(j);
				grade = content.grades.get(j);
				/* Set q-options`s grade */
				optionGrades[i] = Integer.parseInt(grade);
				// An item can have at most six options, one per radio button. A seventh has no
				// button to use.
				mRadioBtns.get(i).setVisibility(View.VISIBLE);
				mRadioBtns.get(i).setText(entry);
				i++;
			}
			// Hide buttons left over from an item that had more options.
			for (; i < mRadioBtns.size(); i++) {
				RadioButton rdBtn = mRadioBtns.get(i);
				if (rdBtn != null) {
					rdBtn.setVisibility(View.INVISIBLE);
				}
			}
			/* Check the first item as DEFAULT */
			mRadioBtns.get(0).setChecked(true);
			// Set explicitly because setChecked fires no change event when the first button is
			// already checked.
			currPageGrade = optionGrades[0];
		}
		
		return ;
	}
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Confirming submits the result. Any other choice submits a cancel, which records the
		// lowest level.
		if(requestCode == 110 && resultCode == RESULT_OK){
			Boolean confirmAction = data.getExtras().getBoolean("confirm");
			if (confirmAction == true) {
				/* Submit and set the result to server */
				submitResultToSrv();
				return ;
			} else {
				/* Cancelled this evaluation */
				cancelEvaluation();
				return ;
			}
		}
	}
	
	@Override
	public void clean() {}

	@Override
	public void destroy() {}

	/* @param digitalKey: 'result'-field
	 * @param option[false]: If next is an option, set as [false];
	 * @param option[true] :If next is corresponding grade of last option,
	 * set as [true];
	 */
	private String getNextFieldKey(String digitalKey, Boolean option)
	{
		// Field keys are numeric strings. Stepping to the next option adds 1, and stepping from an
		// option to its grade adds 10. For example, 1361 gives 1362 or 1371.
		int key = Integer.parseInt(digitalKey);
		
		if (option) {
			key += 10;
		} else {
			key += 1;
		}
		
		return String.valueOf(key);
	}

	
	/* Retrieve the property-level name closest to the given grade */
	private String getRiskLevelName(int clientGrade)
	{
		String name = "";
		int rangeInterval = 0;
		
		for (int i = 0; i < evaluationContent.size(); i++) {
			EvaluationItem item = evaluationContent.get(i);
			if (item != null) {
				if (i == 0) {
					rangeInterval = Math.abs(clientGrade 
										- (item.minGrade + item.maxGrade) / 2);
					name = item.riskName;
				} else {
					if (rangeInterval > Math.abs(clientGrade 
										- (item.minGrade + item.maxGrade) / 2)) {
						rangeInterval = Math.abs(clientGrade 
										- (item.minGrade + item.maxGrade) / 2);
						name = item.riskName;
					}
				}
			}
		}
		
		return name;		
	}
	
	/* Server reports 3 types info to client: 
	 * 1. Quiz-items
	 * 2. Evaluation-items
	 * 3. Submit result
	 * Therefore, each response should be excluded by Request-id;
	 */
	public void httpCompleted(Response r) {
		TradePack[] pack = r.getTradePack();
		if (pack == null) {
			return;
		}
		
		TradePack packTemp;
		
		// Only the first pack of the reply is read.
		packTemp = pack[0];
	
		DataHolder dh = DataHolder.getFrom(packTemp.getData());
		// Any failed reply shows the server message, opens FundList and closes this screen.
		if (!dh.isOK()) {
			Toast toast = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			Intent intent =new Intent();
			intent.setClass(FundRiskEvaluation.this, FundList.class);
			startActivity(intent);
			finish();
			return ;
		}
		
		// 2, 1 and 9 are the local ids passed to sendRequest for the quiz, the levels and the
		// submit.
		if (r.getTradeRuestId() == 2) {		
			int count = dh.getRowCount();
			for (int i = 0; i < count; i++) {
				QuestionContent content = new QuestionContent();
				content.questionText = dh.getString(i, feedbackFields[0]);
				content.optionCount = 
					Integer.parseInt(dh.getString(i, feedbackFields[1]));
				//Retrieve Options and grades of this item
				String currOptKey = feedbackFields[0];
				String nextOptKey = "";
				
				int optCount = content.optionCount;
				for (int j = 0; j < optCount; j++) {
					// Keys come from feedbackFields[0] "1360". Option j is read from 1361+j and
					// its grade from 1371+j, so the first option is at 1361 with grade 1371 and
					// the second at 1362 with grade 1372.
					nextOptKey = getNextFieldKey(currOptKey, false);
					String optAnsKey = nextOptKey;
					String optGradeKey = getNextFieldKey(nextOptKey, true);
					
					//Options
					content.options.add(dh.getString(i, optAnsKey));
					//Grades
					content.grades.add(dh.getString(i, optGradeKey));

					currOptKey = nextOptKey;
				}
				quizContent.add(content);
			}
			// With no rows the page stays empty, but the levels are still requested on the next
			// update.
			if (count > 0) {
				/* Update UI content */
				setCurrentPageContent();
			}
			// Signals update() to request the levels. These are fetched only after the quiz has
			// arrived.
			dataRecvFlag = true;
			return;
		} else if (r.getTradeRuestId() == 1) {
			//Response about the levels of "FUND RISK EVALUATION" 
			int count = dh.getRowCount();
			for (int i = 0; i < count; i++) {
				EvaluationItem item = new EvaluationItem();
				item.riskCapability = dh.getInt(i, evaluationFields[0]);
				item.riskName 		= dh.getString(i, evaluationFields[1]);
				item.minGrade 		= dh.getInt(i, evaluationFields[2]);
				item.maxGrade 		= dh.getInt(i, evaluationFields[3]);
				evaluationContent.add(item);
			}
		} else if (r.getTradeRuestId() == 9) {
			/* Evaluation result notes given by the server */
			int count = dh.getRowCount();
			String submitResult = null;
			// Only the first row's note is read. No rows means the submit is treated as failed.
			// Either way the screen closes.
			for (int i = 0; i < count; i++) {
				/* Get notes with reponse-field [1208] from the first row */
				submitResult = dh.getString(i, "1208");
				break;
			}
			if (submitResult == null) {
				submitResult = "未能成功设置评级结果，请重试。";
				Toast.makeText(FundRiskEvaluation.this, 
						submitResult, Toast.LENGTH_SHORT) .show();
			} else {
				TradeLoginGuangFa.clientRiskGrade = clientGrade;
				/* Show the result */
				Bundle bd = new Bundle();
				Intent intent = new Intent();
				if (evaluationCancelled) {
					bd.putInt("type", WarnActivity.ID_RISK_EVALUATION_CANCEL);
					// The default level on cancel is the one whose midpoint is nearest a grade of
					// 0.
					bd.putString("default_risk_type", getRiskLevelName(0));
				} else {
					bd.putInt("type", WarnActivity.ID_RISK_EVALUATION_SUBMIT_OK);
					bd.putString("submit_result", submitResult);
				}
				intent.putExtras(bd);
				intent.setClass(FundRiskEvaluation.this, WarnActivity.class);
				startActivity(intent);
			}
			// return to previous page when finished this evaluation;
			finish();
		} else {
			return;
		}
	}

	public void httpException(Exception ex) {
		return;
	}
	
	class EvaluationItem {
		public int riskCapability; // 风险承受能力级别
		public String riskName;    // 风险级别名称
		public int minGrade;       // 级别起点分数
		public int maxGrade;       // 级别终点分数
		public String noteMsg;	   // 测评结果提示语
		
		public String toString() {
			String result = "";
			result += "riskCapability: " + riskCapability + " | ";
			result += "riskName: " + riskName + "|";
			result += "minGrade: " + minGrade + "|";
			result += "maxGrade: " + maxGrade + "|";
			result += "noteMsg:  "  + noteMsg  + "\n";
			return result;
		}
	}
	
	class QuestionContent {
		public String questionText;  	//Question content
		public Vector<String> options = new Vector<String>(); //Options for this item 
		public Vector<String> grades  = new Vector<String>(); //Grades for corresponding options 
		public int optionCount;      	//The number of options
		
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			
			builder.append("questionText: " + questionText + " | ");
			builder.append("optionCount: " + optionCount   + " | ");
			
			String optionContext;
			String optionGrade;
			builder.append("{");
			for (int i = 0; i < options.size(); i++) {
				optionContext = options.get(i);
				optionGrade = grades.get(i);
				builder.append(" " 
								+ "<" + optionContext 
								+ ", " + optionGrade + ">" 
								+ " ");
			}
			builder.append("}\n");
			
			return builder.toString();
		}
	}
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back leaves for FundList without submitting anything.
			BaseFuction.activeIntent(this, FundList.class);
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public void onOptionMenuSelect(int i) {}

	@Override
	public void onCreateOptionMenu(Menu menu) {}

	@Override
	public void update() {
		// Fires once per quiz reply, since the flag is cleared after the request.
		if (dataRecvFlag) {
			/* Send request-12078 for predefined risk-level */
			fetchEvaluationBaseInfo();
			dataRecvFlag = false;
		}
	}
}
