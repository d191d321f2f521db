// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps.GoogleMap): only a field type in the app.
package com.google.android.gms.maps;

public class GoogleMap {
}
