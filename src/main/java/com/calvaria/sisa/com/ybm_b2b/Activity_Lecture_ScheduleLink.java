/*
 * Shows one lecture's schedule-setting web page in a WebView and turns where that page navigates
 * into this activity's result code. onCreate runs initVariable, initControl and
 * showLectureInfoPage in that order: the lecture index is read from the intent, the menu buttons
 * and WebView are set up, and then the lecture's SCHEDULE_LINK is loaded. A progress dialog covers
 * the load while the WebView stays hidden, and onPageFinished posts to a handler that dismisses
 * the dialog and shows the WebView. The alertDialog field is shared by native alerts and
 * JavaScript alerts, so it always holds the dialog created last.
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
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.util.RecycleBaseActivity;

public class Activity_Lecture_ScheduleLink extends RecycleBaseActivity {

    /**
     * Intent extra key for a position in Variable.lectureInfo.scheduledLectures; when the extra is
     * absent, initVariable falls back to -1.
     */
    public static final String INTENT_DATA_LECTURE_INDEX = "intent_data_lecture_index";
    ProgressDialog progressDialog;
    AlertDialog alertDialog;

    ImageButton btnBack;
    Button btnHome, btnLecture, btnGuide, btnFreezone, btnQnA;


    WebView webScheduleLink;
    /**
     * Holds -1 when no index was passed, which both initControl and showLectureInfoPage treat as
     * "no lecture".
     */
    int SCHDUELE_LECTURE_INDEX;

    /**
     * Path fragments are matched with indexOf anywhere in an intercepted URL, so query strings or
     * hosts around them do not matter.
     */
    private static final String REGIST_REGIST_OK_URL = "/ver09/myclass/lesson_phone_setting_success.asp";
    private static final String REGIST_REGIST_FAIL_URL = "/ver09/myclass/lesson_phone_setting_fail.asp";
    private static final String REGIST_CANCEL_URL = "/ver09/myclass/lesson_phone_setting_cancel.asp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_lecture_schedule_link);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The order is required: initControl reads the index set by initVariable, and
        // showLectureInfoPage loads into the WebView that initControl looks up.
        try {
            // 값 초기화
            initVariable();

            // 컨트롤 초기화
            initControl();

            // 강의 정보 페이지 보여주기
            showLectureInfoPage();
        } catch (OutOfMemoryError e) {
            // Both failures go through the handler, so the dialog is shown from the message queue
            // after onCreate returns; true makes its OK button close the activity.
            requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", true);
        } catch (Throwable e) {
            requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
        }
    }

    // 값 초기화
    private void initVariable() {
        SCHDUELE_LECTURE_INDEX = getIntent().getIntExtra(INTENT_DATA_LECTURE_INDEX, -1);

        // Sets the default result, so any later finish() that sets nothing else, such as the
        // failure page, reports RESULT_OK.
        setResult(Variable.RESULT_OK);
    }

    // 컨트롤 초기화
    private void initControl() {
        TextView textTitle = (TextView) findViewById(R.id.textTitle_Title);
        textTitle.setText("학습일정 설정");
        if(Variable.fontEng != null) {
            textTitle.setTypeface(Variable.fontEng);
        }

        btnBack = (ImageButton) findViewById(R.id.btnTitle_Back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Variable.RESULT_OK);
                finish();
            }
        });

        btnHome = (Button)findViewById(R.id.btnMenuBtn_Home);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Variable.RESULT_MOVE_HOME);
                finish();
            }
        });


        btnLecture = (Button)findViewById(R.id.btnMenuBtn_Lecture);
        // The lecture button only gets the current-section color and no click listener.
        btnLecture.setTextColor(Color.parseColor("#253248"));


        btnGuide = (Button)findViewById(R.id.btnMenuBtn_Guide);
        btnGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 게스트 계정인 경우
                if (Variable.userInfo.bGuest)
                    showAlertDialog("YBM B2B 사이버교육연수원 App은 YBM Sisa.com 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.", false);
                else
                {
                    // Only non-guest users leave with RESULT_MOVE_GUIDE; guests get a dialog that
                    // keeps the activity open.
                    setResult(Variable.RESULT_MOVE_GUIDE);
                    finish();
                }
            }
        });

        // Only the label changes; the click still finishes with RESULT_MOVE_GUIDE.
        if (Variable.configInfo.bTakeLecture) {
            btnGuide.setText("수강신청");
        }

        btnFreezone = (Button)findViewById(R.id.btnMenuBtn_Freezone);

        // config SMART 값이 y면 타이틀을 '스마트 365'로 변경 한다.
        if (Variable.configInfo.SMART_365 != null && Variable.configInfo.SMART_365.equals("y")) {
            btnFreezone.setText("스마트 365");
        }

        btnFreezone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Variable.RESULT_MOVE_FREEZONE);
                finish();
            }
        });

        btnQnA = (Button)findViewById(R.id.btnMenuBtn_QnA);
        btnQnA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 게스트 계정인 경우
                if (Variable.userInfo.bGuest)
                    showAlertDialog("YBM B2B 사이버교육연수원 App은 YBM Sisa.com 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.", false);
                else
                {
                    setResult(Variable.RESULT_MOVE_QNA);
                    finish();
                }
            }
        });


        webScheduleLink = (WebView) findViewById(R.id.webLectureScheduleLink);

        // Only the lower bound is checked here; an index at or past the list size still gets a
        // configured WebView, but showLectureInfoPage then loads nothing.
        if (SCHDUELE_LECTURE_INDEX > -1) {
            webScheduleLink.getSettings().setJavaScriptEnabled(true);                       // Javascript 사용 허용
            webScheduleLink.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                    // Turns a page's JavaScript alert into a native non-cancelable dialog; calling
                    // result.confirm() on OK lets the waiting script continue, and returning true
                    // tells the WebView the alert was handled.
                    alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Lecture_ScheduleLink.this, android.R.style.Theme_Holo_Light_Dialog)).create();
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.setMessage(message);
                    alertDialog.setCancelable(false);

                    alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                            closeAlertDialog();
                        }
                    });

                    alertDialog.show();

                    return true;
                }
            });

            webScheduleLink.setWebViewClient(new WebViewClient() {
                // Every navigation is intercepted and returns true. For example, a URL containing
                // /ver09/myclass/lesson_phone_setting_success.asp finishes with
                // RESULT_SET_SCHEDULE. URLs that match no fragment are loaded into the same view.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // 성공한 경우
                    if (url.indexOf(REGIST_REGIST_OK_URL) > -1) {
                        setResult(Variable.RESULT_SET_SCHEDULE);
                        finish();
                    }
                    // 실패한 경우
                    else if (url.indexOf(REGIST_REGIST_FAIL_URL) > -1) {
                        // Finishes with the RESULT_OK set in initVariable.
                        finish();
                    }
                    // 취소된 경우
                    else if (url.indexOf(REGIST_CANCEL_URL) > -1) {
                        // Passing true makes the dialog's OK button close the activity.
                        showAlertDialog("학습일정 설정이 취소되었습니다.", true);
                    }
                    else {
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView viw, String url)
                {
                    // Runs after every finished page, including redirects, so the same progress
                    // dialog may be dismissed more than once.
                    hCloseProgressDialog.sendEmptyMessage(0);
                }
            });
        }
        else {
            showAlertDialog("강의 정보를 가져올 수 없습니다.", true);
        }
    }

    // 강의 정보 페이지 보여주기
    private void showLectureInfoPage() {
        // 선택한 강의 정보 유효성 검사
        if (SCHDUELE_LECTURE_INDEX > -1 && SCHDUELE_LECTURE_INDEX < Variable.lectureInfo.scheduledLectures.size()) {
            String url = Variable.lectureInfo.scheduledLectures.get(SCHDUELE_LECTURE_INDEX).SCHEDULE_LINK;
            hShowProgressDialog.sendEmptyMessage(0);
            // The WebView stays hidden until closeProgressDialog makes it visible after the first
            // page finishes.
            webScheduleLink.setVisibility(View.INVISIBLE);
            webScheduleLink.loadUrl(url);
        }
    }

    /**
     * A Handler created without a Looper binds to the thread that constructs it, which is the main
     * thread for an activity field, so dialogs are shown there.
     */
    private Handler hShowProgressDialog = new Handler() {
        public void handleMessage(Message msg) {
            showProgressDialog();
        }
    };

    private void showProgressDialog() {
        // A new dialog replaces the field each time; closeProgressDialog only dismisses the one
        // created last.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("로딩중입니다.");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.show();
    }

    private Handler hCloseProgressDialog = new Handler() {
        public void handleMessage(Message msg) {
            closeProgressDialog();
        }
    };

    private void closeProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();

        // Making the WebView visible here pairs with the hiding in showLectureInfoPage.
        webScheduleLink.setVisibility(View.VISIBLE);
    }

    private Handler hShowAlertDialog = new Handler() {
        public void handleMessage(Message msg) {
            // arg1 equal to 1 decodes the finish flag set by requestShowAlertDialogHandler.
            showAlertDialog(msg.obj.toString(), msg.arg1 == 1);
        }
    };

    /**
     * Message carries the text in obj and the boolean as an int in arg1, which hShowAlertDialog
     * turns back into a flag.
     */
    private void requestShowAlertDialogHandler(String alertText, boolean finish) {
        Message msg = new Message();
        msg.obj = alertText;
        if (finish)
            msg.arg1 = 1;
        else
            msg.arg1 = 0;
        hShowAlertDialog.sendMessage(msg);
    }

    /**
     * Both branches build a non-cancelable dialog, so it can only be closed with OK. With finish
     * set to true, OK also ends the activity; otherwise OK only closes the dialog.
     */
    private void showAlertDialog(String alertText, final boolean finish) {

        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Lecture_ScheduleLink.this, android.R.style.Theme_Holo_Light_Dialog)).create();

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage(alertText);

        if (finish) {
            alertDialog.setCancelable(false);
            alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeAlertDialog();
                    Activity_Lecture_ScheduleLink.this.finish();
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
    }

    /**
     * Dismisses only the dialog currently referenced by alertDialog, and only if it is still
     * showing; an earlier dialog whose reference was replaced is not touched here.
     */
    private void closeAlertDialog() {
        if (alertDialog != null)
            if (alertDialog.isShowing())
                alertDialog.dismiss();
    }
}
