package com.calvaria.sisa.com.ybm_b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Variable;
import com.ixlefen.aquaplayer.player.AquaWebPlayer;
import com.ixlefen.sdk.manager.CDNSystemManager;

import host.Finger;
import host.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Group C: the lecture room, the lesson list and what it starts (player, downloads, exams). */
@RunWith(RobolectricTestRunner.class)
public class LectureJobsTest {
	static final String COURSE = "ybmb2bapp://lecture_open?lec_idx=%s&lecture_type=V&title=Basic%%20English&sub_title=Sub&t1=2025";

	/** Logs in, opens the lecture room and the given course from its page, and closes the first-run guide. */
	static Finger course(String lecIdx, int style) {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		Variable.VOD_PLAY_STYLE = style;
		f.click("btnMainMenu_Lecture");
		assertTrue(f.waitUntil(() -> f.webView() != null && shadowOf(f.webView()).getLastLoadedUrl() != null, 10));
		f.link(String.format(COURSE, lecIdx));
		assertTrue(f.screenText(), f.waitFor(Activity_Lecture_LessonList.class, 10));
		f.click("lecture_lesson_guide_btn");
		assertTrue(f.screenText(), f.waitUntil(() -> rows(f).getChildCount() > 0 && f.dialog() == null, 10));
		return f;
	}

	static ViewGroup rows(Finger f) {
		return (ViewGroup) f.find("listLectureList_Lecture");
	}

	static View inRow(Finger f, int n, String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
		return rows(f).getChildAt(n).findViewById(id);
	}

	static Finger tap(Finger f, int n, String idName) {
		inRow(f, n, idName).performClick();
		return f.settle();
	}

	static Intent lastStarted(Finger f, Class<?> cls) {
		for (int i = f.started.size() - 1; i >= 0; i--) {
			Intent in = f.started.get(i);
			if (in.getComponent() != null && in.getComponent().getClassName().equals(cls.getName())) return in;
		}
		return null;
	}

