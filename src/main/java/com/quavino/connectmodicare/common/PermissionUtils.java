/*
 * Checks the storage write permission and asks for it when it is not granted.
 */
package com.quavino.connectmodicare.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * Android hands this code back to the activity's onRequestPermissionsResult.
     */
    private static final int STORAGE_REQUEST_CODE = 2;

    /**
     * Returns true when storage writes are allowed; otherwise asks for the permission and returns
     * false.
     */
    public static boolean checkStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous, so false is returned at once and the caller must retry
        // after the user grants it.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
        return false;
    }
}
