package com.lanritec.scanner.pdfeditor.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * App-wide names and small file and bitmap helpers. The seven names are both the folders under
 * mainLocation and the tag names stored in the database.
 */
public class CommonUtil {
    /** Root folder of the app's files; MainActivity sets it to external storage + app name. */
    public static String mainLocation;

    public static final String DOCUMENT = "Document";
    public static final String GREETINGCARD = "GreetingCard";
    public static final String IDCARD = "IDCard";
    public static final String IDPHOTO = "IDPhoto";
    public static final String OCR = "OCR";
    public static final String QRSCAN = "QRScan";
    public static final String PDF = "PDF";

    Context context;

    public CommonUtil(Context context) {
        this.context = context;
    }

    /** The name without its last extension, e.g. "scan.1.pdf" gives "scan.1". */
    public String splitName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    /** The text after the last dot, without the dot; empty when there is none. */
    public String getextension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /** Renames from to to, unless another file has that name already: renameTo would replace it. */
    public boolean renameFile(File from, File to) {
        return (to.equals(from) || !to.exists()) && from.renameTo(to);
    }

    /** A content Uri other apps may read, through the FileProvider declared in the manifest. */
    public Uri getUrifromFile(File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /** dp to pixels for the screen's density, rounded. */
    public int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Reads only the image bounds (outWidth, outHeight) of the file at path. */
    public BitmapFactory.Options getBitmapOption(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /** Decodes the file with its longer side at most maxSide pixels, keeping the aspect ratio. */
    public Bitmap getActualBitmap(String path, int maxSide) {
        BitmapFactory.Options bounds = getBitmapOption(path, context);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /** The last segment of a path, i.e. the file name. */
    public String FilenamefromString(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
