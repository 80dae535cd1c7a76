// Host stand-in (Robolectric shadow) for android.graphics.pdf.PdfDocument, whose native PDF writer
// Robolectric lacks (its startPage throws "document is closed!"). Each page is drawn on a real
// Bitmap-backed Canvas, one pixel per point, white to start with; finishing the page puts that
// picture on a page of the same size in a PDF built with Apache PDFBox, which writeTo saves.
package hoststubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    private final PDDocument pdf = new PDDocument();
    private PdfDocument.Page currentPage;
    private Bitmap currentBitmap;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        // Only an unfinished page is checked here. Android's startPage also throws once the
        // document is closed, a state this stub never tracks.
        if (currentPage != null) {
            throw new IllegalStateException("Previous page not finished!");
        }
        currentBitmap = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(),
                Bitmap.Config.ARGB_8888);
        currentBitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(currentBitmap);
        Rect content = pageInfo.getContentRect();
        canvas.clipRect(content);
        canvas.translate(content.left, content.top);
        currentPage = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
        return currentPage;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // A null page gets IllegalStateException here. Android throws IllegalArgumentException for
        // null and keeps IllegalStateException for a page that is not the current one.
        if (page == null || page != currentPage) {
            throw new IllegalStateException("invalid page");
        }
        int width = currentBitmap.getWidth();
        int height = currentBitmap.getHeight();
        int[] pixels = new int[width * height];
        currentBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        try {
            PDPage pdPage = new PDPage(new PDRectangle(width, height));
            pdf.addPage(pdPage);
            PDImageXObject xObject = LosslessFactory.createFromImage(pdf, image);
            try (PDPageContentStream content = new PDPageContentStream(pdf, pdPage)) {
                content.drawImage(xObject, 0, 0, width, height);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ReflectionHelpers.setField(page, "mCanvas", null);
        currentBitmap.recycle();
        currentBitmap = null;
        currentPage = null;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        if (currentPage != null) {
            throw new IllegalStateException("Current page not finished!");
        }
        pdf.save(out);
    }

    @Implementation
    protected void close() {
        try {
            pdf.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
