package com.lanritec.scanner.pdfeditor.android.util;

import android.graphics.Bitmap;

import com.lanritec.scanner.pdfeditor.android.gpuimg.GPUImageBlackWhiteFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * The page colour modes of the edit screens. Each call returns a new filter, because GPUImage
 * destroys a filter after applying it.
 */
public class FilterUtil {

    /** No change. */
    public GPUImageFilter getOriginal() {
        return new GPUImageFilter();
    }

    /** Auto colour: stronger contrast and colour, slightly brighter. */
    public GPUImageFilter getAuto() {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(new GPUImageContrastFilter(1.4f));
        group.addFilter(new GPUImageSaturationFilter(1.3f));
        group.addFilter(new GPUImageBrightnessFilter(0.05f));
        return group;
    }

    public GPUImageFilter getGrayFilter() {
        return new GPUImageGrayscaleFilter();
    }

    /** White board: grey with hard contrast and a brighter background, so ink stands out. */
    public GPUImageFilter getWhiteBoard() {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(new GPUImageGrayscaleFilter());
        group.addFilter(new GPUImageBrightnessFilter(0.15f));
        group.addFilter(new GPUImageContrastFilter(2.5f));
        return group;
    }

    /** Text-sharpening black and white of the page, value sets the edge radius. */
    public GPUImageFilter getBlackWhite(Bitmap blend, float value) {
        GPUImageBlackWhiteFilter filter = new GPUImageBlackWhiteFilter(value);
        filter.setBlendBitmap(blend);
        return filter;
    }
}
