// Stand-in for libgl-renderer.so (the native GL renderer of GlRenderer): no GPU under Robolectric, so it
// keeps the frame size and counts the frames handed to it instead of drawing them.
package com.zalmemex.tblock.poa.render;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GlRenderer.class)
public class ShadowGlRenderer {
	public int width;
	public int height;
	public int framesRendered;

	@Implementation
	protected void native_start(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Implementation
	protected int native_gl_render(byte[] data, int length) {
		framesRendered++;
		return 0;
	}

	@Implementation
	protected void native_gl_resize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
