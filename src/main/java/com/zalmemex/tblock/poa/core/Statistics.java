/*
 * Collects per-second pipeline counters and reports them to a UI handler and to the controller.
 * Pipeline stages call updateStatistics on the shared singleton to count events, add process times
 * or set buffer gauges. Once startStatistics has run with a handler set by initialize, a Timer
 * fires every second and posts four Messages, covering audio and video on the decode and encode
 * sides, each carrying its counters in a Bundle and then zeroing them. The audio reports also feed
 * 5-sample sliding windows, from which upload and download latency rates between 0 and 10000 are
 * computed and passed to the controller.
 */
package com.zalmemex.tblock.poa.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.core.controller.PlayerController;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

public class Statistics
{
    /**
     * Number of one-tick samples in each latency window, and the number of active ticks before a
     * rate is first reported.
     */
    final int windowSize = 5;
    private static Statistics instance = new Statistics();
    /**
     * Full scale of the latency rates: 10000 means the whole expected count was missing.
     */
    private static int latencyScale = 10000;
    /**
     * Checked by callers such as AudioCapturer.receive before they report events.
     */
    public static boolean enabled = true;
    
    private Controller controller;
    private Handler handler = null;
    
    /**
     * Counters are accumulated between timer ticks. The *Time fields sum process times so reports
     * can average them, and the *Buffer fields hold the latest reported value.
     */
    private int audioDecodeCount = 0;
    private int videoDecodeCount = 0;
    private int audioDecodeTime = 0;
    private int videoDecodeTime = 0;
    private int audioDecoderBuffer = 0;
    private int videoDecoderBuffer = 0;
    private int audioReceived = 0;
    private int videoReceived = 0;
    private int videoPlayed = 0;
    private int audioPlayed = 0;
    private int audioDummyPlayed = 0;
    
    private int audioEncodeCount = 0;
    private int videoEncodeCount = 0;
    private int audioEncodeTime = 0;
    private int videoEncodeTime = 0;
    private int audioEncoderBuffer = 0;
    private int videoEncoderBuffer = 0;
    private int audioSent = 0;
    private int videoSent = 0;
    
    private int downloadWarmupCount = 0;
    private int audioCaptured = 0;
    private int videoCaptured = 0;
    
    /**
     * True while download latency tracking is active; switching it on restarts the warm-up. It can
     * also be set from outside.
     */
    private boolean processingDownloadLatencyEnabled = false;
    private boolean uploadWarmedUp = false;
    private int uploadWarmupCount = 0;
    
    Timer timer = null;
    
    /**
     * Sliding windows of per-tick samples, created by startStatistics with capacity windowSize.
     */
    ArrayBlockingQueue downloadSamples;
    ArrayBlockingQueue uploadSamples;
    
    private Statistics()
    {
        timer = null;
    }
    
    /**
     * Posts the video decode, play and receive counters with the average decode time (truncated by
     * integer division), then zeroes them for the next second.
     */
    private synchronized void reportVideoDecoding()
    {
        Message msg = Message.obtain();
        msg.what = PoaConst.MESSAGE_STATISTICS_UPDATE_VIDEO_PLAY;
        Bundle data = new Bundle();
        data.putInt("countOfVideoDecoding", videoDecodeCount);
        if (videoDecodeCount > 0)
            data.putInt("processTimeOfVideoDecoding", videoDecodeTime / videoDecodeCount);
        else
            data.putInt("processTimeOfVideoDecoding", 0);
        data.putInt("countOfVideoDecoderBuffer", videoDecoderBuffer);
        data.putInt("countOfVideoPlayed", videoPlayed);
        data.putInt("countOfVideoReceived", videoReceived);
        msg.setData(data);
        handler.sendMessage(msg);
        
        videoDecodeCount = 0;
        videoDecoderBuffer = 0;
        videoReceived = 0;
        videoDecodeTime = 0;
        videoPlayed = 0;
    }
    
