/*
 * Shows one lecture's guide page in a WebView and lets the user step to the previous or next
 * lecture of the same sub-category. Four intent extras pick a guide, category, sub-category and
 * lecture from the shared Variable.guideInfo tree. onCreate reads them, wires the buttons, then
 * loads the first page. Each load shows a spinner through a Handler and hides the WebView, and the
 * arrow buttons stay disabled until onPageFinished closes the spinner, reveals the page and
 * re-enables them. Menu buttons end the activity with a result code that tells the caller where to
 * go next.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.util.RecycleBaseActivity;

public class Activity_Guide_LectureInfo extends RecycleBaseActivity
{
	public static final String INTENT_DATA_GUIDE_IDNEX 			= "intent_data_guide_index";
	public static final String INTENT_DATA_CATEGORY_INDEX		= "intent_data_category_index";
	public static final String INTENT_DATA_SUB_CATEGORY_INDEX	= "intent_data_sub_category_index";
	public static final String INTENT_DATA_GUIDE_LECTURE_INDEX	= "intent_data_guide_lecture_index";
	
	TextView textLectureTitle;
	ImageButton btnBack, btnNextInfo, btnPrevInfo;
	Button btnLecture, btnHome, btnFreezone, btnGuide, btnQnA;
	WebView webLectureInfo;
	
	/**
	 * Together these address one lecture,
	 * guideInfo[guideIndex].category[categoryIndex].subCategory[subCategoryIndex].lectures[lectureIndex],
	 * and only lectureIndex changes after creation.
	 */
	private int guideIndex, categoryIndex, subCategoryIndex, lectureIndex;
	ProgressDialog progressDialog;
	AlertDialog alertDialog;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_guide_lecture_info);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Any failure while building the screen, including running out of memory, is reported
        // through the alert Handler with bFinish true, so confirming that dialog closes the
        // activity.
        try
        {
        	initVariable();
        	initControl();
        	
        	showLectureInfoPage();
        }
		catch (OutOfMemoryError oomE)
        {
			requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", true);
        }
        catch (Throwable t)
        {
        	requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
        }
	}
	
	private void initVariable()
	{
		// A missing extra falls back to 0, which is the first entry at that level of the tree.
		guideIndex 			= getIntent().getIntExtra(INTENT_DATA_GUIDE_IDNEX, 0);
		categoryIndex 		= getIntent().getIntExtra(INTENT_DATA_CATEGORY_INDEX, 0);
		subCategoryIndex 	= getIntent().getIntExtra(INTENT_DATA_SUB_CATEGORY_INDEX, 0);
		lectureIndex		= getIntent().getIntExtra(INTENT_DATA_GUIDE_LECTURE_INDEX, 0);
	}
	
	private void initControl()
	{
		TextView textTitle	= (TextView)findViewById(R.id.textTitle_Title);
		
		// The screen title is the sub-category title, and an index outside its list throws here,
		// which onCreate catches.
		textTitle.setText(Variable.guideInfo.get(guideIndex).category.get(categoryIndex).subCategory.get(subCategoryIndex).TITLE);
		if (null != Variable.fontEng)
		{
			textTitle.setTypeface(Variable.fontEng);
		}
		
		btnBack		= (ImageButton)findViewById(R.id.btnTitle_Back);
		btnBack.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setResult(Variable.RESULT_OK);
				finish();
			}
		});
		
		btnHome = (Button)findViewById(R.id.btnMenuBtn_Home);
        btnHome.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				setResult(Variable.RESULT_MOVE_HOME);
				finish();
			}
        });
		
        btnLecture	= (Button)findViewById(R.id.btnMenuBtn_Lecture);
        btnLecture.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// Guests get a login notice and stay on this screen instead of leaving with a
				// result code.
				if (Variable.userInfo.bGuest)
				{
					showAlertDialog("Acme B2B 사이버교육연수원 App은 Acme Learning 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.");
				}
				else
				{
					setResult(Variable.RESULT_MOVE_LECTURE);
					finish();
				}
			}
		});
        
        btnFreezone = (Button)findViewById(R.id.btnMenuBtn_Freezone);
        // The null check comes before equals, and only the exact lowercase "y" relabels the
        // button.
        if (null != Variable.configInfo.SMART_365 && Variable.configInfo.SMART_365.equals("y"))
        {
        	btnFreezone.setText("스마트 365");
        }
        
        btnFreezone.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				setResult(Variable.RESULT_MOVE_FREEZONE);
				finish();
			}
        });
        
        btnGuide	= (Button)findViewById(R.id.btnMenuBtn_Guide);
        // Guide is the current section, so it only gets a highlight color and, when bTakeLecture
        // is set, a different label.
        btnGuide.setTextColor(Color.parseColor("#253248"));
        
        if (Variable.configInfo.bTakeLecture)
        {
        	btnGuide.setText("수강신청");
        }
        
        btnQnA		= (Button)findViewById(R.id.btnMenuBtn_QnA);
        btnQnA.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				if (Variable.userInfo.bGuest)
				{
					showAlertDialog("Acme B2B 사이버교육연수원 App은 Acme Learning 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.");
				}
				else
				{
					setResult(Variable.RESULT_MOVE_QNA);
					finish();
				}
			}
		});
        
        textLectureTitle	= (TextView)findViewById(R.id.textGuideLectureInfo_LectureTitle);
        if (null != Variable.fontEng)
		{
        	textLectureTitle.setTypeface(Variable.fontEng);
		}
        
        btnNextInfo	= (ImageButton)findViewById(R.id.btnGuideLectureInfo_MoveNext);
        // The arrows start disabled and are first enabled in onPageFinished, so they cannot change
        // lectureIndex before the first page has loaded.
        btnNextInfo.setEnabled(false);
        btnNextInfo.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// With 5 lectures the last index is 4, so Next advances from indices 0 to 3, and
				// at 4 it shows the no-next-lecture alert.
				if (lectureIndex < Variable.guideInfo.get(guideIndex).category.get(categoryIndex).subCategory.get(subCategoryIndex).lectures.size() - 1)
				{
					// The button is disabled before the index moves, and it is enabled again only
					// when the new page finishes loading.
					btnNextInfo.setEnabled(false);
					
					lectureIndex++;
					showLectureInfoPage();
				}
				else
				{
					showAlertDialog("다음 강의가 존재하지 않습니다.");
				}
			}
		});
        
        btnPrevInfo	= (ImageButton)findViewById(R.id.btnGuideLectureInfo_MovePrev);
        btnPrevInfo.setEnabled(false);
        btnPrevInfo.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				if (lectureIndex > 0)
				{
					btnPrevInfo.setEnabled(false);
					
					lectureIndex--;
					showLectureInfoPage();
				}
				else
				{
					showAlertDialog("이전 강의가 존재하지 않습니다.");
				}
			}
		});
        
        webLectureInfo	= (WebView)findViewById(R.id.webGuideLectureInfo_LectureInfo);
        webLectureInfo.getSettings().setJavaScriptEnabled(true);
        // shouldOverrideUrlLoading loads every link in this same WebView and returns true, so
        // navigation never leaves the activity.
        webLectureInfo.setWebViewClient(new WebViewClient()
        {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					view.loadUrl(url);
					return true;
				}
				
				@Override
				public void onPageFinished(WebView view, String url)
				{
					// Closing goes through the Handler, and closeProgressDialog also makes the
					// hidden WebView visible again.
					hCloseProgressDialog.sendEmptyMessage(0);
					
					btnNextInfo.setEnabled(true);
					btnPrevInfo.setEnabled(true);
				}
        });
        
        // This is the default result, so leaving by the system back key also reports RESULT_OK.
        setResult(Variable.RESULT_OK);
	}
	
	private void showLectureInfoPage()
	{
		Struct.BASE_LECTURE_CLASS lecClass = Variable.guideInfo.get(guideIndex).category.get(categoryIndex).subCategory.get(subCategoryIndex).lectures.get(lectureIndex);
		// Both %s placeholders take the lecture's SJ_IDX and T1 as text, and these values identify
		// the page to load.
		String strURL = String.format("http://m.lecture-portal.example/HybridApp/lecture_guide_read.asp?sj_idx=%s&t1=%s", lecClass.SJ_IDX, lecClass.T1);
		
		// The spinner is queued on the Handler, so it appears once the current message finishes.
		hShowProgressDialog.sendEmptyMessage(0);
		
		textLectureTitle.setText(Variable.guideInfo.get(guideIndex).category.get(categoryIndex).subCategory.get(subCategoryIndex).lectures.get(lectureIndex).TITLE);
		
		// The WebView stays hidden until closeProgressDialog, so the previous lecture's page is
		// not seen while the new one loads.
		webLectureInfo.setVisibility(View.INVISIBLE);
		webLectureInfo.loadUrl(strURL);
		
		setMoveInfoButton();
	}
	
	/**
	 * Visibility is reset first, then the first lecture hides Prev and the last hides Next, and a
	 * sub-category with a single lecture hides both.
	 */
	private void setMoveInfoButton()
	{
		btnPrevInfo.setVisibility(View.VISIBLE);
		btnNextInfo.setVisibility(View.VISIBLE);
		
		if (0 == lectureIndex)
		{
			btnPrevInfo.setVisibility(View.INVISIBLE);
		}
		
		if (lectureIndex == Variable.guideInfo.get(guideIndex).category.get(categoryIndex).subCategory.get(subCategoryIndex).lectures.size() - 1 )
		{
			btnNextInfo.setVisibility(View.INVISIBLE);
		}
	}
	
