/*
 * Builds the PlayerController used for playback, choosing the implementation from
 * Config.playerMode. Both overloads first hand the Android Context to PlayerController. They then
 * set the surface type the chosen controller draws with and obtain the controller from its static
 * accessor. Any exception is logged and leaves the result null. The single-surface overload
 * returns SurfacePlayerController with push-buffer surfaces in MODE_PROXY, and
 * MediaPlayerController with normal surfaces otherwise. The three-surface overload only builds a
 * MediaPlayerController and returns null in MODE_PROXY.
 */
package com.zalmemex.tblock.poa.core;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.controller.MediaPlayerController;
import com.zalmemex.tblock.poa.core.controller.PlayerController;
import com.zalmemex.tblock.poa.core.controller.SurfacePlayerController;

public class PlayerControllerFactory {

	public static PlayerController getPlayerController(SurfaceHolder surfaceHolder, Handler handler, Context context ) {
			
  	  	PlayerController.setAndroidContext(context);
  	  	    	
  	  	if ( Logger.isDebugEnabled() )
  	  		Logger.debug("ControllerFactory", " getPlayerController called");
    	  
  	  	PlayerController controller = null;
  	  	
  	  	try {
    	  	if(Config.playerMode == PoaConst.MODE_PROXY){
    	  		
    	  		// A null holder is still passed to the controller accessor; only the surface type
    	  		// step is skipped.
    	  		if ( surfaceHolder != null)
    	  			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    	  		controller = SurfacePlayerController.getInstance2(surfaceHolder, handler);
    	  		
    	  	} else {
    	  		
    	  		if ( surfaceHolder != null)
    	  			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
    	  		controller = MediaPlayerController.getInstance4(surfaceHolder, handler);

    	  	}
    	  	
  	  	} catch ( Exception e ) {
  	  		if ( Logger.isErrorEnabled() )
  	  			Logger.error("ControllerFactory", " getPlayerController : error", e);
  	  	}
    	  
  	  	return controller;
  	  	      	
  	  }
	
	public static PlayerController getPlayerController(SurfaceHolder surfaceHolderFront, SurfaceHolder surfaceHolderLeft,  
		SurfaceHolder surfaceHolderRight, Handler handler, Context context ) {
		
  	  	PlayerController.setAndroidContext(context);
  	  	    	
  	  	if ( Logger.isDebugEnabled() )
  	  		Logger.debug("ControllerFactory", " getPlayerController called");
    	  
  	  	PlayerController controller = null;
  	  	
  	  	try {
    	  	if(Config.playerMode != PoaConst.MODE_PROXY){
    	  		
    	  		surfaceHolderFront.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
    	  		surfaceHolderLeft.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
    	  		controller = MediaPlayerController.getInstance3(surfaceHolderFront, surfaceHolderLeft, surfaceHolderRight, handler);
    			    	  		
    	  	}  
    	  	
  	  	} catch ( Exception e ) {
  	  		if ( Logger.isErrorEnabled())
  	  			Logger.error("ControllerFactory", " getPlayerController : error", e);
  	  	}
    	  
  	  	return controller;
  	}
	
}
