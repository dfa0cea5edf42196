package com.calvaria.sisa.com.ybm_b2b.study;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.http.ApiCall;
import com.ixlefen.aquaplayer.player.Player2;
import com.ixlefen.aquasdk.AquaGlobal;
import com.ixlefen.media.widget.AquaNVideoView;
import com.calvaria.sisa.com.ybm_b2b.App;
import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.base.BaseModelActivity;
import com.calvaria.sisa.com.ybm_b2b.base.BaseModelView;
import com.calvaria.sisa.com.ybm_b2b.data.StudyTranning;
import com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideoStudyBinding;
import com.calvaria.sisa.com.ybm_b2b.dictionary.DictionaryDialog;
import com.calvaria.sisa.com.ybm_b2b.download.DownloadDialog;
import com.calvaria.sisa.com.ybm_b2b.study.adapter.VideoStudyContentsAdapter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Video study screen for one topic. It loads the topic's timed script cues, downloads the video
 * once into the ybm folder (listed later by MyFileView) and plays it with the script list. The
 * full-screen button hands the position, cue index and cues to FullScreenVideoStudyView.
 */
public class VideoStudyView extends BaseModelView<ViewVideoStudyBinding> {
    private static final int REQUEST_FULL_SCREEN = 100;

    private ArrayList<StudyTranning> studyTrannings;
    private StudyTranning curTranning;
    private VideoStudyContentsAdapter adapter;
    private int index;
    private Player2 player;
    private String topicIndex;
    private boolean isResumed;
    private int playSpeedIndex;
    /**
     * Same order as FullScreenVideoStudyView: 1.0 → 1.2 → 1.4 → 0.6 → 0.8 → 1.0.
     */
    private final String[] PLAY_SPEED = new String[]{"1.0", "1.2", "1.4", "0.6", "0.8"};

    public VideoStudyView(BaseModelActivity activity) {
        super(activity, R.layout.view_video_study);

        binding.setView(this);
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.btnPlaySpeed.setVisibility(View.VISIBLE);
        } else {
            binding.btnPlaySpeed.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        topicIndex = context.getIntent().getStringExtra("topicIndex");
        binding.titleText.setText(context.getIntent().getStringExtra("title"));

        studyTrannings = new ArrayList<>();
        adapter = new VideoStudyContentsAdapter(context, studyTrannings);
        binding.listview.setAdapter(adapter);
        binding.listview.setOnItemClickListener((parent, view, position, id) -> {
            index = position;
            curTranning = studyTrannings.get(index);
            setContentsText();
            player.seekTo(Math.round(curTranning.getCutSync() * 1000));
        });

        player = Player2.getInstance(getActivity());

        binding.checkEng.setOnCheckedChangeListener((compoundButton, b) -> setContentType());
        binding.checkHan.setOnCheckedChangeListener((compoundButton, b) -> setContentType());
        // The script check switches between the whole script list and the current cue's text.
        binding.checkScript.setOnCheckedChangeListener((compoundButton, b) -> {
            binding.listview.setVisibility(b ? View.VISIBLE : View.GONE);
            binding.textContents.setVisibility(b ? View.GONE : View.VISIBLE);
        });
        binding.checkDic.setOnCheckedChangeListener((compoundButton, b) -> {
            binding.grammarNoteLayout.setVisibility(b ? View.VISIBLE : View.GONE);
            binding.grammarNoteType2.setVisibility(b ? View.VISIBLE : View.GONE);
        });

        loadData();
    }

    /**
     * Loads the cues of the topic. An empty or unreadable reply closes the screen with a toast.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "btsGetWebRtc");
        params.put("kind", "video");
        params.put("topicIndex", topicIndex);

        ApiCall apiCall = new ApiCall(getActivity());
        apiCall.setOnResult((json, url, code) -> {
            try {
                Type type = new TypeToken<List<StudyTranning>>() {}.getType();
                List<StudyTranning> list = new Gson().fromJson(json, type);
                if (list == null || list.isEmpty()) {
                    Toast.makeText(context, "학습정보가 없습니다.", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                studyTrannings.clear();
                studyTrannings.addAll(list);
                adapter.notifyDataSetChanged();
                index = 0;
                curTranning = studyTrannings.get(0);
                setContentsText();
                Glide.with(context)
                        .load(curTranning.getServicePath() + curTranning.getCutImage())
                        .into(binding.thumnail);
                prepareVideo();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "잘못된 접근 입니다.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        apiCall.postUrlEncode("https://lms.example/pbs/controller/btsGet.asp", params);
    }

    /**
     * Plays the downloaded copy <root>/ybm/naltalk_vod_<video>. Without one, the download dialog
     * fetches downloadPath + video first.
     */
    private void prepareVideo() {
        AquaGlobal aquaGlobal = (AquaGlobal) getActivity().getApplication();
        File dir = new File(aquaGlobal.getSystemMgr().getRootPath() + "/ybm");
        if (!dir.exists())
            dir.mkdirs();

        File file = new File(dir, "naltalk_vod_" + new File(curTranning.getVideo()).getName());
        if (file.length() > 0) {
            setVideo(file);
            return;
        }
        DownloadDialog dialog = new DownloadDialog(getActivity(), binding.titleText.getText().toString(),
                curTranning.getDownloadPath() + curTranning.getVideo(), file, false);
        dialog.setOnDismissListener(dialogInterface -> {
            if (file.length() > 0)
                setVideo(file);
        });
        dialog.show();
    }

