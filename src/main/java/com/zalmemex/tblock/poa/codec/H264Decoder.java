/*
 * Decodes H.264 video packets with a native decoder configured from the spropParameterSets string.
 * prepare loads the library, base64-decodes the SPS and PPS, packs them into a configuration
 * record for the native configure call and records stream info. decodePacket feeds each packet,
 * decodes any unconsumed tail once more and returns inputBuffer only when the stream info reports
 * a usable picture. streamType holds the native handle used by decode, getStreamInfo and release.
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

public class H264Decoder extends VideoDecoder  {

	boolean configured  = false;
	
	public H264Decoder(BaseReceiver next, VideoDecoder parent) {
		this.downstream = next; 
		this.parent = parent;
	}

	@Override
	public boolean isValidFrame(byte[] buffer, int offset) {
		boolean result = false;
		// Reads the NAL unit type after a 4-byte start code; type 5 is an IDR picture, so only key
		// frames count as valid. The buffer needs at least offset+5 bytes.
		if((buffer[offset+4] & 0x1f)==0x05) result = true;
		return result;
	}
	
	@Override
	protected byte[] decodePacket(MediaPacket pkt) {
		super.decodePacket(pkt);
		
		int out_length = 0;
		
		out_length = decode(pkt.data, pkt.data.length, inputBuffer, frameSize, streamType);
		
		if(!videoSizeSet) {
			updateStreamInfo(null, false);
		}
		
		// If the first call consumed only part of the packet, the remaining bytes are decoded once
		// more; for example, 1200 of 1500 bytes consumed leaves a 300-byte tail.
		if(out_length>0 && out_length < pkt.data.length) {
			byte[] temp = new byte[pkt.data.length-out_length];
			System.arraycopy(pkt.data, out_length, temp, 0, temp.length);
			out_length = decode(temp, temp.length, inputBuffer, frameSize, streamType);
		}

		getStreamInfo(streamInfo, streamInfo.length,  streamType);
		int nal_type = streamInfo[8];
		// Success needs a positive result from the last decode call and a streamInfo[8] of 1, 2 or
		// 3; anything else returns null.
		if(out_length>0 && (nal_type==1||nal_type==2||nal_type==3))
			return inputBuffer; //frame decoded successfully
		else return null;
	}

	@Override
	public Map prepare(Map param) throws PoaException {

		if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: prepare ");

		// verbose serves here as a load-once flag for the native library.
		if (verbose == false) {		
			System.loadLibrary("H264-decoder");		
			verbose = true;
		}
		videoSizeSet = false;
			
		params = param;
		
		String spropString = (String) param.get("spropParameterSets");
		// The first two comma-separated tokens are the SPS and then the PPS in base64; fewer than
		// two tokens fails.
		String[] tokens = spropString.split(",");
		if(tokens.length<2) throw new CodecException(new ErrorObject("E0030", "VideoDecoder initialize failed : spropParameterSets invalid " +spropString));
		
		byte[] sPropValue;
		byte[] nalPrefix = {0,0,0,1};
		
		sPropValue = Util.decodeBase64(tokens[0].getBytes());
		byte[] sps = sPropValue;
		sPropValue = Util.decodeBase64(tokens[1].getBytes());
		byte[] pps = sPropValue;
		
		Util.DUMP_MEM("sps", sps, 0, sps.length);
		Util.DUMP_MEM("pps", pps, 0, pps.length);

		if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "initialize");
		
		int decoderHandle = initialize();
		streamType = decoderHandle;
		if (Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), "decoderPtr=" + decoderHandle);

		if (decoderHandle < 0){  
			throw new CodecException(new ErrorObject("E0030", "VideoDecoder initialize failed."));
		}
		
		// Record layout is 2, 0, SPS length, 0, SPS bytes, PPS length, 0, PPS bytes, so 6 header
		// bytes in all; a 10-byte SPS and a 4-byte PPS give 20 bytes. Each length is stored in one
		// byte, keeping only its low 8 bits.
		ByteBuffer buffer = ByteBuffer.allocate(sps.length + 4 + 2 + pps.length);
		
		buffer.put((byte)2);
        buffer.put((byte)0);
		buffer.put((byte)(sps.length));
		buffer.put((byte)0);
		buffer.put(sps);
		buffer.put((byte)(pps.length));
		buffer.put((byte)0);
		buffer.put(pps);
		

		int[] config = new int[1];	// initialType
		config[0] = 1;
		if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "configure");
		
		Util.DUMP_MEM("configureData", buffer.array(), 0, buffer.array().length);
		
		int result = configure(buffer.array(), config, config.length, decoderHandle);	
		// The handle is freed and set to -1 on failure, so release does not free it again.
		if (result < 0){  
			uninitialize(streamType);
			streamType = -1;
			throw new CodecException(new ErrorObject("E0030", "VideoDecoder configure failed. result=" + result));
		}
		if (Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), "configure : result=" + result);  

		// Stream info is taken from the parameters here; decodePacket keeps refreshing it from the
		// decoder while videoSizeSet is false.
		updateStreamInfo(param,true);
		
		return param;
	}

	
	@Override
	public void release() throws PoaException {
		Logger.debug(getClass().getSimpleName(), "uninitialize");
		if (streamType >= 0)
			uninitialize(streamType);
	}
}
