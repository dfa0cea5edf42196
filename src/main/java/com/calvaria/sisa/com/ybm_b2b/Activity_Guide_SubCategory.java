/*
 * Shows the subcategories of one guide category and lets the user open a subcategory's lecture
 * list. onCreate reads the guide and category indices from the intent and empties that category's
 * shared subCategory list in Variable.guideInfo. It then builds the title and menu bar and starts
 * a background download. The download waits for earlier work to finish, fills the same shared list
 * through modHTTP, and posts to main-thread handlers that show progress, bind the list adapter or
 * show an alert. Menu buttons and non-OK child results finish this screen with a result code, so
 * the caller can act on it.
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
import android.widget.ListView;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.util.RecycleBaseActivity;
import com.calvaria.sisa.com.util.YBMLog;
import com.calvaria.sisa.com.util.modGlobal;
import com.calvaria.sisa.com.util.modHTTP;

import java.util.ArrayList;

public class Activity_Guide_SubCategory extends RecycleBaseActivity implements OnClickListener {

	/**
	 * Read in initVariable with a default of 0 when absent; onClick writes the same key as a
	 * literal string.
	 */
	public static final String INTENT_DATA_GUIDE_IDNEX = "intent_data_guide_index";
	public static final String INTENT_DATA_CATEGORY_INDEX = "intent_data_category_index";

	ProgressDialog progressDialog;
	AlertDialog alertDialog;

	private int guideIndex;
	private int categoryIndex;

	ImageButton btnBack;
	Button btnHome;
	Button btnFreezone;
	Button btnLecture;
	Button btnQnA;
	Button btnGuide;

	TextView textTerm;
	ListView listSubCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_guide_subcategory);

		// 화면켜진채로 유지시키기.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The order matters: initControl reads the indices set by initVariable, and the download
		// must start only after the list has been emptied. OutOfMemoryError is an Error, so it
		// needs its own catch ahead of Throwable; both paths show an alert that closes the screen.
		try {
			initVariable();
			initControl();
			startDownloadThread();
		} catch (OutOfMemoryError e) {
			requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", true);
		} catch (Throwable e) {
			requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
		}
	}

	/**
	 * 서브 액티비티 처리 부분
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any code other than RESULT_OK, such as RESULT_MOVE_HOME, is passed up to this screen's
		// caller and the screen closes, so a menu jump travels back through each stacked screen.
		// RESULT_OK keeps the user here.
		if (requestCode == Variable.REQUEST_RESULT) {
			if (resultCode != Variable.RESULT_OK) {
				setResult(resultCode);
				finish();
			}
		}
	}

	private void initVariable() {
		guideIndex = getIntent().getIntExtra(INTENT_DATA_GUIDE_IDNEX, 0);
		categoryIndex = getIntent().getIntExtra(INTENT_DATA_CATEGORY_INDEX, 0);

		// The download thread fills this same list object in place, so it must exist and be empty
		// first. Out-of-range indices throw here and are caught in onCreate.
		if (Variable.guideInfo.get(guideIndex).category.get(categoryIndex).subCategory == null) {
			Variable.guideInfo.get(guideIndex).category.get(categoryIndex).subCategory = new ArrayList<>();
		}
		Variable.guideInfo.get(guideIndex).category.get(categoryIndex).subCategory.clear();
	}

	private void initControl() {
		TextView textTitle = (TextView) findViewById(R.id.textTitle_Title);
		textTitle.setText(Variable.guideInfo.get(guideIndex).category.get(categoryIndex).TITLE);
		if (Variable.fontEng != null) {
			textTitle.setTypeface(Variable.fontEng);
		}

		btnBack = (ImageButton) findViewById(R.id.btnTitle_Back);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(Variable.RESULT_OK);
				finish();
			}
		});

		btnHome = (Button) findViewById(R.id.btnMenuBtn_Home);
		btnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(Variable.RESULT_MOVE_HOME);
				finish();
			}
		});

		btnLecture = (Button) findViewById(R.id.btnMenuBtn_Lecture);
		btnLecture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Variable.userInfo.bGuest) {
					showAlertDialog(
							"YBM B2B 사이버교육연수원 App은 YBM Sisa.com 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.",
							false);
				} else {
					setResult(Variable.RESULT_MOVE_LECTURE);
					finish();
				}
			}
		});

		btnFreezone = (Button) findViewById(R.id.btnMenuBtn_Freezone);
		// The null check comes first because equals is called on SMART_365 itself.
		if (Variable.configInfo.SMART_365 != null && Variable.configInfo.SMART_365.equals("y")) {
			btnFreezone.setText("스마트 365");
		}
		btnFreezone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(Variable.RESULT_MOVE_FREEZONE);
				finish();
			}
		});

		btnQnA = (Button) findViewById(R.id.btnMenuBtn_QnA);
		btnQnA.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Variable.userInfo.bGuest) {
					showAlertDialog(
							"YBM B2B 사이버교육연수원 App은 YBM Sisa.com 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.",
							false);
				} else {
					setResult(Variable.RESULT_MOVE_QNA);
					finish();
				}
			}
		});

		btnGuide = (Button) findViewById(R.id.btnMenuBtn_Guide);
		// Marks Guide as the current menu; no click listener is set on it.
		btnGuide.setTextColor(Color.parseColor("#253248"));
		if (Variable.configInfo.bTakeLecture) {
			btnGuide.setText("수강신청");
		}

		textTerm = (TextView) findViewById(R.id.textGuideSubCategory_Term);
		// This literal range is treated as having no enrollment period. T1 must not be null, since
		// equals is called on it.
		if (Variable.guideInfo.get(guideIndex).T1.equals("0000-00-00 ~ 0000-00-00")) {
			textTerm.setText("수강신청 기간이 아닙니다.");
		} else {
			textTerm.setText("수강신청 기간 : " + Variable.guideInfo.get(guideIndex).T1);
		}

		TextView textNotice = (TextView) findViewById(R.id.textGuideSubCategory_Notice);

		if (Variable.fontEng != null) {
			textTerm.setTypeface(Variable.fontEng);
			textNotice.setTypeface(Variable.fontEng);
		}

		// The default result, so leaving by the system back key also reports RESULT_OK to the
		// caller.
		setResult(Variable.RESULT_OK);
	}

	/**
	 * Polls every 500 ms, up to 20 sleeps, until modGlobal.IsAliveThreads is false. If the threads
	 * end after 3 sleeps, nCount is 3 and the result is true. If they are still alive on the 21st
	 * check, nCount becomes 21, the loop breaks and the result is false. The method blocks its
	 * thread, so it must not run on the UI thread.
	 */
	private boolean checkAvailableThread() {
		boolean bAvailable = false;

		int nCount = 0;
		while (modGlobal.IsAliveThreads()) {
			if (++nCount > 20) {
				break;
			}
			YBMLog.d("checkAvailableThread run()", "test while print : Wait for end of thread on Activity_Guide_SubCategory");
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (nCount <= 20) {
			bAvailable = true;
		}
		return bAvailable;
	}

	// binding data..
	private void startDownloadThread() {
		// 1. check network.
		if (modGlobal.isAvailableNetwork(Activity_Guide_SubCategory.this)) {
			// 2. make capsuled thread
			new Thread(new Runnable() {
				// Runs on a wrapper thread so the wait in checkAvailableThread cannot freeze the
				// UI.
				public void run() {
			if (checkAvailableThread()) {
				// The worker is kept in a shared static field instead of a local variable.
				Variable.downloadThread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// This runs off the main thread, so all UI work goes through handlers.
							// They were built with no-argument constructors during activity
							// construction, so they run on the main looper.
							hShowProgressDialog.sendEmptyMessage(0);

							modHTTP http = new modHTTP(Activity_Guide_SubCategory.this);
							String strResult = "";
							strResult = http.getHTTP_GuideCategoryList(Variable.loginInfo, Variable.guideInfo
									.get(guideIndex).category.get(categoryIndex).CATE_IDX,
									Variable.guideInfo.get(guideIndex).category.get(categoryIndex).subCategory);
							// A null or empty return counts as success, and the shared subCategory
							// list has then been filled. Any other text is treated as an error.
							if (strResult != null && !strResult.equals("")) {
								requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
							} else {
								hStartGuideSubCategory.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
							requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
						} finally {
							// Runs on success and failure alike. The show message was queued
							// earlier on the same looper, so it is handled before this delayed
							// dismiss.
							hCloseProgressDialog.sendEmptyMessageDelayed(0, 200);
						}
					}
				});
				Variable.downloadThread.start();
			} else {
				requestShowAlertDialogHandler("이전 작업이 완료되지 않았습니다. 프로그램을 재시작해주세요.", true);
			}
				}
			}).start();
		} else {
			// Already on the UI thread here, so the alert is shown directly; confirming it closes
			// the screen.
			showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", true);
		}
	}

	private void startGuideSubCategory() {
		listSubCategory = (ListView) findViewById(R.id.listGuideSubCategory_SubCategory);
		// The adapter is bound only after the download has filled the list.
		listSubCategory.setAdapter(new Adapter_GuideSubCategory(this, guideIndex, categoryIndex));
	}

	@Override
	public void onClick(View v) {
		// Views whose tag has the form "category%/%subcategory" reach this method. For example,
		// "2%/%5" opens category 2, subcategory 5 under this screen's guide index. The memory
		// value is compared against 50 as returned by modGlobal.
		if (modGlobal.checkAvailableMemory(this) > 50L) {
			String[] strTag = v.getTag().toString().split("%/%");
			int nCategoryIndex = Integer.parseInt(strTag[0].trim());
			int nSubCategoryIndex = Integer.parseInt(strTag[1].trim());
			Intent intent = new Intent(this, Activity_Guide_LectureList.class);
			intent.putExtra("intent_data_guide_index", guideIndex);
			intent.putExtra("intent_data_category_index", nCategoryIndex);
			intent.putExtra("intent_data_sub_category_index", nSubCategoryIndex);
			startActivityForResult(intent, Variable.REQUEST_RESULT);
		} else {
			requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", false);
		}
	}

	private void showProgressDialog() {
		progressDialog = new ProgressDialog(Activity_Guide_SubCategory.this);
		progressDialog.setMessage("데이터 다운로드 중입니다.");
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private Handler hStartGuideSubCategory = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			startGuideSubCategory();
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
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	private Handler hShowAlertDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 of 1 means confirming the alert also closes the screen.
			showAlertDialog(msg.obj.toString(), msg.arg1 == 1 ? true : false);
		}
	};

	/**
	 * show alert dialog at Main UI-Thread.
	 */
	private void requestShowAlertDialogHandler(String strMsg, boolean bExit) {
		// The message text goes in obj and the exit flag in arg1, so callers on any thread can
		// show an alert.
		Message msg = new Message();
		msg.obj = strMsg;
		if (bExit) {
			msg.arg1 = 1;
		} else {
			msg.arg1 = 0;
		}
		hShowAlertDialog.sendMessage(msg);
	}

	private void showAlertDialog(String strMsg, boolean bExit) {
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Guide_SubCategory.this,
				android.R.style.Theme_Holo_Light_Dialog)).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(strMsg);

		// Neither kind of dialog can be cancelled, so the user must press the button. Only the
		// exit variant finishes the activity after dismissing.
		if (bExit) {
			alertDialog.setCancelable(false);
			alertDialog.setButton("확인", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					closeAlertDialog();
					finish();
				}
			});
		} else {
			alertDialog.setCancelable(false);
			alertDialog.setButton("확인", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					closeAlertDialog();
				}
			});
		}
		alertDialog.show();
	}

	private void closeAlertDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

}
