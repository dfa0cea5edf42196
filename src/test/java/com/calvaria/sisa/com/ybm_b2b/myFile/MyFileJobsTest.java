package com.calvaria.sisa.com.ybm_b2b.myFile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvaria.sisa.com.ybm_b2b.FaceLearningJobsTest;
import com.ixlefen.aquasdk.AquaGlobal;

import host.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Finger.PostingWebView.class)
public class MyFileJobsTest {
	/** The textbook list's file button lists the downloaded study videos; edit, tick all and delete empties it. */
	@Test
	public void myVideoFiles() throws Exception {
		Finger f = FaceLearningJobsTest.grid(FaceLearningJobsTest.classroom(), 3, "교재");
		File dir = new File(((AquaGlobal) RuntimeEnvironment.getApplication()).getSystemMgr().getRootPath(), "ybm");
		dir.mkdirs();
		File video = new File(dir, "naltalk_vod_a.mp4");
		Files.write(video.toPath(), new byte[] {1, 2, 3});
		f.click("btn_file_list");
		assertTrue(f.screenText(), f.waitFor(MyFileActivity.class, 5));
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("총 1개 영상파일"), 5));
		f.click("btn_edit").click("all_check").click("btn_delete").press("positive");
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("총 0개 영상파일"), 5));
		assertFalse(video.exists());
	}
}
