/*
 * Builds a fixed chain of GPUImage filters that turns an image into a grayscale result. The chain
 * runs in the order the filters are added, so the hard light blend receives the inverted, blurred
 * edge output as its first input and a caller-supplied bitmap as its second. A final saturation of
 * 0 removes all colour.
 */
package com.lanritec.scanner.pdfeditor.android.gpuimg;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWeakPixelInclusionFilter;

public class GPUImageBlackWhiteFilter extends GPUImageFilterGroup {
    private GPUImageHardLightBlendFilter blendFilter;

    /**
     * radius reaches only the Laplacian stage. updateMergedFilters runs last so that the group's
     * flattened render list includes every added stage.
     */
    public GPUImageBlackWhiteFilter(float radius) {
        super();
        addFilter(new GPUImageFilter());
        addFilter(new GPUImageLaplacianForTextFilter(radius));
        addFilter(new GPUImageWeakPixelInclusionFilter());
        addFilter(new GPUImageColorInvertFilter());
        addFilter(new GPUImageGaussianBlurFilter(0.2f));
        blendFilter = new GPUImageHardLightBlendFilter();
        addFilter(blendFilter);
        addFilter(new GPUImageSaturationFilter(0));
        updateMergedFilters();
    }

    /**
     * onDestroy runs first so the blend filter drops its current second-input texture; setBitmap
     * then uploads the new bitmap instead of keeping the old one.
     */
    public void setBlendBitmap(Bitmap bitmap) {
        blendFilter.onDestroy();
        blendFilter.setBitmap(bitmap);
    }
}
