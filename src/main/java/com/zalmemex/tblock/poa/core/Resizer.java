/*
 * Scales a raw image buffer between two sizes through a native routine; loadNativeLibrary must run
 * before resize, and the loaded flag is shared by all instances.
 */
package com.zalmemex.tblock.poa.core;

import com.zalmemex.tblock.poa.exception.PoaException;

public class Resizer {
    static boolean loaded = false;
    
    private native void process(byte[] inBuf, byte[] outBuf, int inW, int inH, int outW, int outH, int pixelFormat);
    
    public void loadNativeLibrary() throws PoaException {
        if (loaded == false) {
            System.loadLibrary("resizng");
            loaded = true;
        }
    }
    
    public void resize(byte[] inBuf, byte[] outBuf, int inW, int inH, int outW, int outH, int pixelFormat) {
        process(inBuf, outBuf, inW, inH, outW, outH, pixelFormat);
    }
}
