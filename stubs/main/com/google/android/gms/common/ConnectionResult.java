// Stand-in for Google Play services' ConnectionResult, as the type that
// unnamed.ConnectionFailedListener names.
package com.google.android.gms.common;

public class ConnectionResult {
}
