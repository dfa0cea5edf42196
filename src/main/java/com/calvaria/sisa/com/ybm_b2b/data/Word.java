/*
 * Holds one word-note record as a serializable bean. Lombok's @Data generates its getters,
 * setters, equals and hashCode, while toString is written out by hand below.
 */
package com.calvaria.sisa.com.ybm_b2b.data;

import java.io.Serializable;

import lombok.Data;

/**
 * Word Data Class
 */

@Data
public class Word implements Serializable {

    private int no;
    private int noteIndex;
    private int goodsIndex;
    private int topicIndex;
    private int actiIndex; // 클래스 코드
    private String word;
    private String noteStatus; // Y
    private String noteStatusName; //  등록
    private String regDate;
    private int minPage; // 페이지 번호 시작
    private int maxPage; // 페이지 마지막
    private int lastPage; // 현재 페이지 / 첫번째 페이지는 현재 페이지 0부터 시작
    private String page; // 현재페이지 / 갯수
    private String qcpp;
    private String counts;

    /**
     * As a primitive boolean, Lombok exposes this as isSelect() and setSelect(), and it is false
     * until set.
     */
    private boolean select;

    /**
     * Lombok skips generating toString when the class already declares one, so this version is the
     * one used. Any new field must be added here by hand to appear in the output.
     */
    @Override
    public String toString() {
        return "Word(" +
                "no=" + no +
                ", noteIndex=" + noteIndex +
                ", goodsIndex=" + goodsIndex +
                ", topicIndex=" + topicIndex +
                ", actiIndex=" + actiIndex +
                ", word=" + word +
                ", noteStatus=" + noteStatus +
                ", noteStatusName=" + noteStatusName +
                ", regDate=" + regDate +
                ", minPage=" + minPage +
                ", maxPage=" + maxPage +
                ", lastPage=" + lastPage +
                ", page=" + page +
                ", qcpp=" + qcpp +
                ", counts=" + counts +
                ", select=" + select +
                ')';
    }

}
