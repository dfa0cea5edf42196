package com.ixlefen.movieplayer;

/**
 * Asks whether the network is available.
 */
public interface ICheckOnlineNetworks {
	boolean checkOnline();
}
