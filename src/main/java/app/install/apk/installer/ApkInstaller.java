package app.install.apk.installer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands a downloaded APK to the system package installer: the file is written into a
 * PackageInstaller session, which is then committed (there is no FileProvider in this app).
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
     * The session's status comes back as a broadcast; when the system asks for the user's
     * confirmation, its confirm screen opens in a new task, as the context may be the application's.
     */
    public void start() {
        String action = context.getPackageName() + ".INSTALL_STATUS";
        BroadcastReceiver statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent status) {
                Intent confirm = status.getParcelableExtra(Intent.EXTRA_INTENT);
                if (confirm != null) {
                    c.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if (status.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                        != PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    // The session has its outcome, so no further status is for this receiver.
                    context.getApplicationContext().unregisterReceiver(this);
                }
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            context.getApplicationContext().registerReceiver(statusReceiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(statusReceiver, new IntentFilter(action));
        }
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        try (PackageInstaller.Session session = installer.openSession(installer.createSession(
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)))) {
            try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite("apk", 0, apk.length())) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            session.commit(PendingIntent.getBroadcast(context, 0, new Intent(action).setPackage(context.getPackageName()),
                    PendingIntent.FLAG_MUTABLE).getIntentSender());
        } catch (IOException e) {
            context.getApplicationContext().unregisterReceiver(statusReceiver);
            Log.e("ApkInstaller", e.toString());
        }
    }
}
