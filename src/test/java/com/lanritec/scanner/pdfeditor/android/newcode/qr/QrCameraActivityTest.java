/*
 * Drives the QR flow end to end in Robolectric, where a generated QR image reaches
 * QrCameraActivity first through the camera and then through the gallery picker. Each time, the
 * decoded text must start ShowQRActivity with that text in the "result" extra. The first
 * ShowQRActivity must leave exactly one QRSCAN-tagged file under the main folder holding the text,
 * and reopening it from RcentListActivity must show it again without adding a row. The
 * "camera.image" system property names the image the camera is to see; it is set before a camera
 * activity starts and cleared by tearDown after each test.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.fileget.activity.ImagePickActivity;
import com.lanritec.scanner.pdfeditor.android.model.FileModel;
import com.lanritec.scanner.pdfeditor.android.newcode.MainActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.RcentListActivity;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCameraActivityTest {

    @After
    public void tearDown() {
        // tearDown runs even when an assertion fails, so the property set mid-test never carries
        // over into the next test in the same JVM.
        System.clearProperty("camera.image");
    }

    @Test
    public void codeFromCameraAndGalleryIsShownSavedListedAndReopened() throws Exception {
        // The permissions are granted before any activity is built, so any permission check in the
        // activities below already finds them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains work that MainActivity posted during setup, so its views are ready before the
        // tile is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // The file goes to Pictures/qr.png in this test's external storage; mkdirs creates
        // Pictures, which may not exist yet.
        File image = new File(Environment.getExternalStorageDirectory(), "Pictures/qr.png");
        image.getParentFile().mkdirs();
        saveQrImage("https://example.org/scan?id=42", image);

        // Home's QR tile; the camera looks at the code and a preview frame is decoded.
        System.setProperty("camera.image", image.getPath());
        // The click only records the intent and Robolectric does not launch it, so the next line
        // takes it with getNextStartedActivity and builds the activity by hand.
        main.findViewById(R.id.id_qr_scan).performClick();
        QrCameraActivity camera = Robolectric.buildActivity(QrCameraActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // idleFor moves the looper clock forward 500 ms and runs what falls due in that time,
        // giving delayed preview work the chance to decode a frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screenshot(camera, "qr_camera");
        // QrCameraActivity must have started ShowQRActivity by itself once a frame decoded; if
        // nothing was started, this is null and the next line fails with NullPointerException.
        Intent shown = shadowOf(camera).getNextStartedActivity();
        assertEquals(ShowQRActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("https://example.org/scan?id=42", shown.getStringExtra("result"));

        // The stored file is checked only after ShowQRActivity has been built and set up.
        ShowQRActivity show = Robolectric.buildActivity(ShowQRActivity.class, shown).setup().get();
        assertEquals("https://example.org/scan?id=42", ((TextView) show.findViewById(R.id.qr_result_txt)).getText().toString());
        DBHelper db = new DBHelper(main);
        // Files are looked up by the id of the QRSCAN tag, and exactly one must exist after the
        // first show.
        List<FileModel> saved = db.getFilebyTag(db.getTagidfromName(CommonUtil.QRSCAN));
        assertEquals(1, saved.size());
        File file = new File(saved.get(0).getFilepath(), saved.get(0).getFilename());
        // The file must sit directly in mainLocation/QRSCAN; getParent returns that folder without
        // a trailing slash.
        assertEquals(CommonUtil.mainLocation + "/" + CommonUtil.QRSCAN, file.getParent());
        // The file's bytes, read as UTF-8, must be exactly the decoded text.
        assertEquals("https://example.org/scan?id=42", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        // The same code picked from the gallery (the camera sees nothing).
        System.clearProperty("camera.image");
        // The activity is started as a plain camera screen, with isList and isGallery both false.
        // The property is already cleared, so the camera frame yields nothing and only the gallery
        // path can produce the result.
        QrCameraActivity gallery = Robolectric.buildActivity(QrCameraActivity.class, new Intent()
                .putExtra("isList", false).putExtra("isGallery", false)).setup().get();
        gallery.findViewById(R.id.qr_gallery).performClick();
        Intent pick = shadowOf(gallery).getNextStartedActivity();
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerImages);
        // The picker's grid fills asynchronously. Up to 100 rounds of a real 20 ms sleep followed
        // by a looper drain wait about 2 s for the first cell; if none appears, getChildAt(0) is
        // null and the click below fails.
        for (int i = 0; i < 100 && grid.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.getChildAt(0).performClick();
        picker.findViewById(R.id.txtDone).performClick();
        // Robolectric does not pass results between activities by itself, so the picker's result
        // intent is handed to the camera activity as the answer to the pick request.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // This ShowQRActivity intent is only inspected and never built, so the gallery pass stores
        // nothing; that is why the count further down is still one.
        Intent fromGallery = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShowQRActivity.class.getName(), fromGallery.getComponent().getClassName());
        assertEquals("https://example.org/scan?id=42", fromGallery.getStringExtra("result"));

        // Listed in the recent list; opened from there it is shown again, not saved again.
        RcentListActivity recent = Robolectric.buildActivity(RcentListActivity.class).setup().get();
        screenshot(recent, "qr_recent");
        // Row 0 is expected to be the saved QR scan; the list is read straight after setup,
        // without idling.
        RecyclerView list = recent.findViewById(R.id.id_recycler);
        list.getChildAt(0).performClick();
        Intent reopened = shadowOf(recent).getNextStartedActivity();
        ShowQRActivity again = Robolectric.buildActivity(ShowQRActivity.class, reopened).setup().get();
        screenshot(again, "qr_show");
        assertEquals("https://example.org/scan?id=42", ((TextView) again.findViewById(R.id.qr_result_txt)).getText().toString());
        // The toolbar title must equal the stored file name, which ties the reopened screen to the
        // saved file.
        assertEquals(saved.get(0).getFilename(), ((Toolbar) again.findViewById(R.id.qr_toolbar)).getTitle());
        // The count is still one, so opening the scan from the recent list must not store the text
        // again.
        assertEquals(1, db.getFilebyTag(db.getTagidfromName(CommonUtil.QRSCAN)).size());
        // ListQRActivity.isopen is a static flag and must read false after this path.
        assertFalse(ListQRActivity.isopen);
    }

    private static void saveQrImage(String text, File out) throws Exception {
        // Encoding at 400x400 gives a matrix the same size as the bitmap below, so every pixel has
        // its own matrix cell.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                // A set cell becomes a black pixel and an unset cell a white one.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        try (FileOutputStream o = new FileOutputStream(out)) {
            // PNG is lossless and ignores the quality argument, so the file keeps the exact
            // pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /**
     * Draws the activity's decor view into a bitmap and writes it to target/<name>.png. NATIVE
     * graphics mode makes the draw produce real pixels. The target folder must already exist, or
     * FileOutputStream throws.
     */
    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the activity must already be laid out
        // by setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream o = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
