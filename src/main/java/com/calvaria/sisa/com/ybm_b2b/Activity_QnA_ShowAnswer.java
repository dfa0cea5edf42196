/*
 * Shows the question and answer of one inquiry the user picked from a list. onCreate reads the
 * list position from the intent, wires the title and menu buttons, then starts the download. The
 * download runs on two threads: an outer one waits for the shared download thread to end, then
 * starts a worker that fills answerInfo over HTTP. Worker results reach the screen only through
 * the Handler fields, which run progress, answer and alert work on the main thread. Alerts built
 * with the finish flag close the activity once confirmed.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.util.RecycleBaseActivity;
import com.calvaria.sisa.com.util.YBMLog;
import com.calvaria.sisa.com.util.modGlobal;
import com.calvaria.sisa.com.util.modHTTP;

/**
 *  @brief 함수 설명 : 문의내역 보기 나타내는 화면
 *  @details 함수 설명 : 선택된 문의내역의 질문과 답변을 나타낸다.
 */
public class Activity_QnA_ShowAnswer extends RecycleBaseActivity {
	/**
	 * Intent key for the position of the chosen entry in Variable.qnaInfo; a missing extra reads
	 * as position 0.
	 */
	public static final String INTENT_DATA_QNA_INDEX = "intent_data_qna_index";
	private static final String GUEST_INFO_MESSAGE = "Acme B2B 사이버교육연수원 App은 Acme Learning 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.";
	private int qnaIndex;
	
	ImageButton btnBack;
	Button btnHome;
	Button btnGuide;
	Button btnFreezone;
	Button btnLecture;
	Button btnQnA;
	
	TextView textQuestion;
	TextView textAnswer;
	
