/*
 * Draws a row of small page-indicator dots: blue for the current page, grey for the rest.
 * setPageSize sets the dot count and requests both a layout and a redraw, because the width
 * depends on the count. setPageIndex only moves the highlight, so it just redraws. setRadius and
 * setVisible are required by FaceIPageControl but have no effect, since the radius is fixed.
 */
package com.calvaria.sisa.com.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BasePageControl extends View implements FaceIPageControl 
{

    private static final float RADIUS = 5f;
    private static final int PADDING = 10;
    
    private int mPageSize;
    private int mCurrentPage;
    private Paint mPaint;
    private Paint mPaint2;
    
    public BasePageControl(Context context) 
    {
        super(context);
        initialization();
    }
    public BasePageControl(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        initialization();
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
    	// Ignores the parent's constraints. The width is diameter × (2n − 1): 3 pages give 10 × 5
    	// = 50px wide and 10px tall.
    	setMeasuredDimension( (int)(RADIUS * 2) * (mPageSize + (mPageSize-1)), (int)(RADIUS*2) );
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
    	// Not checked against the page count; out-of-range values highlight no dot.
    	mCurrentPage = position;
    	invalidate();
    }
    
    @Override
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

        // Centres start one radius from the left. Each step adds diameter + PADDING = 20px, so 3
        // dots sit at x = 5, 25 and 45. The last one ends exactly at the 50px measured width.
        float new_x = RADIUS;

        for (int i = 0; i < (mPageSize); i++) 
        {                       
        	if (mCurrentPage == i)
                canvas.drawCircle(new_x, RADIUS, RADIUS, mPaint2);
        	else
        		canvas.drawCircle(new_x, RADIUS, RADIUS, mPaint);        	
        	
        	new_x = new_x + (RADIUS*2+PADDING);
        }        
    }
}
