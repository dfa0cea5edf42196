/*
 * Plain data holders for a learning app: login and user profile, app version and update data, SSO
 * result, settings, Q&A, free-zone items, lectures and lessons, a guide category tree, and
 * category items. Almost every type is public fields with no behaviour. USER_INFO can compare
 * itself with another profile and copy one, and the outer class lazily creates two shared lesson
 * lists that every caller receives. Lecture types build on BASE_CLASS through BASE_LECTURE_CLASS
 * and LECTURE_DATA down to SKT_LECTURE_DATA. Guide data nests as GUIDE_INFO.category, then
 * GUIDE_DATA.subCategory, then GUIDE_SUB_CATEGORY.lectures.
 */
package com.calvaria.sisa.com.etc;

import java.util.ArrayList;
import java.util.Objects;

public class Struct {
	public static class LOGIN_INFO
	{
		public String ID;
		public String PW;
		public String USER_CP;
		public String USER_EDIT_CP;
	}

	public static class USER_INFO {
		/**
		 * Defaults to false and is left out of both IsSame and setData, so copying a profile never
		 * changes the guest flag.
		 */
		public boolean bGuest = false;
		
		public String CP_NAME;
		public String NAME;
		/**
		 * Setting null explicitly has the same effect as the field default.
		 */
		public String ID = null;
		public String PW;
		public String CP;
		public String CP_FOLDER;
		public String EMAIL;

		/**
		 * Neither compared nor copied, so two profiles that differ only in menuCode count as the
		 * same.
		 */
		public String menuCode;
		
		/**
		 * Compares the seven profile strings with Objects.equals, so two nulls match and a null
		 * never matches a non-null value. For example, both IDs null with every other field equal
		 * gives true. Only when every field matches is result set to true.
		 */
		public boolean IsSame(USER_INFO temp)
		{
			boolean result = false;
			
			try {
				if(Objects.equals(CP_NAME, temp.CP_NAME) &&
						Objects.equals(NAME, temp.NAME) &&
						Objects.equals(ID, temp.ID) &&
						Objects.equals(PW, temp.PW) &&
						Objects.equals(CP, temp.CP) &&
						Objects.equals(CP_FOLDER, temp.CP_FOLDER) &&
						Objects.equals(EMAIL, temp.EMAIL))
				{
					result = true;
				}
			} catch (Exception e) {
				result = false;
			}
			
			return result;
		}
		
		/**
		 * Copies exactly the fields IsSame checks, so a.setData(b) followed by a.IsSame(b) returns
		 * true. Unlike IsSame, a null temp is not caught and throws. String references are shared
		 * between the two objects, which is harmless because String is immutable.
		 */
		public void setData(USER_INFO temp)
		{			
			CP_NAME = temp.CP_NAME;
			NAME = temp.NAME;
			ID = temp.ID;
			PW = temp.PW;
			CP = temp.CP;
			CP_FOLDER = temp.CP_FOLDER;
			EMAIL = temp.EMAIL;
		}
	}
	
	/**
	 * Static fields here hold one value for the whole process, while REG_DATE, UPDATE_VERSION,
	 * IMPORTANCE and the CHECK_ fields exist per instance.
	 */
	public static class APP_VERSION {
		public static String CURRENT_VERSION;
		/**
		 * These store numbers do not line up with the DOWNLOAD_ constants in VariableData. For
		 * example, TSTORE is 1 here but DOWNLOAD_TSTORE is 0 there, so the two sets cannot be used
		 * in place of each other.
		 */
		public static final int FREE = -1;
		public static final int GOOGLE_PLAY = 0;
		public static final int TSTORE = 1;
		public static final int OZSTORE = 2;
		public static final int OLLEHMARKET = 3;
		public static final int NAVER_APPSTORE = 4;

		public static final String TSTORE_URL = "http://www.version-check.example/mobile/version/version_chk.asp?appid=0015&store=0001&platform=0003";
		public static final String GOOGLE_PLAY_URL = "http://www.version-check.example/mobile/version/version_chk.asp?appid=0015&store=0000&platform=0003";
		public static final String ETC_URL = "http://www.version-check.example/mobile/version/version_chk_temp.asp?appid=0019&store=0000&platform=0003";

		public String REG_DATE;

		/**
		 * Five fixed slots that stay null until filled; a sixth entry would need a larger array.
		 */
		public String[] UPDATE_VERSION = new String[5];
		public String UPDATE_NOTICE_MESSAGE;
		
		public static String LATEST_VERSION = "";
		/**
		 * These flags are strings, while the per-instance IMPORTANCE is a boolean, so parsed text
		 * must be compared against them before IMPORTANCE is set.
		 */
		public static String IMPORTANCE_VERSION = "1";
		public static String IMPORTANCE_NON_VERSION = "0";
		public static boolean HAVE_UPDATE = false;
		public boolean IMPORTANCE;
		
