/*
 * Runtime-permission checks in which every permission counts as granted before Android M.
 * hasDeniedPermission returns true at the first denied permission, and returns false for an empty
 * list.
 */
package app.bluetooth.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {

    @TargetApi(23)
    public static boolean isPermissionDenied(Context context, String permission) {
        // The SDK check comes first and short-circuits, so checkSelfPermission, an API 23 method,
        // is never called on older versions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED;
    }

    public static boolean hasDeniedPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                return true;
            }
        }
        return false;
    }
}
