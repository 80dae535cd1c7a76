// Stand-in for iText 5's com.itextpdf.text.BaseColor: an RGB colour, as OpenPDF (which the iText
// stand-ins hand on to) takes it for a page's background.
package com.itextpdf.text;

public class BaseColor extends java.awt.Color {

    public BaseColor(int red, int green, int blue) {
        super(red, green, blue);
    }
}
