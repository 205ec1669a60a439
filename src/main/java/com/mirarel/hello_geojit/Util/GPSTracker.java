package com.mirarel.hello_geojit.Util;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * The device's last known position, read each time it is asked for: from GPS first, then from the
 * network provider. Without location permission, with both providers off, or without any fix yet,
 * canGetLocation() is false and the coordinates are 0.0.
 */
public class GPSTracker {

    private final Context context;

    public GPSTracker(Context context) {
        this.context = context;
    }

    private Location location() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = manager.isProviderEnabled(provider) ? manager.getLastKnownLocation(provider) : null;
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    public boolean canGetLocation() {
        return location() != null;
    }

    public double getLatitude() {
        Location location = location();
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        Location location = location();
        return location != null ? location.getLongitude() : 0.0;
    }

    /**
     * Asks the user to turn location on; "Settings" opens the system location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("Location")
                .setMessage("Location is not available. Please turn on location in settings.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
