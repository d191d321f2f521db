// Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps.SupportMapFragment): only a field type in the app.
package com.google.android.gms.maps;

public class SupportMapFragment {
}
