/*
 * Runs the screen for one live lesson call. initView reads the lesson info and script list from
 * the launching intent, fills the views, and then calls chatConnect. chatConnect builds the call
 * client, registers its callbacks through setCallback and connects to the channel id. Callback
 * work is posted to handler, so connection state, incoming chat, teacher commands and the
 * elapsed-time ticker all update the bound views. The isConnected flag decides how the face
 * toggle, the status colors and the close handling behave, and backPressed lets an exit the user
 * started suppress the close dialogs.
 */
package com.calvaria.sisa.com.ybm_b2b.videochat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.http.ApiCall;
import com.draroria.sdk.RemonCall;
import com.draroria.sdk.RemonException;
import com.draroria.sdk.data.CloseType;
import com.calvaria.sisa.com.ybm_b2b.App;
import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.base.BaseModelActivity;
import com.calvaria.sisa.com.ybm_b2b.base.BaseModelView;
import com.calvaria.sisa.com.ybm_b2b.data.ChatItem;
import com.calvaria.sisa.com.ybm_b2b.data.VideoChatInfo;
import com.calvaria.sisa.com.ybm_b2b.data.VideoChatScript;
import com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBinding;
import com.calvaria.sisa.com.ybm_b2b.videochat.adapter.ChatListAdapter;
import com.calvaria.sisa.com.ybm_b2b.videochat.adapter.ScriptListAdapter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.webrtc.RendererCommon;

/**
 * View logic bound to view_videochat. The binding is cast to ViewVideochatBinding at every use, so
 * the layout must supply every view id referenced here.
 */
public class VideoChatView extends BaseModelView<ViewVideochatBinding>
{

    /**
     * 현재 화면 데이터 조회 및 설정을 위한 변수
     */
    private VideoChatInfo videoChatInfo;
    /**
     * Script language kind from the intent; loadScript replaces it with the value from the first
     * script of a new result. Any value other than "0001" hides the English and Korean checkboxes
     * in initView.
     */
    private String scriptKind;
    /**
     * Topic index of the lesson as text, built in initView by concatenating getTopicIndex onto an
     * empty string.
     */
    private String schedIndex;
    /**
     * Built by initializeMediaRecord by appending to this field; it is never reset, so a second
     * call would append to the earlier result.
     */
    private String schedIndexData = "";
    /**
     * Script rows shared with ScriptListAdapter. loadScript clears and refills this same list
     * object, so the adapter only needs notifyDataSetChanged.
     */
    private ArrayList<VideoChatScript> videoChatScriptList;
    /**
     * Chat rows shared with ChatListAdapter. Both sent and received messages are appended here.
     */
    private List<ChatItem> chatItems;
    /**
     * Shown in initView while waiting for the teacher, and dismissed by onComplete or by the first
     * onError handler.
     */
    private ProgressDialog progressDialog;
    /**
     * Passed unchanged to the server in loadScript.
     */
    private String conIndex;
    /**
     * Call client, created in chatConnect. onResume and onPause call it without a null check, so
     * chatConnect must have run by then.
     */
    private RemonCall remonCall;
    /**
     * Static flag, set true in initView and false in onDestroy, that other classes can read to see
     * whether this screen is open.
     */
    public static boolean isOpen = false;

    /**
     * Directory under the app files dir; chatConnect puts the audio dump file in it.
     */
    private String path;
    /**
     * When true, the onClose callback returns without showing any dialog. onClickClose and
     * onBackPressed set it; cmd1002 and the cancel button clear it.
     */
    private boolean backPressed;
    /**
     * Elapsed lesson time in milliseconds, advanced 1000 per timeText tick.
     */
    private long time;
    /**
     * Keeps the timer loop running; timeText reschedules itself only while this is true.
     */
    private boolean studying = true;
    /**
     * Becomes true in onComplete and is not reset anywhere in this class.
     */
    private boolean isConnected;
    /**
     * Channel id from the intent extra "chid", passed to connect.
     */
    private String connectChId;

    private ScriptListAdapter adapter;
    private ChatListAdapter chatListAdapter;

    public VideoChatView(BaseModelActivity activity)
    {

        // After the first layout pass, the posted runnable copies the measured width and height of
        // the local renderer into its layout params, which fixes its size at those pixel values.
        super(activity, R.layout.view_videochat);
        binding.setView(this);

        ((ViewVideochatBinding) binding).surfRendererLocal.post(new Runnable() {
            @Override
            public void run()
            {
                ((ViewVideochatBinding) binding).surfRendererLocal.getLayoutParams().width = ((ViewVideochatBinding) binding).surfRendererLocal.getWidth();
                ((ViewVideochatBinding) binding).surfRendererLocal.getLayoutParams().height = ((ViewVideochatBinding) binding).surfRendererLocal.getHeight();
            }
        });
    }

