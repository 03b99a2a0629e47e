/*
 * Takes a one-time snapshot of the position at construction and serves it through getters, plus a
 * dialog that sends the user to the system location settings. Callers must check canGetLocation()
 * before getLatitude or getLongitude, which dereference the snapshot and throw a
 * NullPointerException when it is null. A later change of position, provider or permission is only
 * seen by a new instance, since nothing refreshes the field.
 */
package emrs.cbse.com.acer.emrs_representative.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Reads the last known position from Android's LocationManager (GPS first, then network) when
 * it is created. Without permission, an enabled provider or a known position, canGetLocation()
 * is false.
 */
public class GpsTracker {
    private final Context context;
    /**
     * Null until a provider returned a last known fix; only the constructor writes it.
     */
    private Location location;

    public GpsTracker(Context context) {
        this.context = context;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Returning early avoids getLastKnownLocation, which throws a SecurityException
            // without location permission; only the fine permission is checked.
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // The null test keeps a GPS fix from being overwritten by the network provider; a
            // disabled provider is skipped, and an enabled one without a fix returns null, so the
            // loop tries the next.
            if (location == null && locationManager.isProviderEnabled(provider)) {
                location = locationManager.getLastKnownLocation(provider);
            }
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * Throws a NullPointerException when canGetLocation() is false; the same holds for
     * getLongitude.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    /** Offers the location settings, where the user can turn a provider on. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("Location settings")
                .setMessage("Location is not available. Do you want to open the location settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Returning from the settings screen does not refresh this tracker; a new
                        // GpsTracker must be made to read the new state.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
