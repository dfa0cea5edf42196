/*
 * Shows the lessons of one course and drives everything a lesson row can start: loading the list,
 * opening exam and survey pages, playing in an LMS web view, streaming, playing a downloaded file,
 * and single or batch downloads. startDownloadThread fetches the course into the two shared Struct
 * lists (the lesson list and the W list), and setListData builds one row per lesson from them, so
 * nearly every other method indexes those lists and expects them to be loaded. A lesson whose wuse
 * is "1" owns a run of W entries that starts at the sum of wcid_length over the earlier lessons;
 * any other lesson reads the W entry at its own position. Network work runs on
 * Variable.downloadThread and reaches the UI through the Handler fields. Batch downloads advance
 * one file per completeDownloadListener call, with MultiDownFlag, MultiDownIndex, BindIndex and
 * tempIndex carrying the position between calls.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlefen.adapter.DownloadAdapter;
import com.ixlefen.aquaplayer.player.AquaWebPlayer;
import com.ixlefen.aquasdk.AquaGlobal;
import com.ixlefen.player.util.Logger;
import com.ixlefen.player.util.Preferences;
import com.ixlefen.player.util.QueBase;
import com.ixlefen.sdk.dao.Content;
import com.ixlefen.sdk.dao.Customer;
import com.ixlefen.sdk.dao.DownLoadContext;
import com.ixlefen.sdk.manager.CDNContentManager;
import com.ixlefen.sdk.manager.CDNLMSManager;
import com.ixlefen.sdk.manager.CDNSystemManager;
import com.ixlefen.sdk.util.DownLoadInfo;
import com.ixlefen.sdk.util.DownLoadTask;
import com.calvaria.sisa.com.DRM.Cryptographer;
import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.util.AES256Cipher;
import com.calvaria.sisa.com.util.ObjectUtils;
import com.calvaria.sisa.com.util.RecycleBaseActivity;
import com.calvaria.sisa.com.util.YBMLog;
import com.calvaria.sisa.com.util.modGlobal;
import com.calvaria.sisa.com.util.modHTTP;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Besides being the lesson screen, the activity is its own click listener for the header, menu and
 * guide views, and its own DownLoadTask listener. That is why download completion and error
 * callbacks arrive here and can chain the next file of a batch.
 */
