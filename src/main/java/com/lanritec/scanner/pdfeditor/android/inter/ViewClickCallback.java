package com.lanritec.scanner.pdfeditor.android.inter;

import android.view.View;

/**
 * Sends both short and long clicks of a view to one receiver.
 */
public interface ViewClickCallback {
    void onViewClicked(View v);
    void onViewLongClicked(View v);
}
