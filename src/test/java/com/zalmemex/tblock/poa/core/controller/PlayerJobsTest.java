package com.zalmemex.tblock.poa.core.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.zalmemex.tblock.android.service.ApplLicenseAuthManager;
import com.zalmemex.tblock.poa.core.Config;
import com.zalmemex.tblock.poa.core.PlayerControllerFactory;

import host.Finger;
import host.Stand;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
	static PlayerController controller() {
		return PlayerControllerFactory.getPlayerController(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder(),
				new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication());
	}

	/** The factory hands out a new MediaPlayerController per call (state 1000); a data source readies it (1001). */
	@Test
	public void factoryGivesMediaPlayerController() {
		PlayerController c = controller();
		assertTrue(c instanceof MediaPlayerController);
		assertEquals(1000, c.getState());
		assertTrue(c != controller());
		c.setDataSourceUri("rtsp://127.0.0.1:50554/h1");
		assertEquals(1001, c.getState());
	}

	/** The volume is a percentage of the music stream's range; the speakerphone switch reaches the AudioManager. */
	@Test
	public void volumeAndSpeakerReachAudioManager() {
		PlayerController c = controller();
		android.media.AudioManager am = (android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
		c.setPlayVolume(50);
		assertEquals(Math.round(max * 0.5f), am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
		c.setSpeakerPhone(true);
		assertTrue(am.isSpeakerphoneOn());
	}

	/** Prepare sends the licence request with the app id and key; the refusal reaches onError as E0014 and playback stops. */
	@Test
	public void licenceRefusalStopsPlayback() {
		PlayerController c = controller();
		c.setApplicationId("APP-H7");
		c.setLicenseKey("KEY-H7");
		c.setDataSourceUri("rtsp://127.0.0.1:50554/h7");
		AtomicReference<String> error = new AtomicReference<>();
		c.setOnErrorListener((code, message) -> error.set(code + " " + message));
		String before = Stand.log();
		c.prepare(new HashMap());
		Finger f = new Finger();
		assertTrue(f.waitUntil(() -> error.get() != null && c.getState() == 1005, 10));
		assertTrue(error.get(), error.get().startsWith("E0014 License Check Error : RC00403"));
		String log = Stand.after(before);
		assertTrue(log, log.contains("POST http://license.vendor.example:48080/terminal/api.svc BODY Message=")
				&& log.contains("%3CappId%3EAPP-H7%3C%2FappId%3E") && log.contains("%3ClicenseKey%3EKEY-H7%3C%2FlicenseKey%3E"));
		assertFalse(ApplLicenseAuthManager.licensed);
		c.start(0);
		f.waitFor(0.3);
		assertEquals(1005, c.getState());
	}

	/** The proxy player (playerMode 1400) stops its engine on the licence refusal: onError, then onStopped, no further PLAY. */
	@Test
	public void proxyPlayerStopsOnLicenceRefusal() {
		int mode = Config.playerMode;
		Config.playerMode = 1400;
		try {
			PlayerController c = controller();
			assertTrue(c instanceof SurfacePlayerController);
			c.setDataSourceUri("rtsp://127.0.0.1:50554/h16");
			List<String> events = new CopyOnWriteArrayList<>();
			c.setOnErrorListener((code, message) -> events.add(code));
			c.setOnStoppedListener(() -> events.add("stopped"));
			String before = Stand.log();
			c.prepare(new HashMap());
			Finger f = new Finger();
			assertTrue(events + " " + c.getState(), f.waitUntil(() -> events.size() == 2 && c.getState() == 1005, 10));
			assertEquals("[E0014, stopped]", events.toString());
			assertTrue(Stand.after(before).contains("48080/terminal/api.svc"));
			String stopped = Stand.log();
			f.waitFor(1.5);
			assertFalse(c.getRtsp().isConnected());
			assertFalse(Stand.after(stopped).contains("RTSP PLAY rtsp://127.0.0.1:50554/h16 "));
		} finally {
			Config.playerMode = mode;
		}
	}
}
