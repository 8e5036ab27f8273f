package com.valriria.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Hands the newest last-known position of the device's location providers to the listener, or
 * calls onFail when there is none or the location permission is missing.
 */
public class GetLocation {
	public interface GetLocationListener {
		void onSuccess(double latitude, double longitude);

		void onFail();
	}

	public GetLocation(Context context, GetLocationListener listener) {
		Location best = null;
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime()))
					best = location;
			}
		} catch (SecurityException e) {
			Util.logException(e);
		}
		if (best != null)
			listener.onSuccess(best.getLatitude(), best.getLongitude());
		else
			listener.onFail();
	}
}
