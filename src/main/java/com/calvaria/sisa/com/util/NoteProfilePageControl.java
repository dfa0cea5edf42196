/*
 * Draws one white circle per page in a single row: the current page's circle is filled and the
 * rest are outlined. setPageSize re-measures and redraws, while setPageIndex only redraws. The
 * owning layout calls these when an adapter is set and when a page is selected. The measured size
 * comes only from the page count and radius; the measure specs passed in are ignored.
 */
package com.calvaria.sisa.com.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NoteProfilePageControl extends View implements FaceIPageControl {

	private int	mPageSize;
	
	private int	mCurrentPage;

	private float radius = 8;
	
	private int padding = 15;

	/**
	 * Stroke style outlines the circles of pages that are not current.
	 */
	private Paint mPaint;

	/**
	 * Keeps the default fill style, so the current page's circle is solid.
	 */
	private Paint mPaint2;
	
	
	
	public NoteProfilePageControl(Context context) {
		super(context);
		initialization();
	}

	public NoteProfilePageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialization();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// n dots need n-1 gaps, so size counts cells. For example, 3 pages give 3+2=5 cells, each
		// 16 px wide (twice radius 8), which measures 80x16. With 0 pages the width is 0.
		int size = mPageSize + Math.max( mPageSize -1, 0 );

		super.setMeasuredDimension( size * ((int)radius * 2), (int)radius * 2  );
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	private final void initialization() {
		this.mPaint = new Paint();
		this.mPaint.setAntiAlias(true);
		this.mPaint.setStyle(Paint.Style.STROKE);
		this.mPaint.setColor(android.graphics.Color.WHITE);
		this.mPaint2 = new Paint();
		this.mPaint2.setAntiAlias(true);
		this.mPaint2.setColor(android.graphics.Color.WHITE);
	}


	@Override
	public void setRadius(final float redius) {

	}

	
	@Override
	public int getCurrentPageIndex() {
		return this.mCurrentPage;
	}

	@Override
	public void setPageSize(int pageSize) {
		this.mPageSize = pageSize;
		super.requestLayout();
		super.invalidate();
	}

	@Override
	public int getPageSize() {
		return this.mPageSize;
	}

	@Override
	public void setPageIndex(int index) {
		this.mCurrentPage = index;
		super.invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The first centre sits one radius in from the left and top edges, so the circle touches
		// both.
		float virtualX = radius;
		float virtualY = radius;

		for (int i = 0; i < this.mPageSize; i++) {

			if (this.mCurrentPage == i) {
				canvas.drawCircle(virtualX, virtualY, radius, this.mPaint2);
			} else {
				canvas.drawCircle(virtualX, virtualY, radius, this.mPaint);
			}
			
			// Centres step by the diameter plus padding, 16+15=31 px. For three pages they fall at
			// 8, 39 and 70, and the last circle ends at 78, inside the 80 px width.
			virtualX += padding + ( radius * 2 );
		}
	}
	
	@Override
	public void setVisible(final boolean isVisible) {
		
		if ( isVisible ) {
			super.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the view's space in the layout, so the pager placed below it does
			// not move up.
			super.setVisibility(View.INVISIBLE);
		}
	}
}
