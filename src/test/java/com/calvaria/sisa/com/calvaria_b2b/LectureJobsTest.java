package com.calvaria.sisa.com.ybm_b2b;

import static org.junit.Assert.assertTrue;

import host.Finger;
import host.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LectureJobsTest {
	@Test
	public void explore() {
		String before = Stand.log();
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		f.out = System.out;
		f.click("btnMainMenu_Lecture");
		f.waitUntil(() -> f.webView() != null && org.robolectric.Shadows.shadowOf(f.webView()).getLastLoadedUrl() != null, 10);
		System.out.println(f.screenText());
		f.link("ybmb2bapp://lecture_open?lec_idx=1001&lecture_type=V&title=Basic%20English&sub_title=Sub&t1=2025");
		f.waitFor(Activity_Lecture_LessonList.class, 10);
		f.waitFor(3);
		System.out.println(f.screenText());
		System.out.println(Stand.since(before));
		System.out.println(f.top().isFinishing()+" "+f.stack.size());
		dump(f.top().getWindow().getDecorView(), "");
	}
	static void dump(android.view.View v, String ind) {
		String n = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		System.out.println(ind + v.getClass().getSimpleName() + " " + n + " vis=" + v.getVisibility() + " shown=" + v.isShown() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
	}
}
