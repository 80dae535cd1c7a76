/*
 * Sets up fixtures and drives the UI for document-screen tests under Robolectric. documentDir and
 * page write folders and synthetic JPEG pages to external storage, and the other helpers act on
 * views and dialogs of activities the tests have already built. row, popup, dialog and drag each
 * idle the main looper after acting, so work posted by a click or gesture has run before the test
 * asserts. popup takes the newest window to be the popup just opened, and dialog takes
 * ShadowDialog's latest dialog to be the one to fill, so each must be called right after the
 * action that opens it.
 */
package com.lanritec.scanner.pdfeditor.android;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** What the document-screen tests share: pages made in code, taps on rows, popups and dialogs. */
public class DocScreens {

    /** Sets the app folder as MainActivity does and returns its Document folder. */
    public static File documentDir() {
        // This is static state, so any code that reads CommonUtil.mainLocation afterwards, in the
        // test or the activity under test, sees this folder.
        CommonUtil.mainLocation = Environment.getExternalStorageDirectory() + "/PDF Scanner";
        File dir = new File(CommonUtil.mainLocation, CommonUtil.DOCUMENT);
        // mkdirs returns false when the folder already exists; the result is ignored, so repeated
        // calls are harmless.
        dir.mkdirs();
        return dir;
    }

    /** A white w x h JPEG page with a dark bar at the top and a coloured block in the middle. */
    public static File page(File file, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(Color.DKGRAY);
        // For w=300, h=400 the bar spans y 0 to 40 and the block spans x 75 to 225 and y about 133
        // to 267.
        c.drawRect(0, 0, w, h / 10f, p);
        p.setColor(color);
        c.drawRect(w / 4f, h / 3f, w * 3 / 4f, h * 2 / 3f, p);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 is lossy, so pixels read back are only close to the drawn
            // colours.
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    public static View row(RecyclerView list, int position) {
        // Idling first lets pending adapter updates and layout run;
        // findViewHolderForAdapterPosition gives null for a position not laid out, and the next
        // call would then throw.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's "more" popup and picks the entry with that title. */
    public static void popup(View row, int moreId, String title) {
        row.findViewById(moreId).performClick();
        ShadowLooper.idleMainLooper();
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        // The last window view is the one the click just added; find then searches it depth-first
        // for the first ListView.
        ListView menu = find(views.get(views.size() - 1), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Titles match exactly and case-sensitively on the item's toString; with no match the
            // loop ends in the AssertionError.
            if (menu.getAdapter().getItem(i).toString().equals(title)) {
                // getChildAt(i) pairs the child index with the adapter position, which holds only
                // while the first visible item is position 0.
                menu.performItemClick(menu.getChildAt(i), i, menu.getAdapter().getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no popup entry " + title);
    }

    /**
     * Pre-order search: the view itself is checked first, then each child subtree in order; null
     * when nothing matches.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Types into a field of the latest dialog and taps one of its buttons. */
    public static Dialog dialog(int fieldId, String text, int buttonId) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A fieldId of 0 means there is no field to fill, as for a yes/no dialog; text is then
        // ignored.
        if (fieldId != 0) {
            ((TextView) d.findViewById(fieldId)).setText(text);
        }
        d.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        return d;
    }

    /** One finger from (x0,y0) to (x1,y1) in the view's own coordinates. */
    public static void drag(View v, float x0, float y0, float x1, float y1) {
        // All events share the down time t; event times step 20 ms per move and end at 100 ms for
        // the up.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves at quarter steps: from (0,0) to (100,40) they land at (25,10), (50,20),
            // (75,30) and (100,40), the last on the up point.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Drags the crop view's four corners (image pixels, starting at the image corners) to quad. */
    public static void cropTo(ImageView crop, float[] quad) {
        // The copy leaves the view's own matrix untouched; adding the padding turns drawable
        // pixels into coordinates relative to the view's edge, which is what touch events use.
        Matrix m = new Matrix(crop.getImageMatrix());
        m.postTranslate(crop.getPaddingLeft(), crop.getPaddingTop());
        float w = crop.getDrawable().getIntrinsicWidth();
        float h = crop.getDrawable().getIntrinsicHeight();
        // Corners run clockwise from the top-left as x,y pairs, so quad must list its points in
        // the same order for corner i to go to quad point i.
        float[] from = {0, 0, w, 0, w, h, 0, h};
        // mapPoints rewrites the array in place, so the clone keeps the caller's quad in image
        // pixels.
        float[] to = quad.clone();
        m.mapPoints(from);
        m.mapPoints(to);
        for (int i = 0; i < 4; i++) {
            drag(crop, from[2 * i], from[2 * i + 1], to[2 * i], to[2 * i + 1]);
        }
    }

    public static void shot(View root, String name) throws Exception {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        new File("target/shots").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/shots/" + name + ".png")) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
