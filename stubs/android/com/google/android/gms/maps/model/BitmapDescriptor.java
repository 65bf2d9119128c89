// Stand-in for the Google Maps SDK, which no registry here serves: a marker icon (a drawable id).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
