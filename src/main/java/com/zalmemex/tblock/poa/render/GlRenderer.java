/*
 * Receives raw video frames and draws them through native GL code. receive wraps each buffer in a
 * MediaPacket and adds it to the queue, and onDrawFrame takes packets from that queue and hands
 * their bytes to native_gl_render. prepare must run first, because it creates the queue, reads the
 * frame size and starts native_start on its own thread.
 */
package com.zalmemex.tblock.poa.render;

import android.opengl.GLSurfaceView;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.MediaPacket;
import com.zalmemex.tblock.poa.core.ReceiverQueue;
import com.zalmemex.tblock.poa.core.BaseReceiver;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderer extends BaseReceiver implements GLSurfaceView.Renderer {
    
    int frameWidth = 0;
    int frameHeight = 0;

    int renderResult = 0;
    MediaPacket currentFrame = null;

    /**
     * Asks for a 16-bit depth buffer; EGL_NONE ends the attribute list.
     */
    public int[] getConfigAttributes() {
        return new int[]{
                EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_NONE
        };
    }

    private native void native_start(int width, int height);
    private native int native_gl_render(byte[] data, int length);
    private native void native_gl_resize(int width, int height);

    @Override
    public void onDrawFrame(GL10 gl) {
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "onDrawFrame :");

        currentFrame = queue.takeBlocking();
        renderResult = native_gl_render(currentFrame.data, currentFrame.bufferLength);
        // A positive native result is reported to the controller as E0038 on each frame where it
        // occurs; zero or negative results are not checked.
        if (renderResult > 0) {
            controller.onError(new PoaException(new ErrorObject("E0038", "Unsupported texture resolution. some devices only support POT resolution.")));
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "onSurfaceChanged : " + width + ":" + height);
        
        native_gl_resize(width, height);

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "onSurfaceCreated");
        
        // do nothing
    }

    @Override
    public void release() throws PoaException {

    }

    @Override
    public Map prepare(Map options) throws PoaException {
        if (Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "prepare");

        queue = new ReceiverQueue();
        
        // Both options must be decimal strings such as "640"; a missing key or non-numeric text
        // throws NumberFormatException, which is not a PoaException.
        frameWidth = new Integer((String)options.get("videoWidth"));
        frameHeight = new Integer((String)options.get("videoHeight"));

        // native_start runs on a new thread, so prepare returns at once; the map it returns is
        // always null.
        Thread t = new Thread(new Runnable(){
            @Override
            public void run() {
                native_start(frameWidth, frameHeight);
            }
        });
            
        t.start();
        return null;
    }
    
    @Override
    public void start() throws PoaException {

    }

    @Override
    public void receive(byte[] buffer, int offset, int bufferLength, long sessionDuration, int oscTimeGap, Object object) throws PoaException {
        // The extra object argument is dropped, and null is passed in its place.
        MediaPacket qo = new MediaPacket(buffer, offset, bufferLength, oscTimeGap, sessionDuration, null);
        queue.enqueue(qo);        
    }

    @Override
    public void stop() throws PoaException {

    }
    
    static {
        // Loads the native library when the class is first initialized, before any native method
        // can be called.
        System.loadLibrary("gl-renderer");
    }
}
