/*
 * Exercises PDFEditorActivity under Robolectric with real pixels, using PDFBox to build three-page
 * A4 inputs and to read the saved result back. The first test goes from the home PDF tile through
 * the file picker into the editor. It adds a signature, styled text and a gallery picture as
 * stickers, stamps them, saves under a new name, reopens from the recent list and overwrites. The
 * second opens a PDF with a blank middle page directly and covers text re-editing, a camera
 * result, opacity, sticker handles and annotation. Helpers poll the looper, send touch sequences,
 * pick colours and save screenshots.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.fileget.activity.ImagePickActivity;
import com.lanritec.scanner.pdfeditor.android.fileget.activity.NormalFilePickActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.MainActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.RcentListActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.document.CameraTakeActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.document.CropDocumentActivity;
import com.lanritec.scanner.pdfeditor.android.stickers.StickerView;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * At mdpi one dp is one pixel, so the fixed pixel coordinates used for touches below equal dp on
 * this 480 x 800 screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PDFEditorActivityTest {

    /**
     * Polls up to 500 times, sleeping 20 ms and draining the main looper between tries, so about
     * ten seconds at most. The closing assertTrue calls the condition once more and fails the test
     * if it is still false. The condition runs on the test thread.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * Moves the paused looper's clock forward and runs what falls due, with no real sleep, so it
     * only helps with delayed main-thread posts, not background threads.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Every page is A4 with a band whose red part grows with the page number (0.2, 0.4, 0.6) and
     * the text Page N. With blankMiddle, page 2 is added but gets no content stream, so it is
     * truly empty. Parent folders are created first, and try-with-resources closes the document
     * after the save.
     */
    static File makePdf(File file, boolean blankMiddle) throws Exception {
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 1; i <= 3; i++) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                if (blankMiddle && i == 2) {
                    continue;
                }
                // Each page's content stream has to be closed before doc.save, which the nested
                // try guarantees.
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.setNonStrokingColor(0.2f * i, 0.4f, 0.8f);
                    cs.addRect(50, 650, 495, 120);
                    cs.fill();
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 48);
                    cs.setNonStrokingColor(0f, 0f, 0f);
                    cs.newLineAtOffset(60, 500);
                    cs.showText("Page " + i);
                    cs.endText();
                }
            }
            doc.save(file);
        }
        return file;
    }

    /**
     * The first point is DOWN, the last is UP and any between are MOVE, all sharing one down time
     * and spaced 10 ms apart; two equal points make a tap. A single point sends only DOWN, because
     * index 0 is tested first. The looper is drained afterwards so work the view posted runs.
     */
    static void touch(View v, float[][] points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, points[i][0], points[i][1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the sticker added last from the middle of the sticker view by (dx, dy). */
    static void dragNewest(StickerView sv, float dx, float dy) {
        // Starts at the view centre, so the newest sticker must cover that point. The path goes
        // halfway and then the full distance, and the final point is repeated as UP so the drag
        // ends with no extra movement.
        float cx = sv.getWidth() / 2f, cy = sv.getHeight() / 2f;
        touch(sv, new float[][]{{cx, cy}, {cx + dx / 2, cy + dy / 2}, {cx + dx, cy + dy}, {cx + dx, cy + dy}});
    }

    /** Picks a colour in the open colour dialog: hue from the hue bar, full saturation and value. */
    static void pickColour(float hue) {
        // The looper is drained first so the dialog's views are measured. The formula puts hue 360
        // at the top of the bar and 0 at the bottom, so on a bar 360 px tall, hue 60 lands at y =
        // 300. The saturation-value square is touched at its top right, one pixel inside the edge.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        View hueBar = d.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        View satVal = d.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        float y = (360f - hue) / 360f * hueBar.getMeasuredHeight();
        touch(hueBar, new float[][]{{1, y}, {1, y}});
        touch(satVal, new float[][]{{satVal.getMeasuredWidth() - 1, 0}, {satVal.getMeasuredWidth() - 1, 0}});
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hue in degrees, 0 to 360; callers compare it with a delta of 2 because a touch on the bar
     * only approximates the chosen hue.
     */
    static float hue(int colour) {
        float[] hsv = new float[3];
        Color.colorToHSV(colour, hsv);
        return hsv[0];
    }

    /**
     * Needs a laid-out activity, as a zero-sized decor view would make createBitmap throw; an
     * earlier shot with the same name is replaced.
     */
    static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        new File("target/shots").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/shots/" + name + ".png")) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /**
     * Waits until the page strip has an adapter and exactly the given number of child views. A
     * RecyclerView only creates children for visible rows, so all the pages must fit on screen.
     */
    static PDFEditorActivity openEditor(Intent intent, int pages) throws Exception {
        assertEquals(PDFEditorActivity.class.getName(), intent.getComponent().getClassName());
        PDFEditorActivity editor = Robolectric.buildActivity(PDFEditorActivity.class, intent).setup().get();
        RecyclerView strip = editor.findViewById(R.id.recycler_view);
        waitFor(() -> strip.getAdapter() != null && strip.getChildCount() == pages);
        return editor;
    }

    @Test
    public void pdfPickedFromHomeGetsSignatureTextAndPictureAndIsSavedAsANewPdf() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // The file picker must list exactly this one file, as the count assertion below requires.
        File pdf = makePdf(new File(root, "Download/three.pdf"), false);

        // Home's PDF tile, the file picker, then the editor
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains start-up work posted by the home screen before its PDF tile is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.id_pdf).performClick();
        Intent pickPdf = shadowOf(main).getNextStartedActivityForResult().intent;
        NormalFilePickActivity filePicker = Robolectric.buildActivity(NormalFilePickActivity.class, pickPdf).setup().get();
        ListView files = filePicker.findViewById(R.id.listFiles);
        waitFor(() -> files.getAdapter() != null);
        assertEquals(1, files.getAdapter().getCount());
        // Robolectric does not pass results between separately built activities, so the picker's
        // result code and intent are handed to MainActivity by hand.
        files.performItemClick(null, 0, 0);
        filePicker.findViewById(R.id.btnDone).performClick();
        shadowOf(main).receiveResult(pickPdf, shadowOf(filePicker).getResultCode(), shadowOf(filePicker).getResultIntent());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(pdf.getPath(), open.getStringExtra("pdfPath"));
        PDFEditorActivity editor = openEditor(open, 3);
        StickerView stickers = editor.findViewById(R.id.stickerView);
        shot(editor, "1-loaded");

        // Signature
        editor.findViewById(R.id.btnAddSign).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Six points give DOWN, four MOVEs and UP, a zigzag stroke in the pad's own pixels.
        touch(editor.findViewById(R.id.signature_pad), new float[][]{{40, 120}, {80, 60}, {120, 140}, {160, 60}, {200, 130}, {240, 70}});
        shot(editor, "2-signature");
        editor.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The signature becomes the first sticker. It is moved 40 left and 90 down so the next
        // stickers, which are also dragged from the centre, do not grab it.
        assertEquals(1, stickers.getStickerCount());
        dragNewest(stickers, -40, 90);

        // Text: font, colours, alignment, border
        editor.findViewById(R.id.btnAddText).performClick();
        ((EditText) editor.findViewById(R.id.editTextAddFont)).setText("Signed\nby me");
        ListView fonts = editor.findViewById(R.id.listViewFont);
        shadowOf(Looper.getMainLooper()).idle();
        // performItemClick is given the row's child view, which exists only after the looper pass
        // above lays the list out; row 1 is the second font.
        fonts.performItemClick(fonts.getChildAt(1), 1, 1);
        editor.findViewById(R.id.imageButtonTextColor).performClick();
        pickColour(60);
        editor.findViewById(R.id.imageButtonBorderTextColor).performClick();
        pickColour(240);
        editor.findViewById(R.id.imageButtonAlignRight).performClick();
        ((SeekBar) editor.findViewById(R.id.seekBarBorder)).setProgress(4);
        shadowOf(Looper.getMainLooper()).idle();
        shot(editor, "3-text");
        editor.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, stickers.getStickerCount());
        // The first text model must keep hue 60 for the text and 240 for the border within 2
        // degrees, and right alignment is stored as 4.
        assertEquals(60, hue(editor.textModels.get(0).textColor), 2);
        assertEquals(240, hue(editor.textModels.get(0).borderColor), 2);
        assertEquals(4, editor.textModels.get(0).textAlign);
        dragNewest(stickers, 0, -80);

        // Picture from the gallery
        File photo = new File(root, "Pictures/photo.png");
        photo.getParentFile().mkdirs();
        Bitmap pic = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.rgb(0, 160, 0));
        Paint p = new Paint();
        p.setColor(Color.RED);
        new Canvas(pic).drawCircle(100, 60, 50, p);
        try (FileOutputStream o = new FileOutputStream(photo)) {
            pic.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // Dated an hour ahead so it is newer than any other image on storage; the grid's child 0
        // is then expected to be this photo.
        photo.setLastModified(System.currentTimeMillis() + 3600_000);
        editor.findViewById(R.id.btnAddPage).performClick();
        editor.findViewById(R.id.btnTakeGallery).performClick();
        // The gallery pick goes through ImagePickActivity and then CropDocumentActivity, and each
        // result is handed back to the editor by hand.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerImages);
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        picker.findViewById(R.id.txtDone).performClick();
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent cropIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        CropDocumentActivity crop = Robolectric.buildActivity(CropDocumentActivity.class, cropIntent).setup().get();
        // 200 ms of looper time lets the crop screen finish its posted setup before Continue is
        // pressed.
        idleFor(200);
        crop.findViewById(R.id.btnContinue).performClick();
        shadowOf(editor).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, stickers.getStickerCount());
        dragNewest(stickers, 60, 40);
        shot(editor, "4-stickers");

        // Stamp onto the first page, then save
        editor.findViewById(R.id.ivDoneSign).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, stickers.getStickerCount());
        shot(editor, "5-stamped");
        editor.findViewById(R.id.btnSave).performClick();
        // Advances the looper 1.1 s so the naming dialog is showing before it is fetched as the
        // latest dialog.
        idleFor(1100);
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        name.getInputEditText().setText("Signed");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        // The save is complete when the editor finishes, so that is what the wait checks before
        // the file is read.
        File saved = new File(CommonUtil.mainLocation + "/" + CommonUtil.PDF + "/Signed.pdf");
        waitFor(() -> editor.isFinishing());
        try (PDDocument doc = Loader.loadPDF(saved)) {
            assertEquals(3, doc.getNumberOfPages());
            // Page one must keep page two's media box size, so the stamping did not resize it; the
            // rendered page is kept as a PNG for inspection.
            assertEquals(doc.getPage(1).getMediaBox().getWidth(), doc.getPage(0).getMediaBox().getWidth(), 0);
            assertEquals(doc.getPage(1).getMediaBox().getHeight(), doc.getPage(0).getMediaBox().getHeight(), 0);
            ImageIO.write(new PDFRenderer(doc).renderImage(0), "png", new File("target/shots/6-saved-page1.png"));
        }

        // The recent list shows it and opens it again in the editor
        Intent recent = shadowOf(editor).getNextStartedActivity();
        RcentListActivity list = Robolectric.buildActivity(RcentListActivity.class, recent).setup().get();
        RecyclerView rows = list.findViewById(R.id.id_recycler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        shot(list, "7-recent");
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent again = shadowOf(list).getNextStartedActivity();
        assertEquals(saved.getPath(), again.getStringExtra("pdfPath"));
        PDFEditorActivity reopened = openEditor(again, 3);
        shot(reopened, "8-reopened");

        // Saved again under its own name: asked first, replaced, and still one row
        long before = saved.lastModified();
        reopened.findViewById(R.id.btnSave).performClick();
        idleFor(1100);
        name = (MaterialDialog) ShadowDialog.getLatestDialog();
        name.getInputEditText().setText("Signed");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(reopened.getString(R.string.overwrite_title), ask.getTitleView().getText().toString());
        // Until the overwrite prompt is confirmed, the file is untouched. Its time is then set
        // back a minute, so the rewrite shows as a later time even on a coarse file-system clock.
        assertEquals(before, saved.lastModified());
        saved.setLastModified(before - 60_000);
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> reopened.isFinishing());
        assertTrue(saved.lastModified() > before - 60_000);
        DBHelper db = new DBHelper(reopened);
        // Overwriting reuses the existing row, so the PDF tag still lists one file.
        assertEquals(1, db.getFilebyTag(db.getTagidfromName(CommonUtil.PDF)).size());
    }

    /**
     * DOWN then UP at the same spot.
     */
    static void tap(View v, float x, float y) {
        touch(v, new float[][]{{x, y}, {x, y}});
    }

    @Test
    public void blankPageStaysTextReopensForEditingAndHandlesSetOpacityAndDelete() throws Exception {
        // Page 2 has no content, and the editor must still show three pages.
        File pdf = makePdf(new File(Environment.getExternalStorageDirectory(), "blank.pdf"), true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFEditorActivity.class).putExtra("pdfPath", pdf.getPath());
        PDFEditorActivity editor = openEditor(intent, 3);

        // A text sticker's edit handle reopens the editor with its text and alignment
        EditText field = editor.findViewById(R.id.editTextAddFont);
        editor.findViewById(R.id.btnAddText).performClick();
        field.setText("First");
        editor.findViewById(R.id.imageButtonAlignLeft).performClick();
        editor.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StickerView stickers = editor.findViewById(R.id.stickerView);
        // The tap at the average of the first and fourth bound points selects the text sticker;
        // the tap on the third point hits the handle that reopens the text panel.
        float[] corners = stickers.getCurrentSticker().getMappedBoundPoints();
        tap(stickers, (corners[0] + corners[6]) / 2, (corners[1] + corners[7]) / 2);
        tap(stickers, corners[4], corners[5]);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layoutText).getVisibility());
        assertEquals("First", field.getText().toString());
        field.setText("Second");
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals(1, stickers.getStickerCount());
        // The edited text lands at textModels index 1, after the original entry, while the sticker
        // count stays 1.
        TextModel edited = editor.textModels.get(1);
        assertEquals("Second", edited.text);
        // Align left is stored as 2. The model's bitmap must be the very bitmap the current
        // sticker shows.
        assertEquals(2, edited.textAlign);
        assertEquals(edited.bitmap, ((BitmapSticker) stickers.getCurrentSticker()).bitmap);
        // A new text starts empty
        editor.findViewById(R.id.btnAddText).performClick();
        assertEquals("", field.getText().toString());
        editor.findViewById(R.id.ivBack).performClick();

        // A camera picture comes back as result 2 with its path
        File photo = new File(Environment.getExternalStorageDirectory(), "cam.jpg");
        Bitmap pic = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.MAGENTA);
        try (FileOutputStream o = new FileOutputStream(photo)) {
            pic.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        editor.findViewById(R.id.btnAddPage).performClick();
        editor.findViewById(R.id.btnTakePhoto).performClick();
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(CameraTakeActivity.class.getName(), camera.getComponent().getClassName());
        // The result is delivered directly, so CameraTakeActivity never runs; the new picture
        // becomes the second sticker and has isSign set.
        shadowOf(editor).receiveResult(camera, 2, new Intent().putExtra("isCameraImage", photo.getPath()));
        assertEquals(2, stickers.getStickerCount());
        assertTrue(((BitmapSticker) stickers.getCurrentSticker()).isSign);

        // The opacity bar sets the current sticker's alpha; a sticker's opacity handle shows its own
        // alpha on the bar, and its delete handle removes it
        SeekBar opacity = editor.findViewById(R.id.seekBarOpacity);
        // Progress 100 gives the current sticker, the picture, an alpha of exactly 100.
        opacity.setProgress(100);
        BitmapSticker picture = (BitmapSticker) stickers.getCurrentSticker();
        assertEquals(100, picture.getAlpha());
        // The picture is dragged 150 down, so a centre tap selects the text sticker. Tapping its
        // second bound point moves the bar to that sticker's 255, and tapping its first point
        // deletes it, leaving only the picture at alpha 100.
        dragNewest(stickers, 0, 150);
        tap(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f);
        corners = stickers.getCurrentSticker().getMappedBoundPoints();
        tap(stickers, corners[2], corners[3]);
        assertEquals(255, opacity.getProgress());
        tap(stickers, corners[0], corners[1]);
        assertEquals(1, stickers.getStickerCount());
        assertEquals(100, stickers.getStickers().get(0).getAlpha());

        // Annotate opens the source PDF in the viewer
        editor.findViewById(R.id.btnAnnotation).performClick();
        // The viewer intent carries the source PDF as its data URI; building MuPDFActivity from it
        // only checks that the viewer starts.
        Intent view = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(pdf.getPath(), view.getData().getPath());
        Robolectric.buildActivity(MuPDFActivity.class, view).setup();
    }
}
