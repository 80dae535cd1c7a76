package com.lanritec.scanner.pdfeditor.android.cameraDark.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Camera preferences in their own shared preferences file. A value stored for one camera id is
 * also the global value, the last one stored for any camera; a global read of a flash mode nobody
 * stored gives "off".
 */
public class CameraSettings {
    private static final String PREF_FILE = "camera_settings";
    public static final String KEY_FLASH_MODE = "pref_flash_mode";

    private final SharedPreferences mPrefs;

    public CameraSettings(Context context) {
        mPrefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public String getGlobalPref(String key) {
        return mPrefs.getString(key, KEY_FLASH_MODE.equals(key) ? "off" : "");
    }

    public void setPrefValueById(int cameraId, String key, String value) {
        mPrefs.edit().putString(cameraId + "_" + key, value).putString(key, value).apply();
    }
}
