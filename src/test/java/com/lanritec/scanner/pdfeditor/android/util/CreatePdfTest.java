/*
 * Runs CreatePdf on three solid-colour JPEGs and checks its output with PDFBox. The PDF must have
 * one page per image on A5 turned landscape, with the portrait image centred on a white page, and
 * the listener must hear that creation started and where the file went. A second run that includes
 * a path to a file never written must report failure through onPDFCreated instead of throwing.
 * Each run is started with execute, then polled until the listener fills result.
 */
package com.lanritec.scanner.pdfeditor.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.itextpdf.text.PageSize;
import com.lanritec.scanner.pdfeditor.android.model.ImageToPDFOptions;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreatePdfTest {

    /**
     * Writes a w x h JPEG filled with one colour into dir at quality 90 and returns its path.
     */
    private static String jpeg(File dir, String name, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    @Test
    public void writesOnePagePerImageOnTheChosenPage() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "pdfs");
        dir.mkdirs();
        ArrayList<String> images = new ArrayList<>();
        // The images are 300x200 red (wide), 200x300 blue (tall) and 100x100 green (square), in
        // that page order.
        images.add(jpeg(dir, "a.jpg", 300, 200, Color.RED));
        images.add(jpeg(dir, "b.jpg", 200, 300, Color.BLUE));
        images.add(jpeg(dir, "c.jpg", 100, 100, Color.GREEN));

        ImageToPDFOptions options = new ImageToPDFOptions();
        options.setImagesUri(images);
        // The scale type is taken from the ImageUtils singleton's current field.
        options.setImageScaleType(ImageUtils.getInstance().mImageScaleType);
        options.setPageColor(Color.WHITE);
        options.setPageSize(PageSize.A5);
        options.setLanscape(true);
        // The name "Scan" must come back as Scan.pdf inside the folder passed to CreatePdf.
        options.setOutFileName("Scan");

        // Single-element arrays let the anonymous listener write results; result[0] stays null
        // until onPDFCreated runs, which the polling loop relies on.
        final boolean[] started = {false};
        final Object[] result = {null, null};
        new CreatePdf(options, dir.getPath() + File.separator, new OnPDFCreatedInterface() {
            @Override
            public void onPDFCreationStarted() {
                started[0] = true;
            }

            @Override
            public void onPDFCreated(boolean success, String path) {
                result[0] = success;
                result[1] = path;
            }
        }).execute();
        // Polls up to 200 rounds of 50 ms (about 10 s). Each drain delivers callbacks that were
        // posted to the main looper.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(started[0]);
        // result[0] holds a boxed Boolean, so it is compared against true as an object.
        assertEquals(true, result[0]);
        assertEquals(new File(dir, "Scan.pdf").getPath(), result[1]);
        try (PDDocument pdf = Loader.loadPDF(new File((String) result[1]))) {
            assertEquals(3, pdf.getNumberOfPages());
            // A5 turned to landscape shows 595 x 420 points (72 dpi renders one pixel a point).
            java.awt.image.BufferedImage page = new PDFRenderer(pdf).renderImage(1);
            // Page index 1 is the second page, the blue 200x300 image. PDFBox renders at 72 dpi by
            // default, and a copy is written under target for inspection.
            javax.imageio.ImageIO.write(page, "png", new File("target/createpdf_page2.png"));
            int w = page.getWidth(), h = page.getHeight();
            // A delta of 1 allows for rounding when the page size in points becomes whole pixels.
            assertEquals(595, w, 1);
            assertEquals(420, h, 1);
            // The second image, taller than wide, is centred: page colour at the sides, blue in
            // the middle.
            assertEquals(0xFFFFFF, page.getRGB(5, h / 2) & 0xFFFFFF);
            // getRGB packs ARGB, with blue in the low byte and red in bits 16 to 23. Blue above
            // 200 and red below 60 at the centre show the blue image is drawn there.
            int mid = page.getRGB(w / 2, h / 2);
            assertTrue((mid & 0xFF) > 200 && ((mid >> 16) & 0xFF) < 60);
        }

        // A missing image gives a failure, not a crash.
        images.add(new File(dir, "missing.jpg").getPath());
        // A new name keeps Scan.pdf untouched, and result[0] is reset so the loop below waits for
        // this run's callback.
        options.setOutFileName("Broken");
        result[0] = null;
        new CreatePdf(options, dir.getPath() + File.separator, new OnPDFCreatedInterface() {
            @Override
            public void onPDFCreationStarted() {
            }

            @Override
            public void onPDFCreated(boolean success, String path) {
                result[0] = success;
            }
        }).execute();
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The cast unboxes the callback's flag, which must be false for the run with a missing
        // image.
        assertFalse((Boolean) result[0]);
    }
}
