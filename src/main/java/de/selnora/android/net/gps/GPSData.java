/*
 * Process-wide location source. Creating the single instance asks the LocationManager for updates
 * from every enabled provider, and each update replaces the stored fix. getLocation answers from
 * that fix and otherwise falls back to the providers' last known locations. Creation also sets
 * AppContext.isGPSEnabled when any provider was enabled, and getLocation returns null while that
 * flag is false. Nothing here resets the flag to false.
 */
package de.selnora.android.net.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import de.selnora.android.AppContext;

/**
 * The device's location. The single instance listens to the enabled providers (GPS, network)
 * from its creation on.
 */
public class GPSData implements LocationListener {

	/**
	 * The order matters: GPS comes before the network, both when requesting updates and when
	 * falling back to last known fixes.
	 */
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER };

	private static GPSData instance = null;

	private LocationManager locationManager;
	private Location location = null;

	private GPSData(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Each enabled provider gets updates with a minimum time and distance of 0, so every fix
		// it reports is delivered. Providers that are disabled at this point are skipped.
		for (String provider : PROVIDERS) {
			if (locationManager.isProviderEnabled(provider)) {
				// Updates arrive on the main thread, so the instance may be created on any thread.
				locationManager.requestLocationUpdates(provider, 0, 0, this,
						Looper.getMainLooper());
				AppContext.isGPSEnabled = true;
			}
		}
	}

	public static synchronized GPSData getInstance(Context context) {
		if (instance == null) {
			// Using the application context keeps the singleton from holding on to the caller's
			// activity.
			instance = new GPSData(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * @return the latest fix (from updates, else the last known one of GPS, then of the network),
	 *         or null when there is none or AppContext.isGPSEnabled is false
	 */
	public synchronized Location getLocation() {
		if (!AppContext.isGPSEnabled) {
			return null;
		}
		// A fix from updates always wins over the last known ones, even when it is older.
		if (location != null) {
			return location;
		}
		for (String provider : PROVIDERS) {
			Location lastKnown = locationManager.getLastKnownLocation(provider);
			if (lastKnown != null) {
				return lastKnown;
			}
		}
		return null;
	}

	/**
	 * Synchronized with getLocation, so a reader sees either the old fix or the new one.
	 */
	public synchronized void onLocationChanged(Location newLocation) {
		location = newLocation;
	}

	public void onProviderDisabled(String provider) {
		// the latest fix stays valid
	}

	public void onProviderEnabled(String provider) {
		// updates were requested for enabled providers only
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		// the status is not used
	}
}