		public String SERVER_TIME;
		public String CHECK_SDATE;
		public String CHECK_EDATE;
		public String CHECK_MESSAGE;
	}
	
	/**
	 * Static-only holder: one message and notice id are shared by the whole process, and creating
	 * an instance adds nothing.
	 */
	public static class APP_VERSION_UPDATE {
		public static String Msg = "";
		public static int noticeID;
	}
	
	public static class SSO_INFO
	{
		public boolean bResultCd = false;
		
		public String cpStr;
		public String cpFolderStr;
		public String cpNameStr;
		public String userIdStr;
		public String userNameStr;
		public String messageStr;
		public String helpTelStr;
		public String emailStr;        
		public String menucodeStr;
		public String subMenucodeStr;
	}
	
	public static class CONFIG_INFO
	{
		public boolean bServAod;
		public boolean bTakeLecture;
		
		public String HELP_TEL;
		public String SMART_365;
		public String VOD_URL;
	}

	public static class QNA_DATA {
		public String SEQ;
		public String TITLE;
		public String QA_TYPE;

		/**
		 * A static string, while HAVE_ANSWER is an int, so comparing the two needs a conversion.
		 */
		public static String HAVE_ANSWER_DATA = "1";
		public int HAVE_ANSWER;
	}

	public static class QNA_ANSWER {
		public String QUESTION;
		public String ANSWER;
	}

	public static class FREEZONE_DATA {
		public String CODE;
		public String TITLE;
		public String CONTENT_TYPE;
		public int UPDATE_CNT;
	}

	public static class FREEZONE_LESSON_INFO {
		public String IDX;
		public String TITLE;
		public String OPEN_DATE;
		public String READ_CNT;
	}

	/**
	 * Shared base with the T1, T2 and TITLE fields, inherited by lecture, guide and lesson types.
	 */
	public static class BASE_CLASS {
		public String T1;
		public String T2;
		public String TITLE;
	}

	public static class BASE_LECTURE_CLASS extends BASE_CLASS {
		public String SJ_IDX;
		public String TEACHER;
		public boolean IS_NEW;
	}

	public static class LECTURE_DATA extends BASE_LECTURE_CLASS {
		/**
		 * String flag values, kept apart from the boolean fields bDownloadAttendCheck, bScheduled
		 * and bServMobile that hold the parsed result.
		 */
		public static final String DOWNLOAD_ATTEND_CHECK = "f";
		public static final String SCHEDULED = "t";
		public static final String SERV_MOBILE = "1";

		public static final String LECTURE_TYPE_BASIC = "S";
		public static final String LECTURE_TYPE_FACE_LERNING = "F";
		public static final String LECTURE_TYPE_MAIL = "R";
		public static final String LECTURE_TYPE_NO_LECTURE = "X";
		public static final String LECTURE_TYPE_PHONE_ENGLISH = "T";
		public static final String LECTURE_TYPE_PMP = "M";

		/**
		 * A new LECTURE_DATA counts as the basic type "S" until LECTURE_TYPE is set to another
		 * code.
		 */
		public String LECTURE_TYPE = LECTURE_TYPE_BASIC;

		public boolean bScheduled = false;
		/**
		 * Empty strings rather than null, so these can be displayed or compared without a null
		 * check.
		 */
		public String SCHEDULED_TIME = "";
		public String SCHEDULE_LINK = "";

		// for lecture lesson
		public String CODE;
		public String LEC_IDX;
		public String STEP;
		public boolean bServMobile;
		public boolean bDownloadAttendCheck;
		public String SUB_TITLE;
		public String ERROR_MSG;
	}

	/**
	 * All three lists are null until assigned.
	 */
	public static class LECTURE_INFO {
		public ArrayList<LECTURE_DATA> lectures;
		public ArrayList<LECTURE_DATA> lecturesReview;
		public ArrayList<LECTURE_DATA> scheduledLectures;
	}

	/**
	 * Inherits every lecture field and type code and adds only an integer level.
	 */
	public static class SKT_LECTURE_DATA extends LECTURE_DATA {
		public int LECTURE_TYPE_LEVEL;
	}

	public static class SKT_LECTURE_INFO {
		public ArrayList<SKT_LECTURE_DATA> toeicBeginList;
		public ArrayList<SKT_LECTURE_DATA> toeicInterList;
		public ArrayList<SKT_LECTURE_DATA> toeicHighList;
		public ArrayList<SKT_LECTURE_DATA> toeicSpkList;
		public ArrayList<SKT_LECTURE_DATA> toeicUppInterList;
	}

	public static class DETAIL_LESSON_INFO {
		public int lectureIndex;
		public String lecT1;
		public String lecTitle;
		public String lecSubTitle;
		public int lectureType;
	}

