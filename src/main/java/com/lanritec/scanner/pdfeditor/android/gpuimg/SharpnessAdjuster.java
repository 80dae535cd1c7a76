/*
 * Turns a percentage into a sharpness from -4 at 0 to 4 at 100, so 50 gives 0 and 75 gives 2.
 */
package com.lanritec.scanner.pdfeditor.android.gpuimg;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

public class SharpnessAdjuster extends FilterAdjusterBase {
    public SharpnessAdjuster(FilterAdjuster owner) {
        super(owner);
    }

    @Override
    public void applyAdjustment(int percentage) {
        ((GPUImageSharpenFilter) getFilter()).setSharpness(lerpFloat(percentage, -4.0f, 4.0f));
    }
}
