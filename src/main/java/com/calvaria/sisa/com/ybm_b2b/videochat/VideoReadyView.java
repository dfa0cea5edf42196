/*
 * Drives the waiting screen before a call. initView reads conIndex and freeYN and chains three
 * POSTs to one endpoint: class info (kind "calling"), the script ("script"), then a teacher-state
 * poll ("remonStart") that repeats every two seconds until the activity is finishing. While the
 * poll reports an open channel, a call button pulses, a sound plays and the phone vibrates unless
 * the ringer is silent. Otherwise the pulse stops at its next half-cycle and a server message
 * appears. onClickStart hands the channel, info and script to VideoChatActivity, and each exit
 * path calls stopEffect.
 */
package com.calvaria.sisa.com.ybm_b2b.videochat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.http.ApiCall;
import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.base.BaseModelActivity;
import com.calvaria.sisa.com.ybm_b2b.base.BaseModelView;
import com.calvaria.sisa.com.ybm_b2b.data.VideoChatInfo;
import com.calvaria.sisa.com.ybm_b2b.data.VideoChatScript;
import com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideoReadyBinding;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoReadyView extends BaseModelView<ViewVideoReadyBinding> {

    /**
     * schedIndex starts as the "conIndex" extra and is overwritten with the "topicIndex" extra in
     * onClickStart.
     */
    private String schedIndex,freeYN;
    private Animation phoneVisible;
    private Animation phoneInvisible;
    private VideoChatInfo videoChatInfo;
    private ArrayList<VideoChatScript> chatScriptList;

    MediaPlayer player;
    Vibrator vibrator;
    /**
     * The teacher-state poll sets this flag. Both animation listeners read it each time a
     * half-cycle of the pulse ends.
     */
    boolean endAnimation = false;
    /**
     * A non-null filter means the receiver is registered. It is reset to null on unregister, so
     * the receiver is never unregistered twice.
     */
    IntentFilter filter = null;
    /**
     * Reacts to ringer-mode broadcasts: silent cancels any running vibration, and other modes
     * start one if none is running. The pattern {0, 2000, 1000} means no delay, 2000 ms on and
     * 1000 ms off, and repeat index 0 loops it until cancel.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                if (vibrator != null) {
                    vibrator.cancel();
                    vibrator = null;
                }
            }else{
                if (vibrator == null) {
                    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    long[] pattern = {0, 2000, 1000};
                    vibrator.vibrate(pattern, 0);
                }
            }
        }
    };

    public VideoReadyView(BaseModelActivity context) {
        super(context, R.layout.view_video_ready);
        binding.setView(this);


    }

    @Override
    public void onDestroy() {
        // Releases the sound and vibration and unregisters the receiver if it is still registered,
        // so neither outlives the view.
        super.onDestroy();
        stopEffect();
        if (filter != null) {
            context.unregisterReceiver(receiver);
            filter = null;
        }
    }




    public void onClickBack(View view){
        stopEffect();
        context.finish();
    }

    @Override
    public void initView() {

        // The list is filled once by loadScript. onClickStart refuses to continue while it is
        // empty.
        chatScriptList=new ArrayList<>();
        schedIndex =context.getIntent().getStringExtra("conIndex");
        freeYN=context.getIntent().getStringExtra("freeYN");

        binding.btnBack.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);

        loadInfo();

    }

    /**
     * The two animations form a loop: each one's end starts the other. The loop stops only when
     * endAnimation is true at an end; then it hides the call button and shows the delay text.
     */
    private void startBtnAnimation(){

        phoneVisible= AnimationUtils.loadAnimation(getContext(),R.anim.webrtc_phone_visible);
        phoneVisible.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (endAnimation == true) {
                    stopEffect();
                    binding.textCall.setVisibility(View.GONE);
                    binding.btnCall.setVisibility(View.GONE);
                    binding.textTeacherDelay.setVisibility(View.VISIBLE);
                }else{
                    binding.btnCall.startAnimation(phoneInvisible);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        phoneInvisible=AnimationUtils.loadAnimation(getContext(),R.anim.webrtc_phone_invisible);
        phoneInvisible.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (endAnimation == true) {
                    stopEffect();
                    binding.textCall.setVisibility(View.GONE);
                    binding.btnCall.setVisibility(View.GONE);
                    binding.textTeacherDelay.setVisibility(View.VISIBLE);
                }else{
                    binding.btnCall.startAnimation(phoneVisible);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        binding.btnCall.startAnimation(phoneVisible);
    }

    private void startEffect() {
        // A new player is made on every call, so callers check that player and vibrator are both
        // null first to avoid stacking sounds.
        player = new MediaPlayer();
        try {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            player.setAudioAttributes(audioAttributes);
            // Raw resources sit inside the package file, so the descriptor's start offset and
            // length are needed to read only this sound.
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.newheights_15);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {

                    // Vibration starts only when the ringer is not silent; later changes of mode
                    // are handled by the receiver.
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        long[] pattern = {0, 2000, 1000};
                        vibrator.vibrate(pattern, 0);
                    }
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // When the sound ends, stopEffect also cancels vibration and nulls both
                    // fields. The next "Y" poll then starts the effect again.
                    stopEffect();
                }
            });
            player.prepare();

        } catch (IOException e) {
            e.printStackTrace();
        }
        player.start();
    }


    /**
     * Each resource is nulled after release, so repeated calls from several exit paths do nothing.
     */
    private void stopEffect() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }

        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * Only the first element of the response array is used. An empty array or any parse error
     * shows a toast and leaves through onBackPressed.
     */
    private void loadInfo(){
        Map<String,String> params=new HashMap<>();
        params.put("action","btsGetWebRtc");
        params.put("conIndex",schedIndex);
        params.put("kind","calling");
        params.put("freeYN",freeYN);

        ApiCall apiCall=new ApiCall(getActivity());
        apiCall.setOnResult((response, extra, tag) -> {

            try{
                JSONArray jsonArray=new JSONArray(response);
                if(jsonArray.length()==0){
                    Toast.makeText(context,"수업정보가 없습니다.",Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }else {
                    Gson gson = new Gson();



                    JSONObject entry = jsonArray.getJSONObject(0);
                    videoChatInfo = gson.fromJson(entry.toString(), VideoChatInfo.class);

                    Glide.with(context).load(videoChatInfo.getTeaPhoto()).into(binding.profileImage);

                    binding.textTeacherName.setText(videoChatInfo.getTeaName());
                    binding.textTitle.setText(videoChatInfo.getRtcMethodName());
                    binding.textSubTitle.setText(videoChatInfo.getGoodsName());
                    binding.textTopic.setText(videoChatInfo.getTopicTitle());

                    // The face toggle is hidden, but its checked state is still passed on in
                    // onClickStart.
                    binding.faceOnOff.setVisibility(View.INVISIBLE);
                    binding.textMyFace.setVisibility(View.INVISIBLE);


                    // An rtcMethod of "0002" gets icon_calling and any other value gets
                    // icon_calling_video; VideoChatActivity locks portrait on the same value.
                    if(TextUtils.equals(videoChatInfo.getRtcMethod(),"0002")){
                        binding.btnCall.setImageResource(R.drawable.icon_calling);

                    }else{
                        binding.btnCall.setImageResource(R.drawable.icon_calling_video);
                    }

                    // The script request must wait for this response, because it sends topicIndex
                    // and bookKind from videoChatInfo.
                    loadScript();
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(context,"수업정보가 없습니다.",Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        });
        apiCall.postUrlEncode("https://lms.example/pbs/controller/btsGet.asp", params);
    }

    private void loadScript(){
        Map<String,String> params=new HashMap<>();
        params.put("action","btsGetWebRtc");
        params.put("kind","script");
        params.put("conIndex",schedIndex);
        params.put("freeYN",freeYN);
        params.put("topicIndex",videoChatInfo.getTopicIndex());
        params.put("bookKind",videoChatInfo.getBookKind());

        ApiCall apiCall=new ApiCall(getActivity());
        apiCall.setOnResult((response, isSuccess, tag) -> {
            try {
                Type contentsType=new TypeToken<List<VideoChatScript>>(){}.getType();
                List<VideoChatScript> list = new Gson().fromJson(response, contentsType);
                // A response that does not parse to a list ends in the catch, which shows an error
                // and finishes the screen. Polling starts only after a successful load.
                chatScriptList.addAll(list);

                checkTeacherState();

            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(context,"통신중 에러가 발생했습니다.\n잠시 후 다시 시도해 주십시오.",Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        apiCall.postUrlEncode("https://lms.example/pbs/controller/btsGet.asp", params);
    }

    /**
     * Each poll posts without a visible progress indicator because it repeats every two seconds.
     */
    final void checkTeacherState(){
        Map<String,String> params=new HashMap<>();
        params.put("action","btsGetWebRtc");
        params.put("kind","remonStart");
        params.put("conIndex",schedIndex);
        params.put("freeYN",freeYN);

        ApiCall apiCall=new ApiCall(getActivity());
        apiCall.setOnResult((response, isSuccess, tag) -> {
            try {
                JSONArray jsonObject = new JSONArray(response);
                JSONObject entry = jsonObject.getJSONObject(0);

                // The key is read exactly as "channenYN". If it is missing, getString throws, and
                // the catch below finishes the screen and ends the polling.
                String channelYN = entry.getString("channenYN");

                // Every "Y" poll sets endAnimation to false and calls startBtnAnimation, which
                // loads the two animations again and restarts the pulse from its start.
                if (channelYN.equals("Y")) {
                    videoChatInfo.setChannelId(entry.getString("channelId"));
                    endAnimation = false;
                    binding.textCall.setVisibility(View.VISIBLE);
                    binding.btnCall.setVisibility(View.VISIBLE);
                    binding.textTeacherDelay.setVisibility(View.GONE);
                    startBtnAnimation();

                    // Registers the ringer receiver only once while the channel stays open.
                    if(filter == null) {
                        filter = new IntentFilter("android.media.RINGER_MODE_CHANGED");
                        context.registerReceiver(receiver, filter);
                    }

                    // For example, the sound finishes and stopEffect nulls both fields; 2000 ms
                    // later the next "Y" poll finds both null and plays it again.
                    if (player == null && vibrator == null) {
                        startEffect();
                    }
                }else {
                    // With no open channel, the sound is not stopped here. It stops when the
                    // current pulse half-cycle ends and sees endAnimation true.
                    if (filter != null) {
                        context.unregisterReceiver(receiver);
                        filter = null;
                    }
                    endAnimation = true;
                    binding.textTeacherDelay.setText(entry.getString("channelMsgApp"));
                }

                // Poll the teacher's channel state again after two seconds
                Handler mHandler = new Handler();
                // The next poll is scheduled after both branches, so the chain stops only when the
                // activity is finishing or a response fails to parse.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        if(!getActivity().isFinishing()) {
                            checkTeacherState();
                        }
                    }
                }, 2000);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context,"통신중 에러가 발생했습니다.\n잠시 후 다시 시도해 주십시오.",Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        apiCall.invisibleProgPostUrlEncode("https://lms.example/pbs/controller/btsGet.asp", params);
    }




    public void onClickStart(View view){

        // A JSON null read with getString comes back as the text "null", so that value counts as a
        // missing channel too.
        if(TextUtils.isEmpty(videoChatInfo.getChannelId()) || TextUtils.equals(videoChatInfo.getChannelId(),"null")){
            Toast.makeText(context,"채널정보가 존재 하지 않습니다.",Toast.LENGTH_SHORT).show();
            return;
        }

        if(chatScriptList.isEmpty()){
            Toast.makeText(context,"스크립트가 존재 하지 않습니다.",Toast.LENGTH_SHORT).show();
            return;
        }

        // The value sent as "schedIndex" is the "topicIndex" extra, while "conIndex" is read from
        // the intent again.
        schedIndex=context.getIntent().getStringExtra("topicIndex");



        Intent intent = new Intent(context, VideoChatActivity.class);

        intent.putExtra("chid", videoChatInfo.getChannelId());
        intent.putExtra("schedIndex", schedIndex);
        intent.putExtra("conIndex",context.getIntent().getStringExtra("conIndex"));

        intent.putExtra("chatScriptList",chatScriptList);
        intent.putExtra("videoChatInfo",videoChatInfo);
        // The emptiness check above guarantees that element 0 exists.
        intent.putExtra("scriptKind",chatScriptList.get(0).getScriptKind());
        intent.putExtra("faceOn",binding.faceOnOff.isChecked());

        // Stops the sound and vibration before the call screen opens, so they do not carry over
        // into it.
        stopEffect();
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Stops the sound and vibration, then closes the screen without starting a call.
     */
    public void onClickFinish(View view){
        stopEffect();
        finish();
    }

    @Override
    public void onBackPressed(){
        stopEffect();
        finish();
    }
}
