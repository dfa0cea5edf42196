/*
 * Process-wide constants and mutable static state. It holds menu codes, storage paths, server URL
 * templates with %s slots for String.format, activity result codes, and static slots for the
 * current session's Struct objects. Every field is public and static, and none uses locking, so
 * any class may read or replace the shared values. Loading this class also runs Activity_Setting's
 * static setup, because TIME_RECEIVE_STYLE reads Activity_Setting.RECEIVE_TIME_TYPE[0].
 */
package com.calvaria.sisa.com.etc;

import android.graphics.Typeface;

import com.calvaria.sisa.com.ybm_b2b.Activity_Setting;
import com.calvaria.sisa.com.ybm_b2b.Manager_DB;

import java.util.ArrayList;

public class Variable {
	public static final boolean web_down = false;

	/**
	 * Two-digit string codes compared as text, so "01" and "1" are different codes.
	 */
	public static final String MENU_CODE_MAIN_MENU = "00";
	public static final String MENU_CODE_LECTURE = "01";
	public static final String MENU_CODE_GUIDE = "02";
	public static final String MENU_CODE_FREEZONE = "03";
	public static final String MENU_CODE_QNA = "04";

	public static final String APP_URL_TSTORE = "tstore://PRODUCT_VIEW/0000295688/0";
	public static final String APP_URL_TSTORE_FACELEARNING = "tstore://PRODUCT_VIEW/0000346803/0";
	/**
	 * Ends at "id=", so an application id must be appended to make a complete link.
	 */
	public static final String APP_URL_GOOGLE = "market://details?id=";

	/**
	 * Paths are given with leading and trailing slashes. VOD_PATH equals FILE_PATH plus "vod/",
	 * and FONT_PATH equals BASIC_PATH plus "font/", so changing a base path means changing the
	 * derived one as well.
	 */
	public static final String FILE_PATH = "/ybm/ybm_b2b/";
	public static final String BASIC_PATH = "/ybm/";
	public static final String VOD_PATH = "/ybm/ybm_b2b/vod/";
	public static final String FONT_PATH = "/ybm/font/";

	/**
	 * Not final, so the key can be replaced at runtime.
	 */
	public static String YBM_DRM_KEY = "YOUR_DRM_KEY"; // vod 복호화키
	public static final long MINIMUM_MEMORY = 50;
	
	public static final String UPDATE_APP_ID = "android.ybm_b2b_google";
	public static final String YBM_SERVER_TIME = "https://www.version-check.example/mobile/server_time.asp";
	
	public static final String FONT_NAME_KOR = "NanumBarunGothic";
	public static final String FONT_NAME_ENG = "RixGoM";
	public static final int market = 0;
	/**
	 * String.format fills the %s slots in order: for this template, usercp, then userid, then
	 * cate_idx. A wrong argument count either leaves the URL unfilled or throws a
	 * MissingFormatArgumentException.
	 */
	public static final String URL_MY_LECTURE_ROOM = "http://m.lms-net.example/HybridApp/app_categoryname_xml.asp?usercp=%s&userid=%s&logon=1&cate_idx=%s";
	public static final String URL_YBM_NET_SSO = "http://m.lms.example/%s/sso/b2bAppSSO.asp?%s";

	/**
	 * Takes usercp, userid and userpw in that order. The encrypt=1 flag is part of the fixed text.
	 */
	public static final String URL_ENC_LOGIN = "https://m.lms.example/HybridApp/app_login_xml.asp?usercp=%s&userid=%s&userpw=%s&encrypt=1";

	public static final String URL_GUIDE_LIST = "http://m.lms.example/HybridApp/app_courseinfo_v3.asp?usercp=%s&userid=%s&logon=1";
	public static final String URL_GUIDE_SUB_CATEGORY_LIST = "http://m.lms.example/HybridApp/app_courseinfo_v3.asp?usercp=%s&userid=%s&logon=1&cate_idx=%s";
	public static final String URL_GUIDE_LECUTRE_LIST = "http://m.lms.example/HybridApp/app_courseinfo_v3.asp?usercp=%s&userid=%s&logon=1&cate_idx=%s&sub_cate_idx=%s";
	public static final String URL_GUIDE_LECTURE_INFO = "http://m.lms.example/HybridApp/lecture_guide_read.asp?sj_idx=%s&t1=%s";

	public static final String URL_LECTURE_LIST = "http://m.lms.example/HybridApp/app_course_xml_v2.asp?usercp=%s&userid=%s&logon=1";
	public static final String URL_LECTURE_LESSON_LIST = "http://m.lms.example/HybridApp/app_lesson_xml_v2.asp?usercp=%s&userid=%s&lec_idx=%s&logon=1";
	public static final String URL_LECTURE_LESSON_WLIST = "http://m.lms.example/HybridApp/app_lesson_xml_v6.asp?usercp=%s&userid=%s&lec_idx=%s&logon=1";
	
	/**
	 * Six slots, filled in order: usercp, userid, lec_idx, sec, the progress value, then pos.
	 */
	public static final String URL_LECTURE_LESSON_ATTEND = "http://m.lms.example/HybridApp/e4uMobileLMSbox/app_save.asp?usercp=%s&userid=%s&lec_idx=%s&sec=%s&pos_type=progress&progress=%s&pos=%s";
	public static final String URL_VOD_LECTURE = "http://m.lms.example/HybridApp/e4uMobileLMSbox/iPhone_vod_player.asp?usercp=%s&userid=%s&lec_idx=%s&sec=%s";

