/*
 * Shows a course-guide screen that is built mostly from web pages. After a network check and a
 * wait for other worker threads, a background thread reads the server time. A UI-thread handler
 * then turns that time and the login data into an AES-encrypted key and loads the guide page into
 * mWebView. Navigation inside mWebView is routed by URL: some URLs finish the activity with a
 * result code naming the area the caller should open, and URLs carrying cate_idx trigger a
 * category lookup that refreshes the title and the level-test button. Level-test pages open in a
 * second WebView, common_wv, swapped with mWebView by visibility, and worker threads reach the UI
 * through Handler fields while category and guide data live in static fields of Variable.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.AES256Cipher;
import com.calvaria.sisa.com.util.FullscreenableChromeClient;
import com.calvaria.sisa.com.util.WebViewDialog;
import com.calvaria.sisa.com.util.YBMLog;
import com.calvaria.sisa.com.util.modGlobal;
import com.calvaria.sisa.com.util.modHTTP;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Reports back to its caller through Variable result codes: RESULT_OK on a plain back, and
 * RESULT_MOVE_HOME, RESULT_MOVE_LECTURE, RESULT_MOVE_FREEZONE, RESULT_MOVE_QNA or RESULT_LOGOUT
 * when another area is chosen. The caller decides which screen opens next.
 */
public class Activity_Guide extends AbstartMainActivity
{
	/**
	 * Category buttons per flipper page; addChildView fills MAX_ITEM_ON_SCREEN / 2 = 3 slots in
	 * each of a page's two rows, so an even value keeps both rows adding up to one page.
	 */
	private final static int MAX_ITEM_ON_SCREEN = 6;
	RelativeLayout layoutTitle;

	EditText searchText;
	ImageButton btnSearch;
	ImageButton btnBack;
	TextView textTitle;
	RelativeLayout layoutTermBox;
	TextView textTerm;
	ImageView imgSelectTerm;
	LinearLayout layoutViewCount;
	ViewFlipper layoutGuide;
	LinearLayout layoutTerm;

	ProgressDialog progressDialog;
	AlertDialog alertDialog;

	/**
	 * Position in Variable.guideInfo of the term being shown; -1 until setGuideIndex or
	 * initGuideList picks one, and -1 is what initGuideList treats as no term.
	 */
	int guideIndex;
	/**
	 * Prefix for keyword searches, set from the first course/course.asp URL seen and ending in ?
	 * or & so that search_keyword=... can be appended directly; while null, webviewSearchText
	 * refuses to search.
	 */
	String	searchUrl;
	/**
	 * Set when a level_test_ok.asp URL is requested; once true, back from a common_wv with history
	 * returns to mWebView in one step instead of walking common_wv's history.
	 */
	boolean flagLevelTest = false;
	Button btnHome;
	Button btnLecture;
	Button btnFreezone;
	Button btnQnA;
	Button btnGuide;
	Button btnLevelTest;
	Button btnLevelTestResult;


	/**
	 * mWebView holds the guide pages, common_wv the level-test pages, and popupView the latest
	 * window opened by script, kept so back can close it.
	 */
	WebView mWebView;
	WebView common_wv;
	WebView popupView;
	/**
	 * Chrome client of the latest popup; its onCloseWindow takes the popup view out of mWebView.
	 */
	WebChromeClient webChromeClient;
	RelativeLayout layoutWebview;

	/**
	 * One dot image per flipper page, in page order, so a displayed-child index also indexes this
	 * list.
	 */
	ArrayList<ImageView> viewCount;
	GestureDetector mGestureDetector;
	/**
	 * Server time in milliseconds since the epoch, written by the download thread and read by
	 * hStartGuide; 0 until a time has been parsed.
	 */
	long currentTime = 0;

