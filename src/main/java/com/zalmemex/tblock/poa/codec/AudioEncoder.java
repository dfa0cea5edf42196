/*
 * Runs one worker thread that drains a bounded queue of raw audio packets. Each buffer passes
 * through optional echo cancellation and amplification, is encoded by a codec-specific instance
 * chosen in prepare, gets voice-activity handling and is forwarded to the next receiver. prepare
 * must run before start, because run relies on the codec instance and the amplifier set up there.
 * receive fills the queue that start creates, and the thread drains it. This class prepares,
 * starts, stops and releases the next receiver only when announcing audio-only in non-passive
 * mode.
 */
package com.zalmemex.tblock.poa.codec;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.Amp;
import com.zalmemex.tblock.poa.core.BaseReceiver;
import com.zalmemex.tblock.poa.core.Config;
import com.zalmemex.tblock.poa.core.MediaPacket;
import com.zalmemex.tblock.poa.core.PoaConst;
import com.zalmemex.tblock.poa.core.ReceiverQueue;
import com.zalmemex.tblock.poa.core.Statistics;
import com.zalmemex.tblock.poa.core.VoiceActivityHelper;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.exception.CodecException;
import com.zalmemex.tblock.poa.exception.PoaException;
import com.zalmemex.tblock.tools.TFT;

import java.util.Map;

public class AudioEncoder extends BaseReceiver implements Runnable {
	/**
	 * When true, this receiver neither drives the next receiver's lifecycle nor sends started and
	 * stopped notifications; the flag is also handed to the codec instance.
	 */
	boolean passive = false;
	protected Thread thread = null;
	
	protected EncoderConfig encodeConfig;
	protected int encodingType;
	
	private byte[] outputBuffer;
	private Amp amplifier;
	private TFT voiceDetector;
	private int counter = 0;
	
	/**
	 * Codec-specific encoder built in prepare from the controller's audio encoding type; run
	 * delegates encode2 to it, and its encodeConfig sizes outputBuffer.
	 */
	private AudioEncoder encoder;
	
	public class EncodedFrame {
		public byte[] data;
		public int length;
	}
	
	AudioEncoder() {
	};

	public AudioEncoder(BaseReceiver next, Controller absController, boolean passive) {
		super(absController);
		this.nextReceiver = next;
		this.passive = passive;
		if (Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: Constructor : " + passive);
	}
	
	/**
	 * Returns the buffer to encode. With audio enabled, echo cancellation may return a new array,
	 * and amplification then changes that array in place. With audio disabled, it returns the
	 * zero-filled outputBuffer instead, so silence of the codec's input size gets encoded.
	 */
	private byte[] processAudio(byte[] inputBuffer) {
		byte[] resultBuffer = null;
		if(controller.isAudioEnabled()) {
			resultBuffer = inputBuffer;
			// Acoustic Echo Canceller
			if (controller.enableAudioEchoCancellation && controller.getEchoCanceller() != null) {
				resultBuffer = controller.getEchoCanceller().cancelEcho(inputBuffer);
			}
			// Amplify
			if (controller.getAmplifyingRate() > 0) {
				// amplifier is created only if the rate was above zero when prepare ran.
				amplifier.amplifyBuffer(resultBuffer, controller.getAmplifyingRate());
			}
		} else {
			resultBuffer = outputBuffer;
		}
		return resultBuffer;
	};
	

	/**
	 * The base implementation yields no frame; run forwards only when the codec instance returns a
	 * non-null frame.
	 */
	public EncodedFrame encode2(byte[] data) {
		return null;
	}
	
	@Override
	public Map prepare(Map param) throws PoaException {
		if (Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: prepare : param=" + param);
		
		if (controller.audioEncodingType == PoaConst.CODEC_AUDIO_MP3) {
			encoder = new MP3Encoder(passive);
		} else if (controller.audioEncodingType == PoaConst.CODEC_AUDIO_AAC) {
			encoder = new AACEncoder(passive);
		}
		else if (controller.audioEncodingType == PoaConst.CODEC_AUDIO_ILBC) {
			encoder = new ILBCEncoder(passive);
		}
		else if (controller.audioEncodingType == PoaConst.CODEC_AUDIO_SPEEX) {
			encoder = new SpeexEncoder(passive);
		}
		else if (controller.audioEncodingType == PoaConst.CODEC_AUDIO_AMR) {
			encoder = new AMREncoder(passive);
		}

		Map map = encoder.prepare(param);

		// The detector exists only when VAD was enabled at prepare time; otherwise applyVad
		// receives null for it.
		if (controller.isVADEnabled()) {
			if (Logger.isDebugEnabled())
				Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + " : prepare : initialize vad");
			voiceDetector = new TFT(6);
			voiceDetector.prepare(null);
		}

		if (controller.announceAVType == PoaConst.AUDIO_ONLY) {
			if (!passive) {
				nextReceiver.prepare(map);
			}
		}
		
		if (controller.getAmplifyingRate() > 0) {
			if (Logger.isDebugEnabled())
				Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + " : prepare : initialize amp");
			amplifier = new Amp();
			amplifier.loadNativeLibrary();
		}

		// Sized from the selected codec's input sample count, so this must follow encoder.prepare.
		outputBuffer = new byte[(int)encoder.encodeConfig.inputSamples];

		return map;
	}

