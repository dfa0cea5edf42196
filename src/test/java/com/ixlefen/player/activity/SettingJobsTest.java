package com.ixlefen.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ixlefen.aquaplayer.player.AquaWebPlayer;
import com.ixlefen.aquaplayer.player.Player2;
import com.ixlefen.aquasdk.AquaGlobal;
import com.ixlefen.dao.PlayerInfo;
import com.ixlefen.player.util.Preferences;
import com.ixlefen.popup.PopupVideoView;
import com.ixlefen.sdk.util.DownLoadInfo;
import com.calvaria.sisa.com.ybm_b2b.R;

import host.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
	final AquaGlobal g = (AquaGlobal) RuntimeEnvironment.getApplication();

	Finger setting() {
		Finger f = new Finger().grantAll().wifi().start(new Intent(g, AquaSetting.class));
		assertTrue(f.screenText(), f.top() instanceof AquaSetting);
		return f;
	}

	/** The sample download with its terms, kept as Download1 (as AquaDownload leaves it). */
	String download1(String end) throws Exception {
		DownLoadInfo info = new DownLoadInfo();
		info.setRootPath(g.getQueBase().getDownloadRootPath());
		info.setCustomerId("acme");
		info.setUserId("acmekim");
		info.setcId("d1");
		info.setContentPath("/lab/sample");
		info.setEndDate(end);
		info.setPlayCount(5);
		new File(info.toString()).getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(info.toString())) { o.write(new byte[10]); }
		g.getSystemMgr().setDownloadFileRightSize(info, 10);
		Preferences.setDownLoad1(g, info.toString());
		return info.toString();
	}

	/** Sample streaming starts Player2 with a cdnmp webstream address whose param carries the sample query. */
	@Test
	public void sampleStreamingStartsPlayer() {
		Finger f = setting().click("sample_streaming");
		Intent i = f.started.get(f.started.size() - 1);
		assertEquals(Player2.class.getName(), i.getComponent().getClassName());
		String url = i.getStringExtra("url");
		assertTrue(url, url.startsWith("cdnmp://cddr_dnp/webstream?param="));
		assertEquals("127.0.0.1", PlayerInfo.parse(url).get("serverip"));
	}

	/** The playlist sample reads asset playliststest.xml and starts the player with its items and a cdnmp playlist address. */
	@Test
	public void samplePlaylistStartsPlayerWithItems() {
		Finger f = setting().click("sample_PlayListstreaming");
		Intent i = f.started.get(f.started.size() - 1);
		assertEquals(AquaWebPlayer.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("url").startsWith("cdnmp://cddr_dnp/playlist?param="));
		assertTrue(String.valueOf(i.getExtras()), i.getParcelableArrayListExtra("playlist").size() > 0);
	}

	/** The simple popup button opens the floating popup window, which plays the sample url. */
	@Test
	public void simplePopupOpensPopupWindow() {
		Finger f = setting().click("btnSimplePopup");
		f.waitFor(0.2);
		PopupVideoView v = (PopupVideoView) f.find("video_view");
		assertTrue(f.waitUntil(v::isPlaying, 5));
		assertEquals("http://media.example/lab/sample/sample_drm.mp4", v.getVideoPath());
	}

	/** Choosing the internal storage sets the storage root and shows it in a toast. */
	@Test
	public void selectStorageSetsRoot() {
		Preferences.setStoageRootPath(g, "");
		Finger f = setting().click("sample_select_storage");
		assertEquals(g.getSystemMgr().getRootPath(), ShadowToast.getTextOfLatestToast());
		f.row("storage_listview", 0);
		assertTrue(Preferences.getStoageRootPath(g).length() > 0);
	}

	/** The sample download can be added to the playlist (project 1) and deleted (file, terms and the view button). */
	@Test
	public void download1AddToPlaylistAndDelete() throws Exception {
		String path = download1("-1");
		Finger f = setting();
		assertTrue(f.find("btnViewDownload1").isEnabled());
		f.click("btnAddPlayListDownload1");
		assertEquals(path, g.getContentMgr().getPlayList(1, true).get(0).get("filepath"));
		f.click("btnDeleteDownload1");
		assertFalse(new File(path).exists());
		assertNull(Preferences.getDownLoad1(g));
		assertEquals(1, g.getSystemMgr().contentInfo(path).getExpired());
		assertFalse(f.find("btnViewDownload1").isEnabled());
	}

	/** View shows the download's info; play within the term opens the player on the file. */
	@Test
	public void contentInfoPlaysValidFile() throws Exception {
		String path = download1("-1");
		Finger f = setting().click("btnViewDownload1");
		assertTrue(f.screenText(), f.top() instanceof AquaContent);
		assertTrue(f.screenText(), f.screenText().contains("d1.mp4"));
		f.click("content_play");
		Intent i = f.started.get(f.started.size() - 1);
		assertEquals(AquaWebPlayer.class.getName(), i.getComponent().getClassName());
		assertTrue(f.screenText(), f.top() instanceof AquaWebPlayer);
	}

	/** An expired download: play renews with the sample terms, which are past as well, so the file stays refused. */
	@Test
	public void contentInfoExpiredRenewalStaysExpired() throws Exception {
		String path = download1("20250101000000");
		Finger f = new Finger().grantAll().wifi().start(new Intent(g, AquaContent.class));
		f.click("content_play");
		assertTrue(f.screenText(), f.screenText().contains(g.getString(R.string.content_renew_complete)));
		assertEquals("20200507012900", g.getSystemMgr().contentInfo(path).getPlay_end_date());
		assertEquals(1, g.getSystemMgr().contentInfo(path).getExpired());
	}

	/** The playlist screen lists the rows of project 1; a row opens its detail, and back shows the list again. */
	@Test
	public void playlistListsRows() throws Exception {
		download1("-1");
		Finger f = setting().click("btnAddPlayListDownload1");
		f.click("btnAddPlayListDownload1");
		f.start(new Intent(g, AquaPlaylist.class));
		assertTrue(f.screenText(), f.top() instanceof AquaPlaylist);
		assertEquals(2, ((ListView) f.find("content_list")).getAdapter().getCount());
		f.row("content_list", 0);
		assertTrue(f.screenText(), f.find("content_info").isShown() && !f.find("content_list").isShown());
		f.back();
		assertTrue(f.screenText(), f.find("content_list").isShown() && f.top() instanceof AquaPlaylist);
	}
}
