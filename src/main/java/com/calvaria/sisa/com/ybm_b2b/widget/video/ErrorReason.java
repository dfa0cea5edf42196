/*
 * Failure causes reported through onError; NETWORK is the only one.
 */
package com.calvaria.sisa.com.ybm_b2b.widget.video;

public enum ErrorReason {
  NETWORK
}
