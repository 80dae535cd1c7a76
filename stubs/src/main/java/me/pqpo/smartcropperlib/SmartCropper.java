// Stand-in for SmartCropper's entry point (me.pqpo:smartcropperlib, not served by any registry here).
// The native edge-detection model is not rebuilt: building the detector does nothing, and
// view.CropImageView starts its corners at the image's corners.
package me.pqpo.smartcropperlib;

import android.content.Context;

public class SmartCropper {

    public static void buildImageDetector(Context context) {
    }
}
