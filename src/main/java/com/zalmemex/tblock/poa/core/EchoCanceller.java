/*
 * Removes echo from captured audio through a native library. Playback frames are queued by
 * addEchoFrame. Each captured frame given to receive is copied, paired with the oldest queued
 * playback frame and passed to native cancel2, and the result goes to the next receiver. prepare
 * must run first: it loads the library, creates the native handle and the queue. Before that, and
 * after release clears the handle, frames pass through unchanged. With supportPcmCaptureForAEC
 * set, start opens three debug files and stop closes them.
 */
package com.zalmemex.tblock.poa.core;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

public class EchoCanceller extends BaseReceiver {

	FileOutputStream ecdPcmStream = null;
	FileOutputStream echoPcmStream = null;
	FileOutputStream capPcmStream = null;

	private boolean libraryLoaded = false;

	/**
	 * Playback frames waiting to be paired with captured frames. It stays null until prepare, so
	 * addEchoFrame ignores frames before then.
	 */
	private ReceiverQueue queue;

	/**
	 * Native instance id from prepare; 0 means no instance exists and cancellation is skipped.
	 */
	protected int handle = 0;

	private int frameBytes = 0;

	private int maxFrames = 100;

	/**
	 * Captured frames seen since prepare or reset, used to skip the first frames before
	 * cancelling.
	 */
	private int pendingCount = 0;

	public EchoCanceller() {
		if (Logger.isDebugEnabled()) {
			Logger.debug(getClass().getSimpleName(),
					new StringBuilder(String.valueOf(getClass().getSimpleName()))
							.append("::").append("EchoCanceller").toString());
		}
	}

	public EchoCanceller(BaseReceiver nextReceiver, Controller controller) {
		super(controller);
		super.nextReceiver = nextReceiver;
		if (Logger.isDebugEnabled()) {
			Logger.debug(getClass().getSimpleName(),
					new StringBuilder(String.valueOf(getClass().getSimpleName()))
							.append("::").append("EchoCanceller").toString());
		}
	}

	/**
	 * Writes to all three files only when ecdPcmStream is open. Null buffers become 320 zero
	 * bytes, so the files keep one entry per captured frame.
	 */
	private void writeDebugPcm(byte[] data, byte[] ecd, byte[] echo) {
		if (Config.supportPcmCaptureForAEC) {
			if (ecdPcmStream != null) {
				try {
					if (ecd == null) {
						ecd = new byte[320];
					}
					ecdPcmStream.write(ecd, 0, ecd.length);
					if (echo == null) {
						echo = new byte[320];
					}
					echoPcmStream.write(echo, 0, echo.length);
					if (data == null) {
						data = new byte[320];
					}
					capPcmStream.write(data, 0, data.length);
				} catch (Exception e) {
					if (Logger.isErrorEnabled()) {
						Logger.error(getClass().getSimpleName(),
								"error!!!", e);
					}
				}
			}
		}
	}

	private MediaPacket currentEchoFrame() {
		return queue.dequeue();
	}

	public void addEchoFrame(MediaPacket echoFrame) {
		if (queue != null && this.controller.isEchoCancelling()) {
			queue.enqueue(echoFrame);
		}
	}

	public byte[] cancelEcho(byte[] data) {
		if (queue == null) {
			writeDebugPcm(data, null, null);
			return data;
		}
		if (controller.isEchoCancelling() && handle != 0) {
			// The post-increment compares the old value. With a skip count of 2, frames one to
			// three see 0, 1 and 2 and pass through, and the fourth frame is the first one
			// cancelled.
			if (DeviceCharacteristicHandler.getSkipCountForAEC() < pendingCount++) {
				MediaPacket echoFrame = currentEchoFrame();
				// With no playback frame queued, the captured frame goes out unchanged.
				if (echoFrame != null) {

					byte[] ret = cancel2(data, echoFrame.data, handle);
					writeDebugPcm(data, ret, echoFrame.data);
					return ret;
				}
			}
		}
		writeDebugPcm(data, null, null);
		return data;
	}

	/**
	 * Requires a prior prepare, because the queue is created there.
	 */
	public void reset() {
		queue.clear();
        pendingCount = 0;
	}

