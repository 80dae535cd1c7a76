/*
 * Tests for the document camera. CameraScreens points a camera at a page, opens the screen, and
 * either shoots or simulates a gallery pick. Each batch must reach CropDocumentActivity as a
 * "list" of upright JPEG paths, and the capture counter must follow the batch size. A pick
 * containing an undecodable file must open nothing. The "camera.image" system property is cleared
 * after each test so no value carries into the next one.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.lanritec.scanner.pdfeditor.android.CameraScreens;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.fileget.filter.entity.ImageFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Native graphics mode makes Robolectric bitmaps hold real pixels, which decoding and the upright
 * checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraDActivityTest {

    @After
    public void tearDown() {
        // System properties outlive a single test in the same JVM, so this must run even when a
        // test fails.
        System.clearProperty("camera.image");
    }

    /** A shot, and then a gallery pick, each reach the crop screen as an upright JPEG in ".images". */
    @Test
    public void shotAndGalleryPickGoToCrop() throws Exception {
        CameraScreens.pointCameraAtPage();
        CameraDActivity camera = CameraScreens.open(CameraDActivity.class);

        Intent crop = CameraScreens.shoot(camera);
        assertEquals(CropDocumentActivity.class.getName(), crop.getComponent().getClassName());
        ArrayList<String> list = crop.getStringArrayListExtra("list");
        assertEquals(1, list.size());
        // Shots are stored in the hidden ".images" folder under the "PDF Scanner" root.
        assertTrue(list.get(0).contains("/PDF Scanner/.images/"));
        CameraScreens.assertUpright(list.get(0));
        // The counter shows how many pictures the current batch holds.
        assertEquals("1", ((TextView) camera.findViewById(R.id.txtCaptureImages)).getText().toString());

        // Retake on the crop screen empties the batch; the gallery then starts a new one.
        shadowOf(camera).receiveResult(crop, Activity.RESULT_CANCELED, null);
        // Had the batch not been emptied, the count would be 2 here instead of 1.
        crop = CameraScreens.pickFromGallery(camera);
        assertEquals(CropDocumentActivity.class.getName(), crop.getComponent().getClassName());
        list = crop.getStringArrayListExtra("list");
        assertEquals(1, list.size());
        CameraScreens.assertUpright(list.get(0));
    }

    /**
     * Two pictures picked in the gallery both join the batch the crop screen receives; a pick with
     * a file that is no picture opens nothing and says so.
     */
    @Test
    public void everyPickedPictureJoinsTheBatch() throws Exception {
        CameraScreens.pointCameraAtPage();
        CameraDActivity camera = CameraScreens.open(CameraDActivity.class);
        // Two PNG pages are written under DCIM on external storage and wrapped as ImageFile by
        // path, as a picker would return them.
        ArrayList<ImageFile> picks = new ArrayList<>();
        for (String name : new String[]{"DCIM/one.png", "DCIM/two.png"}) {
            picks.add(new ImageFile(CameraScreens.page(new File(Environment.getExternalStorageDirectory(), name)).getPath()));
        }

        camera.findViewById(R.id.ivGallery).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivity();
        // The result is delivered under "ResultPickImage" as a parcelable list, the key the camera
        // screen reads.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage", picks));
        Intent crop = shadowOf(camera).getNextStartedActivity();
        ArrayList<String> list = crop.getStringArrayListExtra("list");
        assertEquals(2, list.size());
        CameraScreens.assertUpright(list.get(0));
        CameraScreens.assertUpright(list.get(1));
        // Both picks count toward the batch: the counter reads 2.
        assertEquals("2", ((TextView) camera.findViewById(R.id.txtCaptureImages)).getText().toString());

        // Cancelling the crop empties the batch before the second pick.
        shadowOf(camera).receiveResult(crop, Activity.RESULT_CANCELED, null);
        File bad = new File(Environment.getExternalStorageDirectory(), "DCIM/bad.jpg");
        Files.write(bad.toPath(), "not a picture".getBytes());
        // picks now holds the two good pictures plus one that does not decode.
        picks.add(new ImageFile(bad.getPath()));
        camera.findViewById(R.id.ivGallery).performClick();
        pick = shadowOf(camera).getNextStartedActivity();
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage", picks));
        // One undecodable file rejects the whole pick. The good pictures are not sent, nothing
        // starts, and the counter returns to 0.
        assertEquals("something is wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(camera).getNextStartedActivity());
        assertEquals("0", ((TextView) camera.findViewById(R.id.txtCaptureImages)).getText().toString());
    }
}
