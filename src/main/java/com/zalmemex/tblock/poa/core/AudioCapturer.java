/*
 * Captures 16-bit PCM from the microphone with AudioRecord and pushes each read, stamped with a
 * running timestamp, into the next pipeline stage. prepare must run first: it prepares the next
 * receiver, sizes the capture buffer as a multiple of the encoder's input size and creates the
 * recorder, lowering the controller to video only when audio cannot be set up. start resets the
 * timing state, starts the next receiver, starts recording and spawns a thread that loops on
 * captureFrame until stop interrupts it. release then frees the recorder and the rest of the
 * chain, while restart rebuilds the recorder from the stored settings when the controller is
 * running.
 */
package com.zalmemex.tblock.poa.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.io.FileOutputStream;
import java.util.Map;

/**
 * 오디오 캡쳐
 */
public class AudioCapturer extends BaseReceiver implements Runnable
{
    /**
     * Holds the most recently constructed capturer; null until one is built.
     */
    private static AudioCapturer instance;
    
    /**
     * Bytes requested per read and the size of each buffer passed downstream; prepare sets it from
     * the encoder's inputSamples, or from the minimum recorder buffer when the encoder gives none.
     */
    private int inputSamples = 0; // required input buffer size from encoder
    /**
     * Size handed to AudioRecord; after prepare it is a multiple of inputSamples, or inputSamples
     * itself when that is larger.
     */
    private int captureBufferSize = 0;
    /**
     * Timestamp increment per read: inputSamples divided by 2 for mono or by 4 otherwise.
     */
    private int bytesPerFrame = 0; // byte per frame from encoder
    public static final int defaultTimeout = 1000;
    private Thread captureThread;
    public static int latencyLimit = 10000;
    private AudioRecord recorder = null;
    /**
     * Running timestamp attached to each frame, in the same units as bytesPerFrame; start resets
     * it to 0.
     */
    private long timestamp = 0;
    
    // stored settings
    int sampleRate;
    /**
     * sampleRate, channelConfig and audioSource are kept from prepare so restart can rebuild the
     * recorder with the same parameters.
     */
    int channelConfig;
    int audioSource;
    
    // for dumping captured PCM to a file for debugging
    private FileOutputStream pcmDumpStream = null;
    
    public static AudioCapturer getInstance()
    {
        return instance;
    }
    
    /**
     * Registers itself as the static instance; nextReceiver is the stage that every captured
     * buffer and every lifecycle call is forwarded to.
     */
    public AudioCapturer(BaseReceiver nextReceiver, Controller controller)
    {
        super(controller);
        if (Logger.isDebugEnabled())
        {
            Logger.debug(getClass().getSimpleName(), "AudioCapturer");
        }
        this.nextReceiver = nextReceiver;
        instance = this;
    }
    
    /**
     * Timing state for captureFrame: startTime is the wall-clock ms of the first successful read
     * (-1 until then), readCount counts reads since start, and sampleTime is the last timestamp
     * issued; start resets all of them.
     */
    int bytesRead = 0;
    long startTime = -1;
    long lastReadTime = -1;
    long readCount = 0;
    long sampleTime = 0;
    
