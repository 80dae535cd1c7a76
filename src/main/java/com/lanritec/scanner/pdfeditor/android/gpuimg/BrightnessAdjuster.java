package com.lanritec.scanner.pdfeditor.android.gpuimg;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

class BrightnessAdjuster extends FilterAdjusterBase {
    FilterAdjuster owner2;

    public BrightnessAdjuster(FilterAdjuster owner2) {
        super(owner2);
        this.owner2 = owner2;
    }

    /**
     * Maps 0..100 onto brightness -1..1, so 50 gives 0. The cast throws unless the filter is a
     * GPUImageBrightnessFilter.
     */
    @Override
    public void applyAdjustment(int percentage) {
        ((GPUImageBrightnessFilter) getFilter()).setBrightness(lerpFloat(percentage, -1.0f, 1.0f));
    }
}
