package com.lanritec.scanner.pdfeditor.android.newcode.pdf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanritec.scanner.pdfeditor.android.stickers.Sticker;

/**
 * A sticker showing a bitmap (a signature, a picture or a rendered text) at the alpha Sticker
 * keeps. isSign marks signatures and pictures, which get a zoom handle where text stickers get an
 * edit handle; bitmap lets a text sticker be matched to its TextModel.
 */
public class BitmapSticker extends Sticker {
    public boolean isSign;
    public Bitmap bitmap;

    /**
     * drawable, when given, is shown instead of a drawable made from bitmap.
     */
    public BitmapSticker(Context context, Resources resources, Bitmap bitmap, Drawable drawable, boolean isSign) {
        super(drawable != null ? drawable : new BitmapDrawable(resources, bitmap));
        this.bitmap = bitmap;
        this.isSign = isSign;
    }
}
