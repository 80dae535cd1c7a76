/*
 * Opens the PDF named by the "pdfPath" extra, renders each page in the background to a bitmap and
 * a saved image file, and lets the user place text, drawn signatures and photos over the shown
 * page as movable stickers. The stickers are stamped onto that page before every page is written
 * into a new PDF. Pages live in two index-matched lists: bitmaps for display and stamping, and
 * file paths that the PDF writer reads back. The text panel and the signature pad share one Save
 * button, whose action depends on which panel is visible; the back key closes those panels first.
 * Saving stamps pending stickers, rewrites the page files, asks for a name with overwrite
 * confirmation, then builds the PDF in a background task, records it in the database and opens the
 * recent list.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.pdf;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.bumptech.glide.Glide;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.activity.BaseActivity;
import com.lanritec.scanner.pdfeditor.android.adapter.FileMultiListAdapter;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.fileget.activity.ImagePickActivity;
import com.lanritec.scanner.pdfeditor.android.fileget.filter.entity.ImageFile;
import com.lanritec.scanner.pdfeditor.android.model.ImageToPDFOptions;
import com.lanritec.scanner.pdfeditor.android.newcode.RcentListActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.document.CameraTakeActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.document.CropDocumentActivity;
import com.lanritec.scanner.pdfeditor.android.sign.views.SignaturePad;
import com.lanritec.scanner.pdfeditor.android.stickers.BitmapStickerIcon;
import com.lanritec.scanner.pdfeditor.android.stickers.DeleteIconEvent;
import com.lanritec.scanner.pdfeditor.android.stickers.Sticker;
import com.lanritec.scanner.pdfeditor.android.stickers.StickerIconEvent;
import com.lanritec.scanner.pdfeditor.android.stickers.StickerView;
import com.lanritec.scanner.pdfeditor.android.stickers.ZoomIconEvent;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;
import com.lanritec.scanner.pdfeditor.android.util.DialogUtils;
import com.lanritec.scanner.pdfeditor.android.util.FileUtil;
import com.lanritec.scanner.pdfeditor.android.util.FileUtils;
import com.lanritec.scanner.pdfeditor.android.util.MD5Util;
import com.lanritec.scanner.pdfeditor.android.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Also serves as the click listener for the buttons registered in initView and initTExt; onClick
 * dispatches on the view id.
 */