    /**
     * Computes the upload latency rate from audio sends per tick. When the controller is a
     * PlayerController that does not hold the channel lock, tracking switches off and rate 0 is
     * reported. Otherwise each tick adds audioSent. During the first four active ticks each added
     * sample is removed again and nothing is reported, so reporting starts on the fifth active
     * tick with one sample and the window then grows to 5.
     */
    private void updateUploadLatency()
    {
        // Drops the oldest sample first so the add below never exceeds the bounded queue's
        // capacity.
        if (uploadSamples.size() >= windowSize)
            uploadSamples.poll();
        int rate = 0;
        
        if ((controller instanceof PlayerController == true) && (controller.getChannelLockStatus() != PoaConst.RTCP_MESSAGE_HANDLER_STATUS_LOCKED_BY_ME))
        {
            uploadWarmedUp = false;
        }
        else
        {
            uploadSamples.add(audioSent);
            if (!uploadWarmedUp)
            {
                uploadWarmedUp = true;
                uploadWarmupCount = 0;
                uploadSamples.clear();
            }
            uploadWarmupCount++;
            if (uploadWarmupCount < windowSize)
            {
                uploadSamples.poll();
                return;
            }
            else
            {
                int sum = 0;
                for (Object obj : uploadSamples)
                    sum += ((Integer)obj).intValue();
                int expectedAudioSent = (uploadSamples.size() * 50);
                if (Config.multiSendCntForAudio > 1)
                    expectedAudioSent = (uploadSamples.size() * 50) / Config.multiSendCntForAudio;
                // Expected is 50 per sample, divided by multiSendCntForAudio when that is above 1,
                // and the result is clamped to 0..10000. Example: 5 samples with
                // multiSendCntForAudio 2 give 125 expected; a sum of 100 gives (125 − 100) × 10000
                // / 125 = 2000.
                rate = (((expectedAudioSent - sum) * latencyScale) / expectedAudioSent);
                
                if (latencyScale < rate)
                {
                    rate = latencyScale;
                }
                else if (rate < 0)
                {
                    rate = 0;
                }
            }
        }
        controller.setUploadNetworkLatencyRate(rate);
    }
    
    /**
     * Download counterpart of updateUploadLatency, active unless the controller is not a
     * PlayerController and the channel is unlocked. Each tick adds the shortfall 50 − audioPlayed,
     * with the same warm-up as upload, and the rate is the sum of shortfalls × 10000 / (50 ×
     * samples), clamped to 0..10000.
     */
    private void updateDownloadLatency()
    {
        if (downloadSamples.size() >= windowSize)
            downloadSamples.poll();
        int rate = 0;
        
        if (!(controller instanceof PlayerController) && (controller.getChannelLockStatus() == PoaConst.RTCP_MESSAGE_HANDLER_STATUS_UNLOCKED))
        {
            processingDownloadLatencyEnabled = false;
        }
        else
        {
            downloadSamples.add(50 - audioPlayed);
            if (!processingDownloadLatencyEnabled)
            {
                processingDownloadLatencyEnabled = true;
                downloadWarmupCount = 0;
                downloadSamples.clear();
            }
            downloadWarmupCount++;
            if (downloadWarmupCount < windowSize)
            {
                downloadSamples.poll();
                return;
            }
            else
            {
                int sum = 0;
                for (Object obj : downloadSamples)
                    sum += ((Integer)obj).intValue();
                int expectedAudioPlayed = (50 * downloadSamples.size());
                // Example: 5 samples with 40 played each give shortfalls of 10, a sum of 50 and
                // 250 expected, so the rate is 2000. Ticks with more than 50 played add negative
                // shortfalls that can pull the rate down to the 0 clamp.
                rate = ((sum * latencyScale) / expectedAudioPlayed); // multiplying 10000 to keep the
                                                                     // precision of the division
                
                if (latencyScale < rate)
                {
                    rate = latencyScale;
                }
                else if (rate < 0)
                {
                    rate = 0;
                }
            }
        }
        controller.setDownloadNetworkLatencyRate(rate);
    }
    
    /**
     * Posts the video capture, encode and send counters with the average encode time, then zeroes
     * them.
     */
    private synchronized void reportVideoEncoding()
    {
        Message msg = Message.obtain();
        msg.what = PoaConst.MESSAGE_STATISTICS_UPDATE_VIDEO_SEND;
        Bundle data = new Bundle();
        data.putInt("countOfVideoEncoding", videoEncodeCount);
        if (videoEncodeCount > 0)
            data.putInt("processTimeOfVideoEncoding", videoEncodeTime / videoEncodeCount);
        else
            data.putInt("processTimeOfVideoEncoding", 0);
        data.putInt("countOfVideoEncoderBuffer", videoEncoderBuffer);
        data.putInt("countOfVideoCaptured", videoCaptured);
        data.putInt("countOfVideoSent", videoSent);
        msg.setData(data);
        handler.sendMessage(msg);
        videoEncodeCount = 0;
        videoEncoderBuffer = 0;
        videoSent = 0;
        videoEncodeTime = 0;
        videoCaptured = 0;
    }
    
