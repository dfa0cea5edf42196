/*
 * Generic status callback passing an integer key and an untyped value.
 */
package com.zalmemex.tblock.poa.core.listener;

public interface OnStatusUpdateListener {
	public void onStatusUpdate(int key, Object value);
}
