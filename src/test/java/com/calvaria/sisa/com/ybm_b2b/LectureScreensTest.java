package com.calvaria.sisa.com.ybm_b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Variable;

import host.Finger;
import host.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Group C screens that nothing in the app starts (started here by explicit Intent or public call). */
@RunWith(RobolectricTestRunner.class)
public class LectureScreensTest {

	static Struct.LECTURE_DATA lecture(String title, String type, boolean scheduled, String link) {
		Struct.LECTURE_DATA d = new Struct.LECTURE_DATA();
		d.TITLE = title;
		d.SUB_TITLE = "sub " + title;
		d.T1 = "2025.01.01 ~ 2025.12.31";
		d.LECTURE_TYPE = type;
		d.bScheduled = scheduled;
		d.SCHEDULE_LINK = link;
		d.bServMobile = true;
		return d;
	}

	/** The native player plays a local DRM file through the local server's /L address and returns 3001 with its study time. */
	@Test
	public void nativePlayerPlaysThroughLocalServer() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		f.start(new Intent(f.top(), Activity_LectureView.class).putExtra("intent_data_vod_path", "/sdcard/a.mp4").putExtra("intent_data_vod_type", 1)
				.putExtra("intent_data_lesson_index", 2));
		assertTrue(f.waitFor(Activity_LectureView.class, 5));
		VideoView v = (VideoView) f.find("videoLectureView");
		String path = shadowOf(v).getVideoPath();
		assertTrue(path, path.matches("http://127\\.0\\.0\\.1:\\d+/L/sdcard/a\\.mp4"));
		Activity_LectureView a = (Activity_LectureView) f.top();
		shadowOf(v).getOnPreparedListener().onPrepared(null); // the phone's player has opened the address
		a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		f.settle();
		assertEquals(3001, shadowOf(a).getResultCode());
		assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("intent_data_lesson_index", -1));
		assertTrue(shadowOf(a).getResultIntent().getLongExtra("intent_return_data_study_time", -1) >= 0);
	}

	/** The schedule page loads the lecture's link; its success page returns 3013, its cancel page alerts and closes. */
	@Test
	public void scheduleLinkSuccessAndCancel() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		f.click("btnMainMenu_Lecture");
		Variable.lectureInfo.scheduledLectures = new java.util.ArrayList<>();
		Variable.lectureInfo.scheduledLectures.add(lecture("Phone", "T", false, "http://m.hybrid-lms.example/ver09/myclass/lesson_phone_setting.asp?idx=1"));
		Intent in = new Intent(f.top(), Activity_Lecture_ScheduleLink.class).putExtra("intent_data_lecture_index", 0);
		f.start(in);
		assertTrue(f.waitFor(Activity_Lecture_ScheduleLink.class, 5));
		android.webkit.WebView w = (android.webkit.WebView) f.find("webLectureScheduleLink");
		assertEquals("http://m.hybrid-lms.example/ver09/myclass/lesson_phone_setting.asp?idx=1", shadowOf(w).getLastLoadedUrl());
		shadowOf(w).getWebViewClient().onPageFinished(w, shadowOf(w).getLastLoadedUrl()); // the page has loaded
		f.settle();
		Activity_Lecture_ScheduleLink a = (Activity_Lecture_ScheduleLink) f.top();
		f.link("http://m.hybrid-lms.example/ver09/myclass/lesson_phone_setting_success.asp");
		assertEquals(3013, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing() || a.isDestroyed());
		f.start(in);
		android.webkit.WebView w2 = (android.webkit.WebView) f.find("webLectureScheduleLink");
		shadowOf(w2).getWebViewClient().onPageFinished(w2, shadowOf(w2).getLastLoadedUrl());
		f.settle();
		f.link("http://m.hybrid-lms.example/ver09/myclass/lesson_phone_setting_cancel.asp");
		assertTrue(f.screenText(), f.screenText().contains("학습일정 설정이 취소되었습니다."));
	}

	/** The lecture lists show title and sub title with the serv-mobile icon; only an unscheduled T/F lecture gets the schedule button. */
	@Test
	public void lectureListRows() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		f.click("btnMainMenu_Lecture");
		Variable.lectureInfo.lectures.clear();
		Variable.lectureInfo.lectures.add(lecture("Basic English", "S", false, ""));
		Variable.lectureInfo.scheduledLectures.clear();
		Variable.lectureInfo.scheduledLectures.add(lecture("Phone A", "T", false, "http://m.hybrid-lms.example/s.asp"));
		Variable.lectureInfo.scheduledLectures.add(lecture("Phone B", "T", true, ""));
		View p = new Adapter_ProceedLecture(f.top()).getView(0, null, null);
		assertEquals("Basic English", ((TextView) p.findViewById(R.id.textItemListLecture_Title)).getText().toString());
		assertEquals("sub Basic English", ((TextView) p.findViewById(R.id.textItemListLecture_SubTitle_2)).getText().toString());
		assertEquals(0, p.getTag());
		Adapter_ScheduledLecture s = new Adapter_ScheduledLecture((Activity_Lecture) f.top());
		View open = s.getView(0, null, null).findViewById(R.id.btnItemListLecture_SetSchedule);
		assertEquals(View.VISIBLE, open.getVisibility());
		assertEquals(View.GONE, s.getView(1, null, null).findViewById(R.id.btnItemListLecture_SetSchedule).getVisibility());
		open.performClick();
		assertTrue(f.waitFor(Activity_Lecture_ScheduleLink.class, 5));
	}

	/** The native lecture lists come from the course list of the server: going on, ended and phone lectures, rows with the serv-mobile icon. */
	@Test
	public void lectureListsFromServer() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		String before = Stand.log();
		assertEquals("", new com.calvaria.sisa.com.util.modHTTP(f.top()).getHTTP_Lecture(Variable.loginInfo, Variable.lectureInfo));
		assertTrue(Stand.after(before).contains("GET http://m.hybrid-lms.example/HybridApp/app_course_xml_v2.asp?usercp=acme&userid=acmekim&logon=1"));
		assertEquals("Business Writing", Variable.lectureInfo.lecturesReview.get(0).TITLE);
		assertEquals("Phone English", Variable.lectureInfo.scheduledLectures.get(0).TITLE);
		assertEquals(1, Variable.lectureInfo.lectures.size());
		View p = new Adapter_ProceedLecture(f.top()).getView(0, null, null);
		assertEquals("Basic English", ((TextView) p.findViewById(R.id.textItemListLecture_Title)).getText().toString());
		assertEquals("Everyday English", ((TextView) p.findViewById(R.id.textItemListLecture_SubTitle_2)).getText().toString());
		assertEquals(R.drawable.icon_serv_mobile, shadowOf(((android.widget.ImageView) p.findViewById(R.id.imgItemListLecture_ServMobile)).getDrawable()).getCreatedFromResId());
	}

	/** The app guide shows its nine pages and the exit button closes it. */
	@Test
	public void appGuidePagesAndExit() {
		Finger f = new Finger().start(new Intent(RuntimeEnvironment.getApplication(), T_AppInfo.class));
		androidx.viewpager.widget.ViewPager pager = null;
		View root = f.find("baseappinfo");
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				if (((android.view.ViewGroup) root).getChildAt(i) instanceof androidx.viewpager.widget.ViewPager) pager = (androidx.viewpager.widget.ViewPager) ((android.view.ViewGroup) root).getChildAt(i);
			}
		}
		assertEquals(9, pager.getAdapter().getCount());
		T_AppInfo a = (T_AppInfo) f.top();
		f.click("baseappinfoexit");
		assertTrue(a.isFinishing() || a.isDestroyed());
	}
}
