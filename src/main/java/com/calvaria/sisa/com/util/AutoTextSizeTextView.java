/*
 * A TextView that shrinks its own text size one pixel at a time until the trimmed text's total
 * glyph width fits the padded width. Once the size has dropped below MIN_TEXT_SIZE, it cuts the
 * end with an ellipsis instead. The check runs after every measure pass, and nothing restores the
 * size, so over the view's life the size only goes down.
 */
package com.calvaria.sisa.com.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoTextSizeTextView extends TextView{
	/**
	 * Compared against getTextSize(), which is in pixels. It is public, static and not final, so
	 * changing it affects every instance.
	 */
	public static int MIN_TEXT_SIZE = 14;

	public AutoTextSizeTextView(Context context) {
		super(context);
	}
	
	public AutoTextSizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
	public AutoTextSizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	
		//View의 가로길이
		int viewWidth = getMeasuredWidth();
		
		//padding
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		// Padding is removed so the text is compared against the content area alone.
		int realWidth = viewWidth - (paddingLeft + paddingRight);
		
		String text = getText().toString().trim();
		
		checkTextLength(text, realWidth);
	}
	
	// 텍스트가 가로 폭을 넘으면 최소 크기까지 글자 크기를 1px씩 줄이고, 그래도 넘치면 말줄임 처리
	private void checkTextLength(String text, int length){
		Paint paint = this.getPaint();
		
		float[] widths = new float[text.length()];
		paint.getTextWidths(text, 0, text.length(), widths);
		
		// float accumulation keeps the fractional part of each glyph width. For example, 10.6 + 10.6 gives
		// 21.2.
		float textLength = 0;
		for(int i=0; i<widths.length; i++){
			textLength += widths[i];
		}
				
		if(textLength > length){			
			// Shrinking stops only below the minimum. A 14px text that still overflows drops to
			// 13px, is measured again, and only then gets an ellipsis, so 13px is the smallest
			// size reached.
			if(getTextSize() < MIN_TEXT_SIZE){
				setEllipsize(TextUtils.TruncateAt.END);
			}else{							
				setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() -1);
				// The recursive call measures again with the paint's new size. Each call removes
				// 1px, so the depth is bounded by the starting size.
				this.checkTextLength(text, length);
			}
		}
	}
}
