/*
 * Holds one study record's dates, goods details, unit counts and method names as a mutable,
 * serializable Lombok bean.
 */
package com.calvaria.sisa.com.ybm_b2b.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class Study implements Serializable {

    private int no;
    private int regIndex;
    private String startDate;
    private String endDate;
    private String goodsImage;
    private String goodsName;
    /**
     * Nothing here keeps unitCompletes at or below unitCounts.
     */
    private int unitCounts;
    private int unitCompletes;
    private String rtcMethod;
    private String rtcMethodName;
    private String studyOptionName;
}
