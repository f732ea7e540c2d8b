/* Stand-in for the map SDK's location manager: relays the device's fixes (GPS and network
 * providers of android.location.LocationManager) to the app's LocationListeners. */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {
	private Context context;
	private ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();

	private android.location.LocationListener relay = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			ArrayList<LocationListener> copy = new ArrayList<LocationListener>(listeners);
			for (int i = 0; i < copy.size(); i++) {
				copy.get(i).onLocationChanged(location);
			}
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
	};

	MKLocationManager(Context context) {
		this.context = context;
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (listener == null || listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
		if (listeners.size() > 1) {
			return;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return;
		}
		List<String> providers = lm.getAllProviders();
		String[] wanted = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (int i = 0; i < wanted.length; i++) {
			if (providers.contains(wanted[i])) {
				try {
					lm.requestLocationUpdates(wanted[i], 0, 0, relay, Looper.getMainLooper());
				} catch (SecurityException e) {
					// no location permission: no fixes
				}
			}
		}
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
		if (listeners.isEmpty()) {
			removeAll();
		}
	}

	void removeAll() {
		listeners.clear();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm != null) {
			lm.removeUpdates(relay);
		}
	}
}
