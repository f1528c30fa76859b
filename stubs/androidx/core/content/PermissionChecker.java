// Stands for androidx.core.content.PermissionChecker. Here: asks the Context whether this process
// holds the permission (PERMISSION_GRANTED or PERMISSION_DENIED).
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class PermissionChecker {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
