package com.calvaria.sisa.com.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 현재 페이지 위치를 원으로 표시하는 컨트롤입니다.
 */

public class FacePageControl extends View implements FaceIPageControl{

	private float radius  = 5;

	private int mCurrentPage;

	private int padding=10;
	
	private int mPageSize;

	private Paint mPaint;
	
	private Paint mPaint2;

	public FacePageControl(Context context) {
		super(context);
		initialization();
	}

	public FacePageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialization();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Room for the dots and the gaps between them, one diameter high. For example, 5 pages with
		// the defaults give 5*10 + 4*10 = 90 px wide.
		setMeasuredDimension((int)((radius*2*mPageSize)+(padding*Math.max(mPageSize-1, 0))), (int)(radius*2));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	private final void initialization() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.LTGRAY);
		
		mPaint2 = new Paint();
		mPaint2.setAntiAlias(true);
		mPaint2.setColor(Color.DKGRAY);
	}

	@Override
	public int getCurrentPageIndex() {
		return mCurrentPage;
	}

	@Override
	public void setPageSize(int size) {
		mPageSize = size;
		requestLayout();
		invalidate();
	}
	@Override
	public int getPageSize() {
		return mPageSize;
	}
	
	@Override
	public void setPageIndex(int index) {
		mCurrentPage = index;
		invalidate();
	}

	@Override
	public void setRadius(float value) {
		// The change is cumulative: from the defaults, setRadius(2) gives radius 7 and padding
		// 15. No redraw is requested.
		radius  += value;
		padding += value + 3;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		float pos = radius;
		float y	  = radius;
		for(int i=0; i<mPageSize; i++){
			if(mCurrentPage == i){
				canvas.drawCircle(pos, y, radius, mPaint2);
			}else{
				canvas.drawCircle(pos, y, radius, mPaint);
			}
			// Dot centers are 2*radius+padding apart, which is 20 px with the defaults.
			pos += radius+radius+padding;
		}
	}

	@Override
	public void setVisible(boolean isVisible) {
		if (isVisible) {
			setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE hides the dots but keeps their layout space.
			setVisibility(View.INVISIBLE);
		}
	}
}