    /**
     * Also runs updateDownloadLatency, which has to read audioPlayed before the reset below clears
     * it.
     */
    private synchronized void reportAudioDecoding()
    {
        Message msg = Message.obtain();
        msg.what = PoaConst.MESSAGE_STATISTICS_UPDATE_AUDIO_PLAY;
        Bundle data = new Bundle();
        data.putInt("countOfAudioDecoding", audioDecodeCount);
        if (audioDecodeCount > 0)
            data.putInt("processTimeOfAudioDecoding", audioDecodeTime / audioDecodeCount);
        else
            data.putInt("processTimeOfAudioDecoding", 0);
        data.putInt("countOfAudioDecoderBuffer", audioDecoderBuffer);
        data.putInt("countOfAudioReceived", audioReceived);
        data.putInt("countOfAudioPlayed", audioPlayed);
        data.putInt("countOfAudioDummyPlayed", audioDummyPlayed);
        msg.setData(data);
        handler.sendMessage(msg);
        
        updateDownloadLatency();
        
        audioDecodeCount = 0;
        audioDecoderBuffer = 0;
        audioReceived = 0;
        audioDecodeTime = 0;
        audioPlayed = 0;
        audioDummyPlayed = 0;
    }
    
    /**
     * Likewise runs updateUploadLatency before audioSent is zeroed.
     */
    private synchronized void reportAudioEncoding()
    {
        Message msg = Message.obtain();
        msg.what = PoaConst.MESSAGE_STATISTICS_UPDATE_AUDIO_SEND;
        Bundle data = new Bundle();
        data.putInt("countOfAudioEncoding", audioEncodeCount);
        if (audioEncodeCount > 0)
            data.putInt("processTimeOfAudioEncoding", audioEncodeTime / audioEncodeCount);
        else
            data.putInt("processTimeOfAudioEncoding", 0);
        data.putInt("countOfAudioEncoderBuffer", audioEncoderBuffer);
        data.putInt("countOfAudioSent", audioSent);
        data.putInt("countOfAudioCaptured", audioCaptured);
        msg.setData(data);
        handler.sendMessage(msg);
        
        updateUploadLatency();
        
        audioEncodeCount = 0;
        audioEncoderBuffer = 0;
        audioSent = 0;
        audioEncodeTime = 0;
        audioCaptured = 0;
    }
    
    public static Statistics getInstance()
    {
        return instance;
    }
    
    /**
     * Must be called before startStatistics, because without a handler no timer is started;
     * resetAllStatistics also needs the handler set.
     */
    public void initialize(Handler handler, Controller controller)
    {
        if (Logger.isDebugEnabled())
        {
            Logger.debug(getClass().getSimpleName(), "initialize");
        }
        
        this.handler = handler;
        this.controller = controller;
    }
    
    public boolean isProcessingDownloadLatencyEnabled()
    {
        return processingDownloadLatencyEnabled;
    }
    
    public void resetAllStatistics()
    {
        Message msg = Message.obtain();
        msg.what = PoaConst.MESSAGE_STATISTICS_RESET_ALL;
        handler.sendMessage(msg);
    }
    
    /**
     * Setting true skips the warm-up reset in updateDownloadLatency; setting false makes the next
     * active tick restart the warm-up.
     */
    public void setProcessingDownloadLatencyEnabled(boolean enable)
    {
        processingDownloadLatencyEnabled = enable;
    }
    
    /**
     * Creates fresh latency windows and clears the warm-up state and decode-side counters. When a
     * handler is set, it posts a reset message and starts the timer at one-second intervals after
     * a one-second delay. A timer is created only while none exists, so repeated calls do not add
     * timers until stopStatistics clears it.
     */
    public void startStatistics()
    {
        if (Logger.isDebugEnabled())
        {
            Logger.debug(getClass().getSimpleName(), "startStatistics");
        }
        
        downloadSamples = new ArrayBlockingQueue(windowSize);
        uploadSamples = new ArrayBlockingQueue(windowSize);
        processingDownloadLatencyEnabled = false;
        downloadWarmupCount = 0;
        uploadWarmedUp = false;
        uploadWarmupCount = 0;
        
        audioDecodeCount = 0;
        audioDecoderBuffer = 0;
        audioReceived = 0;
        audioDecodeTime = 0;
        audioPlayed = 0;
        audioDummyPlayed = 0;
        
        videoDecodeCount = 0;
        videoDecoderBuffer = 0;
        videoReceived = 0;
        videoDecodeTime = 0;
        videoPlayed = 0;
        
        if (timer == null && handler != null)
        {
            Message msg = Message.obtain();
            msg.what = PoaConst.MESSAGE_STATISTICS_RESET_ALL;
            handler.sendMessage(msg);
            
            TimerTask task = new TimerTask()
            {
                @Override
                public void run()
                {
                    // An exception in one report is logged and skips the remaining reports of that
                    // tick; the timer keeps running.
                    try
                    {
                        reportAudioDecoding();
                        reportVideoDecoding();
                        reportAudioEncoding();
                        reportVideoEncoding();
                    }
                    catch (Exception e)
                    {
                        if (Logger.isErrorEnabled())
                        {
                            Logger.error("Statistics", "Statistics : " + e.getMessage(), e);
                        }
                    }
                }
            };
            timer = new Timer();
            timer.schedule(task, 1000, 1000);
        }
    }
    
