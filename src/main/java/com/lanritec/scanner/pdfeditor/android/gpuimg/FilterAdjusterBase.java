/*
 * Holds the one filter a concrete adjuster changes, plus interpolation helpers that map a
 * percentage onto that filter's parameter range.
 */
package com.lanritec.scanner.pdfeditor.android.gpuimg;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

abstract class FilterAdjusterBase {

    FilterAdjuster owner;
    private GPUImageFilter filter;

    public FilterAdjusterBase(FilterAdjuster owner) {
        this.owner = owner;
    }

    public abstract void applyAdjustment(int percentage);

    /**
     * Integer division truncates, so lerpInt(33, 0, 10) is 330 / 100 = 3.
     */
    protected int lerpInt(int percent, int min, int max) {
        return min + percent * (max - min) / 100;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    /**
     * Returns this so that FilterAdjuster can create and attach an adjuster in one expression.
     */
    public FilterAdjusterBase setFilter(GPUImageFilter filter) {
        this.filter = filter;
        return this;
    }

    /**
     * The result is not clamped: 100 gives max, and 150 on a -1 to 1 range extrapolates to -1 +
     * 150 * 2 / 100 = 2.
     */
    protected float lerpFloat(int percent, float min, float max) {
        return min + percent * (max - min) / 100.0f;
    }
}
