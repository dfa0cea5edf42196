/*
 * Receives encoded audio buffers, splits them into frames on the caller's thread, and queues them.
 * A worker thread then decodes each frame through a codec-specific inner decoder chosen in prepare
 * and forwards the result downstream. Calls must come in order: prepare creates the queue and
 * inner decoder, start clears the queue and launches the worker, stop interrupts the worker, and
 * release frees the inner decoder. When downstreamManaged is true, the downstream's prepare,
 * start, stop and release are left to its owner.
 */
package com.zalmemex.tblock.poa.codec;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.BaseReceiver;
import com.zalmemex.tblock.poa.core.MediaPacket;
import com.zalmemex.tblock.poa.core.PoaConst;
import com.zalmemex.tblock.poa.core.ReceiverQueue;
import com.zalmemex.tblock.poa.core.Statistics;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.exception.CodecException;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.util.Map;

public class AudioDecoder extends BaseReceiver implements Runnable{
	int encodedAudioType;
	Thread worker=null;
	/**
	 * Built with the no-argument constructor, so it has no controller or downstream; only its
	 * prepare, decodeFrame, stop and release are used.
	 */
	private AudioDecoder innerDecoder;
	protected int nativeHandle =0;
	/**
	 * Volatile so the worker thread sees changes made by pause and resume.
	 */
	protected volatile boolean paused=false;

	/**
	 * Divided by frameDuration, it gives the number of frames per received buffer; 0 means each
	 * buffer is queued whole.
	 */
	private int ptime = 0;
	BaseReceiver downstream;
	private boolean downstreamManaged = false;
	
	int frameDuration = 20;
	/**
	 * Stays -1 for AAC and ILBC on first prepare, since only AMR, Speex and G.711 set it.
	 */
	int frameSize = -1;
	byte[] silenceFrame = null;

	AudioDecoder(){}
	
	public AudioDecoder(BaseReceiver downstream, Controller controller, boolean downstreamManaged) throws PoaException{
		super(controller);
		if(Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(),this.getClass().getSimpleName()+":: AudioDecoder ");
		this.downstream=downstream;
		this.downstreamManaged = downstreamManaged;
	}
	
	public byte[] decodeFrame(MediaPacket packet) {
		return null;
	}
	
	public long lastTimestamp;
	public void resume() {
		paused=false;
	}
	
	public void pause() {
		paused=true;
	}
	
	//share code of subclass
	@SuppressWarnings("rawtypes")
	@Override
	public Map prepare(Map params) throws PoaException{
		if(Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(),"prepare ");
		
		this.ptime = 0;
		this.encodedAudioType = (Integer)params.get("encodedAudioType");
		
		if(this.encodedAudioType == PoaConst.CODEC_AUDIO_AAC) {
			innerDecoder = new AACDecoder();
			frameDuration = 20;
		}
		else if(this.encodedAudioType == PoaConst.CODEC_AUDIO_AMR) {
			frameDuration = 20;
			this.frameSize = 32;
			silenceFrame = new byte[frameSize];
			innerDecoder = new AMRDecoder();
			if(params.get("ptime") != null)
				this.ptime = ((Integer)params.get("ptime")).intValue();
			
			// A missing or zero ptime falls back to 20, giving one 32-byte frame per buffer.
			if(this.ptime==0){
				this.ptime=20;
			}
		} else if(this.encodedAudioType == PoaConst.CODEC_AUDIO_ILBC) {
			frameDuration = 20;
			innerDecoder = new ILBCDecoder();
		} else if(this.encodedAudioType == PoaConst.CODEC_AUDIO_SPEEX) {
			frameDuration = 20;
			this.frameSize = 20;
			silenceFrame = new byte[frameSize];
			innerDecoder = new SpeexDecoder();
			if(params.get("ptime") != null)
				this.ptime = ((Integer)params.get("ptime")).intValue();
			if(this.ptime==0){
				this.ptime=20;
			}
		} else if(this.encodedAudioType == PoaConst.CODEC_AUDIO_G711_PCMU || this.encodedAudioType == PoaConst.CODEC_AUDIO_G711_PCMA) {
			// With the default ptime of 20, this gives 20/5 = 4 frames of 40 bytes, so a full
			// buffer is 160 bytes.
			frameDuration = 5;
			this.frameSize = 40;
			silenceFrame = new byte[frameSize];
			innerDecoder = new G711Decoder();
			if(params.get("ptime") != null)
				this.ptime = ((Integer)params.get("ptime")).intValue();
			if(this.ptime==0){
				this.ptime=20;
			}
		} 
		
		// A type matching no branch leaves innerDecoder as it was (null on first prepare), so this
		// call then throws NullPointerException.
		innerDecoder.prepare(params);

		this.queue = new ReceiverQueue();
		if(!this.downstreamManaged)
			downstream.prepare(params);

		if(Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(),"prepare :encodedAudioType="+this.encodedAudioType+": ptime="+this.ptime);
		
		return null;
	}
	@Override
	public void receive(byte[] data, int offset, int length, long timeStamp,int dataType,Object o2) {
		if( Statistics.enabled) this.statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_AUDIO_DECODER_BUFFER_COUNT, this.queue.size());

