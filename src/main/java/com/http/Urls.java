package com.http;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Urls {

	public static final String BASE_URL = "https://lms.example";     //기본 url

	
	public static final String BASE_WEB_URL = "https://lms.example";
    public static final String SIGNUP_URL;                      //회원 가입 페이지 링크 저장 변수
    public static final String FIND_ID_URL;                     //아이디 찾기 페이지 링크 저장 변수
    public static final String FIND_PW_URL;                     //비밀 번호 찾기 페이지 링크 저장 변수

    static {
        // Locals are filled first because each final field can be assigned only once.
        String signupUrl = "";
        String findIdUrl = "";
        String findPwUrl = "";
        try {
            // The whole fromUrl is encoded into one site value, so its "&", "=", ":" and "/"
            // become %26, %3D, %3A and %2F and are not read as separate parameters.
            String fromUrl = BASE_WEB_URL+"/pes/views/lms/lms_home.asp&what="+BASE_WEB_URL;
            signupUrl = "https://member.example/join/join_step1.jsp?site="+URLEncoder.encode(fromUrl, "utf-8");
            findIdUrl = "https://certify.example/newJoin/find_userid_new.asp?site="+URLEncoder.encode(fromUrl, "utf-8");
            findPwUrl = "https://certify.example/newJoin/find_pw_new.asp?site="+URLEncoder.encode(fromUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            signupUrl = "";
            findIdUrl = "";
            findPwUrl = "";
        }
        SIGNUP_URL = signupUrl;
        FIND_ID_URL = findIdUrl;
        FIND_PW_URL = findPwUrl;
    }

    public static Map<String, String> splitQuery(String url){
        Map<String, String> query = new LinkedHashMap<>();
        try{
            URL ul = new URL(url);
            String p = ul.getQuery();
            String params[] = p.split("&");
            for(String param : params){
                int idx = param.indexOf("=");
                // A parameter without "=" is kept with an empty value. A URL with no query, or a
                // malformed one, gives an empty map.
                query.put(idx < 0 ? param : param.substring(0, idx), idx < 0 ? "" : param.substring(idx+1));
            }
        }catch(Exception e){}

        return query;
    }

    public static final String API_LOGIN_URL = BASE_URL+"/pes/controller/lmsLogin.asp";                             //로그인 확인 api url 저장 변수
    /**
     * ACCESSKEY_CHECK, LMS_GET and BADGE_COUNT hold the same address, and changing one leaves the
     * others as they are.
     */
    public static final String API_ACCESSKEY_CHECK_URL = BASE_URL+"/pes/controller/lmsGet.asp";
    public static final String API_LMS_GET_URL = BASE_URL+"/pes/controller/lmsGet.asp";
    public static final String API_LMS_SET_URL = BASE_URL+"/pes/controller/lmsSet.asp";
    public static final String API_BADGE_COUNT_URL = BASE_URL+"/pes/controller/lmsGet.asp";
    public static final String API_LMS_UPLOAD_URL = BASE_URL+"/pes/controller/lmsFile.asp";



	public static final String MAIN_URL = BASE_URL+"/pes/views/lms/lms_home.asp";                             //메인 페이지 url 저장 변수
    public static final String CART_URL = BASE_URL+"/pes/views/lms/home/home_cart.asp";
	public static final String TEACHER_STUDY_URL = BASE_URL+"/pes/views/lms/main/main_main_teacher.asp";               //담임 선생님 페이지 url 저장 변수
    public static final String PUSH_LIST_URL = BASE_URL+"/pes/views/lms/main/main_push.asp";
    public static final String MAIN_COURSE_URL = BASE_URL+"/pes/views/lms/home/home_webtoon_request.asp";
    public static final String STUDY_MY_VIDEO_URL = BASE_URL+"/pes/views/lms/study/study_video.asp";                  //영상 과정 목록 페이지 url 저장 변수
    public static final String STUDY_MY_WEBTOON_URL = BASE_URL+"/pes/views/lms/study/study_webtoon.asp";                  //웹툰 과정 목록 페이지 url 저장 변수

    public static final String MAIN_CLASS_ROOM_URL = BASE_URL+"/pes/views/lms/classroom/classroom_profile.asp";                        //담임 선생님 방 페이지 url 저장 변수
    public static final String MAIN_STUDY_NOTE_URL = BASE_URL+"/pes/views/lms/note/lms_note.asp";                        //학습 노트 페이지 url 저장 변수
    /**
     * The video and webtoon study pages share one address, as do the two topic lists below.
     */
    public static final String MAIN_VIDEO_STUDY_URL = BASE_URL+"/pes/views/lms/viewer/acti_viewer.asp";                 //영상 학습 페이지 url 저장 변수
    public static final String MAIN_WEBTOON_STUDY_URL = BASE_URL+"/pes/views/lms/viewer/acti_viewer.asp";             //웹툰 학습 페이지 url 저장 변수

	public static final String VIDEO_STUDY_TOPIC_LIST = BASE_URL+"/pes/views/lms/study/lms_schedule.asp";              //영상 학습-주제별 페이지 목록 url 저장 변수
    public static final String WEBTOON_STUDY_TOPIC_LIST = BASE_URL+"/pes/views/lms/study/lms_schedule.asp";            //웹툰 학습-주제별 페이지 목록 url 저장 변수

    public static final String STUDY_VIDEO_URL = BASE_URL+"/pes/views/lms/viewer/viewer_video.asp";                   //영상 학습 페이지 url 저장 변수
    public static final String STUDY_WEBTOON_URL = BASE_URL+"/pes/views/lms/viewer/viewer_webtoon.asp";               //웹툰 학습 페이지 url 저장 변수

    public static final String TERS_URL1 = "https://member.example/join/terms/family.html";
    public static final String TERS_URL2 = "https://member.example/join/terms/indiv_new.html";
}
