/*
 * Draws a row of white circles, one per page: the current page's circle is filled and the others
 * are outlined. setPageSize triggers both a re-measure and a redraw, while setPageIndex triggers
 * only a redraw. The view's size is fixed per cell and ignores the parent's measure specs.
 */
package com.calvaria.sisa.com.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProfilePageControl extends View implements FaceIPageControl {

	private int	mPageSize;
	
	private int	mCurrentPage;

	private float radius = 5;
	
	private int padding = 10;

	/**
	 * Outlines the circles of pages that are not current.
	 */
	private Paint mPaint;

	/**
	 * Default fill style, used for the current page's circle.
	 */
	private Paint mPaint2;
	
	
	
	public ProfilePageControl(Context context) {
		super(context);
		initialization();
	}

	public ProfilePageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialization();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// The cell count is n dots plus n-1 gaps. For example, 3 pages give 5 cells, each 13 px,
		// for a 65x13 measured size; 0 pages give width 0.
		int size = mPageSize + Math.max( mPageSize -1, 0 );

		super.setMeasuredDimension( size * 13, 13 );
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

		// Starting one radius in puts the first circle against the left and top edges.
		float virtualX = radius;
		float virtualY = radius;

		for (int i = 0; i < this.mPageSize; i++) {

			if (this.mCurrentPage == i) {
				canvas.drawCircle(virtualX, virtualY, radius, this.mPaint2);
			} else {
				canvas.drawCircle(virtualX, virtualY, radius, this.mPaint);
			}
			
			// The step is padding plus diameter, 10+10=20 px. Three pages get centres at 5, 25 and
			// 45, and the last circle ends at 50, inside the 65 px width.
			virtualX += padding + ( radius * 2 );
		}
	}
	
	@Override
	public void setVisible(final boolean isVisible) {
		
		if ( isVisible ) {
			super.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the measured space, so the surrounding layout does not shift when
			// the dots are hidden.
			super.setVisibility(View.INVISIBLE);
		}
	}
}
