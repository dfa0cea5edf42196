/*
 * Decodes a compressed video stream on its own thread and hands color-converted frames to a
 * downstream receiver. prepare reads the encoded type and picks an MPEG-4 or H.264 sub-decoder.
 * receive queues incoming packets, and run takes each packet, has the sub-decoder decode it,
 * converts the result through the TFT converter into a shared output buffer and sends it
 * downstream. MJPEG data skips the queue and the thread and is forwarded as it arrives.
 * Sub-decoders report the stream's resolution back through parent, which rebuilds the converter
 * and the output buffer. prepare must run before start and receive, since both rely on the queue
 * and encoded type it sets.
 */
package com.zalmemex.tblock.poa.codec;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.BaseReceiver;
import com.zalmemex.tblock.poa.core.Config;
import com.zalmemex.tblock.poa.core.MediaPacket;
import com.zalmemex.tblock.poa.core.PoaConst;
import com.zalmemex.tblock.poa.core.ReceiverQueue;
import com.zalmemex.tblock.poa.core.Statistics;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.exception.CodecException;
import com.zalmemex.tblock.poa.exception.PoaException;
import com.zalmemex.tblock.tools.TFT;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves both as the outer decoder that owns the queue and thread and as the base type of the
 * sub-decoders, which reuse its native methods, stream-info handling and capture helpers.
 */
public class VideoDecoder extends BaseReceiver implements Runnable{
    protected BaseReceiver downstream;
    protected Thread thread = null;
    /**
     * Outer decoder that owns the color converter; updateStreamInfo calls setVideoResolution on
     * it, so it must be set before that method runs.
     */
    protected VideoDecoder parent;
    /**
     * Created in prepare for MPEG-4 or H.264 and left null for MJPEG; run ends its loop when it
     * finds this null.
     */
    private VideoDecoder subDecoder = null;
    private int videoWidth;
    private int videoHeight;
    /**
     * Frame held back under negative scale until the next valid frame arrives; prepare clears it
     * so a frame from an earlier session is never sent.
     */
    private MediaPacket pendingPacket = null;
    public long lastTimestamp;
    /**
     * Volatile so that pause or resume called from another thread is seen by the running decoder
     * loop.
     */
    protected volatile boolean paused = false;    
    /**
     * Encoded input size for one frame at one and a half bytes per pixel; it also sizes
     * inputBuffer.
     */
    protected int frameSize;
    protected int[] streamInfo = new int[9];
    byte[] inputBuffer = null;
    /**
     * Converter output at two bytes per pixel, reused for every frame, so anything that keeps a
     * frame beyond one loop pass must copy it.
     */
    byte[] decodedBuffer;
    
    protected int streamType;
    
    private TFT colorConverter;
    protected boolean videoSizeSet;
    int encodedType;
    static boolean verbose;
    /**
     * Properties given to prepare; updateStreamInfo writes the detected width and height into this
     * same map before passing it downstream.
     */
    protected Map params;
    /**
     * Raw-input capture stream, opened in prepare only when that capture option is on; it is also
     * handed to the sub-decoder so both write to one file.
     */
    FileOutputStream beforeDecodingCapture;
    FileOutputStream afterDecodingCapture;
    
