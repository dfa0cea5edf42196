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

public class ActivityLevelTest extends AbstartMainActivity {


    ImageButton backBtn;
    RelativeLayout myclass_middle;
    String summary;
    /**
     * Index of the course the on-screen content was built for; compared with the shared
     * VariableData index in onResume to notice a selection made on another screen.
     */
    int selectLecture_idx = 0;
    WebView common_wv;
    /**
     * Runs on mThread and only posts to hInit, so no view is touched off the main thread.
     */
    Runnable rInit = new Runnable() {
        @Override
        public void run() {

            hInit.sendEmptyMessage(0);
        }
    };


    /**
     * Created in a field initializer while the activity is constructed, so it is bound to the main
     * looper and initControl runs there.
     */
    Handler hInit = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initControl();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_profile);
        createActivity(this);

        // This second call replaces the first layout, so the views looked up later come from
        // t_mayclass.
        setContentView(R.layout.t_mayclass);

        // Recorded before the build so onResume only rebuilds if the selection changes afterwards.
        selectLecture_idx = VariableData.lecture_select_index;

        Thread mThread = new Thread(rInit);
        mThread.start();

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // When VariableData.isExecute is false the screen only posts alert message 18 and skips
        // any rebuild.
        if(!VariableData.isExecute)
            mShowAlertDialogHandler.sendEmptyMessage(18);
        else {
            // A different index means the course was changed while this screen was paused; adopt
            // it and rebuild through hInitControl.
            if (selectLecture_idx != VariableData.lecture_select_index) {
                selectLecture_idx = VariableData.lecture_select_index;
                hInitControl.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // A visible back button means the user is inside web content: step back in the page
        // history, or do nothing when there is none.
        if(backBtn.getVisibility() == View.VISIBLE) {
            if (common_wv.canGoBack()) {
                common_wv.goBack();
            }
        } else {

            // Otherwise return to Activity_FaceLearningView, bringing an existing instance forward
            // through REORDER_TO_FRONT, with webCall false, and close this screen.
            Intent intent = new Intent(this, Activity_FaceLearningView.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("webCall",false);

            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Snapshot the selection so a change made by another activity shows up as a difference in
        // onResume.
        selectLecture_idx = VariableData.lecture_select_index;
    }

    private void initControl(){
        // Shows the loading dialog at once; it is closed 1.5 s later by the delayed message below,
        // or sooner by onPageFinished or onReceivedError.
        mShowLoadingDialogHandler.sendEmptyMessageDelayed(1,0);
        myclass_middle = (RelativeLayout) findViewById(R.id.mylass_middle);
        View middle_list_view = getInflateLayout(R.layout.t_home_lecture_list_customview);
        middleListLayoutSetting(middle_list_view);
        backBtn = (ImageButton) findViewById(R.id.myclass_backbtn);
        common_wv = getSettingWebView(middle_list_view, R.id.home_webview_typeb);
        // The first build loads the my-class page; later rebuilds in hInitControl load the
        // level-test page instead.
        myClassWebConnect(common_wv, "http://lms.example/mobile/mobile_web/study_myclass.asp", VariableData.lecture_select_index);

        mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0,1500);
        myclass_middle.addView(middle_list_view);
    }


    // Posts to the current common_wv field; the passed web view is not used
    private void myClassWebConnect(WebView web_view, String link_url, final int list_index){

        // Both codes come from the course at list_index, so the index must be valid for
        // VariableData.course_list. The body is company_cd=<code>&study_idx=<code> with the values
        // appended as they are, then passed through convertByteBase64 to postUrl.
        String company_cd = VariableData.course_list.get(list_index).company_cd;
        String study_idx = VariableData.course_list.get(list_index).study_idx;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("company_cd=").append(company_cd).append("&study_idx=").append(study_idx);
        String encodePara = stringBuffer.toString();
        common_wv.postUrl(link_url, convertByteBase64(encodePara));
    }

    private void middleListLayoutSetting(View middle_list_view){
        middle_list_view.getId();
        final RelativeLayout list_layout = (RelativeLayout) middle_list_view.findViewById(R.id.lecture_goods_list_layout);
        final TextView course_name = (TextView) middle_list_view.findViewById(R.id.home_lecture_goodsname);
        // Header text follows the shared lecture_select_index rather than a parameter, so the
        // selection must be set before this runs.
        course_name.setText(VariableData.course_list.get(VariableData.lecture_select_index).goods_name);

        TextView course_date = (TextView) middle_list_view.findViewById(R.id.home_lecture_date);
        String start_date = setTitleDateFormat(VariableData.course_list.get(VariableData.lecture_select_index).con_sdate);
        String end_date = setTitleDateFormat(VariableData.course_list.get(VariableData.lecture_select_index).con_edate);
        course_date.setText(start_date + "~" + end_date);

        final RelativeLayout list_layout2 = (RelativeLayout) middle_list_view.findViewById(R.id.lecture_list_layout);
        final ImageView list_icon = (ImageView) middle_list_view.findViewById(R.id.home_lecture_icon);

        final ListView f_lecture_list = (ListView) middle_list_view.findViewById(R.id.lecture_list);
        f_lecture_list.setAdapter(new LectureListAdapter(ActivityLevelTest.this, VariableData.course_list));
        f_lecture_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter's row id serves as the course index: a new course rebuilds the whole
                // screen, while tapping the current one just collapses the list and turns its icon
                // down.
                if(VariableData.lecture_select_index != (int) id){
                    VariableData.lecture_select_index = (int) id;

                    hInitControl.sendEmptyMessage(0);
                } else {
                    list_layout2.setVisibility(View.INVISIBLE);
                    list_icon.setBackgroundResource(R.drawable.text_icon_down);
                }
            }
        });
    }

    // 날짜 타이틀 포맷 재설정
    private String setTitleDateFormat(String dateFormat){
        // Keeps the part before the first space and swaps each hyphen for a dot, so a value shaped
        // YYYY-MM-DD hh:mm becomes YYYY.MM.DD. Without a space the whole string is converted, an
        // empty string returns empty, and dateFormat must be non-null.
        String[] format =  dateFormat.split(" ");
        String result = format[0].replace("-",".");
        return result;
    }

    private WebView getSettingWebView( View v, int res){
        WebView temp_wv = (WebView) v.findViewById(res);
        temp_wv.getSettings().setJavaScriptEnabled(true);
        temp_wv.getSettings().setLoadsImagesAutomatically(true);
        temp_wv.getSettings().setSupportZoom(true);

        temp_wv.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // These four markers must equal the URL exactly, unlike the contains checks in
                // shouldOverrideUrlLoading; they are acted on as the page starts loading, and the
                // load itself is not cancelled here.
                if(url.equals("facelearning://move_home")) {
                    hInitControl.sendEmptyMessage(0);
                } else if(url.equals("facelearning://move_cancel")) {
                    onBackPressed();
                } else if(url.equals("facelearning://submit_succeed")) {
                    // Non-cancelable notice saying the application was completed; only OK
                    // dismisses it, and that also reloads common_wv.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(ActivityLevelTest.this, android.R.style.Theme_Holo_Light_Dialog));
                    dialog.setCancelable(false);
                    dialog.setMessage("신청이 완료 되었습니다.");
                    dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            common_wv.reload();
                        }
                    });
                    dialog.show();
                } else if(url.equals("facelearning://submit_failed")) {
                    // Same pattern for the cancellation notice: the user must press OK, which
                    // reloads the current page.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(ActivityLevelTest.this, android.R.style.Theme_Holo_Light_Dialog));
                    dialog.setCancelable(false);
                    dialog.setMessage("신청이 취소 되었습니다.");
                    dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            common_wv.reload();
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if(url.contains("facelearning://move_hold")) {

                    String[] black_para = url.split("\\?");
                    int parachk = black_para.length;
                    if(parachk > 1) {
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("company_cd=").append(VariableData.course_list.get(VariableData.lecture_select_index).company_cd).append(
                                "&study_idx=").append(VariableData.course_list.get(VariableData.lecture_select_index).study_idx).append(
                                "&").append(black_para[1]);

                        common_wv.postUrl("http://lms.example/mobile/mobile_web/study_myclass.asp", convertByteBase64(stringBuffer.toString()));
                    }
                    return true;

                } else if(url.contains("facelearning://move_bogang")) {

                    String[] attends_para = url.split("\\?");
                    int parachk = attends_para.length;
                    // Only a course whose con_status is exactly "Y" may open the supplementary
                    // view; either way the my-class page is reposted first, and any other status
                    // gets alert 14 instead.
                    if(VariableData.course_list.get(VariableData.lecture_select_index).con_status.equals("Y")) {
                        myClassWebConnect(view, "http://lms.example/mobile/mobile_web/study_myclass.asp", VariableData.lecture_select_index);
                        if(parachk > 1) {
                            Intent intent = new Intent(ActivityLevelTest.this, Activity_FaceLearningView.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("webCall",false);
                            // The query text after '?' is passed unparsed as bogangPara for
                            // Activity_FaceLearningView to interpret.
                            intent.putExtra("bogangPara",attends_para[1]);

                            startActivity(intent);
                        }
                    } else {
                        myClassWebConnect(view, "http://lms.example/mobile/mobile_web/study_myclass.asp", VariableData.lecture_select_index);
                        mShowAlertDialogHandler.sendEmptyMessage(14);
                    }
                    return true;

                } else if(url.contains("facelearning://move_attend")) {

                    String[] attends_para = url.split("\\?");
                    int parachk = attends_para.length;
                    // Attendance links repost the my-class page every time, and with a query also
                    // open Activity_FaceLearningView carrying it as attendPara.
                    myClassWebConnect(view, "http://lms.example/mobile/mobile_web/study_myclass.asp", VariableData.lecture_select_index);
                    if(parachk > 1) {
                        Intent intent = new Intent(ActivityLevelTest.this, Activity_FaceLearningView.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("webCall",false);
                        intent.putExtra("attendPara",attends_para[1]);

                        startActivity(intent);
                    }
                    return true;
                }

                // Custom URLs handled above are consumed; others fall through to the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Closes the loading dialog as soon as any page finishes, ahead of the 1.5 s
                // fallback posted by the builders.
                mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0,0);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // A load error closes the dialog immediately too, rather than waiting for the
                // fallback.
                mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0,0);
            }
        });

        temp_wv.setWebChromeClient(new WebViewDialog(this));
        return temp_wv;
    }


    /**
     * Rebuilds for the current selection: clears the container from the previous build, then finds
     * profile_middle and profile_backbtn, inflates a fresh list and web view and posts to the
     * level-test page over https. common_wv is replaced each time, so back navigation afterwards
     * uses the new view's history.
     */
    private Handler hInitControl = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Must run before myclass_middle is reassigned, so the old list and web view are
            // removed from the container that held them.
            myclass_middle.removeAllViews();
            mShowLoadingDialogHandler.sendEmptyMessageDelayed(1,0);
            myclass_middle = (RelativeLayout) findViewById(R.id.profile_middle);
            View middle_list_view = getInflateLayout(R.layout.t_home_lecture_list_customview);
            middleListLayoutSetting(middle_list_view);
            backBtn = (ImageButton) findViewById(R.id.profile_backbtn);
            common_wv = getSettingWebView(middle_list_view, R.id.home_webview_typeb);
            myClassWebConnect(common_wv, "https://lms.example/mobile/mobile_web/level_test.asp", VariableData.lecture_select_index);

            mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0,1500);
            myclass_middle.addView(middle_list_view);
        }
    };

}
