package com.zalmemex.tblock.poa.core.listener;

public interface OnDownloadNetworkLatencyChangedListener {
	public void onDownloadNetworkLatencyChanged(float latencyRate);
}