	static File downloaded(String wcid) {
		return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), ".CDN/ybm/" + wcid + ".mp4");
	}

	/** Downloads lesson n through its row (style 1) and waits for the completion alert. */
	static void download(Finger f, int n) {
		tap(f, n, "LectureLesson_Title");
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("다운로드가 완료되었습니다."), 20));
	}

	/** The main menu's Lecture button opens the lecture room page with the server-time sKey. */
	@Test
	public void lectureRoomLoadsMyClassPage() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		String before = Stand.log();
		f.click("btnMainMenu_Lecture");
		assertTrue(f.waitUntil(() -> f.webView() != null && shadowOf(f.webView()).getLastLoadedUrl() != null, 10));
		String url = shadowOf(f.webView()).getLastLoadedUrl();
		assertTrue(url, url.matches("https://m\\.eduhub\\.example/HybridApp/app_web\\.asp\\?usercp=acme&userid=acmekim&sKey=[^&]+&retURL=myclass_main"));
		assertTrue(Stand.after(before).contains("GET https://www.time-server.example/mobile/server_time.asp"));
	}

	/** The page's lecture_open link opens the course's lesson list drawn from the lesson XML. */
	@Test
	public void courseLinkOpensLessonList() {
		String before = Stand.log();
		Finger f = course("1001", 0);
		assertTrue(Stand.after(before).contains("app_lesson_xml_v6.asp?usercp=acme&userid=acmekim&lec_idx=1001&logon=1"));
		String s = f.screenText();
		assertTrue(s, s.contains("과정 강의실") && s.contains("Basic English") && s.contains("Sub"));
		assertEquals(3, rows(f).getChildCount());
		assertEquals("Greetings", ((TextView) inRow(f, 0, "textItemListLectureLesson_Title")).getText().toString());
		assertEquals("총 학습시간  10분", ((TextView) inRow(f, 0, "textItemListLectureLesson_StudyTime")).getText().toString());
		assertEquals(View.VISIBLE, inRow(f, 0, "imgItemListLectureLesson_Attend").getVisibility());
		assertEquals("Final Test(20분)", ((TextView) inRow(f, 2, "final_exam_title")).getText().toString());
		assertEquals("응시기간 2025.01.15 ~ 2025.12.31", ((TextView) inRow(f, 2, "final_exam_period")).getText().toString());
		assertEquals(View.VISIBLE, inRow(f, 2, "btn_exam_image").getVisibility());
	}

	/** Other lecture types: X opens nothing, F goes to the course classroom with the link's values. */
	@Test
	public void courseLinkBranchesByType() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		f.click("btnMainMenu_Lecture");
		assertTrue(f.waitUntil(() -> f.webView() != null && shadowOf(f.webView()).getLastLoadedUrl() != null, 10));
		int n = f.started.size();
		f.link("ybmb2bapp://lecture_open?lec_idx=7&lecture_type=X&title=T&sub_title=S&t1=1");
		assertEquals(n, f.started.size());
		f.link("ybmb2bapp://lecture_open?lec_idx=7&lecture_type=F&title=T&sub_title=S&t1=1");
		Intent face = lastStarted(f, Activity_FaceLearningView.class);
		assertNotNull(face);
		assertEquals("7", face.getStringExtra("lec_idx"));
		assertEquals("F", face.getStringExtra("lecture_type"));
	}

	/** A view action opens the lesson list with its rows and no failure alert. */
	@Test
	public void viewActionOpensLessonList() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		Variable.detailLessonInfo = new Struct.DETAIL_LESSON_INFO();
		Variable.detailLessonInfo.lectureType = 1;
		Variable.detailLessonInfo.lectureIndex = 1001;
		f.start(new Intent(Intent.ACTION_VIEW).setClass(f.top(), Activity_Lecture_LessonList.class));
		assertTrue(f.screenText(), f.waitUntil(() -> rows(f).getChildCount() == 3 && f.dialog() == null, 10));
	}

	/** "don't show again" on the guide stores the flag under the login id and shows the list. */
	@Test
	public void guideCheckStoresFlag() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		f.click("btnMainMenu_Lecture");
		assertTrue(f.waitUntil(() -> f.webView() != null && shadowOf(f.webView()).getLastLoadedUrl() != null, 10));
		f.link(String.format(COURSE, "1001"));
		assertTrue(f.waitFor(Activity_Lecture_LessonList.class, 10));
		assertTrue(f.screenText(), f.screenText().contains("다시 보지 않기"));
		f.click("lecture_lesson_guide_check");
		assertEquals(1, f.top().getSharedPreferences("PrefName", 0).getInt("kim", 0));
		assertTrue(f.waitUntil(() -> f.screenText().contains("Greetings"), 10));
	}

	/** Streaming a lesson not yet attended sends attendance first, then starts the player with the encrypted stream address. */
	@Test
	public void streamingSendsAttendanceAndStartsPlayer() {
		Stand.add("course|lec_idx=1903|cp=acme|title=Stream Course|wuse=0|lms_url=http://lms.example/web/lesson.asp\n"
				+ "enrol|lec_idx=1903|cp=acme|id=kim\n"
				+ "lesson|lec_idx=1903|sec=1|title=Fresh|t2=60|content_type=VOD|cid=F1|wcid=F1_1|wfullurl=vodmobile.origin.example/ybmvod-mobile/c1/2.mp4|lmskey=KF\n"
				+ "progress|lec_idx=1903|cp=acme|id=kim|sec=1|attend=0|progress=0|pos=0");
		Finger f = course("1903", 2);
		String before = Stand.log();
		tap(f, 0, "LectureLesson_Title");
		assertTrue(f.waitFor(AquaWebPlayer.class, 10));
		Intent p = lastStarted(f, AquaWebPlayer.class);
		String url = p.getStringExtra("url");
		assertTrue(url, url.startsWith("cdnmp://cddr_dnp/webstream?param="));
		String q = CDNSystemManager.decryptStr(url.substring(url.indexOf('=') + 1));
		assertTrue(q, q.contains("&url=http%3A%2F%2Fstream.cdn.example%2Fybmvod%2Fc1%2F2.mp4&"));
		assertEquals(0, p.getIntExtra("intent_data_lesson_index", -1));
		assertTrue(f.waitUntil(() -> Stand.after(before).contains("app_save.asp?usercp=acme&userid=kim&lec_idx=1903&sec=1&pos_type=progress&progress=0&pos=0"), 10));
	}

	/** The player's result 3001 saves the last position locally and sends study time and position; the list reload waits for that request off the UI thread. */
	@Test
	public void playerResultSavesProgressAndAttendance() throws InterruptedException {
		Finger f = course("1001", 2);
		tap(f, 0, "LectureLesson_Title");
		assertTrue(f.waitFor(AquaWebPlayer.class, 10));
		f.waitFor(1.5);
		String before = Stand.log();
		Thread ui = Thread.currentThread();
		boolean[] slept = {false};
		Thread watch = new Thread(() -> {
			try {
				while (true) {
					slept[0] |= java.util.Arrays.toString(ui.getStackTrace()).matches(".*Thread\\.sleep.*checkAvailableThread.*");
					Thread.sleep(5);
				}
			} catch (InterruptedException e) {
				// the back step is over
			}
		});
		watch.start();
		f.back();
		watch.interrupt();
		watch.join();
		assertFalse("the UI thread slept waiting for the attendance thread", slept[0]);
		assertTrue(f.waitFor(Activity_Lecture_LessonList.class, 10));
		assertTrue(f.waitUntil(() -> rows(f).getChildCount() == 3 && Stand.after(before).contains("app_lesson_xml_v6.asp"), 10));
		assertTrue(f.waitUntil(() -> Stand.after(before).matches("(?s).*app_save\\.asp\\?usercp=acme&userid=kim&lec_idx=1001&sec=1&pos_type=progress&progress=[1-9]\\d*&pos=\\d+.*"), 10));
		String line = Stand.after(before).replaceAll("(?s).*&pos=(\\d+).*", "$1");
		assertEquals(Long.parseLong(line), Variable.managerDB.getProgressPos("C1001_01", "2025", "acme", "kim"));
	}

	/** A download fetches the lesson file into the customer folder, records its title and marks the row. */
	@Test
	public void downloadFetchesFileAndMarksRow() {
		Finger f = course("1001", 1);
		String before = Stand.log();
		download(f, 1);
		assertTrue(Stand.after(before).contains("GET http://download.cdn.example/ybmvod/c1/2.mp4"));
		assertTrue(downloaded("C1001_02").length() > 0);
		assertEquals("Small Talk", lectureTitle());
		f.press("positive");
		assertTrue(f.waitUntil(() -> shadowOf(((ImageView) inRow(f, 1, "imgItemListLectureLesson_Downloaded")).getDrawable()).getCreatedFromResId() == R.drawable.listicon_down02, 5));
	}

	static String lectureTitle() {
		Manager_DB db = Variable.managerDB;
		db.RefreshLectureTitle();
		return db.getLectureTitleData("C1001_02").TITLE;
	}

	/** A downloaded lesson goes to the player as a local file; its download term (end 2025-05-07) has passed, so the player refuses it (3017). */
	@Test
	public void downloadedLessonPlaysLocallyAndExpiredTermIsRefused() {
		Finger f = course("1001", 1);
		download(f, 1);
		f.press("positive");
		tap(f, 1, "LectureLesson_Title");
		Intent p = lastStarted(f, AquaWebPlayer.class);
		assertNotNull(f.screenText(), p);
		String path = downloaded("C1001_02").getAbsolutePath();
		assertTrue(p.getBooleanExtra("file", false));
		assertEquals(path, p.getStringExtra("filepath"));
		assertEquals("http://127.0.0.1:14999/cddr_dnp" + path, p.getStringExtra("url"));
		assertEquals("ybm", p.getStringExtra("customerid"));
		assertEquals(1, p.getIntExtra("intent_data_lesson_index", -1));
		assertTrue(f.waitUntil(() -> f.screenText().contains("파일 저작권 확인 중에 오류가 발생하였습니다."), 10));
	}

	/** Ticked lessons download one after the other. */
	@Test
	public void checkedLessonsDownloadOneByOne() {
		Finger f = course("1001", 1);
		f.find("checkLesson_CheckAll");
		tap(f, 0, "checkLessonItem_Check");
		tap(f, 1, "checkLessonItem_Check");
		f.click("btn_lessont_select_download");
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("다운로드가 완료되었습니다."), 30));
		assertTrue(downloaded("C1001_01").length() > 0 && downloaded("C1001_02").length() > 0);
	}

	/** A course whose lessons carry an empty wuse downloads a ticked lesson as a plain one. */
	@Test
	public void selectDownloadWithEmptyWuse() {
		Stand.add("course|lec_idx=1904|cp=acme|title=Blank Course|wuse=|lms_url=http://lms.example/web/lesson.asp\n"
				+ "enrol|lec_idx=1904|cp=acme|id=kim\n"
				+ "lesson|lec_idx=1904|sec=1|title=Plain|t2=60|content_type=VOD|cid=B1|wcid=B1_1|wfullurl=vodmobile.origin.example/ybmvod-mobile/c1/1.mp4|lmskey=KB");
		Finger f = course("1904", 1);
		tap(f, 0, "checkLessonItem_Check");
		f.click("btn_lessont_select_download");
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("다운로드가 완료되었습니다."), 30));
		assertTrue(downloaded("B1_1").length() > 0);
	}

	/** The DRM size probe asks the download server (its fixed address reaches the stand-in as HTTP proxy) for the lesson file's length and matches the local file. */
	@Test
	public void sizeProbeMatchesLocalFile() throws Exception {
		Finger f = course("1001", 1);
		File vod = new File(android.os.Environment.getExternalStorageDirectory(), "ybm/ybm_b2b/vod/C1001_02.mp4");
		vod.getParentFile().mkdirs();
		java.nio.file.Files.write(vod.toPath(), new byte[5120]);
		ClassDownlaodUtil u = new ClassDownlaodUtil(f.top(), f.top());
		assertTrue(u.checkDownloadedVOD(1));
		String before = Stand.log();
		assertTrue(u.checkVODSize(1));
		assertTrue(Stand.after(before), Stand.after(before).contains("HEAD http://203.0.113.10:10036/DownloadRequest?param="));
		java.nio.file.Files.write(vod.toPath(), new byte[4096]);
		assertFalse(u.checkVODSize(1));
	}

	/** The exam button confirms, then opens the exam page with the sKey; its return link (3015) reloads the list. */
	@Test
	public void examOpensWithKeyAndReturnReloads() {
		Finger f = course("1001", 0);
		tap(f, 2, "btn_exam_image");
		assertTrue(f.screenText(), f.screenText().contains("Start the test"));
		f.press("positive");
		assertTrue(f.waitFor(ActivityFinalTestWebView.class, 10));
		String url = shadowOf(f.webView()).getLastLoadedUrl();
		assertTrue(url, url.matches("https://lms\\.example/mobile/mobile_web/exam\\.asp\\?lec_idx=1001&sKey=[^&]+&retScheme=ybmb2bappreturn&pkgName=com\\.calvaria\\.sisa\\.com\\.ybm_b2b"));
		String before = Stand.log();
		f.link("ybmb2bappreturn://done");
		assertTrue(f.waitFor(Activity_Lecture_LessonList.class, 5));
		assertTrue(f.waitUntil(() -> Stand.after(before).contains("app_lesson_xml_v6.asp"), 10));
	}

	/** A lesson with a gate message and check link asks first; 취소 (force 0) goes on with the lesson, 이동 opens the link with the sKey. */
	@Test
	public void gateMessageOffersCheckLink() {
		Stand.add("course|lec_idx=1901|cp=acme|title=Gate Course|wuse=0|lms_url=http://lms.example/web/lesson.asp\n"
				+ "enrol|lec_idx=1901|cp=acme|id=kim\n"
				+ "lesson|lec_idx=1901|sec=1|title=Locked|t2=60|content_type=VOD|cid=G1|wcid=G1_1|wfullurl=vodmobile.origin.example/ybmvod-mobile/c1/1.mp4|lmskey=KG|check_msg=시험 먼저|check_url=http://lms.example/check.asp?a=1|check_force=0");
		Finger f = course("1901", 0);
		tap(f, 0, "LectureLesson_Title");
		assertTrue(f.screenText(), f.screenText().contains("시험 먼저"));
		f.press("취소");
		assertEquals(View.VISIBLE, inRow(f, 0, "layoutItemListLectureLesson_Button").getVisibility());
		tap(f, 0, "LectureLesson_Title");
		f.press("이동");
		assertTrue(f.waitFor(ActivityFinalTestWebView.class, 10));
		assertTrue(shadowOf(f.webView()).getLastLoadedUrl().startsWith("http://lms.example/check.asp?a=1&sKey="));
	}

	/** A course with a forced pre-check survey shows it after the list; 취소 then closes the screen. */
	@Test
	public void forcedPreCheckClosesOnCancel() {
		Stand.add("course|lec_idx=1902|cp=acme|title=Survey Course|wuse=0|lms_url=http://lms.example/web/lesson.asp|preChk_title=Survey first|preChk_msg=Please answer|preChk_url=http://lms.example/survey.asp?id=9|preChk_force=1\n"
				+ "enrol|lec_idx=1902|cp=acme|id=kim\n"
				+ "lesson|lec_idx=1902|sec=1|title=One|t2=60|content_type=VOD|cid=S1|wcid=S1_1|wfullurl=vodmobile.origin.example/ybmvod-mobile/c1/1.mp4|lmskey=KS");
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		f.click("btnMainMenu_Lecture");
		assertTrue(f.waitUntil(() -> f.webView() != null && shadowOf(f.webView()).getLastLoadedUrl() != null, 10));
		f.link(String.format(COURSE, "1902"));
		assertTrue(f.waitFor(Activity_Lecture_LessonList.class, 10));
		f.click("lecture_lesson_guide_check");
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("Please answer"), 10));
		assertTrue(f.screenText().contains("Survey first"));
		f.press("취소");
		assertTrue(f.waitFor(Activity_Lecture.class, 5));
	}

	/** A web lesson (wuse=1) sends attendance, opens its LMS page and shows the part download status. */
	@Test
	public void webLessonOpensLmsPageWithStatus() {
		Finger f = course("1002", 0);
		String before = Stand.log();
		tap(f, 0, "LectureLesson_Title");
		Intent w = lastStarted(f, Activity_LectureWebView.class);
		assertNotNull(f.screenText(), w);
		assertEquals("http://lms.example/web/lesson.asp?lmskey=K1002_1", w.getStringExtra("intent_data_vod_path"));
		assertTrue(f.waitUntil(() -> Stand.after(before).contains("app_save.asp?usercp=acme&userid=kim&lec_idx=1002&sec=1&pos_type=progress&progress=0"), 10));
		assertNotNull(lastStarted(f, AlertDialog_LectureWebView.class));
		assertTrue(f.waitFor(AlertDialog_LectureWebView.class, 5));
		String s = f.screenText();
		assertTrue(s, s.contains("lesson 1") && s.contains("수업1. 다운로드 미완료"));
		assertTrue(f.waitFor(Activity_LectureWebView.class, 5));
		assertEquals("http://lms.example/web/lesson.asp?lmskey=K1002_1", shadowOf(f.webView()).getLastLoadedUrl());
	}

	/** The page's sendToApp link streams the part (style 2) with the web lesson's index; goMyClass returns 3001. */
	@Test
	public void webLessonPartLinkStreamsAndReturns() {
		Finger f = course("1002", 2);
		tap(f, 1, "LectureLesson_Title");
		assertTrue(f.waitFor(Activity_LectureWebView.class, 10));
		f.link("http://lms.example/web/sendToApp##W1002_02");
		assertTrue(f.waitFor(AquaWebPlayer.class, 10));
		Intent p = lastStarted(f, AquaWebPlayer.class);
		String q = CDNSystemManager.decryptStr(p.getStringExtra("url").replaceFirst(".*param=", ""));
		assertTrue(q, q.contains("w2%2F1.mp4"));
		assertEquals(1, p.getIntExtra("intent_data_lesson_index", -1));
		f.back();
		assertTrue(f.waitFor(Activity_LectureWebView.class, 10));
		f.link("http://lms.example/web/goMyClass.asp");
		assertTrue(f.waitFor(Activity_Lecture_LessonList.class, 10));
	}

	/** A downloaded lesson shows on the downloaded-files screen with its course title; ticking it and deleting removes it; none ticked is refused. */
	@Test
	public void downloadedFilesListAndDelete() {
		Finger f = course("1001", 1);
		download(f, 1);
		f.press("positive");
		File file = downloaded("C1001_02");
		f.click("btnTitle_Downloaded");
		assertTrue(f.waitFor(Activity_DownloadedFile.class, 5));
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("Small Talk") && f.dialog() == null, 10));
		assertTrue(f.screenText(), f.screenText().contains("다운로드 파일관리") && f.screenText().contains("Basic English"));
		f.click("btnTitle_Delete");
		assertTrue(f.screenText(), f.screenText().contains("삭제할 파일을 선택해주세요."));
		f.press("positive");
		f.click("checkDownloadedVODItem_Check");
		f.click("btnTitle_Delete");
		assertTrue(f.screenText(), f.screenText().contains("선택한 파일을 삭제하시겠습니까?"));
		f.press("positive");
		assertTrue(f.waitUntil(() -> !file.exists() && !f.screenText().contains("Small Talk"), 10));
	}
}
