package com.zalmemex.tblock.poa.core;

/**
 * Takes one packet, an msec value and a recording flag, and returns an int.
 */
public interface EchoCanceller2 {
    int process(MediaPacket mediaData, int msec, boolean recording);
}
