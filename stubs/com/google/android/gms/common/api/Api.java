// Stand-in for Google Play services' Api token (com.google.android.gms.common.api.Api) given to
// GoogleApiClient.Builder.addApi; it names a service and holds nothing.
package com.google.android.gms.common.api;

public final class Api {
}
