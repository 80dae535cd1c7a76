package com.lanritec.scanner.pdfeditor.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Scaling helpers for previews and the eraser screen's background.
 */
public class BitmapUtil {

    /** A screen-sized preview of the sheet: scaled down to fit the display, never up. */
    public static Bitmap getmultyBitmap(Bitmap src, int displayWidth, int displayHeight) {
        float scale = Math.min(1f, Math.min((float) displayWidth / src.getWidth(), (float) displayHeight / src.getHeight()));
        if (scale == 1f) {
            return src;
        }
        return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                Math.max(1, Math.round(src.getHeight() * scale)), true);
    }

    /** A width x height bitmap with the drawable repeated across it. */
    public static Bitmap getBackgroundBitmap(Context context, int drawableRes, int width, int height) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(result).drawRect(0, 0, width, height, paint);
        return result;
    }

    /** Scales the bitmap up or down to fit within maxWidth x maxHeight, keeping its aspect ratio. */
    public static Bitmap getImageBitmap(Bitmap src, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / src.getWidth(), (float) maxHeight / src.getHeight());
        return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                Math.max(1, Math.round(src.getHeight() * scale)), true);
    }
}
