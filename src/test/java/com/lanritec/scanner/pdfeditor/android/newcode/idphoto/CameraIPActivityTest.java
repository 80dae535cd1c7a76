/*
 * A Robolectric test of the ID-photo camera screen. A shot and a gallery pick each start the
 * eraser, passing the path of an upright copy as the string extra "list". Result codes returned by
 * the eraser decide what happens next: 34 keeps the camera open, 32 starts the gallery picker, and
 * 1000 finishes the screen and passes 1000 on. tearDown clears the "camera.image" property so it
 * does not reach other tests.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanritec.scanner.pdfeditor.android.CameraScreens;
import com.lanritec.scanner.pdfeditor.android.fileget.activity.ImagePickActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraIPActivityTest {

    @After
    public void tearDown() {
        System.clearProperty("camera.image");
    }

    /** Shot and gallery pick open the eraser on an upright copy; 32, 34 and 1000 come back as elsewhere. */
    @Test
    public void shotAndGalleryPickOpenTheEraser() throws Exception {
        CameraScreens.pointCameraAtPage();
        CameraIPActivity camera = CameraScreens.open(CameraIPActivity.class);

        Intent erase = CameraScreens.shoot(camera);
        assertEquals(EraseActivity.class.getName(), erase.getComponent().getClassName());
        String path = erase.getStringExtra("list");
        // The copy is written under the "PDF Scanner/.images" folder, not passed on as the
        // camera's own file.
        assertTrue(path.contains("/PDF Scanner/.images/"));
        CameraScreens.assertUpright(path);

        // 34 (back to the camera) keeps the screen open; 32 opens the gallery.
        shadowOf(camera).receiveResult(erase, 34, null);
        assertFalse(camera.isFinishing());
        shadowOf(camera).receiveResult(erase, 32, null);
        assertEquals(ImagePickActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());

        erase = CameraScreens.pickFromGallery(camera);
        assertEquals(EraseActivity.class.getName(), erase.getComponent().getClassName());
        CameraScreens.assertUpright(erase.getStringExtra("list"));

        // 1000 from the eraser finishes the camera screen with the same code.
        shadowOf(camera).receiveResult(erase, 1000, null);
        assertTrue(camera.isFinishing());
        assertEquals(1000, shadowOf(camera).getResultCode());
    }
}
