/*
 * Collects the options through chained setters, each returning the same object, and
 * buildWithRequestCode passes them as intent extras to OcrCaptureActivity started for a result.
 * Any option not set stays false.
 */
package com.lanritec.scanner.pdfeditor.android.ocr;

import android.app.Activity;
import android.content.Intent;

/**
 * Builder that starts the OCR capture screen: OCRCapture.Builder(activity).setUseFlash(..)
 * .setAutoFocus(..).setList(..).buildWithRequestCode(code).
 */
public class OCRCapture {

    /**
     * The screen that starts the capture and receives its result in onActivityResult.
     */
    private final Activity activity;
    private boolean useFlash;
    private boolean autoFocus;
    private boolean isList;

    private OCRCapture(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only way to get an instance, since the constructor is private.
     */
    public static OCRCapture Builder(Activity activity) {
        return new OCRCapture(activity);
    }

    public OCRCapture setUseFlash(boolean useFlash) {
        this.useFlash = useFlash;
        return this;
    }

    public OCRCapture setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        return this;
    }

    /**
     * True when started from the OCR list rather than from Home.
     */
    public OCRCapture setList(boolean isList) {
        this.isList = isList;
        return this;
    }

    /**
     * Starts the capture for a result; requestCode comes back to activity's onActivityResult, with
     * all three flags sent as extras.
     */
    public void buildWithRequestCode(int requestCode) {
        Intent intent = new Intent(activity, OcrCaptureActivity.class);
        intent.putExtra(OcrCaptureActivity.USE_FLASH, useFlash);
        intent.putExtra(OcrCaptureActivity.AUTO_FOCUS, autoFocus);
        intent.putExtra(OcrCaptureActivity.IS_LIST, isList);
        activity.startActivityForResult(intent, requestCode);
    }
}
