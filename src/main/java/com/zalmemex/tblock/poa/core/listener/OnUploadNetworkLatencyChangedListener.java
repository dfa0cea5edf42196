package com.zalmemex.tblock.poa.core.listener;

public interface OnUploadNetworkLatencyChangedListener {
	public void onUploadNetworkLatencyChanged(float latencyRate);
}