	public static final String URL_QNA_LIST = "http://m.lms.example/HybridApp/app_help_xml.asp?usercp=%s&userid=%s&logon=1";
	public static final String URL_QNA_NOTICE = "http://m.lms.example/hybridapp/comp_notice.asp?usercp=%s";
	/**
	 * String.format does not URL-encode, so a subject or text containing spaces, & or = must be
	 * encoded before it is placed in this query string.
	 */
	public static final String URL_QNA_WRITE = "http://m.lms.example/HybridApp/app_help_write_proc.asp?userid=%s&userkname=%s&qa_subject=%s&qa_text=%s&qa_email=%s";
	/**
	 * Example: String.format(URL_QNA_ANSWER, "12") produces a URL ending in "seq=12".
	 */
	public static final String URL_QNA_ANSWER = "http://m.lms.example/HybridApp/app_help_xml2.asp?seq=%s";

	/**
	 * Has no placeholders, so it can be requested as it stands.
	 */
	public static final String URL_FREEZONE_LIST = "http://m.lms.example/HybridApp/app_freezone_xml.asp?piece=freezone_list";
	public static final String URL_FREEZONE_LESSON_LIST = "http://m.lms.example/HybridApp/app_freezone_xml.asp?code=%s&piece=freezone_lessons";
	public static final String URL_FREEZONE_LESSON_VIEW = "http://m.lms.example/hybridApp/app_freezone_view.asp?code=%s&idx=%s";

	public static final String URL_WEB_LECTURE_LIST = "http://m.lms.example/HybridApp/app_web.asp?usercp=%s&userid=%s&sKey=%s&retURL=myclass_main";

	/**
	 * Both fonts stay null until loaded, so callers must check them before use.
	 */
	public static Typeface fontKor = null;
	public static Typeface fontEng = null;

	/**
	 * App-defined codes from 3001 to 3017, with 3000 as the request code. RESULT_OK here is 3001,
	 * not Android's Activity.RESULT_OK (-1), so the two constants must not be confused.
	 */
	public static final int RESULT_OK = 3001;
	public static final int RESULT_FAIL = 3002;
	public static final int RESULT_MOVE = 3003;
	public static final int RESULT_LOGOUT = 3004;
	public static final int RESULT_MOVE_HOME = 3005;
	public static final int RESULT_MOVE_LECTURE = 3006;
	public static final int RESULT_MOVE_GUIDE = 3007;
	public static final int RESULT_MOVE_FREEZONE = 3008;
	public static final int RESULT_MOVE_QNA = 3009;
	public static final int RESULT_MOVE_SETTING = 3010;
	public static final int RESULT_MOVE_NEXT_INFO = 3011;
	public static final int RESULT_MOVE_PREV_INFO = 3012;
	public static final int RESULT_SET_SCHEDULE = 3013;

    public static final int RESULT_DIRECT_LOGIN = 3014;

	public static final int RESULT_REFRESH_LECTURE = 3015;
	public static final int RESULT_RECORDER_DECTECT = 3016;
	public static final int RESULT_PLAYCOUNT_ERR = 3017;

	public static final int REQUEST_RESULT = 3000;
	/**
	 * An int field with no initializer, so it starts at 0, the same as VOD_PLAY_STYLE.
	 */
	public static int REC_PLAY_STYLE; // 수강 설정 기본 값
	public static int VOD_PLAY_STYLE = 0;

	public static boolean debugflag = false;

	/**
	 * None of these characters has a special meaning in a regular expression, so the tag can be
	 * passed to String.split as it is.
	 */
	public static final String SPLIT_TAG = "%/%";

	// 앱 버전 업데이트를 하지 않고 싶을때
	public static boolean USE_CHECK_APPVESION = true;
	public static boolean isLoginUser = false;
	
	/**
	 * A single slot, so a second download thread stored here replaces the reference to the first.
	 */
	public static Thread downloadThread = null;

	/**
	 * These session slots start as null and are shared by every screen, so readers must check for
	 * null before use.
	 */
	public static Struct.USER_INFO userInfo = null;

	public static Struct.SSO_INFO ssoInfo = null;
	public static Struct.APP_VERSION appVersion = null;
	public static Struct.CONFIG_INFO configInfo = null;

	public static ArrayList<Struct.QNA_DATA> qnaInfo = null;
	public static ArrayList<Struct.FREEZONE_DATA> freezoneInfo = null;

	public static Struct.LECTURE_INFO lectureInfo = null;
	public static ArrayList<Struct.GUIDE_INFO> guideInfo = null;
	public static Struct.SKT_LECTURE_INFO sktLectureInfo = null;
	public static Struct.LOGIN_INFO loginInfo = null;
	public static Struct.DETAIL_LESSON_INFO detailLessonInfo = null;
	public static ArrayList<Struct.CATE_INFO_ITEM_DATA> cateInfo = null;

	public static ArrayList<Struct.DOWNLOADED_VOD> downloadedVodInfo = null;
	public static int check_vod = 0;
	public static int notice_flag = 0;
	public static Manager_DB managerDB = null;
	
	public static String notice_login = "";//message(notice) flage
	public static String preChk_title = "";
	public static String preChk_msg = "";
	public static String preChk_force = "";
	public static String preChk_url = "";
	public static boolean USE_USIM = true;
	
	/**
	 * Reads the first entry of Activity_Setting.RECEIVE_TIME_TYPE when this class initializes; an
	 * empty array there would throw during class loading.
	 */
	public static int TIME_RECEIVE_STYLE = Activity_Setting.RECEIVE_TIME_TYPE[0];

	/**
	 * Starts at -1, below any valid list index.
	 */
	public static int list_index = -1; //GUIDE 리스트
}
