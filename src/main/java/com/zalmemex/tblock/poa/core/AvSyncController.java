/*
 * Paces video frames against either the audio clock or the wall clock. With audio and a
 * videoCodecId other than 3, the audio player's lastTimestamp and the frame timestamp are both
 * turned into milliseconds. When video leads by more than toleranceMs, the caller waits on lock;
 * when video trails by more than that and avSyncOn is false, queued video frames are dropped. In
 * every other case it waits until the frame's offset from startTs matches the time elapsed since
 * firstVideoTs.
 */
package com.zalmemex.tblock.poa.core;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.exception.PoaException;

public class AvSyncController {
    private int toleranceMs = 100;
    private int maxSleep;
    private double sleepFactor = 0.8;

    public AvSyncController() {
    }

    public void setMaxSleep(int maxSleep) {
        this.maxSleep = maxSleep;
    }

    public void syncAudioVideo(MediaPacket data, boolean hasAudio, VideoPlayer playerVideo, AudioPlayer playerAudio, int videoSampleRate, int audioByteRate, final long firstVideoTs, final long startTs, Object lock, boolean avSyncOn, final int videoCodecId) throws PoaException {
        if (hasAudio && videoCodecId != 3) {
            double realAudioPlayTime = (double) playerAudio.lastTimestamp / (double) audioByteRate * 1000;
            double videoPlayTime = (double) data.timeStamp / (double) videoSampleRate * 1000;
            double videoGap = (videoPlayTime - realAudioPlayTime);
            if (videoGap > toleranceMs) {
                // Waits less than the gap by 80 ms (100 * 0.8) and for at most maxSleep, e.g. a
                // 300 ms lead waits 220 ms; maxSleep starts at 0, so no wait happens until
                // setMaxSleep is called.
                long sleepMillis = (long) (videoGap - (toleranceMs * sleepFactor));
                try {
                    if (sleepMillis > maxSleep) sleepMillis = maxSleep;
                    synchronized (lock) {
                        if (sleepMillis > 0) lock.wait(sleepMillis);
                    }
                } catch (InterruptedException e) {
                    throw new PoaException(new ErrorObject("E0003", "sleep interrupted for av sync in playVideo "), e);
                }
            } else if ((realAudioPlayTime - videoPlayTime) > toleranceMs && !avSyncOn) {
                while (true) {
                    // Drops frames while audio is still ahead and more than one frame is queued; a
                    // frame whose timestamp goes backwards ends the loop, after it has already
                    // been removed.
                    if (realAudioPlayTime <= videoPlayTime || playerVideo.queue.size() <= 1) break;
                    MediaPacket nextData = playerVideo.queue.dequeue();
                    if (nextData == null) {
                        break;
                    }
                    double videoPlayTime2 = (double) nextData.timeStamp / (double) videoSampleRate * 1000;
                    if (videoPlayTime > videoPlayTime2) break;
                    if (Logger.isDebugEnabled())
                        Logger.debug(this.getClass().getSimpleName(), "delete for sync :" + " tempPlayBackTimeOfAudio=" + realAudioPlayTime + " tempPlayBackTimeOfVideo= " + videoPlayTime2 + " gap=" + (realAudioPlayTime - videoPlayTime2));
                    videoPlayTime = videoPlayTime2;
                }
            }
        } else {
            long currentTime = System.currentTimeMillis();
            // Frame offset in ms minus elapsed time, e.g. at 90000 Hz, 180000 ticks past startTs
            // is 2000 ms, so with 1950 ms elapsed it waits 50 ms; gaps of 10 ms or less are
            // skipped.
            long ts = (data.timeStamp - startTs) / (playerVideo.getSampleRate() / 1000) - (currentTime - firstVideoTs);
            if (ts > 10) {
                try {
                    synchronized (lock) {
                        lock.wait(ts);
                    }
                } catch (InterruptedException e) {
                    throw new PoaException(new ErrorObject("E0003", "sleep interrupted in syncVideo"), e);
                }
            }
        }
    }
}
