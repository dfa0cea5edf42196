package com.calvaria.sisa.com.ybm_b2b.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class Tranning implements Serializable{

    /**
     * Primitive int fields default to 0, so an unset index cannot be told apart from a real 0.
     */
    private int no;//순번
    private int noteIndex;//노트 인덱스
    private int goodsIndex;//상품인덱스
    private int topicIndex;//토픽인덱스
    private int actiIndex;//학습인덱스

    private int schedIndex;

    private String regDate;//등록일
    private String goodsName;//프로그램이름(상품)
    private String topicTitle;//토픽이름
    private String episode;//ex)2._Around_the_School
    private String thumbnail;//섬네일 이미지(cut_아이템이미지)
    private String unitKind;//유닛구분(T/W/S)
    private String unitKindName;//유닛구분 명
    private String scriptEng;//대본(영어)
    private String scriptHan;//대본(한국어)
    private String scriptEngA;//A(영어)
    private String scriptHanA;//A(한국어)
    private String scriptEngB;//B(영어)
    private String scriptHanB;//B(한국어)
    private int minPage;//Page 최소값
    private int maxPage;//Page 최대값
    private int lastPage;//마지막 Page - 인증
    private String page;// ,포함 쿼리값 받음

    private String qcpp;//결과(QC/ PP)
    private String counts;//문제수(QC : USER_Q_CNT/ PP : USER_A_CNT)
    /**
     * Lombok names this getter isSelect() rather than getSelect(), which matters wherever the
     * property is bound by name.
     */
    private boolean select;//선택
}
