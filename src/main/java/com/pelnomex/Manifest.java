/*
 * Holds one permission-name string constant inside a nested permission class.
 */
package com.pelnomex;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.pelnomex.permission.C2D_MESSAGE";
    }
}
