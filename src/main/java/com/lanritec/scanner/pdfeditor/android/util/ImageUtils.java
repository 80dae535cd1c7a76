package com.lanritec.scanner.pdfeditor.android.util;

/**
 * Holds how CreatePdf fits an image on its page.
 */
public class ImageUtils {
    public static final String SCALE_ASPECT_RATIO = "maintain_aspect_ratio";
    public static final String SCALE_STRETCH = "stretch_image";

    private static ImageUtils instance;

    /** Keeps the image's proportions by default; SCALE_STRETCH fills the page. */
    public String mImageScaleType = SCALE_ASPECT_RATIO;

    public static ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }
}
