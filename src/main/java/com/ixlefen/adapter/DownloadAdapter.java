package com.ixlefen.adapter;

/**
 * Download list of the player; a screen that shows it is told when a download completes.
 */
public class DownloadAdapter {

	public interface ContentListener {
		void completeDownloadListener();
	}
}
