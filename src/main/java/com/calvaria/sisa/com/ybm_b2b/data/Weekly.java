package com.calvaria.sisa.com.ybm_b2b.data;

import java.io.Serializable;

import lombok.Data;

/**
 * Weekly 실적 Data Class
 */

@Data
public class Weekly implements Serializable {

    private int quesNo; // 문항번호
    /**
     * Lombok derives getQeusCount and setQeusCount from this name, so renaming the field renames
     * those accessors for every caller.
     */
    private int qeusCount; //문항 개수
    private String cutImage;	// 문항 이미지
    private String pageAudio; // 문항 음성
    private String scriptEng; // 문항 스크립트 (원어)
    private String scriptHan; // 문항 스크립트 (한글)
    private String uploadData; // 문항 업로드 유무
    private String direction; // 안드로이드 pdf 보는 모드 가로, 세로
    private String servicePath; // 컨텐츠가 저장된 URL/pdf, img, audio 파일이 저장된 곳
    private String schedIndex;
    private int itemNo; // 안드로이드 pdf 1page, 2page~
    private int score; // 문항 점수
    private int actiIndex; // 클래스 코드
    private int stuIndex; //사용자 코드
    private String question; // 문제
    private String answer; // 답변
    private String result; // 결과 (O, X)
    private String  audioBB;

    /**
     * Declaring toString here makes Lombok skip its own, so any field added to the class must also
     * be appended below or it will not show.
     */
    @Override
    public String toString() {
        // String fields that were never set print as "null" rather than throwing.
        return "Weekly(" +
                "quesNo=" + quesNo +
                ", qeusCount=" + qeusCount +
                ", cutImage=" + cutImage +
                ", pageAudio=" + pageAudio +
                ", scriptEng=" + scriptEng +
                ", scriptHan=" + scriptHan +
                ", uploadData=" + uploadData +
                ", direction=" + direction +
                ", servicePath=" + servicePath +
                ", schedIndex=" + schedIndex +
                ", itemNo=" + itemNo +
                ", score=" + score +
                ", actiIndex=" + actiIndex +
                ", stuIndex=" + stuIndex +
                ", question=" + question +
                ", answer=" + answer +
                ", result=" + result +
                ", audioBB=" + audioBB +
                ')';
    }
}
