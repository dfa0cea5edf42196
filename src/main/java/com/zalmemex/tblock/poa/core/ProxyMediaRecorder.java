/*
 * Turns the file that Android's MediaRecorder is writing into a live stream of frames for the next
 * receiver. prepare sets the recorder up for AMR-only or camera H.264 MP4 output into a
 * timestamped temp file, and also sets up optional AMR-to-Speex transcoding and voice activity
 * detection. start launches a reader thread and then the recorder, and run polls the growing file
 * every 100 ms. Each poll splits out complete AMR frames or length-prefixed video frames and hands
 * them on with computed timestamps. stop interrupts the thread and releases the recorder; the
 * channel, buffer and timestamp fields are shared between run and the frame helpers.
 */
package com.zalmemex.tblock.poa.core;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceHolder;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.android.util.Util;
import com.zalmemex.tblock.poa.codec.AMRDecoder;
import com.zalmemex.tblock.poa.codec.AudioDecoder;
import com.zalmemex.tblock.poa.codec.AudioEncoder;
import com.zalmemex.tblock.poa.codec.SpeexEncoder;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.exception.PoaException;
import com.zalmemex.tblock.tools.TFT;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProxyMediaRecorder extends BaseReceiver implements Runnable {
    /**
     * Most recently constructed recorder, set in the constructor and returned by getInstance;
     * nothing here clears it.
     */
    static ProxyMediaRecorder instance;
    /**
     * Upper bound on one poll of the output file; run treats a read that exactly fills it
     * separately.
     */
    private final int bufferSize = 2 * 1024 * 1024;
    private final int vadMode = 6;
    /**
     * Frame sizes in bytes, header byte included, indexed by the mode that detectAmrMode takes
     * from a header byte shifted right by 3.
     */
    private final int[] amrFrameSizes = { 13, 14, 16, 18, 20, 21, 27, 32 };
    private final int amrHeaderSize = 8;

    private Camera camera;
    private AudioDecoder audioDecoder;
    private AudioEncoder audioEncoder;

    // voice activity detector
    private TFT vad;
    private String filePath;
    private MediaRecorder mediaRecorder;

    private boolean calledByRtcpMessageHandler = false;
    protected Thread thread;
    /**
     * Defaults used until detectAmrMode sees the first header byte; after that both keep that
     * byte's values until start clears amrModeDetected.
     */
    int amrFrameSize = 32;
    int amrFrameType = 0x3c;
    boolean amrModeDetected = false;
    /**
     * Wall-clock milliseconds taken in start; audio timestamps are offsets from it and video
     * timestamps are measured from it.
     */
    long startTime;
    /**
     * Running count of 8 kHz samples sent, 160 per AMR frame, reset in start.
     */
    private long audioSampleCount = 0;
    /**
     * Current video timestamp in 90 kHz units, rebased on every batch in processVideoData.
     */
    private long videoTimestamp = 0;
    // 1600: audio only, 1601: video only, 1602: audio and video
    private int recordMode = PoaConst.AUDIO_VIDEO_ALL;

    FileInputStream inputStream = null;
    FileOutputStream captureStream;
    FileChannel channel = null;
    ByteBuffer buffer = null;
    /**
     * Bytes returned by the latest channel read; run compares the consumed offset with it to
     * rewind the channel over unconsumed bytes.
     */
    int readLength = 0;
    boolean started = false;
    long videoBaseTime = 0;
    /**
     * Wall-clock time of the previous video batch; the gap to the next batch is shared out among
     * that batch's frames.
     */
    long lastVideoTime;

    /**
     * calledByRtcpMessageHandler later switches off delegation in isDelegating and is passed to
     * the Speex encoder.
     */
    public ProxyMediaRecorder(BaseReceiver nextReceiver, Controller controller, boolean calledByRtcpMessageHandler) {
        super(controller);
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: ProxyMediaRecorder()");
        this.nextReceiver = nextReceiver;
        this.calledByRtcpMessageHandler = calledByRtcpMessageHandler;
        this.instance = this;
    }


    /**
     * Walks frames from startOffset while each header byte equals amrFrameType and the whole frame
     * fits before the limit, and returns the end offset of the last complete frame, or 0 if none
     * fits. For example, with 32-byte frames and a limit of 100 from offset 0, frames end at 32,
     * 64 and 96, and the frame at 96 would need 128 bytes, so 96 is returned.
     */
    private int scanAmrFrames(ByteBuffer buffer, int startOffset) {
        int idx = 0;
        buffer.position(startOffset);
        
        byte b;

        while (buffer.remaining() > 0) {
            b = buffer.get();
            detectAmrMode(b);

            if (b != amrFrameType)               break;
            // The header byte has already been read, so position() - 1 is the frame's start.
            if (buffer.position() - 1  + amrFrameSize > buffer.limit())      break;
            idx = buffer.position() + amrFrameSize - 1;
            buffer.position(buffer.position() + amrFrameSize - 1);
        }
        
        return idx;
    }

    /**
     * Only the first header byte seen after start is used: for example a byte 0x3c gives 60 >> 3 =
     * 7, so amrFrameSize becomes 32. A mode of 8 or more throws, which ends run's loop.
     */
    private void detectAmrMode(byte amrFrameType) {
        if (!this.amrModeDetected) {
            this.amrFrameType = amrFrameType;
            
            int amrMode = amrFrameType >> 3;
            if (amrMode < this.amrFrameSizes.length) {
                this.amrFrameSize = this.amrFrameSizes[amrMode];

            } else {
                throw new PoaException(new ErrorObject("E0023", "Unsupported AMR Mode :" + amrFrameType));
            }

            this.amrModeDetected = true;
        }
    }

    /**
     * Slices [startIdx, endIdx) into amrFrameSize chunks and sends each one as an audio packet.
     * Depending on the controller, a chunk is sent as AMR, transcoded through the decoder, echo
     * canceller, encoder and VAD, or replaced by zeros. The caller must pass an endIdx that lies
     * on a frame boundary, as scanAmrFrames returns.
     */
    private void sendAudioFrames(ByteBuffer buffer, int startIdx, int endIdx) {
        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), "sendAudioFrame : " + startIdx + ":" + endIdx);

        buffer.position(startIdx);

        byte[] frame;
        long timestamp;
        int size;
        
        for (int idx = startIdx; idx < endIdx; idx += amrFrameSize) {
            frame = new byte[amrFrameSize]; 
            buffer.get(frame);
            audioSampleCount += 160; // 160 samples per 20msec.
            // Dividing the sample count by 8 turns 8 kHz samples into milliseconds, so each frame
            // advances the timestamp by 160 / 8 = 20 ms.
            timestamp = startTime + (audioSampleCount / 8);

            if (controller.isAudioEnabled()) {
                // 1303: AMR, sent as it is
                if (controller.audioEncodingType != PoaConst.CODEC_AUDIO_AMR) {
                    // Needs the decoder and encoder that prepare creates only when the encoding
                    // type is not AMR.
                    byte[] decodedRaw = audioDecoder.decodeFrame(new MediaPacket(frame, 0, frame.length, -1, -1, null));
                    if (controller.enableAudioEchoCancellation && controller.getEchoCanceller() != null) {
                        decodedRaw = controller.getEchoCanceller().cancelEcho(decodedRaw);
                    }
                    
                    AudioEncoder.EncodedFrame encodedFrame = audioEncoder.encode2(decodedRaw);
                    encodedFrame = VoiceActivityHelper.applyVad(decodedRaw, encodedFrame, this.controller, vad);
                    frame = encodedFrame.data;
                    size = encodedFrame.length;
                } else {
                    size = frame.length;
                }

                nextReceiver
                        .receive(frame, 0, size, audioSampleCount, PoaConst.QUEUE_ELEMENT_TYPE_AUDIO_DATA,
                                timestamp);
            } else if (controller.isAnnouncer() && controller.announceAVType == PoaConst.AUDIO_ONLY) {
                frame = new byte[amrFrameSize];
                nextReceiver
                        .receive(frame, 0, frame.length, audioSampleCount, PoaConst.QUEUE_ELEMENT_TYPE_AUDIO_DATA,
                                timestamp);
            }
        }
    }

    /**
     * Copies the bytes of one frame out of the shared buffer and forwards it with the 90 kHz
     * timestamp and a wall-clock time. When capture is configured, it also appends the frame to
     * captureStream.
     */
    private void sendVideoFrame(ByteBuffer buffer, int startIdx, int endIdx, long timestamp) {
        if (!this.started) {
            this.started = true;
            this.videoBaseTime = System.currentTimeMillis() - startTime;
            this.videoBaseTime = 0;
        }

        byte[] frame = new byte[endIdx - startIdx];
        buffer.position(startIdx);
        buffer.get(frame);

        nextReceiver.receive(frame, 0, frame.length, timestamp, PoaConst.QUEUE_ELEMENT_TYPE_VIDEO_DATA, System.currentTimeMillis() - this.videoBaseTime);
        if (Config.supportVideoCaptureAfterEncoding) {
            try {
                if (this.captureStream != null) {
                    // Each captured frame is preceded by the 00 00 00 01 H.264 start code, so the
                    // capture file is a plain byte stream of frames.
                    this.captureStream.write(0);
                    this.captureStream.write(0);
                    this.captureStream.write(0);
                    this.captureStream.write(1);
                    this.captureStream.write(frame, 0, frame.length);
                }
            } catch (IOException e) {
                Logger.error(getClass().getSimpleName(), "video caputre write error", e);
            }
        }
    }

    /**
     * Reads the buffer as 4-byte big-endian lengths, each followed by that many frame bytes. It
     * stops at the first frame that is not yet complete, sends every complete frame, and returns
     * the offset just past the last one so run can re-read the rest.
     */
    private int processVideoData() throws IOException {
        int lastDataUsed = 0;
        buffer.position(0);
        Segment seg;

        List<Segment> segList = new ArrayList<Segment>();

        while (buffer.remaining() > 4) {
            int frameSize = buffer.getInt();
            // A partial frame at the end of the file is left for the next poll.
            if (frameSize > buffer.remaining()) {
                break;
            }
            lastDataUsed = buffer.position() + frameSize;
            seg = new Segment(buffer.position(), buffer.position() + frameSize);
            segList.add(seg);
            buffer.position(lastDataUsed);
        }

        int tsDelta = 0;

        if (segList.size() > 0) {
            long timeDelta = System.currentTimeMillis() - lastVideoTime;
            // The wall-clock gap is split evenly in 90 kHz ticks, for example 100 ms over 3 frames
            // gives (100 / 3) * 90 = 2970 ticks per frame.
            tsDelta = ((int)timeDelta / segList.size()) * 90;
            // The base is the previous batch time, so frames in this batch are placed at evenly
            // spaced points between the previous batch and now.
            videoTimestamp = (lastVideoTime - this.startTime) * 90;

            if (Logger.isDebugEnabled())
                Logger.debug(getClass().getSimpleName(), "processVideoData : tsGap=" + tsDelta + " , timeGap=" + timeDelta + " ,size=" + segList.size());
            lastVideoTime = System.currentTimeMillis();

        }

        Iterator<Segment> iterator = segList.iterator();
        while (iterator.hasNext()) {
            // The increment comes before sending, so the first frame of a batch already gets base
            // + tsDelta.
            videoTimestamp += tsDelta;
            seg = iterator.next();
            sendVideoFrame(buffer, seg.start, seg.end, videoTimestamp);
        }

        return lastDataUsed;
    }

    /**
     * Byte range of one video frame in the shared buffer: start is inclusive, end is exclusive.
     */
    class Segment {
        int start;
        int end;

        public Segment(int start, int end) {
            super();
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Sets up the recorder and its output file before start, and puts the decoder configuration
     * for video into param. It prepares the next receiver when delegating and creates the
     * transcoding codecs when audio is not sent as AMR. The map passed in must hold an Integer
     * under "recordMode", and video modes also need the camera and preview surface holder. It
     * always returns null.
     */
    @Override
    public Map prepare(Map param) throws PoaException {
        // Clears older temp recordings first so the save directory does not keep growing across
        // sessions.
        deleteTempFiles();
        recordMode = (Integer) param.get("recordMode");

        if (Logger.isDebugEnabled())
            Logger.debug(getClass().getSimpleName(), "prepare : recordMode = " + recordMode + " : " + "calledByRtcpMessageHandler=" + calledByRtcpMessageHandler + " : " + "Config.videoBitrate=" + Config.videoBitrate + " : " + "Config.videoWidth=" + Config.videoWidth + " : " + "Config.videoHeight=" + Config.videoHeight + " : " + "Config.videoFrameRate=" + Config.videoFrameRate);

        mediaRecorder = new MediaRecorder();

        Date date = new Date();
        this.filePath = PoaConst.FILE_SAVE_PATH + "/" + "initialt-sos-temp-" + new SimpleDateFormat("yyyyMMddHHmmss")
                .format(date) + ".mp4";

        switch (recordMode) {
        case PoaConst.AUDIO_VIDEO_ALL:
            // not supported.
            throw new PoaException(new ErrorObject("E0001", "ProxyRecorder does not support AUDIO_VIDEO_ALL mode."));
        case PoaConst.AUDIO_ONLY:
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

            // Audio-only output is a raw AMR file, so the path is rebuilt with the .amr extension.
            this.filePath = PoaConst.FILE_SAVE_PATH + "/" + "initialt-sos-temp-" + new SimpleDateFormat("yyyyMMddHHmmss").format(date) + ".amr";

            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            break;
        default:
            this.camera = (Camera) param.get("camera");
            SurfaceHolder previewSurface = (SurfaceHolder) param.get("previewSurfaceHolder");
            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: previewSurfaceHolder=" + previewSurface);

            if (camera != null) {
                // The camera has to be unlocked before MediaRecorder can use it; releaseRecorder
                // locks it again.
                camera.unlock();
                mediaRecorder.setCamera(camera);
            }

            // Android's MediaRecorder requires the sources before the output format, and the
            // encoders and video settings after it.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            if (recordMode != PoaConst.VIDEO_ONLY) {
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }

            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            if (recordMode != PoaConst.VIDEO_ONLY) {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }

            mediaRecorder.setVideoEncodingBitRate(Config.videoBitrate);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoSize(Config.videoWidth, Config.videoHeight);

            // Frame rates below 1, including fractional ones, are raised to 1.
            mediaRecorder.setVideoFrameRate((Config.videoFrameRate < 1 ? 1 : (int) Config.videoFrameRate));
            mediaRecorder.setPreviewDisplay(previewSurface.getSurface());
            try {
                // The decoder configuration string travels back to the caller in param. An
                // unsupported resolution releases the recorder before rethrowing, so the camera is
                // locked again.
                param.put("videoDecoderConfiguration", getSpsPps());
            } catch (PoaException e) {
                releaseRecorder();
                throw e;
            }
            
            if (Config.supportVideoCaptureAfterEncoding) {
                try {
                    this.captureStream = new FileOutputStream("/sdcard/poa_capture_" + "video_before_send_"
                            + System.currentTimeMillis());
                } catch (Exception e) {
                    if (Logger.isErrorEnabled()) Logger.error(getClass().getSimpleName(), "error!!!", e);
                }
            }
        }

        if (recordMode != PoaConst.VIDEO_ONLY) {
            if (controller.isVADEnabled()) {
                if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + " : prepare : initialize vad");
                // VAD is created only when audio is recorded and the controller enables it;
                // sendAudioFrames uses it only on the transcoding path.
                this.vad = new TFT(vadMode);
                vad.prepare(null);
            }
        }

        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "pathForAppFiles is " + this.filePath);
        mediaRecorder.setOutputFile(this.filePath);

        try {
            // On failure the recorder is released and the camera re-locked before the error is
            // wrapped.
            mediaRecorder.prepare();
        } catch (IOException e) {
            if (Logger.isErrorEnabled()) Logger.error(getClass().getSimpleName(), e.getMessage(), e);
            releaseRecorder();

            String errorMessage = "ioException occured in mediaRecorder.prepare.";
            throw new PoaException(new ErrorObject("E0001", errorMessage), e);
        }

        if (isDelegating()) {
            nextReceiver.prepare(param);
        }

        if (recordMode != PoaConst.VIDEO_ONLY) {
            if (controller.audioEncodingType != PoaConst.CODEC_AUDIO_AMR) {
                // The decoder and encoder share one parameter map describing 8 kHz mono AMR input.
                Map<String, Object> decoderParam = new HashMap<String, Object>();
                decoderParam.put("audioSampleRate", 8000);
                decoderParam.put("channelConfig", AudioFormat.CHANNEL_OUT_MONO);
                decoderParam.put("encodedAudioType", PoaConst.CODEC_AUDIO_AMR);

                audioDecoder = new AMRDecoder();
                audioDecoder.prepare(decoderParam);
            
                audioEncoder = new SpeexEncoder(calledByRtcpMessageHandler);
                audioEncoder.prepare(decoderParam);
            }
        }

        return null;
    }

    /**
     * Intentionally empty: this receiver is a source that produces data from the recorder file and
     * does not accept data.
     */
    @Override
    public void receive(byte[] payloadData, int offset, int size, long recordStartTime, int optionFlag, Object callback) throws PoaException {
    }

    /**
     * Releases the downstream chain and the codecs and VAD that prepare created. The MediaRecorder
     * itself is released in stop, or in releaseRecorder when prepare fails.
     */
    @Override
    public void release() throws PoaException {
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: release");

        if (isDelegating()) {
            nextReceiver.release();
        }
        if (recordMode != PoaConst.VIDEO_ONLY) {
            if (controller.audioEncodingType != PoaConst.CODEC_AUDIO_AMR) {
                if (audioDecoder != null)   audioDecoder.release();
                if (audioEncoder != null)   audioEncoder.release();
            }
        }

        if (vad != null)   vad.release();
    }

    /**
     * Reader thread that tails the recorder's output file. Each pass sleeps 100 ms, reads from the
     * channel's current position into the buffer, and consumes only complete frames. It then moves
     * the channel back by the unconsumed bytes, so a partly written frame is read again whole on
     * the next pass. The first successful read instead finds where media data starts: past the
     * 6-byte AMR file header, or past the MP4 boxes before the frame data.
     */
    @Override
    public void run() {
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + " :: run ");

        notifyReceiverStarted(this.getClass().getName());

        boolean isFirst = true;
        int idxOfLastDateUsed;

        try {
            inputStream = new FileInputStream(this.filePath);
            channel = inputStream.getChannel();

            buffer = ByteBuffer.allocate(bufferSize);

            long timetowait = System.currentTimeMillis();
            while (true) {
                // Interruption from stop ends the loop here, or as InterruptedException from
                // sleep, which the catch below handles.
                if (Thread.currentThread().isInterrupted()) break;
                
                Thread.currentThread().sleep(100);
                buffer.clear();

                readLength = channel.read(buffer);

                if (readLength > 0) {
                    if (isFirst) {
                        Message uiMessage = Message.obtain();
                        uiMessage.what = PoaConst.MESSAGE_DEBUG;
                        Bundle b = new Bundle();
                        // GAP is the delay from thread start until the file first has data,
                        // reported once to the UI handler.
                        b.putLong("GAP", System.currentTimeMillis() - timetowait);
                        uiMessage.setData(b);

                        controller.getUiMessageHandler().sendMessage(uiMessage);
                        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "GAP=" + (System.currentTimeMillis() - timetowait) + " : " + "readLen=" + readLength);

                    }
                    // A read that fills the buffer leaves the limit at capacity, so resetting the
                    // position has the same effect as flip.
                    if (readLength == bufferSize) { // buffer is full
                        buffer.position(0);
                    } else {
                        buffer.flip();
                    }

                    if (recordMode == PoaConst.AUDIO_ONLY) {
                        if (!isFirst) {
                            idxOfLastDateUsed = findLastDataUsed();

                            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),
                                    "idxOfLastDataUsed=" + idxOfLastDateUsed);
                            // For example, if 100 bytes were read and frames end at 96, the
                            // channel moves back 4 bytes to re-read that partial frame.
                            if (idxOfLastDateUsed < readLength) {
                                channel.position(channel.position() - (readLength - idxOfLastDateUsed));
                            }
                        } else {
                            // skip the 6-byte AMR file header.
                            if (6 <= buffer.remaining()) {
                                // Nothing from this first read is sent; the next pass reads again
                                // from just past the header.
                                channel.position(6);
                                isFirst = false;

                                Util.DUMP_MEM(getClass().getSimpleName(), buffer.array(), 0, readLength > 16 ? 16 : readLength);
                            } else {
                                // Too few bytes so far: retry from the start of the file on the
                                // next pass.
                                channel.position(0);
                            }
                        }
                    } else if (recordMode == PoaConst.VIDEO_ONLY) {
                        if (!isFirst) {
                            idxOfLastDateUsed = processVideoData();
                            if (idxOfLastDateUsed < readLength) {
                                channel.position(channel.position() - (readLength - idxOfLastDateUsed));
                            }
                        } else {
                            // The file begins with the ftyp box, whose first 4 bytes are its size.
                            int ftypLength = buffer.getInt();
                            Logger.debug(getClass().getSimpleName(), "ftypLen=" + ftypLength + ", remaining()=" + buffer.remaining());

                            // Rewinds first so that every path below that does not find the data
                            // start retries the header from offset 0.
                            channel.position(0);
                            // Requires the bytes up to and including the type field of the box
                            // that follows ftyp.
                            if ((ftypLength + 8) <= buffer.remaining()) {
                                buffer.position(ftypLength + 4);
                                byte[] name = new byte[4];
                                for (int i = 0; i < 4; i++) {
                                    name[i] = buffer.get();
                                    Logger.debug(getClass().getSimpleName(), Util.byteToHex(name[i]));
                                }

                                String nextName = new String(name);
                                Logger.debug(getClass().getSimpleName(), "next atom name=" + nextName);

                                if (nextName.equals("mdat")) {
                                    // The data box follows ftyp directly, so frames begin after
                                    // its 8-byte size and type header.
                                    channel.position(ftypLength + 8);
                                    isFirst = false;
                                } else {
                                    // Another box sits between ftyp and the data, so its size is
                                    // read and the data start is taken as 16 bytes past the end of
                                    // that box.
                                    buffer.position(ftypLength);
                                    int nextLen = buffer.getInt();
                                    Logger.debug(getClass().getSimpleName(), "next atom Len=" + nextLen);

                                    Util.DUMP_MEM(getClass().getSimpleName(), buffer.array(), 0, 16 * 2);

                                    buffer.position(0);

                                    // If that offset is not yet in the file, the header parse is
                                    // retried from the start on the next pass.
                                    if ((ftypLength + nextLen + 8 + 8) > buffer.remaining()) {
                                        channel.position(0);
                                    } else {
                                        channel.position(ftypLength + nextLen + 8 + 8);
                                        isFirst = false;
                                    }
                                }

                            } else {
                                channel.position(0);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) Logger.error(getClass().getSimpleName(),
                    getClass().getSimpleName() + ":: interrupted??? :" + e.getMessage(), e);
        } finally {
            // Only the channel is closed here; the channel belongs to inputStream.
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    // skip.
                }
            }

        }

        notifyReceiverStopped(this.getClass().getName());

        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + " :: run end");
    }

    /**
     * Frees the recorder after a failed prepare and locks the camera again for video modes,
     * undoing the unlock in prepare.
     */
    private void releaseRecorder() {
        mediaRecorder.release();
        mediaRecorder = null;
        if (recordMode != PoaConst.AUDIO_ONLY && camera != null) {
            camera.lock();
        }
    }

    /**
     * True only when this object was not created by the RTCP message handler, and either the
     * announced type is audio only or this recorder records video. prepare, start, stop and
     * release all pass their calls on to nextReceiver under this check.
     */
    private boolean isDelegating() {
        return (controller.announceAVType == PoaConst.AUDIO_ONLY && calledByRtcpMessageHandler == false) || ((recordMode != PoaConst.AUDIO_ONLY && calledByRtcpMessageHandler == false));
    }

    /**
     * The string is looked up from the configured width and height; a null result means the
     * resolution is unsupported and throws.
     */
    private String getSpsPps() {
        String spsPpsStr = Util.getSpsPpsStr(Config.videoWidth, Config.videoHeight);
        if (spsPpsStr == null)
            throw new PoaException(new ErrorObject("E0001", "unsupported"
                    + " video resolution. " + Config.videoWidth + "x" + Config.videoHeight));

        return spsPpsStr;

    }

    /**
     * Requires a successful prepare. It clears the per-recording counters and the detected AMR
     * mode, starts the reader thread, and then starts the recorder.
     */
    @Override
    public void start() throws PoaException {
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), getClass().getSimpleName()
                + ":: start : " + Build.MODEL);

        audioSampleCount = 0;
        videoTimestamp = 0;
        amrModeDetected = false;
        this.started = false;

        // The thread sleeps 100 ms before its first read, so startTime and lastVideoTime below are
        // set before any frame is timestamped.
        this.thread = new Thread(this, getClass().getSimpleName() + "_Thread");
        thread.start();

        this.startTime = System.currentTimeMillis();
        this.lastVideoTime = System.currentTimeMillis();
        mediaRecorder.start();

        if (isDelegating()) {
            nextReceiver.start();
        }
    }

    /**
     * Shuts down in order: the capture stream, the reader thread, then the recorder. Errors are
     * logged and not thrown, and nextReceiver.stop is still attempted when delegating.
     */
    @Override
    public void stop() throws PoaException {
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "stop : " + Util.getCallerClassName());
        
        if (Config.supportVideoCaptureAfterEncoding) {
            try {
                if (this.captureStream != null) {
                    this.captureStream.close();
                }
                this.captureStream = null;
            } catch (IOException e) {
                // no process.
            }
        }

        try {
            if (thread != null && thread.isAlive()) {
                // Interrupting ends run's loop, which closes the channel and reports the receiver
                // stopped.
                this.thread.interrupt();
            }

            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "stop 2");
            if (mediaRecorder != null) {
                try {
                    // Release runs in finally because MediaRecorder.stop throws when the recording
                    // is in a bad state, and the recorder must be freed anyway.
                    mediaRecorder.stop();
                } finally {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "stop 3");

        } catch (Exception e) {
            if (Logger.isErrorEnabled()) Logger.error(getClass().getSimpleName(), e.getMessage(), e);
        } finally {
            try {
                if (isDelegating()) {
                    nextReceiver.stop();
                }
            } catch (Exception e) {
                if (Logger.isErrorEnabled()) Logger.error(getClass().getSimpleName(), e.getMessage(), e);
            }
        }
        
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "stop end");
    }

    public static ProxyMediaRecorder getInstance() {
        return instance;
    }

    /**
     * Deletes at most 50 leftover temp recordings per call. Any error is swallowed, including a
     * missing directory where list returns null.
     */
    private void deleteTempFiles() {
        try {
            File f = new File(PoaConst.FILE_SAVE_PATH);

            String[] tempFiles = f.list(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {

                    if (name.startsWith("initialt-sos-temp-")) return true;
                    else return false;
                }
            });

            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "deleteTempFile : len=" + tempFiles.length);

            int len = tempFiles.length;
            if (len > 50) len = 50;

            for (int i = 0; i < len; i++) {
                if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "deleteTempFile :" + tempFiles[i]);
                new File(PoaConst.FILE_SAVE_PATH + "/" + tempFiles[i]).delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends every complete AMR frame from the start of the buffer and returns the offset just past
     * the last one; run rewinds the channel by the bytes left over.
     */
    private int findLastDataUsed() {
        int idxOfLastDateUsed = scanAmrFrames(buffer, 0);

        if (idxOfLastDateUsed >= 0) sendAudioFrames(buffer, 0, idxOfLastDateUsed);

        return idxOfLastDateUsed;
    }
}
