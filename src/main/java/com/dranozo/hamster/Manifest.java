package com.dranozo.hamster;

/**
 * Holds permission name constants for the com.dranozo.hamster package.
 */
public final class Manifest {
    public Manifest() {}
    public static final class permission {
        /**
         * Permission to allow receiving push notifications
         */
        public static final String C2D_MESSAGE="com.dranozo.hamster.permission.C2D_MESSAGE";
    }
}
