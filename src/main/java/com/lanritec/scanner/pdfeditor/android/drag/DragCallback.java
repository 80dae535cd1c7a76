/*
 * Callbacks that receive the item's index when dragging starts and when it ends.
 */
package com.lanritec.scanner.pdfeditor.android.drag;

public interface DragCallback {

    void startDrag(int index);

    void endDrag(int index);

}
