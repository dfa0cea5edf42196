/*
 * Callback for scroll position changes of a ScrollViewExt.
 */
package com.calvaria.sisa.com.util;

public interface ScrollViewListener {
	void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);
}
