/*
 * Tests for the recent list, which shows saved files across all tags. Helpers write a file into
 * its tag's folder and register it in the database, make a small JPEG, flatten the texts of a view
 * tree, and tap a list row after forcing layout. One test saves one file of each kind plus a
 * locked one. It checks newest-first order, the password gate, and which viewer each row starts.
 * The other checks that a PDF whose name holds several dots gets the PDF icon.
 */
package com.lanritec.scanner.pdfeditor.android.newcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanritec.scanner.pdfeditor.android.DocScreens;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.activity.ShowIDPhotoActivity;
import com.lanritec.scanner.pdfeditor.android.activity.ShowImageActivity;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.newcode.ocr.ShowOCRActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.pdf.PDFEditorActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.qr.ShowQRActivity;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RcentListActivityTest {

    /**
     * The tag folder must already exist, or Files.write throws; MainActivityTest.start() creates
     * the folders on first run. The row gets 0 as its first argument and the id that
     * getTagidfromName returns for the tag.
     */
    static void save(DBHelper db, String tag, String name, byte[] data, int locked) throws Exception {
        File dir = new File(CommonUtil.mainLocation, tag);
        Files.write(new File(dir, name).toPath(), data);
        db.insertFileData(0, db.getTagidfromName(tag), dir.getPath(), name, locked);
    }

    /**
     * A blank 40 x 30 bitmap compressed at quality 90; its content is irrelevant, only that it
     * decodes as a picture.
     */
    static byte[] jpeg() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static String screenText(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(screenText(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * A row has a view holder only once it is laid out. Scrolling to i, then measuring and laying
     * out at 480 x 800, binds position i so findViewHolderForAdapterPosition does not return null.
     */
    static void tap(RcentListActivity recent, int i) {
        RecyclerView list = recent.findViewById(R.id.id_recycler);
        list.scrollToPosition(i);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** Starts the viewer the list opened and returns the texts on its screen. */
    static String viewer(RcentListActivity recent, Class<? extends Activity> viewer) {
        // The intent is consumed here and then used to build the viewer, so the viewer receives
        // the same extras the list put in.
        Intent intent = shadowOf(recent).getNextStartedActivity();
        assertEquals(viewer.getName(), intent.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(viewer, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A viewer that finishes itself during setup, for example on a missing extra, fails here.
        assertTrue(!shown.isFinishing());
        return screenText(shown.getWindow().getDecorView());
    }

    @Test
    public void showsSavedFilesOfEachKindAndOpensEachInItsViewer() throws Exception {
        DocScreens.documentDir(); // empties FileProvider's root cache
        // start() creates the tag rows and folders that save writes into.
        MainActivity main = MainActivityTest.start();
        DBHelper db = new DBHelper(main);
        save(db, CommonUtil.DOCUMENT, "doc.jpg", jpeg(), 0);
        save(db, CommonUtil.IDCARD, "card.jpg", jpeg(), 0);
        save(db, CommonUtil.IDPHOTO, "photo.jpg", jpeg(), 0);
        save(db, CommonUtil.OCR, "text.txt", "line one\nline two".getBytes(), 0);
        save(db, CommonUtil.QRSCAN, "qr.txt", "https://example.org\n".getBytes(), 0);
        // A real one-page PDF is written with PDFBox rather than through save, so the PDF editor
        // that viewer builds has a valid document. Its name holds two dots.
        File pdf = new File(CommonUtil.mainLocation + "/" + CommonUtil.PDF, "my.scan.pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.save(pdf);
        }
        // Registered by hand with the file's parent folder as its path, the same layout save uses.
        db.insertFileData(0, db.getTagidfromName(CommonUtil.PDF), pdf.getParent(), pdf.getName(), 0);
        // Locked flag 1 and inserted last, so as the newest file it lands at position 0.
        save(db, CommonUtil.DOCUMENT, "locked.jpg", jpeg(), 1);
        // "filelock" in the "scanner" preferences holds the password the lock dialog compares
        // against; commit writes it before the list opens.
        main.getSharedPreferences("scanner", 0).edit().putString("filelock", "pw").commit();

        main.findViewById(R.id.ic_document).performClick();
        RcentListActivity recent = Robolectric.buildActivity(RcentListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, recent.findViewById(R.id.no_doc_txt).getVisibility());
        RecyclerView list = recent.findViewById(R.id.id_recycler);
        // Seven rows: five files from save, the PDF, and the locked image.
        assertEquals(7, list.getAdapter().getItemCount());

        // Newest first; the locked file asks for the file password.
        tap(recent, 0);
        // The wrong password only shows a toast and keeps the same dialog open, so its field is
        // refilled and confirmed again.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.id_Password)).setText("nope");
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals("Password Not Match", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.id_Password)).setText("pw");
        dialog.findViewById(R.id.ok_btn).performClick();
        assertTrue(viewer(recent, ShowImageActivity.class).contains("locked.jpg"));

        // Rows run in reverse insertion order: 1 PDF, 2 QR, 3 OCR, 4 ID photo, 5 card, 6 document.
        tap(recent, 1);
        // peek leaves the intent in the queue, so viewer can still take it on the next line.
        assertEquals(pdf.getPath(), shadowOf(recent).peekNextStartedActivity().getStringExtra("pdfPath"));
        viewer(recent, PDFEditorActivity.class);
        tap(recent, 2);
        // The file ends with a newline, but the shown text must end right after the link.
        assertTrue(viewer(recent, ShowQRActivity.class).contains("https://example.org|"));
        tap(recent, 3);
        // The OCR viewer keeps the line break inside the saved text.
        assertTrue(viewer(recent, ShowOCRActivity.class).contains("line one\nline two"));
        tap(recent, 4);
        // Only checks that the ID photo viewer starts and stays open.
        viewer(recent, ShowIDPhotoActivity.class);
        tap(recent, 5);
        assertTrue(viewer(recent, ShowImageActivity.class).contains("card.jpg"));
        tap(recent, 6);
        assertTrue(viewer(recent, ShowImageActivity.class).contains("doc.jpg"));
    }

    @Test
    public void aPdfWithDotsInItsNameShowsThePdfIconBesideAFileWithoutADot() throws Exception {
        DocScreens.documentDir();
        MainActivity main = MainActivityTest.start();
        DBHelper db = new DBHelper(main);
        // The bytes are a JPEG; only the name decides the icon. "notes" is saved later, so it is
        // row 0 and the PDF is row 1.
        save(db, CommonUtil.PDF, "my.scan.pdf", jpeg(), 0);
        save(db, CommonUtil.DOCUMENT, "notes", jpeg(), 0);
        RcentListActivity recent = Robolectric.buildActivity(RcentListActivity.class).setup().get();
        // Tapping forces layout so position 1 is bound; the screen the tap starts is never read.
        tap(recent, 1);
        ImageView icon = ((RecyclerView) recent.findViewById(R.id.id_recycler)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.file_img);
        // sameAs compares the two bitmaps pixel by pixel; both drawables must be BitmapDrawables
        // for the casts to hold.
        assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(((BitmapDrawable) recent.getDrawable(R.drawable.ic_pdfmain)).getBitmap()));
    }
}
