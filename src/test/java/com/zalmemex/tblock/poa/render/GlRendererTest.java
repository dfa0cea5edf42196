package com.zalmemex.tblock.poa.render;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class GlRendererTest {
	/** The GL renderer starts at the prepared frame size and draws each frame it receives, one per onDrawFrame. */
	@Test
	public void receivedFramesAreDrawn() throws Exception {
		GlRenderer r = new GlRenderer();
		Map options = new HashMap();
		options.put("videoWidth", "16");
		options.put("videoHeight", "16");
		r.prepare(options);
		r.receive(new byte[384], 0, 384, 0, 0, null);
		r.onDrawFrame(null);
		ShadowGlRenderer s = Shadow.extract(r);
		assertEquals(1, s.framesRendered);
		Thread.sleep(100);
		assertEquals(16, s.width);
	}
}
