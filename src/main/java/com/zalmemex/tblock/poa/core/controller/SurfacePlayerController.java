/*
 * Plays a stream through a ProxyPlayer engine that renders into a SurfaceHolder, kept as one
 * shared controller returned by getInstance2. A state machine governs the calls: prepare builds a
 * fresh engine from the initialized or stopped state, start and start(float) run the parent start
 * from prepared or paused, pause needs started, and stop or release tear down through
 * stopSilently. Failures caught in these steps become a PoaException passed to onError, which
 * stops the engine and then reports to the listener or throws. Buffering progress arrives through
 * the MediaPlayer callback and is filtered before reaching the listener callback handler. The
 * seek, queue and timestamp hooks are empty here.
 */
package com.zalmemex.tblock.poa.core.controller;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.codec.VideoDecoder;
import com.zalmemex.tblock.poa.core.PoaConst;
import com.zalmemex.tblock.poa.core.ProxyPlayer;
import com.zalmemex.tblock.poa.core.ReceiverQueue;
import com.zalmemex.tblock.poa.core.listener.ListenerCallbackHandler;
import com.zalmemex.tblock.poa.exception.PoaException;
import com.zalmemex.tblock.poa.rtsp.RtspReceiver;

import java.util.Map;

public class SurfacePlayerController extends PlayerController implements MediaPlayer.OnBufferingUpdateListener {

    /**
     * The engine is null before the first prepare and after stopSilently, and prepare replaces any
     * earlier one, so at most one ProxyPlayer is held.
     */
    private ProxyPlayer engine = null;
    private SurfaceHolder surfaceHolder = null;
    /**
     * Only prepare reads this, so setAudioOnly affects the next prepare and not an engine already
     * built.
     */
    private boolean audioOnly = false;

    /**
     * Holds the last reported percent and is reset to 0 when a report reaches 100;
     * onBufferingUpdate uses it to spot a jump straight from 0 to 100.
     */
    private int lastBufferPercent = 0;

    private SurfacePlayerController(SurfaceHolder holder, Handler uiMessageHandler) {
        super(uiMessageHandler);
        setRtsp(new RtspReceiver("-S"));
        setUiMessageHandler(uiMessageHandler);
        this.surfaceHolder = holder;
    }

    private static SurfacePlayerController instance2 = null;

    public static SurfacePlayerController getInstance2(SurfaceHolder holder, Handler uiMessageHandler) {
        // The first call builds the instance. Later calls keep it and its engine but replace the
        // UI handler and surface holder, so the next prepare gets the most recent caller's
        // surface.
        if (instance2 == null) {
            instance2 = new SurfacePlayerController(holder, uiMessageHandler);
        } else {
            instance2.setUiMessageHandler(uiMessageHandler);
            instance2.surfaceHolder = holder;
        }
        return instance2;
    }

    @Override
    public void clearQueue() {

    }

    @Override
    public void adjustCurrentPlaybackSec(float seek) {

    }

    @Override
    public void adjustLastPlayedTimestamp(long lastSeconds, long currentTimeInMillis) {

    }

    @Override
    public void calculateEstimatedLastTimeStamp() {

    }

    @Override
    public Bitmap captureVideo() {
        // There is no frame capture here, so callers get null.
        return null;
    }

