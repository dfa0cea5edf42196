/*
 * Serializable data holder with no logic; Lombok's @Data generates getters, setters, toString,
 * equals and hashCode for all its fields.
 */
package com.calvaria.sisa.com.ybm_b2b.data;

import java.io.Serializable;

import lombok.Data;

/**
 * Generated equals and hashCode cover every field, so two instances are equal only when all
 * fifteen values match.
 */
@Data
public class VideoChatInfo implements Serializable{

    private int conIndex;
    private String phoneDate;
    private String teaName;
    private String teaPhoto;
    private String freeYN;
    private String goodsName;
    private String topicIndex;
    private String topicTitle;
    private String phoneTime;
    private int phoneDuration;
    private String bookKind;
    private String rtcMethod;
    private String rtcMethodName;
    private int remainSecond;
    private String channelId;
}
