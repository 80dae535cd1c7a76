package com.lanritec.scanner.pdfeditor.android.newcode.pdf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.lanritec.scanner.pdfeditor.android.stickers.Sticker;

/**
 * A sticker showing a bitmap (a signature, a picture or a rendered text) at an adjustable alpha.
 * isSign marks signatures and pictures, which get a zoom handle where text stickers get an edit
 * handle.
 */
public class BitmapSticker extends Sticker {
    public boolean isSign;
    public Bitmap bitmap;
    private Drawable drawable;
    private final Rect realBounds;
    private int alpha = 255;

    /**
     * drawable, when given, is shown instead of a drawable made from bitmap.
     */
    public BitmapSticker(Context context, Resources resources, Bitmap bitmap, Drawable drawable, boolean isSign) {
        this.bitmap = bitmap;
        this.isSign = isSign;
        this.drawable = drawable != null ? drawable : new BitmapDrawable(resources, bitmap);
        realBounds = new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(realBounds);
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @NonNull
    @Override
    public BitmapSticker setDrawable(@NonNull Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    @NonNull
    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @NonNull
    @Override
    public BitmapSticker setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public int getAlpha() {
        return alpha;
    }
}
