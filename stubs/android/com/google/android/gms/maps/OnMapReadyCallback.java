// Stand-in for the Google Maps SDK, which no registry here serves: the map-ready callback.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