    public VideoDecoder()
    {
    	if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),getClass().getSimpleName()+":: VideoDecoder 2");
    }
    /**
     * Only stores downstream for forwarding; queue, sub-decoder and converter are created later by
     * prepare and setVideoResolution.
     */
    public VideoDecoder(BaseReceiver downstream, Controller controller) throws CodecException {
        super(controller);
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),getClass().getSimpleName()+":: VideoDecoder :"+this.controller);            
        this.downstream = downstream;
    }

    /**
     * Writes the packet data from index 0 up to bufferLength, unchanged; a write failure is logged
     * and decoding carries on.
     */
    private void captureBeforeDecode(MediaPacket pkt){
        
        if (Config.supportVideoCaptureBeforeDecoding) {
            
            try
            {
                if (beforeDecodingCapture != null) {
                    
                    beforeDecodingCapture.write(pkt.data, 0, pkt.bufferLength);
                }
                
            }
            catch (IOException e)
            {
                Logger.error(getClass().getSimpleName(), "video caputre write error",e);
            }
            
        }
    }

    /**
     * Rebuilds the converter for the new size and reallocates the output buffer, for example 640
     * by 480 gives 640*480*2 = 614400 bytes. The old converter is released only if it reports
     * itself prepared.
     */
    public void setVideoResolution(int width, int height) {
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),"setVideoResolution : "+width +" : "+height);
        
        if (colorConverter != null && colorConverter.isPrepared()) {
            colorConverter.release();
        }
        
        colorConverter = new TFT(1);
        Map colorConverterInitProp = new HashMap();
        colorConverterInitProp.put("videoWidth", width+"");
        colorConverterInitProp.put("videoHeight", height+"");
        colorConverterInitProp.put("inColorSpace",TFT.IN_COLOR_SPACE);
        colorConverterInitProp.put("outColorSpace",TFT.OUT_COLOR_SPACE);
        colorConverter.prepare(colorConverterInitProp);
        
        decodedBuffer = new byte[width*height*2];       
    }

    protected void updateStreamInfo(final Map props, final boolean force) {
        // Forced path, taken only when force is set and props carries width, height and the
        // forcedVideoSize entry; the native stream is not queried. Width and height must be
        // decimal strings, or parsing throws NumberFormatException.
        if (force && props != null && props.get("videoWidth") != null && props.get("videoHeight") != null && props.get("forcedVideoSize") != null) {
            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),"prepare : apply forcedVideoSize");
            videoWidth = new Integer((String) props.get("videoWidth")).intValue();
            videoHeight = new Integer((String) props.get("videoHeight")).intValue();
            // For 640 by 480 this gives 640*480*3/2 = 460800 bytes.
            frameSize = videoWidth * videoHeight * 3 / 2;
            videoSizeSet = true;
            parent.setVideoResolution(videoWidth, videoHeight);
            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),"getStreamInfo videoSizeSet!!");
            inputBuffer = new byte[frameSize];
        }
        else {
            // Otherwise the native decoder is queried into a fresh array; indices 4 and 5 hold
            // width and height, as the log lines show.
            int[] info = new int[9];
            final int streamInforesult = getStreamInfo(info, info.length, streamType);
            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),"getStreamInfo streamInforesult="+streamInforesult);
            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),"getStreamInfo nProfile="+info[0]);
            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),"getStreamInfo nMode="+info[1]);
            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),"getStreamInfo DecodedBufferSize="+info[2]);
            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),"getStreamInfo nLevel="+info[3]);
            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),"getStreamInfo width="+info[4]);
            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),"getStreamInfo height="+info[5]);
            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),"getStreamInfo OriginalCSP="+info[6]);
            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),"getStreamInfo nBitrate="+info[7]);
            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),"getStreamInfo frameType="+info[8]);
            
            // A negative result or a zero width or height changes nothing, so the previous size
            // and buffers stay in effect.
            if (streamInforesult >= 0 && info[4] > 0 && info[5] > 0) {
                
                frameSize = info[4] * info[5] * 3 / 2;
                // Sizes are stored as strings, the same form the forced path reads.
                params.put("videoWidth", info[4] + "");
                params.put("videoHeight", info[5] + "");
                inputBuffer = new byte[frameSize];                
                
                // Without force, a size change re-prepares downstream and falls through to rebuild
                // the converter, while an unchanged size returns early and keeps the converter;
                // inputBuffer has already been reallocated either way. With force but without the
                // forced-size entries, downstream is not re-prepared yet the converter is still
                // rebuilt.
                if (!(force)) {
                    if (info[4] != videoWidth || info[5] != videoHeight) {
                        
                        downstream.prepare(params);                        
                        videoSizeSet = true;
                        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),"getStreamInfo videoSizeSet!!");
                    }
                    else if (info[4] == videoWidth && info[5] == videoHeight) {
                        videoSizeSet = true;
                        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),"getStreamInfo videoSizeSet!!");
                        return;
                    }
                }
                
                videoWidth = info[4];
                videoHeight = info[5];
                parent.setVideoResolution(videoWidth, videoHeight);
            }

        }
    }

    /**
     * This version treats every frame as valid; receive stores the result as the packet payload
     * under negative scale, and run uses it to decide whether to hold a frame.
     */
    public boolean isValidFrame(byte[] value, int offset) {

        return true;
    }

    protected native int configure(byte[] streamBuffer, int[] props, int size, int streamType);

    /**
     * Fills outInfo with up to infoSize values; updateStreamInfo treats a negative return as
     * failure.
     */
    protected native int getStreamInfo(int[] outInfo, int infoSize, int streamType);

    protected native int initialize();

    protected native int uninitialize(int decoder);

    protected native int decode(byte[] streamBuffer, int encodedLength, byte[] outBuffer, int decodedLength,
            int keyFrame);
    
    /**
     * Records the frame exactly as the sub-decoder returned it, before color conversion; run calls
     * it only while not paused.
     */
    protected void captureAfterDecode(byte[] src){
        
        if (Config.supportVideoCaptureAfterDecoding) {
            
            try
            {
                if (afterDecodingCapture != null) {
                    
                    afterDecodingCapture.write(src, 0, src.length);
                }
                
            }
            catch (IOException e)
            {
                Logger.error(getClass().getSimpleName(), "video caputre write error",e);
            }            
            
        }
    }

    /**
     * This version only records the input and returns null, which run treats as no frame; run
     * always calls the sub-decoder's version.
     */
    protected byte[] decodePacket(MediaPacket pkt) {
        
        captureBeforeDecode(pkt);        
        return null;
    }
    
    /**
     * Pausing drops output but not input: run still decodes each packet, yet skips capture,
     * conversion, sending and timing.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
    
    /**
     * Opens capture files, picks the sub-decoder, creates the queue and prepares downstream with
     * the properties the sub-decoder returned, which are also returned to the caller.
     */
    public Map prepare(Map props) throws PoaException {
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),
                getClass().getSimpleName() + ":: prepare ");
        pendingPacket = null;
        this.params = props; 
        if (Config.supportVideoCaptureBeforeDecoding) {
            //open captured file
            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),
                    getClass().getSimpleName() + ":: prepare 2 ");

            try
            {
                // The name carries the current time in milliseconds, so each prepare opens a new
                // file; if opening fails the error is logged and the stream stays null, which the
                // capture helpers skip.
                beforeDecodingCapture = new FileOutputStream("/sdcard/poa_capture_video_before_decoding_"+System.currentTimeMillis());
                
            }
            catch (Exception e)
            {
                if (Logger.isErrorEnabled())
                    Logger.error(getClass().getSimpleName(),"error!!!",e);
            }
            
            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),
                    getClass().getSimpleName() + ":: prepare 3 ");
        }
        
        if (Config.supportVideoCaptureAfterDecoding) {
            //open captured file
            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),
                    getClass().getSimpleName() + ":: prepare 2 ");

            try
            {
                afterDecodingCapture = new FileOutputStream("/sdcard/poa_capture_video_after_decoding_"+System.currentTimeMillis());
                
            }
            catch (Exception e)
            {
                if (Logger.isErrorEnabled())
                    Logger.error(getClass().getSimpleName(),"error!!!",e);
            }
            
            if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),
                    getClass().getSimpleName() + ":: prepare 3 ");
        }
        
        // props must hold this key as an Integer; a missing key or another type throws here,
        // before any sub-decoder exists.
        encodedType = ((Integer)props.get("encodedVideoType")).intValue();
        // 1321: MPEG-4, 1323: H.264, 1322: forwarded without decoding
        if(encodedType==PoaConst.CODEC_VIDEO_MPEG4) {
            subDecoder = new MPEG4Decoder(downstream, this);
            
        }else if (encodedType == PoaConst.CODEC_VIDEO_H264) {
            
            subDecoder = new H264Decoder(downstream, this);
        }
        
        // MJPEG gets no sub-decoder and no queue; receive forwards it directly and start creates
        // no thread for it.
        if (encodedType != PoaConst.CODEC_VIDEO_MJPEG) {
            props = subDecoder.prepare(props);            
            queue = new ReceiverQueue("VideoDecoder");
        }
                
        // Downstream is prepared with the sub-decoder's returned properties, or with the caller's
        // for MJPEG.
        downstream.prepare(props);
        // Assigned after the sub-decoder's prepare, so its own captureBeforeDecode writes into the
        // stream opened here.
        if(subDecoder!=null)subDecoder.beforeDecodingCapture = beforeDecodingCapture;
        return props;
    }
    public void receive(byte[] datagram, int offset, int datagramLength, long timestamp, int packetSequence, Object extraData) {
        // Records the queue length on each call, reporting 0 when there is no queue, as for MJPEG.
        if (Statistics.enabled) statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_VIDEO_DECODER_BUFFER_COUNT,((queue!=null?queue.size():0)));
        // Zero-length datagrams bypass the queue and go downstream at once with offset 0.
        if(datagramLength==0) {
            downstream.receive(datagram,0, datagramLength, timestamp, packetSequence, extraData);
            return;
        }
        if (encodedType == PoaConst.CODEC_VIDEO_MJPEG) {//forward directly
            downstream.receive(datagram, 0,datagramLength, timestamp, packetSequence, extraData);
            return;
        }
        
        // Under negative scale the validity check runs here on the caller's thread; otherwise the
        // payload is null and run sends every decoded frame straight on.
        if(controller.getScale()<0) // negative scale: keep the frame validity with the packet
            queue.enqueue(new MediaPacket(datagram, offset, datagramLength, packetSequence, timestamp,subDecoder.isValidFrame(datagram, offset)));
        else
            queue.enqueue(new MediaPacket(datagram, offset, datagramLength, packetSequence, timestamp,null));
    }

    /**
     * Closes the capture streams, ignoring close errors, then releases the sub-decoder and
     * converter and drops the references, after which run ends its loop at the next packet.
     */
    public void release() throws PoaException {
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),getClass().getSimpleName()+":: release");
        
        if (Config.supportVideoCaptureBeforeDecoding) {
            try
            {
                if (beforeDecodingCapture != null) {
                    
                    //save the file
                    beforeDecodingCapture.close();
                }
                
            }
            catch (IOException e)
            {
            }
            
        }
        
        if (Config.supportVideoCaptureAfterDecoding) {
            try
            {
                if (afterDecodingCapture != null) {
                    
                    //save the file
                    afterDecodingCapture.close();
                }
                
            }
            catch (IOException e)
            {
            }
            
        }
        
        if(subDecoder!=null) subDecoder.release();
        if(colorConverter!=null) colorConverter.release();
        downstream=null;
        subDecoder=null;
        colorConverter = null;
        
    }

    /**
     * Decoder loop on the thread made by start: it blocks for queued packets until interrupted,
     * until a null packet arrives or until there is no sub-decoder, and after the loop or a
     * handled failure it reports the receiver as stopped.
     */
    public void run() {
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),getClass().getSimpleName() + ":: run ");
        this.notifyReceiverStarted(getClass().getName());
        try {
            while (!Thread.currentThread().isInterrupted()) {
                final MediaPacket packet = queue.takeBlocking();
                if(packet==null) { // no packet: mark the thread interrupted and stop
                    Thread.currentThread().interrupt();
                    break;
                }
                if(packet.bufferLength==0){
                    // empty packet is passed on as it is
                    downstream.receive(packet.data,0, packet.bufferLength, (long)packet.timeStamp,PoaConst.QUEUE_ELEMENT_TYPE_VIDEO_DATA,null);
                    continue;
                }
                final long startTime = System.currentTimeMillis();
                // Set before decoding, so it holds the latest packet taken even when that packet
                // yields no frame.
                lastTimestamp = packet.timeStamp;
                byte[] decodedBytes_orj;
                if (subDecoder != null) {
                    decodedBytes_orj = subDecoder.decodePacket(packet);
                    
                    // A null or empty result sends nothing for this packet.
                    if (decodedBytes_orj != null && decodedBytes_orj.length > 0) {
                                                
                        if (!paused){
                            captureAfterDecode(decodedBytes_orj);
                            
                            // The converter and decodedBuffer exist only after setVideoResolution
                            // has run on this decoder, so a resolution must be reported before the
                            // first frame reaches here.
                            colorConverter.convert(decodedBytes_orj,decodedBytes_orj.length, decodedBuffer,decodedBuffer.length);
                        
                            if (downstream != null) {
                                // negative scale: send the held frame with this packet's timestamp, then hold the new one
                                if( (controller.getScale()<0) && packet.payload!=null && ((Boolean)packet.payload).booleanValue()) {
                                    if(pendingPacket!=null) {
                                        pendingPacket.timeStamp=packet.timeStamp;
                                        downstream.receive(pendingPacket.data, pendingPacket.offset,pendingPacket.bufferLength, (long)pendingPacket.timeStamp,PoaConst.QUEUE_ELEMENT_TYPE_VIDEO_DATA,null);
                                    }
                                    // Copies the buffer because the next conversion overwrites
                                    // decodedBuffer; the sequence slot gets the element type, and
                                    // the timestamp 0 is replaced when the frame is sent.
                                    pendingPacket = new MediaPacket((byte[])decodedBuffer.clone(),0,decodedBuffer.length,PoaConst.QUEUE_ELEMENT_TYPE_VIDEO_DATA,0,null);
                                }else
                                    downstream.receive(decodedBuffer,0, decodedBuffer.length, packet.timeStamp,PoaConst.QUEUE_ELEMENT_TYPE_VIDEO_DATA,null);
                            }
                            // Covers capture, conversion and sending in milliseconds; decode time
                            // is not included, and paused packets and empty results are not timed.
                            final int elapsedTime = (int)(System.currentTimeMillis() - startTime);
                            if (Statistics.enabled) statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_VIDEO_DECODER_PROCESS_TIME,elapsedTime);
                        }

                    }

                }
                else {
                    // Without a sub-decoder, as after release, the loop ends.
                    break;
                }
            } // while
        } catch (final Exception e) {
            if (Logger.isErrorEnabled()) Logger.error(getClass().getSimpleName(),getClass().getSimpleName()+":: interrupted??? :" +e.getMessage(),e);
            
                // Interruption is detected by type or by the message text; any other exception is
                // reported to the controller as E0023, and a failure of that report is only
                // logged.
                if(e instanceof java.lang.InterruptedException || (e.getMessage()!=null && e.getMessage().indexOf("InterruptedException")>=0)){
                    // interrupted: stop quietly
                }else{
                    try {
                        if(controller!=null) controller.onError(new CodecException(new ErrorObject("E0023","Video Decoder thread died : "),e));
                    }catch(final Exception e2){
                        if (Logger.isErrorEnabled()) Logger.error(getClass().getSimpleName(),Thread.currentThread().getName()+" : "+getClass().getSimpleName()+":: " +e2.getMessage(),e2);
                    }
                }
            
        }catch(final OutOfMemoryError e){
            // OutOfMemoryError must be caught before the general Error clause, since Java rejects
            // a subclass catch after its superclass; it is reported as E0013.
            if (Logger.isErrorEnabled()) Logger.error(getClass().getSimpleName(),getClass().getSimpleName()+":: out of memory : " +e.getMessage(),e);
            
        	try {
        		if(controller!=null) controller.onError(new CodecException(new ErrorObject("E0013","Video Decoder thread died because of OutOfMemoryError. Please set buffer size lower. "),e));
	        }catch(final Exception e2){
	        	if (Logger.isErrorEnabled()) Logger.error(getClass().getSimpleName(),Thread.currentThread().getName()+" : "+getClass().getSimpleName()+":: " +e2.getMessage(),e2);
	        }
        }catch(final Error error){
            // Any other Error is logged and reported as E0023.
            if (Logger.isErrorEnabled()) Logger.error(getClass().getSimpleName(),"decoder runtime error",error);
            if(controller!=null) controller.onError(new CodecException(new ErrorObject("E0023","Video Decoder thread died : "),error));
        }
        this.notifyReceiverStopped(getClass().getName());
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),getClass().getSimpleName()+":: run end");
    }

    /**
     * Starts downstream first, then, for every type but MJPEG, a new thread that runs run.
     */
    public void start() throws PoaException {
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),getClass().getSimpleName()+":: start begin");
        if(downstream!=null) downstream.start();
        if(encodedType!=PoaConst.CODEC_VIDEO_MJPEG){
            thread = new Thread(this,getClass().getSimpleName()+"_Thread");
            thread.start();
        }
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),getClass().getSimpleName()+":: start end");
    }

    /**
     * Interrupts the decoder thread and drops its reference without waiting for it to end, then
     * stops the sub-decoder and downstream; a thread that has already ended is left alone.
     */
    public void stop() throws PoaException {
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(),getClass().getSimpleName()+":: stop");
        if(encodedType!=PoaConst.CODEC_VIDEO_MJPEG){
            if(thread!=null && thread.isAlive()){
                thread.interrupt();
                thread = null;
            }
        }
        if(subDecoder!=null) subDecoder.stop();
        if(downstream!=null) downstream.stop();
    }
}
