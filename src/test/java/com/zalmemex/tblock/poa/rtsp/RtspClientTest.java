package com.zalmemex.tblock.poa.rtsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the RTSP/RTP wire format. */
@RunWith(RobolectricTestRunner.class)
public class RtspClientTest {
	/** A test RTSP peer on a free loopback port: records each request (head) and answers it with reply(request). */
	public static class Peer implements AutoCloseable {
		public final List<String> requests = new CopyOnWriteArrayList<>();
		final ServerSocket server;
		public final String uri;
		/** Bytes sent in the same write right after the answer to a request (interleaved packets); none by default. */
		public volatile Function<String, byte[]> then = r -> new byte[0];

		public Peer(Function<String, String> reply) throws Exception {
			server = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
			uri = "rtsp://127.0.0.1:" + server.getLocalPort() + "/t";
			Thread t = new Thread(() -> {
				try (Socket s = server.accept()) {
					Charset euc = Charset.forName("EUC-KR");
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), euc));
					OutputStream out = s.getOutputStream();
					StringBuilder req = new StringBuilder();
					for (String line; (line = in.readLine()) != null; ) {
						req.append(line).append("\n");
						if (!line.isEmpty()) continue;
						String r = req.toString();
						req.setLength(0);
						requests.add(r);
						ByteArrayOutputStream w = new ByteArrayOutputStream();
						w.write(reply.apply(r).getBytes(euc));
						w.write(then.apply(r));
						out.write(w.toByteArray());
						out.flush();
					}
				} catch (Exception e) {
					// closed
				}
			});
			t.setDaemon(true);
			t.start();
		}

		/** An answer carrying the request's CSeq. */
		public static String answer(String request, String status, String headers, String body) {
			String cseq = request.replaceAll("(?s).*CSeq: (\\d+).*", "$1");
			return "RTSP/1.0 " + status + "\r\nCSeq: " + cseq + "\r\nDate: Mon, 02 Jan 2023 10:00:00 GMT\r\n" + headers
					+ (body.isEmpty() ? "" : "Content-Length: " + body.getBytes(Charset.forName("EUC-KR")).length + "\r\n") + "\r\n" + body;
		}

		@Override
		public void close() throws Exception {
			server.close();
		}
	}

	/** RTP header: sequence numbers of 0x8000 and up and timestamps with the top bit stay unsigned; marker and PT split. */
	@Test
	public void rtpHeaderFieldsAreUnsigned() {
		RtpPacket p = new RtpPacket(14);
		byte[] h = {(byte) 0x80, (byte) (0x80 | 96), (byte) 0xFF, (byte) 0xFE, (byte) 0x80, 0, 0, 1, 0, 0, 0, 7, 0x41, 0x42};
		System.arraycopy(h, 0, p.buffer, 0, h.length);
		assertTrue(p.parseHeader(14));
		assertEquals(0xFFFE, p.sequenceNumber);
		assertEquals(0x80000001L, p.timestamp);
		assertEquals(1, p.marker);
		assertEquals(96, p.payloadType);
		assertEquals(12, p.payloadOffset);
		assertEquals(2, p.payloadLength);
	}

	/** Replies: status from the status line, headers trimmed, the Session echoed verbatim, a body read by Content-Length in bytes. */
	@Test
	public void repliesAreParsed() throws Exception {
		String sdp = "v=0\r\ns=한글 스트림\r\nm=video 0 RTP/AVP 96\r\n";
		try (Peer peer = new Peer(r -> r.startsWith("DESCRIBE") ? Peer.answer(r, "200 OK", "Session:   ab12;timeout=60 \r\n", sdp)
				: Peer.answer(r, "454 Session Not Found", "", ""))) {
			RtspClient c = new RtspClient();
			assertTrue(c.connect(null, -1, peer.uri));
			c.describeWithUserAgent("ua");
			assertEquals(1, c.receiveResponse());
			assertEquals("200", c.statusCode);
			assertEquals(sdp, c.content);
			c.optionsWithUserAgent("ua");
			assertEquals(1, c.receiveResponse());
			assertEquals("454", c.statusCode);
			assertTrue(peer.requests.get(0), peer.requests.get(0).startsWith("DESCRIBE " + peer.uri + " RTSP/1.0\nCSeq: 0\nUser-Agent: ua\n"));
			assertTrue(peer.requests.get(1), peer.requests.get(1).contains("CSeq: 1\n") && peer.requests.get(1).contains("Session: ab12;timeout=60\n"));
		}
	}

	/** PLAY: a position gives Range npt=S-, the beginning (-1) none; the scale always goes as Scale. PAUSE carries neither. */
	@Test
	public void playCarriesRangeAndScale() throws Exception {
		try (Peer peer = new Peer(r -> Peer.answer(r, "200 OK", "", ""))) {
			RtspClient c = new RtspClient();
			assertTrue(c.connect(null, -1, peer.uri));
			c.playRange(30.0, 2.0F);
			c.receiveResponse();
			c.pause();
			c.receiveResponse();
			c.playRange(-1.0, 1.0F);
			c.receiveResponse();
			assertTrue(peer.requests.get(0), peer.requests.get(0).contains("Range: npt=30.0-\nScale: 2.0\n"));
			assertFalse(peer.requests.get(1), peer.requests.get(1).contains("Range") || peer.requests.get(1).contains("Scale"));
			assertTrue(peer.requests.get(2), peer.requests.get(2).startsWith("PLAY") && !peer.requests.get(2).contains("Range") && peer.requests.get(2).contains("Scale: 1.0\n"));
		}
	}

	/** Interleaved data: even channels are RTP (2), odd ones RTCP (3); a closed connection is -4. */
	@Test
	public void interleavedPacketsBySide() throws Exception {
		byte[] rtp = {'$', 0, 0, 13, (byte) 0x80, 96, 0, 5, 0, 0, 0, 9, 0, 0, 0, 1, 4};
		byte[] rtcp = {'$', 1, 0, 8, (byte) 0x80, (byte) 200, 0, 1, 0, 0, 0, 1};
		try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			RtspClient c = new RtspClient();
			new Thread(() -> {
				try (Socket s = server.accept()) {
					s.getOutputStream().write(rtp);
					s.getOutputStream().write(rtcp);
				} catch (Exception e) {
					// done
				}
			}).start();
			assertTrue(c.connect(null, -1, "rtsp://127.0.0.1:" + server.getLocalPort() + "/"));
			assertEquals(2, c.receiveResponse());
			assertEquals(5, c.getRtpPacket().sequenceNumber);
			assertEquals(4, c.getRtpPacket().buffer[c.getRtpPacket().payloadOffset]);
			assertEquals(3, c.receiveResponse());
			assertEquals(1, c.channel);
			assertEquals(-4, c.receiveResponse());
		}
	}

	/** A packet sent in the same write as a reply is kept: the reply gives 1, then the packet 2; a lower-case content-length body is read. */
	@Test
	public void packetAfterReplyIsKept() throws Exception {
		try (Peer peer = new Peer(r -> r.startsWith("PLAY") ? Peer.answer(r, "200 OK", "Session: 1\r\n", "")
				: "RTSP/1.0 200 OK\r\nCSeq: 1\r\ncontent-length: 5\r\n\r\nv=0\r\n")) {
			peer.then = r -> new byte[] {'$', 0, 0, 12, (byte) 0x80, 96, 0, (byte) (r.startsWith("PLAY") ? 7 : 8), 0, 0, 0, 9, 0, 0, 0, 1};
			RtspClient c = new RtspClient();
			assertTrue(c.connect(null, -1, peer.uri));
			c.playRange(-1.0, 1.0F);
			assertEquals(1, c.receiveResponse());
			assertEquals(2, c.receiveResponse());
			assertEquals(7, c.getRtpPacket().sequenceNumber);
			c.describeWithUserAgent("ua");
			assertEquals(1, c.receiveResponse());
			assertEquals("v=0\r\n", c.content);
			assertEquals(2, c.receiveResponse());
			assertEquals(8, c.getRtpPacket().sequenceNumber);
		}
	}

	/** SDP: session and media attributes, rtpmap per format; parsing stops at the first blank line; an m= line with three fields fails. */
	@Test
	public void sdpParsing() {
		SdpSession s = new SdpSession();
		assertTrue(s.parse("v=0\r\ns=s\r\nt=0 0\r\na=range:npt=0-30\r\nm=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=control:trackID=1\r\n"
				+ "m=audio 0 RTP/AVP 97\r\na=rtpmap:97 AMR/8000\r\na=control:trackID=2\r\n\r\nm=text 0 RTP/AVP 98\r\na=control:trackID=3\r\n"));
		assertEquals("npt=0-30", s.sessionAttributes.get("range"));
		assertEquals(2, s.mediaChannels.size());
		assertEquals("AMR/8000", ((SdpSession.SdpMedia) s.mediaChannels.get("trackID=2")).rtpmaps.get("97"));
		assertFalse(new SdpSession().parse("v=0\r\nm=video 0 RTP/AVP\r\n"));
	}
}
