/*
 * Returns the device's Android release version string and logs it on each call.
 */
package app.util;

import android.os.Build;
import android.util.Log;

public class SystemUtil {
    public static String getSystemVersion(){
        String systemVersion = Build.VERSION.RELEASE;
        Log.e("SystemUtil","getSystemVersion="+systemVersion);
        return systemVersion;
    }
}
