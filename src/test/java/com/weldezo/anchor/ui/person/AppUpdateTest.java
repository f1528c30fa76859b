/*
 * Tests the in-app update flow against the fake backend. publishUpdate puts a version 2 APK of
 * random bytes on the server and prepares the package manager shadow with the installed signer and
 * the archive it will parse. settingsOfferingTheUpdate then drives the settings screen into
 * downloading that APK. The download is expected at apkFile and streamed into a PackageInstaller
 * session. ShadowRecordingSession keeps the written bytes and the commit's status receiver, so
 * tests can feed installer results back. Other cases cover a refused install right, a differing
 * signer and a non-cancelable update shown by the home screen.
 */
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
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;
import android.os.Looper;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;

import app.util.CacheManager;
import app.util.StoragePathUtils;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends BackendTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app is expected to save the download here, and publishUpdate registers the parsed
     * archive under this same path.
     */
    private final File apkFile = new File(StoragePathUtils.getStoragePath(app) + app.getString(R.string.app_name) + ".apk");

    /** Publishes version 2 and lets the app store and install it; the archive's parsed package and signer are given. */
    private byte[] publishUpdate(int updateType, String archiveSigner) {
        // The fixed seed makes the 300,000 bytes the same on every run. They are returned so a
        // test can compare them with what reached the file and the session.
        byte[] apk = new byte[300_000];
        new Random(14).nextBytes(apk);
        backend.publishVersion(2, updateType, apk);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Lets the app request installs; noInstallWithoutTheRightToInstallOrFromAnotherSigner
        // switches this off again after the call.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // The installed app is signed with "0a0b0c". Passing the same archiveSigner gives a
        // matching update, while "0d0e0f" gives one whose download ends with the file gone and
        // nothing started.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature(archiveSigner)};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apkFile.getPath(), archive);
        return apk;
    }

    /**
     * Needs publishUpdate first. It waits for the version check, checks that the badge is shown,
     * taps the version row and confirms the dialog, then returns while the download runs.
     */
    private SettingActivity settingsOfferingTheUpdate() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> settings.latestVersion != null);
        assertEquals(View.VISIBLE, settings.updateBadge.getVisibility());
        click(settings.versionItem);
        clickInLatestDialog(settings.getString(R.string.determine));
        return settings;
    }

    /** Robolectric's session, also keeping the bytes written into it and the receiver of its status. */
    @Implements(PackageInstaller.Session.class)
    public static class ShadowRecordingSession extends ShadowPackageInstaller.ShadowSession {
        /**
         * FilterOutputStream's array writes fall back to write(int) once per byte, so overriding
         * only that method still copies every byte into this buffer before passing it on.
         */
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        /**
         * Set by commit; tests call sendIntent on it to play the installer's status broadcasts.
         */
        IntentSender statusReceiver;

        @Implementation
        @Override
        protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) throws IOException {
            return new FilterOutputStream(super.openWrite(name, offsetBytes, lengthBytes)) {
                @Override
                public void write(int b) throws IOException {
                    written.write(b);
                    super.write(b);
                }
            };
        }

        @Implementation
        @Override
        protected void commit(IntentSender statusReceiver) {
            this.statusReceiver = statusReceiver;
            super.commit(statusReceiver);
        }
    }

    @Test
    @Config(shadows = ShadowRecordingSession.class)
    public void anOptionalUpdateIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        signInPatient("13800001431", "pw1431");
        byte[] apk = publishUpdate(2, "0a0b0c");
        SettingActivity settings = settingsOfferingTheUpdate();
        Dialog progress = ShadowDialog.getLatestDialog();
        ProgressBar bar = progress.findViewById(R.id.progress);
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        waitFor(() -> !installer.getAllSessions().isEmpty());
        // Reopens the first session by id and extracts its shadow to read what the app wrote and
        // where it asked for the status.
        ShadowRecordingSession session = Shadow.extract(installer.openSession(installer.getAllSessions().get(0).getSessionId()));
        assertArrayEquals(apk, session.written.toByteArray());
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
        // Once the download is done, the bar has reached at least 99 and the progress dialog is
        // closed.
        assertTrue(bar.getProgress() >= 99);
        assertFalse(progress.isShowing());

        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // A pending-user-action status carrying a confirm intent in EXTRA_INTENT should make the
        // app start that intent. Idling the main looper delivers the broadcast.
        session.statusReceiver.sendIntent(app, PackageInstaller.STATUS_PENDING_USER_ACTION, new Intent().putExtra(Intent.EXTRA_INTENT, confirm), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(confirm.getAction(), shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    @Config(shadows = ShadowRecordingSession.class)
    public void theInstallStatusIsNoLongerHeardOnceTheSessionHasItsOutcome() throws Exception {
        signInPatient("13800001434", "pw1434");
        publishUpdate(2, "0a0b0c");
        settingsOfferingTheUpdate();
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        waitFor(() -> !installer.getAllSessions().isEmpty());
        ShadowRecordingSession session = Shadow.extract(installer.openSession(installer.getAllSessions().get(0).getSessionId()));
        // A success status comes first. The pending-action status sent afterwards must start
        // nothing, so the app has stopped listening once the outcome arrived.
        session.statusReceiver.sendIntent(app, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        session.statusReceiver.sendIntent(app, PackageInstaller.STATUS_PENDING_USER_ACTION, new Intent().putExtra(Intent.EXTRA_INTENT, confirm), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noInstallWithoutTheRightToInstallOrFromAnotherSigner() {
        signInPatient("13800001432", "pw1432");
        publishUpdate(2, "0d0e0f");
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        SettingActivity settings = settingsOfferingTheUpdate();
        // With installs disallowed, the app opens the unknown-sources settings screen with request
        // code 100 and shows the toast checked below.
        ShadowActivity.IntentForResult unknownSources = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, unknownSources.intent.getAction());
        assertEquals(100, unknownSources.requestCode);
        // Takes the next started intent off the queue so it is not mistaken for one started by the
        // second attempt.
        shadowOf(settings).getNextStartedActivity();
        assertEquals("请开启未知应用安装权限", ShadowToast.getTextOfLatestToast());

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // With the right granted the download runs, but the archive's signer "0d0e0f" differs, so
        // the file is removed and no install screen is started.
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
        // Home checks for updates from the second start on.
        open(MainFragmentActivity.class, new Intent());
        // The cached ad marks that the first start has finished loading, and no update dialog
        // appears on that start.
        waitFor(() -> CacheManager.getInstance(app).get("ad_cache_key") != null);
        assertNull(ShadowDialog.getLatestDialog());
        // A second start of the home screen runs the update check and shows the dialog for the
        // type 1 update published above.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(forced).isCancelable());
        // Accepting starts the download, whose dialog holds a progress bar; cancelling that
        // download finishes the home screen.
        clickInLatestDialog(main.getString(R.string.ok));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.progress));
        clickInLatestDialog(main.getString(R.string.cancel_news));
        assertTrue(main.isFinishing());
    }
}
