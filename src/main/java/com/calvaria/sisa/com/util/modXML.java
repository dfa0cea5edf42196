/*
 * Turns XML responses from the server into the app's data holders, with one static method per
 * response kind, each driving an XmlPullParser over the whole string. Every method remembers the
 * lowercased name of the most recent start tag and sends each non-blank text event to a field
 * chosen by that name, so mostly leaf text is read and attributes only where noted. List methods
 * open a new item when its element starts and write later text into the item at a running index.
 * Most methods treat a first attribute of "0" on a server element as a refusal: they stop and
 * return false. Parse and number failures are rethrown as one fixed Korean message with error code
 * 1000. Results go into caller-supplied objects and lists, and a few methods also write static
 * fields on Variable.
 */
package com.calvaria.sisa.com.util;

import android.text.Html;

import com.calvaria.sisa.com.etc.Struct.APP_VERSION;
import com.calvaria.sisa.com.etc.Struct.CATE_INFO_ITEM_DATA;
import com.calvaria.sisa.com.etc.Struct.CONFIG_INFO;
import com.calvaria.sisa.com.etc.Struct.FREEZONE_DATA;
import com.calvaria.sisa.com.etc.Struct.FREEZONE_LESSON_INFO;
import com.calvaria.sisa.com.etc.Struct.GUIDE_DATA;
import com.calvaria.sisa.com.etc.Struct.GUIDE_INFO;
import com.calvaria.sisa.com.etc.Struct.GUIDE_SUB_CATEGORY;
import com.calvaria.sisa.com.etc.Struct.GUIDE_SUB_CATEGORY_DATA;
import com.calvaria.sisa.com.etc.Struct.LECTURE_DATA;
import com.calvaria.sisa.com.etc.Struct.LECTURE_INFO;
import com.calvaria.sisa.com.etc.Struct.LECTURE_LESSON;
import com.calvaria.sisa.com.etc.Struct.QNA_ANSWER;
import com.calvaria.sisa.com.etc.Struct.QNA_DATA;
import com.calvaria.sisa.com.etc.Struct.SKT_LECTURE_DATA;
import com.calvaria.sisa.com.etc.Struct.SKT_LECTURE_INFO;
import com.calvaria.sisa.com.etc.Struct.SSO_INFO;
import com.calvaria.sisa.com.etc.Struct.USER_INFO;
import com.calvaria.sisa.com.etc.Variable;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class modXML {
	/**
	 * Fills userInfo and configInfo from a login response and returns true, or false when the
	 * server element's first attribute is "0". A field is set only when its tag has non-blank
	 * text, so tags that are absent or empty leave the caller's earlier values in place. Any
	 * exception is logged and replaced by the fixed error-code exception. That includes a server
	 * element with no attributes at all, which makes getAttributeValue(0) throw.
	 */
	public static boolean parsingLoginData(String recvXML, USER_INFO userInfo, CONFIG_INFO configInfo) throws Exception {
		boolean retValue = true;
		XmlPullParser parser = null;
		int parserEvent = 0;
		String parserTag = "";
		boolean isParsing = true;

		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(recvXML));

			parserEvent = parser.getEventType();
			// The loop ends at the end of the document or as soon as a server refusal clears
			// isParsing, whichever comes first.
			while(parserEvent != XmlPullParser.END_DOCUMENT && isParsing) {
				switch(parserEvent) {
				case XmlPullParser.START_TAG:
					// parserTag is not cleared when the element closes, so any non-blank text that
					// follows a closing tag is still credited to that tag.
					parserTag = parser.getName().trim().toLowerCase();
					if(parserTag.equals("server")) {
						// Reads the first attribute by position, whatever its name, so the check
						// depends on attribute order in the response.
						String isStr = parser.getAttributeValue(0);
						if(isStr.equals("0")) {
							YBMLog.d("modXML parsingLoginData()", "test isOK : " + isStr);
							// Clearing isParsing stops the loop before the next event; fields
							// already copied from earlier elements stay set in the caller's
							// objects.
							retValue = false;
							isParsing = false;
						}
					}
					break;

				case XmlPullParser.TEXT:
					// Text is trimmed and passed through modGlobal.changeCharacter with false; the
					// null and empty checks then drop the whitespace between elements and any text
					// that call leaves empty.
					String parserText = parser.getText().trim();
					parserText = modGlobal.changeCharacter(parserText, false);
					if(parserText != null && !parserText.equals("")) {
						// The string switch needs exact lowercase names, which the lowercasing of
						// parserTag provides; tags not listed here are ignored.
						switch(parserTag) {
						case "name":
							userInfo.NAME = parserText;
							break;

						case "id":
							userInfo.ID = parserText;
							break;

						case "pw":
							userInfo.PW = parserText;
							break;

						case "cp":
							userInfo.CP = parserText;
							break;

						case "cpname":
							userInfo.CP_NAME = parserText;
							break;

						case "cpfolder":
							userInfo.CP_FOLDER = parserText;
							break;

						case "email":
							userInfo.EMAIL = parserText;
							break;

						case "help_tel":
							configInfo.HELP_TEL = parserText;
							break;

						case "smart365":
							configInfo.SMART_365 = parserText;
							break;

						case "vod_url":
							configInfo.VOD_URL = parserText;
							break;

						case "serv_aod":
							// The comparison ignores case: "yes", "YES" and "Yes" all give true,
							// and any other text gives false.
							configInfo.bServAod = parserText.toLowerCase().equals("yes");
							break;
						}
					}
				}

				// Guarded so the parser is not advanced after a refusal; the loop condition then
				// sees isParsing false and exits.
				if(isParsing) parserEvent = parser.next();
			}
		} catch(Exception e) {
			// The parser's own message reaches only the log; callers get only the fixed text, so
			// they cannot tell a malformed document from a bad field.
			YBMLog.e("modXML parsingLoginData()", "test parsing error : " + e.getMessage());
			e.printStackTrace();
			throw new Exception("데이터를 읽어올 수 없습니다.\nError Code : 1000");
		}

		return retValue;
	}
	
	/**
	 * Fills ssoInfo from a single sign-on response and also publishes it through Variable.ssoInfo.
	 * No branch sets the result to false, so it returns true whenever parsing finishes; failures
	 * arrive only as the fixed error-code exception. There is no server-element check here, unlike
	 * the other methods.
	 */
	public static boolean parsingSSOLoginData(String recvXML, SSO_INFO ssoInfo) throws Exception {
		boolean retValue = true;
		XmlPullParser parser = null;
		int parserEvent = 0;
		String parserTag = "";

		try {
			// escape bare ampersands so the response parses as XML
			recvXML = recvXML.replace("&", "&amp;");
			
			// Because every ampersand is replaced, text that arrives as "&amp;" is read back as
			// the literal "&amp;", and a reference such as "&#39;" stays undecoded. With namespace
			// processing on, getName returns the local name without any prefix.
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			parser.setInput(new StringReader(recvXML));

			parserEvent = parser.getEventType();
			while(parserEvent != XmlPullParser.END_DOCUMENT) {
				switch(parserEvent) {
				case XmlPullParser.START_TAG:
					parserTag = parser.getName().trim().toLowerCase();
					break;

				case XmlPullParser.TEXT:
					String parserText = parser.getText().trim();
					parserText = modGlobal.changeCharacter(parserText, false);
					if(parserText != null && !parserText.equals("")) {
						if(parserTag.equals("resultcd")) {
							// Only the exact lowercase text "success" sets bResultCd; "Success" or
							// any other text sets it false.
							if(parserText.equals("success"))    ssoInfo.bResultCd = true;
							else                                ssoInfo.bResultCd = false;
						} else if(parserTag.equals("message")) {
							ssoInfo.messageStr = parserText;
						} else if(parserTag.equals("menucode")) {
							ssoInfo.menucodeStr = parserText;
						} else if(parserTag.equals("submenucode")) {
							ssoInfo.subMenucodeStr = parserText;
						} else if(parserTag.equals("id")) {
							ssoInfo.userIdStr = parserText;
						} else if(parserTag.equals("name")) {
							ssoInfo.userNameStr = parserText;
						} else if(parserTag.equals("email")) {
							ssoInfo.emailStr = parserText;
						} else if(parserTag.equals("cpname")) {
							ssoInfo.cpNameStr = parserText;
						} else if(parserTag.equals("cp")) {
							ssoInfo.cpStr = parserText;
						} else if(parserTag.equals("cpfolder")) {
							ssoInfo.cpFolderStr = parserText;
						} else if(parserTag.equals("help_tel")) {
							ssoInfo.helpTelStr = parserText;
						}
					}
					break;

				case XmlPullParser.END_TAG:
					// Runs on every closing tag, so Variable.ssoInfo refers to the object passed
					// in from the first closed element onward. This holds even if a later step
					// throws.
					Variable.ssoInfo = ssoInfo;
					break;
				}

				parserEvent = parser.next();
			}
		} catch(Exception e) {
			YBMLog.e("modXML parsingSSOLoginData()", "test parsing error : " + e.getMessage());
			e.printStackTrace();
			throw new Exception("데이터를 읽어올 수 없습니다.\nError Code : 1000");
		}

		return retValue;
	}

	/**
	 * Returns the trimmed text of the last servertime element, or "" when there is none. It
	 * escapes ampersands as the SSO method does and rethrows failures as the fixed error.
	 * parsingServerDate below swallows failures instead.
	 */
	public static String parsingServerTimeData(String recvXML) throws Exception {
		String serverTime = "";
		XmlPullParser parser = null;
		int parserEvent = 0;
		String parserTag = "";

		try {
			recvXML = recvXML.replace("&", "&amp;");

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);

			parser = factory.newPullParser();
			parser.setInput(new StringReader(recvXML));

			parserEvent = parser.getEventType();
			while(parserEvent != XmlPullParser.END_DOCUMENT) {
				switch(parserEvent) {
				case XmlPullParser.START_TAG:
					parserTag = parser.getName().trim().toLowerCase();
					break;

				case XmlPullParser.TEXT:
					String parserText = parser.getText().trim();
					parserText = modGlobal.changeCharacter(parserText, false);
					if(parserText != null && !parserText.equals("")) {
						if(parserTag.equals("servertime")) {
							serverTime = parserText;
						}
					}
					break;
				}

				parserEvent = parser.next();
			}
		} catch(Exception e) {
			YBMLog.e("modXML parsingServerTimeData()", "test parsing error : " + e.getMessage());
			e.printStackTrace();
			throw new Exception("데이터를 읽어올 수 없습니다.\nError Code : 1000");
		}

		return serverTime;
	}

	/**
	 * Fills three lists on lectureInfo, one for each section element: lecture_list,
	 * lectures_review_list and scheduled_lectures_list. The section seen last decides which list
	 * receives each lecture element and the text that follows it. Returns false on a server
	 * refusal and throws the fixed error on any failure.
	 */
	public static boolean parsingLectureData(String recvXML, LECTURE_INFO lectureInfo) throws Exception {
		boolean retValue = true;
		XmlPullParser parser = null;
		int parserEvent = 0;
		String parserTag = "";
		boolean isParsing = true;
		
		// At most one flag is true at a time. Before any section tag all three are false, so text
		// and lecture elements seen there are ignored.
		boolean bLectureList = false;
		boolean bReviewList = false;
		boolean bScheduledList = false;

		// Each index starts at -1 and is incremented as its list grows, so the first lecture added
		// to a section sits at index 0.
		int lectureIdx = -1;
		int reviewIdx = -1;
		int scheduledIdx = -1;

		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(recvXML));

			parserEvent = parser.getEventType();
			while(parserEvent != XmlPullParser.END_DOCUMENT && isParsing) {
				switch(parserEvent) {
				case XmlPullParser.START_TAG:
					parserTag = parser.getName().trim().toLowerCase();
					if(parserTag.equals("server")) {
						String isStr = parser.getAttributeValue(0);
						if(isStr.equals("0")) {
							YBMLog.d("modXML parsingLectureData()", "test isOK : " + isStr);
							retValue = false;
							isParsing = false;
						}
					} else if(parserTag.equals("lecture_list")) {
						if(lectureInfo == null)     lectureInfo = new LECTURE_INFO();
						// Each section start assigns a fresh empty list to its field.
						lectureInfo.lectures = new ArrayList<>();

						bLectureList = true;
						bReviewList = false;
						bScheduledList = false;

					} else if(parserTag.equals("lectures_review_list")) {
						if(lectureInfo == null)     lectureInfo = new LECTURE_INFO();
						lectureInfo.lecturesReview = new ArrayList<>();

						bLectureList = false;
						bReviewList = true;
						bScheduledList = false;

					} else if(parserTag.equals("scheduled_lectures_list")) {
						if(lectureInfo == null)     lectureInfo = new LECTURE_INFO();
						lectureInfo.scheduledLectures = new ArrayList<>();

						bLectureList = false;
						bReviewList = false;
						bScheduledList = true;

					} else if(parserTag.equals("lecture")) {
						// A lecture element outside all three sections adds nothing, and no index
						// moves.
						if(bLectureList) {
							lectureInfo.lectures.add(new LECTURE_DATA());
							lectureIdx++;
						} else if(bReviewList) {
							lectureInfo.lecturesReview.add(new LECTURE_DATA());
							reviewIdx++;
						} else if(bScheduledList) {
							lectureInfo.scheduledLectures.add(new LECTURE_DATA());
							scheduledIdx++;
						}
					} else if(parserTag.equals("schedule_time")) {
						// Only a first attribute of exactly "t" makes the lecture scheduled; a
						// missing, empty or different first attribute gives false.
						boolean scheduledValue = false;

						if(parser.getAttributeCount() > 0) {
							String scheduledValueStr = parser.getAttributeValue(0);
							if(scheduledValueStr != null && !scheduledValueStr.equals(""))
								scheduledValue = scheduledValueStr.equals("t");
						}

						// The flag goes to the most recent lecture of the active section. A
						// schedule_time before any lecture in that section calls get(-1), which
						// throws and becomes the fixed error.
						if(bLectureList)        lectureInfo.lectures.get(lectureIdx).bScheduled = scheduledValue;
						else if(bReviewList)    lectureInfo.lecturesReview.get(reviewIdx).bScheduled = scheduledValue;
						else if(bScheduledList) lectureInfo.scheduledLectures.get(scheduledIdx).bScheduled = scheduledValue;
					}
					break;

				case XmlPullParser.TEXT:
					String parserText = parser.getText().trim();
					parserText = modGlobal.changeCharacter(parserText, false);
					if(parserText != null && !parserText.equals("")) {
						if(bLectureList) {
							if(parserTag.equals("title")) {
								// Only titles in the main lecture list get this step. Text that
								// still holds "&#" after changeCharacter goes through
								// Html.fromHtml, so "&#39;" becomes an apostrophe; titles in the
								// review and scheduled lists are stored as they arrive.
								if(parserText.contains("&#")) parserText = Html.fromHtml(parserText).toString();
								lectureInfo.lectures.get(lectureIdx).TITLE = parserText;
							} else if(parserTag.equals("t1")) {
								lectureInfo.lectures.get(lectureIdx).T1 = parserText;
							} else if(parserTag.equals("lec_idx")) {
								lectureInfo.lectures.get(lectureIdx).LEC_IDX = parserText;
							} else if(parserTag.equals("sj_idx")) {
								lectureInfo.lectures.get(lectureIdx).SJ_IDX = parserText;
							} else if(parserTag.equals("code")) {
								lectureInfo.lectures.get(lectureIdx).CODE = parserText;
							} else if(parserTag.equals("teacher")) {
								lectureInfo.lectures.get(lectureIdx).TEACHER = parserText;
							} else if(parserTag.equals("step")) {
								lectureInfo.lectures.get(lectureIdx).STEP = parserText;
							} else if(parserTag.equals("serv_mobile")) {
								// Mobile service is on only for the text "1"; any other value,
								// such as "0" or "Y", turns it off.
								lectureInfo.lectures.get(lectureIdx).bServMobile = parserText.equals("1");
							} else if(parserTag.equals("sub_title")) {
								lectureInfo.lectures.get(lectureIdx).SUB_TITLE = parserText;

							} else if(parserTag.equals("attend_type")) {
								// The download-attend check is on only when attend_type is exactly
								// "f".
								lectureInfo.lectures.get(lectureIdx).bDownloadAttendCheck = parserText.equals("f");

							} else if(parserTag.equals("lecture_type")) {
								// Stored lowercased, so "ABC" and "abc" end up equal.
								lectureInfo.lectures.get(lectureIdx).LECTURE_TYPE = parserText.toLowerCase();

							} else if(parserTag.equals("schedule_time")) {
								// This is the element's text; the bScheduled flag for the same
								// element was already set from its attribute when the tag opened.
								lectureInfo.lectures.get(lectureIdx).SCHEDULED_TIME = parserText;
							} else if(parserTag.equals("err_msg")) {
								// err_msg is read only in the main lecture list; the other two
								// sections ignore it.
								lectureInfo.lectures.get(lectureIdx).ERROR_MSG = parserText;
							}

						} else if(bReviewList) {
							if(parserTag.equals("title")) {
								lectureInfo.lecturesReview.get(reviewIdx).TITLE = parserText;
							} else if(parserTag.equals("t1")) {
								lectureInfo.lecturesReview.get(reviewIdx).T1 = parserText;
							} else if(parserTag.equals("lec_idx")) {
								lectureInfo.lecturesReview.get(reviewIdx).LEC_IDX = parserText;
							} else if(parserTag.equals("sj_idx")) {
								lectureInfo.lecturesReview.get(reviewIdx).SJ_IDX = parserText;
							} else if(parserTag.equals("code")) {
								lectureInfo.lecturesReview.get(reviewIdx).CODE = parserText;
							} else if(parserTag.equals("teacher")) {
								lectureInfo.lecturesReview.get(reviewIdx).TEACHER = parserText;
							} else if(parserTag.equals("step")) {
								lectureInfo.lecturesReview.get(reviewIdx).STEP = parserText;
							} else if(parserTag.equals("serv_mobile")) {
								lectureInfo.lecturesReview.get(reviewIdx).bServMobile = parserText.equals("1");
							} else if(parserTag.equals("sub_title")) {
								lectureInfo.lecturesReview.get(reviewIdx).SUB_TITLE = parserText;

							} else if(parserTag.equals("attend_type")) {
								lectureInfo.lecturesReview.get(reviewIdx).bDownloadAttendCheck = parserText.equals("f");

							} else if(parserTag.equals("lecture_type")) {
								lectureInfo.lecturesReview.get(reviewIdx).LECTURE_TYPE = parserText.toLowerCase();

							} else if(parserTag.equals("schedule_time")) {
								lectureInfo.lecturesReview.get(reviewIdx).SCHEDULED_TIME = parserText;
							}

						} else if(bScheduledList) {
							if(parserTag.equals("title")) {
								lectureInfo.scheduledLectures.get(scheduledIdx).TITLE = parserText;
							} else if(parserTag.equals("t1")) {
								lectureInfo.scheduledLectures.get(scheduledIdx).T1 = parserText;
							} else if(parserTag.equals("lec_idx")) {
								lectureInfo.scheduledLectures.get(scheduledIdx).LEC_IDX = parserText;
							} else if(parserTag.equals("sj_idx")) {
								lectureInfo.scheduledLectures.get(scheduledIdx).SJ_IDX = parserText;
							} else if(parserTag.equals("code")) {
								lectureInfo.scheduledLectures.get(scheduledIdx).CODE = parserText;
							} else if(parserTag.equals("teacher")) {
								lectureInfo.scheduledLectures.get(scheduledIdx).TEACHER = parserText;
							} else if(parserTag.equals("step")) {
								lectureInfo.scheduledLectures.get(scheduledIdx).STEP = parserText;
							} else if(parserTag.equals("serv_mobile")) {
								lectureInfo.scheduledLectures.get(scheduledIdx).bServMobile = parserText.equals("1");
							} else if(parserTag.equals("sub_title")) {
								lectureInfo.scheduledLectures.get(scheduledIdx).SUB_TITLE = parserText;

							} else if(parserTag.equals("attend_type")) {
								lectureInfo.scheduledLectures.get(scheduledIdx).bDownloadAttendCheck = parserText.equals("f");

							} else if(parserTag.equals("lecture_type")) {
								lectureInfo.scheduledLectures.get(scheduledIdx).LECTURE_TYPE = parserText.toLowerCase();

							} else if(parserTag.equals("schedule_time")) {
								lectureInfo.scheduledLectures.get(scheduledIdx).SCHEDULED_TIME = parserText;
							} else if(parserTag.equals("schedule_link")) {
								// schedule_link is read only in the scheduled section.
								lectureInfo.scheduledLectures.get(scheduledIdx).SCHEDULE_LINK = parserText;
							}
						}
					}
					break;
				}

				if(isParsing) parserEvent = parser.next();
			}
		} catch(Exception e) {
			YBMLog.e("modXML parsingLectureData()", "test parsing error : " + e.getMessage());
			e.printStackTrace();
			throw new Exception("데이터를 읽어올 수 없습니다.\nError Code : 1000");
		}

		return retValue;
	}
	
	/**
	 * Sorts every lecture element inside lecture_list into one of five lists on lectureInfo, using
	 * its lableLev and cateIdx attributes. Those two values stay in force for the element's
	 * schedule_time and text until the next lecture opens. Returns false on a server refusal and
	 * throws the fixed error on any failure.
	 */
	public static boolean parsingSKTLectureData(String recvXML, SKT_LECTURE_INFO lectureInfo) throws Exception {
		boolean retValue = true;
		XmlPullParser parser = null;
		int parserEvent = 0;
		String parserTag = "";
		boolean isParsing = true;
		
		boolean bLectureList = false;

		int lectureIdx = -1;
		int uppLectureIdx = -1; //상급과정
		int spkLectureIdx = -1; //스피킹
		int levLectureIdx = -1; //Lev과정
		int begLectureIdx = -1; //입문과정
		// Both start as "", which matches no branch, so text before the first lecture is dropped.
		String lectureLev = "";
		String cateIdx = "";

		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(recvXML));

			parserEvent = parser.getEventType();
			while(parserEvent != XmlPullParser.END_DOCUMENT && isParsing) {
				switch(parserEvent) {
				case XmlPullParser.START_TAG:
					parserTag = parser.getName().trim().toLowerCase();
					if(parserTag.equals("server")) {
						String isStr = parser.getAttributeValue(0);
						if(isStr.equals("0")) {
							YBMLog.d("modXML parsingLectureData()", "test isOK : " + isStr);
							retValue = false;
							isParsing = false;
						}
					} else if(parserTag.equals("lecture_list")) {
						if(lectureInfo == null)     lectureInfo = new SKT_LECTURE_INFO();
						lectureInfo.toeicBeginList = new ArrayList<>(); //입문과정
						lectureInfo.toeicInterList = new ArrayList<>(); //Lev과정
						lectureInfo.toeicUppInterList = new ArrayList<>(); //상급과정
						// All five lists are replaced together each time lecture_list starts.
						lectureInfo.toeicHighList = new ArrayList<>();
						lectureInfo.toeicSpkList = new ArrayList<>();

						bLectureList = true;

					} else if(parserTag.equals("lecture")) {
						if(bLectureList) {
							// Both attributes are read with the empty namespace. getAttributeValue
							// returns null for an absent attribute, and the equals calls below
							// then throw, so every lecture needs both attributes.
							lectureLev = parser.getAttributeValue("","lableLev");
							cateIdx = parser.getAttributeValue("","cateIdx");

							// A cateIdx of "100" always selects the speaking list, whatever
							// lableLev is. Otherwise lableLev "0" to "3" picks the begin, inter,
							// upper-inter or high list. For example, lableLev "2" with cateIdx "7"
							// appends to toeicUppInterList and moves uppLectureIdx from -1 to 0,
							// while lableLev "4" with cateIdx "7" is added to no list and its text
							// is dropped.
							if(lectureLev.equals("0") && !cateIdx.equals("100")){
								lectureInfo.toeicBeginList.add(new SKT_LECTURE_DATA());
								begLectureIdx++;
							} else if(lectureLev.equals("1") && !cateIdx.equals("100")){
								lectureInfo.toeicInterList.add(new SKT_LECTURE_DATA());
								levLectureIdx++;
							} else if(lectureLev.equals("2") && !cateIdx.equals("100")){
								lectureInfo.toeicUppInterList.add(new SKT_LECTURE_DATA());
								uppLectureIdx++;
							} else if(lectureLev.equals("3") && !cateIdx.equals("100")){
								lectureInfo.toeicHighList.add(new SKT_LECTURE_DATA());
								// lectureIdx counts only the high list; each of the other lists
								// has its own counter.
								lectureIdx++;
							}else if(cateIdx.equals("100")){
								lectureInfo.toeicSpkList.add(new SKT_LECTURE_DATA());
								spkLectureIdx++;
							}
						}
					} else if(parserTag.equals("schedule_time")) {
						boolean scheduledValue = false;

						if(parser.getAttributeCount() > 0) {
							String scheduledValueStr = parser.getAttributeValue(0);
							if(scheduledValueStr != null && !scheduledValueStr.equals(""))
								scheduledValue = scheduledValueStr.equals("t");
						}

						// Uses the same ordered tests as the classification at lecture start, so
						// the flag lands in the list and index that the current lecture was added
						// to.
						if(bLectureList) {
							if(lectureLev.equals("0") && !cateIdx.equals("100")){
								lectureInfo.toeicBeginList.get(begLectureIdx).bScheduled = scheduledValue;
							} else if(lectureLev.equals("1") && !cateIdx.equals("100")){
								lectureInfo.toeicInterList.get(levLectureIdx).bScheduled = scheduledValue;
							} else if(lectureLev.equals("2") && !cateIdx.equals("100")){
								lectureInfo.toeicUppInterList.get(uppLectureIdx).bScheduled = scheduledValue;
							} else if(lectureLev.equals("3") && !cateIdx.equals("100")){
								lectureInfo.toeicHighList.get(lectureIdx).bScheduled = scheduledValue;
							}else if(cateIdx.equals("100")){
								lectureInfo.toeicSpkList.get(spkLectureIdx).bScheduled = scheduledValue;
							}
						}
					}
					break;

				case XmlPullParser.TEXT:
					String parserText = parser.getText().trim();
					parserText = modGlobal.changeCharacter(parserText, false);
					if(parserText != null && !parserText.equals("")) {
						// All five branches read the same twelve tags. There is no err_msg, no
						// schedule_link and no Html decoding here, unlike parsingLectureData.
						if(bLectureList) {
							//입문과정
							if(lectureLev.equals("0") && !cateIdx.equals("100")){
								if(parserTag.equals("title")) {
									lectureInfo.toeicBeginList.get(begLectureIdx).TITLE = parserText;
								} else if(parserTag.equals("t1")) {
									lectureInfo.toeicBeginList.get(begLectureIdx).T1 = parserText;
								} else if(parserTag.equals("lec_idx")) {
									lectureInfo.toeicBeginList.get(begLectureIdx).LEC_IDX = parserText;
								} else if(parserTag.equals("sj_idx")) {
									lectureInfo.toeicBeginList.get(begLectureIdx).SJ_IDX = parserText;
								} else if(parserTag.equals("code")) {
									lectureInfo.toeicBeginList.get(begLectureIdx).CODE = parserText;
								} else if(parserTag.equals("teacher")) {
									lectureInfo.toeicBeginList.get(begLectureIdx).TEACHER = parserText;
								} else if(parserTag.equals("step")) {
									lectureInfo.toeicBeginList.get(begLectureIdx).STEP = parserText;
								} else if(parserTag.equals("serv_mobile")) {
									lectureInfo.toeicBeginList.get(begLectureIdx).bServMobile = parserText.equals("1");
								} else if(parserTag.equals("sub_title")) {
									lectureInfo.toeicBeginList.get(begLectureIdx).SUB_TITLE = parserText;
								} else if(parserTag.equals("attend_type")) { //다운로드 지원여부
									lectureInfo.toeicBeginList.get(begLectureIdx).bDownloadAttendCheck = parserText.equals("f");
								} else if(parserTag.equals("lecture_type")) {
									lectureInfo.toeicBeginList.get(begLectureIdx).LECTURE_TYPE = parserText.toLowerCase();
								} else if(parserTag.equals("schedule_time")) {
									lectureInfo.toeicBeginList.get(begLectureIdx).SCHEDULED_TIME = parserText;
								}
							}
							//Lev과정
							else if(lectureLev.equals("1") && !cateIdx.equals("100")){
								if(parserTag.equals("title")) {
									lectureInfo.toeicInterList.get(levLectureIdx).TITLE = parserText;
								} else if(parserTag.equals("t1")) {
									lectureInfo.toeicInterList.get(levLectureIdx).T1 = parserText;
								} else if(parserTag.equals("lec_idx")) {
									lectureInfo.toeicInterList.get(levLectureIdx).LEC_IDX = parserText;
								} else if(parserTag.equals("sj_idx")) {
									lectureInfo.toeicInterList.get(levLectureIdx).SJ_IDX = parserText;
								} else if(parserTag.equals("code")) {
									lectureInfo.toeicInterList.get(levLectureIdx).CODE = parserText;
								} else if(parserTag.equals("teacher")) {
									lectureInfo.toeicInterList.get(levLectureIdx).TEACHER = parserText;
								} else if(parserTag.equals("step")) {
									lectureInfo.toeicInterList.get(levLectureIdx).STEP = parserText;
								} else if(parserTag.equals("serv_mobile")) {
									lectureInfo.toeicInterList.get(levLectureIdx).bServMobile = parserText.equals("1");
								} else if(parserTag.equals("sub_title")) {
									lectureInfo.toeicInterList.get(levLectureIdx).SUB_TITLE = parserText;

								} else if(parserTag.equals("attend_type")) { //다운로드 지원여부
									lectureInfo.toeicInterList.get(levLectureIdx).bDownloadAttendCheck = parserText.equals("f");

								} else if(parserTag.equals("lecture_type")) {
									lectureInfo.toeicInterList.get(levLectureIdx).LECTURE_TYPE = parserText.toLowerCase();

								} else if(parserTag.equals("schedule_time")) {
									lectureInfo.toeicInterList.get(levLectureIdx).SCHEDULED_TIME = parserText;
								}
							}
							//상급과정
							else if(lectureLev.equals("2") && !cateIdx.equals("100")) {
								if(parserTag.equals("title")) {
									lectureInfo.toeicUppInterList.get(uppLectureIdx).TITLE = parserText;
								} else if(parserTag.equals("t1")) {
									lectureInfo.toeicUppInterList.get(uppLectureIdx).T1 = parserText;
								} else if(parserTag.equals("lec_idx")) {
									lectureInfo.toeicUppInterList.get(uppLectureIdx).LEC_IDX = parserText;
								} else if(parserTag.equals("sj_idx")) {
									lectureInfo.toeicUppInterList.get(uppLectureIdx).SJ_IDX = parserText;
								} else if(parserTag.equals("code")) {
									lectureInfo.toeicUppInterList.get(uppLectureIdx).CODE = parserText;
								} else if(parserTag.equals("teacher")) {
									lectureInfo.toeicUppInterList.get(uppLectureIdx).TEACHER = parserText;
								} else if(parserTag.equals("step")) {
									lectureInfo.toeicUppInterList.get(uppLectureIdx).STEP = parserText;
								} else if(parserTag.equals("serv_mobile")) {
									lectureInfo.toeicUppInterList.get(uppLectureIdx).bServMobile = parserText.equals("1");
								} else if(parserTag.equals("sub_title")) {
									lectureInfo.toeicUppInterList.get(uppLectureIdx).SUB_TITLE = parserText;

								} else if(parserTag.equals("attend_type")) { //다운로드 지원여부
									lectureInfo.toeicUppInterList.get(uppLectureIdx).bDownloadAttendCheck = parserText.equals("f");

								} else if(parserTag.equals("lecture_type")) {
									lectureInfo.toeicUppInterList.get(uppLectureIdx).LECTURE_TYPE = parserText.toLowerCase();

								} else if(parserTag.equals("schedule_time")) {
									lectureInfo.toeicUppInterList.get(uppLectureIdx).SCHEDULED_TIME = parserText;
								}
							}
							else if(lectureLev.equals("3") && !cateIdx.equals("100")) {
								if(parserTag.equals("title")) {
									lectureInfo.toeicHighList.get(lectureIdx).TITLE = parserText;
								} else if(parserTag.equals("t1")) {
									lectureInfo.toeicHighList.get(lectureIdx).T1 = parserText;
								} else if(parserTag.equals("lec_idx")) {
									lectureInfo.toeicHighList.get(lectureIdx).LEC_IDX = parserText;
								} else if(parserTag.equals("sj_idx")) {
									lectureInfo.toeicHighList.get(lectureIdx).SJ_IDX = parserText;
								} else if(parserTag.equals("code")) {
									lectureInfo.toeicHighList.get(lectureIdx).CODE = parserText;
								} else if(parserTag.equals("teacher")) {
									lectureInfo.toeicHighList.get(lectureIdx).TEACHER = parserText;
								} else if(parserTag.equals("step")) {
									lectureInfo.toeicHighList.get(lectureIdx).STEP = parserText;
								} else if(parserTag.equals("serv_mobile")) {
									lectureInfo.toeicHighList.get(lectureIdx).bServMobile = parserText.equals("1");
								} else if(parserTag.equals("sub_title")) {
									lectureInfo.toeicHighList.get(lectureIdx).SUB_TITLE = parserText;

								} else if(parserTag.equals("attend_type")) { //다운로드 지원여부
									lectureInfo.toeicHighList.get(lectureIdx).bDownloadAttendCheck = parserText.equals("f");

								} else if(parserTag.equals("lecture_type")) {
									lectureInfo.toeicHighList.get(lectureIdx).LECTURE_TYPE = parserText.toLowerCase();

								} else if(parserTag.equals("schedule_time")) {
									lectureInfo.toeicHighList.get(lectureIdx).SCHEDULED_TIME = parserText;
								}
							} else if(cateIdx.equals("100")){
								if(parserTag.equals("title")) {
									lectureInfo.toeicSpkList.get(spkLectureIdx).TITLE = parserText;
								} else if(parserTag.equals("t1")) {
									lectureInfo.toeicSpkList.get(spkLectureIdx).T1 = parserText;
								} else if(parserTag.equals("lec_idx")) {
									lectureInfo.toeicSpkList.get(spkLectureIdx).LEC_IDX = parserText;
								} else if(parserTag.equals("sj_idx")) {
									lectureInfo.toeicSpkList.get(spkLectureIdx).SJ_IDX = parserText;
								} else if(parserTag.equals("code")) {
									lectureInfo.toeicSpkList.get(spkLectureIdx).CODE = parserText;
								} else if(parserTag.equals("teacher")) {
									lectureInfo.toeicSpkList.get(spkLectureIdx).TEACHER = parserText;
								} else if(parserTag.equals("step")) {
									lectureInfo.toeicSpkList.get(spkLectureIdx).STEP = parserText;
								} else if(parserTag.equals("serv_mobile")) {
									lectureInfo.toeicSpkList.get(spkLectureIdx).bServMobile = parserText.equals("1");
								} else if(parserTag.equals("sub_title")) {
									lectureInfo.toeicSpkList.get(spkLectureIdx).SUB_TITLE = parserText;

								} else if(parserTag.equals("attend_type")) { //다운로드 지원여부
									lectureInfo.toeicSpkList.get(spkLectureIdx).bDownloadAttendCheck = parserText.equals("f");

								} else if(parserTag.equals("lecture_type")) {
									lectureInfo.toeicSpkList.get(spkLectureIdx).LECTURE_TYPE = parserText.toLowerCase();

								} else if(parserTag.equals("schedule_time")) {
									lectureInfo.toeicSpkList.get(spkLectureIdx).SCHEDULED_TIME = parserText;
								}
							}
						}
					}
					break;
				}

				if(isParsing) parserEvent = parser.next();
			}
		} catch(Exception e) {
			YBMLog.e("modXML parsingLectureData()", "test parsing error : " + e.getMessage());
			e.printStackTrace();
			throw new Exception("데이터를 읽어올 수 없습니다.\nError Code : 1000");
		}

		return retValue;
	}

	/**
	 * Appends one LECTURE_LESSON to the caller's list for each lesson element and fills it from
	 * the text that follows. Returns false on a server refusal; on failure it throws the fixed
	 * error and leaves whatever was appended so far in the list.
	 */
	public static boolean parsingLectureLessonData(String recvXML, ArrayList<LECTURE_LESSON> lessons) throws Exception {
		boolean retValue = true;
		XmlPullParser parser = null;
		int parserEvent = 0;
		String parserTag = "";
		boolean isParsing = true;

		// lIdx counts only the lessons added by this call, starting at -1, so it matches list
		// positions only when the list arrives empty.
		int lIdx = -1;

		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(recvXML));

			parserEvent = parser.getEventType();
			while(parserEvent != XmlPullParser.END_DOCUMENT && isParsing) {
				switch(parserEvent) {
				case XmlPullParser.START_TAG:
					parserTag = parser.getName().trim().toLowerCase();
					if(parserTag.equals("server")) {
						String isStr = parser.getAttributeValue(0);
						if(isStr.equals("0")) {
							YBMLog.d("modXML parsingLectureData()", "test isOK : " + isStr);
							retValue = false;
							isParsing = false;
						}
					} else if(parserTag.equals("lesson")) {
						lessons.add(new LECTURE_LESSON());
						lIdx++;
					}
					break;

				case XmlPullParser.TEXT:
					String parserText = parser.getText().trim();
					parserText = modGlobal.changeCharacter(parserText, false);
					if(parserText != null && !parserText.equals("")) {
						// Text under one of these tags before the first lesson element calls
						// get(-1), which throws and becomes the fixed error.
						if(parserTag.equals("sec")) {
							lessons.get(lIdx).SEC = parserText;
						} else if(parserTag.equals("title")) {
							lessons.get(lIdx).TITLE = parserText;
						} else if(parserTag.equals("first_day")) {
							lessons.get(lIdx).FIRST_DAY = parserText;
						} else if(parserTag.equals("t2")) {
							lessons.get(lIdx).T2 = parserText;
						} else if(parserTag.equals("attend")) {
							// A lesson counts as attended only when the text is exactly "1".
							lessons.get(lIdx).bAttended = parserText.equals("1");

						} else if(parserTag.equals("content_type")) {
							lessons.get(lIdx).CONTENT_TYPE = parserText;

						} else if(parserTag.equals("download_url")) {
							lessons.get(lIdx).DOWNLOAD_URL = parserText;

						} else if(parserTag.equals("cid")) {
							lessons.get(lIdx).CID = parserText;

						} else if(parserTag.equals("check_msg")) {
							lessons.get(lIdx).CHECK_MSG = parserText;
						} else if(parserTag.equals("check_url")) {
							lessons.get(lIdx).CHECK_URL = parserText;
						}
					}
					break;
				}

				if(isParsing) parserEvent = parser.next();
			}
		} catch(Exception e) {
			YBMLog.e("modXML parsingLectureLessonData()", "test parsing error : " + e.getMessage());
			e.printStackTrace();
			throw new Exception("데이터를 읽어올 수 없습니다.\nError Code : 1000");
		}

		return retValue;
	}

	/**
	 * Builds QNA_DATA entries in the caller's list. A title start tag opens each entry, so every
	 * entry must begin with its title. For example, title A, has_answer 1, seq 9, then title B
	 * yields two entries, the first with HAVE_ANSWER 1 and SEQ "9". As with lessons, qIdx assumes
	 * the list arrives empty.
	 */
	public static boolean parsingQnAData(String recvXML, ArrayList<QNA_DATA> qnas) throws Exception {
		boolean retValue = true;
		XmlPullParser parser = null;
		int parserEvent = 0;
		String parserTag = "";
		boolean isParsing = true;

		int qIdx = -1;

		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(recvXML));

			parserEvent = parser.getEventType();
			while(parserEvent != XmlPullParser.END_DOCUMENT && isParsing) {
				switch(parserEvent) {
				case XmlPullParser.START_TAG:
					parserTag = parser.getName().trim().toLowerCase();
					if(parserTag.equals("server")) {
						String isStr = parser.getAttributeValue(0);
						if(isStr.equals("0")) {
							YBMLog.d("modXML parsingQnAData()", "test isOK : " + isStr);
							retValue = false;
							isParsing = false;
						}
					} else if(parserTag.equals("title")) {
						qnas.add(new QNA_DATA());
						qIdx++;
					}
					break;

				case XmlPullParser.TEXT:
					String parserText = parser.getText().trim();
					parserText = modGlobal.changeCharacter(parserText, false);
					if(parserText != null && !parserText.equals("")) {
						if(parserTag.equals("title")) {
							qnas.get(qIdx).TITLE = parserText;
						} else if(parserTag.equals("has_answer")) {
							// A non-numeric has_answer throws NumberFormatException, which is
							// caught and rethrown as the fixed error.
							qnas.get(qIdx).HAVE_ANSWER = Integer.parseInt(parserText);
						} else if(parserTag.equals("seq")) {
							qnas.get(qIdx).SEQ = parserText;
						} else if(parserTag.equals("qa_type")) {
							qnas.get(qIdx).QA_TYPE = parserText;
						}
					}
					break;
				}

				if(isParsing) parserEvent = parser.next();
			}
		} catch(Exception e) {
			YBMLog.e("modXML parsingQnAData()", "test parsing error : " + e.getMessage());
			e.printStackTrace();
			throw new Exception("데이터를 읽어올 수 없습니다.\nError Code : 1000");
		}

		return retValue;
	}

	/**
	 * Builds a GUIDE_INFO for each guide element and a GUIDE_DATA for each category element inside
	 * that guide's category_list. bGuide and bCategory decide whether text belongs to the guide
	 * itself or to its latest category.
	 */
	public static boolean parsingGuideData(String recvXML, ArrayList<GUIDE_INFO> guideInfoList) throws Exception {
		boolean retValue = true;
		XmlPullParser parser = null;
		int parserEvent = 0;
		String parserTag = "";
		boolean isParsing = true;

		int cIdx = -1;
		int cateIdx = -1;

		boolean bGuide = false;
		boolean bCategory = false;

		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(recvXML));

			parserEvent = parser.getEventType();
			while(parserEvent != XmlPullParser.END_DOCUMENT && isParsing) {
				switch(parserEvent) {
				case XmlPullParser.START_TAG:
					parserTag = parser.getName().trim().toLowerCase();
					if(parserTag.equals("server")) {
						String isStr = parser.getAttributeValue(0);
						if(isStr.equals("0")) {
							YBMLog.d("modXML parsingLectureData()", "test isOK : " + isStr);
							retValue = false;
							isParsing = false;
						}
					} else if(parserTag.equals("guide")) {
						if(guideInfoList == null)   guideInfoList = new ArrayList<>();
						guideInfoList.add(new GUIDE_INFO());

						// cIdx is the position of the guide just added, assuming the list arrives
						// empty.
						cIdx++;

						bGuide = true;
						bCategory = false;

					} else if(parserTag.equals("category_list")) {
						// Attaches a new category list to the current guide. A category_list
						// before any guide calls get(-1), which throws and becomes the fixed
						// error.
						guideInfoList.get(cIdx).category = new ArrayList<>();

						// Restarts the category counter because each guide gets its own fresh
						// list.
						cateIdx = -1;

					} else if(parserTag.equals("category")) {
						guideInfoList.get(cIdx).category.add(new GUIDE_DATA());

						cateIdx++;
						// After the first category, bGuide stays false until the next guide
						// element. t1 or course text that comes after the categories is then read
						// as category data, where only title and cate_idx are used.
						bGuide = false;
						bCategory = true;
					}
					break;

				case XmlPullParser.TEXT:
					String parserText = parser.getText().trim();
					parserText = modGlobal.changeCharacter(parserText, false);
					if(parserText != null && !parserText.equals("")) {
						if(bGuide) {
							if(parserTag.equals("t1")) {
								guideInfoList.get(cIdx).T1 = parserText;
							} else if(parserTag.equals("course")) {
								// The course code is matched without regard to case and mapped to
								// one of three fixed Korean labels: "c", "r" and "e" each have
								// their own. Any other code leaves course_kind as it was.
								if(parserText.toLowerCase().equals("c")) {
									guideInfoList.get(cIdx).course_kind = "일반과정";
								} else if(parserText.toLowerCase().equals("r")) {
									guideInfoList.get(cIdx).course_kind = "우편과정";
								} else if(parserText.toLowerCase().equals("e")) {
									guideInfoList.get(cIdx).course_kind = "환급과정";
								}
							}

						} else if(bCategory) {
							// Category text fills only TITLE and CATE_IDX; other tags inside a
							// category are ignored.
							if(parserTag.equals("title")) {
								guideInfoList.get(cIdx).category.get(cateIdx).TITLE = parserText;
							} else if(parserTag.equals("cate_idx")) {
								guideInfoList.get(cIdx).category.get(cateIdx).CATE_IDX = parserText;
							}
						}
					}
					break;
				}

				if(isParsing) parserEvent = parser.next();
			}
		} catch(Exception e) {
			YBMLog.e("modXML parsingLectureData()", "test parsing error : " + e.getMessage());
			e.printStackTrace();
			throw new Exception("데이터를 읽어올 수 없습니다.\nError Code : 1000");
		}

		return retValue;
	}

	/**
	 * Appends one GUIDE_SUB_CATEGORY per subcategory element to the caller's list and fills title,
	 * index and lecture count from the text that follows. Returns false on a server refusal and
	 * throws the fixed error on any failure.
	 */
	public static boolean parsingGuideSubCategoryData(String recvXML, ArrayList<GUIDE_SUB_CATEGORY> subCateList) throws Exception {
		boolean retValue = true;
		XmlPullParser parser = null;
		int parserEvent = 0;
		String parserTag = "";
		boolean isParsing = true;

		int cIdx = -1;

		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(recvXML));

			parserEvent = parser.getEventType();
			while(parserEvent != XmlPullParser.END_DOCUMENT && isParsing) {
				switch(parserEvent) {
				case XmlPullParser.START_TAG:
					parserTag = parser.getName().trim().toLowerCase();
					if(parserTag.equals("server")) {
						String isStr = parser.getAttributeValue(0);
						if(isStr.equals("0")) {
							YBMLog.d("modXML parsingLectureData()", "test isOK : " + isStr);
							retValue = false;
							isParsing = false;
						}
					} else if(parserTag.equals("subcategory_list")) {
						if(subCateList == null)   subCateList = new ArrayList<>();
						cIdx = -1;
					} else if(parserTag.equals("subcategory")) {
						// Each subcategory element adds an item, and cIdx points to it for the
						// text that follows.
						subCateList.add(new GUIDE_SUB_CATEGORY());
						cIdx++;
					}
					break;

				case XmlPullParser.TEXT:
					String parserText = parser.getText().trim();
					parserText = modGlobal.changeCharacter(parserText, false);
					if(parserText != null && !parserText.equals("")) {
						if(parserTag.equals("title")) {
							subCateList.get(cIdx).TITLE = parserText;
						} else if(parserTag.equals("subcate_idx")) {
							subCateList.get(cIdx).SUB_CATE_IDX = parserText;
						} else if(parserTag.equals("lecture_count")) {
							// A non-numeric lecture_count throws NumberFormatException, which
							// becomes the fixed error; entries appended before it stay in the
							// list.
							subCateList.get(cIdx).SUB_CATE_COUNT = Integer.parseInt(parserText);
						}
					}
					break;
				}

				if(isParsing) parserEvent = parser.next();
			}
		} catch(Exception e) {
			YBMLog.e("modXML parsingLectureData()", "test parsing error : " + e.getMessage());
			e.printStackTrace();
			throw new Exception("데이터를 읽어올 수 없습니다.\nError Code : 1000");
		}

		return retValue;
	}

	/**
	 * Appends one GUIDE_SUB_CATEGORY_DATA per subcate_lecture element and fills it from the six
	 * tags below. Tag names differ from the field names: regiday fills REG_DATE and course_img
	 * fills COURSE_IMAGE.
	 */
	public static boolean parsingGuideLecutreData(String recvXML, ArrayList<GUIDE_SUB_CATEGORY_DATA> lectureDataList) throws Exception {
		boolean retValue = true;
		XmlPullParser parser = null;
		int parserEvent = 0;
		String parserTag = "";
		boolean isParsing = true;

		int cIdx = -1;

		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(recvXML));

			parserEvent = parser.getEventType();
			while(parserEvent != XmlPullParser.END_DOCUMENT && isParsing) {
				switch(parserEvent) {
				case XmlPullParser.START_TAG:
					parserTag = parser.getName().trim().toLowerCase();
					if(parserTag.equals("server")) {
						String isStr = parser.getAttributeValue(0);
						if(isStr.equals("0")) {
							YBMLog.d("modXML parsingLectureData()", "test isOK : " + isStr);
							retValue = false;
							isParsing = false;
						}
					} else if(parserTag.equals("subcate_lecture_list")) {
						if(lectureDataList == null)   lectureDataList = new ArrayList<>();
						cIdx = -1;
					} else if(parserTag.equals("subcate_lecture")) {
						// Text under these tags before the first subcate_lecture element calls
						// get(-1), which throws and becomes the fixed error.
						lectureDataList.add(new GUIDE_SUB_CATEGORY_DATA());
						cIdx++;
					}
					break;

				case XmlPullParser.TEXT:
					String parserText = parser.getText().trim();
					parserText = modGlobal.changeCharacter(parserText, false);
					if(parserText != null && !parserText.equals("")) {
						if(parserTag.equals("title")) {
							lectureDataList.get(cIdx).TITLE = parserText;
						} else if(parserTag.equals("teacher")) {
							lectureDataList.get(cIdx).TEACHER = parserText;
						} else if(parserTag.equals("t1")) {
							lectureDataList.get(cIdx).T1 = parserText;
						}else if(parserTag.equals("sj_idx")) {
							lectureDataList.get(cIdx).SJ_IDX = parserText;
						}else if(parserTag.equals("regiday")) {
							lectureDataList.get(cIdx).REG_DATE = parserText;
						}else if(parserTag.equals("course_img")) {
							lectureDataList.get(cIdx).COURSE_IMAGE = parserText;
						}
					}
					break;
				}

				if(isParsing) parserEvent = parser.next();
			}
		} catch(Exception e) {
			YBMLog.e("modXML parsingLectureData()", "test parsing error : " + e.getMessage());
			e.printStackTrace();
			throw new Exception("데이터를 읽어올 수 없습니다.\nError Code : 1000");
		}

		return retValue;
	}

	/**
	 * Appends one CATE_INFO_ITEM_DATA per cate_info element and fills its type, name, level and
	 * parent index. Also points Variable.cateInfo at the list being filled.
	 */
	public static boolean parsingCategortInfoData(String recvXML, ArrayList<CATE_INFO_ITEM_DATA> catInfoList) throws Exception {
		boolean retValue = true;
		XmlPullParser parser = null;
		int parserEvent = 0;
		String parserTag = "";
		boolean isParsing = true;
	
		int cIdx = -1;
	
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(recvXML));
	
			parserEvent = parser.getEventType();
			while(parserEvent != XmlPullParser.END_DOCUMENT && isParsing) {
				switch(parserEvent) {
					case XmlPullParser.START_TAG:
						parserTag = parser.getName().trim().toLowerCase();
						if(parserTag.equals("server")) {
							String isStr = parser.getAttributeValue(0);
							if(isStr.equals("0")) {
								YBMLog.d("modXML parsingLectureData()", "test isOK : " + isStr);
								retValue = false;
								isParsing = false;
							}
						} else if(parserTag.equals("cate_info")) {
							if(catInfoList == null)   catInfoList = new ArrayList<>();
							catInfoList.add(new CATE_INFO_ITEM_DATA());
							// Runs for every cate_info, but always stores the same list reference,
							// so the global sees entries as they are appended. That includes a
							// partly filled list if a later step throws.
							Variable.cateInfo = catInfoList;
							cIdx++;
						}
						break;
	
					case XmlPullParser.TEXT:
						String parserText = parser.getText().trim();
						parserText = modGlobal.changeCharacter(parserText, false);
						if(parserText != null && !parserText.equals("")) {
							if(parserTag.equals("sj_type")) {
								catInfoList.get(cIdx).sjType = parserText;
							} else if(parserTag.equals("cate_name")) {
								catInfoList.get(cIdx).cateName = parserText;
							} else if(parserTag.equals("cate_lev")) {
								// cate_lev and parent_cate_idx must be integers; any other text
								// throws NumberFormatException and becomes the fixed error.
								catInfoList.get(cIdx).cateLev = Integer.parseInt(parserText);
							} else if(parserTag.equals("parent_cate_idx")) {
								catInfoList.get(cIdx).parentCateIdx = Integer.parseInt(parserText);
							}
						}
						break;
				}
	
				if(isParsing) parserEvent = parser.next();
			}
		} catch(Exception e) {
			YBMLog.e("modXML parsingLectureData()", "test parsing error : " + e.getMessage());
			e.printStackTrace();
			throw new Exception("데이터를 읽어올 수 없습니다.\nError Code : 1000");
		}
	
		return retValue;
	}

	/**
	 * Appends one FREEZONE_DATA per element named "freezon" and fills code, title, update count
	 * and content type from the text that follows.
	 */
	public static boolean parsingFreezoneData(String recvXML, ArrayList<FREEZONE_DATA> fzList) throws Exception {
		boolean retValue = true;
		XmlPullParser parser = null;
		int parserEvent = 0;
		String parserTag = "";
		boolean isParsing = true;

		int fIdx = -1;

		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(recvXML));

			parserEvent = parser.getEventType();
			while(parserEvent != XmlPullParser.END_DOCUMENT && isParsing) {
				switch(parserEvent) {
					case XmlPullParser.START_TAG:
						parserTag = parser.getName().trim().toLowerCase();
						if(parserTag.equals("server")) {
							String isStr = parser.getAttributeValue(0);
							if(isStr.equals("0")) {
								YBMLog.d("modXML parsingFreezoneData()", "test isOK : " + isStr);
								retValue = false;
								isParsing = false;
							}
						} else if(parserTag.equals("freezon")) {
							fzList.add(new FREEZONE_DATA());
							fIdx++;
						}
						break;

					case XmlPullParser.TEXT:
						String parserText = parser.getText().trim();
						parserText = modGlobal.changeCharacter(parserText, false);
						if(parserText != null && !parserText.equals("")) {
							if(parserTag.equals("code")) {
								fzList.get(fIdx).CODE = parserText;
							} else if(parserTag.equals("title")) {
								fzList.get(fIdx).TITLE = parserText;
							} else if(parserTag.equals("updatecnt")) {
								// UPDATE_CNT is parsed as an int, so non-numeric text becomes the
								// fixed error.
								fzList.get(fIdx).UPDATE_CNT = Integer.parseInt(parserText);
							} else if(parserTag.equals("contenttype")) {
								fzList.get(fIdx).CONTENT_TYPE = parserText;
							}
						}
						break;
				}

				if(isParsing) parserEvent = parser.next();
			}
		} catch(Exception e) {
			YBMLog.e("modXML parsingFreezoneData()", "test parsing error : " + e.getMessage());
			e.printStackTrace();
			throw new Exception("데이터를 읽어올 수 없습니다.\nError Code : 1000");
		}

		return retValue;
	}

	/**
	 * Appends one FREEZONE_LESSON_INFO per lesson element. Unlike UPDATE_CNT in the previous
	 * method, READ_CNT is kept as text, so its value is never checked as a number.
	 */
	public static boolean parsingFreezoneLessonData(String recvXML, ArrayList<FREEZONE_LESSON_INFO> fzLessonList) throws Exception {
		boolean retValue = true;
		XmlPullParser parser = null;
		int parserEvent = 0;
		String parserTag = "";
		boolean isParsing = true;

		int fIdx = -1;

		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(recvXML));

			parserEvent = parser.getEventType();
			while(parserEvent != XmlPullParser.END_DOCUMENT && isParsing) {
				switch(parserEvent) {
					case XmlPullParser.START_TAG:
						parserTag = parser.getName().trim().toLowerCase();
						if(parserTag.equals("server")) {
							String isStr = parser.getAttributeValue(0);
							if(isStr.equals("0")) {
								YBMLog.d("modXML parsingFreezoneData()", "test isOK : " + isStr);
								retValue = false;
								isParsing = false;
							}
						} else if(parserTag.equals("lesson")) {
							fzLessonList.add(new FREEZONE_LESSON_INFO());
							fIdx++;
						}
						break;

					case XmlPullParser.TEXT:
						String parserText = parser.getText().trim();
						parserText = modGlobal.changeCharacter(parserText, false);
						if(parserText != null && !parserText.equals("")) {
							if(parserTag.equals("idx")) {
								fzLessonList.get(fIdx).IDX = parserText;
							} else if(parserTag.equals("title")) {
								fzLessonList.get(fIdx).TITLE = parserText;
							} else if(parserTag.equals("readcnt")) {
								fzLessonList.get(fIdx).READ_CNT = parserText;
							} else if(parserTag.equals("opendate")) {
								fzLessonList.get(fIdx).OPEN_DATE = parserText;
							}
						}
						break;
				}

				if(isParsing) parserEvent = parser.next();
			}
		} catch(Exception e) {
			YBMLog.e("modXML parsingFreezoneLessonData()", "test parsing error : " + e.getMessage());
			e.printStackTrace();
			throw new Exception("데이터를 읽어올 수 없습니다.\nError Code : 1000");
		}

		return retValue;
	}

	/**
	 * Fills the question and answer text of a single QnA item. Unlike the list methods it never
	 * throws: a server refusal and a parse failure both return false, so callers cannot tell them
	 * apart.
	 */
	public static boolean parsingQnAAnswer(String recvXML, QNA_ANSWER answer) {
		boolean retValue = true;
		XmlPullParser parser = null;
		int parserEvent = 0;
		String parserTag = "";
		boolean isParsing = true;

		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(recvXML));

			parserEvent = parser.getEventType();
			while(parserEvent != XmlPullParser.END_DOCUMENT && isParsing) {
				switch(parserEvent) {
					case XmlPullParser.START_TAG:
						parserTag = parser.getName().trim().toLowerCase();
						// Compares the raw element name, so the check is case-sensitive here,
						// while the text routing below uses the lowercased parserTag.
						if(parser.getName().equals("server")) {
							String isStr = parser.getAttributeValue(0);
							if(isStr.equals("0")) {
								YBMLog.d("modXML parsingQnAAnswer()", "test isOK : " + isStr);
								retValue = false;
								isParsing = false;
							}
						}
						break;

					case XmlPullParser.TEXT:
						String parserText = parser.getText().trim();
						parserText = modGlobal.changeCharacter(parserText, false);
						if(parserText != null && !parserText.equals("")) {
							if(parserTag.equals("question")) {
								answer.QUESTION = parserText;
							} else if(parserTag.equals("answer")) {
								answer.ANSWER = parserText;
							}
						}
						break;
				}

				if(isParsing) parserEvent = parser.next();
			}
		} catch(Exception e) {
			YBMLog.e("modXML parsingQnAAnswer()", "test parsing error : " + e.getMessage());
			e.printStackTrace();
			// The failure is logged and turned into a false result instead of being rethrown.
			retValue = false;
		}

		return retValue;
	}

	/**
	 * Fills an APP_VERSION from a version-check response: per-store version strings, the
	 * importance flag, notice text, maintenance window and server time. Returns false on a server
	 * refusal or any exception and never throws.
	 */
	public static boolean parsingAppVersionData(String recvXML, APP_VERSION version) {
		boolean retValue = true;
		XmlPullParser parser = null;
		int parserEvent = 0;
		String parserTag = "";
		boolean isParsing = true;

		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(recvXML));

			parserEvent = parser.getEventType();
			while(parserEvent != XmlPullParser.END_DOCUMENT && isParsing) {
				switch(parserEvent) {
					case XmlPullParser.START_TAG:
						parserTag = parser.getName().trim().toLowerCase();
						if(parser.getName().equals("server")) {
							String isStr = parser.getAttributeValue(0);
							if(isStr.equals("0")) {
								YBMLog.d("modXML parsingAppVersionData()", "test isOK : " + isStr);
								retValue = false;
								isParsing = false;
							}
						}
						break;

					case XmlPullParser.TEXT:
						String parserText = parser.getText().trim();
						parserText = modGlobal.changeCharacter(parserText, false);
						if(parserText != null && !parserText.equals("")) {
							// Each store tag goes to a fixed slot: version 0, version_tstore 1,
							// version_uplus 2, version_olleh 3 and version_naver 4. UPDATE_VERSION
							// therefore needs at least five slots, or the write throws and the
							// method returns false.
							if(parserTag.toLowerCase().equals("version")) {
								version.UPDATE_VERSION[0] = parserText;
							}if(parserTag.toLowerCase().equals("version_tstore")) {
								version.UPDATE_VERSION[1] = parserText;
							}if(parserTag.toLowerCase().equals("version_olleh")) {
								version.UPDATE_VERSION[3] = parserText;
							}if(parserTag.toLowerCase().equals("version_naver")) {
								version.UPDATE_VERSION[4] = parserText;
							}if(parserTag.toLowerCase().equals("version_uplus")) {
								version.UPDATE_VERSION[2] = parserText;
							} else if(parserTag.toLowerCase().equals("importance")) {
								// IMPORTANCE is true only when the text equals
								// APP_VERSION.IMPORTANCE_VERSION exactly.
								version.IMPORTANCE = parserText.equals(APP_VERSION.IMPORTANCE_VERSION);
							} else if(parserTag.toLowerCase().equals("msg")) {
								version.UPDATE_NOTICE_MESSAGE = parserText;
							} else if(parserTag.toLowerCase().equals("regdate")) {
								version.REG_DATE = parserText;
							} else if(parserTag.toLowerCase().equals("check_sdate")) {
								version.CHECK_SDATE = parserText;
							} else if(parserTag.toLowerCase().equals("check_edate")) {
								version.CHECK_EDATE = parserText;
							} else if(parserTag.toLowerCase().equals("check_msg")) {
								version.CHECK_MESSAGE = parserText;
							}else if(parserTag.toLowerCase().equals("servertime")) {
								version.SERVER_TIME = parserText;
							}
						}
						break;
				}

				if(isParsing) parserEvent = parser.next();
			}
		} catch(Exception e) {
			YBMLog.e("modXML parsingAppVersionData()", "test parsing error : " + e.getMessage());
			e.printStackTrace();
			retValue = false;
		}

		return retValue;
	}

	/**
	 * Checks a generic server reply and returns "" for success or a message to show otherwise. As
	 * a side effect it stores the cp text in Variable.loginInfo.USER_CP.
	 */
	public static String checkRecvXML(String recvData) throws Exception {
		String retValue = "";

		try {
			// This default is what an empty input returns, since the parsing block is skipped.
			retValue = "데이터를 읽어올 수 없습니다.\nError Code : 1000";
			// A null input throws NullPointerException here, which the catch turns into the fixed
			// exception.
			if(!recvData.equals("")) {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(new StringReader(recvData));

				String parserText = "";
				String parserTag = "";
				// Starting at "0" means a reply with no server element counts as a failure.
				String isStr = "0";
				int parserEvent = parser.getEventType();
				while(parserEvent != XmlPullParser.END_DOCUMENT) {
					switch(parserEvent) {
						case XmlPullParser.START_TAG:
							// Tag names are not lowercased here, so "server", "message" and "cp"
							// must match exactly in case.
							parserTag = parser.getName();
							if(parserTag.equals("server")) {
								isStr = parser.getAttributeValue(0);
							}
							break;

						case XmlPullParser.TEXT:
							// Whitespace-only text is skipped; other text is kept untrimmed.
							if(parser.isWhitespace()) break;
							// Text is lowercased before use, so a message "Invalid ID" is returned
							// as "invalid id".
							parserText = parser.getText().toLowerCase();
							if(parserTag.equals("message")) {
								retValue = parserText;
							} else if(parserTag.equals("cp")) {
								// The cp value is stored even when the reply turns out to be a
								// failure.
								Variable.loginInfo.USER_CP = parserText;
							}
							break;
					}

					parserEvent = parser.next();
				}

				// For example, a first attribute of "1" on the server element returns "" whatever
				// the message says. A "0" with message "Fail" returns "fail", and a "0" with no
				// message returns the default text.
				if(isStr.equals("1")) retValue = "";
				else {
					if(retValue.equals("")) retValue = "데이터를 읽어올 수 없습니다.\nError Code : 1000";
				}
			}
		} catch(Exception e) {
			YBMLog.e("modXML checkResultAnswerUpload()", "test parsing error : " + e.getMessage());
			// Unlike the other methods, no stack trace is printed here; only the log line is
			// written.
			throw new Exception("데이터를 읽어올 수 없습니다.\nError Code : 1000");
		}

		return retValue;
	}

	/**
	 * Returns the lowercased text of the last message element, or the default error text when
	 * there is none or the input is empty. It ignores the server element, so it never reports
	 * success as an empty string the way checkRecvXML does.
	 */
	public static String checkRecvXML2(String recvData) throws Exception {
		String retValue = "데이터를 읽어올 수 없습니다.\nError Code : 1000";

		try {
			if(!recvData.equals("")) {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(new StringReader(recvData));

				String parserText = "";
				String parserTag = "";
				int parserEvent = parser.getEventType();
				while(parserEvent != XmlPullParser.END_DOCUMENT) {
					switch(parserEvent) {
						case XmlPullParser.START_TAG:
							parserTag = parser.getName();
							break;

						case XmlPullParser.TEXT:
							if(parser.isWhitespace()) break;
							parserText = parser.getText().toLowerCase();
							if(parserTag.equals("message")) {
								retValue = parserText;
							}
							break;
					}

					parserEvent = parser.next();
				}

				if(retValue.equals("")) retValue = "데이터를 읽어올 수 없습니다.\nError Code : 1000";
			}
		} catch(Exception e) {
			YBMLog.e("modXML checkResultAnswerUpload()", "test parsing error : " + e.getMessage());
			throw new Exception("데이터를 읽어올 수 없습니다.\nError Code : 1000");
		}

		return retValue;
	}

	/**
	 * Reads the servertime text without escaping ampersands and without namespace processing. It
	 * returns "" on any failure instead of throwing.
	 */
	public static String parsingServerDate(String recvData) {
		String retValue = "";

		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(recvData));

			String serverTime = "";
			String parserTag = "";
			int parserEvent = parser.getEventType();
			while(parserEvent != XmlPullParser.END_DOCUMENT) {
				switch(parserEvent) {
					case XmlPullParser.START_TAG:
						parserTag = parser.getName().trim().toLowerCase();
						if(parser.getName().equals("server")) {
							String isStr = parser.getAttributeValue(0);
							// A refusal clears any value read so far but does not stop parsing, so
							// a servertime element after the server tag still sets the result.
							if(isStr.equals("0")) {
								YBMLog.d("modXML parsingAppVersionData()", "test isOK : " + isStr);
								serverTime = "";
							}
						}
						break;

					case XmlPullParser.TEXT:
						String parserText2 = parser.getText().trim();
						parserText2 = modGlobal.changeCharacter(parserText2, false);
						if(parserText2 != null && !parserText2.equals("")) {
							if(parserTag.equals("servertime")) {
								serverTime = parserText2;
							}
						}
						break;
				}

				parserEvent = parser.next();
			}

			// The value is copied only after the loop completes, so a failure partway through
			// returns "" even if servertime had already been read.
			retValue = serverTime;
		} catch(Exception e) {
			YBMLog.e("modXML parsingServerDate()", "test parsing error : " + e.getMessage());
			e.printStackTrace();
		}

		return retValue;
	}
}
