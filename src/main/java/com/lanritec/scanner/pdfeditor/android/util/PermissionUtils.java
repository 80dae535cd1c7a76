package com.lanritec.scanner.pdfeditor.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests the runtime permissions the Home tiles need.
 */
public class PermissionUtils {

    /** From Android 13 the write permission is never granted and no longer needed, so it counts as held. */
    public static boolean isStorageGranted(Activity activity) {
        return Build.VERSION.SDK_INT >= 33 || isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isStorageGrantedRead(Activity activity) {
        return isGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean isCameraGranted(Activity activity) {
        return isGranted(activity, Manifest.permission.CAMERA);
    }

    /** Asks for one permission; the answer arrives in the activity's onRequestPermissionsResult. */
    public static void checkPermission(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    private static boolean isGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
