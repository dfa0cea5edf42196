/*
 * Lets the user compose a Q&A question with a title, content and email, and submit it to the
 * server on a background thread. onCreate builds the title bar, bottom menu and form in
 * initControl. OK runs registQuestion, which validates the fields and asks for confirmation;
 * confirming runs writeAnswer, which waits for other threads and posts the URL-encoded fields
 * through modHTTP. Every way of leaving goes through the shared cancel-confirmation dialog, and
 * menu buttons record their destination with setResult first so the caller can navigate after
 * finish. All dialogs share one alertDialog field, and worker threads reach the UI through the
 * hShowAlertDialog handler.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.util.RecycleBaseActivity;
import com.calvaria.sisa.com.util.YBMLog;
import com.calvaria.sisa.com.util.modGlobal;
import com.calvaria.sisa.com.util.modHTTP;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Activity_QnA_WriteQuestion extends RecycleBaseActivity {
	
	EditText editTitle;
	EditText editContent;
	EditText editEmail;
	ImageButton btnOK;
	ImageButton btnCancel;
	ImageButton btnBack;
	Button btnHome;
	Button btnGuide;
	Button btnFreezone;
	Button btnLecture;
	Button btnQnA;
	
	/**
	 * Holds whichever dialog was shown last, because every show method overwrites it, so
	 * closeAlertDialog only dismisses the most recent one.
	 */
	AlertDialog alertDialog;
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_qna_write_question);
		
		//화면 자동 꺼짐 방지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Any failure while building the screen, including running out of memory, goes through the
        // handler with finish set, so the activity closes once the user presses OK.
        try {
        	initControl();
        } catch(OutOfMemoryError e) {
        	requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", true);
        } catch (Throwable e) {
        	requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
        }
	}
	
	@Override
    public void onBackPressed() 
    {
		// 확인창을 띄운다.
    	showCheckCancelDialog(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(Variable.RESULT_OK);
				finish();
			}
		});
    }
	
	private void initControl()
	{
		//타이틀 타입 설정
		TextView tv = (TextView)findViewById(R.id.textTitle_Title);
		tv.setText("질문등록");
		if(Variable.fontEng != null) {
			tv.setTypeface(Variable.fontEng);
		}
		
		//백버튼 설정
		btnBack = (ImageButton)findViewById(R.id.btnTitle_Back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 확인창을 띄운다.
		    	showCheckCancelDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(Variable.RESULT_OK);
						finish();
					}
				});
			}
		});
		
		//홈버튼
		btnHome = (Button)findViewById(R.id.btnMenuBtn_Home);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// The destination result is set before asking. If the user declines, the dialog's
				// cancel button resets it to RESULT_OK, so the caller only sees the destination
				// when leaving is confirmed.
				setResult(Variable.RESULT_MOVE_HOME);
				
				// 확인창을 띄운다.
				showCheckCancelDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			}
		});
		
		//소개버튼 설정
		btnGuide = (Button)findViewById(R.id.btnMenuBtn_Guide);
		btnGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Guests get an explanation instead of navigation; only non-guests can set the
				// guide result and leave.
				if(Variable.userInfo.bGuest)
					showAlertDialog("YBM B2B 사이버교육연수원 App은 YBM Sisa.com 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.");
				else
				{
					setResult(Variable.RESULT_MOVE_GUIDE);
					showCheckCancelDialog(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
				}
			}
		});
		// The same button is relabelled by configuration, but it still returns RESULT_MOVE_GUIDE.
		if(Variable.configInfo.bTakeLecture)
			btnGuide.setText("수강신청");
		
		//프리존버튼 설정
		btnFreezone = (Button)findViewById(R.id.btnMenuBtn_Freezone);
		if(Variable.configInfo.SMART_365 != null && Variable.configInfo.SMART_365.equals("y"))
			btnFreezone.setText("스마트 365");
		btnFreezone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				setResult(Variable.RESULT_MOVE_FREEZONE);
				
				// 확인창을 띄운다.
		    	showCheckCancelDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			}
		});
		
		//강좌버튼 설정
		btnLecture = (Button)findViewById(R.id.btnMenuBtn_Lecture);
		btnLecture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				if(Variable.userInfo.bGuest)
					showAlertDialog("YBM B2B 사이버교육연수원 App은 YBM Sisa.com 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.");
				else
				{
					//강의실로 다시 가자.
					setResult(Variable.RESULT_MOVE_LECTURE);
					
					// 확인창을 띄운다.
			    	showCheckCancelDialog(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
				}
			}
		});
		
		//Q&A버튼 설정
		btnQnA = (Button)findViewById(R.id.btnMenuBtn_QnA);
		// Only the Q&A button is recoloured, and it gets no click listener here.
		btnQnA.setTextColor(Color.parseColor("#253248"));
		
		editTitle = (EditText)findViewById(R.id.editQnAWriteQues_Title);
		editContent = (EditText)findViewById(R.id.editQnAWriteQues_Content);
		
		editEmail = (EditText)findViewById(R.id.editQnAWriteQues_Email);
		// Prefills the email from the stored user info, which the user may still edit before
		// sending.
		editEmail.setText(Variable.userInfo.EMAIL);
		
		if(Variable.fontEng != null)
		{
			editTitle.setTypeface(Variable.fontEng);
			editContent.setTypeface(Variable.fontEng);
			editEmail.setTypeface(Variable.fontEng);
		}
		
		btnOK = (ImageButton)findViewById(R.id.btnQnAWriteQues_OK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 등록 처리를 한다.
				registQuestion();
			}
		});
		
		btnCancel = (ImageButton)findViewById(R.id.btnQnAWriteQues_Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 확인창을 띄운다.
		    	showCheckCancelDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(Variable.RESULT_OK);
						finish();
					}
				});
			}
		});
		
		// Sets the default result before any button is pressed, so the caller sees RESULT_OK if
		// the activity ends some other way.
		setResult(Variable.RESULT_OK);
	}
	
	/**
	 * Checks title, then content, then email, and shows an alert for the first empty one only.
	 * Only when all three are filled does it ask for confirmation; the actual send happens later,
	 * in writeAnswer.
	 */
	private void registQuestion()
	{
		try
		{
			//입력된 값가져오자.
			String title = getTextData_UTF8(editTitle);
			String content = getTextData_UTF8(editContent);
			String email = getTextData_UTF8(editEmail);
			
			// The fields are checked after trimming and encoding, so input made only of whitespace
			// counts as empty.
			if(title == null || title.trim().equals(""))
				showAlertDialog("제목을 입력해주세요.");
			else if(content == null || content.trim().equals(""))
				showAlertDialog("내용을 입력해주세요.");
			else if(email == null || email.trim().equals(""))
				showAlertDialog("이메일을 입력해주세요.");
			else
				showCheckRegistDialog(); // 등록확인창을 띄우자.
		} catch(Exception e) {
			e.printStackTrace();
			showAlertDialog("등록 중 에러가 발생하였습니다.");
		}
	}
	
	/**
	 * Runs after the user confirms the registration. It re-reads and re-checks the fields, then
	 * posts them on a background thread kept in the shared Variable.downloadThread slot. If
	 * checkAvailableThread gives up waiting, nothing is sent and no alert is shown.
	 */
	private void writeAnswer()
	{
		if(checkAvailableThread())
		{
			try
			{
				final String title = getTextData_UTF8(editTitle);
				final String content = getTextData_UTF8(editContent);
				final String email = getTextData_UTF8(editEmail);
				
				if(title == null || title.trim().equals(""))
					showAlertDialog("제목을 작성해 주세요.");
				else if(content == null || content.trim().equals(""))
					showAlertDialog("내용을 작성해 주세요.");
				else if(email == null || email.trim().equals(""))
					showAlertDialog("이메일을 작성해 주세요.");
				else
				{
					//다운로드 스레드를 만든다.
					Variable.downloadThread = new Thread(new Runnable() {
						public void run() {
							//결과처리를 받아서 적용한다.
							String result = (new modHTTP(Activity_QnA_WriteQuestion.this)).getHTTP_WriteQuestion(title, content, email);
							//결과 처리를 한다.
							if(result == null || !result.trim().equals(""))
							{
								YBMLog.i("test", "test fail to write question : " + result);
								// 백그라운드 스레드이므로 핸들러를 통해 알림창을 띄운다.
								requestShowAlertDialogHandler("등록 실패. 다시 시도해 주세요.", false);
							}
							else
							{
								// On success the screen closes with whatever result was last set,
								// which is RESULT_OK unless a menu choice changed it.
								finish();
							}
						}
					});
					//등록 처리를 시작한다.
					Variable.downloadThread.setPriority(1);
					Variable.downloadThread.start();
				}
			} catch(Exception e) {
				e.printStackTrace();
				showAlertDialog("등록 중 에러가 발생하였습니다.");
			}
		}
	}
	
	/**
	 * Returns the trimmed text form-encoded as UTF-8, so "Hi there?" becomes "Hi+there%3F". Empty
	 * text stays "", and a null field also yields "".
	 */
	private static String getTextData_UTF8(EditText editText) throws Exception
    {
    	String strResult = "";
    	
    	if(editText != null)
    	{
			strResult = editText.getText().toString().trim();
			
			if(strResult != null && !strResult.equals(""))
			{
				//UTF-8로 URL 인코딩한다.
				try {
					strResult = URLEncoder.encode(strResult, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw e;
				}
			}
    	}
    	
    	return strResult;
    }
	
	/**
	 * The confirmation step between validation and sending: OK calls writeAnswer, and cancel
	 * simply dismisses the dialog.
	 */
	private void showCheckRegistDialog()
    {
		//알림창을 띄운다.
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)).setMessage("등록 하시겠습니까?").setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//등록 처리를 한다.
				writeAnswer();
			}
		}).setNegativeButton("취소", null).create();
		
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.show();
    }
	
	/**
	 * The caller supplies what OK does. Cancel resets the result to RESULT_OK, undoing any
	 * destination a menu button set, and closes the dialog.
	 */
	private void showCheckCancelDialog(DialogInterface.OnClickListener lisPositive)
    {
		//알림창을 띄운다.
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)).setMessage("취소 하시겠습니까?").setPositiveButton("확인", lisPositive).setNegativeButton("취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(Variable.RESULT_OK);
				// 더 이상 할 작업 없다.
				closeAlertDialog();
			}
		}).create();
		
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.show();
    }
	
	/**
	 * Shows dialogs requested from any thread on the thread that created this handler. arg1 1
	 * means finish after OK, 0 means stay open, and any other value is ignored.
	 */
	private Handler hShowAlertDialog = new Handler()
    {
    	@Override
		public void handleMessage(Message msg)
    	{
    		switch(msg.arg1)
    		{
    			case 0 :
    				showAlertDialog(msg.obj.toString(), false);
    				break;
    			case 1 :
    				showAlertDialog(msg.obj.toString(), true);
    				break;
    		}
    	}
    };
    
    /**
     * Encodes bFinish as arg1 (true becomes 1, false becomes 0) for hShowAlertDialog, so
     * background threads never touch views directly.
     */
    private void requestShowAlertDialogHandler(String sMessage, boolean bFinish)
    {
		Message message = new Message();
		message.obj = sMessage;
		
		if(bFinish)
			message.arg1 = 1;
		else
			message.arg1 = 0;
		
        hShowAlertDialog.sendMessage(message);
    }
    
    /**
     * Single-button alert; with bFinish, pressing OK also ends the activity.
     */
    private void showAlertDialog(final String sMessage, final boolean bFinish)
    {
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(sMessage);
		
		if(bFinish)
		{
			alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{
					closeAlertDialog();
					finish();
				}
			});
		} else {
			alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{
					closeAlertDialog();
				}
			});
		}
		
		alertDialog.show();
    }
    
    /**
     * Alert that only closes itself when OK is pressed.
     */
    private void showAlertDialog(String sMessage)
    {
		//알림창을 띄운다.
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(sMessage);
		alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
				closeAlertDialog();
			}
		});
		alertDialog.show();
    }
    
    /**
     * Polls modGlobal.IsAliveThreads every 500 ms on the calling thread, waiting through at most
     * 20 sleeps, about 10 seconds. If threads stop after the 20th sleep, nCount is 20 and the
     * result is true. If they are still alive at the 21st check, nCount becomes 21, the loop
     * breaks and the result is false.
     */
    private boolean checkAvailableThread()
    {
    	boolean bResult = false;
		
		//현재 스레드가 있으면 끝날때까지 기다린다.
		//기다린다 횟수 제한을 둔다.(10초)
		int nCount = 0;
		
		while(modGlobal.IsAliveThreads())
		{
			if((++nCount) > 20)
				break;
			
			YBMLog.d("checkAvailableThread run()", "test while print : Wait for end of thread on Activity_Lecture_LessonList");
			
			//잠시 대기한다.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if(nCount <= 20)
			bResult = true;
			
		return bResult;
    }
	
    /**
     * Dismisses only the dialog currently stored in alertDialog, and does nothing if none is
     * showing.
     */
    private void closeAlertDialog()
    {
		if(alertDialog != null && alertDialog.isShowing())
			alertDialog.dismiss();
    }
}