    private void setVideo(File file) {
        App.playing = false;
        player.getVideoView().setVideoPath(file.getAbsolutePath());
        attachVideoView();
    }

    private void attachVideoView() {
        AquaNVideoView videoView = player.getVideoView();
        if (videoView != null && videoView.getParent() == null) {
            binding.bpvVideo.addView(videoView);
        }
    }

    @Override
    public void onResume() {
        isResumed = true;
        // The video end shows the cover again and goes back to the first cue.
        player.setOnFinish(() -> {
            App.playing = false;
            binding.thumnail.setVisibility(View.VISIBLE);
            binding.btnPlay.setImageResource(R.drawable.icon_player_play_2);
            if (!studyTrannings.isEmpty()) {
                index = 0;
                curTranning = studyTrannings.get(0);
                setContentsText();
            }
        });
        if (curTranning != null)
            attachVideoView();
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onPause() {
        isResumed = false;
        binding.bpvVideo.removeAllViews();
        if (player != null) {
            player.pause();
            binding.btnPlay.setImageResource(R.drawable.icon_player_play_2);
        }
    }

    /**
     * Polls once a second: play icon, progress, and the cue change once the position reaches the
     * next cue's start (or the jump back in loop mode).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (!isResumed)
                return;

            binding.btnPlay.setImageResource(player.isPlaying() ? R.drawable.icon_player_stop_2 : R.drawable.icon_player_play_2);

            if (player.isPlaying() && curTranning != null) {
                binding.progressbar.setMax((int) player.getDuration());
                binding.progressbar.setProgress(player.getCurrentPosition());

                if (index + 1 < studyTrannings.size()) {
                    StudyTranning next = studyTrannings.get(index + 1);
                    if (player.getCurrentPosition() >= Math.round(next.getCutSync() * 1000)) {
                        if (binding.checkLoop.isChecked()) {
                            player.seekTo(Math.round(curTranning.getCutSync() * 1000));
                        } else {
                            // With the grammar check on, a cue with grammar pauses and shows it.
                            if (binding.checkGram.isChecked() && !TextUtils.isEmpty(curTranning.getGrammar())) {
                                player.pause();
                                binding.textContents.setVisibility(View.VISIBLE);
                                binding.textContents.setText(Html.fromHtml(curTranning.getGrammar()));
                            }
                            index = index + 1;
                            curTranning = next;
                            if (player.isPlaying())
                                setContentsText();
                        }
                    }
                }
            }

            sendEmptyMessageDelayed(0, 1000);
        }
    };

    public void onClickBack(View view) {
        player.pause();
        App.playing = false;
        finish();
    }

    public void onClickPlay(View view) {
        binding.thumnail.setVisibility(View.GONE);

        if (player.isPlaying()) {
            binding.btnPlay.setImageResource(R.drawable.icon_player_play_2);
            player.pause();
        } else {
            binding.btnPlay.setImageResource(R.drawable.icon_player_stop_2);
            if (curTranning != null)
                setContentsText();
            player.start();
        }
    }

    public void onClickPlayPre(View view) {
        if (index == 0 || curTranning == null)
            return;
        index = index - 1;
        curTranning = studyTrannings.get(index);
        setContentsText();
        player.seekTo(Math.round(curTranning.getCutSync() * 1000));
    }

    public void onClickPlayNext(View view) {
        if (index + 1 >= studyTrannings.size())
            return;
        index = index + 1;
        curTranning = studyTrannings.get(index);
        setContentsText();
        player.seekTo(Math.round(curTranning.getCutSync() * 1000));
    }

    public void onClickPlaySpeed(View view) {
        playSpeedIndex += 1;
        if (playSpeedIndex == PLAY_SPEED.length)
            playSpeedIndex = 0;

        int[] icons = {R.drawable.icon_playspeed_1, R.drawable.icon_playspeed_12, R.drawable.icon_playspeed_14,
                R.drawable.icon_playspeed_06, R.drawable.icon_playspeed_08};
        binding.btnPlaySpeed.setImageResource(icons[playSpeedIndex]);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean playing = player.isPlaying();
            player.setPlaybackParams(Float.parseFloat(PLAY_SPEED[playSpeedIndex]));
            if (!playing)
                player.pause();
        }
    }

    /**
     * Opens the full-screen player at the current position and cue. App.playing tells it whether
     * to keep playing.
     */
    public void onClickFullscreen(View view) {
        if (studyTrannings.isEmpty())
            return;
        App.playing = player.isPlaying();

        Intent intent = new Intent(context, FullScreenVideoStudyActivity.class);
        intent.putExtra("curPosition", player.getCurrentPosition());
        intent.putExtra("topicIndex", topicIndex);
        intent.putExtra("index", index);
        intent.putExtra("studyTrannings", studyTrannings);
        context.startActivityForResult(intent, REQUEST_FULL_SCREEN);
    }

    /**
     * Back from full screen: RESULT_OK means the video ended; otherwise the position (and, after
     * Back, the cue index) continue here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FULL_SCREEN)
            return;
        if (resultCode == Activity.RESULT_OK || data == null) {
            index = 0;
            App.playing = false;
            binding.thumnail.setVisibility(View.VISIBLE);
        } else {
            index = Math.min(data.getIntExtra("index", index), studyTrannings.size() - 1);
            player.seekTo(data.getIntExtra("curPosition", 0));
            binding.thumnail.setVisibility(View.GONE);
            if (App.playing)
                player.start();
        }
        curTranning = studyTrannings.get(index);
        setContentsText();
    }

    public void setContentType() {
        if (binding.checkEng.isChecked() && binding.checkHan.isChecked()) {
            Toast.makeText(context, "한영보기", Toast.LENGTH_SHORT).show();
            adapter.setContentsType("한영");
        } else if (binding.checkEng.isChecked()) {
            Toast.makeText(context, "영문보기", Toast.LENGTH_SHORT).show();
            adapter.setContentsType("영");
        } else if (binding.checkHan.isChecked()) {
            Toast.makeText(context, "한국어보기", Toast.LENGTH_SHORT).show();
            adapter.setContentsType("한");
        } else {
            Toast.makeText(context, "자막끄기", Toast.LENGTH_SHORT).show();
            adapter.setContentsType("");
        }
        if (curTranning != null)
            setContentsText();
    }

    /**
     * Fills the current cue's text and one dictionary word button per English token, and marks
     * the cue in the script list.
     */
    private void setContentsText() {
        if (binding.checkEng.isChecked() && binding.checkHan.isChecked()) {
            binding.textContents.setText(Html.fromHtml(curTranning.getScriptEng() + "<br><br>" + curTranning.getScriptHan()));
        } else if (binding.checkEng.isChecked()) {
            binding.textContents.setText(Html.fromHtml(curTranning.getScriptEng()));
        } else if (binding.checkHan.isChecked()) {
            binding.textContents.setText(Html.fromHtml(curTranning.getScriptHan()));
        } else {
            binding.textContents.setText("");
        }
        binding.listview.setItemChecked(index, true);
        binding.listview.setSelection(index);

        binding.grammarNoteType2.removeAllViews();
        StringTokenizer st = new StringTokenizer(curTranning.getScriptEng() + " ");
        int padLR = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        int padTB = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        while (st.hasMoreTokens()) {
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.topMargin = margin;
            TextView textView = new TextView(context);
            textView.setText(st.nextToken());
            textView.setPadding(padLR, padTB, padLR, padTB);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);
            textView.setBackgroundResource(R.drawable.btn_grammar_bot_bg);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setLayoutParams(params);
            textView.setOnClickListener(view -> {
                for (int i = 0; i < binding.grammarNoteType2.getChildCount(); i++)
                    binding.grammarNoteType2.getChildAt(i).setSelected(false);
                view.setSelected(true);
                boolean playing = player.isPlaying();
                player.pause();
                DictionaryDialog dialog = new DictionaryDialog(context, textView.getText().toString(), "" + topicIndex);
                dialog.setOnDismissListener(dialogInterface -> {
                    if (playing)
                        player.start();
                });
                dialog.show();
            });
            binding.grammarNoteType2.addView(textView);
        }
    }

    @Override
    public void onBackPressed() {
        onClickBack(null);
    }
}
