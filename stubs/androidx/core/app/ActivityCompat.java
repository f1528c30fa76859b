// Stands for androidx.core.app.ActivityCompat. Here: hands the request to Activity.requestPermissions,
// whose answer arrives in the Activity's onRequestPermissionsResult.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
