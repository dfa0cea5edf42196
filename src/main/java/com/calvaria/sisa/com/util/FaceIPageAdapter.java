/*
 * Declares one method that returns a count as an int.
 */
package com.calvaria.sisa.com.util;

public interface FaceIPageAdapter {
	public int getCountSize();
}
