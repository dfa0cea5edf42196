package com.ixlefen.sdk.dao;

/**
 * A download session opened for a DRM content; plain files download without one.
 */
public class Session {

	private final boolean isDRM;
	private final long totalSize;

	public Session(boolean isDRM, long totalSize) {
		this.isDRM = isDRM;
		this.totalSize = totalSize;
	}

	public boolean getIsDRM() { return isDRM; }
	public long getTotalSize() { return totalSize; }
}
