/*
 * Sends HTTP GET requests to the learning server's endpoints and turns each XML reply into an
 * error message, filling caller-supplied objects along the way. Every request goes through
 * getHTTP_StringData. It returns the trimmed body, null for a non-200 status, or an empty string
 * when anything is thrown, so callers treat null and blank alike as failure. Most endpoint methods
 * then run modXML.checkRecvXML on the reply. Only when that returns an empty string do they pass
 * the same reply to a parser, and they return the message, which is empty on success. The only
 * state is the Context from the constructor, used by the AES helpers and the lesson parser.
 */
package com.calvaria.sisa.com.util;

import android.content.Context;

import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.etc.VariableData;
import com.ybmsisa.ybmencryption.Decrypt;
import com.ybmsisa.ybmencryption.Encrypt;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class modHTTP {
    /**
     * Context from the constructor; the login call passes it to the AES encode and decode helpers,
     * and the lesson calls pass it to the lesson parser.
     */
    Context context;

    public modHTTP(Context context) {
        YBMLog.d("modHTTP", "modHTTP Constructor");
        this.context = context;
    }


    /**
     * Passes "utf-8" as the encoding; the catch only rethrows, so callers see the same exception
     * the three-argument version would raise.
     */
    public String getHTTP_StringData(String strURL, boolean isTLS) throws Exception {
        try {
            return getHTTP_StringData(strURL, "utf-8", isTLS);

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends a GET with the shared user agent and joins the body into one trimmed string. A non-200
     * status returns null before any body is read. Any Throwable, including Errors, is caught and
     * turns into "". Every endpoint method below therefore checks both null and blank before
     * parsing.
     */
    public String getHTTP_StringData(String strURL, String encoding, boolean isTLS) throws Exception {
        BufferedReader br = null;
        HttpURLConnection con = null;

        try {
            URL url = new URL(strURL);
            con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("GET");
            con.setRequestProperty("User-Agent", VariableData.CON_USERAGENT);

            // getResponseCode is where the request is actually sent; a timeout or connection
            // failure here lands in the catch and yields "".
            int resCode = con.getResponseCode(); // 응답 (200)

            System.out.println("resCode : " + resCode);

            if (resCode != HttpURLConnection.HTTP_OK) {
                return null;
            }

            InputStream is = con.getInputStream();

            // get the query response and place it in a string
            br = new BufferedReader(new InputStreamReader(is));

            StringBuffer sb = new StringBuffer();
            String data;

            // readLine drops line terminators, so a multi-line reply such as "<a>" then "<b/>" on
            // the next line comes back as "<a><b/>".
            while ((data = br.readLine()) != null) {
                sb.append(data);
            }

            // These closes are repeated in finally; closing the reader again is allowed, and any
            // exception from it is ignored there.
            br.close();
            con.disconnect();

            return sb.toString().trim();
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ignored) {
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * SSO login. It validates the reply with checkRecvXML2 instead of checkRecvXML, and success is
     * the completion text "처리완료" rather than an empty string. On that text it fills ssoInfo, and a
     * parse failure replaces the text with the data-processing message. Any exception returns the
     * message asking the user to restart the phone.
     */
    public String getHTTP_YBMNET_SSO_Login(String userCP, String param, Struct.SSO_INFO ssoInfo) {
        String res;
        String errMsg;
        try {
            // userCP becomes a path segment and param is appended as is, so the caller must pass
            // an already-encoded query string.
            String url = String.format("http://m.hybrid-lms.example/%s/sso/b2bAppSSO.asp?%s", userCP, param);
            YBMLog.i("kang", url);
            res = getHTTP_StringData(url, true);

            if (res == null || res.trim().equals("")) {
                errMsg = "로그인 처리하는 중 에러가 발생하였습니다.";
            } else {
                errMsg = modXML.checkRecvXML2(res);

                if (errMsg.equals("처리완료")) {
                    if (!modXML.parsingSSOLoginData(res, ssoInfo)) {
                        errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.";
                    }
                }
            }
        } catch (Exception e) {
            errMsg = "시스템이 정상적으로 동작하지 않습니다.\n휴대폰 재시작 후 다시 로그인을 시도해 주세요.";
        }
        return errMsg;
    }

    /**
     * Password login. The company code, the company code plus ID, and the password are each
     * AES-encoded with the context and sent with encrypt=1. The reply is decoded with the same
     * helper before checking. An empty check result means success, and parsingLoginData then fills
     * userInfo and configInfo; the method returns "" in that case.
     */
    public String getHTTP_Login(Struct.LOGIN_INFO loginInfo, Struct.CONFIG_INFO configInfo, Struct.USER_INFO userInfo) {
        String res;
        String errMsg;
        String decode = "";

        try {
            // userid is the company code joined to the ID before encoding; for example, USER_CP
            // "ab" and ID "kim" encode "abkim".
            String param = String.format("usercp=%s&userid=%s&userpw=%s&encrypt=1",
                    Encrypt.AES_Encode(context, loginInfo.USER_CP),
                    Encrypt.AES_Encode(context, loginInfo.USER_CP + loginInfo.ID),
                    Encrypt.AES_Encode(context, loginInfo.PW));

            // the query carries the encoded password, so only the address is logged
            YBMLog.i("casper", "http://m.hybrid-lms.example/HybridApp/app_login_xml.asp?");

            res = getHTTP_StringData("http://m.hybrid-lms.example/HybridApp/app_login_xml.asp?" + param, true);

            // The reply is encrypted, so the checker and parser below read the decoded text, never
            // res itself.
            decode = Decrypt.AES_Decode(context, res);

            if (decode == null || decode.trim().equals("")) {
                errMsg = "로그인 처리하는 중 에러가 발생하였습니다.";
            } else {
                errMsg = modXML.checkRecvXML(decode);

                if (errMsg.equals("")) {
                    // 정상처리일 때

                    if (!modXML.parsingLoginData(decode, userInfo, configInfo)) {
                        errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errMsg = "시스템이 정상적으로 동작하지 않습니다.\n휴대폰 재시작 후 다시 로그인을 시도해 주세요.";
        }

        return errMsg;
    }

    /**
     * Returns the raw body of the time endpoint, which can be null or "". A caller that parses it
     * as a time must also handle the failure message set in the catch.
     */
    public String getYBMServerTime() {
        String errMsg;

        try {
            errMsg = getHTTP_StringData("https://www.time-server.example/mobile/server_time.asp", true);
        } catch (Exception e) {
            e.printStackTrace();
            errMsg = "스트림 데이터를 읽어오는데 실패하였습니다.";
        }

        return errMsg;
    }

    /**
     * Course list. The 14003 message is the starting value, and both catches only print the trace,
     * so any exception returns that default. Otherwise the flow is fetch, null or blank check,
     * checkRecvXML, then parsingLectureData into lectureInfo.
     */
    public String getHTTP_Lecture(Struct.LOGIN_INFO loginInfo, Struct.LECTURE_INFO lectureInfo) {
        String param;
        String res;
        String errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.\nError Code : 14003";

        try {
            // Only the ID is URL-encoded before the company code is prefixed; for example, "ab"
            // and "k m" give userid "abk+m".
            param = String.format("usercp=%s&userid=%s&logon=1", loginInfo.USER_CP, loginInfo.USER_CP + URLEncoder.encode(loginInfo.ID, "UTF-8"));

            res = getHTTP_StringData("http://m.hybrid-lms.example/HybridApp/app_course_xml_v2.asp?" + param, true);

            if (res == null || res.trim().equals("")) {
                errMsg = "로그인 처리하는 중 에러가 발생하였습니다.";
            } else {
                errMsg = modXML.checkRecvXML(res);

                if (errMsg.equals("")) {
                    // 정상처리일 때
                    if (!modXML.parsingLectureData(res, lectureInfo)) {
                        errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.";
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return errMsg;
    }

    /**
     * Sends the same request to the same endpoint as getHTTP_Lecture; only the parser differs,
     * filling sktLectureInfo instead.
     */
    public String getHTTP_SKTLecture(Struct.LOGIN_INFO loginInfo, Struct.SKT_LECTURE_INFO sktLectureInfo) {
        String param;
        String res;
        String errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.\nError Code : 14003";

        try {
            param = String.format("usercp=%s&userid=%s&logon=1", loginInfo.USER_CP, loginInfo.USER_CP + URLEncoder.encode(loginInfo.ID, "UTF-8"));

            res = getHTTP_StringData("http://m.hybrid-lms.example/HybridApp/app_course_xml_v2.asp?" + param, true);

            if (res == null || res.trim().equals("")) {
                errMsg = "로그인 처리하는 중 에러가 발생하였습니다.";
            } else {
                errMsg = modXML.checkRecvXML(res);

                if (errMsg.equals("")) {
                    // 정상처리일 때
                    if (!modXML.parsingSKTLectureData(res, sktLectureInfo)) {
                        errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.";
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return errMsg;
    }

    /**
     * Lesson list for one course. lecIdx goes into lec_idx without encoding. On success the lesson
     * parser receives only the reply and the context. An exception anywhere returns the 14003
     * message.
     */
    public String getHTTP_LectureLesson(Struct.LOGIN_INFO loginInfo, String lecIdx, ArrayList<Struct.LECTURE_LESSON> pLectureLesson) {
        String param;
        String res;
        String errMsg;

        try {
            param = String.format("usercp=%s&userid=%s&lec_idx=%s&logon=1", loginInfo.USER_CP, (loginInfo.USER_CP + URLEncoder.encode(loginInfo.ID, "UTF-8")), lecIdx);
            res = getHTTP_StringData("http://m.hybrid-lms.example/HybridApp/app_lesson_xml_v6.asp?" + param, true);

            if (res == null || res.trim().equals("")) {

                errMsg = "로그인 처리하는 중 에러가 발생하였습니다.";
            } else {
                errMsg = modXML.checkRecvXML(res);
                if (errMsg.equals("")) {
                    // 정상처리일 때
                    if (!YBMXmlParser.parsingLectureLessonData(res, context)) {
                        errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.";
                    }
                }
            }

        } catch (Exception e) {
            errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.\nError Code : 14003";
            e.printStackTrace();
        }

        return errMsg;
    }

    /**
     * Two-slot result. Slot 0 holds the message, "" on success, and slot 1 holds getAct's value.
     * Slot 0 starts as the login-error message, so a null or blank reply returns that message with
     * slot 1 still null. getAct runs before the success check, so slot 1 is set even when the
     * server reports an error. If getAct throws, the catch overwrites slot 0 with the 14003
     * message.
     */
    public String[] getHTTP_LectureLesson2(Struct.LOGIN_INFO loginInfo, String lecIdx, ArrayList<Struct.LECTURE_LESSON> pLectureLesson) {
        String param;
        String res;
        String[] errMsg = new String[2];
        errMsg[0] = "로그인 처리하는 중 에러가 발생하였습니다.";

        try {
            param = String.format("usercp=%s&userid=%s&lec_idx=%s&logon=1", loginInfo.USER_CP, (loginInfo.USER_CP + URLEncoder.encode(loginInfo.ID, "UTF-8")), lecIdx);
            res = getHTTP_StringData("http://m.hybrid-lms.example/HybridApp/app_lesson_xml_v6.asp?" + param, true);

            if (res != null && !res.trim().equals("")) {
                // Error 메시지
                errMsg[0] = modXML.checkRecvXML(res);
                // second attribute of the <server> tag
                errMsg[1] = getAct(res);

                if (errMsg[0].equals("")) {
                    // 정상처리일 때
                    if (!YBMXmlParser.parsingLectureLessonData(res, context)) {
                        errMsg[0] = "데이터를 처리하는 동안 에러가 발생하였습니다.";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errMsg[0] = "데이터를 처리하는 동안 에러가 발생하였습니다.\nError Code : 14003";
        }

        return errMsg;
    }

    /**
     * Pull-parses the reply and returns attribute index 1 of a <server> start tag, but only when
     * that tag has exactly two attributes. Later matching tags overwrite earlier ones, so the last
     * one wins. For example, <server a="x" b="y"> gives "y", while <server a="x"> leaves "".
     * Malformed XML throws to the caller.
     */
    private String getAct(String res) throws Exception {
        String act = "";

        if (!res.equals("")) {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(new StringReader(res));

            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {

                    case XmlPullParser.START_TAG:
                        String tag_name = xmlPullParser.getName();

                        // The value is read by position, not by name, so it depends on the
                        // attribute order the server sends.
                        if (tag_name.equals("server") && xmlPullParser.getAttributeCount() == 2)
                            act = xmlPullParser.getAttributeValue(1);
                        break;
                }
                eventType = xmlPullParser.next();
            }

        }

        return act;
    }

    /**
     * Course guide list. Unlike the lesson calls, a parse failure here returns the login-data
     * message rather than the generic data-processing one.
     */
    public String getHTTP_Guide(Struct.LOGIN_INFO loginInfo, ArrayList<Struct.GUIDE_INFO> pGuide) {
        String param;
        String res;
        String errMsg;

        try {
            param = String.format("usercp=%s&userid=%s&logon=1",
                    loginInfo.USER_CP,
                    loginInfo.USER_CP + URLEncoder.encode(loginInfo.ID, "UTF-8"));

            res = getHTTP_StringData("http://m.hybrid-lms.example/HybridApp/app_courseinfo_v3.asp?" + param, true);

            if (res == null || res.trim().equals("")) {
                errMsg = "로그인 처리하는 중 에러가 발생하였습니다.";
            } else {
                errMsg = modXML.checkRecvXML(res);
                if (errMsg.equals("")) {
                    // 정상처리일 때
                    if (!modXML.parsingGuideData(res, pGuide)) {
                        errMsg = "로그인 데이터를 처리하는 중 에러가 발생하였습니다.";
                    }
                }
            }
        } catch (Exception e) {
            errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.\n" + "Error Code : 14003";
            e.printStackTrace();
        }

        return errMsg;
    }

    /**
     * Uses the same endpoint as getHTTP_Guide and differs only by the extra cate_idx parameter and
     * the parser, which fills pGuideSubCategory.
     */
    public String getHTTP_GuideCategoryList(Struct.LOGIN_INFO loginInfo, String cate_idx, ArrayList<Struct.GUIDE_SUB_CATEGORY> pGuideSubCategory) {
        String param;
        String res;
        String errMsg;

        try {
            param = String.format("usercp=%s&userid=%s&logon=1&cate_idx=%s",
                    loginInfo.USER_CP,
                    loginInfo.USER_CP + URLEncoder.encode(loginInfo.ID, "UTF-8"),
                    cate_idx);

            res = getHTTP_StringData("http://m.hybrid-lms.example/HybridApp/app_courseinfo_v3.asp?" + param, true);

            if (res == null || res.trim().equals("")) {
                errMsg = "로그인 처리하는 중 에러가 발생하였습니다.";
            } else {
                errMsg = modXML.checkRecvXML(res);
                if (errMsg.equals("")) {
                    // 정상처리일 때
                    if (!modXML.parsingGuideSubCategoryData(res, pGuideSubCategory)) {
                        errMsg = "로그인 데이터를 처리하는 중 에러가 발생하였습니다.";
                    }
                }
            }
        } catch (Exception e) {
            errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.\n" + "Error Code : 14003";
            e.printStackTrace();
        }

        return errMsg;
    }

    /**
     * Third level on the same endpoint, with cate_idx and sub_cate_idx both inserted without
     * encoding.
     */
    public String getHTTP_GuideLecutre(Struct.LOGIN_INFO loginInfo, String cate_idx, String sub_cate_idx, ArrayList<Struct.GUIDE_SUB_CATEGORY_DATA> pGuideSubCategoryData) {
        String param;
        String res;
        String errMsg;

        try {
            param = String.format("usercp=%s&userid=%s&logon=1&cate_idx=%s&sub_cate_idx=%s",
                    loginInfo.USER_CP,
                    loginInfo.USER_CP + URLEncoder.encode(loginInfo.ID, "UTF-8"),
                    cate_idx,
                    sub_cate_idx);

            res = getHTTP_StringData("http://m.hybrid-lms.example/HybridApp/app_courseinfo_v3.asp?" + param, true);

            if (res == null || res.trim().equals("")) {
                errMsg = "로그인 처리하는 중 에러가 발생하였습니다.";
            } else {
                errMsg = modXML.checkRecvXML(res);
                if (errMsg.equals("")) {
                    // 정상처리일 때
                    if (!modXML.parsingGuideLecutreData(res, pGuideSubCategoryData)) {
                        errMsg = "로그인 데이터를 처리하는 중 에러가 발생하였습니다.";
                    }
                }
            }
        } catch (Exception e) {
            errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.\n" + "Error Code : 14003";
            e.printStackTrace();
        }

        return errMsg;
    }

    /**
     * Category name lookup; it is the only call that goes to the second host, and its items go
     * into a list of CATE_INFO_ITEM_DATA.
     */
    public String getHTTP_CategoryInfo(Struct.LOGIN_INFO loginInfo, String cate_idx, ArrayList<Struct.CATE_INFO_ITEM_DATA> pGuideSubCategoryData) {
        String param;
        String res;
        String errMsg;

        try {
            param = String.format("usercp=%s&userid=%s&logon=1&cate_idx=%s",
                    loginInfo.USER_CP,
                    loginInfo.USER_CP + URLEncoder.encode(loginInfo.ID, "UTF-8"),
                    cate_idx);

            res = getHTTP_StringData("http://m.course-net.example/HybridApp/app_categoryname_xml.asp?" + param, true);

            if (res == null || res.trim().equals("")) {
                errMsg = "로그인 처리하는 중 에러가 발생하였습니다.";
            } else {
                errMsg = modXML.checkRecvXML(res);
                if (errMsg.equals("")) {
                    // 정상처리일 때
                    if (!modXML.parsingCategortInfoData(res, pGuideSubCategoryData)) {
                        errMsg = "로그인 데이터를 처리하는 중 에러가 발생하였습니다.";
                    }
                }
            }
        } catch (Exception e) {
            errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.\n" + "Error Code : 14003";
            e.printStackTrace();
        }

        return errMsg;
    }

    /**
     * Q&A list for the logged-in user; it follows the same message rules as the guide calls.
     */
    public String getHTTP_QnA(Struct.LOGIN_INFO loginInfo, ArrayList<Struct.QNA_DATA> pQnA) {
        String param;
        String res;
        String errMsg;

        try {
            param = String.format("usercp=%s&userid=%s&logon=1",
                    loginInfo.USER_CP,
                    loginInfo.USER_CP + URLEncoder.encode(loginInfo.ID, "UTF-8"));

            res = getHTTP_StringData("http://m.hybrid-lms.example/HybridApp/app_help_xml.asp?" + param, true);

            if (res == null || res.trim().equals("")) {
                errMsg = "로그인 처리하는 중 에러가 발생하였습니다.";
            } else {
                errMsg = modXML.checkRecvXML(res);

                if (errMsg.equals("")) {
                    // 정상처리일 때
                    if (!modXML.parsingQnAData(res, pQnA)) {
                        errMsg = "로그인 데이터를 처리하는 중 에러가 발생하였습니다.";
                    }
                }
            }
        } catch (Exception e) {
            errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.\n" + "Error Code : 14003";
            e.printStackTrace();
        }

        return errMsg;
    }

    /**
     * Fetches one answer by seq alone, with no login parameters; seq is inserted without encoding.
     */
    public String getHTTP_QnAAnswer(String seq, Struct.QNA_ANSWER pQnAAnswer) {
        String param;
        String res;
        String errMsg;

        try {
            param = String.format("seq=%s", seq);

            res = getHTTP_StringData("http://m.hybrid-lms.example/HybridApp/app_help_xml2.asp?" + param, true);

            if (res == null || res.trim().equals("")) {
                errMsg = "로그인 처리하는 중 에러가 발생하였습니다.";
            } else {
                errMsg = modXML.checkRecvXML(res);
                if (errMsg.equals("")) {
                    // 정상처리일 때
                    if (!modXML.parsingQnAAnswer(res, pQnAAnswer)) {
                        errMsg = "로그인 데이터를 처리하는 중 에러가 발생하였습니다.";
                    }
                }
            }
        } catch (Exception e) {
            errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.\n" + "Error Code : 14003";
            e.printStackTrace();
        }

        return errMsg;
    }

    /**
     * Free zone list, sent with the fixed query piece=freezone_list and no user parameters.
     */
    public String getHTTP_Freezone(ArrayList<Struct.FREEZONE_DATA> pFreezone) {
        String param;
        String res;
        String errMsg;

        try {
            param = String.format("piece=freezone_list");
            res = getHTTP_StringData("http://m.hybrid-lms.example/HybridApp/app_freezone_xml.asp?" + param, true);

            if (res == null || res.trim().equals("")) {
                errMsg = "로그인 처리하는 중 에러가 발생하였습니다.";
            } else {
                errMsg = modXML.checkRecvXML(res);
                if (errMsg.equals("")) {
                    // 정상처리일 때
                    if (!modXML.parsingFreezoneData(res, pFreezone)) {
                        errMsg = "로그인 데이터를 처리하는 중 에러가 발생하였습니다.";
                    }
                }
            }
        } catch (Exception e) {
            errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.\n" + "Error Code : 14003";
            e.printStackTrace();
        }

        return errMsg;
    }

    /**
     * Uses the same endpoint as getHTTP_Freezone, with piece=freezone_lessons and the given code.
     */
    public String getHTTP_FreezoneLesson(String code, ArrayList<Struct.FREEZONE_LESSON_INFO> pFreezoneLesson) {
        String param;
        String res;
        String errMsg;

        try {
            param = String.format("code=%s&piece=freezone_lessons", code);
            res = getHTTP_StringData("http://m.hybrid-lms.example/HybridApp/app_freezone_xml.asp?" + param, true);

            if (res == null || res.trim().equals("")) {
                errMsg = "로그인 처리하는 중 에러가 발생하였습니다.";
            } else {
                errMsg = modXML.checkRecvXML(res);
                if (errMsg.equals("")) {
                    // 정상처리일 때
                    if (!modXML.parsingFreezoneLessonData(res, pFreezoneLesson)) {
                        errMsg = "로그인 데이터를 처리하는 중 에러가 발생하였습니다.";
                    }
                }
            }
        } catch (Exception e) {
            errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.\n" + "Error Code : 14003";
            e.printStackTrace();
        }

        return errMsg;
    }

    /**
     * Saves study progress. Every value is URL-encoded separately, and userid here is the ID
     * alone, without the company prefix used by the other calls. No parser runs: checkRecvXML's
     * result is returned directly, so "" means the save was accepted.
     */
    public String getHTTP_AttendStudy(Struct.LOGIN_INFO loginInfo, String lec_idx, String sec, String progress, String pos) {
        String param;
        String res;
        String errMsg;

        try {
            param = String.format("usercp=%s&userid=%s&lec_idx=%s&sec=%s&pos_type=progress&progress=%s&pos=%s",
                    URLEncoder.encode(loginInfo.USER_CP), URLEncoder.encode(loginInfo.ID), URLEncoder.encode(lec_idx), URLEncoder.encode(sec), URLEncoder.encode(progress), URLEncoder.encode(pos));

            YBMLog.i("casper", "AttendStudy:" + "http://m.hybrid-lms.example/HybridApp/e4uMobileLMSbox/app_save.asp?" + param);

            res = getHTTP_StringData("http://m.hybrid-lms.example/HybridApp/e4uMobileLMSbox/app_save.asp?" + param, true);

            if (res == null || res.trim().equals("")) {
                errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.";
            } else {
                errMsg = modXML.checkRecvXML(res);
            }
        } catch (Exception e) {
            errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.\n" + "Error Code : 14003";
            e.printStackTrace();
        }

        return errMsg;
    }

    /*======================================= QnA (1:1질문하기) =======================================*/

    public String getHTTP_WriteQuestion(String subject, String qa_text, String email) {
        // Posts a one-to-one question through a GET query. The user comes from the global
        // Variable.loginInfo and Variable.userInfo, not from parameters. If either is null, the
        // resulting exception is caught and the 14003 message is returned. Subject, text and email
        // are inserted exactly as given.
        String param;
        String res;
        String errMsg;

        try {
            // userid follows the company-plus-encoded-ID rule, and userkname is the UTF-8 encoded
            // display name.
            param = String.format("userid=%s&userkname=%s&qa_subject=%s&qa_text=%s&qa_email=%s",
                    Variable.loginInfo.USER_CP + URLEncoder.encode(Variable.loginInfo.ID, "UTF-8"),
                    URLEncoder.encode(Variable.userInfo.NAME, "UTF-8"),
                    subject,
                    qa_text,
                    email);

            res = getHTTP_StringData("http://m.hybrid-lms.example/HybridApp/app_help_write_proc.asp?" + param, true);

            if (res == null || res.trim().equals("")) {
                errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.";
            } else {
                errMsg = modXML.checkRecvXML(res);
            }
        } catch (Exception e) {
            errMsg = "데이터를 처리하는 동안 에러가 발생하였습니다.\n" + "Error Code : 14003";
            e.printStackTrace();
        }

        return errMsg;
    }

    /**
     * Time check on a second path of the time server; it can return null or "" like
     * getYBMServerTime, but its catch keeps "" instead of setting a message.
     */
    public String getServerDate() {
        String strServerTime = "";
        try {
            strServerTime = getHTTP_StringData("https://www.time-server.example/mobile/ETS_TOEIC/manager/time_check.asp", true);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return strServerTime;
    }
}
