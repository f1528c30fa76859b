package app.install.apk.installer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands a downloaded APK to the system package installer. The file is passed as a file Uri with
 * read permission granted; there is no FileProvider in this app.
 */
public class ApkInstaller {
    private final Context context;
    private File apk;

    public ApkInstaller(Context context) {
        this.context = context;
    }

    public void setApk(File apk) {
        this.apk = apk;
    }

    /**
     * The context may be the application's, so the installer opens in a new task.
     */
    public void start() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
