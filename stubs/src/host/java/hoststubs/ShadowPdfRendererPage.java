// Host stand-in (Robolectric shadow) for android.graphics.pdf.PdfRenderer.Page: its size in points
// (the crop box, turned with the page's rotation) and rendering into a Bitmap by Apache PDFBox.
// As on a device, the page is drawn over what the bitmap holds, scaled to fill it unless a
// transform is given, and only inside the clip if one is given.
package hoststubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.apache.pdfbox.pdmodel.PDPage;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {

    private ShadowPdfRenderer owner;
    private int index;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        this.owner = Shadow.extract(renderer);
        this.index = index;
    }

    private PDPage page() {
        return owner.document.getPage(index);
    }

    private boolean turned() {
        return page().getRotation() % 180 != 0;
    }

    @Implementation
    protected int getIndex() {
        return index;
    }

    @Implementation
    protected int getWidth() {
        return Math.round(turned() ? page().getCropBox().getHeight() : page().getCropBox().getWidth());
    }

    @Implementation
    protected int getHeight() {
        return Math.round(turned() ? page().getCropBox().getWidth() : page().getCropBox().getHeight());
    }

    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        int width = destination.getWidth();
        int height = destination.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // PDFBox clears the page area with the background colour first: transparent keeps what the bitmap holds.
        g.setBackground(new java.awt.Color(0, 0, 0, 0));
        if (destClip != null) {
            g.setClip(destClip.left, destClip.top, destClip.width(), destClip.height());
        }
        float scaleX = 1;
        float scaleY = 1;
        if (transform == null) {
            scaleX = width / (float) getWidth();
            scaleY = height / (float) getHeight();
        } else {
            float[] v = new float[9];
            transform.getValues(v);
            g.transform(new AffineTransform(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y], v[Matrix.MSKEW_X],
                    v[Matrix.MSCALE_Y], v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]));
        }
        try {
            owner.renderer.renderPageToGraphics(index, g, scaleX, scaleY);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            g.dispose();
        }
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        Bitmap page = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        new Canvas(destination).drawBitmap(page, 0, 0, null);
        page.recycle();
    }

    @Implementation
    protected void close() {
    }
}
