package com.lanritec.scanner.pdfeditor.android.util;

import android.os.Environment;

import java.io.File;

/**
 * Folders and file names under external storage.
 */
public class FileUtil {
    private static int picCount;

    /** The app's folder on external storage, created when missing. */
    public static File getOrCreateAppDir(String appName) {
        File dir = new File(Environment.getExternalStorageDirectory(), appName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A new picture file path in external storage + subDir (created when missing), named prefix,
     * the time and a counter, so calls within the same millisecond still differ.
     */
    public static synchronized File getSavePicPath(String prefix, String subDir) {
        File dir = new File(Environment.getExternalStorageDirectory() + subDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, prefix + "_" + System.currentTimeMillis() + "_" + (picCount++) + ".png");
    }
}
