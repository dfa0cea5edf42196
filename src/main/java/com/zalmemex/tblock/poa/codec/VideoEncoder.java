/*
 * Compresses raw video frames with a codec-specific delegate chosen from the controller's encoding
 * type, and passes each non-empty encoded result to the next receiver in the chain. prepare must
 * run first. It builds the MPEG4 or H264 delegate, whose native handlePtr is used by every later
 * encode, configuration query and uninitialize. It also stores the decoder configuration as hex in
 * the shared config map. Frames arrive either synchronously through receive or through the queue
 * drained by run, which start creates. prepare, start, stop and release cascade to the next
 * receiver only when the announced type carries video and terminal is false.
 */
package com.zalmemex.tblock.poa.codec;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.android.util.Util;
import com.zalmemex.tblock.poa.core.BaseReceiver;
import com.zalmemex.tblock.poa.core.Config;
import com.zalmemex.tblock.poa.core.MediaPacket;
import com.zalmemex.tblock.poa.core.PoaConst;
import com.zalmemex.tblock.poa.core.ReceiverQueue;
import com.zalmemex.tblock.poa.core.Statistics;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.exception.CodecException;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.util.Map;

public class VideoEncoder extends BaseReceiver implements Runnable{
	/**
	 * Native encoder handle; every use here reads it from the delegate encoder, not from this
	 * wrapper.
	 */
	protected int handlePtr;
	/**
	 * Size of the fresh output array that each encodeFrame call allocates and hands to the native
	 * encoder.
	 */
	private int bufferSize = 50000;
	/**
	 * Codec-specific delegate built by selectEncoder; it is null until prepare, so encoding,
	 * getDecoderConfigHex and release all need prepare first.
	 */
	protected VideoEncoder encoder;
	protected Thread encoderThread = null;
	
	/**
	 * When true, lifecycle calls stop at this stage, yet encodeFrame still forwards encoded frames
	 * to nextReceiver.
	 */
	private boolean terminal = false;
	
	protected boolean running=false;  
	
	protected native int getDecoderConfiguration(byte[] buffer,
					int bufferSize , int handlePtr);
	protected native int configure(int[] imageData,int width,int height);
	protected native int initialize();
	protected native int uninitialize(int handlePtr);
	protected native int encode(byte[] inputBuffer, int inputLength,
			byte[] outputBuffer,int width,int height);
	
