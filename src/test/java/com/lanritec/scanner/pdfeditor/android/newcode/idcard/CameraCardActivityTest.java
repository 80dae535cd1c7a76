/*
 * Robolectric tests of the ID-card camera screen. CameraScreens helpers supply the camera image,
 * open the activity, take a shot or run a gallery pick, and check that the image is upright.
 * Shooting and picking each start the crop screen with a "list" of image paths that grows by one
 * per side. A result code of 45 switches the label from the front to the back side. A pick that
 * cannot be decoded must stop the flow with a toast.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCardActivityTest {

    /**
     * Clears the "camera.image" system property after each test, so no test sees a value left by
     * another.
     */
    @After
    public void tearDown() {
        System.clearProperty("camera.image");
    }

    /** The front side is shot, the back side picked from the gallery; each opens the crop screen. */
    @Test
    public void shotFrontAndGalleryBackGoToCrop() throws Exception {
        CameraScreens.pointCameraAtPage();
        CameraCardActivity camera = CameraScreens.open(CameraCardActivity.class);
        assertEquals("Front Page", ((TextView) camera.findViewById(R.id.txtInfo)).getText().toString());

        Intent crop = CameraScreens.shoot(camera);
        assertEquals(CropIdCardActivity.class.getName(), crop.getComponent().getClassName());
        ArrayList<String> list = crop.getStringArrayListExtra("list");
        assertEquals(1, list.size());
        // The single entry is the shot front image, which must have been saved upright.
        CameraScreens.assertUpright(list.get(0));

        // The edit screen confirmed the front side (45): the next image is the back side.
        shadowOf(camera).receiveResult(crop, 45, null);
        assertEquals("Back Page", ((TextView) camera.findViewById(R.id.txtInfo)).getText().toString());
        crop = CameraScreens.pickFromGallery(camera);
        list = crop.getStringArrayListExtra("list");
        // The list now holds the front image first and the picked back image second.
        assertEquals(2, list.size());
        CameraScreens.assertUpright(list.get(1));
    }

    /** A picked file that is no picture: a message, no crop screen and no copy left behind. */
    @Test
    public void undecodablePickShowsMessage() throws Exception {
        CameraScreens.pointCameraAtPage();
        CameraCardActivity camera = CameraScreens.open(CameraCardActivity.class);
        File bad = new File(Environment.getExternalStorageDirectory(), "DCIM/bad.jpg");
        bad.getParentFile().mkdirs();
        // Text bytes under a .jpg name, so decoding the pick fails.
        Files.write(bad.toPath(), "not a picture".getBytes());
        camera.findViewById(R.id.ivGallery).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivity();
        ArrayList<ImageFile> picked = new ArrayList<>();
        picked.add(new ImageFile(bad.getPath()));
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage", picked));
        assertEquals("something is wrong", ShadowToast.getTextOfLatestToast());
        // After the failed decode, no crop screen or other activity has been started.
        assertNull(shadowOf(camera).getNextStartedActivity());
        File images = new File(Environment.getExternalStorageDirectory(), camera.getString(R.string.app_name) + "/.images");
        // The app's ".images" folder must exist and be empty. Otherwise list() returns null, or a
        // copy of the bad file was left there.
        assertEquals(0, images.list().length);
    }
}
