// Stand-in for the Google Maps SDK, which no registry here serves: a camera move, which the map does not draw.
package com.google.android.gms.maps;

public final class CameraUpdate {
}