    /**
     * Restarts the local camera preview each time the activity resumes.
     */
    @Override public void onResume()
    {
        super.onResume();

        remonCall.getRemon().startLocalVideo();
    }

    @Override public void onPause()
    {
        super.onPause();
        // Pauses local video only when the call client has a context.
        if(remonCall.getRemon().getRemonContext() != null)
            remonCall.getRemon().pauseLocalVideo();
    }

    /**
     * Holds the portrait percent height of videoLayout while in landscape, so that returning to
     * portrait can restore it.
     */
    private float fRemoteHeight = 0f;
    /**
     * Hides the keyboard, then switches between full-screen video for landscape and the normal
     * layout for portrait. Other orientation values change nothing.
     */
    public void setOrientation(Configuration newConfig) {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((ViewVideochatBinding)binding).inputCommend.getWindowToken(), 0);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ((ViewVideochatBinding)binding).videoLayout.getLayoutParams();
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((ViewVideochatBinding)binding).contentLayout.setVisibility(View.GONE);
            ((ViewVideochatBinding)binding).contentsInfoLayout.setVisibility(View.GONE);
            ((ViewVideochatBinding)binding).scriptListView.setVisibility(View.GONE);
            ((ViewVideochatBinding)binding).inputLayout.setVisibility(View.GONE);

            // The current value must be saved before it is overwritten with 1.0, or the portrait
            // branch has nothing to restore.
            fRemoteHeight = params.matchConstraintPercentHeight;
            // 1.0 lets the video take the whole parent height once the other sections are GONE.
            params.matchConstraintPercentHeight = 1.0f;
            ((ViewVideochatBinding)binding).videoLayout.setLayoutParams(params);

        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Reverses the landscape branch. If portrait arrives before any landscape change,
            // fRemoteHeight is still 0f and that value is applied.
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((ViewVideochatBinding)binding).contentLayout.setVisibility(View.VISIBLE);
            ((ViewVideochatBinding)binding).contentsInfoLayout.setVisibility(View.VISIBLE);
            ((ViewVideochatBinding)binding).scriptListView.setVisibility(View.VISIBLE);
            ((ViewVideochatBinding)binding).inputLayout.setVisibility(View.VISIBLE);

