package com.calvaria.sisa.com.ybm_b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.etc.VariableData;

import host.Finger;
import host.Stand;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {
	final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void freshProcess() {
		Variable.userInfo = null;
		Variable.isLoginUser = false;
		App.LOGIN_CHECK = false;
	}

	static Intent view(String uri) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	/** The launcher shows the splash, copies the cipher files, sets the user agent, drops old recordings (keeping an undated name), then opens Login. */
	@Test
	public void startShowsSplashThenLogin() throws Exception {
		File rec = new File(Environment.getExternalStorageDirectory(), "ybm/facelearning/record");
		rec.mkdirs();
		File old = new File(rec, "20200101r1.mp3"), fresh = new File(rec, new SimpleDateFormat("yyyyMMdd").format(new Date()) + "r2.mp3"), odd = new File(rec, "a.mp3");
		old.createNewFile();
		fresh.createNewFile();
		odd.createNewFile();
		Finger f = new Finger().grantAll().wifi().launch(null, null);
		assertTrue(f.top() instanceof Activity_Intro);
		f.find("bgIntro_BG");
		assertTrue(f.waitFor(Activity_Login.class, 10));
		assertTrue(new File(app.getFilesDir(), "Key.dat").length() > 0 && new File(app.getFilesDir(), "IV.dat").length() > 0);
		assertTrue(app.getSharedPreferences("ASSET_COPY", 0).getBoolean("assetsCopy", false));
		assertTrue(VariableData.CON_USERAGENT, VariableData.CON_USERAGENT.startsWith("b2bAppAgent "));
		assertFalse(old.exists());
		assertTrue(fresh.exists() && odd.exists());
	}

	/** A missing permission leads to the permission screen; granting goes on to Intro and Login with the launch extras kept. */
	@Test
	public void permissionGrantedContinuesWithExtras() {
		Bundle push = new Bundle();
		push.putString("conIndex", "101");
		Finger f = new Finger().wifi().launch(null, push);
		assertTrue(f.screenText(), f.waitFor(activity_Access.class, 5));
		f.click("btnAccessAuthority").answerPermissions(true);
		assertTrue(f.screenText(), f.waitFor(Activity_Login.class, 10));
		assertEquals("101", App.pushConIndex);
	}

	/** Refusing the permissions closes the permission screen after the denied notice. */
	@Test
	public void permissionDeniedFinishes() {
		Finger f = new Finger().wifi().launch(null, null);
		assertTrue(f.waitFor(activity_Access.class, 5));
		f.click("btnAccessAuthority").answerPermissions(false);
		assertTrue(f.screenText(), f.screenText().contains("권한을 거부시"));
		f.press("positive");
		assertNull(f.screenText(), f.top());
	}

	/** A direct-login link logs in without the login request and opens the menu it names (01 = lecture room), with its sub-menu (no smart365 needed). */
	@Test
	public void directLoginLinkOpensMenu() {
		String before = Stand.log();
		Finger f = new Finger().grantAll().wifi().start(view("ybmb2bapp://direct_login?isok=1&cp=acme&id=kim&name=Kim&cpname=ACME&cpfolder=acme"
				+ "&email=k@x.kr&help_tel=0200000000&vod_url=v&serv_aod=yes&menucode=01&submenucode=01"));
		assertTrue(f.screenText(), f.waitUntil(() -> f.started.stream().anyMatch(i -> i.getComponent() != null
				&& i.getComponent().getClassName().endsWith("Activity_Lecture")), 20));
		String sent = Stand.since(before);
		assertTrue(sent, sent.contains("server_info.asp") && sent.contains("app_courseinfo_v3.asp?usercp=acme&userid=acmekim"));
		assertNull("no password: the link's user was not logged in by the login request", Variable.loginInfo.PW);
		assertEquals("kim", Variable.userInfo.ID);
		assertTrue(f.started.stream().anyMatch(i -> "01".equals(i.getStringExtra("intent_data_sub_menu_code"))));
	}

	/** Another saved user asks first; qmenu=onlyopen opens only the login screen; a link without menucode is refused. */
	@Test
	public void directLoginLinkBranches() {
		Variable.userInfo = new com.calvaria.sisa.com.etc.Struct.USER_INFO();
		Variable.userInfo.ID = "lee";
		String q = "ybmb2bapp://direct_login?isok=1&cp=acme&id=kim&name=Kim&cpname=ACME&cpfolder=acme&email=k@x.kr&help_tel=0&vod_url=v&serv_aod=yes";
		Finger f = new Finger().grantAll().wifi().start(view(q + "&menucode=02"));
		assertTrue(f.waitUntil(() -> f.screenText().contains("다른 아이디가 로그인 되어 있습니다."), 10));
		f.press("positive");
		assertTrue(f.screenText(), f.waitFor(Activity_Login.class, 5));
		assertEquals("02", f.top().getIntent().getStringExtra("intent_data_menu_code"));

		Finger g = new Finger().grantAll().wifi().start(view(q + "&qmenu=onlyopen&menucode=02"));
		assertTrue(g.waitFor(Activity_Login.class, 10));
		assertNull(g.top().getIntent().getStringExtra("intent_data_menu_code"));

		Finger h = new Finger().grantAll().wifi().start(view(q + "&menucode="));
		assertTrue(h.waitUntil(() -> h.screenText().contains("데이터를 처리하는 동안 에러가 발생하였습니다."), 10));
	}

	/** An SSO link fetches the ticket, relaunches with SSO_LOGIN and logs in to the menu the ticket names. */
	@Test
	public void ssoLinkLogsIn() {
		String before = Stand.log();
		Finger f = new Finger().grantAll().wifi().start(view("ybmb2bapp://sso?cpfolder=acme&tk=1"));
		assertTrue(f.screenText(), f.waitUntil(() -> f.started.stream().anyMatch(i -> i.getComponent() != null
				&& i.getComponent().getClassName().endsWith("Activity_Lecture")), 20));
		String sent = Stand.since(before);
		assertTrue(sent, sent.contains("/acme/sso/b2bAppSSO.asp?cpfolder=acme&tk=1"));
		assertTrue(f.started.stream().anyMatch(i -> "sso".equals(i.getStringExtra("SSO_LOGIN"))));
		assertEquals("kim", Variable.userInfo.ID);
	}

	/** Error path: an unknown ticket shows the server's message and closes. */
	@Test
	public void ssoUnknownTicketShowsMessage() {
		Finger f = new Finger().grantAll().wifi().start(view("ybmb2bapp://sso?cpfolder=acme&tk=999"));
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("인증 정보가 올바르지 않습니다."), 10));
		f.press("positive");
		assertNull(f.top());
	}

	/** A face-learning link logs in with the url-safe base64 corp code, ID and password. */
	@Test
	public void faceLearningLinkLogsIn() {
		String before = Stand.log();
		Finger f = new Finger().grantAll().wifi().start(view("ybmb2bapp://facelearning_login?cp=YWNtZQ,,&id=a2lt&pw=cHcx"));
		assertTrue(f.screenText(), f.waitFor(Activity_Main_Menu.class, 20));
		assertTrue(Stand.since(before).contains("app_login_xml.asp"));
		assertEquals("FACELEARNING", f.top().getIntent().getStringExtra("faceLearning"));
	}

	/** Web links are handed on to the face-learning app with host direct/b2b. */
	@Test
	public void webLinksRelayToFaceLearningApp() {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.YBMSisa.facelearning";
		shadowOf(app.getPackageManager()).installPackage(other);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(other.packageName);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, resolve(other.packageName));
		String[][] cases = {{"ybmb2bapp://web_start?userid=a&passwd=b", "b2b"}, {"ybmb2bapp://web_start?userid=a", "direct"},
				{"ybmb2bapp://b2b_web_start?userid=a", "b2b"}};
		for (String[] c : cases) {
			Finger f = new Finger().start(view(c[0]));
			Intent out = f.started.get(f.started.size() - 1);
			assertEquals(c[0], other.packageName, out.getComponent() == null ? out.getPackage() : out.getComponent().getPackageName());
			assertEquals(c[0], c[1], out.getStringExtra("host"));
			assertEquals(c[0], String.valueOf(out.getData()));
		}
	}

	static android.content.pm.ResolveInfo resolve(String pkg) {
		android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
		ri.activityInfo = new android.content.pm.ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Main";
		return ri;
	}
}