    /**
     * Cancels the timer and clears the field so startStatistics can create a new one, then posts a
     * reset message if a handler is set.
     */
    public void stopStatistics()
    {
        if (Logger.isDebugEnabled())
        {
            Logger.debug(getClass().getSimpleName(), "stopStatistics");
        }
        
        if (timer != null)
        {
            timer.cancel();
        }
        timer = null;
        
        Message msg = Message.obtain();
        msg.what = PoaConst.MESSAGE_STATISTICS_RESET_ALL;
        if (handler != null)
            handler.sendMessage(msg);
    }
    
    /**
     * Applies one pipeline event. Count events add 1, process-time events add the Integer duration
     * and count one operation, and buffer-count events overwrite the gauge with the latest
     * Integer. Unknown ids are ignored, and a missing or non-Integer object is caught and logged.
     * Synchronized with the report methods, so no increment is lost between a report's read and
     * its reset.
     */
    public synchronized void updateStatistics(final int eventId, Object object)
    {
        try
        {
            switch (eventId)
            {
                // receiver
                case PoaConst.MESSAGE_STATISTICS_AUDIO_NETWORK_RECEIVE_COUNT:
                    audioReceived += 1;
                    break;
                
                case PoaConst.MESSAGE_STATISTICS_VIDEO_NETWORK_RECEIVE_COUNT:
                    videoReceived += 1;
                    break;
                
                // video decoder
                case PoaConst.MESSAGE_STATISTICS_VIDEO_DECODER_PROCESS_TIME:
                    videoDecodeCount += 1;
                    videoDecodeTime = videoDecodeTime + ((Integer)object).intValue();
                    break;
                
                case PoaConst.MESSAGE_STATISTICS_VIDEO_DECODER_BUFFER_COUNT:
                    videoDecoderBuffer = ((Integer)object).intValue();
                    break;
                
                case PoaConst.MESSAGE_STATISTICS_VIDEO_ENCODER_BUFFER_COUNT:
                    videoEncoderBuffer = ((Integer)object).intValue();
                    break;
                
                case PoaConst.MESSAGE_STATISTICS_AUDIO_RENDER_COUNT:
                    audioPlayed += 1;
                    break;
                
                case PoaConst.MESSAGE_STATISTICS_VIDEO_RENDER_COUNT:
                    videoPlayed += 1;
                    break;
                
                case PoaConst.MESSAGE_STATISTICS_AUDIO_RENDER_DUMMY_COUNT:
                    audioDummyPlayed += 1;
                    break;
                
                // audio decoder
                case PoaConst.MESSAGE_STATISTICS_AUDIO_DECODER_PROCESS_TIME:
                    audioDecodeCount += 1;
                    audioDecodeTime = audioDecodeTime + ((Integer)object).intValue();
                    break;
                
                case PoaConst.MESSAGE_STATISTICS_AUDIO_DECODER_BUFFER_COUNT:
                    audioDecoderBuffer = ((Integer)object).intValue();
                    break;
                
                case PoaConst.MESSAGE_STATISTICS_AUDIO_ENCODER_BUFFER_COUNT:
                    audioEncoderBuffer = ((Integer)object).intValue();
                    break;
                
                // capturing
                case PoaConst.MESSAGE_STATISTICS_AUDIO_CAPTURE_COUNT:
                    audioCaptured += 1;
                    break;
                
                case PoaConst.MESSAGE_STATISTICS_VIDEO_CAPTURE_COUNT:
                    videoCaptured += 1;
                    break;
                
                // audio encoder
                case PoaConst.MESSAGE_STATISTICS_AUDIO_ENCODER_PROCESS_TIME:
                    audioEncodeCount += 1;
                    audioEncodeTime = audioEncodeTime + ((Integer)object).intValue();
                    break;
                
                // audio sender
                case PoaConst.MESSAGE_STATISTICS_AUDIO_NETWORK_SEND_COUNT:
                    audioSent += 1;
                    break;
                
                // video encoder
                case PoaConst.MESSAGE_STATISTICS_VIDEO_ENCODER_PROCESS_TIME:
                    videoEncodeCount += 1;
                    videoEncodeTime = videoEncodeTime + ((Integer)object).intValue();
                    break;
                
                // video sender
                case PoaConst.MESSAGE_STATISTICS_VIDEO_NETWORK_SEND_COUNT:
                    videoSent += 1;
                    break;
            }
        }
        catch (Exception e)
        {
            if (Logger.isErrorEnabled())
            {
                Logger.error(getClass().getSimpleName(), getClass().getSimpleName() + " : " + e.getMessage(), e);
            }
        }
    }
}
