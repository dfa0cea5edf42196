/*
 * Shows the lectures of one guide sub-category, chosen by three indexes from the launching intent,
 * and opens a detail screen for the lecture the user picks. onCreate reads the indexes and empties
 * the shared lecture list in Variable.guideInfo. It then sets up the title and bottom menu and
 * starts a background download that hands that list to modHTTP. The worker thread reaches the UI
 * only through Handler messages: one shows the spinner, one binds the adapter, one closes the
 * spinner and one raises an alert. The detail screen is started for a result, so its prev/next
 * codes move lectureIndex here and reopen it, while any other code except RESULT_OK is passed back
 * to this screen's caller.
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

/**
 * The activity is its own click listener; onClick expects the clicked view's tag to hold three
 * indexes joined by "%/%".
 */
public class Activity_Guide_LectureList extends RecycleBaseActivity implements View.OnClickListener{
	/**
	 * These keys are read in initVariable and written again by showLectureInfoActivity when it
	 * launches Activity_Guide_LectureInfo.
	 */
	public static final String INTENT_DATA_GUIDE_IDNEX		= "intent_data_guide_index";
	public static final String INTENT_DATA_CATEGORY_INDEX 	= "intent_data_category_index";
	public static final String INTENT_DATA_SUB_CATEGORY_INDEX  = "intent_data_sub_category_index";

	// 공통변수
	ImageButton btnBack;
	
	AlertDialog alertDialog;
	ProgressDialog progressDialog;
	Button btnHome;
	Button btnLecture;
	Button btnFreezone;
	Button btnGuide;
	Button btnQnA;
	ListView listLecture;

