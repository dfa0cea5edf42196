/*
 * Plays a list of StudyTranning cues, passed in the launching intent, as a full-screen video
 * lesson. As playback moves it shows each cue's English and/or Korean script, a grammar note and a
 * row of tappable word buttons. initView reads the intent extras, picks the starting cue and wires
 * the listeners. onResume attaches the player's video view, resumes at curPosition when
 * App.playing is set, and starts a one-second handler loop that moves index forward as the
 * position crosses each cue's getCutSync value (seconds, times 1000 for milliseconds). Leaving
 * through back or the fullscreen button returns RESULT_CANCELED with the position; the player's
 * finish callback returns RESULT_OK.
 */
package com.calvaria.sisa.com.ybm_b2b.study;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.ixlefen.aquaplayer.player.Player2;
import com.ixlefen.media.widget.AquaNVideoView;
import com.ixlefen.movieplayer.onFinish;
import com.calvaria.sisa.com.ybm_b2b.App;
import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.base.BaseModelActivity;
import com.calvaria.sisa.com.ybm_b2b.base.BaseModelView;
import com.calvaria.sisa.com.ybm_b2b.data.StudyTranning;
import com.calvaria.sisa.com.ybm_b2b.databinding.ViewFullScreenVideoStudyBinding;
import com.calvaria.sisa.com.ybm_b2b.dictionary.DictionaryDialog;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class FullScreenVideoStudyView extends BaseModelView<ViewFullScreenVideoStudyBinding> {
    /**
     * Cue list read from the intent; consecutive entries are compared by their getCutSync start
     * times to decide which cue is current.
     */
    private ArrayList<StudyTranning> studyTrannings;
    private StudyTranning startTranning;
    private StudyTranning curTranning;
    /**
     * Position of curTranning in studyTrannings; the handler loop, the previous and next buttons
     * and the rewind walks in onResume and syncMove all move it and then re-render through
     * setContentsText.
     */
    private int index;
    /**
     * Playback position in milliseconds handed over in the intent; onResume seeks here only when
     * App.playing is true.
     */
    private int curPosition;
    private Player2 player;
    private String topicIndex;
    private Surface surface;
    private boolean isCompletion;
    /**
     * Starts at 0, which is "1.0" in PLAY_SPEED; onClickPlaySpeed advances it before use, so the
     * first tap selects 1.2.
     */
    private int playSpeedIndex;
    /**
     * The order here must match the switch in onClickPlaySpeed, which picks the icon for the same
     * index.
     */
    private final String[] PLAY_SPEED = new String[]{"1.0", "1.2", "1.4", "0.6", "0.8"};

    public FullScreenVideoStudyView(BaseModelActivity activity) {
        super(activity, R.layout.view_full_screen_video_study);

        binding.setView(this);
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The speed button is shown only where onClickPlaySpeed's own API 23 guard lets a speed
        // change happen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.btnPlaySpeed.setVisibility(View.VISIBLE);
        } else {
            binding.btnPlaySpeed.setVisibility(View.GONE);
        }
    }

    /**
     * Gates the handler loop: handleMessage returns before re-posting when this is false, so after
     * onPause the loop stops until onResume sends message 0 again.
     */
    boolean isResumed;
    @Override
    public void onPause() {
        isResumed = false;
        if (player != null) {
            // The video view is detached here and re-added in onResume, so pause and resume keep
            // it in this container only while the screen is in front.
            binding.bpvVideo.removeAllViews();
            player.pause();
            binding.btnConPlay.setImageResource(R.drawable.icon_player_play_2);
        }
    }

    @Override
    public void initView() {
        curPosition = getActivity().getIntent().getIntExtra("curPosition", 0);
        topicIndex = getActivity().getIntent().getStringExtra("topicIndex");
        index = getActivity().getIntent().getIntExtra("index", 0);
        // index selects the starting cue, and with index above 0 syncMove seeks to that cue's
        // start.
        studyTrannings = (ArrayList<StudyTranning>) context.getIntent().getSerializableExtra("studyTrannings");

        player = Player2.getInstance(getActivity());

        // A starting cue is chosen and shown only when the list has at least one entry.
        if (studyTrannings.size() > 0) {
            curTranning = studyTrannings.get(index);
            startTranning = curTranning;
            setView();
            if (index > 0) {
                syncMove();
            }
        }

        // A tap shows both controller bars and hides them after 2 seconds; taps while either bar
        // is visible return early, so only one hide is pending at a time.
        binding.bpvVideo.setOnClickListener(view -> {
            if (binding.controllerLayout.getVisibility() == View.VISIBLE || binding.controllerLayout2.getVisibility() == View.VISIBLE) {
                return;
            }

            binding.controllerLayout.setVisibility(View.VISIBLE);
            binding.controllerLayout2.setVisibility(View.VISIBLE);

            handler.postDelayed(() -> {
                binding.controllerLayout.setVisibility(View.GONE);
                binding.controllerLayout2.setVisibility(View.GONE);
            }, 2 * 1000);
        });

        binding.checkEng.setOnCheckedChangeListener((compoundButton, b) -> setContentType());
        binding.checkHan.setOnCheckedChangeListener((compoundButton, b) -> setContentType());

        // The dictionary checkbox swaps the script text for the word-button panel grammarNoteType2
        // and keeps the grammar note grammarNoteType1 hidden.
        binding.checkDic.setOnCheckedChangeListener((compoundButton, b) -> {
            binding.grammarNoteLayout.setVisibility(b ? View.VISIBLE : View.GONE);
            binding.grammarNoteType1.setVisibility(View.GONE);
            binding.grammarNoteType2.setVisibility(b ? View.VISIBLE : View.GONE);
            binding.textContents.setVisibility(b ? View.GONE : View.VISIBLE);
        });
        player.getVideoView().setABRepeatMode(2);
    }

    @Override
    public void onResume() {
        isResumed = true;
        // When playback ends, the screen closes with RESULT_OK and App.playing cleared.
        player.setOnFinish(new onFinish() {
            @Override
            public void Finish() {
                isCompletion = true;
                App.playing = false;
                context.setResult(Activity.RESULT_OK);
                finish();
            }
        });
        AquaNVideoView videoView = player.getVideoView();
        if (videoView != null) {
            binding.bpvVideo.addView(videoView);
        }
        // A true App.playing means playback was running when this screen was opened, so it
        // restarts at the handed-over position.
        if (App.playing) {
            player.start();
            player.seekTo(curPosition);

            // After 500 ms, if the position lies before the current cue's start but past the first
            // second, index walks back until a cue starts at or before the position, stopping at
            // 0. Example: cues at 0, 5 and 10 s, index 2, position 7000 ms: index 1 starts at
            // 5000, which is at most 7000, so the walk stops there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (player.getCurrentPosition() < Math.round(curTranning.getCutSync() * 1000) && player.getCurrentPosition() > 1000) {
                        boolean flag = true;
                        while (flag) {
                            index = index - 1;
                            if (index == -1) {
                                index = 0;
                            }
                            curTranning = studyTrannings.get(index);

                            if (player.getCurrentPosition() >= Math.round(curTranning.getCutSync() * 1000))
                                flag = false;
                            if (index == 0)
                                flag = false;
                        }

                        setContentsText();
                    }
                }
            }, 500);
        }
        if (player.isPlaying()) {
            binding.btnConPlay.setImageResource(R.drawable.icon_player_stop_2);
        } else {
            binding.btnConPlay.setImageResource(R.drawable.icon_player_play_2);
        }

        // Starts the one-second loop in handleMessage.
        handler.sendEmptyMessage(0);
    }

    /**
     * Runs once a second while resumed: it syncs the play/stop icon and the progress bar, and
     * checks whether the current cue has ended.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (isResumed == false)
                return;

            if (player.isPlaying()) {
                binding.btnConPlay.setImageResource(R.drawable.icon_player_stop_2);
            } else {
                binding.btnConPlay.setImageResource(R.drawable.icon_player_play_2);
            }

            if (player.isPlaying()) {
                binding.progressbar.setProgress(player.getCurrentPosition());

                // A cue ends when the position reaches the next cue's start.
                // With the next start at 12.7 s, this fires at 12700 ms. On the last cue,
                // get(index + 1) throws and is swallowed, so nothing advances.
                try {
                    StudyTranning tranning = studyTrannings.get(index + 1);
                    if (player.getCurrentPosition() >= Math.round(tranning.getCutSync() * 1000)) {
                        // With loop off, a cue that has grammar text pauses playback and shows
                        // grammarNoteType1 instead of advancing; onClickGrammarNoteClose does the
                        // advance. Because the player is then paused, this branch is not reached
                        // again until playback restarts.
                        if (!binding.checkLoop.isChecked()) {
                            if (!TextUtils.isEmpty(curTranning.getGrammar())) {
                                player.pause();
                                binding.grammarNoteLayout.setVisibility(View.VISIBLE);
                                binding.grammarNoteType1.setVisibility(View.VISIBLE);
                                binding.grammarNoteType2.setVisibility(View.GONE);
                                binding.textContents.setVisibility(View.GONE);
                            } else {
                                index = index + 1;
                                curTranning = studyTrannings.get(index);
                                setContentsText();
                            }
                        } else {
                            // With loop on, the position jumps back to the current cue's start, so
                            // the same cue repeats each time it reaches the next cue's start.
                            player.seekTo(Math.round(curTranning.getCutSync() * 1000));
                        }
                    }
                } catch (Exception e) {
                }
            }

            // Re-posts itself after 1000 ms; an early return above ends the loop.
            sendEmptyMessageDelayed(0, 1 * 1000);
        }
    };

    /**
     * In portrait the icon is decoded and 8 dp is cut from its right edge before it is shown; in
     * landscape the resource is used unchanged. Example: at density 2.0, 8 dp is 16 px, so a 100
     * px wide icon becomes 84 px.
     */
    private void setPlaySpeedImage(int ic) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
            Bitmap original = BitmapFactory.decodeResource(getContext().getResources(), ic);
            Bitmap croppedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth() - px, original.getHeight(), null, false);
            original.recycle();
            binding.btnPlaySpeed.setImageBitmap(croppedBitmap);
        } else {
            binding.btnPlaySpeed.setImageResource(ic);
        }
    }

    /**
     * Closes the screen with RESULT_CANCELED and the current position, and records in App.playing
     * whether playback was running. Unlike onBackPressed, it does not return index.
     */
    public void onClickFullscreen(View view) {
        App.playing = player.isPlaying();

        Intent intent = new Intent();
        intent.putExtra("curPosition", player.getCurrentPosition());
        context.setResult(Activity.RESULT_CANCELED, intent);
        context.finish();
    }

    /**
     * Cycles 1.0, 1.2, 1.4, 0.6, 0.8 and back to 1.0, updating the icon and then the player's
     * speed.
     */
    public void onClickPlaySpeed(View view) {
        playSpeedIndex += 1;
        if (playSpeedIndex == PLAY_SPEED.length)
            playSpeedIndex = 0;

        switch (playSpeedIndex) {
            case 0:
                setPlaySpeedImage(R.drawable.icon_playspeed_1);
                break;
            case 1:
                setPlaySpeedImage(R.drawable.icon_playspeed_12);
                break;
            case 2:
                setPlaySpeedImage(R.drawable.icon_playspeed_14);
                break;
            case 3:
                setPlaySpeedImage(R.drawable.icon_playspeed_06);
                break;
            case 4:
                setPlaySpeedImage(R.drawable.icon_playspeed_08);
                break;
        }
        float speed = Float.parseFloat(PLAY_SPEED[playSpeedIndex]);
        // When playback was stopped, pause() follows the speed change, so the player is left
        // paused either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (player.isPlaying()) {
                player.setPlaybackParams(speed);
            } else {
                player.setPlaybackParams(speed);
                player.pause();
            }
        }
    }

    /**
     * Seeks to the current cue. The 500 ms check then compares against the current cue and walks
     * the index back the same way onResume does.
     */
    private void syncMove() {
        // Cue start in seconds to milliseconds: a getCutSync of 3.25 seeks to 3250.
        player.seekTo(Math.round(curTranning.getCutSync() * 1000));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player.getCurrentPosition() < Math.round(curTranning.getCutSync() * 1000) && player.getCurrentPosition() > 1000) {
                    boolean flag = true;
                    while (flag) {
                        index = index - 1;
                        if (index == -1) {
                            index = 0;
                        }
                        curTranning = studyTrannings.get(index);

                        if (player.getCurrentPosition() >= Math.round(curTranning.getCutSync() * 1000))
                            flag = false;
                        if (index == 0)
                            flag = false;
                    }

                    setContentsText();
                }
            }
        }, 500);
    }

    /**
     * Closing the grammar note shown by the auto-pause (grammarNoteType1) advances to the next cue
     * and resumes playback; closing either note restores the script text.
     */
    public void onClickGrammarNoteClose(View view) {
        if (binding.grammarNoteType1.getVisibility() == View.VISIBLE) {
            try {
                index = index + 1;
                curTranning = studyTrannings.get(index);
                setContentsText();

                player.start();
            } catch (Exception e) {
            }
        }

        binding.textContents.setVisibility(View.VISIBLE);
        binding.grammarNoteLayout.setVisibility(View.GONE);
    }

    /**
     * The thumbnail hides on the first play toggle and stays hidden.
     */
    public void onClickControllPlay(View view) {
        binding.thumnail.setVisibility(View.GONE);

        if (player.isPlaying()) {
            binding.btnConPlay.setImageResource(R.drawable.icon_player_play_2);
            player.pause();
        } else {
            binding.btnConPlay.setImageResource(R.drawable.icon_player_stop_2);
            player.start();
        }
    }

    /**
     * At the first cue nothing happens; otherwise the cue steps back, its text is shown and
     * syncMove seeks to its start.
     */
    public void onClickControllPre(View view) {
        if (index == 0) {
            return;
        }
        index = index - 1;
        curTranning = studyTrannings.get(index);
        setContentsText();
        syncMove();
    }

    public void onClickControllNext(View view) {
        // The index moves only when a next cue exists, so a tap on the last cue changes no text and
        // does not seek.
        if (index + 1 < studyTrannings.size()) {
            index = index + 1;
            curTranning = studyTrannings.get(index);
            setContentsText();
            syncMove();
        }
    }

    /**
     * Renders the script like setContentsText and also toasts the chosen mode, but it leaves the
     * word buttons and grammar text unchanged.
     */
    public void setContentType() {
        binding.textContents.setVisibility(View.VISIBLE);

        if (binding.checkEng.isChecked() && binding.checkHan.isChecked()) {
            Toast.makeText(context, "한영보기", Toast.LENGTH_SHORT).show();
            binding.textContents.setText(Html.fromHtml(curTranning.getScriptEng() + "<br><br>" + curTranning.getScriptHan()));
        } else if (binding.checkEng.isChecked() == true) {
            Toast.makeText(context, "영문보기", Toast.LENGTH_SHORT).show();
            binding.textContents.setText(Html.fromHtml(curTranning.getScriptEng()));
        } else if (binding.checkHan.isChecked() == true) {
            Toast.makeText(context, "한국어보기", Toast.LENGTH_SHORT).show();
            binding.textContents.setText(Html.fromHtml(curTranning.getScriptHan()));
        } else {
            Toast.makeText(context, "자막끄기", Toast.LENGTH_SHORT).show();
            binding.textContents.setVisibility(View.GONE);
            binding.textContents.setText("");
        }
    }

    /**
     * Sets the progress bar maximum from the player's duration and loads the thumbnail from
     * getServicePath() followed by getCutImage(). The thumbnail stays hidden if playback was
     * already running.
     */
    private void setView() {
        isCompletion = false;
        binding.progressbar.setMax((int) player.getDuration());
        binding.btnConPlay.setImageResource(R.drawable.icon_player_play_2);
        setContentsText();

        Glide.with(context)
                .load(curTranning.getServicePath() + curTranning.getCutImage())
                .into(binding.thumnail);

        if (App.playing) {
            binding.thumnail.setVisibility(View.GONE);
        } else {
            binding.thumnail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the script, grammar text and word buttons for curTranning; removeAllViews runs
     * first so buttons from the previous cue do not pile up.
     */
    private void setContentsText() {
        binding.grammarNoteType2.removeAllViews();
        binding.textContents.setVisibility(View.VISIBLE);

        if (binding.checkEng.isChecked() && binding.checkHan.isChecked()) {
            binding.textContents.setText(Html.fromHtml(curTranning.getScriptEng() + "<br><br>" + curTranning.getScriptHan()));
        } else if (binding.checkEng.isChecked()) {
            binding.textContents.setText(Html.fromHtml(curTranning.getScriptEng()));
        } else if (binding.checkHan.isChecked()) {
            binding.textContents.setText(Html.fromHtml(curTranning.getScriptHan()));
        } else {
            binding.textContents.setVisibility(View.GONE);
            binding.textContents.setText("");
        }

        binding.textGrammar.setText(Html.fromHtml(curTranning.getGrammar()));

        // One tappable word button per token of the English script
        StringTokenizer st = new StringTokenizer(curTranning.getScriptEng() + " ");
        final int btnPaddingLR = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        int btnPaddingTB = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics());
        // StringTokenizer splits on whitespace only, so punctuation stays on the word: "Hello,
        // world." gives the buttons "Hello," and "world.".
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
            TextView textView = new TextView(context);
            textView.setText(token);
            textView.setPadding(btnPaddingLR, btnPaddingTB, btnPaddingLR, btnPaddingTB);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);
            textView.setBackgroundResource(R.drawable.btn_grammar_bot_bg);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setLayoutParams(params);
            // A tap marks only this button as selected, pauses playback and opens DictionaryDialog
            // with the raw token and topicIndex; dismissing the dialog restarts playback.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < binding.grammarNoteType2.getChildCount(); i++) {
                        View v = binding.grammarNoteType2.getChildAt(i);
                        v.setSelected(false);
                    }

                    view.setSelected(true);
                    DictionaryDialog dialog = new DictionaryDialog(context, textView.getText().toString(), "" + topicIndex);
                    dialog.setOnDismissListener(dialogInterface -> {
                        player.start();
                        binding.btnConPlay.setImageResource(R.drawable.icon_player_stop_2);
                    });
                    dialog.show();
                    binding.btnConPlay.setImageResource(R.drawable.icon_player_play_2);
                    player.pause();
                }
            });
            binding.grammarNoteType2.addView(textView);
        }
    }

    /**
     * Like onClickFullscreen, but also returns index so the caller can show the same cue.
     */
    @Override
    public void onBackPressed() {
        App.playing = player.isPlaying();

        Intent intent = new Intent();
        intent.putExtra("curPosition", player.getCurrentPosition());
        intent.putExtra("index", index);
        context.setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }
}
