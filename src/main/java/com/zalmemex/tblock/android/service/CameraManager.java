package com.zalmemex.tblock.android.service;

import android.hardware.Camera;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.Config;

import java.util.Iterator;

public class CameraManager {
	
	/**
	 *  Sets the "zoom", "digi-zoom" and "taking-picture-zoom" parameters
	 *  of the camera to the same value.
	 * 
	 * @param zoom
	 * @param mCamera
	 * @throws RuntimeException
	 */
	public static void setCameraZoom( final float zoom, final android.hardware.Camera mCamera ) throws RuntimeException {

		Camera.Parameters p = null;

		p = mCamera.getParameters();
		p.set( "zoom", String.valueOf( zoom ) );

		p.set( "digi-zoom", String.valueOf( zoom ) );
		p.set( "taking-picture-zoom", String.valueOf( zoom ) );

		mCamera.setParameters( p );
	}

	// Returns the configured video size if a preview size matches it exactly,
	// otherwise the supported preview size whose width is closest.
	public static int[] getAdjustedVideoSize( Camera.Parameters p ) {
		Iterator preview_size;
		int[] video_size;

		video_size = new int[2];

		if ( Config.cameraRotation == 90 ) {
			if ( Config.videoHeight > Config.videoWidth ) {
				video_size[0] = Config.videoHeight;
				video_size[1] = Config.videoWidth;
			} else {
				video_size[0] = Config.videoWidth;
				video_size[1] = Config.videoHeight;
			}
		} else {
			video_size[0] = Config.videoWidth;
			video_size[1] = Config.videoHeight;
		}

		boolean result = false;
		preview_size = p.getSupportedPreviewSizes().iterator();
		int diff = 100000;
		int w = 0, h = 0;
		while ( preview_size.hasNext() ) {
			Camera.Size size = ( Camera.Size ) preview_size.next();

			if ( Logger.isDebugEnabled() ) {
				Logger.debug( "CameraManager.getAdjustedVideoSize", size.width + ":" + size.height );
			}

			if ( size.width == video_size[0] && size.height == video_size[1] ) {
				result = true;
				break;
			}

			if ( diff > Math.abs( video_size[0] - size.width ) ) {
				diff = Math.abs( video_size[0] - size.width );
				w = size.width;
				h = size.height;
			}
		}

		if ( result == false ) {
			video_size[0] = w;
			video_size[1] = h;
		}
		return video_size;
	}
}
