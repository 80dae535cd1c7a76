/*
 * Turns a percentage into a colour temperature from 2000 at 0 to 8000 at 100, so 50 gives 5000;
 * tint is left unchanged.
 */
package com.lanritec.scanner.pdfeditor.android.gpuimg;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

class WhiteBalanceAdjuster extends FilterAdjusterBase {
    public WhiteBalanceAdjuster(FilterAdjuster owner) {
        super(owner);
    }

    @Override
    public void applyAdjustment(int percentage) {
        ((GPUImageWhiteBalanceFilter) getFilter()).setTemperature(lerpFloat(percentage, 2000.0f, 8000.0f));
    }
}
