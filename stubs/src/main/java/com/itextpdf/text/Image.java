// Stand-in for iText 5's com.itextpdf.text.Image: an image read from a file by OpenPDF
// (com.lowagie.text.Image.getInstance), copied under iText's name so it can be scaled, placed
// and added to a Document.
package com.itextpdf.text;

import java.io.IOException;

public class Image extends com.lowagie.text.Image {

    protected Image(com.lowagie.text.Image image) {
        super(image);
    }

    public static Image getInstance(String filename) throws DocumentException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(filename));
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
