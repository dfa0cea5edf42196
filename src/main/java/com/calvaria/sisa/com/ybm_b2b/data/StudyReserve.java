/*
 * Carries one reservation entirely as String fields, including the schedule index and the phone
 * date, weekday, time and duration. Lombok's @Data supplies accessors, equals, hashCode and
 * toString.
 */
package com.calvaria.sisa.com.ybm_b2b.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class StudyReserve implements Serializable {

    private String canCancel;
    private String goodsName;
    private String schedIndex;
    private String episode;
    private String phoneDate;
    private String phoneWeekday;
    private String phoneTime;
    private String phoneDuration;
    private String attendStatus;
    private String thumbnail;
    private String topicTitle;
    private String rtcMethod;
    private String rtcMethodName;
    private String studyOptionName;
    private String servicePath;


    public StudyReserve(){}

}