    /**
     * Reads one buffer of inputSamples bytes and forwards it through receive with a timestamp.
     * Synchronized so the first read made by start and the loop on the capture thread never read
     * at the same time. Reads returning zero or a negative error code are dropped without notice.
     */
    private synchronized void captureFrame()
    {
        // The field is read once so the null check and the read use the same recorder even if
        // release clears the field meanwhile.
        AudioRecord rec = recorder;
        if (rec == null)
            return;
        
        // A fresh array per read, so a buffer already handed downstream is not overwritten by the
        // next read.
        byte[] buffer = new byte[inputSamples];
        if ((bytesRead = rec.read(buffer, 0, inputSamples)) > 0)
        {
            // dump pcm data
            if (Config.supportCapturingPcmCapture)
            {
                try
                {
                    // Debug dump of the raw PCM; write errors are swallowed so they never stop
                    // capture.
                    pcmDumpStream.write(buffer, 0, bytesRead);
                }
                catch (Exception e1)
                {
                }
            }
            
            try
            {
                lastReadTime = System.currentTimeMillis();
                if (startTime == -1)
                    startTime = lastReadTime;
                
                readCount++;
                // Compares the number of 20 ms intervals elapsed since the first read with the
                // reads done. If reads lag behind, the timestamp jumps to intervals ×
                // bytesPerFrame, but never below the previous timestamp plus one frame; otherwise
                // it advances by one frame. Example with bytesPerFrame 320: at 130 ms after start
                // there are 6 intervals, so on the 4th read the timestamp becomes 1920 unless
                // sampleTime is already 1920 or more.
                if (((lastReadTime - startTime) / 20) > readCount)
                {
                    
                    timestamp = ((lastReadTime - startTime) / 20) * bytesPerFrame;
                    if (sampleTime >= timestamp)
                        timestamp = sampleTime + bytesPerFrame;
                }
                else
                    timestamp += bytesPerFrame;
                sampleTime = timestamp;
                
                // The read time in ms travels downstream as the packet's extra object.
                receive(buffer, 0, bytesRead, timestamp, PoaConst.QUEUE_ELEMENT_TYPE_AUDIO_DATA, lastReadTime);
            }
            catch (Exception e)
            {
                // A failure in the next stage is logged and that frame is lost; capture continues
                // with the next read.
                if (Logger.isErrorEnabled())
                {
                    Logger.error(getClass().getSimpleName(), getClass().getSimpleName(), e);
                }
            }
        }
    }
    
    /**
     * Rebuilds the recorder while capture is running, acting only when the recorder is initialized
     * and the controller is in the started state. The capture thread keeps running and uses the
     * new recorder on its next captureFrame, because captureFrame reads the field on every call.
     */
    public void restart(AudioManager audioManager)
    {
        if (Logger.isDebugEnabled())
        {
            Logger.debug(getClass().getSimpleName(), "restart");
        }
        if (recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED || controller == null || controller.getState() != PoaConst.CONTROLLER_STATE_STARTED)
            return;
        
        recorder.stop();
        recorder.release();
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        recorder = new AudioRecord(audioSource, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, captureBufferSize);
        recorder.startRecording();
    }
    
    /**
     * Sets up the recorder and returns null on every path. When AudioRecord rejects the parameters
     * or the recorder fails to initialize, announceAVType is lowered from AUDIO_VIDEO_ALL to
     * VIDEO_ONLY and audio stays off instead of failing. Exceptions from the next receiver's
     * prepare or from creating the recorder are rethrown as PoaException E0003. The settings map
     * must hold Integer values for audioSampleRate and channelConfig.
     */
    @Override
    public Map prepare(Map settings) throws PoaException
    {
        if (Logger.isDebugEnabled())
        {
            Logger.debug(getClass().getSimpleName(), "prepare");
        }
        int captureBufferSizeRequiredByEncoder;
        
        sampleRate = (Integer)settings.get("audioSampleRate");
        channelConfig = (Integer)settings.get("channelConfig");
        
        if (Logger.isDebugEnabled())
        {
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + " : prepare : sampleRate=" + sampleRate + " : channelConfig=" + channelConfig);
        }
        
