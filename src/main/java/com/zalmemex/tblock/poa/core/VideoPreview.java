/*
 * Shows a Camera's preview on a SurfaceHolder by registering itself as the holder's callback in
 * the constructor. The surface lifecycle drives the rest: on creation the camera is given the
 * display, on each change preview starts and, only while the controller is STARTED, the camera is
 * passed to the VideoCapturer singleton, and on destruction the controller releases the camera.
 */
package com.zalmemex.tblock.poa.core;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.controller.Controller;

public class VideoPreview implements SurfaceHolder.Callback {

	Controller controller = null ;
	Camera camera = null ;
	SurfaceHolder holder = null ;

	public VideoPreview(Controller controller, Camera camera, SurfaceHolder holder) {
		super();
		if(Logger.isDebugEnabled()) {
			Logger.debug(getClass().getSimpleName(), "VideoPreview Constructor") ;
		}
		this.camera = camera;
		this.holder = holder;
		this.controller = controller ;
		// Older Android releases need the push-buffer type on a camera preview surface; newer ones
		// set it themselves and ignore this call.
		this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		this.holder.addCallback(this);
	}

	@Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if(Logger.isDebugEnabled()) {
			Logger.debug("VideoPreview", "surfaceChanged") ;
		}
		
		camera.startPreview();
		try {
			// In any other controller state the preview runs without being handed to the capturer;
			// failures there are only logged.
			if(controller.getState() == PoaConst.CONTROLLER_STATE_STARTED) {
				VideoCapturer.getInstance().updateCamera(camera) ;
			}
		} catch (Exception e) {
			Logger.error("VideoPreview", "startCameraPreview error", e) ;
		}
	}

	@Override public void surfaceCreated(SurfaceHolder holder) {
		if(Logger.isDebugEnabled()) {
			Logger.debug("VideoPreview", "surfaceCreated") ;
		}
		try {
			camera.setPreviewDisplay(this.holder);
		} catch (Exception e) {
			if(Logger.isErrorEnabled()) {
				Logger.error("VideoPreview", e.getMessage(), e);
			}
		}
	}

	@Override public void surfaceDestroyed(SurfaceHolder holder) {
		if(Logger.isDebugEnabled()) {
			Logger.debug("VideoPreview", "surfaceDestroyed") ;
		}
		controller.releaseCamera() ;
	}
}
