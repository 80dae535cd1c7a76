package com.lanritec.scanner.pdfeditor.android.newcode.idcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanritec.scanner.pdfeditor.android.CameraScreens;
import com.lanritec.scanner.pdfeditor.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCardActivityTest {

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
        CameraScreens.assertUpright(list.get(0));

        // The edit screen confirmed the front side (45): the next image is the back side.
        shadowOf(camera).receiveResult(crop, 45, null);
        assertEquals("Back Page", ((TextView) camera.findViewById(R.id.txtInfo)).getText().toString());
        crop = CameraScreens.pickFromGallery(camera);
        list = crop.getStringArrayListExtra("list");
        assertEquals(2, list.size());
        CameraScreens.assertUpright(list.get(1));
    }
}
