package com.peldavo.nplayer.media.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A subtitle area over the video: its text, look and position, and the listeners it reports
 * touches, moves and resizes to.
 */
public abstract class ISubtitleLayout extends FrameLayout {

    public interface OnSubtitleClickListener { void onClick(); }
    public interface OnSubtitleViewModifyListener { void onStart(); void onEnd(); }
    public interface OnSubtitlePositionChangedListener { void onPostionChanged(float position); }
    public interface OnSubtitleSizeChangedListener { void onSizeChanged(double size); }
    public interface OnSeekToSubtitlePosListener { void onWillSeekToNextSubtitlePos(); void onWillSeekToPreviousSubtitlePos(); }
    public interface OnSubtitleLongPressListener { void onLongPress(MotionEvent e); }

    public ISubtitleLayout(Context context) {
        super(context);
    }

    public ISubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setDrillMode(boolean isDrillMode);
    public abstract boolean isDrillMode();
    public abstract void setTypeface(Typeface typeface, int flag);
    public abstract void setSeekable(boolean isSeekable);
    public abstract void setText(String text);
    public abstract void setTextSize(double textSize);
    public abstract double getTextSize();
    public abstract void setPosition(float position);
    public abstract float getPosition();
    public abstract void setBackgroundSubtitle(boolean isBackgroundSubtitle);
    public abstract boolean isBackgroundSubtitle();
    public abstract void setBlurEffectSubtitle(boolean isBlurEffectSubtitle);
    public abstract boolean isBlurEffectSubtitle();
    public abstract void setLineSpacing(int lineSpacing);
    public abstract int getLineSpacing();
    public abstract void setGuideLineEffectSubtitle(boolean isGuideLineEffectSubtitle);
    public abstract boolean isGuideLineEffectSubtitle();
    public abstract void setShadowEffectSubtitle(boolean isShadowEffectSubtitle);
    public abstract boolean isShadowEffectSubtitle();
    public abstract void setSubtitleColor(int color);
    public abstract int getSubtitleColor();
    public abstract void refresh();
    public abstract void setOnSubtitleSizeChangedListener(OnSubtitleSizeChangedListener listener);
    public abstract void setOnSubtitlePositionChangedListener(OnSubtitlePositionChangedListener listener);
    public abstract void setOnSubtitleClickListener(OnSubtitleClickListener listener);
    public abstract void setOnSubtitleViewModifyListener(OnSubtitleViewModifyListener listener);
    public abstract void setOnSeekToSubtitlePosListener(OnSeekToSubtitlePosListener listener);
    public abstract void setOnSubtitleLongPressListener(OnSubtitleLongPressListener listener);
}
