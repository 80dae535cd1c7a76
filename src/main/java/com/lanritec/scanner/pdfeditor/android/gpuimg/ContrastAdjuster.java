/*
 * Turns a percentage into a contrast between 0 and 2 by linear interpolation, so 50 gives 1 and
 * 100 gives 2.
 */
package com.lanritec.scanner.pdfeditor.android.gpuimg;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

class ContrastAdjuster extends FilterAdjusterBase {
    public ContrastAdjuster(FilterAdjuster owner) {
        super(owner);
    }

    @Override
    public void applyAdjustment(int percentage) {
        ((GPUImageContrastFilter) getFilter()).setContrast(lerpFloat(percentage, 0.0f, 2.0f));
    }
}
