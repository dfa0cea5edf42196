/*
 * Binds the buttons, seek bars, menus and dialogs of an inflated player layout to a
 * MediaPlayerControl and keeps them in step with it. Clicks go through one shared listener,
 * click_control, and rate steps go through ButtonTouchListener. Each action calls into mPlayer and
 * then restarts the controller's hide countdown. State flows the other way through onInfo:
 * playback events start or stop a 100 ms Timer whose task hops to a Handler to move the seek bars,
 * and they switch which controls are enabled. When the host Context is an AquaWebPlayer and the
 * media is not a file, pause, resume and seek events are also reported through RumInfo and
 * CDNLMSManager, while A-B repeat state lives in the inherited mABRepeatControl.
 */
package com.ixlefen.aquaplayer.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlefen.dao.RumInfo;
import com.ixlefen.media.dao.AquaNVideoPlayListItem;
import com.ixlefen.media.utils.AquaNSDKSettingManager;
import com.ixlefen.media.utils.AquaNUtil;
import com.ixlefen.media.widget.AquaNMediaController;
import com.ixlefen.media.widget.AquaNVideoView;
import com.ixlefen.player.util.Logger;
import com.ixlefen.sdk.manager.CDNLMSManager;
import com.calvaria.sisa.com.ybm_b2b.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Also listens to the play list view, so picking an item there ends A-B repeat and plays that
 * item.
 */
public class PlayerController extends AquaNMediaController implements CDNMediaPlayListView.OnMediaItemChangeListener {
    public final String TAG = "PlayerController";
    /**
     * Distance kept from the end, in ms, when the timeline is dragged to its maximum, so that seek
     * lands 5 s before the end rather than at it.
     */
    private final double UNIT_END = 5 * 1000; // ms
    private Handler mHandler;
    /**
     * Backward and forward steps in ms; these 10 s defaults are replaced in init by the SDK
     * settings, scaled by 1000.
     */
    private double UNIT_BACKWARD_SECOND = 10 * 1000;
    private double UNIT_FORWARD_SECOND = 10 * 1000;
    /**
     * Stays -1 unless the (Context, int) constructor supplied a layout id.
     */
    private int mLayoutId = -1;

    /**
     * Set by setMediaPlayer, or by onInfo while still null; most handlers use it without a null
     * check, so it must be set before the controls can be pressed.
     */
    private MediaPlayerControl mPlayer;
    /**
     * Timer and task for the 100 ms seek bar refresh; both are null whenever no refresh runs,
     * which onInfo reads to decide whether to set the time text itself.
     */
    private Timer mTimer;
    private SeekUpdater mTimerTask;
    private CDNMediaPlayListView mMediaPlayListView;

    private View mTextClose;
    private SeekBar mSeekBar;
    private SeekBar mSeekBarLockUI;
    private TextView mTextCurTime;
    private TextView mTextTotalTime;
    private TextView mButtonPlay;
    private TextView mBtnForward;
    private TextView mBtnBackward;
    private TextView mBtnToggle;
    private View mBtnPrevFile;
    private View mBtnNextFile;
    private TextView mBtnMediaListRepeat;
    private View mBtnPopup;
    private View mBtnBookMark;
    private View mBtnLockOrientation;
    private TextView mTextLockUI;
    private View mBtnPlaybackRatePlus;
    private View mBtnPlaybackRateMinus;
    private TextView mTextPlaybackRate;
    private TextView mTextOpenMenu;
    private View mMenuLayout;
    private CheckBox mCheckBoxMenuCustomGesture;
    private CheckBox mCheckBoxMenuABRepaet;
    private View mBtnMenuCustomGesture;
    private View mBtnMenuABRepeat;
    private View mBtnMenuClose;
    private View mLockUILayout;
    private View mUnlockUILayout;
    private View mTopLayout;
    private View mBtnUnlock;
    private View mBtnPlayList;
    private RumInfo ruminfo;
    private CDNLMSManager lms_manager;
    /**
     * Set when the user pauses with the play button and consumed on the next playing event, so the
     * resume is reported once.
     */
    private boolean isPauseBtnClick = false;
    /**
     * Set when a timeline drag ends and cleared on the next playing event, which then reports
     * where playback resumed after the seek.
     */
    public boolean isSeeking = false;
    boolean isLoop = false;
    // A-B Repeat
    private View mRepeatLayout;
    private Button mBtnRepeatStart;
    private Button mBtnRepeatEnd;
    private View mBtnAudio;
    private View mBtnDecorder;
    private TextView mBtnDecorderType;
    /**
     * Steps the playback rate by 0.1 per press, kept within 0.5x to 2.0x.
     */
    private View.OnTouchListener ButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            Logger.i("onTouch => " + view.getId() + "  " + view.toString());
            // One tap is one step: only the release changes the rate.
            if (motionEvent.getAction() != MotionEvent.ACTION_UP) return false;

