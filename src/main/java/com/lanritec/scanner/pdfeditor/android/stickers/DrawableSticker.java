package com.lanritec.scanner.pdfeditor.android.stickers;

import android.graphics.drawable.Drawable;

/**
 * A sticker showing a drawable, e.g. a signature bitmap.
 */
public class DrawableSticker extends Sticker {

    public DrawableSticker(Drawable drawable) {
        super(drawable);
    }
}
