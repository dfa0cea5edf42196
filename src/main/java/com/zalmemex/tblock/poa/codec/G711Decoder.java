/*
 * Decodes G.711 A-law or mu-law audio into 16-bit PCM through a native library. prepare loads the
 * library once per process, picks the mode from the encoded audio type, creates a native decoder
 * and configures it. decodeFrame then runs each packet through that decoder, and release frees it.
 * decoderPtr holds the native handle shared by these calls.
 */
package com.zalmemex.tblock.poa.codec;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.MediaPacket;
import com.zalmemex.tblock.poa.core.PoaConst;
import com.zalmemex.tblock.poa.exception.CodecException;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.util.Map;

public class G711Decoder extends AudioDecoder {
	/**
	 * Static, so the library is loaded once for all instances.
	 */
	static boolean libraryLoaded = false;
	protected int decoderPtr;
	int decodeState = 0;
	int decodingMode = 0;

	public G711Decoder() {
	}

	protected native int initialize();

	protected native int configure(byte[] buffer, int[] param, int paramsLen, int nativeHandle);

	protected native int decode(byte[] inData, int offset, int inSize, byte[] outData, int outSize, int nativeHandle);

	protected native int uninitialize(int nativeHandle);
	
	protected native int getStreamInfo(int[] streamInfo, int infoSize, int nativeHandle);

	@Override
	public Map prepare(Map param) throws PoaException {

		if (libraryLoaded == false) {
			System.loadLibrary("g711-decoder");
			libraryLoaded = true;
		}

		int sampleRate = (Integer) param.get("audioSampleRate");
		int encodedAudioType = (Integer) param.get("encodedAudioType");
		// Mode 0 is A-law and 1 is mu-law; any other type fails before native setup.
		if (encodedAudioType == PoaConst.CODEC_AUDIO_G711_PCMA)
			decodingMode = 0;
		else if (encodedAudioType == PoaConst.CODEC_AUDIO_G711_PCMU)
			decodingMode = 1;
		else
			throw new CodecException(new ErrorObject("E0016", "G711Decoder initialize failed."));
		
		if (Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), "prepare : sampleRate=" + sampleRate + ": decodingMode=" + decodingMode);

		decoderPtr = initialize();
		if (Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), "decoderPtr=" + decoderPtr);

		// A negative handle means the native decoder could not be created.
		if (decoderPtr < 0) {
			throw new CodecException(new ErrorObject("E0030", "G711Decoder initialize failed."));
		}

		int[] config = new int[5];
		config[0] = sampleRate;
		config[1] = 1;
		config[2] = 16;
		config[3] = decodingMode;
		config[4] = 1;
		if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "configure");
		int result = configure(null, config, config.length, decoderPtr);	
		// On configure failure the handle is freed and set to -1, so a later release skips it.
		if (result < 0) {
			uninitialize(decoderPtr);
			decoderPtr = -1;
			throw new CodecException(new ErrorObject("E0030", "G711Decoder configure failed. result=" + result));
		}
		if (Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), "configure : result=" + result);

		return null;
	}
	
	@Override
	public byte[] decodeFrame(MediaPacket pkt) {
		int length = pkt.bufferLength;
		// Each G.711 input byte decodes to one 16-bit sample, so the output is twice the input: a
		// 160-byte packet yields 320 bytes.
		byte[] ret = new byte[pkt.bufferLength * 2];
		decode(pkt.data, pkt.offset, pkt.bufferLength, ret, ret.length, decoderPtr);
		return ret;
	}

	@Override
	public void release() throws PoaException {
		if (Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), "release");
		if (decoderPtr >= 0)
			uninitialize(decoderPtr);
	}
}
