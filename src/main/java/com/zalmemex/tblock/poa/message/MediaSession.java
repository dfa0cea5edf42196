/*
 * Turns channel control messages and media carried in RTCP APP packets into calls on local audio
 * and video pipelines, and builds such packets for outgoing commands. Incoming packets go through
 * receive, parsePacket (a map of named fields per command type) and handleReceivedMessage. Lock
 * and unlock messages start or stop recorders when this user holds the lock, and players
 * otherwise. Outgoing commands take receive, sendPacket, packetizeMessage and buildRtcpPacket to
 * the RTSP session. The status field gates media handling: audio and video messages are processed
 * only while it is LOCKED. prepare must run before start or receive, because it creates the
 * play-token queue, the played-history list and the RTSP reference.
 */
package com.zalmemex.tblock.poa.message;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.android.util.Util;
import com.zalmemex.tblock.poa.codec.AudioDecoder;
import com.zalmemex.tblock.poa.codec.VideoDecoder;
import com.zalmemex.tblock.poa.codec.VideoEncoder;
import com.zalmemex.tblock.poa.core.AudioPipelineFactory;
import com.zalmemex.tblock.poa.core.AudioPlayer;
import com.zalmemex.tblock.poa.core.AvSyncController;
import com.zalmemex.tblock.poa.core.BaseReceiver;
import com.zalmemex.tblock.poa.core.Config;
import com.zalmemex.tblock.poa.core.EchoCanceller;
import com.zalmemex.tblock.poa.core.MediaPacket;
import com.zalmemex.tblock.poa.core.PoaConst;
import com.zalmemex.tblock.poa.core.ProxyMediaRecorder;
import com.zalmemex.tblock.poa.core.ReceiverQueue;
import com.zalmemex.tblock.poa.core.Statistics;
import com.zalmemex.tblock.poa.core.VideoCapturer;
import com.zalmemex.tblock.poa.core.VideoPlayer;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.core.controller.PlayerController;
import com.zalmemex.tblock.poa.core.listener.ListenerCallbackHandler;
import com.zalmemex.tblock.poa.exception.PoaException;
import com.zalmemex.tblock.poa.rtsp.ExtendedLengthCoder;
import com.zalmemex.tblock.poa.rtsp.RtcpPacket;
import com.zalmemex.tblock.poa.rtsp.RtspClient;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * This is the abstract class for the POA client to manage the audio/video streaming.
 */
public abstract class MediaSession extends BaseReceiver {
	/**
	 * Id of the user holding the channel, compared with controller.getUserId() to choose recorders
	 * or players. It starts as an empty string, not null, so the FAILED_LOCK_CHANNEL branch only
	 * fills it after an unlock has reset it to null.
	 */
	protected String lockerId="";
	
	/**
	 * Capacity of each outgoing payload buffer built by packetizeMessage; buildRtcpPacket sizes
	 * the packet as this plus 12.
	 */
	public final int packetBufferSize=PoaConst.RTP_MAX_PAYLOAD_SIZE;
	
	/**
	 * Created by prepare only when Config.multiSendCntForAudio is above 1, otherwise left null.
	 */
	ArrayList multiSendQueue=null;
	
	/**
	 * Created anew by each startAudioPlayer; AudioPlayThread dequeues packets from its queue and
	 * writes them back into it.
	 */
	protected AudioPlayer audioPlayer;

	/**
	 * Pipeline built by AudioPipelineFactory in startAudioRecorder, with this session as its sink;
	 * stopped and released in stopAudioRecorder.
	 */
	protected BaseReceiver audioRecorder;

	//the one used to render video messages to user
	protected VideoPlayer videoPlayer;
	
	/**
	 * Holds a VideoCapturer or a ProxyMediaRecorder, chosen by controller.videoEncodingType in
	 * startVideoRecorder.
	 */
	protected BaseReceiver videoRecorder;
	
	/**
	 * Started by startAudioPlayer and ended through stopThread in stopAudioPlayer.
	 */
	protected AudioPlayThread audioPlayThread=null;
	
	/**
	 * Started by startVideoPlayer after the video decoder is running; ended through stopThread in
	 * stopVideoPlayer.
	 */
	VideoPlayThread videoPlayThread=null;
	
	/**
	 * Fragments of the video frame being received, in arrival order; created in startVideoPlayer
	 * and emptied whenever a marker fragment completes a frame.
	 */
	ArrayList videoPackets=null;
	
	/**
	 * Running byte total of videoPackets, used to size the buffer the frame is assembled into;
	 * reset to 0 with each completed frame.
	 */
	int videoPacketBytes=0;
	
	/**
	 * Taken from the "RTSP" entry of the prepare parameters; while it is null, sendPacket builds
	 * packets but sends none.
	 */
	protected RtspClient rtspSession;	
	
	/**
	 * Created by startAudioDecoder; handleReceivedMessage feeds it voice payloads with the
	 * AUDIO_DATA element type.
	 */
	protected BaseReceiver audioDecoder;
	
	/**
	 * Created in startVideoPlayer from the SDP parameters; receives each reassembled, decrypted
	 * frame.
	 */
	protected BaseReceiver videoDecoder;
	
	/**
	 * Set together with lockerId from lock messages and cleared to null on unlock.
	 */
	protected String lockerName;
	
	/**
	 * Returns the session built most recently, since every constructor call overwrites the static
	 * instance.
	 */
	public static MediaSession getInstance(){
		return instance;
	}
	
	private static MediaSession instance;
	
	/**
	 * Set by parseAudioParams; when it is AAC, incoming voice payloads have an ExtendedLengthCoder
	 * length prefix removed before decoding.
	 */
	protected int encodedAudioType;
	/**
	 * Set from the SDP by buildVideoParams; the video message branch decides on start codes with
	 * controller.videoEncodingType, not with this field.
	 */
	private int videoEncodingType;
	/**
	 * Assigned only in the AAC branch of parseAudioParams and passed to AvSyncController by the
	 * video thread.
	 */
	private int audioSampleRate;
	/**
	 * Real packets played since the last dummy play or packet drop; AudioPlayThread compares it
	 * against tiered limits to decide drops.
	 */
	protected int audioPlayedCount=0;
	/**
	 * True only after startAudioPlayer found a supported codec; tells AvSyncController whether
	 * audio is running.
	 */
	protected boolean audioPlaying=false;
	/**
	 * Set on each audio message to whether a video frame is half received, and read by the video
	 * thread for syncing.
	 */
	private boolean renderSync = false;


	/**
	 * Fixed at 90000 by buildVideoParams and passed to AvSyncController.
	 */
	private int videoSampleRate;
	

	/**
	 * Back camera obtained from the controller in startVideoRecorder and handed to the capturer or
	 * recorder.
	 */
	private Camera camera;

	/**
	 * True after a video fragment without the marker arrives, false once the marker fragment
	 * completes the frame.
	 */
	private boolean videoFragmentPending=false;

	/**
	 * -1 until prepare sets UNLOCKED; moves through LOCKED, UNLOCKING and UNLOCKED as lock
	 * messages are sent and received.
	 */
	private int status=-1;

	/**
	 * Target of the messages built by sendMessageToUI.
	 */
	public Handler uiHandler;
	
	/**
	 * Times in milliseconds of dummy audio plays, capped near
	 * controller.getDummyAudioPlayedHistoryLimit(); entries are polled on drops and timestamp
	 * gaps, and the list goes to auditDownloadNetworkLatencyRate. Created in prepare and cleared
	 * in startAudioPlayer.
	 */
	protected LinkedList audioPlayedHistory;
	
	/**
	 * Registers this object as the static instance, so getInstance returns it until another
	 * session is constructed.
	 */
	public MediaSession(Handler uiHandler,Controller controller){
		setUiHandler(uiHandler);
		this.controller=(Controller)controller;
		instance=this;
	}
	
	
	public void setRenderSync(boolean renderSync) {
		this.renderSync = renderSync;
	}

	public boolean isRenderSync() {
		return renderSync;
	}


