// Stand-in for the Google Maps SDK, which no registry here serves: the map's gesture settings (nothing to draw, so nothing to set).
package com.google.android.gms.maps;

public class UiSettings {

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