public class Activity_Lecture_LessonList extends RecycleBaseActivity implements View.OnClickListener, DownloadAdapter.ContentListener,
        DownLoadTask.DownloadListener {

    public static final String INTENT_DATA_LECTURE_TYPE = "intent_data_lecture_type";
    public static final String INTENT_DATA_LECTURE_INDEX = "intent_data_lecture_index";

    /**
     * Assigned in onCreate. The static playCount reaches the system manager through it, so
     * playCount needs an instance to have been created first.
     */
    protected static Activity_Lecture_LessonList contentActivity;

    public static Activity_Lecture_LessonList getContentActivity() {
        return contentActivity;
    }

    /**
     * Only LECTURE_TYPE_PROCEED is tested in this class. It enables the CHECK_MSG gate in
     * checkAvailableLecture, attendance reporting before playback, and the attend-check flag sent
     * to the players.
     */
    public static final int LECTURE_TYPE_PROCEED = 1;		// 진행 강의
    public static final int LECTURE_TYPE_REVIEW = 2;		// 복습 강의

    /**
     * Copied from Variable.detailLessonInfo in initVariable. It stays 0 when no detail info is
     * set, and a negative value makes initVariable show an alert that closes the screen.
     */
    private int lectureType;
    private int lectureIndex = 0;
    long currentTime=0;

    private CDNContentManager conManager;
    private CDNSystemManager sysManager;
    private CDNLMSManager lmsManager;

    /**
     * Position shown by the mini player. The prev button decrements it only while it is above 0,
     * and setPlayer stores the value it is given.
     */
    private int PLAY_LESSON_INDEX;
    /**
     * Next lesson index for the batch walker to scan from. startAllDownloadVODThread sets it to
     * the lesson after the one just started. The W walker sets it to 0 for a multi-part lesson, so
     * the next step rescans from the top. hCloseProgressDialog compares it with checked to build
     * the n/m text.
     */
    private int MultiDownIndex;
    /**
     * Static, so it is shared by every instance of this screen. It is true while a batch still has
     * files to start, and completeDownloadListener reads it to decide between chaining the next
     * file and showing the final message.
     */
    private static boolean MultiDownFlag;
    /**
     * W list position of the next part the multi-part walker will fetch. It is incremented after
     * each start and reset to 0 on completion, on error and when a batch ends.
     */
    private int BindIndex;
    /**
     * Lesson index for which BindIndex was last computed. initVariable sets it to -1 so the first
     * multi-part lesson past index 0 always recomputes its start.
     */
    int tempIndex;

    protected String ERROR_TAG = "<so>CDN</so>";

    /**
     * Passed both into Cryptographer.EncryptParams and as the ak query value of DOWNLOAD_URL, so
     * the two uses must stay equal.
     */
    private static final String RANDOM_KEY = "321";
    protected int DOWNLOAD_ACTIVITY 	= 1;
    protected int WEB_PLAYER 			= 2;
    protected int CONTENT_ACTIVITY 		= 3;
    protected int DEVICE_ACTIVITY 		= 4;
    protected int APP_PLAYER 			= 5;
    protected int CONTENT_INFO 			= 6;
    protected int APP_LUNCHER            = 7;
    protected int APP_SCHEME 			= 8;
    protected int PLAYLIST_ACTIVITY		= 9;

    protected boolean isERROR = false;
    /**
     * Static retry state set by the network alert. Retry makes it true and cancel makes it false.
     */
    private static boolean networkFlag;
    /**
     * Static. cancelDownload clears it, so hCloseProgressDialog dismisses the dialog instead of
     * rewriting the n/m text. The retry and keep-downloading buttons set it back to true.
     */
    private static boolean downloadFlag;
    private DownloadAdapter adapter;
    private QueBase queBase;
    private Content conInfo;

    /**
     * Both exception flags are reset to true at the start of every single or batch download
     * request.
     */
    private static boolean ProtocolExceptionFlag = true;
    private static boolean SocketTimeoutExceptionFlag = true;

    TextView textTitle;
    TextView message;
    RelativeLayout survey_banner;
    RelativeLayout leture_lesson_list_main;
    RelativeLayout lecture_lesson_guid;

    CheckBox checkAll;
    ImageView CheckAllBG;
    ImageButton btnBack;
    ImageButton btnDownloaded;
    ImageButton btnSelectDownload;
    ImageButton btnSetting;

    TextView textLectureTitle;
    TextView textLectureSubTitle;
    LinearLayout listLecture;
    ScrollView scrollLecture;

    RelativeLayout layoutPlayer;
    RelativeLayout layoutPlayNo;
    TextView textPlayNo;
    SeekBar seekProgress;
    TextView textPlayTime;
    TextView textTotalTime;
    ImageButton btnPrev;
    ImageButton btnPlay;
    ImageButton btnNext;
    ImageButton btnRepeat;

    Button btnHome;
    Button btnLecture;
    Button btnGuide;
    Button btnFreezone;
    Button btnQnA;

    Button btn_ok;
    Button check_guide;
    ImageView bg_guide;
    CheckBox check_download;
    AlertDialog alertDialog;
    ProgressDialog progressDialog;

    /**
     * Number of files in the current batch, computed by the select-download button: a multi-part
     * lesson adds its wcid_length and a single lesson adds 1. It is handed to DownLoadTask
     * together with curDownIndex.
     */
    int totalCheck;
    /**
     * Denominator of the n/m progress text. Download_Allcheck counts it as checked VOD lessons,
     * while showAllDownloadProgressDialog recounts it as missing files, so its meaning depends on
     * which ran last. startDownloadVOD resets it to 0 so a single download shows 1/1.
     */
    private int checked;

    int reindex;
    public String lecTitleStr;
    public String lecSubTitleStr;
    public String lecT1;
    public String selectLecTitle;
    private Context context;

    protected Resources res;

    /**
     * Scratch copy of a lesson's wuse, written by many loops and click handlers. It is forced to
     * "0" unless the value is "1", so Integer.parseInt on it cannot fail.
     */
    String wuse;
    // The wuse that picked the walker of the running batch download. The list redraw between steps
    // writes wuse, so each step reads this copy instead.
    String MultiDownWuse;
    /**
     * path, fileName and ext are overwritten by checkDownloadedVOD, startLectureView_DownloadedVOD
     * and showAllDownloadProgressDialog. Read them only right after the call that set them.
     */
    String path;
    String fileName;
    String ext;
    /**
     * lessonIndex and lastLessonPos are set just before a player is launched and copied into its
     * intent extras by sample_streaming and callPlayer.
     */
    private int lessonIndex;

    /**
     * The first %s takes the encrypted parameter string and the second takes RANDOM_KEY;
     * getDownloadUrl fills both.
     */
    private static String DOWNLOAD_URL = "http://203.0.113.1:10036/DownloadRequest?param=%s&ak=%s";
    private final static String DOWNLOAD_DRM_PORT = "10036";
    private static final int DOWNLOAD_BLOCK_SIZE = 1024;

    private long lastLessonPos;

    boolean isHaveExam;

    /**
     * Shows the server's logout message with no way to dismiss it except its button. The button
     * reports RESULT_LOGOUT to the caller, clears both login flags and closes the screen.
     */
    private Handler hLogout = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Lecture_LessonList.this, android.R.style.Theme_Holo_Light_Dialog)).create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setMessage(msg.obj.toString());
            alertDialog.setCancelable(false);
            alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    setResult(Variable.RESULT_LOGOUT);
                    Variable.isLoginUser = false;
                    App.LOGIN_CHECK = false;
                    finish();
                }
            });
            alertDialog.show();
        }
    };

    /**
     * Runs on the UI thread after startGetTimeTheadWithUrl has stored the server time in
     * currentTime. createSkeyFromTime depends on that value, so the key must be built here and not
     * before the time fetch.
     */
    private Handler hStartWebview = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String url = msg.getData().getString("url");
            // The URL from the row data is expected to already carry a query string, because the
            // extra parameters are appended with "&".
            url = url + "&sKey=" + createSkeyFromTime() + "&retScheme=ybmb2bappreturn&pkgName=com.calvaria.sisa.com.ybm_b2b";
            startExamWebview(url);
        }
    };

    /**
     * Rebuilds the rows on the UI thread. Any exception while building, such as get(0) on an empty
     * lesson list, closes the screen instead of leaving a half-built list.
     */
    private Handler hShowList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                showList();
            } catch (Exception e) {
                finish();
            }
        }
    };

    /**
     * Lets a background thread start playback of a downloaded lesson, with the lesson index passed
     * in arg1.
     */
    private Handler hStartLectureView_DownloadedVOD = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startLectureView_DownloadedVOD(msg.arg1);
        }
    };

    Handler hMoveScrollDown = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            moveScrollDown();
        }
    };

    int downloadSize;
    boolean downloadSuccess = false;
    /**
     * DownLoadInfo of the most recent sample_download call. The walkers pass it to
     * completeDownloadListener when a batch ends.
     */
    public DownLoadInfo info;
    DownLoadTask myTask;

    /**
     * One-based position of the file being started within a batch. The select-download button sets
     * it to 1, and each walker step passes it to DownLoadTask and then increments it.
     */
    int curDownIndex;
    int downloadingSize;

    private Handler hShowProgressDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showProgressDialog();
        }
    };

    /**
     * Polls every 100 ms, copying downloadingSize into the dialog, and stops rescheduling once
     * downloadingSize reaches downloadSize.
     */
    private Handler hShowProgressPer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (downloadingSize < downloadSize) {
                progressDialog.setProgress(downloadingSize);
                hShowProgressPer.sendEmptyMessageDelayed(0, 100);
            }
        }
    };

    private Handler hSetProgressMax = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setProgressMax(msg.arg1);
        }
    };

    /**
     * Both download dialog handlers take the maximum progress in arg1, which lets the
     * cancel-confirm buttons reopen the dialog from a callback.
     */
    private Handler hShowDownloadProgressDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showDownloadProgressDialog(msg.arg1);
        }
    };

    private Handler hAllShowDownloadProgressDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showAllDownloadProgressDialog(msg.arg1);
        }
    };

    private Handler hShowAttendProgressDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showAttendProgressDialog();
        }
    };

    /**
     * Ignores the update when no dialog is showing, and never blanks the message with an empty or
     * whitespace string.
     */
    private Handler hChangeProgressDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                String message = msg.obj.toString();
                if (message != null && !message.trim().equals("")) {
                    progressDialog.setMessage(message);
                }
            }
        }
    };

    /**
     * Despite its name, this handler keeps the dialog open while a batch is still running. It then
     * only updates the counter.
     */
    private Handler hCloseProgressDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            YBMLog.i("lecture","hCloseProgressDialog"+MultiDownIndex+";"+checked+";"+downloadFlag);
            // The dialog stays up only if the batch has not passed its count, no cancel has
            // cleared downloadFlag, the last file succeeded, and there is more free external space
            // than downloadSize. For example, MultiDownIndex 2 with checked 3 shows "2/3"; when
            // checked is 0, "1/1" is shown.
            if (MultiDownIndex <= checked && downloadFlag && downloadSuccess && modGlobal.getAvailableExternalMemorySize(Activity_Lecture_LessonList.this) > downloadSize) {
                if (checked == 0) {
                    progressDialog.setMessage("강의 다운로드 중\n1/1강");
                }else {
                    progressDialog.setMessage("강의 다운로드 중\n" + MultiDownIndex + "/" + checked + "강");
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    };

    /**
     * arg1 == 1 means the dialog closes the screen on OK. requestShowAlertDialogHandler encodes
     * that flag so worker threads can raise alerts.
     */
    private Handler hShowAlertDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showAlertDialog(msg.obj.toString(), msg.arg1 == 1);
        }
    };

    /**
     * Used for the end-of-download message. Its OK button reloads the rows, so the download icons
     * and checkboxes reflect the new files.
     */
    private Handler hShowReListAlertDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ShowReListAlertDialog(msg.obj.toString(), msg.arg1 == 1);
        }
    };

    private Handler hShowNoListAlertDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ShowNoListAlertDialog(msg.obj.toString(), msg.arg1 == 1);
        }
    };

    /**
     * Carries the same message and finish flag encoding as hShowAlertDialog, but shows the
     * retry/cancel dialog.
     */
    private Handler hShowNetwordkAlertDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ShowNetwordkAlertDialog(msg.obj.toString(), msg.arg1 == 1);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handles the launch intent the same way as a later one. The views are not set yet, so an
        // ACTION_VIEW launch is loaded by the startDownloadThread call below.
        onNewIntent(getIntent());
        // The layout is set only after onNewIntent has run. bg_guide is still null at that point,
        // so onNewIntent does not start a second load.
        setContentView(R.layout.layout_activity_lecture_lesson_list);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        prefs = getSharedPreferences("PrefName", MODE_PRIVATE);

        try {
            contentActivity = this;
            context = getApplicationContext();

            AquaGlobal global = (AquaGlobal) this.getApplicationContext();
            this.sysManager = global.getSystemMgr();
            this.conManager = global.getContentMgr();
            this.lmsManager = global.getLmsMgr();
            this.queBase = global.getQueBase();
            sysManager.init(this, "");

            // initVariable must run before initControl, because initControl puts lecTitleStr and
            // lecSubTitleStr into the header views.
            initVariable();
            initControl();

            // The load starts last because its worker reads bg_guide to decide whether to show the
            // spinner.
            startDownloadThread();
        } catch (OutOfMemoryError oe) {
            requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent. An ACTION_VIEW intent reloads the
        // list once onCreate has set the views.
        setIntent(intent);
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action) == true && bg_guide != null) {
            startDownloadThread();
        }
    }

    @Override
    public void onDestroy() {
        // Both shared lists are emptied so no other screen reads this course's rows after it is
        // gone.
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (Struct.getWLessonListInstance() != null) {
            Struct.getWLessonListInstance().clear();
        }

        if (Struct.getLessonListInstance() != null) {
            Struct.getLessonListInstance().clear();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Child screens are started with REQUEST_RESULT, so any other request code is treated as a
        // playback failure.
        if (requestCode != Variable.REQUEST_RESULT) {
            showAlertDialog("동영상 확인에 실패하였습니다.", false);
        } else {
            switch (resultCode) {
                case Variable.RESULT_OK: {
                    long returnStudyTime = data.getLongExtra("intent_return_data_study_time", -1);
                    long returnLastPos = data.getLongExtra("intent_return_data_last_pos", -1);
                    int lessonIndex = data.getIntExtra("intent_data_lesson_index", -1);
                    boolean attendCheck = data.getBooleanExtra("intent_data_attend_check", false);

                    // setAttendStudy returns true when the extras are missing (-1) as well as on
                    // success, so the list reloads in both cases. It returns false only when
                    // attendance was needed and there was no network.
                    if (setAttendStudy(attendCheck, lessonIndex, returnStudyTime, returnLastPos)) {
                        startDownloadThread();
                    }
                    break;
                }
                case Variable.RESULT_MOVE: {
                    startDownloadThread();
                    break;
                }
                case Variable.RESULT_MOVE_LECTURE: {
                    showAlertDialog("동영상 확인에 실패하였습니다.", false);
                    break;
                }
                case Variable.RESULT_REFRESH_LECTURE: {
                    startDownloadThread();
                    break;
                }
                case Variable.RESULT_RECORDER_DECTECT: {
                    break;
                }
                case Variable.RESULT_PLAYCOUNT_ERR: {
                    showAlertDialog("파일 저작권 확인 중에 오류가 발생하였습니다.\n파일을 삭제하시고 다시 다운로드 후에 사용하십시오.", false);
                    break;
                }
                // Unknown result codes, such as the menu move codes set by a child screen, are
                // passed on to this screen's caller, and the screen closes. This lets the
                // navigation request travel up the stack.
                default: {
                    setResult(resultCode);
                    finish();
                    break;
                }
            }
        }
    }

    /**
     * Pulls the course header from Variable.detailLessonInfo and resets the player and batch
     * state. MultiDownFlag is static, so a batch left over from an earlier instance is cleared
     * here too.
     */
    private void initVariable() {
        if (Variable.detailLessonInfo != null) {
            lectureType = Variable.detailLessonInfo.lectureType;
            lecTitleStr = Variable.detailLessonInfo.lecTitle;
            lecSubTitleStr = Variable.detailLessonInfo.lecSubTitle;
            lecT1 = Variable.detailLessonInfo.lecT1;
            lectureIndex = Variable.detailLessonInfo.lectureIndex;
        }
        PLAY_LESSON_INDEX = 0;
        MultiDownFlag = false;
        MultiDownIndex = 0;
        BindIndex = 0;
        tempIndex = -1;
        Preferences.setNetworkAvailable(this, true);
        // A zero lectureType passes this check; only a negative one stops the screen.
        if (lectureType < 0) {
            showAlertDialog("강의 정보를 가져올 수 없습니다.", true);
        }
    }

    /*
	 * initControl
	 */
    private void initControl() {
        // Binds the views and decides between the first-use guide and the lesson list. It sets
        // RESULT_OK as the default result for when the user leaves without another choice.
        leture_lesson_list_main = (RelativeLayout) findViewById(R.id.leture_lesson_list_main);
        textTitle = (TextView) findViewById(R.id.textTitle_Title);
        textTitle.setText("과정 강의실");

        checkAll = (CheckBox) findViewById(R.id.checkLesson_CheckAll);
        checkAll.setOnClickListener(this);

        CheckAllBG = (ImageView)findViewById(R.id.bgLesson_CheckAllBG);

        btnDownloaded = (ImageButton) findViewById(R.id.btnTitle_Downloaded);
        btnDownloaded.setOnClickListener(this);

        btnSelectDownload = (ImageButton) findViewById(R.id.btn_lessont_select_download);
        btnSelectDownload.setOnClickListener(this);

        survey_banner = (RelativeLayout) findViewById(R.id.survey_banner);
        survey_banner.setOnClickListener(this);


        LayoutTitle();
        LayoutMenuBtn();
        textLectureTitle = (TextView) findViewById(R.id.textLectureList_Title);
        textLectureTitle.setText(lecTitleStr);

        textLectureSubTitle = (TextView) findViewById(R.id.textLectureList_SubTitle);
        textLectureSubTitle.setText(lecSubTitleStr);

        listLecture = (LinearLayout) findViewById(R.id.listLectureList_Lecture);
        scrollLecture = (ScrollView) findViewById(R.id.scrollLectureList_Lecture);

        layoutPlayer = (RelativeLayout) findViewById(R.id.layoutLectureList_Player);
        layoutPlayNo = (RelativeLayout) findViewById(R.id.layoutLectureList_PlayerNo);
        // The mini player stays hidden; only the prev button gets a listener here.
        showPlayer(false);

        textPlayNo = (TextView) findViewById(R.id.textLectureList_Player_No);
        seekProgress = (SeekBar) findViewById(R.id.seekLectureList_Player_Progress);
        textPlayTime = (TextView) findViewById(R.id.textLectureList_Player_PlayTime);
        textTotalTime = (TextView) findViewById(R.id.textLectureList_Player_TotalTime);

        if (Variable.fontEng != null) {
            textTitle.setTypeface(Variable.fontEng);
            textLectureTitle.setTypeface(Variable.fontEng);
            textLectureSubTitle.setTypeface(Variable.fontEng);
            textPlayNo.setTypeface(Variable.fontEng);
            textPlayTime.setTypeface(Variable.fontEng);
            textTotalTime.setTypeface(Variable.fontEng);
        }

        btnPrev = (ImageButton) findViewById(R.id.btnLectureList_Player_Prev);
        btnPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PLAY_LESSON_INDEX > 0) {
                    PLAY_LESSON_INDEX--;
                    setPlayer(PLAY_LESSON_INDEX);
                }
            }
        });

        btnPlay = (ImageButton) findViewById(R.id.btnLectureList_Player_Play);

        btnNext = (ImageButton) findViewById(R.id.btnLectureList_Player_Next);

        btnRepeat = (ImageButton) findViewById(R.id.btnLectureList_Player_Repeat);

        lecture_lesson_guid = (RelativeLayout) findViewById(R.id.lecture_lesson_guid);
        bg_guide = (ImageView) findViewById(R.id.guide_bg);
        check_guide = (Button) findViewById(R.id.lecture_lesson_guide_check);

        // readPrefs returns 0 for a key that was never written, so on first use notice_flag is 0
        // and the guide overlay is shown.
        PREF_NOTIC_FLAG = Variable.notice_login;
        Variable.notice_flag = readPrefs(PREF_NOTIC_FLAG);

        check_guide.setOnClickListener(this);

        btn_ok = (Button) findViewById(R.id.lecture_lesson_guide_btn);
        btn_ok.setOnClickListener(this);
        // notice_flag 1 means the guide was dismissed with its check button earlier, so the list
        // is shown directly.
        if (Variable.notice_flag == 1) {
            leture_lesson_list_main.setVisibility(View.VISIBLE);
            bg_guide.setVisibility(View.GONE);
            btn_ok.setVisibility(View.GONE);
            check_guide.setVisibility(View.GONE);

        } else {
            leture_lesson_list_main.setVisibility(View.GONE);
            bg_guide.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.VISIBLE);
            check_guide.setVisibility(View.VISIBLE);
        }

        setResult(Variable.RESULT_OK);
    }

    /*
     * LayoutTitle
     */
    private void LayoutTitle() {
        btnBack = (ImageButton) findViewById(R.id.btnTitle_Back);
        btnBack.setOnClickListener(this);

        btnSetting = (ImageButton) findViewById(R.id.btnTitle_Setting);
        btnSetting.setOnClickListener(this);
    }

    /*
     * LayoutMenuBtn
     */
    private void LayoutMenuBtn() {
        // The lecture menu button is drawn in the selected color and gets no listener, because
        // this screen is the lecture section. The labels of two buttons depend on
        // Variable.configInfo.
        btnHome = (Button) findViewById(R.id.btnMenuBtn_Home);
        btnHome.setOnClickListener(this);

        btnLecture = (Button) findViewById(R.id.btnMenuBtn_Lecture);
        btnLecture.setTextColor(Color.parseColor("#253248"));

        btnGuide = (Button) findViewById(R.id.btnMenuBtn_Guide);
        btnGuide.setOnClickListener(this);
        if (Variable.configInfo.bTakeLecture) {
            btnGuide.setText("수강신청");
        }

        btnFreezone = (Button) findViewById(R.id.btnMenuBtn_Freezone);
        if (Variable.configInfo.SMART_365 != null) {
            if (Variable.configInfo.SMART_365.equals("y")) {
                btnFreezone.setText("스마트 365");
            }
        }
        btnFreezone.setOnClickListener(this);

        btnQnA = (Button) findViewById(R.id.btnMenuBtn_QnA);
        btnQnA.setOnClickListener(this);
    }

    /**
     * Copies the header checkbox state into CHECK_DOWNLOAD of every VOD lesson that still has
     * something to download, then redraws. Fully downloaded lessons keep their flag.
     */
    private void checkAll(){
//            wuse(Y:N) 여부에 따라 화제 및 단위 판단
            for(int i = 0; i < Struct.getLessonListInstance().size(); i ++){
                if (((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CONTENT_TYPE.equals("VOD")) {
                    try {
                        wuse = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).wuse;
                        if(!wuse.equals("1")){
                            wuse = "0";
                        }
                    }catch (Exception e){
                        wuse = "0";
                    }
                    if(Integer.parseInt(wuse)==1){
                        int count = 0;
                        int wcid_length = 0;
                        // Finds the lesson's W range. For example, with wcid_length 2, 3, 1 and i
                        // = 1, the sum reaches 5 and the loop below checks W entries 2 to 4.
                        if(i!=0) {
                            for (int a = 0; a < i; a++) {
                                wcid_length += ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(a)).wcid_length;
                            }
                        }
                        wcid_length += ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).wcid_length;
                        for(int j = wcid_length - ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).wcid_length; j < wcid_length; j ++){
                            if(checkDownloadedVOD(j) == false){
                                count++;
                            }
                        }
                        // A multi-part lesson counts as downloadable while at least one of its
                        // parts is missing on disk.
                        if(count != 0){
                            ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CHECK_DOWNLOAD = checkAll.isChecked();
                        }
                    }else{
                        if (checkDownloadedVOD(i) == false) {
                            ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CHECK_DOWNLOAD = checkAll.isChecked();
                        }
                    }
                }
            }
            // The batch button follows the header box directly here. setListData then ends in
            // Download_Allcheck, which sets it again from the counted flags.
            if(checkAll.isChecked()){
                btnSelectDownload.setVisibility(View.VISIBLE);
            }else{
                btnSelectDownload.setVisibility(View.GONE);
            }
            setListData();
    }


    /**
     * Blocks the calling thread while modGlobal reports live threads, polling every 500 ms.
     * Returns true if they ended within 20 polls (about 10 seconds). On the 21st pass nRetry
     * becomes 21, the loop breaks and the result is false.
     */
    private boolean checkAvailableThread() {
        boolean bAvailable = false;
        int nRetry = 0;
        while (modGlobal.IsAliveThreads()) {
            nRetry++;
            if (nRetry > 20) {
                break;
            }

            YBMLog.d("checkAvailableThread run()", "test while print : Wait for end of thread on Activity_Lecture_LessonList");

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (nRetry <= 20) {
            bAvailable = true;
        }
        return bAvailable;
    }

    /**
     * Reloads the lesson list on the shared Variable.downloadThread. Both shared lists are cleared
     * first and refilled by getHTTP_LectureLesson2, so every row built from them must be rebuilt
     * by showList afterwards. The wait for an earlier thread runs on a thread of its own, not on
     * the UI thread.
     */
    private void startDownloadThread() {
        if (!modGlobal.isAvailableNetwork(this)) {
            showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", true);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
        boolean bAvailableThread = checkAvailableThread();

        if (bAvailableThread) {
            Variable.downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The spinner is skipped while the guide overlay is up. The guide buttons
                        // open it later if this thread is still alive.
                        if (bg_guide.getVisibility() != View.VISIBLE) {
                            hShowProgressDialog.sendEmptyMessage(0);
                        }

                        modHTTP nd = new modHTTP(Activity_Lecture_LessonList.this);

                        if (Struct.getWLessonListInstance() != null) {
                            Struct.getWLessonListInstance().clear();
                        }

                        if (Struct.getLessonListInstance() != null) {
                            Struct.getLessonListInstance().clear();
                        }

                        String[] arrResult = nd.getHTTP_LectureLesson2(Variable.loginInfo, String.valueOf(lectureIndex), Struct.getLessonListInstance());
                        String strResult = arrResult[0];
                        String strResultcode = arrResult[1];

                        // An empty result string means the lists were filled. The redraw waits 500
                        // ms and runs on the UI thread through hShowList.
                        if(strResult != null && strResult.trim().equals("")){
                            hShowList.sendEmptyMessageDelayed(0, 500);
                        }else if(TextUtils.equals(strResultcode, "logout")){
                            Message msg = hLogout.obtainMessage();
                            msg.obj = strResult;
                            hLogout.sendMessage(msg);
                        }else {
                            requestShowAlertDialogHandler(strResult, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
                    } finally {
                        try {
                            // Posted on every path. Because the batch flags are not set while the
                            // list loads, hCloseProgressDialog normally dismisses the spinner.
                            hCloseProgressDialog.sendEmptyMessageDelayed(0, 200);
                        } catch (Exception ex) {
                            requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
                        }
                    }
                }
            });
            Variable.downloadThread.setPriority(Thread.MIN_PRIORITY);
            Variable.downloadThread.start();
        } else {
            requestShowAlertDialogHandler("이전 작업이 완료되지 않았습니다. 프로그램을 재시작해주세요.", true);
        }
            }
        }).start();

    }

    /**
     * Fetches the server time and then opens the given exam, survey or check URL in the exam web
     * view. The wait in checkAvailableThread runs on the caller's thread, which is the UI thread
     * for the click handlers.
     */
    private void startGetTimeTheadWithUrl(final String url) {
        if (!modGlobal.isAvailableNetwork(this)) {
            showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", true);
            return;
        }

        // If earlier threads are still alive after the wait, nothing is started and no message is
        // shown.
        boolean bAvailableThread = checkAvailableThread();

        if (bAvailableThread) {
            Variable.downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        modHTTP md = new modHTTP(Activity_Lecture_LessonList.this);
                        String strTime = md.getYBMServerTime();

                        // The server time is expected as "yyyy-MM-dd HH:mm:ss". A string that
                        // cannot be parsed is logged and the page is not opened.
                        SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                        Date to = transFormat.parse(strTime);
                        currentTime =to.getTime();

                        // getTime is non-zero for any parsed time except the epoch itself, so the
                        // page opens whenever parsing succeeds.
                        if (currentTime != 0){
                            Bundle data = new Bundle();
                            Message msg = new Message();
                            data.putString("url",url);
                            msg.setData(data);
                            hStartWebview.sendMessage(msg);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
            Variable.downloadThread.start();
        }
    }

    /**
     * Builds the sKey query value from the server time in currentTime. The time is formatted as
     * text, followed by a newline and the user's CP and ID, and the result is AES-encrypted with
     * the key and IV read from the app's files folder. It returns "" when either file is absent or
     * any step fails.
     */
    private String createSkeyFromTime() {
        String mCurrentDateTime = "";
        String sKey = "";

        try {
            mCurrentDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.KOREAN).format(new Date(currentTime));
            Log.d("lesson","Now Date : " + mCurrentDateTime );
            File file_key = new File(getFilesDir().getAbsolutePath() + File.separator + "Key.dat");
            File file_iv = new File(getFilesDir().getAbsolutePath() + File.separator + "IV.dat");
            if (file_key.exists() && file_iv.exists()) {
                byte[] key = getFileBytes(file_key);
                byte[] iv = getFileBytes(file_iv);
                // The cipher output is trimmed and then URL-encoded as UTF-8 so it can be appended
                // to the exam URL in hStartWebview.
                sKey = URLEncoder.encode(AES256Cipher.AES_Encode(mCurrentDateTime+Character.toString('\n') + Variable.loginInfo.USER_CP + Variable.loginInfo.ID, key, iv).trim(), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sKey;
    }

    /**
     * Reads the whole file into a buffer sized from File.length. On a read error the buffer is
     * still returned, zero-filled where nothing was read.
     */
    private byte[] getFileBytes(File file) {
        byte[] data = new byte[(int) file.length()];
        try {
            FileInputStream fis = new FileInputStream(file);
            fis.read(data);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }



    /**
     * Called on the UI thread through hShowList once the shared lists are filled.
     */
    private void showList() {

        listLecture.setVisibility(View.VISIBLE);
        setListData();
    }


    /**
     * Saves the lesson's last position locally and, when bAttendCheck is set, sends attendance on
     * a background thread. Returns false only if attendance is needed and the network is down. It
     * also returns true when the index or either time is out of range (for example, the -1
     * defaults of a missing extra), skipping all work.
     */
    private boolean setAttendStudy(boolean bAttendCheck, int lessonIndex, long returnStudyTime, long returnLastPos) {
        if (lessonIndex <= -1 || lessonIndex >= Struct.getLessonListInstance().size() || returnStudyTime <= -1 || returnLastPos <= -1) {
            return true;
        }

        // The spinner is opened through the handler and closed on every path below, either
        // directly or by the worker.
        hShowAttendProgressDialog.sendEmptyMessage(0);

        modHTTP nd = new modHTTP(this);
        String lectureIndex = String.valueOf(this.lectureIndex);
        String sec = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(lessonIndex)).SEC;
        try {
            wuse = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(lessonIndex)).wuse;
            if(!wuse.equals("1")){
                wuse = "0";
            }
        }catch (Exception e){
            wuse = "0";
        }
        // A multi-part lesson's W entries follow all parts of the earlier lessons (as in checkAll),
        // so its key is the last part of its own range, the entry startWebView reads back. Any
        // other lesson uses the W entry at its own position.
        int wIndex = lessonIndex;
        if (Integer.parseInt(wuse) == 1 && ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(lessonIndex)).wcid_length > 0) {
            wIndex = -1;
            for (int a = 0; a <= lessonIndex; a++) {
                wIndex += ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(a)).wcid_length;
            }
        }
        String lessonIndexStr = ((Struct.WLECTURE_LESSON) Struct.getWLessonListInstance().get(wIndex)).wcid;
        // Progress is saved locally before any network step, so the last position is kept even if
        // the attendance call fails.
        Variable.managerDB.saveProgressPos(lessonIndexStr, lecT1, returnLastPos, Variable.loginInfo.USER_CP, Variable.loginInfo.ID);
        // When attendance is not needed, only the local save happens, and the spinner is closed at
        // once.
        if (bAttendCheck) {
            if (!modGlobal.isAvailableNetwork(this)) {
                hCloseProgressDialog.sendEmptyMessage(0);
                showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", true);
                return false;
            }

            // If earlier threads do not end within the wait, no request is sent and the spinner
            // posted above stays open. The method still returns true.
            boolean bAvailableThread = checkAvailableThread();

            if (bAvailableThread) {
                Variable.downloadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        modHTTP nd = new modHTTP(Activity_Lecture_LessonList.this);
                        String lectureIndex = String.valueOf(Activity_Lecture_LessonList.this.lectureIndex);
                        String sec = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(lessonIndex)).SEC;

                        String strResult = nd.getHTTP_AttendStudy(Variable.loginInfo, lectureIndex, sec, Long.toString(returnStudyTime), Long.toString(returnLastPos));

                        hCloseProgressDialog.sendEmptyMessage(0);

                        // An empty reply means attendance was recorded and nothing is shown; null
                        // or any text is shown as an alert.
                        if (strResult == null || !strResult.trim().equals("")) {
                            // runs off the UI thread, so the dialog is shown through the handler
                            requestShowAlertDialogHandler(strResult, false);
                        }
                    }
                });
                Variable.downloadThread.setPriority(Thread.MIN_PRIORITY);
                Variable.downloadThread.start();
            }
        } else {
            hCloseProgressDialog.sendEmptyMessage(0);
        }
        return true;
    }

    private void showPlayer(boolean bShow) {
        if (bShow) {
            layoutPlayer.setVisibility(View.VISIBLE);
            layoutPlayNo.setVisibility(View.VISIBLE);
        } else {
            layoutPlayer.setVisibility(View.GONE);
            layoutPlayNo.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every row from the shared lesson list and wires its listeners. It reads get(0)
     * before the loop, so an empty list throws, which hShowList turns into closing the screen.
     * Because rows are recreated on each call, per-row state lives in the lesson objects
     * (CHECK_DOWNLOAD), not in the views.
     */
    private void setListData() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (listLecture != null) {
            listLecture.removeAllViews();
        }
        // The survey banner is shown only when the first lesson carries a PRECHK_URL; lesson 0
        // holds the course-wide survey data.
        if(!ObjectUtils.isEmpty(((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(0)).PRECHK_URL)){
            survey_banner = (RelativeLayout) findViewById(R.id.survey_banner);
            survey_banner.setVisibility(View.VISIBLE);
        }else{
            survey_banner=(RelativeLayout) findViewById(R.id.survey_banner);
            survey_banner.setVisibility(View.GONE);
        }

        for (int i = 0; i < Struct.getLessonListInstance().size(); i++) {
            View view = inflater.inflate(R.layout.layout_item_list_lecture_lesson, null);

            TextView textTitle = (TextView) view.findViewById(R.id.textItemListLectureLesson_Title);
            TextView textStudyTime = (TextView) view.findViewById(R.id.textItemListLectureLesson_StudyTime);
            ImageView imgAttend = (ImageView) view.findViewById(R.id.imgItemListLectureLesson_Attend);
            ImageView imgDownloaded = (ImageView) view.findViewById(R.id.imgItemListLectureLesson_Downloaded);
            ImageView imgExam = (ImageView) view.findViewById(R.id.btn_exam_image);
            ImageView imgReset = (ImageView) view.findViewById(R.id.btn_reset_image);
            ImageView imgResult = (ImageView) view.findViewById(R.id.btn_result_image);
            TextView tvExmNm = (TextView) view.findViewById(R.id.final_exam_title);
            TextView tvExmTerm = (TextView) view.findViewById(R.id.final_exam_period);

            textTitle.setText(((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).TITLE);
            // getStudyTimeString returns only the label prefix for non-VOD rows; exam rows hide
            // this view below anyway.
            textStudyTime.setText(getStudyTimeString(i));
            if (((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).bAttended) {
                imgAttend.setVisibility(View.VISIBLE);
            } else {
                imgAttend.setVisibility(View.INVISIBLE);
            }

            if (Variable.fontEng != null) {
                textTitle.setTypeface(Variable.fontEng);
                textStudyTime.setTypeface(Variable.fontEng);
            }


            // Exam rows swap the lesson title, time, attend and download views for the exam name
            // and period, and get their own three action buttons.
            if (((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CONTENT_TYPE.equals("EXAM")) {
                textTitle.setVisibility(View.GONE);
                textStudyTime.setVisibility(View.GONE);
                imgAttend.setVisibility(View.GONE);
                imgDownloaded.setVisibility(View.GONE);
                tvExmNm.setVisibility(View.VISIBLE);
                tvExmTerm.setVisibility(View.VISIBLE);

                String task_name = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).TITLE;
                String task_time = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).examTime;
                String task_fr_date = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).examFrday;
                String task_to_date = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).examToday;
                if(task_name != null && task_time != null) {
                    // examTime is in seconds and is shown as whole minutes. For example, "5400"
                    // becomes "(90분)", and 90 seconds would show as 1 minute.
                    tvExmNm.setText(task_name + "(" + Long.parseLong(task_time) / 60 + "분)");
                }else{
                    tvExmNm.setText(task_name);
                }
                if(task_fr_date != null && task_to_date != null) {
                    // Dates arrive with dashes and are shown with dots. The period line is left
                    // unset if either end is missing.
                    tvExmTerm.setText("응시기간 " + task_fr_date.replace("-", ".") + " ~ " + task_to_date.replace("-", "."));
                }

                if (Variable.fontEng != null) {
                    tvExmNm.setTypeface(Variable.fontEng);
                    tvExmTerm.setTypeface(Variable.fontEng);
                }

                String wDscrtn = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).examMsg;
                String wLinkUrl = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).examUrl;

                String rDscrtn = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).resetMsg;
                String rLinkUrl = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).resetUrl;

                String rTDscrtn = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).resultMsg;
                String rTLinkUrl = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).resultUrl;

                String cTDscrtn = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CHECK_MSG;
                String cLinkUrl = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CHECK_URL;
                String cForceFlag = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CHECK_FORCE;

                // The exam button is shown only for a non-empty link that contains "http".
                if (wLinkUrl.length() == 0) {
                    imgExam.setVisibility(View.GONE);
                } else {
                    if(wLinkUrl.contains("http")) {
                        imgExam.setVisibility(View.VISIBLE);
                    }else{
                        imgExam.setVisibility(View.GONE);
                    }
                }

                // The reset and result buttons need only a non-empty link.
                if (rLinkUrl.length() == 0) {
                    imgReset.setVisibility(View.GONE);
                } else {
                    imgReset.setVisibility(View.VISIBLE);
                }

                if (rTLinkUrl.length() == 0) {
                    imgResult.setVisibility(View.GONE);
                } else {
                    imgResult.setVisibility(View.VISIBLE);
                }
                // idx captures the row position for the check dialog; the loop variable i changes
                // before any click happens.
                final int idx = i;
                imgExam.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a CHECK_MSG the exam opens, after a confirm dialog when examMsg
                        // is set. With one, the exam is blocked: the message is shown alone, or
                        // with a link to CHECK_URL when one exists.
                        if(ObjectUtils.isEmpty(cTDscrtn)) {
                            if (wDscrtn.length() > 0) {
                                Interface_AlertData aData = new Interface_AlertData() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startGetTimeTheadWithUrl(wLinkUrl);
                                    }
                                };
                                showAlertWithUrl(aData, wDscrtn, wLinkUrl);
                            } else {
                                startGetTimeTheadWithUrl(wLinkUrl);
                            }
                        }else{
                            if(ObjectUtils.isEmpty(cLinkUrl)){
                                showAlertDialog(cTDscrtn, false);
                            }else {
                                showAlertcheckDialog(cTDscrtn, cLinkUrl, cForceFlag, idx);
                            }
                        }
                    }
                });

                // Reset and result follow the same pattern: an optional confirm message, then the
                // URL opens through startGetTimeTheadWithUrl.
                imgReset.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (rDscrtn.length() > 0) {
                            Interface_AlertData aData = new Interface_AlertData() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startGetTimeTheadWithUrl(rLinkUrl);
                                }
                            };
                            showAlertWithUrl(aData, rDscrtn, rLinkUrl);
                        } else {
                            startGetTimeTheadWithUrl(rLinkUrl);
                        }

                    }
                });

                imgResult.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (rTDscrtn.length() > 0) {
                            Interface_AlertData aData = new Interface_AlertData() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startGetTimeTheadWithUrl(rTLinkUrl);
                                }
                            };
                            showAlertWithUrl(aData, rTDscrtn, rTLinkUrl);
                        } else {
                            startGetTimeTheadWithUrl(rTLinkUrl);
                        }
                    }
                });
            } else {
                imgExam.setVisibility(View.GONE);
                imgReset.setVisibility(View.GONE);
                imgResult.setVisibility(View.GONE);
            }
            try {
                wuse = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).wuse;
                if(!wuse.equals("1")){
                    wuse = "0";
                }
            }catch (Exception e){
                wuse = "0";
                e.printStackTrace();
            }
            // Multi-part lessons take the downloaded icon only when none of their W parts is
            // missing. The range is computed the same way as in checkAll.
            if(Integer.parseInt(wuse)==1) {
                if(((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CONTENT_TYPE.equals("EXAM")) {
                    isHaveExam = true;
                }
                int count = 0;
                int wcid_length = 0;
                if(i!=0) {
                    for (int a = 0; a < i; a++) {
                        wcid_length += ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(a)).wcid_length;
                    }
                }
                wcid_length += ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).wcid_length;
                for(int j = wcid_length - ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).wcid_length; j < wcid_length; j ++){
                        if(checkDownloadedVOD(j) == false){
                            count++;
                        }
                }
                if(count == 0){
                    imgDownloaded.setImageResource(R.drawable.listicon_down02);
                }else{
                    imgDownloaded.setImageResource(R.drawable.listicon_down01);
                }
            }else {
                // Single-part VOD lessons check the W entry at their own index. Any non-VOD row
                // hides the icon and marks the course as having an exam.
                if (((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CONTENT_TYPE.equals("VOD")) {
                    if (checkDownloadedVOD(i) == true) {
                        imgDownloaded.setImageResource(R.drawable.listicon_down02);
                    } else {
                        imgDownloaded.setImageResource(R.drawable.listicon_down01);
                    }
                } else {
                    isHaveExam = true;
                    imgDownloaded.setVisibility(View.INVISIBLE);
                }
            }

            RelativeLayout ll_check = (RelativeLayout) view.findViewById(R.id.layoutItemListLessonItem_Check);
            ImageView check_bg_all = (ImageView)view.findViewById(R.id.bgLessonItem_CheckBG);

            // check_download is a field reused by every row. The tag carries the row index, so the
            // click listener reads it from the clicked view and not from the field.
            check_download = (CheckBox) view.findViewById(R.id.checkLessonItem_Check);
            check_download.setTag(i);
            // Style 1 is download-first, so only then are the per-row checkboxes and the header
            // box shown.
            if(Variable.VOD_PLAY_STYLE == 1) {
                ll_check.setVisibility(View.VISIBLE);
                checkAll.setVisibility(View.VISIBLE);
                try {
                    wuse = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).wuse;
                    if(!wuse.equals("1")){
                        wuse = "0";
                    }
                }catch (Exception e){
                    wuse = "0";
                }
                if(Integer.parseInt(wuse)==1){
                    int count = 0;
                    int wcid_length = 0;
                    if(i!=0) {
                        for (int a = 0; a < i; a++) {
                            wcid_length += ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(a)).wcid_length;
                        }
                    }
                    wcid_length += ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).wcid_length;
                    for(int j = wcid_length - ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).wcid_length; j < wcid_length; j ++){
                            if(checkDownloadedVOD(j) == false){
                                count++;
                            }
                    }
                    // A fully downloaded lesson shows the check background instead of a checkbox,
                    // and its CHECK_DOWNLOAD is forced false so a batch cannot pick it again.
                    if(count == 0){
                        check_bg_all.setVisibility(View.VISIBLE);
                        check_download.setVisibility(View.INVISIBLE);
                        ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CHECK_DOWNLOAD = false;
                        check_download.setChecked(false);
                    }else{
                        check_bg_all.setVisibility(View.INVISIBLE);
                        check_download.setVisibility(View.VISIBLE);
                        if (((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CHECK_DOWNLOAD == true) {
                            check_download.setChecked(true);
                        } else {
                            check_download.setChecked(false);
                        }
                    }

                }else {
                    // Any other lesson is judged by the single W entry at its own index.
                    if (checkDownloadedVOD(i) == true) {
                        check_bg_all.setVisibility(View.VISIBLE);
                        check_download.setVisibility(View.INVISIBLE);
                        ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CHECK_DOWNLOAD = false;
                        check_download.setChecked(false);
                    } else {
                        check_bg_all.setVisibility(View.INVISIBLE);
                        check_download.setVisibility(View.VISIBLE);
                        if (((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CHECK_DOWNLOAD == true) {
                            check_download.setChecked(true);
                        } else {
                            check_download.setChecked(false);
                        }
                    }
                }

                // Exam rows never get a checkbox, even in style 1.
                if (((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CONTENT_TYPE.equals("EXAM")){
                    ll_check.setVisibility(View.GONE);
                }
            } else {
                // In other styles the whole selection UI is hidden, including the batch button.
                ll_check.setVisibility(View.GONE);
                checkAll.setVisibility(View.GONE);
                btnSelectDownload.setVisibility(View.GONE);
            }

            // Toggling flips the model flag and lets Download_Allcheck recount, so the header box
            // and batch button follow every row change.
            check_download.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int index = Integer.parseInt(v.getTag().toString());
                        ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(index)).CHECK_DOWNLOAD = !((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(index)).CHECK_DOWNLOAD;
                        Download_Allcheck();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });

            // The download and stream buttons start hidden; showListItemChildView reveals them for
            // style 0.
            LinearLayout layoutButton = (LinearLayout) view.findViewById(R.id.layoutItemListLectureLesson_Button);
            layoutButton.setVisibility(View.GONE);

            RelativeLayout btnDownload = (RelativeLayout) view.findViewById(R.id.btnItemListLectureLesson_Download);
            btnDownload.setTag(i);
            btnDownload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.parseInt(v.getTag().toString().trim());
                    startDownloadVOD(index);
                }
            });

            RelativeLayout btnStreaming = (RelativeLayout) view.findViewById(R.id.btnItemListLectureLesson_Streaming);
            btnStreaming.setTag(i);
            btnStreaming.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.parseInt(v.getTag().toString().trim());
                    selectLecTitle = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(index)).TITLE;
                    startStreamingVOD(index);
                }
            });

            RelativeLayout LectureLesson_Title = (RelativeLayout) view.findViewById(R.id.LectureLesson_Title);
            LectureLesson_Title.setTag(i);
            // A title tap picks the action. Exams do nothing. Multi-part lessons open the LMS web
            // view once CHECK_MSG is clear. Other lessons play the local file when present, or
            // follow VOD_PLAY_STYLE: 0 shows the row buttons, 1 downloads and 2 streams.
            LectureLesson_Title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.parseInt(v.getTag().toString());
                    try {
                        if (((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(index)).CONTENT_TYPE.equals("EXAM")) {
                            return;
                        }
                        wuse = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(index)).wuse;
                        if(!wuse.equals("1")){
                            wuse = "0";
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        wuse = "0";
                    }
                    // A blocking message on a multi-part lesson is only shown. Single lessons may
                    // instead get the check dialog when the lesson has a CHECK_URL.
                    if(Integer.parseInt(wuse) == 1){
                        String message = checkAvailableLecture(index);
                        if (message != null && !message.trim().equals("")) {
                            showAlertDialog(message, false);
                        } else {
                            startWebView(index);
                        }
                    }else {
                        String message = checkAvailableLecture(index);
                        if (message != null && !message.trim().equals("")) {
                            if (ObjectUtils.isEmpty(((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(index)).CHECK_URL))
                                showAlertDialog(message, false);
                            else {
                                showAlertcheckDialog(message, ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(index)).CHECK_URL, ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(index)).CHECK_FORCE, index);
                            }
                        } else {
                            if (checkDownloadedVOD(index) == true) {
                                startLectureView_DownloadedVOD(index);
                            } else {
                                switch (Variable.VOD_PLAY_STYLE) {
                                    case 0: {
                                        showListItemChildView(index);
                                        break;
                                    }
                                    case 1: {
                                        startDownloadVOD(index);
                                        break;
                                    }
                                    case 2: {
                                        startStreamingVOD(index);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            });

            listLecture.addView(view);
        }

        // After the rows are built, the banner text is set and, once the guide is dismissed, a
        // PRECHK_FORCE of "1" opens the survey dialog at once.
        if(!ObjectUtils.isEmpty(((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(0)).PRECHK_URL)){
            TextView surveyTile = (TextView) findViewById(R.id.survey_txt);
            surveyTile.setText(((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(0)).PRECHK_TITLE);
            if(Variable.notice_flag == 1) {
                if(((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(0)).PRECHK_FORCE.equals("1")){
                    showAlertPrechkDialog(((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(0)).PRECHK_MSG,((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(0)).PRECHK_FORCE);
                }
            }
        }

        // Syncs the header checkbox and the batch button with the flags the rows just set.
        Download_Allcheck();
    }

    /**
     * The web view result returns through onActivityResult under REQUEST_RESULT like the players.
     */
    private void startExamWebview(String url){
        Intent intent = new Intent(this, ActivityFinalTestWebView.class);
        intent.putExtra("url",url);
        startActivityForResult(intent, Variable.REQUEST_RESULT);
    }

    /**
     * No-op dialog listener that carries a lesson index. The callers subclass it anonymously to
     * supply the OK action.
     */
    public class Interface_AlertData implements DialogInterface.OnClickListener {
        public int index = -1;

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Recomputes checked and the header state. countDownloadVOD starts at the list size and loses
     * one per non-VOD row, so it ends as the VOD count. For example, with 4 VOD lessons, 2 checked
     * and 2 downloaded, 2 + 2 == 4, so in style 1 the header box is shown checked. If all 4 are
     * downloaded, the plain background replaces it.
     */
    private void Download_Allcheck(){
        checkAll.setChecked(false);
        checked = 0;
        int vodCount = 0;
        int countDownloadVOD = Struct.getLessonListInstance().size();
        for(int i = 0; i < Struct.getLessonListInstance().size(); i++){
            if (((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CONTENT_TYPE.equals("VOD")) {
                    if (((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CHECK_DOWNLOAD == true) {
                        checked++;
                    } else {
                        // The downloaded test uses the W entry at the lesson's own index, whatever
                        // its wuse.
                        if (checkDownloadedVOD(i)) {
                            vodCount++;
                        }
                    }
            } else {
                countDownloadVOD--;
            }
        }

        // When some VOD lesson is neither checked nor downloaded, the header box is simply
        // unchecked.
        if (checked + vodCount == countDownloadVOD) {
            if (vodCount == countDownloadVOD) {
                if (Variable.VOD_PLAY_STYLE == 1) {
                    CheckAllBG.setVisibility(View.VISIBLE);
                    checkAll.setVisibility(View.INVISIBLE);
                } else {
                    CheckAllBG.setVisibility(View.INVISIBLE);
                    checkAll.setVisibility(View.INVISIBLE);
                }
            } else {
                if (Variable.VOD_PLAY_STYLE == 1) {
                    CheckAllBG.setVisibility(View.INVISIBLE);
                    checkAll.setVisibility(View.VISIBLE);
                    checkAll.setChecked(true);
                } else {
                    CheckAllBG.setVisibility(View.INVISIBLE);
                    checkAll.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            checkAll.setChecked(false);
        }
        // The batch button is visible exactly while at least one VOD lesson is checked.
        if(checked != 0){
            btnSelectDownload.setVisibility(View.VISIBLE);
        }else{
            btnSelectDownload.setVisibility(View.GONE);
        }
    }


    /**
     * Formats T2 seconds as hours, minutes and seconds, skipping zero parts. For example, 3725
     * gives "총 학습시간  1시간 1분 5초", and 30 gives the prefix plus " 30초". Zero or negative gives "
     * 0분". Non-VOD rows, an out-of-range position or a T2 that is not a number return the bare
     * prefix.
     */
    private String getStudyTimeString(int position) {
        String ret = "총 학습시간 ";

        if (position<Struct.getLessonListInstance().size()) {
            try {
                if (((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(position)).CONTENT_TYPE.equals("VOD")){
                    long t2 = Long.parseLong(((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(position)).T2);

                    long time = 0;

                    if (t2 > 0) {
                        time = (t2 / 60) / 60;

                        if (time > 0) {
                            ret = "총 학습시간  " + Long.toString(time) + "시간";
                        }

                        time = (t2 / 60) % 60;

                        if (time > 0) {
                            ret = ret + " " + Long.toString(time) + "분";
                        }

                        time = t2 % 60;

                        if (time > 0) {
                            ret = ret + " " + Long.toString(time) + "초";
                        }
                        return ret;
                    } else {
                        return "총 학습시간 " + " 0분";
                    }
                }
            }catch (Exception e){e.printStackTrace();}
        }
        return ret;
    }

    /**
     * Returns the text that blocks a lesson: CHECK_MSG for an in-progress course, "" for a review
     * course, and an error text for an index past the list. Callers treat any non-blank result as
     * blocked.
     */
    private String checkAvailableLecture(int position) {
        String resultStr = "";
        if (Struct.getLessonListInstance().size() > position) {
            if (lectureType == LECTURE_TYPE_PROCEED) {
                resultStr = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(position)).CHECK_MSG;
            }
        } else {
            resultStr = "데이터를 처리하는 동안 에러가 발생하였습니다.";
        }
        return resultStr;
    }

    /**
     * checkWiFi 1 streams at once; 0 first asks whether to continue on mobile data; any other
     * value reports no network.
     */
    private void startStreamingVOD(final int index) {
        String command;
        int nwStatus = modGlobal.checkWiFi(this);

        switch (nwStatus) {
            case 1: {
                startLectureView_StreamingVOD(index);
                break;
            }
            case 0: {
                command = "데이터 네트워크를 이용하실 경우 통신 요금이 부과될 수 있습니다. Wi-Fi 연결을 확인하고 이용하시기 바랍니다. 계속 이용하시겠습니까?";

                Interface_AlertData alData = new Interface_AlertData() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startLectureView_StreamingVOD(index);
                    }
                };
                alData.index = index;
                showDataAlertDialog(alData, command);
                break;
            }
            default: {
                command = "네트워크가 연결되지 않았거나 불안정합니다.";
                showAlertDialog(command, false);
                break;
            }
        }
    }

    /**
     * Opens the LMS web view for a multi-part lesson after recording attendance. The memory test
     * uses the same threshold of 50 as the other launchers.
     */
    private void startWebView(int pos){
        if (modGlobal.checkAvailableMemory(this) > 50) {
            Variable.list_index=pos;
            // Rebuilds the lesson's W range as in checkAll. The loop keeps only the value read for
            // the last part, which is the same entry setAttendStudy saves to.
            int wcid_length = 0;
            if(pos!=0) {
                for (int a = 0; a < pos; a++) {
                    wcid_length += ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(a)).wcid_length;
                }
            }
            wcid_length += ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(pos)).wcid_length;
            long returnLastPos = 0;
            for(int i = wcid_length-((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(pos)).wcid_length; i < wcid_length; i ++){
                returnLastPos = Variable.managerDB.getProgressPos(((Struct.WLECTURE_LESSON) Struct.getWLessonListInstance().get(i)).wcid, lecT1, Variable.loginInfo.USER_CP, Variable.loginInfo.ID);
            }
            // Called with study time 0 and the stored position, so it rewrites that same position
            // locally and reports attendance in the background.
            boolean result = setAttendStudy(true, pos, 0, returnLastPos);
            if (result) {
                Intent lectureIntent = new Intent(Activity_Lecture_LessonList.this, Activity_LectureWebView.class);
                lectureIntent.putExtra("intent_data_vod_type", 2);
                lectureIntent.putExtra("intentn_data_last_study_point", returnLastPos);
                lectureIntent.putExtra("intent_data_lesson_index", pos);
                lectureIntent.putExtra("intent_data_attend_check", lectureType == LECTURE_TYPE_PROCEED);
                // The LMS base URL comes from lesson 0 and the key from the chosen lesson.
                String LmsUrl = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(0)).LmsUrl+ "?lmskey=" +((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(pos)).lmsKey;
                YBMLog.i("lecture","" + LmsUrl);
                lectureIntent.putExtra("intent_data_vod_path", LmsUrl);
                lectureIntent.putExtra("intent_data_user_cp", Variable.loginInfo.USER_CP);
                lectureIntent.putExtra("intent_data_id", Variable.loginInfo.ID);
                // Unlike the position loop above, the cid extra reads the W entry at the lesson's
                // own index.
                lectureIntent.putExtra("intent_data_cid", ((Struct.WLECTURE_LESSON) Struct.getWLessonListInstance().get(pos)).wcid);
                lectureIntent.putExtra("intent_data_t1", lecT1);
                lectureIntent.putExtra("intent_data_lec_idx", String.valueOf(lectureIndex));
                lectureIntent.putExtra("intent_data_sec", ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(pos)).SEC);
                lectureIntent.putExtra("intent_data_lecture_type", lectureType);
                lectureIntent.putExtra("intent_data_lecture_index", lectureIndex);
                lectureIntent.putExtra("intent_data_lecture_title", ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(pos)).TITLE);
                startActivityForResult(lectureIntent, Variable.REQUEST_RESULT);
            } else {
                showAlertDialog("출석처리에 실패하였습니다.", false);
            }
        } else {
            requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", false);
        }
    }

    /**
     * Streams a single-part lesson. The position and index are kept in fields because
     * sample_streaming puts them in the player intent.
     */
    private void startLectureView_StreamingVOD(int index) {
        try {
            if (modGlobal.checkAvailableMemory(this) > 50) {

                long returnLastPos = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(index)).lastPos;
                lastLessonPos = returnLastPos;
                lessonIndex = index;
                boolean result = true;
                // Attendance is sent only for in-progress courses and only if the lesson is not
                // yet marked attended.
                if (lectureType == LECTURE_TYPE_PROCEED && ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(index)).bAttended == false) {
                    result = setAttendStudy(true, index, 0, returnLastPos);
                }

                if (result) {
                    // 강의보기 동작
                    String playURL = ((Struct.WLECTURE_LESSON) Struct.getWLessonListInstance().get(index)).wfullurl;
                    sample_streaming(playURL);
                } else {
                    showAlertDialog("출석처리에 실패하였습니다.", false);
                }
            } else {
                requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", false);
            }
        }catch (Exception e){
            e.printStackTrace();
            showAlertDialog("동영상 확인에 실패하였습니다.", false);
        }
    }


    /**
     * Builds the player parameter string, encrypts it with the system manager and launches the web
     * player under the cdnmp scheme. The stream URL first gets its origin host replaced and its
     * "-mobile" folder shortened.
     */
    private void sample_streaming(String fullUrl) {
        String ybmurl = fullUrl.replace("vodmobile.origin.example", "http://stream.cdn.example");
        if(ybmurl.contains("ybmext-mobile")){
            ybmurl = ybmurl.replace("ybmext-mobile", "ybmext");
        } else if(ybmurl.contains("ybmvod-mobile")){
            ybmurl = ybmurl.replace("ybmvod-mobile", "ybmvod");
        }
        String params = "";

      	params += "MasterKey="+"YOUR_MASTER_KEY";
      	params += "&userid="+"YOUR_CUSTOMER_ID";
      	params += "&serverip="+"203.0.113.2";
      	// WebServerTime is the device clock in Unix seconds, truncated to int.
      	params += "&WebServerTime="+Integer.toString((int)(System.currentTimeMillis()/1000));
        params += "&AquaAuth="+"1";
      	params += "&timeout="+"60";

        try {
            // Only the url and subtitle values are encoded here, in EUC-KR; the other values are
            // inserted as they are.
            params += "&url="+URLEncoder.encode(ybmurl, "EUC-KR");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params += "&wm_text=";

        params += "&wm_color="+"FF00AA";
        params += "&wm_size="+"1";
        params += "&wm_shade_color="+"DDDDDD";
        params += "&wm_padding="+"0,0";
        params += "&wm_pos="+"9";

        params += "&mega_Sendinterval="+"3";


        params += "&mega_data=";


            params += "&mega_lms="+URLEncoder.encode("http://203.0.113.3/appreview/mobile_qa/demo.html?a=b");

        try {
            params += "&smi_url="+URLEncoder.encode("http://files.subtitle.example/fileserver/PLAYER_SMI/34794/660278SS.SMI","EUC-KR");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        String url = "cdnmp://cddr_dnp/webstream?param="+sysManager.encryptStr(params);

        Logger.d("Encrypt=" + url);

        Intent playLaunch = new Intent(this, AquaWebPlayer.class);
        playLaunch.putExtra("url", url);
        playLaunch.putExtra("intent_data_lesson_index", lessonIndex);
        playLaunch.putExtra("title", selectLecTitle);
        playLaunch.putExtra("intentn_data_last_study_point", lastLessonPos);
        // The player sends these extras back through onActivityResult, where they drive
        // setAttendStudy.
        playLaunch.putExtra("intent_data_attend_check", lectureType == LECTURE_TYPE_PROCEED);
        startActivityForResult(playLaunch, Variable.REQUEST_RESULT);
    }


    /**
     * Compares the server's size for the lesson's CID with the local file size in the external vod
     * folder. The plain file name is tried first, then the prefixed one. It returns true only on
     * an exact match and rethrows any error.
     */
    private boolean checkVODSize(int index) throws Exception {
        boolean bCheck = false;
        int targetSize = -1;
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ybm/ybm_b2b/vod/";
        String fileName = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(index)).CID;
        String fileExtension = modGlobal.getFileExt();
        String fileFullName = fileName + fileExtension;
        int currentSize = -1;
        try {
            targetSize = getVODSize(this, fileName);
            currentSize = modGlobal.getFileSize(filePath + fileFullName);

            // getFileSize reports a missing file as -1 or below, which triggers the second name.
            if(currentSize <= -1) {
                fileFullName = "ybmb2b" + fileName + fileExtension;

                currentSize = modGlobal.getFileSize(filePath + fileFullName);
            }

            if(currentSize > -1) {
                if (targetSize == currentSize) {
                    bCheck = true;
                }
            }
        } catch(Exception e) {
            throw e;
        }
        return bCheck;
    }



    /**
     * Returns the Content-Length header as an int, or -1 when it is absent. The key match is
     * case-sensitive, and the values are joined with ";" before the leading ";" is dropped.
     */
    private int getHeaderSize(HttpURLConnection httpConn) {
        Map< String, List< String>> map = httpConn.getHeaderFields();
        String key = null;
        for(Iterator< String> i = map.keySet().iterator(); i.hasNext(); ) {
            key = i.next();
            List< String> l = map.get(key);
            StringBuffer sb = new StringBuffer();
            for(int j = 0; j < l.size(); j++)	{
                sb.append( ";"+ l.get(j));
            }
            // The status-line entry has a null key, which the null check skips.
            if(key!=null && key.equals("Content-Length")) {
                return Integer.parseInt(sb.toString().substring(1));
            }
            YBMLog.d("test",key + "=" + sb.toString().substring(1));
        }
        return -1;
    }

    /**
     * GET variant of getVODSize with 10-second timeouts. It returns -1 when the header is missing,
     * and throws on a status other than 200 or a size of 0.
     */
    public int getVODSize_kitkat(Activity activity, String cid) throws Exception{
        String downloadUrl = getDownloadUrl(activity, cid);
        int r = -1;
        try {
            HttpURLConnection httpConn = (HttpURLConnection)(new URL( downloadUrl)).openConnection();
            httpConn.setConnectTimeout(10000);
            httpConn.setReadTimeout(10000);
            httpConn.setUseCaches(false);

            if( httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                r = getHeaderSize(httpConn);
                if(r == -1){
                    return r;
                }
                if(r <= 0) {
                    throw new Exception("Can't Connect URL");
                }
            } else {
                throw new Exception("Can't Connect URL");
            }
        }catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
        return r;
    }

    /**
     * Plays a downloaded lesson. The file path must match the one checkDownloadedVOD tests, namely
     * the root path plus "/ybm/" plus the wcid and ".mp4".
     */
    private void startLectureView_DownloadedVOD(final int index) {
        try {
            long returnLastPos = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(index)).lastPos;
            lastLessonPos = returnLastPos;
            lessonIndex = index;

            // Position and index are stored before the memory check, so they are set even when
            // launch is refused.
            if (modGlobal.checkAvailableMemory(this) <= 50) {
                requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", false);
                return;
            }

            boolean result = true;
            if (lectureType == LECTURE_TYPE_PROCEED && ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(index)).bAttended == false) {
                result = setAttendStudy(true, index, 0, returnLastPos);
            }

            if (result) {
                // 강의보기 동작
                path = sysManager.getRootPath() + "/ybm/";
                ext = ".mp4";
                fileName = ((Struct.WLECTURE_LESSON) Struct.getWLessonListInstance().get(index)).wcid + ext;
                String lecViewPath = path + fileName;
                // contentInfo reads the file's content record; the play count is then raised to
                // 1000 before launch.
                conInfo = sysManager.contentInfo(lecViewPath);
                conInfo.setPlay_count(1000);
                Content content = new Content();
                content.setCustomerid("ybm");
                content.setUserid("CDNTest");
                content.setCid(((Struct.WLECTURE_LESSON) Struct.getWLessonListInstance().get(index)).wcid);
                callPlayer(lecViewPath, content);
            } else {
                showAlertDialog("출석처리에 실패하였습니다.", false);
            }
        }catch (Exception e){
            showAlertDialog("동영상 확인에 실패하였습니다.", false);
        }
    }

    /**
     * Plays a file with the default options: no BGM and no forced native player.
     */
    public void callPlayer(String filePath, Content content) {
        callPlayer(filePath, content, false, false);
    }

    /**
     * Launches the web player for a local file with the CDN player URL, ids, lesson extras, native
     * and watermark settings. Errors are logged and nothing starts.
     */
    public void callPlayer(String filePath, Content content, boolean isBGM,
                           boolean nativePlay) {
        Logger.i("CALLPLAY : [" + filePath + "]");

        try {
            Intent playLaunch = new Intent(this, AquaWebPlayer.class);
            playLaunch.putExtra("file", true);
            playLaunch.putExtra("filepath", filePath);
            playLaunch.putExtra("url", sysManager.cdnPlayerUrl(filePath));

            String userId = content.getUserid();
            playLaunch.putExtra("userId", userId);

            String customerId = content.getCustomerid();
            playLaunch.putExtra("customerid", customerId);

            String cid = content.getCid();
            playLaunch.putExtra("cid", cid);
            playLaunch.putExtra("intent_data_lesson_index", lessonIndex);
            playLaunch.putExtra("intentn_data_last_study_point", lastLessonPos);
            playLaunch.putExtra("intent_data_attend_check", lectureType == LECTURE_TYPE_PROCEED);



            // When the customer has an LMS option, an empty LMS record is added first. The
            // lmsoption extra is false either way.
            if (isLMSOption(customerId)) {
                if (lmsManager != null) {
                    lmsManager.addLmsData(customerId, userId, cid, 0, 0, 0,sysManager.getGMTStartTime());
                }
                playLaunch.putExtra("lmsoption", false);
            } else {
                playLaunch.putExtra("lmsoption", false);
            }

            setNativePlay(playLaunch, nativePlay);
            waterMarkSet(playLaunch, customerId);
            // CLEAR_TOP with SINGLE_TOP reuses a running player instance instead of stacking a
            // second one.
            playLaunch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(playLaunch, Variable.REQUEST_RESULT);
        } catch (Exception e) {
            Logger.e("DB ERROR ", e);

        }

    }

    /**
     * A customer counts as having the LMS option when its option value is above 0; an unknown
     * customer does not.
     */
    private boolean isLMSOption(String customerId) throws Exception {

        boolean isLmsOption = false;
        Customer customer = sysManager.getCustommerId(customerId);

        if (customer != null) {
            Logger.i("Option : [ " + customer.getOption() + " ]");

            if (customer.getOption() > 0) {
                isLmsOption = true;
            }
        }
        return isLmsOption;
    }

    /*
     * 네이티브 재생 설정
     */
    private void setNativePlay(Intent playLaunch, boolean nativePlay) {
        // Native playback is used when requested, when the preference is already set, or on API
        // levels below GINGERBREAD_MR1 or strictly between it and ICE_CREAM_SANDWICH. Exactly
        // GINGERBREAD_MR1 and newer levels fall to the last branch, which passes false. The two
        // middle branches also save the preference.
        if (nativePlay) {
            playLaunch.putExtra("Native", nativePlay);
        } else {
            if (Preferences.isUseNative(this)) {
                playLaunch.putExtra("Native", true);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
                Preferences.setUseNative(this, true);
                playLaunch.putExtra("Native", true);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                Preferences.setUseNative(this, true);
                playLaunch.putExtra("Native", true);
            } else {
                playLaunch.putExtra("Native", nativePlay);
            }
        }
    }

    /**
     * Copies the customer's first watermark entry into the player intent. When no entry exists, no
     * watermark extra is added.
     */
    private void waterMarkSet(Intent playLaunch, String customerId)
            throws Exception {
// WATER MARK
        ArrayList arWater = conManager.getWaterMarkList(customerId);

        if (arWater != null && arWater.size() > 0) {
            Logger.i("DB_WATERMARK_LIST_COUNT : [ " + arWater.size() + " ]");

            HashMap<String, Object> waterMark = (HashMap<String, Object>) arWater
                    .get(0);

            Logger.i("IS_TEXT : [ " + waterMark.get("isText") + " ]");
            String isText = (String) waterMark.get("isText");
            if (isText != null) {
                Logger.i("#########################################################");
                int is_text = Integer.parseInt(isText);

                playLaunch.putExtra("waterMark", true);

                // isText "0" selects a text watermark; any other number selects an image. A
                // missing size or position becomes 0, while a non-numeric value throws out of this
                // method.
                if (is_text == 0) {
                    playLaunch.putExtra("isText", true);
                    String wmText = (String) waterMark.get("wmText");
                    String wmColor = (String) waterMark.get("wmColor");
                    String wmSize = (String) waterMark.get("wmSize");
                    int nSize = Integer.parseInt(wmSize == null ? "0" : wmSize);
                    String shadeColor = (String) waterMark.get("shadeColor");

                    playLaunch.putExtra("wmText", wmText);
                    playLaunch.putExtra("wmColor", wmColor);
                    playLaunch.putExtra("wmSize", nSize);
                    playLaunch.putExtra("shadeColor", shadeColor);

                    Logger.i("DownLoadContext_WATERMARK_WMTEXT : [ " + wmText
                            + " ]");
                    Logger.i("DownLoadContext_WATERMARK_WMCOLOR : [ " + wmColor
                            + " ]");
                    Logger.i("DownLoadContext_WATERMARK_WMSIZE : [ " + nSize
                            + " ]");
                    Logger.i("DownLoadContext_WATERMARK_SHADECOLOR : [ "
                            + shadeColor + " ]");
                } else {
                    playLaunch.putExtra("isText", false);
                    String wmImage = (String) waterMark.get("wmImage");
                    playLaunch.putExtra("wmImage", wmImage);
                    Logger.i("DownLoadContext_WATERMARK_WMIMAGE : [ " + wmImage
                            + " ]");
                }

                String wmPadding = (String) waterMark.get("wmPadding");
                String wmPos = (String) waterMark.get("wmPos");
                int nPos = Integer.parseInt(wmPos == null ? "0" : wmPos);
                playLaunch.putExtra("wmPadding", wmPadding);
                playLaunch.putExtra("wmPos", nPos);
                Logger.i("DownLoadContext_WATERMARK_WMPADDING : [ "
                        + wmPadding + " ]");
                Logger.i("DownLoadContext_WATERMARK_WMPOS : [ " + nPos + " ]");
                Logger.i("#########################################################");
            }
        }
    }

    /**
     * Acts as an accordion: the tapped row's buttons toggle, and every other row collapses to its
     * normal background.
     */
    private void showListItemChildView(int position) {
        for (int i = 0; i < listLecture.getChildCount(); i++) {
            View layoutButton = listLecture.getChildAt(i).findViewById(R.id.layoutItemListLectureLesson_Button);
            View LectureLesson_Title = listLecture.getChildAt(i).findViewById(R.id.LectureLesson_Title);
            if (i != position) {
                layoutButton.setVisibility(View.GONE);
                LectureLesson_Title.setBackgroundResource(R.drawable.selector_list_item_lecture_lesson);
            } else {
                if (layoutButton.getVisibility() == View.GONE) {
                    layoutButton.setVisibility(View.VISIBLE);
                    LectureLesson_Title.setBackgroundColor(getResources().getColor(R.color.lecture_row_press_color));

                    // When the last row expands, the list scrolls to the bottom after 200 ms so
                    // the new buttons are on screen once laid out.
                    if (i == (listLecture.getChildCount() - 1)) {
                        hMoveScrollDown.sendEmptyMessageDelayed(0, 200);
                    }
                } else {
                    layoutButton.setVisibility(View.GONE);
                    LectureLesson_Title.setBackgroundResource(R.drawable.selector_list_item_lecture_lesson);
                }
            }
        }
    }

    private void moveScrollDown() {
        scrollLecture.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Tests whether the W entry at this index exists as a file under the root path. It also
     * overwrites the path, fileName and ext fields. An index past the W list throws and returns
     * false.
     */
    private boolean checkDownloadedVOD(int index) {

        try {
                path = sysManager.getRootPath() + "/ybm/";
                ext = ".mp4";
                fileName = ((Struct.WLECTURE_LESSON)Struct.getWLessonListInstance().get(index)).wcid + ext;
                String downPath = path + fileName;
                File vodFile = new File(downPath);
                return vodFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Single download entry point. It clears checked so the dialog shows 1/1 and resets both
     * exception flags before the Wi-Fi check.
     */
    private void startDownloadVOD(final int index) {
        checked = 0;
        ProtocolExceptionFlag = true;
        SocketTimeoutExceptionFlag = true;
        String command;
        int nwStatus = modGlobal.checkWiFi(this);

        switch (nwStatus) {
            case 1: {
                startDownloadVODThread(index);
                break;
            }
            case 0: {
                command = "데이터 네트워크를 이용하실 경우 통신 요금이 부과될 수 있습니다. Wi-Fi 연결을 확인하고 이용하시기 바랍니다. 계속 이용하시겠습니까";

                Interface_AlertData alData = new Interface_AlertData() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownloadVODThread(index);
                    }
                };
                alData.index = index;
                showDataAlertDialog(alData, command);
                break;
            }
            default: {
                command = "네트워크가 연결되지 않았거나 불안정합니다.";
                showAlertDialog(command, false);
                break;
            }
        }
    }

    /**
     * Batch entry point. The lesson at index, 0 from the batch button, decides which walker runs
     * for the whole batch.
     */
    private void startAllDownloadVOD(final int index){
        ProtocolExceptionFlag = true;
        SocketTimeoutExceptionFlag = true;
        String command;
        int nwStatus = modGlobal.checkWiFi(this);

        switch (nwStatus) {
            case 1: {
                try{
                    wuse = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(index)).wuse;
                    if(!wuse.equals("1")){
                        wuse = "0";
                    }
                }catch (Exception e){
                    wuse = "0";
                }
                // Saved before the walker starts, because later redraws overwrite wuse while
                // completeDownloadListener still needs the batch's choice.
                MultiDownWuse = wuse;
                if (Integer.parseInt(wuse) == 1) {
                    WstartAllDownloadVODThread(index);
                }else {
                    startAllDownloadVODThread(index);
                }
                break;
            }
            case 0: {
                command = "데이터 네트워크를 이용하실 경우 통신 요금이 부과될 수 있습니다. Wi-Fi 연결을 확인하고 이용하시기 바랍니다. 계속 이용하시겠습니까";

                Interface_AlertData alData = new Interface_AlertData() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try{
                            wuse = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(index)).wuse;
                            if(!wuse.equals("1")){
                                wuse = "0";
                            }
                        }catch (Exception e){
                            wuse = "0";
                        }
                        MultiDownWuse = wuse;
                        if (Integer.parseInt(wuse) == 1) {
                            WstartAllDownloadVODThread(index);
                        }else {
                            startAllDownloadVODThread(index);
                        }
                    }
                };
                alData.index = index;
                showDataAlertDialog(alData, command);
                break;
            }
            default: {
                command = "네트워크가 연결되지 않았거나 불안정합니다.";
                showAlertDialog(command, false);
                break;
            }
        }
    }

    /**
     * Single-part walker. It starts the first checked VOD lesson from tempIndex on and stops
     * scanning. DownLoadTask runs the download asynchronously, and completeDownloadListener calls
     * back here with MultiDownIndex to continue.
     */
    private void startAllDownloadVODThread(int tempIndex) {
        if (tempIndex <= -1 || tempIndex >= Struct.getLessonListInstance().size()) {
            showAlertDialog("다운로드가 완료되었습니다.", false);
            return;
        }
        String url = "";
        String cid = "";
        String title = "";

        MultiDownFlag = false;
        // The parameter is the scan cursor, not the tempIndex field.
        for (; tempIndex < Struct.getLessonListInstance().size(); tempIndex++) {
            if (((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(tempIndex)).CONTENT_TYPE.equals("VOD")) {
                if (((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(tempIndex)).CHECK_DOWNLOAD) {

                    url = ((Struct.WLECTURE_LESSON) Struct.getWLessonListInstance().get(tempIndex)).wfullurl;
                    cid = ((Struct.WLECTURE_LESSON) Struct.getWLessonListInstance().get(tempIndex)).wcid;
                    title =  ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(tempIndex)).TITLE;

                    Variable.managerDB.saveLecutreTitleData(cid, String.valueOf(lectureIndex), lecTitleStr, title);
                    Log.d("lesson","####### checked Index : " + checked);

                    // The W entry at the lesson's own index gives the URL and cid.
                    sample_download(url, cid, true);

                    MultiDownFlag = true;
                    // The next scan resumes after this lesson, so each checked lesson is started
                    // once per batch.
                    MultiDownIndex = tempIndex + 1;
                    curDownIndex = curDownIndex + 1;
                    break;
                }
            }
        }
        // No checked lesson was left, so the batch ends through the listener with MultiDownFlag
        // false, which shows the final message.
        if (MultiDownFlag == false) {
            completeDownloadListener(0,info);
            return;
        }
    }
    /**
     * Multi-part walker. It starts one W part per call for the first checked VOD lesson. BindIndex
     * holds the W position to fetch, and tempIndex records which lesson that position was computed
     * for.
     */
    private void WstartAllDownloadVODThread(int tempIndex1) {
        // The guard checks the W list size although the scan walks the lesson list. Out of range
        // ends the batch.
        if (tempIndex1 <= -1 || tempIndex1 >= Struct.getWLessonListInstance().size()) {
            MultiDownFlag = false;
            BindIndex = 0;
            completeDownloadListener(0,info);
            return;
        }

        String url = "";
        String cid = "";
        String title = "";

        for (; tempIndex1 < Struct.getLessonListInstance().size(); tempIndex1++) {
            if (((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(tempIndex1)).CONTENT_TYPE.equals("VOD")) {
                if (((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(tempIndex1)).CHECK_DOWNLOAD) {

                    int wcid_length = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(tempIndex1)).wcid_length;
                    // For a multi-part lesson MultiDownIndex becomes 0, so the next call rescans
                    // from the first lesson and meets this lesson again while it stays checked. A
                    // later redraw clears CHECK_DOWNLOAD once every part is on disk.
                    if(wcid_length > 1){
                        MultiDownIndex = 0;
                        if(tempIndex1!=0) {
                            // BindIndex is set to the start of this lesson's range when it is
                            // still unset or when a different lesson is reached. For example, with
                            // earlier lengths 2 and 3, lesson 2 starts at W entry 5. At lesson 0
                            // BindIndex keeps its value.
                            if(BindIndex < 1) {
                                tempIndex = tempIndex1;
                                for (int a = 0; a < tempIndex1; a++) {
                                    BindIndex += ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(a)).wcid_length;
                                }
                            }
                            // Moving to another lesson discards the old cursor and recomputes from
                            // that lesson's prefix sum.
                            if(tempIndex != tempIndex1){
                                BindIndex = 0;
                                tempIndex = tempIndex1;
                                for (int a = 0; a < tempIndex1; a++) {
                                    BindIndex += ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(a)).wcid_length;
                                }
                            }
                        }
                    } else if(wcid_length ==1) {
                        // A single-part lesson uses its lesson index as the W position and resumes
                        // the scan after itself.
                        BindIndex = tempIndex1;
                        MultiDownIndex = tempIndex1 + 1;
                    }
                    Log.d("lesson", "BindIndex number" + BindIndex);

                    url = ((Struct.WLECTURE_LESSON) Struct.getWLessonListInstance().get(BindIndex)).wfullurl;
                    cid = ((Struct.WLECTURE_LESSON) Struct.getWLessonListInstance().get(BindIndex)).wcid;
                    title = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(tempIndex1)).TITLE;

                    Variable.managerDB.saveLecutreTitleData(cid, String.valueOf(lectureIndex), lecTitleStr, title);

                    sample_download(url, cid, true);

                    MultiDownFlag = true;
                    curDownIndex = curDownIndex + 1;
                    // Advances to the next part for the following call.
                    BindIndex++;
                    return;
                }
            }
        }
        // No checked lesson was found, so the cursor is cleared and the batch ends.
        BindIndex = 0;
        MultiDownFlag = false;
        completeDownloadListener(0,info);
    }


    /**
     * Downloads one lesson by its index. MultiDownFlag false makes completion show the final
     * message and reload the list.
     */
    private void startDownloadVODThread(int index) {
        if (index <= -1 || index >= Struct.getLessonListInstance().size()) {
            showAlertDialog("다운로드 과정에서 문제가 발생하였습니다.", true);
            return;
        }
        MultiDownFlag = false;

        String url = ((Struct.WLECTURE_LESSON) Struct.getWLessonListInstance().get(index)).wfullurl;
        String cid = ((Struct.WLECTURE_LESSON) Struct.getWLessonListInstance().get(index)).wcid;
        String title = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(index)).TITLE;

        Variable.managerDB.saveLecutreTitleData(cid, String.valueOf(lectureIndex), lecTitleStr, title);
        sample_download(url, cid, false);
    }
    /**
     * Builds a download context with fixed parameters, turns the URL into a DownLoadInfo, queues
     * it, and runs a DownLoadTask whose callbacks come back to this activity. If the context
     * cannot be built, nothing starts.
     */
    private void sample_download(String url, String cid, boolean CheckAll){

        String customerId = "ybm";
        String userId = Variable.userInfo.CP + Variable.userInfo.ID;
        String mKey =  "YOUR_MASTER_KEY";
        String osId = "";
        String epochTime = "-1";
        String silentError = "";
        String url_param = "http://203.0.113.3/appreview/mobile_qa/demo.html?a=b";
        String megaorgurl = "0";
        String megasmiurl = "0";
        String megalmskey = "0";
        String megalmsurl = "0";

        String wmText = "";
        String wmColor = "7";
        String wmShadeColor = "FFFFFAAA";
        String wmSize = "FFAABBCC";
        String wmPadding = "";
        String wmPos = "5,5";
        String wmImage = "9";
        String wmPixel = "0";
        String wmPixelPos = "0";
        String wmPixelLength = "0";
        String wmRmargin = "";
        String wmLmargin = "";

        DownLoadContext context = sysManager.InitDownloadContext(Preferences.getUseInterface(this),customerId,
                userId, mKey, osId, epochTime, silentError, url_param, megaorgurl, megasmiurl, megalmskey,
                megalmsurl, wmText, wmColor, wmShadeColor, wmSize, wmPadding, wmPos,
                wmImage, wmPixel, wmPixelPos, wmPixelLength, wmRmargin, wmLmargin);

        if(context != null){
            sysManager.parseWaterMarkInfo(context, conManager);
            // The same host and folder rewrite as in sample_streaming, but to the download host.
            String replaceURL = url.replace("vodmobile.origin.example", "http://download.cdn.example");
            if(replaceURL.contains("ybmext-mobile")){
                replaceURL = replaceURL.replace("ybmext-mobile", "ybmext");
            } else if(replaceURL.contains("ybmvod-mobile")){
                replaceURL = replaceURL.replace("ybmvod-mobile", "ybmvod");
            }

            try {
                // The validity window and play count are fixed values given to every download.
                info = sysManager.MakeDownloadInfo(context, "/Apple/교육학/문제풀이",	replaceURL, cid, "");
                info.setStartDate("20150507012900");
                info.setEndDate("20250507012900");
                info.setPlayCount(1000);
                info.setRootPath(getQueBase().getDownloadRootPath());

                // The task is created whether or not addQueBase added the info to the queue.
                addQueBase(info);

                // Batch downloads pass totalCheck and curDownIndex so the task can show which file
                // of the batch is running.
                if (CheckAll) {
                    myTask=new DownLoadTask(this, info, conManager, sysManager,true, totalCheck, curDownIndex);
                }else{
                    myTask=new DownLoadTask(this, info, conManager, sysManager,false);
                }
                if (myTask != null) {
                    myTask.execute(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the download request URL from the encrypted user, CID, expiry date and network type.
     */
    public static String getDownloadUrl(Activity activity, String cid) {
        String exprDate = getExprDate();
        String _data = Cryptographer.EncryptParams("UserID", checkDeviceID(activity), "PD", cid, exprDate, getWirelessStatus(activity), RANDOM_KEY);
        String ret = String.format(DOWNLOAD_URL, _data, RANDOM_KEY);
        YBMLog.i("test", "CID : " + cid);
        YBMLog.i("test", "CID Make URL : " + ret);
        return ret;
    }

    /**
     * Asks for the size with a HEAD request. checkSetHttpConnect must accept the response before
     * the length is read. A size of 0 or below, or a rejected response, throws.
     */
    public int getVODSize(Activity activity, String cid) throws Exception {
        String downloadUrl = getDownloadUrl(activity, cid);
        int r = -1;
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
            httpConn.setRequestMethod("HEAD");
            boolean setHttpConn=checkSetHttpConnect(httpConn);
            if(setHttpConn)
            {
                r = httpConn.getContentLength();
                if(r<=0)
                {
                    throw new Exception("Can't Connect URL");
                }
            }
            else
            {
                throw new Exception("Can't Connect URL");
            }
            httpConn.disconnect();
        } catch(Exception e) {
            throw e;
        }
        return r;
    }
    /**
     * Applies 60-second timeouts and accepts only an HTTP 200 whose Content-Type does not start
     * with text/html. Connection and I/O errors return false.
     */
    private boolean checkSetHttpConnect(HttpURLConnection urlconnection)
    {
        if(urlconnection!=null)
        {
            urlconnection.setConnectTimeout(60000);
            urlconnection.setReadTimeout(60000);
            urlconnection.setUseCaches(false);
            int responeseCode;
            String contentType;

            try
            {
                responeseCode = urlconnection.getResponseCode();
                if(responeseCode == HttpURLConnection.HTTP_OK)
                {
                    contentType=urlconnection.getContentType();
                    YBMLog.i("test", "Download Content Type : " + contentType);
                    if(!contentType.startsWith("text/html")) {
                        return true;
                    }

                }
            }
            catch (ConnectException e)
            {
                e.printStackTrace();
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Encodes the network type for the download request: 0 on Wi-Fi and 1 otherwise.
     */
    private static int getWirelessStatus(Activity activity) {
        return modGlobal.checkWiFi(activity) == 1 ? 0 : 1;
    }

    /**
     * Normalises Variable.YBM_DRM_KEY by turning a leading country code into "0". For example,
     * "+8210…" and "82+10…" both become "010…".
     */
    private static String checkDeviceID(Activity activity) {
        String deviceID = Variable.YBM_DRM_KEY;

        if (deviceID.substring(0, 2).equals("+8")) {
            deviceID = deviceID.replace("+82", "0");
        } else if (deviceID.substring(0,3).equals("82+"))
        {
            deviceID = deviceID.replace("82+", "0");
        } else if (deviceID.substring(0, 2).equals("82")) {
            deviceID = deviceID.replace("82", "0").replaceAll("\\+", "");
        }

        return deviceID;
    }

    /**
     * Builds an expiry stamp as yyyyMMdd three months from now. Calendar months are zero-based, so
     * 1 is added, and single-digit months and days get a leading 0.
     */
    private static String getExprDate() {
        StringBuilder sb = new StringBuilder();
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.MONTH, 3);
        sb.append(cal.get(Calendar.YEAR));

        int temp = cal.get(Calendar.MONTH) + 1;

        if(temp < 10) {
            sb.append(0);
        }

        sb.append(temp);

        temp = cal.get(Calendar.DAY_OF_MONTH);

        if((cal.get(Calendar.DAY_OF_MONTH)) < 10) {
            sb.append(0);
        }

        sb.append(temp);

        return sb.toString();
    }

    /**
     * setPlayer updates the number label and PLAY_LESSON_INDEX; setPlayerButton disables prev at
     * the first lesson and next at the last.
     */
    private void setPlayer(int pos) {
        textPlayNo.setText(Integer.toString(pos + 1) + "강");
        PLAY_LESSON_INDEX = pos;

        setPlayerButton(pos);
    }

    private void setPlayerButton(int pos) {
        btnPrev.setEnabled(true);
        btnNext.setEnabled(true);

        btnPlay.setImageResource(R.drawable.selector_btn_player_play);

        if (pos == 0) {
            btnPrev.setEnabled(false);
        }

        if (pos == (Struct.getLessonListInstance().size() - 1)) {
            btnNext.setEnabled(false);
        }
    }

    /**
     * Spinner shown while the list loads. If it cannot be shown, the screen closes with RESULT_OK.
     */
    private void showProgressDialog() {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("데이터 다운로드 중입니다.");
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        } catch (Exception e) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            setResult(Variable.RESULT_OK);
            finish();
        }
    }

    private void setProgressMax(int max) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMax(max);
        }
    }

    /**
     * Replaces the current dialog with a horizontal one for a single download. progressDialog must
     * already exist, because isShowing is called on it directly.
     */
    private void showDownloadProgressDialog(int max) {
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("강의 다운로드 중\n1/1강");
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setMax(max);
        progressDialog.setProgress(0);

        // Cancel first asks for confirmation. Confirming stops through cancelDownload, and
        // declining rebuilds the dialog from downloadSize, which restarts the bar at 0.
        progressDialog.setButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                closeAlertDialog();

                alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Lecture_LessonList.this, android.R.style.Theme_Holo_Light_Dialog)).create();
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setMessage("다운로드를 중단하시겠습니까?");

                alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cancelDownload();
                    }
                });

                alertDialog.setButton2("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        checked = 0;
                        downloadFlag = true;
                        Message msg = new Message();
                        msg.arg1 = downloadSize;
                        hShowDownloadProgressDialog.sendMessage(msg);
                    }
                });
                alertDialog.show();
            }
        });

        progressDialog.show();
        message = (TextView) progressDialog.findViewById(android.R.id.message);
        message.setGravity(Gravity.CENTER);
        message.setText("강의 다운로드 중\n1/1강" );
    }

    /**
     * Batch version of the dialog. It first recounts checked as the number of missing files so the
     * n/m text uses files rather than lessons.
     */
    private void showAllDownloadProgressDialog(int max){
        checked = 0;
        for(int i = 0; i < Struct.getLessonListInstance().size(); i++) {
            if(((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CHECK_DOWNLOAD == true){
                try {
                    wuse = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).wuse;
                    if (!wuse.equals("1")) {
                        wuse = "0";
                    }
                } catch (Exception e) {
                    wuse = "0";
                }
                // Each missing part of a multi-part lesson adds one, looked up in the external vod
                // folder with the prefixed name.
                if(Integer.parseInt(wuse)==1) {
                    int wcid_length = 0;
                    if (i != 0) {
                        for (int a = 0; a < i; a++) {
                            wcid_length += ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(a)).wcid_length;
                        }
                    }
                    wcid_length += ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).wcid_length;
                    for (int j = wcid_length - ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).wcid_length; j < wcid_length; j++) {
                        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ybm/ybm_b2b/vod/";
                        String vod = "ybmb2b" + ((Struct.WLECTURE_LESSON) Struct.getWLessonListInstance().get(j)).wcid + modGlobal.getFileExt();
                        File vodFile = new File(path + vod);
                        if (vodFile.exists() == false) {
                            checked++;
                        }
                    }
                }else{
                    // A checked single-part lesson adds one, without a file test.
                    checked++;
                }
            }
        }
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setMax(max);
        progressDialog.setProgress(0);
        progressDialog.setButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                closeAlertDialog();

                alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Lecture_LessonList.this, android.R.style.Theme_Holo_Light_Dialog)).create();
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cancelDownload();
                    }
                });

                alertDialog.setButton2("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        downloadFlag = true;
                        Message msg = new Message();
                        msg.arg1 = downloadSize;
                        hAllShowDownloadProgressDialog.sendMessage(msg);
                    }
                });
                alertDialog.show();
            }
        });

        progressDialog.show();
        message = (TextView) progressDialog.findViewById(android.R.id.message);
        message.setGravity(Gravity.CENTER);
    }



    /**
     * Non-cancelable spinner shown while attendance is recorded. Every path of setAttendStudy
     * posts the close for it, apart from the timed-out wait.
     */
    private void showAttendProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("잠시만 기다려 주세요.");
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Clears downloadFlag and the counter. The close message is handled later on the UI thread, so
     * it already sees downloadFlag false and dismisses.
     */
    private void cancelDownload() {
        hCloseProgressDialog.sendEmptyMessage(0);
        downloadFlag = false;
        downloadingSize = 0;
    }

    /**
     * Lets worker threads raise an alert: the text goes in obj, and arg1 1 means close the screen
     * on OK.
     */
    private void requestShowAlertDialogHandler(String message, boolean bFinishOnClosed) {
        Message msg = new Message();
        msg.obj = message;

        if (bFinishOnClosed) {
            msg.arg1 = 1;

        } else {
            msg.arg1 = 0;
        }

        hShowAlertDialog.sendMessage(msg);
    }

    /**
     * Confirm dialog for mobile-data use; OK runs the given listener.
     */
    private void showDataAlertDialog(DialogInterface.OnClickListener listener, String msg) {
        closeAlertDialog();

        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Lecture_LessonList.this, android.R.style.Theme_Holo_Light_Dialog))
                .setPositiveButton("확인", listener)
                .setNegativeButton("취소",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                closeAlertDialog();
                            }
                        })
                .create();

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage(msg);
        alertDialog.show();
    }

    /**
     * The OK button reloads the rows after 500 ms, whatever the finish flag.
     */
    private void ShowReListAlertDialog(String msg, boolean bFinishOnClose) {
        closeAlertDialog();
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Lecture_LessonList.this, android.R.style.Theme_Holo_Light_Dialog)).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage(msg);
        alertDialog.setButton("확인",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                hShowList.sendEmptyMessageDelayed(0, 500);
            }
        });
        alertDialog.show();
    }

    /**
     * OK closes the screen whatever the finish flag.
     */
    private void ShowNoListAlertDialog(String msg, boolean bFinishOnClose) {
        closeAlertDialog();
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Lecture_LessonList.this, android.R.style.Theme_Holo_Light_Dialog)).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage(msg);
        alertDialog.setButton("확인",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                closeAlertDialog();
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Replaces any open alert. With bFinishOnClose, OK also closes the screen.
     */
    private void showAlertDialog(String msg, boolean bFinishOnClose) {
        closeAlertDialog();

        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Lecture_LessonList.this, android.R.style.Theme_Holo_Light_Dialog)).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage(msg);

        if (bFinishOnClose) {
            alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    closeAlertDialog();
                    finish();
                }
            });
        } else {
            alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    closeAlertDialog();
                }
            });
        }
        // Skipped while the activity is finishing, so no dialog is attached to a closing window.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Shows a check message with a link to checkurl. Escaped line breaks arrive as literal
     * backslash sequences and are converted, with \r\n first so it is not split into two breaks.
     */
    private void showAlertcheckDialog(String msg,final String checkurl, String forcemsg, final int lessonRealPos) {
        closeAlertDialog();

        String realMsg;
        realMsg = msg.replace("\\r\\n", "\r\n");
        realMsg = realMsg.replace("\\n", "\n");
        realMsg = realMsg.replace("\\r", "\r");

        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Lecture_LessonList.this, android.R.style.Theme_Holo_Light_Dialog)).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.setMessage(realMsg);
        alertDialog.setCanceledOnTouchOutside(false);
        // Force "0" allows cancel, which goes on to the lesson exactly as a title tap would. Any
        // other value offers only the link.
        if(forcemsg.equals("0")) {
            alertDialog.setButton("이동", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startGetTimeTheadWithUrl(checkurl);
                }
            });
            alertDialog.setButton2("취소", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    closeAlertDialog();
                    if (checkDownloadedVOD(lessonRealPos) == true) {
                        startLectureView_DownloadedVOD(lessonRealPos);
                    } else {
                        switch (Variable.VOD_PLAY_STYLE) {
                            case 0: {
                                showListItemChildView(lessonRealPos);
                                break;
                            }
                            case 1: {
                                startDownloadVOD(lessonRealPos);
                                break;
                            }
                            case 2: {
                                startStreamingVOD(lessonRealPos);
                                break;
                            }
                        }
                    }
                }
            });
        } else {
            alertDialog.setButton("이동", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startGetTimeTheadWithUrl(checkurl);
                }
            });
        }
        alertDialog.show();

    }

    /**
     * Shows the course survey prompt for lesson 0's PRECHK_URL. Non-forced prompts can be
     * dismissed; for a forced one, cancel closes the screen.
     */
    private  void showAlertPrechkDialog(String msg,String forcemgs) {
        closeAlertDialog();

        String realMsg;
        realMsg = msg.replace("\\r\\n", "\r\n");
        realMsg = realMsg.replace("\\n","\n");
        realMsg = realMsg.replace("\\r","\r");

        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Lecture_LessonList.this, android.R.style.Theme_Holo_Light_Dialog)).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage(realMsg);
        alertDialog.setCanceledOnTouchOutside(false);
        if(forcemgs.equalsIgnoreCase("0")){
            alertDialog.setButton("이동", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startGetTimeTheadWithUrl(((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(0)).PRECHK_URL);
                }
            });
            alertDialog.setButton2("취소", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    closeAlertDialog();
                }
            });
        } else {
            alertDialog.setButton("이동", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startGetTimeTheadWithUrl(((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(0)).PRECHK_URL);
                }
            });
            alertDialog.setButton2("취소", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    closeAlertDialog();
                    finish();
                }
            });
        }
        alertDialog.show();
    }



    /**
     * Retry re-enables the download flags; cancel stops the download and clears them.
     */
    private void ShowNetwordkAlertDialog(String msg, boolean bFinishOnClose) {
        closeAlertDialog();

        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Lecture_LessonList.this, android.R.style.Theme_Holo_Light_Dialog)).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage(msg);

        alertDialog.setButton("재시도", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SocketTimeoutExceptionFlag = true;
                networkFlag = true;
                downloadFlag =true;
            }

        });

        alertDialog.setButton2("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cancelDownload();
                SocketTimeoutExceptionFlag = false;
                networkFlag = false;
                downloadFlag =false;
            }
        });
        alertDialog.show();
    }


    /**
     * Confirm dialog before opening a URL. Only \n sequences are converted here, and OK runs the
     * given listener.
     */
    private void showAlertWithUrl(DialogInterface.OnClickListener listener, String msg, final String strUrl) {
        String realMsg;
        realMsg = msg.replace("\\n", "\n");

        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Lecture_LessonList.this, android.R.style.Theme_Holo_Light_Dialog))
                .setPositiveButton("확인", listener)
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        closeAlertDialog();
                    }
                })
                .create();

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.setMessage(realMsg);

        alertDialog.show();
    }

    private void closeAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Static, assigned in onCreate. The helpers below write with commit, which saves
     * synchronously.
     */
    public static SharedPreferences prefs;
    private void writePrefs(String key, int value)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private int readPrefs(String key)
    {
        // Returns 0 for a missing key; initControl relies on this to show the guide on first use.
        int value = prefs.getInt(key, 0);
        return value;
    }

    private void writeSPrefs(String key, String value)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private String readSPrefs(String key)
    {
        String value = prefs.getString(key, "");
        return value;
    }

    /**
     * Reassigned in initControl; both names resolve to the same preference key.
     */
    public static String PREF_NOTIC_FLAG= Variable.notice_login;
    public final static String PREF_NOTIC_LOGIN = Variable.notice_login;

    /*
     * onClick
     */
    @Override
    public void onClick(View v) {
        // Header, menu, guide, banner and batch clicks land here; row clicks are wired in
        // setListData.
        switch (v.getId()) {


            // The shared lists are emptied before opening settings or the downloaded-files screen,
            // so this screen must reload through startDownloadThread before it reads any row
            // again.
            case R.id.btnTitle_Setting:
                if (Struct.getWLessonListInstance() != null) {
                    Struct.getWLessonListInstance().clear();
                }

                if (Struct.getLessonListInstance() != null) {
                    Struct.getLessonListInstance().clear();
                }

                if (modGlobal.checkAvailableMemory(this) > 50) {
                    startActivityForResult(new Intent(this, Activity_Setting.class), Variable.REQUEST_RESULT);
                } else {
                    requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", false);
                }
                break;
            case R.id.btnTitle_Downloaded:
                if (Struct.getWLessonListInstance() != null) {
                    Struct.getWLessonListInstance().clear();
                }

                if (Struct.getLessonListInstance() != null) {
                    Struct.getLessonListInstance().clear();
                }

                if (modGlobal.checkAvailableMemory(this) > 50) {
                    startActivityForResult(new Intent(this, Activity_DownloadedFile.class), Variable.REQUEST_RESULT);
                } else {
                    requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", false);
                }
                break;
            case R.id.btnTitle_Back: {
                setResult(Variable.RESULT_OK);
                finish();
                break;
            }

            case R.id.lecture_lesson_guide_btn:
                leture_lesson_list_main.setVisibility(View.VISIBLE);
                bg_guide.setVisibility(View.GONE);
                // The load thread skipped its spinner while the guide was up, so it is opened here
                // if the thread is still running.
                if(Variable.downloadThread.isAlive()) {
                    hShowProgressDialog.sendEmptyMessage(0);
                }
                btn_ok.setVisibility(View.GONE);
                check_guide.setVisibility(View.GONE);
                writePrefs(PREF_NOTIC_FLAG, Variable.notice_flag);
                break;
            case R.id.lecture_lesson_guide_check:
                // The check button flips notice_flag between 0 and 1, then hides the guide like OK
                // does and saves the new flag.
                if(Variable.notice_flag==0){
                    Variable.notice_flag = 1;
                }else{
                    Variable.notice_flag = 0;
                }

                leture_lesson_list_main.setVisibility(View.VISIBLE);
                bg_guide.setVisibility(View.GONE);
                if(Variable.downloadThread.isAlive()) {
                    hShowProgressDialog.sendEmptyMessage(0);
                }
                btn_ok.setVisibility(View.GONE);
                check_guide.setVisibility(View.GONE);
                writePrefs(PREF_NOTIC_FLAG, Variable.notice_flag);
                break;

            // The banner reopens the survey prompt using lesson 0's data.
            case R.id.survey_banner:
                showAlertPrechkDialog(((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(0)).PRECHK_MSG,((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(0)).PRECHK_FORCE);
                break;
            case R.id.btnMenuBtn_Home: {
                setResult(Variable.RESULT_MOVE_HOME);
                finish();
                break;
            }
            case R.id.btnMenuBtn_Guide: {
                // Guests get a notice instead of leaving for the guide or Q&A sections.
                if (Variable.userInfo.bGuest) {
                    String command = "Example B2B 사이버교육연수원 App은 Example.com 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.";
                    showAlertDialog(command, false);
                } else {
                    setResult(Variable.RESULT_MOVE_GUIDE);
                    finish();
                }
                break;
            }
            case R.id.btnMenuBtn_QnA: {
                if (Variable.userInfo.bGuest) {
                    String command = "Example B2B 사이버교육연수원 App은 Example.com 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.";
                    showAlertDialog(command, false);
                } else {
                    setResult(Variable.RESULT_MOVE_QNA);
                    finish();
                }
                break;
            }
            case R.id.btnMenuBtn_Freezone: {
                setResult(Variable.RESULT_MOVE_FREEZONE);
                finish();
                break;
            }
            case R.id.checkLesson_CheckAll:
                checkAll();
                break;
            // Starts a batch: the counter restarts at 1 and totalCheck sums the files, where a
            // checked multi-part lesson adds its wcid_length and a checked single lesson adds 1.
            // For example, a 3-part lesson and a single lesson give 4.
            case R.id.btn_lessont_select_download:
                curDownIndex = 1;
                totalCheck = 0;
                for(int i=0; i<Struct.getLessonListInstance().size(); i++) {
                    if (((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CONTENT_TYPE.equals("VOD")) {
                            wuse = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).wuse;
                        if(wuse!=null) {
                            if (wuse.equals("1")) {
                                if(((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CHECK_DOWNLOAD == true) {
                                    int wcid_length = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).wcid_length;
                                    totalCheck += wcid_length;
                                }
                            }else{
                                if(((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(i)).CHECK_DOWNLOAD == true) {
                                    totalCheck++;
                                }
                            }
                        }
                    }
                }
                startAllDownloadVOD(0);
                break;

		}
    }

    /**
     * Queues a download unless a drop file exists or the queue already holds the same content. An
     * existing file at the target path is deleted unless overwrite is set. Returns whether the
     * info was added.
     */
    protected boolean addQueBase(DownLoadInfo downInfo) throws Exception {
        String contentPath = downInfo.toString();

        Logger.i("addQueBase download fullpath:" + contentPath);

        if (isContentsFileExist(downInfo)) {
            return false;
        }

        if (isContainList(downInfo)) {
            return false;
        }

        if (sysManager.isFileExists(contentPath) == true) {
// 오버라이트 확인
            if (downInfo.getDownloadoverWrite() == false) {
                Logger.i("File Exist / delete File [" + contentPath
                        + "]");
                sysManager.deleteFile(this, contentPath);
            } else {
                Logger.i("File OverWrite TRUE [" + contentPath + "]");
            }
        }

        Logger.i("getDownloadRootPath :" + getQueBase().getDownloadRootPath());

        downInfo.setRootPath(getQueBase().getDownloadRootPath());

        Logger.i("FILE : [" + downInfo.toString() + "]");

        getQueBase().add(downInfo);

        return true;
    }

    public QueBase getQueBase() {
        return ((AquaGlobal) this.getApplicationContext()).getQueBase();
    }

    private boolean isContentsFileExist(DownLoadInfo downInfo) throws Exception {
        boolean isExist = false;

        String CONTENTS = downInfo.getContentPath();
        CONTENTS = CONTENTS.replaceAll("\\\\/", "<sp>");

        Logger.e("CONTENTS PARSE : " + CONTENTS);
        Logger.e("CONTENTS path : " + CONTENTS);

        String download1 = Preferences.getDownLoad1(this);
        Logger.i("########## [ Content  존재합니다 " + download1 + " ] ##########");
        // Only the preference's download path is tested; the parsed CONTENTS string is logged and
        // nothing more. A hit marks the info for deletion from the stack.
        if (sysManager.isFileExists(download1)) {
            Logger.i("########## [DROP Download Item] ##########");
            downInfo.setDeleteStack(true);
            isExist = true;
        }
        return isExist;
    }

    /**
     * Looks for a queued entry with the same customer and cId. When one exists it is reset for
     * another attempt and true is returned. The queue is read through getQueBase, while the field
     * is only tested for null.
     */
    private boolean isContainList(DownLoadInfo downInfo) {
        boolean isContain = false;

        try {
            if (queBase != null) {
                for (int i = 0; i < getQueBase().size(); i++) {
                    DownLoadInfo queBaseDownLoadInfo = getQueBase().get(i);
                    if (queBaseDownLoadInfo.getCustomerId().equals(downInfo.getCustomerId())
                            && queBaseDownLoadInfo.getcId().equals(downInfo.getcId())) {
                        Logger.i("########## [ isContainList: TRUE] ##########");
                        // Status 1 entries keep their state. A different URL with a higher
                        // resolution replaces the entry's source and deletes its old file. A
                        // different URL with equal or lower resolution is reused only when its
                        // file is missing. Otherwise the entry goes back to ready (0).
                        if (queBaseDownLoadInfo.getStatus() == 1) {
                            Logger.i("########## [ isContainList: TRUE] ##### PATH[" + queBaseDownLoadInfo.getContentPath()+ "] STATUS[" + queBaseDownLoadInfo.getStatus() + "]");
                        } else if (queBaseDownLoadInfo.getDownloadListUrl().equals(downInfo.getDownloadListUrl()) == false
                                && downInfo.getDownloadResolution() > queBaseDownLoadInfo.getDownloadResolution()) {
                            Logger.i("########## [ isContainList: TRUE] ##### Resolution High Update Content PATH[" + queBaseDownLoadInfo.getContentPath() + "] STATUS READY CHANGED");
                            queBaseDownLoadInfo.setState(0);
                            Logger.i("########## [ isContainList: TRUE] ##### PATH[" + queBaseDownLoadInfo.getContentPath() + "] STATUS READY CHANGED");

                            queBaseDownLoadInfo.setDownloadListUrl(downInfo.getDownloadListUrl());
                            queBaseDownLoadInfo.setDownloadResolution(downInfo.getDownloadResolution());
                            queBaseDownLoadInfo.setDownloadoverWrite(downInfo.getDownloadoverWrite());
                            queBaseDownLoadInfo.setDownloadupdateRight(downInfo.getDownloadupdateRight());

                            if (sysManager.isFileExists(queBaseDownLoadInfo.toString())) {
                                Logger.i("########## [ isContainList: TRUE]  File Existing do Delete");
                                sysManager.deleteFilePath(queBaseDownLoadInfo.toString());
                                conManager.resetDownLoadModify(queBaseDownLoadInfo.toString());
                            }
                        } else if (queBaseDownLoadInfo.getDownloadListUrl().equals(downInfo.getDownloadListUrl()) == false
                                && downInfo.getDownloadResolution() <= queBaseDownLoadInfo.getDownloadResolution()) {
                            if (sysManager.isFileExists(queBaseDownLoadInfo.toString()) == false) {
                                Logger.i("########## [ isContainList:  low resolution file not found]");
//파일이 없으면 기존의 DB를 변경해서 상태를 새롭게 바꿔준다.
                                queBaseDownLoadInfo.setState(0);
                                queBaseDownLoadInfo.setDownloadListUrl(downInfo.getDownloadListUrl());
                                queBaseDownLoadInfo.setDownloadResolution(downInfo.getDownloadResolution());
                                queBaseDownLoadInfo.setDownloadoverWrite(downInfo.getDownloadoverWrite());
                                queBaseDownLoadInfo.setDownloadupdateRight(downInfo.getDownloadupdateRight());
                                conManager.resetDownLoadModify(queBaseDownLoadInfo.toString());
                            }
                        } else {
// 상태가 완료가 아닐때 준비 상태 변환
                            queBaseDownLoadInfo.setState(0);
                        }
                        Logger.i("########## [ isContainList: Root changed] ##########=>" + getQueBase().getDownloadRootPath());

                        // Every matching entry, whichever branch ran, gets the current root path,
                        // a zero retry interval and a cleared error.
                        queBaseDownLoadInfo.setRootPath(getQueBase()
                                .getDownloadRootPath());
// 인터벌 초기화
                        queBaseDownLoadInfo.setInterval(0);
                        queBaseDownLoadInfo.setErrmsg(null);

                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("isContainList", e);
        }
        return false;
    }

    /**
     * Static entry point for the player to count a play. It goes through the last created
     * instance's system manager.
     */
    public static int playCount(String customerId, String userId, String cid, String type) {

        int playCount = -1;

        playCount = contentActivity.sysManager.contentPlay(customerId, userId, cid, type);

        return playCount;
    }

    @Override
    public void errorDownloadListener(int code, DownLoadInfo info) {
        // Removes the partial file, resets the W cursor, and shows an error unless the user
        // cancelled. The rows are then redrawn.
        String fullPath = info.toString();
        File mFile = new File(fullPath);
        BindIndex = 0;
        try{
            if(mFile.isFile()){
                if(mFile.exists()) {
                    mFile.delete();

                }
            }
        }catch (Exception e){

        }
        if (!info.isUserCancel()) {
            showAlertDialog("동영상 확인에 실패하였습니다.", false);
        }
        myTask.isCancelled();
        hShowList.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void completeDownloadListener(int i, DownLoadInfo info) {
        // Not in a batch, or the batch has ended: the final message is shown, and its OK reloads
        // the list.
        if(MultiDownFlag==false){
            Message msg = new Message();
            msg.obj = "다운로드가 완료되었습니다.";
            msg.arg1 = 0;
            hShowReListAlertDialog.sendMessage(msg);
            MultiDownIndex = 0;
            BindIndex = 0;
        }else{
            // The walker is the one startAllDownloadVOD chose for this batch.
            if(Integer.parseInt(MultiDownWuse)==1){
                // Chains the next file with the walker chosen at batch start, then redraws after
                // 500 ms so downloaded lessons lose their check.
                WstartAllDownloadVODThread(MultiDownIndex);
                hShowList.sendEmptyMessageDelayed(0, 500);
            }else {
                startAllDownloadVODThread(MultiDownIndex);
                hShowList.sendEmptyMessageDelayed(0, 500);
            }
        }
    }

    @Override
    public void completeDownloadListener() {

    }

    public void errorDownloadListener() {

    }

}