public class PDFEditorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Paths of the saved page images, index-matched with bitmapArrayList: entry i is the file that
     * createPdf overwrites with bitmap i and that the PDF writer reads back as page i+1.
     */
    private ArrayList<String> fileArrayList = new ArrayList<>();
    /**
     * Page bitmaps shown in the thumbnail strip and the main image; ivDoneSign replaces the entry
     * at position with its stamped version.
     */
    private ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();
    /**
     * Receives the same bitmap objects as bitmapArrayList each time the pages are loaded.
     */
    private ArrayList<Bitmap> bitmapArrayListtemp = new ArrayList<>();
    private RelativeLayout myToolbar;
    private Toolbar toolbar;

    private ImageView ivBack, ivClosePage,ivCloseSign,ivDoneSign;
    private Button btnSave, btnTakePhoto, btnTakeGallery, btnAddSign, btnAddPage, btnAddText, btnAnnotation,btnPen,btnErase;
    private FileMultiListAdapter fileMultiListAdapter;
    private ImageView imageMain;
    /**
     * Index of the page shown in imageMain and the one ivDoneSign stamps stickers onto; set by
     * thumbnail taps and reset to 0 after each load.
     */
    private int position = 0;
    private DBHelper dbHelper;

    /**
     * Colours the status bar only on API 21 and above; on older versions the call does nothing.
     * The system-bar flag is required for setStatusBarColor to take effect.
     */
    public void updateStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// Lollipop or plus
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before anything below runs, because the loader's progress dialog, the save
        // dialogs and the toasts all use this field.
        context = this;
        dbHelper = new DBHelper(PDFEditorActivity.this);
        updateStatusBarColor(getResources().getColor(R.color.backgroudLight));;
        setContentView(R.layout.activity_p_d_f_editor);
        mPdfOptions = new ImageToPDFOptions();
        mFileUtils = new FileUtils(this);
        // initView has to run before the page loader starts, because the loader's onPostExecute
        // uses recyclerView and imageMain, which are bound there.
        initView();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // A leftover temp.pdf in the hidden .images folder under the app directory is removed
            // before the pages load.
            File folder = FileUtil.getOrCreateAppDir(getResources().getString(R.string.app_name));
            File imagesDir = new File(folder.getAbsolutePath() + File.separator + ".images");
            imagesDir.mkdirs();
            File tempPdf = new File(imagesDir, "temp.pdf");
            if (tempPdf.exists()) {
                tempPdf.delete();
            }
            // If the extra is missing, new File(null) throws inside the loader; the exception is
            // caught there and shown as the "error opening PDF" toast.
            pdfPath = bundle.getString("pdfPath");
            new AsyncTaskRunner().execute();
        }
        // Runs synchronously, before the loader's onPostExecute and before onResume, so
        // fontListView exists when onResume gives it an adapter.
        initTExt();
    }

    /**
     * Rebuilds the view's four corner icons for the given sticker: delete at top left, opacity at
     * top right and resize at bottom right. At bottom left it adds a second resize handle for
     * signature and picture stickers (isSign true) or the edit handle for text stickers. It is
     * called after each sticker added or replaced in this class and on each sticker click, so the
     * icon set follows the sticker touched last.
     */
    public void initSticker(BitmapSticker bitmapSticker){
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_remove),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon editIcon;
        if(bitmapSticker.isSign){
             editIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_dot),
                    BitmapStickerIcon.LEFT_BOTTOM);
            editIcon.setIconEvent(new ZoomIconEvent());
        }else {
             editIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_stickeredit),
                    BitmapStickerIcon.LEFT_BOTTOM);
            editIcon.setIconEvent(new EditIconEvent());
        }
        BitmapStickerIcon opicity = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_opacity),
                BitmapStickerIcon.RIGHT_TOP);
        opicity.setIconEvent(new OpicityIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_dot),
                BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        stickerView.setIcons(Arrays.asList(deleteIcon,editIcon, opicity,zoomIcon));
    }
    /**
     * Edit handle of a text sticker. On release it finds the TextModel holding the very Bitmap
     * object the current sticker shows (identity, not content), copies its text, font, alignment,
     * colours and stroke into the editor fields, sets editMode to 1 and reopens the text panel.
     * The next Save then replaces this sticker instead of adding one.
     */
    public class EditIconEvent implements StickerIconEvent {

        @Override
        public void onActionDown(StickerView stickerView, MotionEvent event) {

        }

        @Override
        public void onActionMove(StickerView stickerView, MotionEvent event) {

        }

        @Override
        public void onActionUp(StickerView stickerView, MotionEvent event) {
            BitmapSticker bitmapSticker = (BitmapSticker) stickerView.getCurrentSticker();

            // If no model matches, nothing changes and the panel stays closed.
            for (TextModel textModel : textModels){

                if(textModel.bitmap == bitmapSticker.bitmap){
                    layoutText.setVisibility(View.VISIBLE);
                    btnSave.setText("Done");
                    editMode = 1;
                    text = textModel.text;
                    textAlign = textModel.textAlign;
                    textFont = textModel.textFont;
                    textColor = textModel.textColor;
                    borderColor = textModel.borderColor;
                    strokeWidth = textModel.strokeWidth;
                    initTExt();
                }

            }

        }
    }
    /**
     * Opacity handle: on release it moves seekBarOpacity to the current sticker's alpha, so the
     * bar shows that sticker's value. The bar's own listener then writes the same alpha back and
     * redraws.
     */
    public class OpicityIconEvent implements StickerIconEvent {

        @Override
        public void onActionDown(StickerView stickerView, MotionEvent event) {

        }

        @Override
        public void onActionMove(StickerView stickerView, MotionEvent event) {

        }

        @Override
        public void onActionUp(StickerView stickerView, MotionEvent event) {
            BitmapSticker bitmapSticker = (BitmapSticker) stickerView.getCurrentSticker();
            seekBarOpacity.setProgress(bitmapSticker.getAlpha());
        }
    }

    /**
     * Binds the layout's views, installs a default icon set (delete, resize at both bottom
     * corners, opacity) and routes the buttons here to onClick. Clicking a sticker later swaps in
     * the icon set for its kind through initSticker.
     */
    private void initView() {

        myToolbar = (RelativeLayout) findViewById(R.id.my_toolbar);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        layoutText = findViewById(R.id.layoutText);

        txtPageCount = findViewById(R.id.txtPageCount);
        btnSave = (Button) findViewById(R.id.btnSave);
        layoutMain = findViewById(R.id.layoutMain);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutRatio = findViewById(R.id.layoutRatio);
        layoutSignSave = findViewById(R.id.layoutSignSave);
        imageMain = findViewById(R.id.imageMain);
        linearBottom = findViewById(R.id.linearBottom);
        btnAddSign = findViewById(R.id.btnAddSign);
        btnAddPage = findViewById(R.id.btnAddPage);
        btnAddText = findViewById(R.id.btnAddText);
        btnAnnotation = findViewById(R.id.btnAnnotation);
        layoutAddPage = findViewById(R.id.layoutAddPage);
        ivClosePage = findViewById(R.id.ivClosePage);
        btnTakePhoto = findViewById(R.id.btnTakePhoto);
        btnTakeGallery = findViewById(R.id.btnTakeGallery);
        layoutSignature = findViewById(R.id.layoutSignature);
        layoutSign = findViewById(R.id.layoutSign);
        ivCloseSign = findViewById(R.id.ivCloseSign);
        ivDoneSign = findViewById(R.id.ivDoneSign);
        stickerView = findViewById(R.id.stickerView);
        signaturePad = findViewById(R.id.signature_pad);
        bottom = findViewById(R.id.bottom);
        btnPen = findViewById(R.id.btnPen);
        btnErase = findViewById(R.id.btnErase);
        seekBarOpacity = findViewById(R.id.seekBarOpacity);
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_remove),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_dot),
                BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon opicity = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_opacity),
                BitmapStickerIcon.RIGHT_TOP);
        opicity.setIconEvent(new OpicityIconEvent());

        BitmapStickerIcon leftBottomZoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_dot),
                BitmapStickerIcon.LEFT_BOTTOM);
        leftBottomZoomIcon.setIconEvent(new ZoomIconEvent());

        // This default set applies until the first sticker is added or clicked.
        stickerView.setIcons(Arrays.asList(deleteIcon,  zoomIcon,opicity,leftBottomZoomIcon));
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // The cast holds for every sticker added in this class, since each one is created
                // as a BitmapSticker.
                BitmapSticker bitmapSticker = (BitmapSticker) sticker;
                initSticker(bitmapSticker);
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {

            }
        });

        btnSave.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btnAddSign.setOnClickListener(this);
        btnAddText.setOnClickListener(this);
        btnAddPage.setOnClickListener(this);
        btnAnnotation.setOnClickListener(this);
        btnErase.setOnClickListener(this);
        ivClosePage.setOnClickListener(this);
        btnPen.setOnClickListener(this);
        ivCloseSign.setOnClickListener(this);
        ivDoneSign.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        btnTakeGallery.setOnClickListener(this);
        // The bar value becomes the current sticker's alpha. The listener fires for user drags and
        // also when the opacity handle calls setProgress.
        seekBarOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                BitmapSticker bitmapSticker = (BitmapSticker) stickerView.getCurrentSticker();
                // With no sticker selected, moving the bar changes nothing.
                if (bitmapSticker != null) {
                    bitmapSticker.setAlpha(i);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }
    private LinearLayout bottom;
    /**
     * Back closes the topmost open panel in a fixed order: text editor, then add-page, sticker bar
     * and finally the signature pad, which brings the main layout back. For each panel that had
     * changed it, the Save label returns to "Save". Only when no panel is open does it ask to
     * discard the edits, and YES closes the screen without saving.
     */
    @Override
    public void onBackPressed() {
        if(layoutText.getVisibility() == View.VISIBLE){
            layoutText.setVisibility(View.GONE);
            btnSave.setText("Save");
        } else if (layoutAddPage.getVisibility() == View.VISIBLE) {
            layoutAddPage.setVisibility(View.GONE);
        }
        else if (layoutSign.getVisibility() == View.VISIBLE) {
            layoutSign.setVisibility(View.GONE);
            btnSave.setText("Save");
        } else if (layoutSignature.getVisibility() == View.VISIBLE) {
            layoutSignature.setVisibility(View.GONE);
            layoutMain.setVisibility(View.VISIBLE);
            btnSave.setText("Save");
        } else {
            AlertDialog.Builder alertCancel = new AlertDialog.Builder(PDFEditorActivity.this);
            alertCancel.setMessage("Are you sure you want to Discard Changes?");
            alertCancel.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            alertCancel.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertCancel.create().show();

        }
    }

    /**
     * Overwrites newFile with the bitmap as a JPEG at quality 100. A write failure is only
     * printed, and the loop in createPdf carries on with the next page.
     */
    private void saveImage(Bitmap finalBitmap, File newFile) {

        try {
            if (newFile.exists()) {
                newFile.delete();
            }
            FileOutputStream out = new FileOutputStream(newFile);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies src to dst byte for byte in 1 KB chunks, creating or truncating dst. Both streams are
     * closed on every path, the output first, and any IOException reaches the caller; a missing
     * src throws before dst is opened.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * One handler for the toolbar, panel and text-editor buttons, chosen by view id; an id with no
     * case is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Add-page opens the camera/gallery chooser and closes the sticker bar.
            case R.id.btnAddPage:
                layoutAddPage.setVisibility(View.VISIBLE);
                layoutSign.setVisibility(View.GONE);
                imageMain.setVisibility(View.VISIBLE);
                break;
            // Swaps the main layout for the signature pad. Save, relabelled "Done", then turns the
            // drawing into a sticker.
            case R.id.btnAddSign:
                layoutAddPage.setVisibility(View.GONE);

                layoutSignature.setVisibility(View.VISIBLE);
                layoutMain.setVisibility(View.GONE);

                btnSave.setVisibility(View.VISIBLE);
                stickerView.setVisibility(View.VISIBLE);
                seekBarOpacity.setVisibility(View.VISIBLE);
                imageMain.setVisibility(View.VISIBLE);
                layoutSign.setVisibility(View.VISIBLE);
                btnSave.setText("Done");
                break;
            case R.id.btnTakePhoto:
                // Request 120: the camera screen answers with result code 2 and the image path in
                // "isCameraImage".
                Intent intent = new Intent(PDFEditorActivity.this, CameraTakeActivity.class);
                startActivityForResult(intent, 120);
                break;
            case R.id.btnTakeGallery:
                // Request 10: a single-image gallery pick with no camera tile. The result is
                // re-saved and cropped before it becomes a sticker.
                Intent pickIntent = new Intent(context, ImagePickActivity.class);
                pickIntent.putExtra("IsNeedCamera", false);
                pickIntent.putExtra("MaxNumber", 1);
                pickIntent.putExtra("isNeedFolderList", true);
                startActivityForResult(pickIntent, 10);
                break;
            case R.id.btnAddText:
                // A fresh text: the old preview is dropped, editMode 0 makes Save add a new
                // sticker, and initTExt resets the fields to their defaults.
                textPreviewBitmap = null;
                layoutText.setVisibility(View.VISIBLE);
                btnSave.setText("Done");
                editMode = 0;
                initTExt();
                break;
            case R.id.btnAnnotation:
                // Opens the source PDF in the MuPDF viewer under request 1004. Only result code 4
                // triggers a reload, and the reload replaces the in-memory pages, including stamps
                // not yet saved.
                Intent annotateIntent = new Intent(this, MuPDFActivity.class);
                annotateIntent.setAction(Intent.ACTION_VIEW);
                annotateIntent.setData(Uri.fromFile(new File(pdfPath)));
                startActivityForResult(annotateIntent, 1004);
                break;
            case R.id.btnErase:
                // Erase clears the whole signature pad; the pen case does nothing.
                signaturePad.clear();
                break;
            case R.id.btnPen:

                break;
            case R.id.ivClosePage:
                layoutAddPage.setVisibility(View.GONE);
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivCloseSign:
                // Closing the sticker bar discards every sticker not yet stamped onto a page.
                layoutSign.setVisibility(View.GONE);
                stickerView.removeAllStickers();
                break;
            case R.id.ivDoneSign:
                // Flattens the stickers onto the shown page. layoutSignSave is captured as drawn
                // on screen, and the capture replaces the page bitmap at position in the list, the
                // thumbnails and the main image; the stickers are then removed. The sticker view
                // stays locked while the capture is taken and is unlocked on both paths.
                try {
                    stickerView.setLocked(true);
                    layoutSignSave.setDrawingCacheEnabled(true);
                    layoutSignSave.buildDrawingCache();
                    Bitmap bitmap = layoutSignSave.getDrawingCache();
                    // The drawing cache belongs to the view and is released by destroyDrawingCache
                    // below, so a mutable copy, scaled back from the view's size to the page's, is
                    // kept as the page image.
                    Bitmap page = bitmapArrayList.get(position);
                    Bitmap alteredBitmap = Bitmap.createScaledBitmap(bitmap.copy(bitmap.getConfig(), true),
                            page.getWidth(), page.getHeight(), true);

                    // For example, a 1080×1527 capture over a 595×842 page is scaled to 595×842,
                    // so the saved PDF page keeps its original size.
                    bitmapArrayList.set(position, alteredBitmap);
                    fileMultiListAdapter.setData(bitmapArrayList);
                    imageMain.setImageBitmap(alteredBitmap);
                     layoutSignSave.destroyDrawingCache();
                    stickerView.removeAllStickers();
                    layoutSign.setVisibility(View.GONE);
                    layoutAddPage.setVisibility(View.GONE);
                    stickerView.setLocked(false);
                } catch (Exception e) {
                    // No page to stamp (none loaded): the stickers stay and can still be moved.
                    stickerView.setLocked(false);
                    Toast.makeText(this, "error adding to page", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnSave:
                // Save acts on the visible panel. The text panel commits the text sticker, the
                // signature pad commits the drawing, and otherwise the whole document is written.
                if(layoutText.getVisibility() == View.VISIBLE){
                    // Empty text is refused with a notice and the panel stays open.
                    if (text == null || text == "" || text.isEmpty()) {
                        Toast.makeText(this, getString(R.string.notice_add_text_first), Toast.LENGTH_SHORT).show();
                    } else {
                        // A new text (editMode 0) adds a sticker, while edit mode replaces the
                        // current one. Both record a TextModel holding the preview bitmap, which
                        // is how the edit handle finds the sticker's settings later.
                        if(editMode == 0){
                            TextModel textModel = new TextModel(editMode,text,textAlign,textFont,textColor,borderColor,strokeWidth,textPreviewBitmap);
                            textModels.add(textModel);
                            BitmapSticker bitmapSticker = new BitmapSticker(this, getResources(), textPreviewBitmap,null,false);
                            stickerView.addSticker(bitmapSticker);
                            initSticker(bitmapSticker);
                        }else{
                            TextModel textModel = new TextModel(editMode,text,textAlign,textFont,textColor,borderColor,strokeWidth,textPreviewBitmap);
                            textModels.add(textModel);
                            BitmapSticker bitmapSticker = new BitmapSticker(this, getResources(), textPreviewBitmap,null,false);
                            stickerView.replace(bitmapSticker);
                            initSticker(bitmapSticker);
                        }
                        // Either way the text panel closes and the sticker bar and opacity bar
                        // open, so the sticker can be placed and then stamped.
                        layoutText.setVisibility(View.GONE);
                        btnSave.setText("Save");
                        stickerView.setVisibility(View.VISIBLE);
                        layoutSign.setVisibility(View.VISIBLE);
                        seekBarOpacity.setVisibility(View.VISIBLE);
                        layoutAddPage.setVisibility(View.GONE);
                    }
                }
                else if(layoutSignature.getVisibility() == View.VISIBLE){
                    // The drawing becomes a sticker flagged as a signature (isSign true), which
                    // gives it a resize handle in place of the edit handle.
                    Bitmap signatureBitmap = signaturePad.getSignatureBitmap();
                    BitmapSticker bitmapSticker = new BitmapSticker(this, getResources(), signatureBitmap,null,true);
                    stickerView.addSticker(bitmapSticker);
                    initSticker(bitmapSticker);
                    layoutSignature.setVisibility(View.GONE);
                    layoutMain.setVisibility(View.VISIBLE);
                    btnSave.setText("Save");
                }
                else {
                    isAnnotation = false;
                    createPdf(false);
                }
                break;
            // The alignment buttons set both paints so fill and outline line up. They record the
            // code restored on a later edit (2 left, 3 center, 4 right) and redraw the preview.
            case R.id.imageButtonAlignLeft:
                textPaint.setTextAlign(Paint.Align.LEFT);
                borderPaint.setTextAlign(Paint.Align.LEFT);
                textAlign = 2;
                updateTextPreview();
                break;
            case R.id.imageButtonAlignCenter:
                textPaint.setTextAlign(Paint.Align.CENTER);
                borderPaint.setTextAlign(Paint.Align.CENTER);
                textAlign = 3;
                updateTextPreview();
                break;
            case R.id.imageButtonAlignRight:
                textPaint.setTextAlign(Paint.Align.RIGHT);
                borderPaint.setTextAlign(Paint.Align.RIGHT);
                textAlign = 4;
                updateTextPreview();
                break;
            case R.id.imageButtonBorderTextColor:
                // Each colour picker starts from the current colour. OK stores the choice and
                // redraws; Cancel keeps the old colour.
                AmbilWarnaDialog borderColorDialog = new AmbilWarnaDialog(this, borderColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        borderColor = color;
                        updateTextPreview();
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                });
                borderColorDialog.show();
                break;
            case R.id.imageButtonTextColor:
                AmbilWarnaDialog textColorDialog = new AmbilWarnaDialog(this, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        textColor = color;
                        updateTextPreview();
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                });
                textColorDialog.show();
                break;
        }
    }

    private FileUtils mFileUtils;
    private ImageToPDFOptions mPdfOptions;
    private MaterialDialog mMaterialDialog;
    private LinearLayout layoutAddPage;
    private RelativeLayout layoutText;
    private TextView txtPageCount;
    private RelativeLayout layoutSignature;
    private LinearLayout layoutSign;
    private StickerView stickerView;
    private RelativeLayout layoutMain;
    PDFEditorActivity context;
    private RelativeLayout layoutRatio;
    private RelativeLayout layoutSignSave;
    private LinearLayout linearBottom;
    private Button btnCrop, btnRotate, btnBlackWhite, btnDelete, btnUndo;
    private SeekBar seekBarOpacity;
    /**
     * Latest rendered text image, static and so shared by every instance of this screen.
     * Committing a text sticker uses this exact bitmap, so it must have been rendered before Save.
     */
    public static Bitmap textPreviewBitmap;
    private Uri backgroundUri;
    /**
     * Text size in pixels; initTExt replaces the 180 start value with 40 dp converted to pixels.
     */
    private int textSize = 180;
    /**
     * Alignment code: 1 default, 2 left, 3 center, 4 right. When editing, initTExt draws code 1
     * centred.
     */
    private int textAlign;
    public String text;
    /**
     * Asset file name under fonts/, or "0" while no font has been picked.
     */
    public String textFont;
    public int textColor;
    public int borderColor;
    /**
     * Outline width in pixels, taken from the border seek bar.
     */
    public float strokeWidth;
    public Paint textPaint;
    public Paint borderPaint;
    public ListView fontListView;
    private TextAdapter fontAdapter;
    private EditText fontEditText;
    public ImageView textPreviewView;
    private ImageView backgroundTextView;
    private ImageButton textColorButton;
    private ImageButton borderColorButton;
    private ImageButton alignLeftButton;
    private ImageButton alignCenterButton;
    private ImageButton alignRightButton;
    /**
     * Last bitmap produced by renderText.
     */
    Bitmap textBitmap;
    private SeekBar borderSeekBar;
    private SignaturePad signaturePad;
    private boolean isAnnotation = false;

    /**
     * Saves the edited document in steps. Pending stickers are stamped onto the shown page first.
     * After a one-second delay on the main thread, each page bitmap is written over its file and a
     * name dialog opens with a suggested name. The PDF is written only after the name is confirmed
     * and any existing file of that name may be replaced.
     */
    private void createPdf(boolean isAnnotation) {

        // performClick runs the ivDoneSign handler synchronously, so the stamped bitmap is already
        // in the list before the delayed writes.
        if (stickerView.getStickerCount() > 0) {
            ivDoneSign.performClick();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Bitmap i goes to file i; the loader fills both lists together, so their sizes
                // match.
                for (int i = 0; i < bitmapArrayList.size(); i++) {
                    Bitmap myBitmap = bitmapArrayList.get(i);
                    saveImage(myBitmap, new File(fileArrayList.get(i)));
                }
                // Suggested name from FileUtils.getLastFileName, pre-filled in the input box.
                String lastFileName = mFileUtils.getLastFileName("Pdf", fileArrayList);
                File pdfDir = new File(CommonUtil.mainLocation + "/" + CommonUtil.PDF);
                pdfDir.mkdirs();

                MaterialDialog.Builder builder = DialogUtils.getInstance().createCustomDialog(context,
                        R.string.creating_pdf, R.string.enter_file_name);
                builder.input(getString(R.string.example), lastFileName, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // A blank name shows a snackbar and nothing is saved.
                        if (StringUtils.getInstance().isEmpty(input)) {
                            StringUtils.getInstance().showSnackbar(context, R.string.snackbar_name_not_blank);
                        } else {
                            filename = input.toString();
                            // A PDF of that name in the PDF folder is replaced only once the user
                            // agrees. Declining asks for a name again.
                            DialogUtils.getInstance().saveOrAskToOverwrite(PDFEditorActivity.this,
                                    new File(pdfDir, filename + getString(R.string.pdf_ext)),
                                    () -> new AsyncTaskRunnerSave().execute(), () -> createPdf(isAnnotation));
                        }
                    }
                })
                        .show();
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                });
            }
        }, 1000);
    }

    String filename;
    String pdfPath;

    /**
     * Draws a view into a new ARGB_8888 bitmap. The bitmap size comes from measure(0, 0), an
     * unspecified measure spec, so it is the size the view asks for, while layout uses its current
     * on-screen size. A view that measures to zero width or height makes createBitmap throw.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        view.measure(0, 0);
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        view.layout(0, 0, view.getWidth(), view.getHeight());
        Log.e("ddddd", "combineImages: width: " + view.getWidth());
        Log.e("dddd", "combineImages: height: " + view.getHeight());
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Writes one PDF page per path in fileArrayList, in list order. Each page is exactly as large
     * as its decoded image, with the image drawn at the top left over white. Returns the file's
     * absolute path, or null when imgPDF is null or any page cannot be read or written; the
     * document is closed either way. A page rendered from a 595×842-point PDF page becomes a
     * 595×842 image and therefore a 595×842-point page again.
     */
    private String createPDFWithMultipleImage(File imgPDF) {

        if (imgPDF != null) {

            PdfDocument document = new PdfDocument();
            try (FileOutputStream fos = new FileOutputStream(imgPDF)) {

                for (int i = 0; i < fileArrayList.size(); i++) {
                    String file_Path = fileArrayList.get(i);
                    Bitmap bitmap = BitmapFactory.decodeFile(file_Path);
                    // A page that cannot be decoded fails the save instead of crashing it.
                    if (bitmap == null) {
                        throw new IOException("cannot decode " + file_Path);
                    }

                    // PDF page numbers start at 1.
                    PdfDocument.Page page = document.startPage(
                            new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), i + 1)
                                    .create()
                    );

                    Canvas canvas = page.getCanvas();
                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);
                    canvas.drawPaint(paint);
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    document.finishPage(page);
                    // Each decoded bitmap is recycled as soon as it is drawn, so this loop holds
                    // only one page image at a time.
                    bitmap.recycle();

                }
                document.writeTo(fos);
                return imgPDF.getAbsolutePath();
            } catch (IOException e) {
                Log.e("TAG", "createPDFWithMultipleImage: " + e.getMessage() );
                e.printStackTrace();
            } finally {
                document.close();
            }
        }
        return null;
    }

    /**
     * Writes the PDF off the main thread while an animation dialog covers the screen.
     */
    private class AsyncTaskRunnerSave extends AsyncTask<String, String, String> {
        /**
         * The folder is fixed when the task is created; filename is read only when the background
         * step runs.
         */
        final File pdfDir = new File(CommonUtil.mainLocation + "/" + CommonUtil.PDF);

        @Override
        protected String doInBackground(String... params) {
            pdfDir.mkdirs();
            File imgPDF = new File(pdfDir.getAbsolutePath() + File.separator + filename + ".pdf");
            return createPDFWithMultipleImage(imgPDF);
        }

        @Override
        protected void onPostExecute(String result) {
            if(mMaterialDialog != null && mMaterialDialog.isShowing()){
                mMaterialDialog.dismiss();
            }
            // On failure the progress dialog closes, a toast says so and the editor stays open. On
            // success the file is recorded under the PDF tag and the recent list replaces this
            // screen.
            if (result != null){
                // The new file is recorded under the tag named CommonUtil.PDF.
                int tagId = dbHelper.getTagidfromName(CommonUtil.PDF);
                Log.e("TAG", "onPDFCreated: 123" + result );
                dbHelper.insertFileData(0, tagId, pdfDir.getPath(), new File(result).getName(), 0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(PDFEditorActivity.this, RcentListActivity.class));
                        finish();
                    }
                });
            } else {
                Toast.makeText(context, "error saving PDF", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            mMaterialDialog = DialogUtils.getInstance().createAnimationDialog(context);
            mMaterialDialog.show();
        }
    }

    /**
     * Handles the results of the screens started here, keyed by request code. 134 with result 1000
     * closes the editor, 1004 reloads the pages, 10 re-saves and crops a gallery pick, and 123 and
     * 120 turn a cropped or camera image into a sticker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 134) {
            if (resultCode == 1000) {
                finish();
            }
        } else if (requestCode == 1004) {
            if (resultCode == 4) {
                // The reload starts after a 300 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new AsyncTaskRunner().execute();
                    }
                }, 300);
            }
        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                // The one picked image is re-encoded as JPEG at quality 80 under a random hashed
                // name in the .images folder, then sent to cropping as a single image.
                ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
                OutputStream myOutput = null;
                try {
                    File folder = FileUtil.getOrCreateAppDir(getResources().getString(R.string.app_name));
                    File imagesDir = new File(folder.getAbsolutePath() + File.separator + ".images");
                    imagesDir.mkdirs();

                    // The random UUID is hashed into the file name, so each pick gets its own
                    // file.
                    File imageFile = new File(imagesDir, MD5Util.hashKeyForDisk("" + UUID.randomUUID()) + ".jpg");
                    if (!imageFile.exists()) {
                        imageFile.createNewFile();
                    }
                    myOutput = new FileOutputStream(imageFile);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    FileInputStream fis = new FileInputStream(list.get(0).getPath());
                    Bitmap bimage = BitmapFactory.decodeStream(fis, null, options);
                    fis.close();
                    // If the picked file cannot be decoded, no crop screen opens.
                    if (bimage != null) {
                        bimage.compress(Bitmap.CompressFormat.JPEG, 80, myOutput);
                        myOutput.flush();
                        myOutput.close();

                        ArrayList<String> cropPaths = new ArrayList<>();
                        cropPaths.add(imageFile.getAbsolutePath());
                        Intent intent = new Intent(PDFEditorActivity.this, CropDocumentActivity.class);
                        intent.putStringArrayListExtra("list", cropPaths);
                        intent.putExtra("isSingle", true);
                        startActivityForResult(intent, 123);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (myOutput != null) {
                        try {
                            myOutput.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (requestCode == 123) {
            // The crop result is accepted for any result code as long as data is present; the
            // cropped image path arrives in "isCameraImage".
            if (data != null) {
                String savePath = data.getStringExtra("isCameraImage");
                Bitmap picture = BitmapFactory.decodeFile(savePath);
                BitmapSticker bitmapSticker = new BitmapSticker(this, getResources(), picture, null, true);
                stickerView.addSticker(bitmapSticker);
                initSticker(bitmapSticker);
                stickerView.setVisibility(View.VISIBLE);
                layoutSign.setVisibility(View.VISIBLE);
                seekBarOpacity.setVisibility(View.VISIBLE);
                layoutAddPage.setVisibility(View.GONE);
            }
        } else if (requestCode == 120) {
            // Camera Click Image
            if (resultCode == 2) {
                // Camera images become stickers of the signature kind, so they get a resize handle
                // rather than the edit handle.
                if (data != null) {
                    String savePath = data.getStringExtra("isCameraImage");
                    Bitmap picture = BitmapFactory.decodeFile(savePath);

                    BitmapSticker bitmapSticker = new BitmapSticker(this, getResources(), picture, null, true);
                    initSticker(bitmapSticker);
                    stickerView.addSticker(bitmapSticker);
                    stickerView.setVisibility(View.VISIBLE);
                    layoutSign.setVisibility(View.VISIBLE);
                    seekBarOpacity.setVisibility(View.VISIBLE);
                    layoutAddPage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Loads the PDF at pdfPath. Each page is rendered off the main thread onto white, saved as a
     * PNG and kept in memory; onPostExecute then fills the thumbnail strip and shows the first
     * page. It returns null on success and the exception text on failure.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        private String resp;
        ProgressDialog progressDialog;

        // Get Bitmap from pdf File
        @Override
        protected String doInBackground(String... params) {
            try {
                ParcelFileDescriptor fileDescriptor = null;
                File pdfFile = new File(pdfPath);
                fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);

                PdfRenderer pdfRenderer = new PdfRenderer(fileDescriptor);
                int pageCount = pdfRenderer.getPageCount();
                // Fresh lists replace the old ones, so a reload after annotation drops earlier
                // pages and any unsaved stamps.
                bitmapArrayList = new ArrayList<>();
                fileArrayList = new ArrayList<>();
                bitmapArrayListtemp = new ArrayList<>();
                for (int i = 0; i < pageCount; i++) {

                    // The bitmap is as large as the page in points, at one pixel per point: a
                    // 595×842-point page gives a 595×842 bitmap.
                    PdfRenderer.Page currentPage = pdfRenderer.openPage(i);

                    // Bitmap Create

                    Bitmap myBitmap = Bitmap.createBitmap(currentPage.getWidth(), currentPage.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(myBitmap);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(myBitmap, 0, 0, null);
                    currentPage.render(myBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    currentPage.close();
                    if (myBitmap == null) return null;
                    // Each page gets its own image file from FileUtil.getSavePicPath; createPdf
                    // later overwrites that file and the PDF writer reads it back.
                    File savePicPath = FileUtil.getSavePicPath("pdf", "/" + getResources().getString(R.string.app_name));
                    if (savePicPath.exists()) {
                        savePicPath.delete();
                    }
                    try {
                        FileOutputStream out = new FileOutputStream(savePicPath);
                        myBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        Log.e("Saved Image - ", savePicPath.getAbsolutePath());
                        out.flush();
                        out.close();
                        // A page joins the lists only after its file is written, so a page whose
                        // write fails is left out of all three lists and the indexes stay paired.
                        fileArrayList.add(savePicPath.getAbsolutePath());
                        bitmapArrayList.add(myBitmap);
                        bitmapArrayListtemp.add(myBitmap);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every page is now a bitmap, so the renderer and the file are no longer needed.
                pdfRenderer.close();
                fileDescriptor.close();
            } catch (Exception e) {
                // An unreadable or protected PDF: onPostExecute tells the user.
                resp = e.toString();
            }

            return resp;
        }

        /**
         * Returns true for null or when every pixel equals opaque white. It scans column by column
         * and stops at the first other pixel, so a fully white page costs width × height getPixel
         * calls.
         */
        private boolean bitmapIsBlankOrWhite(Bitmap bitmap) {
            if (bitmap == null) return true;
            int iWidth = bitmap.getWidth();
            int iHeight = bitmap.getHeight();
            for (int i = 0; i < iWidth; i++) {
                for (int j = 0; j < iHeight; j++) {
                    if (bitmap.getPixel(i, j) != Color.WHITE)
                        return false;
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(String result) {
            // execution of result of Long time consuming operation
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Even after an error, the strip is set up with the pages loaded before the failure.
            if (result != null) {
                Toast.makeText(context, "error opening PDF", Toast.LENGTH_SHORT).show();
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setHasFixedSize(true);

            fileMultiListAdapter = new FileMultiListAdapter(context, bitmapArrayList);
            // Tapping a thumbnail selects that page for display and for the next stamp.
            fileMultiListAdapter.setOnClickListener(new FileMultiListAdapter.OnClickListener() {
                @Override
                public void onClick(int position) {
                    PDFEditorActivity.this.position = position;
                    imageMain.setImageBitmap(bitmapArrayList.get(position));
                }
            });

            if (bitmapArrayList.size() > 0) {
                // The first page is shown, so it is the one that stickers are stamped onto, also
                // after a reload.
                position = 0;
                imageMain.setImageBitmap(bitmapArrayList.get(0));
            }
            recyclerView.setAdapter(fileMultiListAdapter);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(context,
                    "Wait", "loading Pages..");
        }
    }


    private int editMode;

    /**
     * Prepares the text panel for a new text (editMode 0) or for editing one (editMode 1). Each
     * call looks the panel views up again, gives the editor fresh paints and registers its
     * listeners. In edit mode it restores font, alignment and stroke and renders the preview; for
     * a new text it clears the input.
     */
    private void initTExt() {

        // 40 dp in pixels, rounded to nearest: density 2.0 gives 80 and density 2.75 gives 110.
        textSize = (int) (getResources().getDisplayMetrics().density * 40 + 0.5f);
        // A new text starts from the defaults; in edit mode the fields hold the edited text's.
        if (editMode != 1) {
            text = "";
            textAlign = 1;
            textFont = "0";
            textColor = Color.WHITE;
            borderColor = Color.BLACK;
        }

        fontListView = (ListView) findViewById(R.id.listViewFont);
        fontEditText = (EditText) findViewById(R.id.editTextAddFont);
        textPreviewView = (ImageView) findViewById(R.id.textPreviewImageView);
        backgroundTextView = (ImageView) findViewById(R.id.imageViewBackgroundText);
        borderSeekBar = (SeekBar) findViewById(R.id.seekBarBorder);
        textColorButton = (ImageButton) findViewById(R.id.imageButtonTextColor);
        borderColorButton = (ImageButton) findViewById(R.id.imageButtonBorderTextColor);
        alignLeftButton = (ImageButton) findViewById(R.id.imageButtonAlignLeft);
        alignCenterButton = (ImageButton) findViewById(R.id.imageButtonAlignCenter);
        alignRightButton = (ImageButton) findViewById(R.id.imageButtonAlignRight);


        textColorButton.setOnClickListener(this);
        borderColorButton.setOnClickListener(this);
        alignLeftButton.setOnClickListener(this);
        alignCenterButton.setOnClickListener(this);
        alignRightButton.setOnClickListener(this);

        // A new text's stroke width starts from the border bar's current position, so it carries
        // over between openings of the editor.
        if (editMode != 1) {
            strokeWidth = borderSeekBar.getProgress();
        }

        // New paints have no chosen typeface and use Paint's default left alignment until a button
        // or edit mode sets them.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Glide.with(this).load(backgroundUri).into(backgroundTextView);

        // Picking a font loads fonts/<name> from assets into both paints and keeps the name so a
        // later edit can restore it.
        fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) fontListView.getItemAtPosition(position);
                Typeface typefaceNew = Typeface.createFromAsset(getAssets(), "fonts/" + item);
                textPaint.setTypeface(typefaceNew);
                borderPaint.setTypeface(typefaceNew);
                textFont = item;
                updateTextPreview();
            }
        });

        // The border bar's value is the outline width in pixels; each change redraws the preview.
        borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int lastProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lastProgress = progress;
                strokeWidth = progress;
                updateTextPreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        fontEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = s.toString();
                // Each keystroke stores the text and re-renders. Clearing the box empties the
                // preview and drops the preview bitmap, and Save then refuses the empty text.
                if (s.length() != 0) {
                    updateTextPreview();
                } else {
                    textPreviewView.setImageBitmap(null);
                    if (textPreviewBitmap != null && !textPreviewBitmap.isRecycled()) {
                        textPreviewBitmap = null;
                    }
                }
            }
        });
        if(editMode == 1) {
            setTitle("edittext");
            // Setting the text fires onTextChanged, which renders with the paints as they are at
            // that moment. The updateTextPreview call below redraws after font, alignment and
            // stroke are restored.
            fontEditText.setText(text);
            if(!textFont.equals("0")){
                Typeface typefaceNew = Typeface.createFromAsset(getAssets(), "fonts/" + textFont);
                textPaint.setTypeface(typefaceNew);
                borderPaint.setTypeface(typefaceNew);
            }
            // Codes 2 to 4 map to left, center and right; any other code, including the default 1,
            // is drawn centred.
            switch (textAlign) {
                case 2:
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    borderPaint.setTextAlign(Paint.Align.LEFT);
                    break;
                case 3:
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    borderPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 4:
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    borderPaint.setTextAlign(Paint.Align.RIGHT);
                    break;
                default:
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    borderPaint.setTextAlign(Paint.Align.CENTER);
                    break;

            }
            // If the value changes, setProgress fires the bar's listener, which sets strokeWidth
            // to the rounded value and redraws.
            borderSeekBar.setProgress(Math.round(strokeWidth));
            updateTextPreview();
        } else {
            fontEditText.setText("");
        }
    }

    /**
     * Draws possibly multi-line text into a new ARGB_4444 bitmap sized to fit. The width is the
     * widest line plus four stroke widths. The height is one slot of ascent, descent and spacing
     * per line, plus 1 and two stroke widths. The outline is drawn first and the fill over it. On
     * OutOfMemoryError it shows a toast, closes the screen and returns null.
     */
    public Bitmap renderText(String text, float _textSize) {

        int textWidth;
        int textHeight;

        String[] lines = text.split("\n");

        // Line spacing is one eighth of the field textSize, not of _textSize.
        int mLineSpacing = textSize / 8;
        textPaint.setTextSize(_textSize);
        textPaint.setColor(textColor);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setTextSize(_textSize);
        borderPaint.setColor(borderColor);


        float val = -textPaint.ascent();

        String lognestString = text;
        float textLenght = 0;

        for (int i = 0; i < lines.length; i++) {
            float currentTextLenght = textPaint.measureText(lines[i]);
            if (currentTextLenght > textLenght) {
                lognestString = lines[i];
                textLenght = currentTextLenght;
            }
        }

        // Example with textSize 80 (spacing 10), ascent -74, descent 20, stroke 5 and two lines
        // whose wider one measures 300: width is 300 + 20 = 320.
        textWidth = (int) (textPaint.measureText(lognestString) + strokeWidth * 4);

        textHeight = (int) (val + textPaint.descent() + 1 + strokeWidth * 2);
        // Text made only of line breaks splits into no lines, so the single-line height above
        // stays and nothing is drawn.
        if (lines.length > 0) {
            // Continuing the example: (74 + 20 + 10) × 2 + 1 + 10 = 219 pixels high.
            textHeight = (int) (((val + textPaint.descent()) + mLineSpacing) * (lines.length) + 1 + strokeWidth * 2);
        }

        try {
            textBitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_4444);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.e("add text", "renderText: " + e.getMessage());
            Toast.makeText(this, "error Processing text", Toast.LENGTH_SHORT).show();
            finish();
            return null;
        }
        Canvas textCanvas = new Canvas(textBitmap);

        // Line i's baseline is strokeWidth + ascent height + (textSize + spacing) × i; in the
        // example the two lines sit at 79 and 169.
        for (int i = 0; i < lines.length; i++) {

            // The x position depends on alignment: left starts at strokeWidth, center at half the
            // width (integer division), right at the width minus two strokes. The outline is drawn
            // only for a positive stroke.
            if (textPaint.getTextAlign() == Paint.Align.LEFT) {
                if (strokeWidth > 0) {
                    textCanvas.drawText(lines[i], strokeWidth, strokeWidth + val + ((textSize + mLineSpacing) * i), borderPaint);
                }
                textCanvas.drawText(lines[i], strokeWidth, strokeWidth + val + ((textSize + mLineSpacing) * i), textPaint);
            } else if (textPaint.getTextAlign() == Paint.Align.CENTER) {
                if (strokeWidth > 0) {
                    textCanvas.drawText(lines[i], textWidth / 2, strokeWidth + val + ((textSize + mLineSpacing) * i), borderPaint);
                }
                textCanvas.drawText(lines[i], textWidth / 2, strokeWidth + val + ((textSize + mLineSpacing) * i), textPaint);
            } else if (textPaint.getTextAlign() == Paint.Align.RIGHT) {
                if (strokeWidth > 0) {
                    textCanvas.drawText(lines[i], textWidth - strokeWidth * 2, strokeWidth + val + ((textSize + mLineSpacing) * i), borderPaint);
                }
                textCanvas.drawText(lines[i], textWidth - strokeWidth * 2, strokeWidth + val + ((textSize + mLineSpacing) * i), textPaint);
            }
        }

        return textBitmap;

    }

    private RecyclerView recyclerView;

    /**
     * Refills the font list from assets on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        fontAdapter = new TextAdapter(this, R.layout.list_view_font_item, loadFontNames());
        fontListView.setAdapter(fontAdapter);
    }

    /**
     * Lists the names under assets/fonts; if the listing fails, the list is empty and no fonts can
     * be picked.
     */
    private ArrayList<String> loadFontNames() {
        String[] assetList;
        try {
            assetList = getApplicationContext().getAssets().list("fonts");
        } catch (IOException e) {
            assetList = new String[0];
        }
        ArrayList<String> list = new ArrayList<>();
        for (String str : assetList) {
            list.add(str);
        }
        return list;
    }

    /**
     * Re-renders the preview from the current fields; nothing happens while the text is null or
     * empty.
     */
    public void updateTextPreview() {
        if (text == null || text.length() == 0) return;
        if (textPreviewBitmap != null)
            textPreviewBitmap.isRecycled();
        textPreviewBitmap = renderText(text, textSize);
        textPreviewView.setImageBitmap(textPreviewBitmap);
    }


    /**
     * One TextModel per committed text sticker, matched to stickers by bitmap identity in
     * EditIconEvent. This class only ever adds entries.
     */
    ArrayList<TextModel> textModels = new ArrayList<>();


}
