// Stand-in for Google Analytics' internal usage recorder: counts which builders were constructed.
package com.google.android.gms.analytics;

import java.util.EnumMap;
import java.util.Map;

public class u {

    public enum a {
        CONSTRUCT_ITEM,
        CONSTRUCT_TRANSACTION
    }

    private static final u instance = new u();

    public final Map<a, Integer> counts = new EnumMap<a, Integer>(a.class);

    public static u cy() {
        return instance;
    }

    public synchronized void a(a usage) {
        Integer n = counts.get(usage);
        counts.put(usage, n == null ? 1 : n + 1);
    }
}
