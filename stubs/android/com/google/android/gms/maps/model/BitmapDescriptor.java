// Stand-in for the Google Maps SDK, which no registry here serves: a marker icon (nothing is drawn).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
