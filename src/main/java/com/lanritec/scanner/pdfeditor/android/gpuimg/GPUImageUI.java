/*
 * Creates the GPUImage filters used for image enhancement and keeps a lazily built table that
 * gives each EnhanceName constant a fixed integer. getFilter is a plain factory: each call returns
 * a new filter with a starting parameter, and names it does not handle throw. getFilterValue
 * builds its int array on first use, indexed by enum ordinal, stores it in a static field and
 * returns that same array on later calls. The two-input helper builds blend filters by reflection
 * and gives each one the launcher icon as its second image.
 */
package com.lanritec.scanner.pdfeditor.android.gpuimg;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.lanritec.scanner.pdfeditor.android.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

public class GPUImageUI {


    /**
     * Instantiates filterClass through its no-argument constructor and casts the result to a
     * two-input filter. The class must have an accessible no-argument constructor and extend
     * GPUImageTwoInputFilter, otherwise instantiation or the cast fails.
     */
    private static GPUImageFilter createTwoInputFilter(Context context, Class filterClass) {
        try {
            GPUImageTwoInputFilter filter = (GPUImageTwoInputFilter) filterClass.newInstance();
            // The launcher icon, decoded from the app's mipmap resources, becomes the filter's
            // second input image.
            filter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            return filter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returns a new filter on each call, so callers never share parameter state. Passing null
     * throws a NullPointerException from the enum switch.
     */
    public static GPUImageFilter getFilter(EnhanceName item) {
        switch (item) {
            case SHARPEN:
                // Sharpness 2.0 is the value SharpnessAdjuster produces at 75 percent: -4 + 75 * 8
                // / 100 = 2.
                GPUImageSharpenFilter g = new GPUImageSharpenFilter();
                g.setSharpness(2.0f);
                return g;
            case CONTRAST:
                // Contrast 2.0 equals ContrastAdjuster's value at 100 percent, the top of its 0 to
                // 2 range.
                return new GPUImageContrastFilter(2.0f);

            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(1.5f);
            case SATURATION:
                // Saturation 1.0 here, and exposure 0.0 below, each sit at the 50 percent midpoint
                // of their adjuster's range.
                return new GPUImageSaturationFilter(1.0f);
            case EXPOSURE:
                return new GPUImageExposureFilter( 0.0f);

            case WHITE_BALANCE:
                // Temperature 5000 is WhiteBalanceAdjuster's value at 50 percent (2000 + 50 * 6000
                // / 100). Tint 0 is never changed by that adjuster.
                return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);

            default:
                // Any EnhanceName other than these six, such as the BLEND_ names listed in the
                // table below, is rejected with an exception rather than given a default filter.
                throw new IllegalStateException("No filter of that type!");

        }

    }

    /**
     * Cache for getFilterValue; it stays null until the first call has filled the whole table.
     */
    private static int[] values;
    /**
     * Package-private. It returns an array of EnhanceName.values().length ints indexed by ordinal.
     * Callers get the cached array itself rather than a copy, so writing into it changes what
     * every later call sees.
     */
    static int[] getFilterValue() {
        // Reads the static field into a local once, so the null check and the early return use the
        // same reference.
        int[] values = GPUImageUI.values;
        if (values != null) {
            return values;
        }
        // A new int array starts as all zeros, so any constant not assigned below maps to 0, a
        // value no listed constant uses.
        values = new int[EnhanceName.values().length];
        // Each assignment sits in its own try block. If a constant named here is missing from the
        // EnhanceName class loaded at run time, the resulting NoSuchFieldError skips only that
        // entry and the rest of the table still fills. Entries are written in alphabetical order
        // of constant name, not in order of value. The 24 BLEND_ names come first and together
        // take every value from 24 to 47.
        try {
            values[EnhanceName.BLEND_ADD.ordinal()] = 33;
        } catch (NoSuchFieldError e) {
            // The empty statement leaves the skipped entry at its default of 0.
            ;
        }

        try {
            values[EnhanceName.BLEND_ALPHA.ordinal()] = 38;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_CHROMA_KEY.ordinal()] = 46;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_COLOR.ordinal()] = 39;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_COLOR_BURN.ordinal()] = 24;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_COLOR_DODGE.ordinal()] = 25;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_DARKEN.ordinal()] = 26;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_DIFFERENCE.ordinal()] = 27;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_DISSOLVE.ordinal()] = 28;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_DIVIDE.ordinal()] = 34;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_EXCLUSION.ordinal()] = 29;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_HARD_LIGHT.ordinal()] = 31;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_HUE.ordinal()] = 40;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_LIGHTEN.ordinal()] = 32;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_LINEAR_BURN.ordinal()] = 43;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_LUMINOSITY.ordinal()] = 42;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_MULTIPLY.ordinal()] = 35;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_NORMAL.ordinal()] = 47;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_OVERLAY.ordinal()] = 36;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_SATURATION.ordinal()] = 41;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_SCREEN.ordinal()] = 37;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_SOFT_LIGHT.ordinal()] = 44;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_SOURCE_OVER.ordinal()] = 30;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BLEND_SUBTRACT.ordinal()] = 45;
        } catch (NoSuchFieldError e) {
            ;
        }

        // The non-blend names start here. Together with the block above, every value from 1 to 69
        // is used exactly once, so no two listed constants share an entry.
        try {
            values[EnhanceName.BOX_BLUR.ordinal()] = 51;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BRIGHTNESS.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.BULGE_DISTORTION.ordinal()] = 59;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.CGA_COLORSPACE.ordinal()] = 52;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.COLOR_BALANCE.ordinal()] = 68;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            // CONTRAST holds the smallest value. The six names getFilter can build (contrast,
            // sharpen, brightness, saturation, exposure and white balance) hold 1, 3, 11, 15, 16
            // and 21.
            values[EnhanceName.CONTRAST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.CROSSHATCH.ordinal()] = 50;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.DILATION.ordinal()] = 53;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.EMBOSS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.EXPOSURE.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.FALSE_COLOR.ordinal()] = 67;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.FILTER_GROUP.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.GAMMA.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.GAUSSIAN_BLUR.ordinal()] = 49;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.GLASS_SPHERE.ordinal()] = 60;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.GRAYSCALE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.HAZE.ordinal()] = 61;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.HIGHLIGHT_SHADOW.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.HUE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.INVERT.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.KUWAHARA.ordinal()] = 54;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.LAPLACIAN.ordinal()] = 62;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.LEVELS_FILTER_MIN.ordinal()] = 69;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.LOOKUP_AMATORKA.ordinal()] = 48;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.MONOCHROME.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.NON_MAXIMUM_SUPPRESSION.ordinal()] = 63;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.OPACITY.ordinal()] = 19;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.PIXELATION.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.POSTERIZE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.RGB.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.RGB_DILATION.ordinal()] = 55;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.SATURATION.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.SEPIA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.SHARPEN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.SKETCH.ordinal()] = 56;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.SMOOTH_TOON.ordinal()] = 58;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.SOBEL_EDGE_DETECTION.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.SPHERE_REFRACTION.ordinal()] = 64;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.SWIRL.ordinal()] = 65;
        } catch (NoSuchFieldError e) {
            ;
        }

        // A new constant needs its own guarded block. Each block writes only its own index, so the
        // order of the blocks does not change the resulting table.
        try {
            values[EnhanceName.THREE_X_THREE_CONVOLUTION.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.TONE_CURVE.ordinal()] = 23;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.TOON.ordinal()] = 57;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.VIGNETTE.ordinal()] = 22;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.WEAK_PIXEL_INCLUSION.ordinal()] = 66;
        } catch (NoSuchFieldError e) {
            ;
        }

        try {
            values[EnhanceName.WHITE_BALANCE.ordinal()] = 21;
        } catch (NoSuchFieldError e) {
            ;
        }

        // The array is stored only after every entry has been written, so later calls reuse the
        // finished table instead of rebuilding it.
        GPUImageUI.values = values;
        return values;
    }
}
