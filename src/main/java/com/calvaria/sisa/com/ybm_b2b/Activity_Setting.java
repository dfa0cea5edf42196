/*
 * A settings screen that shows the account, video and recording playback choices, push alert
 * options and app version, and saves changes to shared preferences and static fields in Variable.
 * onCreate builds the views, restores the receive-time choice and decides whether to offer an
 * update. onResume binds the three push checkboxes and greys out the time, sound and vibrate
 * controls when push is off or system notifications are blocked. Each push change is committed to
 * the "b2b_ybm_pref" file, rebuilt by getPushStateMap and posted to the server by the
 * three-argument changePushState on a background task. Any failure shows a dialog.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.RecycleBaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TargetApi only tells lint to accept KitKat calls here. The SDK checks in onResume and
 * isNotificationEnabled still decide what runs on older devices.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class Activity_Setting extends RecycleBaseActivity {
    ImageButton btnBack;
    TextView textCorpCode;
    TextView textID;
    TextView textVodStyle, textRecordStyle, textReceiveTimeStyle;

    TextView timeTypeTitle, pushSoundTitle, pushVibeTitle, pushTimeTv;
    ImageView pushTimeImg;

    /**
     * Set in initControl: true when at least one current course has face_fg "O" and con_status
     * "Y".
     */
    private boolean isFaceLec;
    /**
     * Both names are looked up by string through reflection in isNotificationEnabled, so they must
     * match the AppOpsManager members exactly.
     */
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    private static final String Integer = null;

    TextView textVersion;
    RelativeLayout btnLogout, layoutVersion, soundLayout, vibrateLayout, timeLayout;
    LinearLayout layoutVodStyle;
    CheckBox cbPushSnd, cbPushVib, chkBoxPush;

    /**
     * Holds the most recently built dialog. Every show method overwrites it, so closeAlertDialog
     * can only dismiss the latest one.
     */
    AlertDialog alertDialog;
    /**
     * Progress dialog for the server update. It is created in onPreExecute and dismissed in
     * onPostExecute of the same task.
     */
    ProgressDialog loadingDlg;
    /**
     * Application context set in initVariable. The notification check and getVersion use it, so
     * both need onCreate to have run first.
     */
    Context mContext;

    /**
     * Keys into the "b2b_ybm_pref" file, except the two play-style keys, which saveVodStyle and
     * saveRecStyle write into "pref_login_info".
     */
    public final static String ALARM_SOUND = "alarm_sound";
    public final static String ALARM_VIBE = "alarm_vibe";
    /**
     * Stores the lead time as a minutes string ("10", "5", "3" or "1"), not as a list index.
     */
    public final static String PREF_RECEIVE_TIME_STYLE = "pref_receive_time_style";
    public final static String PREF_REC_PLAY_STYLE = "pref_rec_play_sytlel";
    public final static String PREF_VOD_PLAY_STYLE = "pref_vod_play_sytlel";
    public final static String PUSH_SOUND = "push_sound";
    public final static String PUSH_VIBE = "push_vibe";
    /**
     * Stores the master push switch that chkBoxPush reflects. It defaults to true when absent.
     */
    public final static String TIME_KIND = "time_kind";

    /**
     * Assigned in initControl. onResume and the checkbox listeners read it, so it must be set
     * before the first resume.
     */
    SharedPreferences pref = null;

    /**
     * Index values into the style name arrays. getPushStateMap also reuses them as case labels for
     * receive-time indexes 0 to 2.
     */
    public final static int VOD_STYLE_CHOICE = 0;
    public final static int VOD_STYLE_ONLY_DOWNLOAD = 1;
    public final static int VOD_STYLE_ONLY_STREAMING = 2;
    /**
     * Indexed by Variable.VOD_PLAY_STYLE, so that value must stay between 0 and 2.
     */
    public final static String[] VOD_STYLE_NAME = {
            "수강 시 선택",
            "항상 다운로드 사용",
            "항상 스트리밍 사용"};

    public final static String[] MIC_STYLE_NAME = {
            "재생 시 선택",
            "항상 다운로드 사용",
            "항상 스트리밍 사용"};

    /**
     * Order matches the index-to-minutes mapping in saveTimeStyle and getPushStateMap: index 0 is
     * 10 minutes and index 3 is 1 minute.
     */
    public final static String[] TIME_STYLE_NAME = {
            "10분 전",
            "5분 전",
            "3분 전",
            "1분 전"};

    public final static int[] RECEIVE_TIME_TYPE = {0, 1, 2, 3};

    // Handler
    private Handler hShowAlertDialog = new Handler() {
        // arg1 == 1 means the activity finishes when the dialog is closed, and obj carries the
        // message text. Both are set by requestShowAlertDialogHandler.
        public void handleMessage(Message msg) {
            boolean bFinishOnClose = false;
            if (msg.arg1 == 1) {
                bFinishOnClose = true;
            }

            showAlertDialog(msg.obj.toString(), bFinishOnClose);
        }
    };

    // -------------------------------------------------------------------------
    // Override Method
    // -------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_setting);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Screen Always ON

        // Any error while building the screen, including a bad version string in updateCheck, is
        // turned into a dialog posted through the handler. That dialog finishes the activity when
        // closed.
        try {
            initVariable();
            initControl();
        } catch (OutOfMemoryError e) {
            requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", true);
        } catch (Throwable e) {
            requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
        }
    }

    // Variable Init
    private void initVariable() {
        // The application context outlives this activity, which is why it is the one passed to the
        // static notification check.
        mContext = getApplicationContext();
    }

    /**
     * Returns the same RESULT_MOVE as the title back button, so the launching activity sees one
     * result for both ways of leaving.
     */
    public void onBackPressed() {
        setResult(Variable.RESULT_MOVE);
        finish();
    }

    private void initControl() {
        TextView textTitle = (TextView) findViewById(R.id.textTitle_Title);
        textTitle.setText("환경설정");
        if (Variable.fontEng != null)
            textTitle.setTypeface(Variable.fontEng);

        btnBack = (ImageButton) findViewById(R.id.btnTitle_Back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(Variable.RESULT_MOVE);
                finish();
            }
        });

        textCorpCode = (TextView) findViewById(R.id.textSetting_CorpCode);
        // Guests see "Guest" in both the company and ID fields instead of the login info values.
        if (Variable.userInfo.bGuest == true)
            textCorpCode.setText("Guest");
        else
            textCorpCode.setText(Variable.loginInfo.USER_EDIT_CP);

        textID = (TextView) findViewById(R.id.textSetting_Id);
        if (Variable.userInfo.bGuest == true)
            textID.setText("Guest");
        else
            textID.setText(Variable.loginInfo.ID);

        if (Variable.fontEng != null) {
            textCorpCode.setTypeface(Variable.fontEng);
            textID.setTypeface(Variable.fontEng);
        }

        btnLogout = (RelativeLayout) findViewById(R.id.btnSetting_Logout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The logout result is left for the launching activity. Both login flags are
                // cleared before finishing.
                setResult(Variable.RESULT_LOGOUT);
                Variable.isLoginUser = false;
                App.LOGIN_CHECK = false;

                finish();
            }
        });

        // Guests get no video playback choice, because the whole section is hidden.
        layoutVodStyle = (LinearLayout) findViewById(R.id.layoutSetting_VodStyle);
        if (Variable.userInfo.bGuest == true)
            layoutVodStyle.setVisibility(View.GONE);
        else
            layoutVodStyle.setVisibility(View.VISIBLE);

        textVodStyle = (TextView) findViewById(R.id.video_type_text);
        // The stored style is used directly as an array index. A value outside 0 to 2 throws, and
        // onCreate then reports it as a screen failure.
        textVodStyle.setText(VOD_STYLE_NAME[Variable.VOD_PLAY_STYLE]);
        if (Variable.fontEng != null) {
            textVodStyle.setTypeface(Variable.fontEng);
        }
        textVodStyle.setClickable(true);
        textVodStyle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showVodStyleDialog();
            }
        });
        // The arrow and the text both open the same dialog, so either can be tapped.
        ImageView im_videoArrow = (ImageView) findViewById(R.id.video_arrow);
        im_videoArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showVodStyleDialog();
            }
        });
        im_videoArrow.setClickable(true);

        textRecordStyle = (TextView) findViewById(R.id.record_type_text);
        textRecordStyle.setText(MIC_STYLE_NAME[Variable.REC_PLAY_STYLE]);
        if (Variable.fontEng != null) {
            textRecordStyle.setTypeface(Variable.fontEng);
        }
        textRecordStyle.setClickable(true);
        textRecordStyle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showRecStyleDialog();
            }
        });
        ImageView im_recordArrow = (ImageView) findViewById(R.id.record_arrow);
        im_recordArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showRecStyleDialog();
            }
        });
        im_recordArrow.setClickable(true);

        // The same file is read again in onResume and written by the push listeners and
        // saveTimeStyle.
        pref = getSharedPreferences("b2b_ybm_pref", MODE_PRIVATE);
        // Maps the stored minutes string back to a list index, for example "3" becomes 2. An
        // unrecognised string leaves Variable.TIME_RECEIVE_STYLE unchanged.
        String str_push_time = pref.getString(PREF_RECEIVE_TIME_STYLE, "10");
        if (str_push_time.equals("10"))
            Variable.TIME_RECEIVE_STYLE = 0;
        else if (str_push_time.equals("5"))
            Variable.TIME_RECEIVE_STYLE = 1;
        else if (str_push_time.equals("3"))
            Variable.TIME_RECEIVE_STYLE = 2;
        else if (str_push_time.equals("1"))
            Variable.TIME_RECEIVE_STYLE = 3;

        textReceiveTimeStyle = (TextView) findViewById(R.id.time_type_text);
        // The label is built from the stored string. "5" gives "5분 전", which is the same text as
        // TIME_STYLE_NAME[1] set by the dialog.
        textReceiveTimeStyle.setText(str_push_time + "분 전");
        if (Variable.fontEng != null) {
            textReceiveTimeStyle.setTypeface(Variable.fontEng);
        }
        textReceiveTimeStyle.setClickable(true);
        textReceiveTimeStyle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimeStyleDialog();
            }
        });

        timeTypeTitle = (TextView) findViewById(R.id.time_type_title);
        pushSoundTitle = (TextView) findViewById(R.id.push_sound_tv);
        pushVibeTitle = (TextView) findViewById(R.id.push_vibrate_tv);

        // Looks up the same view id as textReceiveTimeStyle, so both fields point at one TextView.
        pushTimeTv = (TextView) findViewById(R.id.time_type_text);
        pushTimeImg = (ImageView) findViewById(R.id.time_type_arrow);

        pushTimeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeStyleDialog();
            }
        });
        pushTimeImg.setClickable(true);

        layoutVersion = (RelativeLayout) findViewById(R.id.imgSetting_VersionBox);
        textVersion = (TextView) findViewById(R.id.textSetting_Version);

        PackageInfo i;
        try {
            // The installed versionName is shown next to the latest version. If the package lookup
            // fails, the label is left empty.
            i = getPackageManager().getPackageInfo(getPackageName(), 0);
            String verStr = "현재 v" + i.versionName + " / 최신 v" + Variable.appVersion.LATEST_VERSION;
            textVersion.setText(verStr);
        } catch (NameNotFoundException e) {
            textVersion.setText("");
        }
        if (Variable.fontEng != null) {
            textVersion.setTypeface(Variable.fontEng);
        }


        TextView latestVerText = (TextView) findViewById(R.id.latest_ver_text);
        Button updateBtn = (Button) findViewById(R.id.update_btn);

        // Must run before HAVE_UPDATE is read just below, because it recomputes that flag.
        updateCheck();
        if (Variable.appVersion.HAVE_UPDATE) {
            latestVerText.setVisibility(View.INVISIBLE);
            updateBtn.setVisibility(View.VISIBLE);

            updateBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Opens the store page for the fixed package id given here, not for
                    // getPackageName().
                    intent.setData(Uri.parse("market://details?id=" + "com.calvaria.sisa.com.ybm_b2b"));
                    startActivity(intent);
                }
            });
        } else {
            latestVerText.setVisibility(View.VISIBLE);
            updateBtn.setVisibility(View.INVISIBLE);

            updateBtn.setOnClickListener(null);
        }

        // 알림 소리/진동 사용 여부
        boolean isAlarm = pref.getBoolean(ALARM_SOUND, true);
        boolean isVibe = pref.getBoolean(ALARM_VIBE, true);

        // The flag is reset and recomputed each time the screen is built, from the static course
        // list in VariableData. face_fg and con_status must be non-null for the loop.
        isFaceLec = false;
        ArrayList<VariableData.CourceCode> list_room_current = VariableData.course_current_list;
        ArrayList<VariableData.Eval_info> list_eval = VariableData.eval_list;

        for (VariableData.CourceCode cr : list_room_current) {
            if (cr.face_fg.equals("O") && cr.con_status.equals("Y")) {
                isFaceLec = true;
            }
        }

        timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
        soundLayout = (RelativeLayout) findViewById(R.id.push_sound_layout);
        vibrateLayout = (RelativeLayout) findViewById(R.id.push_vibrate_layout);

        // Sets RESULT_MOVE as the default, so the activity reports it even when it is closed some
        // other way.
        setResult(Variable.RESULT_MOVE);

    }

    /**
     * Compares Variable.appVersion.LATEST_VERSION with the fixed current version "2.16.19" part by
     * part: major, then minor, then patch. Only a strictly greater latest version sets
     * HAVE_UPDATE.
     */
    private void updateCheck() {
        // The dot is escaped because split takes a regex. Parts are parsed only as far as the
        // comparison reaches, so a latest version such as "2.16" throws only when the major and
        // minor are both equal.
        String[] arrLatestVer = Variable.appVersion.LATEST_VERSION.split("\\.");    // 최신 버전
        String[] arrCurrentVer = "2.16.19".split("\\.");    // 현재 버전
        // Example: "2.17.0" has major 2 == 2 and minor 17 > 16, so HAVE_UPDATE is true. "2.16.19"
        // and "1.99.99" both end at false.
        if (java.lang.Integer.parseInt(arrLatestVer[0]) > java.lang.Integer.parseInt(arrCurrentVer[0])) {
            Variable.appVersion.HAVE_UPDATE = true;
        } else {
            if (java.lang.Integer.parseInt(arrLatestVer[0]) == java.lang.Integer.parseInt(arrCurrentVer[0])
                    && java.lang.Integer.parseInt(arrLatestVer[1]) > java.lang.Integer.parseInt(arrCurrentVer[1])) {
                Variable.appVersion.HAVE_UPDATE = true;
            } else {
                if (java.lang.Integer.parseInt(arrLatestVer[0]) == java.lang.Integer.parseInt(arrCurrentVer[0])
                        && java.lang.Integer.parseInt(arrLatestVer[1]) == java.lang.Integer.parseInt(arrCurrentVer[1])
                        && java.lang.Integer.parseInt(arrLatestVer[2]) > java.lang.Integer.parseInt(arrCurrentVer[2])) {
                    Variable.appVersion.HAVE_UPDATE = true;
                } else {
                    Variable.appVersion.HAVE_UPDATE = false;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean notificationEnabled;
        // Below KitKat there is no AppOps check, so notifications are treated as allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            notificationEnabled = isNotificationEnabled(mContext);
        } else {
            notificationEnabled = true;
        }

        // All three flags default to true, so a fresh install starts with push, sound and vibrate
        // on.
        final boolean pushTts = pref.getBoolean(TIME_KIND, true);
        final boolean pushSnd = pref.getBoolean(PUSH_SOUND, true);
        final boolean pushVib = pref.getBoolean(PUSH_VIBE, true);

        chkBoxPush = (CheckBox) findViewById(R.id.cb_push);
        cbPushSnd = (CheckBox) findViewById(R.id.cb_push_sound);
        cbPushVib = (CheckBox) findViewById(R.id.cb_push_vibrate);

        // The stored states are set before any listener is attached. On the first resume,
        // restoring them sends nothing to the server.
        chkBoxPush.setChecked(pushTts);
        chkBoxPush.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The check runs again on each tap, because the user may have changed the system
                // setting while this screen stayed open.
                boolean notificationEnabled = isNotificationEnabled(mContext);
                if (isChecked) {
                    if (notificationEnabled) {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean(TIME_KIND, true);
                        editor.commit();

                        changePushState(false);
                        HashMap<String, String> pushState = getPushStateMap(pref);
                        changePushState(pushState.get("push_value"), pushState.get("push_time"), false);
                    } else {
                        // Unchecking here re-enters this listener with isChecked false. Since
                        // notifications are blocked, that pass saves nothing and sends nothing, so
                        // TIME_KIND keeps its old value.
                        chkBoxPush.setChecked(false);
                        showPushEnableAlert(mContext);
                        return;
                    }
                } else {
                    if (notificationEnabled) {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean(TIME_KIND, false);
                        editor.commit();

                        // The UI is greyed first, then the server is told receiveYN "N" with the
                        // current sound, vibrate and time values.
                        changePushState(true);
                        HashMap<String, String> pushState = getPushStateMap(pref);
                        changePushState(pushState.get("push_value"), pushState.get("push_time"), true);
                    }
                }

                // Sets the box to the value it already has, so no further change event fires.
                compoundButton.setChecked(isChecked);
            }
        });

        cbPushSnd.setChecked(pushSnd);
        cbPushSnd.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Both branches save the new flag and then resend the push state, with receiveYN
                // "N" while push is off.
                if (isChecked) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean(PUSH_SOUND, true);
                    editor.commit();
                    // Reads back the flag just committed, so the new choice is already in
                    // push_value. For example, sound off and vibrate on gives "01".
                    HashMap<String, String> pushState = getPushStateMap(pref);
                    changePushState(pushState.get("push_value"), pushState.get("push_time"), !chkBoxPush.isChecked());
                } else {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean(PUSH_SOUND, false);
                    editor.commit();
                    HashMap<String, String> pushState = getPushStateMap(pref);
                    changePushState(pushState.get("push_value"), pushState.get("push_time"), !chkBoxPush.isChecked());
                }
            }
        });


        cbPushVib.setChecked(pushVib);
        cbPushVib.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Same as the sound box: save the flag, then resend the whole state.
                if (isChecked) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean(PUSH_VIBE, true);
                    editor.commit();
                    HashMap<String, String> pushState = getPushStateMap(pref);
                    changePushState(pushState.get("push_value"), pushState.get("push_time"), !chkBoxPush.isChecked());

                } else {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean(PUSH_VIBE, false);
                    editor.commit();
                    HashMap<String, String> pushState = getPushStateMap(pref);
                    changePushState(pushState.get("push_value"), pushState.get("push_time"), !chkBoxPush.isChecked());
                }
            }
        });

        if (!notificationEnabled) {
            // changePushState(true) unchecks the master box, and that fires the listener attached
            // above. With notifications blocked, that pass neither saves nor sends, so a stored
            // TIME_KIND of true survives.
            changePushState(true);
        } else {
            if (pushTts) {
                changePushState(false);
            } else {
                changePushState(true);
            }
        }

    }

    /**
     * Builds the two values the server needs from stored and static state. push_value is sound
     * then vibrate as "1"/"0" digits, and push_time is the lead time in minutes.
     */
    private HashMap<String, String> getPushStateMap(SharedPreferences pref) {
        HashMap<String, String> value = new HashMap<String, String>();
        try {

            boolean pushSnd = pref.getBoolean(PUSH_SOUND, true); //1 or 0
            boolean pushVib = pref.getBoolean(PUSH_VIBE, true); //1 or 0

            // Example: sound on and vibrate off gives "10". Both on gives "11".
            String s_pushVal = pushSnd ? "1" : "0";
            s_pushVal = s_pushVal + (pushVib ? "1" : "0");
            value.put("push_value", s_pushVal);

            SharedPreferences.Editor editor = pref.edit();
            String pushTime = null;
            // Reads the in-memory index, not the stored string. Callers must update
            // Variable.TIME_RECEIVE_STYLE before calling, as showTimeStyleDialog does.
            switch (Variable.TIME_RECEIVE_STYLE) {
                case VOD_STYLE_CHOICE: {
                    pushTime = "10";
                }
                break;

                case VOD_STYLE_ONLY_DOWNLOAD: {
                    pushTime = "5";
                }
                break;

                case VOD_STYLE_ONLY_STREAMING: {
                    pushTime = "3";
                }
                break;

                case 3: {
                    pushTime = "1";
                }
                break;

                // Any index outside 0 to 3 falls back to 10 minutes, the same default initControl
                // uses.
                default:
                    pushTime = "10";
                    break;
            }

            editor.commit();
            value.put("push_time", pushTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Changes only the look and the enabled state. The stored sound and vibrate flags and their
     * checked states are left as they are. isOff true also unchecks the master box, which can fire
     * its listener.
     */
    private void changePushState(boolean isOff) {
        if (isOff) {
            chkBoxPush.setChecked(false);
            pushTimeTv.setTextColor(getResources().getColor(R.color.text_color_d9));
            pushTimeImg.setImageResource(R.drawable.setting_none_icon);
            textReceiveTimeStyle.setEnabled(false);

            pushTimeImg.setEnabled(false);
            textReceiveTimeStyle.setEnabled(false);

            cbPushSnd.setEnabled(false);
            cbPushVib.setEnabled(false);
            // Only boxes that are still checked get the "off" drawable. Unchecked ones keep their
            // current drawable while disabled.
            if (cbPushSnd.isChecked()) {
                cbPushSnd.setButtonDrawable(R.drawable.setting_off_r);
            }
            if (cbPushVib.isChecked()) {
                cbPushVib.setButtonDrawable(R.drawable.setting_off_r);
            }


        } else {
            pushTimeTv.setTextColor(getResources().getColor(R.color.setting_text_color));
            pushTimeImg.setImageResource(R.drawable.setting_icon);
            textReceiveTimeStyle.setEnabled(true);

            pushTimeImg.setEnabled(true);
            textReceiveTimeStyle.setEnabled(true);

            cbPushSnd.setEnabled(true);
            cbPushVib.setEnabled(true);

            // Turning back on always restores the normal selector for both boxes, whatever
            // drawable the off branch set.
            cbPushSnd.setButtonDrawable(R.drawable.selector_chkbox_setting);
            cbPushVib.setButtonDrawable(R.drawable.selector_chkbox_setting);
        }
    }

    /**
     * 푸시 수신 설정을 서버에 전송
     *
     * @param pushValue 사운드/진동 사용 여부 (예: "11")
     * @param time      수신 시간 (분 전)
     * @param isOff     true 이면 수신 안 함
     * @return 항상 false
     */
    private boolean changePushState(final String pushValue, final String time, final boolean isOff) {

        // The request runs off the main thread. The result only shows up in onPostExecute, which
        // is why the method itself cannot return it.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // A modal, non-cancelable progress dialog blocks further taps until the server
                // answers or the request fails.
                loadingDlg = new ProgressDialog(Activity_Setting.this);
                loadingDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loadingDlg.setCancelable(false);
                loadingDlg.setMessage("변경중..");
                loadingDlg.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean isSuccess = false;
                HttpURLConnection con = null;
                PrintWriter out = null;
                BufferedReader br = null;
                try {
                    URL url = null;
                    // receiveYN is "N" whenever isOff is true, for example while the master box is
                    // unchecked.
                    String receiveNy = (isOff) ? "N" : "Y";
                    String userId = Variable.userInfo.ID;
                    // The company code is upper-cased and sent with a "B" prefix. For example, CP
                    // "abc" is sent as "BABC".
                    String cp = Variable.userInfo.CP.toUpperCase();
                    int version = android.os.Build.VERSION.SDK_INT; // API Level
                    String deviceKind = getDeviceName();
                    String previewTime = time;
                    // The device push token is URL-encoded so that it travels as one form value.
                    String appToken = URLEncoder.encode(VariableData.CLIENT_PUSH_DEVICEID, "UTF-8");

                    url = new URL("https://lms.example/pbs/controller/btsSet.asp");
                    // 연결 객체
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    // 쓰기
                    out = new PrintWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
                    // Sends a form-encoded POST body. receiveAdvance carries the minutes string,
                    // and push_effect carries the two-digit sound/vibrate value.
                    out.write("action=pushDirectKeySave" + "&companyCode=B" + cp + "&userId=" + userId + "&buldleId=com.calvaria.sisa.com.ybm_b2b" + "&appToken=" + appToken + "&appVersion=2.16.19" + "&deviceVersion=" + version + "&deviceKind=" + deviceKind + "&receiveAdvance=" + previewTime + "&receiveYN=" + receiveNy + "&push_effect=" + pushValue);
                    // 전송
                    out.flush();

                    // 읽기
                    br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    // Lines are trimmed and joined with no separator before the text is parsed as
                    // JSON.
                    while ((line = br.readLine()) != null) {
                        sb.append(line.trim());
                    }

                    br.close();

                    JSONObject jObj = new JSONObject(sb.toString());
                    // A missing "code" key throws JSONException, which leaves isSuccess false.
                    // Because toString is used, both 1 and "1" count as success.
                    String resultCode = jObj.get("code").toString();
                    isSuccess = resultCode.equals("1") ? true : false;

                    con.disconnect();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        out.close();
                    }
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (con != null) {
                        con.disconnect();
                    }
                }
                return isSuccess;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                if (loadingDlg != null && loadingDlg.isShowing()) {
                    loadingDlg.dismiss();
                }

                // Network errors, unparsable replies and any code other than "1" all lead to the
                // same failure message. The stored preferences are not rolled back.
                if (result == false) {
                    showAlertDialog("변경에 실패하였습니다.");
                }

            }

        }.execute();

        // The return value is always false and says nothing about the request. The outcome is only
        // reported through the failure dialog.
        return false;
    }

    /**
     * The current style is preselected. Picking an item applies it at once and closes the dialog,
     * without a confirm button.
     */
    private void showVodStyleDialog() {

        alertDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(this,
                        android.R.style.Theme_Holo_Light_Dialog))
                .setTitle("동영상 강의 재생방식")
                .setSingleChoiceItems(VOD_STYLE_NAME,
                        Variable.VOD_PLAY_STYLE,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The static field changes first, so that saveVodStyle reads the
                                // new index.
                                Variable.VOD_PLAY_STYLE = which;
                                saveVodStyle();
                                textVodStyle.setText(VOD_STYLE_NAME[Variable.VOD_PLAY_STYLE]);

                                // Dialog 종료
                                closeAlertDialog();
                            }
                        }).show();
    }

    /**
     * Works the same way as the video dialog, but for REC_PLAY_STYLE and MIC_STYLE_NAME.
     */
    private void showRecStyleDialog() {

        alertDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(this,
                        android.R.style.Theme_Holo_Light_Dialog))
                .setTitle("전화 외국어 녹취파일 재생방식")
                .setSingleChoiceItems(MIC_STYLE_NAME,
                        Variable.REC_PLAY_STYLE,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {

                                Variable.REC_PLAY_STYLE = which;
                                saveRecStyle();
                                textRecordStyle.setText(MIC_STYLE_NAME[Variable.REC_PLAY_STYLE]);

                                // Dialog 종료
                                closeAlertDialog();
                            }
                        }).show();
    }

    private void showTimeStyleDialog() {
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog))
                .setTitle("수신 시간 선택")
                .setSingleChoiceItems(TIME_STYLE_NAME, Variable.TIME_RECEIVE_STYLE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // After saving, the whole push state is resent, so a new time reaches the
                        // server right away.
                        Variable.TIME_RECEIVE_STYLE = i;
                        saveTimeStyle(Variable.TIME_RECEIVE_STYLE);
                        // The label comes from the array, for example index 1 gives "5분 전". This
                        // is the same text initControl builds from the stored "5".
                        textReceiveTimeStyle.setText(TIME_STYLE_NAME[Variable.TIME_RECEIVE_STYLE]);

                        // Dialog 종료
                        closeAlertDialog();

                        // getPushStateMap reads the index that was just set, so the time sent
                        // matches the new choice. receiveYN follows the master box.
                        HashMap<String, String> pushState = getPushStateMap(pref);
                        changePushState(pushState.get("push_value"), pushState.get("push_time"), !chkBoxPush.isChecked());


                    }
                })
                .show();
    }

    private void saveVodStyle() {
        // The play styles are kept in "pref_login_info", a different file from the push settings
        // in "b2b_ybm_pref".
        SharedPreferences.Editor editor = getSharedPreferences("pref_login_info", MODE_PRIVATE).edit();
        editor.putInt(PREF_VOD_PLAY_STYLE, Variable.VOD_PLAY_STYLE);
        editor.commit();
    }

    private void saveRecStyle() {
        SharedPreferences.Editor editor = getSharedPreferences("pref_login_info", MODE_PRIVATE).edit();
        editor.putInt(PREF_REC_PLAY_STYLE, Variable.REC_PLAY_STYLE);
        editor.commit();
    }

    /**
     * Reverses the mapping in initControl: the list index is stored as a minutes string. For
     * example, pos 2 is saved as "3" and read back as index 2.
     */
    private void saveTimeStyle(int pos) {
        String time = "10";
        SharedPreferences.Editor editor = getSharedPreferences("b2b_ybm_pref", MODE_PRIVATE).edit();
        // An index outside 0 to 3 keeps the initial "10".
        switch (pos) {
            case 3:
                time = "1";
                break;
            case 2:
                time = "3";
                break;
            case 1:
                time = "5";
                break;
            case 0:
                time = "10";
                break;
        }
        editor.putString(PREF_RECEIVE_TIME_STYLE, time);
        editor.commit();
    }

    /**
     * Unlike the update button, this uses the running package name. Only the update dialog calls
     * it.
     */
    private void moveUpdateMarket() {
        String url = "market://details?id=" + getPackageName();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * A single-button message dialog. It replaces alertDialog, so an earlier dialog is no longer
     * reachable through closeAlertDialog.
     */
    private void showAlertDialog(String strMsg) {
        alertDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog))
                .create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage(strMsg);
        alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                closeAlertDialog();
            }
        });
        alertDialog.show();
    }

    /**
     * Shown when push is turned on while system notifications are blocked. Both buttons leave the
     * master box unchecked.
     */
    private void showPushEnableAlert(final Context context) {
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage("설정-알림 메뉴에서 '사이버교육원'의 알림을 허용해 주신 후에 다시 시도해 주십시오.");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The caller has already unchecked the box, so this normally fires no change
                // event.
                chkBoxPush.setChecked(false);
                closeAlertDialog();
                final String appPackageName = context.getApplicationContext().getPackageName();  // 실행중인 패키지구하기
                // Opens the system app details page for this package. When the user comes back,
                // onResume runs the permission check again.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);  // 앱정보 화면이동하기
                intent.setData(Uri.parse("package:" + appPackageName));  // 해당 패키지명 실어주기
                startActivity(intent);  // 실행하기
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chkBoxPush.setChecked(false);
                closeAlertDialog();
            }
        });
        alertDialog.show();
    }

    /**
     * When isMandatory is set, both buttons finish the activity. Otherwise "later" only closes the
     * dialog.
     */
    private void showUpdateAlertDialog(String strMsg, boolean isMandatory) {
        alertDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog))
                .create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage(strMsg);
        if (isMandatory) {
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "지금하기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    moveUpdateMarket();
                    finish();
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "나중에하기", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    closeAlertDialog();
                    finish();
                }
            });
        } else {
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "지금하기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    moveUpdateMarket();
                    finish();
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "나중에하기", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    closeAlertDialog();
                }
            });
        }
        alertDialog.show();
    }

    // Handler 호출
    private void requestShowAlertDialogHandler(String strMsg, boolean bFinishOnClose) {
        // The boolean is packed into arg1 as 1 or 0 for the handler to unpack.
        Message msg = new Message();
        msg.obj = strMsg;
        if (bFinishOnClose == true)
            msg.arg1 = 1;
        else
            msg.arg1 = 0;
        hShowAlertDialog.sendMessage(msg);
    }

    /**
     * With bFinishOnClose set, closing the dialog also ends the activity. This is used for
     * failures while building the screen.
     */
    private void showAlertDialog(String strMsg, final boolean bFinishOnClose) {
        alertDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog))
                .create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage(strMsg);
        if (bFinishOnClose == true) {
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
        alertDialog.show();
    }

    /**
     * Dismisses only a dialog that is still showing. Before any dialog has been built, the field
     * is null and nothing happens.
     */
    private void closeAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Returns versionCode with an "A" suffix, for example 57 gives "57A". It returns an empty
     * string if the package lookup fails. It needs mContext from initVariable.
     */
    @Override
    public String getVersion() {
        String version = "";
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version = pi.versionCode + "A";
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;

    }

    /**
     * Asks AppOpsManager, through reflection, whether the app may post notifications. It returns
     * true only when the mode is MODE_ALLOWED.
     */
    public static boolean isNotificationEnabled(Context context) {

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            // Below KitKat the method returns true without asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, int.class, int.class, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // The constant is a static field, so the object passed to get is ignored and its
                // int op code is returned.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            }
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Any reflection failure lands here and counts as "not allowed". In the master listener,
        // that blocks turning push on and shows the settings alert.
        return false;
    }

}
