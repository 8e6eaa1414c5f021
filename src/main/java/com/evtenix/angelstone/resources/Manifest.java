/*
 * Holds the permission string constant, built from the app package, that is used for
 * cloud-to-device messages.
 */
package com.evtenix.angelstone.resources;

public final class Manifest { 
    public static final class permission { 
        public static final String C2D_MESSAGE="com.evtenix.angelstone.permission.C2D_MESSAGE"; 
    } 
}
