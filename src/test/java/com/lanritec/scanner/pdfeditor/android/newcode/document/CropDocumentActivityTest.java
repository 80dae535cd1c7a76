package com.lanritec.scanner.pdfeditor.android.newcode.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.lanritec.scanner.pdfeditor.android.DocScreens;
import com.lanritec.scanner.pdfeditor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
public class CropDocumentActivityTest {

    @Test
    public void continueCropsThePageToTheQuadrilateralAndOpensTheEditor() throws Exception {
        DocScreens.documentDir();
        File page = DocScreens.page(new File(DocScreens.documentDir().getParent(), ".images/p1.jpg"), 400, 300, Color.BLUE);
        ArrayList<String> list = new ArrayList<>(Collections.singletonList(page.getPath()));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CropDocumentActivity.class)
                .putStringArrayListExtra("list", list).putExtra("isSingle", false);
        CropDocumentActivity a = Robolectric.buildActivity(CropDocumentActivity.class, start).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        DocScreens.cropTo((ImageView) a.findViewById(R.id.iv_crop), new float[]{40, 30, 360, 20, 370, 280, 30, 270});
        DocScreens.shot(a.getWindow().getDecorView(), "crop");
        a.findViewById(R.id.btnContinue).performClick();

        // The page file now holds the quadrilateral warped upright: sides 340 x 260.
        Bitmap cropped = BitmapFactory.decodeFile(page.getPath());
        assertEquals(340, cropped.getWidth());
        assertEquals(260, cropped.getHeight());
        int mid = cropped.getPixel(170, 130);
        assertTrue(Color.blue(mid) > 200 && Color.red(mid) < 60);
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(EditDocumentActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(list, edit.getStringArrayListExtra("list"));
    }
}
