/*
 * Edits a multi-page scanned document held in memory as three parallel lists: page file paths, the
 * bitmaps shown and saved, and base bitmaps that every colour filter is recomputed from. Toolbar
 * buttons open panels over the preview. Filters render from the base copy into the shown list,
 * while rotate and crop change both lists, so later filters start from the rotated or cropped
 * page. Pages can be added from the gallery (through the crop screen) or the camera, and they can
 * be reordered, deleted or stamped with a signature sticker. Saving writes JPEGs or a PDF into the
 * document folder, records the file in the database, opens the document list and passes its exit
 * codes on to this screen's caller.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.document;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.chrisbanes.photoview.PhotoView;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.activity.BaseActivity;
import com.lanritec.scanner.pdfeditor.android.adapter.FileMultiListAdapter;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.drag.DragCallback;
import com.lanritec.scanner.pdfeditor.android.drag.DragGridView;
import com.lanritec.scanner.pdfeditor.android.drag.ReorderAdapter;
import com.lanritec.scanner.pdfeditor.android.fileget.activity.ImagePickActivity;
import com.lanritec.scanner.pdfeditor.android.fileget.filter.entity.ImageFile;
import com.lanritec.scanner.pdfeditor.android.model.ImageToPDFOptions;
import com.lanritec.scanner.pdfeditor.android.sign.views.SignaturePad;
import com.lanritec.scanner.pdfeditor.android.stickers.BitmapStickerIcon;
import com.lanritec.scanner.pdfeditor.android.stickers.DeleteIconEvent;
import com.lanritec.scanner.pdfeditor.android.stickers.DrawableSticker;
import com.lanritec.scanner.pdfeditor.android.stickers.Sticker;
import com.lanritec.scanner.pdfeditor.android.stickers.StickerView;
import com.lanritec.scanner.pdfeditor.android.stickers.ZoomIconEvent;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;
import com.lanritec.scanner.pdfeditor.android.util.CreatePdf;
import com.lanritec.scanner.pdfeditor.android.util.DialogUtils;
import com.lanritec.scanner.pdfeditor.android.util.FileUtil;
import com.lanritec.scanner.pdfeditor.android.util.FileUtils;
import com.lanritec.scanner.pdfeditor.android.util.FilterUtil;
import com.lanritec.scanner.pdfeditor.android.util.ImageUtils;
import com.lanritec.scanner.pdfeditor.android.util.MD5Util;
import com.lanritec.scanner.pdfeditor.android.util.OnPDFCreatedInterface;
import com.lanritec.scanner.pdfeditor.android.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import me.pqpo.smartcropperlib.view.CropImageView;

public class EditDocumentActivity extends BaseActivity implements View.OnClickListener, OnPDFCreatedInterface {

    /**
     * Carries the PDF settings for CreatePdf. createPdf fills the page size, orientation and
     * images, and the fallback in AsyncTaskRunnerSave adds the output name before running it.
     */
    ImageToPDFOptions mPdfOptions;
    FileUtils mFileUtils;

    private PhotoView imageMain;
    private ImageView ivBack, ivCloseSave, ivClosePage, ivCloseBlackEffect, ivDoneBlackEffect, ivCloseColor, ivDoneColor, ivCloseResize, ivDoneResize, ivCloseCrop, ivDoneCrop, ivCloseSign, ivDoneSign;
    private TextView txtPageCount;
    private Button btnOriginal, btnAutoColor, btnGrayScale, btnWhiteBoard, btnJpg, btnPdf;
    private RecyclerView recyclerView;
    private Button btnSave, btnAddPage, btnCrop, btnColor, btnRotate, btnBlackWhite, btnResize, btnReorder, btnSign, btnDelete, btnTakePhoto, btnTakeGallery;
    private Button btnA4Portrait, btnA4Landscape, btnA3Portrait, btnA3Landscape, btnA5Portrait, btnA5LandScape;
    private LinearLayout layoutSave, layoutAddPage, layoutBlackWhite, layoutColor, layoutResize, layoutCrop, layoutSign;
    private RelativeLayout layoutRatio, layoutSignSave;
    private FileMultiListAdapter fileMultiListAdapter;
    /**
     * Page paths, indexed like bitmapArrayList and bitmapArrayListtemp. Every add, remove and
     * reorder below changes all three lists together, so index i means the same page in each.
     */
    private ArrayList<String> fileArrayList;
    /**
     * The bitmaps that are shown, listed as thumbnails and written out on save. Filter results,
     * rotations, crops and signature merges are stored here.
     */
    private ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();
    /**
     * Base bitmaps that filters start from. The close buttons of the colour and black/white panels
     * copy them back into bitmapArrayList to undo a filter.
     */
    private ArrayList<Bitmap> bitmapArrayListtemp = new ArrayList<>();
    private SeekBar seekBarValue;
    GPUImage gpuImage;
    FilterUtil filterUtil;
    /**
     * Chosen in the resize panel together with isLanscape. Both reach the output only through
     * mPdfOptions, which createPdf fills before the name dialog.
     */
    private Rectangle pageSize = PageSize.A4;
    private boolean isLanscape = false;
    private DBHelper dbHelper;
    private CropImageView imageMainCrop;
    private DragGridView gridviewReorder;
    private StickerView stickerView;
    private ReorderAdapter reorderAdapter;
    private RelativeLayout layoutMain, layoutReorder, layoutSignature;
    private SignaturePad signaturePad;
    private Button btnPen, btnErase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each path is decoded twice so the shown and base lists hold separate Bitmap objects. A
        // filter result can then replace the shown page while the base stays unfiltered.
        super.onCreate(savedInstanceState);
        updateStatusBarColor(getResources().getColor(R.color.backgroudLight));
        setContentView(R.layout.activity_edit_document);
        dbHelper = new DBHelper(EditDocumentActivity.this);
        initView();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fileArrayList = extras.getStringArrayList("list");
            bitmapArrayList = new ArrayList<>();
            bitmapArrayListtemp = new ArrayList<>();
            // The "list" extra must hold at least one path, because the preview below reads index
            // 0 and throws on an empty list.
            for (String s : fileArrayList) {
                bitmapArrayList.add(BitmapFactory.decodeFile(s));
                bitmapArrayListtemp.add(BitmapFactory.decodeFile(s));
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setHasFixedSize(true);
            fileMultiListAdapter = new FileMultiListAdapter(this, bitmapArrayList);
            fileMultiListAdapter.setOnClickListener(new FileMultiListAdapter.OnClickListener() {
                @Override
                public void onClick(int position) {
                    // Stores the tapped thumbnail in the shared selection index that every edit
                    // action in onClick reads.
                    EditDocumentActivity.this.position = position;
                    imageMain.setImageBitmap(bitmapArrayList.get(position));
                }
            });
            imageMain.setImageBitmap(bitmapArrayList.get(0));
            recyclerView.setAdapter(fileMultiListAdapter);
            // gpuImage and filterUtil are only created when extras are present, and every filter
            // call needs them.
            gpuImage = new GPUImage(EditDocumentActivity.this);
            filterUtil = new FilterUtil();
        }
    }

    /**
     * Colours the status bar on API 21 and later only. The flag tells the window to draw the
     * system bar background, which setStatusBarColor needs before it has any visible effect.
     */
    public void updateStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Binds every view, sets up the sticker handles and the signature capture listener, and routes
     * every toolbar, panel and page-size button to onClick, which switches on the view id.
     */
    private void initView() {
        mPdfOptions = new ImageToPDFOptions();
        mFileUtils = new FileUtils(this);
        imageMain = (PhotoView) findViewById(R.id.imageMain);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        txtPageCount = (TextView) findViewById(R.id.txtPageCount);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        btnSave = (Button) findViewById(R.id.btnSave);
        layoutSave = (LinearLayout) findViewById(R.id.layoutSave);
        ivCloseSave = (ImageView) findViewById(R.id.ivCloseSave);
        btnAddPage = (Button) findViewById(R.id.btnAddPage);
        btnCrop = (Button) findViewById(R.id.btnCrop);
        btnColor = (Button) findViewById(R.id.btnColor);
        btnRotate = (Button) findViewById(R.id.btnRotate);
        btnBlackWhite = (Button) findViewById(R.id.btnBlackWhite);
        btnResize = (Button) findViewById(R.id.btnResize);
        btnReorder = (Button) findViewById(R.id.btnReorder);
        btnSign = (Button) findViewById(R.id.btnSign);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        layoutAddPage = (LinearLayout) findViewById(R.id.layoutAddPage);
        ivClosePage = (ImageView) findViewById(R.id.ivClosePage);
        layoutBlackWhite = (LinearLayout) findViewById(R.id.layoutBlackWhite);
        ivCloseBlackEffect = (ImageView) findViewById(R.id.ivCloseBlackEffect);
        ivDoneBlackEffect = (ImageView) findViewById(R.id.ivDoneBlackEffect);
        layoutColor = (LinearLayout) findViewById(R.id.layoutColor);
        ivCloseColor = (ImageView) findViewById(R.id.ivCloseColor);
        btnOriginal = (Button) findViewById(R.id.btnOriginal);
        btnAutoColor = (Button) findViewById(R.id.btnAutoColor);
        btnGrayScale = (Button) findViewById(R.id.btnGrayScale);
        btnWhiteBoard = (Button) findViewById(R.id.btnWhiteBoard);
        ivDoneColor = (ImageView) findViewById(R.id.ivDoneColor);
        layoutResize = (LinearLayout) findViewById(R.id.layoutResize);
        ivCloseResize = (ImageView) findViewById(R.id.ivCloseResize);
        btnA4Portrait = (Button) findViewById(R.id.btnA4Portrait);
        btnA4Landscape = (Button) findViewById(R.id.btnA4Landscape);
        btnA3Portrait = (Button) findViewById(R.id.btnA3Portrait);
        btnA3Landscape = (Button) findViewById(R.id.btnA3Landscape);
        btnA5Portrait = (Button) findViewById(R.id.btnA5Portrait);
        btnA5LandScape = (Button) findViewById(R.id.btnA5LandScape);
        ivDoneResize = (ImageView) findViewById(R.id.ivDoneResize);
        btnTakePhoto = (Button) findViewById(R.id.btnTakePhoto);
        btnTakeGallery = (Button) findViewById(R.id.btnTakeGallery);
        imageMainCrop = (CropImageView) findViewById(R.id.imageMainCrop);
        layoutCrop = (LinearLayout) findViewById(R.id.layoutCrop);
        ivCloseCrop = (ImageView) findViewById(R.id.ivCloseCrop);
        ivDoneCrop = (ImageView) findViewById(R.id.ivDoneCrop);
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        layoutReorder = (RelativeLayout) findViewById(R.id.layoutReorder);
        gridviewReorder = (DragGridView) findViewById(R.id.gridviewReorder);
        layoutSignature = (RelativeLayout) findViewById(R.id.layoutSignature);
        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        btnPen = (Button) findViewById(R.id.btnPen);
        btnErase = (Button) findViewById(R.id.btnErase);
        stickerView = findViewById(R.id.stickerView);
        layoutSign = (LinearLayout) findViewById(R.id.layoutSign);
        ivCloseSign = (ImageView) findViewById(R.id.ivCloseSign);
        ivDoneSign = (ImageView) findViewById(R.id.ivDoneSign);
        layoutSignSave = (RelativeLayout) findViewById(R.id.layoutSignSave);
        layoutRatio = (RelativeLayout) findViewById(R.id.layoutRatio);
        seekBarValue = (SeekBar) findViewById(R.id.seekBarValue);
        btnJpg = (Button) findViewById(R.id.btnJpg);
        btnPdf = (Button) findViewById(R.id.btnPdf);
        // Black/white is re-rendered only when the finger leaves the bar, so one drag runs the GPU
        // filter once instead of on every progress step.
        seekBarValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setFilterBlack();
            }
        });

        // The sticker frame gets one delete handle and three zoom handles. Each BitmapStickerIcon
        // takes its own integer argument, and setIcons below replaces the view's handle set with
        // these four.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.ic_remove),
                0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.ic_dot),
                3);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon zoomIcon2 = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.ic_dot),
                1);
        zoomIcon2.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon zoomIcon3 = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.ic_dot),
                2);
        zoomIcon3.setIconEvent(new ZoomIconEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, zoomIcon2, zoomIcon3));

        // Every callback is empty, so sticker drags, taps and deletes are handled by StickerView
        // alone and change no state in this activity.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {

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
        layoutSave.setOnClickListener(this);
        ivCloseSave.setOnClickListener(this);
        btnAddPage.setOnClickListener(this);
        btnCrop.setOnClickListener(this);
        btnColor.setOnClickListener(this);
        btnRotate.setOnClickListener(this);
        btnResize.setOnClickListener(this);
        btnReorder.setOnClickListener(this);
        btnSign.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnBlackWhite.setOnClickListener(this);
        ivDoneColor.setOnClickListener(this);
        ivCloseColor.setOnClickListener(this);
        ivDoneResize.setOnClickListener(this);
        ivCloseResize.setOnClickListener(this);
        ivClosePage.setOnClickListener(this);
        ivCloseBlackEffect.setOnClickListener(this);
        ivDoneBlackEffect.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        btnTakeGallery.setOnClickListener(this);
        btnOriginal.setOnClickListener(this);
        btnAutoColor.setOnClickListener(this);
        btnGrayScale.setOnClickListener(this);
        btnWhiteBoard.setOnClickListener(this);
        ivCloseCrop.setOnClickListener(this);
        ivDoneCrop.setOnClickListener(this);
        btnErase.setOnClickListener(this);
        btnPen.setOnClickListener(this);
        ivCloseSign.setOnClickListener(this);
        ivDoneSign.setOnClickListener(this);
        btnA4Portrait.setOnClickListener(this);
        btnA4Landscape.setOnClickListener(this);
        btnA3Portrait.setOnClickListener(this);
        btnA3Landscape.setOnClickListener(this);
        btnA5Portrait.setOnClickListener(this);
        btnA5LandScape.setOnClickListener(this);
        btnJpg.setOnClickListener(this);
        btnPdf.setOnClickListener(this);
    }

    /**
     * Closes only the first visible panel, checked in this order: add page, black/white, crop,
     * colour, resize, sign panel, reorder, signature pad. The discard dialog appears only when
     * none is open. Edits live only in the in-memory lists until a save, so YES leaves them
     * unsaved.
     */
    @Override
    public void onBackPressed() {
        if (layoutAddPage.getVisibility() == View.VISIBLE) {
            layoutAddPage.setVisibility(View.GONE);
        } else if (layoutBlackWhite.getVisibility() == View.VISIBLE) {
            layoutBlackWhite.setVisibility(View.GONE);
        } else if (layoutCrop.getVisibility() == View.VISIBLE) {
            layoutCrop.setVisibility(View.GONE);
        } else if (layoutColor.getVisibility() == View.VISIBLE) {
            layoutColor.setVisibility(View.GONE);
        } else if (layoutResize.getVisibility() == View.VISIBLE) {
            layoutResize.setVisibility(View.GONE);
        } else if (layoutSign.getVisibility() == View.VISIBLE) {
            layoutSign.setVisibility(View.GONE);
            // Entering signature mode sets the Save button to "Done", so leaving the panel must
            // set the label back.
            btnSave.setText("Save");
        } else if (layoutReorder.getVisibility() == View.VISIBLE) {
            // Reorder and the signature pad replace layoutMain, so closing either one must show
            // layoutMain again.
            layoutReorder.setVisibility(View.GONE);
            layoutMain.setVisibility(View.VISIBLE);
        } else if (layoutSignature.getVisibility() == View.VISIBLE) {
            layoutSignature.setVisibility(View.GONE);
            layoutMain.setVisibility(View.VISIBLE);
            btnSave.setText("Save");
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(EditDocumentActivity.this);
            alert.setMessage("Are you sure you want to Discard Changes?");
            alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    finish();
                }
            });
            alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            alert.create().show();
        }
    }

    /**
     * Derives the filter strength from the inverted seek position. With a maximum of 100 and
     * progress 30, value is (100 - 30) / 100 = 0.70, and progress at the maximum gives 0. The
     * filter always reads the base bitmap, so repeated drags replace the previous result instead
     * of stacking.
     */
    public void setFilterBlack() {
        float value = (seekBarValue.getMax() - seekBarValue.getProgress()) / 100.0f;
        Log.e("TAG", "setFilterBlack: " + value);
        // Any failure, such as no page at the selected index, is swallowed and leaves the shown
        // page unchanged.
        try {
            gpuImage.setFilter(filterUtil.getBlackWhite(bitmapArrayListtemp.get(position), value));
            Bitmap bmp = gpuImage.getBitmapWithFilterApplied(bitmapArrayListtemp.get(position));
            bitmapArrayList.set(position, bmp);
            fileMultiListAdapter.setData(bitmapArrayList);
            imageMain.setImageBitmap(bmp);
        } catch (Exception e) {
        }
    }


    /**
     * Writes the bitmap as a JPEG at quality 100. An existing file is deleted and recreated first.
     * Errors are only printed, so callers cannot tell whether the write succeeded.
     */
    private void saveImage(Bitmap bitmap, File out) {
        try {
            if (out.exists()) {
                out.delete();
                out.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index of the selected page in all three lists. It is set by a thumbnail tap, reset to 0
     * after a reorder, and moved to the last page after a delete or an added page.
     */
    int position = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            // Save has three meanings. While reordering it applies the new order, while the
            // signature pad shows it turns the drawing into a sticker, and otherwise it opens the
            // JPG/PDF choice panel.
            case R.id.btnSave:
                if (layoutReorder.getVisibility() == View.VISIBLE) {
                    // The reorder grid works on paths, so the lists are rebuilt by decoding the
                    // files again. Unsaved filters, rotations, crops and merged signatures are
                    // replaced by the file contents, in the new order.
                    fileArrayList = reorderAdapter.getDatas();
                    bitmapArrayList = new ArrayList<>();
                    bitmapArrayListtemp = new ArrayList<>();
                    for (String s : fileArrayList) {
                        bitmapArrayList.add(BitmapFactory.decodeFile(s));
                        bitmapArrayListtemp.add(BitmapFactory.decodeFile(s));
                    }
                    fileMultiListAdapter.setData(bitmapArrayList);
                    position = 0;
                    fileMultiListAdapter.setSelected(position);
                    imageMain.setImageBitmap(bitmapArrayList.get(0));
                    layoutReorder.setVisibility(View.GONE);
                    layoutMain.setVisibility(View.VISIBLE);
                } else if (layoutSignature.getVisibility() == View.VISIBLE) {
                    // The signature only becomes a movable sticker over the page here. It becomes
                    // part of the page bitmap when ivDoneSign captures the view.
                    Bitmap bit = signaturePad.getSignatureBitmap();
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bit);
                    Sticker stic = new DrawableSticker(drawable);
                    stickerView.addSticker(stic);
                    layoutSignature.setVisibility(View.GONE);
                    layoutMain.setVisibility(View.VISIBLE);
                    btnSave.setText("Save");
                } else {
                    // ivCloseSave reverses this by hiding the panel and showing the Save button
                    // again.
                    layoutSave.setVisibility(View.VISIBLE);
                    btnSave.setVisibility(View.GONE);
                }
                break;
            case R.id.ivCloseSave:
                layoutSave.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                break;
            case R.id.btnAddPage:
                // clearAll highlights the pressed tool. Each tool case then hides the other panels
                // itself, so only one panel is open at a time.
                clearAll(btnAddPage);
                imageMain.setVisibility(View.VISIBLE);
                imageMainCrop.setVisibility(View.GONE);
                layoutAddPage.setVisibility(View.VISIBLE);
                layoutBlackWhite.setVisibility(View.GONE);
                layoutColor.setVisibility(View.GONE);
                layoutResize.setVisibility(View.GONE);
                layoutCrop.setVisibility(View.GONE);
                stickerView.setVisibility(View.GONE);
                layoutSign.setVisibility(View.GONE);
                break;
            case R.id.ivClosePage:
                layoutAddPage.setVisibility(View.GONE);
                break;
            case R.id.btnCrop:
                clearAll(btnCrop);
                // Cropping starts from the shown bitmap, so a filter or signature already applied
                // is part of the crop input.
                if (bitmapArrayList.size() > 0) {
                    layoutAddPage.setVisibility(View.GONE);
                    layoutBlackWhite.setVisibility(View.GONE);
                    layoutColor.setVisibility(View.GONE);
                    layoutResize.setVisibility(View.GONE);
                    layoutCrop.setVisibility(View.VISIBLE);
                    imageMainCrop.setVisibility(View.VISIBLE);
                    imageMain.setVisibility(View.GONE);
                    stickerView.setVisibility(View.GONE);
                    layoutSign.setVisibility(View.GONE);
                    Bitmap bit = bitmapArrayList.get(position);
                    imageMainCrop.setImageToCrop(bit);
                }
                break;
            case R.id.btnColor:
                clearAll(btnColor);
                imageMain.setVisibility(View.VISIBLE);
                imageMainCrop.setVisibility(View.GONE);
                layoutAddPage.setVisibility(View.GONE);
                layoutBlackWhite.setVisibility(View.GONE);
                layoutColor.setVisibility(View.VISIBLE);
                layoutResize.setVisibility(View.GONE);
                layoutCrop.setVisibility(View.GONE);
                stickerView.setVisibility(View.GONE);
                layoutSign.setVisibility(View.GONE);
                break;
            case R.id.btnRotate:
                clearAll(btnRotate);
                if (bitmapArrayList.size() > 0) {
                    imageMain.setVisibility(View.VISIBLE);
                    imageMainCrop.setVisibility(View.GONE);
                    // Both versions turn 90 degrees clockwise, so the base stays aligned with the
                    // shown page and a later filter keeps the rotation. Four presses return the
                    // page to its first orientation.
                    Bitmap rotated = RotateBitmap(bitmapArrayList.get(position), 90);
                    Bitmap rotatedBase = RotateBitmap(bitmapArrayListtemp.get(position), 90);
                    bitmapArrayList.set(position, rotated);
                    bitmapArrayListtemp.set(position, rotatedBase);
                    fileMultiListAdapter.setData(bitmapArrayList);
                    imageMain.setImageBitmap(rotated);
                    stickerView.setVisibility(View.GONE);
                    layoutSign.setVisibility(View.GONE);
                }
                break;
            // Colour-panel buttons skip clearAll because they sit inside the panel. Each one
            // filters the base bitmap into the shown list, so switching from grey to whiteboard
            // replaces the grey result instead of filtering it again.
            case R.id.btnWhiteBoard:
                if (bitmapArrayList.size() > 0) {
                    gpuImage.setFilter(filterUtil.getWhiteBoard());
                    Bitmap bmp = gpuImage.getBitmapWithFilterApplied(bitmapArrayListtemp.get(position));
                    bitmapArrayList.set(position, bmp);
                    fileMultiListAdapter.setData(bitmapArrayList);
                    imageMain.setImageBitmap(bmp);
                }
                break;
            case R.id.btnGrayScale:
                if (bitmapArrayList.size() > 0) {
                    gpuImage.setFilter(filterUtil.getGrayFilter());
                    Bitmap bmp = gpuImage.getBitmapWithFilterApplied(bitmapArrayListtemp.get(position));
                    bitmapArrayList.set(position, bmp);
                    fileMultiListAdapter.setData(bitmapArrayList);
                    imageMain.setImageBitmap(bmp);
                }
                break;
            // Opening the panel applies the filter at once at the current seek position, so the
            // preview matches the slider before any drag.
            case R.id.btnBlackWhite:
                clearAll(btnBlackWhite);
                if (bitmapArrayList.size() > 0) {
                    imageMain.setVisibility(View.VISIBLE);
                    imageMainCrop.setVisibility(View.GONE);
                    layoutAddPage.setVisibility(View.GONE);
                    layoutBlackWhite.setVisibility(View.VISIBLE);
                    layoutColor.setVisibility(View.GONE);
                    layoutResize.setVisibility(View.GONE);
                    layoutCrop.setVisibility(View.GONE);
                    stickerView.setVisibility(View.GONE);
                    layoutSign.setVisibility(View.GONE);

                    setFilterBlack();
                }
                break;
            case R.id.btnAutoColor:
                if (bitmapArrayList.size() > 0) {
                    gpuImage.setFilter(filterUtil.getAuto());
                    Bitmap bmp = gpuImage.getBitmapWithFilterApplied(bitmapArrayListtemp.get(position));
                    bitmapArrayList.set(position, bmp);
                    fileMultiListAdapter.setData(bitmapArrayList);
                    imageMain.setImageBitmap(bmp);
                }
                break;
            case R.id.btnOriginal:
                if (bitmapArrayList.size() > 0) {
                    gpuImage.setFilter(filterUtil.getOriginal());
                    Bitmap bmp = gpuImage.getBitmapWithFilterApplied(bitmapArrayListtemp.get(position));
                    bitmapArrayList.set(position, bmp);
                    fileMultiListAdapter.setData(bitmapArrayList);
                    imageMain.setImageBitmap(bmp);
                }
                break;
            // Writes each shown page into the document folder under its source file's name,
            // replacing a file of that name. For example, a page from .images/abc.jpg becomes
            // DOCUMENT/abc.jpg. A database row is inserted per page before the write, then the
            // document list opens with request 33, which onActivityResult handles.
            case R.id.btnJpg: {
                File dir = new File(CommonUtil.mainLocation + "/" + CommonUtil.DOCUMENT);
                Log.e("TAG", "onClick:file1 " + dir.getAbsolutePath());
                dir.mkdirs();
                int folderId = dbHelper.getTagidfromName(CommonUtil.DOCUMENT);
                for (int i = 0; i < bitmapArrayList.size(); i++) {
                    File out = new File(dir.getAbsolutePath() + File.separator
                            + new File(fileArrayList.get(i)).getName());
                    Log.e("TAG", "onClick: " + dbHelper.insertFileData(0, folderId, dir.getPath(), out.getName(), 0));
                    saveImage(bitmapArrayList.get(i), out);
                }
                Toast.makeText(this, "Save Success", Toast.LENGTH_LONG).show();
                startActivityForResult(new Intent(this, DocumentListActivity.class), 33);
                break;
            }
            case R.id.btnPdf:
                createPdf(false);
                break;
            // Shows the signature pad in place of layoutMain, and prepares the sticker overlay and
            // sign panel so the finished signature can be placed. The "Done" label sends the next
            // Save press to the signature branch.
            case R.id.btnSign:
                clearAll(btnSign);
                layoutSignature.setVisibility(View.VISIBLE);
                layoutMain.setVisibility(View.GONE);
                imageMain.setVisibility(View.VISIBLE);
                imageMainCrop.setVisibility(View.GONE);
                layoutSave.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                stickerView.setVisibility(View.VISIBLE);
                layoutSign.setVisibility(View.VISIBLE);
                layoutAddPage.setVisibility(View.GONE);
                layoutBlackWhite.setVisibility(View.GONE);
                layoutResize.setVisibility(View.GONE);
                layoutColor.setVisibility(View.GONE);
                layoutCrop.setVisibility(View.GONE);
                btnSave.setText("Done");
                break;
            // A new ReorderAdapter is built from the current paths on each entry, so the grid
            // always starts from the order now in fileArrayList.
            case R.id.btnReorder:
                clearAll(btnReorder);
                imageMain.setVisibility(View.VISIBLE);
                imageMainCrop.setVisibility(View.GONE);
                layoutMain.setVisibility(View.GONE);
                layoutReorder.setVisibility(View.VISIBLE);
                layoutSave.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                stickerView.setVisibility(View.GONE);
                layoutSign.setVisibility(View.GONE);
                reorderAdapter = new ReorderAdapter(EditDocumentActivity.this);
                reorderAdapter.setDatas(fileArrayList);
                gridviewReorder.setAdapter(reorderAdapter);
                gridviewReorder.setDragCallback(new DragCallback() {
                    @Override
                    public void startDrag(int position) {

                    }

                    @Override
                    public void endDrag(int position) {

                    }
                });
                gridviewReorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        gridviewReorder.clicked(position);
                    }
                });
                // A long press starts the drag. Returning false reports the long press as not
                // consumed.
                gridviewReorder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                        gridviewReorder.startDrag(position);
                        return false;
                    }
                });
                break;
            // Cancelling copies the base bitmap back into the shown list, which undoes the
            // black/white filter for the selected page. Done only hides the panel and keeps the
            // result.
            case R.id.ivCloseBlackEffect:
                layoutBlackWhite.setVisibility(View.GONE);
                if (bitmapArrayList.size() > 0) {
                    bitmapArrayList.set(position, bitmapArrayListtemp.get(position));
                    fileMultiListAdapter.setData(bitmapArrayList);
                    imageMain.setImageBitmap(bitmapArrayListtemp.get(position));
                }
                break;
            case R.id.ivDoneBlackEffect:
                layoutBlackWhite.setVisibility(View.GONE);
                break;
            // Same undo as the black/white panel. Any colour filter applied to the selected page
            // since the base was last set is dropped.
            case R.id.ivCloseColor:
                layoutColor.setVisibility(View.GONE);
                if (bitmapArrayList.size() > 0) {
                    bitmapArrayList.set(position, bitmapArrayListtemp.get(position));
                    fileMultiListAdapter.setData(bitmapArrayList);
                    imageMain.setImageBitmap(bitmapArrayListtemp.get(position));
                }
                break;
            case R.id.ivDoneColor:
                layoutColor.setVisibility(View.GONE);
                break;
            case R.id.btnResize:
                clearAll(btnResize);
                imageMain.setVisibility(View.VISIBLE);
                imageMainCrop.setVisibility(View.GONE);
                layoutAddPage.setVisibility(View.GONE);
                layoutBlackWhite.setVisibility(View.GONE);
                layoutColor.setVisibility(View.GONE);
                layoutResize.setVisibility(View.VISIBLE);
                layoutCrop.setVisibility(View.GONE);
                stickerView.setVisibility(View.GONE);
                layoutSign.setVisibility(View.GONE);
                break;
            case R.id.ivCloseResize:
                layoutResize.setVisibility(View.GONE);
                break;
            // The preview frame takes iText's point size for the paper, used as raw pixel
            // dimensions: A4 portrait is 595 wide by 842 high. Landscape swaps the two, for
            // example A4 landscape is 842 by 595. createPdf captures this frame, so it also sets
            // each page's pixel size before the PDF is built.
            case R.id.btnA4Portrait:
                clearAllResize(btnA4Portrait);
                ViewGroup.LayoutParams paramsPotrit = layoutRatio.getLayoutParams();
                paramsPotrit.height = 842;
                paramsPotrit.width = 595;
                layoutRatio.setLayoutParams(paramsPotrit);
                pageSize = PageSize.A4;
                isLanscape = false;
                break;
            case R.id.btnA4Landscape:
                clearAllResize(btnA4Landscape);
                ViewGroup.LayoutParams paramsLandscape = layoutRatio.getLayoutParams();
                paramsLandscape.height = 595;
                paramsLandscape.width = 842;
                layoutRatio.setLayoutParams(paramsLandscape);
                pageSize = PageSize.A4;
                isLanscape = true;
                break;
            case R.id.btnA3Landscape:
                clearAllResize(btnA3Landscape);
                ViewGroup.LayoutParams paramsA3Landscape = layoutRatio.getLayoutParams();
                paramsA3Landscape.height = 842;
                paramsA3Landscape.width = 1191;
                layoutRatio.setLayoutParams(paramsA3Landscape);
                pageSize = PageSize.A3;
                isLanscape = true;
                break;
            case R.id.btnA3Portrait:
                clearAllResize(btnA3Portrait);
                ViewGroup.LayoutParams paramsA3Potrit = layoutRatio.getLayoutParams();
                paramsA3Potrit.height = 1191;
                paramsA3Potrit.width = 842;
                layoutRatio.setLayoutParams(paramsA3Potrit);
                pageSize = PageSize.A3;
                isLanscape = false;
                break;
            // A5 landscape is 595 by 420 and portrait is 420 by 595, set the same way as the A4
            // and A3 sizes.
            case R.id.btnA5LandScape:
                clearAllResize(btnA5LandScape);
                ViewGroup.LayoutParams paramsA5Landscape = layoutRatio.getLayoutParams();
                paramsA5Landscape.height = 420;
                paramsA5Landscape.width = 595;
                layoutRatio.setLayoutParams(paramsA5Landscape);
                pageSize = PageSize.A5;
                isLanscape = true;
                break;
            case R.id.btnA5Portrait:
                clearAllResize(btnA5Portrait);
                ViewGroup.LayoutParams paramsA5Potrit = layoutRatio.getLayoutParams();
                paramsA5Potrit.height = 595;
                paramsA5Potrit.width = 420;
                layoutRatio.setLayoutParams(paramsA5Potrit);
                pageSize = PageSize.A5;
                isLanscape = false;
                break;
            case R.id.ivDoneResize:
                layoutResize.setVisibility(View.GONE);
                break;
            case R.id.btnTakeGallery:
                // The picked image returns under request 10. onActivityResult copies it and sends
                // it through the crop screen before it becomes a page.
                Intent intent2 = new Intent(EditDocumentActivity.this, ImagePickActivity.class);
                intent2.putExtra("IsNeedCamera", false);
                // One page is added through the single crop screen, so one image is picked.
                intent2.putExtra("MaxNumber", 1);
                intent2.putExtra("isNeedFolderList", true);
                startActivityForResult(intent2, 10);
                break;
            case R.id.btnTakePhoto:
                // The photo returns under request 120, and onActivityResult adds it only when the
                // result code is 2.
                Intent intent1 = new Intent(EditDocumentActivity.this, CameraTakeActivity.class);
                startActivityForResult(intent1, 120);
                break;
            // Closing discards the crop frame and leaves the page unchanged.
            case R.id.ivCloseCrop:
                imageMain.setVisibility(View.VISIBLE);
                imageMainCrop.setVisibility(View.GONE);
                layoutCrop.setVisibility(View.GONE);
                break;
            case R.id.ivDoneCrop:
                if (bitmapArrayList.size() > 0) {
                    // The same cropped bitmap goes into both lists, so the base becomes the
                    // cropped page and later filters or undo keep the crop. If canRightCrop
                    // rejects the frame, a toast shows and the panel still closes without a
                    // change.
                    if (imageMainCrop.canRightCrop()) {
                        Bitmap cropped = imageMainCrop.crop();
                        bitmapArrayList.set(position, cropped);
                        bitmapArrayListtemp.set(position, cropped);
                        fileMultiListAdapter.setData(bitmapArrayList);
                        imageMain.setImageBitmap(cropped);
                    } else {
                        Toast.makeText(EditDocumentActivity.this, "cannot crop correctly", Toast.LENGTH_SHORT).show();
                    }
                    imageMain.setVisibility(View.VISIBLE);
                    imageMainCrop.setVisibility(View.GONE);
                    layoutCrop.setVisibility(View.GONE);
                }
                break;
            case R.id.btnErase:
                signaturePad.clear();
                break;
            case R.id.btnPen:

                break;
            // With no pages, size minus 1 is -1 and position is 0, so the first branch is skipped,
            // the second fails its size check and the toast shows. After any delete the selection
            // moves to the new last page. For example, deleting index 1 of 3 pages leaves 2 pages
            // with index 1 selected.
            case R.id.btnDelete:
                clearAll(btnDelete);
                if (position == fileArrayList.size() - 1) {
                    fileArrayList.remove(position);
                    bitmapArrayList.remove(position);
                    bitmapArrayListtemp.remove(position);
                    position = 0;
                    fileMultiListAdapter.setData(bitmapArrayList);
                    if (bitmapArrayList.size() == 0) {
                        fileMultiListAdapter.setData(bitmapArrayList);
                        imageMain.setImageBitmap(null);
                    } else {
                        position = bitmapArrayList.size() - 1;
                        fileMultiListAdapter.setData(bitmapArrayList);
                        imageMain.setImageBitmap(bitmapArrayList.get(position));
                    }
                } else if (bitmapArrayList.size() > 0) {
                    fileArrayList.remove(position);
                    bitmapArrayList.remove(position);
                    bitmapArrayListtemp.remove(position);
                    if (bitmapArrayList.size() == 0) {
                        fileMultiListAdapter.setData(bitmapArrayList);
                        imageMain.setImageBitmap(null);
                    } else {
                        position = bitmapArrayList.size() - 1;
                        fileMultiListAdapter.setData(bitmapArrayList);
                        imageMain.setImageBitmap(bitmapArrayList.get(position));
                    }
                } else {
                    Toast.makeText(this, "Image Not Found", Toast.LENGTH_LONG).show();
                }
                break;
            // Hides the overlay but keeps its stickers, so a later createPdf still finds them
            // through getStickerCount and merges them.
            case R.id.ivCloseSign:
                layoutSign.setVisibility(View.GONE);
                stickerView.setVisibility(View.GONE);
                break;
            // Captures layoutSignSave, the page with its stickers, from the drawing cache. The
            // capture is copied because destroyDrawingCache recycles the cached bitmap. Only the
            // shown list gets the signed page, so undoing a filter later copies back the unsigned
            // base bitmap.
            case R.id.ivDoneSign:
                try {
                    stickerView.setLocked(true);
                    layoutSignSave.setDrawingCacheEnabled(true);
                    layoutSignSave.buildDrawingCache();
                    Bitmap bitmap = layoutSignSave.getDrawingCache();
                    Bitmap myBitmap = bitmap.copy(bitmap.getConfig(), true);
                    bitmapArrayList.set(position, myBitmap);
                    fileMultiListAdapter.setData(bitmapArrayList);
                    imageMain.setImageBitmap(myBitmap);
                    layoutSignSave.destroyDrawingCache();
                    stickerView.removeAllStickers();
                    layoutSign.setVisibility(View.GONE);
                    layoutAddPage.setVisibility(View.GONE);
                    stickerView.setLocked(false);
                } catch (Exception e) {
                    // For example no page is left to sign: the view is unlocked again and the
                    // capture released.
                    stickerView.setLocked(false);
                    layoutSignSave.destroyDrawingCache();
                    Toast.makeText(this, "Image Not Found", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Stretches to exactly the requested size, with x and y scaled separately, so the aspect ratio
     * is not kept. For example, 1000x500 to 500x500 uses factors 0.5 and 1.0.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {

        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight());

        canvas.drawBitmap(bitmap, m, new Paint());

        return output;
    }

    String filename;

    /**
     * Request codes: 10 is a gallery pick, 123 is the crop screen, 120 is the camera and 33 is the
     * document list opened after a save.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first picked image is re-encoded as a JPEG at quality 80
        // into the hidden ".images" folder, under a hashed random UUID name so it never collides
        // with another file. It is then sent to the crop screen as a single page.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // Only the first picked image is used. The crop screen opens only when that image can
            // be decoded.
            ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
            try {
                File dir =
                        FileUtil.getOrCreateAppDir(getResources().getString(R.string.app_name));
                File imagesDir = new File(dir.getAbsolutePath() + File.separator + ".images");
                imagesDir.mkdirs();
                File out = new File(imagesDir, MD5Util.hashKeyForDisk("" + UUID.randomUUID()) + ".jpg");
                if (!out.exists()) {
                    out.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(out);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                FileInputStream fileInputStream = new FileInputStream(list.get(0).getPath());
                Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
                fileInputStream.close();
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.flush();
                    fos.close();
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(out.getAbsolutePath());
                    Intent intent = new Intent(this, CropDocumentActivity.class);
                    intent.putStringArrayListExtra("list", strings);
                    intent.putExtra("isSingle", true);
                    startActivityForResult(intent, 123);
                } else {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 123) {
            if (data != null) {
                String imagePath = data.getStringExtra("isCameraImage");
                fileArrayList.add(imagePath);
                // Decoded separately for the shown list, the base list and the preview, so no two
                // of them share a Bitmap object.
                bitmapArrayList.add(BitmapFactory.decodeFile(imagePath));
                bitmapArrayListtemp.add(BitmapFactory.decodeFile(imagePath));
                fileMultiListAdapter.setData(bitmapArrayList);
                position = bitmapArrayList.size() - 1;
                fileMultiListAdapter.setSelected(position);
                imageMain.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            }
        } else if (requestCode == 120) {
            // The camera screen reports a usable photo with result code 2, and any other code adds
            // nothing.
            if (resultCode == 2) {
                if (data != null) {
                    String imagePath = data.getStringExtra("isCameraImage");
                    fileArrayList.add(imagePath);
                    bitmapArrayList.add(BitmapFactory.decodeFile(imagePath));
                    bitmapArrayListtemp.add(BitmapFactory.decodeFile(imagePath));
                    fileMultiListAdapter.setData(bitmapArrayList);
                    position = bitmapArrayList.size() - 1;
                    fileMultiListAdapter.setSelected(position);
                    imageMain.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                }
            }
        } else if (requestCode == 33) {
            // Result codes 32, 34 and 1000 from the document list are passed back to this screen's
            // caller and end the editor. Any other code leaves the editor open.
            if (resultCode == 32) {
                setResult(32);
                finish();
            }
            if (resultCode == 34) {
                setResult(34);
                finish();
            }
            if (resultCode == 1000) {
                setResult(1000);
                finish();
            }
        }
    }

    /**
     * Returns a new bitmap and leaves the source unchanged. The filter flag smooths the
     * resampling. For 90 degrees, width and height swap, so 800x600 becomes 600x800.
     */
    public Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * CreatePdf reports through this interface when the fallback path in AsyncTaskRunnerSave runs
     * it. This callback shows the progress dialog that onPDFCreated dismisses.
     */
    @Override
    public void onPDFCreationStarted() {
        mMaterialDialog = DialogUtils.getInstance().createAnimationDialog(EditDocumentActivity.this);
        mMaterialDialog.show();

    }

    @Override
    public void onPDFCreated(boolean success, String path) {
        if (mMaterialDialog != null && mMaterialDialog.isShowing())
            mMaterialDialog.dismiss();
        // On failure only a snackbar shows. No database row is written and the document list does
        // not open.
        if (!success) {
            StringUtils.getInstance().showSnackbar(EditDocumentActivity.this, R.string.snackbar_folder_not_created);
            return;
        }
        // The snackbar action opens the finished PDF through mFileUtils.
        StringUtils.getInstance().getSnackbarwithAction(EditDocumentActivity.this, path + "  created..")
                .setAction(R.string.snackbar_viewAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFileUtils.openFile(path, FileUtils.FileType.e_PDF);
                    }
                }).show();
        Log.e("TAG", "onPDFCreated: " + path);
        // The PDF is recorded by name under the document folder's tag id, like each JPEG in the
        // btnJpg case.
        File dir = new File(CommonUtil.mainLocation + "/" + CommonUtil.DOCUMENT);
        dir.mkdirs();
        int folderId = dbHelper.getTagidfromName(CommonUtil.DOCUMENT);
        dbHelper.insertFileData(0, folderId, dir.getPath(), new File(path).getName(), 0);
        // The document list opens 200 ms later with request 33, so its exit codes reach
        // onActivityResult.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(EditDocumentActivity.this, DocumentListActivity.class);
                startActivityForResult(intent, 33);
            }
        }, 200);
    }

    /**
     * Merges any pending signature stickers into the selected page first by running the ivDoneSign
     * branch. The rest waits 300 ms on the main thread before the pages are captured.
     */
    private void createPdf(boolean sharePdf) {
        if (stickerView.getStickerCount() > 0) {
            ivDoneSign.performClick();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each page is shown in the preview and layoutRatio is captured on a white
                // background. The capture is written over the page's own source file, so the files
                // the PDF reads hold the framed page at layoutRatio's size, not the raw bitmap.
                for (int i = 0; i < bitmapArrayList.size(); i++) {
                    imageMain.setImageBitmap(bitmapArrayList.get(i));
                    layoutRatio.setBackgroundColor(Color.WHITE);
                    layoutRatio.setDrawingCacheEnabled(true);
                    layoutRatio.buildDrawingCache();
                    Bitmap bitmap = layoutRatio.getDrawingCache();
                    saveImage(bitmap, new File(fileArrayList.get(i)));
                }
                mPdfOptions.setImagesUri(fileArrayList);
                mPdfOptions.setImageScaleType(ImageUtils.getInstance().mImageScaleType);
                mPdfOptions.setPageColor(Color.WHITE);
                mPdfOptions.setPageSize(pageSize);
                mPdfOptions.setLanscape(isLanscape);
                // mFileUtils proposes the default name. An empty entry only shows a snackbar and
                // nothing is built.
                String filename = mFileUtils.getLastFileName("Document", fileArrayList);
                File dir = new File(CommonUtil.mainLocation + "/" + CommonUtil.DOCUMENT);
                dir.mkdirs();
                DialogUtils.getInstance().createCustomDialog(EditDocumentActivity.this, R.string.creating_pdf, R.string.enter_file_name).
                        input(getString(R.string.example), filename, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                if (StringUtils.getInstance().isEmpty(input))
                                    StringUtils.getInstance().showSnackbar(EditDocumentActivity.this, R.string.snackbar_name_not_blank);
                                else {
                                    // The name is stored in the filename field because
                                    // AsyncTaskRunnerSave reads it on its worker thread to name
                                    // the PDF.
                                    EditDocumentActivity.this.filename = input.toString();
                                    // A PDF of that name in the document folder is replaced only
                                    // once the user agrees. Declining asks for a name again.
                                    DialogUtils.getInstance().saveOrAskToOverwrite(EditDocumentActivity.this,
                                            new File(dir, input + getString(R.string.pdf_ext)),
                                            () -> new AsyncTaskRunnerSave().execute(), () -> createPdf(false));
                                }
                            }
                        }).show();
            }
        }, 300);

    }

    /**
     * The progress dialog shared by AsyncTaskRunnerSave and the CreatePdf callbacks. Whichever
     * completion callback runs dismisses it if it is still showing.
     */
    private MaterialDialog mMaterialDialog;

    /**
     * Builds the PDF off the main thread. onPreExecute shows progress, doInBackground writes
     * DOCUMENT/<filename>.pdf, and onPostExecute records the file and opens the list, or falls
     * back to CreatePdf when the build returns null.
     */
    private class AsyncTaskRunnerSave extends AsyncTask<String, String, String> {

        /**
         * The folder is resolved when the task object is created, so every step of one run uses
         * the same directory.
         */
        final File documentDir = new File(CommonUtil.mainLocation + "/" + CommonUtil.DOCUMENT);

        @Override
        protected String doInBackground(String... params) {
            documentDir.mkdirs();
            File file = new File(documentDir.getAbsolutePath() + File.separator + filename + ".pdf");
            return createPDFWithMultipleImage(file);
        }

        @Override
        protected void onPostExecute(String path) {
            if (mMaterialDialog != null && mMaterialDialog.isShowing())
                mMaterialDialog.dismiss();
            // A non-null path means createPDFWithMultipleImage finished writing the file.
            if (path != null) {
                // This snackbar's action has an empty handler, unlike the one in onPDFCreated,
                // which opens the file.
                StringUtils.getInstance().getSnackbarwithAction(EditDocumentActivity.this, path + "  created..")
                        .setAction(R.string.snackbar_viewAction, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                int folderId = dbHelper.getTagidfromName(CommonUtil.DOCUMENT);
                Log.e("TAG", "onPDFCreated: " + path);
                dbHelper.insertFileData(0, folderId, documentDir.getPath(), new File(path).getName(), 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(EditDocumentActivity.this, DocumentListActivity.class);
                        startActivityForResult(intent, 33);
                    }
                }, 200);
            } else {
                // In the fallback, the page files are first rewritten from the shown bitmaps,
                // without the layoutRatio frame. CreatePdf then builds the PDF and reports to
                // onPDFCreationStarted and onPDFCreated.
                boolean isFileExist = new FileUtils(EditDocumentActivity.this).isFileExist(EditDocumentActivity.this, filename + getString(R.string.pdf_ext));
                if (!isFileExist) {
                    for (int i = 0; i < bitmapArrayList.size(); i++) {
                        Bitmap bit = bitmapArrayList.get(i);
                        saveImage(bit, new File(fileArrayList.get(i)));
                    }
                    mPdfOptions.setImagesUri(fileArrayList);
                    mPdfOptions.setImageScaleType(ImageUtils.getInstance().mImageScaleType);
                    mPdfOptions.setPageColor(Color.WHITE);
                    mPdfOptions.setOutFileName(filename);
                    new CreatePdf(mPdfOptions, documentDir.getAbsolutePath() + File.separator, EditDocumentActivity.this).execute();
                } else {
                    // If a PDF of that name exists, the dialog's positive button overwrites it
                    // with the same CreatePdf run. The negative button restarts createPdf, which
                    // captures the pages again and asks for a new name.
                    MaterialDialog.Builder dialog = DialogUtils.getInstance().createOverwriteDialog(EditDocumentActivity.this);
                    dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            mPdfOptions.setImagesUri(fileArrayList);
                            mPdfOptions.setImageScaleType(ImageUtils.getInstance().mImageScaleType);
                            mPdfOptions.setPageColor(Color.WHITE);
                            mPdfOptions.setOutFileName(filename);
                            new CreatePdf(mPdfOptions, documentDir.getAbsolutePath() + File.separator, EditDocumentActivity.this).execute();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            createPdf(false);
                        }
                    }).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            mMaterialDialog = DialogUtils.getInstance().createAnimationDialog(EditDocumentActivity.this);
            mMaterialDialog.show();
        }

        /**
         * Each page takes its image's pixel size as its size in PDF points, and pages are numbered
         * from 1. Three images of 1240x1754 give three pages of 1240x1754 points. The document is
         * written to the file only after all pages are added, and any IOException returns null.
         */
        private String createPDFWithMultipleImage(File file) {
            if (file != null) {
                // The document and the stream are closed whether or not the build succeeds.
                PdfDocument document = new PdfDocument();
                try (FileOutputStream os = new FileOutputStream(file)) {
                    int pages = 0;
                    for (int i = 0; i < fileArrayList.size(); i++) {
                        Bitmap img = BitmapFactory.decodeFile(fileArrayList.get(i));
                        // A page that cannot be decoded fails the build, so the fallback runs.
                        if (img == null) {
                            throw new IOException("cannot decode " + fileArrayList.get(i));
                        }
                        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(img.getWidth(),
                                img.getHeight(), ++pages).create();
                        PdfDocument.Page page = document.startPage(pageInfo);
                        Canvas canvas = page.getCanvas();
                        // The white fill is drawn before the image, so transparent pixels come out
                        // white.
                        Paint paint = new Paint();
                        paint.setColor(Color.WHITE);
                        canvas.drawPaint(paint);
                        canvas.drawBitmap(img, 0f, 0f, null);
                        document.finishPage(page);
                        // Each decoded image is recycled once its page is finished, so only one
                        // page image is held in memory at a time.
                        img.recycle();
                    }
                    document.writeTo(os);
                    return file.getAbsolutePath();
                } catch (IOException e) {
                    Log.e("TAG", "createPDFWithMultipleImage: " + e.getMessage());
                    e.printStackTrace();
                    return null;
                } finally {
                    document.close();
                }
            } else {
                return null;
            }
        }
    }


    /**
     * Shows a small popup under the anchor view whose delete button removes the given sticker from
     * stickerView and closes the popup.
     */
    private void displayPopupWindow(final View anchorView, final Sticker sticker) {
        final PopupWindow popup = new PopupWindow(EditDocumentActivity.this);
        View layout = getLayoutInflater().inflate(R.layout.popup_content, null);
        popup.setContentView(layout);
        Button btnDelete = layout.findViewById(R.id.btnDelete);
        // Set content width and height
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // Closes the popup window when touch outside of it - when looses focus
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // A background drawable is set because on older Android versions a popup reacts to outside
        // touches and the back key only when it has one.
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Show anchored to the given view
        popup.showAsDropDown(anchorView);

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerView.remove(sticker);
                popup.dismiss();
            }
        });
    }

    /**
     * Resource id 0 removes each toolbar button's background, so only the pressed tool keeps the
     * gradient highlight. All nine tool buttons must be listed here or an old highlight stays.
     */
    public void clearAll(View view) {
        btnAddPage.setBackgroundResource(0);
        btnBlackWhite.setBackgroundResource(0);
        btnCrop.setBackgroundResource(0);
        btnColor.setBackgroundResource(0);
        btnRotate.setBackgroundResource(0);
        btnResize.setBackgroundResource(0);
        btnReorder.setBackgroundResource(0);
        btnSign.setBackgroundResource(0);
        btnDelete.setBackgroundResource(0);
        view.setBackgroundResource(R.drawable.bg_gredient_corner);
    }

    /**
     * Works like clearAll for the six page-size buttons, with a stroked highlight instead, so the
     * chosen paper size is the only one marked.
     */
    public void clearAllResize(View view) {
        btnA4Portrait.setBackgroundResource(0);
        btnA4Landscape.setBackgroundResource(0);
        btnA3Portrait.setBackgroundResource(0);
        btnA3Landscape.setBackgroundResource(0);
        btnA5Portrait.setBackgroundResource(0);
        btnA5LandScape.setBackgroundResource(0);
        view.setBackgroundResource(R.drawable.bg_gredientstrok);
    }
}
