package com.zalmemex.tblock.android.util;

/**
 * A ring of reusable byte slots. obtain() hands out the next free slot (null when all are in use);
 * recycle() and release() give back the oldest slot in use.
 */
public class RoundByteBuffer {

	private byte[][]	slots;
	private int			next	= 0;
	private int			used	= 0;

	public RoundByteBuffer( int slotBytes, int slotCount ) {
		slots = new byte[slotCount][];
		for ( int i = 0; i < slotCount; i++ ) {
			slots[i] = new byte[slotBytes];
		}
	}

	public synchronized byte[] obtain() {
		if ( used >= slots.length ) {
			return null;
		}
		byte[] slot = slots[next];
		next = ( next + 1 ) % slots.length;
		used++;
		return slot;
	}

	public synchronized void recycle() {
		if ( used > 0 ) {
			used--;
		}
	}

	public synchronized void release() {
		recycle();
	}
}
