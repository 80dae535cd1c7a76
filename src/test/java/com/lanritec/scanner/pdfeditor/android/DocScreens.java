package com.lanritec.scanner.pdfeditor.android;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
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
        CommonUtil.mainLocation = Environment.getExternalStorageDirectory() + "/PDF Scanner";
        File dir = new File(CommonUtil.mainLocation, CommonUtil.DOCUMENT);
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
        c.drawRect(0, 0, w, h / 10f, p);
        p.setColor(color);
        c.drawRect(w / 4f, h / 3f, w * 3 / 4f, h * 2 / 3f, p);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    public static View row(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's "more" popup and picks the entry with that title. */
    public static void popup(View row, int moreId, String title) {
        row.findViewById(moreId).performClick();
        ShadowLooper.idleMainLooper();
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = find(views.get(views.size() - 1), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(title)) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getAdapter().getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no popup entry " + title);
    }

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
        if (fieldId != 0) {
            ((TextView) d.findViewById(fieldId)).setText(text);
        }
        d.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        return d;
    }

    public static void shot(View root, String name) throws Exception {
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        new File("target/shots").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/shots/" + name + ".png")) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