    @Override
    public boolean isLastPacket(long timeStamp, boolean isAudio) {
        return false;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(PoaException pe) throws PoaException {
        if (Logger.isDebugEnabled()) {
            Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":" + Thread.currentThread() + ":: onError " + " : state=" + state);
        }

        // already stopping, stopped or failed: nothing more to report
        if (state == PoaConst.CONTROLLER_STATE_STOPPING_FROM_PAUSED_OR_ERROR || state == PoaConst.CONTROLLER_STATE_ERROR || state == PoaConst.CONTROLLER_STATE_STOPPING_FROM_STARTED) {
            return;
        }

        // Setting ERROR before stopSilently sends it down the paused-or-error branch, so a started
        // engine is released without the parent stop or engine.stop: STARTED becomes ERROR, then
        // STOPPING_FROM_PAUSED_OR_ERROR, then STOPPED. The early return above keeps a second error
        // raised during this teardown from running it again.
        state = PoaConst.CONTROLLER_STATE_ERROR;

        // As MediaPlayerController.onError: the engine stops (state 1005) before the error is
        // reported, and onStopped follows the report.
        stopSilently();

        // Without an error listener the exception goes back to the caller, after the engine has
        // stopped.
        if (this.onErrorListener != null || pe == null) {
            onErrorListener.onError(pe.errorObject.errorCode, pe.errorObject.errorMessage + "(" + pe.getMessage() + ")");
            if (this.onStoppedListener != null) this.onStoppedListener.onStopped();
        } else {
            throw pe;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ": onBufferingUpdate m_prevPercent= " + lastBufferPercent + ", percent:" + percent);
        }
        if (this.onBufferingUpdatedListener != null) {
            // A report is dropped only when the previous percent was 0, this one is 100, an engine
            // exists and its buffer size exceeds its queue size. For example, 0 then 100 with
            // buffer 50 and queue 10 is dropped, while 40 then 100 is reported.
            if ((this.lastBufferPercent != 0 || 100 != percent || this.engine == null || this.engine.getBufferSize() <= this.engine.getQueueSize())) {
                this.getListenerCallbackHandler().receive(null, 0, 0, 0, ListenerCallbackHandler.BUFFERING_UPDATED, percent);
            }
            // Reaching 100 resets the tracker to 0, so the next cycle is judged the same way;
            // tracking happens only while a buffering listener is set.
            if (100 == percent) {
                this.lastBufferPercent = 0;
            } else {
                this.lastBufferPercent = percent;
            }
        }
    }

    @Override
    public synchronized void pause() throws PoaException {
        if (Logger.isDebugEnabled()) {
            Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: pause : state=" + state);
        }
        try {
            // only a playing controller (state 1003) can be paused
            if (state != PoaConst.CONTROLLER_STATE_STARTED) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " : pause error : " + state);
                }
                throw new IllegalStateException();
            }
            // An IllegalStateException from the player lands in the same catch as the state check,
            // so both report E0005 through onError, which leaves the controller stopped.
            this.engine.mediaPlayer.pause();
            state = PoaConst.CONTROLLER_STATE_PAUSED;

        } catch (IllegalStateException ise) {
            onError(new PoaException(new ErrorObject("E0005", "Illegal State : " + state), ise));

        }
    }

    // Synchronized as MediaPlayerController.prepare: an error reported meanwhile (the licence
    // refusal) stops the engine once prepare has built it.
    @Override
    public synchronized Map prepare(Map rtspInfo) throws PoaException {
        if (Logger.isDebugEnabled()) {
            Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: prepare : " + state);
        }
        try {
            // only from state 1001 or after a completed stop (1005)
            if (state != PoaConst.CONTROLLER_STATE_INITIALIZED && state != PoaConst.CONTROLLER_STATE_STOPPED) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " : prepare error : " + state);
                }
                throw new IllegalStateException();
            }
            super.prepare(rtspInfo);
            // Any engine left from an earlier session has its media player released before a new
            // ProxyPlayer is built, so only the new player stays referenced.
            if (engine != null) {
                engine.releaseMediaPlayer();
                engine = null;
            }
            engine = new ProxyPlayer(this);

            engine.setBufferingListener(this);

            // Video is enabled unless setAudioOnly(true) was called before this prepare.
            engine.setVideoEnabled(!audioOnly);

            engine.setDataSource(this.dataSourceAddress, this.dataSourcePort, this.dataSourceUri);

            engine.setSurfaceHolder(surfaceHolder);

            engine.prepare();

            notifyStarted();

            // The state becomes PREPARED only after engine.prepare and notifyStarted both return;
            // a throw from either is left to onError.
            state = PoaConst.CONTROLLER_STATE_PREPARED;
        } catch (IllegalStateException ise) {
            onError(new PoaException(new ErrorObject("E0015", "Illegal State : " + state), ise));
        } catch (PoaException pe) {
            onError(pe);
        } catch (Exception e) {
            onError(new PoaException(new ErrorObject("E0001", "init fail"), e));
        }
        if (Logger.isDebugEnabled()) {
            Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: prepare end : state=" + state);
        }
        // This always returns null, unlike PlayerController.prepare, which returns its map.
        // Failures reach the caller only when onError throws, which happens when no error listener
        // is set.
        return null;
    }

    @Override
    public void resume() {

    }

    /**
     * Both seekTo variants are empty, so forward and rewind from PlayerController only store the
     * new scale on this controller.
     */
    @Override
    public void seekTo(float sec) throws PoaException {

    }

    @Override
    public void seekTo(String utcPlayPosition) throws PoaException {

    }

    @Override
    public void sendReadyQ(int bufferingTimeMillis) {

    }

    @Override
    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    @Override
    public void setPlayVolume(int volume) throws PoaException {
        if (Logger.isDebugEnabled()) {
            Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: setVolume : " + volume);
        }
        try {
            if (engine != null) {
                // The volume is read as a percentage, so 50 becomes 0.5 on both channels and 100
                // becomes 1.0. Nothing happens while engine is null, and a player that rejects the
                // call is ignored.
                float vol = volume / 100f;
                engine.mediaPlayer.setVolume(vol, vol);
            }
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public synchronized void start() throws PoaException {
        if (Logger.isDebugEnabled()) {
            Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: start : " + state);
        }
        startPlayback();
    }

    @Override
    public synchronized void start(float sec) throws PoaException {
        if (Logger.isDebugEnabled()) {
            Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: start2 : " + state + " : sec=" + sec);
        }
        // The position is stored before the state check, so even a rejected start updates startSec
        // for later forward or rewind calls.
        this.startSec = sec;
        startPlayback();
    }

    @Override
    public void start(String utcPlayPosition) throws PoaException {
    }

    private void startPlayback() throws PoaException {
        try {
            // only from prepared (1002) or paused (1004)
            if (state != PoaConst.CONTROLLER_STATE_PREPARED && state != PoaConst.CONTROLLER_STATE_PAUSED) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " : start error : " + state);
                }
                throw new IllegalStateException();
            }
            // The parent start runs before the state change, so if it fails the state stays as it
            // was for onError. Errors map to E0015 for a wrong state, pass through as a
            // PoaException, or become E0002.
            super.start();
            state = PoaConst.CONTROLLER_STATE_STARTED;
        } catch (IllegalStateException ise) {
            onError(new PoaException(new ErrorObject("E0015", "Illegal State : " + state), ise));
        } catch (PoaException pe) {
            onError(pe);
        } catch (Exception e) {
            onError(new PoaException(new ErrorObject("E0002", "Start failed :  : "), e));
        }
    }

    @Override
    public synchronized void stop() throws PoaException {
        stopSilently();
        // The stopped listener is told only after teardown completes; onError calls the listener
        // itself after its own error report.
        if (this.onStoppedListener != null) {
            this.onStoppedListener.onStopped();
        }
    }

    private synchronized void stopSilently() throws PoaException {
        if (Logger.isDebugEnabled()) {
            Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: stop : state=" + state);
        }

        // Only a started controller gets the parent stop and engine.stop, with their errors logged
        // and swallowed. A paused or failed one goes straight to release, and any other state,
        // such as PREPARED coming from release(), keeps its value until STOPPED is set below.
        if (state == PoaConst.CONTROLLER_STATE_STARTED) {
            state = PoaConst.CONTROLLER_STATE_STOPPING_FROM_STARTED;

            try {
                super.stop();
                this.engine.stop();
            } catch (Exception ise) {
                Logger.error(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " : stop error : " + state, ise);
            }
        } else if (state == PoaConst.CONTROLLER_STATE_PAUSED || state == PoaConst.CONTROLLER_STATE_ERROR) {
            state = PoaConst.CONTROLLER_STATE_STOPPING_FROM_PAUSED_OR_ERROR;
        }

        if (this.engine != null) {
            this.engine.release();
            this.engine = null;
        }
        try {
            // poll a bounded number of times for the receivers to stop
            int temp = 0;
            // The wait spins without sleeping and gives up after 101 checks: the counter rises
            // before each comparison, so the 101st failed check breaks out and teardown continues
            // anyway.
            while (checkIfReceiverAllStopped() == false) {
                if (++temp > 100) {
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " : temp > 150");
                    }
                    break;
                }
            }
            if (Logger.isDebugEnabled()) {
                Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " : Receiver All Stopped");
            }
        } catch (Exception ise) {
            Logger.error(this.getClass().getSimpleName(), this.getClass().getSimpleName() + "Receiver All Stopped Exception : stop error 2 : " + state, ise);
        }
        // STOPPED is set even when the receivers did not stop in time, and the parent release runs
        // after it.
        state = PoaConst.CONTROLLER_STATE_STOPPED;
        super.release();
        if (this.engine != null) {
            this.engine.release();
            this.engine = null;
        }
    }

    public void setVideoDecoder(ReceiverQueue readyQueue, VideoDecoder videoDecoder) {

    }

    @Override
    public void preprocessForSeekToBeforeStart() {

    }

    @Override
    public synchronized void release() throws PoaException {
        if (Logger.isDebugEnabled()) {
            Logger.debug(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":: release : state=" + state);
        }
        // Only prepared, started or paused controllers are torn down. The controller ends IDLE
        // from any state, and the stopped listener is not called here.
        if (state == PoaConst.CONTROLLER_STATE_PREPARED || state == PoaConst.CONTROLLER_STATE_STARTED || state == PoaConst.CONTROLLER_STATE_PAUSED) {
            stopSilently();
        }
        state = PoaConst.CONTROLLER_STATE_IDLE;
    }
}