	/**
	 * Reads video parameters from SDP text into a map for the decoder. Rotation defaults to "0"
	 * and the sample rate is 90000. When "H264" appears past index 0, the sprop-parameter-sets
	 * value goes in; otherwise MJPEG is assumed and the framesize value "W-H" is split on '-'.
	 * With rotation "90" the two parts are swapped: framesize:640-480 with rotated:90 gives
	 * videoHeight "640" and videoWidth "480". Width and height are stored as strings, rate and
	 * type as integers.
	 */
	private Map buildVideoParams(String sdpDescrtiption){
		HashMap t=new HashMap();
		String videoRotation=Util.parseSDP(sdpDescrtiption, "rotated:", "\r\n");
		if(videoRotation==null) videoRotation="0";
		t.put("videoRotation", videoRotation);
		if(Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName()+"::videoRotation :"+videoRotation);
		videoSampleRate=90000;
		t.put("videoSampleRate", videoSampleRate);
		if(sdpDescrtiption.indexOf("H264")>0){
			videoEncodingType=PoaConst.CODEC_VIDEO_H264;
			t.put("spropParameterSets", Util.parseSDP(sdpDescrtiption, "sprop-parameter-sets=", "\r\n"));
		}else{
			videoEncodingType=PoaConst.CODEC_VIDEO_MJPEG;
			String framesize=Util.parseSDP(sdpDescrtiption, "framesize:", "\r");
			String []r=framesize.split("-");
			if(videoRotation.equals("90")){
				t.put("videoHeight", r[0]);
				t.put("videoWidth", r[1]);
			}else{
				t.put("videoWidth", r[0]);
				t.put("videoHeight", r[1]);
			}
		}
		
		t.put("encodedVideoType", videoEncodingType);
		return t;
	}


