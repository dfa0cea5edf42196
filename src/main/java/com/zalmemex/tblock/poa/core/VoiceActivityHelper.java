/*
 * Replaces the encoded audio frame, in place, with a new 2-byte frame when VAD is enabled and
 * tft.convert returns a count other than the input length. Otherwise the frame is returned
 * unchanged.
 */
package com.zalmemex.tblock.poa.core;

import com.zalmemex.tblock.poa.codec.AudioEncoder;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.tools.TFT;

public class VoiceActivityHelper {
	public static AudioEncoder.EncodedFrame applyVad( byte[] data, AudioEncoder.EncodedFrame encoded, Controller controller, TFT tft) {
			if(controller.isVADEnabled() && tft.convert(data, data.length, null, 0) != data.length){
				encoded.length = 2;
				encoded.data = new byte[encoded.length];
			}
		return encoded;
	}
}
