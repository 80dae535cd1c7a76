package com.lanritec.scanner.pdfeditor.android.inter;

import android.view.View;

import com.lanritec.scanner.pdfeditor.android.eraser.EraserStroke;

/**
 * Down and move return a boolean result, up returns nothing; each gets the stroke.
 */
public interface EraserTouchListener {
    boolean onEraserDown(View v, EraserStroke stroke);
    boolean onEraserMove(View v, EraserStroke stroke);
    void onEraserUp(View v, EraserStroke stroke);
}
