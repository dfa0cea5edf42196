/*
 * Describes one media slice: bufferLength bytes of data starting at offset, tagged with a
 * dataType, timestamp and untyped payload. The constructor keeps the given array reference without
 * copying, so later writes to that array show through. toString prints offset, length, timestamp
 * and type on CRLF-ended lines, never data or payload.
 */
package com.zalmemex.tblock.poa.core;

public class MediaPacket {

	public byte[] data = null;
	public int offset = 0;
	public int bufferLength = 0;
	public Object payload = null;
	public long timeStamp = 0;
	public int dataType = 0;

	public MediaPacket(byte[] data, int offset, int bufferLength, int dataType, long timeStamp, Object payload) {
		super();
		this.data = data;
		this.offset = offset;
		this.bufferLength = bufferLength;
		this.dataType = dataType;
		this.timeStamp = timeStamp;
		this.payload = payload;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer() ;
		sb.append("offset=" + offset).append("\r\n") ;
		sb.append("bufferLen=" + bufferLength).append("\r\n") ;
		sb.append("timeStamp=" + timeStamp).append("\r\n") ;
		sb.append("dataType=" + dataType).append("\r\n") ;
		return sb.toString() ;
	}
}
