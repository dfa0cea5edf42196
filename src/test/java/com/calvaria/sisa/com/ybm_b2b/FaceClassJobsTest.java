package com.calvaria.sisa.com.ybm_b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.PowServerData;

import host.Finger;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceClassJobsTest {
	/** The face-learning class opens its classroom page for the channel; the page's end event → "수업이 종료되었습니다." → OK closes. */
	@Test
	public void faceLearningClass() throws Exception {
		VariableData.SERVER_CON_IDX = "101_1";
		VariableData.conIdx_map = new HashMap<>();
		VariableData.conIdx_map.put("101", "Phone English");
		PowServerData pow = new PowServerData();
		pow.channel_id = "c1";
		pow.chatmode = "0";
		Finger f = new Finger();
		f.start(new Intent(RuntimeEnvironment.getApplication(), T_Lesson.class).putExtra("pow_data", pow));
		String url = shadowOf(f.webView()).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://fl.lesson.example:6300/?conId=101_1&") && url.contains("&classRoomNo=c1&") && url.endsWith("&type=S&chatMode=0"));
		assertTrue(f.screenText(), f.screenText().contains("Phone English"));

		// the page calls window.userEvent.userEvent() (the Crosswalk stand-in's bridge)
		Object bridge = shadowOf(f.webView()).getJavascriptInterface("__xwalk_userEvent");
		java.lang.reflect.Method call = bridge.getClass().getDeclaredMethod("call", String.class, String.class);
		call.setAccessible(true);
		call.invoke(bridge, "userEvent", "[]");
		f.waitFor(0.1);
		assertTrue(f.screenText(), f.screenText().contains("수업이 종료되었습니다."));
		f.press("positive");
		assertTrue(f.waitUntil(() -> f.top() == null, 2));
	}

	/** Titles and progress saved through Manager_DB land in <ext>/ybm/ybm_b2b/vod/ybm_b2b.db; the longest matching cid prefix wins. */
	@Test
	public void localLectureDb() {
		new File(android.os.Environment.getExternalStorageDirectory(), "ybm/ybm_b2b").mkdirs(); // made at login (Activity_Login)
		Manager_DB db = new Manager_DB(RuntimeEnvironment.getApplication());
		db.saveLecutreTitleData("w1", "1001", "Business English", "Lesson 1");
		db.saveLecutreTitleData("w12", "1001", "Business English", "Lesson 2");
		db.RefreshLectureTitle();
		assertEquals("Lesson 2", db.getLectureTitleData("w123").TITLE);
		assertEquals("Lesson 1", db.getLectureTitleData("w1x").TITLE);
		assertEquals("Business English", db.getLectureTitleData("w1x").LEC_TITLE);
		db.saveProgressPos("w1", "kim", 4200, "s1", "k1");
		assertEquals(4200, db.getProgressPos("w1", "kim", "s1", "k1"));
		assertEquals(0, db.getProgressPos("w9", "kim", "s1", "k1"));
	}
}
