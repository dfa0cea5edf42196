/*
 * Holds one study note as plain mutable fields: indexes, titles and page counters. Lombok's @Data
 * generates the getters, setters, equals, hashCode and toString, and Serializable lets instances
 * be serialized.
 */
package com.calvaria.sisa.com.ybm_b2b.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class StudyNote implements Serializable {

    private int no;
    private int noteIndex;
    private int goodsIndex;
    private int topicIndex;
    private int actiIndex;
    private int schedIndex;

    private String goodsName;
    private String topicTitle;
    private String episode;
    private String thumbnail;
    private String regDate;
    private int minPage;
    private int maxPage;
    private int lastPage;
    private String page;
    private String qcpp;
    private String counts;

    /**
     * Because this is a boolean, Lombok names its accessors isSelect and setSelect rather than
     * getSelect.
     */
    private boolean select;

    public StudyNote(){}
}
