/*
 * Runs the ID-photo flow end to end under Robolectric with real pixels. A synthetic portrait is
 * erased by brush and magic wand, exported as JPG and PDF into the ID-photo folder, listed,
 * opened, and laid out as copies on A4. Two smaller cases cover a photo too wide for its paper and
 * PDFs with unusual names. Shared static helpers advance the main looper, send touches, save
 * screenshots and reach into the latest dialog. Each test first sets CommonUtil.mainLocation and
 * inserts the IDPHOTO tag, before any code builds paths or looks up tags from them.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.activity.MultyPhotoActivity;
import com.lanritec.scanner.pdfeditor.android.activity.ShowIDPhotoActivity;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.eraser.TouchImageView;
import com.lanritec.scanner.pdfeditor.android.model.FileModel;
import com.lanritec.scanner.pdfeditor.android.newcode.pdf.PDFEditorActivity;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;
import com.yalantis.ucrop.model.SizeInfo;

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
import java.util.List;

/**
 * Native graphics mode makes drawing, getPixel and compress work on real pixel data, which every
 * alpha and colour assertion here depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdPhotoFlowTest {

    /**
     * Relative to the working directory; the PNGs are for looking at, and no assertion reads them
     * back.
     */
    static final File OUT = new File("target/screens");

    /**
     * Advances in 20 ms steps, sleeping for real so background threads can progress, then running
     * main-looper work due in that slice. A value that is not a multiple of 20 rounds up: idle(30)
     * runs two steps (t = 0 and t = 20), and 0 or less runs none.
     */
    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * One-pointer event with down time 0 and event time now, dispatched straight to the view; it
     * is recycled afterwards because obtain takes events from a shared pool.
     */
    public static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Draws the whole decor view at its laid-out size, so the activity must already be set up and
     * laid out, or createBitmap gets a zero size and throws. A second call with the same name
     * replaces the earlier file.
     */
    public static Bitmap screen(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        OUT.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(OUT, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return b;
    }

    /** Points the app's folder at this test's storage, as MainActivity does. */
    public static void storage(Activity a) {
        // mainLocation is static, so this must run before any new File(CommonUtil.mainLocation,
        // ...) below builds a path from it.
        CommonUtil.mainLocation = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name)).getPath();
    }

    /**
     * Always searches the most recently shown dialog, so a caller must act on a dialog before
     * another one opens.
     */
    public static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Both ids must belong to the same latest dialog: the name goes in first, then create is
     * pressed.
     */
    public static void nameAndSave(String name) {
        ((EditText) dialogView(R.id.folder_name)).setText(name);
        dialogView(R.id.create_btn).performClick();
    }

    /** Blue backdrop, a skin-coloured face and a dark shirt. */
    static File portrait() throws Exception {
        // 300 x 375 px: the face oval spans x 95 to 205 and y 70 to 230, and the shirt spans y 270
        // to the bottom. So, in proportion, one fifth across at mid height and the band 15% down
        // are backdrop, the centre at two fifths height is face, and three quarters down is shirt.
        Bitmap b = Bitmap.createBitmap(300, 375, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(60, 120, 220));
        Paint p = new Paint();
        p.setColor(Color.rgb(40, 40, 60));
        c.drawRect(40, 270, 260, 375, p);
        p.setColor(Color.rgb(235, 190, 160));
        c.drawOval(95, 70, 205, 230, p);
        // JPEG at quality 95 brings colours back only approximately, which is why later colour
        // checks use tolerances rather than exact values.
        File f = new File(Environment.getExternalStorageDirectory(), "portrait.jpg");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, o);
        }
        return f;
    }

    /** Copies of a photo on a sheet: columns of copies times rows, told by the colour at the photo's centre. */
    static int countCopies(Bitmap sheet, int centre) {
        // A pixel matches when its summed absolute RGB difference from centre is under 40, and
        // each match marks its column and its row. Separate runs of marked columns and of marked
        // rows give the copies across and down. A 3 by 4 grid of copies with non-matching gaps
        // yields 3 * 4 = 12. Any matching pixel inside a gap would join or add a run, so the
        // copies must be separated.
        int w = sheet.getWidth(), h = sheet.getHeight();
        int[] px = new int[w * h];
        sheet.getPixels(px, 0, w, 0, 0, w, h);
        boolean[] cols = new boolean[w], rows = new boolean[h];
        for (int i = 0; i < px.length; i++) {
            if (Math.abs(Color.red(px[i]) - Color.red(centre)) + Math.abs(Color.green(px[i]) - Color.green(centre))
                    + Math.abs(Color.blue(px[i]) - Color.blue(centre)) < 40) {
                // The pixel array is row-major: with w = 2520, index 2521 is column 2521 % 2520 =
                // 1 of row 2521 / 2520 = 1.
                cols[i % w] = rows[i / w] = true;
            }
        }
        return runs(cols) * runs(rows);
    }

    /**
     * Counts maximal stretches of true: a true counts when it is first or follows a false, so {T,
     * T, F, T} gives 2 and an all-false array gives 0.
     */
    private static int runs(boolean[] marks) {
        int n = 0;
        for (int i = 0; i < marks.length; i++) {
            if (marks[i] && (i == 0 || !marks[i - 1])) n++;
        }
        return n;
    }

    /**
     * Each stage starts from what the one before left behind: the edited image, the exported
     * files, the intent that opened the list, and the DB rows. At xhdpi, 360 dp is 720 px,
     * matching the 720 px width later asserted for the exported JPG.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void photoIsErasedExportedListedAndPrintedAsCopies() throws Exception {
        // Never set up; it only supplies a Context and resources for storage().
        Activity app0 = Robolectric.buildActivity(Activity.class).get();
        storage(app0);
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // getTagidfromName looks this tag up later to list the files filed under it.
        db.insertTagData(CommonUtil.IDPHOTO);

        // Erase: started as CameraIPActivity starts it, with the photo's path as the String "list".
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EraseActivity.class).putExtra("list", portrait().getPath());
        // setup() runs the activity through create, start and resume with a layout pass, so the
        // views below exist and have sizes.
        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class, start).setup().get();
        // w and h serve both as touch coordinates and as getFinalBitmap pixel coordinates, so the
        // same fraction of them picks the same part of the portrait in both.
        TouchImageView tiv = (TouchImageView) ((RelativeLayout) erase.findViewById(R.id.main_rel)).getChildAt(1);
        int w = tiv.imageWidth, h = tiv.imageHeight;
        screen(erase, "erase_0_loaded");

        // Brush across the top of the backdrop, with the cursor offset slid to 0.
        erase.findViewById(R.id.btnEraser).performClick();
        ((SeekBar) erase.findViewById(R.id.offset_seekbar)).setProgress(150);
        touch(tiv, MotionEvent.ACTION_DOWN, w * 0.15f, h * 0.15f);
        screen(erase, "erase_1");
        touch(tiv, MotionEvent.ACTION_MOVE, w * 0.85f, h * 0.15f);
        screen(erase, "erase_1");
        touch(tiv, MotionEvent.ACTION_UP, w * 0.85f, h * 0.15f);
        Bitmap brushed = tiv.getFinalBitmap();
        // The stroke's middle must be nearly transparent (alpha under 16), while a point a quarter
        // across at mid height, which the stroke never crossed, keeps alpha 255.
        assertTrue(Color.alpha(brushed.getPixel(w / 2, (int) (h * 0.15f))) < 16);
        assertEquals(255, Color.alpha(brushed.getPixel(w / 4, h / 2)));

        // Magic wand on the backdrop: the backdrop goes, face and shirt stay.
        erase.findViewById(R.id.ivDoneEraser).performClick();
        erase.findViewById(R.id.btnAuto).performClick();
        ((SeekBar) erase.findViewById(R.id.offset_seekbar1)).setProgress(150);
        touch(tiv, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.5f);
        touch(tiv, MotionEvent.ACTION_UP, w * 0.2f, h * 0.5f);
        // Waits while isProcessing is set, up to 300 single 20 ms steps (about six seconds), and
        // stops as soon as the flag clears.
        for (int i = 0; i < 300 && tiv.isProcessing; i++) idle(20);
        Bitmap wand = tiv.getFinalBitmap();
        // One fifth across at mid height is backdrop and must be fully cleared; two fifths and
        // three quarters down at the centre are face and shirt, which must stay opaque.
        assertEquals(0, Color.alpha(wand.getPixel(w / 5, h / 2)));
        assertEquals(255, Color.alpha(wand.getPixel(w / 2, h * 2 / 5)));
        assertEquals(255, Color.alpha(wand.getPixel(w / 2, h * 3 / 4)));
        screen(erase, "erase_2_wand");

        // Undo once: the wand's clearing is back, the brush stroke stays.
        erase.findViewById(R.id.ivUndo).performClick();
        // Gives the undo 0.7 s of real and looper time before the bitmap is read.
        idle(700);
        Bitmap undone = tiv.getFinalBitmap();
        assertEquals(255, Color.alpha(undone.getPixel(w / 5, h / 2)));
        assertTrue(Color.alpha(undone.getPixel(w / 2, (int) (h * 0.15f))) < 16);
        // The wand is applied again at the same point and awaited the same way, so the image that
        // gets exported has its backdrop cleared.
        touch(tiv, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.5f);
        touch(tiv, MotionEvent.ACTION_UP, w * 0.2f, h * 0.5f);
        for (int i = 0; i < 300 && tiv.isProcessing; i++) idle(20);
        erase.findViewById(R.id.ivDoneAuto).performClick();
        screen(erase, "erase_3_done");

        // Export as JPG, then as PDF; each opens the ID-photo list.
        erase.findViewById(R.id.btnExport).performClick();
        // btnjpg is in the export chooser; nameAndSave then works on the naming dialog opened by
        // this click.
        dialogView(R.id.btnjpg).performClick();
        nameAndSave("passport");
        idle(300);
        // The list was started for a result; its intent is kept so the list can be rebuilt twice
        // later.
        Intent list = shadowOf(erase).getNextStartedActivityForResult().intent;
        assertEquals(PhotoIDActivity.class.getName(), list.getComponent().getClassName());
        File dir = new File(CommonUtil.mainLocation, CommonUtil.IDPHOTO);
        Bitmap jpg = BitmapFactory.decodeFile(new File(dir, "passport.jpg").getPath());
        // ORing 0x0f0f0f sets the low four bits of each channel, so any channel from 240 to 255
        // reads 255. For example, a decoded 0xFFF4F8FB compares equal to Color.WHITE.
        assertEquals(Color.WHITE, jpg.getPixel(w / 5, h / 2) | 0x0f0f0f);   // erased backdrop flattened on white

        erase.findViewById(R.id.btnExport).performClick();
        dialogView(R.id.btnPdf).performClick();
        // The PDF path asks for the name in a MaterialDialog input, not the folder_name layout
        // that nameAndSave fills.
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        name.getInputEditText().setText("passport");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        // Polls up to 100 times at 50 ms for the file to appear, then idles half a second more so
        // the write can finish before its length is checked.
        for (int i = 0; i < 100 && !new File(dir, "passport.pdf").exists(); i++) idle(50);
        idle(500);
        assertTrue(new File(dir, "passport.pdf").length() > 0);

        // The list shows both; the JPG opens in ShowIDPhotoActivity.
        PhotoIDActivity photos = Robolectric.buildActivity(PhotoIDActivity.class, list).setup().get();
        RecyclerView rv = photos.findViewById(R.id.id_recycler);
        idle(400);
        assertEquals(2, rv.getAdapter().getItemCount());
        screen(photos, "erase_4_list");
        List<FileModel> files = db.getFilebyTag(db.getTagidfromName(CommonUtil.IDPHOTO));
        // The adapter position is taken from the DB order, so the list must show files in the
        // order getFilebyTag returns them. With two rows, a first row not ending in .jpg means the
        // JPG is row 1.
        int jpgRow = files.get(0).getFilename().endsWith(".jpg") ? 0 : 1;
        rv.findViewHolderForAdapterPosition(jpgRow).itemView.performClick();
        Intent show = shadowOf(photos).getNextStartedActivity();
        assertEquals(ShowIDPhotoActivity.class.getName(), show.getComponent().getClassName());

        // Multiple copies on A4 paper (2520 x 3564 px): the photo, at the erase screen's 720 x 866,
        // fits 3 across and 4 down.
        ShowIDPhotoActivity shown = Robolectric.buildActivity(ShowIDPhotoActivity.class, show).setup().get();
        screen(shown, "erase_5_shown");
        shown.findViewById(R.id.btnMultiple).performClick();
        AlertDialog papers = (AlertDialog) ShadowDialog.getLatestDialog();
        // Five paper sizes are offered with A4 first; clicking position 0 chooses A4.
        assertEquals(5, papers.getListView().getCount());
        assertEquals("A4", ((SizeInfo) papers.getListView().getItemAtPosition(0)).getHeadText());
        shadowOf(papers.getListView()).performItemClick(0);
        Intent multi = shadowOf(shown).getNextStartedActivity();
        assertEquals(MultyPhotoActivity.class.getName(), multi.getComponent().getClassName());

        MultyPhotoActivity copies = Robolectric.buildActivity(MultyPhotoActivity.class, multi).setup().get();
        screen(copies, "erase_6_copies");
        shadowOf(copies).clickMenuItem(R.id.action_print);
        // The print menu item opens a dialog confirmed with yes_btn; after the exit item,
        // nameAndSave fills the dialog that saves the sheet.
        dialogView(R.id.yes_btn).performClick();
        shadowOf(copies).clickMenuItem(R.id.action_exit);
        nameAndSave("sheet");
        // Across: 3 * 720 = 2160 fits in 2520, but 4 * 720 = 2880 does not. Down: 4 * 866 = 3464
        // fits in 3564, but 5 rows need 4330. Pixel (360, 433) is the JPG's centre, the face
        // colour that countCopies looks for.
        assertEquals(720, jpg.getWidth());
        assertEquals(866, jpg.getHeight());
        Bitmap sheet = BitmapFactory.decodeFile(new File(dir, "sheet.jpg").getPath());
        assertEquals(2520, sheet.getWidth());
        assertEquals(12, countCopies(sheet, jpg.getPixel(360, 433)));

        // The sheet is listed with the photo and the PDF.
        photos = Robolectric.buildActivity(PhotoIDActivity.class, list).setup().get();
        idle(400);
        assertEquals(3, ((RecyclerView) photos.findViewById(R.id.id_recycler)).getAdapter().getItemCount());
    }

    /**
     * The photo is written straight into the ID-photo folder and registered in the DB, then opened
     * in ShowIDPhotoActivity through a BUNDLE holding FILEID and TAGID, skipping the erase flow.
     */
    @Test
    public void aPhotoWiderThanTheChosenPaperShowsTheInvalidSizeDialog() throws Exception {
        storage(Robolectric.buildActivity(Activity.class).get());
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertTagData(CommonUtil.IDPHOTO);
        int tag = db.getTagidfromName(CommonUtil.IDPHOTO);
        File dir = new File(CommonUtil.mainLocation, CommonUtil.IDPHOTO);
        dir.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(dir, "wide.jpg"))) {
            Bitmap.createBitmap(1900, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        db.insertFileData(0, tag, dir.getPath(), "wide.jpg", 0);
        Bundle bundle = new Bundle();
        bundle.putInt("FILEID", db.getFilebyTag(tag).get(0).getFileid());
        bundle.putInt("TAGID", tag);
        Intent show = new Intent(RuntimeEnvironment.getApplication(), ShowIDPhotoActivity.class).putExtra("BUNDLE", bundle);
        ShowIDPhotoActivity shown = Robolectric.buildActivity(ShowIDPhotoActivity.class, show).setup().get();

        // 10 x 15 cm is 1224 x 1824 px: 1900 px is wider either way round.
        shown.findViewById(R.id.btnMultiple).performClick();
        // Picks the fourth paper entry; the intent started next is built directly as
        // MultyPhotoActivity, whose error dialog is then the latest dialog.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(3);
        MultyPhotoActivity copies = Robolectric.buildActivity(MultyPhotoActivity.class, shadowOf(shown).getNextStartedActivity()).setup().get();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message must be invalid_size_msg, and pressing the positive button must leave the
        // copies screen finishing.
        assertEquals(shown.getString(R.string.invalid_size_msg), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button click posted before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(copies.isFinishing());
    }

    /**
     * One PDF has a second dot in its name and one an upper-case extension; both rows must open
     * PDFEditorActivity, and the locked one only after the password is entered.
     */
    @Test
    public void aPdfNamedWithAnExtraDotOrInCapitalsOpensInTheEditorLockedOrNot() throws Exception {
        storage(Robolectric.buildActivity(Activity.class).get());
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertTagData(CommonUtil.IDPHOTO);
        int tag = db.getTagidfromName(CommonUtil.IDPHOTO);
        File dir = new File(CommonUtil.mainLocation, CommonUtil.IDPHOTO);
        dir.mkdirs();
        // commit writes synchronously, so the pw password is stored under filelock before the list
        // is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("scanner", 0).edit().putString("filelock", "pw").commit();
        for (String name : new String[]{"id.v2.pdf", "ID.PDF"}) {
            // Empty files are enough, because only where each click leads is checked, not the PDF
            // content.
            new File(dir, name).createNewFile();
            // The last argument is 1 only for ID.PDF, the row whose getProtection() the loop below
            // tests to decide whether to answer a password dialog.
            db.insertFileData(0, tag, dir.getPath(), name, name.equals("ID.PDF") ? 1 : 0);
        }
        // Built with no intent, unlike the list in the first test.
        PhotoIDActivity photos = Robolectric.buildActivity(PhotoIDActivity.class).setup().get();
        RecyclerView rv = photos.findViewById(R.id.id_recycler);
        idle(400);
        List<FileModel> files = db.getFilebyTag(tag);
        // Positions follow getFilebyTag's order, as in the first test; for a protected row, the
        // password is typed and confirmed before the started activity is checked.
        for (int i = 0; i < files.size(); i++) {
            rv.findViewHolderForAdapterPosition(i).itemView.performClick();
            if (files.get(i).getProtection() == 1) {
                ((EditText) dialogView(R.id.id_Password)).setText("pw");
                dialogView(R.id.ok_btn).performClick();
            }
            assertEquals(PDFEditorActivity.class.getName(), shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
