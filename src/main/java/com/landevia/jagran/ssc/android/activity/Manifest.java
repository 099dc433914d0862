/*
 * Exposes the package's C2D_MESSAGE permission name as a string constant.
 */
package com.landevia.jagran.ssc.android.activity;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.landevia.jagran.ssc.android.activity.permission.C2D_MESSAGE";
    }
}
