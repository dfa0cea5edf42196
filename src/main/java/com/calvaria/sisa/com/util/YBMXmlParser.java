/*
 * Parses a lecture-lesson XML response into LECTURE_LESSON and WLECTURE_LESSON records and appends
 * them to the shared lists obtained from Struct. The server element's isok attribute gates the
 * work: unless it equals 1, no lesson data is read and false is returned. Otherwise several XPath
 * passes over the same document fill lesson records by position. Document-wide extras such as
 * pre-check, book and LmsUrl go on the first record, and one or more W records are then added per
 * lesson. The outcome is also kept in a static flag shared by all calls.
 */
package com.calvaria.sisa.com.util;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Struct.LECTURE_LESSON;
import com.calvaria.sisa.com.etc.Struct.WLECTURE_LESSON;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class YBMXmlParser {

	/**
	 * Outcome of the most recent parse, set once isok has been read and returned at the end; being
	 * static, it is shared by every call.
	 */
	static boolean result = true;

	public static boolean parsingLectureLessonData(String strXml,
			Context context) throws SAXException, IOException,
			ParserConfigurationException, XPathExpressionException {
		InputSource inputSource = new InputSource(new StringReader(strXml));

		DocumentBuilderFactory dbFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder builder = dbFactory.newDocumentBuilder();

		Document xmlDoc = builder.parse(inputSource);

		XPathFactory xpathFactory = XPathFactory.newInstance();
		XPath xpath = xpathFactory.newXPath();

		NodeList lessonnode = (NodeList) xpath.evaluate("//lesson", xmlDoc,
				XPathConstants.NODESET);

		NodeList licensenode = (NodeList) xpath.evaluate("//witem", xmlDoc,
				XPathConstants.NODESET);

		// Both arrays are sized by element counts in the whole document; lesson slots are created
		// lazily in each pass, so index i means the i-th lesson in document order throughout.
		LECTURE_LESSON llData[] = new LECTURE_LESSON[lessonnode.getLength()];
		WLECTURE_LESSON wllData[] = new WLECTURE_LESSON[licensenode.getLength()];
		// These reads sit outside the try, so a missing server element or isok attribute, or a
		// non-numeric isok, throws out of the method instead of returning false.
		Node server_node = (Node) xpath.evaluate("//server", xmlDoc,
				XPathConstants.NODE);
		NamedNodeMap serverAttrMap = server_node.getAttributes();
		Node isok_server_node = serverAttrMap.getNamedItem("isok");
		int isOk = Integer.parseInt(isok_server_node.getTextContent());
		if (isOk != 1) {
			result = false;
		} else {
			result = true;
			try {
				NodeList secNode = (NodeList) xpath.evaluate(
						"//lesson/sec", xmlDoc, XPathConstants.NODESET);
				// Matching is positional: the i-th sec anywhere under a lesson lands in record i,
				// so a lesson without sec shifts later values, and more sec elements than lessons
				// overflow the array into the outer catch.
				for (int i = 0; i < secNode.getLength(); i++) {
					if (llData[i] == null) {
						llData[i] = new LECTURE_LESSON();
					}
					String SEC = secNode.item(i).getTextContent();
					llData[i].SEC = SEC;
				}

				// TITLE
				NodeList titleNode = (NodeList) xpath.evaluate(
						"//lesson/title", xmlDoc, XPathConstants.NODESET);
				for (int i = 0; i < titleNode.getLength(); i++) {
					if (llData[i] == null) {
						llData[i] = new LECTURE_LESSON();
					}
					String TITLE = titleNode.item(i).getTextContent();
					// Html.fromHtml is only applied when a numeric character reference is present;
					// line breaks are stripped afterwards in every case.
					if (TITLE.contains("&#")) {
						TITLE = Html.fromHtml(TITLE).toString();
					}
					TITLE = TITLE.replaceAll("(\r\n|\n)", "");
					Log.d("kang", "title : " + TITLE);

					llData[i].TITLE = TITLE;
					llData[i].TITLE = ConvertDecimalNCRToString(llData[i].TITLE);
				}

				NodeList examNode = (NodeList) xpath.evaluate(
						"//lesson", xmlDoc, XPathConstants.NODESET);
				for (int i = 0; i < examNode.getLength(); i++) {
					if (llData[i] == null) {
						llData[i] = new LECTURE_LESSON();
					}
					// Fields below are read relative to this lesson, and XPath string evaluation
					// returns an empty string for an absent child, so such fields become "" rather
					// than staying unset.
					Element itemElement = (Element) examNode.item(i);
					String exam_frdate = xpath.evaluate("exam_frdate",
							itemElement);
					if (exam_frdate != null) {
						llData[i].examFrday = exam_frdate;
					}
					String exam_todate = xpath.evaluate("exam_todate",
							itemElement);
					if (exam_frdate != null) {
						llData[i].examToday = exam_todate;
					}
					String td_time = xpath.evaluate("td_time", itemElement);
					if (td_time != null) {
						llData[i].examTime = td_time;
					}
					String exam_url = xpath.evaluate("exam_URL/url", itemElement);
					if (exam_url != null) {
						llData[i].examUrl = exam_url;
					}
					String exam_msg = xpath.evaluate("exam_URL/message", itemElement);
					if (exam_msg != null) {
						llData[i].examMsg = exam_msg;
					}
					
					String reset_url = xpath.evaluate("reset_URL/url",
							itemElement);
					if (reset_url != null) {
						llData[i].resetUrl = reset_url;
					}
					
					String reset_msg = xpath.evaluate("reset_URL/message", itemElement);
					if (reset_msg != null) {
						llData[i].resetMsg = reset_msg;
					}
					
					String result_url = xpath.evaluate("result_URL/url",
							itemElement);
					if (result_url != null) {
						llData[i].resultUrl = result_url;
					}
					
					String result_msg = xpath.evaluate("result_URL/message", itemElement);
					if (result_msg != null) {
						llData[i].resultMsg = result_msg;
					}

					// FIRST_DAY
					String first_day = xpath.evaluate("first_day", itemElement);
					if (first_day != null) {
						llData[i].FIRST_DAY = first_day;
					}

					// T2 Live
					String t2 = xpath.evaluate("t2", itemElement);
					if (t2 != null) {
						llData[i].T2 = t2;
					}

					// 출석 관련
					String attend = xpath.evaluate("attend", itemElement);
					if (attend != null) {
						// Only the exact text "1" counts as attended; anything else, including an
						// empty value, sets false.
						llData[i].bAttended = attend.equals("1") ? true : false;
					}

					// CONTENT_TYPE
					String content_type = xpath.evaluate("content_type",
							itemElement);
					if (content_type != null) {
						llData[i].CONTENT_TYPE = content_type;
					}

					// DOWNLOAD_URL
					String download_url = xpath.evaluate("download_url",
							itemElement);
					if (download_url != null) {
						llData[i].DOWNLOAD_URL = download_url;
					}

					// CID
					String cid = xpath.evaluate("cid", itemElement);
					if (cid != null) {
						llData[i].CID = cid;
					}

					// pos
					String pos = xpath.evaluate("pos", itemElement);
					// An empty pos leaves lastPos untouched, but non-numeric text throws into the
					// outer catch, which makes the result false and skips every list append.
					if (pos.length() > 0) {
						llData[i].lastPos = Long.parseLong(pos);
					}

					// CHECK_MSG
					String check_msg = xpath.evaluate("check_msg", itemElement);
					if (check_msg != null) {
						llData[i].CHECK_MSG = check_msg;
					}

					// CHECK_URL
					String check_url = xpath.evaluate("check_url", itemElement);
					// The force attribute is only read when check_url has text.
					if (check_url != null && !check_url.equals("")) {
						llData[i].CHECK_URL = check_url;
						Node check_node = (Node) xpath.evaluate(
								"check_url", itemElement,
								XPathConstants.NODE);
						if(check_node.getAttributes().getNamedItem("force")!=null){
							llData[i].CHECK_FORCE = check_node.getAttributes().getNamedItem("force").getTextContent();
						}
					}
				}

				// server Node isok 값이 1일때만 XML 정상적으로 받았을때만.. 사용하자
				try {
					NodeList use_values_node = (NodeList) xpath.evaluate(
							"//lesson", xmlDoc, XPathConstants.NODESET);
					for (int i = 0; i < use_values_node.getLength(); i++) {
						Node values_node = (Node) xpath.evaluate(
								"wcontent", use_values_node.item(i),
								XPathConstants.NODE);
						if (llData[i] == null) {
							llData[i] = new LECTURE_LESSON();
						}
						// wuse stays null when the lesson has no wcontent child or it lacks a use
						// attribute.
						NamedNodeMap values_node_Map = values_node == null ? null
								: values_node.getAttributes();
						Node use_node = values_node_Map == null ? null
								: values_node_Map.getNamedItem("use");
						if (use_node != null && use_node.getTextContent() != null) {
							llData[i].wuse = use_node.getTextContent();
						}
					}

					// LmsUrl
					NodeList LmsUrl_valus_node = (NodeList) xpath.evaluate(
							"//server/LmsUrl", xmlDoc, XPathConstants.NODESET);

					// lmsKey
					NodeList lmsKey_valus_node = (NodeList) xpath.evaluate(
							"//lesson/lmsKey", xmlDoc, XPathConstants.NODESET);

					// wcid_length
					NodeList wcid_length_valus_node = (NodeList) xpath.evaluate(
							"//lesson_list/lesson", xmlDoc,
							XPathConstants.NODESET);

					// book node (book content info)
					NodeList book_node = (NodeList) xpath.evaluate(
							"//book/bookLink", xmlDoc, XPathConstants.NODESET);
					NodeList type_node = (NodeList) xpath.evaluate(
							"//book/bookType", xmlDoc, XPathConstants.NODESET);

					String PRECHK_FORCE = null;
					NodeList prechk_info_node = (NodeList) xpath.evaluate(
							"//preChk_info", xmlDoc, XPathConstants.NODESET);
					// Pre-check data is read only when a non-empty preChk_info exists; title and
					// message must then be present, and a url must carry a force attribute, or the
					// inner catch is reached.
					if (prechk_info_node.item(0) != null
							&& !prechk_info_node.item(0).getTextContent().equals("")) {
						NodeList preChk_node_title = (NodeList) xpath.evaluate(
								"//preChk_info/preChk_title", xmlDoc,
								XPathConstants.NODESET);
						NodeList preChk_node_msg = (NodeList) xpath.evaluate(
								"//preChk_info/preChk_msg", xmlDoc,
								XPathConstants.NODESET);
						Node preChk_node_url = (Node) xpath.evaluate(
								"//preChk_info/preChk_url", xmlDoc,
								XPathConstants.NODE);
						if (preChk_node_url != null) {
							PRECHK_FORCE = preChk_node_url.getAttributes()
									.getNamedItem("force").getTextContent();
						}
						llData[0].PRECHK_TITLE = preChk_node_title.item(0)
								.getTextContent();
						llData[0].PRECHK_MSG = preChk_node_msg.item(0)
								.getTextContent();
						if (preChk_node_url != null) {
							llData[0].PRECHK_URL = preChk_node_url
									.getTextContent();
						}
						llData[0].PRECHK_FORCE = PRECHK_FORCE;
					}

					// Book data is stored on the first record only; if either book node is missing
					// this throws, skipping all LmsUrl and lmsKey work below.
					llData[0].BOOK_LINK = book_node.item(0).getTextContent();
					llData[0].BOOK_TYPE = type_node.item(0).getTextContent();

					// If lmsKey counts differ from lesson counts, each lesson looks up its own
					// lmsKey so lessons without one keep none; otherwise the a-th lmsKey is
					// matched to the a-th lesson by position.
					if (examNode.getLength() != lmsKey_valus_node.getLength()) {
						llData[0].LmsUrl = LmsUrl_valus_node.item(0)
								.getTextContent();
						for (int a = 0; a < examNode.getLength(); a++) {
							if (llData[a] == null) {
								llData[a] = new LECTURE_LESSON();
							}
							// Child index 12 counts every DOM child, including whitespace text
							// nodes, so it depends on the exact element layout; wcid_length is
							// that child's own child count.
							if (wcid_length_valus_node.item(a).getChildNodes()
									.item(12) != null) {
								llData[a].wcid_length = wcid_length_valus_node
										.item(a).getChildNodes().item(12)
										.getChildNodes().getLength();
							}
							Node lmsKey_node = (Node) xpath.evaluate("lmsKey",
									examNode.item(a), XPathConstants.NODE);
							if (lmsKey_node != null) {
								llData[a].lmsKey = lmsKey_node
										.getTextContent();
							}
						}
					} else {
						llData[0].LmsUrl = LmsUrl_valus_node.item(0)
								.getTextContent();
						for (int a = 0; a < lmsKey_valus_node.getLength(); a++) {
							if (llData[a] == null) {
								llData[a] = new LECTURE_LESSON();
							}

							if (wcid_length_valus_node.item(a).getChildNodes()
									.item(12) != null) {
								llData[a].wcid_length = wcid_length_valus_node
										.item(a).getChildNodes().item(12)
										.getChildNodes().getLength();
							}
							// With equal counts, the key is only kept when wuse is "1"; any other
							// wuse blanks LmsUrl and lmsKey on that record, which for the first
							// record overwrites the URL set above.
							if (llData[a].wuse != null) {
								if (llData[a].wuse.equals("1")) {
									llData[a].lmsKey = lmsKey_valus_node
											.item(a).getTextContent();
								} else {
									llData[a].LmsUrl = "";
									llData[a].lmsKey = "";
								}
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Records are appended to the shared list without clearing it, so repeated calls
				// accumulate entries.
				for (int a = 0; a < llData.length; a++) {
					Struct.getLessonListInstance().add(llData[a]);
				}
				try {
					NodeList mitem_node = (NodeList) xpath.evaluate(
							"//lesson", xmlDoc, XPathConstants.NODESET);
					// Each lesson adds one W record per wcontent/witem, or one empty W record when
					// it has none; all_wcid_length is the document-wide witem count, e.g. lessons
					// with 2, 0 and 1 witems add 4 records, each holding 3.
					for (int b = 0; b < mitem_node.getLength(); b++) {
						NodeList witemNode = (NodeList) xpath
								.evaluate("wcontent/witem",
										(Element) mitem_node.item(b),
										XPathConstants.NODESET);
						if (witemNode.getLength() > 0) {
							for (int c = 0; c < witemNode.getLength(); c++) {
								Element titemElement = (Element) witemNode
										.item(c);
								String wcid = xpath.evaluate("wcid",
										titemElement);
								String wfullurl = xpath.evaluate("wfullurl",
										titemElement);
								WLECTURE_LESSON wlData = new WLECTURE_LESSON();
								if (wcid.length() > 0) {
									wlData.wcid = wcid;
								}
								if (wfullurl.length() > 0) {
									wlData.wfullurl = wfullurl;
								}
								wlData.all_wcid_length = licensenode.getLength();
								Struct.getWLessonListInstance().add(wlData);
							}
						} else {
							WLECTURE_LESSON wlData = new WLECTURE_LESSON();
							wlData.all_wcid_length = licensenode.getLength();
							Struct.getWLessonListInstance().add(wlData);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				// Any failure in the main pass is logged and turns the result false.
				YBMLog.e("casper", "YBMXmlParser : " + e.toString());
				e.printStackTrace();
				result = false;
			}
		}

		return result;
	}

	/**
	 * Replaces only the first decimal character reference: it takes the text from the first "&#"
	 * through the first ";", parses the digits as a char code and substitutes it, e.g.
	 * "A&#65;&#66;B" becomes "AA&#66;B". Input without "&#" makes substring throw, and that and
	 * any parse error are swallowed, returning the input unchanged.
	 */
	public static String ConvertDecimalNCRToString(String tar_Str) {
		try {
			int iStart = 0, iEnd = 0;
			iStart = tar_Str.indexOf("&#");
			iEnd = tar_Str.indexOf(";");
			String tar_spStr = tar_Str.substring(iStart, iEnd + 1);

			String tmp[] = tar_spStr.replace("&#", "").split(";");
			StringBuilder output = new StringBuilder();
			for (int i = 0; i < tmp.length; i++) {
				output.append((char) Integer.parseInt(tmp[i]));
			}
			tar_Str = tar_Str.replace(tar_spStr, output.toString());
		} catch (Exception e) {
		}
		return tar_Str;
	}
}
