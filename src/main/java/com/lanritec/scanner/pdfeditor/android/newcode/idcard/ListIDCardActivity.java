package com.lanritec.scanner.pdfeditor.android.newcode.idcard;

import com.lanritec.scanner.pdfeditor.android.activity.ShowImageActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.idphoto.PhotoIDActivity;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;

/**
 * The ID-photo list for the files tagged as ID cards: images open in ShowImageActivity, PDFs in
 * PDFEditorActivity. Camera, gallery and home finish with 34, 32 and 1000 for the caller to act on.
 */
public class ListIDCardActivity extends PhotoIDActivity {

    @Override
    protected String listTitle() {
        return "ID Card";
    }

    @Override
    protected int listTagid() {
        return dbHelper.getTagidfromName(CommonUtil.IDCARD);
    }

    @Override
    protected Class<?> imageViewer() {
        return ShowImageActivity.class;
    }
}
