package com.zenritor.radiyo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the last known location once, when built, from the GPS and network providers that are
 * enabled (network first, GPS overrides it). With no fix the coordinates stay 0.
 */
public class GpsTracker {
	Context mContext;
	LocationManager locationManager;
	/**
	 * True when either provider is enabled, even if neither has a fix. In that case the
	 * coordinates stay 0.
	 */
	boolean canGetLocation = false;
	double latitude;
	double longitude;

	public GpsTracker(Context context) {
		mContext = context;
		// The location is read only here. A fresh reading needs a new GpsTracker.
		getLocation();
	}

	void getLocation() {
		try {
			locationManager = (LocationManager) mContext
					.getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (isGPSEnabled || isNetworkEnabled) {
				canGetLocation = true;
				// Network is read first and GPS second, so a GPS fix replaces the network one. A
				// provider without a fix leaves the earlier values.
				if (isNetworkEnabled) {
					setLocation(locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
				}
				if (isGPSEnabled) {
					setLocation(locationManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER));
				}
			}
		} catch (SecurityException e) {
			// Location permission not granted: no coordinates.
			e.printStackTrace();
		}
	}

	private void setLocation(Location location) {
		// getLastKnownLocation returns null when the provider has no fix. The earlier values are
		// kept.
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Asks the user to turn location on; Settings opens the system location settings.
	 */
	public void showSettingsAlert() {
		// AlertDialog needs an activity context for its window. An application context can't show
		// it.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("Location settings");
		alertDialog.setMessage("Location is not enabled. Do you want to go to the settings menu?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				mContext.startActivity(intent);
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
