package com.calvaria.sisa.com.ybm_b2b.data;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all fields. With no final
 * fields, the implicit no-argument constructor remains.
 */
@Data
public class StudyTranning implements Serializable{

    private int no;//순번
    private String goodsIndex;//상품인덱스
    private String goodsKind;//상품종류
    private String cutImage;//첨부이미지
    private String pageAudio;//페이지별 수업 음원 파일명
    private int cutWidth;//첨부이미지 해상도(가로 길이)
    private float cutX;//첨부이미지 해상도(x 위치)
    private float cutY;//첨부이미지 해상도(y 위치)
    private float cutSync;//첨부이미지 해상도(sync)
    private String scriptEng;//대본(영어)
    private String scriptHan;//대본(한국어)
    private String keyExpression;//핵심 표현
    private String grammar;//문법 포인트
    private String words;//단어 포인트
    private String servicePath;//서비스 경로
    private String streamingPath;//스트리밍 경로
    private String downloadPath;//다운로드 경로
    private String video;//동영상
}
