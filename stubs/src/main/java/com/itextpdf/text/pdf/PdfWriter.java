// Stand-in for iText 5's com.itextpdf.text.pdf.PdfWriter: OpenPDF's com.lowagie.text.pdf.PdfWriter
// under iText's name. getInstance ties a writer to the document and the stream, as OpenPDF's does.
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;
import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfDocument;

import java.io.OutputStream;

public class PdfWriter extends com.lowagie.text.pdf.PdfWriter {

    protected PdfWriter(PdfDocument document, OutputStream os) {
        super(document, os);
    }

    public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
        try {
            PdfDocument pdf = new PdfDocument();
            document.addDocListener(pdf);
            PdfWriter writer = new PdfWriter(pdf, os);
            pdf.addWriter(writer);
            return writer;
        } catch (DocumentException e) {
            throw e;
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
