// Stand-in for iText 5's com.itextpdf.text.DocumentException (iText is AGPL and not used here).
// The PDF work is handed on to OpenPDF (com.lowagie.text); its DocumentException is a runtime
// exception, so the stand-ins rethrow OpenPDF's as this one, which the callers catch.
package com.itextpdf.text;

public class DocumentException extends com.lowagie.text.DocumentException {

    public DocumentException(Exception ex) {
        super(ex);
    }
}
