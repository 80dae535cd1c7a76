/*
 * Turns a percentage into an exposure from -10 at 0 to 10 at 100, so 50 gives 0 and 60 gives -10 +
 * 12 = 2.
 */
package com.lanritec.scanner.pdfeditor.android.gpuimg;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;

class ExposureAdjuster extends FilterAdjusterBase {
    public ExposureAdjuster(FilterAdjuster owner) {
        super(owner);
    }

    @Override
    public void applyAdjustment(int percentage) {
        ((GPUImageExposureFilter) getFilter()).setExposure(lerpFloat(percentage, -10.0f, 10.0f));
    }
}
