/*
 * Draws a row of page-indicator dots, with the current page in blue and the others in grey.
 * setPageSize changes the dot count and triggers both a remeasure and a redraw. setPageIndex moves
 * the highlight and only redraws. The interface's setRadius and setVisible do nothing here.
 */
package com.calvaria.sisa.com.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BaseNotePageControl extends View implements FaceIPageControl
{

	private static final float RADIUS = 8f;
	private static final int PADDING = 12;

	private int mPageSize;
	private int mCurrentPage;
	private Paint mPaint;
	private Paint mPaint2;

	public BaseNotePageControl(Context context)
	{
		super(context);
		initialization();
	}

	public BaseNotePageControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialization();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{	
		// The parent's measure specs are ignored. Width is one diameter times (2n − 1): 3 pages
		// give 16 × 5 = 80px wide and 16px tall.
		setMeasuredDimension((int)(RADIUS * 2) * (mPageSize + (mPageSize - 1)), (int)(RADIUS * 2));
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);		
	}

	private final void initialization()
	{
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(0xffcccccc);

		mPaint2 = new Paint();
		mPaint2.setAntiAlias(true);
		mPaint2.setColor(Color.parseColor("#2276FF"));
	}

	public int getCurrentPageIndex()
	{
		return mCurrentPage;
	}

	public void setPageSize(int size)
	{
		mPageSize = size;
		requestLayout();
		invalidate();
	}
	
	public int getPageSize()
	{
		return mPageSize;
	}

	public void setPageIndex(int position)
	{
		// No range check; an index outside 0..size−1 leaves every dot grey.
		mCurrentPage = position;
		invalidate();
	}

	public void setRadius(float radius)
	{
	}

	@Override
	public void setVisible(boolean visible)
	{
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// The first centre sits one radius in, so that dot touches the left edge. Each step adds a
		// diameter plus PADDING, 28px, which puts 3 dots at x = 8, 36 and 64.
		float new_x = RADIUS;
		for (int i = 0; i < mPageSize; i++)
		{
			if (mCurrentPage == i)
				canvas.drawCircle(new_x, RADIUS, RADIUS, mPaint2);
			else
				canvas.drawCircle(new_x, RADIUS, RADIUS, mPaint);

			new_x += (RADIUS * 2 + PADDING);
		}
	}
}
