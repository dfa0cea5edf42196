package com.calvaria.sisa.com.ybm_b2b.study;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.http.ApiCall;
import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.base.BaseModelActivity;
import com.calvaria.sisa.com.ybm_b2b.base.BaseModelView;
import com.calvaria.sisa.com.ybm_b2b.data.StudyTranning;
import com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideoStudy2Binding;
import com.calvaria.sisa.com.ybm_b2b.study.adapter.VideoStudyContentsAdapter;
import com.calvaria.sisa.com.ybm_b2b.widget.video.ErrorReason;
import com.calvaria.sisa.com.ybm_b2b.widget.video.OnPlayStateChangedListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Video study screen that streams the topic's video (streamingPath + video) in a TextureVideoView
 * instead of the downloaded copy. The full-screen button turns the screen to landscape and back.
 */
public class VideoStudyView2 extends BaseModelView<ViewVideoStudy2Binding> {
    private ArrayList<StudyTranning> studyTrannings;
    private StudyTranning curTranning;
    private VideoStudyContentsAdapter adapter;
    private int index;
    private String topicIndex;
    private boolean isResumed;
    private int playSpeedIndex;
    private final String[] PLAY_SPEED = new String[]{"1.0", "1.2", "1.4", "0.6", "0.8"};

    public VideoStudyView2(BaseModelActivity activity) {
        super(activity, R.layout.view_video_study2);
        binding.setView(this);
        binding.btnPlaySpeed.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initView() {
        topicIndex = context.getIntent().getStringExtra("topicIndex");
        binding.titleText.setText(context.getIntent().getStringExtra("title"));

        studyTrannings = new ArrayList<>();
        adapter = new VideoStudyContentsAdapter(context, studyTrannings);
        binding.listview.setAdapter(adapter);
        binding.listview.setOnItemClickListener((parent, view, position, id) -> moveTo(position));

        binding.checkEng.setOnCheckedChangeListener((compoundButton, b) -> setContentType());
        binding.checkHan.setOnCheckedChangeListener((compoundButton, b) -> setContentType());
        binding.checkScript.setOnCheckedChangeListener((compoundButton, b) -> {
            binding.listview.setVisibility(b ? View.VISIBLE : View.GONE);
            binding.textContents.setVisibility(b ? View.GONE : View.VISIBLE);
        });

        binding.bpvVideo.setOnPlayStateChangedListener(new OnPlayStateChangedListener() {
            @Override
            public void onMediaPrepared(MediaPlayer mp) {
                binding.progressbar.setMax(mp.getDuration());
            }

            @Override
            public void onCompletion() {
                binding.thumnail.setVisibility(View.VISIBLE);
                binding.btnPlay.setImageResource(R.drawable.icon_player_play_2);
                moveTo(0);
            }

            @Override
            public void onReleased() {
            }

            @Override
            public void onError(ErrorReason reason) {
                Toast.makeText(context, "네트워크 상태를 확인해 주세요.", Toast.LENGTH_SHORT).show();
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("action", "btsGetWebRtc");
        params.put("kind", "video");
        params.put("topicIndex", topicIndex);
        ApiCall apiCall = new ApiCall(getActivity());
        apiCall.setOnResult((json, url, code) -> {
            try {
                Type type = new TypeToken<List<StudyTranning>>() {}.getType();
                List<StudyTranning> list = new Gson().fromJson(json, type);
                studyTrannings.addAll(list);
                adapter.notifyDataSetChanged();
                curTranning = studyTrannings.get(0);
                setContentsText();
                Glide.with(context).load(curTranning.getServicePath() + curTranning.getCutImage()).into(binding.thumnail);
                binding.bpvVideo.setVideoPath(curTranning.getStreamingPath() + curTranning.getVideo());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "학습정보가 없습니다.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        apiCall.postUrlEncode("https://lms.example/pbs/controller/btsGet.asp", params);
    }

    @Override
    public void onResume() {
        isResumed = true;
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onPause() {
        isResumed = false;
        binding.bpvVideo.pause();
    }

    @Override
    public void onDestroy() {
        binding.bpvVideo.release();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (!isResumed)
                return;
            binding.btnPlay.setImageResource(binding.bpvVideo.isPlaying() ? R.drawable.icon_player_stop_2 : R.drawable.icon_player_play_2);
            if (binding.bpvVideo.isPlaying() && curTranning != null) {
                int position = binding.bpvVideo.getCurrentPosition();
                binding.progressbar.setProgress(position);
                if (index + 1 < studyTrannings.size() && position >= Math.round(studyTrannings.get(index + 1).getCutSync() * 1000)) {
                    if (binding.checkLoop.isChecked())
                        binding.bpvVideo.seekTo(Math.round(curTranning.getCutSync() * 1000));
                    else {
                        index = index + 1;
                        curTranning = studyTrannings.get(index);
                        setContentsText();
                    }
                }
            }
            sendEmptyMessageDelayed(0, 1000);
        }
    };

    private void moveTo(int position) {
        if (position < 0 || position >= studyTrannings.size())
            return;
        index = position;
        curTranning = studyTrannings.get(index);
        setContentsText();
        binding.bpvVideo.seekTo(Math.round(curTranning.getCutSync() * 1000));
    }

    public void onClickBack(View view) {
        binding.bpvVideo.pause();
        finish();
    }

    public void onClickPlay(View view) {
        binding.thumnail.setVisibility(View.GONE);
        if (binding.bpvVideo.isPlaying()) {
            binding.btnPlay.setImageResource(R.drawable.icon_player_play_2);
            binding.bpvVideo.pause();
        } else {
            binding.btnPlay.setImageResource(R.drawable.icon_player_stop_2);
            binding.bpvVideo.start();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                binding.bpvVideo.setPlaybackSpeed(Float.parseFloat(PLAY_SPEED[playSpeedIndex]));
        }
    }

    public void onClickPlayPre(View view) {
        moveTo(index - 1);
    }

    public void onClickPlayNext(View view) {
        moveTo(index + 1);
    }

    public void onClickPlaySpeed(View view) {
        playSpeedIndex = (playSpeedIndex + 1) % PLAY_SPEED.length;
        int[] icons = {R.drawable.icon_playspeed_1, R.drawable.icon_playspeed_12, R.drawable.icon_playspeed_14,
                R.drawable.icon_playspeed_06, R.drawable.icon_playspeed_08};
        binding.btnPlaySpeed.setImageResource(icons[playSpeedIndex]);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && binding.bpvVideo.isPlaying()) {
            binding.bpvVideo.setPlaybackSpeed(Float.parseFloat(PLAY_SPEED[playSpeedIndex]));
        }
    }

    public void onClickFullscreen(View view) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setContentType() {
        if (binding.checkEng.isChecked() && binding.checkHan.isChecked())
            adapter.setContentsType("한영");
        else if (binding.checkEng.isChecked())
            adapter.setContentsType("영");
        else if (binding.checkHan.isChecked())
            adapter.setContentsType("한");
        else
            adapter.setContentsType("");
        if (curTranning != null)
            setContentsText();
    }

    private void setContentsText() {
        if (binding.checkEng.isChecked() && binding.checkHan.isChecked())
            binding.textContents.setText(Html.fromHtml(curTranning.getScriptEng() + "<br><br>" + curTranning.getScriptHan()));
        else if (binding.checkEng.isChecked())
            binding.textContents.setText(Html.fromHtml(curTranning.getScriptEng()));
        else if (binding.checkHan.isChecked())
            binding.textContents.setText(Html.fromHtml(curTranning.getScriptHan()));
        else
            binding.textContents.setText("");
        binding.listview.setSelection(index);
    }

    @Override
    public void onBackPressed() {
        onClickBack(null);
    }
}
