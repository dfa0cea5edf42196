/*
 * Lesson screen that loads a Crosswalk XWalkView page whose URL is built from VariableData session
 * fields and the PowServerData passed in the intent, and exposes a UserEventHandler to that page's
 * JavaScript. UI changes go through uiMessageHandler, keyed by message codes: the page's userEvent
 * posts ACTIVITY_END, and network or channel failures end in stop. onStart spawns a thread through
 * doStart that calls start, which posts 1103 and CLIENT_STAN_BY the first time and 1102
 * afterwards. The back key and the close button both open the same exit confirmation.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.exception.PoaException;
import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.EnglishUtil;
import com.calvaria.sisa.com.util.PowServerData;
import com.calvaria.sisa.com.util.SocketFaceLearing;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xwalk.app.XWalkRuntimeActivityBase;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

@SuppressLint("NewApi")
public class T_Lesson extends XWalkRuntimeActivityBase implements View.OnClickListener {
	
	final String TAG = T_Lesson.class.getSimpleName();
	
	boolean sameLogin = false; 			//실시간 접속시간이 지난경우 사용하는 변수
	boolean isErrorStop = false; 		//에러 발생으로 정지되었는지 여부
	PowServerData data = null; 			//서버에서 내려온 데이터를 담을변수
 	private ProgressDialog progressDialog;

 	private AlertDialog.Builder alert = null; // 팝업창 생성 데이터 값

	final String USERNAME = "student";
	final int STUDENT = 0;				// 학생
	final int TEACHER = 1;				// 선생님
	
	final int START_MSG = 2;			//UI 시작하는 메세지
	
	final int END_TAG = 3;				//플레이어 종료시 검증하기 위한 Tag값
	
	final int CLIENT_STAN_BY = 55;		// 클라이언트 StandBy
	final int ACTIVITY_END = 57;		// 웹에서 보낸 수업 종료 신호
	final int OVERLAP_ID = 58;		// 중복된 Studnet ID
	final int FACE_CHAT_ENDS = 59;	// 화상 채팅 종료
	final int CHANNEL_LOCK_RE = 80;		// 음성 채널의 connect 실패시 재시작한다.
	final int CHANNEL_LOCK_FAIL = 60;		// 음성 채널의 connect 실패시 종료한다.
	boolean firstChat = true;
	boolean networkThread = true; 		//true는 이미 시작된상태 false는 멈춘상태

	int client_stan_by_flag = 0;			//CLIENT_STAN_BY 처리 여부
	
	private UserEventHandler handler;
	RelativeLayout lesson_top;
	///////////////////////////////////////////////////////////////////////////////////
	//웹뷰 사용을 위한 변수
	private XWalkView mXWalkView; 			// 화상영어용
	String urlS; 							// 접속할 URL
	///////////////////////////////////////////////////////////////////////////////////
	private TextView title;					// Activity Title
	Button testBtn;							// 닫기버튼

	///////////////////////////////////////////////
	final int MSG_LATENCY = 99999;        		// 딜레이 체크
	
	
	float orgSendFps;						// 보내는 영상 프레임 테스트용 변수
	
	
	/**
	 * Stays 0 until start first runs and is then set to 1, so later onStart calls post 1102
	 * instead of repeating the standby request.
	 */
	int flag = 0;							// WebSocket 접속 flag
	
	/**
	* Called when the activity is first created.
	*/
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try{

			// Runs first so uiMessageHandler exists before onStart's worker thread posts to it;
			// the UserEventHandler must likewise exist before initControl registers it with the
			// web view.
			initiateUiMessageHandler();						// 메시지 핸들러
			
			/////////////////////////////////////////////////////
			EnglishUtil.getInstance().setContext(this);		//초성검색 context 설정
			/////////////////////////////////////////////////////
			
			setContentView(R.layout.lesson_view);			// 레이아웃 설정
			
			//////////////////////////////////
			Intent intent = getIntent();
			// A missing extras bundle or "pow_data" value ends in a NullPointerException here or
			// in initControl, caught by the Throwable branch below.
			data = (PowServerData)intent.getExtras().get("pow_data");
			
			// 유저 이벤트 등록
			handler = new UserEventHandler();
			
			////////////////////////////////////////////////

			initControl();
			
		}catch(OutOfMemoryError e) {
			e.printStackTrace();
			VariableData.isExecute = false;
		}catch(Throwable e) {
			e.printStackTrace();
			VariableData.isExecute = false;
		}
		
		// 상태바 색상 변경명령
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// setStatusBarColor needs API 21, so older devices keep the theme's status bar.
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// status bar color change
			window.setStatusBarColor(getResources().getColor(R.color.b2b_brown_color));
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// While this activity is in front, the volume keys adjust the system stream.
		setVolumeControlStream(AudioManager.STREAM_SYSTEM);
	}

	public void setSameLogin(boolean same_login)
	{
		this.sameLogin = same_login;
	}
	
	public void setErrorStop(boolean error)
	{
		this.isErrorStop = error;
	}

	public boolean getErrorStop()
	{
		return this.isErrorStop;
	}


	@Override
	public void onBackPressed() {
		showExitAlert();
	}

	/**
	 * Builds the dialog body: bold 17sp text with 20px left padding, centred horizontally only
	 * when isCenterAlign is true.
	 */
	private TextView getContentTextView(String txt, boolean isCenterAlign){
		TextView tv = new TextView(this);
		tv.setText( txt );
		tv.setTypeface(null, Typeface.BOLD);
		tv.setPadding(20, 5, 5, 5);
		if(isCenterAlign){
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		tv.setTextSize(17);
		return tv;
	}
	/**
	 * 종료 알림창 노출
	 */
	private void showExitAlert(){
		TextView tv = getContentTextView(
				"수업이 아직 진행 중 입니다.\n종료하시겠습니까?",false);

		alert = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));

		// Since the dialog is not cancelable, only its buttons close it; confirming opens a second
		// dialog, and only that dialog's OK finishes the activity.
		alert.setCancelable(false);
		//tablet
		int height = getWindowManager().getDefaultDisplay().getHeight();
		// Same height test as elsewhere: exactly 1280 pixels picks the note title string.
		if(height == 1280) {
			alert.setTitle(R.string.dialog_note_title_txt);
		}else {
			alert.setTitle(R.string.dialog_title_txt);
		}
		alert.setView(tv);
		alert.setPositiveButton("확인",new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				TextView tv = getContentTextView("수업이 종료되었습니다.",false);
				alert = new AlertDialog.Builder(new ContextThemeWrapper(T_Lesson.this, android.R.style.Theme_Holo_Light_Dialog));

				alert.setTitle(R.string.dialog_title_txt);
				alert.setCancelable(false);
				alert.setView(tv);
				alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						T_Lesson.this.finish();
					}
				});
				alert.show();

			}
		});

		alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				return;
			}
		});

		alert.show();

	}
	private void initControl() throws UnsupportedEncodingException{
		// Session values are concatenated as they are, with only roomTitle URL-encoded as UTF-8
		// and the student name trimmed; the encode call is why initControl declares
		// UnsupportedEncodingException.
		urlS = "http://fl.lesson.example:6300/?conId="+VariableData.SERVER_CON_IDX+"&teaId=" + VariableData.faceLearnin_TID + "&teaName=" + VariableData.faceLearnin_TNAME
				+ "&stdId=" + VariableData.faceLearnin_SID + "&stdName=" + VariableData.faceLearnin_SNAME.trim() + "&stdDate=" + VariableData.faceLearnin_Date +"&stdTime=" + VariableData.faceLearnin_Time + "&stdGubun=" + VariableData.faceLearnin_Gubun
				+ "&classRoomNo="+data.channel_id+ "&roomTitle=" + URLEncoder.encode("화상영어","UTF-8") + "&type=S" + "&chatMode=" + data.chatmode;

		mXWalkView = (XWalkView) findViewById(R.id.activity_main);
		mXWalkView.load(urlS, null);
		// The same object is exposed to page scripts under two names, so both userEvent and
		// chatEvent can reach either annotated method.
		mXWalkView.addJavascriptInterface(handler, "userEvent");
		mXWalkView.addJavascriptInterface(handler, "chatEvent");

		title = (TextView) findViewById(R.id.lesson_title);
		// The title key is the part of SERVER_CON_IDX before the first underscore, e.g. "A12_3"
		// gives "A12"; a string with no underscore is used whole, and an unmapped key shows "Face
		// Learning".
		String[] tempVal = VariableData.SERVER_CON_IDX.split("_");
		if(VariableData.conIdx_map.get(tempVal[0])!=null){
			String tmp = VariableData.conIdx_map.get(tempVal[0]);
			title.setText(tmp);
		}else{
			title.setText("Face Learning");
		}

		lesson_top = (RelativeLayout)findViewById(R.id.lesson_top);

		((Button)findViewById(R.id.btnFaceLearning_end)).setOnClickListener(this);
	}
	/**
	 * UI 스레드와 연계 MSG핸드러.
	 */
	protected Handler uiMessageHandler;

	private void initiateUiMessageHandler() {
		// Created on the main thread in onCreate, so every branch runs there, including dialogs
		// requested from the doStart worker thread.
		uiMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				
				// 1100 is the network failure path: it drops any progress dialog, sets isErrorStop
				// and shows a dialog whose OK calls stop.
				if (msg.what == 1100) {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					isErrorStop = true;
					String error = msg.getData().getString("message");
					TextView tv = getContentTextView(
							"네트워크가 불안정하여 수업이 종료됩니다."
							+ "네트워크 연결을 확인해주세요.",true);

					alert = new AlertDialog.Builder(new ContextThemeWrapper(T_Lesson.this, android.R.style.Theme_Holo_Light_Dialog));

					//tablet
					int height = getWindowManager().getDefaultDisplay().getHeight();
					if(height == 1280) {
						alert.setTitle(R.string.dialog_note_title_txt);
					}else {
						alert.setTitle(R.string.dialog_title_txt);
					}
					alert.setView(tv);
					alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								stop();
							}});


					alert.show();
				} else if (msg.what == 1101 || msg.what == 1102) {

				} else if (msg.what == 1103) {
					// 1103 dismisses the progress dialog and drops the alert builder reference;
					// setting the builder to null does not close a dialog already shown from it.
					// The 1101 and 1102 codes fall into an empty branch.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}

					if (alert != null) {

						alert = null;
					}

				}else if( msg.what == CLIENT_STAN_BY ){
					
					// Asks SocketFaceLearing for the student standby and records in
					// client_stan_by_flag that this ran.
					SocketFaceLearing.getStudentStanby();
					client_stan_by_flag = 1;
				} 
				else if (msg.what == ACTIVITY_END) {
					
					// Posted by the page through UserEventHandler.userEvent; the non-cancelable
					// dialog finishes the activity on OK.
					TextView tv = getContentTextView("수업이 종료되었습니다."
							,false);

					alert = new AlertDialog.Builder(new ContextThemeWrapper(T_Lesson.this, android.R.style.Theme_Holo_Light_Dialog));

					alert.setTitle(R.string.dialog_title_txt);
					alert.setCancelable(false);

					alert.setView(tv);
					alert.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									T_Lesson.this.finish();
								}
							});

					alert.show();
				
				}else if (msg.what == FACE_CHAT_ENDS)
				{

				}
				else if (msg.what == CHANNEL_LOCK_FAIL)
				{

					// Channel failure dialog; its OK calls stop, which finishes the activity.
					AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(T_Lesson.this, android.R.style.Theme_Holo_Light_Dialog));

					builder.setTitle("알림");
					builder.setMessage("음성 채널에 연결에 실패하여 수업이 종료됩니다.");
					builder.setPositiveButton("확인",new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							stop();
							dialog.dismiss();		//닫기
						}
					});

					builder.show();
				}
			}
		};
	}
	
	
	/**
	 * 버튼 이벤트 처리.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnFaceLearning_end){
			showExitAlert();
		}
	}
	
	/**
	 * 처음 호출 시 1103, CLIENT_STAN_BY 메시지를 보내고
	 * 이후에는 1102 메시지를 보낸다.
	 */
	private void start() {
		try {
		//
		if (data != null) {
			
			if (flag == 0) {
				Message ms = Message.obtain();
				ms.what = 1103;
				uiMessageHandler.sendMessage(ms);
				// A delay of 0 queues this right behind the 1103 message, so the handler processes
				// 1103 first.
				uiMessageHandler.sendEmptyMessageDelayed(CLIENT_STAN_BY, 0);
				flag = 1;
			} else {
				Message ms = Message.obtain();
				ms.what = 1102;
				uiMessageHandler.sendMessage(ms);
			}
		}

		} catch (PoaException e) {
			if (Logger.isErrorEnabled()) {
				Logger.error(getClass().getSimpleName(),getClass().getSimpleName() + " : error occured ", e);
			}
		}

	}

	// 종료를 부를 조건
	public void stop() {

		// When called from a dialog click on the main thread, this 1103 message is handled only
		// after stop returns, since it waits in the queue.
		Message ms = Message.obtain();
		ms.what = 1103;
		uiMessageHandler.sendMessage(ms);

		if (Logger.isDebugEnabled()) {
			Logger.debug(getClass().getSimpleName(), "stop called");
		}

		T_Lesson.this.finish();
	}

	/**
	 * 시작
	 */
	private void doStart() {

		// Runs start off the main thread; the 1105 message has no branch in uiMessageHandler, so
		// posting it has no effect.
		Runnable delayTask = new Runnable() {
			public void run() {
				Message ms = Message.obtain();
				ms.what = 1105;
				uiMessageHandler.sendMessage(ms);

				start();

			}
		};
		Thread t = new Thread(delayTask);
		t.start();

	}
	private class UserEventHandler {
		public UserEventHandler() {
		}

		@JavascriptInterface
		public void userEvent() {
			// Routes the page's end-of-lesson signal through uiMessageHandler, which builds the
			// dialog.
			uiMessageHandler.sendEmptyMessageDelayed(ACTIVITY_END, 0);

		}

		@JavascriptInterface
		public void chatEvent(String str) {
			// Shows the page's chat text as a long toast, with surrounding whitespace trimmed.
			Toast.makeText(getApplicationContext(),str.trim(),Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Activity의 정식 오픈!
	 */
	@Override
	public void onStart() {
		if (Logger.isDebugEnabled()) {
			Logger.debug(getClass().getSimpleName(), "onStart");
		}
		super.onStart();
		// onStart runs on every return to the foreground, so doStart starts a new thread each
		// time; flag limits the standby request to the first call.
		doStart();
	}
	

	@Override
	protected void didTryLoadRuntimeView(View view) {
		
	}
}
