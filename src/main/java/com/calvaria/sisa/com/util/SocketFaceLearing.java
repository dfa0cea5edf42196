/*
 * Builds the XML request strings a client sends over a socket session and parses the server's XML
 * replies into the static fields of VariableData, which the methods here read or write through the
 * static import. The request builders read login_ID, faceLearnin_TID and SERVER_CON_IDX at call
 * time, so parsingSeverData has to have stored those before getResultXML, getStudentStanby or
 * faceChatEndXML produce filled values. getLoginXML reads course_list, which parsingCouseCode
 * fills. Short replies are read with DOM and XPath, while list replies are streamed with
 * XmlPullParser; each list parser clears its shared list and appends one object per item element.
 * The two login helpers send credentials through WebUtil and turn the reply into a boolean.
 */
package com.calvaria.sisa.com.util;

import static com.calvaria.sisa.com.etc.VariableData.*;

import android.os.Build;

import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.etc.VariableData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * All members are static, and parsed results are written to VariableData fields rather than kept
 * in this class.
 */
public class SocketFaceLearing {

	/**
	 * Key that ybmEncode walks through one character at a time. Its length is the period of the
	 * XOR cycle, and ybmEncode reads it with charAt, so it must hold at least one character for
	 * encoding to succeed.
	 */
	private static String YBM_KEY = "";

	/**
	 * Builds the login request. Each course writes one con_idx_study_time entry, plus one entry
	 * for each replace_study_time value that differs from study_time. Example: con_idx 12,
	 * study_time 1900 and replace_study_time [1900, 2000] give 12_1900 and then 12_2000; the 1900
	 * replacement equals study_time and is skipped. Because course_list is read directly,
	 * parsingCouseCode should run first. With an empty list the user ID is written in place of
	 * course entries.
	 */
	public static String getLoginXML(String id, String login_type,
			String gcm_id, String device_info, String network_type) {

		int size = course_list.size();

		StringBuffer sb = new StringBuffer();

		sb.append("<?xml version='1.0' encoding='euc-kr'?>");
		sb.append("<client>");
		sb.append("<cmd>5331</cmd>");
		// 멤버 아아디
		sb.append("" + id + "");

		// 클레스 정보
		sb.append("<conidx_list>");

		// With no courses only the ID is written. In B2B mode it is prefixed with
		// Variable.loginInfo.USER_CP, which matches the usercp + id form that b2bLogingProcess
		// sends as userid.
		if (size == 0) {

			if (B2B_user_mode) {
				sb.append("");
				sb.append(""+Variable.loginInfo.USER_CP+id);
				sb.append("");
			
			}else{
				sb.append("");
				sb.append("");
				sb.append(id);
				sb.append("");
				
			}
				
		} else {

			// con_idx, study_time
			for (int i = 0; i < size; i++) {

				// replace_study_time is non-null only for courses whose reply contained a
				// real_study_time element, because parsingCouseCode creates the list on that tag.
				// Other courses write exactly one entry.
				if(course_list.get(i).replace_study_time != null){
					
					int maxsize = course_list.get(i).replace_study_time.size();
					sb.append(""
							+ course_list.get(i).con_idx + "_"
							+ course_list.get(i).study_time + ""
							);
					
					for (int j = 0; j < maxsize; j++) {
						
						// This calls equals on study_time, so every course that reaches this loop
						// needs a study_time value from the reply. Repeated replacement values
						// that differ from study_time are each written again.
						if(!course_list.get(i).study_time.equals(course_list.get(i).replace_study_time.get(j))){
							
							sb.append(""
									+ course_list.get(i).con_idx + "_"
									+ course_list.get(i).replace_study_time.get(j) + ""
									);
						}
					}
				}else{
					sb.append(""
							+ course_list.get(i).con_idx + "_"
							+ course_list.get(i).study_time + ""
							);
				}
			}
		}

		sb.append("</conidx_list>");
		// login_type here, and network_type below, are inserted verbatim without escaping, so
		// callers must pass text that cannot break the XML structure.
		sb.append("<relogin>" + login_type + "</relogin>");
		sb.append(""+gcm_id+"");

		sb.append(""+device_info+"");

		// Push Id
		sb.append("<deviceid>" + VariableData.CLIENT_PUSH_DEVICEID + "</deviceid>");
		
		// 스마트폰 이름
		sb.append("<devicekind>"+ Build.DEVICE + "</devicekind>");
		
		sb.append("<deviceos>2</deviceos>");
		
		// os 버젼 번호
		sb.append("<deviceosver>" + android.os.Build.VERSION.SDK + "</deviceosver>");
		
		// 무선여부 apn name
		sb.append("<network>" + network_type + "</network>");

		sb.append("</client>");

		return sb.toString();
	}
	
	/**
	 * Logout request. Like the builders below, it takes the ID from VariableData.login_ID at call
	 * time rather than from a parameter.
	 */
	public static String getLogoutXML() {

		StringBuffer sb = new StringBuffer();

		sb.append("<?xml version='1.0' encoding='euc-kr'?>");
		sb.append("<client>");
		sb.append("<cmd>5332</cmd>");
		// 멤버 아아디
		sb.append("" + VariableData.login_ID + "");
		sb.append("</client>");

		return sb.toString();
	}
	
	public static String getResponseXML() {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("<?xml version='1.0' encoding='euc-kr'?>");
		sb.append("<client>");
		sb.append("<cmd>5338</cmd>");
		sb.append("");
		// 멤버 아아디
		sb.append("" + VariableData.login_ID + "");
		sb.append("</client>");
		
		return sb.toString();
	}
	
	//무선망 체인지
	public static String sendNextwork(String net_type) {

		StringBuffer sb = new StringBuffer();

		sb.append("<?xml version='1.0' encoding='euc-kr'?>");
		sb.append("<client>");
		sb.append("<cmd>5336</cmd>");
		// 멤버 아아디
		sb.append("" + VariableData.login_ID + "");
		sb.append("<network>" + net_type + "</network>");
		sb.append("</client>");

		return sb.toString();
	
	}

