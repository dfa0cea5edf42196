/*
 * Holds one review code entry as mutable fields whose accessors and value methods Lombok's @Data
 * generates.
 */
package com.calvaria.sisa.com.ybm_b2b.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class StudyReviewCode implements Serializable {

    private String kind;
    private String code;
    private String name;
    private String refCode;
    private int sortOrder;


    public StudyReviewCode(){}
}
