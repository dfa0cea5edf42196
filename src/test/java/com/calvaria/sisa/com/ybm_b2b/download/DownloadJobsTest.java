package com.calvaria.sisa.com.ybm_b2b.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import host.Finger;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
	static String text(DownloadDialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The dialog shows the video's size, downloads it on request and says "다운로드 완료 했습니다.". */
	@Test
	public void downloadStudyVideo() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		File file = new File(a.getFilesDir(), "naltalk_vod_1.mp4");
		DownloadDialog d = new DownloadDialog(a, "Talk", "http://media.example/ybmvod/c1/1.mp4", file, false);
		d.show();
		Finger f = new Finger();
		assertTrue(text(d, com.calvaria.sisa.com.ybm_b2b.R.id.text_max), f.waitUntil(() -> text(d, com.calvaria.sisa.com.ybm_b2b.R.id.text_max).equals("/4KB"), 10));
		d.findViewById(com.calvaria.sisa.com.ybm_b2b.R.id.btn_download).performClick();
		assertTrue(f.waitUntil(() -> text(d, com.calvaria.sisa.com.ybm_b2b.R.id.text_title).equals("다운로드 완료 했습니다."), 10));
		assertEquals("100%", text(d, com.calvaria.sisa.com.ybm_b2b.R.id.text_percent));
		assertEquals(4096, file.length());
	}

	/** Cancel drops the empty file the dialog made; an audio file gets the audio wording. */
	@Test
	public void cancelDownload() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		File file = new File(a.getFilesDir(), "r1.mp3");
		DownloadDialog d = new DownloadDialog(a, "Talk", "http://media.example/record/r1.mp3", file, false);
		assertTrue(file.exists());
		d.show();
		assertEquals("음원을 다운로드 합니다.", text(d, com.calvaria.sisa.com.ybm_b2b.R.id.text_title));
		assertTrue(new Finger().waitUntil(() -> text(d, com.calvaria.sisa.com.ybm_b2b.R.id.text_max).startsWith("/"), 10));
		d.findViewById(com.calvaria.sisa.com.ybm_b2b.R.id.btn_cancel).performClick();
		assertFalse(file.exists());
		assertFalse(d.isShowing());
	}
}
