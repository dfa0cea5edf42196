package com.calvaria.sisa.com.ybm_b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.util.YBMXmlParser;
import com.calvaria.sisa.com.util.modXML;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lesson XML rules the lesson list rests on (parsed by the app's own parsers). */
@RunWith(RobolectricTestRunner.class)
public class LectureXmlTest {
	static final String LESSON = "<lesson><sec>1</sec><title>Emails</title><t2>900</t2><attend>0</attend><pos>0</pos><content_type>VOD</content_type>"
			+ "<first_day>2025-02-01</first_day><exam_frdate></exam_frdate><exam_todate></exam_todate><td_time></td_time><download_url></download_url><cid>W2</cid>"
			+ "<wcontent use=\"1\"><witem><wcid>W2_1</wcid><wfullurl>a</wfullurl></witem><witem><wcid>W2_1b</wcid><wfullurl>b</wfullurl></witem></wcontent>"
			+ "<lmsKey>K1</lmsKey><check_msg></check_msg><exam_URL><url></url><message></message></exam_URL></lesson>";
	static final String XML = "<server isok=\"1\" act=\"\"><LmsUrl>http://lms.example/l.asp</LmsUrl><preChk_info></preChk_info><book><bookLink></bookLink><bookType></bookType></book>"
			+ "<lesson_list>" + LESSON + "</lesson_list></server>";

	static Struct.LECTURE_LESSON parse(String xml) throws Exception {
		Struct.getLessonListInstance().clear();
		Struct.getWLessonListInstance().clear();
		assertTrue(YBMXmlParser.parsingLectureLessonData(xml, RuntimeEnvironment.getApplication()));
		return (Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(0);
	}

	/** Compact XML: the 13th child is wcontent, so the parts are counted; spaced XML shifts the children and the count is lost. */
	@Test
	public void partsCountNeedsCompactLessonXml() throws Exception {
		Struct.LECTURE_LESSON l = parse(XML);
		assertEquals(2, l.wcid_length);
		assertEquals("1", l.wuse);
		assertEquals("http://lms.example/l.asp", l.LmsUrl);
		assertEquals("K1", l.lmsKey);
		assertEquals(2, Struct.getWLessonListInstance().size());
		assertEquals("W2_1b", ((Struct.WLECTURE_LESSON) Struct.getWLessonListInstance().get(1)).wcid);
		assertTrue(parse(XML.replace("><", ">\n  <")).wcid_length != 2);
	}

	/** The reply check: isok 1 first is success (""), isok 0 gives its message in lower case. */
	@Test
	public void replyCheckReadsFirstAttributeAndMessage() throws Exception {
		assertEquals("", modXML.checkRecvXML("<server isok=\"1\"/>"));
		assertEquals("no course", modXML.checkRecvXML("<server isok=\"0\"><message>No Course</message></server>"));
	}

	/** A filled preChk_info gives the first lesson the survey title, message, link and force flag. */
	@Test
	public void preCheckSurveyIsReadFromTheReply() throws Exception {
		Struct.LECTURE_LESSON l = parse(XML.replace("<preChk_info></preChk_info>", "<preChk_info><preChk_title>Survey first</preChk_title><preChk_msg>Please answer</preChk_msg>"
				+ "<preChk_url force=\"1\">http://lms.example/survey.asp?id=9</preChk_url></preChk_info>"));
		assertEquals("Survey first", l.PRECHK_TITLE);
		assertEquals("Please answer", l.PRECHK_MSG);
		assertEquals("http://lms.example/survey.asp?id=9", l.PRECHK_URL);
		assertEquals("1", l.PRECHK_FORCE);
	}
}
