/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.calvaria.sisa.com.ybm_b2b;

@SuppressWarnings("unused")
public class DataBindingInfo {
}
