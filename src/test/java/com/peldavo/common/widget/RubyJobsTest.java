package com.peldavo.common.widget;

import static org.junit.Assert.assertEquals;

import android.text.Html;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RubyJobsTest {
	/** Subtitle ruby markup: rt/rp text leaves the line, the base gets a ruby span; customFont size is halved. */
	@Test
	public void rubyAndFontTagsBecomeSpans() {
		Spanned s = Html.fromHtml("<ruby>漢<rp>(</rp><rt>kan</rt><rp>)</rp></ruby>字 <customFont size=\"3\">big</customFont>",
				Html.FROM_HTML_MODE_LEGACY, null, new RubyTagHandler());
		assertEquals("漢字 big", s.toString());
		RubySpan[] ruby = s.getSpans(0, s.length(), RubySpan.class);
		assertEquals(1, ruby.length);
		assertEquals("漢", s.subSequence(s.getSpanStart(ruby[0]), s.getSpanEnd(ruby[0])).toString());
		RelativeSizeSpan[] size = s.getSpans(0, s.length(), RelativeSizeSpan.class);
		assertEquals(1, size.length);
		assertEquals(1.5f, size[0].getSizeChange(), 0);
		assertEquals("big", s.subSequence(s.getSpanStart(size[0]), s.getSpanEnd(size[0])).toString());
	}
}
