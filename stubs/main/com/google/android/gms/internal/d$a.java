// Stand-in for a Google Play services internal config type (name d$a) that the unnamed tag manager
// copies (Pipeline, RequestFactory, RequestProcessor) name; a top-level class of that literal name.
package com.google.android.gms.internal;

public final class d$a {
}
