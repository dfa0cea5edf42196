/*
 * Captures camera preview frames on its own Looper thread and pushes them down the receiver chain
 * with rising timestamps. start picks the clock rate and spawns the thread, which registers the
 * preview callback and loops. The callback throttles frames to the configured rate, turns NV21
 * into JPEG for MJPEG when the camera gives no JPEG, and forwards each frame. pauseCapture quits
 * the looper and detaches the callback, and updateCamera resumes on a new camera, carrying the
 * timestamp across the pause. With skipDownstream and MJPEG, the next receiver's lifecycle calls
 * are skipped.
 */
package com.zalmemex.tblock.poa.core;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public class VideoCapturer extends BaseReceiver implements Runnable {

	private Thread captureThread;
	
	/**
	 * Set by create and replaced on every call, so getInstance returns the newest capturer.
	 */
	static VideoCapturer instance;
	
	Camera camera;
	
	/**
	 * 0 means no frame has been sent since start; frameTime is copied here only after a frame is
	 * forwarded.
	 */
	long lastFrameTime = 0;
	
	/**
	 * Timestamp for the next frame, in clockRate units.
	 */
	long timestamp = 0;
	
	long frameTime = 0;
	
	/**
	 * Set only when pauseCapture finds a camera; updateCamera does nothing while it is 0.
	 */
	private long pauseTime;
	
	boolean skipDownstream = false;

	Rect previewRect = null;
	
	int clockRate = 0;
	
	private ByteArrayOutputStream jpegBuffer = null;
	
	public Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

		@Override
		public void onPreviewFrame(byte[] data, Camera camera){
			if(data != null && data.length > 0){
				frameTime = System.currentTimeMillis();
				// drop frames arriving faster than the configured frame rate
				if((frameTime - lastFrameTime) < (1000.0f / Config.videoFrameRate) - 20){
					return;
				}
				if(Statistics.enabled){
					statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_VIDEO_CAPTURE_COUNT, null);
				}
				byte[] capturedData = null;
				try{
					capturedData = data;
					if(controller.videoEncodingType == PoaConst.CODEC_VIDEO_MJPEG && !Config.supportJPEGPreview){
						YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, Config.videoWidth, Config.videoHeight, null);
						// The buffer is created in prepare only for MJPEG, and is reset here so
						// each JPEG starts empty.
						jpegBuffer.reset();
						yuvImage.compressToJpeg(previewRect, Config.jpegQuality, jpegBuffer);
						capturedData = jpegBuffer.toByteArray();
					}
					// Sends the timestamp computed after the previous frame, so the first frame of
					// a session goes out with 0.
					receive(capturedData, 0, capturedData.length, timestamp, PoaConst.QUEUE_ELEMENT_TYPE_VIDEO_DATA, frameTime);
					if(lastFrameTime == 0){
						// The first frame sets the next timestamp to one nominal frame interval:
						// 90000 / 15 = 6000 for MJPEG at 15 fps, or 1000 / 15 = 66 otherwise.
						timestamp = clockRate / (Config.videoFrameRate < 1 ? 1 : (int )Config.videoFrameRate);
					}else{
						// Later frames advance by the measured gap. At 90000 that is 90 units per
						// ms, so a 70 ms gap adds 6300; at 1000 it adds 1 per ms.
						timestamp += (frameTime - lastFrameTime) * (clockRate / 1000);
					}
					lastFrameTime = frameTime;
				}catch(Exception e){
					if(Logger.isErrorEnabled()){
						Logger.error(getClass().getSimpleName(), getClass().getSimpleName(), e);
					}
				}
			}
		}
	};

	private VideoCapturer(BaseReceiver nextReceiver, Camera camera, Controller controller, boolean skipDownstream){
		super(controller);
		this.camera = camera;
		super.nextReceiver = nextReceiver;
		this.skipDownstream = skipDownstream;
		previewRect = new Rect(0, 0, Config.videoWidth, Config.videoHeight);
	}
	
	public static VideoCapturer getInstance(){
		return instance;
	}
	
	public static VideoCapturer create(BaseReceiver nextReceiver, Camera camera, Controller controller, boolean skipDownstream){
		instance = new VideoCapturer(nextReceiver, camera, controller, skipDownstream);
		return instance;
	}
	
	public void updateCamera(Camera camera){
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), "updateCamera");
		}
		if(pauseTime > 0){
			// Adding the pause length, and then measuring the next gap from now, makes the first
			// frame after the switch advance by the real time elapsed since the last frame.
			timestamp += (System.currentTimeMillis() - pauseTime) * (clockRate / 1000);
			lastFrameTime = System.currentTimeMillis();
			this.camera = camera;
			previewRect = new Rect(0, 0, Config.videoWidth, Config.videoHeight);
			// A new thread is needed because pauseCapture quit the old thread's looper.
			captureThread = new Thread(this,getClass().getSimpleName() + "_Thread");
			captureThread.start();
		}
	}
	
	public void pauseCapture(){
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), "pauseCapturingForChangingCamera");
		}
		if(captureThread != null && captureThread.isAlive()){
			// Quitting the looper makes run() return, which ends the capture thread; handler is
			// assigned inside run.
			handler.getLooper().quit();
		}
		if(camera != null){
			camera.setPreviewCallback(null);
			pauseTime = System.currentTimeMillis();
		}
	}
    @SuppressWarnings("rawtypes")
	@Override
	public Map prepare(Map params) throws PoaException {
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), "prepare");
		}
		// When skipDownstream is set with MJPEG, the next receiver is left out of prepare, start,
		// stop and release here.
		if( nextReceiver != null &&  !( skipDownstream && controller.videoEncodingType == PoaConst.CODEC_VIDEO_MJPEG ) ){
			nextReceiver.prepare(params);
		}
		if(controller.videoEncodingType == PoaConst.CODEC_VIDEO_MJPEG){
			jpegBuffer = new ByteArrayOutputStream();
		}
		return null;
	}

	@Override
	public void receive(byte[] data, int offset, int length, long timeStamp,
			int encodingType, Object recommandedAVType) throws PoaException {	
		if(nextReceiver != null){
			// Always forwards from index 0; the preview callback passes arrays whose data starts
			// at 0.
			nextReceiver.receive(data, 0, length, timeStamp, encodingType, recommandedAVType);
		}
	}

	@Override
	public void release() throws PoaException {
		if( !( skipDownstream && controller.videoEncodingType == PoaConst.CODEC_VIDEO_MJPEG ) ){
			nextReceiver.release();
		}
	}
	
	Handler handler = null;
	
	@Override
	public void run(){
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(),getClass().getSimpleName() + " : run start" );
		}
		// The looper must exist before the Handler is built; loop() then blocks this thread until
		// it is quit.
		Looper.prepare();
		handler = new Handler();
		if(camera != null){
			camera.setPreviewCallback(previewCallback);
		}
		Looper.loop();
		if (Logger.isDebugEnabled()) {
			Logger.debug(getClass().getSimpleName(),getClass().getSimpleName() + " : run end" );
		}
	}

	@Override
	public void start() throws PoaException {
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), "start" );
		}
		if( !( skipDownstream && controller.videoEncodingType == PoaConst.CODEC_VIDEO_MJPEG ) ){
			nextReceiver.start();
		}
		// Timestamps count in 90 kHz units for MJPEG and in milliseconds otherwise.
		clockRate = 1000;
		if(controller.videoEncodingType == PoaConst.CODEC_VIDEO_MJPEG){
			clockRate = 90000;
		}
		captureThread = new Thread(this,getClass().getSimpleName() + "_Thread");
		captureThread.start();
		lastFrameTime = 0;
		timestamp = 0;
		frameTime = 0;
		pauseTime = 0;
	}

	@Override
	public void stop() throws PoaException {
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: stop" );
		}
		if(captureThread != null && captureThread.isAlive()){
			handler.getLooper().quit();
		}
		camera = null;
		if( !( skipDownstream && controller.videoEncodingType == PoaConst.CODEC_VIDEO_MJPEG ) ){
		nextReceiver.stop();
		}
		if(controller.videoEncodingType == PoaConst.CODEC_VIDEO_MJPEG){
			try{
				// Closes the JPEG buffer created in prepare, which exists only for MJPEG.
				jpegBuffer.close();
			}catch(IOException e){}
		}
	}

}
