package com.peldavo.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text with its ruby (reading aid) in smaller letters centred above it.
 */
public class RubySpan extends ReplacementSpan {

    private static final float RUBY_SCALE = 0.5f;
    private final String ruby;
    private final int color;
    private final boolean hasColor;

    public RubySpan(String ruby) {
        this.ruby = ruby;
        this.color = 0;
        this.hasColor = false;
    }

    public RubySpan(String ruby, int color) {
        this.ruby = ruby;
        this.color = color;
        this.hasColor = true;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float base = paint.measureText(text, start, end);
        float rubyWidth = paint.measureText(ruby) * RUBY_SCALE;
        if (fm != null) {
            paint.getFontMetricsInt(fm);
            int extra = (int) Math.ceil(paint.getTextSize() * RUBY_SCALE);
            fm.ascent -= extra;
            fm.top -= extra;
        }
        return (int) Math.ceil(Math.max(base, rubyWidth));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float base = paint.measureText(text, start, end);
        float size = paint.getTextSize();
        float rubyWidth = paint.measureText(ruby) * RUBY_SCALE;
        float width = Math.max(base, rubyWidth);
        canvas.drawText(text, start, end, x + (width - base) / 2, y, paint);
        int oldColor = paint.getColor();
        paint.setTextSize(size * RUBY_SCALE);
        if (hasColor) paint.setColor(color);
        canvas.drawText(ruby, x + (width - rubyWidth) / 2, y - size, paint);
        paint.setTextSize(size);
        paint.setColor(oldColor);
    }
}
