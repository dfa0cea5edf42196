package com.calvaria.sisa.com.ybm_b2b;

/**
 * A convenient access to Data Binding Component generated class.
 */
public class BR {
  /**
   * In data binding, _all (0) refers to every bindable property at once.
   */
  public static final int _all = 0;

  public static final int view = 1;
}
