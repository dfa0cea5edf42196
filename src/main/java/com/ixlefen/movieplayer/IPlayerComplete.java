package com.ixlefen.movieplayer;

import android.content.Intent;

/**
 * A player that reports its end (type 0 end of file, 2 user exit) with the LMS values
 * {position, PT, TM, RT, duration}, and takes the actions of its notification.
 */
public interface IPlayerComplete {
	void onCompletionHandler(int type, int[] lms);

	int[] getLMSData();

	void setLMSData();

	void onReceiveAction(Intent intent);
}
