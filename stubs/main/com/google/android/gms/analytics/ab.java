// Stand-in for a Google Analytics internal type (name ab) that unnamed.HitDispatcher names.
package com.google.android.gms.analytics;

public final class ab {
}
