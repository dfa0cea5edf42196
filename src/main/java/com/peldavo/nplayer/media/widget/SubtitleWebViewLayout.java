/*
 * Shows subtitles through two stacked, full-size SMIView children: one is current and visible, and
 * the other waits hidden as the target of the next swipe. Every style setting is cached in a field
 * seeded from MediaPlayerConfig and pushed to both views, so initWebView can reapply it whenever
 * refresh rebuilds them. onTouchEvent, helped by a GestureDetector, turns a tap on the text into a
 * click callback and a vertical drag into a bottom-margin fraction. It also turns a horizontal
 * drag or fling into a sliding swap plus a next/previous seek request, and a two-finger pinch into
 * a new font size. Code that reaches mSMIView1, mSMIView2 or mCurSMIView without a null check
 * needs initWebView to have run and releaseWebView not to have run since.
 */
package com.peldavo.nplayer.media.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.peldavo.nplayer.data.MediaPlayerConfig;
import com.peldavo.nplayer.utils.NLog;

public class SubtitleWebViewLayout extends ISubtitleLayout {

    private static final String TAG = "SubtitleWebViewLayout";
    /**
     * Bottom margin as a fraction of the view height; setSubtitlePosition turns anything above 1
     * into 0, while 0 through 1 and negative values are kept as given.
     */
    private float mSubtitlePosition;
    /**
     * Read only by recalcLayout, which picks this one or the portrait value by the current screen
     * orientation.
     */
    private float subtitlePositionAtLandscape = 0.0f;
    private float subtitlePositionAtPortrait = 0.0f;
    /**
     * A no-argument Handler binds to the Looper of the constructing thread; refresh posts the text
     * replay through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Cached so that initWebView can reapply drill mode to freshly built views.
     */
    private boolean mIsDrillMode = false;

    public enum SubtitleMoveToDirection {
        SubtitleMoveToDirectionLeft,
        SubtitleMoveToDirectionRight,
    }

    public SubtitleWebViewLayout(Context context) {
        super(context);
        init();
    }

    public SubtitleWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setDrillMode(boolean isDrillMode) {
        mIsDrillMode = isDrillMode;

        // Drill mode only switches blur on the text of both views, with no null check, so it needs
        // the views to exist.
        mSMIView2.setSubtitleBlur(isDrillMode);
        mSMIView1.setSubtitleBlur(isDrillMode);
        NLog.i(TAG, "setDrillMode " + isDrillMode);
    }

    @Override
    public boolean isDrillMode() {
        return mIsDrillMode;
    }

    private SMIView mSMIView1;
    private SMIView mSMIView2;
    /**
     * Target of setText, hit tests and the position read during drags; swipeSubtitle switches it
     * between the two views on every accepted swipe.
     */
    private SMIView mCurSMIView;

    /**
     * Runs after the super constructor and after this class's field initializers, so the
     * config-seeded style fields already hold their values when initWebView reapplies them.
     */
    private void init() {
        NLog.i(TAG, "SubtitleWebViewLayout init");

        // Built before the views exist; onTouchEvent feeds it every event that gets past the null
        // and enabled checks, for long-press and fling detection.
        mGestureDetector = new GestureDetector(getContext(), new GestureListener());

        setBackgroundColor(Color.TRANSPARENT);

        initWebView();
    }

    private SMIView createSMIView() {
        final SMIView v = new SMIView(getContext());
        v.setFocusable(false);

        return v;
    }

    @Override
    public void setTypeface(Typeface typeface, int flag) {
        NLog.i(TAG, "setTypeface : ");
    }

    /**
     * Cleared when a swipe starts and set back only when the incoming view's animation ends, so
     * swipes that arrive while one is playing are dropped.
     */
    private boolean mIsAnimationComplete = true;

    @Override
    public void setSeekable(boolean isSeekable) {
        // When false, swipeSubtitle returns at once: no animation, no view swap and no seek
        // request.
        mIsSeekable = isSeekable;
    }