	/**
	 * Root of the guide tree. course_kind starts as an empty string, which matches none of the
	 * COURSE_TYPE codes until it is set.
	 */
	public static class GUIDE_INFO {
		public static final String COURSE_TYPE_NORMAL = "c";
		public static final String COURSE_TYPE_MAIL = "r";
		public static final String COURSE_TYPE_REFUND = "e";

		public static final String NOT_REQUEST_TERM_TAG = "0000-00-00 ~ 0000-00-00";

		public ArrayList<GUIDE_DATA> category;
		public String T1;
		public String course_kind = "";
	}

	public static class GUIDE_BASE_CLASS {
		public String TITLE;
		public boolean HAVE_NEW;
	}

	public static class GUIDE_DATA extends GUIDE_BASE_CLASS {
		public String CATE_IDX;
		public ArrayList<GUIDE_SUB_CATEGORY> subCategory;
	}

	public static class GUIDE_SUB_CATEGORY extends GUIDE_BASE_CLASS {
		public String SUB_CATE_IDX;
		public int SUB_CATE_COUNT;
		public ArrayList<GUIDE_SUB_CATEGORY_DATA> lectures;
	}

	public static class GUIDE_SUB_CATEGORY_DATA extends BASE_LECTURE_CLASS{
		public String REG_DATE;
		public String COURSE_IMAGE;
	}

	public static class LECTURE_LESSON extends BASE_CLASS
	{
		public String CONTENT_TYPE;
		public String SEC;
		public String CID;
		public String FIRST_DAY;
		public boolean CHECK_DOWNLOAD;

		public String LmsUrl;
		public String lmsKey;
		public String resetUrl;
		public String resetMsg;

		/**
		 * A primitive long, so it reads 0 until a position is stored.
		 */
		public long lastPos;
		public String CHECK_MSG;
		public String CHECK_FORCE;
		public String CHECK_URL;

		public String PRECHK_TITLE;
		public String PRECHK_MSG;
		public String PRECHK_URL;
		public String PRECHK_FORCE;

		public String BOOK_LINK;
		public String BOOK_TYPE;

		public String PATH_FILE;
		public String DOWNLOAD_URL;

		public String wuse;
		public String witem;
		public String wcontent;
		public int wcid_length;

		public String examUrl;
		public String resultUrl;
		public String examTime;
		public String examFrday;
		public String examMsg;
		public String resultMsg;
		public String examToday;
		public boolean bAttended;
		/**
		 * Static string code, separate from the per-instance boolean bAttended.
		 */
		public static final String ATTEND = "1";
	}

	public static class WLECTURE_LESSON extends BASE_CLASS
	{
		public boolean WCHECK_DOWNLOAD;
		public String SEC;

		public String wcid;
		public String wfullurl;

		public int all_wcid_length;
	}

	/**
	 * Extends LECTURE_TITLE, which is declared further down; Java allows this inside the same
	 * enclosing class.
	 */
	public static class DOWNLOADED_VOD extends LECTURE_TITLE
	{
		public String PATH_FILE;
		public boolean CHECK_DELETE;
	}

	/**
	 * Lazy singleton: synchronized on Struct.class only while the list is being created. After
	 * that every caller receives and changes the same list, with no further locking.
	 */
	private static ArrayList<LECTURE_LESSON> lessonList = null;
	public static synchronized ArrayList<LECTURE_LESSON> getLessonListInstance()
	{
		if (lessonList == null) {
			lessonList = new ArrayList<LECTURE_LESSON>();
		}
		return lessonList;
	}

	/**
	 * Same lazy pattern as getLessonListInstance, kept separately for WLECTURE_LESSON entries.
	 */
	private static ArrayList<WLECTURE_LESSON> wlessonList = null;
	public static synchronized ArrayList<WLECTURE_LESSON> getWLessonListInstance()
	{
		if (wlessonList == null) {
			wlessonList = new ArrayList<WLECTURE_LESSON>();
		}
		return wlessonList;
	}


	/**
	 * Holds the same item type as CATE_INFO, plus a logging string.
	 */
	public static class CATEGORY_INFO
	{
		public String logging;
		public ArrayList<CATE_INFO_ITEM_DATA> cateItem;
	}

	public static class CATE_INFO {
		public ArrayList<CATE_INFO_ITEM_DATA> item;
	}


	public static class CATE_INFO_ITEM_DATA
	{
		/**
		 * Level and parent index are ints, unlike most identifiers in this file, which are
		 * strings.
		 */
		public int cateLev;
		public int parentCateIdx;
		public String cateName;
		public String sjType;
	}

	public static class LECTURE_TITLE
	{
		public String LEC_IDX;
		public String CID;
		public String TITLE;
		public String LEC_TITLE;
	}
}
