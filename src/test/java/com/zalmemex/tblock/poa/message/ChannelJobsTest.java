package com.zalmemex.tblock.poa.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.zalmemex.tblock.poa.codec.AudioDecoder;
import com.zalmemex.tblock.poa.codec.VideoDecoder;
import com.zalmemex.tblock.poa.core.AudioPlayer;
import com.zalmemex.tblock.poa.core.PlayerControllerFactory;
import com.zalmemex.tblock.poa.core.RtspStreamSource;
import com.zalmemex.tblock.poa.core.VideoPlayer;
import com.zalmemex.tblock.poa.core.controller.PlayerController;

import host.Finger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Channel messaging (RTCP-APP on interleaved channel 1) behind the licence check: each controller gets what
 * PlayerController.prepare builds after it (its RTSP session to the stand-in, which relays interleaved packets between
 * its clients, and the RtcpAudioChannel over that session).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
	final List<RtspStreamSource> sessions = new ArrayList<>();

	PlayerController peer(String name) {
		PlayerController c = PlayerControllerFactory.getPlayerController(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder(),
				new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication());
		c.setDataSourceUri("rtsp://127.0.0.1:50554/ch-" + name);
		c.setSendMediaCodec("01");
		c.setAudioPlayer(new AudioPlayer(c, c));
		RtspStreamSource s = new RtspStreamSource(new AudioDecoder(c.getAudioPlayer(), c, false),
				new VideoDecoder(new VideoPlayer(null, c, c.getPlaySurfaceHolder(), false), c), c, false);
		s.prepare(new HashMap());
		sessions.add(s);
		Map info = new HashMap();
		info.put("RTSP", c.getRtsp());
		c.initRtcpMessageHandler(new Handler(Looper.getMainLooper()));
		c.getRtcpMessageHandler().prepare(info);
		c.getRtcpMessageHandler().start();
		s.receive(null, 0, 0, 0, 768, -1.0F);
		s.start();
		return c;
	}

	/** Types of the RTCP-APP messages the stand-in relays on channel 1 to a listening connection. */
	static List<Integer> listen(java.net.Socket s) {
		List<Integer> types = new java.util.concurrent.CopyOnWriteArrayList<>();
		new Thread(() -> {
			try {
				java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
				while (true) {
					if (in.read() != '$') continue;
					int ch = in.read(), len = in.readUnsignedShort();
					byte[] d = new byte[len];
					in.readFully(d);
					if (ch == 1 && len > 12 && (d[1] & 0xff) == 204) types.add(d[12] & 0xff);
				}
			} catch (Exception e) {
				// closed
			}
		}).start();
		return types;
	}

	/** Join, leave, lock, unlock, ReadyQ and camera rotation go out as RTCP-APP 97, 98, 17, 22, 49, 113 on channel 1; cut (53) is dropped. */
	@Test
	public void channelCommandsAreSent() throws Exception {
		try (java.net.Socket s = new java.net.Socket("127.0.0.1", 50554)) {
			List<Integer> types = listen(s);
			PlayerController a = peer("c");
			Finger f = new Finger();
			assertTrue(f.waitUntil(() -> a.getState() == 1003, 5));
			a.joinChannel("kim", "Kim");
			a.leaveChannel("kim", "Kim");
			a.requestChannelLock("kim", "Kim", "here", "pw");
			a.requestChannelUnlock("kim", "Kim");
			a.sendReadyQ(2);
			a.sendCut();
			a.sendCameraRotated();
			assertTrue(types.toString(), f.waitUntil(() -> types.size() >= 6, 5));
			assertEquals("[97, 98, 17, 22, 49, 113]", types.toString());
		}
	}

	@After
	public void stop() {
		for (RtspStreamSource s : sessions) s.stop();
	}

	/** A text to all goes out as type 33 and reaches the other controller's OnMessageReceivedListener. */
	@Test
	public void textMessageReachesOtherPeer() {
		PlayerController a = peer("a"), b = peer("b");
		List<String> got = new ArrayList<>();
		b.setOnMessageReceivedListener((id, name, msg) -> got.add(id + "/" + name + "/" + msg));
		Finger f = new Finger();
		assertTrue(f.waitUntil(() -> a.getState() == 1003 && b.getState() == 1003, 5));
		a.sendMessageToAll("kim", "Kim", "hi");
		assertTrue(got.toString(), f.waitUntil(() -> !got.isEmpty(), 5));
		assertEquals("kim/Kim/hi", got.get(0));
	}
}