    /**
     * Adds view 1 and then view 2 at full size and makes view 1 current, with view 2 hidden. The
     * views must exist before the cached setters below run, because those setters skip null views.
     */
    public void initWebView() {
        mSMIView1 = createSMIView();
        mSMIView2 = createSMIView();

        addView(mSMIView1, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mSMIView2, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        NLog.i(TAG, "SubtitleWebViewLayout initwebView : " + getHeight());

        mCurSMIView = mSMIView1;
        mCurSMIView.setVisibility(View.VISIBLE);
        mSMIView2.setVisibility(View.INVISIBLE);
        mSMIView2.invalidate();
        mSMIView2.requestLayout();

        {
            // Font size is read from MediaPlayerConfig each time, not from the views being
            // replaced, so a pinch size set on the old views does not carry over.
            double fontSize = MediaPlayerConfig.getSubtitleFontSize(getContext());

            mSMIView1.setSubtitleFontsize(fontSize);
            mSMIView2.setSubtitleFontsize(fontSize);
        }

        setSubtitleColor(mColor);
        setBackgroundSubtitle(mIsBackgroundSubtitle);
        setBlurEffectSubtitle(mIsBlurEffectSubtitle);
        setShadowEffectSubtitle(mIsShadowEffectSubtitle);
        setGuideLineEffectSubtitle(mIsGuideLineEffectSubtitle);
        setLineSpacing(mLineSpacing);
        setDrillMode(mIsDrillMode);
    }

    /**
     * removeAllViews drops every child, not only the two subtitle views. After the references are
     * nulled, the style setters only cache values, while most other methods need initWebView to
     * run first.
     */
    public void releaseWebView() {
        removeAllViews();

        mSMIView1 = null;
        mSMIView2 = null;
        mCurSMIView = null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void getSubtitleInfo() {
        // Called after each pinch resize step so the current view can report its updated text
        // metrics.
        mCurSMIView.getSubtitleInfo();
    }

    /**
     * Last non-null text given to setText; refresh replays it onto the rebuilt views.
     */
    private String mLastText;

    @Override
    public void setText(String text) {
        // A null text leaves the view and mLastText unchanged.
        if (text == null)
            return;

        NLog.i(TAG, "setText : " + text + " ");

        mCurSMIView.setVisibility(View.VISIBLE);
        mCurSMIView.setText(text);

        mLastText = text;
        mCurSMIView.requestLayout();
        mCurSMIView.invalidate();

        // The cached margin fraction is pushed to both views again each time new text is set.
        setSubtitlePosition(mSubtitlePosition);
    }

    @Override
    public void setTextSize(final double textSize) {

        // Both views get the same size so the hidden one matches when it slides in during a swipe.
        mSMIView1.setSubtitleFontsize(textSize);
        mSMIView2.setSubtitleFontsize(textSize);

        if (textSize == 14) {
            NLog.i(TAG, "");
        } else {
            NLog.i(TAG, "");
        }

        NLog.i(TAG, "setTextSize : " + textSize);

    }

    @Override
    public double getTextSize() {
        // Reads view 1 only, since every size change is written to both views alike.
        return mSMIView1.getSubtitleFontSize();
    }

    @Override
    public void setPosition(float position) {
        // values above 1 are pixels; convert them to a fraction of the height
        if (position > 1) {
            // Example: with a height of 800 px, 200 becomes 200 * (100/800) / 100 = 0.25. With a
            // height of 0, the division gives Infinity, and setSubtitlePosition then turns that
            // into 0. A value of exactly 1 is treated as a fraction.
            position = position * (100/(float)getHeight())  / (float)100;
        }
        setSubtitlePosition(position);
    }

    private void setSubtitlePosition(float position) {
        // Example: a drag that computes 1.02 resets the margin to 0, dropping the text to the
        // bottom instead of holding it at the top.
        mSubtitlePosition = position > 1 ? 0 : position;

        mSMIView2.setSubtitleMarginBottom(mSubtitlePosition);
        mSMIView1.setSubtitleMarginBottom(mSubtitlePosition);
        Log.i(TAG, "setSubtitlePosition : " + mSubtitlePosition);

    }

    @Override
    public float getPosition() {
        return mSubtitlePosition;
    }

    /**
     * Like the other config-seeded fields, this initializer runs during construction, where
     * getContext() is already set by the View constructor.
     */
    private boolean mIsBackgroundSubtitle = MediaPlayerConfig.isBackgroundSubtitle(getContext());

    @Override
    public void setBackgroundSubtitle(boolean isBackgroundSubtitle) {
        mIsBackgroundSubtitle = isBackgroundSubtitle;
        // The null checks let style setters run before initWebView or after releaseWebView; the
        // value is then only cached, and initWebView applies it later.
        if ( mSMIView1 != null ) {
            mSMIView1.setBackgroundSubtitle(mIsBackgroundSubtitle);
        }
        if ( mSMIView2 != null ) {
            mSMIView2.setBackgroundSubtitle(mIsBackgroundSubtitle);
        }
    }

    @Override
    public boolean isBackgroundSubtitle() {
        return mIsBackgroundSubtitle;
    }

    private boolean mIsBlurEffectSubtitle = MediaPlayerConfig.isBlurEffectSubtitle(getContext());

    @Override
    public void setBlurEffectSubtitle(boolean isBlurEffectSubtitle) {
        mIsBlurEffectSubtitle = isBlurEffectSubtitle;
        if ( mSMIView1 != null ) {
            mSMIView1.setBlurEffectSubtitle(mIsBlurEffectSubtitle);
        }
        if ( mSMIView2 != null ) {
            mSMIView2.setBlurEffectSubtitle(mIsBlurEffectSubtitle);
        }
    }

    @Override
    public boolean isBlurEffectSubtitle() {
        return mIsBlurEffectSubtitle;
    }

    private int mLineSpacing = MediaPlayerConfig.getSubtitleLineSpacing(getContext());

    @Override
    public void setLineSpacing(int lineSpacing) {
        mLineSpacing = lineSpacing;
        if ( mSMIView1 != null ) {
            mSMIView1.setLineSpacing(mLineSpacing);
        }
        if ( mSMIView2 != null ) {
            mSMIView2.setLineSpacing(mLineSpacing);
        }
    }

    @Override
    public int getLineSpacing() {
        return mLineSpacing;
    }

    private boolean mIsGuideLineEffectSubtitle = MediaPlayerConfig.isGuideLineEffectSubtitle(getContext());

    @Override
    public void setGuideLineEffectSubtitle(boolean isGuideLineEffectSubtitle) {
        mIsGuideLineEffectSubtitle = isGuideLineEffectSubtitle;
        if ( mSMIView1 != null ) {
            mSMIView1.setGuideLineEffectSubtitle(mIsGuideLineEffectSubtitle);
        }
        if ( mSMIView2 != null ) {
            mSMIView2.setGuideLineEffectSubtitle(mIsGuideLineEffectSubtitle);
        }
    }

    @Override
    public boolean isGuideLineEffectSubtitle() {
        return mIsGuideLineEffectSubtitle;
    }

    private boolean mIsShadowEffectSubtitle = MediaPlayerConfig.isShadowEffectSubtitle(getContext());

    @Override
    public void setShadowEffectSubtitle(boolean isShadowEffectSubtitle) {
        mIsShadowEffectSubtitle = isShadowEffectSubtitle;
        if ( mSMIView1 != null ) {
            mSMIView1.setShadowEffectSubtitle(mIsShadowEffectSubtitle);
        }
        if ( mSMIView2 != null ) {
            mSMIView2.setShadowEffectSubtitle(mIsShadowEffectSubtitle);
        }
    }

    @Override
    public boolean isShadowEffectSubtitle() {
        return mIsShadowEffectSubtitle;
    }

    private int mColor = MediaPlayerConfig.getSubtitleColor(getContext());
    @Override
    public void setSubtitleColor(int color) {
        mColor = color;
        if ( mSMIView1 != null ) {
            mSMIView1.setSubtitleColor(mColor);
        }
        if ( mSMIView2 != null ) {
            mSMIView2.setSubtitleColor(mColor);
        }

    }

    @Override
    public int getSubtitleColor() {
        return mColor;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // isEnabled is read at the start of onTouchEvent, so disabling the layout turns off all
        // subtitle gestures.
        super.setEnabled(enabled);
    }

    private GestureDetector mGestureDetector;

    /**
     * True only while the current single-finger gesture began on the subtitle text and has not yet
     * turned into a horizontal swipe.
     */
    private boolean isSubtitleClick = false;
    /**
     * True while a two-finger pinch that started on the subtitle is resizing it.
     */
    private boolean isMultiTouch = false;
    /**
     * Last point used for a vertical drag step; each step measures from here, and then the field
     * moves to the new point.
     */
    private PointF mPrevPos;
    /**
     * Point where the single-finger gesture began, used for the 10 px direction test and the swipe
     * distance test.
     */
    private PointF mDownPos;
    /**
     * Finger distance and font size captured when a pinch starts; resize steps scale from this
     * baseline, not from the last step.
     */
    private double mMultiTouchDistance;
    private double mMultiTouchFontSize;
    /**
     * Set once a gesture is classed as a vertical drag; it stops the swipe branch and the click on
     * release.
     */
    private boolean isMoved = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCurSMIView == null) {
            return false;
        }

        if (!isEnabled())
            return false;

        // The gesture detector sees the event before any early return below, so long press and
        // fling still get detected on events this method then declines.
        mGestureDetector.onTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            // Lifting any finger, including one finger of a pinch, ends the whole gesture: state
            // is reset and onEnd is sent even if onStart never fired.
            case MotionEvent.ACTION_POINTER_UP:
                Log.e(TAG, "ACTION_UP ");

                // A click fires only for a touch that began on the text, with no pinch, no
                // vertical drag and no swipe, because a swipe clears isSubtitleClick.
                if (!isMultiTouch && !isMoved && isSubtitleClick == true) {
                    if (mOnSubtitleClickListener != null) {

                        mOnSubtitleClickListener.onClick();
                    }
                }

                isSubtitleClick = false;
                isMultiTouch = false;
                lastDistance = 0;
                isMoved = false;

                if (mOnSubtitleViewModifyListener != null) {
                    mOnSubtitleViewModifyListener.onEnd();
                }

                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:

                {
                    String text = mCurSMIView.getText();

                    // Returning false on ACTION_DOWN means Android sends this view none of the
                    // later events of that gesture, so empty subtitles let touches fall through.
                    if (text == null || text.length() == 0)
                        return false;
                }

                Log.e(TAG, "ACTION_DOWN : " + mCurSMIView.getContentHeight());

                // A second finger arriving as ACTION_POINTER_DOWN also clears the single-finger
                // state, so a drag in progress stops when a pinch begins.
                isSubtitleClick = false;
                mIsFirstMoveEvent = true;
                isMultiTouch = false;

                if (event.getPointerCount() == 1) {
                    if (mCurSMIView.checkSubtitleClick(event.getX(), event.getY())) {
                        isSubtitleClick = true;
                        mIsFirstMoveEvent = true;

                        // Both fields start out as the same PointF, but mDownPos keeps the
                        // original point, because drags assign a new PointF to mPrevPos rather
                        // than changing this one.
                        mPrevPos = mDownPos = new PointF(event.getX(), event.getY());
                    }
                } else if (event.getPointerCount() == 2) {
                    // A pinch starts only when both fingers are on the text and MediaPlayerConfig
                    // allows scaling (value 1).
                    if (mCurSMIView.checkSubtitleClick(event.getX(0), event.getY(0)) &&
                            mCurSMIView.checkSubtitleClick(event.getX(1), event.getY(1)) &&
                            MediaPlayerConfig.getSubtitleScalable(getContext()) == 1) {
                        isMultiTouch = true;
                        mMultiTouchFontSize = getTextSize();
                        mMultiTouchDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));


                        if (mOnSubtitleViewModifyListener != null) {
                            mOnSubtitleViewModifyListener.onStart();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:

                Log.e(TAG, "ACTION_MOVE " + event.getPointerCount());
                if (event.getPointerCount() == 1) {

                    // Until a drag or swipe actually starts, each move repeats this direction test
                    // with a 10 px threshold. Example: from a down at (100,500), a move to
                    // (103,488) gives xdiff 3 and ydiff 12, so it is vertical. A move to (104,495)
                    // gives ydiff 5, which is under 10, so nothing happens yet. Equal differences
                    // are ignored.
                    if (mIsFirstMoveEvent) {
                        if ( isSubtitleClick == true ) {
                            float xdiff = Math.abs(mDownPos.x - event.getX());
                            float ydiff = Math.abs(mDownPos.y - event.getY());

                            if (xdiff < ydiff) {
                                if (ydiff < 10) {
                                    return false;
                                }

                                if (mCurSMIView.getText().length() == 0) {
                                    isSubtitleClick = false;
                                    isMultiTouch = false;
                                    lastDistance = 0;
                                    return false;
                                }

                                isMoved = true;
                            } else if (xdiff > ydiff) {
                                if (xdiff < 10) {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        }
                    }
                    if (isSubtitleClick && !isMultiTouch) {
                        if ( isMoved == false ) {
                            // Movement of more than 10 px to the left asks for the next subtitle,
                            // and more than 10 px to the right asks for the previous one. Both
                            // happen only when horizontal drag mode is 1, and clearing
                            // isSubtitleClick afterwards stops further moves from acting.
                            if (mDownPos.x - event.getX() > 10.0f) {

                                if ( MediaPlayerConfig.getSubtitleHorizontalDragMode(getContext()) == 1) {
                                    // mIsFirstMoveEvent makes sure onStart is sent at most once
                                    // per gesture, however many moves follow.
                                    if (mIsFirstMoveEvent) {
                                        if (mOnSubtitleViewModifyListener != null) {
                                            mOnSubtitleViewModifyListener.onStart();
                                        }

                                        mIsFirstMoveEvent = false;
                                    }

                                    swipeSubtitle(true);
                                    isSubtitleClick = false;
                                }


                            } else if (mDownPos.x - event.getX() < -10.0f) {

                                if ( MediaPlayerConfig.getSubtitleHorizontalDragMode(getContext()) == 1) {

                                    if (mIsFirstMoveEvent) {
                                        if (mOnSubtitleViewModifyListener != null) {
                                            mOnSubtitleViewModifyListener.onStart();
                                        }

                                        mIsFirstMoveEvent = false;
                                    }

                                    swipeSubtitle(false);
                                    isSubtitleClick = false;
                                }

                            }
                        } else {

                            if (MediaPlayerConfig.getSubtitleVerticalDragMode(getContext()) == 1) {

                                if (mIsFirstMoveEvent) {
                                    if (mOnSubtitleViewModifyListener != null) {
                                        mOnSubtitleViewModifyListener.onStart();
                                    }

                                    mIsFirstMoveEvent = false;
                                }

                                // A drag up increases the margin. Example: with the view 1000 px
                                // high, moving from y 600 to y 580 adds 20/1000 = 0.02 to the
                                // current view's position.
                                float pos = mCurSMIView.getSubtitlePosition() + (mPrevPos.y - event.getY()) / mCurSMIView.getHeight();
                                setSubtitlePosition(pos);

                                if (mOnSubtitlePositionChangedListener != null)
                                    mOnSubtitlePositionChangedListener.onPostionChanged(mSubtitlePosition);


                                mPrevPos = new PointF(event.getX(), event.getY());
                            }
                        }
                    }
                } else if (event.getPointerCount() == 2 && isMultiTouch) {
                    Log.e(TAG, "isMultiTouch ");

                    // Only when the two-finger down started a pinch; otherwise two-finger moves
                    // are ignored.
                    resizeSubtitle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
        }

        // Consumes the event only while a subtitle drag, tap or pinch is active; other touches
        // stay available to views below.
        if ((isSubtitleClick == true || isMultiTouch == true)) {

            Log.e(TAG, "onTouch return true");
            return true;
        }

        return false;
    }

    private double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt(Math.pow(Math.abs(x2 - x1), 2) + Math.pow(Math.abs(y2 - y1), 2));
    }

    /**
     * Finger distance at the previous pinch step; 0 marks the first step, and it is reset to 0
     * when a finger lifts.
     */
    private double lastDistance = 0;

    private void resizeSubtitle(float x1, float y1, float x2, float y2) {
        double d = distance(x1, y1, x2, y2);

        // The first move of a pinch only records its distance, and the font size changes from the
        // next move on.
        if (lastDistance == 0) {
            lastDistance = d;
            return;
        }

        // A zero starting distance, with both fingers at the same point, would make the ratio
        // below infinite, so the step is skipped.
        if (mMultiTouchDistance == 0)
            return;

        mCurSMIView.getSubtitleFontSize();

        // scale the font size captured at pinch start by the pinch ratio
        double realfontSize = mMultiTouchFontSize * (d / mMultiTouchDistance);
        NLog.i(TAG, "resizeSubtitle : " + realfontSize);

        // The size is written only when the distance changed since the last step. The size
        // listener is still notified either way, but lastDistance is not updated.
        if ( lastDistance < d ) {
            mSMIView1.setSubtitleFontsize(realfontSize);
            mSMIView2.setSubtitleFontsize(realfontSize);
        }  else if( lastDistance > d ) {
            mSMIView1.setSubtitleFontsize(realfontSize);
            mSMIView2.setSubtitleFontsize(realfontSize);
        }

        if (mOnSubtitleSizeChangedListener != null) {
            mOnSubtitleSizeChangedListener.onSizeChanged(mCurSMIView.getSubtitleFontSize());
        }
        lastDistance = d;

        getSubtitleInfo();
    }

    /**
     * Unlike setSubtitlePosition, this passes an explicit width along with the chosen stored
     * position to both views.
     */
    private void recalcLayout(float width) {

        float position = 0f;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            position = subtitlePositionAtLandscape;
        } else {

            position = subtitlePositionAtPortrait;
        }

        mSMIView1.setSubtitleMarginBottom(position, width);
        mSMIView2.setSubtitleMarginBottom(position, width);

    }

    /**
     * True from the down event until a drag or swipe sends onStart, which keeps onStart to one
     * call per gesture.
     */
    private boolean mIsFirstMoveEvent = false;
    private boolean mIsSeekable = true;

    /**
     * Plays two 500 ms decelerating slides at once, each the full display width (not the view
     * width). Example, a left swipe on a 1080 px display: the current view moves from 0 to -1080
     * while the other view comes in from 1080 to 0. Drags and flings both call this, and
     * mIsAnimationComplete keeps an overlapping call from starting a second swap.
     */
    private void swipeSubtitle(final boolean isLeft) {
        if ( mIsSeekable == false ) {
            return;
        }

        if ( mIsAnimationComplete == false ) {
            return;
        }

        mIsAnimationComplete = false;

        // Both views must be visible during the slide, because the hidden one is about to come in.
        mSMIView1.setVisibility(View.VISIBLE);
        mSMIView2.setVisibility(View.VISIBLE);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

        TranslateAnimation anim;

        if (isLeft) {
            anim = new TranslateAnimation(0, -dm.widthPixels, 0, 0);

        } else {
            anim = new TranslateAnimation(0, dm.widthPixels, 0, 0);

        }

        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(500);
        anim.setFillBefore(true);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        // Started while mCurSMIView still points at the outgoing view; fillAfter keeps it
        // off-screen after the slide.
        mCurSMIView.startAnimation(anim);

        if (isLeft) {
            anim = new TranslateAnimation(dm.widthPixels, 0, 0, 0);

        } else {
            anim = new TranslateAnimation(-dm.widthPixels, 0, 0, 0);

        }

        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(500);
        anim.setFillBefore(true);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // Sent when the incoming slide starts, after mCurSMIView already points at the
                // incoming view, so text set in response through setText lands on the view that is
                // arriving. Left means next and right means previous.
                if (mOnSeekToSubtitlePosListener != null) {
                    if (isLeft) {
                        mOnSeekToSubtitlePosListener.onWillSeekToNextSubtitlePos();
                    } else {
                        mOnSeekToSubtitlePosListener.onWillSeekToPreviousSubtitlePos();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Whichever view is now current stays visible; the other is emptied and hidden,
                // ready for the next swipe.
                if (mCurSMIView == mSMIView1) {
                    mSMIView2.setText("");
                    mSMIView1.setVisibility(View.VISIBLE);
                    mSMIView2.setVisibility(View.INVISIBLE);
                } else {
                    mSMIView1.setText("");
                    mSMIView1.setVisibility(View.INVISIBLE);
                    mSMIView2.setVisibility(View.VISIBLE);
                }

                // Only at this point can another swipe start.
                mIsAnimationComplete = true;
            }
        });

        // The switch happens before the incoming animation starts, so the hit tests and setText
        // calls that follow act on the arriving view.
        if (mCurSMIView == mSMIView1) {
            mCurSMIView = mSMIView2;
            mCurSMIView.startAnimation(anim);
        } else {
            mCurSMIView = mSMIView1;
            mCurSMIView.startAnimation(anim);
        }

        // The arriving view starts empty until new text is supplied.
        mCurSMIView.setText("");
    }

