/*
 * Tests OcrCaptureActivity in Robolectric with the camera aimed at a rendered image through the
 * "camera.image" property, which tearDown clears after each test. In the first test one printed
 * line is captured from the home screen's OCR tile. The recognised text must start ShowOCRActivity
 * in its "result" extra, be stored once as an OCR-tagged file under the main folder, and reopen
 * from the recent list without a second row. In the second test a blank page must give a "No text
 * found" toast, start nothing, and leave the capture screen open for another try.
 */
package com.lanritec.scanner.pdfeditor.android.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.model.FileModel;
import com.lanritec.scanner.pdfeditor.android.newcode.MainActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.RcentListActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.ocr.ListOCRActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.ocr.ShowOCRActivity;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrCaptureActivityTest {

    @After
    public void tearDown() {
        // Runs even after a failure, so the image path set in one test is never seen by the next.
        System.clearProperty("camera.image");
    }

    @Test
    public void capturedLineComesBackAsTextSavedListedAndReopened() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // MainActivity is built first because its OCR tile opens the capture screen, and it also
        // serves as the Context for DBHelper further down.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // A printed line of text, as the camera sees it.
        Bitmap page = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        // The page is 1200x900 and painted white, with one black anti-aliased line at text size
        // 80.
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(80);
        // The text starts 80 px from the left with its baseline at y=450, the vertical middle of
        // the 900 px page.
        canvas.drawText("Invoice number 4711", 80, 450, paint);
        File image = new File(Environment.getExternalStorageDirectory(), "page.png");
        try (FileOutputStream o = new FileOutputStream(image)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.setProperty("camera.image", image.getPath());

        // The click only records the intent; the next statement builds OcrCaptureActivity from it.
        main.findViewById(R.id.id_ocr).performClick();
        OcrCaptureActivity capture = Robolectric.buildActivity(OcrCaptureActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(capture, "ocr_capture");
        // Capturing is started by a click; the recognised result arrives later.
        capture.findViewById(R.id.ocr_capture).performClick();
        Intent shown = null;
        // Up to 600 rounds of a real 50 ms sleep, each followed by a looper drain, wait about 30 s
        // for the next started activity. If none appears, shown stays null and the next assertion
        // throws NullPointerException.
        for (int i = 0; i < 600 && shown == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(capture).getNextStartedActivity();
        }
        assertEquals(ShowOCRActivity.class.getName(), shown.getComponent().getClassName());
        // trim is used so that whitespace or a line break around the recognised text does not
        // matter.
        assertEquals("Invoice number 4711", shown.getStringExtra("result").trim());

        ShowOCRActivity show = Robolectric.buildActivity(ShowOCRActivity.class, shown).setup().get();
        screenshot(show, "ocr_show");
        assertEquals("Invoice number 4711", ((TextView) show.findViewById(R.id.ocr_result_txt)).getText().toString().trim());
        DBHelper db = new DBHelper(main);
        // Exactly one file must carry the OCR tag after the first show.
        List<FileModel> saved = db.getFilebyTag(db.getTagidfromName(CommonUtil.OCR));
        assertEquals(1, saved.size());
        File file = new File(saved.get(0).getFilepath(), saved.get(0).getFilename());
        // The file must sit directly in mainLocation/OCR and hold the recognised text as UTF-8.
        assertEquals(CommonUtil.mainLocation + "/" + CommonUtil.OCR, file.getParent());
        assertEquals("Invoice number 4711", new String(Files.readAllBytes(file.toPath()), "UTF-8").trim());

        // Listed in the recent list; opened from there it is shown again, not saved again.
        RcentListActivity recent = Robolectric.buildActivity(RcentListActivity.class).setup().get();
        ((RecyclerView) recent.findViewById(R.id.id_recycler)).getChildAt(0).performClick();
        // The intent that the recent row's click records is built into a second ShowOCRActivity.
        ShowOCRActivity again = Robolectric.buildActivity(ShowOCRActivity.class,
                shadowOf(recent).getNextStartedActivity()).setup().get();
        assertEquals("Invoice number 4711", ((TextView) again.findViewById(R.id.ocr_result_txt)).getText().toString().trim());
        // The toolbar title must equal the stored file name, which ties this screen to the saved
        // file.
        assertEquals(saved.get(0).getFilename(), ((Toolbar) again.findViewById(R.id.ocr_toolbar)).getTitle());
        // Still one file: reopening must not store the text a second time.
        assertEquals(1, db.getFilebyTag(db.getTagidfromName(CommonUtil.OCR)).size());
        // ListOCRActivity.isocropen is a static flag and must be false after this path.
        assertFalse(ListOCRActivity.isocropen);
    }

    @Test
    public void blankPageOpensNothingAndCaptureCanBeRetried() throws Exception {
        // This test neither grants permissions nor builds MainActivity. The page is 600x800 and
        // fully white, so it holds no text.
        Bitmap page = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        File image = new File(Environment.getExternalStorageDirectory(), "blank.png");
        try (FileOutputStream o = new FileOutputStream(image)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.setProperty("camera.image", image.getPath());
        // Built without an intent, straight rather than through the home tile.
        OcrCaptureActivity capture = Robolectric.buildActivity(OcrCaptureActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View button = capture.findViewById(R.id.ocr_capture);
        button.performClick();
        // The loop waits only while the button is disabled, up to about 30 s. It therefore counts
        // on the click disabling the button until the attempt ends; a button still enabled right
        // after the click ends the wait at once.
        for (int i = 0; i < 600 && !button.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The latest toast must carry exactly the "No text found" message.
        assertEquals("No text found", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so no result screen opened.
        assertNull(shadowOf(capture).getNextStartedActivity());
        // The activity is not finishing, so the user stays on the capture screen and can try
        // again.
        assertFalse(capture.isFinishing());
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream o = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
