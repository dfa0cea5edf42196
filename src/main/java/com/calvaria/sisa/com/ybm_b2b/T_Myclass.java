/*
 * Shows the course currently selected in VariableData: a header with its name and date range, a
 * list for switching course, and a WebView that posts the course's company_cd and study_idx to a
 * server page. Setup runs later than onCreate. A thread messages hInit, which runs initControl to
 * wire the menu buttons and build the middle area, while hInitControl rebuilds only the middle
 * area when the selected index changes. The static VariableData.lecture_select_index drives both
 * builds, and selectLecture_idx keeps the last value seen so onResume can notice a change made
 * elsewhere. Page links with the facelearning scheme are caught and turned into reloads, dialogs
 * or launches of Activity_FaceLearningView.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.WebViewDialog;
import com.calvaria.sisa.com.util.YBMLog;

public class T_Myclass extends AbstartMainActivity {

    ImageButton backBtn;

    Button btnHome;
    Button btnLecture;
    Button btnGuide;
    Button btnFreezone;
    Button btnQnA;

    RelativeLayout myclass_middle;
    WebView common_wv;

    /**
     * Snapshot of VariableData.lecture_select_index, taken in onCreate and onPause and compared in
     * onResume; a mismatch means another screen picked a different course while this one was
     * paused.
     */
    int selectLecture_idx = 0;

    String summary;

    /**
     * Rebuilds only the middle area (header, list and WebView) for the current selection; the menu
     * buttons wired by initControl are left as they are. It is triggered from onResume, from a
     * list click and from the move_home page link.
     */
    private Handler hInitControl;
    Handler hInit;
    Runnable rInit;

    /**
     * Holds the last dialog made by showAlertDialog so closeAlertDialog can dismiss it later.
     */
    AlertDialog alertDialog;

    public T_Myclass() {
        // Its only job is to hand control back through hInit, so initControl never runs on the
        // background thread that executes this runnable.
        rInit = new Runnable() {
            @Override
            public void run() {
                hInit.sendEmptyMessage(0);
            }
        };

        // A Handler made with no Looper argument binds to the thread running this constructor,
        // which for an activity is the main thread, so initControl can touch views here.
        hInit = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                initControl();
            }
        };
        hInitControl = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The old content is removed before a new view is inflated, so repeated rebuilds
                // do not stack copies of the header and WebView in the container.
                myclass_middle.removeAllViews();
                mShowLoadingDialogHandler.sendEmptyMessageDelayed(1, 0);
                myclass_middle = (RelativeLayout) findViewById(R.id.mylass_middle);
                View view = getInflateLayout(R.layout.t_home_lecture_list_customview);
                middleListLayoutSetting(view);
                common_wv = getSettingWebView(view, R.id.home_webview_typeb);
                myClassWebConnect(common_wv, "http://lms.example/mobile/mobile_web/study_myclass.asp", VariableData.lecture_select_index);
                // This delayed close is a fallback; onPageFinished and onReceivedError also close
                // the loading dialog as soon as the page ends or fails.
                mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 1500);
                myclass_middle.addView(view);
            }
        };
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createActivity(this);

        setContentView(R.layout.t_mayclass);

        selectLecture_idx = VariableData.lecture_select_index;

        // The thread only sends a message, so initControl runs on the main thread after onCreate
        // has returned and the layout is set.
        new Thread(rInit).start();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // When the device runs exactly API level 26 the request is dropped and the current
        // orientation is kept; every other level passes it through.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!VariableData.isExecute)
        { //비정상 실행
            mShowAlertDialogHandler.sendEmptyMessage(18);
        }
        else
        {
            // Only a changed index triggers a rebuild, so an ordinary return to this screen keeps
            // the loaded page instead of posting it again.
            if (selectLecture_idx != VariableData.lecture_select_index) {
                selectLecture_idx = VariableData.lecture_select_index;
                hInitControl.sendEmptyMessage(0);
            }
        }
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of that activity forward in
        // the task rather than stacking a new one; the webCall extra is false and this screen then
        // finishes.
        Intent intent = new Intent(T_Myclass.this, Activity_FaceLearningView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("webCall", false);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recording the index on pause gives onResume a baseline, so only changes made while this
        // screen was hidden cause a rebuild.
        selectLecture_idx = VariableData.lecture_select_index;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initControl() {

        // The loading dialog is requested first so it covers the time taken to inflate the layout
        // and post the request.
        mShowLoadingDialogHandler.sendEmptyMessageDelayed(1, 0);

        myclass_middle = (RelativeLayout) findViewById(R.id.mylass_middle);
        View view = getInflateLayout(R.layout.t_home_lecture_list_customview);

        middleListLayoutSetting(view);

        backBtn = (ImageButton) findViewById(R.id.myclass_backbtn);
        // Does the same as onBackPressed, so the on-screen back button and the system back key
        // both lead to the same place.
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(T_Myclass.this, Activity_FaceLearningView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("webCall", false);
                startActivity(intent);
                finish();
            }
        });

        common_wv = getSettingWebView(view, R.id.home_webview_typeb);
        // common_wv must be assigned before this call, because myClassWebConnect sends the request
        // through that field.
        myClassWebConnect(common_wv, "http://lms.example/mobile/mobile_web/study_myclass.asp", VariableData.lecture_select_index);
        mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 1500);

        myclass_middle.addView(view);

        btnHome = (Button) findViewById(R.id.btnMenuBtn_Home);
        btnHome.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The menu buttons end this screen with a result code, so the activity that
                // started it for a result decides where to go next.
                setResult(Variable.RESULT_MOVE_HOME);
                finish();
            }
        });

        btnLecture = (Button) findViewById(R.id.btnMenuBtn_Lecture);
        // Lecture is the current tab, so it only gets a highlight colour and has no click
        // listener.
        btnLecture.setTextColor(Color.parseColor("#253248"));

        btnGuide = (Button) findViewById(R.id.btnMenuBtn_Guide);
        btnGuide.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Guests get a notice dialog with isMain false, which only closes the dialog and
                // keeps this screen open.
                if(Variable.userInfo.bGuest == true){
                    showAlertDialog("Acme B2B 사이버교육연수원 App은 Acme Edu 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.", false);
                }else{
                    setResult(Variable.RESULT_MOVE_GUIDE);
                    finish();
                }
            }
        });

        if(Variable.configInfo.bTakeLecture) {
            // The Guide button is relabelled when configInfo.bTakeLecture is set; the result code
            // it returns stays the same.
            btnGuide.setText("수강신청");
        }

        btnFreezone = (Button) findViewById(R.id.btnMenuBtn_Freezone);
        btnFreezone.setText("프리존");
        // The match is exact and case-sensitive: only a lowercase "y" switches the label, and a
        // null value keeps the default one.
        if(Variable.configInfo.SMART_365 != null && Variable.configInfo.SMART_365.equals("y")) {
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

        btnQnA = (Button) findViewById(R.id.btnMenuBtn_QnA);
        btnQnA.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same guest check as the Guide button; members return RESULT_MOVE_QNA to the
                // caller.
                if(Variable.userInfo.bGuest == true){
                    showAlertDialog("Acme B2B 사이버교육연수원 App은 Acme Edu 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.", false);
                }else{
                    setResult(Variable.RESULT_MOVE_QNA);
                    finish();
                }
            }
        });

    }

    /**
     * Builds a form body from the course at idx and posts it. For example company_cd "C1" and
     * study_idx "7" give "company_cd=C1&study_idx=7", which is passed through convertByteBase64
     * before sending. An idx outside course_list throws.
     */
    private void myClassWebConnect(WebView wv, String url, int idx) {
        String compay_cd = VariableData.course_list.get(idx).company_cd;
        String study_idx = VariableData.course_list.get(idx).study_idx;

        StringBuffer sb = new StringBuffer();
        sb.append("company_cd=").append(compay_cd);
        sb.append("&study_idx=").append(study_idx);

        byte[] postData = convertByteBase64(sb.toString());

        // The request goes through the common_wv field, not the wv argument, so every caller
        // depends on common_wv holding the current WebView.
        common_wv.postUrl(url, postData);
    }

    private void middleListLayoutSetting(View f_view) {
        int id = f_view.getId();

        RelativeLayout lecture_goods_list_layout = (RelativeLayout) f_view.findViewById(R.id.lecture_goods_list_layout);

        TextView goodsname = (TextView) f_view.findViewById(R.id.home_lecture_goodsname);
        // Header text comes from the entry at VariableData.lecture_select_index, so the index must
        // be valid for course_list before this runs.
        goodsname.setText(VariableData.course_list.get(VariableData.lecture_select_index).goods_name);

        TextView date = (TextView) f_view.findViewById(R.id.home_lecture_date);
        // The date range shows as start~end, each part shortened by setTitleDateFormat.
        String date_str = setTitleDateFormat(VariableData.course_list.get(VariableData.lecture_select_index).con_sdate);
        date_str += "~";
        date_str += setTitleDateFormat(VariableData.course_list.get(VariableData.lecture_select_index).con_edate);
        date.setText(date_str);

        final RelativeLayout list_layout = (RelativeLayout) f_view.findViewById(R.id.lecture_list_layout);

        ListView lv = (ListView) f_view.findViewById(R.id.lecture_list);
        LectureListAdapter adapter = new LectureListAdapter(this, VariableData.course_list);
        lv.setAdapter(adapter);
        // Picking another course stores the item id as the new selection and posts a rebuild.
        // Picking the course already shown only hides the list panel. The id comes from
        // LectureListAdapter and is compared directly with the stored index.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(VariableData.lecture_select_index != (int) id) {
                    VariableData.lecture_select_index = (int) id;
                    hInitControl.sendEmptyMessage(0);
                }
                else {
                    list_layout.setVisibility(View.INVISIBLE);
                }
            }
        });

        VariableData.course_list.size();
    }

    /**
     * Keeps the text before the first space and turns hyphens into dots, for example "a-b-c d"
     * becomes "a.b.c"; text without a space is used whole.
     */
    private String setTitleDateFormat(String date) {
        String[] temp_str = date.split(" ");
        temp_str[0] = temp_str[0].replace("-", ".");
        return temp_str[0];
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private WebView getSettingWebView(View v, int id) {
        WebView wv = (WebView) v.findViewById(id);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setSupportZoom(true);
        // Two groups of facelearning links are handled. onPageStarted catches move_home,
        // move_cancel and the submit results, and shouldOverrideUrlLoading catches move_hold,
        // move_bogang and move_attend.
        wv.setWebViewClient(new WebViewClient() {//리스너 등록
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(url.equals("facelearning://move_home")) {
                    hInitControl.sendEmptyMessage(0);
                }else if(url.equals("facelearning://move_cancel")) {
                    onBackPressed();
                }else if(url.equals("facelearning://submit_succeed")) {
                    // The dialog cannot be dismissed by back or an outside touch, so OK is the
                    // only way out, and it reloads the page to show the new state.
                    final AlertDialog.Builder alert_box = new AlertDialog.Builder(new ContextThemeWrapper(T_Myclass.this, android.R.style.Theme_Holo_Light_Dialog));
                    alert_box.setCancelable(false);	//	백버튼, 외부터치 막기
                    alert_box.setMessage("신청이 완료 되었습니다.");
                    alert_box.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            common_wv.reload();
                        }
                    });
                    alert_box.show();
                }else if(url.equals("facelearning://submit_failed")) {
                    final AlertDialog.Builder alert_box = new AlertDialog.Builder(new ContextThemeWrapper(T_Myclass.this, android.R.style.Theme_Holo_Light_Dialog));
                    alert_box.setCancelable(false);	//	백버튼, 외부터치 막기
                    alert_box.setMessage("신청이 취소 되었습니다.");
                    alert_box.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            common_wv.reload();
                        }
                    });
                    alert_box.show();
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.contains("facelearning://move_hold")) {
                    // The split argument is a regex, so the question mark is escaped. Only the
                    // piece after the first "?" is used, so "x?a?b" yields "a".
                    String[] temp_arr = url.split("\\?");
                    if(temp_arr.length > 1) {

                        StringBuffer sb = new StringBuffer();
                        sb.append("company_cd=").append(VariableData.course_list.get(VariableData.lecture_select_index).company_cd);
                        sb.append("&study_idx=").append(VariableData.course_list.get(VariableData.lecture_select_index).study_idx);
                        String moveHopePara = sb.toString() + "&" + temp_arr[1];

                        common_wv.postUrl("http://lms.example/mobile/mobile_web/study_myclass.asp", convertByteBase64(moveHopePara));
                    }
                    // Returning true stops the WebView from trying to load the custom-scheme link
                    // itself; this holds even when there is no query and nothing is posted.
                    return true;
                }
                else if(url.contains("facelearning://move_bogang")) {
                    String[] temp_arr = url.split("\\?");
                    String con_status = VariableData.course_list.get(VariableData.lecture_select_index).con_status;
                    // Only a course whose con_status is exactly "Y" can open the bogang view; any
                    // other status reloads the page and shows alert 14 instead.
                    if(con_status.equals("Y"))
                    {
                        // The page is posted again before the other activity opens, so it has its
                        // initial content when the user comes back.
                        myClassWebConnect(view, "http://lms.example/mobile/mobile_web/study_myclass.asp", VariableData.lecture_select_index);

                        Intent intent;
                        if(temp_arr.length > 1) {
                            intent = new Intent(T_Myclass.this, Activity_FaceLearningView.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("webCall", false);
                            // The query after "?" is passed on as bogangPara; with no query the
                            // page is reloaded but no activity starts.
                            intent.putExtra("bogangPara", temp_arr[1]);

                            startActivity(intent);
                        }
                    }
                    else
                    {
                        myClassWebConnect(view, "http://lms.example/mobile/mobile_web/study_myclass.asp", VariableData.lecture_select_index);
                        mShowAlertDialogHandler.sendEmptyMessage(14);
                    }
                    return true;
                }
                else if(url.contains("facelearning://move_attend")) {
                    String[] temp_arr = url.split("\\?");

                    // Unlike move_bogang there is no status check, so attend links open the view
                    // for any course.
                    myClassWebConnect(view, "http://lms.example/mobile/mobile_web/study_myclass.asp", VariableData.lecture_select_index);

                    Intent intent;
                    if(temp_arr.length > 1) {
                        intent = new Intent(T_Myclass.this, Activity_FaceLearningView.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("webCall", false);
                        // The query after "?" is passed on as attendPara for
                        // Activity_FaceLearningView to use.
                        intent.putExtra("attendPara", temp_arr[1]);

                        startActivity(intent);
                    }
                    return true;
                }
                // Any other URL falls back to the default behaviour and loads in this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the loading dialog as soon as a page ends, often before the 1500 ms
                // fallback queued after posting.
                mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 0);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error also closes the loading dialog, so a failed page does not leave the
                // dialog on screen until the delayed close.
                mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 0);
            }
        });
        wv.setWebChromeClient(new WebViewDialog(this));
        return wv;
    }

    /**
     * Shows a title-less dialog that cannot be cancelled. When isMain is true, OK also finishes
     * this activity; otherwise OK only closes the dialog. Any exception raised while building or
     * showing it is printed and logged, and the screen carries on.
     */
    private void showAlertDialog(String msg, boolean isMain) {
        try {
            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)).create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            alertDialog.setMessage(msg);

            if(isMain) {
                alertDialog.setCancelable(false);
                alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeAlertDialog();
                        finish();
                    }
                });
            }
            else {
                alertDialog.setCancelable(false);
                alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeAlertDialog();
                    }
                });
            }
            alertDialog.show();
        } catch(Exception e) {
            e.printStackTrace();
            YBMLog.e("devlog", e.toString());
        }
    }

    /**
     * Dismisses only when a dialog exists and is showing, so it can be called at any time,
     * including before any dialog has been made.
     */
    private void closeAlertDialog() {
        if(alertDialog != null)
        {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }
}
