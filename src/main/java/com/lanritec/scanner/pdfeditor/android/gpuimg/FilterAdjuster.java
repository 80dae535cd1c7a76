/*
 * Picks, once per filter, the adjuster that turns a percentage into that filter's own parameter,
 * then forwards each adjust call to it. The delegate is fixed at construction and holds the same
 * filter object the caller passed in, so adjustments change that filter in place.
 */
package com.lanritec.scanner.pdfeditor.android.gpuimg;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * This will determine which delegate to use to manipulate the filter
 */
public class FilterAdjuster {
    private final FilterAdjusterBase delegate;

    /**
     * Tests the filter against each supported type in turn and the first match wins. Any other
     * type leaves delegate null, and so does null, because instanceof is false for null.
     */
    public FilterAdjuster(GPUImageFilter filter) {
        if (filter instanceof GPUImageSharpenFilter) {
            delegate = new SharpnessAdjuster(this).setFilter(filter);
        } else if (filter instanceof GPUImageContrastFilter) {
            delegate = new ContrastAdjuster(this).setFilter(filter);
        } else if (filter instanceof GPUImageBrightnessFilter) {
            delegate = new BrightnessAdjuster(this).setFilter(filter);
        } else if (filter instanceof GPUImageSaturationFilter) {
            delegate = new SaturationAdjuster(this).setFilter(filter);
        } else if (filter instanceof GPUImageExposureFilter) {
            delegate = new ExposureAdjuster(this).setFilter(filter);
        } else if (filter instanceof GPUImageWhiteBalanceFilter) {
            delegate = new WhiteBalanceAdjuster(this).setFilter(filter);
        } else {
            delegate = null;
        }
    }

    /**
     * With no delegate the call does nothing, so an unsupported filter ignores every adjustment
     * silently.
     */
    public void adjust(int percentage) {
        if (delegate != null)
            delegate.applyAdjustment(percentage);
    }
}