	@Override
	public void receive(byte[] data, int offset, int length, long timestamp, int dataType, Object payload) {

		// Drops the oldest packet when the queue is full, so a slow encoder loses old audio
		// instead of blocking the producer; with a maximum of 10 and 10 queued, the eleventh
		// packet displaces the first.
		if (queue.size() >= Config.maxAudioSendBufferSize) {
			queue.dequeue();
		}
		MediaPacket pkt = new MediaPacket(data, offset, length, dataType, timestamp, payload);
		queue.enqueue(pkt);
		
		// queue size statistic
		if(Statistics.enabled)
			statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_AUDIO_ENCODER_BUFFER_COUNT, queue.size());
	}

	@Override
	public void release() throws PoaException {
		if (Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: release : " + passive);
		if (controller != null && controller.announceAVType == PoaConst.AUDIO_ONLY) {
			if (!passive && (nextReceiver != null)) {
				nextReceiver.release();
			}
		}
		if (voiceDetector != null)
			voiceDetector.release();
		if (encoder != null)
			encoder.release();
	}

	@Override
	public void run() {
		if (Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: " + "run ");
		if (!passive) {
			notifyReceiverStarted(getClass().getName());
		}

		try {
			while (!Thread.currentThread().isInterrupted()) {
				MediaPacket pkt = queue.takeBlocking();
				if (pkt != null) {
					// Packets are skipped while audio is disabled, except for an audio-only
					// announcer, which keeps encoding the zero-filled buffer that processAudio
					// returns.
					if (controller.isAudioEnabled() == false && !(controller.isAnnouncer() && controller.announceAVType == PoaConst.AUDIO_ONLY))
						continue;

					long start = System.currentTimeMillis();

					// Copies only the packet's slice, so echo cancellation and in-place
					// amplification work on a private array.
					byte[] input = new byte[pkt.bufferLength];
					System.arraycopy(pkt.data, pkt.offset, input, 0, pkt.bufferLength);

					byte[] inputBuffer = processAudio(input);
					
					EncodedFrame frame = encoder.encode2(inputBuffer);
					if (frame != null && nextReceiver != null) {
						frame = VoiceActivityHelper.applyVad(inputBuffer, frame, controller, voiceDetector);
						nextReceiver.receive(frame.data, 0, frame.length, pkt.timeStamp, pkt.dataType, pkt.payload);
						// encoding time statistic
						if(Statistics.enabled)
							statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_AUDIO_ENCODER_PROCESS_TIME, (int)(System.currentTimeMillis() - start));
					}
				} else {
					// A null from the queue ends the loop at the next check by setting this
					// thread's interrupt flag.
					Thread.currentThread().interrupt();
				}
			} // while
		}

		catch (Exception e) {
			if (Logger.isErrorEnabled()) Logger.error(getClass().getSimpleName(), getClass().getSimpleName() + ":: interrupted??? :"
					+ e.getMessage(), e);
			// An interrupt is the normal way to stop. Any other exception is reported to the
			// controller as a dead encoder thread, and a failure while reporting is only logged.
			if (!(e instanceof InterruptedException)) {
				try {
					if (controller != null)
						controller.onError(new CodecException(new ErrorObject("E0023", "Audio Encoder thread died"), e));
				} catch (Exception ignore) {
					if (Logger.isErrorEnabled()) Logger.error(getClass().getSimpleName(), Thread.currentThread().getName() + " : "
							+ getClass().getSimpleName() + ":: " + ignore.getMessage(), ignore);
				}
			}
		}
		// Runs however the loop ended, matching the started notification sent at the top.
		if (!passive) {
			notifyReceiverStopped(getClass().getName());
		}
		if (Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: " + "run end");
	}

	@Override
	public void start() throws PoaException {
		if (Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: " + "start begin");
		// A fresh queue on each start discards packets left over from an earlier run.
		queue = new ReceiverQueue();
		if (controller.announceAVType == PoaConst.AUDIO_ONLY) {
			if (!passive) {
				nextReceiver.start();
			}
		}
		thread = new Thread(this, getClass().getSimpleName() + "_Thread");
		thread.start();
		if (Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: " + "start end");
	}

	@Override
	public void stop() throws PoaException {
		if (Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: stop");
		// Only signals the thread by interrupt; stop does not wait for it to finish.
		if(thread != null && thread.isAlive()) {
			thread.interrupt();
		}
		if (controller.announceAVType == PoaConst.AUDIO_ONLY) {
			if (!passive) {
				nextReceiver.stop();
			}
		}
	}
}
