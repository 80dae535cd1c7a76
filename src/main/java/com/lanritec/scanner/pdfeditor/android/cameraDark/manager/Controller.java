package com.lanritec.scanner.pdfeditor.android.cameraDark.manager;

import android.content.Context;

import com.lanritec.scanner.pdfeditor.android.cameraDark.ui.AppBaseUI;

/**
 * Implemented by the screen that hosts a camera module; the module pulls its collaborators from it.
 */
public interface Controller {
    void changeModule(int module);

    CameraToolKit getToolKit();

    CameraSettings getCameraSettings(Context context);

    AppBaseUI getBaseUI();

    void showSetting();
}
