package app.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location service state, checked before a Bluetooth LE scan.
 */
public class LocationUtils {

    /**
     * True when the device's location setting is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isLocationEnabled();
    }
}
