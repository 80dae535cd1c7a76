package com.lanritec.scanner.pdfeditor.android.newcode.ocr;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.newcode.qr.ShowTextActivity;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;

/**
 * Shows recognised text (extra "result"). Fresh text from the OCR capture screen is saved as a text
 * file in the OCR folder with its FileTable row; text opened from a saved file
 * (ListOCRActivity.isocropen, extras "filepath" and "filename") is only shown.
 */
public class ShowOCRActivity extends ShowTextActivity {

    public ShowOCRActivity() {
        super(R.layout.activity_show_ocr, R.id.ocr_toolbar, R.id.ocr_result_txt, "filename", "OCR Text", CommonUtil.OCR, "OCR_");
    }

    @Override
    protected boolean takeFromFileFlag() {
        boolean fromFile = ListOCRActivity.isocropen;
        ListOCRActivity.isocropen = false;
        return fromFile;
    }
}
