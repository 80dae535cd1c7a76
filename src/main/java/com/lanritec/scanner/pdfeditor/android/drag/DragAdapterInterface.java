/*
 * Lets a drag gesture tell an adapter to move one item between positions.
 */
package com.lanritec.scanner.pdfeditor.android.drag;

public interface DragAdapterInterface {
    void reOrder(int form, int to);
}
