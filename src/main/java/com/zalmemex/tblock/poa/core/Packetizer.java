/*
 * Splits a media frame into chunk packets and feeds them one at a time to EchoCanceller2.process.
 * sendFrame queues every chunk of a frame and sends the first right away, marked as first. tick
 * sends one more chunk every chunkCount ticks, but only while the stream is not audio-only and
 * audio high priority applies. flush drains the remainder, and queuing a new frame flushes any
 * chunks left from the previous one first.
 */
package com.zalmemex.tblock.poa.core;

import android.os.Build;

import com.zalmemex.tblock.poa.core.controller.Controller;

public class Packetizer{
	
	Controller controller;
	
	EchoCanceller2 sink;
	
	ReceiverQueue queue;
		
	boolean cancelled = false;
	
	int chunkSize;
	
	int chunkCounter;
		
	int chunkCount;
	
	int bufferSize;
		
	public Packetizer(Controller controller, EchoCanceller2 sink, int chunkSize, int bufferSize){
		this.controller = controller;
		this.sink = sink;
		this.chunkSize = chunkSize;
		this.bufferSize = bufferSize;
	}

	/**
	 * Adds 500 to the timestamp only for one device model, and only with audio present, the AMR
	 * codec and software announcing; otherwise the timestamp is unchanged.
	 */
	private long adjustTimestamp(MediaPacket packet){
		if(controller.announceAVType != PoaConst.VIDEO_ONLY &&
				controller.audioEncodingType == PoaConst.CODEC_AUDIO_AMR &&
				Config.announcerMode == PoaConst.MODE_SW &&
				Build.MODEL.equals("SHW-M110S")){
			return packet.timeStamp + 500L;
		}
		return packet.timeStamp;
	}

	/**
	 * Sends every chunk still queued, each with isFirst false.
	 */
	public void flush(){
		if(queue != null){
			while(queue.size() > 0){
				dispatch(false);
			}
		}
	}
	
	public void setCancelled(boolean cancelled){
		this.cancelled = cancelled;
	}

	public void tick(){
		if(controller.announceAVType != PoaConst.AUDIO_ONLY && controller.isAudioHighPriorityApplicapable()){
			chunkCounter++;
			if(chunkCounter >= chunkCount){
				dispatch(false);
				chunkCounter = 0;
			}
		}
	}

	public void sendFrame(MediaPacket packet){
		// Ticks between chunk sends. If the frame fits in one payload, the quotient is 0 and this
		// gives bufferSize + 1. If it spans two payloads with bufferSize 10, it gives 10 / 2 + 1 =
		// 6.
		chunkCount = bufferSize / (packet.data.length / PoaConst.RTP_MAX_PAYLOAD_SIZE + 1) + 1;
		enqueueChunks(packet);
		dispatch(true);
		// Restarts the tick spacing from the first chunk just sent.
		chunkCounter = 0;
	}

	public void dispatch(boolean isFirst){
		if(queue != null){
			MediaPacket p = queue.dequeue();
			if(p != null){
				p.timeStamp = adjustTimestamp(p);
				sink.process(p, (Integer)p.payload, isFirst);
			}
		}
	}

	public void enqueueChunks(MediaPacket packet){
		if(queue == null){
			queue = new ReceiverQueue();
		}else if(queue.size() > 0){
			flush();
		}
		// Bytes still to split, counted from the packet's offset to bufferLength.
		int remained = packet.bufferLength - packet.offset;
		int offset = 0;
		long timeStamp = packet.timeStamp;
		System.currentTimeMillis();
		
		// split the frame into chunks that fit in a 1386-byte packet
		while(remained > 0 && !cancelled){
			// Each chunk takes at most RTP_MAX_PAYLOAD_SIZE - chunkSize bytes, which leaves
			// chunkSize bytes of room; the last chunk takes whatever remains.
			int payloadLen = remained >= PoaConst.RTP_MAX_PAYLOAD_SIZE - chunkSize ? (PoaConst.RTP_MAX_PAYLOAD_SIZE - chunkSize) : remained;
			MediaPacket p = new MediaPacket(packet.data, packet.offset, packet.bufferLength, PoaConst.QUEUE_ELEMENT_TYPE_VIDEO_DATA, timeStamp, offset);
			queue.enqueue(p);
			remained -= payloadLen;
			offset += payloadLen;
		}
	}
}
