package com.zalmemex.tblock.poa.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The view a GlRenderer draws into.
 */
public class GLRenderView extends GLSurfaceView {

    public GLRenderView(Context context) {
        super(context);
    }

    public GLRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
