/*
 * Tracks the device position by registering itself for GPS and network location updates. Each fix
 * is copied into the public Latitude and Longitude fields, which readers poll. requestPostion
 * starts the updates and removeLocationChanged stops them.
 */
package com.teltetec.pamm_library.sos;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.lionkwon.kwonutils.log.Logger;

/**
 * The position for the SOS text: GPS and network updates keep Latitude and Longitude current (0
 * until a fix).
 */
public class MyPostion implements LocationListener {
	public double Latitude = 0;
	public double Longitude = 0;
	LocationManager manager;

	public MyPostion(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestPostion() {
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			try {
				// Asks for updates every 1000 ms with no minimum distance. A provider that throws
				// is logged, and the loop still tries the next one.
				manager.requestLocationUpdates(provider, 1000, 0, this);
				// Fills the fields at once from the last known fix, if there is one. Network runs
				// after GPS, so its fix is the one kept when both exist.
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	public void removeLocationChanged() {
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		Latitude = location.getLatitude();
		Longitude = location.getLongitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
