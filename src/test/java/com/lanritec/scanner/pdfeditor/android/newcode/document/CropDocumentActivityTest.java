/*
 * Tests the crop screen at a fixed 400 x 700 dp size with native graphics. A 400 x 300 blue page
 * at ".images/p1.jpg" is opened and a quadrilateral is set through DocScreens.cropTo. Continue
 * must overwrite that file with the warped quadrilateral and start EditDocumentActivity for a
 * result with the same list, then pass result code 1000 back up. Retake must leave the file
 * untouched and finish with RESULT_CANCELED.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
        // Lets posted layout and image loading finish before the crop corners are set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Corners go clockwise from top left. The bottom edge (30,270)-(370,280) is about 340 long
        // and the right edge (360,20)-(370,280) about 260. These are the longer of each opposite
        // pair, which matches the 340 x 260 asserted below.
        DocScreens.cropTo((ImageView) a.findViewById(R.id.iv_crop), new float[]{40, 30, 360, 20, 370, 280, 30, 270});
        a.findViewById(R.id.btnContinue).performClick();

        // The page file now holds the quadrilateral warped upright: sides 340 x 260.
        Bitmap cropped = BitmapFactory.decodeFile(page.getPath());
        assertEquals(340, cropped.getWidth());
        assertEquals(260, cropped.getHeight());
        // (170, 130) is the centre of the 340 x 260 result, inside the page, so it must stay blue;
        // the loose bounds allow for JPEG loss.
        int mid = cropped.getPixel(170, 130);
        assertTrue(Color.blue(mid) > 200 && Color.red(mid) < 60);
        // The editor is started for a result, so receiveResult below can route its answer back to
        // this screen.
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(EditDocumentActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the same list of paths; the crop was written in place, not to a new
        // file.
        assertEquals(list, edit.getStringArrayListExtra("list"));

        // "Home" chosen further down the chain closes this screen with the same code.
        shadowOf(a).receiveResult(edit, 1000, null);
        assertTrue(a.isFinishing());
        assertEquals(1000, shadowOf(a).getResultCode());
    }

    @Test
    public void retakeLeavesThePageAsCapturedAndReturnsNothing() throws Exception {
        // This time "isSingle" is true.
        File page = DocScreens.page(new File(DocScreens.documentDir().getParent(), ".images/p1.jpg"), 400, 300, Color.BLUE);
        // The length is recorded first, to prove that Retake writes nothing.
        long size = page.length();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CropDocumentActivity.class)
                .putStringArrayListExtra("list", new ArrayList<>(Collections.singletonList(page.getPath()))).putExtra("isSingle", true);
        CropDocumentActivity a = Robolectric.buildActivity(CropDocumentActivity.class, start).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A crop is set before Retake, so Retake is tested while a crop is pending.
        DocScreens.cropTo((ImageView) a.findViewById(R.id.iv_crop), new float[]{40, 30, 360, 20, 370, 280, 30, 270});
        a.findViewById(R.id.btnRetake).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals(size, page.length());
        // Width 400 means the page is still the uncropped original.
        assertEquals(400, BitmapFactory.decodeFile(page.getPath()).getWidth());
    }
}
