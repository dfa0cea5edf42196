/*
 * Plays PCM audio through an Android AudioTrack in streaming mode and keeps the track fed. prepare
 * runs configure, which reads the sample rate, channel, codec and PCM encoding from the map and
 * builds the lock, the queue and a zeroed one-frame buffer, then creates the track with a periodic
 * notification every audioFrameSize frames. receive queues packets, drops the oldest when the
 * queue is full and stores that packet's timestamp in lastTimestamp, which AvSyncController reads
 * as the audio clock. On each notification the listener either sends a play command to
 * nextReceiver or, while buffering or paused, writes one frame of silence through stop2, and
 * pushDataToTrack drains the queue into write. prepare must run before start, start2, stop2 and
 * receive, because they use the track, buffer, queue and lock it creates.
 */
package com.zalmemex.tblock.poa.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class AudioPlayer extends BasePlayer {
    private int streamType;
    private int channelConfig;
    private int sampleRate;
    private int pcmBitConfig;
    private int audioTrackBufferSize;
    /**
     * Created by prepare; stop and release skip it while it is null.
     */
    AudioTrack audioTrack;

    /**
     * Bytes in one frame: audioFrameSize times the bytes per sample frame, e.g. 160 samples of
     * mono 16-bit PCM give 320.
     */
    int audioByteSize;
    int encodedAudioType;
    /**
     * One frame of zeros that stop2 plays as silence; its length is also the chunk size that
     * prepare and pushDataToTrack divide the track buffer by.
     */
    byte buffer[] = null;

    public int msecPerFrame = 0;
    /**
     * While true, each periodic notification writes silence instead of asking nextReceiver for
     * data; start sets it and setPaused changes it.
     */
    public boolean buffering = false;
    public int bytesPerSecond = 0;
    /**
     * Wall-clock time in ms of the last write call that passed the audio-enabled check.
     */
    public long lastPlayTime = 0;
    /**
     * Samples per codec frame, reset by configure, and also the track's notification period in
     * frames.
     */
    int audioFrameSize = 1024;
    private FileOutputStream pcmDumpStream = null;

    /**
     * Runs on each periodic AudioTrack notification; exceptions are logged rather than thrown back
     * to the track.
     */
    public AudioTrack.OnPlaybackPositionUpdateListener playbackListener = new AudioTrack.OnPlaybackPositionUpdateListener() {
        @Override
        public void onPeriodicNotification(AudioTrack track) {
            try {
                if (!buffering && !paused) {
                    // No payload is sent, only the audio play command marker.
                    nextReceiver.receive(null, 0, 0, 0L, PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_AUDIO_PLAY, null);
                } else {
                    // Writes one zero frame so the track still receives data while no real audio
                    // is requested.
                    stop2();
                }
            } catch (Exception e) {
                if (Logger.isErrorEnabled())
                    Logger.error(AudioPlayer.class.getSimpleName(), getClass().getSimpleName() + " :: " + "error in onPeriodicNotification : " + e.getMessage(), e);
            }
        }

        @Override
        public void onMarkerReached(AudioTrack track) {
        }
    };

    public AudioPlayer(Controller controller, BaseReceiver nextReceiver) {
        super(controller);
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: " + "AudioPlayer2" + " : bufferSize =" + audioTrackBufferSize + " :byteLenForPlayingOneSec= " + bytesPerSecond);
        this.controller = controller;
        this.nextReceiver = nextReceiver;
    }

    @Override
    public Map prepare(Map playerInfo) throws PoaException {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), "prepare");

        // configure sets every value the track constructor below uses, so it must come first.
        configure(playerInfo);
        audioTrack = new AudioTrack(streamType, sampleRate, channelConfig, pcmBitConfig, audioTrackBufferSize, AudioTrack.MODE_STREAM);
        audioTrack.setPlaybackPositionUpdateListener(playbackListener);
        // Notifies every audioFrameSize frames, e.g. 1024 AAC samples at 44100 Hz is about every
        // 23 ms.
        audioTrack.setPositionNotificationPeriod(audioFrameSize);

        // Raises the controller's minimum receive buffer to the number of one-frame chunks that
        // fill the track buffer, plus one; buffer.length equals audioByteSize. E.g. a 3528-byte
        // track buffer with 320-byte frames gives 3528 / 320 + 1 = 12. It never lowers the value
        // and is skipped when announceAVType is AUDIO_VIDEO_NONE.
        if (controller.announceAVType != PoaConst.AUDIO_VIDEO_NONE && controller.minAudioReceiveBufferSize < audioTrackBufferSize / buffer.length + 1) {
            controller.minAudioReceiveBufferSize = audioTrackBufferSize / audioByteSize + 1;
        }
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: " + "prepare 3 " + " : bufferSize =" + audioTrackBufferSize + " : sampleRate =" + sampleRate + " :byteLenForPlayingOneSec= " + bytesPerSecond + " :  minVolume=" + AudioTrack.getMinVolume() + " : maxVolume=" + AudioTrack.getMaxVolume() + " : Config.minAudioReceiveBufferSize=" + controller.minAudioReceiveBufferSize);
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: " + "prepare 4 " + " : audioFrameSize=" + audioFrameSize + " : audioByteSize=" + audioByteSize);
        return null;
    }

    @Override
    public void receive(byte[] data, int offset, int length, long timeStamp, int marker, Object sessionInfo) {
        // Keeps the queue bounded: once it holds maxAudioReceiveBufferSize packets, the oldest is
        // dropped and its timestamp is stored as lastTimestamp.
        if (queue.size() >= controller.maxAudioReceiveBufferSize) {
            MediaPacket temp = queue.dequeue();
            if (temp != null) {
                // lock and queue are created by configure, so a receive before prepare throws
                // NullPointerException; the lock guards lastTimestamp for readers on other
                // threads.
                lock.lock();
                lastTimestamp = temp.timeStamp;
                lock.unlock();
            }
        }
        MediaPacket info = new MediaPacket(data, offset, length, marker, timeStamp, null);
        queue.enqueue(info);
    }

    @Override
    public void release() {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: " + "release");
        if (audioTrack != null) {
            audioTrack.release();
        }
        if (pcmDumpStream != null) {
            try {
                pcmDumpStream.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void start() {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: " + "start");
        // Playback starts in buffering mode, so notifications write silence until
        // setPaused(false).
        buffering = true;
        audioTrack.play();
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), "PlayState : " + audioTrack.getPlayState() + " : " + AudioTrack.getMinVolume() + " : " + AudioTrack.getMaxVolume());
    }

    @Override
    public void stop() {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: " + "stop");
        // Resets the audio clock that AvSyncController reads.
        lastTimestamp = 0;

        if (audioTrack != null) {
            queue.clear();

            // flush before stop discards data that was written but not yet played.
            audioTrack.flush();
            audioTrack.stop();
        }

        // The dump stream is closed here, and configure opens a new file on the next prepare.
        if (Config.supportPlayingPcmCapture) {
            if (pcmDumpStream != null) {
                try {
                    pcmDumpStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void start2() {
        if (Logger.isDebugEnabled())
            Logger.debug(AudioPlayer.class.getSimpleName(), "resume : buffering=" + buffering);
        // Clears paused, restarts the track and at once pre-fills it with queued audio or silence;
        // any failure is ignored.
        paused = false;
        try {
            audioTrack.play();
            pushDataToTrack();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void stop2() {
        // Writes one zero frame only while the track is playing, but hands the same frame to the
        // echo canceller whenever that is enabled and present.
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
            audioTrack.write(buffer, 0, buffer.length);
        if (controller.enableAudioEchoCancellation && controller.getEchoCanceller() != null) {
            controller.getEchoCanceller().addEchoFrame(new MediaPacket(buffer, 0, buffer.length, -1, -1L, null));
        }
    }

    @Override
    public void release2() {
        if (Logger.isDebugEnabled())
            Logger.debug(AudioPlayer.class.getSimpleName(), "pause :buffering=" + buffering);
        // Marks paused, which makes the listener choose stop2, then pauses the track and ignores
        // any failure.
        paused = true;
        try {
            audioTrack.pause();
        } catch (Exception e) {
        }
    }

    private void configure(Map playerInfo) throws PoaException {
        // Both keys must map to Integers; a missing key fails on unboxing with
        // NullPointerException.
        sampleRate = (Integer) playerInfo.get("audioSampleRate");
        channelConfig = (Integer) playerInfo.get("channelConfig");
        // Without this key, encodedAudioType keeps its earlier value, which is 0 on first use.
        if (playerInfo.get("encodedAudioType") != null) {
            encodedAudioType = (Integer) playerInfo.get("encodedAudioType");
        }

        lock = new ReentrantLock();

        // Samples per frame by codec: 1024 for AAC, 1000 for G711_PCMU, and 160 for AMR, iLBC,
        // Speex and any other codec.
        if (encodedAudioType == PoaConst.CODEC_AUDIO_AAC) {
            audioFrameSize = 1024; // samples in one audio frame
        } else if (encodedAudioType == PoaConst.CODEC_AUDIO_AMR || encodedAudioType == PoaConst.CODEC_AUDIO_ILBC || encodedAudioType == PoaConst.CODEC_AUDIO_SPEEX) {
            audioFrameSize = 160;
        } else if (encodedAudioType == PoaConst.CODEC_AUDIO_G711_PCMU) {
            audioFrameSize = 1000;
        } else {
            audioFrameSize = 160;
        }

        int channelNum = 2;

        try {
            // A missing or non-Integer value throws here, and the code falls back to 16-bit PCM.
            pcmBitConfig = (Integer) playerInfo.get("encodingPcmBitConfig");
        } catch (Exception e) {
            pcmBitConfig = AudioFormat.ENCODING_PCM_16BIT;
        }

        // Bytes per sample frame are one per channel, doubled for 16-bit; stereo 16-bit gives 4,
        // so an AAC frame is 1024 * 4 = 4096 bytes.
        int sampleByte = channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        if (pcmBitConfig == AudioFormat.ENCODING_PCM_16BIT)
            sampleByte = sampleByte * 2;
        audioByteSize = audioFrameSize * sampleByte;
        buffer = new byte[audioByteSize];

        // The buffer must hold zeros because stop2 plays it as silence.
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }

        // Needs audioByteSize from above, because the track buffer is never allowed to be smaller
        // than one frame.
        audioTrackBufferSize = getBufferSize();

        // When capture is on, any earlier dump stream is closed and a new file named with the
        // current time is opened. If opening fails, the error is logged and pcmDumpStream stays
        // null, so write skips the dump.
        if (Config.supportPlayingPcmCapture) {
            if (pcmDumpStream != null) {
                try {
                    pcmDumpStream.close();
                } catch (Exception ignored) {
                }
                pcmDumpStream = null;
            }
            try {
                pcmDumpStream = new FileOutputStream("/sdcard/poa_play_pcm_" + System.currentTimeMillis());
            } catch (Exception e) {
                if (Logger.isErrorEnabled())
                    Logger.error(getClass().getSimpleName(), "error!!!", e);
            }
        }

        // 설정 재정리
        int bits = 8;
        if (pcmBitConfig == AudioFormat.ENCODING_PCM_16BIT)
            bits = 16;

        channelNum = 1;
        if (channelConfig == AudioFormat.CHANNEL_IN_STEREO)
            channelNum = 2;

        // E.g. 8000 Hz mono 16-bit gives 8000 * 1 * 2 = 16000 bytes per second; computeFramePeriod
        // divides by this value.
        bytesPerSecond = sampleRate * channelNum * (bits / 8);

        // 0 is AudioManager.STREAM_VOICE_CALL; only SOS_MODEL_NOT and SOS_MODEL_4 switch to
        // STREAM_MUSIC.
        streamType = 0;

        if (controller.getSosModel() == PoaConst.SOS_MODEL_NOT || controller.getSosModel() == PoaConst.SOS_MODEL_4) {
            streamType = AudioManager.STREAM_MUSIC;
        }
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), "prepare : audioTrackBufferSize=" + audioTrackBufferSize);
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), "prepare : encodingPcmBitConfig=" + pcmBitConfig);
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), "prepare : audioFrameSize=" + audioFrameSize);
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), "prepare : channelNum=" + channelNum);
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), "prepare : sampleRate=" + sampleRate);
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), "prepare2 : " + controller.getAgentHeader());
        // Each configure creates a new queue, so a second prepare drops whatever was queued.
        this.queue = new ReceiverQueue();
    }

    /**
     * The track buffer is the larger of the platform minimum and one frame, e.g. a 1280-byte
     * minimum with 4096-byte frames gives 4096; a negative error result from getMinBufferSize also
     * yields the frame size.
     */
    private int getBufferSize() {
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, pcmBitConfig);
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), "getBufferSize : getMinBufferSize=" + minBufferSize);
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), "getBufferSize : audioByteSize=" + audioByteSize);
        return minBufferSize > audioByteSize ? minBufferSize : audioByteSize;
    }

    @Override
    public void write(byte[] buffer, int offset, int length) {
        // With audio disabled and SOS_MODEL_NOT, silence is written in place of the data, and
        // lastPlayTime and the dump are left untouched.
        if (!controller.isAudioEnabled() && controller.getSosModel() == PoaConst.SOS_MODEL_NOT) {
            stop2();
            return;
        }

        this.lastPlayTime = System.currentTimeMillis();

        try {
            if (Config.supportPlayingPcmCapture && pcmDumpStream != null) {
                pcmDumpStream.write(buffer, offset, length);
            }

            // Data that arrives while the track is not playing is not written to it, but it is
            // still dumped and passed to the echo canceller.
            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.write(buffer, offset, length);
            }

            if (controller.enableAudioEchoCancellation && controller.getEchoCanceller() != null) {
                controller.getEchoCanceller().addEchoFrame(new MediaPacket(buffer, offset, length, -1, -1L, null));
            }

        } catch (Exception e) {
            if (Logger.isErrorEnabled())
                Logger.error(getClass().getSimpleName(), "play error", e);
        }
    }

    @Override
    public void setPaused(boolean isBuffering) {
        // Sets buffering, not paused; false lets periodic notifications request data again.
        buffering = isBuffering;
    }

    /**
     * Returns the silence buffer itself, not a copy.
     */
    public byte[] getBuffer() {
        return buffer;
    }

    public int getFrameSize() {
        return audioFrameSize;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void pushDataToTrack() {
        MediaPacket mediaData = null;
        // Makes as many writes as fill the track buffer, plus one, e.g. 4096 / 4096 + 1 = 2.
        int buffersize = audioTrackBufferSize / buffer.length + 1;

        if (Logger.isDebugEnabled())
            Logger.debug(AudioPlayer.class.getSimpleName(), "pushDataToAudioTrackQueue: cnt= " + buffersize);

        while (buffersize > 0) {
            // Short-circuit: at SOS_MODEL_1 or below nothing is dequeued, and otherwise an empty
            // queue also gives silence. Every pass uses one slot, so the loop always makes exactly
            // the counted number of writes.
            if (controller.getSosModel() <= PoaConst.SOS_MODEL_1 || (mediaData = queue.dequeue()) == null) {
                stop2();
                buffersize--;
                continue;
            }

            if (Logger.isDebugEnabled())
                Logger.debug(AudioPlayer.class.getSimpleName(), "pushDataToAudioTrackQueue: ts= " + mediaData.timeStamp);
            write(mediaData.data, mediaData.offset, mediaData.bufferLength);

            buffersize--;
        }
    }

    /**
     * Returns false only when the codec is AAC and the queue is empty, so the caller can retry
     * later. AMR, iLBC and Speex use a fixed 20 ms, and other codecs leave msecPerFrame as it was.
     */
    public boolean computeFramePeriod() {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + "queue waiting begin : setMSecForPlayingOneFrame");

        if (encodedAudioType == PoaConst.CODEC_AUDIO_AAC) {
            MediaPacket mediaData = queue.peek();
            if (mediaData == null)
                return false;

            // Duration of the first queued packet in ms, using integer division: 4096 bytes at
            // 176400 bytes per second (44100 Hz stereo 16-bit) gives 4096000 / 176400 = 23. A
            // bytesPerSecond of 0, as before prepare, throws ArithmeticException.
            msecPerFrame = (mediaData.bufferLength * 1000) / bytesPerSecond;

        } else if (encodedAudioType == PoaConst.CODEC_AUDIO_AMR || encodedAudioType == PoaConst.CODEC_AUDIO_ILBC || encodedAudioType == PoaConst.CODEC_AUDIO_SPEEX) {
            msecPerFrame = 20;
        }

        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + "setMSecForPlayingOneFrame :: mSecForPlayingOneFrame=" + msecPerFrame);

        return true;
    }
}
