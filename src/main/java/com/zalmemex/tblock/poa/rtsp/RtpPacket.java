/*
 * Holds the fixed header fields of one RTP packet beside its byte buffer. writeHeader encodes the
 * fields into the first 12 bytes of the buffer, and parseHeader decodes them back. Payload offset
 * and length come from a fixed 12-byte header.
 */
package com.zalmemex.tblock.poa.rtsp;

import com.zalmemex.tblock.android.util.Logger;

/**
 * RtpPacket is to create a RTP packet or to parse a RTP packet.
 */
public class RtpPacket implements Cloneable {
	public byte[] buffer = null;
	public int version = 2;
	public int padding = 0;
	public int extension = 0;
	public int csrcCount = 0;
	public int marker = 1;
	public int payloadType = 0;
	public long sequenceNumber = 0;
	public long timestamp = 0;
	public int ssrc = 0;
	
	public int headerLength = 0;
	public int payloadOffset = 0;
	public int payloadLength = 0;
	
    public RtpPacket(int length) 
    {
        // The array is sized once here, and both writeHeader and parseHeader need it to hold at
        // least 12 bytes.
        buffer = new byte[length];
    }
    
    /**
     * Maps 0 to 15 to one uppercase hex digit, so 11 gives "B". Any other value gives an empty
     * string.
     */
    public static String hexDigit(int ch) {
		String ret = "";
		if(ch == 0) ret = "0";
		else if(ch == 1) ret = "1";
		else if(ch == 2) ret = "2";
		else if(ch == 3) ret = "3";
		else if(ch == 4) ret = "4";
		else if(ch == 5) ret = "5";
		else if(ch == 6) ret = "6";
		else if(ch == 7) ret = "7";
		else if(ch == 8) ret = "8";
		else if(ch == 9) ret = "9";
		else if(ch == 10) ret = "A";
		else if(ch == 11) ret = "B";
		else if(ch == 12) ret = "C";
		else if(ch == 13) ret = "D";
		else if(ch == 14) ret = "E";
		else if(ch == 15) ret = "F";
		return ret;
	}

	/**
	 * writeHeader
	 */
	public void writeHeader()
	{
		// With the defaults (version 2, zero flags, zero count) byte 0 is 0x80. Marker 1 with
		// payload type 96 makes byte 1 0xE0.
		buffer[0] = (byte)((version << 6) | (padding << 5) | (extension << 4) | csrcCount);
		buffer[1] = (byte)((marker << 7) | payloadType); 
		// Only the low 16 bits of the sequence number and the low 32 bits of the timestamp are
		// written, in big-endian order.
		buffer[2] = (byte)(sequenceNumber >>> 8);
		buffer[3] = (byte)sequenceNumber;
		
		buffer[4] = (byte)(timestamp >>> 24);
		buffer[5] = (byte)(timestamp >>> 16);
		buffer[6] = (byte)(timestamp >>> 8);
		buffer[7] = (byte)timestamp;

		buffer[8] = (byte)(ssrc >>> 24);
		buffer[9] = (byte)(ssrc >>> 16);
		buffer[10] = (byte)(ssrc >>> 8);
		buffer[11] = (byte)ssrc;
		
		headerLength = 12;
	}
	
	/**
	 * parseHeader
	 * 
	 * @param dataLength total length of the packet
	 * @return false if the header could not be read
	 */
	public boolean parseHeader(int dataLength)
	{
		boolean ret = false;
		// A buffer shorter than 12 bytes throws inside this block, which is logged, and the method
		// returns false.
		try
		{
			version = (buffer[0] & 0xC0) >> 6;
	        // padding is shifted down like marker, so it is 0 or 1.
	        padding = (buffer[0] & 0xFF & 0x20) >> 5;
	        payloadType = buffer[1] & 0xFF & 0x7f;
	        marker = (buffer[1] & 0xFF & 0x80) >> 7;
	        
	        sequenceNumber = (((buffer[2] & 0xFF)<<8) | (buffer[3] & 0xFF)) & 0xFFFFFFFFL;
		    timestamp = (((buffer[4] & 0xFF)<<24) & 0xFF000000) | (((buffer[5] & 0xFF)<<16) & 0xFF0000) | (((buffer[6] & 0xFF)<<8) & 0xFF00) | (buffer[7] & 0xFF & 0xFF);
		    // The int on the line above is negative when byte 4 is 0x80 or more. Masking the long
		    // keeps it unsigned, so bytes 80 00 00 00 give 2147483648.
		    timestamp &= 0xFFFFFFFFL;
		    ssrc = ((buffer[8] & 0xFF)<<24) | ((buffer[9] & 0xFF)<<16) | ((buffer[10] & 0xFF)<<8) | (buffer[11] & 0xFF);
		    headerLength = 12;
			payloadOffset = headerLength;
			payloadLength = dataLength - headerLength;
		     
			ret = true;
		}
		catch(Exception e)
		{
			if (Logger.isErrorEnabled()) {
			    Logger.error("RTP", "error: " + e.getMessage(), e);
			}
		}
		
		return ret;
	}
	
    @Override
    public Object clone()
    {
    	RtpPacket packet = null;
    	try
    	{
    		// Object.clone copies fields shallowly, so the clone and the original share one buffer
    		// array.
    		packet = (RtpPacket)super.clone();
    	}
    	catch(Exception e)
    	{
    		Logger.error(getClass().getSimpleName(), "clone error", e);
    	}
        
        return packet;
    }
}