	/**
	 * Copies each map entry into a Bundle as a char sequence and posts it to the UI handler; every
	 * value must be a String, since each is cast before it is stored.
	 */
	protected void sendMessageToUI(byte what, Map data){
		Message message=Message.obtain();
		message.what=what;
		Bundle bundle=new Bundle();
		for(String key : (Set<String>)data.keySet()){
			bundle.putCharSequence(key, (String)data.get(key));
			if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"sendMessageToUI : "+key+"="+(String)data.get(key));
		}
		message.setData(bundle);
		getUiHandler().sendMessage(message);
	}


	/**
	 * Acts on one parsed message according to header.type; a null container, which parsePacket
	 * returns for unknown types and bad lengths, is ignored.
	 */
	protected void handleReceivedMessage(MessageContainer receivedData) {
		if(receivedData==null) return;
		
		// LOCKED_CHANNEL carries the locker, the SDP of the locker's stream and optional location
		// and time; missing location or time becomes "".
		if(receivedData.header.type==PoaConst.RTCP_COMMAND_LOCKED_CHANNEL){
			lockerId=(String)receivedData.fields.get("LockerID");
			lockerName=(String)receivedData.fields.get("LockerName");
			String location=receivedData.fields.get("Location")!=null?(String)receivedData.fields.get("Location"):"";
			String lockedTime=receivedData.fields.get("LockedTime")!=null?(String)receivedData.fields.get("LockedTime"):"";
			if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"handleReceivedMessage : LOCKED CHANNEL :lockerId="+lockerId);
			setStatus(PoaConst.RTCP_MESSAGE_HANDLER_STATUS_LOCKED);
			HashMap t=new HashMap();
			t.put("UserID", lockerId);
			t.put("UserName",lockerName);
			t.put("Location", location);
			t.put("LockedTime", lockedTime);
			t.put("Success",true);
			// Under SOS_MODEL_4 the listener is told only after recording or playback has started,
			// and in other models before; the lower check gives the second call.
			if(controller.getSosModel()!=PoaConst.SOS_MODEL_4){
			controller.getListenerCallbackHandler().receive(null, 0, 0, 0, ListenerCallbackHandler.CHANNEL_LOCKED, t);
			}
			//locked. started streaming.
			if(controller.getUserId().equals(lockerId)){
				// This user holds the lock, so download latency processing is turned off and both
				// recorders start; other users start players from the SDP in the message.
				if(statistics!=null){
					statistics.setProcessingDownloadLatencyEnabled(false);
				}
				
				startAudioRecorder();
				startVideoRecorder();
				
			}else{
				//we are not the locker, so play what the locker streams.
						String sdpDescription=(String)receivedData.fields.get("SDP");
						startAudioPlayer(sdpDescription);
						startVideoPlayer(sdpDescription);
			}
			
			
			if(controller.getSosModel()==PoaConst.SOS_MODEL_4){
				controller.getListenerCallbackHandler().receive(null, 0, 0, 0, ListenerCallbackHandler.CHANNEL_LOCKED, t);
			}	
			
		}else if(receivedData.header.type==PoaConst.RTCP_COMMAND_FAILED_LOCK_CHANNEL){
			// A failed lock still means another user holds the channel, so status becomes LOCKED
			// and listeners get CHANNEL_LOCKED naming the known locker.
			setStatus(PoaConst.RTCP_MESSAGE_HANDLER_STATUS_LOCKED);
			if(lockerId==null){
				lockerId=(String)receivedData.fields.get("LockerID");
				lockerName=(String)receivedData.fields.get("LockerName");
			}
			HashMap t=new HashMap();
			t.put("UserID", lockerId);
			
			t.put("UserName",lockerName);
			
			t.put("Success",true);
			controller.getListenerCallbackHandler().receive(null, 0, 0, 0, ListenerCallbackHandler.CHANNEL_LOCKED, t);
			
			
	}else if(receivedData.header.type==PoaConst.RTCP_COMMAND_UNLOCKED_CHANNEL){
				// What is stopped depends on whether this user held the lock; the listener
				// receives the old locker before lockerId and lockerName are cleared.
				setStatus(PoaConst.RTCP_MESSAGE_HANDLER_STATUS_UNLOCKED);
		
		
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"handleReceivedMessage : UNLOCKED CHANNEL :lockerId="+lockerId+" : controller.getUserId()="+controller.getUserId());
				if(controller.getUserId().equals(lockerId)){
					this.stopAudioRecorder();
					this.stopVideoRecorder();
				}else{
					
					this.stopAudioPlayer();
					this.stopVideoPlayer();
					
				}
				if(controller.getOnChannelUnlockedListener()!=null)
				controller.getOnChannelUnlockedListener().onChannelUnlocked(lockerId,lockerName,true);
				lockerId=null;
				lockerName=null;
	}else if(receivedData.header.type==PoaConst.RTCP_COMMAND_FAILED_UNLOCK_CHANNEL){
		// nothing to do
	}else if(receivedData.header.type==PoaConst.RTCP_COMMAND_SEND_Q){
		// Exceptions thrown by the Q listener are swallowed so that message handling goes on.
		try{
			if(controller.getOnQListener()!=null)
			controller.getOnQListener().onQ();
		}catch(Exception e){
			
		}
	}else if(receivedData.header.type==PoaConst.RTCP_COMMAND_SEND_TEXT_ALL){
				// Text to all users goes straight to the message listener; SEND_TEXT below does
				// the same only when ReceiverID equals this user's id.
				if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"handleReceivedMessage : RTCP_COMMAND_SEND_TEXT_ALL");
		
		
		String senderId=(String)receivedData.fields.get("SenderID");
		String senderName=(String)receivedData.fields.get("SenderName");
		String message=(String)receivedData.fields.get("Message");
		
		if(controller.getOnMessageReceivedListener()==null) return;
			controller.getOnMessageReceivedListener().onMessageReceived(senderId,senderName,message);
	

	}else if(receivedData.header.type==PoaConst.RTCP_COMMAND_SEND_TEXT){
				if(!controller.getUserId().equals((String)receivedData.fields.get("ReceiverID"))){
					return;
				}
		
		String senderId=(String)receivedData.fields.get("SenderID");
		String senderName=(String)receivedData.fields.get("SenderName");
		String message=(String)receivedData.fields.get("Message");
		if(controller.getOnMessageReceivedListener()==null) return;
			controller.getOnMessageReceivedListener().onMessageReceived(senderId,senderName,message);
		
	}else if(receivedData.header.type==PoaConst.RTCP_COMMAND_JOIN_CHANNEL){
				// JOIN and LEAVE only read the user fields, while JOINED and LEAVED pass the whole
				// field map, user count included, to the listener handler.
				if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"handleReceivedMessage : RTCP_COMMAND_JOIN_CHANNEL");
		
		String ID=(String)receivedData.fields.get("UserID");
		String name=(String)receivedData.fields.get("UserName");
	}else if(receivedData.header.type==PoaConst.RTCP_COMMAND_JOINED_CHANNEL){
				if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"handleReceivedMessage : RTCP_COMMAND_JOINED_CHANNEL");
		
		String ID=(String)receivedData.fields.get("UserID");
		String name=(String)receivedData.fields.get("UserName");
			controller.getListenerCallbackHandler().receive(null,0,0,0,ListenerCallbackHandler.CHANNEL_JOINED,receivedData.fields);			
	}else if(receivedData.header.type==PoaConst.RTCP_COMMAND_LEAVE_CHANNEL){
				if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"handleReceivedMessage : RTCP_COMMAND_LEAVE_CHANNEL");
		String ID=(String)receivedData.fields.get("UserID");
		String name=(String)receivedData.fields.get("UserName");
	}else if(receivedData.header.type==PoaConst.RTCP_COMMAND_LEAVED_CHANNEL){
				if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"handleReceivedMessage : RTCP_COMMAND_LEAVED_CHANNEL");
		String ID=(String)receivedData.fields.get("UserID");
		String name=(String)receivedData.fields.get("UserName");
			controller.getListenerCallbackHandler().receive(null,0,0,0,ListenerCallbackHandler.CHANNEL_LEAVED,receivedData.fields);			
	}else if(receivedData.header.type==PoaConst.RTCP_COMMAND_SEND_AUDIO_ALL){
			// Render sync is on while a video frame is still incomplete, so the sync controller
			// can tell audio from a frame in progress.
			if(videoFragmentPending) setRenderSync(true);
			else setRenderSync(false);

			// Media arriving while not locked is dropped; controllers whose superclass is named
			// PlayerController then ask for lock info through receive, whose fallback branch sends
			// it as a command.
			if(status!=PoaConst.RTCP_MESSAGE_HANDLER_STATUS_LOCKED) {
				if(controller.getClass().getSuperclass().getSimpleName().equals("PlayerController")) {
					if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"audio received. so requesting lock info ");
					receive(null,0,0,0,PoaConst.RTCP_COMMAND_REQUEST_LOCK_INFO,null);
				}
				return;
			}

		try{
			// Playback is unpaused, the whole payload is decrypted from offset 0 when both IV and
			// key exist, and for AAC the decoder receives only the bytes after the length prefix.
			audioPlayer.setPaused(false);
			{
				int timestamp = (int) receivedData.fields.get("TS");
				byte[] data = (byte[]) receivedData.fields.get("VoicePacket");

				if (controller.getCryptoIV() != null && controller.getEncryptionKey() != null)
					data = controller.decrypt(data, 0);

				if (encodedAudioType == PoaConst.CODEC_AUDIO_AAC) {
					ExtendedLengthCoder r = new ExtendedLengthCoder(data, 0);
					r.readLength();

					int l = r.length;
					audioDecoder.receive(r.data, r.position, l, timestamp,
							PoaConst.QUEUE_ELEMENT_TYPE_AUDIO_DATA, null);
				} else {
					audioDecoder.receive(data, 0, data.length, timestamp,
							PoaConst.QUEUE_ELEMENT_TYPE_AUDIO_DATA, null);
				}
			}
		}catch(Exception e){
			Logger.error(this.getClass().getSimpleName(), "handleReceivedMessage : audio all error", e);
		}
		// The receive counter is updated even when decoding above threw, since the update lies
		// after the catch.
		if(!Statistics.enabled) return;
		statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_AUDIO_NETWORK_RECEIVE_COUNT,0);
		
	}else if(receivedData.header.type==PoaConst.RTCP_COMMAND_SEND_AUDIO_ALL_2){
			// Same gating as the single-packet audio message, for a message carrying several voice
			// packets.
			if(videoFragmentPending) setRenderSync(true);
			else setRenderSync(false);

			if(status!=PoaConst.RTCP_MESSAGE_HANDLER_STATUS_LOCKED) {
				if(controller.getClass().getSuperclass().getSimpleName().equals("PlayerController")) {
					if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"audio received. so requesting lock info ");
					receive(null,0,0,0,PoaConst.RTCP_COMMAND_REQUEST_LOCK_INFO,null);
				}
				return;
			}

		try{
			audioPlayer.setPaused(false);
		{
			// Packets are numbered from 1 to Count inclusive, matching the TS_n and VoicePacket_n
			// keys written by parsePacket; only packet 1 is decrypted.
			int count=(int)receivedData.fields.get("Count");
			byte[] data;

			int timestamp;
			for(int i=1;count>=i;i++){
				timestamp=(int)receivedData.fields.get("TS_"+i);
				data = (byte[])receivedData.fields.get("VoicePacket_"+i);

				if(i==1 && controller.getCryptoIV() != null && controller.getEncryptionKey() != null)
					data = controller.decrypt(data, 0);
				if(encodedAudioType == PoaConst.CODEC_AUDIO_AAC ){
					ExtendedLengthCoder r=new ExtendedLengthCoder(data,0);
					r.readLength();

					int l=r.length;
					audioDecoder.receive(r.data, r.position,l, timestamp,PoaConst.QUEUE_ELEMENT_TYPE_AUDIO_DATA,null);
				}else{
					audioDecoder.receive((byte[])data, 0,data.length, timestamp,PoaConst.QUEUE_ELEMENT_TYPE_AUDIO_DATA,null);
				}
			}
		}
	}catch(Exception e){
		Logger.error(this.getClass().getSimpleName(), "handleReceivedMessage : audio all error", e);
	}
		if(!Statistics.enabled) return;
		statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_AUDIO_NETWORK_RECEIVE_COUNT,0);
		
	}else if(receivedData.header.type==PoaConst.RTCP_COMMAND_SEND_VIDEO_ALL){

		// Video uses the same lock gating as audio, without touching render sync.
		if(status!=PoaConst.RTCP_MESSAGE_HANDLER_STATUS_LOCKED) {
			if(controller.getClass().getSuperclass().getSimpleName().equals("PlayerController")) {
				if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"video received. so requesting lock info ");
				receive(null,0,0,0,PoaConst.RTCP_COMMAND_REQUEST_LOCK_INFO,null);
			}
			return;

		}
		try {
			{
				videoPlayer.setPaused(false);


				int timestamp = (int) receivedData.fields.get("TS");
				// parsePacket stores the marker as a Byte, so it is unboxed to byte before
				// widening to int.
				int marker = (int) ((byte) receivedData.fields.get("Marker"));
				videoPackets.add((byte[]) receivedData.fields.get("VideoPacket"));
				videoPacketBytes += ((byte[]) receivedData.fields.get("VideoPacket")).length;
				// the marker flags the last fragment of a frame
				if (marker == 1) {
					// Fragments are joined into one buffer. For H.264 the buffer is 4 bytes larger
					// and begins with the start code, so fragments of 1000 and 400 bytes give 1404
					// bytes, or 1400 otherwise.
					videoFragmentPending=false;

					Iterator i = videoPackets.iterator();
					ByteBuffer allData;
					if(controller.videoEncodingType == PoaConst.CODEC_VIDEO_H264) {
						// H.264 start code
						allData=ByteBuffer.allocate((videoPacketBytes)+4);
						allData.put((byte)0);
						allData.put((byte)0);
						allData.put((byte)0);
						allData.put((byte)1);
					}else{
						allData=ByteBuffer.allocate((videoPacketBytes));
					}
					while (i.hasNext()) {
						byte[] data = (byte[]) i.next();
						allData.put(data);
					}
					byte[] data = (byte[]) allData.array();
					// The list and byte total are reset before decryption, so a failure in decrypt
					// drops just this frame and the next starts empty.
					videoPacketBytes = 0;
					videoPackets.clear();

					byte[] decryptedData = data;
					if(controller.getCryptoIV()!=null && controller.getEncryptionKey()!=null)
						decryptedData = controller.decrypt(data, controller.videoEncodingType == PoaConst.CODEC_VIDEO_H264 ? 4 : 0);

						// For H.264, decryption starts at offset 4, past the start code just
						// written.
						if(Statistics.enabled) {
							statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_VIDEO_NETWORK_RECEIVE_COUNT, 0);
						}
						videoDecoder.receive(decryptedData, 0, decryptedData.length, timestamp, PoaConst.QUEUE_ELEMENT_TYPE_VIDEO_DATA, null);
				} else {
					// Any fragment without the marker leaves the frame open and flags it for
					// render sync.
					videoFragmentPending=true;
				}
			}
		}catch(Exception e){
			Logger.error(this.getClass().getSimpleName(), "handleReceivedMessage : video all error",e);
		}
		
	}else if(receivedData.header.type==PoaConst.RTCP_COMMAND_SEND_READY_Q){

		// Both values arrive as decimal strings from parsePacket; a parse failure here is not
		// caught in this branch and ends at the catch in receive.
		int queueDelaySec = Integer.parseInt((String)receivedData.fields.get("QDelaySec"));
		int audioTimeStamp = Integer.parseInt((String)receivedData.fields.get("AudioTimeStamp"));

		try{
			// Milliseconds between the controller audio player's last timestamp and the sender's
			// one. At 8000 Hz, 16000 and 8000 give 2000 - 1000 = 1000 ms. Errors here, such as a
			// missing audio player, are swallowed.
			int dTimeStamp=(int)((double)controller.getAudioPlayer().lastTimestamp/controller.getAudioPlayer().getSampleRate()*1000.0-(double)audioTimeStamp/controller.getAudioPlayer().getSampleRate()*1000.0);
			if(controller.getOnReadyQListener() != null)
				controller.getOnReadyQListener().onReadyQ(dTimeStamp);
		}catch(Exception e){
		}
	    		
	}else if(receivedData.header.type==PoaConst.RTCP_COMMAND_CAMERA_ROTATED){

				// FromAnnouncer 1 rotates the controller's video player, if any; any other value
				// rotates this session's player. The chosen player's queue is cleared first,
				// dropping frames already queued.
				byte fromAnnouncer = ((Byte)receivedData.fields.get("FromAnnouncer")).byteValue();
				int videoRotation=((Integer)receivedData.fields.get("Degree")).intValue();
				VideoPlayer playerObject=this.videoPlayer;
				if(fromAnnouncer==1){
					if(controller.getVideoPlayer()==null) return;
					controller.getVideoPlayer().clearQueue();
					playerObject=controller.getVideoPlayer();
				}else{
					videoPlayer.clearQueue();
				}
				playerObject.setVideoRotation(videoRotation);

	}


	}


	/**
	 * Does nothing without "audio" in the SDP. It resets play history and count, then builds
	 * player and decoder and starts the play thread when parseAudioParams knows the codec;
	 * otherwise audioPlaying stays false. audioPlayedHistory must already exist from prepare.
	 */
	protected void startAudioPlayer(String sdpDescription){
			if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),this.getClass().getSimpleName()+":: startAudioPlayer :"+sdpDescription);
			int pos=sdpDescription.indexOf("audio");
			if(pos<0) return;

			audioPlayedHistory.clear();
		audioPlayedCount=0;
		HashMap	audioDecoderParams=parseAudioParams(sdpDescription);

		if(audioDecoderParams!=null){
			audioPlayer = new AudioPlayer(controller,this);
			// The decoder is prepared and started before the play thread and before
			// pushDataToTrack, so decoded data has a running consumer.
			startAudioDecoder(audioPlayer,audioDecoderParams,false);
			{
				audioPlayThread=new AudioPlayThread();
				audioPlayThread.start();
			}
			audioPlayer.pushDataToTrack();
			Config.supportCapturingPcmCapture=true;
			audioPlaying=true;
		}else{
			audioPlaying=false;
		}
		
	
	}
	
	/**
	 * Builds the decoder that feeds the given player, configures it from the SDP map and starts
	 * it; isRx is passed through, and startAudioPlayer passes false.
	 */
	protected void startAudioDecoder(AudioPlayer audioPlayer,HashMap audioDecoderParams,boolean isRx){
		audioDecoder = new AudioDecoder(audioPlayer,controller,isRx);
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"startAudioPlayer :encodedAudioType="+encodedAudioType);
		audioDecoder.prepare(audioDecoderParams);
		audioDecoder.start();

	}
	
	
	/**
	 * Receives the AUDIO_DATA elements that receive routes here.
	 */
	protected abstract void onAudioData(byte[] data, int offset, int length, long timeStamp,
			int dataType,Object fields);
	
	/**
	 * Does nothing without "video" in the SDP. It builds the fragment list, a player on the
	 * controller's GL renderer and the subclass surface, and a decoder from buildVideoParams, and
	 * starts the play thread last.
	 */
	protected void startVideoPlayer(String sdpDescription){
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),this.getClass().getSimpleName()+":: startVideoPlayer :"+sdpDescription);
		int pos=sdpDescription.indexOf("video");
		if(pos<0) return;
		
		videoPackets=new ArrayList();
		videoPlayThread=new VideoPlayThread();
		
		videoPlayer=new VideoPlayer(controller.getPlayGLRenderer(),controller,getSurfaceHolder(),true);
		videoDecoder=new VideoDecoder(videoPlayer,controller);
		Map params=buildVideoParams(sdpDescription);
		videoDecoder.prepare(params);
		videoDecoder.start();

		videoPlayThread.start();



	}
	
	
	/**
	 * Surface the video player draws on, supplied by the subclass.
	 */
	abstract protected SurfaceHolder getSurfaceHolder() ;


	/**
	 * Receives the VIDEO_DATA elements that receive routes here.
	 */
	protected abstract void onVideoData(byte[] data, int offset, int length, long timeStamp,int dataType,Object fields);

	
	/**
	 * Builds a packet with sequence 0 and sends it on interleaved channel 1. Lock and unlock sends
	 * are synchronized on this session; other sends are not. The result is true whenever no
	 * session or no packet exists, so true does not mean anything was sent.
	 */
	protected boolean sendPacket(byte packetType, Map fields) {
			RtcpPacket p=packetizeMessage(packetType,fields,0);
			
			if(rtspSession!=null && p!=null){
				
				if(packetType==PoaConst.RTCP_COMMAND_LOCK_CHANNEL ||
						packetType==PoaConst.RTCP_COMMAND_UNLOCK_CHANNEL){					
					synchronized(this){
						return rtspSession.sendInterleavedRtp(1, p);
					}
				}
				return rtspSession.sendInterleavedRtp(1, p);
			}
		return true;
	}
	
	
	 
	/**
	 * Plays decoded video from videoPlayer's queue. The first packet fixes the real-time and
	 * media-time origins that AvSyncController uses for every later packet. stopThread sets the
	 * flag and interrupts; on exit the latency listener is told 0.
	 */
	public class VideoPlayThread extends Thread{
		private boolean stopRequested=false;
		 
		public void tick(){
			
		}
		
		public void stopThread(){
			interrupt();
			stopRequested=true;
		}
		public void run(){
			AvSyncController v=new AvSyncController();
			Object syncObj = new Object();
			long realTimeStart=-1;
			long mediaTimeStart=-1;
			try {
				// A null dequeue result just repeats the loop, so the origins are set only by a
				// real packet.
				while (!Thread.currentThread().isInterrupted() && !stopRequested) {
					MediaPacket data = videoPlayer.queue.dequeue();


					if(data==null) continue;

					if(realTimeStart==-1){
						realTimeStart=System.currentTimeMillis();
						mediaTimeStart=data.timeStamp;
					}
					v.syncAudioVideo(data,audioPlaying,videoPlayer,audioPlayer,videoSampleRate,audioSampleRate,realTimeStart,
							mediaTimeStart,
							syncObj,isRenderSync(),controller.playSyncMode);

					videoPlayer.write(data.data, data.offset, data.bufferLength);
					if(controller.getOnTrackDataRenderedListener()!=null){
						Map map=new HashMap();
						map.put("FromAnnouncer",false);
						map.put("TrackType",2);
						controller.getListenerCallbackHandler().receive(data.data, data.offset, data.bufferLength, data.timeStamp, ListenerCallbackHandler.TRACK_DATA_RENDERED, map);
					}

				}
			}catch(Exception e){
				if(Logger.isErrorEnabled()) Logger.error(this.getClass().getSimpleName(), "exception in videoPlayThread "+e.getMessage(), e);
			}
			if(controller.getOnDownloadNetworkLatencyChangedListener()!=null){
				controller.getOnDownloadNetworkLatencyChangedListener().onDownloadNetworkLatencyChanged(0);
			} 
		}
	}	
	
	/**
	 * Reserves four bytes at the start (type, sequence, 16-bit length) that buildRtcpPacket
	 * overwrites after rewinding; the buffer is returned at position 4.
	 */
	protected ByteBuffer allocateRtcpBuffer(int bufferSize){
		
		ByteBuffer buffer=ByteBuffer.allocate(bufferSize);
		// placeholder for the 4-byte message header
		buffer.put((byte)0);
		buffer.put((byte)0);
		buffer.putShort((short)0);
		return buffer;
	}
		
	/**
	 * Calls controller.encrypt at each 8-byte offset, passing each result into the next call; the
	 * input length should be a multiple of 8, as padToBlockSize gives. Sixteen bytes take two
	 * calls, at 0 and 8.
	 */
	protected byte[] encryptPayload(byte[] bytes){
		byte[] result=bytes;
		
		
			for(int i=0;i < result.length;i+=8){
				result=controller.encrypt(result, i);
			}

		return result;
	}

	/**
	 * Pads with spaces to the next multiple of 8, returning the input array itself when already
	 * aligned; 13 bytes become 16, ending in three spaces.
	 */
	protected byte[] padToBlockSize(byte[] bytes){
		int mod=bytes.length%8;
		if(mod==0) return bytes;

		byte[] r=new byte[bytes.length+(8-mod)];
		for(int i=0;i<bytes.length;i++){
			r[i]=bytes[i];
		}
		for(int i=bytes.length;i<bytes.length+(8-mod);i++){
			r[i]=' ';
		}
		return r;
	}
		
	/**
	 * Writes the payload for one outgoing command after the reserved header: strings as UTF-8 with
	 * a zero terminator, integers through Util.intToByteArray. Types without a branch, and
	 * ANNOUNCE_STOPPED, which only logs, return null, so sendPacket sends nothing for them.
	 */
	protected RtcpPacket packetizeMessage(byte packetType,Map fields,int sequenceNo){
		try{
		ByteBuffer buffer=null;
		
		if(packetType==PoaConst.RTCP_COMMAND_ANNOUNCE_STOPPED){
			if (Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "packetizeMessage : RTCP_COMMAND_ANNOUNCE_STOPPED");
		}else if(packetType==PoaConst.RTCP_COMMAND_UNLOCK_CHANNEL){
			// Building an unlock packet moves status to UNLOCKING before anything is sent.
			setStatus(PoaConst.RTCP_MESSAGE_HANDLER_STATUS_UNLOCKING);
			String senderID=(String)fields.get("SenderID");			
			String senderName=(String)fields.get("SenderName");
																	
				buffer=(ByteBuffer)allocateRtcpBuffer(packetBufferSize);
				buffer.put(senderID.getBytes("UTF-8"));
				buffer.put((byte)0);
				buffer.put(senderName.getBytes("UTF-8"));
				buffer.put((byte)0);
				
		}else if(packetType==PoaConst.RTCP_COMMAND_CAMERA_ROTATED){
			int degree=new Integer((String)fields.get("Degree"));
			buffer=(ByteBuffer)allocateRtcpBuffer(packetBufferSize);
			// The FromAnnouncer byte is 0 from a PlayerMediaSession and 1 otherwise; parsePacket
			// reads it back before the degree.
			if(this instanceof PlayerMediaSession) {
				buffer.put((byte) 0);
			}else
				buffer.put((byte)1);
				buffer.put(Util.intToByteArray(degree));


		}else if(packetType==PoaConst.RTCP_COMMAND_SEND_TEXT_ALL ||
				packetType==PoaConst.RTCP_COMMAND_SEND_TEXT){
				
				String senderID=(String)fields.get("SenderID");			
				String senderName=(String)fields.get("SenderName");
					int msgType=new Integer((String)fields.get("MsgType"));
					String message=(String)fields.get("Message");
								
					buffer=(ByteBuffer)allocateRtcpBuffer(packetBufferSize);
											
					buffer.put(senderID.getBytes("UTF-8"));
					buffer.put((byte)0);
					buffer.put(senderName.getBytes("UTF-8"));
					buffer.put((byte)0);
					if(packetType==PoaConst.RTCP_COMMAND_SEND_TEXT){
							
						
							String receiverID=(String)fields.get("ReceiverID");			
							String receiverName=(String)fields.get("ReceiverName");
							
							
							buffer.put(receiverID.getBytes("UTF-8"));
							buffer.put((byte)0);
							buffer.put(receiverName.getBytes("UTF-8"));
							buffer.put((byte)0);
							
						
					}
				
					// Message type, then the message text; with an IV set, the text is padded to
					// 8-byte blocks and encrypted before its zero terminator.
					buffer.put(Util.intToByteArray(msgType));
					byte[] tMessage;
					if(controller.getCryptoIV()!=null){
						//add padding
						tMessage=padToBlockSize(message.getBytes("UTF-8"));
						//encrypt
						tMessage=encryptPayload(tMessage);
					}else{
						tMessage=message.getBytes("UTF-8");
					}
					
					buffer.put(tMessage);
					buffer.put((byte)0);
		
		}else if(packetType==PoaConst.RTCP_COMMAND_JOIN_CHANNEL ||
				packetType==PoaConst.RTCP_COMMAND_LEAVE_CHANNEL ){
			
			String senderID=(String)fields.get("UserID");			
			String senderName=(String)fields.get("UserName");
																	
				buffer=(ByteBuffer)allocateRtcpBuffer(packetBufferSize);
				buffer.put(senderID.getBytes("UTF-8"));
				buffer.put((byte)0);
				buffer.put(senderName.getBytes("UTF-8"));
				buffer.put((byte)0);
				
		}else if(packetType==PoaConst.RTCP_COMMAND_JOINED_CHANNEL ||
				packetType==PoaConst.RTCP_COMMAND_LEAVED_CHANNEL ){
			
			String senderID=(String)fields.get("UserID");			
			String senderName=(String)fields.get("UserName");
																	
				buffer=(ByteBuffer)allocateRtcpBuffer(packetBufferSize);
				buffer.put(senderID.getBytes("UTF-8"));
				buffer.put((byte)0);
				buffer.put(senderName.getBytes("UTF-8"));
				buffer.put((byte)0);
				buffer.put(Util.intToByteArray((Integer)fields.get("UserCount")));
				
		}else if(packetType==PoaConst.RTCP_COMMAND_PEER_DOWNLOAD_LATENCY_CHANGED){
			
			String senderID=(String)fields.get("UserID");			
			String senderName=(String)fields.get("UserName");
																	
				buffer=(ByteBuffer)allocateRtcpBuffer(packetBufferSize);
				buffer.put(senderID.getBytes("UTF-8"));
				buffer.put((byte)0);
				buffer.put(senderName.getBytes("UTF-8"));
				buffer.put((byte)0);
				buffer.put(Util.intToByteArray((Integer)fields.get("LatencyRate")));
				
		}else if(packetType==PoaConst.RTCP_COMMAND_SEND_READY_Q){
			// Queue delay and audio timestamp are sent as two ints, the order parsePacket reads
			// them in.
			int queueDelaySec=new Integer((String)fields.get("QDelaySec"));
			buffer=(ByteBuffer)allocateRtcpBuffer(packetBufferSize);
			buffer.put(Util.intToByteArray(queueDelaySec));
			buffer.put(Util.intToByteArray(new Integer((String)fields.get("AudioTimeStamp")).intValue()));
		}
		
		
		
		// Only commands that wrote a payload become packets; the rest fall through to null.
		if(buffer!=null){
			return buildRtcpPacket(buffer,packetType,packetBufferSize,sequenceNo);
		}
		}catch(UnsupportedEncodingException e){
			Logger.error(this.getClass().getSimpleName(), "",e);
		}
		return null;
	}
	
	
	
	/**
	 * Sets the packet up as RTCP APP with its payload at offset 12. payloadLength counts the 4
	 * header bytes, and the length field excludes them. Names "a" and "b", each zero terminated,
	 * give 8 payload bytes and a length field of 4. The low byte of sequenceNo is kept.
	 */
	protected RtcpPacket buildRtcpPacket(ByteBuffer buffer,byte sendMessageCode,int bufferLength,int sequenceNo){
		// the payload starts 12 bytes into the packet
		RtcpPacket packet=new RtcpPacket(bufferLength+12);
		// RTCP APP
		packet.setPacketType(RtcpPacket.TYPE_APP);
		packet.payloadOffset=12;		
		packet.payloadLength=buffer.position();
		((Buffer)buffer).position(0);
		// The buffer is rewound to 0 first, so these writes replace the placeholder from
		// allocateRtcpBuffer.
		buffer.put(sendMessageCode);
		buffer.put((byte)(sequenceNo & 0xFF));
		buffer.put(Util.shortToByteArray((short)((packet.payloadLength-4))));
		System.arraycopy(buffer.array(), 0, packet.buffer, packet.payloadOffset,packet.payloadLength);
				
		return packet;
	}

	/**
	 * Copies the whole received buffer into a 2386-byte ByteBuffer, reads type, marker and 16-bit
	 * length at payloadOffset, then the type-specific fields. Unknown types give null, as do media
	 * lengths that are negative or longer than what remains.
	 */
	protected MessageContainer parsePacket(RtcpPacket receivedPacket){
				
		
		MessageHeader header=new MessageHeader();
		
		final ByteBuffer buffer=ByteBuffer.allocate(2386);
		buffer.put(receivedPacket.buffer);
		((Buffer)buffer).position(receivedPacket.payloadOffset);
		header.type=(byte)(buffer.get() & 0xff);
		header.marker=buffer.get();
		header.length=buffer.getShort();
		
		MessageContainer r=null;
		if(header.type == PoaConst.RTCP_COMMAND_SEND_TEXT_ALL){
			if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"parsePacket 3 : "+(int)header.type);
		
			r=new MessageContainer(header);
			r.fields.put("SenderID", readCOctetString(buffer));
			r.fields.put("SenderName", readCOctetString(buffer));
			// MsgType is stored as a string, and with an IV set the message is read through block
			// decryption.
			r.fields.put("MsgType", new Integer(buffer.getInt()).toString());
			if(controller.getCryptoIV()==null)														
				r.fields.put("Message", readCOctetString(buffer));
			else{
				r.fields.put("Message", readDecryptedCOctetString(buffer));
			}
		}else if(header.type == PoaConst.RTCP_COMMAND_SEND_TEXT){
					r=new MessageContainer(header);
					r.fields.put("SenderID", readCOctetString(buffer));
					r.fields.put("SenderName", readCOctetString(buffer));
					r.fields.put("ReceiverID", readCOctetString(buffer));
					r.fields.put("ReceiverName", readCOctetString(buffer));
					r.fields.put("MsgType", new Integer(buffer.getInt()).toString());
					if(controller.getCryptoIV()==null)														
						r.fields.put("Message", readCOctetString(buffer));
					else{
						r.fields.put("Message", readDecryptedCOctetString(buffer));
					}
				
				
		}else if(header.type == PoaConst.RTCP_COMMAND_SEND_AUDIO_ALL){
			r=new MessageContainer(header);
			
					int ts=buffer.getInt();
					r.fields.put("TS", ts);
					// The length field covers the 4-byte timestamp too, so 164 leaves 160 voice
					// bytes.
					int payloadLength=header.length-4;
					if(payloadLength<0 || payloadLength>buffer.remaining()) return null;
					final byte[] payload=new byte[payloadLength];
					buffer.get(payload);
					r.fields.put("VoicePacket", payload);
					
		}else if(header.type == PoaConst.RTCP_COMMAND_SEND_AUDIO_ALL_2){
			// Layout is a timestamp, a list of 16-bit lengths ended by a zero or negative value,
			// then the payloads back to back. Each later packet's timestamp is 160 above the one
			// before: lengths 20, 20, 0 give Count 2, with TS_2 equal to TS_1 plus 160.
			r=new MessageContainer(header);
			int ts=buffer.getInt();
			r.fields.put("TS_1", ts);
			short pl=buffer.getShort();
			r.fields.put("PL_1", pl);
			pl=buffer.getShort();
			int i=1;
			byte[]payload;
			// a zero length ends the list of packet lengths
			while(pl>0){
				i++;
				ts+=160;
				
				r.fields.put("TS_"+i, ts);
				r.fields.put("PL_"+i, pl);
				pl=buffer.getShort();
			}
			r.fields.put("Count", i);
			int index=1;
			while(i>0){
				// Lengths were boxed as Short when stored, so they are read back through a Short
				// cast.
				int payloadLength=((Short)r.fields.get("PL_"+index)).shortValue();
				if(payloadLength<0 || payloadLength>buffer.remaining()) return null;
				payload=new byte[payloadLength];
				buffer.get(payload);
				r.fields.put("VoicePacket_"+index, payload);
				i--;
				index++;
			}
			
			
		}else if(header.type == PoaConst.RTCP_COMMAND_SEND_VIDEO_ALL){
			// Video mirrors single-packet audio, with the header marker stored as a Byte to flag
			// the last fragment.
			r=new MessageContainer(header);
			
					int ts=buffer.getInt();
					r.fields.put("TS", ts);
					int payloadLength=header.length-4;
					if(payloadLength<0 || payloadLength>buffer.remaining()) return null;
					final byte[] payload=new byte[payloadLength];
					buffer.get(payload);
					r.fields.put("VideoPacket", payload);
					r.fields.put("Marker", header.marker);

		}else if(header.type == PoaConst.RTCP_COMMAND_SEND_READY_Q){

			r=new MessageContainer(header);
			r.fields.put("QDelaySec",new Integer(buffer.getInt()).toString());
			r.fields.put("AudioTimeStamp", new Integer(buffer.getInt()).toString());

		}else if(header.type == PoaConst.RTCP_COMMAND_LOCKED_CHANNEL){
			// The order of strings matches what the lock sender writes, and SDP is later used to
			// start players.
			r=new MessageContainer(header);
			r.fields.put("LockerID", readCOctetString(buffer));
			r.fields.put("LockerName", readCOctetString(buffer));
			r.fields.put("SDP",readCOctetString(buffer));
			r.fields.put("Location",readCOctetString(buffer));
			r.fields.put("LockedTime",readCOctetString(buffer));
			
		}else if(header.type == PoaConst.RTCP_COMMAND_FAILED_LOCK_CHANNEL){
			r=new MessageContainer(header);
			r.fields.put("LockerID", readCOctetString(buffer));
			
		}else if(header.type == PoaConst.RTCP_COMMAND_UNLOCKED_CHANNEL){
			r=new MessageContainer(header);
			r.fields.put("LockerID", readCOctetString(buffer));
			r.fields.put("LockerName", readCOctetString(buffer));
			
		}else if(header.type == PoaConst.RTCP_COMMAND_JOIN_CHANNEL){
					r=new MessageContainer(header);
					r.fields.put("UserID", readCOctetString(buffer));
					r.fields.put("UserName", readCOctetString(buffer));
		}else if(header.type == PoaConst.RTCP_COMMAND_JOINED_CHANNEL){
					r=new MessageContainer(header);
					r.fields.put("UserID", readCOctetString(buffer));
					r.fields.put("UserName", readCOctetString(buffer));
					r.fields.put("UserCount", new Integer(buffer.getInt()));
		}else if(header.type == PoaConst.RTCP_COMMAND_LEAVE_CHANNEL){
					r=new MessageContainer(header);
					r.fields.put("UserID", readCOctetString(buffer));
					r.fields.put("UserName", readCOctetString(buffer));
		}else if(header.type == PoaConst.RTCP_COMMAND_LEAVED_CHANNEL){
					r=new MessageContainer(header);
					r.fields.put("UserID", readCOctetString(buffer));
					r.fields.put("UserName", readCOctetString(buffer));
					r.fields.put("UserCount", new Integer(buffer.getInt()));
		}else if(header.type == PoaConst.RTCP_COMMAND_CAMERA_ROTATED){
			r=new MessageContainer(header);
			r.fields.put("FromAnnouncer", buffer.get());
			r.fields.put("Degree",buffer.getInt());

		}
		
		return r;
	}
	
	// reads a zero terminated UTF-8 string
	protected String readCOctetString(ByteBuffer buffer){
		// Marks the position, scans past the zero, rewinds and reads the bytes before it, then
		// skips the zero. "ab" followed by zero at position 10 ends the scan at 13, so end is 11
		// and two bytes are read. A zero at the start gives "". With no zero before the limit, the
		// error is logged, the position reset to the mark, and null returned.
		String s=null;
		try{
			((Buffer)buffer).mark();
			while(buffer.get()!=0){}
			int end=buffer.position()-2;
			((Buffer)buffer).reset();
			byte[] bytes=new byte[end-buffer.position()+1];
			buffer.get(bytes);
			s=new String(bytes,"UTF-8");
			// skip the terminating zero
			((Buffer)buffer).position(buffer.position()+1);
		}catch(Exception e){
			Logger.error(this.getClass().getSimpleName(), "parseCOctectString error", e);
			if(buffer!=null) ((Buffer)buffer).reset();
		}
		return s;
	}

	// reads a zero terminated string whose bytes are encrypted in 8-byte blocks
	protected String readDecryptedCOctetString(ByteBuffer buffer){
		// Same scan as readCOctetString, but the bytes are decrypted at each 8-byte offset before
		// decoding; space padding from padToBlockSize stays in the returned string.
		String s=null;
		try{
			((Buffer)buffer).mark();
			while(buffer.get()!=0){}
			int end=buffer.position()-2;
			((Buffer)buffer).reset();
			int length=end-buffer.position()+1;
			byte[] bytes=new byte[length];
			buffer.get(bytes);
			for(int i=0;length>i;i+=8){
				bytes=controller.decrypt(bytes, i);
			}
			s=new String(bytes,"UTF-8");
			// skip the terminating zero
			((Buffer)buffer).position(buffer.position()+1);
			return s;
		}catch(Exception e){
			Logger.error(this.getClass().getSimpleName(), "parseCOctectString error", e);
			if(buffer!=null) ((Buffer)buffer).reset();
		}
		return s;
	}
	

	/**
	 * Picks the audio codec from SDP media lines, each of which must occur past index 0. For AAC,
	 * the rate is the text after "MP4A-LATM/" up to the next '/', and the channel count is the
	 * single digit after it: "MP4A-LATM/44100/2" gives 44100 and channelConfig 12, while 1 gives
	 * 4. Other codecs use 8000 and 4. Unknown SDP returns null and leaves encodedAudioType
	 * unchanged.
	 */
	protected HashMap parseAudioParams(String sdpDescription){
		HashMap t=new HashMap();
		int pos=sdpDescription.indexOf("audio 0 RTP/AVP 110");
		
		
		if(pos>0){
			pos=sdpDescription.indexOf("MP4A-LATM/"); 
			int pCh=sdpDescription.indexOf("/",pos+10);
			audioSampleRate=new Integer(sdpDescription.substring(pos+10, pCh)).intValue();
			int channelCount=new Integer(sdpDescription.substring(pCh+1, pCh+2)).intValue();
			if(channelCount==1){
				channelCount=4;
			}else{
				channelCount=12;
			}
			
			
			t.put("audioSampleRate", audioSampleRate);
			t.put("channelConfig", new Integer(channelCount));
			encodedAudioType=PoaConst.CODEC_AUDIO_AAC;
		}else if(sdpDescription.indexOf("audio 0 RTP/AVP 113")>0){
			t.put("audioSampleRate", 8000);
			t.put("channelConfig", 4);
			encodedAudioType=PoaConst.CODEC_AUDIO_AMR;

		}else if(sdpDescription.indexOf("audio 0 RTP/AVP 97")>0){
			// This payload line is checked before the "audio 8008" line below, so an SDP holding
			// both counts as ILBC.
			t.put("audioSampleRate", 8000);
			t.put("channelConfig", 4);
			encodedAudioType=PoaConst.CODEC_AUDIO_ILBC;
		}else if(sdpDescription.indexOf("audio 8008 RTP/AVP 97")>0){
			t.put("audioSampleRate", 8000);
			t.put("channelConfig", 4);
			encodedAudioType=PoaConst.CODEC_AUDIO_SPEEX;
		}else{
			return null;
		}
		t.put("encodedAudioType", encodedAudioType);
		return t;
	}
	
	
	public Handler getUiHandler() {
		return uiHandler;
	}


	public void setUiHandler(Handler uiHandler) {
		this.uiHandler = uiHandler;
	}


	/**
	 * Plays one audio packet per token taken from this session's queue; receive enqueues a token
	 * for each AUDIO_PLAY command. An empty player queue plays a dummy instead, and the count of
	 * dummies drives packet drops and history trimming.
	 */
	public class AudioPlayThread extends Thread{
		/**
		 * Net count of dummy plays: raised by each dummy, lowered by each drop and by frames
		 * skipped in timestamp gaps, so it can fall below zero.
		 */
		boolean stopRequested=false;
		int lastCount=0;
		int count=0;
		/**
		 * Packet played last; its timestamp is the base for gap detection.
		 */
		MediaPacket currentData=null;
		
		public void stopThread(){
			interrupt();
			stopRequested=true;
		}
		
		/**
		 * Keeps the history near its limit by polling before adding, counts the dummy, resets
		 * audioPlayedCount and calls stop2 on the player. Listeners get the player's buffer as
		 * rendered audio with timestamp 0.
		 */
		private void playDummy(){
			if(audioPlayedHistory.size()>controller.getDummyAudioPlayedHistoryLimit()) audioPlayedHistory.poll();
			audioPlayedHistory.add(System.currentTimeMillis());
			count++;
			
			audioPlayedCount=0;

			audioPlayer.stop2();
			if (Statistics.enabled && !(controller instanceof PlayerController)) {
				statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_AUDIO_RENDER_DUMMY_COUNT, null);
			}

			if (controller.getOnTrackDataRenderedListener() != null) {
				Map map = new HashMap();
				map.put("FromAnnouncer", false);
				map.put("TrackType", 1);
				controller.getListenerCallbackHandler().receive(audioPlayer.getBuffer(), 0, audioPlayer.getBuffer().length, 0, ListenerCallbackHandler.TRACK_DATA_RENDERED, map);
			}
		}
		

		public void run(){
			if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "audioPlayThread start : "+isInterrupted());
			try{
				while(!Thread.currentThread().isInterrupted() && !stopRequested){		
					// takeBlocking returning null is treated as an interrupt and ends the thread
					// through the InterruptedException catch.
					if(queue.takeBlocking()==null) throw new InterruptedException();
						MediaPacket data = audioPlayer.queue.dequeue();


						if (data == null) {

							playDummy();
							continue;
						}
						   // Drops only after dummies, after at least one real play since, and
						   // with more packets queued. The more dummies, the fewer real plays are
						   // needed: above 150 always, above 100 more than 1, above 50 more than
						   // 2, above 30 more than 3, above 20 more than 5, above 15 more than 6,
						   // above 10 more than 7, else more than 8. Count 25 with 6 plays drops.
						   if(count > 0 && audioPlayedCount > 0 && audioPlayer.queue.size()>0  ){
							   // drop a packet when too many were played since the last gap
							   boolean flag=(count>150 || (count>100?(audioPlayedCount>1)
											  : (count>50 ? (audioPlayedCount>2):
											      (count>30 ? (audioPlayedCount>3 )
												  : (count>20 ? (audioPlayedCount > 5):
												                (count>15 ? (audioPlayedCount > 6)
																:(count>10 ? (audioPlayedCount > 7)
																:(audioPlayedCount > 8)
																)
												  ))
											  ))));
							   if(flag) {
								   // The packet dequeued first is discarded and the next takes its
								   // place; the history loses as many entries as real plays since
								   // the last reset.
								   data=audioPlayer.queue.dequeue();
								   if(data!=null){
									count--;
									for(int i=0;i<audioPlayedCount;i++)
									audioPlayedHistory.poll();
									audioPlayedCount=0;
								   }
							   }
							   controller.auditDownloadNetworkLatencyRate(audioPlayedHistory,getStatus()==PoaConst.RTCP_MESSAGE_HANDLER_STATUS_LOCKED);

						   }
						// For the first packet prevTs is its own timestamp, so no gap is seen.
						long prevTs=currentData!=null?currentData.timeStamp:data.timeStamp;
						currentData=data;
						lastCount=0;
							int i=0;							
							long ts=prevTs;
							// A jump of more than one frame counts skipped frames: frame size 160,
							// previous 1000 and current 1480 give i = 3, lowering count and the
							// history by 3.
							if(currentData.timeStamp - ts > audioPlayer.getFrameSize())
							{
								i=(int)((currentData.timeStamp - ts)/audioPlayer.getFrameSize());
								count-=i;
								for(int c=0;c<i;c++){
								   audioPlayedHistory.poll();
								}
								controller.auditDownloadNetworkLatencyRate(audioPlayedHistory,getStatus()==PoaConst.RTCP_MESSAGE_HANDLER_STATUS_LOCKED);
							}
							audioPlayer.write(currentData.data, currentData.offset,currentData.bufferLength);

							if(controller.getOnTrackDataRenderedListener()!=null){
								Map map=new HashMap();
								map.put("FromAnnouncer",false);
								map.put("TrackType",1);
								controller.getListenerCallbackHandler().receive(currentData.data,currentData.offset,currentData.bufferLength,currentData.timeStamp,ListenerCallbackHandler.TRACK_DATA_RENDERED,map);
							}

							if(Statistics.enabled) {

								if (!(controller instanceof PlayerController))
									statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_AUDIO_RENDER_COUNT, null);
							}
							
						
							// Counted only for real packets, so dummies and drops reset this
							// counter to zero.
							audioPlayedCount++;
				
				}
			}catch(InterruptedException e){
				// Interruption ends the loop quietly, while other exceptions are logged; either
				// way the latency listener below is told 0.
				if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"audioPlayThread interrupted ");
			}catch(Exception e){
				if(Logger.isErrorEnabled()) Logger.error(this.getClass().getSimpleName(), "exception in audioPlayThread "+e.getMessage(), e);
			}
			 
			if(controller.getOnDownloadNetworkLatencyChangedListener()!=null){
				controller.getOnDownloadNetworkLatencyChangedListener().onDownloadNetworkLatencyChanged(0);
			}
		}


	}


	/**
	 * Must run before start and receive: it creates the played history, the multi-send list when
	 * configured, and a fresh token queue; reads the RTSP client; and sets status UNLOCKED. It
	 * returns null.
	 */
	@Override
	public Map prepare(Map params) throws PoaException {
			if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"super prepare :"+controller);
		audioPlayedHistory=new LinkedList();
		if(Config.multiSendCntForAudio>1)
		multiSendQueue=new ArrayList();
		
		rtspSession=(RtspClient)params.get("RTSP");

		queue=new ReceiverQueue();
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"super prepare 2 : "+rtspSession.channel);
		
		this.status=PoaConst.RTCP_MESSAGE_HANDLER_STATUS_UNLOCKED;
		
		return null;
	}


	@Override
	public void receive(byte[] data, int offset, int bufferLength,
						long timeStamp, int packetType, Object fields) {
		try {
			// Received RTCP packets arrive as the fields object and are parsed and handled on the
			// calling thread.
			if(packetType==PoaConst.RTCP_MESSAGE_RECEIVE) {
				MessageContainer mc = parsePacket((RtcpPacket) fields);
				handleReceivedMessage(mc);
			}
			else if(packetType==PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_AUDIO_PLAY) {
				// A play command queues a token with no data for AudioPlayThread; after stop has
				// nulled the queue, tokens are dropped.
				if(queue!=null)
					queue.enqueue(new MediaPacket(null,offset,0,packetType,0,null));
			}
			else if(packetType==PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_VIDEO_PLAY) {
				// ignored
			}
			else if(packetType==PoaConst.QUEUE_ELEMENT_TYPE_AUDIO_DATA){
				// Decoded media is passed to the subclass hooks.
				onAudioData(data,offset,bufferLength,timeStamp,packetType,fields);
			}
			else if(packetType==PoaConst.QUEUE_ELEMENT_TYPE_VIDEO_DATA){
				onVideoData(data,offset,bufferLength,timeStamp,packetType,fields);
			}

			else //outgoing command
			{
				// Every other type counts as an outgoing command: it is narrowed to a byte, and
				// its fields must be a HashMap.
				sendPacket((byte)packetType,(HashMap)fields);
			}
		}catch(Exception e) {
			// All failures, outgoing sends included, are logged here and not passed to the caller.
			if (Logger.isErrorEnabled())
				Logger.error(this.getClass().getSimpleName(), " error :"+e.getMessage(), e);
		}
		
	}

	public void setStatus(int status) {
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"setStatus : "+status);
		this.status = status;
	}

	/**
	 * The fields map is ignored; only the status is stored.
	 */
	public void setStatus(int status, Map fields) {
		setStatus(status);
	}

	/**
	 * Only logs; threads, decoders and recorders are shut down by stop.
	 */
	@Override
	public void release() throws PoaException {
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"release : ");

	}
	/**
	 * Runs only when the announce type includes audio; a fresh echo canceller is started before
	 * the capture pipeline that sends to this session.
	 */
	protected void startAudioRecorder(){
        if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"startAudioRecorder : audioEncodingType="+controller.audioEncodingType);
            if(controller.announceAVType==PoaConst.AUDIO_ONLY ||controller.announceAVType==PoaConst.AUDIO_VIDEO_ALL){
				startEchoCanceller();
                HashMap params=new HashMap();

				audioRecorder=AudioPipelineFactory.createAudioPipeline(this,controller,true,params);
				
				
	            audioRecorder.start();

	
        }
		
		
	}
	
	
	/**
	 * When echo cancellation is on, any existing canceller is stopped and released before a new
	 * one is built, prepared and started, so the controller holds one at a time.
	 */
	protected void startEchoCanceller() {
		if(controller.enableAudioEchoCancellation) {
		    	if(controller.getEchoCanceller()!=null){
		    		controller.getEchoCanceller().stop();
		    		controller.getEchoCanceller().release();
		    		controller.setEchoCanceller(null);
		    	}
		    	controller.setEchoCanceller(new EchoCanceller(null,controller));
		    	controller.getEchoCanceller().prepare(null);
		    	controller.getEchoCanceller().start();
		    }
	}

	/**
	 * For announce types with audio, PCM capture support is turned off even when no recorder
	 * exists; the echo canceller is released only together with a recorder.
	 */
	protected void stopAudioRecorder(){
    	if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName()+":: stopAudioRecorder :Config.announceAVType="+controller.announceAVType+":audioRecorder="+audioRecorder); 
    	if(controller.announceAVType==PoaConst.AUDIO_ONLY ||controller.announceAVType==PoaConst.AUDIO_VIDEO_ALL){
			Config.supportCapturingPcmCapture=false;
    		if(audioRecorder!=null){
	    		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"stopAudioRecorder");
	    		audioRecorder.stop();
	    		audioRecorder.release();
	    		releaseEchoCanceller();
    	}
	    }
	}

	
	 protected void releaseEchoCanceller(){
		   if(controller.enableAudioEchoCancellation){
			   if(controller.getEchoCanceller()!=null){
				   controller.getEchoCanceller().stop();
				   controller.getEchoCanceller().release();
				   controller.setEchoCanceller(null);
			   }
		   }
	}

	/**
	 * Resets status to UNLOCKED and starts an echo canceller; media pipelines start later on lock
	 * messages.
	 */
	@Override
	public void start() throws PoaException {
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"super start : ");

		setStatus(PoaConst.RTCP_MESSAGE_HANDLER_STATUS_UNLOCKED);
		
		startEchoCanceller();
	}
	
	/**
	 * Stops recorders and players, then clears and nulls the token queue so later play commands
	 * are dropped, resets status and releases the echo canceller.
	 */
	@Override
	public void stop() throws PoaException {
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"stop super: ");
		
		stopAudioRecorder();
		
		stopAudioPlayer();
		
		
		stopVideoRecorder();
		
		stopVideoPlayer();
		
		
		if(queue!=null)
		queue.clear();
		
		queue=null;
		
		this.setStatus(PoaConst.RTCP_MESSAGE_HANDLER_STATUS_UNLOCKED);
		
		releaseEchoCanceller();
	}

    /**
     * For announce types with video, stops and releases the recorder and has the controller
     * release the camera.
     */
    protected void stopVideoRecorder(){
        if(controller.announceAVType==PoaConst.VIDEO_ONLY ||controller.announceAVType==PoaConst.AUDIO_VIDEO_ALL){
        if(videoRecorder!=null){
        	if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"stopVideoRecorder");
            videoRecorder.stop();
            videoRecorder.release();
            controller.releaseCamera();
        }
    }
    }

	/**
	 * Stops the play thread before the decoder; thread and decoder references are kept.
	 */
	protected void stopVideoPlayer() {
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName()+":: stopVideoPlayer ");
		if(videoPlayThread!=null){
			
			videoPlayThread.stopThread();
		}
		if(videoDecoder!=null)
		{
			videoDecoder.stop();
			videoDecoder.release();
		}
	}

	/**
	 * Turns off PCM capture support and audioPlaying, which AvSyncController reads, after stopping
	 * the thread and decoder.
	 */
	protected void stopAudioPlayer() {
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName()+":: stopAudioPlayer ");
		Config.supportCapturingPcmCapture=false;
			if(audioPlayThread!=null)
		      audioPlayThread.stopThread();   
		
		if(audioDecoder!=null)
		{
			audioDecoder.stop();
			audioDecoder.release();
		}
		
		
		audioPlaying=false;
	}

    /**
     * Runs only for announce types with video. MJPEG captures straight into this session, MPEG4
     * captures through a VideoEncoder, and H.264 uses ProxyMediaRecorder, which alone receives the
     * camera, record mode and preview surface in params.
     */
    protected void startVideoRecorder() {
        if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName()+":: startVideoRecorder : videoEncodingType="+controller.audioEncodingType+" : Config.announceAVType="+controller.announceAVType+":status"+getStatus());
        if(controller.announceAVType==PoaConst.VIDEO_ONLY ||controller.announceAVType==PoaConst.AUDIO_VIDEO_ALL){
				camera=controller.setCamera("back");
				HashMap params=new HashMap();
				if(controller.videoEncodingType== PoaConst.CODEC_VIDEO_MJPEG)
					videoRecorder=(VideoCapturer)VideoCapturer.create(this,camera,controller,true);
				else if(controller.videoEncodingType== PoaConst.CODEC_VIDEO_MPEG4){
					videoRecorder=(VideoCapturer)VideoCapturer.create(new VideoEncoder(this, controller, true),camera,controller,true);
				}
				else if(controller.videoEncodingType== PoaConst.CODEC_VIDEO_H264) {
					videoRecorder = new ProxyMediaRecorder(this, controller, true);
					params.put("recordMode", PoaConst.VIDEO_ONLY);
					params.put("camera",camera);
					params.put("previewSurfaceHolder",controller.getPreviewSurfaceHolder());
				}

				videoRecorder.prepare(params);
				videoRecorder.start();
			
        }
    }




	public AudioPlayer getAudioPlayer() {
		return audioPlayer;
	}
	
	public VideoPlayer getVideoPlayer() {
		return videoPlayer;
	}
	
	public String getLockerId() {
		return lockerId;
	}

	public String getLockerName() {
		return lockerName;
	}

	public int getStatus() {
		return status;
	}


	
}
