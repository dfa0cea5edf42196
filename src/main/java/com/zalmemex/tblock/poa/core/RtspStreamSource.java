/*
 * Runs one RTSP session whose media arrives interleaved on the control connection. prepare
 * connects with retries, sends OPTIONS and DESCRIBE (each retried once with credentials on a 401)
 * and parses the SDP into the shared param map and per-track fields. It then sends one SETUP per
 * track and records the interleaved channel the server grants. After that, readPacket drains
 * queued commands, sending PLAY by range or by clock, and readStatus handles one response or
 * interleaved frame per call, routing RTP by channel and answering or forwarding RTCP. receive
 * queues commands, except pause and seek, which a new thread runs after the worker ends. The
 * controller holds the shared state: base timestamps, playback state and listeners.
 */
package com.zalmemex.tblock.poa.core;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.android.util.Util;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.core.controller.PlayerController;
import com.zalmemex.tblock.poa.exception.PoaException;
import com.zalmemex.tblock.poa.exception.RtspException;
import com.zalmemex.tblock.poa.rtsp.RtcpPacket;
import com.zalmemex.tblock.poa.rtsp.RtpPacket;
import com.zalmemex.tblock.poa.rtsp.RtspClient;
import com.zalmemex.tblock.poa.rtsp.SdpSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Fields used here without a declaration are inherited, among them thread, queue, started, paused,
 * stopRequested, the channel numbers, the track ids and hasAudio/hasVideo.
 */
public class RtspStreamSource extends StreamReceiver {

	//RTSP 연결을 위한 RtspClient 객체
	private RtspClient rtsp;

	/**
	 * When true, prepare returns right after the base prepare with no network steps, and stop
	 * leaves the connection and the receivers untouched.
	 */
	private boolean isRtcpMode;
	/**
	 * Set by parseSdp when a media is neither audio nor video; it gates the meta SETUP and the
	 * meta base timestamp.
	 */
	private boolean hasMeta;
	/**
	 * Set in prepare from the SDP range: true when a non-clock range has no positive end time. It
	 * stays false when no range or a clock range is given. While false, readStatus checks marked
	 * packets for the end of playback.
	 */
	private boolean isLive;
	/**
	 * SDP control key of the audio media, used as the SETUP path and to find that track's rtptime
	 * in RTP-Info.
	 */
	private String audioTrackId;
	/**
	 * Rate from the audio rtpmap; it is fixed at 8000 for AMR, iLBC and speex.
	 */
	private int audioSampleRate;
	/**
	 * Clock rate from the video rtpmap, e.g. 90000 for "96 H264/90000".
	 */
	private int videoSampleRate;

	/**
	 * Takes the RtspClient from the controller, so the controller must already hold one; no
	 * network traffic happens until prepare.
	 */
	public RtspStreamSource(BaseReceiver videoReceiver, BaseReceiver audioReceiver, Controller controller, boolean isRtcpMode) {
		super(videoReceiver, audioReceiver, controller);

		this.rtsp = controller.getRtsp();
		this.isRtcpMode = isRtcpMode;
	}
	
	/**
	 * Reads the one character after "interleaved=" in the Transport header of the latest response.
	 * For example, "RTP/AVP/TCP;unicast;interleaved=2-3" gives 2. Only that single character is
	 * read. Any exception, such as a missing header or a non-digit, is logged and the requested
	 * channelId is returned instead.
	 */
	private int getChannelIdFromSetupResponse(RtspClient rtsp, int channelId) {
		int tempChannelId;
		
		try {
			String interleaved =getResponseHeader(rtsp, "Transport");
			// 12 is the length of "interleaved=", so startIndex points at the first digit.
			int startIndex = interleaved.indexOf("interleaved=") + 12;
			tempChannelId = new Integer(interleaved.substring(startIndex, startIndex + 1));
		} catch (Exception e) {
			Logger.error(this.getClass().getSimpleName(), "error in getChannelIdFromSetupResponse", e);
			return channelId;
		}

		if (Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(), "### tempChannelId=" + tempChannelId);

		return tempChannelId;
	}

	/**
	 * Finds one track's rtptime in an RTP-Info value. It first looks for "trackID=" plus the id,
	 * then for the bare id, then takes the text after the next "rtptime=". For example, with
	 * trackId "0", "url=.../trackID=0;seq=1;rtptime=1234,url=..." gives 1234. Any exception leaves
	 * 0, which then becomes the base timestamp.
	 */
	private long parseTsFromPlayResponse(RtspClient.RtspHeader rtspHeader, String trackId) {
		Logger.debug("onStarted", "parseTsFromPlayResponse");
		long timestamp = 0;

		try {
			String str = rtspHeader.value;
			int startPos = str.indexOf("trackID=" + trackId);

			if (startPos == -1)
				startPos = str.indexOf(trackId);
			
			// If neither search matched, startPos is -1, which indexOf treats as 0, so the first
			// rtptime in the header is used.
			startPos = str.indexOf("rtptime=", startPos) + 8;
			// The end is the first ";," and otherwise the first ",", then the first ";", and
			// finally the end of the value, so a track's last parameter parses with or without a
			// trailing separator.
			int endPos = str.indexOf(";,", startPos);

			if (endPos == -1)
				endPos = str.indexOf(",", startPos);
			if (endPos == -1)
				endPos = str.indexOf(";", startPos);
			if (endPos == -1)
				endPos = rtspHeader.value.length();

			timestamp = new Long(str.substring(startPos, endPos)).longValue();

		} catch (Exception e) {
			if (Logger.isErrorEnabled())
				Logger.error("onStarted", "parseTsFromPlayResponse error", e);
		}

		return timestamp;
	}

	/**
	 * Maps a receiveResponse result of zero or below to an ErrorObject; any code not listed here,
	 * including other negatives, becomes E0022.
	 */
	private ErrorObject rtspErrorFor(int errorCode) {
		if (errorCode == RtspClient.RESULT_CONNECTION_RESET)
			return new ErrorObject("E0011", "connection reset by peer");
		if (errorCode == RtspClient.RESULT_TIMEOUT)
			return new ErrorObject("E0012", "socket timeout");
		if (errorCode == RtspClient.RESULT_CONNECTION_CLOSED)
			return new ErrorObject("E0027", "socket aleardy closed");
		if (errorCode == RtspClient.RESULT_NONE)
			return new ErrorObject("E0028", "invalid rtsp response received");
		
		return new ErrorObject("E0022", "unknown rtsp error");
	}

