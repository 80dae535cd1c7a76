package com.lanritec.scanner.pdfeditor.android.cameraDark.manager;

import android.content.Context;

import com.lanritec.scanner.pdfeditor.android.cameraDark.ui.AppBaseUI;

/**
 * A camera mode driven by a screen through its Controller. init() may be repeated; startModule()
 * and stopModule() follow the screen's resume and pause and may each be called more than once.
 */
public abstract class CameraModule {
    protected Context mContext;
    protected Controller mController;
    protected CameraSettings mSettings;
    protected CameraToolKit mToolKit;
    protected AppBaseUI mUI;

    public void init(Context context, Controller controller) {
        mContext = context;
        mController = controller;
        mSettings = controller.getCameraSettings(context);
        mToolKit = controller.getToolKit();
        mUI = controller.getBaseUI();
        onInit();
    }

    public CameraSettings getSettings() {
        return mSettings;
    }

    protected abstract void onInit();

    public abstract void startModule();

    public abstract void stopModule();
}
