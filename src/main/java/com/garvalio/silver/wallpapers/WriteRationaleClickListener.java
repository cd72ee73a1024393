/*
 * Handles the storage permission rationale dialog that Gallery94984 shows. OK requests
 * WRITE_EXTERNAL_STORAGE using the activity's permissionRequestCode, so the result reaches its
 * onRequestPermissionsResult, and Cancel does nothing.
 */
package com.garvalio.silver.wallpapers;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * OnClickListener for the permission rationale dialog, during Request Permission
 */
final class WriteRationaleClickListener implements DialogInterface.OnClickListener {
    final Gallery94984 activity;

    WriteRationaleClickListener(Gallery94984 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ActivityCompat.requestPermissions(activity,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                activity.permissionRequestCode);
        }
    }
}
