// Stand-in for the Xsolla SDK: the billing service is not rebuilt. Results are handed between activities
// as ids of objects registered here.
package com.xsolla.android.sdk;

import java.util.HashMap;
import java.util.Map;

public class XsollaObject {
    private static final Map<Long, Object> objects = new HashMap<Long, Object>();
    private static long nextId = 1;

    public static synchronized long registerObject(Object object) {
        objects.put(nextId, object);
        return nextId++;
    }

    public static synchronized Object getRegisteredObject(long id) {
        return objects.get(id);
    }
}
