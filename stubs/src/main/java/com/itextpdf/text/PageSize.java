// Stand-in for iText 5's com.itextpdf.text.PageSize: the page sizes the app offers, in points,
// taken from OpenPDF's com.lowagie.text.PageSize.
package com.itextpdf.text;

public class PageSize {

    public static final Rectangle A3 = new Rectangle(com.lowagie.text.PageSize.A3);
    public static final Rectangle A4 = new Rectangle(com.lowagie.text.PageSize.A4);
    public static final Rectangle A5 = new Rectangle(com.lowagie.text.PageSize.A5);
}
