/*
 * Drives the home screen under Robolectric through a shared start helper, which grants camera and
 * storage permissions, builds MainActivity and drains the main looper. One test checks the first
 * launch. It expects seven tags numbered 1 to 7 in a fixed order, each with a folder under the
 * "PDF Scanner" root. It also checks that every home tile and the documents tab start their own
 * screen. The other test checks that sharing wraps a plain-text send intent in a chooser.
 */
package com.lanritec.scanner.pdfeditor.android.newcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.fileget.activity.NormalFilePickActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.document.CameraDActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.idcard.CameraCardActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.idphoto.CameraIPActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.qr.QrCameraActivity;
import com.lanritec.scanner.pdfeditor.android.ocr.OcrCaptureActivity;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Package-visible and static so RcentListActivityTest reuses it. Permissions are granted
     * before the activity is built, so they are already held while setup() runs the lifecycle
     * through resume.
     */
    static MainActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted to the main looper during setup, so tag rows and folders exist before
        // the caller inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void firstRunFilesTheTagsAndEachHomeTileOpensItsScreen() {
        MainActivity main = start();
        File root = new File(Environment.getExternalStorageDirectory(), "PDF Scanner");
        // Other tests build their paths from CommonUtil.mainLocation, so it must point at this
        // exact root.
        assertEquals(root.getPath(), CommonUtil.mainLocation);
        DBHelper db = new DBHelper(main);
        String[] tags = {CommonUtil.DOCUMENT, CommonUtil.GREETINGCARD, CommonUtil.IDCARD, CommonUtil.IDPHOTO,
                CommonUtil.OCR, CommonUtil.QRSCAN, CommonUtil.PDF};
        // Tag ids are 1-based and follow this array's order: DOCUMENT must get 1 and PDF 7. Any
        // change in insertion order fails here.
        for (int i = 0; i < tags.length; i++) {
            assertEquals(i + 1, db.getTagidfromName(tags[i]));
            assertTrue(new File(root, tags[i]).isDirectory());
        }

        // tiles and screens are parallel arrays: the click on tiles[i] must start screens[i].
        // GREETINGCARD has a tag but no tile in this list.
        int[] tiles = {R.id.id_documnet, R.id.id_card, R.id.id_photo, R.id.id_qr_scan, R.id.id_ocr, R.id.id_pdf};
        Class<?>[] screens = {CameraDActivity.class, CameraCardActivity.class, CameraIPActivity.class,
                QrCameraActivity.class, OcrCaptureActivity.class, NormalFilePickActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each pass sees only the
            // intent its own click started.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (screens[i] == QrCameraActivity.class) {
                // The default of true makes this fail both when "isList" is missing and when it is
                // true.
                assertFalse(next.getBooleanExtra("isList", true));
            } else if (screens[i] == NormalFilePickActivity.class) {
                // Only the first entry of the "Suffix" array is checked; it must be "pdf".
                assertEquals("pdf", next.getStringArrayExtra("Suffix")[0]);
            }
        }

        // The documents tab shows Home and opens the recent list.
        main.findViewById(R.id.ic_document).performClick();
        assertEquals(RcentListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheAppText() {
        MainActivity main = start();
        main.findViewById(R.id.ic_shareapp).performClick();
        // The share button starts a chooser; the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The link is built from the app's own package name, so the expectation holds whatever the
        // application id is.
        assertEquals("PDF Scanner\n\nOpen this Link on Play Store\n\nhttps://play.google.com/store/apps/details?id="
                + main.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
