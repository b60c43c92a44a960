// Stand-in for a Google Play services internal type (name ef) that unnamed.AnalyticsService,
// AnalyticsStore and HitStore name.
package com.google.android.gms.internal;

public final class ef {
}
