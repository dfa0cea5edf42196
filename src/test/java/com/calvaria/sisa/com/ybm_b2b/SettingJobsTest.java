package com.calvaria.sisa.com.ybm_b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Variable;

import host.Finger;
import host.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
	/** Logs in as acme/kim with the store page showing the given version and opens Settings. */
	static Finger settings(String storeVersion) {
		Stand.add("play|version=" + storeVersion);
		Struct.APP_VERSION.LATEST_VERSION = "";
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		assertTrue(f.waitUntil(() -> storeVersion.equals(Struct.APP_VERSION.LATEST_VERSION), 15));
		f.click("btnMainMenu_Setting");
		assertTrue(f.screenText(), f.waitFor(Activity_Setting.class, 5));
		return f;
	}

	static void choose(Finger f, int n) {
		ListView lv = ((AlertDialog) f.dialog()).getListView();
		lv.performItemClick(lv.getAdapter().getView(n, null, lv), n, n);
		f.settle();
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Settings shows corp code, ID and both versions; a newer store version offers the update, which opens the store. */
	@Test
	public void showsAccountAndUpdatesFromStore() {
		Finger f = settings("2.17.0");
		String s = f.screenText();
		assertTrue(s, s.contains("textSetting_CorpCode: \"acme\"") && s.contains("textSetting_Id: \"kim\""));
		assertTrue(s, s.contains("현재 v2.16.19 / 최신 v2.17.0"));
		f.click("update_btn");
		Intent last = f.started.get(f.started.size() - 1);
		assertEquals(Intent.ACTION_VIEW, last.getAction());
		assertEquals("market://details?id=com.calvaria.sisa.com.ybm_b2b", last.getDataString());
	}

	/** The same version as installed shows no update button. */
	@Test
	public void sameVersionOffersNoUpdate() {
		Finger f = settings("2.16.19");
		assertFalse(f.find("update_btn").isShown());
		assertTrue(f.find("latest_ver_text").isShown());
	}

	/** An older store version whose last part is higher (2.15.20 against the installed 2.16.19) offers no update. */
	@Test
	public void olderStoreVersionOffersNoUpdate() {
		Finger f = settings("2.15.20");
		assertFalse(f.find("update_btn").isShown());
	}

	/** The lesson and recording play-style dialogs store the choice. */
	@Test
	public void playStylesAreStored() {
		Finger f = settings("2.16.19");
		f.click("video_type_text");
		choose(f, 1);
		assertEquals(1, prefs("pref_login_info").getInt("pref_vod_play_sytlel", -1));
		assertTrue(f.screenText(), f.screenText().contains("video_type_text: \"항상 다운로드 사용\""));
		f.click("record_type_text");
		choose(f, 2);
		assertEquals(2, prefs("pref_login_info").getInt("pref_rec_play_sytlel", -1));
		assertEquals(2, Variable.REC_PLAY_STYLE);
	}

	/** The push lead time is stored and sent to the push server. */
	@Test
	public void pushLeadTimeIsSent() {
		Finger f = settings("2.16.19");
		String before = Stand.mark();
		f.click("time_type_text");
		choose(f, 1);
		assertEquals("5", prefs("b2b_ybm_pref").getString("pref_receive_time_style", null));
		assertTrue(f.waitUntil(() -> Stand.sinceMark(before).contains("receiveAdvance=5&receiveYN=Y"), 10));
		assertTrue(Stand.sinceMark(before).contains("companyCode=BACME&userId=kim"));
		f.waitUntil(() -> f.dialog() == null, 5);
		assertFalse(f.screenText(), f.screenText().contains("변경에 실패하였습니다."));
	}

	/** Unticking push stores it and sends receiveYN=N, and so does a sound change while push is off, with the new sound flag; a refused change shows the failure alert. */
	@Test
	public void pushOffIsSentAndRefusalShown() {
		prefs("b2b_ybm_pref").edit().putBoolean("time_kind", true).commit();
		Finger f = settings("2.16.19");
		String before = Stand.mark();
		f.click("cb_push");
		assertFalse(prefs("b2b_ybm_pref").getBoolean("time_kind", true));
		assertTrue(f.waitUntil(() -> Stand.sinceMark(before).contains("receiveYN=N"), 10));
		f.waitUntil(() -> f.dialog() == null, 5);
		String sound = Stand.mark();
		f.click("cb_push_sound");
		String effect = "receiveYN=N&push_effect=" + (prefs("b2b_ybm_pref").getBoolean("push_sound", true) ? "1" : "0");
		assertTrue(f.waitUntil(() -> Stand.sinceMark(sound).contains(effect), 10));
		f.waitUntil(() -> f.dialog() == null, 5);
		String id = Variable.userInfo.ID;
		Variable.userInfo.ID = "nobody";
		try {
			f.click("cb_push");
			assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("변경에 실패하였습니다."), 10));
		} finally {
			Variable.userInfo.ID = id;
		}
	}

	/** With notifications blocked, ticking push points the user to the app's system settings. */
	@Test
	public void blockedNotificationsLeadToSystemSettings() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		int op = AppOpsManager.class.getDeclaredField("OP_POST_NOTIFICATION").getInt(null);
		shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(op, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
		Finger f = settings("2.16.19");
		f.click("cb_push");
		assertTrue(f.screenText(), f.screenText().contains("알림을 허용해 주신 후에"));
		f.press("positive");
		Intent last = f.started.get(f.started.size() - 1);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, last.getAction());
		assertEquals("package:" + app.getPackageName(), last.getDataString());
	}

	/** Logout goes back to the login screen with the fields cleared; a new login shows the guide once (list not reused). */
	@Test
	public void logoutReturnsToLogin() {
		Finger f = settings("2.16.19");
		f.click("btnSetting_Logout");
		assertTrue(f.screenText(), f.waitFor(Activity_Login.class, 5));
		assertEquals("", ((EditText) f.find("editLogin_PW")).getText().toString());
		f.type("editLogin_CorpCode", "acme").type("editLogin_ID", "kim").type("editLogin_PW", "pw1").click("btnLogin_Login");
		assertTrue(f.waitFor(Activity_Main_Menu.class, 15));
		MenuJobsTest.ready(f);
		assertEquals(1, Variable.guideInfo.size());
	}
}
