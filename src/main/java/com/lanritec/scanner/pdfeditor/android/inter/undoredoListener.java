package com.lanritec.scanner.pdfeditor.android.inter;

/**
 * Sets visibility and colour of the undo and redo controls independently.
 */
public interface undoredoListener {
    void setUndo(boolean visibilty, int colour);
    void setRedo(boolean visibilty, int colour);
}
