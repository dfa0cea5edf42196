package com.calvaria.sisa.com.ybm_b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.webkit.WebView;

import com.calvaria.sisa.com.etc.Variable;

import host.Finger;
import host.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideJobsTest {
	static Finger guide() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		f.click("btnMainMenu_Guide");
		assertTrue(f.waitFor(Activity_Guide.class, 5));
		assertTrue(f.screenText(), f.waitUntil(() -> shadowOf(page(f)).getLastLoadedUrl() != null, 10));
		return f;
	}

	static WebView page(Finger f) {
		return (WebView) f.find("lecture_info_webview");
	}

	/** The guide opens the signed course-info page; its my-class link opens the lecture room through the main menu. */
	@Test
	public void courseInfoPageAndMyClassLink() {
		Finger f = guide();
		String url = shadowOf(page(f)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://m.campus.example/HybridApp/app_web.asp?usercp=acme&userid=acmekim&sKey=") && url.endsWith("&retURL=courseinfo"));
		f.link("https://m.campus.example/myclass/myclass_main.asp");
		assertTrue(f.screenText(), f.waitFor(Activity_Lecture.class, 5));
	}

	/** The page's main link closes the guide; its logout link logs out to the login screen. */
	@Test
	public void mainAndLogoutLinks() {
		Finger f = guide();
		f.link("https://m.campus.example/ver09/main.asp");
		assertTrue(f.waitFor(Activity_Main_Menu.class, 5));
		f.click("btnMainMenu_Guide");
		assertTrue(f.waitFor(Activity_Guide.class, 5));
		f.link("https://m.campus.example/ver09/logout.asp");
		assertTrue(f.screenText(), f.waitFor(Activity_Login.class, 5));
	}

	/** A category link fetches its name; a level-test category offers the level test, which posts the user. */
	@Test
	public void categoryTitleAndLevelTest() {
		Finger f = guide();
		String before = Stand.mark();
		f.link("https://m.campus.example/course/list.asp?cate_idx=10");
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("textTitle_Title: \"Business\""), 10));
		assertTrue(Stand.sinceMark(before).contains("app_categoryname_xml.asp?usercp=acme&userid=acmekim&logon=1&cate_idx=10"));
		assertEquals(View.VISIBLE, f.find("btn_level_test").getVisibility());
		// the test pages are POSTs (WebView.postUrl), which the Robolectric WebView does not record: the screen's switch is checked
		f.click("btn_level_test");
		assertEquals(View.VISIBLE, f.find("common_wv").getVisibility());
		assertEquals(View.GONE, page(f).getVisibility());
		assertTrue(f.screenText(), f.screenText().contains("textTitle_Title: \"레벨테스트\""));
		f.click("btn_level_test_result");
		assertTrue(f.screenText(), f.screenText().contains("textTitle_Title: \"레벨테스트결과\""));
		assertEquals(View.VISIBLE, f.find("btn_level_test").getVisibility());
	}

	/** A category without a level test hides the button. */
	@Test
	public void categoryWithoutLevelTest() {
		Finger f = guide();
		f.link("https://m.campus.example/course/list.asp?cate_idx=20");
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("textTitle_Title: \"Conversation\""), 10));
		assertEquals(View.INVISIBLE, f.find("btn_level_test").getVisibility());
	}

	/** After a course page, a search loads the course search with the EUC-KR keyword; a page address with a query keeps it and adds the keyword with "&". */
	@Test
	public void searchCourses() {
		assertEquals("https://m.campus.example/course/course_search.asp?search_keyword=%C5%E4%C0%CD", searchAfter("https://m.campus.example/course/course.asp"));
		assertEquals("https://m.campus.example/course/course_search.asp?page=2&search_keyword=%C5%E4%C0%CD", searchAfter("https://m.campus.example/course/course.asp?page=2"));
	}

	/** Searches for 토익 on a fresh guide after the given course page; gives the address the page then loads. */
	static String searchAfter(String coursePage) {
		Finger f = guide();
		f.link(coursePage);
		f.click("btn_search_icon");
		f.type("edit_course_search", "토익");
		((TextView) f.find("edit_course_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		f.settle();
		return shadowOf(page(f)).getLastLoadedUrl();
	}

	/** (no starter in the app): sub-categories, their lectures and a lecture's page, by explicit Intent. */
	@Test
	public void subCategoryLectureChain() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		String before = Stand.mark();
		Intent i = new Intent(f.top(), Activity_Guide_SubCategory.class);
		i.putExtra("intent_data_guide_index", 0);
		i.putExtra("intent_data_category_index", 0);
		f.start(i);
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("Writing"), 10));
		assertTrue(Stand.sinceMark(before).contains("app_courseinfo_v3.asp?usercp=acme&userid=acmekim&logon=1&cate_idx=10"));
		f.row("listGuideSubCategory_SubCategory", 0);
		assertTrue(f.waitFor(Activity_Guide_LectureList.class, 5));
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("Business Writing"), 10));
		assertTrue(Stand.sinceMark(before).contains("cate_idx=10&sub_cate_idx=101"));
		f.row("listGuideLectureList_Lecture", 0);
		assertTrue(f.waitFor(Activity_Guide_LectureInfo.class, 5));
		String url = shadowOf((WebView) f.find("webGuideLectureInfo_LectureInfo")).getLastLoadedUrl();
		assertTrue(url, url.contains("lecture_guide_read.asp?sj_idx=5001&t1=2025.02.01 ~ 2025.03.31"));
		assertEquals("Business", Variable.guideInfo.get(0).category.get(0).TITLE);
	}
}
