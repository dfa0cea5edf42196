/*
 * Holds one sentence record as a mutable, serializable bean: indexes, two script strings, status
 * codes with their names, and page data.
 */
package com.calvaria.sisa.com.ybm_b2b.data;

import java.io.Serializable;

import lombok.Data;

/**
 * For the boolean select field, Lombok names the getter isSelect rather than getSelect.
 */
@Data
public class Sentence implements Serializable {

    private int no;
    private int noteIndex;
    private int goodsIndex;
    private int topicIndex;
    private int schedIndex;
    private int actiIndex;
    private String scriptEng;
    private String goodsKind;
    private String goodsKindName;
    private String scriptHan;
    private String noteStatus;
    private String noteStatusName;
    private String regDate;
    private int minPage;
    private int maxPage;
    private int lastPage;
    private String page;
    private String qcpp;
    private String counts;
    // 선택여부파라미터
    private boolean select;

}
