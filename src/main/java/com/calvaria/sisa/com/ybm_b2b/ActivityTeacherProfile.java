package com.calvaria.sisa.com.ybm_b2b;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.WebViewDialog;

public class ActivityTeacherProfile extends AbstartMainActivity {
	ImageButton  backBtn;
	RelativeLayout myclass_middle;
	String summary;
	WebView common_wv;
	/**
	 * Index of the course last shown; onPause re-syncs it and onResume compares it with the shared
	 * index, so a selection changed on another screen causes a rebuild on return.
	 */
	int selectLecture_idx = 0;
	/**
	 * The background thread does nothing but send a message, so the view work in initControl runs
	 * on the thread that created hInit.
	 */
	Runnable rInit = new Runnable() {
		@Override
		public void run() {
			hInit.sendEmptyMessage(0);
		}
	};

	Handler hInit = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			initControl();
		}
	};

	/**
	 * Rebuilds the middle area for a new selection in the same steps as initControl, but finds the
	 * container and back button by the profile_ ids; it clears myclass_middle before looking it up
	 * again, so initControl must already have set that field.
	 */
	private Handler hInitControl = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			myclass_middle.removeAllViews();	
			mShowLoadingDialogHandler.sendEmptyMessageDelayed(1, 0);
			
			myclass_middle = (RelativeLayout) findViewById(R.id.profile_middle);
			
			View view = getInflateLayout(R.layout.t_home_lecture_list_customview);

			middleListLayoutSetting(view);
			
			backBtn = (ImageButton)findViewById(R.id.profile_backbtn);

			common_wv = getSettingWebView(view, R.id.home_webview_typeb);
			myClassWebConnect(common_wv, "http://pclms.ybmnet.co.kr/mobile/mobile_web/study_myclass.asp", VariableData.lecture_select_index);
			
			// Closes the loading dialog after 1500 ms even if the page is still loading;
			// onPageFinished and onReceivedError also close it as soon as they fire.
			mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 1500);
			
			myclass_middle.addView(view);
		}
	};
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_profile);
		
		createActivity(this);

		setContentView(R.layout.t_mayclass);
		
		// Remembers which course is on screen so onResume can detect a later change to the shared
		// index.
		selectLecture_idx = VariableData.lecture_select_index;
		  
		new Thread(rInit).start();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	protected void onResume() {
		super.onResume(); 
		// When VariableData.isExecute is false, the alert for message 18 is shown and no refresh
		// happens.
		if(!VariableData.isExecute)
		{
			mShowAlertDialogHandler.sendEmptyMessage(18);
		}
		else
		{
			if(selectLecture_idx != VariableData.lecture_select_index)
			{
				selectLecture_idx = VariableData.lecture_select_index;
				hInitControl.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * While backBtn is visible, Back only steps back in the WebView history and does nothing when
	 * there is none; otherwise it returns to Activity_FaceLearningView, reordered to front with
	 * webCall false, and finishes this screen.
	 */
	public void onBackPressed() {
		if (backBtn.getVisibility() == View.VISIBLE) {
			if (common_wv.canGoBack())
				common_wv.goBack();
		}
		else 
		{
			Intent intent = new Intent(ActivityTeacherProfile.this, Activity_FaceLearningView.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("webCall", false);
			startActivity(intent);
			finish();
		} 
	}
	
	@Override
	protected void onPause() {
		super.onPause(); 
		selectLecture_idx = VariableData.lecture_select_index;
	}
	
	private void initControl() {
		mShowLoadingDialogHandler.sendEmptyMessageDelayed(1, 0);
		myclass_middle = (RelativeLayout) findViewById(R.id.mylass_middle);
		View view = getInflateLayout(R.layout.t_home_lecture_list_customview);

		middleListLayoutSetting(view);
		backBtn = (ImageButton)findViewById(R.id.myclass_backbtn);
		common_wv = getSettingWebView(view, R.id.home_webview_typeb);
		myClassWebConnect(common_wv, "http://pclms.ybmnet.co.kr/mobile/mobile_web/study_myclass.asp", VariableData.lecture_select_index);
		mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 1500);
		myclass_middle.addView(view);
	}

	/**
	 * Builds the form body from the course at course_index, so codes A1 and 7 give
	 * "company_cd=A1&study_idx=7", passes it through convertByteBase64 and posts the bytes to url
	 * through the common_wv field.
	 */
	private void myClassWebConnect(final WebView webView, String url, int course_index) {
		String company_cd = VariableData.course_list.get(course_index).company_cd;
		String study_idx = VariableData.course_list.get(course_index).study_idx;
		String para =  new StringBuffer()
		.append("company_cd=").append(company_cd)
		.append("&study_idx=").append(study_idx)
		.toString();
		byte[] bytePara = convertByteBase64(para);
		common_wv.postUrl(url, bytePara);
	}

	/**
	 * Fills the header from the course at the shared index and hands the whole course_list to the
	 * list adapter.
	 */
	private void middleListLayoutSetting(View view) {
		int id = view.getId();

		final RelativeLayout list_layout = (RelativeLayout) view.findViewById(R.id.lecture_goods_list_layout);
		TextView goods_name = (TextView) view.findViewById(R.id.home_lecture_goodsname);
		goods_name.setText(VariableData.course_list.get(VariableData.lecture_select_index).goods_name);

		TextView goods_date = (TextView) view.findViewById(R.id.home_lecture_date);

		// 수강 기간 연결
		String start = VariableData.course_list.get(VariableData.lecture_select_index).con_sdate;
		String end = VariableData.course_list.get(VariableData.lecture_select_index).con_edate;
		start = setTitleDateFormat(start);
		end = setTitleDateFormat(end);
		goods_date.setText(start + "~" + end);

		final RelativeLayout list_layout2 = (RelativeLayout) view.findViewById(R.id.lecture_list_layout);

		final ImageView list_icon = (ImageView) view.findViewById(R.id.home_lecture_icon);

		ListView listview = (ListView) view.findViewById(R.id.lecture_list);
		listview.setAdapter(new LectureListAdapter(this, VariableData.course_list));

		// Choosing another course stores the adapter's item id as the shared index and rebuilds;
		// choosing the course already shown just hides the list and sets the down arrow icon.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (VariableData.lecture_select_index != (int) id) {
					VariableData.lecture_select_index = (int) id;
					hInitControl.sendEmptyMessage(0);
				}
				else {
					list_layout2.setVisibility(View.INVISIBLE);
					list_icon.setBackgroundResource(R.drawable.text_icon_down);
				}
			}
		});

	}

	/**
	 * Keeps the text before the first space and turns dashes into dots, so "a-b-c 10:00" becomes
	 * "a.b.c"; the header then shows start~end.
	 */
	private String setTitleDateFormat(String title) {
		String[] parseText = title.split(" ");
		return parseText[0].replace("-", ".");
	}

	private WebView getSettingWebView(View view, int resId) {
		WebView common_wv = (WebView) view.findViewById(resId);
		common_wv.getSettings().setJavaScriptEnabled(true);
		common_wv.getSettings().setLoadsImagesAutomatically(true);
		common_wv.getSettings().setSupportZoom(true);

		common_wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				AlertDialog.Builder alert;
				// Only exact matches act here: move_home rebuilds, move_cancel behaves like Back,
				// and each submit result shows a dialog that cannot be cancelled and whose OK
				// reloads the page.
				if (url.equals("facelearning://move_home")) {
					hInitControl.sendEmptyMessage(0);
				}
				else if (url.equals("facelearning://move_cancel")) {
					onBackPressed();
				}
				else if (url.equals("facelearning://submit_succeed")) {
					alert = new AlertDialog.Builder(new ContextThemeWrapper(ActivityTeacherProfile.this, android.R.style.Theme_Holo_Light_Dialog));
					alert.setCancelable(false);
					alert.setMessage("신청이 완료 되었습니다.");
					alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ActivityTeacherProfile.this.common_wv.reload();
						}
					});
					alert.show();
				}
				else if (url.equals("facelearning://submit_failed")) {
					alert = new AlertDialog.Builder(new ContextThemeWrapper(ActivityTeacherProfile.this, android.R.style.Theme_Holo_Light_Dialog));
					alert.setCancelable(false);
					alert.setMessage("신청이 취소 되었습니다.");
					alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ActivityTeacherProfile.this.common_wv.reload();
						}
					});
					alert.show();
				}
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String[] param;
				int size;
				if (url.contains("facelearning://move_hold")) {
					param = url.split("\\?");
					if (param.length > 1) {
						String company_cd = VariableData.course_list.get(VariableData.lecture_select_index).company_cd;
						String study_idx = VariableData.course_list.get(VariableData.lecture_select_index).study_idx;
						String para =   new StringBuffer()
						.append("company_cd="+company_cd)
						.append("&study_idx="+study_idx)
						.append("&")
						.append(param[1]).toString();
						byte[] bytePara = convertByteBase64(para);
						ActivityTeacherProfile.this.common_wv.postUrl("http://pclms.ybmnet.co.kr/mobile/mobile_web/study_myclass.asp", bytePara);
					}
					return true;
				}				
				
				else if (url.contains("facelearning://move_bogang")) {
					param = url.split("\\?");
					size = param.length;
					
					// 수강중일때.
					if (VariableData.course_list.get(VariableData.lecture_select_index).con_status.equals("Y")) {
						String BogangUrl = "http://pclms.ybmnet.co.kr/mobile/mobile_web/study_myclass.asp";
						
						myClassWebConnect(view,BogangUrl,VariableData.lecture_select_index);
						
						if (size > 1) {
							Intent intent = new Intent(ActivityTeacherProfile.this, Activity_FaceLearningView.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.putExtra("webCall", false);
							intent.putExtra("bogangPara", param[1]);
							startActivity(intent);
						}
					}
					else {//수강기간이 아닐때
						myClassWebConnect(view, "http://pclms.ybmnet.co.kr/mobile/mobile_web/study_myclass.asp", VariableData.lecture_select_index);
						mShowAlertDialogHandler.sendEmptyMessage(14);
					}
					return true;
				}
				// 출석하기 부분
				else if (url.contains("facelearning://move_attend")) {
					// Reloads the class page first, then passes any query to
					// Activity_FaceLearningView as attendPara.
					param = url.split("\\?");
					size = param.length;
					myClassWebConnect(view, "http://pclms.ybmnet.co.kr/mobile/mobile_web/study_myclass.asp", VariableData.lecture_select_index);
					if (size > 1) {
						Intent intent = new Intent(ActivityTeacherProfile.this, Activity_FaceLearningView.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("webCall", false);
						intent.putExtra("attendPara", param[1]);
						startActivity(intent);
					}
					return true;
				}

				return super.shouldOverrideUrlLoading(view, url);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 0);
			}
		
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 0);
			}
		});
		
		common_wv.setWebChromeClient(new WebViewDialog(this));
		
		return common_wv;
	}
}
