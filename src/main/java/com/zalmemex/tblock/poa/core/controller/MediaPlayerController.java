/*
 * Plays a media stream, RTSP or file based, by turning decoded audio and video packets into timed
 * output. prepare builds the audio and video players and their decoders. It then picks an
 * RtspStreamSource or an RtpPlayer as the session, depending on the data source URI, and records
 * which tracks exist. start sends the session a play command, and on the first start it launches a
 * controller thread that runs run(). That thread buffers, then takes audio play commands from the
 * controller queue and renders audio, while video play commands coming through receive are
 * rendered at once on the caller's thread under AvSyncController timing. Both paths share state,
 * the wrap-around flags, the timestamp anchors and the dummy audio history, so prepare must come
 * before start and stop before a new prepare.
 */
package com.zalmemex.tblock.poa.core.controller;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.android.util.OnSocketWriteTimeOutListener;
import com.zalmemex.tblock.android.util.Util;
import com.zalmemex.tblock.android.util.WriteListener;
import com.zalmemex.tblock.poa.codec.AudioDecoder;
import com.zalmemex.tblock.poa.codec.VideoDecoder;
import com.zalmemex.tblock.poa.core.AudioPlayer;
import com.zalmemex.tblock.poa.core.AvSyncController;
import com.zalmemex.tblock.poa.core.BaseReceiver;
import com.zalmemex.tblock.poa.core.Config;
import com.zalmemex.tblock.poa.core.MediaPacket;
import com.zalmemex.tblock.poa.core.BasePlayer;
import com.zalmemex.tblock.poa.core.PoaConst;
import com.zalmemex.tblock.poa.core.ReceiverQueue;
import com.zalmemex.tblock.poa.core.RtpPlayer;
import com.zalmemex.tblock.poa.core.RtspStreamSource;
import com.zalmemex.tblock.poa.core.StreamReceiver;
import com.zalmemex.tblock.poa.core.Statistics;
import com.zalmemex.tblock.poa.core.VideoCapturer;
import com.zalmemex.tblock.poa.core.VideoPlayer;
import com.zalmemex.tblock.poa.core.listener.ListenerCallbackHandler;
import com.zalmemex.tblock.poa.exception.PoaException;
import com.zalmemex.tblock.poa.render.GLRenderView;
import com.zalmemex.tblock.poa.render.GlRenderer;
import com.zalmemex.tblock.poa.rtsp.RtspClient;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Every constructor is private, so instances come only from the static factories. The class is
 * also the Runnable that doStart hands to the controller thread.
 */
public class MediaPlayerController extends PlayerController implements Runnable {
    /**
     * Created in doStart only when the state is PREPARED. bufferAudio and bufferVideo poll its
     * interrupt flag to end their loops, and doStop interrupts it.
     */
    protected Thread controllerThread = null;
    /**
     * Set to an RtspStreamSource for rtsp URIs and to an RtpPlayer otherwise. It receives every
     * play, pause, seek and keep or discard video command that this controller issues.
     */
    private BaseReceiver playbackSession = null;
    private AudioDecoder audioDecoder = null;
    private VideoDecoder videoDecoder = null;
    /**
     * Set by the configure methods from the session's "Y" flags or from the play AV type.
     * setAudioEnabled can overwrite it later, and that changes how run, playVideo and wrap-around
     * handling treat audio.
     */
    private boolean hasAudio = false;
    private boolean hasVideo = false;
    /**
     * Created at the end of prepare, after the streams are configured. updateReceiveBufferSize,
     * run and playVideo all dereference it.
     */
    private AvSyncController frameScheduler;
    /**
     * Reset to 0 by bufferBeforePlay. bufferAudio and bufferVideo each keep a local of the same
     * name, so their progress is not written here.
     */
    private int bufferingPercent = 0;
    /**
     * Set when a track's timestamp goes backwards. adjustQueueForTimeStampWrapAround clears both
     * flags once both tracks have wrapped.
     */
    private boolean videoWrapAround = false;
    private boolean audioWrapAround = false;
    /**
     * The last real audio packet taken from the audio player queue. doStop clears it.
     */
    MediaPacket currentAudioPacket = null;
    /**
     * Reset to zero each time a real audio packet is written.
     */
    int idleAudioCount = 0;
    /**
     * Computed by calculateEstimatedLastTimeStamp and compared by isLastPacket to detect the end
     * of media.
     */
    protected long estimatedLastTimeStamp = 0;
    /**
     * Both locks are created fresh by each prepare. playVideo notifies videoCompleteLock in its
     * finally block, and preprocessForSeekToBeforeStart waits on it.
     */
    Object videoCompleteLock = null;
    /**
     * Passed to frameScheduler.syncAudioVideo for every frame. preprocessForSeekToBeforeStart
     * calls notifyAll on it before a seek.
     */
    Object videoSyncWaitLock = null;
    /**
     * Volatile because playVideo sets it on the thread that calls receive, while
     * preprocessForSeekToBeforeStart reads it from another thread.
     */
    volatile boolean videoInProgress = false;
    /**
     * Incremented for each silent fill while announceAVType is not AUDIO_VIDEO_NONE. It is
     * decremented when real packets catch up or when timestamp gaps show that frames were skipped.
     */
    int dummyAudioPlayedCount = 0;
    long lastRenderSystemTime = 0;
    /**
     * Holds the wall-clock milliseconds of each dummy fill. playDummyAudio drops the oldest entry
     * only when size exceeds dummyAudioPlayedHistoryLimit, so the list holds at most that limit
     * plus one. Example: with a limit of 50, a list of 50 gets no poll and grows to 51, and a list
     * of 51 is polled to 50 and grows back to 51.
     */
    private LinkedList dummyHistory;
    long lastRenderTime = 0;
    /**
     * Created at the end of every doStart. playAudio sets it to the render time of each real
     * packet.
     */
    Calendar playClock = null;
    /**
     * The playback second that updatePlaybackTime adds the timestamp offset to. It is rebased on
     * start, on seek and on audio wrap-around.
     */
    protected float startPlayBackSec = 0;
    /**
     * Counts real audio packets written since the last dummy fill or since the last skip of a
     * catch-up packet.
     */
    int audioPlayedCount = 0;
    /**
     * The video anchors use -1 to mean unset. playVideo re-anchors on the next frame after
     * resetVideoPlayStartSystemTimeAndTimeStamp.
     */
    long videoStartTimeStamp;
    long videoStartSystemTime;
    /**
     * Also uses -1 for unset. The first audio packet after start or after an audio wrap becomes
     * the origin for updatePlaybackTime.
     */
    long audioStartTimeStamp;
    /**
     * Shared by getInstance3 and getGLInstance, so both return and rebind the same object once
     * either one has created it.
     */
    private static MediaPlayerController instance3 = null;
    /**
     * Installed in each constructor through a WriteListener with Config.rtspSocketWriteTimeOut.
     * When an RTSP socket write times out, the error goes through onError, which moves the
     * controller to the error state, stops it and notifies the listeners.
     */
    public OnSocketWriteTimeOutListener writeTimeoutListener = new OnSocketWriteTimeOutListener() {
        @Override
        public void onTimeOut() {
            if (Logger.isDebugEnabled())
                Logger.debug(getClass().getSimpleName(), "OnSocketWritingTimeOutListener.onTimeOut ");

            MediaPlayerController.this.onError(new PoaException(new ErrorObject("E0034", "socket write time out due to network latency : " + state)));
        }
    };


    /**
     * Builds a new instance on every call and does not cache it in instance3. The GL view is set
     * to null so prepare builds a VideoPlayer without a GlRenderer.
     */
    public static MediaPlayerController getInstance4(final SurfaceHolder surfacePlay, final Handler uiHandler) {
        MediaPlayerController instance4 = new MediaPlayerController(surfacePlay, uiHandler);
        instance4.setPlayGLView(null);
        return instance4;
    }

