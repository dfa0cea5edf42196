package com.zalmemex.tblock.poa.rtsp;

import com.zalmemex.tblock.android.util.Logger;

/** 
    <pre>
    RTCP Sender Version(v):2bit=2
    P: 패딩비트 (1bit)
    RC: 수신보고블록개수(5bit) : 수신보고블럭의 개수를 나타냄
    PT: Payload Type(8bit) : 200
    Length(16bit) : Header/length = 1, SR/length = SSRC개수 + 6
    더 자세한 사항은 RFC 3550 참고
    
    RTCP 종류
	200 SR
	201 RR
	202 SDES
	203 BYE
	204 APP
	205 RTCPFB Feedback
	206 PSFB
	207 XR
	208 AVB
	209 RSI
	210 TOKEN
    
	Identifier  Name                   Reference
	------------------------------------------------------
	  0         (reserved)               [RFC3550]
	  1         PCMU/8000                [RFC3551]
	  2         1016/8000                [RFC3551]
	  3         GSM/8000                 [RFC3551]
	  4         G723/8000                [RFC3551]
	  5         DVI4/8000                [RFC3551]
	  6         DVI4/16000               [RFC3551]
	  7         LPC/8000                 [RFC3551]
	  8         PCMA/8000                [RFC3551]
	  9         G722/8000                [RFC3551]
	 10         L16/44100/2              [RFC3551]
	 11         L16/44100/1              [RFC3551]
	 12         QCELP/8000               [RFC3551]
	 13         CN/8000                  [RFC3389]
	 14         MPA/90000                [RFC3551][RFC2250]
	 15         G728/8000                [RFC3551]
	 16         DVI4/11025               [RFC3551]
	 17         DVI4/22050               [RFC3551]
	 18         G729/8000                [RFC3551]
	 19	        (reserved)		 				
	 20-23	    (unassigned)		 			
	 24	     	(unassigned)		 			
	 25	     	CELB/90000	     				[RFC2029]
	 26	     	JPEG/90000	     				[RFC2435]
	 27	     	(unassigned)	 					
	 28	     	nv/90000	     				[RFC3551]
	 29,30	   	(unassigned)	 					 		 			
	 31 		H261/90000		     				[RFC2032]
	 32 		MPV/90000		     				[RFC2250]
	 33 		MP2T/90000		   				[RFC2250]
	 34-71 	(unassigned)		 					
	 72-76 	(reserved)		 					
	 77-95 	(unassigned)		 					
	 96-127	dynamic e.g)H264 		 			[H264]
	
	Codec ids:
    AMR: 1303
    SPX: 1305
    ILBC: 1304
    
    MPEG4 : 1321
    JPEG : 1322
    H264 : 1323
    
	</pre>
*/
public class RtcpPacket {
	/*
	  RTCP Packet Types

	    SR    200 sender report
	    RR    201 receiver report
	    SDES  202 source description
	    BYE   203 goodbye
	    APP   204 application-defined
	*/
    public static final int TYPE_NONE = -1;
    /**
     * Values of the RTCP packet type byte.
     */
    public static final int TYPE_SR = 200;
    public static final int TYPE_RR = 201;
    public static final int TYPE_SDES = 202;
    public static final int TYPE_BYE = 203;
    public static final int TYPE_APP = 204;

    /**
     * Stays TYPE_NONE until setPacketType is called, and serialize refuses to write in that state.
     */
    private int packetType = TYPE_NONE;
    
	public byte[] buffer = null;
	
	public int version = 2;
	
	public int paddingFlag = 0;
	
	public int extraFlag = 0;
    
	public long ntpTimestamp = 0;
	
	public int ssrc = 0;
	
	public int headerLength = 0;
	
	public int payloadOffset = 0;
	
	public int payloadLength = 0;
	
	public int lengthField = 0;
	
    /**
     * The caller sizes the buffer: serialize writes 12 bytes for APP and 8 for RR.
     */
    public RtcpPacket(int length)    
    {
        buffer = new byte[length];
    }
    
    /**
     * parse
     * 
     * @return always -1
     */
    public int parse()
	{
		// Fills the fields but always returns -1. A buffer shorter than 8 bytes throws, is logged,
		// and still returns -1.
		try
		{
			version = (buffer[0] & 0xC0) >> 6;
			
			packetType = (buffer[1] & 0xFF);
			lengthField = buffer[2] << 8 | (buffer[3] & 0xFF);
        	
		    ssrc        = ((buffer[4] & 0xFF)<<24) | ((buffer[5] & 0xFF) << 16) | ((buffer[6] & 0xFF) << 8) | (buffer[7] & 0xFF);
		    
		    // For SR and RR the payload starts right after the SSRC at byte 8; other types use 12.
		    headerLength = (packetType == TYPE_SR || packetType == TYPE_RR) ? 8 : 12;
			payloadOffset = headerLength;
			payloadLength = buffer.length - headerLength;
			
			return -1;
		}
		catch(Exception e)
		{
			if (Logger.isErrorEnabled()) {
			    Logger.error("RTCP", "error: " + e.getMessage(), e);
			}
		}
		
		return -1;
	}
    
    /**
     * setPacketType
     * 
     * @param type packet type
     */
    public void setPacketType(int type) {
    	this.packetType = type;
    }
    
    /**
     * serialize
     * 
     * @return false if no packet type is set
     */
    public boolean serialize()
	{
		// Only APP and RR are written; SR, SDES and BYE leave the buffer untouched but still
		// return true.
		if(this.packetType == TYPE_NONE) {
			return false;
		}
		
		if(this.packetType == TYPE_APP) {
			// The length field counts 32-bit words minus one: the 12-byte APP packet gives 3 - 1 =
			// 2, and the 8-byte RR packet gives 1.
			lengthField = 2;
			
			// The low five bits stay 0 here apart from extraFlag at bit 4, so no report blocks are
			// announced.
			buffer[0] = (byte)((version << 6) | (paddingFlag << 5) | (extraFlag << 4));
			buffer[1] = (byte)(packetType); 
			buffer[2] = (byte)(lengthField >>> 8);
			buffer[3] = (byte)(lengthField);
			
			buffer[4] = (byte)(ssrc >>> 24);
			buffer[5] = (byte)(ssrc >>> 16);
			buffer[6] = (byte)(ssrc >>> 8);
			buffer[7] = (byte)(ssrc );
			
			// Bytes 8 to 11 are the four-byte APP name, written as zeros.
			buffer[8] = (byte)0;
			buffer[9] = (byte)0;
			buffer[10] = (byte)0;
			buffer[11] = (byte)0;
			
			headerLength = 12;
		}
		else if(this.packetType == TYPE_RR) {
			lengthField = 1;
			
			buffer[0] = (byte)((version << 6) | (paddingFlag << 5) | (extraFlag << 4));
			buffer[1] = (byte)(packetType); 
			buffer[2] = (byte)(lengthField >>> 8);
			buffer[3] = (byte)(lengthField);
			
			buffer[4] = (byte)(ssrc >>> 24);
			buffer[5] = (byte)(ssrc >>> 16);
			buffer[6] = (byte)(ssrc >>> 8);
			buffer[7] = (byte)(ssrc );
			
			headerLength = 8;
		}
		return true;
	}
}
