package com.calvaria.sisa.com.ybm_b2b.webtoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvaria.sisa.com.ybm_b2b.FaceLearningJobsTest;
import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.dictionary.DictionaryDialog;
import com.calvaria.sisa.com.ybm_b2b.grammar.GrammarDialog;

import host.Finger;
import host.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Finger.PostingWebView.class)
public class WebToonJobsTest {
	/** Opens the webtoon row (bookkind 8888) of the classroom's textbook list. */
	static Finger webtoon() {
		Finger f = FaceLearningJobsTest.rowButton(FaceLearningJobsTest.grid(FaceLearningJobsTest.classroom(), 3, "교재"), 2, "watch_textbook");
		assertTrue(f.screenText(), f.waitFor(WebToonActivity.class, 5));
		return f;
	}

	/** The webtoon lesson page opens titled with its topic title. */
	@Test
	public void readWebtoon() {
		Finger f = webtoon();
		assertEquals("https://lms.example/pbs/views/bts/viewer/viewer_webtoon.asp?topicIndex=7&viewOnly=true&popup=true&topTitle=T", FaceLearningJobsTest.page(f));
		assertTrue(f.screenText(), f.screenText().contains("title_text: \"T\""));
	}

	/** A word link opens the dictionary popup on that word and asks whether it is in the notes. */
	@Test
	public void lookUpWord() {
		String before = Stand.log();
		Finger f = webtoon().link("https://lms.example/pes/views/lms/viewer/viewer_dic.asp?word=apple&schedIndex=1");
		assertTrue(f.screenText(), f.waitUntil(() -> f.dialog() instanceof DictionaryDialog, 10));
		Dialog d = f.dialog();
		assertEquals("apple", ((TextView) d.findViewById(R.id.title_text)).getText().toString());
		assertEquals("http://dictionary.example/mobile/searchek.asp?kwd=apple", Shadows.shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(f.waitUntil(() -> FaceLearningJobsTest.logged(before, "lmsGet.asp", "action=lmsGetNoteYN", "kind=0001", "word=apple"), 10));
	}

	/** A grammar link fetches the note and shows it in the grammar popup, which checks the note by its actiIndex. */
	@Test
	public void grammarNote() {
		String before = Stand.log();
		Finger f = webtoon().link("https://lms.example/pes/views/lms/viewer/viewer_grammar.asp?actiIndex=5");
		assertTrue(f.screenText(), f.waitUntil(() -> f.dialog() instanceof GrammarDialog, 10));
		String s = f.screenText();
		assertTrue(s, s.contains("May I help you?") && s.contains("Modal may for offers") && s.contains("help, shop"));
		assertTrue(Stand.log(), FaceLearningJobsTest.logged(before, "btsGet.asp", "actiIndex=5", "kind=grammar"));
		assertTrue(f.waitUntil(() -> FaceLearningJobsTest.logged(before, "lmsGet.asp", "kind=0002", "actiIndex=5"), 10));
	}
}
