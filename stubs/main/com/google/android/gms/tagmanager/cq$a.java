// Stand-in for a Google Tag Manager internal tag type (name cq$a) that the unnamed tag manager
// copies name; a top-level class of that literal name.
package com.google.android.gms.tagmanager;

public final class cq$a {
}
