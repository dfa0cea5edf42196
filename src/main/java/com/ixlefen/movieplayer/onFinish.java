package com.ixlefen.movieplayer;

/**
 * Called when an embedded player has finished.
 */
public interface onFinish {
	void Finish();
}
