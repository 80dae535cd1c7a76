package com.lanritec.scanner.pdfeditor.android.eraser;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.os.AsyncTask;

import java.util.Vector;

/**
 * Magic wand: clears the connected region of colours similar to the tapped one, starting at the
 * view's touchPoint and allowing view.threshold difference per channel. The bitmap before the
 * fill is kept in view.savedBitmap, so AutoFillTask can redo it with another threshold, and the
 * cleared points go into the history so undo and redo can replay them.
 */
public class MagicWandTask extends AsyncTask<Void, Void, Vector<Point>> {

    private final TouchImageView view;
    private final int color;
    private int[] pixels;
    private int width, height;

    public MagicWandTask(TouchImageView view, int color) {
        this.view = view;
        this.color = color;
    }

    @Override
    protected void onPreExecute() {
        showProgress(view);
        Bitmap before = view.workingBitmap.copy(view.workingBitmap.getConfig(), true);
        if (view.savedBitmap != null) {
            view.savedBitmap.recycle();
        }
        view.savedBitmap = before;
        width = before.getWidth();
        height = before.getHeight();
        pixels = new int[width * height];
        before.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Override
    protected Vector<Point> doInBackground(Void... voids) {
        return clearSimilar(view, pixels, width, height, view.touchPoint, color, view.threshold);
    }

    @Override
    protected void onPostExecute(Vector<Point> cleared) {
        view.workingBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        addHistory(view, cleared);
        finish(view);
    }

    static void showProgress(TouchImageView view) {
        if (view.progressDialog == null) {
            view.progressDialog = new ProgressDialog(view.getContext());
            view.progressDialog.setMessage("Please wait...");
            view.progressDialog.setCancelable(false);
        }
        view.progressDialog.show();
    }

    static void finish(TouchImageView view) {
        if (view.progressDialog != null && view.progressDialog.isShowing()) {
            view.progressDialog.dismiss();
        }
        view.isProcessing = false;
        view.invalidate();
    }

    /**
     * Appends a wand entry after historyIndex in all five parallel lists and drops the redo tail.
     */
    static void addHistory(TouchImageView view, Vector<Point> cleared) {
        int at = view.historyIndex + 1;
        view.pathHistory.add(at, new Path());
        view.radiusHistory.add(at, view.radius);
        view.modeHistory.add(at, view.MODE_MAGIC_WAND);
        view.pixelHistory.add(at, cleared);
        view.insideHistory.add(at, view.insideSelection);
        view.historyIndex++;
        while (view.pathHistory.size() > view.historyIndex + 1) {
            int last = view.pathHistory.size() - 1;
            view.pathHistory.remove(last);
            view.radiusHistory.remove(last);
            view.modeHistory.remove(last);
            view.pixelHistory.remove(last);
            view.insideHistory.remove(last);
        }
    }

    /**
     * 4-connected flood fill over pixels (laid out as Bitmap.getPixels gives them) from start.
     * Each point is read and cleared at view.pixelIndex, the index replayHistory clears it at, so
     * a replayed entry clears exactly what the fill cleared. Returns the cleared points.
     */
    static Vector<Point> clearSimilar(TouchImageView view, int[] pixels, int w, int h, Point start, int color, int threshold) {
        Vector<Point> cleared = new Vector<>();
        if (start == null || start.x < 0 || start.y < 0 || start.x >= w || start.y >= h) {
            return cleared;
        }
        boolean[] seen = new boolean[w * h];
        int[] stack = new int[64];
        int top = 0;
        stack[top++] = start.y * w + start.x;
        seen[start.y * w + start.x] = true;
        while (top > 0) {
            int p = stack[--top];
            int x = p % w, y = p / w;
            int idx = view.pixelIndex(x, y, w);
            if (!similar(pixels[idx], color, threshold)) {
                continue;
            }
            pixels[idx] = Color.TRANSPARENT;
            cleared.add(new Point(x, y));
            int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n]) {
                    seen[n] = true;
                    if (top == stack.length) {
                        int[] bigger = new int[stack.length * 2];
                        System.arraycopy(stack, 0, bigger, 0, top);
                        stack = bigger;
                    }
                    stack[top++] = n;
                }
            }
        }
        return cleared;
    }

    /**
     * Similar when alpha, red, green and blue each differ by at most threshold; so an already
     * cleared pixel never matches an opaque colour.
     */
    static boolean similar(int c, int ref, int threshold) {
        return Math.abs(Color.alpha(c) - Color.alpha(ref)) <= threshold
                && Math.abs(Color.red(c) - Color.red(ref)) <= threshold
                && Math.abs(Color.green(c) - Color.green(ref)) <= threshold
                && Math.abs(Color.blue(c) - Color.blue(ref)) <= threshold;
    }
}