	public VideoEncoder() {
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: VideoEncoder 2");
		}
	}
	
	public VideoEncoder(BaseReceiver next, Controller controller, boolean terminal){
		super(controller);
		
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: VideoEncoder()");
		}
		
		nextReceiver = next;
		this.terminal = terminal;
	}
	
	/**
	 * Only MPEG4 and H264 are accepted; any other type throws CodecException E0016 before a
	 * delegate is prepared with the config map.
	 */
	private void selectEncoder(Map avConfig){

		switch(controller.videoEncodingType){
		case PoaConst.CODEC_VIDEO_MPEG4:
			encoder = new MPEG4Encoder(controller);
			break;
		case PoaConst.CODEC_VIDEO_H264:
			encoder = new H264Encoder(controller);
			break;
		default:
			throw new CodecException(new ErrorObject("E0016", "unsupported video codec"));			
		}
		
		encoder.prepare(avConfig);
	}

	private void encodeFrame(MediaPacket mediaPacket){		
		// A new output array per frame, so an array handed downstream is never overwritten by a
		// later encode.
		byte[] outBuffer = new byte[bufferSize];
		long t0 = System.currentTimeMillis();
		// The last two arguments carry the output array's capacity and the delegate's native
		// handle; the return value is taken as the encoded length.
		int resultSize = encoder.encode(mediaPacket.data, mediaPacket.bufferLength, outBuffer, outBuffer.length, encoder.handlePtr);
		
		if(Statistics.enabled){
			// Wall-clock milliseconds of the native encode alone, cast to int for the statistics
			// message.
			long t = System.currentTimeMillis() - t0;
			statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_VIDEO_ENCODER_PROCESS_TIME, (int)t);
		}
		
		// Drops the packet's reference to the raw input once it has been encoded.
		mediaPacket.data = null;
		
		// A zero or negative result forwards nothing; otherwise only the first resultSize bytes go
		// on, with the input's timestamp, data type and payload.
		if(resultSize>0){
			if(nextReceiver!=null){
				nextReceiver.receive(outBuffer, 0, resultSize, mediaPacket.timeStamp, mediaPacket.dataType, mediaPacket.payload);
			}
		}
	}
	
	public String getDecoderConfigHex(){
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), "getDecoderConfiguration : handlePtr=" + encoder.handlePtr);
		}
		byte[] mediaData = new byte[1000];
		int ret = encoder.getDecoderConfiguration(mediaData, mediaData.length, encoder.handlePtr);
		
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), "getDecoderConfiguration : result=" + ret);
		}
		
		// A negative native result yields null, which prepare still stores under the config key.
		if(ret<0) return null;
		// Bytes 1 and 2 hold a big-endian length and the configuration starts at byte 3; for
		// example, 0x01 and 0x2C give 1*256+44 = 300 bytes at offsets 3 to 302.
		int len = (mediaData[1] & 0xFF)*256 + (mediaData[2] & 0xFF);
		
		Util.DUMP_MEM(getClass().getSimpleName(), mediaData, 3, len);
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), Util.byteArrayToHex(mediaData, 3, len));
		}
		return Util.byteArrayToHex(mediaData, 3, len);
	}
	
	@Override
	public Map prepare(Map avConfig) throws PoaException{
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: prepare : " + Config.videoIFrameRate);
		}
		
		// The delegate must exist before its decoder configuration can be read, so selection comes
		// first.
		selectEncoder(avConfig);
		
		avConfig.put("videoDecoderConfiguration", getDecoderConfigHex());

		if((controller.announceAVType==PoaConst.VIDEO_ONLY || controller.announceAVType==PoaConst.AUDIO_VIDEO_ALL)
				&& terminal==false){
			if(nextReceiver!=null){
				nextReceiver.prepare(avConfig);	
			}
		}		
		return avConfig;
	}

	@Override
	public void receive(byte[] buffer, int offset, int length, long timeStamp, int dataType, Object payload) {
		
		// Above the memory limit the frame is dropped, not encoded: the error reports the queue
		// size and service duration, and a garbage collection is requested.
		if(Util.getHeapMemoryUsagePercent()>Config.maxMemoryUsagePercent){
			controller.onError(new CodecException(new ErrorObject("E0013", "Memory usage too high. Adjust video/audio quality : " 
					+ queue.size() + ":" + Util.getServiceDurationSec())));
			System.gc();
			return;
		}

		MediaPacket mp = new MediaPacket(buffer, offset, length, PoaConst.QUEUE_ELEMENT_TYPE_VIDEO_DATA, timeStamp, payload);
		// Encodes on the caller's thread, bypassing the queue that run drains.
		encodeFrame(mp);
		
		if(Statistics.enabled){
			// Reads the queue, which start replaces, even though this path never enqueues.
			statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_VIDEO_ENCODER_BUFFER_COUNT, queue.size());
		}
	}
	
	@Override
	public void release() throws PoaException {
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: release");
		}
		
		if((controller.announceAVType==PoaConst.VIDEO_ONLY || controller.announceAVType==PoaConst.AUDIO_VIDEO_ALL)
				&& terminal==false){
			if(nextReceiver!=null){
				nextReceiver.release();
			}
		}
		
		// Downstream is released before the delegate's native handle is uninitialized.
		encoder.uninitialize(encoder.handlePtr);
	}

	@Override
	public void run() {
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: run ");
		}
		
		notifyReceiverStarted(this.getClass().getName());
		
		try{
			while(!Thread.currentThread().isInterrupted()){
				// Blocks until a packet arrives; a null packet makes the thread interrupt itself
				// so the loop ends.
				MediaPacket mediaPacket = queue.takeBlocking();
				if(mediaPacket!=null){
					
					// Unlike receive, an over-limit heap here only reports E0013, and the frame is
					// still encoded.
					if(Util.getHeapMemoryUsagePercent()>Config.maxMemoryUsagePercent){
						controller.onError(new CodecException(new ErrorObject("E0013", "Memory usage too high. Adjust video/audio quality")));
					}
					
					encodeFrame(mediaPacket);
				}else{
					Thread.currentThread().interrupt();
				}
			}		
		}catch(Exception e){
			if(Logger.isErrorEnabled()){
				Logger.error(getClass().getSimpleName(), getClass().getSimpleName() + ":: interrupted??? :" + e.getMessage(), e);
			}
			// InterruptedException is the normal way out and is not reported; anything else goes
			// to the controller as E0023, and a failure while reporting is only logged.
			if(!(e instanceof InterruptedException)){
				try{
					if(controller!=null){
						controller.onError(new CodecException(new ErrorObject("E0023", "Video Encoder thread died"), e));
					}
				}catch(Exception ex){
					if(Logger.isErrorEnabled()){
						Logger.error(getClass().getSimpleName(), 
								Thread.currentThread().getName() + " : " + getClass().getSimpleName() 
										+ ":: " + ex.getMessage(), ex);
					}
				}
			}
		}		

		// Reached on both normal and error exits, so a stop notice always follows the start
		// notice.
		notifyReceiverStopped(this.getClass().getName());

		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: run end");
		}
	}

	@Override
	public void start() throws PoaException {
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: start begin");
		}

		Util.setServiceBeginTime();
		
		// Downstream is started before this stage's queue exists.
		if((controller.announceAVType==PoaConst.VIDEO_ONLY || controller.announceAVType==PoaConst.AUDIO_VIDEO_ALL)
				&& terminal==false){
			if(nextReceiver!=null){
				nextReceiver.start();	
			}
		}

		// A fresh queue replaces any earlier one, discarding packets left from a previous run.
		queue = new ReceiverQueue();
		
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: start end");
		}
	}

	@Override
	public void stop() throws PoaException {
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: stop");
		}
		
		// Pending packets are discarded before the worker is interrupted; stop does not wait for
		// the thread to end.
		queue.clear();
		if(encoderThread!=null){
			if(encoderThread.isAlive()){
				encoderThread.interrupt();				
			}
		}

		if((controller.announceAVType==PoaConst.VIDEO_ONLY || controller.announceAVType==PoaConst.AUDIO_VIDEO_ALL)
				&& terminal==false){
			if(nextReceiver!=null){
				nextReceiver.stop();
			}
		}
	}
}
