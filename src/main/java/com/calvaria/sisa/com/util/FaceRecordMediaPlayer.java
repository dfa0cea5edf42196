/*
 * A RelativeLayout-based audio player that inflates its own control layout and drives one
 * MediaPlayer held in media. Callers store a path with setPlayPath and then use either loadAudio,
 * which prepares synchronously and leaves playback to start() or the play button, or
 * stremaingLoadAudio, which prepares asynchronously and starts playback itself once ready. While
 * playing, a Handler polls the player every second to move the seek bar and time labels. The
 * play/pause, 3-second skip and seek-bar drag controls act on the same media field. The shared
 * isPlay and streaming flags decide which poller runs and which icon the play button shows.
 */
package com.calvaria.sisa.com.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvaria.sisa.com.ybm_b2b.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FaceRecordMediaPlayer extends RelativeLayout {

    Context mCtx;

    /**
     * Created lazily by the show handler and set back to null by the close handler, so each show
     * after a close builds a new dialog.
     */
    ProgressDialog loadingDilaog;

// 외부사용선언변수

    MediaPlayer media;
    ImageView prepareBG;
    /**
     * Read only when a load method runs; setPlayPath just stores it.
     */
    String play_path;

    SeekBar seek;
    TextView currentTime;
    TextView totalTime;
    TextView streamingCurrentTime;

    RelativeLayout seekPlayer;
    RelativeLayout streamingPlayer;

    Button play;

    boolean CoolTimer = true;
    /**
     * This class's own play state, kept apart from media.isPlaying(); isPlaying() reports this
     * flag.
     */
    boolean isPlay = true;
    /**
     * Selects which progress handler runs and which time labels are reset.
     */
    boolean streaming = false;

    /**
     * The dialog work is posted to the Handler rather than run directly, so showLoading and
     * closeLoading can be called from MediaPlayer callbacks and still touch the dialog on the
     * thread that built this view.
     */
    Handler showLoadingDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDilaog == null) {
                loadingDilaog = new ProgressDialog(mCtx);
                loadingDilaog.setMessage("로딩중입니다...");
            }
            // Repeated showLoading calls reuse the dialog that is already open instead of showing
            // it a second time.
            if (!loadingDilaog.isShowing()) {
                loadingDilaog.show();
            }
        }

    };
    Handler closeLoadingDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadingDilaog != null) {
                loadingDilaog.dismiss();
                loadingDilaog = null;
            }
        }
    };

    View.OnClickListener playerPlaypauseListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // PlayPauseAudio returns 0 when it has just started playback, which swaps in the pause
            // icon; 1 means paused or no player, which shows the play icon.
            int playpasueState = PlayPauseAudio();
            // play
            if (playpasueState == 0)
                ((Button) v).setBackgroundResource(R.drawable.selector_btn_record_player_pause);
            else
                ((Button) v).setBackgroundResource(R.drawable.selector_btn_record_player_play);
        }
    };

    View.OnClickListener playerFfListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects a loaded player. Worked example: at 8500 ms of a 10000 ms clip, 8500 + 3000
            // = 11500 exceeds the duration, so it seeks to 10000, the end.
            int seektime = 3000;
            int curtime = media.getCurrentPosition();
            int duration = media.getDuration();
            if (curtime + seektime > duration)
                media.seekTo(duration);
            else
                media.seekTo(curtime + seektime);

        }
    };

    View.OnClickListener playerRewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int seektime = 3000;
            int curtime = media.getCurrentPosition();
            // Clamps at the start: at 2000 ms, 2000 - 3000 = -1000 is below 0, so it seeks to 0.
            if (curtime - seektime < 0)
                media.seekTo(0);
            else
                media.seekTo(curtime - seektime);
        }
    };

    /**
     * Non-streaming poller. Once started it reposts itself every 1000 ms, even while paused, and
     * stops only on removeMessages(0) or when it finds media null. It sets progress only, because
     * loadAudio already set the seek max and total time.
     */
    Handler mProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Returning here without reposting ends the polling loop.
            if (media == null) return;
            if (media.isPlaying()) {
                int curTime = media.getCurrentPosition();
                String curTimeStr = getFormatTime(media.getCurrentPosition());
                seek.setProgress(curTime);
                currentTime.setText(curTimeStr);
            }
            mProgressHandler.sendEmptyMessageDelayed(0, 1000);

        }
    };

    /**
     * Streaming poller. It sets the seek max and the total label on every tick, because
     * stremaingLoadAudio never sets them.
     */
    Handler streamingProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (media == null) return;
            if (media.isPlaying()) {
                int curTime = media.getCurrentPosition();
                String curTimeStr = getFormatTime(curTime);
                String totTimStr = getFormatTime(media.getDuration());
                currentTime.setText(curTimeStr);
                totalTime.setText(totTimStr);
                seek.setMax(media.getDuration());
                seek.setProgress(curTime);
            }
            streamingProgressHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };
    /**
     * Posted from both completion listeners to put the play icon back once playback ends.
     */
    Handler completePlayBtn = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (media == null) return;
            play.setBackgroundResource(R.drawable.selector_btn_record_player_play);
        }
    };

    SeekBar.OnSeekBarChangeListener changeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
			// Pauses during a drag so the poller does not move the thumb under the finger.
			if(media!=null){
                if(media.isPlaying()){
                    media.pause();
                }
            }
            
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks to the released position in milliseconds, since the seek max is the duration.
            // It then resumes playback, even if the player was paused before the drag.
            if (media != null) {
                media.seekTo(seekBar.getProgress());
                if (!media.isPlaying()) {
                    media.start();
                }
            }
        }
    };

    //외부 사용함수

    private FaceRecordMediaPlayer(Context context) {
        super(context);
        // Each constructor keeps the context for the loading dialog and builds the child views
        // through init().
        mCtx = context;
        init();
    }

    public FaceRecordMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = context;
        init();
    }

    public FaceRecordMediaPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCtx = context;
        init();
    }

    public void initPlayer(){
        // Acts only while isPlay is true: reset() returns the player to its idle state and the
        // labels of the current mode go back to 00:00. A paused or stopped player is left as it
        // is.
        if (media != null) {
            if (isPlaying()) {
                isPlay = false;
                if (media != null) {
                    media.reset();
                }
                if (streaming) {
                    streamingCurrentTime.setText("00:00");
                } else {
                    seek.setProgress(0);
                    currentTime.setText("00:00");
                    totalTime.setText("00:00");
                }
            }
        }
    }

    public void setPlayPath(String playPath) {
        this.play_path = playPath;
    }

    public boolean isPlaying() {
        if (media != null) {
            return isPlay;
        } else
            return false;
    }

    /**
     * Does nothing if media is already playing. It switches to the non-streaming layout and queues
     * the first poll for one second later, then starts the player.
     */
    public void start() {
        if (media != null) {
            if (!media.isPlaying()) {
                isPlay = true;
                setBgInVisible(false);
                setStreamingMode(false);
                mProgressHandler.sendEmptyMessageDelayed(0, 1000);
                play.setBackgroundResource(R.drawable.selector_btn_record_player_pause);
                media.start();
            }

        }
    }

    /**
     * Same as start() but selects the streaming poller and layout. stremaingLoadAudio calls it
     * from onPrepared.
     */
    public void streamingStart() {
        if (media != null) {
            if (!media.isPlaying()) {
                isPlay = true;
                setBgInVisible(false);
                setStreamingMode(true);
                streamingProgressHandler.sendEmptyMessageDelayed(0, 1000);
                play.setBackgroundResource(R.drawable.selector_btn_record_player_pause);
                if (media != null)
                    media.start();
            }

        }
    }

    public void pause() {
        // Guarded by isPlay only. The poller keeps reposting but updates nothing while media is
        // paused.
        if (isPlay) {
            media.pause();
            isPlay = false;
            play.setBackgroundResource(R.drawable.selector_btn_record_player_play);
        }
    }

    /**
     * The progress callbacks are removed, so nothing polls the released player. In non-streaming
     * mode init() puts a fresh layout in place of the old one.
     */
    public void stop() {
        if (media != null) {
            media.stop();
            media.release();
            isPlay = false;
            mProgressHandler.removeMessages(0);
            streamingProgressHandler.removeMessages(0);
            // init() also resets isPlay and streaming; in streaming mode the existing views are
            // kept.
            if (!streaming)
                init();
        }
    }

    public void showLoading() {
        // Posted rather than called directly, so it may run from any thread.
        showLoadingDialogHandler.sendEmptyMessage(0);
    }

    public void closeLoading() {
        closeLoadingDialogHandler.sendEmptyMessage(0);
    }

    /**
     * A new MediaPlayer is made for each load, after initPlayer() has reset a playing one. The
     * previous one is released only once media holds the new one, as the progress handler may
     * poll media meanwhile. Exceptions are printed, which can leave media unprepared. A source
     * that cannot be opened, or an error while preparing, also closes the loading dialog.
     */
    public void stremaingLoadAudio() {
        try {
            initPlayer();
            String path = play_path;
            MediaPlayer previous = media;
            media = new MediaPlayer();
            if (previous != null)
                previous.release();
            media.setDataSource(path);
            media.prepareAsync();
            media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Preparation has finished, so the dialog closes and playback starts in
                    // streaming mode.
                    closeLoading();
                    streamingStart();
                }
            });
            media.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    closeLoading();
                    // Returning false tells MediaPlayer the error was not handled, so it then
                    // calls the completion listener below.
                    return false;
                }
            });
            media.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {

                }
            });
            media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Clears the flag, stops the streaming poller and resets the label; the button
                    // change goes through the handler.
                    isPlay = false;
                    streamingCurrentTime.setText("00:00");
                    streamingProgressHandler.removeMessages(0);
                    completePlayBtn.sendEmptyMessage(0);
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            closeLoading();
        }
    }

    /**
     * Prepares synchronously, so the duration is known before it returns. The seek max and total
     * label are set once here, and the non-streaming poller relies on them.
     */
    public void loadAudio() {
        try {
            initPlayer();
            String path = play_path;
            if (media != null)
                media.release();
            media = new MediaPlayer();
            media.setDataSource(path);
            // prepare() blocks the calling thread until the source is ready or fails.
            media.prepare();
            media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlay = false;
                    completePlayBtn.sendEmptyMessage(0);
                    mProgressHandler.removeMessages(0);
                    seek.setProgress(0);
                    currentTime.setText("00:00");

                }
            });

            // 미디어길이
            String totalString = getFormatTime(media.getDuration());
            // The seek max is the duration in milliseconds, so progress values are positions that
            // seekTo can take directly.
            seek.setMax(media.getDuration());
            totalTime.setText(totalString);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            media.release();
            // After an IOException media becomes null, so later calls behave as if no player
            // exists.
            media = null;
        }

    }


    //내부사용함수

    private String getFormatTime(int pos) {
        // Builds a Date for now with minutes set to 0 and seconds set to pos / 1000; Date carries
        // any seconds past 59 into minutes. Example: 125000 ms gives 125 s, which becomes 2 min 5
        // s and formats as "02:05". The mm:ss pattern shows only minutes within an hour.
        @SuppressWarnings("deprecation")
        Date time = new Date();
        time.setMinutes(0);
        time.setSeconds(pos / 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        return sdf.format(time.getTime());
    }

    private void setBgInVisible(boolean isInVisible) {
        // true shows the overlay background and false hides it.
        if (isInVisible) {
            prepareBG.setVisibility(View.VISIBLE);
        } else {
            prepareBG.setVisibility(View.GONE);
        }
    }

    private void setStreamingMode(boolean isStreaming) {
        // The seek layout is visible in both modes. The streaming layout is INVISIBLE in streaming
        // mode, so it keeps its space, and GONE otherwise.
        if (isStreaming) {
            streaming = true;
            this.streamingPlayer.setVisibility(View.INVISIBLE);
            this.seekPlayer.setVisibility(View.VISIBLE);
        } else {
            streaming = false;
            this.streamingPlayer.setVisibility(View.GONE);
            this.seekPlayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the flags, inflates the layout without a parent and adds it in place of any earlier
     * one. The overlay background alpha is 90 of 255.
     */
    private void init() {
        isPlay = false;
        streaming = false;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.face_record_player, null);
        this.prepareBG = (ImageView) v.findViewById(R.id.record_bg);
        this.prepareBG.getBackground().setAlpha(90);
        prepareBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickScreen 전파 방지.
            }
        });
        this.seek = (SeekBar) v.findViewById(R.id.record_player_seek);
        this.seek.setIndeterminate(false);
        this.seek.setProgress(0);
        this.seek.setOnSeekBarChangeListener(changeListener);

        this.play = (Button) v.findViewById(R.id.player_playpause);
        play.setOnClickListener(playerPlaypauseListener);

        Button ff = (Button) v.findViewById(R.id.player_ff);
        ff.setOnClickListener(playerFfListener);
        Button rew = (Button) v.findViewById(R.id.player_rew);
        rew.setOnClickListener(playerRewListener);

        currentTime = (TextView) v.findViewById(R.id.record_current_time);
        totalTime = (TextView) v.findViewById(R.id.record_total_time);
        seekPlayer = (RelativeLayout) v.findViewById(R.id.player_seek_layout);
        streamingPlayer = (RelativeLayout) v.findViewById(R.id.streaming_player_seek_layout);
        streamingPlayer.setVisibility(View.INVISIBLE);
        streamingCurrentTime = (TextView) v.findViewById(R.id.record_streaming_current_time);
        // streaming was just reset to false, so this applies the non-streaming visibility.
        setStreamingMode(streaming);
        removeAllViews();
        addView(v);
    }

    private int PlayPauseAudio() {
        // With no player it does nothing and returns 1. When playing, it pauses and stops the
        // poller of the current mode. Otherwise it restarts through start() or streamingStart(),
        // which queue a new poll.
        if (media == null || isPlay == true) {

            if (media != null) {
                isPlay = false;
                media.pause();

                // 진행 표시 갱신 중지
                if (streaming) {
                    streamingProgressHandler.removeMessages(0);
                } else {
                    mProgressHandler.removeMessages(0);
                }
            }
            return 1;
        } else {
            isPlay = true;
            if (streaming) {
                streamingStart();
            } else {
                start();
            }
            return 0;
        }

    }
}
