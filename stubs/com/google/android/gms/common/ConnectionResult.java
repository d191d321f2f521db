// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common.ConnectionResult).
// The stand-in GoogleApiClient never fails, so this is only the type that onConnectionFailed receives.
package com.google.android.gms.common;

public class ConnectionResult {
}
