/*
 * Base for threads that read stream packets and route their payloads to two downstream receivers.
 * A subclass supplies readPacket and readStatus. run calls them in turn until the thread is
 * interrupted or readStatus returns -1. processVideo, processAudio and processTrackData each take
 * one RTP packet. They rebase its timestamp through shift values kept on the controller and resync
 * audio and video against each other when a timestamp goes backwards. Video fragments are
 * reassembled into H.264 or MJPEG frames, AAC packets are split into blocks, and late audio is
 * dropped. prepare resets this per-session state, and start launches the sub-receivers and the
 * receiving thread.
 */
package com.zalmemex.tblock.poa.core;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.core.controller.PlayerController;
import com.zalmemex.tblock.poa.exception.PoaException;
import com.zalmemex.tblock.poa.exception.RtspException;
import com.zalmemex.tblock.poa.rtsp.ExtendedLengthCoder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class StreamReceiver extends BaseReceiver implements Runnable {
	
	/**
	 * When true, run skips the started and stopped notifications, and start and release leave the
	 * sub-receivers alone.
	 */
	protected boolean suppressed;
	
	protected int metaChannel;
	protected int codecId;
	protected int payLoadType;
	protected int audioChannel;
	protected int videoChannel;
	boolean stopRequested = false;
	
	protected Thread thread = null;
	
	String videoTrackId = null;
	String uriText = null;
	String metaTrackId = null;
	
	/**
	 * Last received timestamps, used to detect timestamp wrap-around.
	 */
	long lastAudioTs = 0;
	long lastVideoTs = 0;
	
	/**
	 * Set for the first packet of each stream, and again when the other stream's timestamp went
	 * backwards; the next packet of this stream then becomes its new zero point.
	 */
	boolean audioNeedsSync = true;
	boolean videoNeedsSync = true;
	
	boolean dropFrames = true;
	
	/**
	 * Wall clock time at which audio packet processing started.
	 */
	long startTimeMs = -1;
	long lastTs = -1;
	
	long anchorTs = -1;
	
	/**
	 * Start time of the audio stream in msec, derived from the timestamp.
	 */
	long audioStartTs = -1; 

	/**
	 * Maximum allowed latency before audio packets are dropped (msec).
	 */
	long maxAllowedLatencyMs = 1000;
	
	int forcedVideoWidth = -1;
	int forcedVideoHeight = -1;
	
	int maxQueueSize = 20;
	
	/**
	 * Selects the AAC packet layout in processAudio: 111 means two-byte block headers, 110
	 * one-byte block headers, 100 a single length-coded block.
	 */
	int rtpPayloadType = -1;
	
	/** True while a video frame is still being assembled. */
	boolean incompleteFrame = false;
	
	public StreamReceiver(BaseReceiver videoReceiver, BaseReceiver audioReceiver, Controller controller) {
		super(controller);   
		this.videoReceiver = videoReceiver;
		this.audioReceiver = audioReceiver;
		this.controller = controller;
	}
	
	public void setStopRequested(boolean enable){
		stopRequested = enable;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////
	// Methods to override
	// /////////////////////////////////////////////////////////////////////////////////////////
	
	protected abstract void readPacket();
	protected abstract int readStatus();	
	
	/**
	 * Processes a video packet and assembles complete frames.
	 */
	protected boolean processVideo(com.zalmemex.tblock.poa.rtsp.RtpPacket rtpPacket) {
		// resynchronize on the first packet or when the timestamp goes backwards
		if (videoNeedsSync || (hasVideo && syncEnabled && (lastVideoTs > rtpPacket.timestamp))) {
			// The shift is this packet's own timestamp, so this packet leaves with timestamp 0 and
			// later ones count from it. A backwards jump while already synced also flags audio, so
			// both streams restart from a common point.
			controller.setShiftTsValueForVideo(rtpPacket.timestamp);
			if (!videoNeedsSync) {
				this.audioNeedsSync = true;
			} else {
				videoNeedsSync = false;
			}
		}
		
		lastVideoTs = rtpPacket.timestamp;

		// lastVideoTs keeps the raw value, so the backwards check compares raw timestamps.
		// Example: shift 90000 and raw 93000 give 3000 handed on.
		rtpPacket.timestamp -= controller.getShiftTsValueForVideo();
		
		// An empty payload is still forwarded as a null video element carrying only the timestamp,
		// and no frame assembly happens.
		if ( rtpPacket.payloadLength == 0) 
		{
			(audioReceiver).receive( null, 0, 0, rtpPacket.timestamp, PoaConst.QUEUE_ELEMENT_TYPE_VIDEO_DATA, null);
			return false;
		}
		
		// Decryption runs only when nothing is pending, that is on the first packet of a frame;
		// later fragments are copied as received.
		if( pendingPackets.size() == 0 && controller.getCryptoIV() != null && 
				controller.getEncryptionKey() != null) 
		{
			rtpPacket.buffer = controller.decrypt(rtpPacket.buffer, rtpPacket.payloadOffset);
		}
		
		// Rejects a payload range outside the buffer or too short for the header bytes read below;
		// a rejected packet never joins pendingPackets.
		if (rtpPacket.buffer == null || rtpPacket.payloadOffset < 0 || rtpPacket.payloadLength < 0
				|| rtpPacket.payloadOffset + rtpPacket.payloadLength > rtpPacket.buffer.length
				|| rtpPacket.payloadLength < minimumVideoPayloadLength(rtpPacket)) {
			Logger.debug(getClass().getSimpleName(), "skip malformed video packet");
			return false;
		}
		
		if (codecId == PoaConst.CODEC_VIDEO_H264) {		
			// The low five bits of the first byte are the NAL unit type. Type 6 (SEI) goes to the
			// frame listener as is and never joins a frame.
			if((rtpPacket.buffer[rtpPacket.payloadOffset] & 0x1F ) == 0x06 )
			{ // SEI: supplemental enhancement information
				if(((PlayerController)controller).getOnVideoFrameReceivedListener() != null)
				{
					((PlayerController)controller).getOnVideoFrameReceivedListener().onVideoFrameReceived(rtpPacket.buffer, rtpPacket.payloadOffset, rtpPacket.payloadLength);
				}
				
				 return false;
			}
			
		}
		
		pendingPackets.add(rtpPacket);
		
		// The RTP marker bit ends a frame: this packet's length is counted and every pending
		// packet is copied into one array of exactly accumulatedLength bytes.
		if ( rtpPacket.marker == 1) {
			
			incompleteFrame = false;
			boolean startCodeNeeded = true;
			
			accumulatedLength += rtpPacket.payloadLength;
			
			// Each MJPEG packet loses its 8-byte header.
			if (codecId == PoaConst.CODEC_VIDEO_MJPEG) {
				accumulatedLength -= 8;
			} else if (codecId == PoaConst.CODEC_VIDEO_H264) {
				// A fragmented unit (type 24 or above) ends with the last fragment losing its 2
				// header bytes and gaining a 4-byte start code plus one rebuilt NAL header byte.
				// Earlier fragments count payload minus 2, so fragments of 1000, 1000 and 500
				// bytes give 998 + 998 + 503 = 2499 bytes, which the copy loop fills exactly.
				if ((rtpPacket.buffer[rtpPacket.payloadOffset] & 0x1F)  >= 24) {
					// A payload that starts with three zero bytes is taken to carry its own start
					// code, so only its length is counted.
					if (rtpPacket.buffer[rtpPacket.payloadOffset] == 0 && rtpPacket.buffer[rtpPacket.payloadOffset+1] == 0 && rtpPacket.buffer[rtpPacket.payloadOffset+2] == 0) {
						startCodeNeeded=false;
					} else {
						accumulatedLength -= 2;
						accumulatedLength += 4;
						accumulatedLength += 1;
					}
				} else {
					// A single NAL unit only gains the 4-byte start code: a 100-byte packet gives
					// a 104-byte frame.
					accumulatedLength += 4;
				}
			}
				
			// combine packets into a frame
			byte[] frame = null;
			boolean skipFrameForSafety = false;
			
			int currentFrameSize = 0;
			frame = new byte[accumulatedLength];
			
			for (Iterator iterator = pendingPackets.iterator(); iterator.hasNext();) {
				com.zalmemex.tblock.poa.rtsp.RtpPacket packet = (com.zalmemex.tblock.poa.rtsp.RtpPacket) iterator.next();
				
				if (codecId == PoaConst.CODEC_VIDEO_MJPEG) {
					// Every copy is bounds-checked first; one out-of-range copy discards the whole
					// frame instead of throwing.
					if (!fitsInBounds(packet.buffer, packet.payloadOffset + 8, frame, currentFrameSize, packet.payloadLength - 8)) {
						skipFrameForSafety = true;
						break;
					}
					System.arraycopy(packet.buffer, packet.payloadOffset + 8, frame, currentFrameSize, packet.payloadLength - 8);
					currentFrameSize += packet.payloadLength - 8;
				} else if (codecId == PoaConst.CODEC_VIDEO_H264) {
					// The first packet must be a single NAL unit or a fragment whose second byte
					// has the start bit 0x80 set. A frame whose start fragment was lost is
					// dropped.
					if (currentFrameSize == 0 ) {
						if ((packet.buffer[packet.payloadOffset] & 0x1F)   < 24 || (packet.buffer[packet.payloadOffset+1] & 0xf0) == 0x80)  {
							//nothing to do
						} else {
							Logger.debug(getClass().getSimpleName(), "skip incomplete frame");
							skipFrameForSafety = true;
							break;
						}
						
						// Guards the four start-code bytes and the header byte at index 4 written
						// below.
						if (frame.length < 5) {
							skipFrameForSafety = true;
							break;
						}
						
						if (startCodeNeeded) {
							frame[0] = 0;
							frame[1] = 0;
							frame[2] = 0;
							frame[3] = 1;
						}
						
						if ((packet.buffer[packet.payloadOffset] & 0x1F) < 24) {
							if (!fitsInBounds(packet.buffer, packet.payloadOffset, frame, currentFrameSize+4, packet.payloadLength)) {
								skipFrameForSafety = true;
								break;
							}
							System.arraycopy(packet.buffer, packet.payloadOffset, frame, currentFrameSize+4, packet.payloadLength);
							currentFrameSize += packet.payloadLength + 4;	
						} else {
							// A fragment beginning with two zero bytes is copied whole from the
							// payload start, header bytes included.
							if (packet.buffer[packet.payloadOffset] == 0 && packet.buffer[packet.payloadOffset+1] == 0) {
								if (!fitsInBounds(packet.buffer, packet.payloadOffset, frame, currentFrameSize, packet.payloadLength)) {
									skipFrameForSafety = true;
									break;
								}
								System.arraycopy(packet.buffer, packet.payloadOffset, frame, currentFrameSize, packet.payloadLength);
								currentFrameSize += packet.payloadLength;	
							} else {
								if (!fitsInBounds(packet.buffer, packet.payloadOffset+2, frame, currentFrameSize+5, packet.payloadLength-2)) {
									skipFrameForSafety = true;
									break;
								}
								// Rebuilds the NAL header from the indicator's NRI bits (0x60) and
								// the fragment header's type bits (0x1F), right after the start
								// code. Data follows from index 5, so this packet adds
								// payloadLength + 3.
								frame[4] = (byte) ((packet.buffer[packet.payloadOffset] & 0x60) | (packet.buffer[packet.payloadOffset+1] & 0x1F ));
								System.arraycopy(packet.buffer, packet.payloadOffset+2, frame, currentFrameSize+5, packet.payloadLength-2);
								currentFrameSize += packet.payloadLength + 3;
							}
						}
					} else {
						// Continuation packets drop their header, one byte for a single NAL unit
						// and two for a fragment, matching the counts made when they arrived.
						if ((packet.buffer[packet.payloadOffset]  & 0x1F) < 24) {
							if (!fitsInBounds(packet.buffer, packet.payloadOffset+1, frame, currentFrameSize, packet.payloadLength-1)) {
								skipFrameForSafety = true;
								break;
							}
							System.arraycopy(packet.buffer, packet.payloadOffset+1, frame, currentFrameSize, packet.payloadLength-1);
							currentFrameSize += packet.payloadLength-1;
						}  else {
							if (!fitsInBounds(packet.buffer, packet.payloadOffset+2, frame, currentFrameSize, packet.payloadLength-2)) {
								skipFrameForSafety = true;
								break;
							}
							System.arraycopy(packet.buffer, packet.payloadOffset+2, frame, currentFrameSize, packet.payloadLength-2);
							currentFrameSize += packet.payloadLength-2;
						}
					}
					
				} else {
					// Other codecs are concatenated payload by payload, unchanged.
					if (!fitsInBounds(packet.buffer, packet.payloadOffset, frame, currentFrameSize, packet.payloadLength)) {
						skipFrameForSafety = true;
						break;
					}
					System.arraycopy(packet.buffer, packet.payloadOffset, frame, currentFrameSize, packet.payloadLength);
					currentFrameSize += packet.payloadLength;
				}
			}
			
			// The frame carries the marker packet's rebased timestamp.
			if (skipFrameForSafety == false) {
				// deliver the assembled frame
				(audioReceiver).receive( frame, 0, frame.length, rtpPacket.timestamp, PoaConst.QUEUE_ELEMENT_TYPE_VIDEO_DATA, null);
				if(Statistics.enabled) {
					statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_VIDEO_NETWORK_RECEIVE_COUNT, 0);
				}
				
				if(((PlayerController)controller).getOnVideoFrameReceivedListener() != null)
				{
					((PlayerController)controller).getOnVideoFrameReceivedListener().onVideoFrameReceived(frame, 0, frame.length);
				}				
			}
			
			// Cleared even when the frame was discarded, so the next packet starts a new frame.
			pendingPackets.clear();
			accumulatedLength = 0;
		}
		else {
			// processAudio reads this to tell the controller whether a frame is half assembled.
			incompleteFrame = true;
			accumulatedLength += rtpPacket.payloadLength;
			if (codecId == PoaConst.CODEC_VIDEO_MJPEG) {
				accumulatedLength -= 8;
			} else if (codecId == PoaConst.CODEC_VIDEO_H264) {
				if ((rtpPacket.buffer[rtpPacket.payloadOffset]  & 0x1F) < 24) {
					accumulatedLength -= 1;
				} else {
					accumulatedLength -= 2;
				}
			}
		}
		
		return true;

	};
	
	/**
	 * Smallest payload that still holds the header bytes the assembly reads: 8 for MJPEG, 2 for
	 * H.264 fragments, otherwise 1.
	 */
	private int minimumVideoPayloadLength(com.zalmemex.tblock.poa.rtsp.RtpPacket rtpPacket) {
		if (codecId == PoaConst.CODEC_VIDEO_MJPEG) {
			return 8;
		}
		if (codecId == PoaConst.CODEC_VIDEO_H264 && rtpPacket.payloadLength > 0 && (rtpPacket.buffer[rtpPacket.payloadOffset] & 0x1F) >= 24) {
			return 2;
		}
		return 1;
	}
	
	/**
	 * The checks are written as subtractions so that position plus length cannot overflow int; a
	 * negative length or position fails.
	 */
	private static boolean fitsInBounds(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
		return length >= 0 && srcPos >= 0 && destPos >= 0
				&& srcPos <= src.length - length && destPos <= dest.length - length;
	}
	
	/**
	 * Processes an audio packet.
	 * @param rtpPacket 
	 * @return boolean
	 */
	protected boolean processAudio(com.zalmemex.tblock.poa.rtsp.RtpPacket rtpPacket) {
		
		if(Statistics.enabled)
			statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_AUDIO_NETWORK_RECEIVE_COUNT, 0);
		
		if (incompleteFrame)
		{
			controller.setStopDroppingVideoFrameDueToNetworkLatency(true);
		}
		else
		{
			controller.setStopDroppingVideoFrameDueToNetworkLatency(false);
		}
		// resynchronize on the first packet or when the timestamp goes backwards
		if (audioNeedsSync || (hasAudio && syncEnabled && (lastAudioTs > rtpPacket.timestamp)) )
		{
			// Mirrors processVideo: a backwards jump here flags video for resync.
			controller.setShiftTsValueForAudio(rtpPacket.timestamp);
			if(Logger.isDebugEnabled())
				Logger.debug(getClass().getSimpleName(),"shiftValueForAudio="+ (controller.getShiftTsValueForAudio()));
			if (!audioNeedsSync){
				this.videoNeedsSync = true;						
			}else{
				audioNeedsSync  = false;
			}
		}
		
		lastAudioTs = rtpPacket.timestamp;

		rtpPacket.timestamp -= controller.getShiftTsValueForAudio();
		
		// In sync mode 1, audio that arrives too late against the wall clock is dropped.
		// Timestamps become milliseconds by dividing by clockRate/1000, which is integer division,
		// so 8000 Hz divides by 8. Example: 5000 ms after the reference and with a 1000 ms limit,
		// a packet 3500 ms of media time past the start is dropped, since 4000 > 3500.
		if(controller.playSyncMode == 1) {
			// The reference point is taken again on the first packet and while video still awaits
			// resync.
			if (audioStartTs == -1 || videoNeedsSync){
				audioStartTs = (rtpPacket.timestamp/(clockRate/1000));
				startTimeMs = System.currentTimeMillis();				
			} else {
				long startTimeOfAudioBasedOnTs = audioStartTs;
				long recvPacketRelativeTimeBasedOnTs = (rtpPacket.timestamp/(clockRate/1000));
				long packetLatency = (System.currentTimeMillis() - startTimeMs) - maxAllowedLatencyMs;
				long packetTs = recvPacketRelativeTimeBasedOnTs - startTimeOfAudioBasedOnTs;
				if(packetLatency > packetTs) {
					if(Logger.isDebugEnabled())
						Logger.debug(getClass().getSimpleName(), "rtppacket discarded due to time out: passed time msec="+ (System.currentTimeMillis() - startTimeMs) + ": startTimeOfAudioBasedOnTS="+ startTimeOfAudioBasedOnTs +
								": recv packet time msec=" + recvPacketRelativeTimeBasedOnTs + ": maxAllowedLatencyMSec=" + maxAllowedLatencyMs);					
					return false;
				}

			}
			
		}
		
		
		// Unlike video, every audio packet is decrypted.
		if( controller.getCryptoIV() != null && 
				controller.getEncryptionKey() != null) 
		{
			rtpPacket.buffer = controller.decrypt(rtpPacket.buffer, rtpPacket.payloadOffset);
		}
		
		if (payLoadType == PoaConst.CODEC_AUDIO_AAC) {
			
			if ( rtpPayloadType == 111 ) {
				byte[] buf = rtpPacket.buffer;
				int end = Math.min(buf.length, rtpPacket.payloadOffset + rtpPacket.payloadLength);
				// At least the 14 bytes up to the end of the header-length field are needed.
				if (end < 14) {
					return false;
				}

				// Bytes 12-13 hold the header-length field in bits; these indices count from the
				// buffer start, so the payload is taken to begin at byte 12. Dividing by 8 gives
				// the header area in bytes, and audio data starts right after it.
				int numberOfAudioBlocks = ((buf[12] & 0xFF) << 8 | (buf[13] & 0xFF)) / 8; 
				int frameOffset = 14 + numberOfAudioBlocks;
				if (frameOffset > end) {
					return false;
				}
				// each block header takes two bytes
				for (int index=0; index<numberOfAudioBlocks; index += 2) {

					// Stops when a two-byte header would reach into the data area, such as with an
					// odd header length.
					if (15 + index >= frameOffset) {
						break;
					}
					// Each two-byte header holds the block size in its upper 13 bits. Example:
					// header length 16 bits gives one header at bytes 14-15 and data from 16, and
					// header bytes 0x01 0x40 give 320 >>> 3 = 40 bytes.
					int blockLength = (((buf[14 + index] & 0xFF) << 8 | (buf[15 + index] & 0xFF)) >>> 3);
					// A block running past the payload end stops the split; blocks already
					// delivered stay delivered and the method still returns true.
					if (blockLength > end - frameOffset) {
						break;
					}
					   
					// Every block of the packet shares its timestamp.
					this.videoReceiver.receive( rtpPacket.buffer, frameOffset, blockLength, rtpPacket.timestamp, PoaConst.QUEUE_ELEMENT_TYPE_AUDIO_DATA, null);

					frameOffset += blockLength;
				}
			} else if ( rtpPayloadType == 110 ) {
				byte[] buf = rtpPacket.buffer;
				int end = Math.min(buf.length, rtpPacket.payloadOffset + rtpPacket.payloadLength);
				if (end < 14) {
					return false;
				}

				int numberOfAudioBlocks = ((buf[12] & 0xFF) << 8 | (buf[13] & 0xFF)) / 8; 
				int frameOffset = 14 + numberOfAudioBlocks;
				if (frameOffset > end) {
					return false;
				}
				for (int index=0; index<numberOfAudioBlocks; index++) {

					// One-byte headers carry the size in their upper 6 bits: 0x50 gives 80 >>> 2 =
					// 20 bytes.
					int blockLength = ((buf[14+index] & 0xff) >>> 2);
					if (blockLength > end - frameOffset) {
						break;
					}
					   
					this.videoReceiver.receive( rtpPacket.buffer, frameOffset, blockLength, rtpPacket.timestamp, PoaConst.QUEUE_ELEMENT_TYPE_AUDIO_DATA, null);

					frameOffset += blockLength;
				}
			} else {				
				if ( rtpPayloadType == 100 ) {
					// The block's data array, start and length are read from the coder after
					// readLength.
					ExtendedLengthCoder extendedLengthCoder = new ExtendedLengthCoder(rtpPacket.buffer, rtpPacket.payloadOffset);
					extendedLengthCoder.readLength();
					
					if (videoReceiver != null)
					{
						this.videoReceiver.receive( extendedLengthCoder.data, extendedLengthCoder.position, extendedLengthCoder.length, rtpPacket.timestamp, PoaConst.QUEUE_ELEMENT_TYPE_AUDIO_DATA, null);
					}
				}
			}
		} else if (payLoadType == PoaConst.CODEC_AUDIO_ILBC || payLoadType == PoaConst.CODEC_AUDIO_SPEEX) {
			if (videoReceiver != null)
			{
				this.videoReceiver.receive( rtpPacket.buffer, rtpPacket.payloadOffset, rtpPacket.payloadLength, rtpPacket.timestamp, PoaConst.QUEUE_ELEMENT_TYPE_AUDIO_DATA, null);
			}
		} else if (payLoadType == PoaConst.CODEC_AUDIO_AMR) {
			if (videoReceiver != null)
			{
				// The first payload byte is not delivered.
				this.videoReceiver.receive( rtpPacket.buffer, rtpPacket.payloadOffset+1, rtpPacket.payloadLength-1, rtpPacket.timestamp, PoaConst.QUEUE_ELEMENT_TYPE_AUDIO_DATA, null);
			}
		} else if (payLoadType == PoaConst.CODEC_AUDIO_G711_PCMU || payLoadType == PoaConst.CODEC_AUDIO_G711_PCMA) {
			if (videoReceiver != null)
			{
				this.videoReceiver.receive( rtpPacket.buffer, rtpPacket.payloadOffset, rtpPacket.payloadLength, rtpPacket.timestamp, PoaConst.QUEUE_ELEMENT_TYPE_AUDIO_DATA, null);
			}
		}
		// Packets of unlisted payload types are consumed without delivery but still count as
		// processed.
		return true;

	}
	
	/**
	 * Passes track data packets to the registered listener.
	 * @param rtpPacket
	 * @return
	 */
	protected boolean processTrackData(com.zalmemex.tblock.poa.rtsp.RtpPacket rtpPacket) 
	{
		// Forwards the payload range and timestamp; without a listener the packet is ignored.
		if( controller.getOnTrackDataReceivedListener() != null)
		{
			controller.getOnTrackDataReceivedListener().onTrackDataReceived(9, rtpPacket.buffer, rtpPacket.payloadOffset, rtpPacket.payloadLength, rtpPacket.timestamp);
		}		
		return true;
	}
	
    protected void notifyError(PoaException e)
    {
        if(controller != null)
        {
            try
            {
                // Exceptions from the error handler are swallowed so that reporting cannot break
                // the receive loop.
                controller.onError(e);
            }
            catch(Exception e1)
            {
            }
        }
    }
		
	// /////////////////////////////////////////////////////////////////////////////////////////
	// Callback methods
	// /////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public Map prepare(Map paramMap) throws PoaException {
		if(Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName()+":: prepare : param="+paramMap);
		 
		
		// Resets counters, sync flags, timing anchors and the controller's shift values, so the
		// next packets of each stream sync afresh.
		packetCount = 0;
		
		stopRequested = false;
		// Each prepare replaces the queue with a fresh ReceiverQueue.
		queue = new ReceiverQueue();
		
		// A null map becomes an empty one, which is returned to the caller.
		if(paramMap == null)
			paramMap = new HashMap();
		
		lastAudioTs = 0;
		lastVideoTs = 0;
		
		audioNeedsSync = true;
		videoNeedsSync = true;
		controller.setShiftTsValueForAudio(0);
		controller.setShiftTsValueForVideo(0);
		
		startTimeMs = -1;
		lastTs = -1; 
		anchorTs = -1;
		audioStartTs = -1; 		
		maxAllowedLatencyMs = 1000;
		
		// Both forced dimensions must be present. They are parsed from String values, so a
		// non-String value throws ClassCastException and a non-numeric one NumberFormatException.
		if(paramMap.get("forcedVideoSrcWidth") != null && paramMap.get("forcedVideoSrcHeight") != null) {
			forcedVideoWidth = new Integer((String)paramMap.get("forcedVideoSrcWidth")).intValue();
			forcedVideoHeight = new Integer((String)paramMap.get("forcedVideoSrcHeight")).intValue();
		} else {
			forcedVideoWidth = -1;
			forcedVideoHeight = -1;
		}
  
		return paramMap;
	}
	
	@Override
	public void release() throws PoaException {
        // A sub-receiver is released only for media present in the stream, and never when
        // suppressed or under SOS_MODEL_4.
        if (!suppressed && videoReceiver != null && hasVideo && controller.getSosModel() != PoaConst.SOS_MODEL_4)
        {
        	videoReceiver.release();
        }

        if (!suppressed && audioReceiver != null && hasAudio && controller.getSosModel() != PoaConst.SOS_MODEL_4) 
        {
        	audioReceiver.release();
        }

	}
	
	// /////////////////////////////////////////////////////////////////////////////////////////
	// Runnable methods
	// /////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Main loop of the thread.
	 */
	@Override
	public void run() 
	{
		if(Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), "StreamReceiver :: run : interrupted="+Thread.currentThread().isInterrupted()+", uri=" + controller.getDataSourceUri());
		
		if (!suppressed) 
		{
			notifyReceiverStarted(getClass().getName());
		}
		
		// main loop
		try 
		{
			Calendar.getInstance();
			
			// Interruption is checked between packets; readStatus returning -1 also ends the loop.
			while(!Thread.currentThread().isInterrupted()) {
				readPacket();
				
				int status = readStatus();
										
				if (status == -1) break;
				
			}
		} 
		catch (Exception e) 
		{
			if(Logger.isErrorEnabled())
				Logger.error(getClass().getSimpleName(), getClass().getSimpleName()+":: "+"run exception : "+e.getMessage(), e);
			// Interruption is not reported; any other exception reaches the controller as error
			// E0003.
			if(!(e instanceof InterruptedException))
				notifyError(new RtspException(new ErrorObject("E0003", "StreamReceiver thread died")));
		}
		
		// Runs after a normal end and after an exception alike.
		if (!suppressed) 
		{
			notifyReceiverStopped(getClass().getName());
		}
			
		if(Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), "StreamReceiver :: run end");
	}
	
	@Override
	public void start() throws PoaException{
		if(Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName()+":: start : "+audioNeedsSync+" : "+videoNeedsSync);
		
		// Sub-receivers are started only when not yet started, and not while the controller is
		// paused.
		if (!started && !suppressed && controller != null && controller.getState() != PoaConst.CONTROLLER_STATE_PAUSED)
		{
		    if ( hasVideo && videoReceiver != null && controller.getSosModel() != PoaConst.SOS_MODEL_4) {
		    	videoReceiver.start();
		    }
		    
		    if ( hasAudio && audioReceiver != null && controller.getSosModel() != PoaConst.SOS_MODEL_4) {
		    	audioReceiver.start();
		    }
		}

		// The thread is started outside the check above, so it runs even when the sub-receivers
		// were not started.
		thread = new Thread( this, getClass().getSimpleName()+"_Thread");
		thread.start();
	}

	/**
	 * Together with syncEnabled these gate the backwards-timestamp resync, and they also decide
	 * which sub-receivers start and release.
	 */
	boolean hasAudio = false;
	boolean hasVideo = false;
	
	boolean running = false;
	/**
	 * Audio clock rate in Hz, used only to turn timestamps into milliseconds.
	 */
	int clockRate;
	
	final int oneValue = 1;
	final int minusOneValue = -1;
	final int zeroValue = 0;
	
	/**
	 * Packets of the frame being assembled, with accumulatedLength as the frame size predicted
	 * from them; both are cleared when a marker packet completes the frame.
	 */
	ArrayList pendingPackets = new ArrayList();
	int accumulatedLength = 0;

	int packetCount =0; 
	
	int waitIntervalMs = 1000;
	
	boolean paused = false;
	
	boolean syncEnabled = true;
	
	boolean started = false;
	
	/**
	 * processAudio delivers audio blocks to videoReceiver, and processVideo delivers video frames
	 * to audioReceiver.
	 */
	BaseReceiver videoReceiver;
	BaseReceiver audioReceiver;
	
}
