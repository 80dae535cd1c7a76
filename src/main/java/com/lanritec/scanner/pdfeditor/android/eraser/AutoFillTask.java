package com.lanritec.scanner.pdfeditor.android.eraser;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;

import java.util.Vector;

/**
 * Redoes the last magic-wand fill with the view's new threshold. When that fill is still the
 * newest history entry it is replaced: the fill restarts from view.savedBitmap, the picture before
 * it. Otherwise the fill is applied to the current picture as a new entry, with that picture kept
 * as the new savedBitmap.
 */
public class AutoFillTask extends AsyncTask<Void, Void, Vector<Point>> {

    private final TouchImageView view;
    private final int color;
    private boolean replace;
    private int[] pixels;
    private int width, height;

    public AutoFillTask(TouchImageView view, int color) {
        this.view = view;
        this.color = color;
    }

    @Override
    protected void onPreExecute() {
        MagicWandTask.showProgress(view);
        replace = view.getLastChangeMode() == view.MODE_MAGIC_WAND;
        Bitmap base = replace ? view.savedBitmap : view.workingBitmap;
        if (!replace) {
            view.savedBitmap.recycle();
            view.savedBitmap = base.copy(base.getConfig(), true);
        }
        width = base.getWidth();
        height = base.getHeight();
        pixels = new int[width * height];
        base.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Override
    protected Vector<Point> doInBackground(Void... voids) {
        return MagicWandTask.clearSimilar(view, pixels, width, height, view.touchPoint, color, view.threshold);
    }

    @Override
    protected void onPostExecute(Vector<Point> cleared) {
        view.workingBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (replace) {
            view.pixelHistory.set(view.historyIndex, cleared);
        } else {
            MagicWandTask.addHistory(view, cleared);
        }
        MagicWandTask.finish(view);
    }
}
