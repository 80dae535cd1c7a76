/*
 * Stores the application in a static field and builds the SmartCropper image detector at startup.
 * After that, the static getters can return the application and its context from anywhere.
 */
package com.lanritec.scanner.pdfeditor.android;

import android.app.Application;
import android.content.Context;

import me.pqpo.smartcropperlib.SmartCropper;

public class CameraDemoApp extends Application {

    private static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        SmartCropper.buildImageDetector(this);
    }
    public static Context getCommonLibContext() {
        return application.getApplicationContext();
    }
    public static Application getCommonLibApplication() {
        return application;
    }

}
