package com.lanritec.scanner.pdfeditor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanritec.scanner.pdfeditor.android.fileget.activity.ImagePickActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * What the camera-screen tests share: the page the camera looks at, shots, the gallery pick and
 * the check that a saved picture is upright.
 */
public class CameraScreens {

    /** Writes a 300x400 page (red band on top, blue block bottom left) and points the camera at it. */
    public static File pointCameraAtPage() throws Exception {
        File file = page(new File(RuntimeEnvironment.getApplication().getCacheDir(), "scene.png"));
        System.setProperty("camera.image", file.getAbsolutePath());
        return file;
    }

    public static File page(File file) throws Exception {
        Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(Color.RED);
        c.drawRect(0, 0, 300, 80, p);
        p.setColor(Color.BLUE);
        c.drawRect(0, 320, 150, 400, p);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens a camera screen as a user who granted camera and storage, with its preview up. */
    public static <T extends Activity> T open(Class<T> screen) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shot = shot(activity.getWindow().getDecorView(), screen.getSimpleName());
        // The preview shows the page: its red band near the top of the screen.
        assertEquals(Color.RED, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 10));
        return activity;
    }

    /** Presses the shutter and returns the screen it starts once the picture is saved. */
    public static Intent shoot(Activity activity) throws Exception {
        activity.findViewById(R.id.btn_shutter).performClick();
        return next(activity);
    }

    /** Places a page on storage, picks it in the gallery and returns the screen that follows. */
    public static Intent pickFromGallery(Activity activity) throws Exception {
        page(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/gallery.png"));
        activity.findViewById(R.id.ivGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(ImagePickActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerImages);
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.txtDone).performClick();
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return next(activity);
    }

    private static Intent next(Activity activity) throws Exception {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull(next);
        return next;
    }

    /** The saved JPEG shows the page the right way up. */
    public static void assertUpright(String path) throws Exception {
        Bitmap b;
        try (FileInputStream in = new FileInputStream(path)) {
            b = BitmapFactory.decodeStream(in);
        }
        assertEquals(300, b.getWidth());
        assertEquals(400, b.getHeight());
        assertEquals(Color.RED, near(b.getPixel(150, 20)));
        assertEquals(Color.BLUE, near(b.getPixel(20, 380)));
        assertEquals(Color.WHITE, near(b.getPixel(280, 380)));
    }

    /** JPEG colours snapped to pure red, blue or white. */
    private static int near(int c) {
        return Color.red(c) > 200 && Color.blue(c) > 200 ? Color.WHITE
                : Color.red(c) > 200 ? Color.RED : Color.blue(c) > 200 ? Color.BLUE : c;
    }

    public static Bitmap shot(View root, String name) throws Exception {
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        new File("target/shots").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/shots/" + name + ".png")) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return bm;
    }
}
