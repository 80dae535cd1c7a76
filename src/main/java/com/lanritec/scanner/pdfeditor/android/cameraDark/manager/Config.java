package com.lanritec.scanner.pdfeditor.android.cameraDark.manager;

/**
 * Shared constants of the camera module.
 */
public class Config {
    private static final String TAG_PREFIX = "Camera-";

    public static String getTag(Class<?> cls) {
        return TAG_PREFIX + cls.getSimpleName();
    }
}
