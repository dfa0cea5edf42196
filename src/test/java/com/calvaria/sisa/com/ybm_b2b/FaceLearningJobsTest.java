package com.calvaria.sisa.com.ybm_b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import host.Finger;
import host.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.ybm_b2b.study.VideoStudyActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Finger.PostingWebView.class, qualifiers = "w411dp-h891dp")
public class FaceLearningJobsTest {
	/** Logs in as acme/kim and opens the face-learning classroom of study_idx 7 as Activity_Lecture does for lecture_type F. */
	public static Finger classroom() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		f.out = System.out;
		f.waitUntil(() -> f.dialog() == null, 10); // the main menu's download
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_FaceLearningView.class);
		i.putExtra("lec_idx", "7").putExtra("lecture_type", "F").putExtra("sub_title", "S").putExtra("title", "Phone English").putExtra("t1", "2025");
		f.start(i);
		return f;
	}

	public static String page(Finger f) {
		return f.webView() == null ? null : Shadows.shadowOf(f.webView()).getLastLoadedUrl();
	}

	/** Whether a request logged since before went to the path with all the given body/query parts. */
	public static boolean logged(String before, String path, String... parts) {
		// counted, not placed: other tests poll the same server, so lines repeat
		return count(Stand.log(), path, parts) > count(before, path, parts);
	}

	static int count(String log, String path, String... parts) {
		int n = 0;
		next: for (String line : log.split("\n")) {
			if (!line.contains(path)) continue;
			for (String part : parts) if (!line.contains(part)) continue next;
			n++;
		}
		return n;
	}

	/** Taps a grid icon and waits for the page or list it opens. */
	public static Finger grid(Finger f, int n, String titleText) {
		f.row("home_gridview", n);
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("textTitle_Title: \"" + titleText), 10));
		return f;
	}

	/** Clicks the view with the given id inside row n of the classroom's list. */
	public static Finger rowButton(Finger f, int n, String idName) {
		ListView lv = (ListView) f.find("middle_lecture_list");
		View row = lv.getAdapter().getView(n, null, lv);
		row.findViewById(row.getResources().getIdentifier(idName, "id", row.getContext().getPackageName())).performClick();
		return f.settle();
	}

	/** The classroom home shows the course page and the 7-icon grid. */
	@Test
	public void classroomHome() {
		Finger f = classroom();
		String s = f.screenText();
		assertTrue(s, s.contains("과정 강의실") && s.contains("Phone English") && s.contains("2025.01.01  ~ 2025.12.31") && s.contains("월/수, 19:30"));
		assertEquals(7, ((android.widget.GridView) f.find("home_gridview")).getAdapter().getCount());
	}

	/** Error path: a lec_idx that matches no current course alerts and closes the classroom with 3006. */
	@Test
	public void classroomOfUnknownCourse() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		f.waitUntil(() -> f.dialog() == null, 10);
		f.start(new Intent(RuntimeEnvironment.getApplication(), Activity_FaceLearningView.class).putExtra("lec_idx", "99").putExtra("lecture_type", "T"));
		assertTrue(f.screenText(), f.screenText().contains("전화(화상)영어 정보가 존재하지 않습니다."));
		Activity_FaceLearningView a = (Activity_FaceLearningView) f.top();
		f.press("positive");
		assertTrue(a.isFinishing());
		assertEquals(3006, Shadows.shadowOf(a).getResultCode());
	}

	/** With no course page to show, the classroom's page control takes no width, on a phone and on a 1280-pixel display. */
	@Test
	public void pageControlOfUnknownCourse() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		f.waitUntil(() -> f.dialog() == null, 10);
		for (String display : new String[] {"FacePageControl", "FaceNotePageControl"}) {
			if (display.equals("FaceNotePageControl")) RuntimeEnvironment.setQualifiers("+h1280dp"); // 1280 pixels high
			f.start(new Intent(RuntimeEnvironment.getApplication(), Activity_FaceLearningView.class).putExtra("lec_idx", "99").putExtra("lecture_type", "F"));
			View control = f.top().findViewById(R.id.home_myclass).findViewById(1);
			assertEquals(display, control.getClass().getSimpleName());
			assertEquals(display, 0, control.getWidth());
			f.press("positive");
		}
	}

	/** Grid 0 opens the class schedule page, posted with the course's company and study index. */
	@Test
	public void schedule() {
		Finger f = classroom();
		f.row("home_gridview", 0);
		assertTrue(f.screenText(), f.waitFor(T_Myclass.class, 5));
		assertEquals("http://lms.example/mobile/mobile_web/study_myclass.asp", page(f));
		assertEquals("company_cd=bacme&study_idx=7", Finger.posted(f.webView()));
	}

	/** The teacher-profile screen posts the class page of the selected course to the LMS host it names. */
	@Test
	public void teacherProfilePostsClassPage() {
		Finger f = classroom();
		f.start(new Intent(f.top(), ActivityTeacherProfile.class));
		assertTrue(f.screenText(), f.waitUntil(() -> "http://pclms.ybmnet.co.kr/mobile/mobile_web/study_myclass.asp".equals(page(f)), 10));
		assertEquals("company_cd=bacme&study_idx=7", Finger.posted(f.webView()));
	}

	/** A make-up link of the schedule page re-posts it and opens the classroom's make-up page with the link's query. */
	@Test
	public void scheduleMakeUpLink() {
		Finger f = classroom();
		f.row("home_gridview", 0);
		assertTrue(f.waitFor(T_Myclass.class, 5));
		android.webkit.WebView schedule = f.webView();
		f.link("facelearning://move_bogang?d=1");
		assertTrue(f.screenText(), f.waitUntil(() -> "https://lms.example/mobile/mobile_web/study_makeup.asp".equals(page(f)), 10));
		assertEquals("company_cd=bacme&study_idx=7&d=1", Finger.posted(f.webView()));
		// the schedule page stays the re-posted class page; the link itself is not loaded
		assertEquals("http://lms.example/mobile/mobile_web/study_myclass.asp", Shadows.shadowOf(schedule).getLastLoadedUrl());
	}

	/** A course the server marks display=N is left out of the course list, and a tap on a row selects the course that row shows. */
	@Test
	public void hiddenCourseNotListed() {
		String course = "|id=acmelee|company_cd=bacme|study_week=월 수|study_time=1930|con_sdate=2025-01-01 00:00:00|con_edate=2025-12-31 00:00:00|book_name=Talk 1|level_name=Level 1|level_test_cnt=0|con_status=Y|face_fg=O|freeYN=N|conIndex=0|today_study_time=1930";
		Stand.add("class_info|study_idx=17|goods_name=Old English|display=N" + course + "\n"
				+ "class_info|study_idx=18|goods_name=Phone Talk|display=Y" + course + "\n"
				+ "class_info|study_idx=19|goods_name=Video Talk|display=Y" + course);
		Finger f = Stand.loggedIn("acme", "lee", "pw2");
		f.waitUntil(() -> f.dialog() == null, 10);
		f.start(new Intent(RuntimeEnvironment.getApplication(), Activity_FaceLearningView.class).putExtra("lec_idx", "18").putExtra("lecture_type", "F").putExtra("title", "Phone Talk"));
		String before = Stand.log();
		grid(f, 3, "교재");
		ListView lv = (ListView) f.find("lecture_list");
		String shown = "";
		for (int n = 0; n < lv.getAdapter().getCount(); n++)
			shown += ((android.widget.TextView) lv.getAdapter().getView(n, null, lv).findViewById(R.id.lecture_title_name)).getText() + ";";
		assertEquals("Phone Talk;Video Talk;", shown);
		f.row("lecture_list", 1);
		assertTrue(f.screenText(), f.waitUntil(() -> logged(before, "request_textbook.asp BODY company_cd=bacme&study_idx=19&"), 10));
	}

	/** Grid 1 opens the postpone page. */
	@Test
	public void postpone() {
		Finger f = grid(classroom(), 1, "연장");
		assertEquals("https://lms.example/mobile/mobile_web/study_hold.asp", page(f));
		assertEquals("company_cd=bacme&study_idx=7", Finger.posted(f.webView()));
	}

	/** Grid 2 opens the make-up booking page. */
	@Test
	public void makeUp() {
		Finger f = grid(classroom(), 2, "보강");
		assertEquals("https://lms.example/mobile/mobile_web/study_makeup.asp", page(f));
	}

	/** Grid 3 lists the course's textbooks, shortest title first. */
	@Test
	public void textbooks() {
		String before = Stand.log();
		Finger f = grid(classroom(), 3, "교재");
		assertTrue(logged(before, "request_textbook.asp BODY company_cd=bacme&study_idx=7&"));
		ListView lv = (ListView) f.find("middle_lecture_list");
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("Talk 1", VariableData.textbook_list.get(0).title);
		assertEquals("Webtoon 1", VariableData.textbook_list.get(2).title);
		assertTrue(f.find("btn_file_list").isShown());
		assertTrue(!f.find("textbook_all_watch").isShown());
	}

	/** A book row's book button posts the book page of its level and page. */
	@Test
	public void textbookPage() {
		Finger f = rowButton(grid(classroom(), 3, "교재"), 0, "watch_textbook");
		assertTrue(f.screenText(), f.waitUntil(() -> "https://lms.example/mobile/mobile_web/book_view.asp".equals(page(f)), 5));
		assertEquals("company_cd=bacme&study_idx=7&level_cd=L2&page=12", Finger.posted(f.webView()));
		assertTrue(f.screenText(), f.screenText().contains("textTitle_Title: \"Shopping\""));
	}

	/** A row's audio and video icons hand their URLs to the phone's player. */
	@Test
	public void textbookMedia() {
		Finger f = rowButton(grid(classroom(), 3, "교재"), 0, "down_mp3");
		Intent last = f.started.get(f.started.size() - 1);
		assertEquals(Intent.ACTION_VIEW, last.getAction());
		assertEquals("http://media.example/record/r1.mp3", last.getDataString());
		rowButton(f, 1, "watch_video");
		assertEquals("http://media.example/record/v1.mp4", f.started.get(f.started.size() - 1).getDataString());
	}

	/** A video-study row opens the study player with its title and topic, which loads the topic's cues. */
	@Test
	public void videoStudy() {
		String before = Stand.log();
		Finger f = rowButton(grid(classroom(), 3, "교재"), 1, "watch_textbook");
		assertTrue(f.screenText(), f.waitFor(VideoStudyActivity.class, 5));
		assertEquals("9", f.top().getIntent().getStringExtra("topicIndex"));
		assertTrue(f.screenText(), f.waitUntil(() -> logged(before, "btsGet.asp", "kind=video", "topicIndex=9"), 10));
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("Where to?"), 10));
		// closes the video's download offer: its thread waits for an answer with SystemClock.sleep, which moves the shared clock
		assertTrue(f.screenText(), f.waitUntil(() -> f.dialog() != null && f.dialog().findViewById(R.id.btn_finish) != null, 5));
		f.click("btn_finish");
	}

	/** Grid 4 lists the recorded classes newest first; tapping one lists its files. */
	@Test
	public void recordings() {
		String before = Stand.log();
		Finger f = grid(classroom(), 4, "녹음 파일");
		assertEquals("302", VariableData.record_list.get(0).attendance_idx);
		assertEquals("301", VariableData.record_list.get(1).attendance_idx);
		f.row("middle_lecture_list", 1);
		assertTrue(f.screenText(), f.waitUntil(() -> logged(before, "request_attendance_sound.asp BODY study_date=2025-03-03&study_tel=0100000000&attendance_idx=301&"), 10));
		assertTrue(f.screenText(), f.waitUntil(() -> f.find("record_player_view").isShown(), 10));
		assertEquals("r1.mp3", VariableData.record_file_list.get(0).file_name);
		f.row("middle_lecture_list", 0); // recorded 2025-03-03: past the two weeks
		assertTrue(f.screenText(), f.screenText().contains("수업녹취 파일은 2주만 서비스됩니다."));
	}

	/** Opens the files of class 302 with one recording of today (style: 1 download, 2 stream). */
	static Finger todaysRecording(int style) {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the phone's storage
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Stand.add("record_info|attendance_idx=302|study_date=2025-03-05|study_tel=0100000000|num=1|file_path=http://media.example/record/r1.mp3|file_name=r1.mp3|reg_date=" + today + " 07:30");
		Finger f = grid(classroom(), 4, "녹음 파일");
		RuntimeEnvironment.getApplication().getSharedPreferences("pref_login_info", Context.MODE_PRIVATE).edit().putInt("pref_rec_play_sytlel", style).commit();
		f.row("middle_lecture_list", 0);
		assertTrue(f.screenText(), f.waitUntil(() -> { // the player view comes with the class's file list
			try {
				return f.find("record_player_view").isShown();
			} catch (IllegalArgumentException notYet) {
				return false;
			}
		}, 10));
		f.row("middle_lecture_list", 0);
		return f;
	}

	/** With the download style, a recent recording is fetched into the record folder and played. */
	@Test
	public void recordingDownload() {
		Finger f = todaysRecording(1);
		f.press("positive");
		String name = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "r1.mp3";
		File file = new File(android.os.Environment.getExternalStorageDirectory(), "ybm/facelearning/record/" + name);
		assertTrue(f.screenText(), f.waitUntil(() -> file.length() > 0 && f.dialog() == null, 10));
		assertEquals(file.getAbsolutePath(), org.robolectric.util.ReflectionHelpers.getField(((Activity_FaceLearningView) f.top()).record_player, "play_path"));
	}

	/** Playing the downloaded recording again releases the player of the first play. */
	@Test
	public void recordingPlayedAgain() {
		Finger f = todaysRecording(1);
		f.press("positive");
		Object player = ((Activity_FaceLearningView) f.top()).record_player;
		assertTrue(f.screenText(), f.waitUntil(() -> org.robolectric.util.ReflectionHelpers.getField(player, "media") != null && f.dialog() == null, 10));
		android.media.MediaPlayer first = org.robolectric.util.ReflectionHelpers.getField(player, "media");
		f.row("middle_lecture_list", 0);
		assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, Shadows.shadowOf(first).getState());
	}

	/** A downloaded recording that the phone's player cannot read is not shown as playing. */
	@Test
	public void recordingUnreadable() {
		String name = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "r1.mp3";
		String path = new File(android.os.Environment.getExternalStorageDirectory(), "ybm/facelearning/record/" + name).getAbsolutePath();
		org.robolectric.shadows.ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource(path), new java.io.IOException("unreadable"));
		Finger f = todaysRecording(1);
		f.press("positive");
		Activity_FaceLearningView a = (Activity_FaceLearningView) f.top();
		assertTrue(f.screenText(), f.waitUntil(() -> path.equals(org.robolectric.util.ReflectionHelpers.getField(a.record_player, "play_path")) && f.dialog() == null, 10));
		assertTrue(!a.record_player.isPlaying());
		assertTrue(f.screenText(), f.find("record_bg").isShown());
	}

	/** With the streaming style, the file is probed, confirmed and streamed. */
	@Test
	public void recordingStream() {
		Finger f = todaysRecording(2);
		assertTrue(f.screenText(), f.waitUntil(() -> f.dialog() != null, 10));
		f.press("positive");
		assertTrue(f.screenText(), f.waitUntil(() -> "http://media.example/record/r1.mp3".equals(org.robolectric.util.ReflectionHelpers.getField(((Activity_FaceLearningView) f.top()).record_player, "play_path")), 10));
	}

	/** A stream that fails while preparing, or that the phone's player cannot open, closes the loading dialog. */
	@Test
	public void recordingStreamFails() {
		org.robolectric.shadows.util.DataSource source = org.robolectric.shadows.util.DataSource.toDataSource("http://media.example/record/r1.mp3");
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(source, new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, -1)); // still preparing
		Finger f = todaysRecording(2);
		Object player = ((Activity_FaceLearningView) f.top()).record_player;
		for (int attempt = 0; attempt < 2; attempt++) {
			if (attempt == 1) { // now the player cannot open it
				org.robolectric.shadows.ShadowMediaPlayer.addException(source, new java.io.IOException("unreachable"));
				f.row("middle_lecture_list", 0);
			}
			assertTrue(f.screenText(), f.waitUntil(() -> f.dialog() != null, 10));
			f.press("positive");
			if (attempt == 0) {
				assertTrue(f.screenText(), f.screenText().contains("로딩중입니다..."));
				assertTrue(f.waitUntil(() -> {
					android.media.MediaPlayer media = org.robolectric.util.ReflectionHelpers.getField(player, "media");
					return media != null && Shadows.shadowOf(media).getOnCompletionListener() != null;
				}, 10));
				android.media.MediaPlayer media = org.robolectric.util.ReflectionHelpers.getField(player, "media");
				Shadows.shadowOf(media).invokeErrorListener(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO);
			}
			assertTrue(attempt + ": " + f.screenText(), f.waitUntil(() -> f.dialog() == null, 10));
		}
	}

	/** Grid 5 lists the evaluations; tapping one posts its page. */
	@Test
	public void evaluations() {
		Stand.add("eval_info|idx=401|company_cd=bacme|study_idx=7|type=M|title=March evaluation|datetime=2025-03-31 19:30");
		Finger f = grid(classroom(), 5, "평가");
		assertEquals("March evaluation", VariableData.eval_list.get(0).title);
		f.row("middle_lecture_list", 0);
		assertTrue(f.screenText(), f.waitUntil(() -> "https://lms.example/mobile/mobile_web/eval_view.asp".equals(page(f)), 5));
		assertEquals("company_cd=bacme&study_idx=7&type=M&idx=401", Finger.posted(f.webView()));
	}

	/** The course page's teacher button shows the teacher's profile. */
	@Test
	public void teacherProfile() {
		Finger f = classroom();
		f.click("btn_teacher_profile");
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("5 years"), 10));
		assertTrue(f.screenText(), f.screenText().contains("Hello"));
	}

	/** Picking the second course in a list screen reloads that screen for it. */
	@Test
	public void switchCourse() {
		String before = Stand.log();
		Finger f = grid(classroom(), 3, "교재");
		f.row("lecture_list", 1);
		assertTrue(f.screenText(), f.waitUntil(() -> logged(before, "request_textbook.asp BODY company_cd=bacme&study_idx=8&"), 10));
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("Talk 2") && f.dialog() == null, 10));
	}
}