	protected native byte[] cancel(byte[] capturedFrame, int handle);

	protected native byte[] cancel2(byte[] capturedFrame, byte[] echoFrame,
			int handle);

	protected native int prepare(int frameSize, int filterLength,
			int sampleRate, int channels);

	@SuppressWarnings("rawtypes")
	@Override
	public Map prepare(Map params) throws PoaException {
		if (Logger.isDebugEnabled()) {
			Logger.debug(getClass().getSimpleName(),
					new StringBuilder(String.valueOf(getClass().getSimpleName()))
							.append("::").append("prepare").toString());
		}
		if (!libraryLoaded) {
			System.loadLibrary("echoCanceller");
			libraryLoaded = true;
		}
		// Frame size passed to native code: 320 / 2 = 160 normally, or 320 / 2 / 2 = 80 when the
		// channel config is 3. It is sent with filter length 1000 and one channel.
		frameBytes = 320;
		if (Config.audioCapturingChannelConfig == 3) {
			frameBytes = frameBytes / 2;
		}
		frameBytes = frameBytes / 2;
		handle = prepare(frameBytes, 1000, Config.audioCapturingSampleRate, 1);
		// A fresh queue on every prepare drops any playback frames still queued.
		queue = new ReceiverQueue();
		if (Logger.isDebugEnabled()) {
			Logger.debug(getClass().getSimpleName(), "prepared : " + handle);
		}
		pendingCount = 0;
		return null;
	}

	@Override
	public void receive(byte[] data, int offset, int length, long timeStamp,
			int encodingType, Object recommandedAVType) throws PoaException {
		// The copy hands the native call an array holding exactly the slice, starting at index 0,
		// which is why the result is forwarded from 0.
		byte[] ret = cancelEcho(Arrays.copyOfRange(data, offset, offset + length));
		if (nextReceiver != null) {
			nextReceiver.receive(ret, 0, ret.length, timeStamp, encodingType, recommandedAVType);
		}
	}

	protected native int release(int handle);

	@Override
	public void release() throws PoaException {
		if (Logger.isDebugEnabled()) {
			Logger.debug(getClass().getSimpleName(), "release :" + handle);
		}
		// The native state is freed and the handle cleared, so cancelEcho afterwards returns data unchanged.
		if (handle != 0) {
			release(handle);
		}
		handle = 0;
	}

	protected native int setEchoFrame(byte[] echoFrame, int handle);

	@Override
	public void start() throws PoaException {
		if (Logger.isDebugEnabled()) {
			Logger.debug(getClass().getSimpleName(), ":: start");
		}
		if (Config.supportPcmCaptureForAEC) {
			try {
				// One timestamp names all three files, so each session's files can be matched.
				long currentTimeMillis = System.currentTimeMillis();
				ecdPcmStream = new FileOutputStream("/sdcard/poa_ecd_pcm_"
						+ currentTimeMillis);
				echoPcmStream = new FileOutputStream("/sdcard/poa_echo_pcm_"
						+ currentTimeMillis);
				capPcmStream = new FileOutputStream("/sdcard/poa_cap_pcm_"
						+ currentTimeMillis);
			} catch (Exception e) {
				if (Logger.isErrorEnabled()) {
					Logger.error(getClass().getSimpleName(), "error!!!", e);
				}
			}
		}
	}

	@Override
	public void stop() throws PoaException {
		if (Logger.isDebugEnabled()) {
			Logger.debug(getClass().getSimpleName(),
					new StringBuilder(String.valueOf(getClass().getSimpleName()))
							.append(":: ").append("stop").toString());
		}
		try {
			if (Config.supportPcmCaptureForAEC) {

				if (ecdPcmStream != null) {
					ecdPcmStream.close();
					ecdPcmStream = null;
					echoPcmStream.close();
					echoPcmStream = null;
					capPcmStream.close();
					capPcmStream = null;
				}
			}
		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.error(
						getClass().getSimpleName(),
						new StringBuilder(String.valueOf(getClass()
								.getSimpleName())).append(" : ")
								.append("Error while stopping the capturing!")
								.toString(), e);
			}
		}
	}
}
