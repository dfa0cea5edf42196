package com.calvaria.sisa.com.DRM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DrmServerJobsTest {
	final uLearningDRMLocalServerInterface server = new uLearningDRMLocalServerInterface();
	File video;
	byte[] bytes;

	@Before
	public void load() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		assertTrue(server.loadDRMLocalServer(c.getApplicationInfo().dataDir));
		video = new File(android.os.Environment.getExternalStorageDirectory(), "ybm/ybm_b2b/vod/a.mp4"); // the lecture download folder
		video.getParentFile().mkdirs();
		bytes = new byte[4096];
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
		Files.write(video.toPath(), bytes);
	}

	@After
	public void unload() {
		server.unloadDRMLocalServer();
	}

	/** One request to the local server: the reply's header text and body. */
	String[] get(String path, String range) throws Exception {
		try (Socket s = new Socket("127.0.0.1", server.getPort())) {
			OutputStream o = s.getOutputStream();
			o.write(("GET " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\n" + (range == null ? "" : "Range: " + range + "\r\n") + "\r\n").getBytes(StandardCharsets.UTF_8));
			o.flush();
			s.setSoTimeout(10000);
			InputStream in = s.getInputStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			byte[] all = b.toByteArray();
			String text = new String(all, StandardCharsets.ISO_8859_1);
			int end = text.indexOf("\r\n\r\n");
			return new String[] {text.substring(0, end), text.substring(end + 4)};
		}
	}

	byte[] body(String[] reply) {
		return reply[1].getBytes(StandardCharsets.ISO_8859_1);
	}

	/** A plain local .mp4 with Range bytes=0-99 comes back as 206 with exactly those 100 bytes. */
	@Test
	public void servesLocalRange() throws Exception {
		String[] r = get("/L" + video.getPath(), "bytes=0-99");
		assertTrue(r[0], r[0].startsWith("HTTP/1.1 206 Partial Content"));
		assertTrue(r[0], r[0].contains("Content-Type: video/mp4") && r[0].contains("Server: DaldaVo DRM Server"));
		assertTrue(r[0], r[0].contains("Content-Length: 100\r\nContent-Range: bytes 0-99/4096"));
		assertArrayEquals(Arrays.copyOfRange(bytes, 0, 100), body(r));
	}

	/** Open-ended and suffix ranges, no range (200, whole file), and a missing file (503). */
	@Test
	public void rangeFormsAndMissingFile() throws Exception {
		String[] open = get("/L" + video.getPath(), "bytes=4000-");
		assertTrue(open[0], open[0].contains("Content-Length: 96\r\nContent-Range: bytes 4000-4095/4096"));
		assertArrayEquals(Arrays.copyOfRange(bytes, 4000, 4096), body(open));

		String[] suffix = get("/L" + video.getPath(), "bytes=-10");
		assertTrue(suffix[0], suffix[0].contains("Content-Length: 10\r\nContent-Range: bytes 4086-4095/4096"));
		assertArrayEquals(Arrays.copyOfRange(bytes, 4086, 4096), body(suffix));

		String[] whole = get("/L" + video.getPath(), null);
		assertTrue(whole[0], whole[0].startsWith("HTTP/1.1 200 OK") && whole[0].contains("Content-Length: 4096"));
		assertArrayEquals(bytes, body(whole));

		String[] missing = get("/L" + video.getPath() + "x.mp4", "bytes=0-99");
		assertTrue(missing[0], missing[0].startsWith("HTTP/1.0 503"));
	}

	/** A file outside the lecture download folder, here one in the app's own files, is not served. */
	@Test
	public void servesOnlyTheDownloadFolder() throws Exception {
		File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.mp4");
		Files.write(own.toPath(), bytes);
		String[] r = get("/L" + own.getPath(), null);
		assertTrue(r[0], r[0].startsWith("HTTP/1.0 503"));
	}

	/** /R/<url> relays a remote file from the stand-in server. */
	@Test
	public void relaysRemoteFile() throws Exception {
		byte[] remote = Files.readAllBytes(new File("stubs/server/files/ybmvod/c1/2.mp4").toPath());
		String[] r = get("/R/http://media.example/ybmvod/c1/2.mp4", null);
		assertTrue(r[0], r[0].startsWith("HTTP/1.1 200 OK") && r[0].contains("Content-Length: " + remote.length));
		assertArrayEquals(remote, body(r));
	}

	/** The REFRESH_MODE broadcast writes stateInfo.dat, encrypted with the shipped key asset. */
	@Test
	public void refreshWritesTimeState() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		new host.Finger(); // the phone, with its date setting
		c.sendBroadcast(new Intent("android.service.action.REFRESH_MODE"));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		File state = new File(c.getFilesDir(), "stateInfo.dat");
		assertTrue(state.exists());
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(c.getAssets().open("cipher/StateKey.dat").readAllBytes(), "AES"), new IvParameterSpec(new byte[16]));
		String text = new String(cipher.doFinal(uLearningDRMBase64.decodeBase64(Files.readAllBytes(state.toPath()))), StandardCharsets.UTF_8);
		assertTrue(text, text.startsWith("|MIN:") && text.contains("|NT:") && text.endsWith("|CS:0|DRMINFO"));
	}
}