	/**
	 * Uses faceLearnin_TID and SERVER_CON_IDX, which parsingSeverData stores. If it is called
	 * before that, it sends whatever those fields held before.
	 */
	public static String faceChatEndXML(){
		
		StringBuffer sb = new StringBuffer();

		sb.append("<?xml version='1.0' encoding='euc-kr'?>");
		sb.append("<client>");
		sb.append("<cmd>5337</cmd>");
		// 접속 TID
		sb.append("" + VariableData.faceLearnin_TID + "");
		//ID
		sb.append("" + VariableData.login_ID + "");
		//ConIdx
		sb.append("" + VariableData.SERVER_CON_IDX + "");
		sb.append("</client>");

		return sb.toString() ;
	}
	
	/**
	 * res is placed in the response element exactly as given, so it must already be valid XML
	 * character content.
	 */
	public static String getResultXML(String res){

		
		StringBuffer sb = new StringBuffer();

		sb.append("<?xml version='1.0' encoding='euc-kr'?>");
		sb.append("<client>");
		sb.append("<cmd>5333</cmd>");
		// 접속 TID
		sb.append("" + VariableData.faceLearnin_TID + "");
		//ID
		sb.append("" + VariableData.login_ID + "");
		//ConIdx
		sb.append("" + VariableData.SERVER_CON_IDX + "");
		sb.append("<response>"+res+"</response>");
		sb.append("</client>");

		return sb.toString() ;
	
	}
	
	/**
	 * The platform_info block is written from CHANNEL_ID, POW_SERVER_IP, POW_PORT and POW_URI,
	 * which are the same child names that isGetServerData reads back from a reply.
	 */
	public static String getStudentStanby(){
		
		StringBuffer sb = new StringBuffer();

		sb.append("<?xml version='1.0' encoding='euc-kr'?>");
		sb.append("<client>");
		sb.append("<cmd>5334</cmd>");
		// 접속 TID
		sb.append("" + VariableData.faceLearnin_TID + "");
		//ID
		sb.append("" + VariableData.login_ID + "");
		//ConIdx
		sb.append("" + VariableData.SERVER_CON_IDX + "");
		
		//플랫폼 정보
		sb.append("<platform_info>");
		
		
			sb.append("<channelid>"+CHANNEL_ID+"</channelid>");
			sb.append("<addressPath>"+POW_SERVER_IP+"</addressPath>");
			sb.append("<port>"+POW_PORT+"</port>");
			sb.append("<dataSourceUrl>"+POW_URI+"</dataSourceUrl>");
		
		sb.append("</platform_info>");
		
		
		
		
		sb.append("</client>");
		
		return sb.toString() ;
	}
	
	
	// xml logim Ok / NG Check
	public static boolean isLogin(String xml) {
		
		// isLogin returns true only when the text of the first server element's isok attribute is
		// exactly 1. A parse or XPath failure is printed and leaves textTachar at its initial
		// value, which is not 1, so the result is false. Only the four checked exception types are
		// caught. A reply with no server element or no isok attribute therefore throws
		// NullPointerException to the caller; b2bLogingProcess catches that as a Throwable.
		DocumentBuilderFactory docBuilderFactory = null;
		DocumentBuilder docBuilder = null;
		Document doc = null;
		InputStream is;
		XPathFactory xpathFactory;
		XPath xpath;
		String textTachar = "";
		
		try {
			
			
			
			is = new ByteArrayInputStream(xml.getBytes()) ;
			
			docBuilderFactory = DocumentBuilderFactory.newInstance();
			docBuilder = docBuilderFactory.newDocumentBuilder() ;
			doc = docBuilder.parse(is);
			xpathFactory = XPathFactory.newInstance();
			xpath = xpathFactory.newXPath();
			
			XPathExpression expr = xpath.compile("//server");
			
			// XPathConstants.NODE yields the first match in document order, or null when nothing
			// matches.
			Node nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
			NamedNodeMap nmp = nod.getAttributes();
			textTachar = nmp.getNamedItem("isok").getTextContent();

			// In B2B mode the phone value is read only while B2B_TELPHONE is still unset, so the
			// first parse fills it and later logins keep that value. This runs before isok is
			// compared, so it also happens for replies that deny the login.
			if(B2B_user_mode && VariableData.B2B_TELPHONE.equals("")){
				
				expr = xpath.compile("");
				nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
				if(nod != null){
					if(nod.getTextContent() != null)
						B2B_TELPHONE = nod.getTextContent();
				}
				
			}
			
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}

		if (textTachar == null) {
			return false;
		}else if(!textTachar.equals("1")) return false;

		return true;
	}
	
