/*
 * Receives RTP packets over UDP for a StreamReceiver. prepare takes the audio and video codec
 * types from the PlayerController, sets the audio and video flags from the play type, opens or
 * reuses one socket (audio if requested, else video), and then swaps the two flags. Each
 * readStatus call blocks for one datagram, parses its RTP header and routes it to processAudio or
 * processVideo by the socket it came from; in SOS_MODEL_4 it only sleeps. stop clears the queue,
 * interrupts the reader thread, stops the receivers and closes the sockets when the controller
 * supplies none.
 */
package com.zalmemex.tblock.poa.core;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.core.controller.PlayerController;
import com.zalmemex.tblock.poa.exception.PoaException;
import com.zalmemex.tblock.poa.exception.RtspException;
import com.zalmemex.tblock.poa.rtsp.RtpPacket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Map;

public class RtpPlayer extends StreamReceiver {
    /**
     * The same object as controller, cast so that player-specific getters can be used; the
     * constructor throws ClassCastException for any other controller type.
     */
    protected PlayerController playerController;
    private DatagramSocket audioSocket;
    private DatagramSocket videoSocket;

    public RtpPlayer(BaseReceiver audioReceiver, BaseReceiver videoReceiver, Controller aController) {
        super(audioReceiver, videoReceiver, aController);
        playerController = (PlayerController) aController;
    }

    @Override
    protected void readPacket() {

    }

    @Override
    protected int readStatus() {
        // In SOS_MODEL_4 no socket is read: each call sleeps 50 ms and reports 1, or reports -1 if
        // the sleep is interrupted.
        if (controller.getSosModel() == PoaConst.SOS_MODEL_4) {
            try {
                Thread.currentThread();
                Thread.sleep(50);
                return 1;
            } catch (Exception e) {
                return -1;
            }

        }
        try {
            // A new 2000-byte buffer on every call; DatagramSocket discards any bytes of a longer
            // datagram that do not fit.
            RtpPacket rtp = new RtpPacket(2000);
            DatagramPacket p = new DatagramPacket(rtp.buffer, rtp.buffer.length);
            // The audio socket is preferred; prepare opens at most one of the two sockets.
            DatagramSocket socket = this.audioSocket != null ? this.audioSocket : this.videoSocket;
            socket.receive(p);
            // A header that does not parse is reported through notifyError and ends the call with
            // -1.
            if (rtp.parseHeader(p.getLength())) {
                if (socket == this.audioSocket) this.processAudio(rtp);
                else this.processVideo(rtp);
                return 1;
            }
            notifyError(new RtspException(new ErrorObject("E0022", "unknown rtsp/rtp error")));
            return -1;
        } catch (IOException e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " : " + "Error", e);
            }
            return -1;
        }
    }

    @Override
    public Map prepare(Map config) throws PoaException {
        // The base prepare runs first, and its result is returned unchanged.
        Map result = super.prepare(config);

        payLoadType = playerController.getAudioDecodingType();
        codecId = playerController.getVideoDecodingType();

        try {
            // Both flags start false, so a play type that matches none of the cases opens no
            // socket.
            hasVideo = false;
            hasAudio = false;
            if (playerController.getPlayAVType() == PoaConst.AUDIO_VIDEO_ALL) {
                hasVideo = true;
                hasAudio = true;
            } else if (playerController.getPlayAVType() == PoaConst.AUDIO_ONLY) {
                hasAudio = true;
            } else if (playerController.getPlayAVType() == PoaConst.VIDEO_ONLY) {
                hasVideo = true;
            }

            // Reuses the controller's socket if it has one, otherwise binds a new one to the local
            // port; because of the else-if, AUDIO_VIDEO_ALL opens only the audio socket.
            if (hasAudio) {
                audioSocket = controller.getAudioSocket() != null ? controller.getAudioSocket() : new DatagramSocket(playerController.getAudioLocalPort());
            } else if (hasVideo) {
                videoSocket = controller.getVideoSocket() != null ? controller.getVideoSocket() : new DatagramSocket(playerController.getVideoLocalPort());
            }
            // StreamReceiver pairs hasVideo with videoReceiver, which holds the audio decoder here.
            boolean audio = hasAudio; hasAudio = hasVideo; hasVideo = audio;
        } catch (IOException e) {
            Logger.error(getClass().getSimpleName(), "prepare fail :" + e.getMessage(), e);
            // A socket that cannot be created or bound is wrapped as PoaException E0001.
            throw new PoaException(new ErrorObject("E0001", "prepare fail :" + e.getMessage()));
        }

        return result;
    }

    @Override
    public void receive(byte[] data, int offset, int length, long timeStamp, int marker, Object sessionInfo) throws PoaException {
        // Queues the packet along with its session info; no size limit is applied here.
        queue.enqueue(new MediaPacket(data, offset, length, marker, timeStamp, sessionInfo));
    }

    @Override
    public void start() throws PoaException {
        super.start();
        // The state is set only after the base start returns without throwing.
        controller.setState(PoaConst.CONTROLLER_STATE_STARTED);
    }

    @Override
    public void stop() throws PoaException {
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "stop");
        try {
            // Order: clear the queue, interrupt the reader, then stop the receivers; any failure
            // is rethrown as RtspException E0003 and the sockets below are not closed.
            this.queue.clear();

            if (thread != null && thread.isAlive()) {
                // A thread blocked in DatagramSocket.receive is released by closing the socket
                // below, which makes readStatus fail with SocketException.
                thread.interrupt();
            }

            // After the swap in prepare, hasAudio holds the requested video flag, so audioReceiver
            // is stopped when video was requested, and videoReceiver when audio was.
            if (this.audioReceiver != null && hasAudio) {
                this.audioReceiver.stop();
            }
            if (this.videoReceiver != null && hasVideo) {
                this.videoReceiver.stop();
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " : " + "Error", e);
            }
            throw new RtspException(new ErrorObject("E0003", "error while stopping "), e);
        }

        try {
            // Sockets are closed only when the controller has none of its own, and the fields are
            // nulled so a second stop does not close them again.
            if (controller.getAudioSocket() == null && this.audioSocket != null) {
                this.audioSocket.close();
                this.audioSocket = null;
            }

            if (controller.getVideoSocket() == null && this.videoSocket != null) {
                this.videoSocket.close();
                this.videoSocket = null;
            }
        } catch (Exception e) {
        }

        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "stop end");
    }
}