        // A negative result means AudioRecord rejected the rate or the channel configuration.
        captureBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        
        if (captureBufferSize < 0)
        {
            if (controller.announceAVType == PoaConst.AUDIO_VIDEO_ALL)
                controller.announceAVType = PoaConst.VIDEO_ONLY; // failed to set audio capturer
                                                  
            return null;
        }
        if (Logger.isDebugEnabled())
        {
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + " : prepare : getMinBufferSize=" + captureBufferSize);
        }
        
        // pass exception if capturer failed to setup
        try
        {
            // The next stage is prepared first because its inputSamples setting fixes the read
            // size used below.
            Map encoderSettings = nextReceiver.prepare(settings);
            
            try
            {
                // A missing key, a non-Long value or a null map all land in the catch, and the
                // minimum recorder buffer size is used instead.
                captureBufferSizeRequiredByEncoder = ((Long)encoderSettings.get("inputSamples")).intValue();
                inputSamples = captureBufferSizeRequiredByEncoder;
            }
            catch (Exception e)
            {
                captureBufferSizeRequiredByEncoder = captureBufferSize;
                inputSamples = captureBufferSizeRequiredByEncoder;
            }
            
            if (Logger.isDebugEnabled())
            {
                Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + " : prepare : captureBufferSizeRequiredByEncoder=" + captureBufferSizeRequiredByEncoder);
            }
            
            // make the buffer size to be multiplier of encoder buffer size
            int multiplier = 1;
            
            // buffers below 4096 bytes are raised to 6144 bytes
            if (captureBufferSize < 4096)
            {
                captureBufferSize = 6144;
            }
            
            if (captureBufferSizeRequiredByEncoder < captureBufferSize)
            {
                // Empty loop that steps in encoder-sized increments and stops at the first
                // multiple not below captureBufferSize. Example: an encoder size of 4096 with a
                // capture size of 6144 steps 0, 4096, 8192, so the recorder buffer becomes 8192;
                // an encoder size of 2048 gives exactly 6144.
                for (multiplier = 0; multiplier < captureBufferSize; multiplier += captureBufferSizeRequiredByEncoder)
                {
                }
            }
            else
            {
                multiplier = captureBufferSizeRequiredByEncoder;
            }
            captureBufferSize = multiplier;
            
            if (Logger.isDebugEnabled())
            {
                Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + " : prepare : captureBufferSize=" + captureBufferSize);
            }
            
            // VOICE_COMMUNICATION source is available from API level 11
            if (Integer.parseInt(Build.VERSION.SDK) >= 11)
                audioSource = 0x00000007;
            else
                audioSource = MediaRecorder.AudioSource.DEFAULT;
            
            // The recorder is only created here; start calls startRecording.
            recorder = new AudioRecord(audioSource, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, captureBufferSize);
            
            if (Logger.isDebugEnabled())
            {
                Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + " : prepare : " + " recorder.getState()=" + recorder.getState() + ": audioSource=" + audioSource);
            }
            
            // Construction can return a recorder that is not initialized, so the state is checked
            // explicitly; this failure path mirrors the one for a bad buffer size.
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED)
            {
                if (controller.announceAVType == PoaConst.AUDIO_VIDEO_ALL)
                    controller.announceAVType = PoaConst.VIDEO_ONLY; // failed to set audio capturer
                return null;
            }
            
            int bpsPerChannel;
            if (channelConfig == android.media.AudioFormat.CHANNEL_CONFIGURATION_MONO)
                bpsPerChannel = 2;
            else
                bpsPerChannel = 4;
            
            // Example: mono with an encoder input of 640 bytes gives a timestamp step of 320 per
            // read.
            bytesPerFrame = captureBufferSizeRequiredByEncoder / bpsPerChannel; // get frame size in
                                                                                // account of
                                                                                // encoder
            
            // for debug : capture PCM data in sdcard
            if (Config.supportCapturingPcmCapture)
            {
                try
                {
                    // File name carries the current time in ms; a failure is only logged and
                    // leaves pcmDumpStream null.
                    pcmDumpStream = new FileOutputStream("/sdcard/" + ("poa_record_pcm_" + System.currentTimeMillis()));
                }
                catch (Exception e)
                {
                    if (Logger.isErrorEnabled())
                    {
                        Logger.error(getClass().getSimpleName(), "error!!!", e);
                    }
                }
            }
        }
        catch (Exception e)
        {
            if (Logger.isErrorEnabled())
            {
                Logger.error(getClass().getSimpleName(), e.getMessage(), e);
            }
            throw new PoaException(new ErrorObject("E0003", "error occured while initiating audio capturer"), e);
        }
        
        return null;
    }
    
    /**
     * Counts the buffer as captured when statistics are enabled, then forwards it with offset 0
     * and all other arguments unchanged.
     */
    @Override
    public void receive(byte[] buffer, int offset, int length, long timeStamp, int packetType, Object object) throws PoaException
    {
        if (Statistics.enabled)
            statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_AUDIO_CAPTURE_COUNT, null);
        nextReceiver.receive(buffer, 0, length, timeStamp, packetType, object);
    }
    
    /**
     * Frees the recorder and then the rest of the chain, clearing both references so that later
     * captureFrame, restart and release calls skip them.
     */
    @Override
    public void release() throws PoaException
    {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: release");
        
        if (recorder != null)
        {
            recorder.release();
        }
        
        if (nextReceiver != null)
        {
            nextReceiver.release();
        }
        recorder = null;
        nextReceiver = null;
    }
    
    /**
     * Capture thread body that calls captureFrame repeatedly until the thread is interrupted,
     * which stop does. Any exception other than InterruptedException ends the thread and is
     * reported to the controller's onError as E0003; a failure inside onError is only logged.
     */
    @Override
    public void run()
    {
        try
        {
            while (!Thread.currentThread().isInterrupted())
            {
                if (recorder != null)
                {
                    this.captureFrame();
                }
            }
            return;
        }
        catch (Exception e)
        {
            if (Logger.isErrorEnabled())
            {
                Logger.error(getClass().getSimpleName(), getClass().getSimpleName() + ":: interrupted??? :" + e.getMessage(), e);
            }
            if (e instanceof InterruptedException)
            {
                return;
            }
            
            try
            {
                Logger.debug(getClass().getSimpleName(), "audio capturer run error : recorder is " + ((recorder == null) ? "null" : "not null"));
                controller.onError(new PoaException(new ErrorObject("E0003", "Audio capturer thread died : "), e));
            }
            catch (Exception e1)
            {
                if (Logger.isErrorEnabled())
                {
                    Logger.error(getClass().getSimpleName(), Thread.currentThread().getName() + " : " + getClass().getSimpleName() + ":: " + e1.getMessage(), e1);
                }
            }
        }
    }
    
    /**
     * Resets the timing state and starts the next receiver before recording, so the first frame
     * read right here already has a started receiver. The recorder starts only if prepare left it
     * initialized, and each call launches a new capture thread.
     */
    @Override
    public void start() throws PoaException
    {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: start ");
        
        startTime = -1;
        lastReadTime = -1;
        readCount = 0;
        sampleTime = 0;
        
        if (nextReceiver != null)
        {
            nextReceiver.start();
        }
        
        // Cleared as well so every start begins its timestamps at zero.
        timestamp = 0;
        
        if (recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED)
        {
            recorder.startRecording();
            captureFrame();
        }
        captureThread = new Thread(this, getClass().getSimpleName() + "_Thread");
        captureThread.start();
    }
    
    /**
     * Interrupts the capture thread, stops the recorder and the next stage, and closes the PCM
     * dump stream only when dumping is enabled and the stream exists. An exception in the first
     * part is logged and skips the close.
     */
    @Override
    public void stop()
    {
        try
        {
            if (Logger.isDebugEnabled())
            {
                Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: stop ");
            }
            
            if (captureThread != null && captureThread.isAlive())
            {
                captureThread.interrupt();
            }
            if (recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED)
            {
                recorder.stop();
            }
            if (nextReceiver != null)
            {
                nextReceiver.stop();
            }
            
            if (!Config.supportCapturingPcmCapture)
            {
                return;
            }
            if (pcmDumpStream == null)
            {
                return;
            }
        }
        catch (Exception e)
        {
            if (Logger.isErrorEnabled())
            {
                Logger.error(getClass().getSimpleName(), getClass().getSimpleName() + " : " + "Error while stopping the capturing!", e);
            }
            return;
        }
        try
        {
            pcmDumpStream.close();
        }
        catch (Exception e)
        {
        }
    }
}
