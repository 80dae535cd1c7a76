/*
 * Robolectric tests that drive the page editor through its buttons, using generated solid-colour
 * JPEG pages and answering each screen it starts (camera, gallery picker, crop, document list)
 * with canned results through the shadow activity. Each test builds the activity from an intent
 * whose "list" extra holds page paths. It then checks the shown bitmap, the page strip's item
 * count, the database rows and the files written. The helpers tap and shown read the field a, so a
 * test must assign it before calling them. The PDF saves are awaited by polling until the editor
 * starts its next activity.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.document;

import static com.lanritec.scanner.pdfeditor.android.DocScreens.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanritec.scanner.pdfeditor.android.DocScreens;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.fileget.activity.ImagePickActivity;
import com.lanritec.scanner.pdfeditor.android.fileget.filter.entity.ImageFile;
import com.lanritec.scanner.pdfeditor.android.model.FileModel;
import com.lanritec.scanner.pdfeditor.android.stickers.StickerView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w700dp-h1400dp")
public class EditDocumentActivityTest {

    /**
     * Activity under test. Each test assigns it before using tap or shown.
     */
    private EditDocumentActivity a;

    /**
     * Clicks the view, then runs every task pending on the paused main looper, so UI changes
     * posted by the click are in place before the next assertion.
     */
    private void tap(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the page currently on screen. The casts assume imageMain holds a BitmapDrawable, so
     * the size and pixel checks see the edited bitmap.
     */
    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageMain)).getDrawable()).getBitmap();
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks that fall due. idle(0) runs only
     * what is already due.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void deleteHandleCropInPlaceCameraPageBackClosesAPanelAndHomeClosesTheEditor() throws Exception {
        // A 300 x 400 red page in the ".images" folder beside the document folder. Its path is the
        // only entry of the "list" extra.
        File page = DocScreens.page(new File(DocScreens.documentDir().getParent(), ".images/p1.jpg"), 300, 400, Color.RED);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditDocumentActivity.class)
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(page.getPath())));
        a = Robolectric.buildActivity(EditDocumentActivity.class, start).setup().visible().get();
        tap(R.id.btnSign);
        // Drawing a stroke on the pad and pressing Save turns the signature into a sticker.
        drag(a.findViewById(R.id.signature_pad), 30, 60, 200, 20);
        tap(R.id.btnSave);
        StickerView stickers = a.findViewById(R.id.stickerView);
        // The bound points are x,y pairs, so box[0], box[1] is one corner. A drag that starts and
        // ends there is a tap on that corner's handle, which the next assertion expects to remove
        // the sticker.
        float[] box = stickers.getCurrentSticker().getMappedBoundPoints();
        drag(stickers, box[0], box[1], box[0], box[1]);
        assertEquals(0, stickers.getStickerCount());

        // Crop in place, then a page from the camera screen (result 2 with its path).
        tap(R.id.btnCrop);
        // The quad is a 200 x 100 rectangle at the top left of the page, so after Done the page
        // shown is 100 pixels high.
        DocScreens.cropTo((ImageView) a.findViewById(R.id.imageMainCrop), new float[]{0, 0, 200, 0, 200, 100, 0, 100});
        tap(R.id.ivDoneCrop);
        assertEquals(100, shown().getHeight());
        tap(R.id.btnTakePhoto);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // Result code 2 with an "isCameraImage" path appends that page, taking the strip from 1 to
        // 2 items.
        shadowOf(a).receiveResult(camera, 2, new Intent().putExtra("isCameraImage", page.getPath()));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        tap(R.id.btnColor);
        // With the colour panel open, Back only hides the panel and leaves the editor running.
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.layoutColor).getVisibility());
        assertTrue(!a.isFinishing());

        tap(R.id.btnSave);
        tap(R.id.btnJpg);
        Intent list = shadowOf(a).getNextStartedActivityForResult().intent;
        // When the document list answers with 1000, the editor finishes and passes 1000 on as its
        // own result.
        shadowOf(a).receiveResult(list, 1000, null);
        assertTrue(a.isFinishing());
        assertEquals(1000, shadowOf(a).getResultCode());
    }

    @Test
    public void pagesAreCroppedRotatedSizedReorderedSignedAddedDeletedAndSavedAsJpgAndPdf() throws Exception {
        File docs = DocScreens.documentDir();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // The rows are read later with tag 1, which assumes this is the first tag inserted.
        db.insertTagData("Document");
        File images = new File(docs.getParent(), ".images");
        ArrayList<String> list = new ArrayList<>(Arrays.asList(
                DocScreens.page(new File(images, "p1.jpg"), 300, 400, Color.RED).getPath(),
                DocScreens.page(new File(images, "p2.jpg"), 300, 400, Color.GREEN).getPath()));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditDocumentActivity.class).putStringArrayListExtra("list", list);
        a = Robolectric.buildActivity(EditDocumentActivity.class, start).setup().visible().get();
        ShadowActivity sa = shadowOf(a);
        RecyclerView strip = a.findViewById(R.id.recycler_view);

        // Add a page from the gallery: picked, cropped to a quadrilateral, appended and shown.
        tap(R.id.btnAddPage);
        tap(R.id.btnTakeGallery);
        Intent pick = sa.getNextStartedActivityForResult().intent;
        assertEquals(ImagePickActivity.class.getName(), pick.getComponent().getClassName());
        File gallery = DocScreens.page(new File(Environment.getExternalStorageDirectory(), "DCIM/g.jpg"), 400, 300, Color.BLUE);
        // The picker's answer: RESULT_OK with a parcelable "ResultPickImage" list holding one 400
        // x 300 blue image.
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage",
                new ArrayList<>(Arrays.asList(new ImageFile(gallery.getPath())))));
        Intent toCrop = sa.getNextStartedActivityForResult().intent;
        assertTrue(toCrop.getBooleanExtra("isSingle", false));
        CropDocumentActivity crop = Robolectric.buildActivity(CropDocumentActivity.class, toCrop).setup().visible().get();
        idle(100);
        // The corners (40,30), (360,20), (370,280) and (30,270) span x from 30 to 370. The cropped
        // page is expected to be 370 - 30 = 340 wide.
        DocScreens.cropTo((ImageView) crop.findViewById(R.id.iv_crop), new float[]{40, 30, 360, 20, 370, 280, 30, 270});
        crop.findViewById(R.id.btnContinue).performClick();
        assertEquals(2, shadowOf(crop).getResultCode());
        // The crop screen's own result code (2) and result intent are handed back to the editor by
        // hand, because each activity is built separately.
        sa.receiveResult(toCrop, 2, shadowOf(crop).getResultIntent());
        // Runs the work the result handling posted, before the strip count is checked.
        idle(0);
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals(340, shown().getWidth());

        // Reorder: drag the first page onto the third cell; Save rebuilds the pages in that order.
        tap(R.id.btnReorder);
        GridView grid = a.findViewById(R.id.gridviewReorder);
        View first = grid.getChildAt(0);
        View third = grid.getChildAt(2);
        float y = first.getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The press is held for 700 ms before the drag so the grid treats it as a long press and
        // starts dragging the cell.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.getLeft() + 10, y, 0));
        idle(700);
        drag(grid, first.getLeft() + 10, y, third.getLeft() + 10, y);
        tap(R.id.btnSave);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutMain).getVisibility());
        // After the reorder, the green p2 page comes first and is shown. (150,200) is its centre.
        assertTrue(Color.green(shown().getPixel(150, 200)) > 200);

        // Rotate turns the page on show (the first, green, 300 x 400).
        tap(R.id.btnRotate);
        // Rotating the 300 x 400 page makes it 400 x 300. Its centre moves to (200,150) and is
        // still green.
        assertEquals(400, shown().getWidth());
        assertTrue(Color.green(shown().getPixel(200, 150)) > 200);

        // Colour and black-and-white filters through the GPU stand-in, kept with Done.
        tap(R.id.btnColor);
        tap(R.id.btnGrayScale);
        tap(R.id.ivDoneColor);
        tap(R.id.btnBlackWhite);
        tap(R.id.ivDoneBlackEffect);
        assertEquals(View.GONE, a.findViewById(R.id.layoutColor).getVisibility());
        // Neither filter changes the page size.
        assertEquals(400, shown().getWidth());

        // A4 portrait frame.
        tap(R.id.btnResize);
        tap(R.id.btnA4Portrait);
        tap(R.id.ivDoneResize);
        View frame = a.findViewById(R.id.layoutRatio);
        // 595 x 842 is A4 measured in points.
        assertEquals(595, frame.getWidth());
        assertEquals(842, frame.getHeight());

        // Sign: draw, Done turns it into a sticker, move it and enlarge it from the zoom handle,
        // then merge it into the page.
        tap(R.id.btnSign);
        View pad = a.findViewById(R.id.signature_pad);
        drag(pad, 30, 60, 200, 20);
        drag(pad, 30, 20, 200, 80);
        tap(R.id.btnSave);
        StickerView stickers = a.findViewById(R.id.stickerView);
        assertEquals(1, stickers.getStickerCount());
        float[] box = stickers.getCurrentSticker().getMappedBoundPoints();
        // Points 0 and 3 of the bound array are opposite corners, as the width check bigger[6] -
        // bigger[0] assumes, so their midpoint is the sticker centre. Dragging from there moves
        // the sticker 40 right and 150 up.
        drag(stickers, (box[0] + box[6]) / 2, (box[1] + box[7]) / 2, (box[0] + box[6]) / 2 + 40, (box[1] + box[7]) / 2 - 150);
        box = stickers.getCurrentSticker().getMappedBoundPoints();
        // Dragging corner 3 outward by (60, 30) pulls the zoom handle, which the width comparison
        // below expects to enlarge the sticker.
        drag(stickers, box[6], box[7], box[6] + 60, box[7] + 30);
        float[] bigger = stickers.getCurrentSticker().getMappedBoundPoints();
        assertTrue(bigger[6] - bigger[0] > box[6] - box[0]);
        tap(R.id.ivDoneSign);
        assertEquals(0, stickers.getStickerCount());
        Bitmap signed = shown();
        assertEquals(595, signed.getWidth());
        // Samples every second pixel. Near-black pixels count as ink. Exact matches to the two
        // handle colours count as handles, which must not appear once the sticker is merged.
        int ink = 0;
        int handles = 0;
        for (int x = 0; x < signed.getWidth(); x += 2) {
            for (int yy = 0; yy < signed.getHeight(); yy += 2) {
                int c = signed.getPixel(x, yy);
                if (Color.red(c) < 20 && Color.green(c) < 20 && Color.blue(c) < 20) {
                    ink++;
                }
                if (c == Color.rgb(211, 47, 47) || c == Color.rgb(21, 101, 192)) {
                    handles++;
                }
            }
        }
        assertTrue("signature ink on the page", ink > 20);
        assertEquals("no sticker handles merged into the page", 0, handles);

        // Delete the third page (the cropped gallery page is now second, p1 third).
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_image).performClick();
        tap(R.id.btnDelete);
        assertEquals(2, strip.getAdapter().getItemCount());

        // Save as JPG: every page in the Document folder, one row each, then the document list.
        tap(R.id.btnSave);
        tap(R.id.btnJpg);
        // The rows are returned in save order. The signed p2 page comes first because the reorder
        // moved it to the front.
        List<FileModel> rows = db.getFilebyTag(1);
        assertEquals(2, rows.size());
        assertEquals("p2.jpg", rows.get(0).getFilename());
        Bitmap signedJpg = BitmapFactory.decodeFile(new File(docs, "p2.jpg").getPath());
        assertEquals(595, signedJpg.getWidth());
        // OR-ing with 0x0f0f0f sets the low four bits of each channel, so any JPEG-compressed
        // near-white pixel compares equal to Color.WHITE. For example, 0xFFF3F5F1 | 0x0f0f0f =
        // 0xFFFFFFFF.
        assertEquals("white margin around the signed page", Color.WHITE, signedJpg.getPixel(0, 0) | 0x0f0f0f);
        // The second row is the cropped gallery page, still 340 wide.
        assertEquals(340, BitmapFactory.decodeFile(new File(docs, rows.get(1).getFilename()).getPath()).getWidth());
        assertEquals(DocumentListActivity.class.getName(), sa.getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Save as PDF named "Scan": one page per page, at the A4 frame.
        tap(R.id.btnPdf);
        idle(300);
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        name.getInputEditText().setText("Scan");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        File pdf = new File(docs, "Scan.pdf");
        // Up to 200 rounds of a real 20 ms sleep plus a 20 ms looper advance. The sleep lets work
        // off the main thread progress, and the idle runs whatever it posts back, until the editor
        // starts the list screen.
        for (int i = 0; i < 200 && sa.peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(20);
            idle(20);
        }
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            assertEquals(2, doc.getNumberOfPages());
            assertEquals(595, doc.getPage(0).getMediaBox().getWidth(), 1);
        }
        // After the two JPG rows, the PDF is the third row, at index 2.
        assertEquals("Scan.pdf", db.getFilebyTag(1).get(2).getFilename());
        Intent listScreen = sa.getNextStartedActivityForResult().intent;
        DocumentListActivity docList = Robolectric.buildActivity(DocumentListActivity.class, listScreen).setup().visible().get();
        assertEquals(3, ((RecyclerView) docList.findViewById(R.id.id_recycler)).getAdapter().getItemCount());
        // Captures the document list's window under the name "document_list".
        DocScreens.shot(docList.getWindow().getDecorView(), "document_list");
    }

    /** A PDF name already in the document folder is asked about before the file is replaced, and keeps one row. */
    @Test
    public void savingOverAnExistingPdfAsksFirstAndKeepsOneRow() throws Exception {
        File docs = DocScreens.documentDir();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertTagData("Document");
        File old = new File(docs, "Scan.pdf");
        // An empty Scan.pdf, so the length check below shows the file is untouched while the
        // overwrite question is open.
        new FileOutputStream(old).close();
        // Registers the existing file under tag 1, so a second row would show the save added a
        // duplicate.
        db.insertFileData(0, 1, docs.getPath(), "Scan.pdf", 0);
        File page = DocScreens.page(new File(docs.getParent(), ".images/p1.jpg"), 300, 400, Color.RED);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditDocumentActivity.class)
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(page.getPath())));
        a = Robolectric.buildActivity(EditDocumentActivity.class, start).setup().visible().get();

        tap(R.id.btnSave);
        tap(R.id.btnPdf);
        idle(300);
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        name.getInputEditText().setText("Scan");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        // Naming the PDF after an existing file opens a second dialog. Its title must be the
        // overwrite question.
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.overwrite_title), ask.getTitleView().getText().toString());
        assertEquals(0, old.length());

        // Confirming writes the PDF over the old file. The same polling as above waits for the
        // editor to move on. The check then expects a one-page PDF and still a single row.
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        for (int i = 0; i < 200 && shadowOf(a).peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(20);
            idle(20);
        }
        try (PDDocument doc = Loader.loadPDF(old)) {
            assertEquals(1, doc.getNumberOfPages());
        }
        assertEquals(1, db.getFilebyTag(1).size());
    }
}