            params.matchConstraintPercentHeight = fRemoteHeight;
            ((ViewVideochatBinding)binding).videoLayout.setLayoutParams(params);
        }
    }

    /**
     * Close-button handler that only finishes; unlike onClickClose, it does not close the call
     * first.
     */
    public void onClickBack(View v) {
        finish();
    }

    /**
     * Wires the listeners, reads the intent extras, fills the headers, sets up the WebView and
     * picks the video or voice layout. It ends by connecting the call and adding the dictionary
     * and language listeners.
     */
    @Override public void initView()
    {
        //화면전환 테스트 용 버튼
        ((ViewVideochatBinding) binding).orientationTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The test button flips orientation: portrait requests sensor landscape, and
                // landscape requests portrait. The resulting configuration change is expected to
                // reach setOrientation.
                if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    ((VideoChatActivity)context).registeSensorManager();
                    // The cast requires the hosting activity to be VideoChatActivity;
                    // registeSensorManager is called on it before portrait is requested.
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        //입력창 포커스 변화시 처리
        ((ViewVideochatBinding) binding).inputCommend.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus)
            {
                // On focus the hint is cleared. The chat panel opens only when dictionary mode is
                // off and the panel is closed, which matches onClickCommend.
                if(hasFocus)
                {
                    ((ViewVideochatBinding) binding).inputCommend.setHint("");
                    if(!((ViewVideochatBinding) binding).checkDic.isChecked() && ((ViewVideochatBinding) binding).chatLayout.getVisibility() == View.GONE)
                    {
                        ((ViewVideochatBinding) binding).chatLayout.setVisibility(View.VISIBLE);
                        ((ViewVideochatBinding) binding).profileImage.setVisibility(View.VISIBLE);
                        ((ViewVideochatBinding) binding).faceOnText.setTextColor(Color.BLACK);
                        // Uses the requested orientation rather than the current one, so the light
                        // header colors apply only while portrait has been requested explicitly.
                        if(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            ((ViewVideochatBinding) binding).videoInfoLayout.setBackgroundColor(Color.WHITE);
                            ((ViewVideochatBinding) binding).textTeacherName.setTextColor(Color.BLACK);
                            ((ViewVideochatBinding) binding).textTime.setTextColor(Color.BLACK);
                        }
                        if(isConnected)
                        {
                            ((ViewVideochatBinding) binding).textTeacherState.setTextColor(Color.BLACK);
                        }
                        else
                        {
                            ((ViewVideochatBinding) binding).textTeacherState.setTextColor(Color.parseColor("#BDBDBD"));
                        }
                        // Loads the teacher photo into the avatar each time the panel opens.
                        Glide.with(getActivity()).load(videoChatInfo.getTeaPhoto()).into(((ViewVideochatBinding) binding).profileImage);
                    }
                }
            }
        });

        isOpen = true;
        // The waiting dialog is shown before connecting, so it covers the whole time until the
        // teacher joins.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("강사가 입장 전 입니다.\n잠시만 기다려 주세요.");
        progressDialog.show();
        connectChId = context.getIntent().getStringExtra("chid");

        // The directory must exist before chatConnect creates audio.aecdump inside it.
        path = context.getFilesDir() + "/webrtc";
        File webrtc = new File(path);
        if(!webrtc.exists())
        {
            webrtc.mkdirs();
        }

        // The intent must carry these extras. videoChatInfo is dereferenced right away and the
        // script list is indexed at 0 below, so a missing extra or an empty list would throw here.
        videoChatScriptList = (ArrayList<VideoChatScript>)context.getIntent().getSerializableExtra("chatScriptList");
        videoChatInfo = (VideoChatInfo) context.getIntent().getSerializableExtra("videoChatInfo");
        scriptKind = context.getIntent().getStringExtra("scriptKind");
        schedIndex = "" + videoChatInfo.getTopicIndex();
        // conIndex is only read back in loadScript.
        conIndex = context.getIntent().getStringExtra("conIndex");

        chatItems = new ArrayList<>();

        // Both adapters keep references to the lists created above, so later in-place changes to
        // those lists show after a notify.
        adapter = new ScriptListAdapter(getActivity(), videoChatScriptList);
        adapter.setScriptKind(scriptKind);
        chatListAdapter = new ChatListAdapter(getActivity(), chatItems);

        ((ViewVideochatBinding)binding).scriptListView.setAdapter(adapter);
        ((ViewVideochatBinding)binding).chatListView.setAdapter(chatListAdapter);

        // The first script row supplies the course title and the "lesson / topic" header text
        // shown in both the content area and the chat header.
        VideoChatScript videoChatScript = videoChatScriptList.get(0);

        ((ViewVideochatBinding)binding).textTeacherName.setText(Html.fromHtml(videoChatInfo.getTeaName()));
        ((ViewVideochatBinding)binding).textTitle.setText(videoChatScript.getGoodsName());
        ((ViewVideochatBinding)binding).textTopic.setText(videoChatScript.getLessonNo() + " / " + videoChatScript.getTopicTitle());

        ((ViewVideochatBinding) binding).textChatTopic.setText(videoChatScript.getLessonNo() + " / " + videoChatScript.getTopicTitle());

        // Only scriptKind "0001" keeps the English and Korean checkboxes that drive
        // setContentType.
        if(!TextUtils.equals(scriptKind, "0001"))
        {
            ((ViewVideochatBinding) binding).checkEng.setVisibility(View.GONE);
            ((ViewVideochatBinding) binding).checkHan.setVisibility(View.GONE);
        }

        // JavaScript and a wide viewport let the dictionary page render at its mobile width. Zoom
        // is fully disabled.
        WebSettings webViewSettings = ((ViewVideochatBinding) binding).webview.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setPluginState(WebSettings.PluginState.ON);
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setSupportZoom(false);
        webViewSettings.setBuiltInZoomControls(false);
        webViewSettings.setDisplayZoomControls(false);

        // Remote WebView debugging is switched on only for debuggable builds on KitKat or later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // rtcMethod "0002" is the case chatConnect builds as a non-video call. The video and
        // face-setting sections are hidden, the content is placed under the info bar, and the
        // teacher photo is shown with the alternate message bubble.
        if(TextUtils.equals(videoChatInfo.getRtcMethod(), "0002"))
        {
            ((ViewVideochatBinding) binding).parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            ((ConstraintLayout.LayoutParams) ((ViewVideochatBinding) binding).contentLayout.getLayoutParams()).topToBottom = R.id.video_info_layout;

            ((ViewVideochatBinding) binding).faceSettingLayout.setVisibility(View.GONE);
            ((ViewVideochatBinding) binding).videoLayout.setVisibility(View.GONE);

            ((ViewVideochatBinding) binding).contentsInfoLayout.requestLayout();
            ((ViewVideochatBinding) binding).profileImage.setVisibility(View.VISIBLE);

            ((ViewVideochatBinding) binding).textMessage.setBackgroundResource(R.drawable.chat_toast_bg2);
            ((ViewVideochatBinding) binding).imgTail.setImageResource(R.drawable.chat_tail_green);

            Glide.with(getActivity()).load(videoChatInfo.getTeaPhoto()).into(((ViewVideochatBinding) binding).profileImage);
        }

        else
        {
            ((ViewVideochatBinding) binding).faceSettingLayout.setVisibility(View.VISIBLE);
            ((ViewVideochatBinding) binding).textMessage.setBackgroundResource(R.drawable.chat_toast_bg);
            ((ViewVideochatBinding) binding).imgTail.setImageResource(R.drawable.chat_tail_pink);
            ((ViewVideochatBinding) binding).profileImage.setVisibility(View.GONE);
        }

        ((ViewVideochatBinding) binding).faceOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // isChecked already returns the new state. Before the call connects, the switch is
                // forced back on; once connected, "cmd0001" is sent when checked and "cmd0002"
                // when unchecked, and the local preview is shown or hidden to match.
                boolean faceOnOff = ((ViewVideochatBinding) binding).faceOnOff.isChecked();
                if(!isConnected)
                {
                    ((ViewVideochatBinding) binding).faceOnOff.setChecked(true);
                }
                else
                {
                    remonCall.sendMessage(faceOnOff ? "cmd0001" : "cmd0002");
                    if(!faceOnOff)
                    {
                        ((ViewVideochatBinding) binding).surfRendererLocal.setVisibility(View.GONE);
                    }
                    else
                    {
                        ((ViewVideochatBinding) binding).surfRendererLocal.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Runs last in the setup so that the adapters, views and progress dialog the callbacks
        // touch already exist.
        chatConnect();

        ((ViewVideochatBinding) binding).checkDic.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            // Checking dictionary mode relabels the send button and opens the search panel with
            // the light header. It then loads the dictionary page with an empty keyword;
            // onClickSend later supplies the real keyword.
            if (isChecked)
            {
                ((ViewVideochatBinding) binding).btnRegist.setText("검색");

                if (((ViewVideochatBinding) binding).searchLayout.getVisibility() == View.GONE)
                {
                    ((ViewVideochatBinding) binding).searchLayout.setVisibility(View.VISIBLE);
                    ((ViewVideochatBinding) binding).profileImage.setVisibility(View.VISIBLE);

                    ((ViewVideochatBinding) binding).faceOnText.setTextColor(Color.BLACK);

                    if(isConnected)
                    {
                        ((ViewVideochatBinding) binding).textTeacherState.setTextColor(Color.BLACK);
                    }
                    else
                    {
                        ((ViewVideochatBinding) binding).textTeacherState.setTextColor(Color.parseColor("#BDBDBD"));
                    }

                    if(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        ((ViewVideochatBinding) binding).videoInfoLayout.setBackgroundColor(Color.WHITE);
                        ((ViewVideochatBinding) binding).textTeacherName.setTextColor(Color.BLACK);
                        ((ViewVideochatBinding) binding).textTime.setTextColor(Color.BLACK);
                    }
                    Glide.with(getActivity()).load(videoChatInfo.getTeaPhoto()).into(((ViewVideochatBinding) binding).profileImage);

                }

                ((ViewVideochatBinding) binding).webview.loadUrl("http://dictionary.example/mobile/searchek.asp?kwd=");

            }
            else
            {
                ((ViewVideochatBinding) binding).btnRegist.setText("보내기");
                // Unchecking restores the send label and reuses onClickSearchClose, passing null
                // because that handler ignores its View.
                onClickSearchClose(null);
            }

        });

        ((ViewVideochatBinding) binding).checkEng.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            // Both checkboxes share setContentType, which reads both states each time.
            setContentType();
        });

        ((ViewVideochatBinding) binding).checkHan.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            setContentType();
        });
    }

    /**
     * Pads schedIndex on the left with zeros to 10 characters and then appends "999". For example,
     * "123" gives seven zeros, so the result is "0000000123999". If schedIndex has 10 or more
     * characters, nothing is padded.
     */
    private void initializeMediaRecord()
    {
        for(int i = 0; i < 10 - schedIndex.length(); i++)
        {
            schedIndexData += "0";
        }
        schedIndexData += schedIndex;
        schedIndexData += "999";
    }

    private void chatConnect() {
        // Skips setup once the activity is finishing, so no call is built for a closing screen.
        if(getActivity().isFinishing())
            return;

        // Creates the empty dump file if it is missing. An IOException is only printed and the
        // builder still gets the path.
        File audioFile = new File(path + "/audio.aecdump");
        if(!audioFile.exists())
        {
            try
            {
                audioFile.createNewFile();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Builds the client with both renderers and the app config endpoints. The size limit is
        // 3000 * 100000 = 300,000,000 bytes, which still fits in an int.
        remonCall = RemonCall.builder()
                .context(context)
                .localView(((ViewVideochatBinding)binding).surfRendererLocal)
                .remoteView(((ViewVideochatBinding)binding).surfRendererRemote)
                .serviceId(App.getConfig().getServiceId())
                .key(App.getConfig().getKey())
                .restUrl(App.getConfig().restHost)
                .wssUrl(App.getConfig().socketUrl)
                .speakerPhone("true")
                .saveInputAudioToFile(true)
                .fileSizeLimitBytes(3000 * 100000)
                .aecDumpFilePath(path + "/audio.aecdump")
                .build();

        //화상 / 음성
        if(TextUtils.equals(videoChatInfo.getRtcMethod(), "0002"))
        {
            // Voice-only calls ("0002") turn video off in the built config before connecting.
            remonCall.getBuildedConfig().setVideoCall(false);
        }
        else
        {
            remonCall.getBuildedConfig().setVideoCall(true);
        }
        // Callbacks are registered before connect so that no early event arrives without a
        // handler.
        setCallback();
        remonCall.connect(connectChId);
    }

    private void setCallback() {

        // Each callback is registered on remonCall, so setCallback must follow the builder.
        remonCall.onInit(() -> Log.d("B2B", "onInit "));
        remonCall.onMessage((message) -> {
            Log.d("B2B", "msg = " + message);
            // The callback work is posted to handler before any view or list is touched.
            handler.post(() -> {
                // Messages starting with "cmd" are control commands and never reach the chat list.
                // For cmd1001 the tokenizer skips the first token and passes the second to
                // loadScript, so "cmd1001^55" loads topic "55".
                if(message.startsWith("cmd"))
                {
                    //cmd1001^84894 스크립트변경 웹알티씨 호출 //cmd1002^0002 종료
                    if(message.startsWith("cmd1001") && message.contains("^"))
                    {
                        StringTokenizer token = new StringTokenizer(message, "^");
                        token.nextToken();
                        loadScript(token.nextToken());
                    }
                    // cmd1002 closes the call and clears backPressed, so the onClose handler goes
                    // on to show finishDlg or alert instead of returning.
                    if(message.startsWith("cmd1002"))
                    {
                        if(remonCall != null)
                        {
                            remonCall.close();
                        }
                        backPressed = false;
                    }
                }
                else
                {
                    // Any other text is teacher chat: it is stored with setMe(false) and the list
                    // is refreshed.
                    ChatItem chatItem = new ChatItem();
                    chatItem.setMe(false);
                    chatItem.setMessage(message);
                    chatItems.add(chatItem);

                    chatListAdapter.notifyDataSetChanged();

                    // When the chat panel is closed, the message is also shown in the popup
                    // bubble.
                    if(((ViewVideochatBinding) binding).chatLayout.getVisibility() == View.GONE) {
                        ((ViewVideochatBinding) binding).reciveChatLayout.setVisibility(View.VISIBLE);
                        ((ViewVideochatBinding) binding).textMessage.setText(message);
                    }
                    // After 2000 ms the popup is hidden. If the chat panel is still closed, the
                    // input hint is set to the confirm-message string.
                    handler.postDelayed(() -> {
                        ((ViewVideochatBinding) binding).reciveChatLayout.setVisibility(View.GONE);
                        if(((ViewVideochatBinding) binding).chatLayout.getVisibility() == View.GONE) {
                            ((ViewVideochatBinding) binding).inputCommend.setHint(R.string.message_confirm_info);
                        }
                    }, 2000);

                }
            });
        });
        remonCall.onConnect((connected) -> {
            Log.d("B2B", "onConnect " + connected);
        });
        // Runs once the teacher joins: it removes the waiting dialog, marks the call connected,
        // switches the status badge and label, sets both renderers to aspect fill, and starts the
        // timer.
        remonCall.onComplete(() -> {
            handler.post(() ->
            {
                progressDialog.dismiss();
                isConnected = true;
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.teacher_state_badge_blue);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ((ViewVideochatBinding) binding).textTeacherState.setCompoundDrawables(drawable, null, null, null);
                ((ViewVideochatBinding) binding).textTeacherState.setTextColor(Color.WHITE);
                ((ViewVideochatBinding) binding).textTeacherState.setText("강사접속중");

                ((ViewVideochatBinding) binding).surfRendererLocal.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                ((ViewVideochatBinding) binding).surfRendererRemote.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                // Starts the one-second timeText loop that refreshTime keeps going.
                timeText();
            });
        });
        // Shows the unstable-connection dialog and closes the call. This handler runs on the
        // callback thread without going through handler.
        remonCall.onError((err) -> {
            progressDialog.dismiss();
            alert();
            remonCall.close();
        });
        remonCall.onStat((report) -> {
            Log.d("B2B", "onStat");
        });
        // On close, the dialog choice is made on handler. A user-started exit shows nothing, a
        // connected lesson shows the finished dialog, and a close before connecting shows the
        // reconnect alert.
        remonCall.onClose(new RemonCall.onCloseCallback()
        {
            @Override
            public void onClose(CloseType closeType) {
                Log.d("B2B", "onClose");
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (backPressed) {
                            return;
                        }
                        if(isConnected)
                        {
                            finishDlg();
                        }
                        else
                        {
                            alert();
                        }
                    }
                });
            }
        });

        // A second onError registration on the same client, which prints the exception and closes
        // the call.
        remonCall.onError(new RemonCall.onErrorCallback() {
            @Override
            public void onError(RemonException e)
            {
                e.printStackTrace();
                remonCall.close();
            }
        });
    }

    /**
     * Dialog that cannot be cancelled, telling the user the lesson has ended; its confirm button
     * finishes the screen.
     */
    private void finishDlg() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
        dlg.setMessage("수업이 종료 되었습니다.")
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    /**
     * Dialog that cannot be cancelled, asking the user to reconnect; confirming finishes the
     * screen.
     */
    private void alert() {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage("통신연결이 불안정 합니다. 재접속 해주세요.")
                .setPositiveButton("확인",  (dialog, which) -> {
                    finish();
                })
                .show();
    }

    /**
     * Each message triggers one timeText call as long as the activity is not finishing. Together
     * with timeText, this forms a one-second loop.
     */
    private Handler refreshTime = new Handler()
    {
        @Override public void handleMessage(Message msg)
        {
            if(context != null && !context.isFinishing()) {
                timeText();
            }
        }
    };

    /**
     * Adds one second and shows "elapsed / remaining" as mm:ss. For example, after three ticks
     * time is 3000, shown as "00:03", and a getRemainSecond of 1500 gives 1,500,000 ms, shown as
     * "25:00".
     */
    private void timeText()
    {
        time += 1000;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");

        long remainTime = videoChatInfo.getRemainSecond() * 1000;

        ((ViewVideochatBinding) binding).textTime.setText(simpleDateFormat.format(time) + " / " + simpleDateFormat.format(remainTime));
        // The loop stops when studying is false or the activity is finishing.
        if(context != null && !context.isFinishing() && studying) {
            refreshTime.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Maps the checkbox pair to an adapter type: both checked gives 0, English only gives 1,
     * Korean only gives 2, and neither gives 3. The last case shows no toast.
     */
    public void setContentType() {
        if(((ViewVideochatBinding) binding).checkEng.isChecked() && ((ViewVideochatBinding) binding).checkHan.isChecked())
        {
            Toast.makeText(context, "한영보기", Toast.LENGTH_SHORT).show();
            adapter.setType(0);
        }
        else if(((ViewVideochatBinding) binding).checkEng.isChecked())
        {
            Toast.makeText(context, "영문보기", Toast.LENGTH_SHORT).show();
            adapter.setType(1);
        }
        else if(((ViewVideochatBinding) binding).checkHan.isChecked())
        {
            Toast.makeText(context, "한국어보기", Toast.LENGTH_SHORT).show();
            adapter.setType(2);
        }
        else
        {
            adapter.setType(3);
        }
    }

    public void onClickCommendDelete(View v)
    {
        ((ViewVideochatBinding) binding).inputCommend.setText("");
    }

    /**
     * Empty input does nothing. The field is cleared before the message is routed to either the
     * dictionary or the chat.
     */
    public void onClickSend(View v) {
        String message = ((ViewVideochatBinding) binding).inputCommend.getText().toString();
        if(TextUtils.isEmpty(message))
            return;

        ((ViewVideochatBinding) binding).inputCommend.setText("");

        // In dictionary mode the text becomes a URI-encoded keyword for the WebView and is never
        // sent to the call. The search panel opens first if it is closed.
        if(((ViewVideochatBinding) binding).checkDic.isChecked())
        {
            if(((ViewVideochatBinding) binding).searchLayout.getVisibility() == View.GONE)
            {
                ((ViewVideochatBinding) binding).searchLayout.setVisibility(View.VISIBLE);
                ((ViewVideochatBinding) binding).profileImage.setVisibility(View.VISIBLE);
                ((ViewVideochatBinding) binding).faceOnText.setTextColor(Color.BLACK);

                if(isConnected)
                {
                    ((ViewVideochatBinding) binding).textTeacherState.setTextColor(Color.BLACK);
                }
                else
                {
                    ((ViewVideochatBinding) binding).textTeacherState.setTextColor(Color.parseColor("#BDBDBD"));
                }

                if(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    ((ViewVideochatBinding) binding).videoInfoLayout.setBackgroundColor(Color.WHITE);
                    ((ViewVideochatBinding) binding).textTeacherName.setTextColor(Color.BLACK);
                    ((ViewVideochatBinding) binding).textTime.setTextColor(Color.BLACK);
                }

                Glide.with(getActivity()).load(videoChatInfo.getTeaPhoto()).into(((ViewVideochatBinding) binding).profileImage);
            }

            ((ViewVideochatBinding) binding).webview.loadUrl("http://dictionary.example/mobile/searchek.asp?kwd=" + Uri.encode(message));
        }

        else
        {
            // Chat text goes to the call only when the client exists. Text starting with "cmd" is
            // still sent but is not added to the list, so it never shows as a local bubble.
            if(remonCall != null)
            {
                remonCall.sendMessage(message);

                //단어의 처음이 cmd로 시작하는 문자를 보냈을 경우에는 list 에 붙이지 않도록 예외 처리
                if(!message.startsWith("cmd"))
                {
                    ChatItem chatItem = new ChatItem();
                    chatItem.setMe(true);
                    chatItem.setMessage(message);

                    chatItems.add(chatItem);
                    chatListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Hides the received-message popup and the keyboard, but leaves the chat panel state
     * unchanged.
     */
    public void onClickMessageClose(View view) {
        ((ViewVideochatBinding) binding).reciveChatLayout.setVisibility(View.GONE);

        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(((ViewVideochatBinding) binding).inputCommend.getWindowToken(), 0);
    }

    /**
     * Opens the chat panel with the light header under the same condition as the focus listener:
     * dictionary mode off and the panel closed.
     */
    public void onClickCommend(View v) {
        ((ViewVideochatBinding) binding).inputCommend.setHint("");
        if(!((ViewVideochatBinding) binding).checkDic.isChecked() && ((ViewVideochatBinding) binding).chatLayout.getVisibility() == View.GONE) {
            ((ViewVideochatBinding) binding).chatLayout.setVisibility(View.VISIBLE);
            ((ViewVideochatBinding) binding).profileImage.setVisibility(View.VISIBLE);
            ((ViewVideochatBinding) binding).faceOnText.setTextColor(Color.BLACK);
            if(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((ViewVideochatBinding) binding).videoInfoLayout.setBackgroundColor(Color.WHITE);
                ((ViewVideochatBinding) binding).textTeacherName.setTextColor(Color.BLACK);
                ((ViewVideochatBinding) binding).textTime.setTextColor(Color.BLACK);
            }
            if(isConnected)
            {
                ((ViewVideochatBinding) binding).textTeacherState.setTextColor(Color.BLACK);
            } else
            {
                ((ViewVideochatBinding) binding).textTeacherState.setTextColor(Color.parseColor("#BDBDBD"));
            }

            Glide.with(getActivity()).load(videoChatInfo.getTeaPhoto()).into(((ViewVideochatBinding) binding).profileImage);
        }
    }

    /**
     * Tapping the popup dismisses it and opens the full chat panel.
     */
    public void onClickMessage(View view)
    {
        ((ViewVideochatBinding) binding).reciveChatLayout.setVisibility(View.GONE);
        onClickCommend(view);
    }

    public void onClickClose(View view)
    {
        // backPressed is set before close so that the onClose callback does not show a dialog
        // while the screen finishes.
        backPressed = true;
        if(remonCall != null)
        {
            remonCall.close();
        }
        finish();
    }

    /**
     * Closes the chat panel and restores the white-on-translucent header for the video overlay.
     * The status text stays grey until connected.
     */
    public void onClickChatClose(View v)
    {
        ((ViewVideochatBinding) binding).chatLayout.setVisibility(View.GONE);
        ((ViewVideochatBinding) binding).faceOnText.setTextColor(Color.WHITE);
        ((ViewVideochatBinding) binding).videoInfoLayout.setBackgroundColor(Color.parseColor("#50000000"));
        ((ViewVideochatBinding) binding).profileImage.setVisibility(View.GONE);
        ((ViewVideochatBinding) binding).textTeacherName.setTextColor(Color.WHITE);
        ((ViewVideochatBinding) binding).textTime.setTextColor(Color.WHITE);
        if(isConnected)
        {
            ((ViewVideochatBinding) binding).textTeacherState.setTextColor(Color.WHITE);
        }
        else
        {
            ((ViewVideochatBinding) binding).textTeacherState.setTextColor(Color.parseColor("#BDBDBD"));
        }
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(((ViewVideochatBinding) binding).inputCommend.getWindowToken(), 0);
    }

    /**
     * Mirror of onClickChatClose for the dictionary panel. The checkDic listener also calls it
     * with null when dictionary mode is switched off.
     */
    public void onClickSearchClose(View v)
    {
        ((ViewVideochatBinding) binding).searchLayout.setVisibility(View.GONE);
        ((ViewVideochatBinding) binding).faceOnText.setTextColor(Color.WHITE);
        ((ViewVideochatBinding) binding).videoInfoLayout.setBackgroundColor(Color.parseColor("#50000000"));
        ((ViewVideochatBinding) binding).profileImage.setVisibility(View.GONE);
        ((ViewVideochatBinding) binding).textTeacherName.setTextColor(Color.WHITE);
        ((ViewVideochatBinding) binding).textTime.setTextColor(Color.WHITE);
        if(isConnected)
        {
            ((ViewVideochatBinding) binding).textTeacherState.setTextColor(Color.WHITE);
        }
        else
        {
            ((ViewVideochatBinding) binding).textTeacherState.setTextColor(Color.parseColor("#BDBDBD"));
        }
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(((ViewVideochatBinding) binding).inputCommend.getWindowToken(), 0);
    }

    /**
     * Asks the server for the script of topicIndex and replaces the list in place. The list is
     * cleared once the result parses, so an empty result leaves it empty. Only a non-empty result updates
     * scriptKind and the headers.
     */
    private void loadScript(final String topicIndex) {
        // Form fields for the script request. freeYN and bookKind come from the current lesson
        // info, and conIndex comes from the intent.
        Map<String, String> params = new HashMap<>();
        params.put("action", "btsGetWebRtc");
        params.put("topicIndex", topicIndex);
        params.put("freeYN", videoChatInfo.getFreeYN());
        params.put("conIndex", conIndex);
        params.put("kind", "script");
        params.put("bookKind", videoChatInfo.getBookKind());
        ApiCall apiCall = new ApiCall(getActivity());
        // The result is parsed as a JSON array of VideoChatScript. Any exception, such as a parse
        // failure or a null result, only shows a toast and leaves the list as it was.
        apiCall.setOnResult((json, errorMsg, errorCode) -> {
            try {
                Type type = new TypeToken<List<VideoChatScript>>(){}.getType();
                List<VideoChatScript> tempScriptVideoChatInfolist = new Gson().fromJson(json, type);
                boolean hasScript = !tempScriptVideoChatInfolist.isEmpty();
                // Clearing happens only after a successful parse, so a failed request leaves the
                // old script visible.
                videoChatScriptList.clear();

                if(hasScript) {
                    VideoChatScript videoChatScript = tempScriptVideoChatInfolist.get(0);
                    scriptKind = videoChatScript.getScriptKind();
                    adapter.setScriptKind(scriptKind);
                    ((ViewVideochatBinding) binding).textTitle.setText(videoChatScript.getGoodsName());
                    ((ViewVideochatBinding) binding).textTopic.setText(videoChatScript.getLessonNo() + " / " + videoChatScript.getTopicTitle());
                    ((ViewVideochatBinding) binding).textChatTopic.setText(videoChatScript.getLessonNo() + " / " + videoChatScript.getTopicTitle());
                    videoChatScriptList.addAll(tempScriptVideoChatInfolist);
                }
                // Notifies in both cases so the adapter also redraws an emptied list.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "잘못된 접근 입니다.", Toast.LENGTH_SHORT).show();
            }
        });
        String url = "https://lms.example/pbs/controller/btsGet.asp";
        // Sent as a URL-encoded POST; the result arrives in the callback above.
        apiCall.postUrlEncode(url, params);
    }

    @Override
    public void onBackPressed()
    {
        try
        {
            // Back first closes an open chat panel, then an open search panel; only when neither
            // is open does it ask whether to end the lesson.
            if (((ViewVideochatBinding) binding).chatLayout.getVisibility() == View.VISIBLE) {
                onClickChatClose(null);
                return;
            }
            if (((ViewVideochatBinding) binding).searchLayout.getVisibility() == View.VISIBLE) {
                onClickSearchClose(null);
                return;
            }
            // Set before the dialog appears, so a close event while it is showing stays silent.
            // Cancelling clears it again.
            backPressed = true;

            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setMessage("수업을 종료 하시겠습니까?")
                    .setPositiveButton("종료", (dialog, which) -> {
                        dialog.dismiss();
                        if (remonCall != null) {
                            // Ending from this dialog uses hardClose instead of close before
                            // finishing.
                            remonCall.hardClose();
                        }
                        finish();
                    })
                    .setNegativeButton("취소", (dialog, which) -> {
                        dialog.dismiss();
                        backPressed = false;
                    })
                    .show();
        }
        catch (Exception e){}
    }

    /**
     * Ends the call with hardClose if a client exists, then clears the static open flag.
     */
    @Override public void onDestroy()
    {
        super.onDestroy();
        if(remonCall != null)
        {
            remonCall.hardClose();
        }

        // Cleared last, so isOpen stays true until teardown has finished.
        isOpen = false;
    }
}
