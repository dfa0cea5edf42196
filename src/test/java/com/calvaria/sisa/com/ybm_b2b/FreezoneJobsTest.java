package com.calvaria.sisa.com.ybm_b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import host.Finger;
import host.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreezoneJobsTest {
	static Finger freezone(String cp, String id, String pw) {
		Finger f = Stand.loggedIn(cp, id, pw);
		f.click("btnMainMenu_Freezone");
		assertTrue(f.waitFor(Activity_Freezone.class, 5));
		return f;
	}

	/** Categories with keyword icons; a category lists its lessons; a lesson opens its page. */
	@Test
	public void categoriesLessonsAndLessonPage() {
		String before = Stand.mark();
		Finger f = freezone("acme", "kim", "pw1");
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("\"Daily English News\""), 10));
		assertTrue(f.screenText().contains("\"Video Phrase Lab\""));
		assertEquals(R.drawable.selector_btn_freezone_eng, MenuJobsTest.imageOf(f, "btnItemCategory"));
		assertTrue(Stand.sinceMark(before).contains("app_freezone_xml.asp?piece=freezone_list"));
		f.click("btnItemCategory");
		assertTrue(f.waitFor(Activity_Freezone_LessonList.class, 5));
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("Travel talk"), 10));
		assertTrue(Stand.sinceMark(before).contains("app_freezone_xml.asp?code=A1&piece=freezone_lessons"));
		f.row("listFreezoneLectureList_Lecture", 0);
		if (f.dialog() != null) f.press("positive");
		assertTrue(f.screenText(), f.waitFor(Activity_Freezone_LessonView.class, 5));
		assertEquals("http://m.lessons.example/hybridApp/app_freezone_view.asp?code=A1&idx=1", shadowOf(f.webView()).getLastLoadedUrl());
		f.waitUntil(() -> f.dialog() == null, 3);
		f.back();
		assertTrue(f.screenText(), f.waitFor(Activity_Freezone_LessonList.class, 5));
	}

	/** With smart365=y the free zone is the Smart 365 web page, signed with the user's key. */
	@Test
	public void smart365Page() {
		Finger f = freezone("beta", "park", "pw3");
		assertTrue(f.waitUntil(() -> f.webView() != null && shadowOf(f.webView()).getLastLoadedUrl() != null, 10));
		String url = shadowOf(f.webView()).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://m.cyber.example/HybridApp/app_web.asp?usercp=beta&userid=betapark&sKey=") && url.endsWith("&retURL=smart365"));
		assertTrue(url, url.length() > "http://m.cyber.example/HybridApp/app_web.asp?usercp=beta&userid=betapark&sKey=&retURL=smart365".length());
	}

	/** A tap on the download link goes to the cdnmp handler; without a handler the store page of the download app is offered; logout closes the page. */
	@Test
	public void aquaDownloadLink() {
		Finger f = freezone("beta", "park", "pw3");
		assertTrue(f.waitUntil(() -> f.webView() != null && f.dialog() == null, 10));
		f.link("intent://cddr_dnp/download#Intent;scheme=cdnmpx;end");
		assertTrue(f.screenText(), f.screenText().contains("앱 설치 후 이용 가능합니다."));
		f.press("positive");
		Intent last = f.started.get(f.started.size() - 1);
		assertEquals("https://play.google.com/store/apps/details?id=com.ixlefen.aquanmanager&hl=kr", last.getDataString());
		f.link("intent://cddr_dnp/download#Intent;scheme=cdnmp;end");
		boolean handed = false;
		for (Intent i : f.started) handed |= "cdnmp://cddr_dnp/download".equals(i.getDataString());
		assertTrue(f.screenText(), handed);
		f.link("http://m.cyber.example/ver09/logout.asp");
		assertFalse(f.screenText(), f.top() instanceof Activity_Freezone);
	}
}
