package com.lanritec.scanner.pdfeditor.android.newcode.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanritec.scanner.pdfeditor.android.CameraScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTakeActivityTest {

    @After
    public void tearDown() {
        System.clearProperty("camera.image");
    }

    /** Without the camera permission the screen asks for it and closes when it is refused. */
    @Test
    public void asksForTheCameraAndClosesWhenRefused() {
        CameraTakeActivity camera = Robolectric.buildActivity(CameraTakeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(camera.isFinishing());
    }

    /** The shot goes to the crop screen alone; its Continue brings the caller result 2 and the path. */
    @Test
    public void shotComesBackAsResult2() throws Exception {
        CameraScreens.pointCameraAtPage();
        CameraTakeActivity camera = CameraScreens.open(CameraTakeActivity.class);

        Intent crop = CameraScreens.shoot(camera);
        assertEquals(CropDocumentActivity.class.getName(), crop.getComponent().getClassName());
        assertTrue(crop.getBooleanExtra("isSingle", false));
        ArrayList<String> list = crop.getStringArrayListExtra("list");
        CameraScreens.assertUpright(list.get(0));

        // The crop screen's Continue in single mode answers 2 with the path it cropped in place.
        shadowOf(camera).receiveResult(crop, 2, new Intent().putExtra("isCameraImage", list.get(0)));

        assertTrue(camera.isFinishing());
        assertEquals(2, shadowOf(camera).getResultCode());
        assertEquals(list.get(0), shadowOf(camera).getResultIntent().getStringExtra("isCameraImage"));
    }
}
