package com.zalmemex.tblock.poa.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.zalmemex.tblock.poa.codec.AudioDecoder;
import com.zalmemex.tblock.poa.codec.VideoDecoder;
import com.zalmemex.tblock.poa.core.controller.PlayerController;
import com.zalmemex.tblock.poa.exception.PoaException;
import com.zalmemex.tblock.poa.rtsp.RtspClientTest.Peer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The RTSP session's set-up against a test peer: authentication and DESCRIBE failures. */
@RunWith(RobolectricTestRunner.class)
public class RtspSessionTest {
	static final String SDP = "v=0\r\ns=s\r\nt=0 0\r\nm=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\n"
			+ "a=fmtp:96 packetization-mode=1;profile-level-id=42C00A;sprop-parameter-sets=Z0LACtp5,aM48gA==;\r\na=control:trackID=1\r\n";

	static Map prepare(Peer peer, String user, String pw) {
		PlayerController c = PlayerControllerFactory.getPlayerController(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder(),
				new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication());
		c.setDataSourceUri(peer.uri);
		c.setAuthKey1(user);
		c.setAuthKey2(pw);
		RtspStreamSource s = new RtspStreamSource(new AudioDecoder(new AudioPlayer(c, c), c, false),
				new VideoDecoder(new VideoPlayer(null, c, c.getPlaySurfaceHolder(), false), c), c, false);
		return s.prepare(new HashMap());
	}

	/** A DESCRIBE answered 401 (Basic) is sent again with Authorization: Basic base64(authKey1:authKey2); SETUP asks interleaved 0-1. */
	@Test
	public void basicAuthRetry() throws Exception {
		try (Peer peer = new Peer(r -> r.startsWith("DESCRIBE") && !r.contains("Authorization")
				? Peer.answer(r, "401 Unauthorized", "WWW-Authenticate: Basic realm=\"s\"\r\n", "")
				: r.startsWith("DESCRIBE") ? Peer.answer(r, "200 OK", "Content-Type: application/sdp\r\n", SDP)
				: r.startsWith("SETUP") ? Peer.answer(r, "200 OK", "Session: 77\r\nTransport: RTP/AVP/TCP;interleaved=0-1\r\n", "")
				: Peer.answer(r, "200 OK", "", ""))) {
			Map p = prepare(peer, "u", "p");
			assertEquals("Y", p.get("hasVideo"));
			assertTrue(peer.requests.get(2), peer.requests.get(2).startsWith("DESCRIBE") && peer.requests.get(2).contains("Authorization: Basic dTpw\n"));
			assertTrue(peer.requests.get(3), peer.requests.get(3).startsWith("SETUP " + peer.uri + "/trackID=1") && peer.requests.get(3).contains("interleaved=0-1"));
		}
	}

	/** DESCRIBE refusals map to errors: 404 E0010, 406 E0032, 503 E0035; a 401 without credentials E0029. */
	@Test
	public void describeRefusals() throws Exception {
		String[][] cases = {{"404 Not Found", "E0010", "u"}, {"406 Not Acceptable", "E0032", "u"}, {"503 Service Unavailable", "E0035", "u"},
				{"401 Unauthorized", "E0029", null}};
		for (String[] k : cases) {
			try (Peer peer = new Peer(r -> r.startsWith("DESCRIBE") ? Peer.answer(r, k[0], "WWW-Authenticate: Basic realm=\"s\"\r\n", "") : Peer.answer(r, "200 OK", "", ""))) {
				prepare(peer, k[2], k[2]);
				fail(k[0]);
			} catch (PoaException e) {
				assertEquals(k[0], k[1], e.error.errorCode);
			}
		}
	}
}
