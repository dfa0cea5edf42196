package com.ixlefen.movieplayer.util;

public class FinishReason {
    // CDN-SDK Error
    public static final int PLAYBACK_END = 0; // 영상끝까지 재생하고 종료
    public static final int PLAYBACK_ERROR = 1; // 지원불가 영상으로 재생이나 비정상 종료

    // EXIT-ERROR
    public static final int USER_EXIT = 2; //플레이어 뒤로가기로 종료
    public static final int PROXY_PORT_ERROR = 5;   //PROXY PORT 설정 오류
    public static final int BACK_PRESSED = 3; // 사용자가 back을 클릭해서 영상멈춤
    // EXIT-Service
    public static final int HOME_PRESSED = 6; // 사용자가 Home을 클릭해서 영상멈춤
    // EXIT-Duplication
    public static final int DUPLICATION_USER = 7; // 동영상 동시사용
    // EXIT-HDMI
    public static final int HDMI_CONNECTED = 8; // HDMI 재연결
    // exit- content
    public static final int FILE_PLAY_FAILED = 9; // 파일 재생 시작 실패 or 중간 파일 재생 에러(2/3 재생 시)
    // exit- streaming player
    public static final int STREAMING_PLAY_FAILED = 10; // 스트리밍 재생 시작 실패(스트리밍 플레이어 == APP) or 중간 스트리밍 재생 에러(APP) (자막 오류)
    public static final int NATIVE_PLAY_FAILED = 11; // 스트리밍 재생 시작 실패(스트리밍 플레이어 == OS) or 중간 스트리밍 재생 에러(OS) (자막 오류)
    public static final int CODEC_PLAY_FAILED = 12; //코덱오류
    
    public static final int PLAYBACK_PRE = 13; // 이전 컨텐츠 이동
    public static final int PLAYBACK_NEXT = 14; // 다음 컨텐츠 이동
    public static final int PLAYBACK_RESTART = 15; // 첫 컨텐츠 재시작
    
    public static final int PLAYBACK_PLAYLIST_SELECT = 16; // 플레이 선택음 종료

    public static final int SURFACE_CLOSED = 17; // 서피스가 닫혀서 종료

    public static final int LECTURE_BLOCKED = 18; // 강의가 차단됨

    public static final int POPUPENABLED = 19;      // 화면 비정상 상태로 종료

    public static final int POPUPSTOP = 20;      // 사용자가 back을 클릭해서 영상멈춤

    public static final int FORCE_QUIT = 21;
}
