package com.lanritec.scanner.pdfeditor.android.inter;

import android.widget.EditText;

/**
 * Like DialogClicker, but a yes answer also hands over the dialog's EditText.
 */
public interface EditClicker {
    void yesClicked(EditText editText);
    void noClicked();
}
