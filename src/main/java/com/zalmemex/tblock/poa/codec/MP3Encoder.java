/*
 * Encodes audio to MP3 through a native library and also rebuilds complete frames across
 * successive encoder outputs. prepare loads the library, opens and configures the native encoder
 * from the sample rate and channel parameters, and computes frameBytes. encodeFrame encodes a copy
 * of each packet and returns the whole output. It keeps the bytes from the first frame header
 * onward in carryOver until the next output supplies the frame's tail.
 */
package com.zalmemex.tblock.poa.codec;

import android.media.AudioFormat;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.Config;
import com.zalmemex.tblock.poa.core.MediaPacket;
import com.zalmemex.tblock.poa.core.PoaConst;
import com.zalmemex.tblock.poa.exception.CodecException;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.util.Map;

/**
 * Encoder that produces an MP3 stream and also forwards whole MP3 frames, cut at the 0xFF 0xFB
 * header, to nextReceiver.
 */
public class MP3Encoder extends AudioEncoder {
    static boolean libraryLoaded = false;
    
    private native int audioEncOpen(EncoderConfig config);
    private native int audioEncEncode(byte[] audio, int inSize, byte[] packet, int bytesRead);
    private native int audioEncSetConfiguration(EncoderConfig config);

    /**
     * Expected frame length in bytes; it stays 0 unless prepare sees that the controller's
     * encoding type is MP3. While it is 0, nothing is ever forwarded, because carryOver always
     * holds at least the two header bytes, so the length test can never match.
     */
    private int frameBytes = 0;
    
	public MP3Encoder(boolean passive) {
		this.passive = passive;
	}

	private int computeFrameSize() {
		// Computes 144 * bitrate / sampleRate + 1 with integer division: 128000 bps at 44100 Hz
		// gives 18432000 / 44100 = 417, plus 1 is 418.
		return  Config.audioBitrate * 144 / Config.audioCapturingSampleRate + 1;
	}
	
    private byte [] carryOver = null;
    
    protected EncodedFrame encodeFrame(MediaPacket mp)
	{
		byte[] encodedData = null;
		int encodedSize;
        byte[] audio = new byte[mp.bufferLength];
        System.arraycopy(mp.data, mp.offset, audio, 0, mp.bufferLength);
	
		encodedData = new byte[(int)encodeConfig.maxOutputBytes];
		
		System.currentTimeMillis();
		encodedSize = audioEncEncode(audio, mp.bufferLength, encodedData, (int)(encodeConfig.maxOutputBytes & 0xffffffff));

		// find frame boundary (0xFF 0xFB header)
		int frameStart = -1;
		int frameEnd = -1;
		// frameStart follows the latest 0xFF byte, and the loop stops at the first 0xFB directly
		// after it, so only the first header in each output is used.
		for (int i=0; i<encodedSize; i++) {
			if ((encodedData[i] & 0xff)== 0xff) {
				frameStart = i;
			}
			if (((encodedData[i] & 0xff)== 0xfb) && (frameStart >= 0) && (i == frameStart+1)){
				frameEnd = i;
				break;
			}
		}
		// no complete frame header found
		if (frameEnd < 0) {
			frameStart = -1;
		}
		
		if (frameStart < 0) {
			// An output without a header discards any pending carryOver instead of extending it.
			carryOver = null;
		} else {
			// forward rest part of the previous frame
			if (carryOver != null) {
				byte[] buffer = new byte [carryOver.length+frameStart];
				// The rebuilt frame is forwarded only when its length equals frameBytes or
				// frameBytes minus one, so with frameBytes 418 a 417- or 418-byte frame passes and
				// any other length is dropped.
				if ((frameBytes == carryOver.length+frameStart)
						|| (frameBytes == carryOver.length+frameStart+1)) {
					System.arraycopy(carryOver, 0, buffer, 0, carryOver.length);			
					System.arraycopy(encodedData, 0, buffer, carryOver.length, frameStart);
					nextReceiver.receive(buffer, 0, buffer.length, 
							mp.timeStamp, mp.dataType, mp.payload);
				}
			} 

			// carry over rest part of the encoded data
			carryOver = new byte [encodedSize-frameStart];
			System.arraycopy(encodedData, frameStart, carryOver, 0, encodedSize-frameStart);
		}

    	EncodedFrame encodedFrame = new EncodedFrame();
    	encodedFrame.data = encodedData;
    	encodedFrame.length = encodedSize;
    	
    	return encodedFrame;
	}
	
    @Override
    public Map prepare(Map param) throws PoaException {
    	if (!libraryLoaded) {
    		System.loadLibrary("mp3-encoder");
    		libraryLoaded = true;
    	}
    	
        int sampleRate = (Integer)param.get("audioSampleRate");
        int channels =  (Integer)param.get("channelConfig");
        this.encodeConfig = new EncoderConfig();
        encodeConfig.sampleRate = sampleRate;
        
        // Channel values other than stereo or mono leave channelCount unset here.
        if (AudioFormat.CHANNEL_CONFIGURATION_STEREO == channels) encodeConfig.channelCount = 2;
        else if (AudioFormat.CHANNEL_CONFIGURATION_MONO == channels) encodeConfig.channelCount = 1;
        
        if (audioEncOpen(encodeConfig) != 0) throw new CodecException(new ErrorObject("E0023", "mp3 encoder init error 2"));    
        if (Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "config.inputSamples : " + encodeConfig.inputSamples);
        if (Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "config.maxOutputBytes : " + encodeConfig.maxOutputBytes);
        if (audioEncSetConfiguration(this.encodeConfig) != 0) throw new CodecException(new ErrorObject("E0023", "mp3 encoder init error 2")); 
        
        param.put("inputSamples", this.encodeConfig.inputSamples);
                
        if (controller.audioEncodingType == PoaConst.CODEC_AUDIO_MP3) frameBytes = computeFrameSize();
        
        return param;
    }

}
