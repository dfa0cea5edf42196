package com.zalmemex.tblock.poa.ui;

/**
 * Compile-time feature switch.
 */
public final class FeatureFlags {

    /**
     * Compile-time constant: callers inline its value, so changing it requires recompiling them.
     */
    public static final boolean enabled = true;

}