    /**
     * Reuses the shared instance when there is one. The handler and all three surface holders are
     * rebound, and the preview holder is switched to push buffers on both paths.
     */
    public static MediaPlayerController getInstance3(final SurfaceHolder surfacePlay, final SurfaceHolder surfacePlay2, final SurfaceHolder surfacePreview, final Handler uiHandler) {
        if (instance3 == null) {
            instance3 = new MediaPlayerController(surfacePlay, surfacePlay2, surfacePreview, uiHandler);
            instance3.setPlayGLView(null);
        } else {
            instance3.setPlayGLView(null);
            instance3.setUiMessageHandler(uiHandler);
            instance3.setPlaySurfaceHolder(surfacePlay);
            instance3.setPlaySurfaceHolder2(surfacePlay2);
            instance3.setPreviewSurfaceHolder(surfacePreview);
            instance3.getPreviewSurfaceHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        return instance3;
    }

    /**
     * On reuse, only the handler and the GL view are rebound. Surface holders left by an earlier
     * getInstance3 stay in place.
     */
    public static MediaPlayerController getGLInstance(GLRenderView glPlay, final Handler uiHandler) {
        if (instance3 == null) {
            instance3 = new MediaPlayerController(glPlay, uiHandler);
        } else {
            instance3.setUiMessageHandler(uiHandler);
            instance3.setPlayGLView(glPlay);
        }
        return instance3;
    }

    /**
     * All three constructors do the same wiring: a new RtspClient, a fresh ReceiverQueue, and a
     * WriteListener attached to the RTSP client so that write timeouts reach writeTimeoutListener.
     */
    private MediaPlayerController(
            final SurfaceHolder surfacePlay,
            final Handler uiHandler) {
        super(uiHandler);
        setRtsp(new RtspClient());
        setUiMessageHandler(uiHandler);
        setPlaySurfaceHolder(surfacePlay);
        queue = new ReceiverQueue();
        writeListener = new WriteListener(Config.rtspSocketWriteTimeOut, writeTimeoutListener);
        getRtsp().setWriteListener(writeListener);
    }

    /**
     * Sets the preview surface to push-buffer type right after storing it, the same as the reuse
     * branch of getInstance3 does.
     */
    private MediaPlayerController(final SurfaceHolder surfacePlay, final SurfaceHolder surfacePlay2, final SurfaceHolder surfacePreview, final Handler uiHandler) {
        super(uiHandler);
        setRtsp(new RtspClient());
        setUiMessageHandler(uiHandler);
        setPlaySurfaceHolder(surfacePlay);
        setPlaySurfaceHolder2(surfacePlay2);
        setPreviewSurfaceHolder(surfacePreview);
        getPreviewSurfaceHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        queue = new ReceiverQueue();
        writeListener = new WriteListener(Config.rtspSocketWriteTimeOut, writeTimeoutListener);
        getRtsp().setWriteListener(writeListener);
    }

    /**
     * Stores only the GL view. prepare builds a VideoPlayer only when getPlaySurfaceHolder()
     * returns non-null.
     */
    private MediaPlayerController(GLRenderView glPlay, final Handler uiHandler) {
        super(uiHandler);
        setRtsp(new RtspClient());
        setUiMessageHandler(uiHandler);
        setPlayGLView(glPlay);
        queue = new ReceiverQueue();
        writeListener = new WriteListener(Config.rtspSocketWriteTimeOut, writeTimeoutListener);
        getRtsp().setWriteListener(writeListener);
    }

    // wrap around 된 track 에(audio/video) 대한 queue cleanup
    // v/a 모두 wrap around되었을 때는 flag 만 초기화한다.
    private synchronized void adjustQueueForTimeStampWrapAround(final BasePlayer playerBase) {
        // When both tracks have wrapped, each has already passed its own wrap, so nothing is
        // purged and the flags are only cleared for the next wrap.
        if (videoWrapAround && audioWrapAround) {
            videoWrapAround = false;
            audioWrapAround = false;
            return;
        }

        int i = 0;
        // Removes packets from the head of the other track's queue while their timestamp is above
        // that track's last timestamp, so these are packets from before the wrap. The loop stops
        // at the first packet at or below it, or when the queue is empty. Example: with
        // lastTimestamp 9000 and a queue of 9500, 9800, 120, the first two are removed and the
        // loop stops at 120.
        while (true) {
            // The counter is used only in the debug message.
            i++;
            Logger.debug(getClass().getSimpleName(), "adjustQueueForTimeStampWrapAround : delete queue : i=" + (i - 1));

            MediaPacket pkt = playerBase.queue.peek();
            if (pkt != null && playerBase.lastTimestamp < pkt.timeStamp)
                playerBase.queue.remove(pkt);
            else
                break;
        }
        playerBase.lastTimestamp = 0; // wrap around 될 때의 기준 timestamp
    }

    /**
     * Accepts only the INITIALIZED or STOPPED state. The order matters: super.prepare, the audio
     * capturer workaround, the audio player and decoder, the video player and decoder, the stream
     * configuration, then the frame scheduler. Errors are sent to onError instead of propagating,
     * and onError rethrows only when no error listener is set. The method returns null even on
     * success.
     */
    @Override
    public synchronized Map prepare(Map param) throws PoaException {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: prepare : " + state);

        try {
            // Any other state, PREPARED included, raises IllegalStateException, which the catch
            // below turns into an E0015 error.
            if (state == PoaConst.CONTROLLER_STATE_INITIALIZED || state == PoaConst.CONTROLLER_STATE_STOPPED) {
                state = PoaConst.CONTROLLER_STATE_PREPARING;
            } else {
                if (Logger.isDebugEnabled())
                    Logger.debug(getClass().getSimpleName(),
                            getClass().getSimpleName() + " : prepare error : " + state);

                throw new IllegalStateException();
            }

            // New locks and an empty dummy history per prepare, so a stopped-then-prepared
            // controller starts with no dummy fills on record.
            videoCompleteLock = new Object();
            videoSyncWaitLock = new Object();
            dummyHistory = new LinkedList();

            param = super.prepare(param);

            prepareAudioCapturerBeforehandForDeviceBugWorkAround();

            setAudioPlayer(new AudioPlayer(this, this));
            audioDecoder = new AudioDecoder(getAudioPlayer(), this, false);
            // A VideoPlayer is built only when a play surface holder exists. With a GL view set, a
            // new GlRenderer is installed on the view and handed to the player. VideoDecoder
            // receives whatever getVideoPlayer() returns at this point.
            if (getPlaySurfaceHolder() != null) {
                if (getPlayGLView() != null) {
                    setPlayGLRenderer(new GlRenderer());
                    getPlayGLView().setRenderer(getPlayGLRenderer());
                    setVideoPlayer(new VideoPlayer(getPlayGLRenderer(), this, getPlaySurfaceHolder(), false));
                } else {
                    setVideoPlayer(new VideoPlayer(null, this, getPlaySurfaceHolder(), false));
                }

            }
            videoDecoder = new VideoDecoder(getVideoPlayer(), this);

            if (getDataSourceUri().substring(0, 4).toLowerCase().contains("rtsp")) {
                configureRtspStreams(param);

            } else {
                configureFileStreams(param);
            }
            // Must exist before run or buffering starts, because updateReceiveBufferSize and
            // playVideo call it without a null check.
            frameScheduler = new AvSyncController();

            // An error reported meanwhile (e.g. the licence refusal, 1008) is kept for doStop.
            if (state == PoaConst.CONTROLLER_STATE_PREPARING) state = PoaConst.CONTROLLER_STATE_PREPARED;
        } catch (PoaException pe) {
            onError(pe);
        } catch (IllegalStateException ie) {
            onError(new PoaException(new ErrorObject("E0015", "Illegal State : " + state), ie));
        }

        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: prepare end : state=" + state + " : hasAudio=" + hasAudio + " : hasVideo=" + hasVideo);

        // Whatever map was built above is not returned to the caller.
        return null;
    }

    /**
     * The track flags, sample rates, total duration and server clock offset come from the map that
     * the session's prepare returns, not from the map passed in.
     */
    private void configureRtspStreams(Map param) {
        playbackSession = new RtspStreamSource(audioDecoder, videoDecoder, this, false);
        param = playbackSession.prepare(param);

        // A positive duration marks the stream as having a known length, which enables
        // checkPlaybackComplete and isLastPacket. Zero or a missing value leaves durationUnknown
        // as it was.
        int totalPlayBackSec = 0;
        if (param.get("totalPlayBackSec") != null)
            totalPlayBackSec = (Integer) param.get("totalPlayBackSec");
        if (totalPlayBackSec > 0) {
            this.totalSecond = totalPlayBackSec;
            durationUnknown = false;
        }

        // hasVideo is reset first, so only the exact string "Y" enables video. A missing key or
        // any other value leaves the track off.
        Object hasVideoObj = param.get("hasVideo");
        hasVideo = false;
        if (hasVideoObj != null) {
            if (((String) hasVideoObj).equals("Y")) {
                hasVideo = true;
                setVideoSampleRate((Integer) param.get("videoSampleRate"));
            }
        }

        Object hasAudioObj = param.get("hasAudio");
        hasAudio = false;
        if (hasAudioObj != null) {
            if (((String) hasAudioObj).equals("Y")) {
                hasAudio = true;
                setAudioSampleRate((Integer) param.get("audioSampleRate"));
            }
        }

        // Metadata sets only its sample rate and no flag.
        Object hasMetaObj = param.get("hasMeta");
        if (hasMetaObj != null) {
            if (((String) hasMetaObj).equals("Y")) {
                setMetaSampleRate((Integer) param.get("metaSampleRate"));
            }
        }

        // The value is stored in serverTimestamp only when the session supplies it.
        Object msecDiff = param.get("msecDiffWithServer");
        if (msecDiff != null) {
            this.serverTimestamp = (Long) msecDiff;
        }
    }

    /**
     * Fills the map with the receive-side codec settings, prepares the decoders for the tracks
     * that the play AV type allows, then hands the same map to a new RtpPlayer.
     */
    private void configureFileStreams(Map param) {
        param.put("encodedAudioType", getAudioDecodingType());
        param.put("audioSampleRate", getRecvAudioSampleRate());
        // A count of 1 maps to mono and any other count to stereo. 16 bits maps to 16-bit PCM and
        // any other depth to 8-bit.
        param.put("channelConfig", (getRecvAudioChannelCount() == 1) ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO);
        param.put("encodingPcmBitConfig", (getRecvAudioBitPerSample() == 16) ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT);
        param.put("videoSampleRate", getRecvVideoSampleRate());
        param.put("encodedVideoType", getVideoDecodingType());
        // The same codec configuration is stored under both spropParameterSets and videoConfig.
        param.put("spropParameterSets", getRecvVideoCodecConf());
        param.put("videoConfig", getRecvVideoCodecConf());

        hasAudio = false;
        hasVideo = false;

        // AUDIO_VIDEO_ALL enables both tracks. AUDIO_ONLY and VIDEO_ONLY each enable one.
        if (getPlayAVType() == PoaConst.AUDIO_VIDEO_ALL || getPlayAVType() == PoaConst.AUDIO_ONLY) {
            audioDecoder.prepare(param);
            hasAudio = true;
        }
        if (getPlayAVType() == PoaConst.AUDIO_VIDEO_ALL || getPlayAVType() == PoaConst.VIDEO_ONLY) {
            videoDecoder.prepare(param);
            hasVideo = true;
        }

        playbackSession = new RtpPlayer(audioDecoder, videoDecoder, this);
        playbackSession.prepare(param);
    }

    /**
     * An argument of -1 derives the limits from what is queued now: min is the queue size and max
     * is 1.5 times it, in integer arithmetic. Example: 40 queued gives min 40 and max 60. Any
     * other value fixes both limits, as bufferBeforePlay does with 500 while buffering.
     */
    private void updateReceiveBufferSize(int userDefinedBufferSize) {
        if (hasAudio) {
            if (userDefinedBufferSize == -1) {
                minAudioReceiveBufferSize = getAudioPlayer().queue.size();
                maxAudioReceiveBufferSize = minAudioReceiveBufferSize + minAudioReceiveBufferSize / 2;
            } else {
                minAudioReceiveBufferSize = userDefinedBufferSize;
                maxAudioReceiveBufferSize = userDefinedBufferSize;
            }
        }
        if (hasVideo) {
            if (userDefinedBufferSize == -1) {
                minVideoReceiveBufferSize = getVideoPlayer().queue.size();
                maxVideoReceiveBufferSize = minVideoReceiveBufferSize + minVideoReceiveBufferSize / 2;

                // Sizes the decoded-frame ring buffer at width × height × 2 bytes per slot, with
                // twice the max as the slot count. Example: 640×480 gives 614,400 bytes per slot,
                // and a max of 60 gives 120 slots.
                initRoundByteBufferForDecodedVideo((getVideoPlayer().getVideoWidth() * getVideoPlayer().getVideoHeight() * 2), maxVideoReceiveBufferSize * 2);

                // Spreads the buffering time over the queued frames. Example: 3000 with 40 frames
                // gives a max sleep of 75. The guard avoids dividing by zero when the queue is
                // empty.
                if (getVideoPlayer().queue.size() != 0)
                    frameScheduler.setMaxSleep(getRecvBufferingTime() / getVideoPlayer().queue.size() );
            } else {
                minVideoReceiveBufferSize = userDefinedBufferSize;
                maxVideoReceiveBufferSize = userDefinedBufferSize;
            }
        }

        if (Logger.isDebugEnabled()) {
            Logger.debug(
                    getClass().getSimpleName(),
                    "buffer size: min=" + minVideoReceiveBufferSize
                            + " : max=" + maxVideoReceiveBufferSize);
        }
    }

    /**
     * Body of the controller thread. It buffers first, or waits for the stream when buffering is
     * off, then unpauses the players. After that it loops until interrupted: it checks for
     * completion, rebuffers when the driving queue runs dry, and plays audio when there is an
     * audio track.
     */
    @Override
    public void run() {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: run ");

        this.notifyReceiverStarted(this.getClass().getName());
        try {
            // A failed buffering, which means the sleep was interrupted, returns at once.
            if (this.enablePlayerBuffering) {
                if (!bufferBeforePlay())
                    return;
            } else {


                // wait(10) releases this object's monitor between checks, so the synchronized
                // start, pause and seek methods can run while this thread waits.
                synchronized (this) {

                    // For video outside SOS models NOT and 4, this waits for the first queued
                    // video packet, sizes the ring buffer with maxVideoReceiveBufferSize slots and
                    // caps the sleep at 100. Otherwise it waits for CONTROLLER_STATE_STARTED.
                    // Neither loop checks interruption itself, but wait throws
                    // InterruptedException, which ends the thread through the catch below.
                    if (hasVideo && getSosModel() != PoaConst.SOS_MODEL_NOT && getSosModel() != PoaConst.SOS_MODEL_4) {

                        while (getVideoPlayer().queue.size() == 0) {
                            wait(10);
                        }

                        initRoundByteBufferForDecodedVideo((getVideoPlayer().getVideoWidth() * getVideoPlayer().getVideoHeight() * 2), maxVideoReceiveBufferSize);

                        if (getVideoPlayer().queue.size() != 0)
                            frameScheduler.setMaxSleep(100);
                    } else {

                        while (state != PoaConst.CONTROLLER_STATE_STARTED) {
                            wait(10);
                        }
                    }
                }
                if (Logger.isDebugEnabled())
                    Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: run 2");

                // Under SOS model 4 the players are left paused here.
                if (hasAudio && getSosModel() != PoaConst.SOS_MODEL_4) {
                    getAudioPlayer().setPaused(false);
                    getAudioPlayer().pushDataToTrack();
                }

                if (hasVideo && getSosModel() != PoaConst.SOS_MODEL_4) {
                    getVideoPlayer().setPaused(false);
                }
            }
            notifyStarted();
            if (Logger.isDebugEnabled())
                Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: run 3 : state=" + state);

            // While STARTED, the loop rebuffers when the audio queue of an audio-only stream
            // empties, or when the video queue empties for any stream with video. With audio, the
            // loop continues at once, because playNextPacket blocks on the queue and so paces the
            // loop. Any other state sleeps 50 ms.
            while (!Thread.currentThread().isInterrupted()) {
                if (state == PoaConst.CONTROLLER_STATE_STARTED) {
                    checkPlaybackComplete();
                    if (enablePlayerBuffering && ((hasAudio && !hasVideo && getAudioPlayer().queue.size() <= 0)
                            || (!hasAudio && hasVideo && getVideoPlayer().queue.size() <= 0)
                            || (hasAudio && hasVideo && getVideoPlayer().queue.size() <= 0))) {
                        bufferBeforePlay();
                        continue;
                    }
                    if (hasAudio) {
                        playNextPacket();
                        continue;
                    }
                }
                Thread.currentThread();
                Thread.sleep(50);
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled())
                Logger.error(getClass().getSimpleName(),
                        Thread.currentThread().getName() + " : " + getClass().getSimpleName()
                                + ":: " + e.getMessage(), e);
            // doStop ends this thread by interrupting it, so an InterruptedException is the normal
            // stop path and is only logged. Any other exception is reported as E0003.
            if (!(e instanceof InterruptedException)) {
                try {
                    onError(new PoaException(new ErrorObject("E0003", "Controller thread died "), e));
                } catch (Exception e1) {
                    if (Logger.isErrorEnabled())
                        Logger.error(getClass().getSimpleName(),
                                Thread.currentThread().getName() + " : " + getClass().getSimpleName()
                                        + ":: " + e1.getMessage(), e1);
                }
            }
        }
        notifyReceiverStopped(this.getClass().getName());

        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: run end");
    }

    /**
     * Used when no real audio packet can be played. The dummy counter and the time-stamped history
     * are updated only while announceAVType is not NONE, and the real packet count is reset. The
     * audio player's whole buffer is then passed to the listener handler as a rendered audio track
     * (TrackType 1) with timestamp 0.
     */
    private void playDummyAudio() {
        if (announceAVType != PoaConst.AUDIO_VIDEO_NONE) {
            dummyAudioPlayedCount++;
            audioPlayedCount = 0;
            if (dummyHistory.size() > dummyAudioPlayedHistoryLimit) {
                dummyHistory.poll();
            }
            dummyHistory.add(System.currentTimeMillis());
        }
        getAudioPlayer().stop2();
        if (Statistics.enabled)
            statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_AUDIO_RENDER_DUMMY_COUNT, null);

        Map params = new HashMap();
        params.put("FromAnnouncer", true);
        params.put("TrackType", 1);
        getListenerCallbackHandler().receive(getAudioPlayer().getBuffer(), 0, getAudioPlayer().getBuffer().length, 0, ListenerCallbackHandler.TRACK_DATA_RENDERED, params);
    }