    @Override
    public void refresh() {
        releaseWebView();
        initWebView();
        // The replay is posted to run on a later pass of the message loop, after the rebuilt views
        // have been attached. A null mLastText is ignored by setText.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setText(mLastText);
            }
        });

        NLog.i(TAG,"subtitlewebviewlayout refresh : " + mLastText);

    }

    /**
     * Used only through mGestureDetector, which onTouchEvent feeds, and only while mCurSMIView is
     * not null.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

            // A long press counts only when it lands on the text according to the current view's
            // hit test.
            if (mCurSMIView.checkSubtitleClick(e.getX(), e.getY())) {
                Log.i(TAG, "subtitle long press");

                if (mOnSubtitleLongPressListener != null) {
                    mOnSubtitleLongPressListener.onLongPress(e);
                }
            }

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            Log.i(TAG, String.format("onFling x %f    y %f", velocityX, velocityY));
            // A fling counts as a swipe when it covers more than 100 px sideways, drifts less than
            // 100 px vertically and moves faster than 200 px/s sideways. Example: from x 400 to x
            // 250 with y drift 30 and velocity -900 gives a left swipe. Unlike the drag path, this
            // is not limited by the drag-mode setting or by where the gesture started.
            if (e1.getX() - e2.getX() > 100
                    && Math.abs(e2.getY() - e1.getY()) < 100
                    && Math.abs(velocityX) > 200) {
                Log.i(TAG, "Left swipe");

                swipeSubtitle(true);
            } else if (e2.getX() - e1.getX() > 100
                    && Math.abs(e2.getY() - e1.getY()) < 100
                    && Math.abs(velocityX) > 200) {
                Log.i(TAG, "Right swipe");
                swipeSubtitle(false);
            }

            return true;
        }

    }


    /**
     * Each listener slot holds one listener, and setting a new one replaces the old. Every call
     * site checks for null, so passing null turns that callback off.
     */
    private OnSubtitleSizeChangedListener mOnSubtitleSizeChangedListener;
    @Override
    public void setOnSubtitleSizeChangedListener(OnSubtitleSizeChangedListener listener) {
        this.mOnSubtitleSizeChangedListener = listener;
    }

    private OnSubtitlePositionChangedListener mOnSubtitlePositionChangedListener;
    @Override
    public void setOnSubtitlePositionChangedListener(OnSubtitlePositionChangedListener listener) {
        this.mOnSubtitlePositionChangedListener = listener;
    }

    private OnSubtitleClickListener mOnSubtitleClickListener;
    @Override
    public void setOnSubtitleClickListener(OnSubtitleClickListener listener) {
        this.mOnSubtitleClickListener = listener;
    }

    private OnSubtitleViewModifyListener mOnSubtitleViewModifyListener;
    @Override
    public void setOnSubtitleViewModifyListener(OnSubtitleViewModifyListener listener) {
        mOnSubtitleViewModifyListener = listener;
    }

    private OnSeekToSubtitlePosListener mOnSeekToSubtitlePosListener;
    @Override
    public void setOnSeekToSubtitlePosListener(OnSeekToSubtitlePosListener listener) {
        mOnSeekToSubtitlePosListener = listener;
    }

    private OnSubtitleLongPressListener mOnSubtitleLongPressListener;
    @Override
    public void setOnSubtitleLongPressListener(OnSubtitleLongPressListener listener) {
        mOnSubtitleLongPressListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only logs; the margin fraction is not recalculated here when the size changes.
        super.onSizeChanged(w, h, oldw, oldh);

        NLog.i(TAG, "onSizeChanged : " + w + " " + h);
    }
}
