/*
 * Serializable data holder with no logic; Lombok's @Data generates accessors, equals, hashCode and
 * toString for its fields.
 */
package com.calvaria.sisa.com.ybm_b2b.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class VideoChatScript implements Serializable {

    private int no;
    private String scriptKind;
    private String page;
    private String scriptEng;
    private String scriptHan;
    private String scriptImg;
    /**
     * Float keeps about seven significant digits.
     */
    private float cutSync;
    private String lessonNo;
    private String topicTitle;
    private String goodsName;
    private String bookKind;
    private String servicePath;// 파일위치
}
