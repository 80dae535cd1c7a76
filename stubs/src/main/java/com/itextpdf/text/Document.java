// Stand-in for iText 5's com.itextpdf.text.Document: OpenPDF's com.lowagie.text.Document
// (A4 with 36 pt margins by default) under iText's name; OpenPDF's errors on add come back as
// com.itextpdf.text.DocumentException, as iText 5 throws them.
package com.itextpdf.text;

import com.lowagie.text.Element;

public class Document extends com.lowagie.text.Document {

    public Document() {
        super();
    }

    public Document(com.lowagie.text.Rectangle pageSize) {
        super(pageSize);
    }

    @Override
    public boolean add(Element element) throws DocumentException {
        try {
            return super.add(element);
        } catch (DocumentException e) {
            throw e;
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
