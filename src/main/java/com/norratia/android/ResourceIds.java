/*
 * Each call does one reflective lookup into a nested R class, and nothing is cached.
 */
package com.norratia.android;

/**
 * Finds the id of an app resource by its type and name through the R that aapt makes for
 * com.norratia.android, so that no Context is needed; 0 where there is no such resource.
 */
public class ResourceIds {
    public static int find(String type, String name) {
        try {
            // For type "layout" this loads R$layout. getInt(null) reads the static field, and an
            // unknown class or field ends in the catch.
            return Class.forName("com.norratia.android.R$" + type).getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }
}
