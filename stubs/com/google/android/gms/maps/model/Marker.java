// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model.Marker): only a field type in the app.
package com.google.android.gms.maps.model;

public class Marker {
}