	/**
	 * Scans the headers of the most recent response in order, matching the name exactly and
	 * case-sensitively. It returns the first match's value, or null when the header is absent.
	 */
	private String getResponseHeader(RtspClient client, String field) {
		String findedValue = null;
		Vector<RtspClient.RtspHeader> headerList =client.receivedHeaders;
		
		for (int i = 0; i < headerList.size(); ++i) {
			RtspClient.RtspHeader temp = headerList.get(i);
			
			if (temp.name.equals(field) ) {
				findedValue =temp.value;
				break;
			}
		}
		return findedValue;
	}
	
	/**
	 * Clears the flags, then records each SDP media under its control key; if a kind appears
	 * twice, the last one wins. The flags are paired crosswise: an audio track sets hasVideo and
	 * audioTrackId, a video track sets hasAudio and videoTrackId, and any other media sets hasMeta
	 * and metaTrackId. applyBaseTimestamps, the SETUP order in prepare and the channel routing in
	 * readStatus all read them with this same pairing, so they must change together.
	 */
	@SuppressWarnings("unchecked")
	private Map parseSdp(Map param, SdpSession sdp) {
		// Only the audio and video keys are reset to "N"; "hasMeta" is written only when a meta
		// media is found, so a value left from earlier stays.
		param.put("hasAudio", "N");
		param.put("hasVideo", "N");
		hasVideo = false;
		hasAudio = false;
		hasMeta = false;

		// Tracks are visited in the key-set order of mediaChannels, which decides which one wins
		// when a kind repeats.
		for ( Iterator iter = sdp.mediaChannels.keySet().iterator(); iter.hasNext(); ) {
			Object key  =iter.next();
			SdpSession.SdpMedia oMedia = (SdpSession.SdpMedia)sdp.mediaChannels.get(key);

			if (oMedia.media.equalsIgnoreCase("audio")) {
				parseAudioSdp(param, oMedia);
				param.put("hasAudio", "Y");
				hasVideo = true;
				audioTrackId = (String)key;
			} else if (oMedia.media.equalsIgnoreCase("video")) {
				parseVideoSdp(param, oMedia);
				videoTrackId = (String)key;
				param.put("hasVideo", "Y");
				hasAudio = true;
			} else {
				if (Logger.isDebugEnabled())
					Logger.debug(this.getClass().getSimpleName(), "parseSdp : non a/v track ");
				parseMetaSdp(param, oMedia);
				param.put("hasMeta", "Y");
				hasMeta = true;
				metaTrackId =(String)key;
			}
		}
		return param;
	}

	@SuppressWarnings("unchecked")
	private void applyBaseTimestamps(RtspClient.RtspHeader rtspHeader) {
		// Each base is that track's rtptime from the PLAY response's RTP-Info header. It is 0 when
		// the track is absent or its rtptime cannot be parsed.
		if (hasVideo)
			controller.setAudioBaseTS(parseTsFromPlayResponse(rtspHeader, audioTrackId));
		else
			controller.setAudioBaseTS(0);

		if (hasAudio)
			controller.setVideoBaseTS(parseTsFromPlayResponse(rtspHeader, videoTrackId));
		else
			controller.setVideoBaseTS(0);

		if (hasMeta)
			controller.setMetaBaseTS(parseTsFromPlayResponse(rtspHeader, metaTrackId));
		else
			controller.setMetaBaseTS(0);
	}

	/**
	 * Reads one response and throws the mapped error for any result of zero or below. The caller
	 * still has to check statusCode.
	 */
	private void checkResponseStatus(RtspClient rtsp) throws PoaException {
		int ret = rtsp.receiveResponse();

		if (ret <= 0)
			throw new PoaException(rtspErrorFor(ret) );
	}

	@SuppressWarnings("unchecked")
	private void syncClockWithServer(RtspClient rtsp, Map param) {
		Date local = new Date(  System.currentTimeMillis() );
		String serverTimeString =getResponseHeader(rtsp, "Date");
		long msecDiffWithServer = -1;

		try {
			// The pattern is weekday, day, month name, year, time and zone, parsed with English
			// names whatever the device locale. The zone inside the string decides the instant.
			SimpleDateFormat dtFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
			TimeZone utcTZ = TimeZone.getTimeZone("GMT-0:00");

			Calendar localCal = Calendar.getInstance(utcTZ);
			Date svrDate =dtFormat.parse(serverTimeString);

			Calendar svrCal =Calendar.getInstance(utcTZ);
			svrCal.setTime(svrDate);

			// Both calendars use the same zone, so the difference is just the gap between the two
			// instants; localCal holds the current time from getInstance.
			msecDiffWithServer =localCal.getTimeInMillis() - svrCal.getTimeInMillis();

			if (Logger.isDebugEnabled())
				Logger.debug(this.getClass().getSimpleName(), "localCal=" + localCal.get(Calendar.YEAR) + " " +  (localCal.get(Calendar.MONTH)+1) + "/" +localCal.get(Calendar.DAY_OF_MONTH)
						+ " " + localCal.get(Calendar.HOUR_OF_DAY) + ":" + localCal.get(Calendar.MINUTE) + ":" + localCal.get(Calendar.SECOND) + "." +localCal.get(Calendar.MILLISECOND)
				);

			if (Logger.isDebugEnabled())
				Logger.debug(this.getClass().getSimpleName(), "svrCal=" + svrCal.get(Calendar.YEAR) + " " +  (svrCal.get(Calendar.MONTH)+1) + "/" +svrCal.get(Calendar.DAY_OF_MONTH)
					+ " " + svrCal.get(Calendar.HOUR_OF_DAY) + ":" + svrCal.get(Calendar.MINUTE) + ":" + svrCal.get(Calendar.SECOND) + "." +svrCal.get(Calendar.MILLISECOND)
				);
		} catch (ParseException | NullPointerException e) {
			if (Logger.isErrorEnabled())
				Logger.error(this.getClass().getSimpleName(), "Server date time parsing exception", e);
		}

		if (Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(),  "msecDiffWithServer=" + msecDiffWithServer + " : param=" + param);

		param.put("msecDiffWithServer", msecDiffWithServer);
	}

