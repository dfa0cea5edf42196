package com.zalmemex.tblock.poa.core;

/**
 * Takes one packet, its chunk offset and a first-chunk flag, and returns an int.
 */
public interface EchoCanceller2 {
    int process(MediaPacket packet, int offset, boolean isFirst);
}
