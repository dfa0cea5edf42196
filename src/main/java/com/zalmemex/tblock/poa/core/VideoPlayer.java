/*
 * Renders decoded video frames onto an Android SurfaceHolder canvas, buffering them in a queue fed
 * by receive. The play thread started by start does not draw frames itself: whenever the queue
 * holds packets, it sends a video-play command to the controller. write draws one frame buffer,
 * converting it to a bitmap, then rotating it and scaling it to the canvas. prepare must run
 * before start and receive, because it creates the locks, the queue and the frame-sized buffers.
 * The running and paused flags are shared between callers and the play thread, and they hold that
 * thread in a wait loop on lock2.
 */
package com.zalmemex.tblock.poa.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.android.util.Util;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class VideoPlayer extends BasePlayer implements SurfaceHolder.Callback, Runnable{
	/**
	 * Replaced by each surface callback and by updateSurcaeHolder; write locks its canvas for
	 * every frame.
	 */
	public SurfaceHolder surfaceHolder;
	int encodedVideoType;
	protected Object lock2 = null;
	private boolean quiet = false;
	private Thread playThread;
	public Bitmap lastBitmap = null;
	boolean stopping = false;
	private byte[] blankFrame = null;
	
	private byte[] frameBuffer = null;
	
	private int videoWidth;
	private int videoHeight;
	private int sampleRate;
	private int videoRotation=0;
	private boolean prepared = false;
	
	/**
	 * Set when receive discards the oldest packet; lastPlayedTimeStamp then holds that packet's
	 * timestamp, and stop resets it to 0.
	 */
	public boolean framesDropped = false;
	public long lastPlayedTimeStamp = 0;
	
	/**
	 * Reusable RGB_565 target for MPEG4 and H264 frames, created in prepare; MJPEG frames replace
	 * it with each decoded bitmap.
	 */
	Bitmap frameBitmap;

	public VideoPlayer(BaseReceiver next, Controller controller, SurfaceHolder surfaceHolder, boolean quiet){
		super(controller);
		this.surfaceHolder = surfaceHolder;
		// Registering as the callback keeps surfaceHolder current whenever the surface is created
		// or changed.
		this.surfaceHolder.addCallback(this);
		nextReceiver = next;
		this.quiet = quiet;
	}
	
	private void allocateFrameBuffer(){
		// Two bytes per pixel matches RGB_565; for example, 320x240 gives 153600 bytes.
		frameBuffer = new byte[videoHeight * videoWidth * 2];
	}
	
	private void allocateBlankFrame(){
		// All-zero bytes, which draw as black in RGB_565.
		blankFrame = new byte[videoHeight * videoWidth * 2];
		for(int i=0; i<blankFrame.length; i++){
			blankFrame[i]=0;
		}
	}

	protected void unlockCanvas(Canvas canvas){
		if(canvas!=null && surfaceHolder!=null){
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
	
	public void updateSurcaeHolder(SurfaceHolder surfaceHolder){
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), "updateSurfaceHolder ");
		}
		this.surfaceHolder = surfaceHolder;
		this.surfaceHolder.addCallback(this);
	}
	
	@Override
	public void write(byte[] buffer, int offset, int length) {
		if(Statistics.enabled){
			statistics.updateStatistics(PoaConst.MESSAGE_STATISTICS_VIDEO_RENDER_COUNT, null);
		}

		lastSendTime = System.currentTimeMillis();

		Canvas canvas  = null;
		
		// A zero-length frame draws blankFrame instead, so prepare must already have sized it.
		if(length==0){
			buffer = blankFrame;
		}
				
		try{
			canvas  = lockSurfaceCanvas();
			if(canvas != null){				
				
				if(encodedVideoType==PoaConst.CODEC_VIDEO_MJPEG){
					frameBitmap = BitmapFactory.decodeByteArray(buffer, offset, length);
				}
				
				// Rotation replaces frameBitmap with the rotated result below, so each rotated
				// frame needs a fresh videoWidth x videoHeight bitmap as its copy target.
				if((videoRotation!=0) && (encodedVideoType==PoaConst.CODEC_VIDEO_MPEG4 || encodedVideoType==PoaConst.CODEC_VIDEO_H264)){
					frameBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);
				}
				
				if(frameBitmap!=null){
					if(encodedVideoType==PoaConst.CODEC_VIDEO_MPEG4 || encodedVideoType==PoaConst.CODEC_VIDEO_H264){
						// Copies from the start of the buffer, ignoring offset; the buffer must
						// hold at least width*height*2 bytes, or the copy throws and the frame is
						// skipped.
						frameBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(buffer));
					}
					

					if(videoRotation!=0){
						frameBitmap = Util.rotateBitmap(frameBitmap, videoRotation);
					}
					

					Bitmap adjBitmap = frameBitmap;
					// Scaling is skipped only when the stored video size matches the canvas
					// exactly.
					if(videoWidth==canvas.getWidth() && videoHeight==canvas.getHeight()){
						adjBitmap = frameBitmap;						
					}else{
						adjBitmap = Bitmap.createScaledBitmap(frameBitmap, canvas.getWidth(), canvas.getHeight(), true);
					}
					canvas.drawBitmap(adjBitmap, 0, 0, null);
					// Keeps the drawn bitmap, at canvas size, for getLastBitmap.
					lastBitmap = adjBitmap;
					
				}else{// frameBitmap == null
					if(Logger.isDebugEnabled()){
						Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: play : bitmap is null!!!");
					}
				}
			}else{// canvas == null
				if(Logger.isDebugEnabled()){
					Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: play : canvas is null!!!");
				}
			}
		}catch(Exception e){
			if(Logger.isErrorEnabled()){
				Logger.error(getClass().getSimpleName(), getClass().getSimpleName() + ":: receive : error occured!!!!", e);
			}
		}finally{
			unlockCanvas(canvas);
		}
	}
	
	public void setVideoRotation(int rotation){
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), "prepare :setVideoRotation=" + rotation);
		}
		
		videoRotation = rotation;
	}
	
	@Override
	public void setPaused(boolean paused) {
		// The argument is stored in running, which together with paused holds the play thread in
		// its wait loop; passing false releases that hold and wakes the thread. lock2 exists only
		// after prepare.
		this.running = paused;
		if(!this.running){
			synchronized(lock2){
				lock2.notify();
			}
		}
	}
	
	@Override
	public void start2() {
		// Clears paused and wakes the play thread, which still waits while running is true.
		paused = false;
		synchronized(lock2){
			lock2.notify();
		}
	}
	@Override
	public void stop2() {
	}

	@Override
	public void release2() {
		// Setting paused holds the play thread in its wait loop until start2.
		paused = true;
	}
	
	public int getSampleRate(){
		return this.sampleRate;
	}
	
	public int getVideoWidth(){
		return this.videoWidth;
	}
	
	protected Canvas lockSurfaceCanvas(){
		return surfaceHolder.lockCanvas();
	}
	

	
	public Bitmap getLastBitmap(){
		return lastBitmap;
	}
	
	public byte[] getFrameBuffer(){
		return frameBuffer;
	}
	
	public int getVideoHeight(){
		return this.videoHeight;
	}
	
	@Override
	public void clearQueue(){
		if(Logger.isDebugEnabled()){
			Logger.debug("VideoPlayer", "clearQueue : lastPlayedTimeStamp=" + lastPlayedTimeStamp);
		}

		if(queue!=null){
			queue.clear();
		}
	}
	
	@Override
	public Map prepare(Map avConfig) throws PoaException{
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: prepare :" + prepared);
		}
		
		// Locks, codec type, sample rate and queue are set only on the first prepare after
		// construction, release or stop; later calls keep them.
		if(prepared==false){
			lock = new ReentrantLock();
			lock2 = new Object();
			this.stopping = false;
		
			this.encodedVideoType = (Integer)avConfig.get("encodedVideoType");
			this.sampleRate = (Integer)avConfig.get("videoSampleRate");
			
			queue = new ReceiverQueue("VideoPlayer");
		}
		
		// Dimensions arrive as strings and are reparsed on every prepare that supplies both; a
		// missing or unparsable videoRotation falls back to 0.
		if(avConfig.get("videoWidth")!=null && avConfig.get("videoHeight")!=null){

			videoWidth = new Integer((String)avConfig.get("videoWidth"));
			videoHeight = new Integer((String)avConfig.get("videoHeight"));
			
			try{
				this.videoRotation = new Integer((String)avConfig.get("videoRotation"));
			}catch(Exception e){
				videoRotation = 0;
			}
			
			// Only MPEG4 and H264 need a preallocated bitmap; write decodes each MJPEG frame into
			// its own bitmap.
			if(encodedVideoType==PoaConst.CODEC_VIDEO_MPEG4 || encodedVideoType==PoaConst.CODEC_VIDEO_H264){
				frameBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);
			}
			
			allocateBlankFrame();
			allocateFrameBuffer();
			
			if(Logger.isDebugEnabled()){
				Logger.debug(getClass().getSimpleName(), "prepare : videoWidth=" + videoWidth + ": videoHeight=" 
						+ videoHeight + " : videoRotation=" + videoRotation + " : encodedVideoType=" + encodedVideoType);
			}
			
		}
		
		prepared = true;

		if(nextReceiver!=null){
			nextReceiver.prepare(avConfig);	
		}
		// Returns null, not the map.
		return null;
	}

	@Override
	public void receive(byte[] buffer, int offset, int length, long timeStamp, int dataType, Object payload) {
		
		// Forwarded downstream before any dropping, so the next receiver sees every frame.
		if(nextReceiver!=null){
			nextReceiver.receive(buffer, offset, length, timeStamp, dataType, payload);
		}

		// When the queue is full and running is false, one oldest packet is discarded per call,
		// under lock; for example, with a limit of 30 and 30 queued, one goes before the new one
		// is added, leaving 30.
		if(queue.size() >= controller.maxVideoReceiveBufferSize && running==false){
			lock.lock();
			MediaPacket m = queue.dequeue();
			if(m!=null){
				if(Logger.isDebugEnabled()){
					Logger.debug(getClass().getSimpleName(), ":: receive : update lastPlayedTimeStamp : old=" + lastPlayedTimeStamp + ", new=" + m.timeStamp);
				}
				lastPlayedTimeStamp = m.timeStamp;
				framesDropped = true;
				
				// Resets the controller's play start clock and timestamp, and calls release on its
				// decoded-video round buffer if one exists.
				controller.resetVideoPlayStartSystemTimeAndTimeStamp();
				
				if(controller.getRoundByteBufferForDecodedVideo()!=null){
					controller.getRoundByteBufferForDecodedVideo().release();
				}
			}
			lock.unlock();
			if(m!=null && Logger.isDebugEnabled()){
				Logger.debug(getClass().getSimpleName(), ":: receive : delete old data : ts=" + m.timeStamp + " : maxVideoRecieveBufferSize=" + controller.maxVideoReceiveBufferSize);
			}
		}
		
		// Copies into a fresh array, or into a buffer obtained from the controller's round buffer
		// when one exists; a null from obtain silently drops the frame.
		byte[] newBuffer = controller.getRoundByteBufferForDecodedVideo() == null ? new byte[length] : controller.getRoundByteBufferForDecodedVideo().obtain();
		
		if(newBuffer!=null){
			if(length > 0){
				System.arraycopy(buffer, offset, newBuffer, 0, length);	
			}
			
			// Queued packets start at offset 0 and carry no payload.
			queue.enqueue(new MediaPacket(newBuffer, 0, length, dataType, timeStamp, null));
		}
	}
	
	@Override
	public void release() {
		// Clearing prepared makes the next prepare rebuild the locks and queue.
		prepared = false;
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: release");
		}
				
		if(nextReceiver!=null){
			nextReceiver.release();
		}
	}
	
	@Override
	public void run() {
		if(Logger.isDebugEnabled()){
			Logger.debug("VideoPlayer", "VideoPlayer :: run ");
		}

		notifyReceiverStarted(this.getClass().getName());
		
		try{
			while(!Thread.currentThread().isInterrupted()){
				// wait(100) wakes itself even without a notify, and throws InterruptedException if
				// the thread is interrupted, which ends the thread quietly.
				while(running || paused){
					synchronized(lock2){
						lock2.wait(100);
					}
					
				}
				try{
					// The stopping flag set by stop is turned into an InterruptedException for a
					// quiet exit.
					if(stopping){
						throw new InterruptedException();
					}
					
					if(queue.size()>0){
			          	// The player does not dequeue here; it asks the controller to play while
			          	// packets are queued, and sleeps 10 ms when the queue is empty.
			          	controller.receive(null, 0, 0, 0, PoaConst.QUEUE_ELEMENT_TYPE_COMMAND_VIDEO_PLAY, null);
					}else{
						Thread.sleep(10);
					}
				}catch(PoaException e){
					if(Logger.isDebugEnabled()){
						Logger.debug("VideoPlayer", "VideoPlayer :: run : exception 1 ");
					}
					throw new InterruptedException();
				}
			}		
		}catch(Exception e){
			Logger.error("VideoPlayer", "VideoPlayer :: run : exception 2 " , e);
			// Other failures are reported as E0003 unless quiet is set; errors while reporting are
			// only logged.
			if(!(e instanceof InterruptedException) && !quiet){
				try{
					if(Logger.isDebugEnabled()){
						Logger.debug("VideoPlayer", "VideoPlayer :: run : exception 3 ");
					}
					controller.onError(new PoaException(new ErrorObject("E0003", "Video Player thread died"), e));
				}catch(Exception ex){
					if(Logger.isErrorEnabled()){
						Logger.error(getClass().getSimpleName(), 
								Thread.currentThread().getName() + " : " + getClass().getSimpleName() 
										+ ":: " + ex.getMessage(), ex);
					}
				}
			}
		}

		if(Logger.isDebugEnabled()){
			Logger.debug("VideoPlayer", "VideoPlayer :: run end 1");
		}
		
		notifyReceiverStopped(this.getClass().getName());

		if(Logger.isDebugEnabled()){
			Logger.debug("VideoPlayer", "VideoPlayer :: run end 2");
		}
	}

	@Override
	public void start(){
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: start : lastTimeStamp=" + lastPlayedTimeStamp);
		}
		
		// Only one play thread is created; running starts true, so the thread waits until
		// setPaused(false).
		if(playThread == null){
			this.running = true;
			playThread = new Thread(this, getClass().getSimpleName()+"_Thread");
			playThread.start();	
		}
				
		if(nextReceiver!=null){
			nextReceiver.start();
		}
	}
	
	@Override
	public void stop() {
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: stop");
		}
		
		prepared = false;
		stopping = true;
		
		if(queue!=null){
			queue.clear();	
		}
		
		// A paused thread is woken so it can leave the wait and reach the stopping check.
		if(paused){
			start2();
		}
		
		
		lastPlayedTimeStamp = 0L;
				
		// Interrupts without joining; clearing playThread lets the next start create a new thread.
		if(playThread!=null){
			if(playThread.isAlive()){
				playThread.interrupt();				
			}
		}
		
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":: stop 2 : ");
		}
		
		playThread = null;
		if(nextReceiver!=null){
			nextReceiver.stop();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		if(Logger.isDebugEnabled()){
			Logger.debug("VideoPlayer", "videoPlayer.surfaceChanged");
		}
		surfaceHolder = arg0;
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		
		if(Logger.isDebugEnabled()){
			Logger.debug(getClass().getSimpleName(), "videoPlayer.surfaceCreated");
		}
		surfaceHolder = arg0;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		if(Logger.isDebugEnabled()){
			Logger.debug("VideoPlayer", "videoPlayer.surfaceDestroyed");
		}
	}
}