	@SuppressWarnings("unchecked")
	private void parseAudioSdp(Map param, SdpSession.SdpMedia media) {
		if (Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(), "parseAudioSdp");

		String rtpmap = (String) media.attributes.get("rtpmap");

		if (rtpmap != null) {
			String[] rtpMapValue = rtpmap.split("/");

			int channelNum  =1;
			Integer codecType;

			if (rtpmap.indexOf("AMR")> 0) {
				audioSampleRate = 8000;
				codecType =PoaConst.CODEC_AUDIO_AMR;
				param.put("encodedAudioType", codecType);
			} else if (rtpmap.indexOf("iLBC")> 0) {
				audioSampleRate =8000;
				codecType =PoaConst.CODEC_AUDIO_ILBC;
				param.put("encodedAudioType", codecType);
			} else if (rtpmap.indexOf("speex")> 0) {
				audioSampleRate =8000;
				codecType =PoaConst.CODEC_AUDIO_SPEEX;
				param.put("encodedAudioType", codecType);
			} else if (rtpmap.indexOf("MP4A-LATM")> 0) {
				// The AAC forms end in rate/channels, e.g. "96 MP4A-LATM/44100/2" gives channelNum
				// 2 and rate 44100, which yields channelConfig 12.
				channelNum = new Integer(rtpMapValue[rtpMapValue.length-1]);
				audioSampleRate = new Integer(rtpMapValue[rtpMapValue.length-2]);
				rtpPayloadType = 100;

				param.put("encodedAudioType", PoaConst.CODEC_AUDIO_AAC);
			} else if (rtpmap.indexOf("mpeg4-generic")> 0) {
				channelNum = new Integer(rtpMapValue[rtpMapValue.length-1]);
				audioSampleRate = new Integer(rtpMapValue[rtpMapValue.length-2]);

				// Expects fmtp to be present for mpeg4-generic; "AAC-hbr" anywhere after its first
				// character selects 111, and anything else selects 110.
				String fmtp = (String) media.attributes.get("fmtp");

				if (fmtp.indexOf("AAC-hbr") > 0)
					rtpPayloadType = 111;
				else
					rtpPayloadType = 110;

				param.put("encodedAudioType", PoaConst.CODEC_AUDIO_AAC);

			} else if (rtpmap.indexOf("PCMA")> 0) {
				channelNum = 1;
				// G.711 rtpmaps end in the rate, e.g. "8 PCMA/8000" gives 8000; the channel count
				// is fixed at 1.
				audioSampleRate = new Integer(rtpMapValue[rtpMapValue.length-1]);
				codecType =PoaConst.CODEC_AUDIO_G711_PCMA;
				param.put("encodedAudioType", codecType);
			} else if (rtpmap.indexOf("PCMU")> 0) {
				channelNum = 1;
				audioSampleRate = new Integer(rtpMapValue[rtpMapValue.length-1]);
				codecType =PoaConst.CODEC_AUDIO_G711_PCMU;
				param.put("encodedAudioType", codecType);
			} else {
				throw new PoaException( new ErrorObject("E0016", "unsupported audio codec :rtpmap=" +rtpmap));
			}

			// Read back from param because the two AAC branches don't set codecType. payLoadType
			// therefore holds the codec constant, not the RTP payload number.
			payLoadType = ((Integer)param.get("encodedAudioType")).intValue();

			// 12: stereo, 4: mono
			int channelConfig = (channelNum == 2) ? 12 : 4;

			param.put("audioSampleRate", audioSampleRate);
			param.put("channelConfig", channelConfig);
			param.put("encodingPcmBitConfig", 2);

			if (Logger.isDebugEnabled())
				Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: channelNum=" + channelNum + " : audioSampleRate=" + audioSampleRate);
		} else {
			//no rtpmap, using default value
			payLoadType = PoaConst.CODEC_AUDIO_G711_PCMU;
			param.put("encodedAudioType", PoaConst.CODEC_AUDIO_G711_PCMU);
			param.put("audioSampleRate", 8000);
			param.put("channelConfig", 4);
			param.put("encodingPcmBitConfig", 2);
		}

		// A ptime attribute, e.g. "a=ptime:20", sets both param "ptime" and maxQueueSize to 20.
		// Without one, both become 60 for SOS models above SOS_MODEL_1 and 20 otherwise.
		Object tempVal = media.attributes.get("ptime");
		
		if (tempVal != null) {
			int ptime = new Integer((String) tempVal);
			param.put("ptime", ptime);
			maxQueueSize = ptime;
		} else {
			maxQueueSize = (controller.getSosModel() > PoaConst.SOS_MODEL_1) ? 60 : 20;
			param.put("ptime", maxQueueSize);
		}

		// The VAD flag is updated only when fmtp exists; without fmtp the controller keeps its
		// previous setting.
		tempVal = media.attributes.get("fmtp");
		
		if (tempVal!=null) {
			if (((String) tempVal).indexOf("vbr=vad") > 0)
				controller.setVadEnabledSource(true);
			else
				controller.setVadEnabledSource(false);
		}
	}

	/**
	 * Video 사이즈를 재계산해 준다.
	 */
	@SuppressWarnings("unchecked")
	private void putVideoSize(Map param, String[] videoSize, int videoRotation) {
		if (videoRotation == 90) {
			if (forcedVideoWidth == -1 || forcedVideoHeight == -1) {
				param.put("videoHeight", videoSize[0]);
				param.put("videoWidth", videoSize[1]);
				return;
			} else {
				param.put("videoHeight", forcedVideoWidth + "");
				param.put("videoWidth", forcedVideoHeight + "");
			}
		} else {
			if (forcedVideoWidth == -1 || forcedVideoHeight == -1) {
				param.put("videoWidth", videoSize[0]);
				param.put("videoHeight", videoSize[1]);
				return;
			} else {
				param.put("videoWidth", forcedVideoWidth + "");
				param.put("videoHeight", forcedVideoHeight + "");
			}
		}
		param.put("forcedVideoSize", true);
	}

