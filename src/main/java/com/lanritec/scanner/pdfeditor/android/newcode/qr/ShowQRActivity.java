package com.lanritec.scanner.pdfeditor.android.newcode.qr;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;

/**
 * Shows the text of a QR code (extra "result"). A freshly scanned code is saved as a text file in
 * the QRSCAN folder with its FileTable row; a code opened from a saved file (ListQRActivity.isopen,
 * extra "name") is only shown.
 */
public class ShowQRActivity extends ShowTextActivity {

    public ShowQRActivity() {
        super(R.layout.activity_show_qr, R.id.qr_toolbar, R.id.qr_result_txt, "name", "QR Code", CommonUtil.QRSCAN, "QR_");
    }

    @Override
    protected boolean takeFromFileFlag() {
        boolean fromFile = ListQRActivity.isopen;
        ListQRActivity.isopen = false;
        return fromFile;
    }
}
