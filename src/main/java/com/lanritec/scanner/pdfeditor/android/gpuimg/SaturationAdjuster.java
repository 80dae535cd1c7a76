/*
 * Turns a percentage into a saturation between 0 and 2, so 0 removes all colour, 50 gives 1 and
 * 100 gives 2.
 */
package com.lanritec.scanner.pdfeditor.android.gpuimg;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

class SaturationAdjuster extends FilterAdjusterBase {
    public SaturationAdjuster(FilterAdjuster owner) {
        super(owner);
    }

    @Override
    public void applyAdjustment(int percentage) {
        ((GPUImageSaturationFilter) getFilter()).setSaturation(lerpFloat(percentage, 0.0f, 2.0f));
    }
}
