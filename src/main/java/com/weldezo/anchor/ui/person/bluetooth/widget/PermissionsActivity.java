/*
 * Runs a screenless permission request for the permission names passed in the
 * "intent_extra_permissions" extra and ends with a result code. Each onResume checks the list
 * through PermissionUtils and then either requests the permissions still denied or finishes at
 * once. The system's reply arrives in onRequestPermissionsResult. A denial shows a non-cancelable
 * dialog that offers the app's settings page. The shouldCheck flag stops the resume right after a
 * denial from asking again, while still rechecking when the user returns from settings.
 */
package com.weldezo.anchor.ui.person.bluetooth.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import app.common2.CustomDialog;
import app.bluetooth.util.PermissionUtils;

import com.weldezo.anchor.R;

public class PermissionsActivity extends Activity {
    /**
     * Holds the one denial dialog on screen, so a repeated denial replaces it and onDestroy can
     * dismiss it.
     */
    public Dialog permissionDialog;
    /**
     * False only between a denial and the next onResume, which skips one check and sets it back to
     * true.
     */
    public boolean shouldCheck;

    /**
     * Result code 0 is Activity.RESULT_CANCELED. It is returned both when nothing is left to grant
     * and after a successful request.
     */
    public final void cancelAndFinish() {
        setResult(0);
        finish();
    }

    public final String[] getRequestedPermissions() {
        return getIntent().getStringArrayExtra("intent_extra_permissions");
    }

    /**
     * A value of -1 marks a denied permission. An empty array, as delivered for an interrupted
     * request, counts as not granted.
     */
    public final boolean allPermissionsGranted(int[] iArr) {
        if (iArr == null || iArr.length == 0) {
            return false;
        }
        for (int i : iArr) {
            if (i == -1) {
                return false;
            }
        }
        return true;
    }

    public final void requestPermissions(String... strArr) {
        // Request code 1002 is the only code onRequestPermissionsResult accepts as a grant.
        ActivityCompat.requestPermissions(this, strArr, 1002);
    }

    public final void showPermissionDeniedDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.permissions_denied);
        builder.setMessage(R.string.permissions_need_from_system_setting);
        builder.setPositiveButton(R.string.button_name_setting_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                PermissionsActivity.this.openAppSettings();
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.button_name_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Result code 1 is Activity.RESULT_FIRST_USER and tells the caller the user gave
                // up after a denial.
                PermissionsActivity.this.setResult(1);
                PermissionsActivity.this.finish();
            }
        });
        // Any earlier dialog is dismissed first, so two denials in a row leave only one dialog on
        // screen.
        Dialog dialog = this.permissionDialog;
        if (dialog != null && dialog.isShowing()) {
            this.permissionDialog.dismiss();
            this.permissionDialog = null;
        }
        this.permissionDialog = builder.create();
        this.permissionDialog.show();
    }

    public final void openAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package: URI opens this app's own details page in system settings; when the user
        // comes back, onResume rechecks the permissions.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getIntent() == null || !getIntent().hasExtra("intent_extra_permissions")) {
            finish();
        }
        // Feature 1 is Window.FEATURE_NO_TITLE and flag 1024 is FLAG_FULLSCREEN; the title feature
        // must be requested before setContentView.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.permission_dialog_transient);
        this.shouldCheck = true;
    }

    public void onDestroy() {
        super.onDestroy();
        Dialog dialog = this.permissionDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.permissionDialog = null;
        }
    }

    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // Any other request code, or any -1 entry, counts as a denial. shouldCheck is cleared
        // because the activity resumes once the system dialog closes, and a check at that point
        // would ask again at once.
        if (i != 1002 || !allPermissionsGranted(iArr)) {
            this.shouldCheck = false;
            showPermissionDeniedDialog();
            return;
        }
        this.shouldCheck = true;
        cancelAndFinish();
    }

    public void onResume() {
        super.onResume();
        // Example: after a denial this resume only resets the flag. When the user returns from
        // settings, the next resume checks again and either finishes or asks again.
        if (this.shouldCheck) {
            String[] requestedPermissions = getRequestedPermissions();
            if (PermissionUtils.hasDeniedPermission(getApplicationContext(), requestedPermissions)) {
                requestPermissions(requestedPermissions);
            } else {
                cancelAndFinish();
            }
        } else {
            this.shouldCheck = true;
        }
    }
}
