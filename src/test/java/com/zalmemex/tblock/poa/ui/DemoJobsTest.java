package com.zalmemex.tblock.poa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import host.Finger;
import host.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tblock demo program: SplashActivity -> PlayerUI <-> PlayUriSettingsActivity, and its two unstarted screens. */
@RunWith(RobolectricTestRunner.class)
public class DemoJobsTest {
	static final String URI = "rtsp://127.0.0.1:50554/";

	/** The demo from its splash, with the stream preference pointing at the RTSP stand-in. */
	static Finger player() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("playUri", URI).commit();
		Finger f = new Finger().grantAll().wifi();
		f.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
		assertTrue(f.screenText(), f.waitFor(PlayerUI.class, 5));
		return f;
	}

	static Finger playUntilRefused(Finger f) {
		// one tap: a second one, while the first is still starting on a loaded host, prepares again after the refusal (1014)
		f.click("play_button");
		assertTrue(f.screenText() + ((PlayerUI) f.top()).playerController.getState(), f.waitUntil(() -> f.dialog() != null && f.screenText().contains("E0014"), 20));
		PlayerUI ui = (PlayerUI) f.top();
		assertTrue(ui.playerController.getState() + " " + ui.playButton.isSelected(), f.waitUntil(() -> ui.playerController.getState() == 1005 && !ui.playButton.isSelected(), 5));
		return f;
	}

	/** The splash hands over to the player screen after its 2 s and leaves the back stack. */
	@Test
	public void splashOpensPlayer() {
		Finger f = player();
		assertEquals(1, f.stack.size());
	}

	/** Play connects to the stream and asks the licence server, which refuses: alert "Error" E0014, play deselected. */
	@Test
	public void playShowsLicenceRefusal() {
		Finger f = player();
		String before = Stand.log();
		playUntilRefused(f);
		String log = Stand.after(before);
		assertTrue(f.screenText(), f.screenText().contains("Error") && f.screenText().contains("License Check Error : RC00403"));
		assertTrue(log, log.contains("RTSP OPTIONS " + URI) && log.contains("RTSP DESCRIBE") && log.contains("RTSP SETUP"));
		assertTrue(log, log.contains("POST http://license.vendor.example:48080/terminal/api.svc BODY Message=") && log.contains("YOUR_LICENSE_KEY"));
	}

	/** Stop while the stream is set up closes the RTSP socket without a TEARDOWN and deselects Play. */
	@Test
	public void stopClosesStream() {
		Finger f = player();
		String before = Stand.log();
		f.click("play_button");
		assertTrue(f.waitUntil(() -> Stand.after(before).contains("RTSP SETUP"), 10));
		f.click("stop_button");
		PlayerUI ui = (PlayerUI) f.top();
		assertTrue("" + ui.playerController.getState(), f.waitUntil(() -> ui.playerController.getState() == 1005, 5));
		assertFalse(ui.playerController.getRtsp().isConnected());
		assertFalse(f.find("play_button").isSelected());
		assertFalse(Stand.after(before).contains("TEARDOWN"));
	}

	/** The (hidden) speed spinner hands its value to the controller: "2" forwards at scale 2, "-2" rewinds. */
	@Test
	public void speedSpinnerSetsScale() {
		Finger f = player();
		PlayerUI ui = (PlayerUI) f.top();
		assertEquals(1.0f, ui.playerController.getScale(), 0); // the first layout selects "1"
		((Spinner) f.find("spin")).setSelection(1);
		f.settle();
		assertEquals(2.0f, ui.playerController.getScale(), 0);
		((Spinner) f.find("spin")).setSelection(4);
		f.settle();
		assertEquals(-2.0f, ui.playerController.getScale(), 0);
	}

	/** Config on the stopped player opens the stream settings and leaves the player. */
	@Test
	public void configOpensSettingsWhenStopped() {
		Finger f = player();
		playUntilRefused(f).press("OK");
		f.click("config_button");
		assertTrue(f.screenText(), f.waitFor(PlayUriSettingsActivity.class, 3));
		assertEquals(1, f.stack.size());
	}

	/** The stream URI typed in the settings is stored as playUri, shown as summary, and is the player's stream after Back. */
	@Test
	public void settingsStoreStreamUri() {
		Finger f = player();
		playUntilRefused(f).press("OK");
		f.click("config_button");
		assertTrue(f.waitFor(PlayUriSettingsActivity.class, 3));
		String uri = "rtsp://127.0.0.1:50554/s";
		f.row("list", 0);
		((android.preference.EditTextPreference) ((PlayUriSettingsActivity) f.top()).findPreference("playUri")).getEditText().setText(uri);
		f.press("positive");
		assertEquals(uri, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("playUri", null));
		assertTrue(f.screenText(), f.screenText().contains(uri));
		f.back();
		assertTrue(f.waitFor(PlayerUI.class, 3));
		assertEquals(uri, PoaUiConfig.streamUrl);
	}

	/** The status handler shows buffering progress, clears it at 100 %, and shows errors in an alert. */
	@Test
	public void statusShowsBufferingAndErrors() {
		Finger f = player();
		PlayerUI ui = (PlayerUI) f.top();
		ui.bufferingListener.onBufferingUpdate(40);
		f.settle();
		assertEquals("buffering 40%", ui.bufferingText.getText().toString());
		ui.bufferingListener.onBufferingUpdate(100);
		f.settle();
		assertEquals("", ui.bufferingText.getText().toString());
		ui.errorListener.onError("E0017", "RTSP Connect Fail");
		f.settle();
		assertTrue(f.screenText(), f.screenText().contains("E0017 : RTSP Connect Fail"));
	}

	/** The UDP player (started by its explicit Intent) asks the licence server on Play and shows its refusal. */
	@Test
	public void udpPlayerShowsLicenceRefusal() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("playUri", URI).commit();
		Finger f = new Finger().grantAll().wifi();
		f.start(new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class));
		String before = Stand.log();
		f.click("play_button");
		assertTrue(f.screenText(), f.waitUntil(() -> f.dialog() != null && f.screenText().contains("E0014"), 15));
		assertTrue(Stand.after(before).contains("48080/terminal/api.svc"));
	}

	/** Picking a URI opens the multi player with that URI as its "uri" extra. */
	@Test
	public void uriSelectOpensMultiPlayer() {
		Finger f = new Finger();
		f.start(new Intent(RuntimeEnvironment.getApplication(), UriSelectActivity.class));
		f.click("uri1_select_button");
		assertTrue(f.waitFor(MultiPlayerActivity.class, 3));
		Intent i = f.started.get(f.started.size() - 1);
		assertEquals("URI 1", i.getStringExtra("uri"));
	}
}