/* Handler */
	private Handler hShowProgressDialog = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Activity_Guide_LectureInfo.this.showProgressDialog();
		}
	};
	
	private Handler hCloseProgressDialog = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Activity_Guide_LectureInfo.this.closeProgressDialog();
		}
	};
	
	private Handler hShowAlertDialog = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// arg1 of 1 means the activity finishes after the dialog is confirmed, and any other
			// value only closes the dialog.
			showAlertDialog(msg.obj.toString(), (1 == msg.arg1) ? true : false);
		}
	};
	
/* ProgressDialog */
	private void showProgressDialog()
	{
		// Each call builds a new dialog, and the field keeps only the latest one for
		// closeProgressDialog to dismiss.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("로딩중입니다.");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		progressDialog.show();
	}
	
	private void closeProgressDialog()
	{
		// progressDialog stays null until showProgressDialog has run once.
		if (null != progressDialog)
		{
			progressDialog.dismiss();
		}
		
		webLectureInfo.setVisibility(View.VISIBLE);;
	}
	
/* AlertDialog */
	private void requestShowAlertDialogHandler(String strMessage, boolean bFinish)
	{
		// bFinish is encoded as arg1 1 or 0 for hShowAlertDialog, so the dialog is shown later
		// from the message queue rather than inside the caller.
		Message msg = new Message();
		msg.obj = strMessage;
		if (bFinish)
		{
			msg.arg1 = 1;
		}
		else
		{
			msg.arg1 = 0;
		}
		
		hShowAlertDialog.sendMessage(msg);
	}
	
	private void showAlertDialog(String strMessage, boolean bFinish)
	{
		// The Holo light dialog theme is applied through a wrapper context, and the title bar is
		// removed before the dialog is shown.
		ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
		alertDialog = new AlertDialog.Builder(ctw).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(strMessage);
		
		// With bFinish set, the confirm button also finishes the activity after closing the
		// dialog.
		if (bFinish)
		{
			alertDialog.setButton("확인", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					closeAlertDialog();
					finish();
				}
			});
		}
		else
		{
			alertDialog.setButton("확인", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					closeAlertDialog();
				}
			});
		}
		
		alertDialog.show();
	}
	
	/**
	 * This one-argument form always just closes the dialog and is used for notices that keep the
	 * user on this screen.
	 */
	private void showAlertDialog(String strMessage)
	{
		ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
		alertDialog = new AlertDialog.Builder(ctw).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(strMessage);
		
		alertDialog.setButton("확인", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				closeAlertDialog();
			}
		});
		
		alertDialog.show();
	}
	
	private void closeAlertDialog()
	{
		// The null and isShowing checks let this run safely when no dialog was created or it is
		// already dismissed.
		if (null != alertDialog && alertDialog.isShowing())
		{
			alertDialog.dismiss();
		}
	}
}
