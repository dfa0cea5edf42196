package com.zalmemex.tblock.poa.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.zalmemex.tblock.poa.codec.AudioDecoder;
import com.zalmemex.tblock.poa.codec.G711Decoder;
import com.zalmemex.tblock.poa.codec.VideoDecoder;
import com.zalmemex.tblock.poa.core.controller.PlayerController;
import com.zalmemex.tblock.poa.rtsp.RtspClientTest.Peer;

import host.Finger;
import host.Stand;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Playback behind the licence check: the parts MediaPlayerController.prepare builds after it (decoders, players,
 * RtspStreamSource / RtpPlayer) run against the RTSP stand-in; the controller is the one the factory hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {
	final Finger f = new Finger();
	PlayerController controller;
	VideoPlayer videoPlayer;
	AudioPlayer audioPlayer;
	StreamReceiver session;

	PlayerController controller() {
		controller = PlayerControllerFactory.getPlayerController(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder(),
				new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication());
		audioPlayer = new AudioPlayer(controller, controller);
		videoPlayer = new VideoPlayer(null, controller, controller.getPlaySurfaceHolder(), false);
		return controller;
	}

	/** As MediaPlayerController.configureRtspStreams: the session over the controller's RtspClient, prepared. */
	Map rtsp(String uri) {
		if (controller == null) controller();
		controller.setDataSourceUri(uri);
		session = new RtspStreamSource(new AudioDecoder(audioPlayer, controller, false), new VideoDecoder(videoPlayer, controller), controller, false);
		return session.prepare(new HashMap());
	}

	/** As doStart: the position request, then the session's thread. */
	void play(float sec) {
		session.receive(null, 0, 0, 0, 768, sec);
		session.start();
	}

	/** A test RTSP peer with one H.264 track, interleaved 0-1; PLAY is answered with the status play. */
	static Peer peer(String play) throws Exception {
		return new Peer(r -> r.startsWith("DESCRIBE") ? Peer.answer(r, "200 OK", "Content-Type: application/sdp\r\n", RtspSessionTest.SDP)
				: r.startsWith("SETUP") ? Peer.answer(r, "200 OK", "Session: 77\r\nTransport: RTP/AVP/TCP;interleaved=0-1\r\n", "")
				: Peer.answer(r, r.startsWith("PLAY") ? play : "200 OK", "", ""));
	}

	@After
	public void stop() {
		if (session != null) session.stop();
	}

	/** OPTIONS, DESCRIBE, SETUP interleaved and PLAY; the stream's H.264 frames pass the decoder to the video player. */
	@Test
	public void rtspStreamPlays() {
		String before = Stand.log();
		Map p = rtsp("rtsp://127.0.0.1:50554/h2");
		assertEquals("Y", p.get("hasVideo"));
		assertEquals(3, p.get("totalPlayBackSec"));
		play(-1.0F);
		assertTrue(f.waitUntil(() -> videoPlayer.queue.size() > 3, 5));
		assertEquals(1003, controller.getState());
		String log = Stand.after(before);
		assertTrue(log, log.replaceAll("(?m)^(?!RTSP .*/h2).*\n", "").equals("RTSP OPTIONS rtsp://127.0.0.1:50554/h2 RTSP/1.0\n"
				+ "RTSP DESCRIBE rtsp://127.0.0.1:50554/h2 RTSP/1.0\nRTSP SETUP rtsp://127.0.0.1:50554/h2/trackID=1 RTSP/1.0\nRTSP PLAY rtsp://127.0.0.1:50554/h2 RTSP/1.0\n"));
	}

	/** Pause sends PAUSE and holds the stream (state 1004); a PLAY resumes it. */
	@Test
	public void pauseAndResume() {
		String before = Stand.log();
		rtsp("rtsp://127.0.0.1:50554/h4");
		play(-1.0F);
		assertTrue(f.waitUntil(() -> videoPlayer.queue.size() > 0, 5));
		session.receive(null, 0, 0, 0, 771, null);
		assertTrue(f.waitUntil(() -> controller.getState() == 1004, 5));
		assertTrue(Stand.after(before).contains("RTSP PAUSE rtsp://127.0.0.1:50554/h4"));
		int held = videoPlayer.queue.size();
		play(-1.0F);
		assertTrue(f.waitUntil(() -> controller.getState() == 1003 && videoPlayer.queue.size() > held, 5));
		assertTrue(Stand.after(before).matches("(?s).*PAUSE[^\n]*/h4 .*\nRTSP PLAY rtsp://127.0.0.1:50554/h4 .*"));
	}

	/** A start at 2 s asks PLAY Range npt=2.0-, so the stream arrives from its frame at 2 s (90 kHz clock); scale from forward(). */
	@Test
	public void seekPlaysFromPosition() {
		controller();
		controller.forward(2.0F);
		rtsp("rtsp://127.0.0.1:50554/h5");
		play(2.0F);
		assertTrue(f.waitUntil(() -> videoPlayer.queue.size() > 0, 5));
		assertEquals(2 * 90000, controller.getShiftTsValueForVideo());
		assertEquals(2.0F, controller.getScale(), 0);
	}

	/** The 1-byte 0x04 payload ends playback (onStopped, onCompleted); stop closes the socket without a TEARDOWN. */
	@Test
	public void endPacketCompletesAndStopCloses() {
		controller();
		AtomicInteger completed = new AtomicInteger(), stopped = new AtomicInteger();
		controller.setOnCompletedListener(completed::incrementAndGet);
		controller.setOnStoppedListener(stopped::incrementAndGet);
		String before = Stand.log();
		rtsp("rtsp://127.0.0.1:50554/h6");
		play(2.5F);
		assertTrue(f.waitUntil(() -> completed.get() == 1, 5));
		assertEquals(1, stopped.get());
		session.stop();
		assertFalse(controller.getRtsp().isConnected());
		assertFalse(Stand.after(before).contains("TEARDOWN"));
	}

	/** RTP over UDP: Speex frames sent to the audio socket are decoded and queued for the audio track. */
	@Test
	public void udpSpeexAudioPlays() throws Exception {
		controller();
		controller.setDataSourceUri("udp://127.0.0.1");
		controller.setRecvMediaCodec("05");
		controller.setRecvAudioSampleRate(8000);
		controller.setRecvAudioChannelCount(1);
		controller.setRecvAudioBitPerSample(16);
		DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		controller.setAudioSocket(socket);
		// as MediaPlayerController.configureFileStreams
		Map param = new HashMap();
		param.put("encodedAudioType", controller.getAudioDecodingType());
		param.put("audioSampleRate", controller.getRecvAudioSampleRate());
		param.put("channelConfig", AudioFormat.CHANNEL_OUT_MONO);
		param.put("encodingPcmBitConfig", AudioFormat.ENCODING_PCM_16BIT);
		AudioDecoder audioDecoder = new AudioDecoder(audioPlayer, controller, false);
		audioDecoder.prepare(param);
		session = new RtpPlayer(audioDecoder, new VideoDecoder(videoPlayer, controller), controller);
		session.prepare(param);
		session.start();
		try (DatagramSocket out = new DatagramSocket()) {
			for (int seq = 0; seq < 5; seq++) {
				byte[] rtp = ByteBuffer.allocate(32).put((byte) 0x80).put((byte) 97).putShort((short) seq).putInt(seq * 160).putInt(1).put(new byte[20]).array();
				out.send(new DatagramPacket(rtp, rtp.length, InetAddress.getLoopbackAddress(), socket.getLocalPort()));
			}
		}
		assertTrue(f.waitUntil(() -> audioPlayer.queue.size() >= 5, 5));
		socket.close();
	}

	/** The connect and the answered PLAY reach the registered listeners (onConnected, onSought with the base timestamps). */
	@Test
	public void listenersHearConnectAndPlay() {
		controller();
		AtomicInteger connected = new AtomicInteger(), sought = new AtomicInteger();
		controller.setOnConnectedListener(connected::incrementAndGet);
		controller.setOnSoughtListener((v, a, m) -> sought.incrementAndGet());
		rtsp("rtsp://127.0.0.1:50554/h9");
		assertEquals(1, connected.get());
		play(-1.0F);
		assertTrue(f.waitUntil(() -> sought.get() == 1, 5));
	}

	/** A session that failed (the licence refusal, 1008) before PLAY was answered stays failed; the socket stop closes is no second error. */
	@Test
	public void failedSessionStaysFailedAfterPlay() {
		controller();
		AtomicInteger sought = new AtomicInteger();
		AtomicReference<String> error = new AtomicReference<>();
		controller.setOnSoughtListener((v, a, m) -> sought.incrementAndGet());
		controller.setOnErrorListener((code, message) -> error.set(code));
		rtsp("rtsp://127.0.0.1:50554/g2");
		controller.setState(1008);
		play(-1.0F);
		assertTrue(f.waitUntil(() -> sought.get() == 1, 5));
		assertEquals(1008, controller.getState());
		session.stop();
		f.waitFor(0.5);
		assertEquals(null, error.get());
	}

	/** A PLAY answered 454 Session Not Found is one error; the session is neither sought nor playing (1003). */
	@Test
	public void refusedPlayIsOneError() throws Exception {
		try (Peer peer = peer("454 Session Not Found")) {
			controller();
			List<String> errors = new CopyOnWriteArrayList<>();
			AtomicInteger sought = new AtomicInteger();
			controller.setOnSoughtListener((v, a, m) -> sought.incrementAndGet());
			controller.setOnErrorListener((code, message) -> errors.add(code + " " + message.replaceAll("(?s)\\(.*", "")));
			rtsp(peer.uri);
			controller.setState(1002); // prepared, as controller.prepare leaves it
			play(-1.0F);
			assertTrue(f.waitUntil(() -> !errors.isEmpty(), 5));
			f.waitFor(0.5);
			assertEquals("[E0004 Send play fail 3]", errors.toString());
			assertEquals(0, sought.get());
			assertTrue(controller.getState() != 1003);
		}
	}

	/** Two single-NAL packets of one timestamp, the marker on the second, make one frame: start code, first NAL, second NAL's payload. */
	@Test
	public void singleNalPacketsMakeOneFrame() throws Exception {
		try (Peer peer = peer("200 OK")) {
			peer.then = r -> !r.startsWith("PLAY") ? new byte[0] : new byte[] {
					'$', 0, 0, 15, (byte) 0x80, 96, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0x41, (byte) 0xAA, (byte) 0xBB,
					'$', 0, 0, 15, (byte) 0x80, (byte) (0x80 | 96), 0, 2, 0, 0, 0, 0, 0, 0, 0, 1, 0x41, (byte) 0xCC, (byte) 0xDD};
			controller();
			List<byte[]> frames = new CopyOnWriteArrayList<>();
			controller.setOnVideoFrameReceivedListener((frame, offset, length) -> frames.add(Arrays.copyOfRange(frame, offset, offset + length)));
			rtsp(peer.uri);
			play(-1.0F);
			assertTrue(f.waitUntil(() -> frames.size() == 1, 5));
			assertArrayEquals(new byte[] {0, 0, 0, 1, 0x41, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD}, frames.get(0));
		}
	}

	/** An MPEG-4 (MP4V-ES) track prepares: its fmtp config= hex (bytes such as b0 and 09) is read into the decoder's configuration. */
	@Test
	public void mpeg4StreamPrepares() throws Exception {
		String sdp = "v=0\r\ns=s\r\nt=0 0\r\nm=video 0 RTP/AVP 96\r\na=rtpmap:96 MP4V-ES/90000\r\na=fmtp:96 profile-level-id=1;"
				+ "framesize:320-240;config=000001b001000001b58913000001000000012000c48d8800f50a04162463;\r\na=control:trackID=1\r\n";
		try (Peer peer = new Peer(r -> r.startsWith("DESCRIBE") ? Peer.answer(r, "200 OK", "Content-Type: application/sdp\r\n", sdp)
				: r.startsWith("SETUP") ? Peer.answer(r, "200 OK", "Session: 77\r\nTransport: RTP/AVP/TCP;interleaved=0-1\r\n", "")
				: Peer.answer(r, "200 OK", "", ""))) {
			Map p = rtsp(peer.uri);
			assertEquals("Y", p.get("hasVideo"));
			assertEquals("320", p.get("videoWidth"));
		}
	}

	/** The echo canceller, prepared as MediaSession does, hands the frame's bytes (offset, length) to the next stage. */
	@Test
	public void echoCancellerForwardsFrame() throws Exception {
		List<byte[]> got = new CopyOnWriteArrayList<>();
		EchoCanceller ec = new EchoCanceller(new EchoCanceller() {
			@Override
			public void receive(byte[] d, int o, int n, long t, int e, Object x) { got.add(Arrays.copyOfRange(d, o, o + n)); }
		}, controller());
		ec.prepare(null);
		ec.receive(new byte[] {9, 1, 2, 3, 9}, 1, 3, 0L, 0, null);
		assertArrayEquals(new byte[] {1, 2, 3}, got.get(0));
	}

	/** A mu-law (PCMU) stream is configured and decoded as mu-law, where 0xFF is silence. */
	@Test
	public void g711PcmuDecodesAsMuLaw() throws Exception {
		Map param = new HashMap();
		param.put("audioSampleRate", 8000);
		param.put("encodedAudioType", PoaConst.CODEC_AUDIO_G711_PCMU);
		G711Decoder decoder = new G711Decoder();
		decoder.prepare(param);
		assertArrayEquals(new byte[] {0, 0}, decoder.decodeFrame(new MediaPacket(new byte[] {(byte) 0xFF}, 0, 1, 0, 0L, null)));
	}
}