    /**
     * Takes the packet and the previous last timestamp under the audio player lock, so the wrap
     * and gap checks below compare against the value from before this packet.
     */
    private void playAudio() {
        getAudioPlayer().lock.lock();
        MediaPacket packet = getAudioPlayer().queue.dequeue();
        long lastReceiveTimeSaved = getAudioPlayer().lastTimestamp;
        getAudioPlayer().lock.unlock();
        // An empty queue or the PAUSED state falls through to playDummyAudio.
        if (packet != null && state != PoaConst.CONTROLLER_STATE_PAUSED) {
            currentAudioPacket = packet;

            // dummy audio 가 누적된 상태에서 정상 audio packet 이 충분히 play 되면
            // queue 의 packet 하나를 건너뛰고 dummy history 를 정리한다.
            if (announceAVType != PoaConst.AUDIO_VIDEO_NONE && dummyAudioPlayedCount > 0 && audioPlayedCount > 0 && getAudioPlayer().queue.size() > 0) {
                // The more dummy fills that have piled up, the fewer real packets are needed
                // before one packet is skipped. Example: 60 dummies need more than 2 real packets,
                // so with 3 played the condition holds. Above 150 dummies any real packet
                // qualifies, and 10 or fewer need more than 8.
                boolean condition = dummyAudioPlayedCount > 150 || (dummyAudioPlayedCount > 100 ? audioPlayedCount > 1 :
                        dummyAudioPlayedCount > 50 ? audioPlayedCount > 2 :
                                dummyAudioPlayedCount > 30 ? audioPlayedCount > 3 :
                                        dummyAudioPlayedCount > 20 ? audioPlayedCount > 4 :
                                                dummyAudioPlayedCount > 15 ? audioPlayedCount > 5 :
                                                        dummyAudioPlayedCount > 10 ? audioPlayedCount > 6 :
                                                                audioPlayedCount > 8);
                if (condition) {
                    // The packet taken first is dropped and the next one in the queue is played in
                    // its place. This removes one frame of delay, and one dummy is forgiven along
                    // with audioPlayedCount history entries.
                    packet = getAudioPlayer().queue.dequeue();
                    if (packet != null) {
                        if (Logger.isDebugEnabled())
                            Logger.debug(getClass().getSimpleName(), "delete from dummy history : dummyHistorySize=" + dummyHistory.size() + " , audio player queue size=" + getAudioPlayer().queue.size()
                                    + " , dummyAudioPlayedCount=" + dummyAudioPlayedCount + " , audioPlayedCount=" + audioPlayedCount);

                        dummyAudioPlayedCount--;
                        for (int i = 0; i < audioPlayedCount; i++)
                            dummyHistory.poll();
                        audioPlayedCount = 0;
                    } else {
                        if (Logger.isDebugEnabled())
                            Logger.debug(getClass().getSimpleName(), "fail to delete from dummy history : dummyHistorySize=" + dummyHistory.size()
                                    + " , audio player queue size=" + getAudioPlayer().queue.size() + " , dummyAudioPlayedCount=" + dummyAudioPlayedCount + " , audioPlayedCount=" + audioPlayedCount);
                    }
                }
                auditDownloadNetworkLatencyRate(dummyHistory, true);
            }
            // A packet at or past the estimated end of media starts the asynchronous stop through
            // onComplete, and the packet is still played.
            if (isLastPacket(packet.timeStamp, false)) { // end of media
                onComplete();
            }
            // A packet timestamp below the previous last timestamp means the audio clock wrapped.
            // Pre-wrap packets are purged from the video queue, the baseline moves to this packet,
            // the playback seconds are rebased on the current startSec, and the origin is
            // re-captured just below.
            if (lastReceiveTimeSaved > packet.timeStamp) {
                audioWrapAround = true;

                Logger.debug(getClass().getSimpleName(), "playAudio : audioWrapArounded : : e.timeStamp=" + packet.timeStamp + " : getAudioPlayer().lastTimeStamp=" + getAudioPlayer().lastTimestamp);

                if (hasVideo)
                    adjustQueueForTimeStampWrapAround(getVideoPlayer());

                getAudioPlayer().lastTimestamp = packet.timeStamp; // wrap around 될 때의 기준 timestamp
                startPlayBackSec = startSec;
                audioStartTimeStamp = -1;
            }
            if (audioStartTimeStamp == -1) {
                audioStartTimeStamp = packet.timeStamp;
            }
            // Example: startPlayBackSec 10, origin 0, packet 16000, rate 8000 and scale 1 give 10
            // + 16000/8000 × 1 = 12.0 seconds.
            updatePlaybackTime(packet.timeStamp, audioStartTimeStamp, getAudioSampleRate());

            // The last timestamp only moves forward here. It moves back only on wrap, through
            // adjustQueueForTimeStampWrapAround or adjustLastPlayedTimestamp.
            if (packet.timeStamp > getAudioPlayer().lastTimestamp)
                getAudioPlayer().lastTimestamp = packet.timeStamp; // save timestamp of the most recently received packet
            // A gap wider than one frame means frames were lost, and each missing frame cancels
            // one recorded dummy. Example: frame size 160, previous 1000 and packet 1500 give 500
            // / 160 = 3 dummies removed. After a wrap the difference is negative, so nothing is
            // removed.
            if (packet.timeStamp - lastReceiveTimeSaved > getAudioPlayer().getFrameSize()) {
                int dummyAudioToDelete = (int) ((packet.timeStamp - lastReceiveTimeSaved) / getAudioPlayer().getFrameSize());
                dummyAudioPlayedCount -= dummyAudioToDelete;
                for (int i = 0; i < dummyAudioToDelete; i++)
                    dummyHistory.poll();

                auditDownloadNetworkLatencyRate(dummyHistory, true);
            }
            lastRenderSystemTime = System.currentTimeMillis();

            playClock.setTimeInMillis(lastRenderSystemTime);

            getAudioPlayer().write(packet.data, packet.offset, packet.bufferLength);
            // The copy to the track-rendered callback is made only when a listener is registered,
            // unlike the dummy path, which reports without checking.
            if (getOnTrackDataRenderedListener() != null) {
                Map params = new HashMap();
                params.put("FromAnnouncer", true);
                params.put("TrackType", 1);
                getListenerCallbackHandler().receive(packet.data, packet.offset, packet.bufferLength, packet.timeStamp, ListenerCallbackHandler.TRACK_DATA_RENDERED, params);
            }
            if (Statistics.enabled)
                statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_AUDIO_RENDER_COUNT, null);

            audioPlayedCount++;
            idleAudioCount = 0;
            lastRenderTime = lastRenderSystemTime;
        } else {
            playDummyAudio();
        }
    }

    /**
     * The first loop polls every 50 ms until a dequeue returns a packet, and that packet is
     * consumed, not kept. An exception from the sleep ends buffering with false.
     */
    private boolean bufferAudio() {
        while (getAudioPlayer().queue.dequeue() == null && !controllerThread.isInterrupted()) {
            try {
                Thread.currentThread();
                Thread.sleep(50);

            } catch (Exception e) {
                Logger.error(getClass().getSimpleName(), "audio buffering : ", e);
                return false;
            }
        }

        // After a wrap inside the queue, base holds the percentage still missing and
        // percentBeforeWrapAround holds the progress already made. Example: a wrap at 40% gives
        // base 60, so a later span that covers the full buffering time adds 60 and reaches 100.
        int percentBeforeWrapAround = 0;
        int base = 100;
        int bufferingPercent = 0;
        while (!controllerThread.isInterrupted()) {
            if (Logger.isDebugEnabled())
                Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: audio buffering :last bufferingPercent=" + bufferingPercent + " : thread.isInterrupted()=" + controllerThread.isInterrupted());

            checkPlaybackComplete();

            MediaPacket firstE = getAudioPlayer().queue.peek();
            MediaPacket lastE = getAudioPlayer().queue.peekLast();
            if (firstE != null && lastE != null) {
                if (Logger.isDebugEnabled())
                    Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: lastE.timeStamp : =" + lastE.timeStamp + " : firstE.timeStamp=" + firstE.timeStamp);

                if (lastE.timeStamp - firstE.timeStamp < 0L) {
                    base = 100 - bufferingPercent;
                    percentBeforeWrapAround = bufferingPercent;
                    clearQueue();
                    continue;
                } else {
                    // The span is turned into milliseconds by dividing by the rate per millisecond
                    // in integer arithmetic, so the sample rate must be at least 1000. Example:
                    // rate 8000, span 12000 and buffering time 3000 give 1500 ms, and 1500 × 100 /
                    // 3000 = 50%.
                    bufferingPercent = (int) ((lastE.timeStamp - firstE.timeStamp) / (getAudioSampleRate() / 1000) * base) / recvBufferingTime;
                    int percent = percentBeforeWrapAround + bufferingPercent;
                    // Buffering also ends when the newest queued packet is already the estimated
                    // end of media. In both cases 100% is reported before leaving.
                    if (percent >= 100 || isLastPacket(lastE.timeStamp, false)) {
                        getListenerCallbackHandler().receive(null, 0, 0, 0, ListenerCallbackHandler.BUFFERING_UPDATED, 100);
                        break;
                    } else {
                        getListenerCallbackHandler().receive(null, 0, 0, 0, ListenerCallbackHandler.BUFFERING_UPDATED, percent);
                    }
                }
            }

            try {
                Thread.currentThread();

                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is restored on the controller thread so the loop condition
                // sees it and ends.
                controllerThread.interrupt();
            }
        }

        // Resizes the buffers from the amount actually gathered, replacing the fixed 500 set
        // before buffering.
        updateReceiveBufferSize(-1);

        return true;
    }

    /**
     * Works like bufferAudio, but uses the video queue and the video sample rate, and only video
     * packets can mark the end of media.
     */
    private boolean bufferVideo() {
        while (getVideoPlayer().queue.dequeue() == null && !controllerThread.isInterrupted()) {
            try {
                Thread.currentThread();
                Thread.sleep(50);
            } catch (Exception e) {
                Logger.error(getClass().getSimpleName(), "video buffering : ", e);
                return false;
            }
        }
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(),
                    "video buffering : getVideoPlayer().queue=" + getVideoPlayer().queue);

        int percentBeforeWrapAround = 0;
        int base = 100;
        int bufferingPercent = 0;

        while (!controllerThread.isInterrupted()) {
            checkPlaybackComplete();

            MediaPacket firstE = getVideoPlayer().queue.peek();
            MediaPacket lastE = getVideoPlayer().queue.peekLast();

            if (firstE != null && lastE != null) {
                if (Logger.isDebugEnabled())
                    Logger.debug(getClass().getSimpleName(), "doVideoBuffering : lastE.timeStamp=" + lastE.timeStamp + " : firstE.timeStamp=" + firstE.timeStamp);

                // A negative span means the video timestamps wrapped inside the queue. Progress so
                // far is kept, the rest is rescaled, and every queue is cleared before measuring
                // again.
                if (lastE.timeStamp - firstE.timeStamp < 0L) {
                    if (Logger.isDebugEnabled())
                        Logger.debug(getClass().getSimpleName(), "wrap arounded ");

                    base = 100 - bufferingPercent;
                    percentBeforeWrapAround = bufferingPercent;
                    clearQueue();
                    continue;
                } else {
                    bufferingPercent = (int) ((lastE.timeStamp - firstE.timeStamp) / (getVideoSampleRate() / 1000) * base) / recvBufferingTime;
                    int percent = percentBeforeWrapAround + bufferingPercent;
                    if (percent >= 100 || isLastPacket(lastE.timeStamp, true)) {
                        getListenerCallbackHandler().receive(null, 0, 0, 0, ListenerCallbackHandler.BUFFERING_UPDATED, 100);

                        if (Logger.isDebugEnabled())
                            Logger.debug(getClass().getSimpleName(), "percentBeforeWrapAround =" + percentBeforeWrapAround + " : bufferingPercent=" + bufferingPercent + " : estimatedLastTimeStamp=" + estimatedLastTimeStamp);

                        break;
                    } else {
                        getListenerCallbackHandler().receive(null, 0, 0, 0, ListenerCallbackHandler.BUFFERING_UPDATED, percent);
                    }
                }
            }

            try {
                Thread.currentThread();
                Thread.sleep(50);
            } catch (InterruptedException e) {
                controllerThread.interrupt();
            }
        }

        updateReceiveBufferSize(-1);

        return true;
    }

    /**
     * Resets the video anchors so the first frame after buffering re-anchors the timing. While
     * buffering, the buffers are fixed at 500 and the players are paused. Video drives the
     * buffering whenever it exists, otherwise audio does. The players are unpaused only after
     * success.
     */
    private boolean bufferBeforePlay() {

        resetVideoPlayStartSystemTimeAndTimeStamp();

        // Any speed other than 1, reverse included, doubles the buffering target. Example: 2000
        // requested at scale 2 or -1 becomes 4000.
        recvBufferingTime = scale != 1 ? userRequestedRecvBufferingTime * 2 : userRequestedRecvBufferingTime;

        bufferingPercent = 0;

        updateReceiveBufferSize(500);

        if (hasAudio)
            getAudioPlayer().setPaused(true);

        if (hasVideo)
            getVideoPlayer().setPaused(true);

        getListenerCallbackHandler().receive(null, 0, 0, 0, ListenerCallbackHandler.BUFFERING_UPDATED, 0);


        boolean buffered = false;

        if (hasVideo) {
            buffered = bufferVideo();
        } else {
            buffered = bufferAudio();
        }

        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: buffering  end: success=" + buffered);

        if (!buffered)
            return false;

        if (hasAudio) {
            getAudioPlayer().setPaused(false);
            getAudioPlayer().pushDataToTrack();
        }

        if (hasVideo) {
            getVideoPlayer().setPaused(false);
        }

        return true;
    }

    /**
     * The queue element only signals that audio is due: playAudio pulls the actual data from the
     * audio player's queue. A null from takeBlocking is treated as shutdown, and the thread
     * interrupts itself so run's loop ends. Elements of other types are dropped.
     */
    private void playNextPacket() {
        MediaPacket e = queue.takeBlocking();
        if (e != null) {
            if (e.dataType == PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_AUDIO_PLAY) {
                playAudio();
            }
        } else {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Applies only when the duration is known. Going forward, playback completes once startSec
     * reaches totalSecond. In reverse, it completes once the truncated second reaches 0. Example:
     * total 120 and startSec 120.3 at scale 1 triggers onComplete.
     */
    private void checkPlaybackComplete() {
        if (!this.durationUnknown) {
            if ((scale > 0 && totalSecond <= startSec)
                    || (scale < 0 && ((int) startSec <= 0))) {
                onComplete();
            }
        }
    }

    /**
     * super.receive sees every call first. Audio play commands are queued for the controller
     * thread, video play commands are rendered at once on the calling thread, and all other types
     * get only the superclass handling.
     */
    @Override
    public void receive(byte[] data, int offset, int length, long timeStamp, int recvType, Object param) throws PoaException {
        super.receive(data, offset, length, timeStamp, recvType, param);

        if (recvType == PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_AUDIO_PLAY) {
            queue.enqueue(new MediaPacket(data, offset, length, recvType, timeStamp, param));
        } else if (recvType == PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_VIDEO_PLAY) {
            playVideo();
        }
    }

    /**
     * Runs entirely on the caller's thread. The finally block clears videoInProgress and wakes
     * waiters even when an exception is thrown, which preprocessForSeekToBeforeStart relies on.
     */
    private void playVideo() throws PoaException {
        videoInProgress = true;
        try {
        getVideoPlayer().lock.lock();
        MediaPacket e = getVideoPlayer().queue.takeBlocking();

        // The lock is released by hand before throwing, because the unlock further down would be
        // skipped.
        if (e == null) {
            getVideoPlayer().lock.unlock();
            throw new PoaException(new ErrorObject("E0003", "data which is polled from video player queue is null"));
        }

        // With a ring buffer in place, the payload is copied into the video player's frame buffer
        // and the packet is pointed at it before the slot is recycled.
        if (getRoundByteBufferForDecodedVideo() != null) {
            byte[] availableByteBuffer = getVideoPlayer().getFrameBuffer();
            if (e.bufferLength > 0)
                System.arraycopy(e.data, e.offset, availableByteBuffer, 0, e.bufferLength);
            e.data = availableByteBuffer;
            getRoundByteBufferForDecodedVideo().recycle();
        }
        // Read under the same lock as the take, so the wrap check compares against the timestamp
        // from before this frame.
        long lastReceiveTimeSaved = getVideoPlayer().lastTimestamp;
        getVideoPlayer().framesDropped = false;
        getVideoPlayer().lock.unlock();

        if (isLastPacket(e.timeStamp, true)) { // end of media
            onComplete();
        }
        // A video timestamp going backwards marks a video wrap. Pre-wrap packets are purged from
        // the audio queue and the anchors are cleared so this frame re-anchors just below.
        if (lastReceiveTimeSaved > e.timeStamp) {
            videoWrapAround = true;

            Logger.debug(getClass().getSimpleName(),
                    "playVideo : videoWrapArounded : e.timeStamp=" + e.timeStamp + " : getAudioPlayer().lastTimeStamp=" + getAudioPlayer().lastTimestamp
                            + " : getVideoPlayer().lastTimeStamp=" + lastReceiveTimeSaved);

            if (hasAudio)
                adjustQueueForTimeStampWrapAround(getAudioPlayer());

            resetVideoPlayStartSystemTimeAndTimeStamp();
        }

        // The first frame after start, reset or wrap pairs the wall clock with its timestamp.
        // Without audio it also rebases the playback seconds, since video then drives the clock.
        if (videoStartSystemTime == -1) {
            videoStartSystemTime = System.currentTimeMillis(); /* record time */
            videoStartTimeStamp = e.timeStamp;

            if (!hasAudio)
                startPlayBackSec = startSec;
        }

        // Hands the frame and both anchors to the scheduler along with videoSyncWaitLock, which
        // preprocessForSeekToBeforeStart notifies to release a waiting frame.
        frameScheduler.syncAudioVideo(e,
                hasAudio,
                getVideoPlayer(),
                getAudioPlayer(),
                getVideoSampleRate(),
                getAudioSampleRate(),
                videoStartSystemTime,
                videoStartTimeStamp,
                videoSyncWaitLock,
                isStopDroppingVideoFrameDueToNetworkLatency(),
                playSyncMode);

        if (e.timeStamp > getVideoPlayer().lastTimestamp)
            getVideoPlayer().lastTimestamp = e.timeStamp; /* save timestamp of the most recently received packet */

        // Only streams without audio let video timestamps drive the playback time. Otherwise
        // playAudio does.
        if (!hasAudio)
            updatePlaybackTime(e.timeStamp, videoStartTimeStamp, getVideoSampleRate()); /* calculate playback time */

        // In PAUSED the frame has already been taken and timed, but it is not written.
        if (e != null && state != PoaConst.CONTROLLER_STATE_PAUSED) {
            getVideoPlayer().write(e.data, e.offset, e.bufferLength);
            if (getOnTrackDataRenderedListener() != null) {
                Map params = new HashMap();
                params.put("FromAnnouncer", true);
                params.put("TrackType", 2);
                getListenerCallbackHandler().receive(e.data, e.offset, e.bufferLength, e.timeStamp, ListenerCallbackHandler.TRACK_DATA_RENDERED, params);
            }

            // The timestamp listener receives track 2 with the video shift value added.
            if (getOnPlaybackTimestampUpdatedListener() != null)
                getOnPlaybackTimestampUpdatedListener().onPlaybackTimestampUpdated(2, e.timeStamp + getShiftTsValueForVideo());
        }

        } finally {
            synchronized (videoCompleteLock) {
                videoInProgress = false;
                videoCompleteLock.notifyAll();
            }
        }
    }

    /**
     * Shared by the three start methods. It clears the controller queue and the dummy and audio
     * counters, then accepts PREPARED, PAUSED or SEEKING. The controller thread is created only
     * from PREPARED. The other two states move to their STARTING_FROM state. The session then gets
     * its play command and is started. This method does not set CONTROLLER_STATE_STARTED itself.
     */
    private void doStart(boolean isAbsoluteTimeSeek, String absoluteTime) throws PoaException {
        queue.clear();
        dummyAudioPlayedCount = 0;
        videoInProgress = false;

        resetVideoPlayStartSystemTimeAndTimeStamp();
        audioStartTimeStamp = -1;
        audioPlayedCount = 0;
        try {
            if (state != PoaConst.CONTROLLER_STATE_PREPARED && state != PoaConst.CONTROLLER_STATE_PAUSED
                    && state != PoaConst.CONTROLLER_STATE_SEEKING) {
                if (Logger.isDebugEnabled())
                    Logger.debug(getClass().getSimpleName(),
                            getClass().getSimpleName() + " : start error : " + state);
                throw new IllegalStateException();
            }

            if (state == PoaConst.CONTROLLER_STATE_PREPARED) {
                if (Statistics.enabled)
                    statistics.startStatistics();

                super.start();
                controllerThread = new Thread(this, getClass().getSimpleName() + "_Thread");
                controllerThread.start();
            } else {
                state = (state == PoaConst.CONTROLLER_STATE_SEEKING) ? PoaConst.CONTROLLER_STATE_STARTING_FROM_SEEKING : (state == PoaConst.CONTROLLER_STATE_PAUSED) ? PoaConst.CONTROLLER_STATE_STARTING_FROM_PAUSED : PoaConst.CONTROLLER_STATE_STARTING;
            }

            startAudioCapturerBeforehandForDeviceBugWorkAround();

            if (isAbsoluteTimeSeek) {
                playbackSession.receive(null, 0, 0, 0, PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_RTSP_PLAY_WITH_ABSOLUTE_TIME, absoluteTime);
            } else {
                // A startSec of exactly 0 is sent as -1.0F, and any other value is sent as the
                // second to play from.
                playbackSession.receive(null, 0, 0, 0, PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_RTSP_PLAY, (startSec == 0) ? -1.0F : startSec);
            }

            playbackSession.start();

        } catch (PoaException pe) {
            onError(pe);
        } catch (IllegalStateException ie) {
            onError(new PoaException(new ErrorObject("E0015", "Illegal State : " + state), ie));
        } catch (Exception e) {
            onError(new PoaException(new ErrorObject("E0002", "start fail"), e));
        }
        // A new playClock is created after the try block, so it is replaced even when starting
        // failed.
        playClock = Calendar.getInstance();

        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), "doStart end : " + state);

    }

    /**
     * Synchronized, and a no-op in IDLE, INITIALIZED or STOPPED. Only STARTED, PAUSED and ERROR
     * stop the session and the capturer, but every state that gets past the first check ends in
     * STOPPED. Exceptions are logged, not thrown, and the receiver map is reset to STOPPED in all
     * cases.
     */
    private synchronized void doStop() throws PoaException {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName()
                    + ":: doStop : state=" + state + ":" + Thread.currentThread().getName());

        if (state == PoaConst.CONTROLLER_STATE_IDLE || state == PoaConst.CONTROLLER_STATE_INITIALIZED
                || state == PoaConst.CONTROLLER_STATE_STOPPED)
            return;

        if (Statistics.enabled)
            statistics.stopStatistics();

        currentAudioPacket = null;
        dummyAudioPlayedCount = 0;

        // Resets the playback position and clears every player and decoder queue before the
        // superclass stop runs.
        startSec = 0;
        clearQueue();

        try {
            super.stop();
            queue.clear();

            if (state == PoaConst.CONTROLLER_STATE_STARTED) {
                state = PoaConst.CONTROLLER_STATE_STOPPING_FROM_STARTED;

                playbackSession.stop();

                stopAudioCapturerForDeviceBugWorkAround();

            } else if (state == PoaConst.CONTROLLER_STATE_PAUSED
                    || state == PoaConst.CONTROLLER_STATE_ERROR) {
                state = PoaConst.CONTROLLER_STATE_STOPPING_FROM_PAUSED_OR_ERROR;

                playbackSession.stop();

                stopAudioCapturerForDeviceBugWorkAround();
            }

            // Interrupting the controller thread ends run, either through the interrupt check in
            // its loop or through an InterruptedException from a sleep, wait or blocking take.
            if (controllerThread != null && controllerThread.isAlive()) {
                controllerThread.interrupt();
                if (Logger.isDebugEnabled())
                    Logger.debug(getClass().getSimpleName(), "interrupt called :" + controllerThread.isInterrupted() + " : " + controllerThread.getState());
            }

            // Polls up to ten times, 100 ms apart, about one second in all. Trace: the count goes
            // 10 down to 0 across ten sleeps, then the test at 0 breaks and leaves -1, the value
            // logged after a timeout.
            if (state == PoaConst.CONTROLLER_STATE_STOPPING_FROM_STARTED) {
                int maxWaitCnt = 10;
                while (true) {
                    if (checkIfReceiverAllStopped() || maxWaitCnt-- <= 0) {
                        break;
                    }

                    Thread.currentThread();
                    Thread.sleep(100);
                }
                if (Logger.isDebugEnabled())
                    Logger.debug(getClass().getSimpleName(),
                            getClass().getSimpleName() + " : Receiver All Stopped : maxWaitCnt="
                                    + maxWaitCnt);
            }

            if (Logger.isDebugEnabled())
                Logger.debug(getClass().getSimpleName(), getClass().getSimpleName()
                        + " : Receiver All Stopped 2 ");

            state = PoaConst.CONTROLLER_STATE_STOPPED;

        } catch (PoaException e) {
            Logger.error(getClass().getSimpleName(),
                    getClass().getSimpleName()
                            + "Stop Exception : doStop error 1 : " + state, e);
        } catch (IllegalStateException ie) {
            Logger.error(getClass().getSimpleName(),
                    getClass().getSimpleName()
                            + "Stop Exception : doStop error 2 : " + state, ie);
        } catch (Exception e2) {
            Logger.error(getClass().getSimpleName(),
                    getClass().getSimpleName()
                            + "Stop Exception : doStop error 3 : " + state, e2);

        } finally {
            resetReceiverMapValue("STOPPED");
        }
    }

    /**
     * Used by onError so that a failure while stopping cannot replace the error being reported.
     */
    private void stopSilently() throws PoaException {
        try {
            doStop();
        } catch (Exception ee) {
            Logger.error(getClass().getSimpleName(),
                    getClass().getSimpleName()
                            + "Stop Exception : stop error 1 : " + state, ee);
        }
    }

    /**
     * A start timestamp of -1 leaves startSec unchanged, but the listener is still called. With a
     * negative scale the seconds count down. Example: startPlayBackSec 30, offset 16000 at 8000 Hz
     * and scale -2 give 26.0. Exceptions thrown by the listener are swallowed.
     */
    protected void updatePlaybackTime(long positionTs, long startPosTs, int sampleRate) {
        if (startPosTs != -1) {
            startSec = startPlayBackSec + ((float) positionTs - startPosTs) / sampleRate * getScale();
        }

        if (onPlaybackTimeUpdatedListener != null) {
            try {
                onPlaybackTimeUpdatedListener.onPlaybackTimeUpdated(startSec);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void adjustCurrentPlaybackSec(float currentPlaybackSec) {
        startSec = currentPlaybackSec;
    }

    /**
     * Sets the baselines that the wrap and gap checks compare against, then clears the video
     * anchors so the next frame re-anchors.
     */
    @Override
    public void adjustLastPlayedTimestamp(long baseVideoTs, long baseAudioTs) {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), "adjustLastPlayedTimestamp :  : videoTimestamp=" + baseVideoTs + " : audioTimestamp=" + baseAudioTs);

        if (getVideoPlayer() != null)
            getVideoPlayer().lastTimestamp = baseVideoTs;
        if (getAudioPlayer() != null) {
            getAudioPlayer().lastTimestamp = baseAudioTs;
        }

        resetVideoPlayStartSystemTimeAndTimeStamp();
    }

    @Override
    public void resetVideoPlayStartSystemTimeAndTimeStamp() {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), "resetVideoPlayStartSystemTimeAndTimeStamp");

        videoStartSystemTime = -1;
        videoStartTimeStamp = -1;
    }

    /**
     * Projects the end-of-media timestamp from the last played timestamp of the driving track,
     * with video preferred. Forward: last + (total − current) × rate / scale. Example: 90000 Hz,
     * total 120, current 100 and scale 2 add 20 × 90000 × 0.5 = 900,000. In reverse the remaining
     * current seconds are divided by the magnitude of the scale.
     */
    @Override
    public void calculateEstimatedLastTimeStamp() {
        if (hasVideo && getVideoPlayer() != null) {
            if (scale > 0) /*forward*/ {
                estimatedLastTimeStamp = getVideoPlayer().lastTimestamp + (long) ((totalSecond - startSec) * getVideoSampleRate() * (1 / scale));
            } else {
                estimatedLastTimeStamp = getVideoPlayer().lastTimestamp + (long) ((startSec) * getVideoSampleRate() * (1 / (scale * -1)));
            }
        } else if (hasAudio && getAudioPlayer() != null) {
            if (scale > 0) /*forward*/ {
                estimatedLastTimeStamp = getAudioPlayer().lastTimestamp + (long) ((totalSecond - startSec) * getAudioSampleRate() * (1 / scale));
            } else {
                estimatedLastTimeStamp = getAudioPlayer().lastTimestamp + (long) ((startSec) * getAudioSampleRate() * (1 / scale * -1));
            }
        }

        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(),
                    "calculateEstimatedLastTimeStamp  : getVideoPlayer().lastPlayedTimeStamp=" + getVideoPlayer().lastTimestamp + " : totalPlayBackSec=" + totalSecond + " : currentPlayBackSec="
                            + startSec + " : estimatedLastTimeStamp=" + estimatedLastTimeStamp);
    }

    /**
     * With a video track, only video packets can be the last one. Without video, any audio packet
     * can. An unknown duration gives false.
     */
    @Override
    public boolean isLastPacket(long timeStamp, boolean isVideoPacket) {
        if (hasVideo && getVideoPlayer() != null) {
            if (!durationUnknown && estimatedLastTimeStamp <= timeStamp && isVideoPacket) {
                return true;
            } else {
                return false;
            }
        } else if (hasAudio && getAudioPlayer() != null) {
            if (!durationUnknown && estimatedLastTimeStamp <= timeStamp)
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * Ignored while stopping from pause or error, and in ERROR. Otherwise stop and the completed
     * listener run on a new thread, so that the controller thread or the video caller that found
     * the end does not run the stop, which interrupts the controller thread and waits for the
     * receivers. Repeated calls are harmless because doStop returns early once STOPPED.
     */
    @Override
    public void onComplete() {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(),
                    getClass().getSimpleName() + ":" + Thread.currentThread()
                            + ":: onComplete  ");

        if (state == PoaConst.CONTROLLER_STATE_STOPPING_FROM_PAUSED_OR_ERROR || state == PoaConst.CONTROLLER_STATE_ERROR)
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Logger.isDebugEnabled())
                        Logger.debug(getClass().getSimpleName(), "################### onComplete STOP BEGIN");

                    MediaPlayerController.this.stop();
                    if (onCompletedListener != null) {
                        try {
                            onCompletedListener.onCompleted();
                        } catch (Exception e) {
                        }
                    }
                    if (Logger.isDebugEnabled())
                        Logger.debug(getClass().getSimpleName(), "################### onComplete STOP END");

                } catch (PoaException e) {
                    if (Logger.isErrorEnabled()) {
                        Logger.error(getClass().getSimpleName(),
                                getClass().getSimpleName() + ":: stop :" + e.getMessage(), e);
                    }
                }
            }
        }).start();
    }

    /**
     * Errors that arrive while stopping, already in error, idle, initialized or stopped are
     * dropped after the receiver map is reset. Otherwise the state becomes ERROR before the stop,
     * so doStop takes its error branch. Without an error listener the exception is rethrown to the
     * caller. With one, the listener gets the code and the message, plus the stack trace when
     * debug logging is on.
     */
    @Override
    public void onError(PoaException pe) throws PoaException {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), Thread.currentThread() + ":: onError  : state=" + state + ":" + pe.error.errorMessage);

        resetReceiverMapValue("STOPPED");

        if (state == PoaConst.CONTROLLER_STATE_STOPPING_FROM_PAUSED_OR_ERROR || state == PoaConst.CONTROLLER_STATE_ERROR
                || state == PoaConst.CONTROLLER_STATE_STOPPING_FROM_STARTED
                || state == PoaConst.CONTROLLER_STATE_IDLE
                || state == PoaConst.CONTROLLER_STATE_INITIALIZED
                || state == PoaConst.CONTROLLER_STATE_STOPPED) {
            return;
        }

        state = PoaConst.CONTROLLER_STATE_ERROR;
        stopSilently();

        if (onErrorListener == null && pe != null) {
            throw pe;
        } else {
            String message = pe.error.errorMessage + "(" + pe.getMessage() + ")";
            if (Logger.isDebugEnabled())
                message = message + Util.newLineCharacter
                        + Util.getExceptionTrace(pe);

            try {
                onErrorListener.onError(pe.error.errorCode, message);
            } catch (Exception e) {
            }

            if (onStoppedListener != null) {
                try {
                    onStoppedListener.onStopped();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Acts only in STARTED. It sets PAUSING, calls release2 on both players and sends PAUSE to the
     * session. The move to PAUSED is not made here.
     */
    @Override
    public synchronized void pause() throws PoaException {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: pause : state=" + state);

        if (state != PoaConst.CONTROLLER_STATE_STARTED) {
            return;
        }

        try {

            state = PoaConst.CONTROLLER_STATE_PAUSING;

            if (getAudioPlayer() != null)
                getAudioPlayer().release2();

            if (getVideoPlayer() != null)
                getVideoPlayer().release2();

            playbackSession.receive(null, 0, 0, 0, PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_PAUSE, null);
        } catch (IllegalStateException ie) {
            onError(new PoaException(new ErrorObject("E0015", "Illegal State : " + state), ie));
        }
    }

    /**
     * Both values are sent as strings. The RTCP command type matches neither branch of this
     * class's receive, so it reaches only super.receive.
     */
    @Override
    public void sendReadyQ(int queuePlayDelaySec) {
        Map params = new HashMap();
        params.put("QDelaySec", "" + queuePlayDelaySec);
        params.put("AudioTimeStamp", "" + getAudioPlayer().lastTimestamp);
        receive(null, 0, 0, 0, PoaConst.RTCP_COMMAND_SEND_READY_Q, params);
    }


    /**
     * Writes the track flag directly, which changes how run, playVideo and wrap-around handling
     * treat audio from then on.
     */
    public void setAudioEnabled(boolean enabled) {
        hasAudio = enabled;
    }

    /**
     * Pauses capture before the superclass switches cameras, but only while started and when both
     * a capturer and a camera exist.
     */
    @Override
    protected void changeCamera(String deviceId) {
        if (getState() == PoaConst.CONTROLLER_STATE_STARTED
                && VideoCapturer.getInstance() != null && camera != null) {
            VideoCapturer.getInstance().pauseCapture();
        }

        super.changeCamera(deviceId);
    }

    /**
     * Sends the session a discard-video or keep-video command. Failures are logged and not
     * rethrown.
     */
    @Override
    public void setAudioOnly(boolean enabled) {

        int dataType = enabled ? PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_DISCARD_VIDEO_PACKET
                : PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_KEEP_VIDEO_PACKET;

        try {
            playbackSession.receive(null, 0, 0, 0, dataType, null);
        } catch (PoaException e) {
            if (Logger.isErrorEnabled())
                Logger.error(getClass().getSimpleName(),
                        getClass().getSimpleName() + ": setAudioOnly" + enabled,
                        e);
        }
    }

    /**
     * Resuming from PAUSED keeps the current second as the base for updatePlaybackTime. Any other
     * start begins at second 0.
     */
    @Override
    public synchronized void start() throws PoaException {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: start : " + state + " : currentPlayBackSec=" + startSec + " : startPlayBackSec=" + startPlayBackSec);

        if (state == PoaConst.CONTROLLER_STATE_PAUSED) {
            startPlayBackSec = startSec;
        } else {
            startPlayBackSec = 0;
            startSec = 0;
        }

        doStart(false, null);
    }

    /**
     * Both the base and the current second become the seek target, so doStart sends that second to
     * the session.
     */
    @Override
    public synchronized void start(float playbackSecToSeek) throws PoaException {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(),
                    getClass().getSimpleName() + ":: start2 : " + state + " : sec="
                            + playbackSecToSeek);

        startSec = playbackSecToSeek;
        startPlayBackSec = playbackSecToSeek;
        doStart(false, null);
    }

    /**
     * The absolute time goes to the session with its own command type, and the playback seconds
     * restart at 0.
     */
    @Override
    public synchronized void start(String absoluteTimeToSeek) throws PoaException {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(),
                    getClass().getSimpleName() + ":: start2 : " + state + " : absoluteTime="
                            + absoluteTimeToSeek);

        startSec = 0;
        startPlayBackSec = 0;
        doStart(true, absoluteTimeToSeek);
    }

    /**
     * In STARTED it moves to SEEKING, releases the players, pauses the decoders, clears every
     * queue and sends the absolute-time seek. In PAUSED it moves to SEEKING and restarts through
     * start(0.0F), which doStart turns into STARTING_FROM_SEEKING. Any other state does nothing.
     */
    @Override
    public synchronized void seekTo(String absoluteTime) throws PoaException {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(),
                    getClass().getSimpleName() + ":: seekTo : " + state + " : isLive="
                            + durationUnknown
                            + " : absoluteTime=" + absoluteTime);
        try {
            if (state == PoaConst.CONTROLLER_STATE_STARTED) {
                state = PoaConst.CONTROLLER_STATE_SEEKING;
                if (getAudioPlayer() != null)
                    getAudioPlayer().release2();

                if (getVideoPlayer() != null)
                    getVideoPlayer().release2();

                if (audioDecoder != null)
                    audioDecoder.pause();

                if (videoDecoder != null)
                    videoDecoder.pause();

                clearQueue();

                playbackSession.receive(null, 0, 0, 0, PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_SEEK_TO_WITH_ABSOLUTE_TIME, absoluteTime);
            } else if (state == PoaConst.CONTROLLER_STATE_PAUSED) {
                state = PoaConst.CONTROLLER_STATE_SEEKING;

                clearQueue();

                start(0.0F);
            }
        } catch (PoaException pe) {
            onError(pe);
        } catch (IllegalStateException ie) {
            onError(new PoaException(new ErrorObject("E0015", "Illegal State : " + state), ie));
        }
    }

    /**
     * Negative seconds become 0. In STARTED the session gets a seek command. In PAUSED playback
     * restarts at that second through start(float). resume undoes the release and pause done here.
     */
    @Override
    public synchronized void seekTo(float sec) throws PoaException {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(),
                    getClass().getSimpleName() + ":: seekTo : " + state + " : isLive="
                            + durationUnknown + " : sec="
                            + sec);

        try {
            if (state == PoaConst.CONTROLLER_STATE_STARTED) {
                state = PoaConst.CONTROLLER_STATE_SEEKING;
                if (sec < 0)
                    sec = 0;

                if (getAudioPlayer() != null)
                    getAudioPlayer().release2();

                if (getVideoPlayer() != null)
                    getVideoPlayer().release2();

                if (audioDecoder != null)
                    audioDecoder.pause();

                if (videoDecoder != null)
                    videoDecoder.pause();

                clearQueue();

                playbackSession.receive(null, 0, 0, 0, PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_SEEK_TO, sec);
            } else if (state == PoaConst.CONTROLLER_STATE_PAUSED) {
                state = PoaConst.CONTROLLER_STATE_SEEKING;

                if (sec < 0)
                    sec = 0;

                clearQueue();

                start(sec);
            }
        } catch (PoaException pe) {
            onError(pe);
        } catch (IllegalStateException ie) {
            onError(new PoaException(new ErrorObject("E0015", "Illegal State : " + state), ie));
        }
    }

    /**
     * Counterpart of the release2 and pause calls in pause and seekTo. Each player and decoder is
     * restarted only if it exists.
     */
    @Override
    public void resume() {
        if (getAudioPlayer() != null)
            getAudioPlayer().start2();

        if (getVideoPlayer() != null)
            getVideoPlayer().start2();

        if (audioDecoder != null)
            audioDecoder.resume();

        if (videoDecoder != null)
            videoDecoder.resume();
    }

    @Override
    public Bitmap captureVideo() {
        if (getVideoPlayer() != null)
            return getVideoPlayer().getLastBitmap();
        else
            return null;
    }

    /**
     * Clears the two player queues and the two decoder queues, then frees the decoded-video ring
     * buffer. playVideo copies frames into the ring buffer only while it exists.
     */
    @Override
    public void clearQueue() {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), "clearQueue");

        if (getAudioPlayer() != null && getAudioPlayer().queue != null)
            getAudioPlayer().queue.clear();
        if (getVideoPlayer() != null && getVideoPlayer().queue != null)
            getVideoPlayer().queue.clear();
        if (audioDecoder != null && audioDecoder.queue != null)
            audioDecoder.queue.clear();
        if (videoDecoder != null && videoDecoder.queue != null)
            videoDecoder.queue.clear();

        uninitRoundByteBufferForDecodedVideo();
    }

    /**
     * A speed of 0 is rejected before the scale changes. The direction comes only from the sign of
     * speed, because rewind does not negate it. When started or paused, seeking to the current
     * second makes the session restart at the new speed.
     */
    @Override
    public void rewind(float speed) {
        if (speed == 0) {
            throw new PoaException(new ErrorObject(
                    "E0021", "invalid scale value : "
                    + speed));
        }
        scale = speed;
        if (getState() == PoaConst.CONTROLLER_STATE_STARTED || getState() == PoaConst.CONTROLLER_STATE_PAUSED) {
            seekTo(startSec);
        }
    }

    /**
     * Same as rewind: only the sign of speed sets the direction.
     */
    @Override
    public void forward(float speed) {
        if (speed == 0) {
            throw new PoaException(new ErrorObject(
                    "E0021", "invalid scale value : "
                    + speed));
        }
        scale = speed;
        if (getState() == PoaConst.CONTROLLER_STATE_STARTED || getState() == PoaConst.CONTROLLER_STATE_PAUSED) {
            seekTo(startSec);
        }
    }

    /**
     * Clears the queues, wakes any frame held on videoSyncWaitLock, then waits until the frame in
     * playVideo finishes. The loop re-checks the flag against spurious wakeups. An interrupt is
     * logged and the interrupt flag is not restored.
     */
    @Override
    public void preprocessForSeekToBeforeStart() {
        clearQueue();

        synchronized (videoSyncWaitLock) {
            if (Logger.isDebugEnabled())
                Logger.debug(getClass().getSimpleName(), " preprocessForSeekToBeforeStart ::videoPlaySyncWaitLock.notifyAll()");
            videoSyncWaitLock.notifyAll();
        }

        if (videoInProgress) { // last video  frame is in progress
            synchronized (videoCompleteLock) {
                try {
                    if (Logger.isDebugEnabled())
                        Logger.debug(getClass().getSimpleName(), " preprocessForSeekToBeforeStart ::videoPlayCompleteCheckLock.wait();");
                    while (videoInProgress)
                        videoCompleteLock.wait();
                } catch (InterruptedException e) {
                    if (Logger.isErrorEnabled())
                        Logger.error(getClass().getSimpleName(), "error occured while preprocessForSeekToBeforeStart ", e);
                }
            }
        }
    }

    /**
     * Leaves the state at IDLE, which prepare does not accept, so this instance cannot be prepared
     * again after release.
     */
    @Override
    public void release() throws PoaException {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: release : state=" + state);

        super.release();

        if (playbackSession != null)
            playbackSession.release();

        state = PoaConst.CONTROLLER_STATE_IDLE;
    }

    public boolean isAudioEnabled2() {
        return hasAudio;
    }

    /**
     * While still PREPARING, the session is asked to stop through StreamReceiver, a cast that
     * needs the session to be one. Whatever doStop does, the write-timeout listener is cancelled
     * and the stopped listener is notified.
     */
    @Override
    public void stop() throws PoaException {
        try {
            if (getState() == PoaConst.CONTROLLER_STATE_PREPARING && playbackSession != null) {
                ((StreamReceiver) playbackSession).setStopRequested(true);
            }

            doStop();
        } catch (Exception ee) {
            Logger.error(getClass().getSimpleName(),
                    getClass().getSimpleName()
                            + "Stop Exception : stop error 1 : " + state, ee);
        } finally {

            writeListener.cancel();

            if (onStoppedListener != null) {
                try {
                    onStoppedListener.onStopped();
                } catch (Exception e) {
                }
            }
        }
    }
}
