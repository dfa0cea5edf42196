/*
 * Shows free-content categories from a server as swipeable pages, or, when configInfo.SMART_365 is
 * "y", hides those pages and loads a web page into a WebView instead. onCreate runs initVariable,
 * initControl and startDownloadThread in that order. The download runs on background threads and
 * reaches the UI only through the Handler fields, which show or close dialogs or build the pages
 * with initFreezoneList. Shared state lives in Variable (freezoneInfo, configInfo, loginInfo,
 * userInfo). Menu buttons and back navigation close the activity with a result code the caller can
 * act on.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.AES256Cipher;
import com.calvaria.sisa.com.util.RecycleBaseActivity;
import com.calvaria.sisa.com.util.YBMLog;
import com.calvaria.sisa.com.util.modGlobal;
import com.calvaria.sisa.com.util.modHTTP;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Activity_Freezone extends RecycleBaseActivity {

    /**
     * Items per flipper page. initFreezoneList steps through freezoneInfo by this amount, but
     * addChildView always fills two rows of three, so this value and the row code must stay in
     * step.
     */
    private final static int MAX_ITEM_ON_SCREEN = 6;

    Context mContext;

    ImageButton btnBack;
    Button btnHome, btnGuide, btnLecture, btnQnA, btnFreezone;
    TextView textTitle;
    LinearLayout layoutViewCount;
    GestureDetector mGestureDetector;
    ViewFlipper layoutFreezone;

    WebView mWebView;

    ProgressDialog progressDialog;
    AlertDialog alertDialog;

    /**
     * Server time in milliseconds. The download thread sets it and initFreezoneList later reads it
     * on the main thread; it stays 0 until the server time has been parsed.
     */
    long currentTime = 0;

    /**
     * Page indicator dots, one per flipper page and in page order, so the displayed child index
     * can be used directly as an index here.
     */
    ArrayList<ImageView> viewCount;

    String smart365Url = "http://csdemo.example/";

    /**
     * These handlers are created while the activity is constructed, which happens on the main
     * thread, so messages sent from the download thread run their view work there; this one builds
     * the category pages after a successful download.
     */
    private Handler hInitFreezoneList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            initFreezoneList();
        }
    };

    /**
     * Passes touches on the flipper to the gesture detector so that horizontal swipes change the
     * page.
     */
    private View.OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent evt) {
            return mGestureDetector.onTouchEvent(evt);
        }
    };

    /**
     * Turns horizontal flings longer than 100 pixels into page changes. For example, a swipe from
     * x=400 to x=250 gives 400-250=150 > 100, so showNext runs unless the last page is already
     * shown. Such a fling is consumed even at an edge, and the dots are refreshed after every
     * fling, including short ones.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            boolean result = false;

            // Ignores flings until initFreezoneList has added at least one page.
            if (layoutFreezone != null && layoutFreezone.getChildCount() > 0) {
                if (e1.getX() - e2.getX() > 100) {

                    if (layoutFreezone.getDisplayedChild() < layoutFreezone.getChildCount() - 1) {
                        layoutFreezone.setInAnimation(Activity_Freezone.this, R.anim.push_left_in);
                        layoutFreezone.setOutAnimation(Activity_Freezone.this, R.anim.push_left_out);
                        layoutFreezone.showNext();
                    }
                    result = true;
                } else if (e2.getX() - e1.getX() > 100) {

                    if (layoutFreezone.getDisplayedChild() > 0) {
                        layoutFreezone.setInAnimation(Activity_Freezone.this, R.anim.push_right_in);
                        layoutFreezone.setOutAnimation(Activity_Freezone.this, R.anim.push_right_out);
                        layoutFreezone.showPrevious();
                    }
                    result = true;
                }

                int page = layoutFreezone.getDisplayedChild();

                changeViewCountCircle(page);

            }

            return result;
        }
    };

    /**
     * Creates and shows the download progress dialog on the main thread; the download thread posts
     * here first.
     */
    private Handler hShowProgressDialog = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            showProgressDialog();
        }
    };

    /**
     * Posted 200 ms after the download ends. The isShowing check skips dismiss when the dialog was
     * never shown or is already gone.
     */
    private Handler hCloseProgressDialog = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * arg1 == 1 means confirming the dialog also finishes the activity. msg.obj must hold the
     * message text, since toString is called on it.
     */
    private Handler hShowAlertDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean bExist = false;

            if (msg.arg1 == 1) {
                bExist = true;
            }

            showAlertDialog(msg.obj.toString(), bExist);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_freezone);

        // Any failure during setup, including running out of memory, shows an alert through the
        // handler that closes the screen when confirmed, instead of letting the activity crash.
        try {
            initVariable();
            initControl();

            startDownloadThread();

        } catch (OutOfMemoryError err) {
            requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", true);
        } catch (Throwable e) {
            requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
        }

    }

    /**
     * Touches on the activity go to the gesture detector only once pages exist; before that,
     * default handling applies.
     */
    public boolean onTouchEvent(MotionEvent evt) {

        if (layoutFreezone != null && layoutFreezone.getChildCount() > 0) {
            return mGestureDetector.onTouchEvent(evt);
        } else {
            return super.onTouchEvent(evt);
        }

    }

    /**
     * freezoneInfo is shared, so it is created once and then cleared on each visit; this keeps a
     * new download from appending to categories left from an earlier visit.
     */
    private void initVariable() {
        viewCount = new ArrayList<>();
        mContext = getApplicationContext();

        mGestureDetector = new GestureDetector(this, gestureListener);

        if (Variable.freezoneInfo == null) {
            Variable.freezoneInfo = new ArrayList<>();
        } else {
            Variable.freezoneInfo.clear();
        }
    }

    /**
     * Handles results from the lesson list that a category button opens. RESULT_OK and
     * RESULT_MOVE_FREEZONE keep this screen open. Any other code is passed up to this activity's
     * caller and the screen closes, so a move request from the lesson list passes through here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == Variable.REQUEST_RESULT) {

            switch (resultCode) {
                case Variable.RESULT_OK:
                case Variable.RESULT_MOVE_FREEZONE:
                    break;
                default:
                    setResult(resultCode);
                    finish();
                    break;
            }
        }

    }

    /**
     * Binds the title, menu and content views. Each menu button except the current one clears the
     * web page and returns a RESULT_MOVE_* code; for guests, the guide, lecture and QnA buttons
     * show a dialog and the screen stays open. The final setResult makes RESULT_OK the default
     * when the screen closes without another choice.
     */
    private void initControl() {

        textTitle = (TextView) findViewById(R.id.textTitle_Title);
        textTitle.setText("프리존");

        if (Variable.fontEng != null) {
            textTitle.setTypeface(Variable.fontEng);
        }

        btnBack = (ImageButton) findViewById(R.id.btnTitle_Back);
        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                didClickWebViewBackButton();
            }
        });

        btnHome = (Button) findViewById(R.id.btnMenuBtn_Home);
        btnHome.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                finishWebpage();

                setResult(Variable.RESULT_MOVE_HOME);
                finish();
            }
        });

        btnGuide = (Button) findViewById(R.id.btnMenuBtn_Guide);
        btnGuide.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finishWebpage();

                // Guests get a cancelable dialog that does not finish the activity (exit is
                // false); members leave with RESULT_MOVE_GUIDE.
                if (Variable.userInfo.bGuest) {
                    showAlertDialog("Acme B2B 사이버교육연수원 App은 Acme Edu 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.", false);
                } else {
                    setResult(Variable.RESULT_MOVE_GUIDE);
                    finish();
                }
            }
        });

        // When configInfo.bTakeLecture is set, the guide button gets a different label, but its
        // click still returns RESULT_MOVE_GUIDE.
        if (Variable.configInfo.bTakeLecture) {
            btnGuide.setText("수강신청");
        }

        btnLecture = (Button) findViewById(R.id.btnMenuBtn_Lecture);
        btnLecture.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finishWebpage();

                if (Variable.userInfo.bGuest) {
                    showAlertDialog("Acme B2B 사이버교육연수원 App은 Acme Edu 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.", false);
                } else {
                    setResult(Variable.RESULT_MOVE_LECTURE);
                    finish();
                }
            }
        });

        btnQnA = (Button) findViewById(R.id.btnMenuBtn_QnA);
        btnQnA.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                finishWebpage();

                if (Variable.userInfo.bGuest) {
                    showAlertDialog("Acme B2B 사이버교육연수원 App은 Acme Edu 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.", false);
                } else {
                    setResult(Variable.RESULT_MOVE_QNA);
                    finish();
                }

            }
        });

        // This button is the current screen, so pressing it reloads the web page instead of
        // leaving. mWebView is null after finishWebpage, hence the null check.
        btnFreezone = (Button) findViewById(R.id.btnMenuBtn_Freezone);
        btnFreezone.setTextColor(Color.parseColor("#253248"));
        btnFreezone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });

        layoutFreezone = (ViewFlipper) findViewById(R.id.layoutFreezone_Category);
        mWebView = (WebView) findViewById(R.id.layoutSmart365_webview);

        layoutFreezone.setOnTouchListener(touchListener);
        try
        {
            // When SMART_365 is null, the category grid stays as laid out. When it is "y", the
            // grid is hidden and the WebView is set up and shown. Any other value changes neither
            // view here.
            if (Variable.configInfo.SMART_365 != null)
            {
                if (Variable.configInfo.SMART_365.equals("y")) {
                    textTitle.setText("smart 365");
                    btnFreezone.setText("스마트 365");

                    layoutFreezone.setVisibility(View.INVISIBLE);

                    mWebView.setVisibility(View.VISIBLE);
                    // Replaces the page's JavaScript confirm and alert dialogs with app dialogs.
                    // Returning true tells the WebView the dialog is handled. Because the dialogs
                    // cannot be cancelled, the page script waits until a button calls confirm or
                    // cancel on the JsResult.
                    mWebView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Freezone.this,
                                    android.R.style.Theme_Holo_Light_Dialog));
                            AlertDialog dialog = builder.setTitle("알림").setMessage(message)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            result.confirm();

                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            result.cancel();

                                        }
                                    })
                                    .setCancelable(false)
                                    .create();

                            // The dialog is not shown while the activity is finishing, since it
                            // would have no live window to attach to.
                            if (!isFinishing()) {
                                dialog.show();
                            }

                            return true;
                        }

                        @Override
                        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Freezone.this,
                                    android.R.style.Theme_Holo_Light_Dialog));
                            AlertDialog dialog = builder.setTitle("알림").setMessage(message)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            result.confirm();
                                        }
                                    })
                                    .setCancelable(false)
                                    .create();

                            if (!isFinishing()) {
                                dialog.show();
                            }

                            return true;
                        }
                    });

                    mWebView.setWebViewClient(new WebViewClient(){
                        @SuppressWarnings("deprecation")
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                            // If parsing or launching throws, the catch only logs it and control
                            // falls through to the final return true, so the link is not loaded.
                            if (url.startsWith("intent://cddr_dnp/download")) {
                                try {
                                    Context context = view.getContext();
                                    Intent intent = new Intent();

                                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                    if (intent != null) {
                                        view.stopLoading();

                                        PackageManager packageManager = context.getPackageManager();
                                        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

                                        // Clearing the component and selector makes the launch
                                        // resolve by the intent's action, data and categories
                                        // rather than by a component named inside the URI.
                                        if (info != null) {
                                            // launch intent uri contained action
                                            intent.setComponent(null);
                                            intent.setSelector(null);
                                            context.startActivity(intent);

                                        } else {
                                            showAppInstallAlert();
                                        }

                                        return true;
                                    }

                                } catch (Exception e) {
                                    Log.e("Freezone", "Can't resolve intent://", e);
                                }
                            }
                            else {
                                if (url.contains("ver09/logout.asp")) {
                                    setResult(Variable.RESULT_LOGOUT);
                                    Variable.isLoginUser = false;
                                    App.LOGIN_CHECK = false;
                                    finish();

                                    return true;
                                }
                                else {
                                    // Any other link is loaded with loadUrl and the method returns
                                    // true, so navigation stays inside this WebView.
                                    view.loadUrl(url);
                                }
                            }

                            return true;
                        }

                        @TargetApi(Build.VERSION_CODES.N)
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                            String url = request.getUrl().toString();
                            // Only redirects and the two special URLs are handled here. Returning
                            // false lets the WebView load any other URL itself. A redirect that
                            // matches neither special URL is loaded with loadUrl and true is
                            // returned.
                            if (request.isRedirect() || url.startsWith("intent://cddr_dnp/download") || url.contains("ver09/logout.asp")) {

                                if (url.startsWith("intent://cddr_dnp/download")) {
                                    try {
                                        Context context = view.getContext();
                                        Intent intent = new Intent();

                                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                        if (intent != null) {
                                            view.stopLoading();

                                            PackageManager packageManager = context.getPackageManager();
                                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

                                            if (info != null) {
                                                // launch intent uri contained action
                                                intent.setComponent(null);
                                                intent.setSelector(null);
                                                context.startActivity(intent);

                                            } else {
                                                showAppInstallAlert();
                                            }

                                            return true;
                                        }

                                    } catch (Exception e) {
                                        Log.e("Freezone", "Can't resolve intent://", e);
                                    }
                                }
                                else {
                                    if (url.contains("ver09/logout.asp")) {
                                        setResult(Variable.RESULT_LOGOUT);
                                        Variable.isLoginUser = false;
                                        App.LOGIN_CHECK = false;
                                        finish();

                                        return true;
                                    }
                                    else {

                                        view.loadUrl(url);
                                    }
                                }
                                return true;
                            }

                            return false;
                        }
                    });

                    // The Home key clears the web page. Returning false lets the key continue to
                    // its normal handling.
                    mWebView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {

                            if (keyCode == KeyEvent.KEYCODE_HOME) {
                                finishWebpage();
                            }

                            return false;
                        }
                    });


                    // The page runs with JavaScript, window opening without a user gesture and DOM
                    // storage enabled. Media playback without a gesture is allowed from API 17,
                    // where that setting first exists.
                    mWebView.getSettings().setJavaScriptEnabled(true);

                    mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

                    mWebView.getSettings().setDomStorageEnabled(true);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    {
                        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                    }

                    // All page requests carry the user agent string from
                    // VariableData.CON_USERAGENT, and the cache mode set next skips the cache.
                    mWebView.getSettings().setUserAgentString(VariableData.CON_USERAGENT);


                    // settings 캐쉬
                    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


                }
            }
            else
            {
                btnFreezone.setTextColor(Color.parseColor("#253248"));
            }
        }
        catch(Exception e)
        {
            // An exception while setting up the WebView is only printed; the rest of initControl
            // still runs, so the dot row and default result are still set.
            e.printStackTrace();
        }
        layoutViewCount = (LinearLayout) findViewById(R.id.layoutFreezone_ViewCount);


        // Default result, so a plain close reports RESULT_OK to the caller.
        setResult(Variable.RESULT_OK);
    }

    /**
     * Reads a file into a byte array sized from file.length(). A missing file has length 0, so the
     * result is an empty array, and the exception from opening it is only printed.
     */
    private byte[] getFileBytes(File file) {
        byte[] bytes = new byte[(int) file.length()];

        try {
            InputStream is = new FileInputStream(file);
            is.read(bytes);
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * The Back key is always consumed here and follows the same path as the title bar back button.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            didClickWebViewBackButton();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Steps back through WebView history first. Only when there is no history, or no WebView, is
     * the page cleared and the screen closed with RESULT_OK.
     */
    private void didClickWebViewBackButton() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finishWebpage();
            setResult(Variable.RESULT_OK);
            finish();
        }
    }

    /**
     * Polls modGlobal.IsAliveThreads every 500 ms, for at most about ten seconds. count rises
     * before each test: if threads are still alive at the 21st check, count reaches 21 and the
     * loop breaks, returning false. If they end after the 20th sleep, count is 20 and the result
     * is true. The loop blocks its thread, which is why startDownloadThread calls it off the main
     * thread.
     */
    private boolean checkAvailableThread() {
        boolean result = false;

        int count = 0;

        while (modGlobal.IsAliveThreads()) {
            count++;

            if (count > 20) {
                break;
            }

            YBMLog.d("checkAvailableThread run()", "test while print : Wait for end of thread on Activity_Freezone");

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }

        }

        if (count <= 20) {
            result = true;
        }

        return result;
    }

    /**
     * With no network, a closing alert is shown directly on the calling thread. Otherwise an outer
     * thread waits in checkAvailableThread and then starts the download thread, stored in the
     * shared Variable.downloadThread. That thread fills freezoneInfo and reads the server time.
     * Success posts to hInitFreezoneList, and any failure posts an alert that closes the screen.
     */
    private void startDownloadThread() {
        if (modGlobal.isAvailableNetwork(Activity_Freezone.this)) {

            new Thread(new Runnable() {
                public void run() {
            if (checkAvailableThread()) {
                Variable.downloadThread = new Thread(new Runnable() {
                    public void run() {
                        try {

                            hShowProgressDialog.sendEmptyMessage(0);

                            modHTTP modHttp = new modHTTP(Activity_Freezone.this);
                            String sResult = modHttp.getHTTP_Freezone(Variable.freezoneInfo);

                            String timeData = modHttp.getYBMServerTime();

                            // The server time must match "yyyy-MM-dd HH:mm:ss". A ParseException
                            // goes to the catch below, which shows the failure alert, and
                            // currentTime keeps its earlier value.
                            SimpleDateFormat ybmServerTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                            Date ybmServerDate = ybmServerTimeFormat.parse(timeData);
                            currentTime = ybmServerDate.getTime();

                            // a non-empty result from the freezone request means failure
                            if (sResult != null && !sResult.equals("") && currentTime != 0) {

                                requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
                            } else {
                                hInitFreezoneList.sendEmptyMessage(0);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
                        } finally {
                            // This runs on both success and failure, so the progress dialog is
                            // always asked to close 200 ms after the download ends.
                            hCloseProgressDialog.sendEmptyMessageDelayed(0, 200);
                        }
                    }
                });

                Variable.downloadThread.start();
            } else {
                // Shown when other threads were still alive through every wait in
                // checkAvailableThread.
                requestShowAlertDialogHandler("이전 작업이 완료되지 않았습니다. 프로그램을 재시작해주세요.", true);
            }
                }
            }).start();
        } else {
            showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", true);
        }
    }

    /**
     * Builds one flipper page per six categories and one dot per page. For example, 14 categories
     * give pages starting at 0, 6 and 12; the last page shows items 12 and 13 and hides its other
     * four slots. With zero to six categories the dot row is hidden; otherwise the first dot is
     * marked.
     */
    private void initFreezoneList() {

        for (int i = 0; i < Variable.freezoneInfo.size(); i += MAX_ITEM_ON_SCREEN) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View viewFlipperItem = inflater.inflate(R.layout.layout_item_view_flipper_layout, null);

            LinearLayout layoutItem1 = (LinearLayout) viewFlipperItem.findViewById(R.id.layoutItemViewFliper_layout1);

            // addChildView returns its start index plus three, so the second row continues where
            // the first row ended.
            int nextIndex = addChildView(layoutItem1, i);

            LinearLayout layoutItem2 = (LinearLayout) viewFlipperItem.findViewById(R.id.layoutItemViewFliper_layout2);

            addChildView(layoutItem2, nextIndex);

            layoutFreezone.addView(viewFlipperItem);

            addViewCount();
        }

        if (Variable.freezoneInfo.size() <= MAX_ITEM_ON_SCREEN) {
            layoutViewCount.setVisibility(View.GONE);
        } else {
            changeViewCountCircle(0);
        }

        // In web mode, after the grid is built, a login key is derived from the server time and
        // the user's login fields, and the web page is loaded with it.
        if(Variable.configInfo.SMART_365 != null)
        {
            if(Variable.configInfo.SMART_365.equals("y")) {

                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREAN);
                    String cTime = formatter.format(new Date(currentTime));

                    Log.d("Freezone", "Now Date : " + cTime);

                    File mKey = new File(getFilesDir().getAbsolutePath() + File.separator + "Key.dat");
                    File mIV = new File(getFilesDir().getAbsolutePath() + File.separator + "IV.dat");

                    // The text to encrypt is the formatted server time, a line feed, then USER_CP
                    // and ID joined with no separator.
                    String s = cTime + Character.toString((char) 10) + Variable.loginInfo.USER_CP + Variable.loginInfo.ID;

                    // Key and IV bytes come from Key.dat and IV.dat in the app's files directory.
                    // The encoded result is trimmed and then URL-encoded so it can be placed in
                    // the sKey query parameter.
                    String encryptSKey = AES256Cipher.AES_Encode(s, getFileBytes(mKey), getFileBytes(mIV));
                    encryptSKey = encryptSKey.trim();
                    encryptSKey = URLEncoder.encode(encryptSKey, "UTF-8");

                    final String cUrl = "http://m.cyber.example/HybridApp/app_web.asp?" +
                            "usercp=" + Variable.loginInfo.USER_CP + "&userid=" + Variable.loginInfo.USER_CP + URLEncoder.encode(Variable.loginInfo.ID, "UTF-8") +
                            "&sKey=" + encryptSKey + "&retURL=smart365";

                    mWebView.loadUrl(cUrl);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds three item views to a row, for indices startIndex to startIndex+2, and returns
     * startIndex+3. Indices past the end of freezoneInfo still get a view, but it is made
     * INVISIBLE, so the row keeps three equal weighted slots. Each button stores its own index for
     * the click handler.
     */
    private int addChildView(LinearLayout parentLayout, int startIndex) {

        int maxIndex = startIndex + 3;
        int nextIndex = startIndex;

        for (int i = maxIndex - 3; i < maxIndex; i++) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View viewItem = inflater.inflate(R.layout.layout_item_view_flipper_layout_item, null);

            viewItem.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,
                    1.0f));

            ImageButton btnCategory = (ImageButton) viewItem.findViewById(R.id.btnItemCategory);
            // The tag holds the item's index in freezoneInfo. The click handler reads it back and
            // passes it to the lesson list as intent_data_freezone_category_index.
            btnCategory.setTag(i);
            btnCategory.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View x) {

                    // The lesson list opens only when modGlobal.checkAvailableMemory returns more
                    // than 50; otherwise a cancelable alert appears and the screen stays open.
                    if (modGlobal.checkAvailableMemory(Activity_Freezone.this) > 50) {
                        int nPos = Integer.parseInt(x.getTag().toString().trim());
                        Intent intent = new Intent(Activity_Freezone.this, Activity_Freezone_LessonList.class);

                        intent.putExtra("intent_data_freezone_category_index", nPos);
                        startActivityForResult(intent, Variable.REQUEST_RESULT);
                    } else {
                        requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", false);
                    }
                }
            });

            // The icon comes from the first keyword test that matches, in the order written; the
            // Latin keywords are compared in lower case. For example, a title containing both
            // "toeic" and "english" gets the English icon, because that test comes first.
            if (i < Variable.freezoneInfo.size()) {
                String title = Variable.freezoneInfo.get(i).TITLE;

                if (title.indexOf("영어") > -1 || title.toLowerCase().indexOf("english") > -1) {
                    btnCategory.setImageResource(R.drawable.selector_btn_freezone_eng);
                } else if (title.indexOf("일본") > -1 || title.toLowerCase().indexOf("japan") > -1) {
                    btnCategory.setImageResource(R.drawable.selector_btn_freezone_jpn);
                } else if (title.indexOf("중국") > -1 || title.indexOf("한자") > -1 || title.toLowerCase().indexOf("chinese") > -1) {
                    btnCategory.setImageResource(R.drawable.selector_btn_freezone_chinese);
                } else if (title.indexOf("토익") > -1 || title.toLowerCase().indexOf("toeic") > -1) {
                    btnCategory.setImageResource(R.drawable.selector_btn_freezone_toeic);
                } else if (title.toLowerCase().indexOf("cnn") > -1) {
                    btnCategory.setImageResource(R.drawable.selector_btn_freezone_cnn);
                } else if (title.indexOf("비즈니스") > -1 || title.toLowerCase().indexOf("business") > -1) {
                    btnCategory.setImageResource(R.drawable.selector_btn_freezone_business);
                } else {
                    btnCategory.setImageResource(R.drawable.selector_btn_category_etc);
                }

                ImageView imgNew = (ImageView) viewItem.findViewById(R.id.imgItemCategory_New);
                imgNew.setVisibility(View.INVISIBLE);

                // The textTitle field is reused for each item label, so after the grid is built it
                // refers to the last category name, not the screen title.
                textTitle = (TextView) viewItem.findViewById(R.id.textItemCategory_Name);
                textTitle.setText(title);

                if (Variable.fontEng != null) {
                    textTitle.setTypeface(Variable.fontEng);
                }

            } else {
                viewItem.setVisibility(View.INVISIBLE);
            }

            parentLayout.addView(viewItem);

            nextIndex++;

        }

        return nextIndex;
    }

    /**
     * Adds one unselected dot to both the indicator row and viewCount, which keeps the list index
     * equal to the page index.
     */
    private void addViewCount() {

        ImageView imgViewPage = new ImageView(this);
        imgViewPage.setImageResource(R.drawable.circle1);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 2, 2, 2);
        imgViewPage.setLayoutParams(params);

        viewCount.add(imgViewPage);
        layoutViewCount.addView(imgViewPage);
    }

    /**
     * Resets every dot to circle1 and then marks only pos with circle2. A pos outside the list
     * leaves all dots unmarked.
     */
    private void changeViewCountCircle(int pos) {

        for (int i = 0; i < viewCount.size(); i++) {
            viewCount.get(i).setImageResource(R.drawable.circle1);
        }

        if (pos > -1 && pos < viewCount.size()) {
            viewCount.get(pos).setImageResource(R.drawable.circle2);
        }
    }

    /**
     * Runs on the main thread through hShowProgressDialog. Each call creates a new dialog and
     * replaces the field, so hCloseProgressDialog can only close the latest one.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("데이터 다운로드 중입니다.");

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        progressDialog.show();
    }

    /**
     * Called from background threads as well as the main thread. It puts the text and close flag
     * into a Message so that hShowAlertDialog builds the dialog on the main thread.
     */
    private void requestShowAlertDialogHandler(String content, boolean close) {
        Message msg = new Message();
        msg.obj = content;

        if (close) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 0;
        }

        hShowAlertDialog.sendMessage(msg);
    }

    /**
     * With exit true, the dialog cannot be dismissed with Back and its button also finishes the
     * activity. With false, it is cancelable and the button only closes the dialog. Each call
     * replaces the alertDialog field, so closeAlertDialog acts only on the latest dialog.
     */
    private void showAlertDialog(String content, boolean exit) {
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_Holo_Light_Dialog)).create();

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.setMessage(content);

        if (exit) {
            alertDialog.setCancelable(false);
            alertDialog.setButton("확인", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeAlertDialog();
                    finish();
                }
            });
        } else {
            alertDialog.setCancelable(true);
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
     * Loads an empty URL, clears the cache including disk files, removes child views and sets the
     * field to null. The null checks elsewhere then treat the web page as gone; after this, reload
     * and history navigation do nothing.
     */
    private void finishWebpage() {
        if (mWebView != null) {

            try {
                mWebView.loadUrl("");
                mWebView.clearCache(true);
                mWebView.removeAllViews();
                mWebView = null;

            } catch (Exception e) {
                e.printStackTrace();

                YBMLog.e("test", "callHiddenWebViewMethod Exception : " + e.getMessage());
            }
        }
    }

    private void closeAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    private boolean isPackageInstalled(String pkgName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Shown when no installed activity can handle a download intent. It cannot be cancelled: the
     * positive button closes it and opens a store page with ACTION_VIEW, and the negative button
     * only closes it.
     */
    private void showAppInstallAlert()
    {
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_Holo_Light_Dialog)).create();

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.setTitle("");

        alertDialog.setMessage("앱 설치 후 이용 가능합니다.\n설치 하시겠습니까?");

        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "확인", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeAlertDialog();

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixlefen.aquanmanager&hl=kr"));
                startActivity(intent);
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "취소", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeAlertDialog();
            }
        });

        alertDialog.show();
    }
}