		if(ptime != 0) {
			int packetCount = ptime/frameDuration;
			
			
			
			// Any other length is read as voice-activity data. A slot starting with two zero bytes
			// becomes a silence frame and consumes 2 bytes; any other slot consumes a full frame.
			// Example: AMR with ptime 40 expects 64 bytes, and a 34-byte buffer of 0,0 followed by
			// 32 bytes queues silence at timeStamp and the frame at timeStamp+160.
			if((frameSize * packetCount) != length) { //vad
				//vad audio data
				int i;
				for(i=0; i<packetCount; i++) {
					// Stops early instead of reading past the array when the buffer holds fewer
					// slots than packetCount.
					if(offset < 0 || offset + 2 > data.length)
						break;
					if(data[offset]==0x0 && data[offset+1]==0x0) {
						this.queue.enqueue(new MediaPacket(silenceFrame,0,frameSize,dataType,timeStamp+(i*160), null));
						offset += 2;
					}else {
						if(frameSize <= 0 || offset + frameSize > data.length)
							break;
						this.queue.enqueue(new MediaPacket(data, offset, frameSize, dataType,timeStamp+(i*160), null));
						offset += frameSize;
					}
				}
				
				if(Logger.isDebugEnabled())
			    	Logger.debug(this.getClass().getSimpleName(),"vad data received : "+(data.length-offset)+":"+i);
				return;
			}
			
			for(int i=0; i<packetCount; i++) {
				this.queue.enqueue(new MediaPacket(data, offset+(frameSize * i), frameSize, dataType, timeStamp+(i*160), null));
			}
		} else {
			// Without ptime, a buffer from a VAD source whose length differs from frameSize is
			// replaced by one zero-filled frame; codecs with no silenceFrame always queue the
			// buffer as received.
			if(controller.isVadEnabledSource() && silenceFrame != null && (frameSize != length)) {
				if(Logger.isDebugEnabled())
				  Logger.debug(this.getClass().getSimpleName(),"vad data received : "+(data.length-offset));
				this.queue.enqueue(new MediaPacket(silenceFrame,0,silenceFrame.length,dataType,timeStamp, null));
			} else {
				this.queue.enqueue(new MediaPacket(data, offset, length, dataType, timeStamp, null));
			}
		}
	}
	
	@Override
	public void release() throws PoaException	{
		if(Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(),this.getClass().getSimpleName()+":: release");
		if(downstream!=null && !downstreamManaged)
			downstream.release();
		if(innerDecoder!=null)
			innerDecoder.release();
		downstream = null;
		innerDecoder = null;
	}
	
	@Override
	public void run() {
		if(Logger.isDebugEnabled())
			Logger.debug("AudioDecoder","AudioDecoder :: run ");
		
		if(controller!=null)
			notifyReceiverStarted(this.getClass().getName());
		
		try {
			while (!Thread.currentThread().isInterrupted()) {
				MediaPacket packet = queue.takeBlocking();
				// Setting the interrupt flag makes the loop end at its next check.
				if(packet==null){
					Thread.currentThread().interrupt();
					continue;					
				}
				long timeStart = System.currentTimeMillis();
				// Read once into a local, so a release that nulls innerDecoder ends the loop at
				// the next packet.
				AudioDecoder decoder = innerDecoder;
				if(decoder==null)
					break;
				byte[] decoded = decoder.decodeFrame(packet);
				// Updated for every dequeued packet, even when the output is empty or dropped.
				this.lastTimestamp = packet.timeStamp;
				if(!(decoded==null||decoded.length<=0)) {
					// While paused, frames are still dequeued and decoded, then dropped.
					if(!paused) {
						BaseReceiver target = downstream;
						if(target!=null){
							target.receive(decoded, 0, decoded.length,packet.timeStamp, packet.dataType,null);

						} 
						if( Statistics.enabled ) this.statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_AUDIO_DECODER_PROCESS_TIME, (int)(System.currentTimeMillis() - timeStart));
					}

				} 
			}
		} catch (Exception e) {
			if(Logger.isErrorEnabled())
				Logger.error(this.getClass().getSimpleName(),this.getClass().getSimpleName()+":: interrupted??? :"+e.getMessage(),e);
			// Interruption ends the loop with only a log entry; any other exception is also
			// reported to the controller as a CodecException. In both cases the stopped notice
			// below is still sent.
			if(!(e instanceof InterruptedException)) {
				try {
					if(controller!=null)
						controller.onError(new CodecException(
								new ErrorObject("E0023","Audio Decoder thread died"),e));
				} catch (Exception e2) {
					if(Logger.isErrorEnabled())
			   		  Logger.error(this.getClass().getSimpleName(),Thread.currentThread().getName()+" : "+this.getClass().getSimpleName()+":: "+e2.getMessage(),e2);
				}
			}
		} 
		if(controller!=null)
			notifyReceiverStopped(this.getClass().getName());
		if(Logger.isDebugEnabled())
			Logger.debug("AudioDecoder","AudioDecoder :: run end");
	}
	@Override
	public void start() throws PoaException	{
		if(Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(),this.getClass().getSimpleName()+":: start");
		// Needs a prior prepare, since the queue is created there; clearing drops packets left
		// over from an earlier run.
		queue.clear();
		if(!this.downstreamManaged)
		   downstream.start();
		worker = new Thread(this,this.getClass().getSimpleName()+"_Thread");
		worker.start();
	}
	
	@Override
	public void stop() throws PoaException	{
		if(Logger.isDebugEnabled())
	        Logger.debug(this.getClass().getSimpleName(),this.getClass().getSimpleName()+":: stop");
		if(worker!=null&&worker.isAlive()) {
			// Only signals the worker; stop returns without waiting for it to finish, and the next
			// start makes a new thread.
			worker.interrupt();

			if(Logger.isDebugEnabled())
				Logger.debug(this.getClass().getSimpleName(),"interrupt called :"+worker.isInterrupted()+" : "+worker.getState());

		}
		
		if(this.innerDecoder!=null)
			this.innerDecoder.stop();
		
		if(this.downstream!=null) {
			if(!this.downstreamManaged)
			  this.downstream.stop();
		}
		worker = null;
		
	}
}
