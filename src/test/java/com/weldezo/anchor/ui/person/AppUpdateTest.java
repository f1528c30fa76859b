package com.weldezo.anchor.ui.person;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;

import com.weldezo.anchor.BackendTestBase;
import com.weldezo.anchor.R;
import com.weldezo.anchor.ui.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import app.util.StoragePathUtils;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends BackendTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File apkFile = new File(StoragePathUtils.getStoragePath(app) + app.getString(R.string.app_name) + ".apk");

    /** Publishes version 2 and lets the app store and install it; the archive's parsed package and signer are given. */
    private byte[] publishUpdate(int updateType, String archiveSigner) {
        byte[] apk = new byte[300_000];
        new Random(14).nextBytes(apk);
        backend.publishVersion(2, updateType, apk);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature(archiveSigner)};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apkFile.getPath(), archive);
        return apk;
    }

    private SettingActivity settingsOfferingTheUpdate() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> settings.latestVersion != null);
        assertEquals(View.VISIBLE, settings.updateBadge.getVisibility());
        click(settings.versionItem);
        clickInLatestDialog(settings.getString(R.string.determine));
        return settings;
    }

    @Test
    public void anOptionalUpdateIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        signInPatient("13800001431", "pw1431");
        byte[] apk = publishUpdate(2, "0a0b0c");
        SettingActivity settings = settingsOfferingTheUpdate();
        Dialog progress = ShadowDialog.getLatestDialog();
        ProgressBar bar = progress.findViewById(R.id.progress);
        waitFor(() -> startedBy(settings) != null);
        Intent install = startedBy(settings);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apkFile), install.getData());
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
        assertTrue(bar.getProgress() >= 99);
        assertFalse(progress.isShowing());
    }

    @Test
    public void noInstallWithoutTheRightToInstallOrFromAnotherSigner() {
        signInPatient("13800001432", "pw1432");
        publishUpdate(2, "0d0e0f");
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        SettingActivity settings = settingsOfferingTheUpdate();
        ShadowActivity.IntentForResult unknownSources = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, unknownSources.intent.getAction());
        assertEquals(100, unknownSources.requestCode);
        shadowOf(settings).getNextStartedActivity();
        assertEquals("请开启未知应用安装权限", ShadowToast.getTextOfLatestToast());

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        SettingActivity again = settingsOfferingTheUpdate();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertFalse(apkFile.exists());
        assertNull(startedBy(again));
    }

    @Test
    public void aForcedUpdateOnTheHomeTabCannotBeDismissedAndCancellingItsDownloadClosesTheApp() {
        signInPatient("13800001433", "pw1433");
        publishUpdate(1, "0a0b0c");
        // Home checks for updates only when kv_first_boot_setup is stored false, which the app never writes
        // (jobs.md, wiring gaps 13); it is put straight into MMKV's stand-in store here.
        app.getSharedPreferences("mmkv_default", 0).edit().putBoolean("kv_first_boot_setup", false).commit();
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(forced).isCancelable());
        clickInLatestDialog(main.getString(R.string.ok));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.progress));
        clickInLatestDialog(main.getString(R.string.cancel_news));
        assertTrue(main.isFinishing());
    }
}
