/*
 * Adds playback settings, channel commands and audio-capture helpers to Controller for subclasses
 * that drive actual playback. Getters and setters hold the receive codecs, local ports and
 * per-track sample rates, and setRecvMediaCodec derives the decoding types and playAVType from one
 * two-character code. Join, leave, lock, unlock and cut each pack their arguments into a map and
 * pass it to receive with a command constant. prepare runs the parent prepare first and, if RTCP
 * messaging is enabled, then builds and prepares an RtcpAudioChannel. stop runs the parent stop
 * before giving up a channel lock held by this client, and seeking, pausing, starting and queue
 * handling are left abstract.
 */
package com.zalmemex.tblock.poa.core.controller;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.AudioCapturer;
import com.zalmemex.tblock.poa.core.AudioPipelineFactory;
import com.zalmemex.tblock.poa.core.BaseReceiver;
import com.zalmemex.tblock.poa.core.Config;
import com.zalmemex.tblock.poa.core.PoaConst;
import com.zalmemex.tblock.poa.core.ProxyMediaRecorder;
import com.zalmemex.tblock.poa.core.listener.OnPausedListener;
import com.zalmemex.tblock.poa.core.listener.OnVideoFrameReceivedListener;
import com.zalmemex.tblock.poa.exception.PoaException;
import com.zalmemex.tblock.poa.exception.UnsupportedFeatureException;
import com.zalmemex.tblock.poa.message.RtcpAudioChannel;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public abstract class PlayerController extends Controller {

    /**
     * setPlayAVType sets this directly, or setRecvMediaCodec derives it as one of
     * AUDIO_VIDEO_NONE, AUDIO_ONLY, VIDEO_ONLY or AUDIO_VIDEO_ALL.
     */
    private int playAVType;
    /**
     * setRecvMediaCodec chooses these CODEC_* values, and a '0' digit leaves the matching field at
     * its previous value.
     */
    private int audioDecodingType;
    private int videoDecodingType;
    private int videoLocalPort;
    private int audioLocalPort;
    private String recvVideoCodecConf;
    private String recvAudioCodecConf;
    private int recvAudioSampleRate;
    private int recvAudioBitPerSample;
    private int recvAudioChannelCount;
    private int recvVideoSampleRate;
    private String recvMediaCodec;
    /**
     * getTotalSecond reports totalSecond only once durationUnknown is false; until then callers
     * see 0.
     */
    protected int totalSecond = 0;
    protected boolean durationUnknown = true;
    /**
     * forward and rewind seek back to this position in seconds, and
     * SurfacePlayerController.start(float) stores the requested start here.
     */
    protected float startSec = 0.0f;
    /**
     * A value of -1 means no server time yet, so getEstimatedServerTime refuses to run; any other
     * value is subtracted from the device clock as milliseconds.
     */
    protected long serverTimestamp = -1;

    /**
     * getTrackSampleRate reads these per-track rates, which are kept apart from
     * recvAudioSampleRate and recvVideoSampleRate and set through their own setters.
     */
    private int audioSampleRate = 0;
    private int videoSampleRate = 0;
    private int metaSampleRate = 0;

    protected OnPausedListener onPausedListener = null;

    protected OnVideoFrameReceivedListener onVideoFrameReceivedListener = null;

    public PlayerController(Handler messageHandler) {
        super(messageHandler);
    }

    public abstract void adjustCurrentPlaybackSec(float seek);

    public abstract void adjustLastPlayedTimestamp(long lastSeconds, long currentTimeInMillis);

    public abstract void calculateEstimatedLastTimeStamp();

    @Override
    public abstract Bitmap captureVideo();

    @Override
    public abstract void clearQueue();

    public void forward(float scale) {
        if (Logger.isDebugEnabled())
            Logger.debug(this.getClass().getSimpleName(), "forward : scale=" + scale);

        // Only zero is rejected; any other value, negative ones included, is stored in the
        // inherited scale field before the re-seek, and in any other state the scale is simply
        // stored.
        if (scale == 0) {
            throw new PoaException(new ErrorObject("E0021", "invalid scale value : " + scale));
        }

        this.scale = scale;

        // restart from the current position while playing (1003) or paused (1004)
        if (getState() == PoaConst.CONTROLLER_STATE_STARTED || getState() == PoaConst.CONTROLLER_STATE_PAUSED) {
            this.seekTo(startSec);
        }
    }

    @Override
    public String getAgentHeader() {
        // A header set earlier is returned as is; otherwise a new one is built on each call and
        // not cached. The tag is "SOS1" when no audio or video was announced and "SOS2" otherwise,
        // giving a form such as POA/<version>(SOS2;android/<release>).
        if (this.agentHeader == null) {
            String manufacturer = announceAVType == PoaConst.AUDIO_VIDEO_NONE ? "SOS1" : "SOS2";
            return "POA/" + Config.poaVersion + "(" + manufacturer + ";android/" + Build.VERSION.RELEASE + ")";
        }
        return agentHeader;
    }

    public int getAudioDecodingType() {
        return audioDecodingType;
    }

    public int getAudioLocalPort() {
        return audioLocalPort;
    }

    public int getAudioSampleRate() {
        return this.audioSampleRate;
    }

    public Calendar getEstimatedServerTime() {
        if (serverTimestamp == -1) {
            throw new PoaException(new ErrorObject("E0025", "server time not received yet. please try after prepare"));
        }

        // The device clock is read in GMT and moved back by serverTimestamp milliseconds; for
        // example, a stored 2500 yields the current GMT time minus 2.5 seconds.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-0:00"));
        c.setTimeInMillis(c.getTimeInMillis() + (serverTimestamp * -1));

        if (Logger.isDebugEnabled())
            Logger.debug("PlayerUI", "estimatedServerTime(gmt0)=" + c.get(Calendar.YEAR) + " " + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY) + ":"
                + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND) + "." + c.get(Calendar.MILLISECOND));

        return c;
    }

    public int getMetaSampleRate() {
        return this.metaSampleRate;
    }

    public OnVideoFrameReceivedListener getOnVideoFrameReceivedListener() {
        return onVideoFrameReceivedListener;
    }

    public int getPlayAVType() {
        return playAVType;
    }

    public int getRecvAudioBitPerSample() {
        return recvAudioBitPerSample;
    }

    public int getRecvAudioChannelCount() {
        return recvAudioChannelCount;
    }

    public String getRecvAudioCodecConf() {
        return recvAudioCodecConf;
    }

    public int getRecvAudioSampleRate() {
        return recvAudioSampleRate;
    }

    public String getRecvMediaCodec() {
        return recvMediaCodec;
    }

    public String getRecvVideoCodecConf() {
        return recvVideoCodecConf;
    }

    public int getRecvVideoSampleRate() {
        return recvVideoSampleRate;
    }

    @Override
    public int getSosModel() {
        // Any value other than SOS_MODEL_NOT, whether computed here or set elsewhere, is returned
        // unchanged. Otherwise the model becomes SOS_MODEL_2 when audio or video was announced; if
        // not, it stays SOS_MODEL_NOT and the check repeats on the next call.
        if (sosModel != PoaConst.SOS_MODEL_NOT) {
            return sosModel;
        }

        sosModel = PoaConst.SOS_MODEL_NOT;

        if (this.announceAVType != PoaConst.AUDIO_VIDEO_NONE) {
            sosModel = PoaConst.SOS_MODEL_2;
        }

        return sosModel;
    }

    /**
     * Always 0, and SurfacePlayerController does not override it.
     */
    public int getSpeed() {
        return 0;
    }

    public int getTotalSecond() {
        // While the duration is unknown this returns 0 whatever totalSecond holds, so callers
        // cannot tell an unknown duration from a zero one here.
        if (durationUnknown) {
            return 0;
        }
        return totalSecond;
    }

    /**
     * Track type 1 maps to the audio rate, 2 to video and 9 to metadata, and any other type yields
     * -1. The rates themselves default to 0 until set.
     */
    public int getTrackSampleRate(int trackType) {
        switch (trackType) {
            case 1:
                return audioSampleRate;
            case 2:
                return videoSampleRate;
            case 9:
                return metaSampleRate;
            default:
                return -1;
        }
    }

    @Override
    public String getVersion() {
        return Config.poaVersion;
    }

    public int getVideoDecodingType() {
        return videoDecodingType;
    }

    public int getVideoLocalPort() {
        return videoLocalPort;
    }

    public int getVideoSampleRate() {
        return this.videoSampleRate;
    }

    @Override
    public void initRtcpMessageHandler(Handler errorMessageHandler) {
        // Each call replaces the handler with a new RtcpAudioChannel bound to this controller, and
        // prepare calls this before preparing it, so a channel from an earlier prepare is not
        // reused.
        setRtcpMessageHandler(new RtcpAudioChannel(errorMessageHandler, this));

    }

    public abstract boolean isLastPacket(long timestamp, boolean isAudio);

    public void joinChannel(String userID, String userName) {
        if (Logger.isDebugEnabled())
            Logger.debug(this.getClass().getSimpleName(), "joinChannel");

        Map paramMap = new HashMap();
        paramMap.put("UserID", userID);
        paramMap.put("UserName", userName);

        // The id and name are stored on the controller as well as sent; leaveChannel only sends
        // them.
        this.setUserId(userID);
        this.setUserName(userName);

        // No data buffer or numeric fields are passed, so the command constant and the map make up
        // the whole request.
        this.receive(null, 0, 0, 0, PoaConst.RTCP_COMMAND_JOIN_CHANNEL, paramMap);
    }

    public void leaveChannel(String userID, String userName) {
        if (Logger.isDebugEnabled())
            Logger.debug(this.getClass().getSimpleName(), "leaveChannel");

        Map paramMap = new HashMap();
        paramMap.put("UserID", userID);
        paramMap.put("UserName", userName);

        // Unlike joinChannel, this leaves the stored user id and name untouched.
        this.receive(null, 0, 0, 0, PoaConst.RTCP_COMMAND_LEAVE_CHANNEL, paramMap);
    }

    public abstract void onComplete();

    public abstract void pause() throws PoaException;

    @Override
    public Map prepare(Map rtspInfo) {
        try {
            super.prepare(rtspInfo);

            // A null map is replaced so the puts below and the return never see null, and the
            // caller then gets a new map instead of null.
            if (rtspInfo == null) {
                rtspInfo = new HashMap();
            }

            // The map also carries the RTSP receiver under "RTSP", so the RTCP handler is prepared
            // with the same map that goes back to the caller.
            if (enableRtcpMessaging) {
                rtspInfo.put("RTSP", getRtsp());
                initRtcpMessageHandler(getUiMessageHandler());
                getRtcpMessageHandler().prepare(rtspInfo);
            }
            return rtspInfo;

        } catch (PoaException e) {
            throw e;
        } catch (Exception e) {
            throw new PoaException(new ErrorObject("E0001", "prepare fail"), e);
        }
    }

    public void prepareAudioCapturerBeforehandForDeviceBugWorkAround() {

        // This runs only when the announced stream includes audio and the model is not
        // SOS_MODEL_4, and getSosModel resolves an unset model first. The pipeline is created with
        // an empty map, and its return value is dropped.
        if (announceAVType == PoaConst.AUDIO_ONLY || announceAVType == PoaConst.AUDIO_VIDEO_ALL) {
            if (getSosModel() != PoaConst.SOS_MODEL_4) {
                HashMap rtspInfo = new HashMap();

                AudioPipelineFactory.createAudioPipeline(this.getRtcpMessageHandler(), this, true, rtspInfo);
            }
        }
    }

    public abstract void preprocessForSeekToBeforeStart();

    public void requestChannelLock(String senderID, String senderName, String location, String extra) {
        if (Logger.isDebugEnabled())
            Logger.debug(this.getClass().getSimpleName(), "startSending");

        Map paramMap = new HashMap();
        paramMap.put("SenderID", senderID);
        paramMap.put("SenderName", senderName);
        paramMap.put("Location", location);
        // The extra argument travels under the "LockPassword" key, and only the sender id, not the
        // name, is stored on the controller.
        paramMap.put("LockPassword", extra);

        this.setUserId(senderID);

        this.receive(null, 0, 0, 0, PoaConst.RTCP_COMMAND_LOCK_CHANNEL, paramMap);
    }

    public void requestChannelUnlock(String senderID, String senderName) {

        Map paramMap = new HashMap();
        paramMap.put("SenderID", senderID);
        paramMap.put("SenderName", senderName);

        // The stored user id is left unchanged; stop calls this with the locker id and name read
        // from the RTCP handler.
        this.receive(null, 0, 0, 0, PoaConst.RTCP_COMMAND_UNLOCK_CHANNEL, paramMap);
    }

    public abstract void resume();

    public void rewind(float scale) {
        if (Logger.isDebugEnabled())
            Logger.debug(this.getClass().getSimpleName(), "rewind : scale=" + scale);

        // rewind uses the same zero check and re-seek as forward, and neither method checks the
        // sign of scale.
        if (scale == 0) {
            throw new PoaException(new ErrorObject("E0021", "invalid scale value : " + scale));
        }

        this.scale = scale;
        if (getState() == PoaConst.CONTROLLER_STATE_STARTED || getState() == PoaConst.CONTROLLER_STATE_PAUSED) {
            this.seekTo(startSec);
        }
    }

    public abstract void seekTo(float sec) throws PoaException;

    public abstract void seekTo(String utcPlayPosition) throws PoaException;

    public void sendCut() {
        // The cut command is sent with no map at all, unlike the other channel commands.
        this.receive(null, 0, 0, 0, PoaConst.RTCP_COMMAND_SEND_CUT, null);
    }

    public abstract void sendReadyQ(int bufferingTimeMillis);

    public void setAudioDecodingType(int audioDecodingType) {
        this.audioDecodingType = audioDecodingType;
    }

    public void setAudioLocalPort(int audioLocalPort) {
        this.audioLocalPort = audioLocalPort;
    }

    public abstract void setAudioOnly(boolean isAudioOnly);

    public void setAudioSampleRate(int sampleRate) {
        this.audioSampleRate = sampleRate;
    }

    public void setMetaSampleRate(int sampleRate) {
        this.metaSampleRate = sampleRate;
    }

    public void setOnPausedListener(OnPausedListener onPausedListener) {
        this.onPausedListener = onPausedListener;
    }

    public void setOnVideoFrameReceivedListener(OnVideoFrameReceivedListener onVideoFrameReceivedListener) {
        this.onVideoFrameReceivedListener = onVideoFrameReceivedListener;
    }

    public void setPlayAVType(int playAVType) {
        this.playAVType = playAVType;
    }

    public void setRecvAudioBitPerSample(int recvAudioBitPerSample) {
        this.recvAudioBitPerSample = recvAudioBitPerSample;
    }

    public void setRecvAudioChannelCount(int recvAudioChannelCount) {
        this.recvAudioChannelCount = recvAudioChannelCount;
    }

    public void setRecvAudioCodecConf(String recvAudioCodecConf) {
        this.recvAudioCodecConf = recvAudioCodecConf;
    }

    public void setRecvAudioSampleRate(int recvAudioSampleRate) {
        this.recvAudioSampleRate = recvAudioSampleRate;
    }

    public void setRecvMediaCodec(String recvMediaCodec) {

        if (Logger.isDebugEnabled())
            Logger.debug(this.getClass().getSimpleName(), "setRecvMediaCodec ::" + recvMediaCodec);

        // Null or any other length is rejected before any field changes.
        if (recvMediaCodec == null || recvMediaCodec.length() != 2) {
            throw new UnsupportedFeatureException("invalid codec value chosen.");
        }

        // first digit selects the video codec, second the audio codec; '0' means none
        char videoFlag = recvMediaCodec.charAt(0);
        char audioFlag = recvMediaCodec.charAt(1);

        switch (videoFlag) {
            case '0':
                break;
            case '1':
                videoDecodingType = PoaConst.CODEC_VIDEO_MJPEG;
                break;
            case '2':
                videoDecodingType = PoaConst.CODEC_VIDEO_MPEG4;
                break;
            case '3':
                videoDecodingType = PoaConst.CODEC_VIDEO_H264;
                break;
            default:
                throw new UnsupportedFeatureException("unsupported video codec chosen.");
        }

        // The audio digit 2 and any digit above 5 are rejected. Because the video switch has
        // already run, a bad audio digit keeps a newly set videoDecodingType while playAVType
        // keeps its old value.
        switch (audioFlag) {
            case '0':
                break;
            case '1':
                audioDecodingType = PoaConst.CODEC_AUDIO_AAC;
                break;
            case '3':
                audioDecodingType = PoaConst.CODEC_AUDIO_AMR;
                break;
            case '4':
                audioDecodingType = PoaConst.CODEC_AUDIO_ILBC;
                break;
            case '5':
                audioDecodingType = PoaConst.CODEC_AUDIO_SPEEX;
                break;
            default:
                throw new UnsupportedFeatureException("unsupported audio codec chosen.");
        }

        // Worked cases: "31" gives H264 video with AAC audio and AUDIO_VIDEO_ALL, "01" gives
        // AUDIO_ONLY, "20" gives MPEG4 and VIDEO_ONLY, and "00" gives AUDIO_VIDEO_NONE without
        // touching either decoding type.
        playAVType = recvMediaCodec.equals("00") ? PoaConst.AUDIO_VIDEO_NONE : recvMediaCodec.substring(0, 1).equals("0") ? PoaConst.AUDIO_ONLY :
                recvMediaCodec.substring(1, 2).equals("0") ? PoaConst.VIDEO_ONLY : PoaConst.AUDIO_VIDEO_ALL;

        if (Logger.isDebugEnabled())
            Logger.debug(this.getClass().getSimpleName(), "setRecvMediaCodec 2:: playAVType=" + playAVType);
    }

    public void setRecvVideoCodecConf(String recvVideoCodecConf) {
        this.recvVideoCodecConf = recvVideoCodecConf;
    }

    public void setRecvVideoSampleRate(int recvVideoSampleRate) {
        this.recvVideoSampleRate = recvVideoSampleRate;
    }

    public void setVideoDecodingType(int videoDecodingType) {
        this.videoDecodingType = videoDecodingType;
    }

    public void setVideoLocalPort(int videoLocalPort) {
        this.videoLocalPort = videoLocalPort;
    }

    public void setVideoSampleRate(int sampleRate) {
        this.videoSampleRate = sampleRate;
    }

    public abstract void start(float sec) throws PoaException;

    public abstract void start(String utcPlayPosition) throws PoaException;

    public void startAudioCapturerBeforehandForDeviceBugWorkAround() {

        // Same audio and model conditions as the prepare helper above. Audio on the controller is
        // switched off through enableAudio(false) before the capture receiver starts.
        if (announceAVType == PoaConst.AUDIO_ONLY || announceAVType == PoaConst.AUDIO_VIDEO_ALL) {
            if (getSosModel() != PoaConst.SOS_MODEL_4) {
                enableAudio(false);
                if (Logger.isDebugEnabled())
                    Logger.debug(this.getClass().getSimpleName(), "startAudioCapturerBeforehandForDeviceBugWorkAround");
                BaseReceiver receiver = null;
                // The receiver comes from a static getInstance call chosen by
                // Config.audioCaptureMode, so the stop method below reaches the same one only if
                // that mode has not changed in between.
                if (Config.audioCaptureMode == PoaConst.MODE_PROXY) {
                    receiver = ProxyMediaRecorder.getInstance();
                } else {
                    receiver = AudioCapturer.getInstance();
                }
                receiver.start();
            }
        }
    }

    @Override
    public void stop() {
        // The parent stop runs first. The lock is then released only when an RTCP handler exists
        // and reports the channel locked by this client, using the locker id and name that handler
        // holds.
        super.stop();

        if (getRtcpMessageHandler() != null) {
            if (getChannelLockStatus() == PoaConst.RTCP_MESSAGE_HANDLER_STATUS_LOCKED_BY_ME) {
                this.requestChannelUnlock(this.getRtcpMessageHandler().getLockerId(), this.getRtcpMessageHandler().getLockerName());
            }
        }
    }

    public void stopAudioCapturerForDeviceBugWorkAround() {
        // The guard matches the start method, so a start that was skipped is also skipped here,
        // provided announceAVType and the model have not changed; the receiver is stopped before
        // it is released.
        if (announceAVType == PoaConst.AUDIO_ONLY || announceAVType == PoaConst.AUDIO_VIDEO_ALL) {
            if (getSosModel() != PoaConst.SOS_MODEL_4) {

                BaseReceiver receiver = null;
                if (Config.audioCaptureMode == PoaConst.MODE_PROXY) {
                    receiver = ProxyMediaRecorder.getInstance();
                } else {
                    receiver = AudioCapturer.getInstance();
                }
                receiver.stop();
                receiver.release();
            }
        }
    }

}
