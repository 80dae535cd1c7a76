package com.lanritec.scanner.pdfeditor.android.util;

/**
 * Told when CreatePdf starts and when it has written the file (or failed).
 */
public interface OnPDFCreatedInterface {
    void onPDFCreationStarted();

    void onPDFCreated(boolean success, String path);
}