	/**
	 * Hides the term list on any touch and passes the event to the gesture detector so flings can
	 * change pages.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			showTermList(false);
			return mGestureDetector.onTouchEvent(event);
		}
	};

	/**
	 * The order matters: initVariable creates the gesture detector and clears Variable.cateInfo,
	 * initControl then finds the views and sets up both WebViews, and startDownloadThread's
	 * handler later loads into mWebView. Any failure queues an alert whose OK button finishes the
	 * activity.
	 */
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_guide);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try
		{
			initVariable();
			initControl();
			startDownloadThread();
		}
		catch(OutOfMemoryError e)
		{
			requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", true);
		}
		catch(Throwable e)
		{
			requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
		}
	}

	/**
	 * On API 26 (Build.VERSION_CODES.O) orientation requests are dropped; every other version
	 * passes them to the platform.
	 */
	@SuppressLint("NewApi") @Override
	public void setRequestedOrientation(int requestedOrientation)
	{
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
			return;
		super.setRequestedOrientation(requestedOrientation);
	}

	/**
	 * Handles only the sub-category screen started with REQUEST_RESULT. RESULT_OK and
	 * RESULT_MOVE_GUIDE keep this screen open; any other code is handed on to this activity's
	 * caller before finishing, so a RESULT_MOVE_HOME from the sub-screen reaches the caller
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == Variable.REQUEST_RESULT)
		{
			if(resultCode != Variable.RESULT_OK && resultCode != Variable.RESULT_MOVE_GUIDE)
			{
				setResult(resultCode);
				finish();
			}
		}
	}

	/**
	 * Same decision tree as the title back button in initControl, so a change to one usually
	 * belongs in both. When mWebView has no history, the activity ends with RESULT_OK.
	 */
	@SuppressLint("NewApi") @Override
	public void onBackPressed()
	{
		if( mWebView.canGoBack())
		{
			// A visible common_wv means a level-test page is covering mWebView.
			if( common_wv.getVisibility() == View.VISIBLE)
			{
				if( common_wv.canGoBack())
				{
					// After a level_test_ok.asp request, back leaves common_wv at once instead of
					// stepping through its pages.
					if(flagLevelTest == true)
					{
						// mWebView can be visible beside common_wv after the results button, which
						// does not hide it; only then is mWebView also stepped back.
						if( mWebView.getVisibility() == View.VISIBLE)
						{
							mWebView.goBack();
							// The title refresh runs twice: once immediately from the message
							// below, and again after 500 ms, which gives goBack time to change the
							// URL that hTitleNameCheck reads.
							hTitleNameCheck.sendEmptyMessageDelayed(0, 500);
						}
						btnLevelTestResult.setVisibility(View.GONE);
						mWebView.setVisibility(View.VISIBLE);
						common_wv.setVisibility( View.GONE);
						hTitleNameCheck.sendEmptyMessage(0);	
					}
					else
					{
						common_wv.goBack();
					}
				}
				else
				{
					if( mWebView.getVisibility() == View.VISIBLE)
					{
						mWebView.goBack();
						hTitleNameCheck.sendEmptyMessageDelayed(0, 500);
					}
					mWebView.setVisibility(View.VISIBLE);
					common_wv.setVisibility( View.GONE);
					hTitleNameCheck.sendEmptyMessage(0);
				}
			}
			else
			{
				// Asks the popup page to close itself, which its chrome client answers by removing
				// the view from mWebView; the field is then cleared so the next back does not
				// repeat this.
				if(popupView != null)
				{
					// evaluateJavascript exists from API 19 (KitKat); older versions run the same
					// script through a javascript: URL.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)      
					{
						popupView.evaluateJavascript("window.close();", null);      
					} 
					else
					{
						popupView.loadUrl("javascript:window.close();");
					}
					popupView = null;
				}
				mWebView.goBack();
				hTitleNameCheck.sendEmptyMessageDelayed(0, 500);
			}
		}
		else
		{
			setResult(Variable.RESULT_OK);
			super.onBackPressed();
			finish();
		}
	}

	/**
	 * Variable.cateInfo is static and shared with other screens; clearing it here keeps entries
	 * from an earlier visit from being read as the current category.
	 */
	private void initVariable()
	{
		viewCount = new ArrayList<ImageView>();
		mGestureDetector = new GestureDetector(this, gestureListener);
		if(Variable.cateInfo == null)
			Variable.cateInfo = new ArrayList<>();
		Variable.cateInfo.clear();
		guideIndex = -1;
	}

	/**
	 * Picks the guideInfo entry whose T1 string compares greatest with String.compareTo. For T1
	 * values "A", "C", "B", index 1 wins. Ties keep the earlier entry, since the index moves only
	 * on a strictly smaller comparison. An empty list leaves guideIndex at -1.
	 */
	private void setGuideIndex()
	{
		if(Variable.guideInfo.size() > 0)
		{
			guideIndex = 0;
			for(int i = 1; i < Variable.guideInfo.size(); i++)
			{
				if( Variable.guideInfo.get(guideIndex).T1.compareTo(Variable.guideInfo.get(i).T1) < 0)
				{
					guideIndex = i;
				}
			}
		}
	}

	/**
	 * Listeners created here read fields such as btnSearch, textTitle and common_wv that are
	 * assigned further down; this works because those listeners run later, on clicks and page
	 * loads.
	 */
	private void initControl()
	{
		layoutTitle = (RelativeLayout)findViewById(R.id.layoutTitle);
		btnLevelTestResult = (Button)findViewById(R.id.btn_level_test_result);
		layoutWebview = (RelativeLayout)findViewById(R.id.webview_layout);
		// Shows the level-test results in common_wv. Unlike the level-test button, this listener
		// neither hides mWebView nor shows common_wv itself, and its client hides
		// btnLevelTestResult when leaving, so the two clients restore different buttons.
		btnLevelTestResult.setOnClickListener(new View.OnClickListener() 
		{
			@TargetApi(17)
			@Override
			public void onClick(View arg0) 
			{
				// Dropping ALIGN_PARENT_RIGHT releases the search icon's right-edge anchor;
				// RelativeLayout.LayoutParams.removeRule needs API 17, matching the TargetApi
				// annotation.
				RelativeLayout.LayoutParams layoutBtnSearch = (RelativeLayout.LayoutParams)btnSearch.getLayoutParams();
				layoutBtnSearch.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				btnSearch.setLayoutParams(layoutBtnSearch);
				btnSearch.setVisibility(View.GONE);
				textTitle.setText("레벨테스트결과");
				btnLevelTest.setVisibility(View.VISIBLE);
				btnLevelTestResult.setVisibility(View.GONE);
				
				common_wv.setHorizontalScrollBarEnabled(false);
				common_wv.setVerticalScrollBarEnabled(true);
				common_wv.setVerticalScrollbarOverlay(true);
				common_wv.getSettings().setSupportZoom(true);
				common_wv.getSettings().setJavaScriptEnabled(true);
				common_wv.getSettings().setLoadsImagesAutomatically(true);
				common_wv.getSettings().setUserAgentString(VariableData.CON_USERAGENT);
				common_wv.requestFocus();
				common_wv.setFocusable(true);
				common_wv.setFocusableInTouchMode(true);

				// Display.getHeight gives the display height in pixels, which is passed to
				// WebViewDialog along with the label as it stands.
				int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
				common_wv.setWebChromeClient(new WebViewDialog(Activity_Guide.this, screenHeight, "ddd"));
				common_wv.setWebViewClient(new WebViewClient()
				{
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon)
					{            
						super.onPageStarted(view, url, favicon);
						if( url.equals( "facelearning://move_home") )
						{
							btnLevelTest.setVisibility(View.VISIBLE);
							btnLevelTestResult.setVisibility(View.GONE);
							mWebView.setVisibility( View.VISIBLE);
							common_wv.setVisibility( View.GONE);
							hTitleNameCheck.sendEmptyMessage(0);	
							clearWebview( common_wv);
						}
						else if( url.equals( "facelearning://submit_succeed"))
						{
							btnLevelTest.setVisibility(View.VISIBLE);
							btnLevelTestResult.setVisibility(View.GONE);							
							mWebView.setVisibility( View.VISIBLE);
							common_wv.setVisibility( View.GONE);	
							hTitleNameCheck.sendEmptyMessage(0);
							clearWebview( common_wv);
						}
					}
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) 
					{
						if( url.contains( "level_test_ok.asp"))
						{
							url.split("\\?"); 
							view.loadUrl( url);
						}
						else if( url.equals( "facelearning://result_cancel"))
						{
							btnLevelTest.setVisibility(View.VISIBLE);
							btnLevelTestResult.setVisibility(View.GONE);
							mWebView.setVisibility( View.VISIBLE);
							common_wv.setVisibility( View.GONE);
							hTitleNameCheck.sendEmptyMessage(0);
							clearWebview( common_wv);
						}
						return super.shouldOverrideUrlLoading(view, url);
					}
					@Override
					public void onPageFinished( WebView view, String url)
					{
						super.onPageFinished(view, url);
						// A zero delay still posts the message, so the loading dialog closes on a
						// later pass of the main looper rather than inside this callback.
						mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 0);
					}
				});
				// false selects the results page in showLeveTestView.
				showLeveTestView( common_wv, false);
			}
		});

		btnLevelTest = (Button)findViewById(R.id.btn_level_test);

		// Opens the level test by swapping mWebView for common_wv before the form is posted, so
		// both back paths see common_wv as the visible view.
		btnLevelTest.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				textTitle.setText("레벨테스트");
				btnLevelTest.setVisibility(View.GONE);
				btnLevelTestResult.setVisibility(View.VISIBLE);
				btnSearch.setVisibility(View.GONE);
				
				common_wv= (WebView)findViewById(R.id.common_wv);
				common_wv.setHorizontalScrollBarEnabled(false);
				common_wv.setVerticalScrollBarEnabled(true);
				common_wv.setVerticalScrollbarOverlay(true);
				common_wv.getSettings().setSupportZoom(true);
				common_wv.getSettings().setJavaScriptEnabled(true);
				common_wv.getSettings().setLoadsImagesAutomatically(true);
				common_wv.getSettings().setUserAgentString(VariableData.CON_USERAGENT);
				common_wv.requestFocus();
				common_wv.setFocusable(true);
				common_wv.setFocusableInTouchMode(true);

				int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
				common_wv.setWebChromeClient(new WebViewDialog(Activity_Guide.this, screenHeight, "ddd"));
				mWebView.setVisibility( View.GONE);
				common_wv.setVisibility( View.VISIBLE);
				common_wv.setWebViewClient(new WebViewClient()
				{
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon)
					{            
						super.onPageStarted(view, url, favicon);
						if( url.equals( "facelearning://move_home") )
						{
							btnLevelTest.setVisibility(View.VISIBLE);
							mWebView.setVisibility( View.VISIBLE);
							common_wv.setVisibility( View.GONE);
							hTitleNameCheck.sendEmptyMessage(0);
							clearWebview( common_wv);
						}
						else if( url.equals( "facelearning://submit_succeed"))
						{
							btnLevelTest.setVisibility(View.VISIBLE);
							mWebView.setVisibility( View.VISIBLE);
							common_wv.setVisibility( View.GONE);
							hTitleNameCheck.sendEmptyMessage(0);
							clearWebview( common_wv);
						}
					}
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) 
					{
						if( url.contains( "level_test_ok.asp"))
						{
							// Marks that the test was submitted, so back now leaves common_wv in
							// one step.
							flagLevelTest = true ;
							url.split("\\?"); 
							view.loadUrl( url);
						}
						else if( url.equals( "facelearning://result_cancel"))
						{
							btnLevelTest.setVisibility(View.VISIBLE);
							mWebView.setVisibility( View.VISIBLE);
							common_wv.setVisibility( View.GONE);
							hTitleNameCheck.sendEmptyMessage(0);
							clearWebview( common_wv);
						}
						return super.shouldOverrideUrlLoading(view, url);
					}
					@Override
					public void onPageFinished( WebView view, String url)
					{
						super.onPageFinished(view, url);
						mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 0);
					}
				});
				// true selects the test page itself.
				showLeveTestView( common_wv, true);
			}
		});

		// Starts hidden; a category whose sjType is F or T reveals it after a category lookup.
		btnLevelTest.setVisibility(View.GONE);

		textTitle = (TextView)findViewById(R.id.textTitle_Title);
		textTitle.setText("과정안내");
		if(Variable.fontEng != null)						
			textTitle.setTypeface(Variable.fontEng);

		searchText = (EditText)findViewById(R.id.edit_course_search);
		// The box stays hidden until the first press of the search icon; see webviewSearchText.
		searchText.setVisibility(View.GONE);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Returning false leaves the editor's default handling in place after the search
				// starts.
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
					webviewSearchText();
				return false;
			}
		});
		searchText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The tag records which icon is showing, so the click handler below knows whether
				// to search or to clear; empty text brings back the search icon.
				if(s.length() == 0)
				{
					btnSearch.setImageResource(R.drawable.selector_btn_search);
					btnSearch.setTag(0);
				}
				else
				{
					btnSearch.setImageResource(R.drawable.selector_btn_close);
					btnSearch.setTag(1);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		btnSearch = (ImageButton)findViewById(R.id.btn_search_icon);
		// Set before any text change, so the first click parses 0 rather than reading a null tag.
		btnSearch.setTag(0);
		btnSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// tag 0: search icon shown, tag 1: clear icon shown
				if(Integer.parseInt(btnSearch.getTag().toString()) == 0)
					webviewSearchText();
				else
					searchText.setText("");
			}
		});

		btnBack = (ImageButton)findViewById(R.id.btnTitle_Back);
		// Mirrors onBackPressed, except that the final step finishes without calling
		// super.onBackPressed.
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
			@Override
			public void onClick(View v)
			{
				if( mWebView.canGoBack())
				{
					if( common_wv.getVisibility() == View.VISIBLE)
					{
						if( common_wv.canGoBack())
						{
							if(flagLevelTest == true)
							{
								if( mWebView.getVisibility() == View.VISIBLE)
								{
									mWebView.goBack();
									hTitleNameCheck.sendEmptyMessageDelayed(0, 500);
								}
								btnLevelTestResult.setVisibility(View.GONE);
								mWebView.setVisibility(View.VISIBLE);
								common_wv.setVisibility( View.GONE);
								hTitleNameCheck.sendEmptyMessage(0);	
							}
							else
							{
								common_wv.goBack();
							}
						}
						else
						{
							if( mWebView.getVisibility() == View.VISIBLE)
							{
								mWebView.goBack();
								hTitleNameCheck.sendEmptyMessageDelayed(0, 500);
							}
							mWebView.setVisibility(View.VISIBLE);
							common_wv.setVisibility( View.GONE);
							hTitleNameCheck.sendEmptyMessage(0);
						}
					}
					else
					{
						if(popupView != null)
						{
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)      
							{
								popupView.evaluateJavascript("window.close();", null);      
							} 
							else
							{
								popupView.loadUrl("javascript:window.close();");
							}
							popupView = null;
						}
						mWebView.goBack();
						hTitleNameCheck.sendEmptyMessageDelayed(0, 500);
					}
				}
				else
				{
					setResult(Variable.RESULT_OK);
					finish();
				}
			}
		});

		// Each menu button ends this screen with a result code, and the caller opens the matching
		// area.
		btnHome = (Button)findViewById(R.id.btnMenuBtn_Home);
		btnHome.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				setResult(Variable.RESULT_MOVE_HOME);
				finish();
			}
		});

		btnLecture = (Button)findViewById(R.id.btnMenuBtn_Lecture);
		btnLecture.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Guests get an explanatory alert and stay on this screen; members leave with
				// RESULT_MOVE_LECTURE. The QnA button below follows the same rule.
				if(Variable.userInfo.bGuest)
					showAlertDialog("Acme B2B 사이버교육연수원 App은 Acme Learning 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.", false);
				else
				{
					setResult(Variable.RESULT_MOVE_LECTURE);
					finish();
				}
			}
		});

		btnFreezone = (Button)findViewById(R.id.btnMenuBtn_Freezone);
		// Relabels the button only when SMART_365 is exactly lower-case y; null or any other value
		// keeps the layout text.
		if(Variable.configInfo.SMART_365 != null && Variable.configInfo.SMART_365.equals("y"))
			btnFreezone.setText("스마트 365");
		btnFreezone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				setResult(Variable.RESULT_MOVE_FREEZONE);
				finish();
			}
		});

		btnQnA = (Button)findViewById(R.id.btnMenuBtn_QnA);
		btnQnA.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				if(Variable.userInfo.bGuest)
					showAlertDialog("Acme B2B 사이버교육연수원 App은 Acme Learning 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.", false);
				else
				{
					setResult(Variable.RESULT_MOVE_QNA);
					finish();
				}
			}
		});

		btnGuide = (Button)findViewById(R.id.btnMenuBtn_Guide);
		// Guide is the current menu entry: it gets its own text colour, and clicking it only
		// reloads mWebView.
		btnGuide.setTextColor( Color.parseColor("#253248"));
		btnGuide.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mWebView.reload();
			}
		});
		// bTakeLecture relabels both this button and the screen title.
		if(Variable.configInfo.bTakeLecture)
		{
			btnGuide.setText("수강신청");
			textTitle.setText("수강신청");
		}

		// Exceptions here are printed and swallowed, so onCreate's catch never sees a WebView
		// setup failure.
		try
		{
			mWebView = (WebView)findViewById(R.id.lecture_info_webview);
			common_wv = (WebView)findViewById(R.id.common_wv);
			mWebView.getSettings().setJavaScriptEnabled(true);

			// Multiple-window support together with script-opened windows makes window.open arrive
			// at onCreateWindow below instead of replacing the current page.
			mWebView.getSettings().setSupportMultipleWindows(true) ;
			mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true) ;
			mWebView.getSettings().setDomStorageEnabled(true) ;
			mWebView.getSettings().setSupportMultipleWindows(true) ;

			mWebView.getSettings().setUserAgentString(VariableData.CON_USERAGENT);
			mWebView.setWebChromeClient(new FullscreenableChromeClient(this)
			{
				@Override
				public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
				{
					return super.onJsPrompt(view, url, message, defaultValue, result);
				}

				@Override
				public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
				{
					// Replaces the default confirm box with a non-cancelable dialog; returning
					// true tells WebView that the answer will come later through confirm or
					// cancel.
					final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Guide.this,android.R.style.Theme_Holo_Light_Dialog)).setTitle("알림").setMessage(message).setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							result.confirm();
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							result.cancel();
						}
					}).setCancelable(false).create();
					if(!isFinishing())
						dialog.show();
					return true;
				};

				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
				{
					// Same pattern for alerts, which have only an OK button that confirms the
					// result.
					AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Guide.this,android.R.style.Theme_Holo_Light_Dialog)).setTitle("알림").setMessage(message).setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							result.confirm();
						}
					}).setCancelable(false).create();
					if(!isFinishing())
						dialog.show();
					return true;
				};
				// Opens window.open() targets in a popup WebView layered over mWebView
				@Override
				public boolean onCreateWindow(WebView parent, boolean  isDialog , boolean isUserGesture, Message postMessage)
				{
					// Each window.open creates a new WebView; popupView keeps a reference to the
					// latest one only.
					popupView = new WebView(Activity_Guide.this);     
					popupView.getSettings().setJavaScriptEnabled(true) ;
					popupView.getSettings().setPluginState( WebSettings.PluginState.ON);
					popupView.getSettings().setSupportMultipleWindows(true) ;

					popupView.setWebViewClient(new WebViewClient(){
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,  String url) {     
							view.loadUrl(url);     
							return true;     
						}  
					});
					// Kept in a field so that the popup's own onCloseWindow can remove it from
					// mWebView.
					Activity_Guide.this.webChromeClient = new WebChromeClient(){
						@Override
						public void onCloseWindow(WebView window)
						{
							super.onCloseWindow(window);                  
							mWebView.removeView(window);
						}   
						@Override 
						public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
						{
							AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Guide.this,android.R.style.Theme_Holo_Light_Dialog)).setTitle("알림").setMessage(message).setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									result.confirm();
								}
							}).setCancelable(false).create();
							if(!isFinishing())
								dialog.show();
							return true;
						}
					};                                                                                             
					popupView.setWebChromeClient(Activity_Guide.this.webChromeClient);
					// The popup is added as a child of mWebView with webview_layout's layout
					// params, so it lies over the page.
					mWebView.addView(popupView, layoutWebview.getLayoutParams());         
					// Handing popupView back through the WebViewTransport in postMessage and
					// sending it links the script's new window to this view; returning true
					// reports that a window was created.
					WebView.WebViewTransport transport = (WebView.WebViewTransport)postMessage.obj;     
					transport.setWebView(popupView);     
					postMessage.sendToTarget();                               
					return true;                      
				} 
				@Override
				public void onCloseWindow(WebView window)
				{
					super.onCloseWindow(window);                  
				}   
			});     
			mWebView.setWebViewClient(new WebViewClient()
			{
				@Override
				public void onPageFinished(WebView view, String url)
				{
					super.onPageFinished(view, url);
				}
				@SuppressLint("NewApi")
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, final String url)
				{
					// Routing order matters: the cate_idx test comes first, so a category link is
					// looked up even if it also matches a later pattern. Every branch returns
					// true, so the WebView never loads a URL on its own; each load here is an
					// explicit loadUrl.
					if(url.contains("cate_idx"))
					{
						// getQueryParameter returns the decoded value, or null when cate_idx is
						// not a query parameter name.
						Uri uri = Uri.parse(url);
						final String strCateIdx = uri.getQueryParameter("cate_idx");
						AsyncTask<Void, Void, Boolean> asyncGetHTTP = new AsyncTask<Void, Void, Boolean>()
						{
							@Override
							protected void onPreExecute()
							{
								super.onPreExecute();
								hShowProgressDialog.sendEmptyMessage(0);
							}
							@Override
							protected Boolean doInBackground(Void... params)
							{
								// Runs off the UI thread and fills the shared Variable.cateInfo. A
								// non-empty return string is treated as an error and shows a
								// closing alert through the handler.
								String strReturn = new modHTTP(Activity_Guide.this).getHTTP_CategoryInfo(Variable.loginInfo, strCateIdx, Variable.cateInfo);
								if(strReturn != null && !strReturn.equals(""))
									requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
								return null;
							}
							@SuppressLint("NewApi") @Override
							protected void onPostExecute(Boolean result)
							{
								super.onPostExecute(result);
								hCloseProgressDialog.sendEmptyMessage(0);
								// The page loads only after the lookup, so the new title and the
								// new page appear at about the same time.
								view.loadUrl(url);

								try
								{

									// get(0) throws when the lookup added nothing, and so does a
									// null sjType; the catch then blanks the title and hides the
									// level-test button.
									String cateName = Variable.cateInfo.get(0).cateName;
									textTitle.setText(cateName);		
									String sjType = Variable.cateInfo.get(0).sjType;
									// For sjType F or T the level-test button shows and the search
									// icon loses its right-edge rule; for any other value the
									// button is made INVISIBLE and the rule is restored.
									if( sjType.equals( "F") || sjType.equals( "T"))
									{
										btnLevelTest.setVisibility( View.VISIBLE);

										RelativeLayout.LayoutParams layoutBtnSearch = (RelativeLayout.LayoutParams)btnSearch.getLayoutParams();
										layoutBtnSearch.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
										btnSearch.setLayoutParams(layoutBtnSearch);
									}
									else
									{
										btnLevelTest.setVisibility( View.INVISIBLE);
										RelativeLayout.LayoutParams layoutBtnSearch = (RelativeLayout.LayoutParams)btnSearch.getLayoutParams();
										layoutBtnSearch.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
										btnSearch.setLayoutParams(layoutBtnSearch);	
									}

								}
								catch( Exception e)
								{
									textTitle.setText("");		
									btnLevelTest.setVisibility( View.INVISIBLE);
									e.printStackTrace();
								}
							}
						};
						asyncGetHTTP.execute();
					}
					else if(url.contains("level_test_ok.asp"))
					{
						// Same handling as in common_wv's client: sets the back flag and reloads
						// in place.
						flagLevelTest = true ;
						url.split("\\?"); 
						view.loadUrl( url);
					}
					else if(url.contains("/myclass/myclass_main.asp"))
					{

						// The my-class page is not shown here; the caller is told to open the
						// lecture screen instead.
						setResult(Variable.RESULT_MOVE_LECTURE);
						finish();
					}
					else if(url.contains("ver09/logout.asp"))
					{
						// Logout clears the login flags held in Variable and App before
						// RESULT_LOGOUT reaches the caller.
						setResult(Variable.RESULT_LOGOUT);
						Variable.isLoginUser = false;
						App.LOGIN_CHECK = false;
						finish();
					}
					else if(url.contains("ver09/main.asp"))
					{
						// Finishes without setting a result here, so the caller gets
						// RESULT_CANCELED unless an earlier setResult ran.
						finish();
					}
					else if(url.equals("javascipt:;"))
					{
					}
					else if(url.contains("course/course.asp"))
					{
						// The first course list URL seen fixes searchUrl. For example,
						// a/course/course.asp?k=1 becomes a/course/course_search.asp?k=1&, and a
						// URL without a query gets ? appended. Later course pages leave it
						// unchanged.
						if(searchUrl == null)
							searchUrl = url.replace("course.asp", "course_search.asp") + (url.contains("?") ? "&" : "?");
						view.loadUrl(url);
					}
					else
					{
						view.loadUrl(url);
					}
					return true;
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Reads the whole file with a single read call into an array sized by File.length; exceptions
	 * are printed, not thrown.
	 */
	private byte[] getFileBytes(File file)
	{
		byte[] result = new byte[(int)file.length()];
		try
		{
			FileInputStream stream = new FileInputStream(file);
			stream.read(result);
			stream.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Works in two steps: the first call only reveals the search box over the title and opens the
	 * keyboard, and later calls, made while the box is visible, run the search.
	 */
	@SuppressLint("DefaultLocale")
	private void webviewSearchText()
	{
		try
		{
			if(searchText.getVisibility() == View.VISIBLE)
			{
				String strKeyword = searchText.getText().toString();
				if(searchText.getText().toString().length() > 0)
				{
					String strSearchKeyword = "search_keyword=";
					try
					{
						// The keyword is form-encoded as EUC-KR, not UTF-8; a space, for instance,
						// becomes +.
						strSearchKeyword += URLEncoder.encode(strKeyword, "euc-kr");
						// Until a course list page has been visited, searchUrl is null and the
						// user is asked to load the list first.
						if(searchUrl == null)
						{
							requestShowAlertDialogHandler("과정 목록을 불러온 후 다시 검색해 주세요.", false);
							return;
						}
						String url = searchUrl + strSearchKeyword;
						Log.d("GuideDebug", searchUrl);
						mWebView.loadUrl(url);
						// Clearing focus and hiding the keyboard uncovers the results page.
						searchText.clearFocus();
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				else
					requestShowAlertDialogHandler("검색어를 입력해 주세요.", false);
			}
			else
			{
				searchText.setVisibility(View.VISIBLE);
				textTitle.setVisibility(View.INVISIBLE);
				searchText.requestFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// The flag value 1 is InputMethodManager.SHOW_IMPLICIT.
				imm.showSoftInput(searchText, 1);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Touches feed the gesture detector only while the flipper has pages; otherwise the default
	 * handling applies.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(layoutGuide != null && layoutGuide.getChildCount() > 0)
		{
			return this.mGestureDetector.onTouchEvent(event);
		}
		else
			return super.onTouchEvent(event);
	}

	// Waits up to 20 x 500ms for earlier worker threads to end
	private boolean checkAvailableThread()
	{
		boolean result = false;
		int checkCount = 0;
		// Blocks the calling thread, the waiting thread that startDownloadThread starts, for up to
		// 20 × 500 ms = 10 s. The pre-increment decides the result: if other threads are still
		// alive after the 20th sleep, checkCount reaches 21, the loop stops and false is returned.
		while(modGlobal.IsAliveThreads() == true && ++checkCount <= 20)
		{
			YBMLog.d("checkAvailableThread run()", "test while print : Wait for end of thread on Activity_Guide");
			try
			{
				Thread.sleep(500);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		// When the loop ends because no other threads are alive, the short-circuit skips the
		// increment. For example, if the threads end during the 3rd sleep, the next check fails
		// first, checkCount stays 3, and true is returned.
		if(checkCount <= 20)
			result = true;
		return result;
	}

	/**
	 * Without a network, an alert that finishes the activity appears at once. With a network, the
	 * wait of up to 10 s runs on a plain thread, so the UI thread is never blocked by it.
	 */
	private void startDownloadThread()
	{
		if(modGlobal.isAvailableNetwork(this) == true)
		{
			new Thread(new Runnable()
			{
			public void run()
			{
			if(checkAvailableThread() == true)
			{
				// The worker is kept in the static Variable.downloadThread, where other code can
				// see it.
				Variable.downloadThread = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							hShowProgressDialog.sendEmptyMessage(0);

							// The server's text must match yyyy-MM-dd HH:mm:ss; any other text, or
							// null, makes parsing throw, which ends in the closing alert.
							String strServerTime = new modHTTP(Activity_Guide.this).getYBMServerTime();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
							Date currentDate = sdf.parse(strServerTime);
							currentTime = currentDate.getTime();
							// hStartGuide runs later on the main looper and reads the currentTime
							// written just above.
							if(currentTime != 0)
								hStartGuide.sendEmptyMessage(0);
						}
						catch(Exception e)
						{
							e.printStackTrace();
							requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
						}
						finally
						{
							// The finally block closes the progress dialog 200 ms later on both
							// success and failure.
							hCloseProgressDialog.sendEmptyMessageDelayed(0, 200);
						}
					}
				});
				Variable.downloadThread.start();
			}
			else
				requestShowAlertDialogHandler("이전 작업이 완료되지 않았습니다. 프로그램을 재시작해주세요.", true);
			}
			}).start();
		}
		else
		{
			showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", true);
		}
	}

	/**
	 * Builds the term chooser, picks the term with the greatest T1, then fills the flipper for it;
	 * setGuideIndex must run before initGuideList reads guideIndex.
	 */
	private void startGuide()
	{
		initTermList();
		setGuideIndex();
		initGuideList(guideIndex);
	}

	/**
	 * A horizontal movement of more than 100 px counts as a swipe: leftward shows the next page,
	 * rightward the previous one. At either end the page stays, but the fling is still reported as
	 * handled, and the dots are refreshed afterwards.
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			boolean bSuccess = false;
			if(layoutGuide != null && layoutGuide.getChildCount() > 0)
			{
				// Example: a touch down at x = 300 and up at x = 150 gives 300 - 150 = 150 > 100,
				// so the next page is shown if one exists.
				if(e1.getX() - e2.getX() > 100)
				{
					if(layoutGuide.getDisplayedChild() < layoutGuide.getChildCount() - 1)
					{
						layoutGuide.setInAnimation(Activity_Guide.this, R.anim.push_left_in);
						layoutGuide.setOutAnimation(Activity_Guide.this, R.anim.push_left_out);
						layoutGuide.showNext();
					}
					bSuccess = true;
				}
				else if(e2.getX() - e1.getX() > 100)
				{
					if(layoutGuide.getDisplayedChild() > 0)
					{
						layoutGuide.setInAnimation(Activity_Guide.this, R.anim.push_right_in);
						layoutGuide.setOutAnimation(Activity_Guide.this, R.anim.push_right_out);
						layoutGuide.showPrevious();
					}
					bSuccess = true;
				}
				int displayedChild = layoutGuide.getDisplayedChild();
				changeViewCountCircle(displayedChild);
			}
			return bSuccess;
		}
	};

	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity, the
	 * main thread.
	 */
	private Handler hStartGuide = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				// Parsing and formatting both use the default time zone, so this string matches
				// the server text that was parsed.
				SimpleDateFormat dayTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREAN);
				String str = dayTime.format(new Date(currentTime));
				Log.d("GuideDebug", "Now Date : " + str);
				File key = new File(getFilesDir().getAbsolutePath() + File.separator + "Key.dat");
				File iv = new File(getFilesDir().getAbsolutePath() + File.separator + "IV.dat");
				// Without both Key.dat and IV.dat in the app's files directory, nothing is loaded
				// and no message is shown.
				if(key.exists() && iv.exists())
				{
					// Server time plus user id, AES-encrypted with the stored key/IV, is passed as sKey
					String temp = str + Character.toString('\n') + Variable.loginInfo.USER_CP + Variable.loginInfo.ID;
					String secure = AES256Cipher.AES_Encode(temp, getFileBytes(key), getFileBytes(iv));
					// The trimmed ciphertext is URL-encoded so that it travels as a single query
					// value.
					String sKey = URLEncoder.encode(secure.trim(), "UTF-8");

					// Only loginInfo.ID is URL-encoded here; USER_CP is inserted as it stands.
					String url = "https://m.campus.example/HybridApp/app_web.asp?usercp=" + Variable.loginInfo.USER_CP + "&userid=" + Variable.loginInfo.USER_CP + URLEncoder.encode(Variable.loginInfo.ID, "UTF-8") + "&sKey=" + sKey + "&retURL=courseinfo";
					mWebView.loadUrl(url);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	/**
	 * Refreshes the title from mWebView's current page. With history, it looks up the category
	 * named by that URL's cate_idx, which may be null, and shows its name; at the first page it
	 * restores the default title.
	 */
	public Handler hTitleNameCheck = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if( mWebView.canGoBack())
			{
				String url = mWebView.getUrl().toString();
				Uri uri = Uri.parse( url);
				final String strCateIdx = uri.getQueryParameter( "cate_idx"); 
				AsyncTask<Void, Void, Boolean> asyncGetCommon = new AsyncTask<Void, Void, Boolean>()
				{
					@Override
					protected void onPreExecute()
					{
						super.onPreExecute();
						hShowProgressDialog.sendEmptyMessage(0);
					}
					@Override
					protected Boolean doInBackground(Void... params)
					{
						modHTTP http = new modHTTP( Activity_Guide.this);
						String strReturn = http.getHTTP_CategoryInfo( Variable.loginInfo, strCateIdx, Variable.cateInfo);
						if(strReturn != null && !strReturn.equals(""))
							requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
						return null;
					}
					@TargetApi(17)
					@Override
					protected void onPostExecute(Boolean result)
					{
						super.onPostExecute(result);
						hCloseProgressDialog.sendEmptyMessage(0);
						String cateName = "";
						String sjType = "";
						// Unlike the navigation path, an empty lookup is handled here: an empty
						// name and sjType blank the title and hide the level-test button.
						if( Variable.cateInfo.size() > 0 )
						{
							cateName = Variable.cateInfo.get( 0).cateName;
							sjType = Variable.cateInfo.get( 0).sjType;
						}
						textTitle.setText( cateName);
						if( sjType.equals( "F") || sjType.equals( "T"))
						{
							btnLevelTest.setVisibility( View.VISIBLE);

							RelativeLayout.LayoutParams layoutBtnSearch = (RelativeLayout.LayoutParams)btnSearch.getLayoutParams();
							layoutBtnSearch.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							btnSearch.setLayoutParams(layoutBtnSearch);
						}
						else
						{
							// INVISIBLE keeps the button's space in the layout, while the search
							// icon is re-anchored to the right edge.
							btnLevelTest.setVisibility( View.INVISIBLE);

							RelativeLayout.LayoutParams layoutBtnSearch = (RelativeLayout.LayoutParams)btnSearch.getLayoutParams();
							layoutBtnSearch.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							btnSearch.setLayoutParams(layoutBtnSearch);
						}
					}
				};
				asyncGetCommon.execute();
			}
			else
			{		
				textTitle.setText("과정안내");
			}
		}
	};

	/**
	 * Toggles the term drop-down and swaps the arrow image; imgSelectTerm, layoutTermBox and
	 * layoutTerm must already be set, or this throws.
	 */
	private void showTermList(boolean isshow)
	{
		if(isshow)
		{
			imgSelectTerm.setImageResource(R.drawable.img_hide_term_list);
			layoutTermBox.setVisibility(View.VISIBLE);
			layoutTerm.setVisibility(View.VISIBLE);
		}
		else
		{
			imgSelectTerm.setImageResource(R.drawable.img_show_term_list);
			layoutTermBox.setVisibility(View.GONE);
			layoutTerm.setVisibility(View.GONE);
		}
	}

	/**
	 * The chooser appears only with two or more terms. Each button carries its list index in its
	 * tag and shows course_kind and T1 joined by " : ", and a click rebuilds the flipper for that
	 * term.
	 */
	private void initTermList()
	{
		if(Variable.guideInfo.size() > 1)
		{
			imgSelectTerm.setVisibility(View.VISIBLE);
			if(layoutTerm != null)
			{
				layoutTerm.removeAllViews();
				for(int i = 0; i < Variable.guideInfo.size(); i++)
				{
					View item = getLayoutInflater().inflate(R.layout.layout_item_list_guide_term, null);
					Button btnItemGuideTerm = (Button)item.findViewById(R.id.btnItemGuideTerm);
					String termName = Variable.guideInfo.get(i).course_kind + " : " + Variable.guideInfo.get(i).T1;
					btnItemGuideTerm.setText(termName);
					if(Variable.fontEng != null)
						btnItemGuideTerm.setTypeface(Variable.fontEng);
					btnItemGuideTerm.setTag(i);
					btnItemGuideTerm.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							int index = Integer.parseInt(v.getTag().toString());
							initGuideList(index);
						}
					});
					layoutTerm.addView(item);
				}
			}
		}
		else
			imgSelectTerm.setVisibility(View.GONE);
	}

	/**
	 * Empties the flipper pages, the dot row and the dot list so that a rebuild for another term
	 * starts clean; each view is null-checked first.
	 */
	private void initGuideListData()
	{
		if(layoutGuide != null)
			layoutGuide.removeAllViews();
		if(layoutViewCount != null)
			layoutViewCount.removeAllViews();
		if(viewCount != null)
			viewCount.clear();
		if(layoutViewCount != null)
			layoutViewCount.removeAllViews();
	}

	/**
	 * An index out of range, including the -1 left when guideInfo is empty, only sets the text
	 * saying that no registration period is open.
	 */
	private void initGuideList(int nIndex)
	{
		initGuideListData();
		if(nIndex > -1 && nIndex < Variable.guideInfo.size())
		{
			guideIndex = nIndex;
			// This exact T1 text shows the no-period message in place of the dates.
			if(Variable.guideInfo.get(guideIndex).T1.equals("0000-00-00 ~ 0000-00-00"))
				textTerm.setText("수강신청 기간이 아닙니다.");
			else
				textTerm.setText("수강신청 기간 : " + Variable.guideInfo.get(guideIndex).T1);
			layoutTerm.setVisibility(View.GONE);
			layoutTermBox.setVisibility(View.GONE);
			// One flipper page per MAX_ITEM_ON_SCREEN categories, split over two rows
			for(int i = 0; i < Variable.guideInfo.get(guideIndex).category.size(); i += MAX_ITEM_ON_SCREEN)
			{
				final LayoutInflater inflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.layout_item_view_flipper_layout, null);
				LinearLayout linearLayout = (LinearLayout)layout.findViewById(R.id.layoutItemViewFliper_layout1);
				// The returned index lets row two continue where row one stopped. Example: with 8
				// categories, pages start at 0 and 6; page two fills 6-8 in row one and 9-11 in
				// row two, and addChildView hides slots 8-11 because they are past the end.
				int index = addChildView(linearLayout, i);
				linearLayout = (LinearLayout)layout.findViewById(R.id.layoutItemViewFliper_layout2);
				addChildView(linearLayout, index);
				layoutGuide.addView(layout);
				addViewCount();
			}
			// Dots show only with more than MAX_ITEM_ON_SCREEN categories, that is, two or more
			// pages; the first dot is lit for page 0.
			if(Variable.guideInfo.get(guideIndex).category.size() <= MAX_ITEM_ON_SCREEN)
				layoutViewCount.setVisibility(View.GONE);
			else
				changeViewCountCircle(0);
		}
		else
		{
			textTerm.setText("수강신청 기간이 아닙니다.");
		}
	}

	/**
	 * Adds one unlit dot for the page just built, in the same order as the flipper pages.
	 */
	private void addViewCount()
	{
		ImageView viewCircle = new ImageView(this);
		viewCircle.setImageResource(R.drawable.circle1);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(2, 2, 2, 2);
		viewCircle.setLayoutParams(lp);
		viewCount.add(viewCircle);
		layoutViewCount.addView(viewCircle);
	}

	/**
	 * Adds three slots to one row starting at index and returns the index after the last slot.
	 * Every slot gets a tag and a click listener; slots past the end of the category list are made
	 * INVISIBLE, so with weight 1 each row keeps equal slot widths.
	 */
	private int addChildView(LinearLayout layout, int index)
	{
		for(int i = 0; i < MAX_ITEM_ON_SCREEN / 2; i++, index++)
		{
			final LayoutInflater innerInflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE);
			View child = innerInflater.inflate(R.layout.layout_item_view_flipper_layout_item, null);
			child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			ImageButton btnItem = (ImageButton)child.findViewById(R.id.btnItemCategory);
			btnItem.setTag(index);
			btnItem.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The sub-category screen opens only when modGlobal.checkAvailableMemory
					// reports more than 50; its result comes back through onActivityResult with
					// REQUEST_RESULT.
					if(modGlobal.checkAvailableMemory(Activity_Guide.this) > 50)
					{
						int categoryIndex = Integer.parseInt(view.getTag().toString().trim());
						Intent intent = new Intent(Activity_Guide.this, Activity_Guide_SubCategory.class);
						intent.putExtra("intent_data_guide_index", guideIndex);
						intent.putExtra("intent_data_category_index", categoryIndex);
						startActivityForResult(intent, Variable.REQUEST_RESULT);
					}
					else
						requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", false);
				}
			});
			if(index < Variable.guideInfo.get(guideIndex).category.size())
			{
				// The icon is chosen by keywords in the title, and the first match in this order
				// wins, so a title containing both 영어 and 한국 gets the English icon; English
				// keywords are compared in lower case.
				String strTitle = Variable.guideInfo.get(guideIndex).category.get(index).TITLE;
				if(strTitle.indexOf("영어") > -1 || strTitle.indexOf("외국어") > -1 || strTitle.toLowerCase().indexOf("english") > -1)
					btnItem.setImageResource(R.drawable.selector_btn_category_eng);
				else if(strTitle.indexOf("한국") > -1 || strTitle.toLowerCase().indexOf("korea") > -1)
					btnItem.setImageResource(R.drawable.selector_btn_category_kor);
				else if(strTitle.indexOf("일본") > -1 || strTitle.toLowerCase().indexOf("japan") > -1)
					btnItem.setImageResource(R.drawable.selector_btn_category_jpn);
				else if(strTitle.indexOf("중국어") > -1 || strTitle.indexOf("한자") > -1 || strTitle.toLowerCase().indexOf("chinese") > -1)
					btnItem.setImageResource(R.drawable.selector_btn_category_chinese);
				else if(strTitle.indexOf("리더") > -1 || strTitle.indexOf("전문") > -1 || strTitle.indexOf("직무") > -1 || strTitle.indexOf("경영") > -1 || strTitle.indexOf("전략") > -1 || strTitle.toLowerCase().indexOf("business") > -1 ||
						strTitle.toLowerCase().indexOf("leader") > -1 || strTitle.toLowerCase().indexOf("ceo") > -1)
					btnItem.setImageResource(R.drawable.selector_btn_category_leadership);
				else if(strTitle.indexOf("기술") > -1 || strTitle.indexOf("자격증") > -1 || strTitle.indexOf("자기개발") > -1 || strTitle.indexOf("컴퓨터") > -1 || strTitle.toLowerCase().indexOf("computer") > -1)
					btnItem.setImageResource(R.drawable.selector_btn_category_celtificate);
				else if(strTitle.indexOf("교양") > -1 || strTitle.indexOf("문화") > -1 || strTitle.indexOf("문학") > -1 || strTitle.indexOf("생활") > -1 || strTitle.indexOf("역사") > -1 || strTitle.indexOf("철학") > -1 ||
						strTitle.indexOf("예술") > -1 || strTitle.indexOf("과학") > -1 || strTitle.indexOf("윤리") > -1 || strTitle.toLowerCase().indexOf("refinement") > -1)
					btnItem.setImageResource(R.drawable.selector_btn_category_refinement);
				else
					btnItem.setImageResource(R.drawable.selector_btn_category_etc);
				TextView textItemName = (TextView)child.findViewById(R.id.textItemCategory_Name);
				textItemName.setText(strTitle);
				if(Variable.fontEng != null)
					textItemName.setTypeface(Variable.fontEng);
				ImageView imgNew = (ImageView)child.findViewById(R.id.imgItemCategory_New);
				if(Variable.guideInfo.get(guideIndex).category.get(index).HAVE_NEW)
					imgNew.setVisibility(View.VISIBLE);
				else
					imgNew.setVisibility(View.INVISIBLE);
			}
			else
				child.setVisibility(View.INVISIBLE);
			layout.addView(child);
		}
		return index;
	}

	/**
	 * Resets every dot, then lights the one at index; an index outside the list leaves all of them
	 * unlit.
	 */
	private void changeViewCountCircle(int index)
	{
		for(int i = 0; i < viewCount.size(); i++)
			viewCount.get(i).setImageResource(R.drawable.circle1);
		if(index > -1 && index < viewCount.size())
			viewCount.get(index).setImageResource(R.drawable.circle2);
	}

	/**
	 * Dismisses any dialog that is showing before creating a new one, so repeated show messages do
	 * not stack dialogs; the new dialog cannot be cancelled by the user.
	 */
	private void showProgressDialog()
	{
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("데이터 다운로드 중입니다.");
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Lets worker threads show an alert: the text goes in obj and the finish flag in arg1 (1
	 * finishes), and hShowAlertDialog rebuilds the call on the main looper.
	 */
	private void requestShowAlertDialogHandler(String message, boolean bFinish)
	{
		Message msg = new Message();
		msg.obj = message;
		if(bFinish)
			msg.arg1 = 1;
		else
			msg.arg1 = 0;
		hShowAlertDialog.sendMessage(msg);
	}

	private Handler hShowProgressDialog = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			showProgressDialog();
		}
	};

	private Handler hCloseProgressDialog = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	};

	private Handler hShowAlertDialog = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			showAlertDialog(msg.obj.toString(), (msg.arg1 == 1) ? true : false);
		}
	};

	/**
	 * Both kinds are non-cancelable, so OK is the only way to close them; with bFinish, OK also
	 * finishes the activity. Each call replaces the alertDialog field, so closeAlertDialog reaches
	 * only the latest dialog.
	 */
	private void showAlertDialog(String msg, boolean bFinish)
	{
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(msg);
		if(bFinish)
		{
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
			alertDialog.setCancelable(false);
			alertDialog.setButton("확인", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					closeAlertDialog();
				}
			});
		}
		alertDialog.show();
	}

	private void closeAlertDialog()
	{
		if(alertDialog != null && alertDialog.isShowing())
			alertDialog.dismiss();
	}

	/**
	 * Sets up a WebView found in layout with an initial scale of 86 percent on displays exactly
	 * 1280 px high and 69 percent otherwise, then applies the same scroll, zoom, script and focus
	 * settings used for common_wv.
	 */
	private WebView getNotChromeSettingWebView(View layout, int nLayoutId)
	{
		WebView webView = (WebView)layout.findViewById(nLayoutId);
		if(getWindowManager().getDefaultDisplay().getHeight() == 1280)
			webView.setInitialScale(86);
		else
			webView.setInitialScale(69);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(true);
		webView.setVerticalScrollbarOverlay(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.requestFocus();
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		webView.setWebChromeClient(new WebViewDialog(this, screenHeight, "ddd"));
		return webView;
	}
	/**
	 * Posts the form id=<USER_CP><ID>&company_cd=b<USER_CP> to the test page when levelTest is
	 * true or to the results page when it is false; the POST body is whatever convertByteBase64
	 * returns for that string.
	 */
	private void showLeveTestView(WebView leveTestView, boolean levelTest)
	{
		if( levelTest)
		{
			String tempeng = "id=" + Variable.loginInfo.USER_CP + Variable.loginInfo.ID + "&company_cd=" + "b"+Variable.loginInfo.USER_CP;

			leveTestView.postUrl("https://lms.campus.example/mobile/mobile_web/level_test.asp", convertByteBase64(tempeng));
		}
		else
		{
			String tempeng = "id=" + Variable.loginInfo.USER_CP + Variable.loginInfo.ID + "&company_cd=" + "b"+Variable.loginInfo.USER_CP;

			leveTestView.postUrl("https://lms.campus.example/mobile/mobile_web/level_test_result.asp", convertByteBase64(tempeng));
		}
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		leveTestView.setWebChromeClient(new WebViewDialog(Activity_Guide.this, screenHeight, "ddd"));
		// Closes the loading dialog after 1.5 s, in addition to the close that onPageFinished
		// posts.
		mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 1500);
	}
	private void clearWebview( WebView webview)
	{
	}
}