	private int guideIndex = 0;
	private int categoryIndex = 0;
	private int subCategoryIndex = 0;
	/**
	 * Only onClick and the prev/next results change lectureIndex; it stays 0 until one of them
	 * runs.
	 */
	private int lectureIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_guide_lecture_list);
        
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        
        // The order matters: initControl and the download both index Variable.guideInfo with the
        // values that initVariable sets. Any failure, including a bad index, shows an alert whose
        // button finishes the activity.
        try{
        	initVariable();
        	initControl();
        	startDownloadThread();
        } catch (OutOfMemoryError e) {
        	requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", true);
        } catch(Throwable e) {
        	requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
        }
	}	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 3001: back, 3011: next lecture, 3012: previous lecture, others are passed to the caller
		if(requestCode == Variable.REQUEST_RESULT){
			switch(resultCode){
			// A plain return from the detail screen leaves the user on this list.
			case Variable.RESULT_OK:
				break;
			case Variable.RESULT_MOVE_PREV_INFO:
				// Bounded at the first lecture: at index 0 nothing reopens, so the user lands back
				// on the list.
				if(lectureIndex > 0){
					lectureIndex--;
					showLectureInfoActivity();
				}
				break;
			case Variable.RESULT_MOVE_NEXT_INFO:
				// Bounded at the last lecture: with 5 lectures, index 4 is the last, so a next
				// request there does not reopen the detail screen.
				if(lectureIndex < Variable.guideInfo.get(guideIndex)
							.category.get(categoryIndex)
							.subCategory.get(subCategoryIndex).lectures.size() -1){
					lectureIndex++;
					showLectureInfoActivity();
				}
				break;
			default:
				// Codes such as RESULT_MOVE_HOME are forwarded, and this screen closes so the
				// caller can act on them.
				this.setResult(resultCode);
				this.finish();
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// A tag of "2 %/% 0 %/% 3" gives category 2, sub-category 0 and lecture 3 after trimming.
		// A non-numeric part throws NumberFormatException, and fewer than three parts throws
		// ArrayIndexOutOfBoundsException. The category and sub-category fields are overwritten
		// too, not just the lecture index.
		String[] tagData = v.getTag().toString().split("%/%");
		this.categoryIndex = Integer.parseInt(tagData[0].trim());
		this.subCategoryIndex = Integer.parseInt(tagData[1].trim());
		this.lectureIndex = Integer.parseInt(tagData[2].trim());

		showLectureInfoActivity();
	}

	private void initVariable() {
		Intent intent = getIntent();
		// Missing extras fall back to 0; an index outside the lists makes get() throw, and
		// onCreate catches that.
		this.guideIndex = intent.getIntExtra(INTENT_DATA_GUIDE_IDNEX, 0);
		this.categoryIndex = intent.getIntExtra(INTENT_DATA_CATEGORY_INDEX, 0);
		this.subCategoryIndex = intent.getIntExtra(INTENT_DATA_SUB_CATEGORY_INDEX, 0);
		
		// A null list is replaced so that clear() and the download always have a list to work on.
		if(Variable.guideInfo.get(this.guideIndex)
 			.category.get(this.categoryIndex)
 			.subCategory.get(subCategoryIndex).lectures == null){
			Variable.guideInfo.get(this.guideIndex)
				.category.get(this.categoryIndex)
				.subCategory.get(subCategoryIndex).lectures = new ArrayList<>();
		}
		// Clearing means every visit starts from an empty list instead of adding to lectures left
		// from an earlier download.
		Variable.guideInfo.get(this.guideIndex)
			.category.get(this.categoryIndex)
			.subCategory.get(subCategoryIndex).lectures.clear();
	}
	
	
	private void initControl(){
		TextView textTitle = (TextView)findViewById(R.id.textTitle_Title);
		textTitle.setText(Variable.guideInfo.get(this.guideIndex)
													.category.get(this.categoryIndex)
													.subCategory.get(subCategoryIndex).TITLE);
		if(Variable.fontEng != null)
			textTitle.setTypeface(Variable.fontEng);

        btnBack = (ImageButton)findViewById(R.id.btnTitle_Back);
        btnBack.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) { 
        		Activity_Guide_LectureList.this.setResult(Variable.RESULT_OK);
        		finish();
        	}
        });
		
        btnHome = (Button)findViewById(R.id.btnMenuBtn_Home);
        btnHome.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) { 
        		setResult(Variable.RESULT_MOVE_HOME);
        		finish();
        	}
        });
       
        btnLecture = (Button)findViewById(R.id.btnMenuBtn_Lecture);
        btnLecture.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) { 
        		// Guests get a dialog that keeps them on this screen instead of leaving for the
        		// lecture menu.
        		if(Variable.userInfo.bGuest){
        			showAlertDialog("Example B2B 사이버교육연수원 App은 Example Edu 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.", false);
        		} else {
	        		setResult(Variable.RESULT_MOVE_LECTURE);
	        		finish();
        		}
        	}
        });
        
        btnFreezone = (Button)findViewById(R.id.btnMenuBtn_Freezone);
        // The label changes only when SMART_365 is exactly "y"; the null check stops equals() from
        // failing on a missing value.
        if(Variable.configInfo.SMART_365 != null && Variable.configInfo.SMART_365.equals("y"))
        	btnFreezone.setText("스마트 365");
        btnFreezone.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) { 
        		setResult(Variable.RESULT_MOVE_FREEZONE);
        		finish();
        	}
        });
        
        btnGuide = (Button)findViewById(R.id.btnMenuBtn_Guide);
        // The guide button is colored as the current menu and gets no listener, so tapping it does
        // nothing here.
        btnGuide.setTextColor(Color.parseColor("#253248"));
        if(Variable.configInfo.bTakeLecture)
        	btnGuide.setText("수강신청");
        
        btnQnA = (Button)findViewById(R.id.btnMenuBtn_QnA);
        btnQnA.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) { 
        		if(Variable.userInfo.bGuest){
        			showAlertDialog("Example B2B 사이버교육연수원 App은 Example Edu 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.", false);
        		} else {
	        		setResult(Variable.RESULT_MOVE_QNA);
	        		finish();
        		}
        	}
        });
                
        TextView textTerm = (TextView)findViewById(R.id.textGuideLectureList_Term);
        // When T1 equals that literal range, a message saying it is not the enrolment period
        // replaces the dates.
        if(Variable.guideInfo.get(this.guideIndex).T1.equals("0000-00-00 ~ 0000-00-00")){
            textTerm.setText("수강신청 기간이 아닙니다.");
        } else {
            textTerm.setText("수강신청 기간 : " + Variable.guideInfo.get(this.guideIndex).T1);
        }
        
        TextView textNotice = (TextView)findViewById(R.id.textGuideLectureList_Notice);
        if(Variable.fontEng != null){
        	textTerm.setTypeface(Variable.fontEng);
        	textNotice.setTypeface(Variable.fontEng);
        }
        
        // With this default, every finish that sets no other code reports RESULT_OK to the caller.
        this.setResult(Variable.RESULT_OK);
	}
	
	/**
	 * Polls modGlobal.IsAliveThreads every 500 ms for at most 20 waits, about 10 seconds. If
	 * threads are still alive on the 21st check, the loop breaks with nCount at 21 and the method
	 * returns false. If they stop after 20 waits, nCount is 20 and it returns true. It is called
	 * from onCreate, so the wait happens on the main thread.
	 */
	private boolean checkAvailableThread() {
		boolean bResult = false;
		int nCount = 0;
		
		while(modGlobal.IsAliveThreads()){
			if(++nCount > 20)
				break;
			
			YBMLog.d("checkAvailableThread run()", "test while print : Wait for end of thread on Activity_LectureList");
			
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if(nCount <= 20)
			bResult = true;
		
		return bResult;
	}
    
    private void startDownloadThread(){
    	// Both precondition failures show an alert whose button closes the screen.
    	if(modGlobal.isAvailableNetwork(Activity_Guide_LectureList.this)){
	    	if(checkAvailableThread()){
	    		Variable.downloadThread = new Thread(new Runnable(){
					@Override
					public void run() {
						try{
							// Dialogs and views must be touched on the main thread; the handlers
							// are created with the activity, so their messages run there.
							hShowProgressDialog.sendEmptyMessage(0);
							
							String errMsg = new modHTTP(Activity_Guide_LectureList.this)
								.getHTTP_GuideLecutre(Variable.loginInfo,
										Variable.guideInfo.get(guideIndex)
										.category.get(categoryIndex).CATE_IDX,
										Variable.guideInfo.get(guideIndex)
										.category.get(categoryIndex)
										.subCategory.get(subCategoryIndex).SUB_CATE_IDX,
										Variable.guideInfo.get(guideIndex)
													.category.get(categoryIndex)
													.subCategory.get(subCategoryIndex).lectures);
							// A null or empty error string counts as success; only then is the
							// list bound.
							if(errMsg == null || errMsg.equals(""))
								hStartGuideLecture.sendEmptyMessage(0);
							else 
								requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
							
						} catch(Exception e) {
							e.printStackTrace();
							requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
						} finally {
							// Runs on success and on failure alike, so the spinner is always asked
							// to close, 200 ms later.
							hCloseProgressDialog.sendEmptyMessageDelayed(0, 200L);
						}
					}
	    		});
	    		
	    		Variable.downloadThread.start();
			} else {
				showAlertDialog("이전 작업이 완료되지 않았습니다. 프로그램을 재시작해주세요.", true);
			}
    	} else {
    		showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", true);
    	}
	}
    
    private Handler hStartGuideLecture = new Handler(){
    	public void handleMessage(android.os.Message msg){
    		startGuideLecture();
    	}
    };
    
    private void startGuideLecture() {
    	listLecture = (ListView)findViewById(R.id.listGuideLectureList_Lecture);
		// The adapter is given the three indexes rather than a list.
		listLecture.setAdapter(new Adapter_GuideLectureList(Activity_Guide_LectureList.this,
																			guideIndex,
																			categoryIndex,
																			subCategoryIndex));
	}
    
    private void showLectureInfoActivity(){
    	// The detail screen opens only when checkAvailableMemory returns more than 50; otherwise
    	// an alert appears that leaves this screen open.
    	if(modGlobal.checkAvailableMemory(Activity_Guide_LectureList.this) > 50L){
	    	Intent intent = new Intent(Activity_Guide_LectureList.this, Activity_Guide_LectureInfo.class);
			intent.putExtra(INTENT_DATA_GUIDE_IDNEX, guideIndex);
			intent.putExtra(INTENT_DATA_CATEGORY_INDEX, categoryIndex);
			intent.putExtra(INTENT_DATA_SUB_CATEGORY_INDEX, subCategoryIndex);
			// This key is a literal rather than one of the class constants.
			intent.putExtra("intent_data_guide_lecture_index", lectureIndex);
			startActivityForResult(intent, Variable.REQUEST_RESULT);
    	} else {
    		requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", false);
    	}
    }
    
    private Handler hShowProgressDialog = new Handler(){
    	public void handleMessage(android.os.Message msg){
    		showProgressDialog();
    	}
    };
    
    private void showProgressDialog() {
    	progressDialog = new ProgressDialog(Activity_Guide_LectureList.this);
    	progressDialog.setMessage("데이터 다운로드 중입니다.");
    	progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog.setCancelable(false);
    	progressDialog.show();
    }

    private Handler hCloseProgressDialog = new Handler(){
    	public void handleMessage(android.os.Message msg){
    		// The dialog is checked for null and visibility before dismissing, so a close with no
    		// dialog showing does nothing.
    		if(progressDialog != null && progressDialog.isShowing())
    			progressDialog.dismiss();
    	}
    };
    
    private Handler hShowAlertDialog = new Handler(){
    	public void handleMessage(android.os.Message msg){
    		// arg1 is 1 when the alert's button should also finish the activity.
    		showAlertDialog(msg.obj.toString(), ( msg.arg1 == 1 ) ? true : false);
    	}
    };
    
    /**
     * Lets the download thread ask for an alert: the text goes in obj and the finish flag in arg1.
     */
    private void requestShowAlertDialogHandler(String message, boolean bFinish){
		Message msg = new Message();
		msg.obj = message;
		if(bFinish) msg.arg1 = 1;
		else		msg.arg1 = 0;
		
		hShowAlertDialog.sendMessage(msg);
    }
    
    private void showAlertDialog(String showMessage, boolean bFinish){ 
		// Each call replaces alertDialog, so closeAlertDialog can only reach the most recent
		// dialog.
		alertDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)
			).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(showMessage);
		// Both variants are non-cancelable, so the user has to press the confirm button; only the
		// finishing variant also closes the activity.
		if(bFinish) {
			alertDialog.setCancelable(false);
			alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					closeAlertDialog();
					Activity_Guide_LectureList.this.finish();
				}
			});
		}
		else		{
			alertDialog.setCancelable(false);
			alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					closeAlertDialog();
	        	}
			});
		}
		alertDialog.show();
	}
    
    private void closeAlertDialog(){
    	if(alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
    }
}
