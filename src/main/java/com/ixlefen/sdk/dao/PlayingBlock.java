package com.ixlefen.sdk.dao;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One tenth of a lecture: how long it was played and at which positions, for the mega LMS
 * report and the stored playing blocks.
 */
public class PlayingBlock {

	public long dwStartTime;
	public long dwEndTime;
	public long dwAccumulatedPlayingTime;
	public long dwPassedTime;

	private int blockNumber;
	private ArrayList<HashMap<String, Long>> blockTimeArray = new ArrayList<HashMap<String, Long>>();

	public void initBlock() {
		dwStartTime = 0;
		dwEndTime = 0;
		dwAccumulatedPlayingTime = 0;
		dwPassedTime = 0;
		blockTimeArray = new ArrayList<HashMap<String, Long>>();
	}

	public void setBlockNumber(int number) {
		blockNumber = number;
	}

	/** Records that position pos (ms) of this block was played. */
	public void setBlockTime(long pos) {
		HashMap<String, Long> row = new HashMap<String, Long>();
		row.put("block", (long) blockNumber);
		row.put("position", pos);
		row.put("passed", dwPassedTime);
		blockTimeArray.add(row);
	}

	public long getTotalBlockPlayingTime() {
		return dwAccumulatedPlayingTime;
	}

	public ArrayList<HashMap<String, Long>> getBlockTimeArray() {
		return blockTimeArray;
	}
}
