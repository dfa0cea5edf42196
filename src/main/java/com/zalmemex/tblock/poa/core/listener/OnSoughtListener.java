package com.zalmemex.tblock.poa.core.listener;

public interface OnSoughtListener {
	public void onSought(long videoBaseTS, long audioBaseTS, long metaBaseTS);
}