	/**
	 * Sends PLAY, checks the reply, applies Range and RTP-Info, then marks the controller started.
	 * Every failure disconnects, notifies E0004 and returns without touching the state.
	 */
	private void sendPlay (boolean isClockType, double targetSeekSec, String startClockValue ) {
		// started is set by waitForWorkerExit before a pause or seek. In that case a seek range
		// gets 0.05 s added (10.0 becomes 10.05), and any other range state sends -1 instead.
		// Clock-based PLAY is never adjusted.
		if (started && !isClockType) {
			if (controller.getState() == PoaConst.CONTROLLER_STATE_STARTING_FROM_SEEKING)
				targetSeekSec = targetSeekSec + 0.05;
			else
				targetSeekSec =-1;
		}

		if (Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: play : range=" +targetSeekSec);

		if (!isClockType) {
			boolean playOK =rtsp.playRange(targetSeekSec, controller.getScale());

			if (!playOK) {
				if (Logger.isDebugEnabled())
					Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName()	+ ":: run : sendPLAY fail #1");
				rtsp.disconnect();
				notifyError(new PoaException(new ErrorObject("E0004", "Send play fail 1")));
				return;
			}
		} else {	// 시간 정보가 들어온 경우...
			boolean playOK =rtsp.playClock(startClockValue, controller.getScale());
			if (!playOK){
				if (Logger.isDebugEnabled())
					Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: run : sendPLAY fail #1");
				rtsp.disconnect();
				notifyError(new PoaException(new ErrorObject("E0004", "Send play fail 1")));
				return;
			}
		}
		// Any result other than RESULT_RESPONSE, for example interleaved data arriving first,
		// counts as failure #2; only a real response reaches the status check.
		int result =rtsp.receiveResponse();
		if (result!= RtspClient.RESULT_RESPONSE) {
			if (Logger.isDebugEnabled())
				Logger.debug(this.getClass().getSimpleName() ,this.getClass().getSimpleName() + ":: play  : Send play fail #2 : ");
			rtsp.disconnect();
			notifyError( new PoaException(new ErrorObject("E0004", "Send play fail 2")) );
			return;
		}
		if (RtspClient.RESULT_ERROR == result	|| !rtsp.statusCode.equals("200")) {
			if (Logger.isDebugEnabled())
				Logger.debug(this.getClass().getSimpleName(),this.getClass().getSimpleName() + ":: play  : Send play fail #3 :");
			rtsp.disconnect();
			notifyError( new PoaException(new ErrorObject("E0004", "Send play fail 3")) );
			return;
		}

		Vector<RtspClient.RtspHeader> receivedHeaders = rtsp.receivedHeaders;

		for (int i = 0; i < receivedHeaders.size(); ++i) {
			RtspClient.RtspHeader rtspHeader = receivedHeaders.get(i);

			// "npt=" must appear after the first character. For "npt=12.5-60", the text between
			// "npt=" and "-" gives a playback second of 12.5. A utc range resets playback to 0.
			if (rtspHeader.name.equals("Range")) {

				if (rtspHeader.value.indexOf("npt=") > 0) {
					int startIndex = rtspHeader.value.indexOf("npt=") + 4;
					int endIndex = rtspHeader.value.indexOf("-",startIndex);

					float playingSec = new Float(rtspHeader.value.substring(startIndex, endIndex)).floatValue();
					((PlayerController)controller).adjustCurrentPlaybackSec(playingSec);
				} else if (rtspHeader.value.indexOf("utc") > 0) {
					((PlayerController)controller).adjustCurrentPlaybackSec(0.0F);
				}

			} else if (rtspHeader.name.equals("RTP-Info")) {
				if (Logger.isDebugEnabled())
					Logger.debug(this.getClass().getSimpleName(), "RTP-Info = " + rtspHeader.value);

				// Base timestamps are refreshed from each RTP-Info header. The condition below
				// holds exactly when the state is STARTING_FROM_SEEKING; in that case the
				// last-played timestamps are reset and both tracks are flagged to resync.
				applyBaseTimestamps(rtspHeader);

				if (controller.getState() != PoaConst.CONTROLLER_STATE_STARTING_FROM_PAUSED
					&& controller.getState() == PoaConst.CONTROLLER_STATE_STARTING_FROM_SEEKING ) {
					((PlayerController)controller).adjustLastPlayedTimestamp(0L, 0L);

					videoNeedsSync =true;
					audioNeedsSync = true;
				}
			}
		}
		if (controller.getSosModel()==PoaConst.SOS_MODEL_NOT) {
			((PlayerController)controller).calculateEstimatedLastTimeStamp();
		}
		
		// State 1003 is what readStatus checks before forwarding RTCP and before reporting errors. A
		// session that failed (1008) or stopped (1005) meanwhile stays so; the check waits for a
		// stop in progress, which holds the controller.
		synchronized (controller) {
			if (controller.getState() != PoaConst.CONTROLLER_STATE_ERROR && controller.getState() != PoaConst.CONTROLLER_STATE_STOPPED) controller.setState(PoaConst.CONTROLLER_STATE_STARTED);
		}
		// The listener is called after the state change, with the bases just set from RTP-Info, in
		// video, audio, meta order.
		if (controller.getOnSoughtListener()!=null) {
			controller.getOnSoughtListener().onSought(controller.getVideoBaseTS(), controller.getAudioBaseTS(), controller.getMetaBaseTS());
		}
		// Clearing started here means a later PLAY without a pause or seek before it keeps its
		// range unchanged.
		if (started) {
			((PlayerController)controller).resume();
			started =false;
		}
		if (Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: run : sendPLAY End");

		if (Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":" + Thread.currentThread() + ":: onStarted  : isLive = " + isLive);
	}

	/**
	 * a=rtpmap:96 H264/90000
	 * a=control:trackID=0
	 * a=fmtp:96 packetization-mode=1; profile-level-id=42C01E; sprop-parameter-sets=Z0LAHtkDxWhAAAADAEAAAAwDxYuS,aMuMsg==
	 * a=cliprect:0,0,240,320
	 * a=framesize:96 320-240
	 * m=audio 49170 RTP/AVP 97
	 * a=rtpmap:97 AMR/8000
	 * a=control:trackID=1
	 * a=fmtp:97 octet-align=0
	 */
	@SuppressWarnings("unchecked")
	private void parseVideoSdp(Map param, SdpSession.SdpMedia media) {
		if (Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(), "parseVideoSdp");

		String rtpmap = (String) media.attributes.get("rtpmap");
		if (rtpmap == null)
			throw new PoaException(new ErrorObject("E0019", "SDP Content Error : rtpmap is not included"));

		String[] rtpMapValue = rtpmap.split("/");//97 H264/90000
		videoSampleRate = new Integer(rtpMapValue[1].trim());
		param.put("videoSampleRate", videoSampleRate);
		if (Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: videoSampleRate=" + videoSampleRate);

		int codecType;
		if (rtpmap.indexOf("MP4V") > 0)
			codecType = PoaConst.CODEC_VIDEO_MPEG4;
		else if (rtpmap.indexOf("JPEG") > 0)
			codecType = PoaConst.CODEC_VIDEO_MJPEG;
		else if (rtpmap.indexOf("H264") > 0)
			codecType = PoaConst.CODEC_VIDEO_H264;
		else
			throw new PoaException(new ErrorObject("E0016", "unsupported video codec :rtpmap=" + rtpmap));

		param.put("encodedVideoType", codecType);

		codecId = codecType;
		int videoRotation = 0;

		String rotating = (String) media.attributes.get("rotated");

		Logger.debug(this.getClass().getSimpleName(), "ROTATING : rotated=" + rotating);

		if (rotating != null) {
			param.put("videoRotation", rotating);
			// "rotated" must be an integer; only the value 90 later swaps width and height in
			// putVideoSize.
			videoRotation = new Integer(rotating).intValue();
		}
		
		String fmtp = (String) media.attributes.get("fmtp");
		
		if (fmtp == null)
			throw new PoaException(new ErrorObject("E0019", "SDP Content Error : fmtp is not included"));

		Logger.debug(this.getClass().getSimpleName(), "fmtp=" + fmtp);
		Logger.debug(this.getClass().getSimpleName(), "rtpmap=" + rtpmap);

		// For H264, the packetization mode, profile-level-id (up to the next ";") and
		// sprop-parameter-sets (to the end of fmtp) are all mandatory. With the sample fmtp,
		// profileLevelId is "42C01E". A missing or malformed one becomes E0019.
		if (rtpmap.indexOf("H264") > 0) {
			String packetizationMode = null;
			String profileLevelId = null;
			String spropParameterSets = null;

			try {
				int startPos =fmtp.indexOf("packetization-mod=");
				packetizationMode = fmtp.substring(startPos + 18, fmtp.indexOf(";", startPos + 18));

				if (startPos <0) {
					startPos =fmtp.indexOf("packetization-mode=");
					packetizationMode = fmtp.substring(startPos + 19, fmtp.indexOf(";", startPos + 19));

					if (startPos <0) {
						throw new Exception();
					}
				}

				startPos =fmtp.indexOf("profile-level-id=");

				if (startPos!=-1) {
					startPos =startPos +17;
					profileLevelId = fmtp.substring(startPos, fmtp.indexOf(";",startPos));
				} else {
					throw new Exception();
				}
				startPos =fmtp.indexOf("sprop-parameter-sets=");

				if (startPos!=-1) {
					startPos =startPos +21;
					// Everything after "sprop-parameter-sets=" is kept, so that attribute has to
					// come last in fmtp.
					spropParameterSets = fmtp.substring(startPos);
				} else {
					throw new Exception();
				}

				param.put("packetizationMode", packetizationMode);
				param.put("profileLevelId", profileLevelId);
				param.put("spropParameterSets", spropParameterSets);
			} catch (Exception e) {
				throw new PoaException(new ErrorObject("E0019", "SDP Content Error : Mandantory attribute is not included in fmtp : " + fmtp));
			}
		} else {
			// For non-H264 codecs, the framesize text taken from fmtp is split at "-" into width
			// then height; without it, E0019 is thrown.
			String videoSizeSTR = Util.parseSDP(fmtp, "framesize:", ";");
			if (videoSizeSTR == null) {
				throw new PoaException(new ErrorObject("E0019", "SDP Content Error : Mandantory attribute is not included : framesize:"));
			}

			String[] videoSize = videoSizeSTR.split("-");

			// The 192x144 size takes a fixed config and forces rotation to 0. putVideoSize is
			// skipped, so this branch sets no width or height.
			if (videoSize[0].trim().equals("192") && videoSize[1].trim().equals("144")) {

				if (Logger.isDebugEnabled())
					Logger.debug(this.getClass().getSimpleName(), "SOI 예외 처리##############################");

				String videoConfig = "00000001b0f5000001b50900000100000001200086c400670c181048518f000001b2446976583530336231333933000001b258766944";

				param.put("videoConfig", videoConfig);
				param.put("videoRotation", 0);

				videoRotation = 0;
			} else {
				putVideoSize(param, videoSize, videoRotation);
				if (Logger.isDebugEnabled())
					Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: videoWidth=" + videoSize[0] + " : videoHeight=" + videoSize[1] );

				// MP4V also needs a "config=" value in fmtp, stored as videoConfig.
				if (rtpmap.indexOf("MP4V") > 0) {
					String videoConfig = Util.parseSDP(fmtp, "config=", ";");
					if (videoConfig == null) {
						throw new PoaException(new ErrorObject("E0019", "SDP Content Error : Mandantory attribute is not included : config="));
					}
					param.put("videoConfig", videoConfig);
				}
			}
		}

		// A separate framesize attribute, e.g. "96 320-240", is split at the space and again at
		// "-". It goes through putVideoSize after the fmtp size, so its values win when both
		// exist.
		String framesize = (String) media.attributes.get("framesize");
		if (framesize != null) {
			String elements[] = framesize.split(" ");

			if (elements[1] != null) {
				String[] resolutionInfo = elements[1].split("-");

				putVideoSize(param, resolutionInfo, videoRotation);
				if (Logger.isDebugEnabled())
					Logger.debug(this.getClass().getSimpleName(), "videoRotation=" + videoRotation + " : videoWidth=" + resolutionInfo[0] + " : videoHeight=" + resolutionInfo[1]);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void parseMetaSdp(Map param, SdpSession.SdpMedia media) {
		String rtpmap = (String) media.attributes.get("rtpmap");

		if (rtpmap != null) {
			String[] rtpMapValue = rtpmap.split("/");
			if( rtpMapValue.length > 0 ) {
				param.put("metaSampleRate", new Integer(rtpMapValue[rtpMapValue.length-1]).intValue());
			}
		}
	}

	/**
	 * Tries up to Config.rtspConnectRetryCount connects back to back with no delay, checking
	 * stopRequested before each. The first success fires onConnected and returns true. It returns
	 * false if every attempt fails or the count is zero.
	 */
	private boolean connectToServer() throws PoaException {
		for (int w = 0; w < Config.rtspConnectRetryCount; w++) {
			if (stopRequested) return false;

			if (rtsp.connect(controller.getDataSourceAddress(), controller.getDataSourcePort(), controller.getDataSourceUri() ) )
			{
				if ( controller.getOnConnectedListener() != null) {
					controller.getOnConnectedListener().onConnected();
				}
				return true;
			}

			if ( Logger.isDebugEnabled() )
				Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: prepare : connect fail : " + w);
		}
		return false;
	}

	/**
	 * Interrupts the worker, sets started so the next range PLAY is adjusted, then polls every 50
	 * ms until the worker dies. The wait is on the current thread's own monitor, which the
	 * synchronized block must hold for wait to be legal. Any exception from the wait ends polling
	 * early.
	 */
	private void waitForWorkerExit() {
		if (thread != null && thread.isAlive() ) {
			thread.interrupt();
		}

		started = true;
		synchronized (Thread.currentThread()) {
			while (thread.isAlive()) {
				try {
					// wait for the worker thread to exit
					Thread.currentThread().wait(50);
				} catch (Exception e) {
					if (Logger.isErrorEnabled())
						Logger.error( getClass().getSimpleName(), "pause exception : " + e.getMessage(), e);
					break;
				}
			}
		}
	}

	/**
	 * Sends PAUSE and skips interleaved frames until the response arrives. A failed send, a result
	 * of zero or below, or a non-200 status disconnects and notifies E0005; this method never
	 * throws.
	 */
	private void sendPause() {
		if (rtsp.pause())
		{
			int result;
			while (true )
			{
				result =rtsp.receiveResponse();

				// 2: interleaved RTP data arrived instead of the response
				if (result!= RtspClient.RESULT_INTERLEAVED) {
					break;
				}

				if (Logger.isDebugEnabled())
					Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: pause : waiting for rtsp response =" + 0);
			}

			if (result <= 0 || !rtsp.statusCode.equals("200")) {
				if (Logger.isDebugEnabled())
					Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: pause  : sendPAUSE fail #3");
				rtsp.disconnect();
				notifyError( new PoaException( new ErrorObject("E0005", "Send pause fail") ) );
			}
		} else {
			if (Logger.isDebugEnabled())
				Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: pause : sendPAUSE fail");
			rtsp.disconnect();
			notifyError( new PoaException( new ErrorObject("E0005", "Send pause fail") ) );
		}
	}

	@Override
	protected void readPacket() {
		MediaPacket packet =null;

		while ( (packet =queue.dequeue()) !=null ) {
			if (Logger.isDebugEnabled())
				Logger.debug(this.getClass().getSimpleName(), "executeCommand ::" + packet.dataType);

			if (packet.dataType	== PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_RTSP_PLAY) {
				// The payload of a range PLAY command must be a Float of target seconds.
				Float targetSec =((Float)packet.payload).floatValue();
				sendPlay(false, targetSec.floatValue(), null);
			} else if (packet.dataType == PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_DISCARD_VIDEO_PACKET) {
				paused = true;
			} else if (packet.dataType == PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_KEEP_VIDEO_PACKET) {
				paused = false;
			} else if (packet.dataType == PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_RTSP_PLAY_WITH_ABSOLUTE_TIME) {
				String startClock =(String)packet.payload;
				sendPlay(true, -1, startClock );
			}
		}
	}

	@Override
	protected int readStatus() {
		int result = RtspClient.RESULT_ERROR;

		if (!thread.isInterrupted()) {
			result =rtsp.receiveResponse();
		}
		if (RtspClient.RESULT_RESPONSE == result) {
			return 1;
		} else if (RtspClient.RESULT_INTERLEAVED == result) {
			// interleaved RTP data
			if (controller.getSosModel() == PoaConst.SOS_MODEL_4) {
				try {
					Thread.currentThread().sleep(50);
				} catch (Exception e) {
					return -1;
				}
				return 1;
			}
			RtpPacket data = rtsp.getRtpPacket();
			// A packet whose payload is the single byte 4 ends playback: onComplete runs and
			// reading stops with -1.
			if (data.payloadLength == 1 && data.buffer[ data.payloadOffset ] == 4 ) {
				((PlayerController)controller).onComplete();
				return -1;
			}

			// audioChannel holds the channel from the SETUP for audioTrackId and goes to
			// processAudio. videoChannel holds the channel for videoTrackId and goes to
			// processVideo, skipped while paused or when audioReceiver is null. metaChannel holds
			// the meta channel. Any other channel is ignored.
			if (rtsp.channel == audioChannel && hasVideo) {
				boolean result_ = processAudio(data);
				if (!result_) return 0;

			} else if (rtsp.channel == videoChannel && !paused && audioReceiver != null)
			{
				boolean result_ = processVideo(data);
				if (!result_) return 0;
			} else if (rtsp.channel == metaChannel) {
				boolean result_ = processTrackData(data);
				if (!result_) return 0;
			}

			// Only marked packets of non-live streams are checked. The flag passed is true for
			// packets on videoChannel and false for any other channel, and a true result from
			// isLastPacket ends reading with -1.
			if (!isLive && data.marker == 1) {
				boolean isAudio =(rtsp.channel == videoChannel) ? true : false;
				boolean isFinished =((PlayerController)controller).isLastPacket(data.timestamp, isAudio);

				if (isFinished)
					return -1;// exit check connection
			}
		} else if (RtspClient.RESULT_RTP_DATA == result) {
			// interleaved RTCP data
			if (controller.getSosModel() == PoaConst.SOS_MODEL_NOT) {
				// answer with a receiver report (PT=201) carrying the sender's SSRC
				RtcpPacket receivedPacket =rtsp.getRtcpPacket();
				receivedPacket.parse();
				// 8 bytes is two 32-bit words, so the RTCP length field, counted in words minus
				// one, is 1. The reply goes out on interleaved channel 1.
				RtcpPacket rtcpPacket =new RtcpPacket(8);
				rtcpPacket.setPacketType(RtcpPacket.TYPE_RR);
				rtcpPacket.ssrc =receivedPacket.ssrc;
				rtcpPacket.lengthField = 1;

				rtsp.sendInterleavedRtp(1, rtcpPacket);
			} else {
				// Under other SOS models, RTCP goes to the controller with data type 16 only while
				// the state is STARTED; otherwise the frame is dropped.
				if (controller !=null && controller.getState() == PoaConst.CONTROLLER_STATE_STARTED) {
					RtcpPacket receivedPacket =rtsp.getRtcpPacket();
					controller.receive(null, 0, 0, 0L, 16, receivedPacket);
				}
			}
		} else if (result < 0) {
			if (Logger.isDebugEnabled()) {
				Logger.debug( this.getClass().getSimpleName(), "Rtsp error received");
			}

			// Errors are reported only while STARTED, so failures during start, pause or stop just
			// end reading with -1.
			if (controller !=null && controller.getState() == PoaConst.CONTROLLER_STATE_STARTED) {
				if (result == RtspClient.RESULT_CONNECTION_RESET) {
					notifyError(new RtspException( new ErrorObject("E0011", "error caused by connection reset by peer")));
				} else if (result == RtspClient.RESULT_TIMEOUT) {
					notifyError(new RtspException( new ErrorObject("E0012", "error caused by socket timeout")));
				} else if (result == RtspClient.RESULT_CONNECTION_CLOSED) {
					notifyError(new RtspException( new ErrorObject("E0027", "socket aleardy closed")));
				} else {
					notifyError(new RtspException( new ErrorObject("E0022", "unknown rtsp/rtp error")));
				}
			}

			return -1;
		}

		return 1;
	}

	@Override
	public Map prepare(Map param) throws PoaException {
		if (Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: prepare :param=" + param);

		param = super.prepare(param);

		//only connects when not in RTCP mode
		if (!isRtcpMode) {
			if (!connectToServer() ) {
				if (Logger.isDebugEnabled())
					Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: prepare : connect fail");
				throw new PoaException(new ErrorObject("E0017", "RTSP Connect Fail"));
			}

			if (!rtsp.optionsWithUserAgent(controller.getAgentHeader()) ) {
				if (Logger.isDebugEnabled())
					Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: prepare : sendOPTIONS fail");
				rtsp.disconnect();
				throw new PoaException(new ErrorObject("E0018", "Send option fail"));
			}

			//check options response.
			checkResponseStatus(rtsp);

			// 401 is let through here so the credential retry below can run; any other non-200
			// code fails with E0036.
			if (!rtsp.statusCode.equals("200") && !rtsp.statusCode.equals("401")) {
				if (Logger.isDebugEnabled())
					Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: prepare : sendOPTIONS fail#2");
				rtsp.disconnect();
				throw new PoaException(new ErrorObject("E0036", "Recv option fail : response code=" + rtsp.statusCode));
			}
			//sync dates to get msecDiffWithServer.
			syncClockWithServer(this.rtsp, param);
			if (rtsp.statusCode.equals("401")) {
				if (controller.getAuthKey1() == null || controller.getAuthKey2() == null)
					throw new PoaException(new ErrorObject("E0029", "RTSP 401 Received"));

				// The retry's send result is not checked; only a positive receive result with
				// status 200 counts as success, and anything else throws E0029 carrying the mapped
				// error text.
				rtsp.setCredentials(controller.getAuthKey1(), controller.getAuthKey2());
				rtsp.optionsWithUserAgent(controller.getAgentHeader());

				int ret = rtsp.receiveResponse();
				if (ret <= 0 || !rtsp.statusCode.equals("200")) {
					if (Logger.isDebugEnabled()) {
						Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: prepare : sendOPTIONS fail#2");
					}
					rtsp.disconnect();
					ErrorObject errorObject =rtspErrorFor(ret);
					throw new PoaException( new ErrorObject("E0029", "Auth Request Failed : " +errorObject.errorMessage ) );
				}
			}
			if (!rtsp.describeWithUserAgent(controller.getAgentHeader()) ) {
				if (Logger.isDebugEnabled())
					Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: prepare : sendDESCRIBE fail#1");
				rtsp.disconnect();
				throw new PoaException(new ErrorObject("E0018", "Send description fail"));
			}

			//get describe response
			checkResponseStatus(rtsp);
			// 404, 406 and 503 each throw their own code, and 401 gets one retry with credentials.
			// Any other status goes on to read the SDP.
			if (rtsp.statusCode.equals("404")) {
				if (Logger.isDebugEnabled())
					Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: prepare : recvDESCRIBE fail#1 : 404");
				throw new PoaException(new ErrorObject("E0010", "404 Not Found Received"));
			} else if (rtsp.statusCode.equals("406")) {
				if (Logger.isDebugEnabled())
					Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: prepare : recvDESCRIBE fail#3 : 406");
				throw new PoaException( new ErrorObject("E0032", "RTSP 406 Not Acceptable Received" ) );
			} else if (rtsp.statusCode.equals("503")) {
				if (Logger.isDebugEnabled())
					Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: prepare : recvDESCRIBE fail#4 : 503");
				throw new PoaException(new ErrorObject("E0035", "RTSP 503 Service Unavailable Received" ) );
			} else if (rtsp.statusCode.equals("401")) {
				//sends the describe request once more with credentials.
				if (controller.getAuthKey1() == null || controller.getAuthKey2() == null)
					throw new PoaException(new ErrorObject("E0029", "RTSP 401 Received"));
				rtsp.setCredentials(controller.getAuthKey1(), controller.getAuthKey2());
				rtsp.describeWithUserAgent(controller.getAgentHeader());

				int ret = rtsp.receiveResponse();
				if (ret <= 0 || !rtsp.statusCode.equals("200")) {
					if (Logger.isDebugEnabled())
						Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: prepare : sendOPTIONS fail#2");
					rtsp.disconnect();
					ErrorObject errorObject =rtspErrorFor(ret);
					throw new PoaException( new ErrorObject("E0029", "Auth Request Failed : " +errorObject.errorMessage ) );
				}
			}

			SdpSession sdpSession = rtsp.getSessionDescription();

			if (sdpSession == null) {
				if (Logger.isDebugEnabled())
					Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: prepare : recvDESCRIBE fail#5");
				rtsp.disconnect();
				throw new PoaException(new ErrorObject("E0019", "no sdp found"));
			}

			// For example, "npt=0-120.5" splits into an end of 120.5, so packetCount becomes 120,
			// the stream is not live and totalPlayBackSec is 120. "npt=now-" splits into a single
			// element and stays live. packetCount is reused here to hold total seconds.
			String range = (String)sdpSession.sessionAttributes.get("range");

			if (range == null) {
				range =(String)sdpSession.sessionAttributes.get("Range");
			}
			if (Logger.isDebugEnabled())
				Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: range=" + range);

			if (range != null && range.indexOf("clock") < 0) {
				String[] rangeValues = range.split("-");
				isLive = true;
				if (rangeValues.length > 1) {
					Double totalPlaybackSec = new Double(rangeValues[1].trim());
					packetCount = totalPlaybackSec.intValue();
					if(new Integer(packetCount).intValue() > 0) { isLive = false; }
					param.put("totalPlayBackSec", packetCount);

					if (Logger.isDebugEnabled())
						Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: totalPlayBackSec=" + packetCount);
				}
			}

			if (Logger.isDebugEnabled())
				Logger.debug(this.getClass().getSimpleName(), "################################");
			// A secured attribute needs an encryption key and a hex IV after "iv="; a missing
			// "iv=" makes the index fail and throws E0020. Without the attribute, data encryption
			// is turned off.
			String secured = (String)sdpSession.sessionAttributes.get("secured");

			if (secured != null) {
				if (controller.getEncryptionKey() == null) {
					throw new PoaException(new ErrorObject("E0020", "SDP Contains secured attribute but no randKey exist."));
				} else {
					String[] securedArray = secured.split("iv=");
					String ivStr;
					try {
						ivStr = securedArray[1];
						controller.setCryptoIV(Util.hexStrToByteArray(ivStr));
					} catch (Exception e) {
						throw new PoaException(new ErrorObject("E0020", "SDP Contains secured attribute but no iv included."));
					}
				}
			} else {
				controller.enableDataEncryption = false;
			}

			if (Logger.isDebugEnabled())
				Logger.debug(this.getClass().getSimpleName(), "################################ secured=" + secured);

			param = parseSdp(param, sdpSession);
			// The channel number to ask for next: 0 at first, 2 after the first SETUP, and 2 more
			// after the second.
			int rtpChannelId = 0;

			if (this.hasVideo)
			{
				audioChannel =0;
				// The first SETUP, for audioTrackId, asks for channel 0. The channel the server
				// actually grants, read from Transport, replaces audioChannel.
				if (!rtsp.sendSetup("/"+ audioTrackId, audioChannel)) {
					if (Logger.isDebugEnabled())
						Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: run  : sendSETUP fail #1");
					rtsp.disconnect();
					throw new PoaException(new ErrorObject("E0018", "Send setup fail"));
				}

				checkResponseStatus(rtsp);

				if (!rtsp.statusCode.equals("200"))	{
					if (Logger.isDebugEnabled())
						Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: run  : sendSETUP fail #2");
					rtsp.disconnect();
					throw new PoaException(new ErrorObject("E0036", "Recv setup fail : response code=" + rtsp.statusCode));
				}

				// Under parseSdp's crosswise pairing, this block sets up the audio media and
				// prepares videoReceiver; stop likewise stops videoReceiver when hasVideo is set.
				if (videoReceiver != null && controller.getSosModel() != PoaConst.SOS_MODEL_4) {
					videoReceiver.prepare(param);
				}

				audioChannel = getChannelIdFromSetupResponse(rtsp,audioChannel);

				rtpChannelId = 2;
			}

			if (this.hasAudio)
			{
				// The videoTrackId track asks for channel 2 if "2" appears after its first
				// character, as in "trackID=2". Otherwise it asks for rtpChannelId: 2 after the
				// first SETUP, or 0 without it.
				if (videoTrackId.indexOf("2") > 0)
					videoChannel = 2;
				else
					videoChannel = rtpChannelId;

				rtpChannelId = rtpChannelId +2;

				if (!rtsp.sendSetup("/"+ videoTrackId, videoChannel)) {
					if (Logger.isDebugEnabled())
						Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: run  : sendSETUP for video  fail #1");
					rtsp.disconnect();
					throw new PoaException(new ErrorObject("E0018", "Send video setup fail"));
				}

				checkResponseStatus(rtsp);

				if (!rtsp.statusCode.equals("200"))	{
					if (Logger.isDebugEnabled())
						Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: run  : sendSETUP for video  fail #2: rtsp.recvCommand=" + rtsp.statusCode);
					rtsp.disconnect();
					throw new PoaException(new ErrorObject("E0036", "Recv setup fail : response code=" + rtsp.statusCode));
				}

				// In the same way, the video media's block prepares audioReceiver, which
				// readStatus also requires before passing video on.
				if (audioReceiver != null && controller.getSosModel() != PoaConst.SOS_MODEL_4) {
					audioReceiver.prepare(param);
				}

				videoChannel = getChannelIdFromSetupResponse(rtsp,videoChannel);
			}

			if (this.hasMeta)
			{
				// The meta track asks for channel 4 if "3" appears after its first character.
				// Otherwise it asks for rtpChannelId, which is 4 when both audio and video were
				// set up, 2 after one, and 0 after none.
				if (metaTrackId.indexOf("3") > 0)
					metaChannel = 4;
				else
					metaChannel = rtpChannelId;

				if (!rtsp.sendSetup("/"+ metaTrackId, metaChannel)) {
					if (Logger.isDebugEnabled())
						Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: run  : sendSETUP for Meta  fail #1");
					rtsp.disconnect();
					throw new PoaException(new ErrorObject("E0018", "Send Meta setup fail"));
				}

				checkResponseStatus(rtsp);

				if (!rtsp.statusCode.equals("200"))	{
					if (Logger.isDebugEnabled())
						Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: run  : sendSETUP for Meta  fail #2");
					rtsp.disconnect();
					throw new PoaException(new ErrorObject("E0036", "Recv setup fail : response code=" + rtsp.statusCode));
				}

				metaChannel = getChannelIdFromSetupResponse(rtsp,metaChannel);
			}

			// Checked only after all SETUPs, so an SDP holding only a meta track fails here after
			// its SETUP has already been sent.
			if (!this.hasAudio && !this.hasVideo) {
				throw new PoaException(new ErrorObject("E0019", "no media track found in sdp"));
			}

			if (Logger.isDebugEnabled())
				Logger.debug(this.getClass().getSimpleName(),this.getClass().getSimpleName() + ":: prepare : connected!!!");
		}

		return param;
	}

	@Override
	public void receive(byte[] data, int offset, int bufferLength, long timeStamp, int dataType, Object payload) {
		Thread waitAndSeekThread;

		if (dataType == PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_PAUSE) {
			waitAndSeekThread = new Thread(new Runnable() {
				@Override
				public void run() {
					waitForWorkerExit();
					sendPause();
					controller.setState(PoaConst.CONTROLLER_STATE_PAUSED);
				}
			});

			waitAndSeekThread.start();
		} else if (dataType == PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_SEEK_TO || dataType == PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_SEEK_TO_WITH_ABSOLUTE_TIME) {
			waitAndSeekThread = new Thread(new Runnable() {
				@Override
				public void run() {
					waitForWorkerExit();
					sendPause();
					((PlayerController)controller).preprocessForSeekToBeforeStart();
					if (dataType == PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_SEEK_TO )
						((PlayerController)controller).start( ((Float)payload).floatValue() );
					else
						((PlayerController)controller).start( (String)payload );
				}
			});

			waitAndSeekThread.start();
		} else{
			queue.enqueue( new MediaPacket(data, offset, bufferLength, dataType, timeStamp, payload));
		}
	}

	@Override
	public void stop() throws PoaException {
		started =false;
		try {
			if (Logger.isDebugEnabled())
				Logger.debug(this.getClass().getSimpleName(),
							this.getClass().getSimpleName() + ":: stop  : isRtcpMode="
							+ isRtcpMode );
			queue.clear();

			if (thread != null && thread.isAlive() )
				thread.interrupt();

			if (!this.isRtcpMode && rtsp.isConnected() )
				rtsp.disconnect();

			if (!this.isRtcpMode && videoReceiver!=null && this.hasVideo)
				videoReceiver.stop();

			if (!this.isRtcpMode && audioReceiver!=null && this.hasAudio)
				audioReceiver.stop();
		} catch (Exception e) {
			if (Logger.isErrorEnabled())
				Logger.error(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " : " + "Error" , e);

			throw new RtspException( new ErrorObject("E0003", "error while stopping "), e);
		}
	}
}
