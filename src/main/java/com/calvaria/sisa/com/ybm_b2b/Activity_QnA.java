/*
 * Runs a customer-center screen with three tabs: a notice web page, an FAQ web page and a list of
 * the user's submitted questions. onCreate builds the controls and then starts the question
 * download. A launcher thread waits for the shared download thread to end, and a worker then fills
 * the shared question list through modHTTP. The worker posts to Handlers that show or close the
 * progress dialog, build the list or raise an alert on the main thread. Results from the write and
 * answer screens either reload the list or are passed up to the caller before this screen
 * finishes.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.RecycleBaseActivity;
import com.calvaria.sisa.com.util.YBMLog;
import com.calvaria.sisa.com.util.modGlobal;
import com.calvaria.sisa.com.util.modHTTP;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Activity_QnA extends RecycleBaseActivity
{
	/**
	 * Only the most recent progress and alert dialogs are kept here. Each show call creates a new
	 * dialog and overwrites the field, so a close call only dismisses the latest one.
	 */
	ProgressDialog progressDialog;
	AlertDialog alertDialog;

	ImageButton btnBack;
	Button btnHome;
	Button btnGuide;
	Button btnLecture;
	Button btnFreezone;
	Button btnQnA;

	ImageButton btnQuestion;
	LinearLayout listQuestion;

	TextView noticeTv;
	TextView qnaTv;
	TextView faqTv1;
	TextView faqTv2;
	RelativeLayout btnNoticeTab;
	RelativeLayout btnFaqTab;
	RelativeLayout btnStudyQnaTab;
	RelativeLayout notiLine;
	RelativeLayout qnaLine;
	RelativeLayout faqLine;
	WebView mWebView;
	private String PHONENUMBER = "0200000000";
	LinearLayout btnFaqCall;
	LinearLayout btnQnaCall;
	RelativeLayout webViewLayout;
	RelativeLayout qnaLayout;
	private String subMenuCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before initControl, because every findViewById call there depends
		// on it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_qna);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		try
		{
			initControl();
			// Runs after initControl, because the download ends by filling listQuestion, which
			// initControl looks up.
			startDownloadThread();
		}
		catch (OutOfMemoryError E)
		{
			// Alerts raised here go through a Handler, so they appear after onCreate returns. With
			// the exit flag set, confirming the alert also closes the screen.
			requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", true);
		}
		catch (Throwable E)
		{
			requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only results from the write-question and show-answer screens carry REQUEST_RESULT. A
		// successful return, or a request to stay on Q&A, downloads the list again so new
		// questions or answers show up.
		if (requestCode == Variable.REQUEST_RESULT)
		{
			if (resultCode == Variable.RESULT_OK || resultCode == Variable.RESULT_MOVE_QNA)
			{
				startDownloadThread();
			}
			else
			{
				// Any other result code, such as a move-home request, is forwarded unchanged to
				// this screen's caller before finishing, so the caller can act on it.
				setResult(resultCode);
				finish();
			}
		}
	}
	
	private void initControl()
	{
		TextView textTitle = (TextView)findViewById(R.id.textTitle_Title);
		textTitle.setText("고객센터");
		if (Variable.fontEng != null)
		{
			textTitle.setTypeface(Variable.fontEng);
		}
		
		btnBack = (ImageButton)findViewById(R.id.btnTitle_Back);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				setResult(Variable.RESULT_OK);
				finish();
			}
		});
		
		btnHome = (Button)findViewById(R.id.btnMenuBtn_Home);
		btnHome.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				setResult(Variable.RESULT_MOVE_HOME);
				finish();
			}
		});
		
		btnGuide = (Button)findViewById(R.id.btnMenuBtn_Guide);
		btnGuide.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Guests get an explanatory message instead of leaving the screen; the lecture
				// button below applies the same check.
				if (Variable.userInfo.bGuest)
				{
					String strMsg = "Acme B2B 사이버교육연수원 App은 Acme Edu 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n"
									+ "프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.";
					showAlertDialog(strMsg);
				}
				else
				{
					setResult(Variable.RESULT_MOVE_GUIDE);
					finish();
				}
			}
		});
		// The same guide button is relabelled when the configuration enables course registration,
		// and its click behaviour stays the same.
		if(Variable.configInfo.bTakeLecture)
		{
			btnGuide.setText("수강신청");
		}
		
		btnFreezone = (Button)findViewById(R.id.btnMenuBtn_Freezone);
		// The free-zone button is relabelled only when SMART_365 is exactly "y". The null check
		// keeps an absent setting from throwing.
		if (Variable.configInfo.SMART_365 != null && Variable.configInfo.SMART_365.equals("y"))
		{
			btnFreezone.setText("스마트 365");
		}
		btnFreezone.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				setResult(Variable.RESULT_MOVE_FREEZONE);
				finish();
			}
		});
		btnLecture = (Button)findViewById(R.id.btnMenuBtn_Lecture);
		btnLecture.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (Variable.userInfo.bGuest)
				{
					String strMsg = "Acme B2B 사이버교육연수원 App은 Acme Edu 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n"
									+ "프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.";
					showAlertDialog(strMsg);
				}
				else
				{
					setResult(Variable.RESULT_MOVE_LECTURE);
					finish();
				}
			}

		});
		btnQnA = (Button)findViewById(R.id.btnMenuBtn_QnA);
		// The Q&A menu button is only tinted to mark the current screen and gets no click
		// listener.
		btnQnA.setTextColor(Color.parseColor("#253248"));

		webViewLayout = (RelativeLayout)findViewById(R.id.layoutNoticeView);
		qnaLayout = (RelativeLayout)findViewById(R.id.layoutQnA);
		final String loginCP = Variable.userInfo.CP;
		
		// A null company code becomes an empty query value, so the notice page still loads without
		// one.
		final String noticeUrl = String.format("http://m.notice.example/hybridapp/comp_notice.asp?usercp=%s", loginCP == null ? "" : loginCP);
		mWebView = (WebView)findViewById(R.id.noticeWebview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(noticeUrl);
		// The client is what keeps link taps inside this WebView; see WebViewClientClass.
		mWebView.setWebViewClient(new WebViewClientClass());
		
		noticeTv = (TextView)findViewById(R.id.notice_tv);
		qnaTv = (TextView)findViewById(R.id.qna_tv);
		faqTv1 = (TextView)findViewById(R.id.faq_top_text);
		faqTv2 = (TextView)findViewById(R.id.faq_bot_text);
		notiLine = (RelativeLayout)findViewById(R.id.notice_line);
		qnaLine = (RelativeLayout)findViewById(R.id.qna_line);
		faqLine = (RelativeLayout)findViewById(R.id.faq_line);
		btnFaqCall = (LinearLayout)findViewById(R.id.faq_bottom_view);
		btnQnaCall = (LinearLayout)findViewById(R.id.qna_bottom_view);
		// This is the initial notice-tab look: the selected tab's text gets the highlight colour
		// and the others the muted colour. Only the selected tab shows its underline, and both
		// call bars are hidden. Each tab listener below repeats this pattern for its own tab.
		noticeTv.setTextColor(Color.parseColor("#FFB03D"));
		qnaTv.setTextColor(Color.parseColor("#A59483"));
		faqTv1.setTextColor(Color.parseColor("#A59483"));
		faqTv2.setTextColor(Color.parseColor("#A59483"));
		notiLine.setVisibility(View.VISIBLE);
		qnaLine.setVisibility(View.INVISIBLE);
		faqLine.setVisibility(View.INVISIBLE);
		btnFaqCall.setVisibility(View.GONE);
		btnQnaCall.setVisibility(View.GONE);

		
		btnNoticeTab = (RelativeLayout)findViewById(R.id.btnNoticeMenu);
		btnNoticeTab.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				webViewLayout.setVisibility(View.VISIBLE);
				qnaLayout.setVisibility(View.GONE);
				// Reloads the notice page each time, because the FAQ tab may have replaced it in
				// the shared WebView.
				mWebView.loadUrl(noticeUrl);
				noticeTv.setTextColor(Color.parseColor("#FFB03D"));
				qnaTv.setTextColor(Color.parseColor("#A59483"));
				faqTv1.setTextColor(Color.parseColor("#A59483"));
				faqTv2.setTextColor(Color.parseColor("#A59483"));
				notiLine.setVisibility(View.VISIBLE);
				qnaLine.setVisibility(View.INVISIBLE);
				faqLine.setVisibility(View.INVISIBLE);
				btnFaqCall.setVisibility(View.GONE);
				btnQnaCall.setVisibility(View.GONE);
			}
		});
		
		btnStudyQnaTab = (RelativeLayout)findViewById(R.id.btnQnaMenu);
		btnStudyQnaTab.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The Q&A tab swaps panels and loads nothing, because its list comes from
				// startDownloadThread. Its own call bar is shown here.
				webViewLayout.setVisibility(View.GONE);
				qnaLayout.setVisibility(View.VISIBLE);
				noticeTv.setTextColor(Color.parseColor("#A59483"));
				qnaTv.setTextColor(Color.parseColor("#FFB03D"));
				faqTv1.setTextColor(Color.parseColor("#A59483"));
				faqTv2.setTextColor(Color.parseColor("#A59483"));
				notiLine.setVisibility(View.INVISIBLE);
				qnaLine.setVisibility(View.VISIBLE);
				faqLine.setVisibility(View.INVISIBLE);
				btnFaqCall.setVisibility(View.GONE);
				btnQnaCall.setVisibility(View.VISIBLE);
			}
		});
		
		btnFaqTab = (RelativeLayout)findViewById(R.id.btnFaqMenu);
		btnFaqTab.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				webViewLayout.setVisibility(View.VISIBLE);
				qnaLayout.setVisibility(View.GONE);
				// The FAQ page is chosen by the company code held in VariableData and shares the
				// WebView with the notice tab.
				String faqUrl = "https://faq.example/mobile/mobile_web/faq_list.asp?company_cd="+VariableData.company_cd;
	
				mWebView.loadUrl(faqUrl);
				noticeTv.setTextColor(Color.parseColor("#A59483"));
				qnaTv.setTextColor(Color.parseColor("#A59483"));
				faqTv1.setTextColor(Color.parseColor("#FFB03D"));
				faqTv2.setTextColor(Color.parseColor("#FFB03D"));
				notiLine.setVisibility(View.INVISIBLE);
				qnaLine.setVisibility(View.INVISIBLE);
				faqLine.setVisibility(View.VISIBLE);
				btnFaqCall.setVisibility(View.VISIBLE);
				btnQnaCall.setVisibility(View.GONE);
			}
		});

		btnQuestion = (ImageButton)findViewById(R.id.btnQnA_Question);
		btnQuestion.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The memory figure comes from modGlobal. The write screen opens only when it is
				// above 50, and a non-exiting alert is shown otherwise.
				if (modGlobal.checkAvailableMemory(Activity_QnA.this) > 50)
				{
					Intent intent = new Intent(Activity_QnA.this, Activity_QnA_WriteQuestion.class);
					// Requested with REQUEST_RESULT so onActivityResult can reload the list once a
					// question has been written.
					startActivityForResult(intent, Variable.REQUEST_RESULT);
				}
				else
				{
					requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", false);
				}
			}
		});
		
		btnFaqCall.setOnClickListener(new View.OnClickListener()
		{
			//전화연결
			public void onClick(View v)
			{				
				showCheckPhoneCallDialog();
			}
		});
		
		// A caller can open the screen on the question panel by passing sub menu code "01". Only
		// the panels are swapped, so the tab colours and underline stay on the notice tab.
		if(getIntent().hasExtra("intent_data_sub_menu_code"))
		{
			subMenuCode = getIntent().getStringExtra("intent_data_sub_menu_code");
			if(subMenuCode.equals("01"))
			{
				// 1:1질문
				webViewLayout.setVisibility(View.GONE);
				qnaLayout.setVisibility(View.VISIBLE);
				
			}
		}
		
		String helpTel = Variable.configInfo.HELP_TEL;
		btnQnaCall.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showCheckPhoneCallDialog();
			}
		});

		listQuestion = (LinearLayout)findViewById(R.id.layoutQnA_QuestionList);
		// Sets a default OK result, so closing the screen with the system back key still reports
		// success to the caller.
		setResult(Variable.RESULT_OK);
	}
		
	/**
	 * Loads every requested URL in this same view and returns true, so links never open in an
	 * outside browser.
	 */
	private class WebViewClientClass extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);
			return true;
		}
	}
	
	/**
	 * Pulls a dialable number out of a free-text phone string and returns the input unchanged if
	 * nothing matches. The input must be non-null because it goes straight to each matcher.
	 * Hyphenated forms are tried before bare digit runs, and longer runs before shorter ones. For
	 * example, "02-1234-5678" fails the first pattern and matches the second. A bare "0212345678"
	 * fails every hyphenated form and the 11-digit run, then matches the 10-digit one. Trying
	 * shorter runs first would cut "01012345678" down to its first ten digits.
	 */
	private String getAvailablePhoneNumber(String strNumber)
	{
		String strPhoneNumber = strNumber;
		Pattern numberPatternA = Pattern.compile("\\d{3}-\\d{4}-\\d{4}");
		Matcher numberMatcherA = numberPatternA.matcher(strNumber);
		
		Pattern numberPatternB = Pattern.compile("\\d{2}-\\d{4}-\\d{4}");
		Matcher numberMatcherB = numberPatternB.matcher(strNumber);
		
		Pattern numberPatternC = Pattern.compile("\\d{3}-\\d{3}-\\d{4}");
		Matcher numberMatcherC = numberPatternC.matcher(strNumber);
		
		Pattern numberPatternD = Pattern.compile("\\d{2}-\\d{3}-\\d{4}");
		Matcher numberMatcherD = numberPatternD.matcher(strNumber);
		
		
		Pattern numberPatternE = Pattern.compile("\\d{11}");
		Matcher numberMatcherE = numberPatternE.matcher(strNumber);
		
		Pattern numberPatternF = Pattern.compile("\\d{10}");
		Matcher numberMatcherF = numberPatternF.matcher(strNumber);
		
		Pattern numberPatternG = Pattern.compile("\\d{9}");
		Matcher numberMatcherG = numberPatternG.matcher(strNumber);
		
		Pattern numberPatternH = Pattern.compile("\\d{8}");
		Matcher numberMatcherH = numberPatternH.matcher(strNumber);
		    
		if (numberMatcherA.find())
		{
			strPhoneNumber = numberMatcherA.group(0);
		}
		else if (numberMatcherB.find())
		{
			strPhoneNumber = numberMatcherB.group(0);
		}
		else if (numberMatcherC.find())
		{
			strPhoneNumber = numberMatcherC.group(0);
		}
		else if (numberMatcherD.find())
		{
			strPhoneNumber = numberMatcherD.group(0);
		}
		else if (numberMatcherE.find())
		{
			strPhoneNumber = numberMatcherE.group(0);
		}
		else if (numberMatcherF.find())
		{
			strPhoneNumber = numberMatcherF.group(0);
		}
		else if (numberMatcherG.find())
		{
			strPhoneNumber = numberMatcherG.group(0);
		}
		else if (numberMatcherH.find())
		{
			strPhoneNumber = numberMatcherH.group(0);
		}
		return strPhoneNumber;
	}
		
	@SuppressLint("HandlerLeak")
	private boolean checkAvailableThread()
	{
		// The loop checks 21 times and sleeps after each of the first 20 busy checks, so it waits
		// about 10 seconds at most. It returns false if a thread is still alive on the last check.
		// It runs on the launcher thread, so the sleeps never block the UI.
		boolean bResult = false;
		
		// Waits up to 20 times 500ms for the previous thread to finish
		for (int i = 0; i <= 20; i++)
		{
			boolean bAliveThread = modGlobal.IsAliveThreads();
			if (bAliveThread)
			{
				if (i == 20)
				{
					break;
				}
				YBMLog.d("checkAvailableThread run()", "test while print : "
						+ "Wait for end of thread on Activity_QnA");
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
			}
			else
			{
				bResult = true;
				break;
			}
		}
		return bResult;
	}
	
	@SuppressLint("HandlerLeak")
	private void startDownloadThread()
	{
		// The shared list is created on first use and emptied on every call. It is emptied even
		// when the network check below fails, so stale questions are never redrawn.
		if (Variable.qnaInfo == null)
		{
			Variable.qnaInfo = new ArrayList<>();
		}
		Variable.qnaInfo.clear();
		if (modGlobal.isAvailableNetwork(this))
		{
			// The wait for the previous download runs on this short-lived thread, off the main
			// thread, before the real worker is created.
			new Thread(new Runnable()
			{
			public void run()
			{
			if (checkAvailableThread())
			{
				// The worker is stored in the shared Variable.downloadThread, which is presumably
				// what modGlobal.IsAliveThreads checks when the next load waits for this one.
				Variable.downloadThread = new Thread(new Runnable()
				{
					public void run()
					{
					    try
					    {
					        modHTTP http = new modHTTP(Activity_QnA.this);
					        // The worker thread cannot touch views, so each UI step is posted to a
					        // Handler bound to the main thread.
					        hShowProgressDialog.sendEmptyMessage(0);
					        
					        // The HTTP call fills Variable.qnaInfo directly. An empty-string
					        // result means success; null or any other text leads to the exiting
					        // failure alert.
					        String strResult = http.getHTTP_QnA(Variable.loginInfo,Variable.qnaInfo);
					        
					        if (strResult != null && strResult.equals(""))
					        {
								hShowQuestionList.sendEmptyMessage(0);
					        }
					        else
					        {
					        	requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
					        }
					        hCloseProgressDialog.sendEmptyMessage(0);
						}
					    catch (Exception E)
					    {
							requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
						}
					    finally
					    {
					    	// A second close request runs after 200 ms whatever the outcome.
					    	// closeProgressDialog only dismisses a showing dialog, so the repeat
					    	// does no harm after a success.
					    	hCloseProgressDialog.sendEmptyMessageDelayed(0, 200);
					    }
					}
				});
				Variable.downloadThread.start();
			}
			else
			{
				String strMsg = "이전 작업이 완료되지 않았습니다. 프로그램을 재시작해주세요.";
				requestShowAlertDialogHandler(strMsg, true);
			}
			}
			}).start();
		}
		else
		{
			String strMsg = "네트워크가 연결되지 않았거나 불안정합니다.";
			// Called directly rather than through the Handler, because this branch runs on the
			// main thread. Confirming the alert closes the screen.
			showAlertDialog(strMsg, true);
		}
	}
	
	private void setQuestionList()
	{
		if (Variable.qnaInfo != null && Variable.qnaInfo.size() > 0)
		{
			listQuestion.setVisibility(View.VISIBLE);
			setQuestionQuestionListItem();
		}
		else
		{
			// INVISIBLE rather than GONE, so the empty list keeps its space in the layout.
			listQuestion.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setQuestionQuestionListItem()
	{
		if (listQuestion != null)
		{
			// Clearing first keeps a reload from adding a second copy of every row.
			listQuestion.removeAllViews();
		}
		View viewItem = null;
		int nCount = 0;

		LayoutInflater layoutInflater = getLayoutInflater();
		for (int i = 0; i < Variable.qnaInfo.size(); i++)
		{
			viewItem = layoutInflater.inflate(R.layout.layout_item_list_qna, null);
			TextView textNo = (TextView)viewItem.findViewById(R.id.textItemQnA_No);
			// nCount rises once per row and always equals i, so rows are numbered from 1.
			textNo.setText(Integer.toString(nCount + 1));
			TextView textTitle = (TextView)viewItem.findViewById(R.id.textItemQnA_Title);
			textTitle.setText(Variable.qnaInfo.get(i).TITLE);
			TextView textState = (TextView)viewItem.findViewById(R.id.textItemQnA_State);
			
			if (Variable.qnaInfo.get(i).HAVE_ANSWER == 1)
			{
				textState.setText("답변완료");
				textState.setTextColor(Color.GRAY);
			}
			else
			{
				textState.setText("접수완료");
				textState.setTextColor(Color.GRAY);
			}

			// The row index is stored as the view's tag and read back on click. The answer screen
			// receives the index, which refers into Variable.qnaInfo, so that list must not change
			// while the rows are shown.
			viewItem.setTag(new Integer(i));
			viewItem.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (modGlobal.checkAvailableMemory(Activity_QnA.this) > 50)
					{
						int nIndex = Integer.parseInt(v.getTag().toString().trim());
						Intent intent = new Intent(Activity_QnA.this, Activity_QnA_ShowAnswer.class);
						intent.putExtra("intent_data_qna_index", nIndex);
						startActivityForResult(intent, Variable.REQUEST_RESULT);
					}
					else
					{
						requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", false);
					}
				}
			});
			listQuestion.addView(viewItem);
			nCount++;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler hShowQuestionList = new Handler()
	{
		public void handleMessage(Message msg)
		{
			setQuestionList();
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler hShowProgressDialog = new Handler()
	{
		public void handleMessage(Message msg)
		{
			showProgressDialog();
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler hCloseProgressDialog = new Handler()
	{
		public void handleMessage(Message msg)
		{
			closeProgressDialog();
		}
	};

	private void showProgressDialog()
	{
		// Non-cancelable, so the user cannot dismiss it before the worker's close message arrives.
		progressDialog = new ProgressDialog(this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("데이터 로드 중입니다.");
		// Skips showing when the activity is already finishing, so no dialog is attached to a
		// closing window.
		if (!isFinishing())
		{
			progressDialog.show();
		}
	}

	private void closeProgressDialog()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
	private void showCheckPhoneCallDialog()
	{
		// The message shows the raw configured number, while the dial button uses the number
		// extracted by getAvailablePhoneNumber.
		ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog); 
		String strMsg = "";
		strMsg += ("* 고객센터 : " + VariableData.B2B_TELPHONE + "\n");
		strMsg += "* 문의시간 : 09:00~18:00";
		strMsg += "\n* 휴일 및 점심시간(12:30~13:30), 업무시간 외 문의사항은 메일 또는 Q&A에 남겨 주세요. 업무 복귀 후 바로 연락 드리겠습니다.";
		
		TextView textNet = getContentTextView(strMsg);
		final String message = getAvailablePhoneNumber(VariableData.B2B_TELPHONE);
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(ctw)
				.setView(textNet)
				.setPositiveButton("전화연결", new DialogInterface.OnClickListener()
		{ 
			public void onClick(DialogInterface dialog, int which)
			{
				// Android 6.0 and later need CALL_PHONE granted at runtime. Older versions grant
				// it at install time, so they dial at once.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					if (ContextCompat.checkSelfPermission(Activity_QnA.this, android.Manifest.permission.CALL_PHONE)
						== PackageManager.PERMISSION_GRANTED)
					{
						cassCS(message);
					}
					else
					{
						// Request code 0 pairs with onRequestPermissionsResult, which places the
						// call once the user allows it. The dialog is dismissed right after either
						// way.
						ActivityCompat.requestPermissions(Activity_QnA.this,
							new String[]{android.Manifest.permission.CALL_PHONE}, 0);
					}
				}
				else
				{
					cassCS(message);
				}
				dialog.dismiss();
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		if (requestCode == 0)
		{
			// An empty result array means the request was interrupted, so nothing is dialled; a
			// denial is also ignored.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				String message = getAvailablePhoneNumber(VariableData.B2B_TELPHONE);
				cassCS(message);
			}
		}
	}
	
	/**
	 * Can be called from any thread. It packs the text into obj and the exit flag into arg1 (1
	 * closes the screen), and hShowAlertDialog shows the dialog on the main thread.
	 */
	private void requestShowAlertDialogHandler(String strMessage, boolean bExit)
	{
		Message handleMessage = new Message();
		handleMessage.obj = strMessage;
		if (bExit)
		{
			handleMessage.arg1 = 1;
		}
		else
		{
			handleMessage.arg1 = 0;
		}
		hShowAlertDialog.sendMessage(handleMessage);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler hShowAlertDialog = new Handler()
	{
		public void handleMessage(Message msg)
		{
			showAlertDialog(msg.obj.toString(), msg.arg1 == 1);
		}
	};
	
	/**
	 * Guest notices use this form: cancelable, and confirming only closes the dialog. It is called
	 * from click handlers only, which already run on the main thread.
	 */
	private void showAlertDialog(String strMessage)
	{
		ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
		alertDialog = new AlertDialog.Builder(ctw).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(strMessage);
		alertDialog.setButton("확인", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				closeAlertDialog();
			}
		});
		alertDialog.show();
	}
	
	private void showAlertDialog(String strMessage, boolean bExit)
	{
		ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
		alertDialog = new AlertDialog.Builder(ctw).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(strMessage);
		if (bExit)
		{
			// An exiting alert cannot be cancelled with back, so the user always passes through
			// the button that finishes the screen.
			alertDialog.setCancelable(false);
			alertDialog.setButton("확인", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					closeAlertDialog();
					finish();
				}
			});
		}
		else
		{
			alertDialog.setCancelable(true);
			alertDialog.setButton("확인", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					closeAlertDialog();
				}
			});
		}
		if (!isFinishing())
		{
			alertDialog.show();
		}
	}
	
	private void closeAlertDialog()
	{
		if (alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();
		}
	}
	
	private TextView getContentTextView(String strMessage)
	{
		TextView textContent = new TextView(this);
		textContent.setTypeface(null, Typeface.BOLD);
		textContent.setPadding(20, 5, 5, 5);
		android.view.Display display = getWindowManager().getDefaultDisplay();
		// Only a display exactly 1280 pixels tall gets the larger 17 sp text; every other height
		// gets 14 sp.
		if (display.getHeight() == 1280)
		{
			textContent.setTextSize(17);
		}
		else
		{
			textContent.setTextSize(14);
		}
		textContent.setText(strMessage);
		
		return textContent;
	}
	
	/**
	 * ACTION_CALL starts the call directly rather than opening the dialer, so it needs CALL_PHONE.
	 * Both callers check or request that permission first.
	 */
	private void cassCS(String strNumber)
	{
		Intent cassIntent = new Intent();
		cassIntent.setAction(Intent.ACTION_CALL);
		cassIntent.setData(Uri.parse("tel:" + strNumber));
		startActivity(cassIntent);
	}
}
