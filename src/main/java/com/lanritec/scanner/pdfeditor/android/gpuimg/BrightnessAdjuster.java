/*
 * Turns a percentage into a brightness between -1 and 1 by linear interpolation, so 0 gives -1, 50
 * gives 0 and 75 gives 0.5.
 */
package com.lanritec.scanner.pdfeditor.android.gpuimg;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

class BrightnessAdjuster extends FilterAdjusterBase {
    public BrightnessAdjuster(FilterAdjuster owner) {
        super(owner);
    }

    @Override
    public void applyAdjustment(int percentage) {
        ((GPUImageBrightnessFilter) getFilter()).setBrightness(lerpFloat(percentage, -1.0f, 1.0f));
    }
}
