package com.ixlefen.aquasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixlefen.aquaplayer.player.AquaWebPlayer;
import com.ixlefen.player.activity.AquaDownload;
import com.ixlefen.player.activity.AquaSetting;
import com.ixlefen.player.util.Preferences;
import com.ixlefen.player.util.QueBase;
import com.ixlefen.sdk.util.DownLoadInfo;
import com.calvaria.sisa.com.ybm_b2b.R;

import host.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
	AquaGlobal g = (AquaGlobal) RuntimeEnvironment.getApplication();

	/** The app start builds the managers, the root <external files>/.CDN, the storage root pref, the queue and both channels. */
	@Test
	public void appStartInitialisesSdk() {
		String root = g.getSystemMgr().getRootPath();
		assertEquals(new File(g.getExternalFilesDir(null), ".CDN").getAbsolutePath(), root);
		assertTrue(new File(root).isDirectory());
		assertEquals(root.substring(0, root.length() - 5), Preferences.getStoageRootPath(g));
		assertEquals(root, g.getQueBase().getDownloadRootPath());
		assertNotNull(g.getContentMgr());
		assertNotNull(g.getLmsMgr());
		NotificationManager nm = (NotificationManager) g.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(nm.getNotificationChannel("B2B_channel"));
		assertNotNull(nm.getNotificationChannel("B2B_webRtc"));
	}

	/** The SDK launcher asks for its permissions; once granted it rebuilds the managers, restores the stored downloads and opens AquaSetting. */
	@Test
	public void launcherRestoresDownloadsAndOpensSetting() {
		DownLoadInfo saved = new DownLoadInfo();
		saved.setRootPath(g.getQueBase().getDownloadRootPath());
		saved.setCustomerId("acme");
		saved.setUserId("acmekim");
		saved.setcId("kept");
		g.getSystemMgr().setDownloadFileRightSize(saved, 10);
		QueBase old = g.getQueBase();
		Finger f = new Finger().wifi().start(new Intent(g, AquaLauncher.class));
		f.answerPermissions(true);
		assertTrue(f.screenText(), f.waitFor(AquaSetting.class, 5));
		QueBase q = g.getQueBase();
		assertTrue(q != old && q.size() == 1);
		assertEquals(saved.toString(), q.get(0).toString());
		assertEquals("20200507012900", q.get(0).getEndDate());
	}

	/** Permissions refused: a notice, and OK closes the launcher. */
	@Test
	public void launcherRefusedPermissionsCloses() {
		Finger f = new Finger().wifi().start(new Intent(g, AquaLauncher.class));
		f.answerPermissions(false);
		assertTrue(f.screenText(), f.screenText().contains(g.getString(R.string.app_premission)));
		f.click("ok_btn");
		assertTrue(f.top() == null);
	}

	/** A cdnmp:// webstream link opens the player on Wi-Fi; its end opens the link's return_url: after a play, and after
	 *  the "invalid request" dialog of a link without a stream. */
	@Test
	public void schemeLinkPlaysAndReturnsToReturnUrl() {
		Finger f = new Finger().grantAll().wifi();
		String back = "&return_url=http%3A%2F%2Fm.lessons.example%2Fback.asp";
		String link = "cdnmp://cddr_dnp/webstream?param=" + g.getSystemMgr().encryptStr("userid=kim&url=http%3A%2F%2Fstream.cdn.example%2Fa.mp4" + back);
		f.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		assertEquals(link, ((AquaWebPlayer) f.top()).getIntent().getStringExtra("url"));
		f.waitFor(0.3).back();
		assertEquals("http://m.lessons.example/back.asp", f.started.get(f.started.size() - 1).getDataString());
		f.start(new Intent(Intent.ACTION_VIEW, Uri.parse("cdnmp://cddr_dnp/webstream?param=" + g.getSystemMgr().encryptStr("userid=kim" + back))));
		assertTrue(f.screenText(), f.top() instanceof AquaPlayerScheme && f.screenText().contains(g.getString(R.string.invalid_request)));
		f.press("positive");
		assertEquals("http://m.lessons.example/back.asp", f.started.get(f.started.size() - 1).getDataString());
		assertTrue(f.top() == null);
	}

	/** A cdnmp://cddr_dnp/download link hands its url to AquaDownload, which fetches the file and keeps it as the sample download. */
	@Test
	public void downloadLinkFetchesFile() {
		Finger f = new Finger().grantAll().wifi();
		f.start(new Intent(Intent.ACTION_VIEW, Uri.parse("cdnmp://cddr_dnp/download?customer_id=acme&user_id=acmekim&cid=f5"
				+ "&contentpath=/acme/c1&downloadurl=http://download.cdn.example/ybmvod/c1/1.mp4")));
		assertEquals(AquaDownload.class.getName(), f.started.get(1).getComponent().getClassName());
		assertTrue(f.waitUntil(() -> Preferences.getDownLoad1(g) != null, 15));
		assertEquals(4096, new File(Preferences.getDownLoad1(g)).length());
	}
}
