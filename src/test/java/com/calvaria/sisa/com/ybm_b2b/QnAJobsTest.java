package com.calvaria.sisa.com.ybm_b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.Variable;

import host.Finger;
import host.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QnAJobsTest {
	/** Logs in as acme/kim and opens QnA from the main menu, waiting for the 1:1 list. */
	static Finger qna() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		f.click("btnMainMenu_QnA");
		assertTrue(f.waitFor(Activity_QnA.class, 5));
		assertTrue(f.screenText(), f.waitUntil(() -> ((ViewGroup) f.find("layoutQnA_QuestionList")).getChildCount() >= 2, 10));
		return f;
	}

	static String row(Finger f, int n, String id) {
		View r = ((ViewGroup) f.find("layoutQnA_QuestionList")).getChildAt(n);
		return ((TextView) r.findViewById(f.top().getResources().getIdentifier(id, "id", f.top().getPackageName()))).getText().toString();
	}

	/** The notice tab loads the company's notice page, the FAQ tab the FAQ page. */
	@Test
	public void noticeAndFaqPages() {
		Finger f = qna();
		assertEquals("http://m.notice.example/hybridapp/comp_notice.asp?usercp=acme", shadowOf(f.webView()).getLastLoadedUrl());
		f.click("btnFaqMenu");
		assertEquals("https://faq.example/mobile/mobile_web/faq_list.asp?company_cd=bacme", shadowOf(f.webView()).getLastLoadedUrl());
	}

	/** The 1:1 tab lists my questions with their state. */
	@Test
	public void myQuestionsAreListed() {
		Finger f = qna();
		f.click("btnQnaMenu");
		assertEquals("Video does not play", row(f, 0, "textItemQnA_Title"));
		assertEquals("답변완료", row(f, 0, "textItemQnA_State"));
		assertEquals("Certificate", row(f, 1, "textItemQnA_Title"));
		assertEquals("접수완료", row(f, 1, "textItemQnA_State"));
	}

	/** A row opens its answer; a question without one says so. */
	@Test
	public void answerOrNoAnswerYet() {
		Finger f = qna();
		f.click("btnQnaMenu");
		String before = Stand.mark();
		f.row("layoutQnA_QuestionList", 0);
		assertTrue(f.waitFor(Activity_QnA_ShowAnswer.class, 5));
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("Please update the player and try again."), 10));
		assertTrue(f.screenText().contains("Lesson 2 stops at 3 minutes."));
		assertTrue(Stand.sinceMark(before).contains("app_help_xml2.asp?seq=12"));
		f.click("btnTitle_Back");
		assertTrue(f.waitFor(Activity_QnA.class, 5));
		assertTrue(f.waitUntil(() -> ((ViewGroup) f.find("layoutQnA_QuestionList")).getChildCount() >= 2, 10));
		f.row("layoutQnA_QuestionList", 1);
		assertTrue(f.waitFor(Activity_QnA_ShowAnswer.class, 5));
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("아직 답변이 없습니다."), 10));
	}

	/** A written question is sent (spaces intact), the screen closes and the list shows it. */
	@Test
	public void askAQuestion() {
		Finger f = qna();
		f.click("btnQnA_Question");
		assertTrue(f.waitFor(Activity_QnA_WriteQuestion.class, 5));
		String title = "Hi there " + System.nanoTime();
		f.type("editQnAWriteQues_Title", title).type("editQnAWriteQues_Content", "Help me please").type("editQnAWriteQues_Email", "kim@acme.example");
		f.click("btnQnAWriteQues_OK");
		assertTrue(f.screenText(), f.screenText().contains("등록 하시겠습니까?"));
		f.press("positive");
		assertTrue(f.screenText(), f.waitFor(Activity_QnA.class, 10));
		assertTrue(Stand.state("qna").contains("subject=" + title + "|text=Help me please|"));
		f.click("btnQnaMenu");
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains(title), 10));
	}

	/** Empty fields are refused before sending; a refused question shows the failure alert and stays. */
	@Test
	public void emptyOrRefusedQuestion() {
		Finger f = qna();
		f.click("btnQnA_Question");
		assertTrue(f.waitFor(Activity_QnA_WriteQuestion.class, 5));
		String before = Stand.mark();
		f.type("editQnAWriteQues_Content", "Help").type("editQnAWriteQues_Email", "kim@acme.example").click("btnQnAWriteQues_OK");
		assertTrue(f.screenText(), f.screenText().contains("제목을 입력해주세요."));
		f.press("확인");
		f.type("editQnAWriteQues_Title", "Hi").click("btnQnAWriteQues_OK");
		String id = Variable.loginInfo.ID;
		Variable.loginInfo.ID = "nobody";
		try {
			f.press("positive");
			assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("등록 실패. 다시 시도해 주세요."), 10));
		} finally {
			Variable.loginInfo.ID = id;
		}
		assertEquals(Activity_QnA_WriteQuestion.class, f.top().getClass());
		assertFalse(Stand.sinceMark(before).contains("qa_subject=&"));
	}

	/** Leaving while the list waits for an earlier download: its failure then shows no alert over the main menu. */
	@Test
	public void leftBeforeAFailedLoad() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		Variable.downloadThread = new Thread(() -> {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
		});
		Variable.downloadThread.start();
		String id = Variable.loginInfo.ID;
		Variable.loginInfo.ID = "nobody";
		try {
			f.click("btnMainMenu_QnA");
			assertTrue(f.waitFor(Activity_QnA.class, 5));
			f.click("btnTitle_Back");
			assertTrue(f.waitFor(Activity_Main_Menu.class, 5));
			f.waitFor(4);
		} finally {
			Variable.loginInfo.ID = id;
		}
		assertNull(f.screenText(), f.dialog());
	}

	/** The call button asks, then dials the help desk. */
	@Test
	public void callTheHelpDesk() {
		Finger f = qna();
		f.click("btnQnaMenu");
		f.click("qna_bottom_view");
		assertTrue(f.screenText(), f.screenText().contains("고객센터 : 02-0000-0000"));
		f.press("전화연결");
		Intent last = f.started.get(f.started.size() - 1);
		assertEquals(Intent.ACTION_CALL, last.getAction());
		assertEquals("tel:02-0000-0000", last.getDataString());
	}
}
