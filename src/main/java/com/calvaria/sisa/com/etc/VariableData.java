/*
 * More process-wide mutable state, held as public static fields. It covers the store type,
 * counselling and voice-recording server connections, login fields, face-to-face session details
 * and push identifiers. It also keeps shared lists of the nested record types for teacher
 * profiles, records, files, textbooks, notices, evaluations and course codes. The lists, map and
 * socket start as null until some other class assigns them. Only the two login URLs are final.
 */
package com.calvaria.sisa.com.etc;

import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

public class VariableData {

	// 단말 다운로드 정보
	public static int DOWNLOAD_ANDMARKET = 1;
	/**
	 * The codes are not consecutive (0, 1, 2, 5) and are not final. storeType starts as
	 * DOWNLOAD_ANDMARKET, which is 1.
	 */
	public static int DOWNLOAD_NAVER = 5;
	public static int DOWNLOAD_LGU = 2;
	public static int DOWNLOAD_TSTORE = 0;
	public static int storeType = VariableData.DOWNLOAD_ANDMARKET;
	
	// 상담 접속 정보
	public static boolean isExecute = false;
	/**
	 * Starts empty and must be assigned before a connection, while PORT already has a fixed
	 * default.
	 */
	public static String SERVER_IP = "";
	public static int PORT = 6131;
	/**
	 * Holds a status as the string "-1", not as a number.
	 */
	public static String Network_Check = "-1";
	public static int DROP_CALL_COUNT = 0;

	// 녹화 방식
	public static int lecture_select_index = -1;
	public static int lecture_current = -1;

	// B2B or B2C 모드 판단
	public static boolean B2B_user_mode = true;
	
	//음성녹음 서버
	public static String POW_SERVER_IP;
	/**
	 * Port 0 and an empty URI until the recording server details are assigned.
	 */
	public static int POW_PORT = 0;
	public static String POW_URI = "";
	/**
	 * Has no initializer, so it starts as null, unlike most strings here, which start as "".
	 */
	public static String SERVER_CON_IDX;
	public static String SERVER_try = "1";
	
	// Video 강과 정보 URL
	public static String VideoTextBookURL = "";
	public static String VideoTextBook = "";
	
	// LOGIN
	public static String login_Corp = "";
	public static String login_ID = "";
	public static String b2c_login_ID = "";
	public static String login_PW = "";
	public static boolean check_Id = false;
	
	//Push 서비스를 위한 webInterface Check
	public static boolean webstart_b2b_state = false;

	//B2B 전화번호
	public static String B2B_TELPHONE = "02-0000-0000";
	
	// 화상강의 정보
	public static String faceLearnin_TID = "";
	public static String faceLearnin_SID = "";
	public static String faceLearnin_TNAME = "";
	public static String faceLearnin_SNAME = "";
	public static String faceLearnin_Time = "";
	public static String faceLearnin_Date = "";
	public static String faceLearnin_Gubun = "";

	// Push서비스를 위한 ID
	public static String CLIENT_PUSH_DEVICEID = "";
	// WEBSOCKET에 규격에 맞는 UserAgent Data
	public static String CON_USERAGENT = "";

	/**
	 * Null until assigned.
	 */
	public static String CHANNEL_ID;

	public static boolean isLogin = false;
	public static boolean gotoNotice = false;

	/**
	 * Null until some code creates the map, so calling put before that throws a
	 * NullPointerException.
	 */
	public static HashMap<String, String> conIdx_map;

	public static String company_cd = "";

	// B2C Login 주소
	public static final String B2C_URL_LOGIN = "https://certify.auth.example/brandApp/ybmlogingw.asp";
	// B2B Login 주소
	public static final String B2B_URL_LOGIN = "https://m.lms-net.example/HybridApp/app_login_xml.asp";

	/**
	 * All of these lists start as null, which is different from an empty list, so readers must
	 * check for null before iterating.
	 */
	public static ArrayList<Profile_info> profile_list = null;
	public static ArrayList<Record_info> record_list = null;
	public static ArrayList<Record_File_info> record_file_list = null;
	public static ArrayList<Textbook_info> textbook_list = null;
	public static ArrayList<Notice_info> notice_list = null;
	public static ArrayList<Eval_info> eval_list = null;
	public static ArrayList<CourceCode> course_list = null;
	public static ArrayList<CourceCode> course_current_list = null;

	/**
	 * One shared socket for the whole process; assigning a new one drops the reference to the old
	 * one without closing it.
	 */
	public static Socket socket = null;
	public static Notice_MainImg_info notic_img = null;

	static public class Profile_info
	{
		public String tea_idx;
		public String tea_name;
		public String tea_greeting;
		public String tea_image_path;
		public String tea_etc;
		public String tea_career;
		public String tea_ability;
	}
	
	static public class Record_info
	{
		public String attendance_idx;
		public String topic;
		public String study_date;
		public String study_time;
		public String study_tel;
	}
	
	static public class Record_File_info
	{
		public String num;
		public String file_name;
		public String reg_date;
		public String file_path;
	}
	
	static public class Textbook_info
	{
		public String bookKind;
		public String page;
		public String topicIndex;
		public String topicTitle;
		public String topic;
		public String title;
		public String level_cd;
		public String audio_url;
		public String movie_url;
		public String mobile;
	}
	
	static public class Notice_info
	{
		public String sub_title;
		public String sub_createdate;
		public String sub_url;
	}
	
	static public class Notice_MainImg_info
	{
		public String main_title;
		public String main_pic_url;
		public String main_site_url;
	}

	static public class Eval_info
	{
		public String idx; // 평가 IDX
		public String title; // 평가 타이틀
		public String datetime; // 평가 날짜
		public String type; // 평가 타입 > C:코스평가, L:레벨평가, P:정기평가
	}

	/**
	 * Almost every field is a string, including counts and dates. Only study_minute is an int, and
	 * replace_study_time holds a list of strings.
	 */
	static public class CourceCode
	{
		public String company_cd;
		public String con_idx;
		public String conIndex;
		public String display;
		public String goods_name;
		public String study_idx;
		public String level_name;
		public String book_name;
		public String con_sdate;
		public String con_edate;
		public int study_minute;
		public String study_week;
		public String study_time;
		public String con_status;
		public String free_yn;
		public String face_fg;
		/**
		 * A count stored as a string, so it must be parsed before any arithmetic.
		 */
		public String level_test_cnt;
		public ArrayList<String> replace_study_time;
	}

}
