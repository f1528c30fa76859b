/*
 * A static factory that keeps a context and turns it into a new ApkInstaller on each build call.
 */
package app.install.apk;

import android.content.Context;

import app.install.apk.installer.ApkInstaller;

/**
 * Builds an ApkInstaller for a context.
 */
public class ApkInstallerBuilder {
    private final Context context;

    private ApkInstallerBuilder(Context context) {
        this.context = context;
    }

    public static ApkInstallerBuilder from(Context context) {
        return new ApkInstallerBuilder(context);
    }

    /**
     * Each call gives a separate installer; setApk must be called on it before start.
     */
    public ApkInstaller build() {
        return new ApkInstaller(context);
    }
}
