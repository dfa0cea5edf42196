/*
 * Contract for a page indicator: current index, page count, visibility and dot radius accessors.
 */
package com.calvaria.sisa.com.util;

public interface FaceIPageControl {

	public int getCurrentPageIndex();
	
	public void setPageIndex(int index);
	
	public void setPageSize(int size);
	
	public int getPageSize();
	
	public void setVisible(boolean isVisible);
	
	public void setRadius(float value);
}