            if (view.getId() == R.id.CDN_TAG_BTN_PLAYBACKRATE_PLUS) {
                double curPlayRate = mPlayer.getPlaybackRate();

                // Adding a float 0.1 to a double carries rounding error, so the rate is scaled to
                // tenths and rounded: 1.0 + 0.1f gives about 11.0000001 tenths, which rounds to 11
                // and sets exactly 1.1.
                double scaledRate = curPlayRate + 0.1f;
                scaledRate *= 10.0f;
                int tenths = (int) Math.round(scaledRate);

                // 20 tenths caps the rate at 2.0x; at 2.0 a press computes 21 and leaves the rate
                // unchanged.
                if (tenths <= 20) {
                    double newRate = tenths / 10.0;
                    mPlayer.setPlaybackRate(newRate);

                    if (mTextPlaybackRate != null)
                        mTextPlaybackRate.setText(String.format("%.1fx", newRate));
                }

                // Runs even when the limit blocks the change, so any press keeps the controller
                // from hiding.
                mPlayer.updateHideUITime();
            } else if (view.getId() == R.id.CDN_TAG_BTN_PLAYBACKRATE_MINUS) {
                double curPlayRate = mPlayer.getPlaybackRate();

                double scaledRate = curPlayRate - 0.1f;
                scaledRate *= 10.0f;
                int tenths = (int) Math.round(scaledRate);

                // 5 tenths is the floor, so the slowest rate is 0.5x; at 0.5 a press computes 4
                // and is ignored.
                if (tenths >= 5) {
                    double newRate = tenths / 10.0;
                    mPlayer.setPlaybackRate(newRate);

                    if (mTextPlaybackRate != null)
                        mTextPlaybackRate.setText(String.format("%.1fx", newRate));
                }

                mPlayer.updateHideUITime();
            }
            // Returning false lets the view go on with its own touch handling.
            return false;
        }
    };
    /**
     * Single click handler for every control wired in init; it dispatches on the view id.
     */
    View.OnClickListener click_control = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.i("click_control  OnClickListener => " + view.getId() + "  " + view.toString());

            // Read once before the switch; forward and backward use it only for their bounds
            // checks and read the position again for the seek itself.
            final double pos = mPlayer.getCurrentPosition();

            switch (view.getId()) {
                case R.id.CDN_TAG_BTN_PLAY:

                    // When pausing from a web player streaming non-file media, the pause position
                    // is sent in whole seconds before the pause, and isPauseBtnClick marks that
                    // the next playing event should report the resume.
                    if (mPlayer.isPlaying()) {
                        if (Appctx instanceof AquaWebPlayer) {
                            isPauseBtnClick = true;
                            if (!isFile) {
                                ruminfo.setOnPause((long) (VideoView.getCurrentPosition() / 1000.0));
                                lms_manager.sendRumData(ruminfo.getSendURL(), ruminfo.getOnPause());
                            }
                        }
                        mPlayer.pause();
                    } else {
                        mPlayer.start();
                    }

                    break;

                case R.id.CDN_TAG_BTN_FORWARD:
                    // A forward step that would reach or pass the duration is dropped: with 10 s
                    // steps at 595 s of a 600 s clip nothing happens.
                    if (pos + UNIT_FORWARD_SECOND < mPlayer.getDuration()) {
                        mPlayer.seekTo(mPlayer.getCurrentPosition() + UNIT_FORWARD_SECOND, 0.0f, 0.0);
                    }
                    break;

                case R.id.CDN_TAG_BTN_BACKWARD:
                    // Backward clamps at zero: at 4 s with a 10 s step the seek goes to 0.
                    if (pos - UNIT_BACKWARD_SECOND > 0) {
                        mPlayer.seekTo(mPlayer.getCurrentPosition() - UNIT_BACKWARD_SECOND, 0.0f, 0.0);
                    } else {
                        mPlayer.seekTo(0, 0.0f, 0.0);
                    }
                    break;

                case R.id.CDN_TAG_BTN_TOGGLE:
                    if (VideoView != null) {
                        VideoView.toggleScreen();
                    }
                    break;

                case R.id.CDN_TAG_TEXT_PLAYBACKRATE: {
                    // Tapping the rate label resets playback to normal speed.
                    mPlayer.setPlaybackRate(1.0f);
                    if (mTextPlaybackRate != null)
                        mTextPlaybackRate.setText(String.format("%.1fx", 1.0f));
                }
                break;

                case R.id.CDN_TAG_BTN_PREV_FILE:
                    mPlayer.playPrevFile();
                    break;

                case R.id.CDN_TAG_BTN_NEXT_FILE:
                    mPlayer.playNextFile();
                    break;

                case R.id.CDN_TAG_BTN_LOCK_UI:
                    lockUI();
                    break;

                case R.id.CDN_TAG_BTN_UNLOCK:
                    unlockUI();
                    show();
                    break;

                case R.id.CDN_TAG_SCREEN_ROTATION: {
                    // Values 1 and 9 request sensor landscape, 0 and 8 sensor portrait; any other
                    // value leaves the requested orientation alone. Appctx must be an Activity
                    // here or the cast throws.
                    int screen_type = AquaNUtil.getScreenOrientation(Appctx);
                    switch (screen_type) {
                        case 1:
                            ((Activity) Appctx).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            break;
                        case 0:
                            ((Activity) Appctx).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            break;
                        case 8:
                            ((Activity) Appctx).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            break;
                        case 9:
                            ((Activity) Appctx).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            break;
                    }
                }
                break;

                case R.id.CDN_TAG_BTN_MEDIA_LIST_REPEAT: {
                    // Flips the button's selected state, which setMediaListRepeat uses as the
                    // stored flag, then hands that new state to the player.
                    if (mBtnMediaListRepeat.isSelected())
                        setMediaListRepeat(false);
                    else
                        setMediaListRepeat(true);

                    mPlayer.setMediaListRepeat(mBtnMediaListRepeat.isSelected());
                }
                break;

                case R.id.CDN_TAG_BTN_BOOKMARK:
                    // Both hosts are checked independently, so a web player activity and a
                    // fragment can each open the bookmark dialog.
                    if (Appctx instanceof AquaWebPlayer) {
                        ((AquaWebPlayer) Appctx).CreateBookMarkDialog();
                        ((AquaWebPlayer) Appctx).ShowBookMarkDialog();
                    }
                    if (Appctx1 != null) {
                        Appctx1.CreateBookMarkDialog();
                        Appctx1.ShowBookMarkDialog();
                    }
                    break;

                case R.id.CDN_TAG_BTN_POPUP:
                    if (Appctx instanceof AquaWebPlayer) {
                        ((AquaWebPlayer) Appctx).StartPopupVideo();
                    }
                    if (Appctx1 != null) {
                        Appctx1.StartPopupVideo();
                    }
                    break;

                case R.id.CDN_TAG_BTN_CLOSE:
                case R.id.CDN_TAG_BTN_MENU_CLOSE:
                    // Both close buttons hide the control layout, then let the host close the
                    // player: onClose for a web player, onBack for a fragment.
                    if (mUnlockUILayout != null)
                        mUnlockUILayout.setVisibility(GONE);
                    if (Appctx instanceof AquaWebPlayer) {
                        ((AquaWebPlayer) Appctx).onClose();
                    }
                    if (Appctx1 != null) {
                        Appctx1.onBack();
                    }
                    break;

                case R.id.CDN_TAG_BTN_OPEN_MENU:
                    if (mMenuLayout != null) {
                        if (mMenuLayout.getVisibility() == GONE) {
                            mMenuLayout.setVisibility(VISIBLE);
                        } else {
                            mMenuLayout.setVisibility(GONE);
                        }
                    }
                    break;

                case R.id.CDN_TAG_BTN_MENU_AB_REPEAT: {
                    // Turns A-B repeat on when it is off and off when it is on.
                    if (!mABRepeatControl.isABRepeatMode()) {
                        setRepeatMode(1);
                    } else {
                        setRepeatMode(2);
                    }
                }
                break;

                case R.id.CDN_TAG_BTN_REPEAT_START: {
                    int startPos = 0;

                    // First press marks A at the current position; a second press clears the mark
                    // and sets A back to 0, and the label shows whichever value applies.
                    if (!view.isSelected()) {
                        view.setSelected(true);
                        startPos = (int) mPlayer.getCurrentPosition();
                    } else {
                        view.setSelected(false);
                    }

                    ((Button) view).setText(timeToString(startPos));
                    startRepeatMode(startPos);
                }
                break;
                case R.id.CDN_TAG_BTN_REPEAT_END: {
                    // First press marks B at the current position; a second press clears it and
                    // moves B to the duration, so the range again runs to the end.
                    int endPos = (int) mPlayer.getCurrentPosition();

                    if (!view.isSelected()) {
                        view.setSelected(true);
                    } else {
                        view.setSelected(false);
                        endPos = (int) mPlayer.getDuration();
                    }

                    ((Button) view).setText(timeToString(endPos));
                    setEndRepeatPosition(endPos);
                }
                break;
                case R.id.CDN_TAG_BTN_MENU_AUDIO_DELAY: {
                    AudioDialog();
                }
                break;

                case R.id.CDN_TAG_BTN_MENU_GESTURE_CUSTOM: {
                    // Flips the check box by hand since the click lands on the surrounding row;
                    // only a web player host receives the new setting.
                    if (mCheckBoxMenuCustomGesture.isChecked())
                        mCheckBoxMenuCustomGesture.setChecked(false);
                    else
                        mCheckBoxMenuCustomGesture.setChecked(true);

                    if (Appctx instanceof AquaWebPlayer) {
                        ((AquaWebPlayer) Appctx).setCustomGestureAction(mCheckBoxMenuCustomGesture.isChecked());
                    }
                }
                break;

                case R.id.CDN_TAG_BTN_PLAY_LIST: {
                    // When the list is hidden, showing it also loads the player's current play
                    // list into it.
                    if (mMediaPlayListView != null) {
                        if (mMediaPlayListView.getVisibility() == GONE) {
                            mMediaPlayListView.setVisibility(VISIBLE);
                            mMediaPlayListView.setMediaPlayerPlayList(mPlayer.getMediaPlayerPlayList());
                            Logger.i("click_control  11111111111");
                        } else {
                            mMediaPlayListView.setVisibility(VISIBLE);
                            Logger.i("click_control  22222222222");
                        }
                    }
                }
                break;

                case R.id.CDN_TAG_BTN_MENU_DECORDER: {
                    VideoDialog();
                }
                break;
            }

            // Every click, including ids that match no case, restarts the controller's hide
            // countdown.
            mPlayer.updateHideUITime();
        }
    };
    /**
     * Host fragment, set from outside; when non-null it receives bookmark, popup and close actions
     * alongside any AquaWebPlayer host.
     */
    public PlayerFragment Appctx1;
    /**
     * The Context given to the layout-id constructor, and null after the AttributeSet constructor;
     * every RUM, dialog and host call tests it against AquaWebPlayer.
     */
    private Context Appctx;
    /**
     * Set only when the player passed to setMediaPlayer is an AquaNVideoView.
     */
    private AquaNVideoView VideoView;
    /**
     * Copied from a web player host; when true, all RUM reporting is skipped.
     */
    boolean isFile;

    public PlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Appctx is set before init because init reads the screen rotation setting from it; the web
     * player's RUM objects are fetched afterwards.
     */
    public PlayerController(Context context, int layoutId) {
        super(context, layoutId, -1);
        mLayoutId = layoutId;
        Appctx = context;
        init();
        if (Appctx instanceof AquaWebPlayer) {
            ruminfo = ((AquaWebPlayer) Appctx).getRumInfo();
            lms_manager = ((AquaWebPlayer) Appctx).getLMSManager();
            isFile = ((AquaWebPlayer) Appctx).isFile();
        }
    }

    /**
     * Re-reads RUM info, LMS manager and the file flag from a web player host, for when they
     * change after construction.
     */
    public void setRumInfo() {
        if (Appctx instanceof AquaWebPlayer) {
            ruminfo = ((AquaWebPlayer) Appctx).getRumInfo();
            lms_manager = ((AquaWebPlayer) Appctx).getLMSManager();
            isFile = ((AquaWebPlayer) Appctx).isFile();
        }
    }


    protected MediaPlayerControl getCDNMediaPlayerControl() {
        return mPlayer;
    }

    @Override
    public void onScalingModeChanged(int vsm) {
        // Mode names follow the log tags; each known mode sets its own toggle label and any other
        // value leaves the label unchanged.
        if (vsm == 1) {
            Log.i(TAG, "VIDEO_SCALING_MODE_SCALE_TO_FIT");
            mBtnToggle.setText(getResources().getString(R.string.BTN_TOGGLE2));
        } else if (vsm == 2) {
            Log.i(TAG, "VIDEO_SCALING_MODE_SCALE_TO_HIGHT_FILL");
            mBtnToggle.setText(getResources().getString(R.string.BTN_TOGGLE1));
        } else if (vsm == 3) {
            Log.i(TAG, "VIDEO_SCALING_MODE_SCALE_TO_WIDTH_FILL");
            mBtnToggle.setText(getResources().getString(R.string.BTN_TOGGLE3));
        }
    }

    /**
     * Looks up every control in the inflated layout, skipping any that are absent, wires them to
     * the shared listeners, and leaves the controller disabled until onInfo reports playback.
     */
    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Focus lets the controller receive key events such as the back key handled in onKeyDown.
        requestFocus();

        mBtnMediaListRepeat = (TextView) findViewById(R.id.CDN_TAG_BTN_MEDIA_LIST_REPEAT);
        // Found first so its default off state is applied before the rest of setup.
        setMediaListRepeat(false);

        UNIT_FORWARD_SECOND = AquaNSDKSettingManager.getFastFoward(getContext()) * 1000;
        UNIT_BACKWARD_SECOND = AquaNSDKSettingManager.getFastBackFoward(getContext()) * 1000;
        mHandler = new Handler();
        mTextCurTime = (TextView) findViewById(R.id.CDN_TAG_TEXT_CUR_TIME);
        mTextTotalTime = (TextView) findViewById(R.id.CDN_TAG_TEXT_TOTAL_TIME);
        mSeekBar = (SeekBar) findViewById(R.id.CDN_TAG_SEEK_BAR);
        mSeekBarLockUI = (SeekBar) findViewById(R.id.CDN_TAG_LOCK_UI_SEEK_BAR);
        mButtonPlay = (TextView) findViewById(R.id.CDN_TAG_BTN_PLAY);
        mBtnForward = (TextView) findViewById(R.id.CDN_TAG_BTN_FORWARD);
        mBtnBackward = (TextView) findViewById(R.id.CDN_TAG_BTN_BACKWARD);
        mBtnToggle = (TextView) findViewById(R.id.CDN_TAG_BTN_TOGGLE);
        mBtnPrevFile = (TextView) findViewById(R.id.CDN_TAG_BTN_PREV_FILE);
        mBtnNextFile = (TextView) findViewById(R.id.CDN_TAG_BTN_NEXT_FILE);
        mBtnBookMark = (TextView) findViewById(R.id.CDN_TAG_BTN_BOOKMARK);
        mBtnPopup = (TextView) findViewById(R.id.CDN_TAG_BTN_POPUP);
        mBtnLockOrientation = findViewById(R.id.CDN_TAG_SCREEN_ROTATION);
        // A setting of 0 hides the rotation button; any other value shows it.
        int ScreenMode = AquaNSDKSettingManager.getScreenRotation(Appctx);
        if (ScreenMode == 0)
            mBtnLockOrientation.setVisibility(GONE);
        else
            mBtnLockOrientation.setVisibility(VISIBLE);

        mTextLockUI = (TextView) findViewById(R.id.CDN_TAG_BTN_LOCK_UI);

        mBtnPlaybackRatePlus = findViewById(R.id.CDN_TAG_BTN_PLAYBACKRATE_PLUS);
        mBtnPlaybackRateMinus = findViewById(R.id.CDN_TAG_BTN_PLAYBACKRATE_MINUS);
        mTextPlaybackRate = (TextView) findViewById(R.id.CDN_TAG_TEXT_PLAYBACKRATE);

        mLockUILayout = findViewById(R.id.CDN_TAG_LOCK_UI_LAYOUT);
        mUnlockUILayout = findViewById(R.id.CDN_TAG_UNLOCK_UI_LAYOUT);
        // The controller starts unlocked: the lock overlay stays hidden until lockUI.
        if (mLockUILayout != null)
            mLockUILayout.setVisibility(GONE);

        mBtnUnlock = findViewById(R.id.CDN_TAG_BTN_UNLOCK);
        mTopLayout = findViewById(R.id.CDN_TAG_TOP_BAR_LAYOUT);
        mBtnPlayList = findViewById(R.id.CDN_TAG_BTN_PLAY_LIST);

        if (mTopLayout != null) {
            // 25 dp pushes the top bar down; at density 2.0 that is 50 px. The cast needs the bar
            // to sit in a RelativeLayout.
            final int topMargin = (int) (25.0f * getResources().getDisplayMetrics().density);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTopLayout.getLayoutParams();
            lp.topMargin = topMargin;
            mTopLayout.setLayoutParams(lp);
        }

        mTextClose = (TextView) findViewById(R.id.CDN_TAG_BTN_CLOSE);
        mTextOpenMenu = (TextView) findViewById(R.id.CDN_TAG_BTN_OPEN_MENU);

        mMenuLayout = findViewById(R.id.CDN_TAG_MENU_LAYOUT);
        mBtnMenuABRepeat = findViewById(R.id.CDN_TAG_BTN_MENU_AB_REPEAT);
        mCheckBoxMenuABRepaet = (CheckBox) findViewById(R.id.CDN_TAG_CHECKBOX_MENU_AB_REPEAT);

        mBtnMenuCustomGesture = findViewById(R.id.CDN_TAG_BTN_MENU_GESTURE_CUSTOM);
        mCheckBoxMenuCustomGesture = (CheckBox) findViewById(R.id.CDN_TAG_CHECKBOX_MENU_GESTURE_CUSTOM);
        if (mBtnMenuCustomGesture != null)
            mBtnMenuCustomGesture.setOnClickListener(click_control);

        mBtnMenuClose = findViewById(R.id.CDN_TAG_BTN_MENU_CLOSE);
        mRepeatLayout = findViewById(R.id.CDN_TAG_REPEAT_LAYOUT);
        mBtnRepeatStart = (Button) findViewById(R.id.CDN_TAG_BTN_REPEAT_START);
        mBtnRepeatEnd = (Button) findViewById(R.id.CDN_TAG_BTN_REPEAT_END);

        mBtnAudio = findViewById(R.id.CDN_TAG_BTN_MENU_AUDIO_DELAY);
        if (mBtnAudio != null)
            mBtnAudio.setOnClickListener(click_control);

        mBtnDecorder = findViewById(R.id.CDN_TAG_BTN_MENU_DECORDER);

        if (mBtnDecorder != null)
            mBtnDecorder.setOnClickListener(click_control);

        mBtnDecorderType = (TextView) findViewById(R.id.CDN_TAG_BTN_MENU_DECORDER_TYPE);

        // seekbar
        Drawable thumb = this.getResources().getDrawable(com.ixlefen.sdk.R.drawable.play_btn);
        // Alpha 0 makes the thumb invisible while the bar still takes drags; the same drawable
        // serves both bars.
        if (mSeekBar != null) {
            mSeekBar.setThumb(thumb);
            thumb.mutate().setAlpha(0);
        }

        if (mSeekBarLockUI != null) {
            mSeekBarLockUI.setThumb(thumb);
            thumb.mutate().setAlpha(0);
        }

        if (mButtonPlay != null) {
            mButtonPlay.setOnClickListener(click_control);
        }

        if (mTextLockUI != null) {
            mTextLockUI.setOnClickListener(click_control);
        }

        if (mBtnMenuClose != null)
            mBtnMenuClose.setOnClickListener(click_control);

        if (mTextOpenMenu != null)
            mTextOpenMenu.setOnClickListener(click_control);

        if (mTextClose != null)
            mTextClose.setOnClickListener(click_control);

        // Closes the menu so the controller opens with it hidden.
        showLayout(null);

        if (mBtnForward != null) {
            mBtnForward.setOnClickListener(click_control);
        }

        if (mBtnBackward != null) {
            mBtnBackward.setOnClickListener(click_control);
        }

        if (mTextPlaybackRate != null) {
            mTextPlaybackRate.setOnClickListener(click_control);
        }

        if (mBtnLockOrientation != null)
            mBtnLockOrientation.setOnClickListener(click_control);

        if (mBtnToggle != null) {
            mBtnToggle.setOnClickListener(click_control);
        }

        if (mBtnPrevFile != null) {
            mBtnPrevFile.setOnClickListener(click_control);
        }

        if (mBtnNextFile != null) {
            mBtnNextFile.setOnClickListener(click_control);
        }

        if (mBtnUnlock != null) {
            mBtnUnlock.setOnClickListener(click_control);
        }

        if (mSeekBar != null) {
            // Both bars count in thousandths of the duration; only the main bar accepts seeks,
            // while the lock bar just mirrors progress.
            mSeekBar.setMax(1000);
            mSeekBar.setOnSeekBarChangeListener(timelineSeekBar);
        }

        if (mSeekBarLockUI != null) {
            mSeekBarLockUI.setMax(1000);
        }

        if (mBtnPlaybackRatePlus != null) {
            mBtnPlaybackRatePlus.setOnTouchListener(ButtonTouchListener);
        }

        if (mBtnPlaybackRateMinus != null) {
            mBtnPlaybackRateMinus.setOnTouchListener(ButtonTouchListener);
        }

        if (mBtnMenuABRepeat != null) {
            mBtnMenuABRepeat.setOnClickListener(click_control);
        }

        if (mBtnRepeatStart != null) {
            mBtnRepeatStart.setOnClickListener(click_control);
        }

        if (mBtnRepeatEnd != null) {
            mBtnRepeatEnd.setOnClickListener(click_control);
        }

        if (mBtnPlayList != null) {
            mBtnPlayList.setOnClickListener(click_control);
        }

        if (mBtnBookMark != null) {
            mBtnBookMark.setOnClickListener(click_control);
        }

        if (mBtnPopup != null) {
            mBtnPopup.setOnClickListener(click_control);
        }

        if (mBtnMediaListRepeat != null) {
            mBtnMediaListRepeat.setOnClickListener(click_control);
        }

        View view = findViewById(R.id.CDN_TAG_MEDIA_PLAYER_PLAY_LIST);
        mMediaPlayListView = (CDNMediaPlayListView) view;

        Log.i(TAG, "mMediaPlayListView : " + mMediaPlayListView);

        if (mMediaPlayListView != null) {
            // Registers this controller for item picks and lowers the list by 25 dp, like the top
            // bar.
            mMediaPlayListView.setOnMediaItemChangeListener(this);

            final int topMargin = (int) (25.0f * getResources().getDisplayMetrics().density);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMediaPlayListView.getLayoutParams();
            lp.topMargin = topMargin;
            mMediaPlayListView.setLayoutParams(lp);
        }

        // Play list controls start hidden; setEnabled shows them once the player has a non-empty
        // play list.
        if (mBtnPrevFile != null)
            mBtnPrevFile.setVisibility(GONE);
        if (mBtnNextFile != null)
            mBtnNextFile.setVisibility(GONE);
        if (mBtnPlayList != null)
            mBtnPlayList.setVisibility(GONE);
        if (mBtnMediaListRepeat != null)
            mBtnMediaListRepeat.setVisibility(GONE);

        // Disabled until onInfo reports that media is open or playing.
        setEnabled(false);

    }

    /**
     * Besides the base state, enables or disables the transport buttons, seek bar, close button
     * and rate buttons together.
     */
    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);

        // Play list controls are shown only when the player has at least one list item; either way
        // they take the new enabled state. With mPlayer still null, as during init, they stay
        // hidden.
        if (mPlayer != null && mPlayer.getMediaPlayerPlayList() != null &&
                mPlayer.getMediaPlayerPlayList().getCount() > 0) {

            if (mBtnPrevFile != null)
                mBtnPrevFile.setVisibility(VISIBLE);
            if (mBtnNextFile != null)
                mBtnNextFile.setVisibility(VISIBLE);
            if (mBtnPlayList != null)
                mBtnPlayList.setVisibility(VISIBLE);
            if (mBtnMediaListRepeat != null)
                mBtnMediaListRepeat.setVisibility(VISIBLE);

            if (mBtnPrevFile != null)
                mBtnPrevFile.setEnabled(enable);
            if (mBtnNextFile != null)
                mBtnNextFile.setEnabled(enable);
            if (mBtnPlayList != null)
                mBtnPlayList.setEnabled(enable);
            if (mBtnMediaListRepeat != null)
                mBtnMediaListRepeat.setEnabled(enable);
        } else {
            Log.i(TAG, "setEnabled :======================= ");

            if (mBtnPrevFile != null)
                mBtnPrevFile.setVisibility(GONE);
            if (mBtnNextFile != null)
                mBtnNextFile.setVisibility(GONE);
            if (mBtnPlayList != null)
                mBtnPlayList.setVisibility(GONE);
            if (mBtnMediaListRepeat != null)
                mBtnMediaListRepeat.setVisibility(GONE);

            if (mBtnPrevFile != null)
                mBtnPrevFile.setEnabled(enable);
            if (mBtnNextFile != null)
                mBtnNextFile.setEnabled(enable);
            if (mBtnPlayList != null)
                mBtnPlayList.setEnabled(enable);
            if (mBtnMediaListRepeat != null)
                mBtnMediaListRepeat.setEnabled(enable);
        }

        if (mBtnBackward != null) {
            mBtnBackward.setEnabled(enable);
        }
        if (mBtnForward != null) {
            mBtnForward.setEnabled(enable);
        }
        if (mBtnMenuABRepeat != null) {
            mBtnMenuABRepeat.setEnabled(enable);
        }
        if (mBtnLockOrientation != null)
            mBtnLockOrientation.setEnabled(enable);

        if (mSeekBar != null) {
            mSeekBar.setEnabled(enable);
        }
        if (mTopLayout != null) {
            mTopLayout.setEnabled(enable);
        }

        if (mTextClose != null) {
            mTextClose.setEnabled(enable);
        }
        if (mBtnPlaybackRatePlus != null) {
            mBtnPlaybackRatePlus.setEnabled(enable);
        }
        if (mBtnPlaybackRateMinus != null) {
            mBtnPlaybackRateMinus.setEnabled(enable);
        }

        Log.i(TAG, "setEnabled : " + enable);
    }

    /**
     * The selected state doubles as the stored repeat flag read by click_control; on shows the
     * menu text color, off shows dark gray.
     */
    @Override
    public void setMediaListRepeat(boolean isRepeat) {
        super.setMediaListRepeat(isRepeat);
        if (mBtnMediaListRepeat == null)
            return;

        Log.i(TAG, "setMediaListRepeat : " + isRepeat);
        if (isRepeat) {
            mBtnMediaListRepeat.setSelected(true);
            mBtnMediaListRepeat.setTextColor(getContext().getResources().getColor(R.color.cdn_menu_text_color));
        } else {
            mBtnMediaListRepeat.setSelected(false);
            mBtnMediaListRepeat.setTextColor(getContext().getResources().getColor(android.R.color.darker_gray));
        }
    }

    /**
     * Shows the repeat bar with labels from the stored A and B positions, and fills the secondary
     * progress to full length until a B mark narrows it.
     */
    private void showRepeatUI() {
        if (mRepeatLayout != null)
            mRepeatLayout.setVisibility(VISIBLE);

        if (mOnRepeatListener != null)
            mOnRepeatListener.onRepeatModeInit();

        String start = timeToString(mABRepeatControl.getABRepeatStartPosition());
        String end = timeToString(mABRepeatControl.getABRepeatEndPosition());

        if (mBtnRepeatStart != null)
            mBtnRepeatStart.setText(start);

        if (mBtnRepeatEnd != null)
            mBtnRepeatEnd.setText(end);

        if (mSeekBar != null)
            mSeekBar.setSecondaryProgress(mSeekBar.getMax());

        if (mCheckBoxMenuABRepaet != null)
            mCheckBoxMenuABRepaet.setChecked(true);
    }

    private void hideRepeatUI() {
        if (mRepeatLayout != null) {
            // The release callback fires only if the bar was showing, so repeated hides notify
            // once.
            if (mRepeatLayout.getVisibility() != GONE) {
                if (mOnRepeatListener != null)
                    mOnRepeatListener.onRepeatModeRelease();
            }
            mRepeatLayout.setVisibility(GONE);
        }

        if (mBtnRepeatStart != null)
            mBtnRepeatStart.setSelected(false);

        if (mBtnRepeatEnd != null)
            mBtnRepeatEnd.setSelected(false);

        if (mSeekBar != null)
            mSeekBar.setSecondaryProgress(0);

        if (mCheckBoxMenuABRepaet != null)
            mCheckBoxMenuABRepaet.setChecked(false);
    }


    /**
     * Must be called before the controls are used, since most handlers use mPlayer directly.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        super.setMediaPlayer(player);

        mPlayer = player;
        if (mPlayer instanceof AquaNVideoView)
            VideoView = (AquaNVideoView) mPlayer;

        // Sets the auto-hide delay that updateHideUITime restarts after each press.
        mPlayer.setControllerHideTime(2);
    }

    /**
     * Labels the decoder row HW or SW to match the decoder now in use.
     */
    @Override
    public void onVideoDecoderChanged(AquaNVideoView videoView, boolean isHardware) {
        Log.i(TAG, "onVideoDecoderChanged=" + isHardware);
        if (mBtnDecorderType != null) {
            if (isHardware)
                mBtnDecorderType.setText("HW");
            else
                mBtnDecorderType.setText("SW");
        }
    }

    /**
     * Maps player info codes to the refresh timer, the enabled state and the play button label;
     * codes not listed here are ignored.
     */
    public void onInfo(MediaPlayerControl p, int arg1, int arg2) {

        // Adopts the reporting player if none was set, so the cases below can read it.
        if (mPlayer == null)
            mPlayer = p;

        switch (arg1) {
            // With no break, the stopped case continues into the next one, so the play button is
            // also re-enabled and labelled play.
            case 268435475:
                stopTimer();
                setEnabled(false);
                Log.i("MediaController", "MEDIA_INFO_PLAYSTATE_STOPPED");

            case 268435474:
                if (mButtonPlay != null) {
                    mButtonPlay.setEnabled(true);
                    mButtonPlay.setText(getResources().getString(R.string.BTN_PLAY));
                }
                break;

            case 268435473:
                // Playing resumes the refresh and enables the controls; for a streaming web player
                // it also reports a resume after a pause-button pause or after a seek, clearing
                // each flag so each report is sent once.
                Log.i("MediaController", "MEDIA_INFO_PLAYSTATE_PLAYING");

                startTimer();
                if (mButtonPlay != null) {
                    mButtonPlay.setEnabled(true);
                    mButtonPlay.setText(getResources().getString(R.string.BTN_PAUSE));
                }

                setEnabled(true);

                if (Appctx instanceof AquaWebPlayer) {
                    Log.i("MediaController", "isPauseBtnClick=" + isPauseBtnClick);
                    Log.i("MediaController", "isSeeking=" + isSeeking);
                    if (!isFile) {
                        if (isPauseBtnClick) {
                            isPauseBtnClick = false;
                            ruminfo.setOnPausePlay((long) (VideoView.getCurrentPosition() / 1000.0));
                            lms_manager.sendRumData(ruminfo.getSendURL(), ruminfo.getOnPausePlay());
                        }
                        if (isSeeking) {
                            isSeeking = false;
                            ruminfo.setOnSeekPlay((long) (VideoView.getCurrentPosition() / 1000.0));
                            lms_manager.sendRumData(ruminfo.getSendURL(), ruminfo.getOnSeekPlay());
                        }
                    }
                }
                break;

            case 268435458:
                // Starts the refresh, enables the controls and shows the total time; without a
                // play button the method returns here.
                startTimer();
                setEnabled(true);
                setTotalTime(mPlayer.getDuration());
                if (mButtonPlay == null) {
                    return;
                }
                mButtonPlay.setEnabled(true);
                mButtonPlay.setText(getResources().getString(R.string.BTN_PAUSE));

                break;

            case 268435459:
                // Closed stops the refresh and disables the controls.
                stopTimer();
                setEnabled(false);
                Log.i("MediaController", "MEDIA_INFO_OPENSTATE_CLOSED");
                break;

            case 268435488:

                // Shows the player's current rate, and for streaming web players also stores it in
                // RumInfo.
                if (Appctx instanceof AquaWebPlayer) {
                    if (!isFile)
                        ruminfo.setPlayBackRate(String.format("%.1fx", mPlayer.getPlaybackRate()));
                }

                mTextPlaybackRate.setText(String.format("%.1fx", mPlayer.getPlaybackRate()));

                break;

            case 702:

                // Only while no refresh timer runs is the current time text set here, once, from
                // the player.
                if (mTimer == null && mTextCurTime != null) {
                    mTextCurTime.setText(timeToString(mPlayer.getCurrentPosition()));
                }
                break;

        }
        return;
    }

    /**
     * The only popup tracked is the menu layout.
     */
    @Override
    public boolean isShowPopupView() {
        if (mMenuLayout != null && mMenuLayout.getVisibility() == VISIBLE)
            return true;

        return false;
    }

    @Override
    public void hidePopupView() {
        if (mMenuLayout != null)
            mMenuLayout.setVisibility(GONE);
    }

    /**
     * Cancels any running refresh first so only one timer ticks, then refreshes every 100 ms,
     * starting at once.
     */
    public void startTimer() {
        stopTimer();
        mTimer = new Timer();
        mTimerTask = new SeekUpdater();
        mTimer.schedule(mTimerTask, 0, 100);
    }

    /**
     * Does nothing when no refresh runs; purge drops cancelled tasks, and nulling both fields
     * marks the refresh as stopped for onInfo.
     */
    public void stopTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts the real update to mHandler, which init
     * created on the thread that built this view.
     */
    final class SeekUpdater extends TimerTask {
        @Override
        public final void run() {
            mHandler.post(new SeekUpdater2());
        }
    }

    /**
     * Runs on the handler's thread and moves the bars to the player's current position.
     */
    final class SeekUpdater2 implements Runnable {
        @Override
        public final void run() {
            if (mPlayer != null)
                setCurrentTimeSeekBar(mPlayer.getCurrentPosition());
        }
    }

    /**
     * The argument is not read; the call just closes the menu.
     */
    private void showLayout(final String functionId) {
        if (mMenuLayout != null)
            mMenuLayout.setVisibility(GONE);
    }

    /**
     * Locked means the lock overlay is visible; a layout without one is never locked.
     */
    public boolean isLockUI() {
        if (mLockUILayout == null)
            return false;

        return (mLockUILayout.getVisibility() == VISIBLE) ? true : false;
    }

    /**
     * unlockUI and lockUI swap which of the two overlays shows.
     */
    public void unlockUI() {
        if (mUnlockUILayout != null)
            mUnlockUILayout.setVisibility(VISIBLE);

        if (mLockUILayout != null)
            mLockUILayout.setVisibility(GONE);
    }

    public void lockUI() {
        if (mUnlockUILayout != null)
            mUnlockUILayout.setVisibility(GONE);

        if (mLockUILayout != null)
            mLockUILayout.setVisibility(VISIBLE);
    }

    /**
     * Turns milliseconds into mm:ss, or hh:mm:ss from one hour on, truncating each part: 3,725,000
     * ms is 3725 s, giving 1 h, 62.08 min mod 60 = 2 and 5 s, so 01:02:05; 65,000 ms gives 01:05.
     */
    private String timeToString(double time) {

        double dSecond = time / 1000;
        double dMinute = (double) dSecond / 60;
        double dSeconds = (double) dSecond % 60;
        double dMinutes = (double) dMinute % 60;
        double dHours = (double) dSecond / 3600;

        if ((int) dHours > 0) {
            return String.format("%02d:%02d:%02d", (int) dHours, (int) dMinutes, (int) dSeconds);
        } else {
            return String.format("%02d:%02d", (int) dMinutes, (int) dSeconds);
        }
    }

    /**
     * Returns early with no player or a zero duration, which also avoids dividing by zero.
     * Progress is the position's share of the duration in thousandths: 50,000 ms of 200,000 ms
     * gives 250.
     */
    public void setCurrentTimeSeekBar(double mSec) {

        if (mPlayer == null)
            return;

        if (mPlayer.getDuration() == 0)
            return;

        if (mTextCurTime != null)
            mTextCurTime.setText(timeToString(mSec));

        if (mSeekBar != null) {
            int progress = (int) ((float) mSec / (float) mPlayer.getDuration() * mSeekBar.getMax());
            mSeekBar.setProgress(progress);
        }

        if (mSeekBarLockUI != null) {
            int progress = (int) ((float) mSec / (float) mPlayer.getDuration() * mSeekBarLockUI.getMax());
            mSeekBarLockUI.setProgress(progress);
        }
    }

    private void setTotalTime(double mSec) {

        if (mTextTotalTime != null)
            mTextTotalTime.setText(timeToString(mSec));
    }

    /**
     * While the controller is hidden it takes every touch from its children, so hidden buttons
     * cannot be pressed; once shown, touches reach them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return getVisibility() != VISIBLE;
    }

    /**
     * Pauses playback for the drag and seeks on release; isPlay remembers whether to resume.
     */
    private SeekBar.OnSeekBarChangeListener timelineSeekBar = new SeekBar.OnSeekBarChangeListener() {
        boolean isPlay = false;

        public void onStopTrackingTouch(SeekBar seekBar) {
            if (Appctx instanceof AquaWebPlayer) {
                if (!isFile) {
                    isSeeking = true;
                    Logger.i("onStopTrackingTouch=isSeeking true");
                    // For streaming web players the pre-seek position is stored in seconds before
                    // the seek.
                    ruminfo.setOnSeekingPrevTime((long) (mPlayer.getCurrentPosition() / 1000.0));
                }
            }

            // A drag to the very end seeks to 5 s before the duration: on a 600,000 ms clip that
            // is 595,000.
            if (seekBar.getMax() == seekBar.getProgress()) {
                if (Appctx instanceof AquaWebPlayer) {
                    if (!isFile) {
                        ruminfo.setOnSeeking((long) ((mPlayer.getDuration() - UNIT_END) / 1000.0));
                        lms_manager.sendRumData(ruminfo.getSendURL(), ruminfo.getOnSeeking());
                    }
                }
                mPlayer.seekTo(mPlayer.getDuration() - UNIT_END);
            } else {
                // Otherwise the target is the progress share of the duration: progress 500 of 1000
                // on a 600,000 ms clip seeks to 300,000.
                double seekPos = mPlayer.getDuration() * seekBar.getProgress()
                        / seekBar.getMax();
                if (Appctx instanceof AquaWebPlayer) {
                    if (!isFile) {
                        ruminfo.setOnSeeking((long) (seekPos / 1000.0));
                        lms_manager.sendRumData(ruminfo.getSendURL(), ruminfo.getOnSeeking());
                    }
                }
                mPlayer.seekTo(seekPos);
            }

            // Playback resumes only if it was playing when the drag began.
            if (isPlay) {
                mPlayer.start();
            }

            // The refresh restarts after the seek so the bar follows playback again.
            startTimer();
            isPlay = false;
            setEnabled(false);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            // The refresh is stopped during the drag so timer updates do not move the thumb under
            // the finger.
            isPlay = mPlayer.isPlaying();
            if (isPlay) {
                mPlayer.pause();
            }
            setEnabled(true);
            stopTimer();
        }

        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            seekBar.setProgress(progress);
            // While dragging, the time text previews the position under the thumb rather than the
            // playing position.
            mTextCurTime.setText(timeToString(mPlayer.getDuration() * progress / seekBar.getMax()));
        }

    };

    /**
     * Stores A in the repeat control and notifies the repeat listener.
     */
    private void startRepeatMode(int startPos) {
        mABRepeatControl.setABRepeatStartPosition(startPos);

        if (mOnRepeatListener != null)
            mOnRepeatListener.onSetRepeatStart();
    }

    /**
     * Stores B and marks it on the seek bar's secondary progress, scaled to the bar's 1000
     * maximum; does nothing without a player.
     */
    private void setEndRepeatPosition(int endPos) {
        if (mPlayer == null)
            return;

        mABRepeatControl.setABRepeatEndPostion(endPos);

        if (mSeekBar != null)
            mSeekBar.setSecondaryProgress((int) (endPos / mPlayer.getDuration()
                    * mSeekBar.getMax()));

        if (mOnRepeatListener != null)
            mOnRepeatListener.onSetRepeatEnd();
    }

    // 1 turns A-B repeat on, 2 turns it off
    public void setRepeatMode(int mode) {
        // Turning on reapplies the stored A, shows the bar and loops the player. Turning off hides
        // the bar first, so the release callback still sees it visible, then clears the mode and
        // the looping. Any other value does nothing.
        if (mode == 1) {
            mABRepeatControl.setABRepeatMode(1);

            startRepeatMode((int) mABRepeatControl.getABRepeatStartPosition());
            showRepeatUI();

            if (mPlayer != null)
                mPlayer.setLooping(true);

        } else if (mode == 2) {
            hideRepeatUI();

            mABRepeatControl.setABRepeatMode(2);
            if (mPlayer != null)
                mPlayer.setLooping(false);

        }
    }

    /**
     * Re-enters repeat mode and puts back saved A and B marks with their buttons selected.
     * setRepeatMode(1) first applies the old A, so onSetRepeatStart is called twice. Both repeat
     * buttons must exist in the layout.
     */
    public void setABRepeatRestore(double abRepeatStart, double abRepeatEnd) {
        setRepeatMode(1);

        // start
        mBtnRepeatStart.setSelected(true);
        mBtnRepeatStart.setText(timeToString((int) abRepeatStart));
        startRepeatMode((int) abRepeatStart);

        // end
        mBtnRepeatEnd.setSelected(true);
        mBtnRepeatEnd.setText(timeToString((int) abRepeatEnd));
        setEndRepeatPosition((int) abRepeatEnd);
    }

    /**
     * Last delay read from the video view, shown in the dialog with an s suffix.
     */
    double audiodelaycurrent = 0;

    /**
     * Only for web player hosts: opens a titleless dialog that steps the video view's audio delay
     * by 0.1.
     */
    void AudioDialog() {
        if (!(Appctx instanceof AquaWebPlayer))
            return;

        final Dialog dialog_audio = new Dialog(Appctx);
        dialog_audio.setCancelable(true);

        dialog_audio.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background lets the inflated layout draw its own frame.
        dialog_audio.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));


        LayoutInflater inflater = LayoutInflater.from(Appctx);
        View dialog = inflater.inflate(R.layout.audio_delay_dialog, null);

        // Appctx is an AquaWebPlayer here, as checked at the top of this method.
        audiodelaycurrent = ((AquaWebPlayer) Appctx).getVideoView().getAudioDelayTime();

        final TextView current = (TextView) dialog.findViewById(R.id.audio_current_delay);
        current.setText(String.format("%.1f s", audiodelaycurrent));

        Button minus = (Button) dialog.findViewById(R.id.audio_minus);
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each press moves by 0.1 and rounds to one decimal by formatting and parsing, so
                // repeated steps do not drift; the value is applied, then read back so the label
                // shows what the view kept.
                audiodelaycurrent -= 0.1;
                audiodelaycurrent = Double.parseDouble(String.format("%.1f", audiodelaycurrent));


                ((AquaWebPlayer) Appctx).getVideoView().setAudioDelayTime(audiodelaycurrent);

                audiodelaycurrent = ((AquaWebPlayer) Appctx).getVideoView().getAudioDelayTime();

                current.setText(String.format("%.1f s", audiodelaycurrent));
            }
        });

        Button plus = (Button) dialog.findViewById(R.id.audio_mplus);
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the minus step in the other direction.
                audiodelaycurrent += 0.1;
                audiodelaycurrent = Double.parseDouble(String.format("%.1f", audiodelaycurrent));

                ((AquaWebPlayer) Appctx).getVideoView().setAudioDelayTime(audiodelaycurrent);

                audiodelaycurrent = ((AquaWebPlayer) Appctx).getVideoView().getAudioDelayTime();

                current.setText(String.format("%.1f s", audiodelaycurrent));
            }
        });

        Button close = (Button) dialog.findViewById(R.id.dlg_close);
        close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog_audio.cancel();
            }
        });

        dialog_audio.setContentView(dialog);
        dialog_audio.show();
    }

    /**
     * Decoder choice last read from the video view; true means hardware decoding.
     */
    boolean dedoderType = true;

    /**
     * Only for web player hosts: opens a dialog that shows the current decoder and lets the user
     * switch it.
     */
    void VideoDialog() {
        if (!(Appctx instanceof AquaWebPlayer))
            return;

        final Dialog dialog_decorder = new Dialog(Appctx);
        dialog_decorder.setCancelable(true);

        dialog_decorder.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog_decorder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        LayoutInflater inflater = LayoutInflater.from(Appctx);
        View dialog = inflater.inflate(R.layout.deocorder_change_dialog, null);

        // Uses the same checked AquaWebPlayer cast as AudioDialog.
        dedoderType = ((AquaWebPlayer) Appctx).getVideoView().isHardwareVideoDecodingEnabled();

        final TextView current = (TextView) dialog.findViewById(R.id.video_current_decorder);

        if (dedoderType) {
            current.setText("HW");
        } else {
            current.setText("SW");
        }

        Button minus = (Button) dialog.findViewById(R.id.decorder_changer);
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips between hardware and software decoding, applies the choice to the video
                // view, and closes the dialog.
                dedoderType = !dedoderType;

                ((AquaWebPlayer) Appctx).getVideoView().setHardwareVideoDecodingEnabled(dedoderType);

                dialog_decorder.cancel();
            }
        });

        Button close = (Button) dialog.findViewById(R.id.dlg_close1);
        close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog_decorder.cancel();
            }
        });

        dialog_decorder.setContentView(dialog);
        dialog_decorder.show();


    }


    /**
     * Back closes the play list first, then the menu, consuming the key; otherwise the base class
     * handles it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mMediaPlayListView != null && mMediaPlayListView.getVisibility() == VISIBLE) {
                mMediaPlayListView.setVisibility(GONE);
                return true;
            } else if (mMenuLayout != null && mMenuLayout.getVisibility() == VISIBLE) {
                mMenuLayout.setVisibility(GONE);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemChange(AquaNVideoPlayListItem item) {
        // A-B repeat is turned off before switching, so the old range and the looping do not carry
        // over to the new item.
        setRepeatMode(2);

        if (mPlayer != null)
            mPlayer.playMediaPlayItem(item);
    }
}
