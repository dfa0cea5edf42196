package com.calvaria.sisa.com.ybm_b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.Variable;

import host.Finger;
import host.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
	/** Waits until the main menu has drawn its buttons (after the guide download). */
	static Finger ready(Finger f) {
		assertTrue(f.screenText(), f.waitUntil(() -> ((TextView) f.find("textMainMenu_UserName")).getText().length() > 0, 15));
		return f;
	}

	static int imageOf(Finger f, String id) {
		return shadowOf(((ImageButton) f.find(id)).getDrawable()).getCreatedFromResId();
	}

	/** The main menu fetches the guide, shows company and user, and marks an open enrolment term on the Guide button. */
	@Test
	public void mainMenuShowsCompanyUserAndOpenTerm() {
		String before = Stand.mark();
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		String s = f.screenText();
		assertTrue(s, s.contains("textTitle_Title: \"ACME\"") && s.contains("textMainMenu_UserName: \"Kim\""));
		assertEquals(R.drawable.selector_btn_take_lecture, imageOf(f, "btnMainMenu_Guide"));
		assertEquals(R.drawable.selector_btn_freezone, imageOf(f, "btnMainMenu_Freezone"));
		assertTrue(Stand.sinceMark(before).contains("app_courseinfo_v3.asp?usercp=acme&userid=acmekim&logon=1"));
		assertTrue(f.waitUntil(() -> Stand.sinceMark(before).contains("error_mobile_sv.asp"), 10));
	}

	/** A closed term (all zeros) keeps the plain Guide button; smart365=y shows the Smart 365 button. */
	@Test
	public void closedTermAndSmart365ChangeTheButtons() {
		Finger f = Stand.loggedIn("beta", "park", "pw3");
		assertFalse(Variable.configInfo.bTakeLecture);
		assertEquals(R.drawable.selector_btn_smart365, imageOf(f, "btnMainMenu_Freezone"));
	}

	/** Old downloads in the VOD folder are offered for deletion; the lecture database stays. */
	@Test
	public void oldVodFilesAreDeleted() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "ybm/ybm_b2b/vod");
		dir.mkdirs();
		File old = new File(dir, "old.mp4"), db = new File(dir, "keep.db");
		old.createNewFile();
		db.createNewFile();
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		assertTrue(f.screenText(), f.screenText().contains("재 다운로드가 필요합니다"));
		f.press("확인");
		assertFalse(old.exists());
		assertTrue(db.exists());
	}

	/** A section's bottom menu returns its code and the main menu opens that section. */
	@Test
	public void bottomMenuJumpsToAnotherSection() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		f.click("btnMainMenu_QnA");
		assertTrue(f.waitFor(Activity_QnA.class, 5));
		f.click("btnMenuBtn_Guide");
		assertTrue(f.screenText(), f.waitFor(Activity_Guide.class, 5));
	}

	/** A guest gets the members-only alert for Lecture, Guide and QnA, while Freezone opens. */
	@Test
	public void guestIsStoppedExceptFreezone() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		Variable.userInfo.bGuest = true;
		try {
			for (String b : new String[] {"btnMainMenu_Lecture", "btnMainMenu_Guide", "btnMainMenu_QnA"}) {
				f.click(b);
				assertTrue(b + "\n" + f.screenText(), f.screenText().contains("로그인이 필요합니다"));
				assertEquals(Activity_Main_Menu.class, f.top().getClass());
				f.press("확인");
			}
			f.click("btnMainMenu_Freezone");
			assertTrue(f.waitFor(Activity_Freezone.class, 5));
		} finally {
			Variable.userInfo.bGuest = false;
		}
	}
}
