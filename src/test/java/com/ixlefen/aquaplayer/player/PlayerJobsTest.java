package com.ixlefen.aquaplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixlefen.aquasdk.AquaGlobal;
import com.ixlefen.media.widget.AquaNVideoView;
import com.ixlefen.movieplayer.CDN_ERCODE;
import com.ixlefen.sdk.manager.CDNSystemManager;
import com.ixlefen.sdk.util.DownLoadInfo;

import host.Finger;
import host.Stand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
	AquaGlobal g;
	Finger f;

	@Before
	public void setUp() {
		f = new Finger().grantAll().wifi();
		g = (AquaGlobal) RuntimeEnvironment.getApplication();
	}

	/** The lesson screens' streaming launch: url = cdnmp://cddr_dnp/webstream?param=encryptStr(q); lms null: no report address. */
	Intent stream(String lms) {
		String q = "MasterKey=K&userid=acmekim&serverip=127.0.0.1&WebServerTime=" + System.currentTimeMillis() / 1000
				+ "&AquaAuth=1&timeout=60&url=http%3A%2F%2Fstream.cdn.example%2Fybmvod%2Fc1%2F1.mp4&wm_text=&mega_Sendinterval=3"
				+ "&mega_data=" + (lms == null ? "" : "&mega_lms=" + lms);
		return new Intent(g, AquaWebPlayer.class).putExtra("url", "cdnmp://cddr_dnp/webstream?param=" + g.getSystemMgr().encryptStr(q))
				.putExtra("intent_data_lesson_index", 3).putExtra("intent_data_attend_check", true);
	}

	/** A downloaded lesson file with its stored terms (as DownLoadTask leaves it). */
	String downloaded(String cid, String end) throws Exception {
		DownLoadInfo info = new DownLoadInfo();
		info.setRootPath(g.getQueBase().getDownloadRootPath());
		info.setCustomerId("acme");
		info.setUserId("acmekim");
		info.setcId(cid);
		info.setEndDate(end);
		info.setPlayCount(1000);
		new File(info.toString()).getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(info.toString())) { o.write(new byte[100]); }
		g.getSystemMgr().setDownloadFileRightSize(info, 100);
		return info.toString();
	}

	Intent file(String path) {
		CDNSystemManager sys = g.getSystemMgr();
		return new Intent(g, AquaWebPlayer.class).putExtra("file", true).putExtra("filepath", path).putExtra("url", sys.cdnPlayerUrl(path))
				.putExtra("userId", "acmekim").putExtra("customerid", "acme").putExtra("cid", "x").putExtra("intent_data_lesson_index", 2)
				.putExtra("waterMark", true).putExtra("isText", true).putExtra("wmText", "acmekim");
	}

	/** A streamed lesson plays; back returns 3001 with study time, last position, lesson index and attend check. */
	@Test
	public void streamPlaysAndReturnsViewing() {
		f.start(stream(""));
		Activity player = f.top();
		assertTrue(player instanceof AquaWebPlayer);
		assertTrue(f.waitUntil(() -> ((AquaWebPlayer) player).getVideoView().isPlaying(), 5));
		assertEquals("http://stream.cdn.example/ybmvod/c1/1.mp4", ((AquaWebPlayer) player).getVideoView().getVideoPath());
		f.waitFor(1.2);
		f.back();
		ShadowActivity sa = shadowOf(player);
		assertEquals(3001, sa.getResultCode());
		Intent r = sa.getResultIntent();
		assertTrue(r.getLongExtra("intent_return_data_study_time", -1) >= 1);
		assertTrue(r.getLongExtra("intent_return_data_last_pos", -1) >= 1000);
		assertEquals(3, r.getIntExtra("intent_data_lesson_index", -1));
		assertTrue(r.getBooleanExtra("intent_data_attend_check", false));
	}

	/** A downloaded file within its term plays with the watermark and returns 3001; expired → 3017; missing → 3006. */
	@Test
	public void downloadedFilePlaysUnlessExpiredOrMissing() throws Exception {
		String ok = downloaded("ok", "-1");
		f.start(file(ok));
		Activity player = f.top();
		assertTrue(f.screenText(), f.screenText().contains("acmekim"));
		f.waitFor(0.5).back();
		assertEquals(3001, shadowOf(player).getResultCode());
		assertEquals(2, shadowOf(player).getResultIntent().getIntExtra("intent_data_lesson_index", -1));

		String expired = downloaded("old", "20250507012900");
		Activity refused = Robolectric.buildActivity(AquaWebPlayer.class, file(expired)).setup().get();
		assertEquals(3017, shadowOf(refused).getResultCode());
		assertEquals(CDN_ERCODE.CDDR_DL_CONTENT_HEADER_TIME_EXPIRED, shadowOf(refused).getResultIntent().getIntExtra("error", 0));

		new File(ok).delete();
		assertEquals(3006, shadowOf(Robolectric.buildActivity(AquaWebPlayer.class, file(ok)).setup().get()).getResultCode());
	}

	void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Starts the player on launch and waits until it plays. */
	private AquaWebPlayer playing(Intent launch) {
		f.start(launch);
		AquaWebPlayer player = (AquaWebPlayer) f.top();
		assertTrue(f.waitUntil(() -> player.getVideoView().isPlaying(), 5));
		return player;
	}

	/** One tap on rate + steps 0.1 and shows it; the rate stays within 0.5..2.0. */
	@Test
	public void rateStepsByTenthWithinBounds() {
		AquaWebPlayer player = playing(stream(""));
		View plus = f.find("CDN_TAG_BTN_PLAYBACKRATE_PLUS"), minus = f.find("CDN_TAG_BTN_PLAYBACKRATE_MINUS");
		tap(plus);
		assertEquals(1.1, player.getVideoView().getPlaybackRate(), 1e-9);
		assertEquals("1.1x", ((TextView) f.find("CDN_TAG_TEXT_PLAYBACKRATE")).getText().toString());
		for (int i = 0; i < 12; i++) tap(plus);
		assertEquals(2.0, player.getVideoView().getPlaybackRate(), 1e-9);
		for (int i = 0; i < 20; i++) tap(minus);
		assertEquals(0.5, player.getVideoView().getPlaybackRate(), 1e-9);
	}

	/** On a stream without a report address, forward jumps 10 s within the stream's length (60 s), A-B repeat turns on, pause pauses. */
	@Test
	public void forwardAbRepeatAndPauseWithoutReportAddress() {
		AquaNVideoView v = playing(stream(null)).getVideoView();
		assertEquals(60000, v.getDuration(), 0);
		f.click("CDN_TAG_BTN_FORWARD");
		assertTrue(v.getCurrentPosition() >= 10000);
		f.click("CDN_TAG_BTN_OPEN_MENU").click("CDN_TAG_BTN_MENU_AB_REPEAT");
		assertTrue(v.isABRepeatMode());
		f.click("CDN_TAG_BTN_PLAY");
		assertFalse(v.isPlaying());
	}

	/** The popup button hands the stream to the floating window, which reports the lecture info (&TM=&PT=…) to the mega-LMS address. */
	@Test
	public void popupReportsLectureInfoToMegaLms() {
		String before = Stand.log();
		AquaWebPlayer player = playing(stream("http%3A%2F%2Flocalhost%2Flms%2Fmega.asp"));
		f.click("CDN_TAG_BTN_POPUP");
		assertTrue(f.waitUntil(() -> Stand.since(before).contains("TM="), 10));
		String log = Stand.since(before);
		assertTrue(log, log.matches("(?s).*GET http://localhost/lms/mega.asp\\?TM=\\d+&PT=\\d+&ET=\\d+.*"));
	}

	/** Pausing and resuming a stream sends the RUM events to the report address of the launch (here this machine). */
	@Test
	public void pauseAndResumeReportRum() {
		String before = Stand.log();
		AquaWebPlayer player = playing(stream("http%3A%2F%2Flocalhost%2Flms%2Frum.asp"));
		f.waitFor(1.1).click("CDN_TAG_BTN_PLAY");
		assertTrue(!player.getVideoView().isPlaying());
		f.click("CDN_TAG_BTN_PLAY");
		assertTrue(f.waitUntil(() -> Stand.since(before).contains("event=pauseplay"), 5));
		String log = Stand.since(before);
		assertTrue(log, log.matches("(?s).*GET http://localhost/lms/rum.asp\\?userid=acmekim&event=pause&time=[12]&rate=1.0x.*"));
	}

	/** A tap on the fragment host's video view shows the PlayerFragment with the launch intent. */
	@Test
	public void fragmentHostShowsPlayerOnTap() {
		Intent launch = stream("");
		launch.setClass(g, AquaPlayerFragmentActivity.class);
		f.start(launch).click("video_view");
		AquaPlayerFragmentActivity host = (AquaPlayerFragmentActivity) f.top();
		PlayerFragment shown = (PlayerFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertNotNull(shown);
		assertEquals(launch.getStringExtra("url"), shown.data.getStringExtra("url"));
	}
}
