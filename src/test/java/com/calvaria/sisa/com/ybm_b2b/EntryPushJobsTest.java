package com.calvaria.sisa.com.ybm_b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.calvaria.sisa.com.dialog.D_DailogActivity;
import com.calvaria.sisa.com.dialog.D_StartApp;
import com.calvaria.sisa.com.dialog.D_webRTC;
import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.ybm_b2b.videochat.VideoReadyActivity;

import host.Finger;
import host.Stand;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntryPushJobsTest {
	static final String WEBRTC = "https://lms.example/pbs/views/bts/viewer/viewer_webrtc.asp";
	static final String MOVICHAT = "https://lms.example/mbs/views/mts/viewer/vvv_xwebRtc.asp";
	final Context app = RuntimeEnvironment.getApplication();

	@Before
	@After
	public void freshProcess() {
		Variable.userInfo = null;
		Variable.isLoginUser = false;
		App.LOGIN_CHECK = false;
		VariableData.isLogin = false;
		// the push keys a tapped notification left in the process (else the next login opens the waiting room)
		App.pushIndex = App.pushConIndex = App.pushFreeYN = App.url = App.stuYN = App.callbackMyPage = App.teacher = App.msg = null;
	}

	/** Leaves the waiting room: its endless call animation would keep the looper's frames busy, so frames wait for the clock first. */
	static void leave(Finger f) {
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		for (Finger.Screen s : f.stack) s.controller.get().finish();
		f.settle();
	}

	/** The data keys of a tapped push notification, as launch extras. */
	static Bundle push(String url, String... more) {
		Bundle b = new Bundle();
		b.putString("conIndex", "101");
		b.putString("freeYN", "N");
		b.putString("teacher", "Y");
		b.putString("msg", "수업 곧 시작");
		b.putString("url", url);
		for (int i = 0; i < more.length; i += 2) b.putString(more[i], more[i + 1]);
		return b;
	}

	/** Logs in once with auto-login ticked, so the next start logs in by itself. */
	static void autoLoginSaved() {
		Finger f = new Finger().grantAll().wifi().launch(null, null);
		assertTrue(f.waitFor(Activity_Login.class, 10));
		f.click("checkLogin_AutoLogin").type("editLogin_CorpCode", "acme").type("editLogin_ID", "kim").type("editLogin_PW", "pw1").click("btnLogin_Login");
		assertTrue(f.screenText(), f.waitFor(Activity_Main_Menu.class, 15));
	}

	static Intent startedOf(Finger f, Class<?> cls) {
		for (Intent i : f.started) if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
		return null;
	}

	/** A lesson-call push with auto-login opens the video waiting room for its conIndex. */
	@Test
	public void lessonCallPushOpensWaitingRoom() {
		autoLoginSaved();
		Finger f = new Finger().grantAll().wifi().launch(null, push(WEBRTC));
		assertTrue(f.screenText(), f.waitUntil(() -> startedOf(f, VideoReadyActivity.class) != null, 20));
		Intent i = startedOf(f, VideoReadyActivity.class);
		assertEquals("101", i.getStringExtra("conIndex"));
		assertEquals("N", i.getStringExtra("freeYN"));
		leave(f);
	}

	/** A movichat push with auto-login opens the WebRTC viewer with its url and keys. */
	@Test
	public void movichatPushOpensViewer() {
		autoLoginSaved();
		Finger f = new Finger().grantAll().wifi().launch(null, push(MOVICHAT, "stuYN", "Y", "callbackMyPage", "m"));
		assertTrue(f.screenText(), f.waitFor(Activity_Movichat.class, 20));
		String page = shadowOf(f.webView()).getLastLoadedUrl();
		assertTrue(page, page.startsWith(MOVICHAT) && page.contains("conIndex=101") && page.contains("stuYN=Y") && page.contains("callbackMyPage=m"));
	}

	/** A push index in the launch marks the push as read. */
	@Test
	public void pushIndexIsMarkedRead() {
		String before = Stand.log();
		Finger f = new Finger().grantAll().wifi().framesByClock().launch(null, push(WEBRTC, "pushIndex", "77"));
		assertTrue(f.waitUntil(() -> Stand.since(before).contains("action=pushDirectReadSave&pushIndex=77"), 10));
		assertTrue(Stand.since(before).contains("service.example/pbs/controller/btsSet.asp"));
	}

	/** Without a login the push opens the lesson alert over the lock screen, with its ringtone, and posts the push's read mark; pausing it twice is safe. */
	@Test
	public void pushWithoutLoginShowsAlert() {
		String before = Stand.log();
		Finger f = new Finger().grantAll().wifi().launch(null, push(WEBRTC, "pushIndex", "78"));
		assertTrue(f.screenText(), f.waitFor(D_webRTC.class, 15));
		assertTrue(f.screenText(), f.screenText().contains("원어민 수업이 곧 시작됩니다"));
		assertTrue((f.top().getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		assertTrue(f.waitUntil(() -> Stand.since(before).contains("pclms.example/pbs/controller/btsSet.asp BODY action=pushDirectReadSave&pushIndex=78"), 10));
		f.stack.get(f.stack.size() - 1).controller.pause().resume().pause().resume();
		f.press("확인");
		assertTrue(f.top() instanceof Activity_Login);
	}

	/** Logged in, 수업바로가기 opens the waiting room (lesson push) or the WebRTC viewer (movichat push). */
	@Test
	public void pushAlertWhenLoggedInJoinsLesson() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		Intent alert = new Intent(Intent.ACTION_VIEW, Uri.parse("web_rtc://b2b_dialog"));
		f.start(new Intent(alert).putExtras(push(MOVICHAT)));
		f.press("수업바로가기");
		assertEquals(MOVICHAT, startedOf(f, Activity_Movichat.class).getStringExtra("url"));
		f.start(new Intent(alert).putExtras(push(WEBRTC)));
		assertTrue(f.screenText(), f.top() instanceof D_webRTC && f.screenText().contains("수업 곧 시작"));
		f.press("수업바로가기");
		assertEquals("101", startedOf(f, VideoReadyActivity.class).getStringExtra("conIndex"));
		leave(f);
	}

	/** The lesson-start notice opens Login when nobody is logged in. */
	@Test
	public void startNoticeOpensLogin() {
		Finger f = new Finger().grantAll().wifi().framesByClock().start(new Intent(app, D_StartApp.class).putExtra("msg", "수업 알림"));
		assertTrue(f.screenText(), f.screenText().contains("수업 알림"));
		f.press("실행");
		assertTrue(f.screenText(), f.waitFor(Activity_Login.class, 5));
	}

	/** A lesson call rings; 시작 shows the connecting notice, 거부 twice counts the refusal, no answer in 60 s counts a missed call. */
	@Test
	public void lessonCallAnswers() {
		Finger f = new Finger().grantAll().start(new Intent(app, D_DailogActivity.class));
		assertTrue(f.screenText(), f.screenText().contains("원어민 영어 수업을 시작하시겠습니까?"));
		f.press("시작");
		assertTrue(f.screenText(), f.screenText().contains("접속 중 입니다."));

		VariableData.SERVER_try = "1";
		Finger g = new Finger().grantAll().start(new Intent(app, D_DailogActivity.class));
		g.press("거부").press("거부");
		assertTrue(g.screenText(), g.screenText().contains("수업을 2회 거부하였습니다."));

		VariableData.DROP_CALL_COUNT = 0;
		Finger h = new Finger().grantAll().start(new Intent(app, D_DailogActivity.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(h.screenText(), h.screenText().contains("부재중 전화가 1건"));
	}
}
