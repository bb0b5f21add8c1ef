/*
 * Holds the C2D_MESSAGE permission string for this package.
 */
package com.zenritor.radiyo;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zenritor.radiyo.permission.C2D_MESSAGE";
    }
}
