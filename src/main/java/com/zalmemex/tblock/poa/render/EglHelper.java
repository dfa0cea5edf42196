package com.zalmemex.tblock.poa.render;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * Owns one display, context and surface. Call initialize before createSurface.
 */
public class EglHelper {
    EGLDisplay display;
    EGLConfig config;
    EGLSurface surface;
    EGLContext context;
    EGL10 egl;

    public GL createSurface(SurfaceHolder holder) {
        // The old surface is unbound first so it is not current when it is destroyed.
        if (surface != null) {
            // Unbind and destroy the old EGL surface, if there is one
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(display, surface);
        }
        // Create an EGL surface we can render into
        surface = egl.eglCreateWindowSurface(display, config, holder, null);
        // Bind the surface to the context so they can be used together
        egl.eglMakeCurrent(display, surface, surface, context);
        // Returns the GL for the context that is now current on the calling thread.
        return context.getGL();
    }

    public void initialize(int[] configAttrs) {
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        egl.eglInitialize(display, version);
        
        // Choose a compatible EGL configuration
        int[] num_config = new int[1];
        // Asks for one config and uses the first match. If nothing matches, config stays null.
        EGLConfig[] configs = new EGLConfig[1];
        egl.eglChooseConfig(display, configAttrs, configs, 1, num_config);
        config = configs[0];
    
        // Create an OpenGL ES context
        context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);

        // At the very beginning there is no surface set up
        surface = null; 
    }

    /**
     * Returns false only on EGL_CONTEXT_LOST. Reading the error clears it, so a later getError
     * will not see it.
     */
    public boolean swapBuffers() {
        egl.eglSwapBuffers(display, surface);

        // EGL_CONTEXT_LOST means the context and all associated data were lost
        return egl.eglGetError() != EGL11.EGL_CONTEXT_LOST;
    }

    /**
     * Tears down in order: surface, then context, then display. Each field is nulled, so a second
     * call does nothing.
     */
    public void destroy() {
        if (surface != null) {
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(display, surface);
            surface = null;
        }
        if (context != null) {
            egl.eglDestroyContext(display, context);
            context = null;
        }
        if (display != null) {
            egl.eglTerminate(display);
            display = null;
        }
    }

    /**
     * Returns the last EGL error for the calling thread and clears it.
     */
    public int getError() {
        return egl.eglGetError(); 
    }
}
