/*
 * An end-to-end Robolectric run of the ID-card flow. Synthetic card photos go through the gallery
 * picker, the crop screen and the editor, are laid out on an A4 sheet, are saved as PDF and JPG,
 * and finally appear in the card list. photo draws each input, pick walks the picker to the crop
 * screen, and cropTo moves the crop handles onto the card. Because every activity is built on its
 * own, the test forwards each result code to the screen that started it with receiveResult. The
 * timing, touch, screenshot, storage and dialog helpers come from IdPhotoFlowTest.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.idcard;

import static com.lanritec.scanner.pdfeditor.android.newcode.idphoto.IdPhotoFlowTest.dialogView;
import static com.lanritec.scanner.pdfeditor.android.newcode.idphoto.IdPhotoFlowTest.idle;
import static com.lanritec.scanner.pdfeditor.android.newcode.idphoto.IdPhotoFlowTest.nameAndSave;
import static com.lanritec.scanner.pdfeditor.android.newcode.idphoto.IdPhotoFlowTest.screen;
import static com.lanritec.scanner.pdfeditor.android.newcode.idphoto.IdPhotoFlowTest.storage;
import static com.lanritec.scanner.pdfeditor.android.newcode.idphoto.IdPhotoFlowTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.activity.ShowImageActivity;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.fileget.activity.ImagePickActivity;
import com.lanritec.scanner.pdfeditor.android.fileget.filter.entity.ImageFile;
import com.lanritec.scanner.pdfeditor.android.newcode.pdf.PDFEditorActivity;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.pqpo.smartcropperlib.view.CropImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdCardFlowTest {

    /**
     * The sheet check compares a pixel's red and blue channels against BACK. FRONT only tints the
     * input, since the front side is turned black and white.
     */
    static final int FRONT = Color.rgb(150, 200, 240), BACK = Color.rgb(250, 220, 60);

    /** A card photographed on a grey table: the card's rectangle, its colour and a dark band. */
    static File photo(String name, int w, int h, int[] card, int color, boolean bandAcross) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.GRAY);
        Paint p = new Paint();
        p.setColor(color);
        c.drawRect(card[0], card[1], card[2], card[3], p);
        p.setColor(Color.BLACK);
        if (bandAcross) c.drawRect(card[0], card[1] + 25, card[2], card[1] + 60, p);
        else c.drawRect(card[0] + 25, card[1], card[0] + 60, card[3], p);
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".jpg");
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, o);
        }
        return f;
    }

    /** Picks the photo in the gallery and returns the crop screen CameraCardFragment opens. */
    static CropIdCardActivity pick(Activity camera, File photo) throws Exception {
        camera.findViewById(R.id.ivGallery).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(ImagePickActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<ImageFile> picked = new ArrayList<>();
        picked.add(new ImageFile(photo.getPath()));
        shadowOf(camera).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage", picked));
        Intent crop = shadowOf(camera).getNextStartedActivityForResult().intent;
        CropIdCardActivity a = Robolectric.buildActivity(CropIdCardActivity.class, crop).setup().get();
        idle(200);
        return a;
    }

    /** Drags the four crop handles from the picture's corners onto the card's corners. */
    static void cropTo(CropIdCardActivity a, int w, int h, int[] card) {
        CropImageView v = a.findViewById(R.id.iv_crop);
        float[][] moves = {{0, 0, card[0], card[1]}, {w, 0, card[2], card[1]}, {w, h, card[2], card[3]}, {0, h, card[0], card[3]}};
        Matrix m = new Matrix(v.getImageMatrix());
        m.postTranslate(v.getPaddingLeft(), v.getPaddingTop());
        for (float[] mv : moves) {
            float[] pts = {mv[0], mv[1], mv[2], mv[3]};
            m.mapPoints(pts);
            touch(v, MotionEvent.ACTION_DOWN, pts[0], pts[1]);
            touch(v, MotionEvent.ACTION_MOVE, pts[2], pts[3]);
            touch(v, MotionEvent.ACTION_UP, pts[2], pts[3]);
        }
    }

    @Test
    public void frontAndBackAreCroppedEditedComposedOnA4AndListed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity base = Robolectric.buildActivity(Activity.class).get();
        storage(base);
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertTagData(CommonUtil.IDCARD);
        // The front card is 245 - 55 = 190 by 340 - 40 = 300. The back card is 360 - 40 = 320 by
        // 257 - 55 = 202.
        int[] frontCard = {55, 40, 245, 340}, backCard = {40, 55, 360, 257};
        File front = photo("front", 300, 400, frontCard, FRONT, false);
        File back = photo("back", 400, 300, backCard, BACK, true);

        CameraCardActivity camera = Robolectric.buildActivity(CameraCardActivity.class).setup().get();

        // Front: photographed sideways, cropped, turned black and white, rotated upright, done.
        CropIdCardActivity crop = pick(camera, front);
        cropTo(crop, 300, 400, frontCard);
        screen(crop, "card_1_crop");
        crop.findViewById(R.id.btnContinue).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(crop).getNextStartedActivityForResult();
        Bitmap cropped = BitmapFactory.decodeFile(edit.intent.getStringArrayListExtra("list").get(0));
        // The crop must match the front card's 190 x 300, within 2 pixels.
        assertEquals(190, cropped.getWidth(), 2);
        assertEquals(300, cropped.getHeight(), 2);
        EditIdCardActivity editor = Robolectric.buildActivity(EditIdCardActivity.class, edit.intent).setup().get();
        editor.findViewById(R.id.btnBlackWhite).performClick();
        editor.findViewById(R.id.ivDoneBlackEffect).performClick();
        editor.findViewById(R.id.btnRotate).performClick();
        screen(editor, "card_2_front_edit");
        assertEquals("Done", ((TextView) editor.findViewById(R.id.btnSave)).getText().toString());
        editor.findViewById(R.id.btnSave).performClick();
        // Save on a single side ends the editor with 45. Once passed back through the crop screen,
        // this makes the camera ask for the back page.
        assertEquals(45, shadowOf(editor).getResultCode());
        Bitmap upright = BitmapFactory.decodeFile(edit.intent.getStringArrayListExtra("list").get(0));
        // Rotating the 190 x 300 crop and saving rewrites the same file as 300 wide.
        assertEquals(300, upright.getWidth(), 2);
        shadowOf(crop).receiveResult(edit.intent, 45, null);
        Intent cropIntent = crop.getIntent();
        // The crop screen's own result code, set after it received 45, is passed on to the camera
        // screen.
        shadowOf(camera).receiveResult(cropIntent, shadowOf(crop).getResultCode(), null);
        assertEquals("Back Page", ((TextView) camera.findViewById(R.id.txtInfo)).getText().toString());

        // Back: cropped, then both sides go on the A4 sheet and out as PDF and JPG.
        crop = pick(camera, back);
        cropTo(crop, 400, 300, backCard);
        crop.findViewById(R.id.btnContinue).performClick();
        edit = shadowOf(crop).getNextStartedActivityForResult();
        // The second crop adds the back side, so the editor receives both paths.
        assertEquals(2, edit.intent.getStringArrayListExtra("list").size());
        editor = Robolectric.buildActivity(EditIdCardActivity.class, edit.intent).setup().get();
        // The first Save lays both sides out on the sheet. The second, after the screenshot, opens
        // the format dialog whose buttons dialogView looks up.
        editor.findViewById(R.id.btnSave).performClick();
        idle(500);
        screen(editor, "card_3_sheet");
        editor.findViewById(R.id.btnSave).performClick();
        dialogView(R.id.btnPdf).performClick();
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        name.getInputEditText().setText("card");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        File dir = new File(CommonUtil.mainLocation, CommonUtil.IDCARD);
        // Waits up to 100 x 50 ms for card.pdf to appear, then 500 ms more so the editor can start
        // the list screen.
        for (int i = 0; i < 100 && !new File(dir, "card.pdf").exists(); i++) idle(50);
        idle(500);
        Intent list = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ListIDCardActivity.class.getName(), list.getComponent().getClassName());
        try (PDDocument pdf = Loader.loadPDF(new File(dir, "card.pdf"))) {
            assertEquals(1, pdf.getNumberOfPages());
            // 842 points is the A4 page height.
            assertEquals(842, pdf.getPage(0).getMediaBox().getHeight(), 1);
        }

        editor.findViewById(R.id.btnSave).performClick();
        dialogView(R.id.btnjpg).performClick();
        nameAndSave("card");
        Bitmap sheet = BitmapFactory.decodeFile(new File(dir, "card.jpg").getPath());
        // 2480 x 3508 pixels is A4 at 300 dpi: 210 mm / 25.4 x 300 ≈ 2480 and 297 mm / 25.4 x 300
        // ≈ 3508.
        assertEquals(2480, sheet.getWidth());
        assertEquals(3508, sheet.getHeight(), 4);
        // The OR with 0x0f0f0f absorbs JPEG noise in the white margin near the corner.
        assertEquals(Color.WHITE, sheet.getPixel(200, 200) | 0x0f0f0f);
        // Samples the horizontal centre at 26.2% and 58% of the sheet height, where the test
        // expects the front and back cards.
        int f = sheet.getPixel(sheet.getWidth() / 2, sheet.getHeight() * 262 / 1000);
        int b = sheet.getPixel(sheet.getWidth() / 2, sheet.getHeight() * 580 / 1000);
        // A red value below 220 shows that the black-and-white front card is there rather than
        // white paper.
        assertTrue(Color.red(f) < 220);   // the front card, not the white sheet
        assertTrue(Math.abs(Color.blue(b) - Color.blue(BACK)) < 20 && Math.abs(Color.red(b) - Color.red(BACK)) < 20);

        // The ID-card list shows both files, opens each in its viewer and answers the gallery button.
        idle(300);
        ListIDCardActivity cards = Robolectric.buildActivity(ListIDCardActivity.class, list).setup().get();
        idle(200);
        RecyclerView rv = cards.findViewById(R.id.id_recycler);
        assertEquals(2, rv.getAdapter().getItemCount());
        screen(cards, "card_4_list");
        // The PDF is listed first and opens in PDFEditorActivity. The JPG opens in
        // ShowImageActivity.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        String first = shadowOf(cards).getNextStartedActivity().getComponent().getClassName();
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        String second = shadowOf(cards).getNextStartedActivity().getComponent().getClassName();
        assertEquals(PDFEditorActivity.class.getName(), first);
        assertEquals(ShowImageActivity.class.getName(), second);
        cards.findViewById(R.id.id_gallery).performClick();
        // The list's gallery button ends it with result 32.
        assertEquals(32, shadowOf(cards).getResultCode());
    }
}
