/*
 * Builds a PDF off the main thread: onPreExecute and onPostExecute run on the UI thread, and
 * doInBackground runs on a worker thread. The success flag is written in doInBackground and read
 * in onPostExecute, which is how the result crosses between them. The output path is fixed in the
 * constructor and reported whether or not the write worked. The listener must not be null, since
 * both callbacks call it unchecked.
 */
package com.lanritec.scanner.pdfeditor.android.util;

import android.os.AsyncTask;
import android.util.Log;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.lanritec.scanner.pdfeditor.android.model.ImageToPDFOptions;

import java.io.FileOutputStream;

/**
 * Writes the options' images into parentPath + outFileName + ".pdf", one image per page, centred
 * on a page of the chosen size, orientation and colour. The listener hears onPDFCreationStarted
 * first and then onPDFCreated with the result and the path.
 */
public class CreatePdf extends AsyncTask<String, String, String> {
    private ImageToPDFOptions options;
    private String path;
    private OnPDFCreatedInterface listener;
    private boolean success;

    public CreatePdf(ImageToPDFOptions options, String parentPath, OnPDFCreatedInterface listener) {
        this.options = options;
        // parentPath must end with a separator, e.g. "/x/PDF/" + "scan" gives "/x/PDF/scan.pdf".
        this.path = parentPath + options.getOutFileName() + ".pdf";
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onPDFCreationStarted();
    }

    @Override
    protected String doInBackground(String... params) {
        // A copy, so the colour is not set on the shared PageSize constant.
        Rectangle pageSize = new Rectangle(options.getPageSize());
        if (options.isLanscape()) {
            // rotate swaps width and height, e.g. a 595×842 page becomes 842×595.
            pageSize = pageSize.rotate();
        }
        int color = options.getPageColor();
        // Takes the red, green and blue bytes of the packed colour int and drops alpha, e.g.
        // 0xFFFF8000 gives (255, 128, 0).
        pageSize.setBackgroundColor(new BaseColor((color >> 16) & 0xff, (color >> 8) & 0xff, color & 0xff));
        Document document = new Document(pageSize);
        // Zero margins let a stretched image cover the whole page and make the centring below work
        // in plain page coordinates.
        document.setMargins(0, 0, 0, 0);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(path));
            document.open();
            float pageWidth = pageSize.getWidth();
            float pageHeight = pageSize.getHeight();
            for (String imagePath : options.getImagesUri()) {
                Image image = Image.getInstance(imagePath);
                if (ImageUtils.SCALE_STRETCH.equals(options.getImageScaleType())) {
                    image.scaleAbsolute(pageWidth, pageHeight);
                } else {
                    image.scaleToFit(pageWidth, pageHeight);
                }
                // Centres the scaled image, e.g. a 595×842 page with an image fitted to 595×400
                // puts it at x 0, y (842 − 400) / 2 = 221.
                image.setAbsolutePosition((pageWidth - image.getScaledWidth()) / 2,
                        (pageHeight - image.getScaledHeight()) / 2);
                document.add(image);
                document.newPage();
            }
            document.close();
            // success becomes true only after close; any exception on the way, such as an
            // unreadable image path, is logged and leaves it false.
            success = true;
        } catch (Exception e) {
            Log.e("CreatePdf", "doInBackground: ", e);
            success = false;
        }
        return path;
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        // The path is passed on even when success is false.
        listener.onPDFCreated(success, path);
    }
}
