// Stand-in for Google Analytics' stored hit (internal name x), with the members that
// unnamed.HitUtils calls.
package com.google.android.gms.analytics;

public final class x {

    private String hitParams;
    private long hitId;
    private long hitTime;

    public String cO() {
        return hitParams;
    }

    public long cP() {
        return hitId;
    }

    public long cQ() {
        return hitTime;
    }
}
