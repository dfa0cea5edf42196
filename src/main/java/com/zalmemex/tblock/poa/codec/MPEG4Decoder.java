/*
 * Decodes MPEG-4 video packets through a native library into the shared inputBuffer. prepare
 * initializes a native stream, keeps its id in streamType and configures it from the videoConfig
 * parameter. decodePacket returns inputBuffer only for stream info types 1 to 3, and release frees
 * the stream while streamType is non-negative.
 */
package com.zalmemex.tblock.poa.codec;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.android.util.Util;
import com.zalmemex.tblock.poa.core.BaseReceiver;
import com.zalmemex.tblock.poa.core.MediaPacket;
import com.zalmemex.tblock.poa.exception.CodecException;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.nio.ByteBuffer;
import java.util.Map;

public class MPEG4Decoder extends VideoDecoder {
	
	public MPEG4Decoder(BaseReceiver receiver, VideoDecoder lastVideoDecoder) {
		this.downstream = receiver;
		this.parent = lastVideoDecoder;
	}
	

    @Override
    protected byte[] decodePacket(MediaPacket packet) {
		
		super.decodePacket(packet);
		
		int infoType = 0;
	
		int decodedSize = decode(packet.data, packet.data.length , inputBuffer, frameSize, streamType);
	  	// When more than three bytes remain after the first decode, the remainder is decoded once
	  	// more. For example, 100 bytes with 40 consumed decodes the last 60, while 97 consumed
	  	// stays at one pass. decodedSize then holds the second result.
	  	if ((decodedSize+3) < packet.data.length) {
	  		byte[] nextPart = new byte[packet.data.length-decodedSize];
	  		System.arraycopy(packet.data, decodedSize, nextPart, 0, nextPart.length);
	  		decodedSize = decode(nextPart, nextPart.length , inputBuffer, frameSize, streamType);
	  	}
	
		if (!videoSizeSet) {
			updateStreamInfo(null, false);
		}
		
		getStreamInfo(streamInfo, streamInfo.length, streamType);

		infoType = streamInfo[8];
		
		// frame types 1, 2 and 3 carry picture data
		if (decodedSize > 0 && (infoType == 1 || infoType == 2
					||  infoType == 3 )) {
			return inputBuffer;
		} else {
			return null;
		}
		
	}
    
	@Override
	public boolean isValidFrame(byte []buffer, int firstByteFrameStart) {
		// Passes when the top two bits of the byte four past firstByteFrameStart are zero, so 0x3F
		// passes and 0x40 fails; the caller must make sure that index lies inside buffer.
		return ((buffer[firstByteFrameStart+4] & 0xc0)==0);
	}

	
    @Override
    public Map prepare(Map param) throws PoaException {    	
    	if (Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: prepare " );
    	
    	if (!verbose) {
    		System.loadLibrary("mpeg4-decoder");
    		verbose = true;
    	}
    	
    	// Cleared so that decodePacket calls updateStreamInfo(null, false) until the size is
    	// recorded.
    	videoSizeSet = false;
    	
    	this.params = param;
    	String profileLevelId = (String)param.get("videoConfig");
    	
        int result = initialize();
        if (result < 0) throw new CodecException(new ErrorObject("E0023", "mpeg4 decoder initialize error"));
        else streamType = result;

        byte[] profileBytes = Util.convertToByteArray(profileLevelId, 2);
        
		// The block is 0x01, 0x00, the profile byte count in a single byte, 0x00, then the profile
		// bytes, so 5 profile bytes give a 9-byte block.
		ByteBuffer csd = ByteBuffer.allocate(profileBytes.length + 2 + 2);
		csd.put((byte) 0x01);
		csd.put((byte) 0x00);
		csd.put((byte) profileBytes.length);		// size of the profile bytes
		csd.put((byte) 0x00);	
		csd.put(profileBytes);

        result = configure(csd.array(), new int[] {1}, 1, streamType);
        if (result < 0) {
            // Freeing the stream and setting streamType to -1 makes a later release skip
            // uninitialize.
            uninitialize(streamType);
            streamType = -1;
            throw new CodecException(new ErrorObject("E0023", "mpeg4 decoder configure error"));
        }
        if (Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: prepare3 : " + "configure: result=" + result);
		updateStreamInfo(param, true);

        return param;
    }

    @Override
    public void release() throws PoaException {
    	if (streamType >= 0) uninitialize(streamType);
    }


}
