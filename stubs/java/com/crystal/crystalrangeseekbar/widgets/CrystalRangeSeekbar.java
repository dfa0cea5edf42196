// Stand-in for the range seek bar library fork (not served by a registry): a bar holding a
// selected range (two thumbs) and a progress thumb between minValue and maxValue; dragging a
// thumb reports it (0 min, 1 max, 2 progress) and the new values.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnProgressChanged;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.interfaces.OnSeekBarThumbTouchListener;

public class CrystalRangeSeekbar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float minValue = 0, maxValue = 100, minStart = 0, maxStart = 100;
	private float selMin = 0, selMax = 100;
	private double progress = 0;
	private int barColor = 0xFF888888, barHighlightColor = 0xFF00AA88, thumbColor = 0xFFFFFFFF;
	private float barHeight = 8;
	private int touched = -1;

	private OnProgressChanged progressListener;
	private OnRangeSeekbarChangeListener changeListener;
	private OnRangeSeekbarFinalValueListener finalListener;
	private OnSeekBarThumbTouchListener thumbListener;

	public CrystalRangeSeekbar(Context context) { super(context); }
	public CrystalRangeSeekbar(Context context, AttributeSet attrs) { super(context, attrs); }

	public CrystalRangeSeekbar setBarColor(int c) { barColor = c; return this; }
	public CrystalRangeSeekbar setBarHighlightColor(int c) { barHighlightColor = c; return this; }
	public CrystalRangeSeekbar setMinValue(float v) { minValue = v; return this; }
	public CrystalRangeSeekbar setMaxValue(float v) { maxValue = v; return this; }
	public CrystalRangeSeekbar setMinStartValue(float v) { minStart = v; return this; }
	public CrystalRangeSeekbar setMaxStartValue(float v) { maxStart = v; return this; }
	public CrystalRangeSeekbar setBarHeight(float h) { barHeight = h; return this; }
	public CrystalRangeSeekbar setLeftThumbDrawable(int res) { return this; }
	public CrystalRangeSeekbar setLeftThumbHighlightDrawable(int res) { return this; }
	public CrystalRangeSeekbar setRightThumbDrawable(int res) { return this; }
	public CrystalRangeSeekbar setRightThumbHighlightDrawable(int res) { return this; }
	public CrystalRangeSeekbar setProgressThumbColor(int c) { thumbColor = c; return this; }
	public CrystalRangeSeekbar setDataType(int type) { return this; }

	/** Takes the start values as the selected range. */
	public void apply() {
		selMin = Math.max(minValue, Math.min(minStart, maxValue));
		selMax = Math.max(selMin, Math.min(maxStart, maxValue));
		if (changeListener != null) changeListener.valueChanged(selMin, selMax);
		invalidate();
	}

	public Number getSelectedMinValue() { return selMin; }
	public Number getSelectedMaxValue() { return selMax; }

	public void setProgress(int p) { setProgressInternal(p); }

	public void setProgressInternal(double p) {
		progress = Math.max(selMin, Math.min(p, selMax));
		invalidate();
	}

	public void setOnProgressChanged(OnProgressChanged l) { progressListener = l; }
	public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener l) { changeListener = l; }
	public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener l) { finalListener = l; }
	public OnRangeSeekbarFinalValueListener getOnRangeSeekbarFinalValueListener() { return finalListener; }
	public void setOnSeekBarThumbTouchListener(OnSeekBarThumbTouchListener l) { thumbListener = l; }

	private float toX(double v) { return (float) ((v - minValue) / (maxValue - minValue) * getWidth()); }
	private float toValue(float x) { return minValue + Math.max(0, Math.min(x, getWidth())) / Math.max(1, getWidth()) * (maxValue - minValue); }

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		paint.setColor(barColor);
		canvas.drawRect(0, cy - barHeight / 2, getWidth(), cy + barHeight / 2, paint);
		paint.setColor(barHighlightColor);
		canvas.drawRect(toX(selMin), cy - barHeight / 2, toX(selMax), cy + barHeight / 2, paint);
		paint.setColor(thumbColor);
		canvas.drawCircle(toX(progress), cy, barHeight, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float v = toValue(e.getX());
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			float dMin = Math.abs(v - selMin), dMax = Math.abs(v - selMax), dPro = Math.abs(v - (float) progress);
			touched = dPro <= dMin && dPro <= dMax ? 2 : (dMin <= dMax ? 0 : 1);
			if (thumbListener != null) thumbListener.TouchThumb(touched, touched == 0 ? selMin : touched == 1 ? selMax : progress);
			return true;
		}
		case MotionEvent.ACTION_MOVE:
			if (touched == 0) selMin = Math.min(v, selMax);
			else if (touched == 1) selMax = Math.max(v, selMin);
			else if (touched == 2 && progressListener != null) progressListener.onProgress(Math.max(selMin, Math.min(v, selMax)));
			if (touched != 2 && changeListener != null) changeListener.valueChanged(selMin, selMax);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (touched == 2) {
				if (progressListener != null) progressListener.onProgressStop(progress);
			} else if (finalListener != null) {
				finalListener.finalValue(selMin, selMax);
			}
			touched = -1;
			return true;
		}
		return super.onTouchEvent(e);
	}
}
