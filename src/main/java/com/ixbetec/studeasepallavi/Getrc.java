/*
 * The constructor looks once: GPS first, the network provider only if GPS gave nothing, leaving
 * location null when both fail or the permission is missing.
 */
package com.ixbetec.studeasepallavi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, from the GPS or the network provider.
 */
public class Getrc {

	public Location location;

	public Getrc(Context context) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				if (location == null && lm.isProviderEnabled(provider)) {
					location = lm.getLastKnownLocation(provider);
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	/**
	 * Throws NullPointerException when no location was found; check canGetLocation first.
	 */
	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}
}
