package com.lanritec.scanner.pdfeditor.android.inter;

/**
 * Keeps an index merely changing apart from an index being selected.
 */
public interface IndexListener {
    void onIndexChanged(int index);
    void onIndexSelected(int index);
}