	/**
	 * Stores session values from a reply into VariableData: TID, SID, teacher and student names,
	 * study date, time and gubun, SERVER_CON_IDX and SERVER_try. The fields are assigned one after
	 * another. If an element is missing, getTextContent on the null node throws
	 * NullPointerException out of this method; earlier fields keep their new values and later ones
	 * keep their old values. The method returns false only for parse, IO or XPath exceptions.
	 */
	public static boolean parsingSeverData(String xml) {
		DocumentBuilderFactory docBuilderFactory = null;
		DocumentBuilder docBuilder = null;
		Document doc = null;
		InputStream is;
		XPathFactory xpathFactory;
		XPath xpath;
		try {
			is = new ByteArrayInputStream(xml.getBytes()) ;
			
			docBuilderFactory = DocumentBuilderFactory.newInstance();
			docBuilder = docBuilderFactory.newDocumentBuilder() ;
			doc = docBuilder.parse(is);
			xpathFactory = XPathFactory.newInstance();
			xpath = xpathFactory.newXPath();
			
			XPathExpression expr = xpath.compile("");
			Node nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
			
			// A value is stored only when getTextContent is non-null. An element that is present
			// but empty stores an empty string, per the DOM definition of getTextContent.
			if(nod.getTextContent() != null) VariableData.faceLearnin_TID = nod.getTextContent();
			
			expr = xpath.compile("");
			nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
			if(nod.getTextContent() != null) VariableData.faceLearnin_SID = nod.getTextContent();
			
			expr = xpath.compile("//tname");
			nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
			// The names, date, time and gubun are stored as URLEncoder output, so later readers
			// receive percent-encoded text. An encoding failure surfaces as
			// UnsupportedEncodingException, which is an IOException, and makes the method return
			// false.
			if(nod.getTextContent() != null) VariableData.faceLearnin_TNAME = URLEncoder.encode(nod.getTextContent(),"");
			
			expr = xpath.compile("//sname");
			nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
			if(nod.getTextContent() != null) VariableData.faceLearnin_SNAME = URLEncoder.encode(nod.getTextContent(),"");
			
			expr = xpath.compile("//study_date");
			nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
			if(nod.getTextContent() != null) VariableData.faceLearnin_Date = URLEncoder.encode(nod.getTextContent(),"");
			
			expr = xpath.compile("//study_time");
			nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
			if(nod.getTextContent() != null) VariableData.faceLearnin_Time = URLEncoder.encode(nod.getTextContent(),"");
			
			expr = xpath.compile("//study_gubun");
			nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
			if(nod.getTextContent() != null) VariableData.faceLearnin_Gubun = URLEncoder.encode(nod.getTextContent(),"");

			expr = xpath.compile("");
			nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
			if(nod.getTextContent() != null) VariableData.SERVER_CON_IDX = nod.getTextContent();
			
			expr = xpath.compile("");
			nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
			if(nod.getTextContent() != null) VariableData.SERVER_try = nod.getTextContent();
			
		} catch (SAXException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return false;
		} catch (XPathExpressionException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	//교재 동영상
	public static boolean parsingTextBookURLData(String xml) {
		// Reads tid, id and conidx plus the first url element. It returns true only when all three
		// equal the current login_ID, faceLearnin_TID and SERVER_CON_IDX. VideoTextBookURL is
		// written before that comparison, so a reply for another session still replaces the stored
		// URL while the method returns false. The comparison calls equals on the VariableData
		// fields, so those must be non-null.
		DocumentBuilderFactory docBuilderFactory = null;
		DocumentBuilder docBuilder = null;
		Document doc = null;
		InputStream is;
		XPathFactory xpathFactory;
		XPath xpath;
		String id = "";
		String tid = "";
		String conidx = "";
		
		try {
			is = new ByteArrayInputStream(xml.getBytes()) ;
			
			docBuilderFactory = DocumentBuilderFactory.newInstance();
			docBuilder = docBuilderFactory.newDocumentBuilder() ;
			doc = docBuilder.parse(is);
			xpathFactory = XPathFactory.newInstance();
			xpath = xpathFactory.newXPath();
			
			XPathExpression expr = xpath.compile("");
			Node nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
			
			if(nod.getTextContent() != null) tid = nod.getTextContent();
			 
			expr = xpath.compile("");
			nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
			
			if(nod.getTextContent() != null) id = nod.getTextContent();
			
			
			expr = xpath.compile("");
			nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
			
			if(nod.getTextContent() != null) conidx = nod.getTextContent();
			
			
			expr = xpath.compile("//url");
			nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
			
			if(nod.getTextContent() != null) VariableData.VideoTextBookURL = nod.getTextContent();
			
			
		} catch (SAXException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return false;
		} catch (XPathExpressionException e) {
			e.printStackTrace();
			return false;
		}
		
		if(!(VariableData.login_ID.equals(id) && 
				VariableData.faceLearnin_TID.equals(tid) &&
				VariableData.SERVER_CON_IDX.equals(conidx)
				)) return false;
		
		return true;
	}
	
	/**
	 * Returns a new PowServerData filled from the url element and the platform_info children. It
	 * returns null on any parse, XPath, missing-element or number error; because the whole object
	 * is discarded, a caller gets either a full result or null. Example: a port text of 80a makes
	 * Integer.parseInt throw NumberFormatException, and the method returns null. It is
	 * synchronized on the class, so it does not overlap the other synchronized parsers here.
	 */
	public static synchronized PowServerData isGetServerData(String xml){
		
		
		DocumentBuilderFactory docBuilderFactory = null;
		DocumentBuilder docBuilder = null;
		Document doc = null;
		InputStream is;
		XPathFactory xpathFactory;
		XPath xpath;
		PowServerData serverdata = new PowServerData();
		
		try {
			
			is = new ByteArrayInputStream(xml.getBytes()) ;
			
			docBuilderFactory = DocumentBuilderFactory.newInstance();
			docBuilder = docBuilderFactory.newDocumentBuilder() ;
			doc = docBuilder.parse(is);
			xpathFactory = XPathFactory.newInstance();
			xpath = xpathFactory.newXPath();
			
			// The url element is required here. If it is missing, nod is null and the
			// NullPointerException is caught below, which turns the result into null.
			XPathExpression expr = xpath.compile("//url");
			Node nod = (Node) expr.evaluate(doc, XPathConstants.NODE);


			nod.getTextContent();
			serverdata.videotextbookurl = nod.getTextContent();
			
			
			expr = xpath.compile("//platform_info/channelid");
			nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
			if(nod.getTextContent() != null) serverdata.channel_id = nod.getTextContent();
			
			expr = xpath.compile("//platform_info/addressPath");
			nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
			if(nod.getTextContent() != null) serverdata.pow_server_ip = nod.getTextContent();
			
			expr = xpath.compile("//platform_info/port");
			nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
			if(nod.getTextContent() != null) serverdata.pow_port = Integer.parseInt(nod.getTextContent());
			
			expr = xpath.compile("//platform_info/dataSourceUrl");
			nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
			if(nod.getTextContent() != null) serverdata.pow_uri = nod.getTextContent();
			
			expr = xpath.compile("//platform_info/chatmode");
			nod = (Node) expr.evaluate(doc, XPathConstants.NODE);
			
			// chatmode falls back to an empty string when the node text is null, so callers can
			// compare it without a null check.
			if(nod.getTextContent() == null)
			{
				serverdata.chatmode = "";
			}
			else
			{
				serverdata.chatmode = nod.getTextContent();
			}
			
		} catch (SAXException e) {
			e.printStackTrace();
			serverdata = null;
		} catch (IOException e) {
			e.printStackTrace();
			serverdata = null;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			serverdata = null;
		} catch (XPathExpressionException e) {
			e.printStackTrace();
			serverdata = null;
		} catch (NullPointerException | NumberFormatException e) {
			e.printStackTrace();
			serverdata = null;
		}
		
		return serverdata;
		
	}

	
	/**
	 * Logs in a B2B user through WebUtil. An ID containing @ is URL-encoded, userid is the
	 * concatenation usercp + id, and the password is URL-encoded. isLogin judges the reply, so the
	 * same isok rule applies and B2B_TELPHONE may be filled as a side effect. Any Throwable,
	 * including a network failure, leaves is_login false.
	 */
	public static boolean b2bLogingProcess(String usercp, String id, String pw){
		
		if(id.contains("@"))
			id = URLEncoder.encode(id);
		
		boolean is_login = false;
		
		WebUtil webUtil;
		
		try {
			webUtil = new WebUtil();
			webUtil.setFactor("usercp", usercp);
			webUtil.setFactor("userid", usercp + id);
			webUtil.setFactor("userpw", URLEncoder.encode(pw));
			String xml_code = webUtil.getStringXML("https://m.portal.example/HybridApp/app_login_xml.asp");
			is_login = isLogin(xml_code);
		} catch (Throwable e) {
			e.printStackTrace();
		}

       
		return is_login;
	}
	
	
	
	/**
	 * Logs in a B2C user. Both credentials pass through ybmEncode before WebUtil sends them, and
	 * the text of the first ResultCode element decides the result. The final check returns false
	 * while ResultCode still holds its initial 0, which covers failures before the element is
	 * read. Together with the equals test, the method returns true only for a ResultCode of 1.
	 * Example: a reply of 2 sets is_login to false, and false is returned.
	 */
	public static boolean b2cLogingProcess(String Userid,String Userpw)
	{
		WebUtil webUtil;
		String encUserId = ybmEncode(Userid);
		String encUserPw = ybmEncode(Userpw);
		String ResultCode = "0";
		boolean is_login = false;
		
		try
		{
			webUtil = new WebUtil();
			webUtil.setFactor("", encUserId); //아이디
			webUtil.setFactor("", encUserPw); //비번
			
			InputStream inputStream = webUtil.getInputStream("");
			
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document document = builder.parse(new InputSource(inputStream));
			
			// disconnect comes after builder.parse has read the whole document into memory, so
			// closing the connection here does not interrupt the lookup of ResultCode below.
			webUtil.disconnect();
			
			// item(0) or getFirstChild is null when the element is missing or empty. The resulting
			// NullPointerException is caught below as a Throwable and gives false.
			ResultCode = document.getElementsByTagName("ResultCode").item(0).getFirstChild().getNodeValue();
			is_login = ResultCode.equals("1") ? true : false;
			
			inputStream.close();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			is_login = false;
		}
		
		if(ResultCode.compareTo("0") != 0) return is_login;
		else return false;
	}
	
	
	
	/**
	 * Encodes a string by XORing each character with the key character at the same position modulo
	 * the key length, and appending each result to sb. Input of odd length is padded with one
	 * space, and the UTF-8 bytes are then Base64-encoded. Example: with a three-character key, a
	 * five-character input uses key positions 0, 1, 2, 0, 1 and gets the trailing space because 5
	 * is odd. The method returns null when any step throws or encodeBase64 returns null.
	 */
	public static String ybmEncode(String orgStr)
	{
		String encPasswd = null;
		byte [] encByte = null;
		
		try
		{
			StringBuffer sb = new StringBuffer();
			int k = 0;
			
			for(int i = 0; i < orgStr.length(); i++)
			{
				sb.append(String.format("", orgStr.charAt(i) ^ YBM_KEY.charAt(k)));
				k++;
				
				if(k >= YBM_KEY.length()) k = 0;
			}
			
			if(orgStr.length() % 2 == 1) sb.append(" ");
			encByte = encodeBase64(sb.toString().getBytes("utf-8"));
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		
		if(encByte != null) encPasswd = new String(encByte);
		
		return encPasswd;
	}
	
	
	// Base64 encoder looked up by reflection
	private static byte[] encodeBase64(byte[] array)
	{
		// Finds Base64.encodeBase64(byte[]) from Apache Commons Codec by reflection at run time,
		// so this class compiles without that library. If the class is absent or the call fails,
		// the error is printed and null is returned.
		byte[] encodedArray = null;
		
		try
		{
			Class base64Coder = Class.forName("org.apache.commons.codec.binary.Base64");
			
			Method encodeBase64 = base64Coder.getMethod("encodeBase64", new Class[]{byte [].class});
			// invoke receives the Class object as its receiver argument. For a static method the
			// receiver is ignored, so any value works there.
			encodedArray = (byte []) encodeBase64.invoke(base64Coder, array);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		
		return encodedArray;
	}
	
	
	/**
	 * Fills the shared course_list from a pull-parsed reply. It returns false when a server
	 * element's first attribute is 0 or on any parse error. The list is cleared first and filled
	 * in place, so after a failure it holds the courses read up to that point. Text is routed by
	 * Ing, the name of the most recent start tag, to the course at idx; a class_info tag appends a
	 * course and advances idx. A field tag before any class_info makes get(-1) throw, which is
	 * caught and gives false. Tag names are compared case-sensitively here, unlike the parsers
	 * below that lowercase them.
	 */
	public synchronized static boolean parsingCouseCode(InputStream is) throws Exception
	{
		
		try
		{
			course_list.clear();
			
			XmlPullParser parser = null;
			int idx = -1;
			Boolean bResult = true;
			Boolean TargetRun = true;
			String Ing = "";
			
			try
			{
				parser = XmlPullParserFactory.newInstance().newPullParser();
				// The input is read as UTF-8, whereas most parsers below pass null so the parser
				// determines the encoding itself.
				parser.setInput(is, "utf-8");
				
				int eventType = parser.getEventType();
				
				while(eventType != XmlPullParser.END_DOCUMENT)
				{
					switch(eventType)
					{
						case XmlPullParser.START_DOCUMENT:
							break;
							
						case XmlPullParser.START_TAG:
							Ing = parser.getName();
							
							if(Ing.equals("server"))
							{
								if(parser.getAttributeValue(0).equals("0"))
								{
									bResult = false;
									TargetRun = false;
								}
							}
							else if(Ing.equals("real_study_time"))
							{
								// A real_study_time tag gives the current course a fresh
								// replace_study_time list, so that later today_study_time values
								// for that course are collected. It needs a preceding class_info.
								course_list.get(idx).replace_study_time = new ArrayList<String>();
							}
							else if(Ing.equals("class_info"))
							{
								course_list.add(new CourceCode());
								idx++;
							}
							break;	
		
						case XmlPullParser.TEXT:
							
							String TempStr = changeCharacter(parser.getText().trim() , false);
							
							// Whitespace between tags arrives as TEXT events while Ing still names
							// the previous tag. Trimming that whitespace to empty and skipping it
							// keeps it from overwriting a field that is already set.
							if(TempStr != null && !TempStr.equals("")) {
								
								if(Ing.equals("study_idx")) // 수강코드
								{
									course_list.get(idx).study_idx = TempStr;
								}
								else if(Ing.equals("company_cd")) // 업체코드
								{
									course_list.get(idx).company_cd = TempStr;
								}
								else if(Ing.equals("con_idx")) // 정보코드
								{
									course_list.get(idx).con_idx = TempStr;
								}
								else if(Ing.equals("goods_name")) // 수강명
								{
									course_list.get(idx).goods_name = TempStr;
								}
								else if(Ing.equals("study_week")) // 수업횟수
								{
									course_list.get(idx).study_week = TempStr;
								}
								else if(Ing.equals("study_time"))
								{
									course_list.get(idx).study_time = TempStr;
								}
								else if(Ing.equals("con_sdate"))
								{
									course_list.get(idx).con_sdate = TempStr;
								}
								else if(Ing.equals("con_edate"))
								{
									course_list.get(idx).con_edate = TempStr;
								}
								else if(Ing.equals("book_name")) // 과정명
								{
									course_list.get(idx).book_name = TempStr;
								}
								else if(Ing.equals("level_name")) // 교재명
								{
									course_list.get(idx).level_name = TempStr;
								}
								else if(Ing.equals("level_test_cnt")) // 레벨테스트수
								{
									course_list.get(idx).level_test_cnt = TempStr;
								}
								else if(Ing.equals("con_status")) // 수강상태
								{
									course_list.get(idx).con_status = TempStr;
								}
								else if(Ing.equals("display")) // 노출, 비노출
								{
									course_list.get(idx).display = TempStr;
								}
								else if(Ing.equals("face_fg")) // face 동영상 수강코드
								{
									course_list.get(idx).face_fg = TempStr;
								}
								else if(Ing.equals("freeYN")) // FaceLearning Y일때만 입장번호 보여줌 
								{
									course_list.get(idx).free_yn = TempStr;
								}
								else if(Ing.equals("conIndex")) // face 공부시간 수강코드
								{
									course_list.get(idx).conIndex = TempStr;
								}
								else if(Ing.equals("today_study_time")){
									
									// today_study_time values are kept only after real_study_time
									// has created the list. changeTime removes their brackets, so
									// [1900] is stored as 1900.
									if(course_list.get(idx).replace_study_time != null)
										course_list.get(idx).replace_study_time.add(changeTime(TempStr));
									
								}
								
								
							}
							break;
							
						case XmlPullParser.END_TAG:								
							break;
					}
					
					// The flag is checked before parser.next(), so a server status of 0 stops
					// reading at once. The stream is not closed here; the caller still owns is.
					if(!TargetRun) break;
					eventType = parser.next();
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				bResult = false;
			}
			
			// At a normal end of document bResult is still true. A reply with no class_info
			// elements therefore yields true and an empty course_list.
			return bResult;
			
		}
		catch(Throwable e)
		{
			throw e;
		}
		
	}
	
	/**
	 * Parses the same course format into a new list and returns it, leaving course_list untouched.
	 * It returns null on parse errors. On a server status of 0 it returns the list gathered so far
	 * rather than null. Unlike parsingCouseCode it does not read face_fg, so that field keeps its
	 * default in the returned objects.
	 */
	public synchronized static ArrayList<CourceCode> reParsingCouseCode(InputStream is) throws Exception
	{
		ArrayList<CourceCode> _course_list = new ArrayList<CourceCode>();
		
		try
		{
			
			XmlPullParser parser = null;
			int idx = -1;
			Boolean TargetRun = true;
			String Ing = "";
			
			try
			{
				parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(is, "utf-8");
				
				int eventType = parser.getEventType();
				
				while(eventType != XmlPullParser.END_DOCUMENT)
				{
					switch(eventType)
					{
						case XmlPullParser.START_DOCUMENT:
							break;
							
						case XmlPullParser.START_TAG:
							Ing = parser.getName();
							
							if(Ing.equals("server"))
							{
								if(parser.getAttributeValue(0).equals("0"))
								{
									TargetRun = false;
								}
							}
							else if(Ing.equals("real_study_time"))
							{
								_course_list.get(idx).replace_study_time = new ArrayList<String>();
							}
							
							else if(Ing.equals("class_info"))
							{
								_course_list.add(new CourceCode());
								idx++;
							}
							break;
							
						case XmlPullParser.TEXT:
							
							String TempStr = changeCharacter(parser.getText().trim() , false);
							
							if(TempStr != null && !TempStr.equals("")) {
								
								if(Ing.equals("study_idx")) // 수강코드
								{
									_course_list.get(idx).study_idx = TempStr;
								}
								else if(Ing.equals("company_cd")) // 업체코드
								{
									_course_list.get(idx).company_cd = TempStr;
								}
								else if(Ing.equals("con_idx")) // 정보코드
								{
									_course_list.get(idx).con_idx = TempStr;
								}
								else if(Ing.equals("goods_name")) // 수강명
								{
									_course_list.get(idx).goods_name = TempStr;
								}
								else if(Ing.equals("study_week")) // 수업횟수
								{
									_course_list.get(idx).study_week = TempStr;
								}
								else if(Ing.equals("study_time"))
								{
									_course_list.get(idx).study_time = TempStr;
								}
								else if(Ing.equals("con_sdate"))
								{
									_course_list.get(idx).con_sdate = TempStr;
								}
								else if(Ing.equals("con_edate"))
								{
									_course_list.get(idx).con_edate = TempStr;
								}
								else if(Ing.equals("book_name")) // 과정명
								{
									_course_list.get(idx).book_name = TempStr;
								}
								else if(Ing.equals("level_name")) // 교재명
								{
									_course_list.get(idx).level_name = TempStr;
								}
								else if(Ing.equals("level_test_cnt")) // 레벨테스트수
								{
									_course_list.get(idx).level_test_cnt = TempStr;
								}
								else if(Ing.equals("con_status")) // 수강상태
								{
									_course_list.get(idx).con_status = TempStr;
								}
								else if(Ing.equals("display")) // 노출, 비노출
								{
									_course_list.get(idx).display = TempStr;
								}
								else if(Ing.equals("freeYN")) // FaceLearning Y일때만 입장번호 보여줌 
								{
									_course_list.get(idx).free_yn = TempStr;
								}
								else if(Ing.equals("conIndex")) // 화상 출석 번호(코스번호)
								{
									_course_list.get(idx).conIndex = TempStr;
								}
								else if(Ing.equals("today_study_time")){
									
									if(_course_list.get(idx).replace_study_time != null)
										_course_list.get(idx).replace_study_time.add(changeTime(TempStr));
									
								}
							}
							
							
							break;
							
						case XmlPullParser.END_TAG:								
							break;
					}
					
					if(!TargetRun) break;
					eventType = parser.next();
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				_course_list = null;
			}
			
			return _course_list;
			
		}
		catch(Throwable e)
		{
			throw e;
		}
		
	}
	
	/**
	 * Fills eval_list with one Eval_info per eval_info element, reading type, idx, title and
	 * datetime. Tag names are trimmed and lowercased before comparison, so EVAL_INFO and eval_info
	 * match alike. The failure rules match parsingCouseCode: the list is cleared first, and the
	 * method returns false on status 0 or any error.
	 */
	public static boolean parsingEval(InputStream is) throws Exception
	{
		try
		{
			eval_list.clear();
			
			XmlPullParser parser = null;
			int idx = -1;
			Boolean bResult = true;
			Boolean TargetRun = true;
			String Ing = "";
			
			try
			{
				parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(is, null);
				
				int eventType = parser.getEventType();
				
				while(eventType != XmlPullParser.END_DOCUMENT)
				{
					switch(eventType)
					{
						case XmlPullParser.START_DOCUMENT:
							break;
							
						case XmlPullParser.START_TAG:
							Ing = parser.getName().trim().toLowerCase();
							
							if(Ing.equals("server"))
							{
								if(parser.getAttributeValue(0).equals("0"))
								{
									bResult = false;
									TargetRun = false;
								}
							}
							else if(Ing.equals("eval_info"))
							{
								
								eval_list.add(new Eval_info());
								idx++;
							}
							
							break;
							
						case XmlPullParser.TEXT:
							
							String TempStr = changeCharacter(parser.getText().trim() , false);
							
							if(TempStr != null && !TempStr.equals("")) {
								
								if(Ing.equals("type"))
								{
									eval_list.get(idx).type = TempStr;
								}
								else if(Ing.equals("idx"))
								{
									eval_list.get(idx).idx = TempStr;
								}
								else if(Ing.equals("title"))
								{
									eval_list.get(idx).title = TempStr;
								}
								else if(Ing.equals("datetime"))
								{
									eval_list.get(idx).datetime = TempStr;
								}
							}
							
							
							break;
							
						case XmlPullParser.END_TAG:								
							break;
					}
					
					if(!TargetRun) break;
					eventType = parser.next();
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				bResult = false;
			}
			
			return bResult;
			
		}
		catch(Throwable e)
		{
			throw e;
		}
		
	}
	
	
	/**
	 * Fills textbook_list with one Textbook_info per textbook_info element. Names are compared
	 * after lowercasing, so the reply must use the spellings moblie, topictilte and topicindex (in
	 * any case) for mobile, topicTitle and topicIndex to be set.
	 */
	public static boolean parsingTextBook(InputStream is) throws Exception
	{
		try
		{
			textbook_list.clear();
			
			XmlPullParser parser = null;
			int idx = -1;
			Boolean bResult = true;
			Boolean TargetRun = true;
			String Ing = "";
			
			try
			{
				parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(is, null);
				
				int eventType = parser.getEventType();
				
				while(eventType != XmlPullParser.END_DOCUMENT)
				{
					switch(eventType)
					{
						case XmlPullParser.START_DOCUMENT:
							break;
							
						case XmlPullParser.START_TAG:
							Ing = parser.getName().trim().toLowerCase();
							
							if(Ing.equals("server"))
							{
								if(parser.getAttributeValue(0).equals("0"))
								{
									bResult = false;
									TargetRun = false;
								}
							}
							else if(Ing.equals("textbook_info"))
							{
								textbook_list.add(new Textbook_info());
								idx++;
							}
							break;
							
						case XmlPullParser.TEXT:
							
							String TempStr = changeCharacter(parser.getText().trim() , false);
							
							if(TempStr != null && !TempStr.equals("")) {
								
								if(Ing.equals("level_cd"))
								{
									textbook_list.get(idx).level_cd = TempStr;
								}
								else if(Ing.equals("page"))
								{
									textbook_list.get(idx).page =  TempStr;
								}
								else if(Ing.equals("title"))
								{
									textbook_list.get(idx).title =   TempStr;
								}
								else if(Ing.equals("topic"))
								{
									textbook_list.get(idx).topic = TempStr;
								}
								else if(Ing.equals("moblie"))
								{
									textbook_list.get(idx).mobile = TempStr;
								}
								else if(Ing.equals("topicindex"))
								{
									textbook_list.get(idx).topicIndex = TempStr;
								}
								else if(Ing.equals("bookkind"))
								{
									textbook_list.get(idx).bookKind = TempStr;
								}
								else if(Ing.equals("topictilte"))
								{
									textbook_list.get(idx).topicTitle = TempStr;
								}
								else if(Ing.equals("audio_url"))
								{
									textbook_list.get(idx).audio_url = TempStr;
								}
								else if(Ing.equals("movie_url"))
								{
									textbook_list.get(idx).movie_url = TempStr;
								}
							}
							
							
							break;
							
						case XmlPullParser.END_TAG:								
							break;
					}
					
					if(!TargetRun) break;
					eventType = parser.next();
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				bResult = false;
			}
			
			return bResult;
			
		}
		catch(Throwable e)
		{
			throw e;
		}
		
	}
	
	/**
	 * Fills profile_list with one Profile_info per teacher_info element, copying the seven tea_
	 * fields. Other tags are ignored.
	 */
	public static boolean parsingProfile(InputStream is) throws Exception
	{
		try
		{
			profile_list.clear();
			
			XmlPullParser parser = null;
			int idx = -1;
			Boolean bResult = true;
			Boolean TargetRun = true;
			String Ing = "";
			
			try
			{
				parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(is, null);
				
				int eventType = parser.getEventType();
				
				while(eventType != XmlPullParser.END_DOCUMENT)
				{
					switch(eventType)
					{
						case XmlPullParser.START_DOCUMENT:
							break;
							
						case XmlPullParser.START_TAG:
							Ing = parser.getName().trim().toLowerCase();
							
							if(Ing.equals("server"))
							{
								if(parser.getAttributeValue(0).equals("0"))
								{
									bResult = false;
									TargetRun = false;
								}
							}
							else if(Ing.equals("teacher_info"))
							{
								profile_list.add(new Profile_info());
								idx++;
							}
							break;
							
						case XmlPullParser.TEXT:
							
							String TempStr = changeCharacter(parser.getText().trim() , false);
							
							if(TempStr != null && !TempStr.equals("")) {
								
								if(Ing.equals("tea_idx"))
								{
									profile_list.get(idx).tea_idx = TempStr;
								}
								else if(Ing.equals("tea_name"))
								{
									profile_list.get(idx).tea_name = TempStr;
								}
								else if(Ing.equals("tea_ability"))
								{
									profile_list.get(idx).tea_ability = TempStr;
								}
								else if(Ing.equals("tea_career"))
								{
									profile_list.get(idx).tea_career = TempStr;
								}
								else if(Ing.equals("tea_greeting"))
								{
									profile_list.get(idx).tea_greeting = TempStr;
								}
								else if(Ing.equals("tea_etc"))
								{
									profile_list.get(idx).tea_etc = TempStr;
								}
								else if(Ing.equals("tea_image_path"))
								{
									profile_list.get(idx).tea_image_path = TempStr;
								}
								
							}
							
							
							break;
							
						case XmlPullParser.END_TAG:								
							break;
					}
					
					if(!TargetRun) break;
					eventType = parser.next();
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				bResult = false;
			}
			
			return bResult;
			
		}
		catch(Throwable e)
		{
			throw e;
		}
		
	}
	
	/**
	 * Reads only book_content into VideoTextBook and adds no list entries. If several non-empty
	 * text events fall under that tag, the last one wins. It also clears record_list on entry, so
	 * calling it empties that list.
	 */
	public static boolean parsingvideoBook(InputStream is) throws Exception
	{
		try
		{
			record_list.clear();
			
			XmlPullParser parser = null;
			Boolean bResult = true;
			Boolean TargetRun = true;
			String Ing = "";
			
			try
			{
				parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(is, null);
				
				int eventType = parser.getEventType();
				
				while(eventType != XmlPullParser.END_DOCUMENT)
				{
					switch(eventType)
					{
						case XmlPullParser.START_DOCUMENT:
							break;
							
						case XmlPullParser.START_TAG:
							Ing = parser.getName().trim().toLowerCase();
							
							if(Ing.equals("server"))
							{
								if(parser.getAttributeValue(0).equals("0"))
								{
									bResult = false;
									TargetRun = false;
								}
							}
							break;
							
						case XmlPullParser.TEXT:
							
							String TempStr = changeCharacter(parser.getText().trim() , false);
							
							if(TempStr != null && !TempStr.equals("")) {
								
								if(Ing.equals("book_content"))
								{
									VideoTextBook = TempStr;
								}								
							}
							
							
							break;
							
						case XmlPullParser.END_TAG:
							break;
					}
					
					if(!TargetRun) break;
					eventType = parser.next();
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				bResult = false;
			}
			
			return bResult;
			
		}
		catch(Throwable e)
		{
			throw e;
		}
		
	}
	
	/**
	 * Fills record_list with one Record_info per attendance_info element. It shares record_list
	 * with parsingvideoBook, so calling either method clears the other's results.
	 */
	public static boolean parsingRecordTitle(InputStream is) throws Exception
	{
		try
		{
			record_list.clear();
			
			XmlPullParser parser = null;
			int idx = -1;
			Boolean bResult = true;
			Boolean TargetRun = true;
			String Ing = "";
			
			try
			{
				parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(is, null);
				
				int eventType = parser.getEventType();
				
				while(eventType != XmlPullParser.END_DOCUMENT)
				{
					switch(eventType)
					{
						case XmlPullParser.START_DOCUMENT:
							break;
							
						case XmlPullParser.START_TAG:
							Ing = parser.getName().trim().toLowerCase();
							
							if(Ing.equals("server"))
							{
								if(parser.getAttributeValue(0).equals("0"))
								{
									bResult = false;
									TargetRun = false;
								}
							}
							else if(Ing.equals("attendance_info"))
							{
								
								record_list.add(new Record_info());
								idx++;
							}
							break;
							
						case XmlPullParser.TEXT:
							
							String TempStr = changeCharacter(parser.getText().trim() , false);
							
							if(TempStr != null && !TempStr.equals("")) {
								
								if(Ing.equals("attendance_idx"))
								{
									record_list.get(idx).attendance_idx = TempStr;
								}
								else if(Ing.equals("topic"))
								{
									record_list.get(idx).topic = TempStr;
								}
								else if(Ing.equals("study_date"))
								{
									record_list.get(idx).study_date = TempStr;
								}
								else if(Ing.equals("study_time"))
								{
									record_list.get(idx).study_time = TempStr;
								}
								else if(Ing.equals("study_tel"))
								{
									record_list.get(idx).study_tel = TempStr;
								}
							}
							
							
							break;
							
						case XmlPullParser.END_TAG:								
							break;
					}
					
					if(!TargetRun) break;
					eventType = parser.next();
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				bResult = false;
			}
			
			return bResult;
			
		}
		catch(Throwable e)
		{
			throw e;
		}
		
	}
	
	/**
	 * Fills record_file_list with one Record_File_info per record_info element, reading num,
	 * file_path, file_name and reg_date.
	 */
	public static boolean parsingRecordFile(InputStream is) throws Exception
	{
		try
		{
			record_file_list.clear();
			
			XmlPullParser parser = null;
			int idx = -1;
			Boolean bResult = true;
			Boolean TargetRun = true;
			String Ing = "";
			
			try
			{
				parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(is, null);
				
				int eventType = parser.getEventType();
				
				while(eventType != XmlPullParser.END_DOCUMENT)
				{
					switch(eventType)
					{
						case XmlPullParser.START_DOCUMENT:
							break;
							
						case XmlPullParser.START_TAG:
							Ing = parser.getName().trim().toLowerCase();
							
							if(Ing.equals("server"))
							{
								if(parser.getAttributeValue(0).equals("0"))
								{
									bResult = false;
									TargetRun = false;
								}
							}
							else if(Ing.equals("record_info"))
							{
								record_file_list.add(new Record_File_info());
								idx++;
							}
							break;
							
						case XmlPullParser.TEXT:
							
							String TempStr = changeCharacter(parser.getText().trim() , false);
							
							if(TempStr != null && !TempStr.equals("")) {								
								
								if(Ing.equals("num"))
								{
									record_file_list.get(idx).num = TempStr;
								}
								else if(Ing.equals("file_path"))
								{
									record_file_list.get(idx).file_path = TempStr;
								}
								else if(Ing.equals("file_name"))
								{
									record_file_list.get(idx).file_name = TempStr;
								}
								else if(Ing.equals("reg_date"))
								{
									record_file_list.get(idx).reg_date = TempStr;
								}
								
							}
							
							
							break;
							
						case XmlPullParser.END_TAG:								
							break;
					}
					
					if(!TargetRun) break;
					eventType = parser.next();
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				bResult = false;
			}
			
			return bResult;
			
		}
		catch(Throwable e)
		{
			throw e;
		}
		
	}
	
	/**
	 * sub_notice elements become entries in notice_list, while main_title, main_pic_url and
	 * main_site_url go to the single notic_img object. That object is not reset here, so a reply
	 * that lacks a main_ field keeps the value from an earlier call.
	 */
	public static boolean parsingNoticeInfo(InputStream is) throws Exception
	{
		try
		{
			notice_list.clear();
			
			XmlPullParser parser = null;
			int idx = -1;
			Boolean bResult = true;
			Boolean TargetRun = true;
			String Ing = "";
			
			try
			{
				parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(is, null);
				
				int eventType = parser.getEventType();
				
				while(eventType != XmlPullParser.END_DOCUMENT)
				{
					switch(eventType)
					{
						case XmlPullParser.START_DOCUMENT:
							break;
							
						case XmlPullParser.START_TAG:
							Ing = parser.getName().trim().toLowerCase();
							
							if(Ing.equals("server"))
							{
								if(parser.getAttributeValue(0).equals("0"))
								{
									bResult = false;
									TargetRun = false;
								}
							}
							else if(Ing.equals("sub_notice"))
							{
								notice_list.add(new Notice_info());
								idx++;
							}
							break;
							
						case XmlPullParser.TEXT:
							
							String TempStr = changeCharacter(parser.getText().trim() , false);
							
							if(TempStr != null && !TempStr.equals("")) {								
								
								if(Ing.equals("main_title"))
								{
									notic_img.main_title = TempStr;
								}
								else if(Ing.equals("main_pic_url"))
								{
									notic_img.main_pic_url = TempStr;
								}
								else if(Ing.equals("main_site_url"))
								{
									notic_img.main_site_url = TempStr;
								}
								else if(Ing.equals("sub_title"))
								{
									notice_list.get(idx).sub_title = TempStr;
								}
								else if(Ing.equals("sub_url"))
								{
									notice_list.get(idx).sub_url = TempStr;
								}
								else if(Ing.equals("sub_createdate"))
								{
									notice_list.get(idx).sub_createdate = TempStr;
								}
								
							}
							
							
							break;
							
						case XmlPullParser.END_TAG:								
							break;
					}
					
					if(!TargetRun) break;
					eventType = parser.next();
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				bResult = false;
			}
			
			return bResult;
			
		}
		catch(Throwable e)
		{
			throw e;
		}
		
	}
	


	/**
	 * With direction true it escapes &, <, > and " as entities; with false it turns those entities
	 * back into characters. When escaping, & is replaced first, so the & inside newly made
	 * entities is not escaped again. When unescaping, &amp; goes first, so &amp;lt; becomes &lt;
	 * and then <. CDATA start and end markers are removed in both directions. Every call in this
	 * class passes false.
	 */
	private static String changeCharacter(String strSrc, boolean direction) 
	{

		if (direction) {
			strSrc = strSrc.replace("&", "&amp;");
			strSrc = strSrc.replace("<", "&lt;");
			strSrc = strSrc.replace(">", "&gt;");
			strSrc = strSrc.replace("\"", "&quot;");
		} else {
			strSrc = strSrc.replace("&amp;", "&");
			strSrc = strSrc.replace("&lt;", "<");
			strSrc = strSrc.replace("&gt;", ">");
			strSrc = strSrc.replace("&quot;", "\"");
		}
		
		strSrc = strSrc.replace("<![CDATA[", "");
		strSrc = strSrc.replace("]]>", "");
		
		return strSrc;
	}
	
	/**
	 * Removes every [ and ] from the text, so [19:00] becomes 19:00. Nothing else changes, and a
	 * null argument throws NullPointerException.
	 */
	private static String changeTime(String Time){
		
		Time = Time.replace("[", "");
		Time = Time.replace("]", "");
		
		return Time; 
	}
}
