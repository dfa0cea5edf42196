/*
 * Builds the audio capture chain chosen by Config.audioCaptureMode: in proxy mode a
 * ProxyMediaRecorder feeds the receiver, otherwise an AudioCapturer feeds an AudioEncoder that
 * feeds it.
 */
package com.zalmemex.tblock.poa.core;

import android.media.AudioFormat;

import com.zalmemex.tblock.poa.codec.AudioEncoder;
import com.zalmemex.tblock.poa.core.controller.Controller;

import java.util.Map;

public class AudioPipelineFactory {

	public static BaseReceiver createAudioPipeline(BaseReceiver receiver, Controller controller, boolean isSupportUacAec, Map parameters) {
		BaseReceiver tail;
		
		// 1400: proxy recorder capture mode
		if (Config.audioCaptureMode == PoaConst.MODE_PROXY) {
			parameters.put("audioSampleRate", 8000);
			parameters.put("channelConfig", AudioFormat.CHANNEL_CONFIGURATION_MONO);
			tail = new ProxyMediaRecorder(receiver, controller, isSupportUacAec);
			parameters.put("recordMode", PoaConst.AUDIO_ONLY);
		} else {
			parameters.put("audioSampleRate", 8000);
			parameters.put("channelConfig", AudioFormat.CHANNEL_CONFIGURATION_MONO);
			AudioEncoder encoder = new AudioEncoder(receiver, controller, isSupportUacAec);
			tail = new AudioCapturer(encoder, controller);
		}
		// The caller's map is changed in place, gaining 8000 Hz mono and, in proxy mode,
		// recordMode, before the outer stage is prepared with it.
		tail.prepare(parameters);
		
		return tail;
	}

}
