// Stand-in for iText 5's com.itextpdf.text.Rectangle (a page size): OpenPDF's
// com.lowagie.text.Rectangle under iText's name. The page colour setter is OpenPDF's
// setBackgroundColor(java.awt.Color), which takes a BaseColor.
package com.itextpdf.text;

public class Rectangle extends com.lowagie.text.Rectangle {

    public Rectangle(float urx, float ury) {
        super(urx, ury);
    }

    public Rectangle(com.lowagie.text.Rectangle rect) {
        super(rect);
    }

    @Override
    public Rectangle rotate() {
        return new Rectangle(super.rotate());
    }
}
