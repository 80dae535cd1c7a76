package com.lanritec.scanner.pdfeditor.android.inter;

/**
 * Receives the answer of a two-button yes/no dialog.
 */
public interface DialogClicker {
    void yesClicked();
    void noClicked();
}
