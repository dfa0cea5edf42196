/*
 * Serializable video entry with its index, topic, description, image, level, media kind, photos
 * and teacher; Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.calvaria.sisa.com.ybm_b2b.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class LiveVideo implements Serializable {
    private int vodIndex;

    private String topic;

    private String vod;

    private String vodDesc; //비디오 설명

    private String vodImg; //비디오 이미지

    private String level;

    private String levelName;

    private String mediaKind;

    private String mediaKindName;

    /**
     * The four photos are separate fields, not a list, so each has its own getter and setter.
     */
    private String photo1;

    private String photo2;

    private String photo3;

    private String photo4;

    private String teaName;

    private String teaPhoto;

}
