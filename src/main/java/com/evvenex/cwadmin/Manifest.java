/*
 * Holds a single permission name string as a constant for code that refers to it by name.
 */
package com.evvenex.cwadmin;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.javapapers.currentlocationinmap.permission.MAPS_RECEIVE";
    }
}
