/*
 * Builds an on-screen playback controller that sits over a video view and drives it through
 * MediaPlayerControl. It covers play and pause, relative seeks, a 0 to 1000 seek bar, playback
 * rate, screen lock, bookmarks, subtitles, playlist, A-B repeat on a range seek bar and a quality
 * spinner. The host wires it with setMediaPlayer, setAnchorView and the listener setters, then
 * forwards player events to onInfo. onInfo starts or stops a 100 ms timer that copies the play
 * position onto the bars. Every click goes through onClick by view id. A rotation clears the view
 * tree and runs init again, and state kept in fields is reapplied to the new views.
 */
package com.ixlefen.media.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlefen.media.dao.AquaNVideoPlayListArray;
import com.ixlefen.media.dao.AquaNVideoPlayListItem;
import com.ixlefen.media.dao.AquaNVideoQualityListItem;
import com.ixlefen.media.utils.AquaNSDKSettingManager;
import com.ixlefen.media.utils.AquaNUtil;
import com.ixlefen.media.utils.CustomFontTextView;
import com.ixlefen.movieplayer.ICheckOnlineNetworks;
import com.ixlefen.sdk.R;
import com.ixlefen.sdk.dao.CDNDownloadSDK;
import com.ixlefen.sdk.manager.Logger;
import com.crystal.crystalrangeseekbar.interfaces.OnProgressChanged;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.interfaces.OnSeekBarThumbTouchListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.peldavo.nplayer.media.TrackInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AquaNMediaController extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public final String TAG = "AquaNMediaController";
    public static final int SCREEN_ORIENTATION_SENSOR = 0;//Mode 0. SCREEN_ORIENTATION_SENSOR
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 1;//Mode 1. SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    public static final int SCREEN_ORIENTATION_SENSOR_PORTRAIT = 2;//Mode 2. SCREEN_ORIENTATION_SENSOR_PORTRAIT

    public static final int SEEK_FRAME = 0;//Mode 0. SEEK_FRAME
    public static final int SEEK_TIME = 1; //Mode 1. SEEK_TIME

    private int config_screen_orientation;

    /**
     * Relative seek steps, held in milliseconds. The setters take seconds and multiply by 1000,
     * and the on-screen step labels show the value divided back to seconds. With the default
     * 10000, a forward tap moves 10 seconds.
     */
    private int FastFoward = 10000;
    private int BackFoward = 10000;
    /**
     * When this is 0, the rotation button in onClick returns without doing anything. Any other
     * value lets it flip the orientation.
     */
    private int ScreenRotation = 2;
    /**
     * init reads this to show or hide the playback-rate layout, so a change only takes effect on
     * the next init, for example after a rotation.
     */
    private boolean ShowRateSettingView = true;
    /**
     * Chooses the call used by seekTo. SEEK_TIME uses the one-argument player seek. Any other
     * value uses the three-argument form with both bounds set to 0.
     */
    private int NavigationValue = SEEK_TIME;
    public int getFastFoward() {
        return FastFoward;
    }

    /**
     * Example: setFastFoward(15) stores 15000 and sets the forward step label to "15". The label
     * is only touched if the current layout has one. init rewrites the label from the stored value
     * after every re-inflation.
     */
    public void setFastFoward(int fastFoward) {
        FastFoward = fastFoward;
        FastFoward = FastFoward *1000;
        TextView terView  = (TextView) findViewById(R.id.AQUAN_SEEK_FF_TERM);
        if(terView != null) {
            String ff = Integer.toString(FastFoward/1000);
            terView.setText(ff);
        }
    }

    public int getBackFoward() {
        return BackFoward;
    }

    /**
     * Mirrors setFastFoward for the backward step. setBackFoward(5) stores 5000 and shows "5" on
     * the backward step label if the layout has it.
     */
    public void setBackFoward(int backFoward) {
        BackFoward = backFoward;
        BackFoward = BackFoward * 1000;
        TextView terView  = (TextView) findViewById(R.id.AQUAN_SEEK_REV_TERM);
        if(terView != null) {
            String ff = Integer.toString(BackFoward/1000);
            terView.setText(ff);
        }
    }

    public int getScreenRotation() {
        return ScreenRotation;
    }

    public void setScreenRotation(int r) {
        ScreenRotation = r;
    }

    public boolean isShowRateSettingView() {
        return ShowRateSettingView;
    }

    public void setShowRateSettingView(boolean bShowRateSettingView) {
        ShowRateSettingView = bShowRateSettingView;
    }
    public int getNavigationValue() {
        return NavigationValue;
    }

    public void setNavigationValue(int n) {
        NavigationValue = n;
    }

    /**
     * Only logs the decoder switch. No controller state depends on it.
     */
    public void onVideoDecoderChanged(AquaNVideoView videoView, boolean hwDecoder) {
        Log.i(TAG, "onVideoDecoderChanged=" + hwDecoder);
    }

    /**
     * The speed button in onClick checks this flag. When it is true and the device runs below
     * Android N, a tap on the speed button does nothing.
     */
    public  void setNativePlayer(boolean bHv) {
        isHwPlayer = bHv;
    }

    /**
     * True from onStartTrackingTouch until onStopTrackingTouch. isShowPopupView reports true while
     * it is set, so isPossibleHideUI keeps the controller up during a drag.
     */
    private boolean             isSeekBarTracking = false;

    /**
     * The list views are looked up again by each init. References from an earlier layout are
     * replaced after every rotation.
     */
    private AquaNMediaPlayerListView mMediaPlayListView;

    private AquaNBookMarkListView mBookMarkListView;
    protected OnRepeatListener  mOnRepeatListener;

    private AquaNVideoView      mVideoView;
    /**
     * Set by setMediaPlayer. Most paths call it without a null check: the timer tick, the seek bar
     * callbacks, onClick, RestoreViewState and setLayoutChange. So the player must be attached
     * before any of them can run.
     */
    private MediaPlayerControl  mPlayer;
    protected ABRepeatControl   mABRepeatControl;
    private OnCloseListener     mOnCloseListener;
    private OnLockListener      mOnLockListener;
    /**
     * Non-null only while the position timer runs. In onInfo, case 702 uses null to tell that the
     * current-time label needs a one-off refresh.
     */
    private Timer               mTimer;

    /**
     * Kept apart from the label text so that RestoreViewState can put the title back on the newly
     * inflated label after a rotation.
     */
    private String              mPlayerTitle = "";
    /**
     * Receives forwarded events from the normal seek bar and from the range bar's progress thumb.
     * In both cases mSeekBar is passed as the bar, so its progress on the 0 to 1000 scale is what
     * the listener sees.
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;

    private OnBookMarkListener  mOnBookMarkListener;
    private OnPopupStartListener mOnPopupStartListener;

    private TextView            mTextFileName;
    private TextView            mTextCurTime;
    private TextView            mTextPlaybackRate;

    private TextView            mTextTotalTime;
    private SeekBar             mSeekBar;
    /**
     * This is the bar shown in locked mode and it does not take touches. Its secondary progress
     * marks the A-B end point on the same 0 to 1000 scale.
     */
    private SeekBar             mSeekBarLockUI;

    public ABRepeatControl getABRepeatControl() {
        return mABRepeatControl;
    }

    public OnRepeatListener getOnRepeatListener() { return mOnRepeatListener; }

    protected MediaPlayerControl getMediaPlayerControl() {
        return mPlayer;
    }

    public View getBtnUnlock() {
        return mBtnUnlock;
    }

    public View getPlaybackLayout() {
        return mPlaybackLayout;
    }

    private View                mBtnBackward;
    private View                mButtonPlay;
    private View                mBtnForward;
    private View                mBtnBookMark;
    private View                mBtnPlayList;
    private View                mBtnMediaListRepeat;
    private View                mBtnABRepeat;
    private View                mBtnToggle;
    private View                mBtnSpeed;
    private View                mBtnSubtitle;
    private View                mBtnPopup;
    private View                mTextLockUI;
    private View                mBtnUnlock;
    private TextView            mTxtSpeed;

    private View                mTextClose;
    private View                mBtnLockOrientation;
    private View                mTopLayout;

    private View                mActionDisplayView;
    private View                mActionLockDisplayView;
    private View                mSpeedView;
    private View                mBookMarkView;
    private View                mSubSettingView;

    private View                mPlaybackLayout;
    private View                mAddBookMark;

    private View                mBtnPlaybackRateMinus;
    private View                mBtnPlaybackRatePlus;

    private View                mLockUILayout;
    private View                mUnlockUILayout;

    /**
     * Arrow effects shown for one second after a relative seek. Each tap hides the opposite effect
     * first.
     */
    private View                seekFfEffectView;
    private View                seekRevEffectView;



    private boolean             isDisableBookMark=false;
    public boolean isDisableBookMark() {
        return isDisableBookMark;
    }

    public void setDisableBookMark(boolean disableBookMark) {
        if(disableBookMark) {
            isDisableBookMark = true;
        }else{
            isDisableBookMark = false;
        }
    }


    private boolean             isDisablePopup=false;

    public boolean isDisablePopup() {
        return isDisablePopup;
    }

    public void setDisablePopup(boolean disablePopup) {
        isDisablePopup = disablePopup;
    }

    private boolean             isDisableSpeed=false;

    public boolean isDisableSpeed() {
        return isDisableSpeed;
    }

    public void setDisableSpeed(boolean disable) {
        isDisableSpeed = disable;
    }

    /**
     * Read only in onStopTrackingTouch. When false, the disabled-seek message is shown after the
     * drag is applied.
     */
    private boolean             isSeekable=true;

    public boolean isSeekable() {
        return isSeekable;
    }

    public void setSeekable(boolean seek) {
        isSeekable = seek;
    }

    private double              StartSectionTime = 0;
    private double              EndSectionTime = 0;

    public void setSectionTime(int start, int end) {
        StartSectionTime = start;
        EndSectionTime = end;
    }


    /**
     * -1 makes init choose the layout from the current screen orientation. A rotation sets a
     * concrete layout id here, so later inits inflate that one.
     */
    private int                 mLayoutId = -1;
    private int                 mLayoutId_port = -1;


    /**
     * Its callback ends the current message display. Delayed runnables that hide the seek effects
     * or restore the repeat UI are also posted on it. removeCallbacksAndMessages on it therefore
     * drops those too.
     */
    private Handler             mViewHideHandler;
    private Handler             mHandler;
    /**
     * BLOCK_ACTION is the message code sent for the one-second hide. The hide callback ignores the
     * code, so any message on that handler ends the display.
     */
    public static final int     REMOVE_ACTION = 1;
    public static final int     BLOCK_ACTION = 0;

    private AquaNSubtitleListView mSubtitleListView=null;
    /**
     * Records whether playback was running when a seek bar drag began, so onStopTrackingTouch
     * resumes only in that case.
     */
    private boolean             mProgressPlayerPlaying = false;

    /**
     * ActionButton is the button highlighted by the current message and ActionDisplayView is the
     * info view showing it. Both go back to null when the message hides. A non-null
     * ActionDisplayView means a message is on screen.
     */
    private View                ActionButton = null;
    private int                 ActionMode = REMOVE_ACTION;
    private View                ActionDisplayView = null;

    /**
     * Filled by the bookmark list's change callback. init pushes them into the new list view after
     * a rebuild, because the old list view is discarded with the old layout.
     */
    private ArrayList<Double>   bookmarkArray=null;
    private Map<Double, AdminBookMark> bookmarktitleArray = null;
    /**
     * Stays -1 until onScalingModeChanged runs. RestoreViewState leaves the toggle icon alone
     * while it is -1.
     */
    private int                 CurrentScailingMode= -1;
    /**
     * These flags survive removeAllViews. RestoreViewState reapplies them to the new buttons.
     * CurrentABRepeatState is also what getRepeatMode returns.
     */
    boolean CurrentMediaRepeatState= false;
    boolean CurrentABRepeatState= false;

    CrystalRangeSeekbar rangeSeekbar = null;
    View RepeatSeek = null;
    TextView tvRepeatSeekProgress=null;
    TextView tvRepeatSeekMove=null;

    /**
     * RepeateSeekStartvalue is the range-bar value, from 0 to 1000, at the moment a thumb was
     * touched. The signed move text is measured from it. SelectRepeateSeek records which thumb
     * that was.
     */
    Number RepeateSeekStartvalue;
    int SelectRepeateSeek;

    double finalStart=0;
    double finalEnd=0;
    private View mNormalProgressBand;
    private View mRepeatLayout;

    /**
     * Starts true. Only the speed button reads it, and setNativePlayer changes it.
     */
    boolean isHwPlayer = true;

    /**
     * These values match the modes passed to ABRepeatControl.setABRepeatMode: 1 opens A-B repeat
     * and 2 closes it.
     */
    public static final int REPEAT_MODE_OPEN = 1;
    public static final int REPEAT_MODE_CLOSE = 2;

    /**
     * Thumb ids as reported by the range bar's TouchThumb callback: left, right and the
     * playback-progress thumb.
     */
    public static final int REPEATE_THUMB_MIN = 0;
    public static final int REPEATE_THUMB_MAX = 1;
    public static final int REPEATE_THUMB_PROGRESS = 2;

    /**
     * Optional. When set, the play button starts playback only if checkOnline returns true.
     * Otherwise the click is dropped.
     */
    private ICheckOnlineNetworks onlinechecker = null;


    public void setOnlineCheckListner( ICheckOnlineNetworks o ) {
        onlinechecker = o;
    }
    /**
     * Runs when a range thumb is released. It is attached only while the repeat UI is shown:
     * showRepeatUI sets it, while hideRepeatUI and setRepeateProgressBar clear it. Range values
     * from 0 to 1000 become milliseconds. Example: values 250 and 1000 with a 120000 ms duration
     * give 30000 and 120000. Because the end equals the duration, it is stored as 119000.
     */
    OnRangeSeekbarFinalValueListener mOnRangeSeekbarFinalValueListener = new OnRangeSeekbarFinalValueListener() {
        @Override
        public void finalValue(final Number minValue, final Number maxValue) {
            Log.i(TAG, "valueChanged minValue=" + minValue);
            Log.i(TAG, "valueChanged maxValue=" + maxValue);

            // Hides the drag overlay and brings back the play band that TouchThumb hid.
            RepeatSeek.setVisibility(View.GONE);
            ShowPlayBand(true);
            Log.i(TAG, "OnRangeSeekbarFinalValueListener getRepeatMode=" + getRepeatMode());
            if (getRepeatMode() && mPlayer != null) {
                Log.i(TAG, "OnRangeSeekbarFinalValueListener getDuration called");
                double minTime = minValue.doubleValue() * mPlayer.getDuration() / 1000;
                double maxTime = maxValue.doubleValue() * mPlayer.getDuration() / 1000;

                Log.i(TAG, "valueChanged getDuration=" + mPlayer.getDuration());
                Log.i(TAG, "valueChanged maxTime=" + maxTime);

                String min = timeToString(minTime);
                String max = timeToString(maxTime);

                Log.i(TAG, "AB  to Stringe min=" + min);
                Log.i(TAG, "AB to Stringe max=" + max);

                if (mABRepeatControl != null) {

                    // Seeks to point A only when A is at or after the current position. Moving A
                    // earlier leaves playback where it is.
                    if (minTime >= mPlayer.getCurrentPosition()) {
                        seekTo((double) minTime);
                    }
                    mABRepeatControl.setABRepeatStartPosition(minTime);
                    // An end pinned to the full duration is pulled back by 1000 ms. Any other end
                    // is also marked on the lock bar. Example: 60000 of 120000 gives secondary
                    // progress 500 of 1000.
                    if (mPlayer.getDuration() == maxTime) {
                        mABRepeatControl.setABRepeatEndPostion(maxTime - 1000);
                    } else {
                        mABRepeatControl.setABRepeatEndPostion(maxTime);

                        if (mSeekBarLockUI != null)
                            mSeekBarLockUI.setSecondaryProgress((int) (maxTime / mPlayer.getDuration() * mSeekBar.getMax()));
                    }
                }
            }
        }
    };

    CustomFontTextView qulityTxtValue = null;

    /**
     * The playback interface the controller drives. Positions and durations are in milliseconds,
     * as timeToString and the seek arithmetic here treat them.
     */
    public interface MediaPlayerControl {
        void    seekTo(double pos);
        /**
         * Used by seekTo only when NavigationValue is not SEEK_TIME, and always called with 0 for
         * both bounds.
         */
        void    seekTo(double pos, double startTime, double endTime );
        void    start();
        void    pause();
        double  getDuration();
        double  getCurrentPosition();
        double  getPlaybackRate();
        void    setPlaybackRate(double rate);
        boolean isPlaying();
        boolean canPause();
        boolean canSeekBackward();
        boolean canSeekForward();
        void    playMediaPlayItem(@NonNull AquaNVideoPlayListItem playItem);
        void    setMediaListRepeat(boolean repeat);
        AquaNVideoPlayListArray getMediaPlayerPlayList();
        void    setLooping(boolean looping);
        void    playPrevFile();
        void    playNextFile();

        void setControllerHideTime(int time);
        void updateHideUITime();
    }

    /**
     * onRepeatModeInit and onRepeatModeRelease fire from setMediaListRepeat for playlists of at
     * most one item. onSetRepeatStart and onSetRepeatEnd fire from startRepeatMode and
     * setEndRepeatPosition. The start, end and set callbacks are also relayed from ABRepeatControl
     * by setABRepeatControl.
     */
    public interface OnRepeatListener {
        void    onRepeatModeInit();
        void    onRepeatModeRelease();

        void    onSetRepeatStart();
        void    onSetRepeatEnd();
        void    onRepeatStart();
        void    onRepeatEnd();
    }

    /**
     * Positions are in milliseconds. setRepeatMode passes 1 to open A-B repeat and 2 to close it.
     * onClick reads isABRepeatMode to decide which of the two to do.
     */
    public interface ABRepeatControl {
        void    setABRepeatMode(int mode);
        void    setABRepeatStartPosition(double pos);
        void    setABRepeatEndPostion(double pos);

        double  getABRepeatStartPosition();
        double  getABRepeatEndPosition();

        boolean isABRepeatMode();

        void setOnABRepeatListener(AquaNVideoView.OnABRepeatListener l);
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnLockListener {
        void onLock(boolean lock);
    }

    /**
     * onChanged is called from here whenever the bookmark list reports a new array. The listener
     * is also handed to the list view, and the other callbacks come from there.
     */
    public interface OnBookMarkListener {
        void onAdded(String title, Double position, boolean done, boolean vod);
        void onDeleted(Double position, boolean vod);
        void onChanged(Map<Double, AdminBookMark> title, ArrayList<Double> bookmarkArray);
    }

    public interface OnPopupStartListener {
        void onPopup();
    }

    /**
     * Forwards only to the current list view and keeps no copy here. After a rebuild, the list
     * gets the arrays cached from its own change callback instead.
     */
    public void setBookMarkData(Map<Double, AdminBookMark> title, ArrayList<Double> bookmarkArray) {
        if(mBookMarkListView != null) {
            mBookMarkListView.setBookMarkList(title, bookmarkArray);
        }
    }

    /**
     * Kept in a field so that init can attach it again to the list view it inflates after a
     * rotation.
     */
    public void setOnBookMarkListener(OnBookMarkListener l) {
        mOnBookMarkListener = l;
        if(mBookMarkListView != null && mOnBookMarkListener!=null) {
            mBookMarkListView.setOnBookMarkListener(mOnBookMarkListener);
        }
    }

    public void setOnPopupStartListener(OnPopupStartListener l) {
        mOnPopupStartListener = l;
    }

    /**
     * Fixes the landscape layout id before init runs, so init inflates it instead of choosing by
     * orientation. The view takes focus so that key events reach onKeyDown.
     */
    public AquaNMediaController(Context context, int layoutId, int layoutId_port) {
        super(context);
        mLayoutId = layoutId;
        mLayoutId_port = layoutId_port;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        init(false);
        Logger.d("AquaNMediaController 2");
    }

    public AquaNMediaController(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        init(false);
        Logger.d("AquaNMediaController 1");
    }

    public AquaNMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        init(false);
        Logger.d("AquaNMediaController 3");
    }

    public View getMediaPlayListView() {
        return mMediaPlayListView;
    }

    /**
     * Inflates a layout into this view and binds every child field and click listener. It then
     * resets message state, builds the hide handler and the repeat range bar, and refreshes the
     * speed and quality views. rotate is true when the layout is being rebuilt. In that case the
     * repeat-list reset is skipped and RestoreViewState reapplies saved state. Views missing from
     * a layout stay null and are skipped.
     */
    private void init(boolean rotate) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Portrait and reverse portrait get the portrait layout. Every other orientation,
        // including unknown ones, gets the landscape layout. CurrentLayoutMode records which
        // layout was picked, for setLayoutChange(-1).
        if(mLayoutId == -1) {
            int orientation = AquaNUtil.getScreenOrientation(getContext());
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    inflater.inflate(R.layout.aquan_media_controller, this);
                    CurrentLayoutMode = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    inflater.inflate(R.layout.aquan_media_controller_port, this);
                    CurrentLayoutMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                default: {
                    inflater.inflate(R.layout.aquan_media_controller, this);
                    CurrentLayoutMode = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

                }
                break;
            }
        } else {
            inflater.inflate(mLayoutId, this);
        }

        // Handler() binds to the looper of the thread running init. Timer ticks posted to it
        // therefore run there, not on the Timer thread.
        mHandler    = new Handler();
        mSeekBarLockUI = (SeekBar) findViewById(R.id.AQUAN_TAG_LOCK_UI_SEEK_BAR);

        mBtnUnlock  = findViewById(R.id.AQUAN_TAG_BTN_UNLOCK);

        mTopLayout  = findViewById(R.id.AQUAN_TAG_TOP_BAR_LAYOUT);

        mTextClose  = findViewById(R.id.AQUAN_TAG_BTN_CLOSE);
        mTextFileName = (TextView) findViewById(R.id.AQUAN_TAG_TEXT_FILE_NAME);

        mBtnLockOrientation = findViewById(R.id.AQUAN_TAG_SCREEN_ROTATION);

        mBtnBackward= findViewById(R.id.AQUAN_TAG_BTN_BACKWARD);
        mButtonPlay = findViewById(R.id.AQUAN_TAG_BTN_PLAY);
        mBtnForward = findViewById(R.id.AQUAN_TAG_BTN_FORWARD);

        mTextCurTime = (TextView) findViewById(R.id.AQUAN_TAG_TEXT_CUR_TIME);
        mTextTotalTime = (TextView) findViewById(R.id.AQUAN_TAG_TEXT_TOTAL_TIME);
        mSeekBar    = (SeekBar) findViewById(R.id.AQUAN_TAG_SEEK_BAR);

        mBtnBookMark = findViewById(R.id.AQUAN_TAG_BTN_BOOKMARK);
        mBtnPlayList = findViewById(R.id.AQUAN_TAG_BTN_PLAY_LIST);
        mBtnMediaListRepeat = findViewById(R.id.AQUAN_TAG_BTN_MEDIA_LIST_REPEAT);
        mBtnABRepeat = findViewById(R.id.AQUAN_TAG_BTN_ABREPEAT);
        mBtnToggle = findViewById(R.id.AQUAN_TAG_BTN_TOGGLE);
        mBtnSpeed = findViewById(R.id.AQUAN_TAG_BTN_SPEED);
        mTxtSpeed = findViewById(R.id.AQUAN_TAG_TXT_SPEED);
        mBtnSubtitle = findViewById(R.id.AQUAN_TAG_BTN_SUBTITLE);
        mBtnPopup = findViewById(R.id.AQUAN_TAG_BTN_POPUP);
        mTextLockUI = findViewById(R.id.AQUAN_TAG_BTN_LOCK_UI);
        // Only the first build resets list repeat. On a rebuild, CurrentMediaRepeatState is
        // restored by RestoreViewState instead.
        if(!rotate) {
            setMediaListRepeat(false);
        }

        mSpeedView                  = findViewById( R.id.AQUA_TAG_SPEEDVIEW );
        mActionDisplayView          = findViewById( R.id.AQUA_TAG_INFOVIEW );
        mActionLockDisplayView      = findViewById( R.id.AQUA_TAG_INFOVIEW_LOCK );

        mBookMarkView               = findViewById( R.id.AQUA_TAG_BOOKMARKVIEW );
        mSubSettingView               = findViewById( R.id.AQUA_TAG_SUBTITLESETTINGVIEW );
        // The subtitle list lives inside the subtitle settings panel, so it is looked up only when
        // that panel exists in this layout.
        if( mSubSettingView != null) {
            mSubtitleListView       = ((AquaNSubtitleListView) findViewById(R.id.AQUA_TAG_SUBTITLESETTING_LIST));
        }

        mBtnPlaybackRatePlus        = findViewById(R.id.AQUAN_TAG_BTN_PLAYBACKRATE_PLUS);
        mBtnPlaybackRateMinus       = findViewById(R.id.AQUAN_TAG_BTN_PLAYBACKRATE_MINUS);
        mTextPlaybackRate           = (TextView) findViewById(R.id.AQUAN_TAG_TEXT_PLAYBACKRATE);
        mPlaybackLayout             = findViewById(R.id.AQUAN_TAG_PLAYBACKRATE_LAYOUT);
        mLockUILayout             = findViewById(R.id.AQUAN_TAG_LOCK_UI_LAYOUT);
        mUnlockUILayout           = findViewById(R.id.AQUAN_TAG_UNLOCK_UI_LAYOUT);

        mAddBookMark                = findViewById(R.id.AQUA_TAG_BTN_ADD_BOOKMARK);

        seekFfEffectView = findViewById(R.id.AQUAN_SEEK_FF_EFFECT);
        if(seekFfEffectView != null) {
            seekFfEffectView.setVisibility(View.INVISIBLE);
        }
        seekRevEffectView = findViewById(R.id.AQUAN_SEEK_REV_EFFECT);
        if(seekRevEffectView != null) {
            seekRevEffectView.setVisibility(View.INVISIBLE);
        }

        if(mLockUILayout != null) {
            mLockUILayout.setVisibility(View.GONE);
        }


        mMediaPlayListView = (AquaNMediaPlayerListView) findViewById(R.id.AQUAN_TAG_MEDIA_PLAYER_PLAY_LIST);

        mBookMarkListView = (AquaNBookMarkListView) findViewById(R.id.AQUA_TAG_BOOKMARK_LIST_VIEW);
        // Starts the new layout with the speed, info, bookmark and subtitle panels hidden.
        showLayout(null);
        if (mMediaPlayListView != null) {
            mMediaPlayListView.setOnMediaItemChangeListener(new AquaNMediaPlayerListView.OnMediaItemChangeListener() {
                @Override
                public void onItemChange(@NonNull final AquaNVideoPlayListItem item) {
                    // Closes A-B repeat before switching items, because the range is stored as a
                    // fraction of the old item's duration.
                    setRepeatMode(REPEAT_MODE_CLOSE);
                    getMediaPlayerControl().playMediaPlayItem(item);
                    hidePopupView();
                }
            });
        }
        if(mBookMarkListView != null ) {
            // Restores bookmarks cached from before a rebuild. On the first build the cache is
            // still null and nothing is pushed.
            if (bookmarkArray != null) {
                mBookMarkListView.setBookMarkList(bookmarktitleArray, bookmarkArray);
            }
            mBookMarkListView.setOnMediaItemChangeListener(new AquaNBookMarkListView.OnBookMarkItemChangeListener() {
                @Override
                public void onItemChange(String path, @NonNull final Double itemSec) {
                    if (mPlayer != null) {
                        seekTo(itemSec);
                    }

                }
            });

            mBookMarkListView.setOnBookMarkArrayChangeListener(new AquaNBookMarkListView.OnBookMarkArrayChangeListener() {
                @Override
                public void onChange(Map<Double, AdminBookMark> title, ArrayList<Double> bookmarkArray) {
                    // Caches the arrays so a later rebuild can refill the new list view, then
                    // forwards them to the host.
                    AquaNMediaController.this.bookmarkArray = bookmarkArray;
                    AquaNMediaController.this.bookmarktitleArray = title;

                    if(mOnBookMarkListener != null ) {
                        mOnBookMarkListener.onChanged(AquaNMediaController.this.bookmarktitleArray, AquaNMediaController.this.bookmarkArray);
                    }
                }
            });
        }
        if( isShowRateSettingView() ) {
            setShowPlaybackRateSettingView(true);
        } else {
            setShowPlaybackRateSettingView(false);
        }

        if(mBtnSubtitle != null) {

            // On the first build mVideoView is usually still null, so setSubtitleData returns
            // early and the count check decides the button's visibility. setMediaPlayer refreshes
            // it later.
            if(mSubtitleListView != null) {
                setSubtitleData(mVideoView);
                if (mSubtitleListView.getSubtitleCount() > 0) {
                    mBtnSubtitle.setVisibility(VISIBLE);
                } else {
                    mBtnSubtitle.setVisibility(INVISIBLE);
                }
            }
            mBtnSubtitle.setOnClickListener(this);
        }
        if(mBtnPopup != null) {
            mBtnPopup.setOnClickListener(this);
        }

        if(mBtnSpeed != null) {
            mBtnSpeed.setOnClickListener(this);
        }

        if(mBtnABRepeat!= null) {
            mBtnABRepeat.setOnClickListener(this);
        }

        if(mBtnBookMark != null ) {
            mBtnBookMark.setOnClickListener(this);
        }

        View play2Btn = findViewById(R.id.AQUAN_TAG_BTN_PLAY2);
        if(play2Btn != null) {
            play2Btn.setOnClickListener(this);
        }

        if(mButtonPlay != null) {
            mButtonPlay.setOnClickListener(this);
        }

        if(mTextLockUI != null) {
            mTextLockUI.setOnClickListener(this);
        }
        if(mBtnPlayList != null) {
            mBtnPlayList.setOnClickListener(this);
        }
        if(mTextClose != null) {
            mTextClose.setOnClickListener(this);
        }
        if(mBtnMediaListRepeat != null) {
            mBtnMediaListRepeat.setOnClickListener(this);
        }
        if(mBtnForward != null) {
            mBtnForward.setOnClickListener(this);
        }
        if(mBtnBackward != null) {
            mBtnBackward.setOnClickListener(this);
        }
        if(mBtnLockOrientation != null) {
            mBtnLockOrientation.setOnClickListener(this);
        }
        if(mBtnToggle != null) {
            mBtnToggle.setOnClickListener(this);
        }




        if(mBtnUnlock != null) {
            mBtnUnlock.setOnClickListener(this);
        }


        // Both bars use a fixed 0 to 1000 scale. Positions map as time / duration * 1000, so a
        // 30000 ms position in a 120000 ms file shows as 250.
        if(mSeekBar != null) {
            mSeekBar.setMax(1000);
            mSeekBar.setOnSeekBarChangeListener(this);
        }

        if(mSeekBarLockUI != null) {
            mSeekBarLockUI.setMax(1000);
            // the seek bar shown while the UI is locked only displays progress
            mSeekBarLockUI.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        if(mAddBookMark != null ) {
            mAddBookMark.setOnClickListener(this);
        }

        if( mTextPlaybackRate != null ) {
            mTextPlaybackRate.setOnClickListener(this);
        }

        if(mBtnPlaybackRatePlus != null) {
            mBtnPlaybackRatePlus.setOnClickListener(this);
        }

        if(mBtnPlaybackRateMinus != null) {
            mBtnPlaybackRateMinus.setOnClickListener(this);
        }

        TextView seekRevTerm  = (TextView) findViewById(R.id.AQUAN_SEEK_REV_TERM);

        if(seekRevTerm != null) {
            String fb = Integer.toString(getBackFoward() / 1000);
            seekRevTerm.setText(fb);
            seekRevTerm.setClickable(true);
            seekRevTerm.setOnClickListener(this);
        }
        TextView seefFfTerm  = (TextView) findViewById(R.id.AQUAN_SEEK_FF_TERM);
        if(seefFfTerm != null) {
            String ff = Integer.toString(getFastFoward() / 1000);
            seefFfTerm.setText(ff);
            seefFfTerm.setClickable(true);
            seefFfTerm.setOnClickListener(this);
        }
        // Buttons stay disabled until onInfo reports an open or playing state, or until a rotation
        // handler enables them.
        setEnabled(false);

        // Any message from the old layout refers to removed views, so the message state is
        // cleared.
        ActionButton = null;
        ActionMode = REMOVE_ACTION;
        ActionDisplayView = null;


        // Ends a message display: clears the button highlight, hides the info view and shows the
        // play band again. Returning false lets default message handling go on.
        mViewHideHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                Log.i(TAG, "mViewHideHandler handleMessage");
                if(ActionButton != null ) {
                    ActionButton.setSelected(false);
                    ActionButton = null;
                }


                if(ActionDisplayView != null) {
                    ActionDisplayView.setVisibility(View.GONE);
                    ActionDisplayView = null;
                }
                ShowPlayBand(true);
                return false;
            }


        });


        //////////////////// Repeate  SEEK  ////////////////////////////
        RepeatSeek = findViewById(R.id.AQUAN_REPEATE_SEEK);
        // The drag overlay stays hidden until TouchThumb shows it.
        if (RepeatSeek != null) {
            RepeatSeek.setVisibility(View.GONE);
        }

        mNormalProgressBand = findViewById(R.id.AQUAN_BOTTOM_PROGRESS_BAND);

        mRepeatLayout = findViewById(R.id.AQUAN_BOTTOM_REPEATE_PROGRESS_BAND);
        // The repeat band stays hidden until showRepeatUI swaps it in for the normal progress
        // band.
        if (mRepeatLayout != null) {
            mRepeatLayout.setVisibility(View.GONE);
        }
        tvRepeatSeekProgress = (TextView) findViewById(R.id.AQUAN_REPEATE_SEEK_PROGRESS);
        tvRepeatSeekMove = (TextView) findViewById(R.id.AQUAN_REPEATE_SEEK_MOVE);

        rangeSeekbar = (CrystalRangeSeekbar) findViewById(R.id.rangeSeekbar8);
        setRepeateProgressBar();

        // Only a rebuild restores state. A fresh controller has nothing saved yet.
        if(rotate) {
           RestoreViewState();
        }

        // Reattaches the host's bookmark listener to the newly inflated list view.
        if(mBookMarkListView != null ) {
            if(mOnBookMarkListener != null ) {
                mBookMarkListView.setOnBookMarkListener(mOnBookMarkListener);
            }
        }

        if( mVideoView != null && mPlayer != null ) {
            // Refreshes the speed label only while the video view reports open state 0x10000002,
            // the same code that onInfo handles first.
            if(mVideoView.getOpenState() == 0x10000002) {
                if (mTxtSpeed != null) {
                    mTxtSpeed.setText(String.format("%.1fx", mPlayer.getPlaybackRate()));
                }
            }
        }
        // After a rebuild the spinner field still holds the old spinner. setQualityspinner then
        // finds the new one and refills it with the saved item and index.
        setQualityspinner();
    }


    /**
     * Resets the range bar to a 0 to 1000 scale with its thumbs at start and end, both given on
     * that scale. The bar height is 40 dp converted to pixels for this display. apply pushes every
     * setting at once.
     */
    void initRepeateProgress( float start, float end ) {
        Log.i(TAG, "initRepeateProgress min=" + start + "     max="+end);
        rangeSeekbar.setBarColor(getResources().getColor(R.color.tealish_20))
                .setBarHighlightColor(getResources().getColor(R.color.repeate_seek_hightcolor))
                .setMinValue(0)
                .setMaxValue(1000)
                .setMinStartValue(start)
                .setMaxStartValue(end)
                .setBarHeight(TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()))
                .setLeftThumbDrawable(R.drawable.start_progress_bar_off)
                .setLeftThumbHighlightDrawable(R.drawable.start_progress_bar_on)
                .setRightThumbDrawable(R.drawable.end_progress_bar_off)
                .setRightThumbHighlightDrawable(R.drawable.end_progress_bar_on)
                .setProgressThumbColor(getResources().getColor(R.color.repeate_seek_thumb))
                .setDataType(2)
                .apply();
    }

    /**
     * Sets the range bar to full range, restores saved A-B positions when repeat is on, and
     * installs the drag listeners. It returns early when the layout has no range bar. The
     * final-value listener is cleared at the end, so releasing a thumb does not change the A-B
     * range until showRepeatUI attaches it again.
     */
    public void setRepeateProgressBar() {
        Log.i(TAG, "setRepeateProgressBar height=" +  getResources().getDimensionPixelSize(R.dimen.aquan_media_cotroller_repeat_seekbar_height));
        if (rangeSeekbar == null) return;

        rangeSeekbar.setBarColor(getResources().getColor(R.color.tealish_20))
                .setBarHighlightColor(getResources().getColor(R.color.repeate_seek_hightcolor))
                .setMinValue(0)
                .setMaxValue(1000)
                .setMinStartValue(0)
                .setMaxStartValue(1000)
                .setBarHeight(getResources().getDimensionPixelSize(R.dimen.aquan_media_cotroller_repeat_seekbar_height))
                .setLeftThumbDrawable(R.drawable.start_progress_bar_off)
                .setLeftThumbHighlightDrawable(R.drawable.start_progress_bar_on)
                .setRightThumbDrawable(R.drawable.end_progress_bar_off)
                .setRightThumbHighlightDrawable(R.drawable.end_progress_bar_on)
                .setProgressThumbColor(getResources().getColor(R.color.repeate_seek_thumb))
                .setDataType(2)
                .apply();

        // Restores the range from the control's positions, but only when no final listener is
        // attached yet, which is the case on a freshly inflated bar. Example: A 30000 and B 90000
        // in 120000 ms give thumbs at 250 and 750.
        if (getRepeatMode()) {
            if (mABRepeatControl != null && mPlayer != null) {
                if(rangeSeekbar.getOnRangeSeekbarFinalValueListener() == null) {
                    rangeSeekbar.setOnRangeSeekbarFinalValueListener(mOnRangeSeekbarFinalValueListener);
                    double ab_start_pos = mABRepeatControl.getABRepeatStartPosition();
                    double ab_end_pos = mABRepeatControl.getABRepeatEndPosition();
                    rangeSeekbar.setMaxStartValue((float) (ab_end_pos / mPlayer.getDuration()) * 1000);
                    rangeSeekbar.setMinStartValue((float) (ab_start_pos / mPlayer.getDuration()) * 1000);
                }
            }

            rangeSeekbar.apply();

        }

        // Handles dragging the playback-progress thumb inside the range bar. The times shown are
        // the current drag point and the signed distance from where the drag began.
        rangeSeekbar.setOnProgressChanged(new OnProgressChanged() {
            @Override
            public void onProgress(double newProgress) {
                Log.i(TAG, "onProgress progress=" + newProgress);
                Log.i(TAG, "onProgress start progress=" + RepeateSeekStartvalue);
                // Example: start value 250, new progress 300, duration 120000 gives start 30000
                // and current 36000, so the move text shows the signed form of 6000 ms.
                double startTime = RepeateSeekStartvalue.doubleValue() * mPlayer.getDuration() / 1000;
                double moveTime = mPlayer.getDuration() * newProgress / 1000;
                double currTime = mPlayer.getDuration() * newProgress / 1000;

                String start = AquaNUtil.timeToString(startTime);
                String progress = AquaNUtil.timeToStringSign(moveTime - startTime);
                String curr = AquaNUtil.timeToString(currTime);

                hidePopupView();

                tvRepeatSeekProgress.setText(curr);
                tvRepeatSeekMove.setText(progress);
                rangeSeekbar.setProgressInternal(newProgress);
                if(mOnSeekBarChangeListener != null ) {
                    mOnSeekBarChangeListener.onProgressChanged(mSeekBar, mSeekBar.getProgress(), false);
                }
            }

            @Override
            public void onProgressStop(double newProgress) {
                Log.i(TAG, "onProgress onProgressStop=" + newProgress);
                // On release, the range progress 0 to 1000 is converted back to milliseconds and
                // sought. Then the overlay closes and the host listener gets a stop-tracking call.
                double currentposition = (double) newProgress*mPlayer.getDuration()/1000;
                seekTo(currentposition);

                RepeatSeek.setVisibility(View.GONE);
                ShowPlayBand(true);
                if( mOnSeekBarChangeListener != null ) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(mSeekBar);
                }
            }
        });

        // While a left or right thumb is dragged, updates the overlay with the thumb's time and
        // its signed offset from the touch point. The A-B range itself only changes on release.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                Log.i(TAG, "valueChanged minValue=" + minValue);
                Log.i(TAG, "valueChanged maxValue=" + maxValue);
                Log.i(TAG, "RepeatSeek getVisibility111=" + RepeatSeek.getVisibility());

                // The overlay is visible only between TouchThumb and the release, so value changes
                // made in code do not update the texts.
                if (RepeatSeek.getVisibility() == View.VISIBLE) {

                    double startProgress = RepeateSeekStartvalue.doubleValue();
                    Log.i(TAG, "TouchThumb start=" + startProgress);
                    double nowProgress = 0;
                    // Picks the value of the thumb recorded by TouchThumb. For the progress thumb
                    // the value stays 0.
                    if (SelectRepeateSeek == REPEATE_THUMB_MIN) {
                        nowProgress = minValue.doubleValue();

                        Log.i(TAG, "TouchThumb thumbValue=" + minValue + "       REPEATE_THUMB_MIN");
                    } else if (SelectRepeateSeek == REPEATE_THUMB_MAX) {
                        nowProgress = maxValue.doubleValue();
                        Log.i(TAG, "TouchThumb thumbValue=" + maxValue + "       REPEATE_THUMB_MAX");
                    }
                    int progressThumb = SelectRepeateSeek;

                    Log.i(TAG, "OnRangeSeekbarChangeListener getDuration called");
                    double startTime = startProgress * mPlayer.getDuration() / 1000;
                    double drag = nowProgress * mPlayer.getDuration() / 1000;

                    String curr = AquaNUtil.timeToString(drag);
                    String progress = AquaNUtil.timeToStringSign(drag - startTime);

                    hidePopupView();

                    tvRepeatSeekProgress.setText(curr);
                    tvRepeatSeekMove.setText(progress);
                }
            }
        });

        // Also detaches the listener that setRepeatMode or RestoreViewState attached. showRepeatUI
        // is the only path that attaches it again.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(null);
        // Runs when any thumb is first touched. It records which thumb it was and its starting
        // value, then shows the overlay in place of the play band.
        rangeSeekbar.setOnSeekBarThumbTouchListener(new OnSeekBarThumbTouchListener() {
            @Override
            public void TouchThumb(int thumbValue, Number progress) {
                if (thumbValue == REPEATE_THUMB_MIN) {
                    SelectRepeateSeek = REPEATE_THUMB_MIN;
                    Log.i(TAG, "TouchThumb thumbValue=" + progress + "       REPEATE_THUMB_MIN");
                } else if (thumbValue == REPEATE_THUMB_MAX) {
                    SelectRepeateSeek = REPEATE_THUMB_MAX;
                    Log.i(TAG, "TouchThumb thumbValue=" + progress + "       REPEATE_THUMB_MAX");
                }

                // Touching the progress thumb counts as the start of a seek drag for the host
                // listener, which later gets onStopTrackingTouch from onProgressStop.
                if (thumbValue == REPEATE_THUMB_PROGRESS) {
                    Log.i(TAG, "TouchThumb thumbValue=" + progress + "       REPEATE_THUMB_PROGRESS");
                    SelectRepeateSeek = REPEATE_THUMB_PROGRESS;
                    if( mOnSeekBarChangeListener != null) {
                        mOnSeekBarChangeListener.onStartTrackingTouch(mSeekBar);
                    }
                }
                RepeateSeekStartvalue = progress;
                RepeatSeek.setVisibility(View.VISIBLE);
                ShowPlayBand(false);
                return;

            }
        });
    }

    /**
     * Reapplies field state to freshly inflated views: scaling icon, list-repeat selection, A-B
     * repeat band, repeat icon and title. It reads the playlist from mPlayer without a null check,
     * so a player must already be set.
     */
    public void RestoreViewState() {
        if( CurrentScailingMode != -1 ) {
            setToggleImageButtonSet(CurrentScailingMode);
        }
        if( CurrentMediaRepeatState == true ) {
            if(mBtnMediaListRepeat != null) {
                mBtnMediaListRepeat.setSelected(true);
            }
        }
        if( CurrentABRepeatState == true ) {
            if(mBtnABRepeat != null) {
                if(mBtnABRepeat.isSelected() != true) {
                    mBtnABRepeat.setSelected(true);
                }
                // Runs showRepeatUI after init has returned. That attaches the final-value
                // listener cleared in setRepeateProgressBar and writes the A-B positions taken
                // from the restored thumbs.
                mViewHideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRepeatUI(true);
                    }
                }, 200);
            }
        }

        // A playlist with more than one item gets the list-repeat icon. A missing or single-item
        // playlist gets the single-item icon. onInfo uses the same rule.
        if( mBtnMediaListRepeat != null ) {
            if (mPlayer.getMediaPlayerPlayList() != null && mPlayer.getMediaPlayerPlayList().getCount() > 1) {
                ((ImageButton) mBtnMediaListRepeat).setImageResource(R.drawable.aquan_selector_media_button_repeate);
            } else {
                ((ImageButton) mBtnMediaListRepeat).setImageResource(R.drawable.aquan_selector_media_button_repeate_one);
            }
        }
        setTitle(getPlayerTitle());
    }

    /**
     * Swaps the normal band back in, clears the lock bar's A-B marker and detaches the final-value
     * listener, so releasing a thumb no longer changes any positions.
     */
    private void hideRepeatUI() {
        if (mRepeatLayout != null) {
            mRepeatLayout.setVisibility(View.GONE);
        }
        if (mNormalProgressBand != null) {
            mNormalProgressBand.setVisibility(View.VISIBLE);
        }
        if (mSeekBarLockUI != null ) {
            mSeekBarLockUI.setSecondaryProgress(0);
        }
        if (rangeSeekbar != null) {
            rangeSeekbar.setOnRangeSeekbarFinalValueListener(null);
        }
    }

    /**
     * The argument is only logged. It shows the repeat band and then sets A and B from the range
     * bar's current thumbs. After setRepeatMode, these are the values just given to
     * initRepeateProgress. The lock bar marker starts full at 1000 and is narrowed when B is
     * before the end.
     */
    private void showRepeatUI(boolean bRepeatMode) {
        Log.i(TAG, "showRepeatUI==" + bRepeatMode);
        if (mRepeatLayout != null) {
            mRepeatLayout.setVisibility(View.VISIBLE);
        }
        if (mNormalProgressBand != null) {
            mNormalProgressBand.setVisibility(View.GONE);
        }
        if (mSeekBarLockUI != null ) {
            mSeekBarLockUI.setSecondaryProgress(1000);
        }

        Log.i(TAG, "showRepeatUI=222222222=" + bRepeatMode);
        if (mPlayer != null && rangeSeekbar != null) {
            rangeSeekbar.setOnRangeSeekbarFinalValueListener(mOnRangeSeekbarFinalValueListener);
            double maxValue = rangeSeekbar.getSelectedMaxValue().doubleValue();
            double minTime = rangeSeekbar.getSelectedMinValue().doubleValue() * mPlayer.getDuration() / 1000;
            double maxTime = maxValue * mPlayer.getDuration() / 1000;
            String min = timeToString(minTime);
            String max = timeToString(maxTime);

            Log.i(TAG, "valueChanged getDuration=" + mPlayer.getDuration());
            Log.i(TAG, "valueChanged maxTime=" + maxTime);

            Log.i(TAG, "AB  to Stringe min=" + min);
            Log.i(TAG, "AB to Stringe max=" + max);

            if (mABRepeatControl != null) {
                mABRepeatControl.setABRepeatStartPosition(minTime);
                if (mPlayer.getDuration() == maxTime) {
                    mABRepeatControl.setABRepeatEndPostion(maxTime - 1000);
                } else {
                    mABRepeatControl.setABRepeatEndPostion((double) maxTime);
                    if (mSeekBarLockUI!= null)
                        mSeekBarLockUI.setSecondaryProgress((int) (maxTime / mPlayer.getDuration() * mSeekBar.getMax()));
                }
            }
        }
    }
    /**
     * Re-reads the speed view, then hides every panel this layout has. The title argument is not
     * read.
     */
    private void showLayout(String title) {
        mSpeedView = findViewById( R.id.AQUA_TAG_SPEEDVIEW );
        if( mSpeedView != null ) {
            mSpeedView.setVisibility( GONE );
        }

        if( mActionDisplayView != null   ) {
            mActionDisplayView.setVisibility(GONE);
        }
        if( mBookMarkView != null   ) {
            mBookMarkView.setVisibility(GONE);
        }
        if( mSubSettingView != null   ) {
            mSubSettingView.setVisibility(GONE);
        }

    }

    /**
     * The single path used for all seeks here, so NavigationValue applies to taps, drags,
     * bookmarks and A-B.
     */
    public void seekTo(double mSec) {
        if(getNavigationValue()==SEEK_TIME) {
            mPlayer.seekTo(mSec);
        } else {
            mPlayer.seekTo(mSec, 0, 0);
        }
    }
    /**
     * Sends point A to the control, if one is attached, and then notifies the repeat listener.
     */
    private void startRepeatMode(double position) {
        if (mABRepeatControl != null) {
            mABRepeatControl.setABRepeatStartPosition(position);
        }

        if (mOnRepeatListener != null) {
            mOnRepeatListener.onSetRepeatStart();
        }
    }

    /**
     * Marks B on the lock bar as position / duration * 1000. Passing 0, as both close paths do,
     * clears the marker.
     */
    private void setEndRepeatPosition(double position) {
        if (mOnRepeatListener != null) {
            mOnRepeatListener.onSetRepeatEnd();
        }

        if (mSeekBarLockUI != null) {
            mSeekBarLockUI.setSecondaryProgress((int) (position / mPlayer.getDuration() * mSeekBar.getMax()));
        }
    }

    private void setTotalTime(double duration) {
        if(mTextTotalTime != null ) {
            mTextTotalTime.setText(timeToString(duration));
        }
    }

    /**
     * Shows or hides the whole controller by its own visibility. Panel state is kept as it is.
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        Logger.i("MediaController hide called");
        setVisibility(View.GONE);
    }

    /**
     * Converts milliseconds to mm:ss, or to hh:mm:ss once an hour is reached. Example: 3725000
     * gives 3725 s, 62 min, h 1, m 2, s 5, so "01:02:05". 65000 gives "01:05". Fractions of a
     * second are dropped.
     */
    private String timeToString(double timesc) {
        double sec = timesc / 1000;
        int min = (int) (sec / 60);
        int h = min / 60;
        int m = min % 60;
        int s = (int) (sec % 60);
        return (h>0)?String.format("%02d:%02d:%02d",h,m,s):String.format("%02d:%02d",m,s);
    }

    /**
     * Logs each key event and leaves dispatch unchanged. Back handling is in onKeyDown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG, "dispatchKeyEvent : " + event );
        if( event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.i(TAG, "dispatchKeyEvent : keycodeback" );
        }

        Log.i(TAG, "dispatchKeyEvent : " + event.getAction() );
        return super.dispatchKeyEvent(event);
    }

    /**
     * The controller may auto-hide only when no panel is open and no seek drag is in progress.
     */
    public boolean isPossibleHideUI() {
        return !isShowPopupView();
    }

    /**
     * Closes every open panel. For the playlist, bookmark, subtitle and speed panels it also
     * restores the play band and unselects the matching button. The last three checks hide any
     * remaining panels without touching button state.
     */
    public void hidePopupView() {
        if( mMediaPlayListView != null && mMediaPlayListView.getVisibility() == View.VISIBLE) {

            mMediaPlayListView.setVisibility(GONE);
            // ShowPlayListView made the top bar invisible, so closing the list has to bring it
            // back.
            mTopLayout.setVisibility(View.VISIBLE);
            ShowPlayBand(true);
            setButtonSelect(mBtnPlayList, false);
        }

        if( isBookMarkettingView() ) {
            HideBookMarkettingView();
            ShowPlayBand(true);
            setButtonSelect(mBtnBookMark, false);
        }
        if(isSubSettingView()){
            HideSubSettingView();
            ShowPlayBand(true);
            setButtonSelect(mBtnSubtitle, false);
        }

        if(isShowPlayRateSettingView() ==  true ) {
            HidePlayRateSettingView();
            ShowPlayBand(true);
            setButtonSelect(mBtnSpeed, false);
        }

        if( mSpeedView != null && mSpeedView.getVisibility() == VISIBLE) {
            mSpeedView.setVisibility(GONE);
        }

        if( mActionDisplayView != null && mActionDisplayView.getVisibility() == VISIBLE) {
            mActionDisplayView.setVisibility(GONE);
        }

        if( mBookMarkView!= null && mBookMarkView.getVisibility() == VISIBLE ) {
            mBookMarkView.setVisibility(GONE);
        }
    }

    /**
     * Swaps the unlocked layout back in and reports the change to the lock listener. isLockUI
     * reads the lock layout's visibility, so both layouts must exist for the state to be tracked.
     */
    public void unlockUI() {
        Log.i(TAG,"####unlockUI call");
        if( mUnlockUILayout != null ) {
            mUnlockUILayout.setVisibility(View.VISIBLE);
        }

        if( mLockUILayout  != null ) {
            mLockUILayout.setVisibility(View.GONE);
        }
        if(mOnLockListener != null) {
            mOnLockListener.onLock(false);
        }
    }

    /**
     * Shows only the lock layout, whose seek bar ignores touches, and reports the lock to the
     * host.
     */
    public void lockUI() {
        Log.i(TAG,"####lockUI call");
        if( mUnlockUILayout != null ) {
            mUnlockUILayout.setVisibility(View.GONE);
        }

        if( mLockUILayout  != null ) {
            mLockUILayout.setVisibility(View.VISIBLE);
        }
        if(mOnLockListener != null) {
            mOnLockListener.onLock(true);
        }
    }

    public boolean isLockUI() {
        return mLockUILayout != null && mLockUILayout.getVisibility() == VISIBLE;
    }

    /**
     * This checks mPlaybackLayout, the rate row, not the speed panel that the speed button
     * toggles.
     */
    public boolean isShowPlaybackRateSettingView() {
        return mPlaybackLayout != null&&mPlaybackLayout.getVisibility() == VISIBLE;
    }

    /**
     * The Show, Hide and is helpers below each tolerate their panel being absent from the current
     * layout. The is helpers then return false.
     */
    private void ShowPlayRateSettingView() {
        if( mSpeedView != null ){
            mSpeedView.setVisibility(VISIBLE);
        }
    }

    private void HidePlayRateSettingView() {
        if( mSpeedView != null ){
            mSpeedView.setVisibility(GONE);
        }
    }

    private boolean isShowPlayRateSettingView() {
        return mSpeedView != null && mSpeedView.getVisibility()==VISIBLE ;
    }

    private void ShowBookMarkettingView() {
        if(mBookMarkView != null){
            mBookMarkView.setVisibility(VISIBLE);
        }
    }

    private void HideBookMarkettingView() {
        if(mBookMarkView != null){
            mBookMarkView.setVisibility(GONE);
        }
    }

    private boolean isBookMarkettingView() {
        return mBookMarkView != null && mBookMarkView.getVisibility()==VISIBLE ;
    }

    private void ShowSubSettingView() {
        if(mSubSettingView != null){
            mSubSettingView.setVisibility(VISIBLE);
        }
    }

    private void HideSubSettingView() {
        if(mSubSettingView != null){
            mSubSettingView.setVisibility(GONE);
        }
    }

    private boolean isSubSettingView() {
        return mSubSettingView != null && mSubSettingView.getVisibility()==VISIBLE ;
    }

    private boolean isPlayListView() {
        return mMediaPlayListView != null && mMediaPlayListView.getVisibility()==VISIBLE ;
    }

    /**
     * Hides the top bar and reloads the list from the player's current playlist before showing it,
     * so the list reflects the latest items.
     */
    private void ShowPlayListView() {
        if(mMediaPlayListView != null){
            mTopLayout.setVisibility(View.INVISIBLE);
            mMediaPlayListView.setMediaPlayerPlayList(getMediaPlayerControl().getMediaPlayerPlayList());
            mMediaPlayListView.setVisibility(VISIBLE);
        }
    }

    private void HidePlayListView() {
        if(mMediaPlayListView != null){
            mTopLayout.setVisibility(View.VISIBLE);
            mMediaPlayListView.setVisibility(GONE);
        }
    }

    private void ShowActionInfoView() {
        if(mActionDisplayView != null){
            mActionDisplayView.setVisibility(VISIBLE);
        }
    }

    private void HideActionInfoView() {
        if(mActionDisplayView != null){
            mActionDisplayView.setVisibility(GONE);
        }
    }

    private boolean isActionInfoView() {
        return mActionDisplayView != null && mActionDisplayView.getVisibility()==VISIBLE ;
    }

    public void setButtonSelect(View button, boolean bSet) {
        if(button  == null ) return;
        if(bSet) {
            button.setSelected(true);
        } else {
            button.setSelected(false);
        }
    }

    /**
     * Sets both enabled and clickable, so a disabled button neither reacts to taps nor is drawn in
     * its enabled state.
     */
    private void setImageButtonClickable(View btn, boolean bClickable) {
        if(btn != null ) {
            btn.setEnabled(bClickable);
            btn.setClickable(bClickable);
        }
    }

    /**
     * Reacts to player event codes from the host. Open and play codes start the position timer and
     * enable controls. Close, pause and stop codes stop the timer and unselect play. A new
     * playlist item closes A-B repeat and panels. Code 0x10000020 refreshes the speed label.
     * Unknown codes are ignored.
     */
    public void onInfo(MediaPlayerControl mp, int what, int extra) {

        Log.i(TAG, "onInfo info=" + what + "         extra=" + extra);
        switch(what) {
            // Starts the timer, enables controls and fills in the total time and rate. It also
            // picks the repeat icon by playlist size, using the same rule as RestoreViewState.
            case 0x10000002:
                startTimer();
                setEnabled(true);
                setTotalTime(mp.getDuration());

                if(mTextPlaybackRate != null ) {
                    if( mTextPlaybackRate instanceof TextView) {
                        ((TextView) mTextPlaybackRate).setText(String.format("%.1fx", mp.getPlaybackRate()));
                    }
                }

                mButtonPlay.setSelected(true);

                if (mBtnMediaListRepeat != null) {
                    if (mPlayer.getMediaPlayerPlayList() != null && mPlayer.getMediaPlayerPlayList().getCount() > 1) {
                        ((ImageButton) mBtnMediaListRepeat).setImageResource(R.drawable.aquan_selector_media_button_repeate);
                    } else {
                        ((ImageButton) mBtnMediaListRepeat).setImageResource(R.drawable.aquan_selector_media_button_repeate_one);
                    }
                }
                break;

            // Disables all controls, then enables play, forward and backward again, so those three
            // stay usable while everything else is off.
            case 0x10000003:
                stopTimer();
                setEnabled(false);

                setImageButtonClickable(mButtonPlay, true);
                setImageButtonClickable(mBtnForward, true);
                setImageButtonClickable(mBtnBackward, true);
                mButtonPlay.setSelected(false);
                Log.i(TAG, "MEDIA_INFO_OPENSTATE_CLOSED");
                break;

            case 0x10000004:
                setEnabled(false);
                break;
            case 0x10000005:
                setEnabled(true);
                break;

            // Does the same as the first case, without the repeat icon, and also refreshes the
            // subtitle button because the tracks may have changed.
            case 0x10000011:
                setTotalTime(mp.getDuration());
                startTimer();

                if(mTextPlaybackRate != null ) {
                    if( mTextPlaybackRate instanceof TextView) {
                        ((TextView) mTextPlaybackRate).setText(String.format("%.1fx", mp.getPlaybackRate()));
                    }
                }
                setEnabled(true);
                mButtonPlay.setSelected(true);
                setSubtitleData(mVideoView);
                break;

            case 0x10000012:
            case 0x10000013:
                stopTimer();
                Log.i(TAG, "MEDIA_INFO_PLAYSTATE_PAUSED or MEDIA_INFO_PLAYSTATE_STOPPED");
                mButtonPlay.setSelected(false);
                break;

            // A new item invalidates the A-B range and the subtitle state. The subtitle button
            // stays hidden until setSubtitleData finds tracks.
            case 901:
            {
                Log.i(TAG, "MEDIA_INFO_PLAYLIST_ITEM_START");
                setRepeatMode(REPEAT_MODE_CLOSE);
                if(mBtnSubtitle != null) {
                    mBtnSubtitle.setVisibility(INVISIBLE);
                }
                hidePopupView();
            }
                break;
            // When no timer is running, the current-time label is updated once here.
            case 702:
                if( mTimer == null){
                    if(mTextCurTime != null) {
                        mTextCurTime.setText(timeToString(mPlayer.getCurrentPosition()));
                    }
                }
            break;
            case 0x10000020:
                // refresh the speed label while the media is open
                if( mVideoView != null && mPlayer != null ) {
                    if( mVideoView.getOpenState() == 0x10000002) {
                        if (mTxtSpeed != null) {
                            mTxtSpeed.setText(String.format("%.1fx", mPlayer.getPlaybackRate()));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    ///////////////////////////// Media controller   //////////
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes one panel at a time, in this order: playlist, bookmark, speed, then any
        // other panel. The key is consumed when something was closed. With nothing open, the
        // default handling decides.
        Log.i(TAG, "Controller onKeyDown==>" + event );
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {

            if(mMediaPlayListView != null && mMediaPlayListView.getVisibility() == View.VISIBLE) {

                mMediaPlayListView.setVisibility(GONE);
                mTopLayout.setVisibility(View.VISIBLE);
                ShowPlayBand(true);
                setButtonSelect(mBtnPlayList, false);
            } else {
                if (isBookMarkettingView()) {
                    HideBookMarkettingView();
                    ShowPlayBand(true);
                    setButtonSelect(mBtnBookMark, false);
                } else if (isShowPlayRateSettingView() == true) {
                    HidePlayRateSettingView();
                    ShowPlayBand(true);
                    setButtonSelect(mBtnSpeed, false);
                } else if (isShowPopupView()) {
                    hidePopupView();
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads CurrentScailingMode rather than the argument. Both callers pass that same field. Modes
     * 1, 3 and 2 pick the three icons, and any other value leaves the icon as it is.
     */
    void setToggleImageButtonSet(int scaleMode) {
        if( mBtnToggle!= null ) {
            if (CurrentScailingMode == 1) {
                ((ImageButton) mBtnToggle).setImageResource(R.drawable.icon_screen_mode_fit_off);
            } else if (CurrentScailingMode == 3) {
                ((ImageButton) mBtnToggle).setImageResource(R.drawable.icon_screen_mode_vertical_off);
            } else if (CurrentScailingMode == 2) {
                ((ImageButton) mBtnToggle).setImageResource(R.drawable.icon_screen_mode_horizontal_off);
            }
        }
    }

    /**
     * Stored so that RestoreViewState can restore the icon after a rotation.
     */
    public void onScalingModeChanged(int mode) {
        CurrentScailingMode = mode;
        setToggleImageButtonSet(CurrentScailingMode);
    }
    /**
     * The relay from the control to the repeat listener is installed only if the repeat listener
     * is already set. So setOnRepeatListener must be called before this, or the control's events
     * are never forwarded.
     */
    public void setABRepeatControl(ABRepeatControl control) {
        mABRepeatControl = control;
        if (mOnRepeatListener != null) {
            mABRepeatControl.setOnABRepeatListener(new AquaNVideoView.OnABRepeatListener() {
                @Override
                public void onABRepeatStart() {
                    if (mOnRepeatListener != null) {
                        mOnRepeatListener.onRepeatStart();
                    }
                }

                @Override
                public void onABRepeatEnd() {
                    if (mOnRepeatListener != null) {
                        mOnRepeatListener.onRepeatEnd();
                    }
                }

                @Override
                public void onSetABRepeatStart() {
                    if (mOnRepeatListener != null) {
                        mOnRepeatListener.onSetRepeatStart();
                    }
                }
                @Override
                public void onSetABRepeatEnd() {
                    if (mOnRepeatListener != null) {
                        mOnRepeatListener.onSetRepeatEnd();
                    }
                }
            });
        }
    }

    /**
     * A ViewGroup anchor gets the controller added as a full-size child. Any other view gets it
     * added to its parent. The anchor becomes mVideoView only if it is an AquaNVideoView.
     */
    public final void setAnchorView(View view) {
        ViewGroup la = null;
        if( view instanceof ViewGroup ) {
            la = (ViewGroup)view;
        } else {
            la = (ViewGroup)view.getParent();
        }

        if( view instanceof  AquaNVideoView ) {
            mVideoView = (AquaNVideoView)view;
        }

        la.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Example: 45000 ms of a 90000 ms file shows "00:45" and sets both bars to 500 of 1000. The
     * range bar copies mSeekBar's progress, so it relies on mSeekBar being present.
     */
    public void setCurrentTime(double timeSec) {
        if(mTextCurTime != null ) {
            mTextCurTime.setText(timeToString(timeSec));
        }
        if(mSeekBar != null ) {
            mSeekBar.setProgress((int) (timeSec / mPlayer.getDuration() * mSeekBar.getMax()));
        }

        if(mSeekBarLockUI != null ) {
            mSeekBarLockUI.setProgress((int) (timeSec / mPlayer.getDuration() * mSeekBarLockUI.getMax()));
        }

        if( rangeSeekbar != null ) {
            rangeSeekbar.setProgress(mSeekBar.getProgress());
        }
    }

    /**
     * Also switches each control button, which the base setEnabled would not reach.
     */
    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);

        Log.i(TAG, "setEnabled  : " + b);
        setImageButtonClickable(mBtnBackward,   b);
        setImageButtonClickable(mButtonPlay,    b);
        setImageButtonClickable(mBtnForward,    b);
        setImageButtonClickable(mBtnBookMark,   b);
        setImageButtonClickable(mBtnPlayList,   b);
        setImageButtonClickable(mBtnMediaListRepeat,   b);
        setImageButtonClickable( mBtnABRepeat,      b);
        setImageButtonClickable(  mBtnToggle,         b);
        setImageButtonClickable(mBtnSpeed, b);
        setImageButtonClickable( mBtnPopup,     b);
        setImageButtonClickable(mTextLockUI,     b);
        setImageButtonClickable(mBtnUnlock,     b);
    }

    public void setLockScreenOrientation(boolean lock) {
        if(lock) {
            AquaNUtil.setLockScreenOrientation(getContext(), true);
        } else {
            AquaNUtil.setLockScreenOrientation(getContext(), false);
        }
    }

    /**
     * Updates the button selection and the saved flag used after rotation. The repeat listener is
     * only told when the player has at most one item, so list repeat acts as single-item repeat
     * there. Without a repeat button nothing changes, not even the flag.
     */
    public void setMediaListRepeat( boolean List ) {
        if( mBtnMediaListRepeat == null ) return;
        CurrentMediaRepeatState = List;

        if(List) {
            mBtnMediaListRepeat.setSelected(true);
        }
        else {
            mBtnMediaListRepeat.setSelected(false);
        }

        if(mPlayer != null &&
                (mPlayer.getMediaPlayerPlayList() == null ||
                ( mPlayer.getMediaPlayerPlayList() != null && mPlayer.getMediaPlayerPlayList().getCount() <= 1))  ) {
            if(mOnRepeatListener != null) {
                if(List) {
                    Logger.d("Park setMediaListRepeat true");
                    mOnRepeatListener.onRepeatModeInit();
                } else {
                    Logger.d("Park setMediaListRepeat false");
                    mOnRepeatListener.onRepeatModeRelease();
                }
            }
        }
    }

    /**
     * Only a playlist of more than one item reports its own repeat flag. Otherwise this returns
     * false, even when the button is selected.
     */
    public boolean getMediaListRepeat() {
        if( mPlayer != null && mPlayer.getMediaPlayerPlayList() != null &&
                mPlayer.getMediaPlayerPlayList().getCount() > 1 ) {
            return mPlayer.getMediaPlayerPlayList().getMediaListRepeat();
        }

        return false;
    }

    /**
     * When the player is itself an AquaNVideoView, it also becomes mVideoView. The subtitle button
     * is then refreshed from its tracks.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        if( mPlayer instanceof  AquaNVideoView ) {
            mVideoView = (AquaNVideoView)mPlayer;
            setSubtitleData(mVideoView);
        }
    }

    public void setOnCloseListener(OnCloseListener l) {
        mOnCloseListener = l;
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }
    void setOnLockListener(OnLockListener l) {
        mOnLockListener = l;
    }
    public void setOnRepeatListener(OnRepeatListener l) {
        mOnRepeatListener = l;
    }

    /**
     * Returns the controller's own flag, set by setRepeatMode, not the control's isABRepeatMode.
     */
    public boolean getRepeatMode() {
        return CurrentABRepeatState;
    }

    /**
     * Opening resets the range bar to the full file, sets the control's mode to 1 and writes A and
     * B through showRepeatUI. Closing hides the band, sets mode 2 and clears the lock-bar marker.
     * Any other Mode value does nothing. Both branches use mBtnABRepeat directly, so the layout
     * must have that button.
     */
    public void setRepeatMode(int Mode) {
        if( Mode == REPEAT_MODE_OPEN ) {
            initRepeateProgress(0, 1000);
            if(mABRepeatControl != null) {
                mABRepeatControl.setABRepeatMode(1);
                startRepeatMode(mABRepeatControl.getABRepeatStartPosition());
            }
            if( mBtnABRepeat.isSelected() != true ) {
                mBtnABRepeat.setSelected(true);
            }
            showRepeatUI(false);
            CurrentABRepeatState = true;
        } else if( Mode == REPEAT_MODE_CLOSE ) {
            if( mBtnABRepeat.isSelected() == true ) {
                mBtnABRepeat.setSelected(false);
            }
            hideRepeatUI();
            if(mABRepeatControl != null) {
                mABRepeatControl.setABRepeatMode(2);
            }
            setEndRepeatPosition(0);
            CurrentABRepeatState = false;
        }
    }

    /**
     * Like setRepeatMode(int), but the thumbs start at the given positions. Example: 30000 to
     * 90000 in 120000 ms gives 250 and 750. showRepeatUI then writes those back to the control as
     * A and B. mPlayer must be set.
     */
    public void setRepeatMode(int Mode, double startPosition, double endPosition) {
        if( Mode == REPEAT_MODE_OPEN ) {
            initRepeateProgress( (float)(startPosition / mPlayer.getDuration()) * 1000,
                    (float)(endPosition / mPlayer.getDuration()) * 1000);
            if(mABRepeatControl != null) {
                mABRepeatControl.setABRepeatMode(1);
                startRepeatMode(mABRepeatControl.getABRepeatStartPosition());
            }
            if( mBtnABRepeat.isSelected() != true ) {
                mBtnABRepeat.setSelected(true);
            }
            showRepeatUI(false);
            CurrentABRepeatState = true;
        } else if( Mode == REPEAT_MODE_CLOSE ) {
            if( mBtnABRepeat.isSelected() == true ) {
                mBtnABRepeat.setSelected(false);
            }
            hideRepeatUI();
            if(mABRepeatControl != null) {
                mABRepeatControl.setABRepeatMode(2);
            }
            setEndRepeatPosition(0);
            CurrentABRepeatState = false;
        }
    }

    /**
     * Shows or hides the rate row. init calls this from isShowRateSettingView on every build.
     */
    public void setShowPlaybackRateSettingView(boolean bShow) {
        if( mPlaybackLayout != null ) {
            if(bShow) {
                mPlaybackLayout.setVisibility(View.VISIBLE);
            } else {
                mPlaybackLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the title apart from the label so that RestoreViewState can show it again on the new
     * label.
     */
    public void setTitle(String title) {
        mPlayerTitle = title;
        if( mTextFileName!= null ) {
            mTextFileName.setText(title);
        }
    }
    /**
     * Reads the label text, so a layout without a title view gives an empty string even after
     * setTitle.
     */
    public String getTitle() {
        if( mTextFileName!= null ) {

            return  mTextFileName.getText().toString();

        }
        return "";
    }
    private String getPlayerTitle() {
        return mPlayerTitle;
    }

    /**
     * Any running timer is cancelled first, so repeated calls never stack ticks. Without a seek
     * bar no timer starts, and case 702 in onInfo updates the time label instead.
     */
    public void startTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mSeekBar == null)
            return;

        mTimer = new Timer();
        // First tick at once, then one every 100 ms. Each tick posts its work to mHandler, because
        // views must not be touched from the Timer thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateMediaControllerButton();
                        setCurrentTime(mPlayer.getCurrentPosition());
                    }
                });
            }
        }, 0, 100);
    }

    /**
     * Safe to call repeatedly. The null field afterwards is what case 702 tests for.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void updateMediaControllerButton() {

    }

    /**
     * Shows the time under the thumb while it moves. Example: progress 500 of 1000 with a 90000 ms
     * duration gives 45000, shown as "00:45".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mTextCurTime.setText(timeToString((int)(mPlayer.getDuration() * progress / mSeekBar.getMax())));

        if(mOnSeekBarChangeListener != null ) {
            mOnSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    /**
     * Pauses during the drag if playback was running, and stops the timer so ticks do not move the
     * thumb back under the user's finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mProgressPlayerPlaying = mPlayer.isPlaying();
        if (mProgressPlayerPlaying) {
            mPlayer.pause();
        }
        isSeekBarTracking = true;

        if( mOnSeekBarChangeListener != null ) {
            mOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
        }
        stopTimer();
    }

    /**
     * Applies the drag, resumes playback if it was running, restarts the timer and clears the drag
     * flags, then tells the host listener.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // A thumb at the very end seeks 5000 ms before the end. Example: duration 120000 seeks to
        // 115000.
        if (seekBar.getMax() == seekBar.getProgress()) {
            Log.i(TAG, "onStopTrackingTouch MAX");
            seekTo(mPlayer.getDuration() - 5000);
        } else {
            // Example: progress 250 of 1000 in a 120000 ms file seeks to 30000.
            seekTo( (double)((mPlayer.getDuration()*seekBar.getProgress()) / mSeekBar.getMax()) );
        }
        if(mProgressPlayerPlaying) {
            mPlayer.start();
        }
        startTimer();
        mProgressPlayerPlaying = false;
        isSeekBarTracking = false;

        if( mOnSeekBarChangeListener != null ) {
            mOnSeekBarChangeListener.onStopTrackingTouch(seekBar);
        }

        if(isSeekable() != true ) {
            ShowMessageDisplay(null,"",getResources().getString(R.string.aquan_media_disable_seek_msg));
        }
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * True if any panel or the info view is visible, or a seek drag is running. isPossibleHideUI
     * and the Back handling rely on it.
     */
    public boolean isShowPopupView() {
        if(mSpeedView != null && mSpeedView.getVisibility() == VISIBLE ) {
            Log.i(TAG, "isShowPopupView true ret");
            return true;
        }

        if( mActionDisplayView != null && mActionDisplayView.getVisibility() == VISIBLE ) {
            Log.i(TAG, "isShowPopupView true ret");
            return true;
        }
        if( mBookMarkView != null && mBookMarkView.getVisibility() == VISIBLE ) {
            Log.i(TAG, "isShowPopupView true ret");
            return true;
        }
        if( mSubSettingView != null && mSubSettingView.getVisibility() == VISIBLE ) {
            Log.i(TAG, "isShowPopupView true ret");
            return true;
        }
        if(mMediaPlayListView != null && mMediaPlayListView.getVisibility() == View.VISIBLE) {
            Log.i(TAG, "isShowPopupView true ret");
            return true;
        }

        if(isSeekBarTracking == true ) {
            Log.i(TAG, "isShowPopupView true ret");
            return true;
        }

        Log.i(TAG, "isShowPopupView false ret");
        return false;
    }

    /**
     * Shows a lock or unlock message in the locked layout's info view. An earlier message is
     * hidden first, and its pending hide is dropped. Returns without effect if the layout lacks
     * that view.
     */
    public void ShowMessageDisplayLock(View view, String Title, String Message) {
        if(mActionLockDisplayView == null ) return;
        if( ActionDisplayView != null ) {
            HideMessageDisplay();
            mViewHideHandler.removeCallbacksAndMessages(null);
        }
        ShowPlayBand(false);

        TextView tv_title = (TextView) mActionLockDisplayView.findViewById(R.id.AQUAN_TAG_INFO_TITLE);
        TextView tv_detail = (TextView) mActionLockDisplayView.findViewById(R.id.AQUAN_TAG_INFO_DETAIL);

        if( tv_title != null ) {
            // An empty or null title hides the title line. A non-empty one only sets the text and
            // does not make the line visible again.
            if( Title == null || Title.length() == 0 )
                tv_title.setVisibility(View.GONE);
            else
                tv_title.setText(Title);
        }

        tv_detail.setText(Message);

        if(mActionLockDisplayView != null)
            mActionLockDisplayView.setVisibility(View.VISIBLE);

        ActionDisplayView = mActionLockDisplayView;
        ActionButton = view;

        // The hide handler ends this message after 1000 ms, unless a newer message cancels it
        // first.
        mViewHideHandler.sendEmptyMessageDelayed(BLOCK_ACTION, 1000);
    }

    /**
     * Same flow as ShowMessageDisplayLock, but it uses the normal info view and first makes the
     * title line visible, so an earlier empty title does not keep it hidden.
     */
    public void ShowMessageDisplay(View view, String Title, String Message) {
        if(mActionDisplayView == null ) return;
        if( ActionDisplayView != null ) {
            HideMessageDisplay();
            mViewHideHandler.removeCallbacksAndMessages(null);
        }
        ShowPlayBand(false);

        TextView tv_title = (TextView) mActionDisplayView.findViewById(R.id.AQUAN_TAG_INFO_TITLE);
        TextView tv_detail = (TextView) mActionDisplayView.findViewById(R.id.AQUAN_TAG_INFO_DETAIL);

        if( tv_title != null ) {
            tv_title.setVisibility(View.VISIBLE);
            if( Title == null || Title.length() == 0 )
                tv_title.setVisibility(View.GONE);
            else
                tv_title.setText(Title);
        }

        tv_detail.setText(Message);

        mActionDisplayView.setVisibility(View.VISIBLE);
        ActionDisplayView = mActionDisplayView;
        ActionButton = view;

        mViewHideHandler.sendEmptyMessageDelayed(BLOCK_ACTION, 1000);

    }

    /**
     * Closes any open panel before showing the message, then resolves both string resources.
     */
    public void ShowMessageDisplay(View view, int Title, int Message) {
        if( isShowPopupView() == true ) {
            hidePopupView();
        }
        ShowMessageDisplay(view,getResources().getString(Title), getResources().getString(Message));
    }

    /**
     * Clears the highlight and hides the view of the current message, leaving both fields null so
     * the next display starts clean.
     */
    private void HideMessageDisplay() {
        if(ActionButton != null ) {
            ActionButton.setSelected(false);
            ActionButton = null;
        }

        if(ActionDisplayView != null) {
            ActionDisplayView.setVisibility(View.GONE);
            ActionDisplayView = null;
        }
    }

    /**
     * Looks the band up on each call instead of caching it, so it follows the layout inflated by
     * the latest init. The layout must contain it.
     */
    void ShowPlayBand(boolean show) {
        View rl = findViewById(R.id.AQUAN_PLAY_BUTTON_LAYOUT);
        if( show == true ) {
            rl.setVisibility(View.VISIBLE);
        } else  {
            rl.setVisibility(View.GONE);
        }
    }

    /**
     * Locks the UI and shows the lock message on the locked layout. This matches a tap on the lock
     * button.
     */
    public void LockWithMessage() {
        lockUI();
        ShowMessageDisplayLock(mTextLockUI, getResources().getString(R.string.aquan_media_lock_title),
                getResources().getString(R.string.aquan_media_lock_on));
    }


    /**
     * Unlocks, shows the controller and shows the unlock message. This matches a tap on the unlock
     * button.
     */
    public void unLockWithMessage() {
        unlockUI();
        show();
        ShowMessageDisplay(mBtnUnlock, R.string.aquan_media_lock_title, R.string.aquan_media_lock_off );
    }

    /**
     * Starts a background thread that opens a connection to a fixed local address with a 5 second
     * connect timeout. It logs the response code and message, then disconnects. Any exception is
     * only printed.
     */
    void probeLocalDrmServer() {
        Thread testThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    URL url = new URL("http://127.0.0.1:14999/cddr_dnp/engmedia/MediaDRM11.mp4?aaaa=bbb");
                    HttpURLConnection urlConnection = CDNDownloadSDK.getHttpSetURLConnection(url);
                    urlConnection.setConnectTimeout(5000);
                    int responsecode = urlConnection.getResponseCode();
                    String message = urlConnection.getResponseMessage();
                    Logger.i("sendLMSRequestStream RESPONSECODE : [ " + responsecode + " ]");
                    Logger.i("sendLMSRequestStream message : [ " + message + " ]");
                    urlConnection.disconnect();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        testThread.start();
    }

    /**
     * Dispatches every button by view id. The current position is read once at the start and
     * mPlayer is used without a check, so a player must be attached before any click.
     */
    @Override
    public void onClick(View v) {
        Log.i(TAG, "onClick====" + v.toString());
        double currentposition = mPlayer.getCurrentPosition();

        if (v.getId() == R.id.AQUAN_TAG_BTN_UNLOCK) {
            unlockUI();
            show();
            ShowMessageDisplay(mBtnUnlock, R.string.aquan_media_lock_title, R.string.aquan_media_lock_off );
        } else if( v.getId() == R.id.AQUAN_TAG_BTN_LOCK_UI ) {
            lockUI();
            ShowMessageDisplayLock(mTextLockUI, getResources().getString(R.string.aquan_media_lock_title),
                    getResources().getString(R.string.aquan_media_lock_on));
        }else if (v.getId() == R.id.AQUAN_TAG_BTN_BACKWARD
                || v.getId() == R.id.AQUAN_SEEK_REV_TERM ) {
            seekRevEffectView.setVisibility(View.VISIBLE);
            seekFfEffectView.setVisibility(View.INVISIBLE);
            // Clamps the backward step at 0. Example: at 7000 with a 10000 step, 7000 - 10000 is
            // below 0, so it seeks to 0.
            if(currentposition - BackFoward >= 0 ) {
                seekTo((double) (mPlayer.getCurrentPosition()  - BackFoward));
            } else {
                seekTo( (double)0 );
            }
            // Hides the backward effect after one second. The runnable goes on the message
            // handler, which shares its queue with message hides.
            mViewHideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    seekRevEffectView.setVisibility(View.INVISIBLE);
                }
            }, 1000);

            if( mVideoView != null ) {
                mVideoView.updateHideUITime();
            }
        }else if (v.getId() == R.id.AQUAN_TAG_BTN_FORWARD
                || v.getId() == R.id.AQUAN_SEEK_FF_TERM ) {
            seekFfEffectView.setVisibility(View.VISIBLE);
            seekRevEffectView.setVisibility(View.INVISIBLE);
            // Clamps the forward step at the end. Example: at 115000 with a 10000 step in a 120000
            // ms file, it seeks to 120000.
            if(FastFoward+currentposition > mPlayer.getDuration()) {
                seekTo(mPlayer.getDuration());
            }
            else {
                seekTo((double) (mPlayer.getCurrentPosition() + FastFoward));
            }

            mViewHideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    seekFfEffectView.setVisibility(View.INVISIBLE);
                }
            }, 1000);

            if( mVideoView != null ) {
                mVideoView.updateHideUITime();
            }
        }else if (v.getId() == R.id.AQUAN_TAG_BTN_PLAY || v.getId() == R.id.AQUAN_TAG_BTN_PLAY2) {
            Logger.d("Park On Play BTN");

            if(mPlayer.isPlaying()) {
                Logger.d("Park On Play BTN  1");
                if(mVideoView != null) {
                    Logger.d("Park On Play BTN  1-1");
                    Logger.d("Park OpenState what : " + mVideoView.getOpenState() );
                    // Pause is only sent when the view's open state is 0x10000002 or 0x10000003.
                    // Without a video view, a tap while playing does nothing.
                    if (mVideoView.getOpenState() == 0x10000002
                            || mVideoView.getOpenState() == 0x10000003) {
                        Logger.d("Park On Play BTN  1-2");
                        mPlayer.pause();
                    }
                    Logger.d("Park On Play BTN  1-3");
                }
            }
            else {
                Logger.d("Park On Play BTN 2");
                if( mVideoView != null && (mVideoView.getOpenState() == 0x10000002
                        || mVideoView.getOpenState() == 0x10000003) )
                {
                    // Without a checker playback starts at once. With one, playback starts only
                    // when checkOnline returns true.
                    if( onlinechecker != null) {
                        Log.i(TAG, "onClick====onlinechecker not null");
                        if( onlinechecker.checkOnline()  == true ) {
                            mPlayer.start();
                        } else {
                            return;
                        }
                    } else {
                        Log.i(TAG, "onClick====onlinechecker null");
                        mPlayer.start();
                    }
                }
            }
        }  else if (v.getId() == R.id.AQUAN_TAG_BTN_BOOKMARK ) {
            {
                // When bookmarks are disabled, a message is shown instead. Otherwise the panel
                // toggles, closing other panels first and hiding the play band while it is open.
                if(isDisableBookMark() ==true) {
                    ShowMessageDisplay(mBtnBookMark, R.string.aquan_media_bookmark_title, R.string.aquan_media_disable_msg);
                } else {
                    if(isBookMarkettingView()) {
                        ShowPlayBand(true);
                        setButtonSelect(mBtnBookMark, false);
                        HideBookMarkettingView();
                    }else {
                        if (isShowPopupView() == true) {
                            hidePopupView();
                        }
                        ShowPlayBand(false);
                        setButtonSelect(mBtnBookMark, true);
                        ShowBookMarkettingView();
                    }
                }
            }

        } else if (v.getId() == R.id.AQUAN_TAG_BTN_PLAY_LIST) {
            Log.i(TAG, "PlayList Count=" + mMediaPlayListView.getCount());
            // The list opens only for playlists of more than one item. Otherwise the tap does
            // nothing.
            if( mPlayer != null && mPlayer.getMediaPlayerPlayList() != null &&
                    mPlayer.getMediaPlayerPlayList().getCount() > 1 )
            {
                if(isPlayListView())
                {
                    ShowPlayBand(true);
                    setButtonSelect(mBtnPlayList, false);
                    HidePlayListView();
                }else {
                    if( isShowPopupView() == true ) {
                        hidePopupView();
                    }
                    ShowPlayBand(false);
                    setButtonSelect(mBtnPlayList, true);
                    ShowPlayListView();
                    Log.i(TAG, "ShowPlayListView End");
                }
            }
        } else if ( v.getId() == R.id.AQUAN_TAG_BTN_MEDIA_LIST_REPEAT) {
            {
                // The message is chosen from the selection before the change. The player then gets
                // the new selection state.
                if (mBtnMediaListRepeat.isSelected() == true) {
                    setMediaListRepeat(false);
                    ShowMessageDisplay(null, R.string.aquan_media_repeat_title, R.string.aquan_media_repeat_off);
                } else {
                    ShowMessageDisplay(null, R.string.aquan_media_repeat_title, R.string.aquan_media_repeat_on);
                    setMediaListRepeat(true);
                }

                mPlayer.setMediaListRepeat(mBtnMediaListRepeat.isSelected());
            }
        } else if (v.getId() == R.id.AQUAN_TAG_BTN_ABREPEAT){
            {
                // Does nothing without an A-B control. This is gated by the popup-disable flag,
                // not a flag of its own.
                if (mABRepeatControl == null) return;
                if (isDisablePopup() == true) {
                    ShowMessageDisplay(mBtnABRepeat, R.string.aquan_media_ABRepeate_title, R.string.aquan_media_disable_msg);
                    return;
                }

                // The control's own mode, not CurrentABRepeatState, decides whether this tap opens
                // or closes repeat.
                if (mABRepeatControl.isABRepeatMode() == false) {
                    setRepeatMode(AquaNMediaController.REPEAT_MODE_OPEN);
                } else {
                    setRepeatMode(AquaNMediaController.REPEAT_MODE_CLOSE);
                }
            }
        } else if (v.getId() == R.id.AQUAN_TAG_BTN_TOGGLE) {
            {
                // Cycles the scaling mode and restores scale on the extended view. ShowScailMode
                // then announces the new mode.
                if( mVideoView != null ) {
                    mVideoView.toggleScreen();
                    if (mVideoView instanceof AquaNVideoExtView) {
                        ((AquaNVideoExtView) mVideoView).RestoreScale();
                    }
                    ShowScailMode();
                }
            }
        } else if (v.getId() == R.id.AQUAN_TAG_BTN_SUBTITLE) {
            {
                {
                    // With no subtitle tracks the tap is ignored. Opening the panel refreshes its
                    // data first.
                    ArrayList<TrackInfo> list = mVideoView.getSubtitleTrackInfos();
                    if(list == null || list.size() == 0 ) return;
                    if(isSubSettingView()) {
                        ShowPlayBand(true);
                        setButtonSelect(mBtnSubtitle, false);
                        HideSubSettingView();
                    }else {
                        if (isShowPopupView() == true) {
                            hidePopupView();
                        }
                        setSubtitleData(mVideoView);
                        ShowPlayBand(false);
                        setButtonSelect(mBtnSubtitle, true);
                        ShowSubSettingView();
                    }
                }
            }

        } else if (v.getId() == R.id.AQUAN_TAG_BTN_SPEED) {
            {
                // On a hardware player below Android N the speed button is ignored completely,
                // with no message.
                if (isHwPlayer && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    return;
                }

                if (isDisableSpeed() == true) {
                    ShowMessageDisplay(mBtnSpeed, R.string.aquan_media_speed_title, R.string.aquan_media_disable_msg);
                    return;
                }
                {
                    if(isShowPlayRateSettingView() ==  true ) {
                        HidePlayRateSettingView();
                        ShowPlayBand(true);
                        setButtonSelect(mBtnSpeed, false);
                    }else {
                        if (isShowPopupView() == true) {
                            hidePopupView();
                        }
                        ShowPlayBand(false);
                        setButtonSelect(mBtnSpeed, true);
                        // Refreshes the rate label before showing the panel, since the rate may
                        // have changed elsewhere.
                        mTextPlaybackRate.setText(String.format("%.1fx", mPlayer.getPlaybackRate()));
                        ShowPlayRateSettingView();
                    }
                }
            }

        } else if (v.getId() == R.id.AQUAN_TAG_BTN_POPUP) {
            {
                // When popups are disabled, a message is shown and the host is not called.
                // Otherwise only the host's popup listener acts.
                if( isDisablePopup() == true ) {
                    ShowMessageDisplay(mBtnPopup, R.string.aquan_media_popup_title, R.string.aquan_media_disable_msg);
                    return;
                }
                if( isDisablePopup() != true ) {
                    if(mOnPopupStartListener != null ) {
                        mOnPopupStartListener.onPopup();
                    }
                }
            }

        } else if (v.getId() == R.id.AQUAN_TAG_BTN_CLOSE) {
            {
                if( mOnCloseListener != null ) {
                    mOnCloseListener.onClose();
                }
            }

        } else if (v.getId() == R.id.AQUAN_TAG_BTN_PLAYBACKRATE_PLUS) {
            {
                if(mPlayer != null) {
                    // The rate is rounded to one decimal first. Locale.US keeps a dot as the
                    // separator so that parseFloat can read it. Example: 1.0 becomes 1.1. Steps
                    // above 2.0 are dropped.
                    float playrate = Float.parseFloat(String.format(Locale.US, "%.1f", mPlayer.getPlaybackRate()));
                    playrate += 0.1f;
                    if (playrate <= 2.0) {
                        mPlayer.setPlaybackRate(playrate);
                        mTextPlaybackRate.setText(String.format("%.1fx", playrate));
                    }
                }
            }
        } else if (v.getId() == R.id.AQUAN_TAG_BTN_PLAYBACKRATE_MINUS) {
            {
                if(mPlayer != null) {
                    float playrate = Float.parseFloat(String.format(Locale.US, "%.1f", mPlayer.getPlaybackRate()));
                    playrate -= 0.1f;
                    // Example: 1.0 becomes 0.9. A step that would fall below 0.5 is dropped, so
                    // the rate stays as it was.
                    if (playrate >= 0.5) {
                        mPlayer.setPlaybackRate(playrate);
                        mTextPlaybackRate.setText(String.format("%.1fx", playrate));
                    }
                }
            }
        } else if (v.getId() == R.id.AQUA_TAG_BTN_ADD_BOOKMARK) {
            {
                if(mPlayer != null) {
                    // Adds a bookmark at the current position through the list view. The list
                    // view's listeners then report the change.
                    mBookMarkListView.addBookMarkPositon((double) (mPlayer.getCurrentPosition()));
                }
            }
        } else if (v.getId() == R.id.AQUAN_TAG_TEXT_PLAYBACKRATE) {
            {
                if(mPlayer != null) {
                    // Tapping the rate label resets the rate to 1.0 and shows "1.0x".
                    mPlayer.setPlaybackRate(1.0);
                    mTextPlaybackRate.setText(String.format("%.1fx", 1.0));
                }
            }
        } else if (v.getId() == R.id.AQUAN_TAG_SCREEN_ROTATION) {
            {
                // A landscape screen is switched to sensor portrait and a portrait screen to
                // sensor landscape. The layout is rebuilt at once. Any other orientation is
                // ignored. The context must be an Activity.
                if( getScreenRotation() == 0 ) {
                    return;
                }
                int orientation = AquaNUtil.getScreenOrientation(getContext());
                switch (orientation) {
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                        ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        Log.i(TAG, "onClick setViewPortraitMode ");
                        setViewPortraitMode();
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                        ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        Log.i(TAG, "onClick setViewLandscapeMode ");
                        setViewLandscapeMode();
                        break;
                    default: {
                        break;
                    }
                }
            }
        }
    }

    /**
     * First enables or disables each subtitle track from the stored per-language setting. Then it
     * counts disabled tracks from the start until an enabled one is found. If every track ended up
     * disabled, track 0 is enabled so that one is always selected. Does nothing without a video
     * view or without tracks.
     */
    public void InitUserSelectSubtitle(){
        if( mVideoView == null )
            return;

        ArrayList<TrackInfo> trackinfo = mVideoView.getSubtitleTrackInfos();
        if( trackinfo != null ) {
            Logger.i("InitSelectTrack SubtitleTrack track Count:" + trackinfo.size());
        } else {
            Logger.i("InitSelectTrack SubtitleTrack track NULL");
        }

        if( trackinfo != null && trackinfo.size() > 0 ) {
            {


                int track_index = 0;
                for( TrackInfo info : trackinfo ) {
                    Logger.i("InitSelectTrack SubtitleTrack Lang:" + info.getLanguage() );
                    Logger.i("InitSelectTrack SubtitleTrack name:" + info.getName() );
                    Logger.i("InitSelectTrack SubtitleTrack type:" + info.getSubtype() );
                    Logger.i("InitSelectTrack SubtitleTrack track type:" + info.getTrackType() );
                    Logger.i("InitSelectTrack SubtitleTrack enable:" + info.isEnabled() );
                    boolean userEnable = AquaNSDKSettingManager.getSubtitleLangTrack(getContext(), info.getLanguage());
                    Logger.i("InitSelectTrack SubtitleTrack userEnabled:" + userEnable );
                    mVideoView.selectSubtitleTrack(track_index, userEnable);
                    track_index++;
                }


                // Example: three tracks, all disabled, give a count of 3, which equals the size,
                // so track 0 is enabled. If track 1 is enabled, the loop stops at a count of 1 and
                // nothing changes.
                track_index = 0;
                int disalbe_index = 0;
                {
                    for( TrackInfo info : mVideoView.getSubtitleTrackInfos() ) {
                        Logger.i("InitSelectTrack SubtitleTrack track_index:" + track_index + "                 enablet:" + info.isEnabled() );
                        if( info.isEnabled() == false ) {
                            disalbe_index++;
                        } else {
                            break;
                        }
                        track_index++;
                    }

                    // no track left enabled: fall back to the first one
                    if( disalbe_index == mVideoView.getSubtitleTrackInfos().size() ) {
                        Logger.i("InitSelectTrack all disable zero enabled");
                        mVideoView.selectSubtitleTrack(0, true);
                    }
                }

            }
        }

    }
    /**
     * Points the subtitle list at the given view, then shows the subtitle button only when the
     * view has at least one track. A null view leaves everything unchanged.
     */
    public void setSubtitleData(AquaNVideoView s){

        if( s == null )
            return;
        if(mSubtitleListView != null  ) {
            mSubtitleListView.setVideoview(s);
        }
        if(mBtnSubtitle != null ) {
            ArrayList<TrackInfo> list = s.getSubtitleTrackInfos();
            if(list != null && list.size() > 0 ) {
                mBtnSubtitle.setVisibility(VISIBLE);
            } else {
                mBtnSubtitle.setVisibility(INVISIBLE);
            }
        }
    }

    private View getBtnMediaListRepeat(){
        return mBtnMediaListRepeat;
    }

    private View getBtnMediaPlayList() { return mBtnPlayList; }

    /**
     * Scaling modes 1, 2 and 3 each show their aspect message, with the toggle button highlighted.
     * Other modes show nothing.
     */
    public void ShowScailMode(){
        int Sm = mVideoView.getScalingMode();
        if (Sm == 1) {
            ShowMessageDisplay(mBtnToggle, R.string.aquan_media_aspect_title, R.string.aquan_media_aspect_fit);
        }
        else if(Sm == 2){
            ShowMessageDisplay(mBtnToggle, R.string.aquan_media_aspect_title, R.string.aquan_media_aspect_crop_fit);
        }
        else if(Sm == 3){
            ShowMessageDisplay(mBtnToggle, R.string.aquan_media_aspect_title, R.string.aquan_media_aspect_fil);
        }

    }
    /**
     * Records the layout orientation so that setLayoutChange(-1) can rebuild the same layout
     * again.
     */
    private int CurrentLayoutMode = -1;

    /**
     * Rebuilds for the given orientation, or for the last one when passed -1. Portrait values get
     * the portrait layout and everything else gets landscape. The position is then copied onto the
     * new bars and the video view recalculates its layout. mPlayer and mVideoView must both be
     * set.
     */
    public void setLayoutChange(int rotation) {
        Log.i(TAG, "setLayoutChange=" + rotation);

        if( rotation == -1 ) {
            rotation = CurrentLayoutMode;
        } else {
            CurrentLayoutMode = rotation;
        }

        switch (rotation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                Log.i(TAG, "setLayoutChange setViewPortraitMode ");
                setViewPortraitMode();
                break;
            default:
                Log.i(TAG, "setLayoutChange setViewLandscapeMode ");
                setViewLandscapeMode();
                break;
        }
        setCurrentTime(mPlayer.getCurrentPosition());
        mVideoView.recalcLayout();

    }

    public void onPause() {

    }

    public void onResume() {

    }



    /**
     * Stops the timer and closes panels before removeAllViews, since both refer to views of the
     * old layout. init(true) then binds the portrait views and restores saved state. The rest
     * syncs visibility, total time, rate and play state from the video view, which must be set.
     */
    void setViewPortraitMode() {
        Log.i(TAG, "setViewPortraitMode");
        stopTimer();
        hidePopupView();
        removeAllViews();
        mLayoutId = R.layout.aquan_media_controller_port;
        init(true);
        Logger.d("AquaNMediaController 4");


        // Matches the new layout's visibility to the video view's own record of whether the
        // controller was showing.
        if( mVideoView.getMediaControllerVisible() ) {
            mVideoView.showUI();
        } else {
            mVideoView.hideUI();
        }
        Log.i(TAG, "setViewPortraitMode mVideoView.getOpenState()=" + mVideoView.getOpenState());
        if( mVideoView.getOpenState() == 0x10000002) {
            setTotalTime(mVideoView.getDuration());
        }

        setEnabled(true);
        if(mTextPlaybackRate != null ) {
            if( mTextPlaybackRate instanceof TextView) {
                ((TextView) mTextPlaybackRate).setText(String.format("%.1fx", mVideoView.getPlaybackRate()));
            }
        }

        // Restarts the timer only if playback is running. A paused file keeps a still bar.
        if(mVideoView.isPlaying()) {
            mButtonPlay.setSelected(true);
            startTimer();
        }  else {
            mButtonPlay.setSelected(false);
        }
    }

    /**
     * Same steps as setViewPortraitMode, with the landscape layout.
     */
    void setViewLandscapeMode() {
        Log.i(TAG, "setViewLandscapeMode");
        stopTimer();
        hidePopupView();
        removeAllViews();
        mLayoutId = R.layout.aquan_media_controller;
        init(true);
        Logger.d("AquaNMediaController 5");

        if( mVideoView.getMediaControllerVisible() ) {
            mVideoView.showUI();
        } else {
            mVideoView.hideUI();
        }
        Log.i(TAG, "setViewLandscapeMode mVideoView.getOpenState()=" + mVideoView.getOpenState());
        if( mVideoView.getOpenState() == 0x10000002) {
            setTotalTime(mVideoView.getDuration());
        }
        setEnabled(true);
        if(mTextPlaybackRate != null ) {
            if( mTextPlaybackRate instanceof TextView) {
                ((TextView) mTextPlaybackRate).setText(String.format("%.1fx", mVideoView.getPlaybackRate()));
            }
        }

        if(mVideoView.isPlaying()) {
            mButtonPlay.setSelected(true);
            startTimer();
        }  else {
            mButtonPlay.setSelected(false);
        }
    }


    //////////////////// QULITY PART ///////////////
    View    qualityview = null;
    boolean isEnableQuality = false;
    /**
     * qulitySelectIndex and m_playItem survive removeAllViews. setQualityspinner uses them to
     * refill the spinner on the new layout.
     */
    int     qulitySelectIndex = 0;
    ArrayList<String> qualityValueList = null;

    PopupWindow qualityPopup = null;
    ListView qualityListView = null;
    QualityRowAdapter qualityListViewAdapter = null;

    View    qualityIcon=null;
    Spinner qualityspinner = null;
    AquaNVideoPlayListItem m_playItem = null;

    /**
     * An adapter over a plain list of strings. Each row shows the string at its position.
     */
    class QualityAdapter extends BaseAdapter {
        private ViewHolder viewHolder = null;
        private LayoutInflater inflater = null;
        private ArrayList<String> sArrayList = new ArrayList<String>();

        public QualityAdapter(Context conext, ArrayList<String> sArrayList) {
            this.inflater = (LayoutInflater)LayoutInflater.from(conext);
            this.sArrayList = sArrayList;
        }

        @Override
        public int getCount() {
            return sArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }


        /**
         * Inflates a row only when there is no view to reuse, and caches its text view in a
         * ViewHolder tag so reused rows skip the lookup.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = inflater.inflate(R.layout.aquan_quality_list_row, null);
                viewHolder.cText = (TextView) convertView.findViewById(R.id.quality_value);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.cText.setText(sArrayList.get(position));
            return convertView;
        }
    }

    /**
     * An adapter over quality items. Each row shows the item's title.
     */
    class QualityRowAdapter extends BaseAdapter {
        private ViewHolder viewHolder = null;
        private LayoutInflater inflater = null;
        private ArrayList<String> sArrayList = new ArrayList<String>();
        private ArrayList<AquaNVideoQualityListItem> qualitylist;

        /**
         * Called once from the constructor, so the titles line up with the items by index.
         */
        private void getQulityItmeText() {
            for( AquaNVideoQualityListItem item : qualitylist) {
                sArrayList.add(item.getUrlTitle());
            }
        }


        public QualityRowAdapter(Context conext, ArrayList<AquaNVideoQualityListItem> qualitylist) {
            this.inflater = (LayoutInflater)LayoutInflater.from(conext);
            this.qualitylist = qualitylist;
            getQulityItmeText();
        }

        @Override
        public int getCount() {
            return sArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }


        public View getCustomView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = inflater.inflate(R.layout.aquan_quality_list_row, null);
                viewHolder.cText = (TextView) convertView.findViewById(R.id.quality_value);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.cText.setText(sArrayList.get(position));
            return convertView;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    public void setQualityspinner() {
        // With no spinner held yet, as on the first build, the quality views are only hidden. Once
        // a spinner is held, the views are found again in the current layout. They are shown and
        // filled when the saved item has quality entries, and removed from layout otherwise.
        Logger.d("Park setQualityspinner 1");

        if( isSpinner() == false ) {
            Logger.d("Park setQualityspinner 2");
            qualityview = findViewById(R.id.AQUAN_QUALITY_SELECTOR);
            qualityspinner  = findViewById(R.id.AQUAN_QUALITY_SPINNER);
            if(qualityview != null && qualityspinner != null ) {
                qualityview.setVisibility(View.INVISIBLE);
                qualityspinner.setVisibility(View.INVISIBLE);
            }
        }
        else {
            if( m_playItem != null && m_playItem.getHasQuality() == true ) {
                Logger.d("Park setQualityspinner 3");
                qualityview = findViewById(R.id.AQUAN_QUALITY_SELECTOR);
                qualityspinner = findViewById(R.id.AQUAN_QUALITY_SPINNER);
                if (qualityview != null && qualityspinner != null) {
                    qualityview.setVisibility(View.VISIBLE);
                    qualityspinner.setVisibility(View.VISIBLE);
                }

                setQualitySpinnerItems(m_playItem, qulitySelectIndex);
            }
            else {
                Logger.d("Park setQualityspinner 4");
                qualityview =findViewById(R.id.AQUAN_QUALITY_SELECTOR);
                qualityspinner  = findViewById(R.id.AQUAN_QUALITY_SPINNER);
                if(qualityview != null && qualityspinner != null ) {
                    qualityview.setVisibility(View.INVISIBLE);
                    qualityspinner.setVisibility(View.INVISIBLE);
                    // Ends with GONE, so the views take no space. The INVISIBLE calls just above
                    // are overridden.
                    qualityview.setVisibility(View.GONE);
                    qualityspinner.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * True once any spinner reference is held, even one from a layout that has since been removed.
     */
    public boolean isSpinner() {
        Logger.d("Park isSpinner 1");

        if( qualityspinner == null ) {
            Logger.d("Park isSpinner 2");
            return  false;
        }

        Logger.d("Park isSpinner 3");
        return true;
    }

    /**
     * Refreshes the quality views first, then applies the given visibility. When visible, it also
     * fills the spinner from the given item at the given index.
     */
    public void setQualitySpinnerVisibility(int Visivility, AquaNVideoPlayListItem playItem, int pos) {
        Logger.d("Park setQualitySpinnerVisibility 1");
        setQualityspinner();
        if(qualityview != null && qualityspinner != null ) {
            Logger.d("Park setQualitySpinnerVisibility 2");
            qualityview.setVisibility(Visivility);
            qualityspinner.setVisibility(Visivility);
            if( Visivility == View.VISIBLE ) {
                if( playItem != null ) {
                    Logger.d("Park setQualitySpinnerVisibility 3");
                    setQualitySpinnerItems(playItem, pos);
                }
            }
        }

    }

    /**
     * Only logs. It does not change any view.
     */
    public void ShowQualityPlayUI( final  AquaNVideoPlayListItem item, int pos ) {
        Logger.d("ShowQulityPlayUI 2");
    }

    /**
     * Stores the item and index, then rebuilds the adapter from the item's quality list. Does
     * nothing unless both quality views exist.
     */
    public void setQualitySpinnerItems(AquaNVideoPlayListItem playItem, int pos) {

        Logger.d("Park setQualitySpinnerItems 1  pos  " + pos);
        if( qualityview != null && qualityspinner != null ) {
            m_playItem = playItem;
            qulitySelectIndex = pos;

            qualityListViewAdapter = new QualityRowAdapter(getContext(), m_playItem.getQualityItem());
            qualityspinner.setAdapter(qualityListViewAdapter);
            qualityspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Logger.i("setQualityPlay onItemSelected pos=" + position + "   selected");
                    // The spinner also reports its initial selection. Because the index was stored
                    // before setSelection, that report matches and the host is only told about a
                    // real change.
                    if (qulitySelectIndex != position) {
                        qulitySelectIndex = position;
                        if (mOnQualityListener != null && m_playItem != null) {
                            mOnQualityListener.onQualitySelected(m_playItem, qulitySelectIndex);
                        }
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            qualityspinner.setSelection(qulitySelectIndex);
        }
    }

    /**
     * The host is told the item and the new index whenever the user picks a different quality.
     */
    public void setOnQualityListener(OnQualityListener l) {
        mOnQualityListener  = l;
    }

    public interface OnQualityListener {
        void onQualitySelected( AquaNVideoPlayListItem item, int position );
    }

    private OnQualityListener  mOnQualityListener;

    /**
     * Caches a row's text view, so getCustomView does not search a reused row again.
     */
    class ViewHolder {
        public TextView cText = null;
    }

}
