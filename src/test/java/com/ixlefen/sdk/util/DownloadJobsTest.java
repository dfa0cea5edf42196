package com.ixlefen.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.ixlefen.aquasdk.AquaGlobal;
import com.ixlefen.sdk.dao.DownLoadContext;
import com.ixlefen.sdk.manager.CDNSystemManager;

import host.Finger;
import host.Stand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
	static final String URL = "http://download.cdn.example/ybmvod/c1/2.mp4";

	AquaGlobal g;
	Activity screen;
	Finger f;
	final List<String> results = new ArrayList<>();
	final DownLoadTask.DownloadListener listener = new DownLoadTask.DownloadListener() {
		public void completeDownloadListener(int position, DownLoadInfo info) { results.add("complete"); }
		public void errorDownloadListener(int position, DownLoadInfo info) { results.add("error " + info.getErrmsg()); }
	};

	@Before
	public void setUp() {
		f = new Finger().grantAll().wifi();
		g = (AquaGlobal) RuntimeEnvironment.getApplication();
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The download terms as the lesson screens build them (InitDownloadContext + MakeDownloadInfo, root = queue root). */
	DownLoadInfo info(String url, String cid) {
		CDNSystemManager sys = g.getSystemMgr();
		DownLoadContext dc = sys.InitDownloadContext(false, "acme", "acmekim", "KEY", "", "-1", "", "", "0", "0", "0", "0",
				"", "7", "FFFFFAAA", "FFAABBCC", "", "5,5", "9", "0", "0", "0", "", "");
		sys.parseWaterMarkInfo(dc, g.getContentMgr());
		DownLoadInfo info = sys.MakeDownloadInfo(dc, "/acme/c1", url, cid, "");
		info.setRootPath(g.getQueBase().getDownloadRootPath());
		return info;
	}

	DownLoadTask run(DownLoadInfo info) {
		DownLoadTask t = new DownLoadTask(screen, info, g.getContentMgr(), g.getSystemMgr());
		t.execute(listener);
		return t;
	}

	/** A lesson file is fetched from the download host to info.toString(), with the progress dialog, and the listener hears complete. */
	@Test
	public void downloadFetchesWholeFile() {
		String before = Stand.log();
		DownLoadInfo info = info(URL, "f6");
		new File(info.toString()).delete();
		run(info);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(f.waitUntil(() -> !results.isEmpty(), 20));
		assertEquals("[complete]", results.toString());
		assertEquals(5120, new File(info.toString()).length());
		assertTrue(info.toString().startsWith(g.getSystemMgr().getRootPath() + "/acme/"));
		assertEquals(2, info.getStatus());
		assertTrue(Stand.since(before).contains("GET " + URL));
		assertEquals(0, g.getSystemMgr().contentInfo(info.toString()).getExpired());
	}

	/** Cancel on the progress dialog, then confirm: the partial file is deleted and the error listener hears a user cancel (no alert). */
	@Test
	public void cancelDeletesPartialFile() throws Exception {
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add); // the transfer waits until the user has cancelled
		DownLoadInfo info = info(URL, "f7");
		File file = new File(info.toString());
		file.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(file)) { o.write(new byte[1000]); }
		DownLoadTask t = run(info);
		ProgressDialog p = (ProgressDialog) ShadowDialog.getLatestDialog();
		p.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = t.alertDialog;
		assertEquals("다운로드를 중단하시겠습니까?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(file.exists());
		new Thread(held.get(0)).start();
		assertTrue(f.waitUntil(() -> !results.isEmpty(), 10));
		assertTrue(results.toString(), results.get(0).startsWith("error") && info.isUserCancel());
		assertFalse(file.exists());
	}

	/** A resumed download asks only for the rest (Range) and ends with the whole file, not an overshoot. */
	@Test
	public void resumeSendsRangeAndCompletes() throws Exception {
		String before = Stand.log();
		DownLoadInfo info = info(URL, "resume");
		File file = new File(info.toString());
		file.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(file)) { o.write(new byte[1000]); }
		run(info);
		assertTrue(f.waitUntil(() -> !results.isEmpty(), 20));
		assertEquals("[complete]", results.toString());
		assertEquals(5120, file.length());
		assertTrue(Stand.since(before), Stand.since(before).contains("c1/2.mp4"));
	}

	/** A missing file on the server (404) ends in the error listener with server_fail and no file kept as complete. */
	@Test
	public void serverErrorReportsFailure() {
		DownLoadInfo info = info("http://download.cdn.example/ybmvod/c1/none.mp4", "404");
		run(info);
		assertTrue(f.waitUntil(() -> !results.isEmpty(), 20));
		assertTrue(results.toString(), results.get(0).startsWith("error") && results.get(0).contains("[404]"));
		assertEquals(-1, info.getStatus());
	}

	/** Without a network the task stops at once with the network message. */
	@Test
	public void noNetworkStops() {
		shadowOf((android.net.ConnectivityManager) g.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DownLoadInfo info = info(URL, "nonet");
		DownLoadTask t = run(info);
		f.waitUntil(() -> t.endTask, 10);
		f.waitFor(0.2);
		assertEquals(g.getString(com.calvaria.sisa.com.ybm_b2b.R.string.connet_network), info.getErrmsg());
		assertFalse(new File(info.toString()).exists() && new File(info.toString()).length() > 0);
	}
}
