/*
 * Holds the package's C2D_MESSAGE permission name as a string constant that code can refer to.
 */
package com.calvaria.sisa.com.ybm_b2b;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.calvaria.sisa.com.ybm_b2b.permission.C2D_MESSAGE";
    }
}
