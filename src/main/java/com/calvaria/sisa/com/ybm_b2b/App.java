package com.calvaria.sisa.com.ybm_b2b;

import android.media.MediaPlayer;

import com.ixlefen.aquaplayer.player.MediaContext;
import com.draroria.sdk.Config;

public class App {

    public static final String APP_NAME = "B2B";

    public static final String REST_HOST = "https://signal.draroria.com/rest/";

    public static final String WSS_HOST = "wss://signal.draroria.com/ws";

    private static Config config = new Config();

    static {
        config.setVideoCodec("H264");
        config.setRestHost(REST_HOST);
        config.setSocketUrl(WSS_HOST);
        config.setVideoWidth(640);
        config.setVideoHeight(480);
        config.setVideoFps(30);
        config.setStartVideoBitrate(1000);
        config.setAudioStartBitrate(32);
        config.setStatInterval(2000);
        config.setVideoCall(true);
        config.setSpeakerPhone("false");
        config.setLogLevel(4);
        config.setKey("YOUR_DRARORIA_KEY");
        config.setServiceId("YOUR_DRARORIA_SERVICE_ID");
   }

    /**
     * Returns the shared instance, so changes made through it affect all later callers.
     */
    public static Config getConfig() {
        return config;
    }

    public static boolean LOGIN_CHECK = false;  // 로그인 상태 체크
    public static String stuYN;          // 최종적으로 가는 콜백값
    public static String teacher;        // 강사 이름 알릴 텍스트
    public static String msg;            // 강사 상태(대기, 수업중, 학생 메시지)
    public static boolean playing = false;    // 1:1튜터링 시 나가기 버튼 제어
    public static String url;            // 노티피케이션 클릭 시 이동할 내 강의실 url
    public static String callbackMyPage; // Web view 뒤로가기 시, 내 강의실 callback message
    public static String pushFreeYN;     // 푸시메시지 자유참여 Y / N
    public static String pushConIndex;   //푸시메시지 강의index
    public static String pushIndex;      // 푸시 읽음처리 index
    public static MediaPlayer mediaPlayer;

    public static MediaContext player;
}
