// Stand-in for the Google Maps SDK, which no registry here serves: the map's gesture settings.
package com.google.android.gms.maps;

public class UiSettings {

    private boolean zoomGesturesEnabled = true;

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }
}
