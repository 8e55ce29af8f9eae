package com.cyvanor.freeapp01;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name; any check or declaration must use this exact string.
         */
        public static final String ANTI_VIRUS="com.cyroza.permission.ANTI_VIRUS";
    }
}
