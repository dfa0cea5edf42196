// Stand-in for the video-call SDK's error type (com.draroria.sdk.RemonException).
package com.draroria.sdk;

public class RemonException extends Exception {
    public RemonException(String message) {
        super(message);
    }
}
