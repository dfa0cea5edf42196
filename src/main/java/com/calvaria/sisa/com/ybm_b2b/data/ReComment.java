/*
 * Carries the fields of one reply as a mutable, serializable bean with no logic of its own.
 */
package com.calvaria.sisa.com.ybm_b2b.data;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from every field here.
 */
@Data
public class ReComment implements Serializable {
    private int no;
    private int replyIndex;
    private int replyFirst;
    private String replyText;
    private String replyDate;
    private String claimYN;
    private String replyStatus;
    private String replyStatusName;
    private String userName;
    private String photoUrl;
    private String userKindName;
    private String empClass;
    private String canDel;
    private int sortOrder;
}
