/*
 * Shows one free-zone lesson page in an HTML5WebView, building the page address from the code and
 * idx extras of the launching Intent. setWebview creates the web view, makes its layout the
 * content view, reads the extras and wires the title bar and menu buttons; onResume rebuilds it
 * and loads the page. onPause, onDestroy and the back paths tear it down through finishWebpage,
 * which clears the cache, destroys the view and finishes. Menu buttons report the chosen
 * destination to the caller through setResult codes, but guest users get a login notice instead
 * for lecture, guide and QnA. Setup failures post a dialog through a Handler; that dialog's button
 * closes the activity.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.util.ActivityWakeLock;
import com.calvaria.sisa.com.util.YBMLog;

public class Activity_Freezone_LessonView extends ActivityWakeLock
{
	/**
	 * Keys for the extras read in initVariable; a missing category index is read as 0.
	 */
	public static final String INTENT_DATA_CATEGORY_INDEX = "intent_data_category_index";
	public static final String INTENT_DATA_CODE = "intent_data_code";
	public static final String INTENT_DATA_IDX = "intent_data_idx";
	public static final String INTENT_DATA_TITLE = "intent_data_title";

	private int index;
	private String code;
	private String idx;
	private String title;

	ImageButton btnBack;
	Button btnHome;
	Button btnLecture;
	Button btnFreezone;
	Button btnGuide;
	Button btnQnA;

	TextView textLessonTitle;

	LinearLayout layoutWebView;

	HTML5WebView webLessonLecture;

	/**
	 * Each show call overwrites this, so closeAlertDialog only reaches the most recently shown
	 * dialog.
	 */
	AlertDialog alertDialog;  // 화면에 보여지고 있는 alertDialog를 저장하기 위해서 추가함.


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Errors are caught so the user gets a dialog that finishes the activity; posting it
		// through the handler shows it after onCreate has returned.
		try {
			setWebview();
		} catch (OutOfMemoryError e) {
			requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", true);
		} catch (Throwable e) {
			requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Volume keys drive the music stream and are consumed. Home and back are consumed on
		// key-down so that onKeyUp alone acts on them.
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
			return true;
		}

		return false;
	}

	/**
	 * On key-up, ADJUST_SAME only shows the volume UI without changing the level, while home and
	 * back finish the activity.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_HOME:
			finish();
			return true;
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}

		return false;
	}

	protected void onResume()
	{
		try {
			setWebview();
		} catch (OutOfMemoryError e) {
			// Clearing the reference makes the null check below skip the dialog and the page load.
			webLessonLecture = null;
			requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", true);
		} catch (Throwable e) {
			webLessonLecture = null;
			requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
		}
		if(webLessonLecture == null)
		{
			super.onResume();
			return;
		}
		// Category indexes above 2 get a notice that the fullscreen button must be pressed before
		// video plays on Android 4.0 and later.
		if(index > 2)
		{
			alertDialog = new AlertDialog.Builder(
						new ContextThemeWrapper(Activity_Freezone_LessonView.this,
							android.R.style.Theme_Holo_Light_Dialog)).create();
	        	alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	alertDialog.setMessage("ICS(os 4.0) 이상 버전에서는 동영상 실행시 전체화면 버튼을 눌러야만 재생됩니다.");
		    	alertDialog.setButton("확인",new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which)
				{
		    		closeAlertDialog(); 			
		    	}});
		    	alertDialog.show();   
		}
		showFreezoneViewPage();
		super.onResume();
	}

	protected void onPause()
	{
		// finishWebpage here destroys the web view whenever the activity leaves the foreground,
		// which is why onResume builds a new one each time.
		closeAlertDialog();
		finishWebpage();
		super.onPause();
	}

	protected void onDestroy()
	{
		finishWebpage();
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// Finishing happens inside finishWebpage, and only while the web view still exists.
		setResult(Variable.RESULT_OK);
		finishWebpage();
	}

	// 제휴 WEB에서 종료시
	private void finishWebpage()
	{
		// The null guard lets onPause, onDestroy and the back paths all call this without acting
		// twice.
		if(webLessonLecture != null)		
		{
			try
			{
				// 재생 중지.
				showFreezoneViewPage();
				
				// Leaves any fullscreen video view before the web view is destroyed.
				webLessonLecture.hideCustomView();
				
				// 캐시 삭제.
				webLessonLecture.clearCache(true);
							
				webLessonLecture.removeAllViews();
				webLessonLecture.destroy();
				webLessonLecture = null;
				// finish runs only after every cleanup step succeeds; an exception skips it and
				// leaves the reference set.
				finish();			
			}catch(Exception e)		
			{
				e.printStackTrace();
				YBMLog.e("test", "callHiddenWebViewMethod Exception : " + e.getMessage());
			}		
		}		
	}

	private void initVariable()
	{
		index = getIntent().getIntExtra(INTENT_DATA_CATEGORY_INDEX, 0);
		code = getIntent().getStringExtra(INTENT_DATA_CODE);
		idx = getIntent().getStringExtra(INTENT_DATA_IDX);
		title = getIntent().getStringExtra(INTENT_DATA_TITLE);
	}

	/**
	 * The order matters: the layout must be the content view before initControl looks up its
	 * views, and initVariable must fill title before initControl shows it.
	 */
	private void setWebview(){
		webLessonLecture = new HTML5WebView(this); 					
		webLessonLecture.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode)		
				{				
				case KeyEvent.KEYCODE_HOME:				
					finishWebpage();					
					break;					
				case KeyEvent.KEYCODE_BACK:					
					finishWebpage();					
					break;				
				}				
				// Returning false lets the key event still reach the activity's own key handlers.
				return false;	
			}
		});
		setContentView(webLessonLecture.getLayout());		
		
		initVariable();
		initControl();
	}

	private void initControl()
	{
		// This local variable shadows the field of the same name, so the field is never assigned.
		TextView textLessonTitle = (TextView)findViewById(R.id.textTitle_Title); 

		textLessonTitle.setText(title);
		if(Variable.fontEng != null) textLessonTitle.setTypeface(Variable.fontEng);
		
		btnBack = (ImageButton)findViewById(R.id.btnTitle_Back);				
		btnBack.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View vw)		
			{			
				setResult(Variable.RESULT_OK);
				finishWebpage();			
			}		
		});
		
		btnHome = (Button)findViewById(R.id.btnMenuBtn_Home);
		btnHome.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View vw)
			{			
				setResult(Variable.RESULT_MOVE_HOME);
				// Home finishes directly without finishWebpage; web view cleanup then comes from
				// onPause and onDestroy.
				Activity_Freezone_LessonView.this.finish();		
			}	
		});	
		
		btnLecture = (Button)findViewById(R.id.btnMenuBtn_Lecture);	
		btnLecture.setOnClickListener(new View.OnClickListener()
		{	
			
			public void onClick(View vw)		
			{
				// Guest users stay on this screen with a notice; other users return the lecture
				// result code to the caller.
				if(Variable.userInfo.bGuest)
				{
					showAlertDialog("Northwind B2B 사이버교육연수원 App은 Northwind Learning 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.");	
				}
				else
				{
				setResult(Variable.RESULT_MOVE_LECTURE);			
				Activity_Freezone_LessonView.this.finish();				
				}
			}		
		});	

		btnFreezone = (Button)findViewById(R.id.btnMenuBtn_Freezone);
		// The free-zone button is styled as the current section and gets no click listener. Its
		// label changes only when SMART_365 is exactly "y".
		btnFreezone.setTextColor(Color.parseColor("#253248"));
		if(Variable.configInfo.SMART_365 != null && Variable.configInfo.SMART_365.equals("y"))
		{
			btnFreezone.setText("스마트 365");
		}
		
		btnGuide = (Button)findViewById(R.id.btnMenuBtn_Guide);		
		btnGuide.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View vw)
			{
				if(Variable.userInfo.bGuest)
				{
					showAlertDialog("Northwind B2B 사이버교육연수원 App은 Northwind Learning 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.");	
				}
				else
				{
				setResult(Variable.RESULT_MOVE_GUIDE);			
				Activity_Freezone_LessonView.this.finish();
				}	
			}
		});
		
		// When bTakeLecture is set, the guide button is relabelled, but it still returns the guide
		// result code.
		if(Variable.configInfo.bTakeLecture)
			btnGuide.setText("수강신청");	

		btnQnA = (Button)findViewById(R.id.btnMenuBtn_QnA);		
		btnQnA.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View vw)			
			{	
				if(Variable.userInfo.bGuest)
				{
					showAlertDialog("Northwind B2B 사이버교육연수원 App은 Northwind Learning 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.");	
				}
				else
				{
					setResult(Variable.RESULT_MOVE_QNA);			
					Activity_Freezone_LessonView.this.finish();					
				}	
			}										
		});

		// Sets OK as the default result, so any finish that sets no other code reports OK.
		setResult(Variable.RESULT_OK);
	}

	private void showFreezoneViewPage()
	{
		// code and idx go into the query unescaped. For example, code A1 and idx 7 end the address
		// with code=A1&idx=7, and String.format writes a missing extra as the text null.
		String url = String.format("http://m.lessons.example/hybridApp/app_freezone_view.asp?code=%s&idx=%s", code, idx);
		YBMLog.i("lessonview", "HTML url :" + url);
		webLessonLecture.loadUrl(url);
	}

	private void requestShowAlertDialogHandler(String alertMessage, boolean quit)
	{
		Message msg = new Message();
		msg.obj = alertMessage;
		if(quit)
		{
			// arg1 carries the quit flag: 1 makes the dialog's button also finish the activity.
			msg.arg1 = 1;
		}
		else
		{
			msg.arg1 = 0;
		}
		hShowAlertDialog.sendMessage(msg);
	}

	/**
	 * The handler is created with the activity, so queued messages reach showAlertDialog on the
	 * thread that created it.
	 */
	private Handler hShowAlertDialog = new Handler()
	{
		public void handleMessage(Message msg)
		{
			showAlertDialog(msg.obj.toString(), msg.arg1 == 1);
		}
	};

	/**
	 * With quit true, the confirm button dismisses the dialog and then finishes the activity. With
	 * quit false, it only dismisses.
	 */
	private void showAlertDialog(String alertString, boolean quit)
	{
		alertDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(Activity_Freezone_LessonView.this,
					android.R.style.Theme_Holo_Light_Dialog)).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(alertString);
		if(quit)
		{
			alertDialog.setButton("확인",new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which)
			{
				closeAlertDialog();
				finish();
			}});
		}
		else
		{
			alertDialog.setButton("확인",new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which)
			{
				closeAlertDialog();
			}});
		}
		alertDialog.show();
	}

	/**
	 * Used for the guest notices; its button only dismisses, so the user stays on the lesson page.
	 */
	private void showAlertDialog(String alertString)
	{
		alertDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(Activity_Freezone_LessonView.this,
					android.R.style.Theme_Holo_Light_Dialog)).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(alertString);
		alertDialog.setButton("확인",new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which)
		{
			closeAlertDialog();
		}});
		alertDialog.show();
	}

	private void closeAlertDialog()
	{
		// Skips the call when no dialog has been shown yet or the dialog is already gone, so it
		// can be called from onPause at any time.
		if(alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();
		}
	}
}
