package com.lanritec.scanner.pdfeditor.android.inter;

/**
 * Notified separately for a short and a long Home key press.
 */
public interface OnHomePressedListener {
    public void onHomePressed();
    public void onHomeLongPressed();
}