	/**
	 * Filled by the worker thread during the HTTP call and read later on the main thread by
	 * showAnswerPage.
	 */
	Struct.QNA_ANSWER answerInfo;
	AlertDialog alertDialog;
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_qna_show_answer);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		
		// Any setup failure shows an alert that finishes the activity on confirm; OutOfMemoryError
		// is caught first so it gets its own message.
		try {
			initVariable();
			initControl();
			startDownloadThread();
		} catch(OutOfMemoryError e) {
			requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", true);
		} catch(Throwable e) {
			requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
		}
	}
	
	private void initVariable() {
		Intent itThis = getIntent();
		qnaIndex = itThis.getIntExtra(INTENT_DATA_QNA_INDEX, 0);		
		
		answerInfo = new Struct.QNA_ANSWER();
	}
	
	private void initControl() {
		TextView viewTitle = (TextView) findViewById(R.id.textTitle_Title);
		viewTitle.setText("나의 문의내역");
		if(Variable.fontEng != null) viewTitle.setTypeface(Variable.fontEng);		
		
		btnBack = (ImageButton) findViewById(R.id.btnTitle_Back);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(Variable.RESULT_OK);
				finish();
			}
		});
		
		btnHome = (Button) findViewById(R.id.btnMenuBtn_Home);
		btnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each menu button finishes with its own result code, so the result carries which
				// section was chosen.
				setResult(Variable.RESULT_MOVE_HOME);
				finish();
			}
		});
		btnGuide = (Button) findViewById(R.id.btnMenuBtn_Guide);
		btnGuide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guests only see the login notice and stay on this screen.
				if(Variable.userInfo.bGuest) {
					showAlertDialog(GUEST_INFO_MESSAGE);
				} else {
					setResult(Variable.RESULT_MOVE_GUIDE);
					finish();
				}
			}
		});
	
		// Only the label changes; a click still returns RESULT_MOVE_GUIDE.
		if(Variable.configInfo.bTakeLecture) {
			btnGuide.setText("수강신청");
		}
		
		btnFreezone = (Button) findViewById(R.id.btnMenuBtn_Freezone);
		// The null check comes first, and the match is exact, so "Y" keeps the default label.
		if(Variable.configInfo.SMART_365 != null && Variable.configInfo.SMART_365.equals("y")) {
			btnFreezone.setText("스마트 365");
		}
		btnFreezone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Variable.RESULT_MOVE_FREEZONE);
				finish();
			}
		});
		btnLecture = (Button)findViewById(R.id.btnMenuBtn_Lecture);
		btnLecture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Variable.userInfo.bGuest) {
					showAlertDialog(GUEST_INFO_MESSAGE);
				} else {
					setResult(Variable.RESULT_MOVE_LECTURE);
					finish();
				}
			}
		});
		btnQnA = (Button) findViewById(R.id.btnMenuBtn_QnA);
		// Marks the current section; this button has no click listener.
		btnQnA.setTextColor(Color.parseColor("#253248"));
		
		textQuestion = (TextView) findViewById(R.id.textQnAShowAnswer_Question);
		textAnswer = (TextView) findViewById(R.id.textQnAShowAnswer_Answer);
		if(Variable.fontEng != null) {
			textQuestion.setTypeface(Variable.fontEng);
			textAnswer.setTypeface(Variable.fontEng);
		}		
		
		// Default result, so finishing through an alert also reports RESULT_OK.
		setResult(Variable.RESULT_OK);
	}
	
	/**
	 * Polls up to 20 times with 500 ms sleeps, about 10 seconds; on the 21st live check it breaks
	 * without sleeping and returns false. It blocks its caller, so it must run off the main
	 * thread.
	 */
	private boolean checkAvailableThread() {
		int nMaxCnt = 20;
		int nThreadTrial = 0;
		
		while(modGlobal.IsAliveThreads()) {			
			nThreadTrial++;
			if(nThreadTrial > nMaxCnt) break;
			
			YBMLog.d("checkAvailableThread run()", "test while print : Wait for end of thread on Activity_QnA_ShowAnswer");		
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return nThreadTrial > nMaxCnt ? false : true;
	}
	
	private void startDownloadThread() {
		if(modGlobal.isAvailableNetwork(this)) {
			// The wait in checkAvailableThread runs here so the UI thread is not blocked.
			new Thread(new Runnable() {
				@Override
				public void run() {
			if(checkAvailableThread()) {
				Variable.downloadThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							modHTTP http = new modHTTP(Activity_QnA_ShowAnswer.this);
		
							// Posted through a handler because this code runs off the main thread.
							hShowProgressDialog.sendEmptyMessage(0);
							// Uses the SEQ of the chosen entry. An empty string means success;
							// null or any other text is failure. A position outside the list
							// throws, which the catch turns into a failure alert.
							String strReturn = http.getHTTP_QnAAnswer(Variable.qnaInfo.get(qnaIndex).SEQ, answerInfo);
							if(strReturn == null) {
								///실패
								requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
							}
							else if(strReturn.equals("")) {
								///성공
								hShowAnswerPage.sendEmptyMessage(0);
							} else {
								///실패
								requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
							}
							
							// finally also posts a close 200 ms later, so the dialog is dismissed
							// even when an exception skips this line.
							hCloseProgressDialog.sendEmptyMessage(0);
						} catch(Exception e) {
							///실패
							requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
						} finally {
							hCloseProgressDialog.sendEmptyMessageDelayed(0, 200);						
						}				
					}				
				});
				// Kept in the shared Variable field so later screens can see this download.
				Variable.downloadThread.start();
			} else {
				requestShowAlertDialogHandler("이전 작업이 완료되지 않았습니다. 프로그램을 재시작해주세요.", true);
			}
				}
			}).start();
		} else {
			// No network: onCreate is on the main thread, so the alert is shown directly and
			// finishes the activity on confirm.
			showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", true);
		}		
	}
	
	/**
	 * A null, empty or whitespace-only answer shows the "no answer yet" text instead, for example
	 * "  ".
	 */
	private void showAnswerPage() {
		if(answerInfo != null) {
			textQuestion.setText(answerInfo.QUESTION);
			if(answerInfo.ANSWER != null && !answerInfo.ANSWER.trim().equals("")) {
				textAnswer.setText(answerInfo.ANSWER);
			} else {
				textAnswer.setText("아직 답변이 없습니다.");
			}			
		}		
	}
	
	/**
	 * Created while the activity is built on the main thread, so posting to these handlers moves
	 * work from worker threads onto the UI thread.
	 */
	private Handler hShowAnswerPage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showAnswerPage();
		}
	};	
	private Handler hShowProgressDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showProgressDialog();
		}
	};
	private Handler hCloseProgressDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
		}
	};
	/**
	 * Makes a new dialog on each call, and the field keeps only the latest one.
	 */
	private void showProgressDialog() {
		progressDialog = new ProgressDialog(this);  
		progressDialog.setMessage("로딩중입니다.");  
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.show(); 
	}
	private void closeProgressDialog() {
		if(progressDialog != null) progressDialog.dismiss();
	}
	
	/**
	 * arg1 carries bFinish as 1 or 0 and obj carries the text, so the main thread can rebuild the
	 * call.
	 */
	private void requestShowAlertDialogHandler(String strMsg, boolean bFinish) {
		Message msg = new Message();
		msg.obj = strMsg;
		if(bFinish) msg.arg1 = 1;
		else msg.arg1 = 0;
		
		hShowAlertDialog.sendMessage(msg);		
	}

	private Handler hShowAlertDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showAlertDialog(msg.obj.toString(), msg.arg1 == 1 ? true : false);
		}
	};
	
	/**
	 * This variant never finishes the activity; it is used for the guest notice.
	 */
	private void showAlertDialog(String strMsg) {
		alertDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		alertDialog.setMessage(strMsg);
		alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				closeAlertDialog();
			}
		});
		alertDialog.show(); 
	}
	/**
	 * With bFinish true, confirming closes the activity as well as the dialog.
	 */
	private void showAlertDialog(String strMsg, final boolean bFinish) {
		alertDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		alertDialog.setMessage(strMsg);
		if(bFinish) {
			alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					closeAlertDialog();
					finish();
				}
			});
		} else {
			alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					closeAlertDialog();
				}
			});
		}
		alertDialog.show(); 
	}
	private void closeAlertDialog() {
		// The isShowing check skips dismissing a dialog that is already gone.
		if(alertDialog != null) {
			if(alertDialog.isShowing()) alertDialog.dismiss();
		}
	}
}
