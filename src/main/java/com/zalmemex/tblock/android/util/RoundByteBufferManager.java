package com.zalmemex.tblock.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Named RoundByteBuffers, e.g. "DECODED_VIDEO".
 */
public class RoundByteBufferManager {

	private Map<String, RoundByteBuffer>	buffers	= new HashMap<String, RoundByteBuffer>();

	public RoundByteBufferManager() {
	}

	public synchronized void allocate( String name, int slotBytes, int slotCount, boolean replace ) {
		if ( replace || !buffers.containsKey( name ) ) {
			buffers.put( name, new RoundByteBuffer( slotBytes, slotCount ) );
		}
	}

	public synchronized RoundByteBuffer getBuffer( String name ) {
		return buffers.get( name );
	}

	public synchronized void release( String name ) {
		buffers.remove( name );
	}
}
