/*
 * Serializable record of an activity's key expression, grammar and words; Lombok generates
 * accessors, toString, equals and hashCode from all four fields.
 */
package com.calvaria.sisa.com.ybm_b2b.data;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class Grammar implements Serializable {
    private int actiIndex;
    private String keyExpression;
    private String grammar;
    private String words;
}
