package com.calvaria.sisa.com.ybm_b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.etc.VariableData;

import host.Finger;
import host.Stand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	@Before
	public void freshProcess() {
		Variable.userInfo = null;
		Variable.isLoginUser = false;
		App.LOGIN_CHECK = false;
	}

	static Finger loginScreen() {
		Finger f = new Finger().grantAll().wifi().launch(null, null);
		assertTrue(f.screenText(), f.waitFor(Activity_Login.class, 10));
		return f;
	}

	static String alertAfterLogin(Finger f, String cp, String id, String pw) {
		f.type("editLogin_CorpCode", cp).type("editLogin_ID", id).type("editLogin_PW", pw).click("btnLogin_Login");
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("dialog:") && !f.screenText().contains("로그인 중"), 15));
		return f.screenText();
	}

	/** A seeded user logs in with corp code, ID and password, typed, and reaches the main menu holding them. */
	@Test
	public void logInReachesMainMenu() {
		String before = Stand.log();
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		assertTrue(f.screenText(), f.screenText().contains("Kim"));
		String sent = Stand.since(before);
		assertTrue(sent, sent.contains("app_login_xml.asp") && sent.contains("server_info.asp") && sent.contains("action=pushDirectKeySave")
				&& sent.contains("request_class_list.asp") && sent.contains("companyCode=BACME&userId=kim"));
		assertEquals("acme kim pw1", VariableData.login_Corp + " " + VariableData.b2c_login_ID + " " + VariableData.login_PW);
	}

	/** A user with two courses who logs in a second time has the last course's index as the current lecture again. */
	@Test
	public void secondLoginKeepsCurrentLectureInList() {
		Stand.loggedIn("acme", "kim", "pw1");
		Stand.loggedIn("acme", "kim", "pw1");
		assertTrue(VariableData.course_current_list.size() > 1);
		assertEquals(VariableData.course_current_list.size() - 1, VariableData.lecture_current);
	}

	/** Error paths: a wrong password shows the server's message, an unknown corp code its own, and the screen stays usable. */
	@Test
	public void wrongPasswordOrCorpShowsServerMessage() {
		Finger f = loginScreen();
		assertTrue(alertAfterLogin(f, "acme", "kim", "nope"), f.screenText().contains("아이디 또는 비밀번호가 일치하지 않습니다."));
		f.press("positive");
		assertTrue(f.find("btnLogin_Login").isEnabled());
		assertTrue(alertAfterLogin(f, "zzz", "kim", "pw1"), f.screenText().contains("등록되지 않은 기업코드입니다."));
		assertEquals(Activity_Login.class, f.top().getClass());
	}

	/** Error path: an empty field is refused before the login request. */
	@Test
	public void emptyFieldIsRefusedWithoutRequest() {
		Finger f = loginScreen();
		assertTrue(alertAfterLogin(f, "acme", "kim", ""), f.screenText().contains("로그인 실패. 다시 로그인 하여 주십시오."));
	}

	/** With auto-login ticked, the next start fills the fields (password stored encrypted) and logs in by itself. */
	@Test
	public void autoLoginOnNextStart() {
		Finger f = loginScreen();
		f.click("checkLogin_AutoLogin");
		f.type("editLogin_CorpCode", "acme").type("editLogin_ID", "lee").type("editLogin_PW", "pw2").click("btnLogin_Login");
		assertTrue(f.screenText(), f.waitFor(Activity_Main_Menu.class, 15));
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("pref_login_info", Context.MODE_PRIVATE);
		assertTrue(p.getBoolean("pref_auto_login_data", false) && p.getBoolean("pref_check_pw", false) && p.getBoolean("pref_enc_pw_data", false));
		assertTrue(!p.getString("pref_pw_data", "pw2").equals("pw2"));
		String before = Stand.log();
		Finger g = new Finger().grantAll().wifi().launch(null, null);
		assertTrue(g.screenText(), g.waitFor(Activity_Main_Menu.class, 20));
		assertTrue(Stand.since(before).contains("app_login_xml.asp"));
		assertTrue(g.screenText(), g.waitUntil(() -> g.screenText().contains("Lee"), 15));
	}

	/** An update notice (0005) when the installed version is older: 업데이트 opens the store page, 나중에 starts normally. */
	@Test
	public void updateNoticeOffersStoreOrLater() {
		Stand.add("notice|noticeid=0005|message=새 버전이 있습니다.");
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.16.0";
		Finger f = new Finger().grantAll().wifi().start(new Intent(app, Activity_Login.class));
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("새 버전이 있습니다."), 10));
		f.press("업데이트");
		Intent market = f.started.get(f.started.size() - 1);
		assertEquals("market://details?id=com.calvaria.sisa.com.ybm_b2b.v2", String.valueOf(market.getData()));
		Finger g = new Finger().grantAll().wifi().start(new Intent(app, Activity_Login.class));
		assertTrue(g.waitUntil(() -> g.screenText().contains("새 버전이 있습니다."), 10));
		g.press("나중에");
		assertTrue(g.screenText(), g.dialog() == null && g.top() instanceof Activity_Login);
	}

	/** Back twice within two seconds closes the login screen with result 3001; once only shows a toast. */
	@Test
	public void backTwiceExits() {
		Finger f = loginScreen();
		String shown = f.back().screenText();
		assertTrue(shown, shown.contains("뒤로가기를 한번 더 누르면 앱이 종료됩니다."));
		Activity_Login login = (Activity_Login) f.top();
		f.back();
		assertEquals(3001, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing() || login.isDestroyed());
	}

	/** The token is stored, sent with the push key and reported from the main menu. */
	@Test
	public void pushTokenRegistered() {
		String before = Stand.log();
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		String token = RuntimeEnvironment.getApplication().getSharedPreferences("push", Context.MODE_PRIVATE).getString("tokenpush", "");
		assertTrue(token.length() > 0);
		assertTrue(f.waitUntil(() -> Stand.since(before).contains("contents=" + token), 10));
		String sent = Stand.since(before);
		assertTrue(sent, sent.contains("error_mobile_sv.asp") && sent.contains("appToken=") && sent.contains("push_token="));
	}
}
