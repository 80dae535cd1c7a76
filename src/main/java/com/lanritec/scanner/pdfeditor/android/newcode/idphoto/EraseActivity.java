/*
 * Loads one image from the file path in the intent extra "list" and lets the user erase its
 * background, fill by magic wand, soften edges, zoom, and adjust brightness, contrast, exposure,
 * saturation or sharpness, then export the result as JPEG, PDF or print. onCreate must bind the
 * views first and measure the screen area, because initBitmap scales and pads the image to that
 * area and initallvalues then builds a TouchImageView around it in code. Each tool button goes
 * through onClick, which sets the touch view's mode and calls manageselecedbtnBackground to show
 * that tool's panel. Filter tools hand a white-backed copy of the edited image to the GPUImage
 * view, and Done captures the filtered render back into mainbitmap. After a save, PhotoIDActivity
 * is opened with request code 33, and its result codes 32, 34 and 1000 are passed up through
 * onActivityResult.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.idphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.print.PrintHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.activity.BaseActivity;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.eraser.TouchImageView;
import com.lanritec.scanner.pdfeditor.android.eraser.MultiTouchListener;
import com.lanritec.scanner.pdfeditor.android.gpuimg.FilterAdjuster;
import com.lanritec.scanner.pdfeditor.android.inter.DialogClicker;
import com.lanritec.scanner.pdfeditor.android.inter.EditClicker;
import com.lanritec.scanner.pdfeditor.android.inter.IndexListener;
import com.lanritec.scanner.pdfeditor.android.inter.undoredoListener;
import com.lanritec.scanner.pdfeditor.android.model.ImageToPDFOptions;
import com.lanritec.scanner.pdfeditor.android.util.BitmapUtil;
import com.lanritec.scanner.pdfeditor.android.util.CommonDialog;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;
import com.lanritec.scanner.pdfeditor.android.util.CreatePdf;
import com.lanritec.scanner.pdfeditor.android.util.DialogUtils;
import com.lanritec.scanner.pdfeditor.android.util.FileUtils;
import com.lanritec.scanner.pdfeditor.android.util.FilterUtil;
import com.lanritec.scanner.pdfeditor.android.util.ImageUtils;
import com.lanritec.scanner.pdfeditor.android.util.OnPDFCreatedInterface;
import com.lanritec.scanner.pdfeditor.android.util.RenameDialog;
import com.lanritec.scanner.pdfeditor.android.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

/**
 * Implements OnPDFCreatedInterface so that CreatePdf, started from createPdf, can report back
 * through onPDFCreationStarted and onPDFCreated on this activity.
 */
public class EraseActivity extends BaseActivity implements View.OnClickListener , OnPDFCreatedInterface {

    private FilterAdjuster adjuster;
    /**
     * Static, so it outlives this instance; on export it is given the touch view's final bitmap,
     * which still has its transparent erased areas, before the white-backed copy is made.
     */
    public static Bitmap eraseBitmap;
    /**
     * Static and reset to 2 in each onCreate, so a value left by an earlier instance does not
     * carry over.
     */
    public static int setbackimgid = 2;
    private FilterUtil filterUtil;
    private FileUtils mFileUtils;
    /**
     * The GPUImage filter currently on gpuImageView; it is replaced only by switchFilterTo, and
     * only when a filter of a different class is chosen.
     */
    private GPUImageFilter mFilter;
    private ImageToPDFOptions mPdfOptions;
    private MaterialDialog mMaterialDialog;
    /**
     * Built for mFilter in switchFilterTo; seekBarEffect's listener drives it, and it stays null
     * until the first filter button is tapped.
     */
    private FilterAdjuster mFilterAdjuster;
    /**
     * Set to true when the image could not be decoded or prepared, and cleared at the start of
     * each initBitmap run.
     */
    private boolean isgetmainbm = false;
    /**
     * The path from the "list" extra; the PDF export writes the edited image back over this same
     * file before building the PDF.
     */
    private String imagePath;
    private LinearLayout layoutEffect;
    private GPUImageFilter gpuImageFilter;
    private GPUImageView gpuImageView;
    private RelativeLayout filterImage ;
    private String filename;
    private RelativeLayout seekbarcontainerrelative, mainrelative;
    private LinearLayout offsetseeklinear, thesoldseeklinear, softnessseeklinear;
    /**
     * Each slider's listener turns its progress into a touch view setting with a fixed shift:
     * offset minus 150, eraser size plus 2, threshold plus 10, softness plus 1.
     */
    private SeekBar offsetseekbar, offsetseekbar1, erasersizeSeekbar, thresoldSeekbar, softnessseekbar, seekBarEffect;


    /**
     * Static copy of the scaled image taken before the transparent padding is added; width and
     * height hold its size.
     */
    public static Bitmap bitmap;
    /**
     * The working image: the padded and scaled picture after initBitmap, replaced by the captured
     * GPU render after a filter is confirmed, and recycled in onDestroy.
     */
    private Bitmap mainbitmap = null;
    /**
     * Created in code by initallvalues, not taken from the layout, so it stays null if loading
     * fails; onClick and every slider listener check it for that reason.
     */
    private TouchImageView touchImageView;

    /**
     * Holds a green-tinted copy from recreatingBitmap; it is added beneath the touch view and set
     * to GONE right away.
     */
    private ImageView tempImageView;
    /*Buttons*/
    private TextView btnAuto, btnBrightness, btnContrast, btnEraser, btnExposure, btnSaturation, btnSharpen, btnSoft, btnZoom;
    private ImageView ivBack, ivUndo, ivCloseAuto, ivDoneAuto, ivCloseSoft, ivDoneSoft, ivCloseEffect, ivDoneEffect, ivCloseEraser, ivDoneEraser;

    private Button btnExport;
    /**
     * A4 in portrait, passed into the PDF options by createPdf.
     */
    private Rectangle pageSize = PageSize.A4;
    private boolean isLanscape = false;

    /**
     * Colours the status bar only on Lollipop and later; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
     * set for setStatusBarColor to have any effect.
     */
    public void updateStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        updateStatusBarColor(getResources().getColor(R.color.backgroudLight));

        // initView and findIds run before initBitmap because initallvalues sets slider progress
        // and fills mainrelative, both of which need the views bound.
        initView();
        mPdfOptions = new ImageToPDFOptions();
        mFileUtils = new FileUtils(this);
        dbHelper = new DBHelper(this);
        ambanner = findViewById(R.id.ambanner);
        // commonUtil must exist before the dp-to-pixel conversions below and in initBitmap.
        commonUtil = new CommonUtil(this);
        findIds();

        sp = getSharedPreferences("scanner", Activity.MODE_PRIVATE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int heightPixels = displaymetrics.heightPixels;
        // displaywidth and calculateheight bound the area that initBitmap scales the image into,
        // so they must be set before initBitmap runs.
        displaywidth = displaymetrics.widthPixels;
        // Height available for the image is the screen height minus 130 dp in pixels.
        calculateheight = heightPixels - commonUtil.dpToPx(this, 130);
        setbackimgid = 2;
        // The background picture is scaled to the same area that the image is fitted to.
        mainbackground.setImageBitmap(BitmapUtil.getBackgroundBitmap(this, R.drawable.tbg2, displaywidth, calculateheight));
        initBitmap();
    }

    RelativeLayout ambanner;
    ImageView mainimage;

    private ImageView mainbackground;


    CommonUtil commonUtil;
    public SharedPreferences sp;
    public static int width, height;
    private int displaywidth;
    private int calculateheight;

    /**
     * Binds the toolbar, close and done buttons, routes every click to onClick, and wires the
     * filter slider to the current filter.
     */
    private void initView() {
        gpuImageView = findViewById(R.id.gpuimage);
        filterImage = findViewById(R.id.filterImage);

        mainimage = findViewById(R.id.imageView);

        btnAuto = findViewById(R.id.btnAuto);
        btnBrightness = findViewById(R.id.btnBrightness);
        btnContrast = findViewById(R.id.btnContrast);
        btnEraser = findViewById(R.id.btnEraser);
        btnExposure = findViewById(R.id.btnExposure);
        btnSaturation = findViewById(R.id.btnSaturation);
        btnSharpen = findViewById(R.id.btnSharpen);
        btnSoft = findViewById(R.id.btnSoft);
        btnZoom = findViewById(R.id.btnZoom);
        ivBack = findViewById(R.id.ivBack);
        ivUndo = findViewById(R.id.ivUndo);
        btnExport = findViewById(R.id.btnExport);

        btnAuto.setOnClickListener(this);
        btnBrightness.setOnClickListener(this);
        btnContrast.setOnClickListener(this);
        btnEraser.setOnClickListener(this);
        btnExposure.setOnClickListener(this);
        btnSaturation.setOnClickListener(this);
        btnSharpen.setOnClickListener(this);
        btnSoft.setOnClickListener(this);
        btnZoom.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivUndo.setOnClickListener(this);
        btnExport.setOnClickListener(this);

        ivCloseAuto = findViewById(R.id.ivCloseAuto);
        ivDoneAuto = findViewById(R.id.ivDoneAuto);
        ivCloseSoft = findViewById(R.id.ivCloseSoft);
        ivDoneSoft = findViewById(R.id.ivDoneSoft);
        layoutEffect = findViewById(R.id.layoutEffect);
        ivCloseEffect = findViewById(R.id.ivCloseEffect);
        seekBarEffect = (SeekBar) findViewById(R.id.seekBarEffect);
        ivDoneEffect = findViewById(R.id.ivDoneEffect);
        ivCloseEraser = findViewById(R.id.ivCloseEraser);
        ivDoneEraser = findViewById(R.id.ivDoneEraser);

        ivCloseAuto.setOnClickListener(this);
        ivDoneAuto.setOnClickListener(this);
        ivCloseSoft.setOnClickListener(this);
        ivDoneSoft.setOnClickListener(this);
        ivCloseEffect.setOnClickListener(this);
        ivDoneEffect.setOnClickListener(this);
        ivCloseEraser.setOnClickListener(this);
        ivDoneEraser.setOnClickListener(this);

        filterUtil = new FilterUtil();
        seekBarEffect.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mFilterAdjuster != null) {
                    mFilterAdjuster.adjust(progress);
                }
                gpuImageView.requestRender();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * With true, the filtered GPU render becomes the new working image: capture, rescale to its
     * own size, then swap views on the UI thread. With false, the filter is dropped and the touch
     * view is shown unchanged.
     */
    private void setFilteringBitmap(boolean isYes) {
        if (isYes) {

            final ProgressDialog progressBar = new ProgressDialog(this, R.style.DialogTheme);
            progressBar.setMessage(getResources().getString(R.string.allpying_change));
            progressBar.setCancelable(false);
            progressBar.show();
            // here app freeze showed usinng progress bar
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The capture is taken from the render of the white-backed copy made in
                        // manageselecedbtnBackground, so areas erased to transparent come back
                        // white in mainbitmap.
                        mainbitmap = gpuImageView.capture();
                        mainbitmap = BitmapUtil.getImageBitmap(mainbitmap, mainbitmap.getWidth(), mainbitmap.getHeight());
                        // View changes are posted to the UI thread, because this code runs on the
                        // worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                touchImageView.setImageBitmap(mainbitmap);
                                touchImageView.setMODE(touchImageView.MODE_NONE);
                                touchImageView.invalidate();
                                touchImageView.setVisibility(View.VISIBLE);
                                filterImage.setVisibility(View.GONE);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progressBar.dismiss();
                }
            });
            thread.start();
        } else {
            // Setting the progress to 50 also fires the slider listener, which moves the current
            // filter to that value when the progress changes.
            seekBarEffect.setProgress(50);
            touchImageView.setVisibility(View.VISIBLE);
            filterImage.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the filter only when there is none yet or the new one is of a different class.
     * Tapping the same filter button twice keeps the existing instance and its adjuster, so the
     * slider's setting is kept and the new object is dropped.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            gpuImageView.setFilter(mFilter);
            mFilterAdjuster = new FilterAdjuster(mFilter);
        }
    }

    /**
     * Binds the tool panels and sliders; the two offset sliders share one listener instance, so
     * either slider sets the same touch view offset.
     */
    private void findIds() {
        softnessseeklinear = (LinearLayout) findViewById(R.id.lay_sa_seek);
        seekbarcontainerrelative = (RelativeLayout) findViewById(R.id.rel_seek_container);
        mainrelative = (RelativeLayout) findViewById(R.id.main_rel);
        thesoldseeklinear = (LinearLayout) findViewById(R.id.lay_threshold_seek);
        offsetseeklinear = (LinearLayout) findViewById(R.id.lay_offset_seek);
        mainbackground = (ImageView) findViewById(R.id.tbg_img);
        offsetseekbar = (SeekBar) findViewById(R.id.offset_seekbar);
        offsetseekbar1 = (SeekBar) findViewById(R.id.offset_seekbar1);
        offsetSeekbarListener listener = new offsetSeekbarListener();
        offsetseekbar.setOnSeekBarChangeListener(listener);
        offsetseekbar1.setOnSeekBarChangeListener(listener);
        erasersizeSeekbar = (SeekBar) findViewById(R.id.radius_seekbar);
        erasersizeSeekbar.setOnSeekBarChangeListener(new eraserSizeSeekbarListener());
        thresoldSeekbar = (SeekBar) findViewById(R.id.threshold_seekbar);
        thresoldSeekbar.setOnSeekBarChangeListener(new thresoldSeekbarListener());
        softnessseekbar = (SeekBar) findViewById(R.id.softness_seekbar);
        softnessseekbar.setOnSeekBarChangeListener(new softageSeekbarListener());
    }

    /**
     * Decodes the image, makes a mutable copy, fits it to the screen area, stores an unpadded copy
     * in the statics, adds a transparent border of 42 dp on every side, fits the result again, and
     * builds the editing views.
     */
    private void initBitmap() {
        isgetmainbm = false;

        try {
            imagePath = getIntent().getExtras().getString("list");
            // decodeFile returns null for a missing or unreadable file; the copy on the next line
            // then throws, and the catch sets isgetmainbm.
            mainbitmap = BitmapFactory.decodeFile(imagePath);
            // The decoded bitmap is copied as mutable so that it can be drawn on and edited.
            mainbitmap = mainbitmap.copy(mainbitmap.getConfig(), true);
            Log.e("texting", mainbitmap.getWidth() + " " + displaywidth + " Resizing Image " + (mainbitmap.getWidth() > displaywidth || mainbitmap.getHeight() > calculateheight) + " " + mainbitmap.getHeight() + " " + calculateheight);
            // Rescales when either side is larger than the area, or when both sides are smaller.
            // For an area of 1080 by 1610, a 4000 by 3000 photo and an 800 by 600 photo are both
            // rescaled, but 1080 by 900 is left as is.
            if (mainbitmap.getWidth() > displaywidth || mainbitmap.getHeight() > calculateheight || (mainbitmap.getWidth() < displaywidth && mainbitmap.getHeight() < calculateheight)) {
                mainbitmap = BitmapUtil.getImageBitmap(mainbitmap, displaywidth, calculateheight);
            }
            Log.e("main", "initBitmap: " + mainbitmap);

            if (mainbitmap == null) {
                isgetmainbm = true;
            } else {
                bitmap = mainbitmap.copy(mainbitmap.getConfig(), true);
                int pad = commonUtil.dpToPx(this, 42);
                width = mainbitmap.getWidth();
                height = mainbitmap.getHeight();
                // transparent padding around the image
                Bitmap bmOverlay = Bitmap.createBitmap(mainbitmap.getWidth() + pad + pad, mainbitmap.getHeight() + pad + pad, mainbitmap.getConfig());
                Canvas canvas = new Canvas(bmOverlay);
                canvas.drawColor(Color.TRANSPARENT);
                canvas.drawBitmap(mainbitmap, pad, pad, null);
                mainbitmap = bmOverlay;
                // The border can push a fitted image past the area again, for example an image
                // exactly 1080 wide grows by 2 pad, so the same test is run once more.
                if (mainbitmap.getWidth() > displaywidth || mainbitmap.getHeight() > calculateheight || (mainbitmap.getWidth() < displaywidth && mainbitmap.getHeight() < calculateheight)) {
                    mainbitmap = BitmapUtil.getImageBitmap(mainbitmap, displaywidth, calculateheight);
                }
            }
            Log.e("main2...", "initBitmap: " + mainbitmap + "  " + mainbitmap.getWidth() + "  " + mainbitmap.getHeight());
            initallvalues();
            Log.e("main2", "initBitmap: " + mainbitmap + "  " + mainbitmap.getWidth() + "  " + mainbitmap.getHeight());
        } catch (Throwable th) {
            Log.e("error", "initBitmap: " + th.getMessage());
            th.printStackTrace();
            isgetmainbm = true;
        }
    }

    /**
     * Builds a fresh TouchImageView and tinted ImageView, sets the starting slider values, and
     * puts both views into mainrelative with zoom reset.
     */
    @SuppressLint("WrongConstant")
    private void initallvalues() {

        touchImageView = new TouchImageView(this);
        tempImageView = new ImageView(this);

        touchImageView.setImageBitmap(mainbitmap);
        tempImageView.setImageBitmap(recreatingBitmap(mainbitmap));

        touchImageView.setTouchEnabled(false);
        touchImageView.setMODE(touchImageView.MODE_NONE);
        touchImageView.invalidate();
        // touchImageView already exists, so when the progress changes these calls reach the
        // listeners: offset 225 gives 225 − 150 = 75, and size 18 gives 18 + 2 = 20. The threshold
        // listener acts only when a drag stops, so 20 does not set the threshold here.
        offsetseekbar.setProgress(225);
        erasersizeSeekbar.setProgress(18);
        thresoldSeekbar.setProgress(20);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.main_rel_parent);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        // Clearing the old children and resetting the scale to 1 removes any zoom left by
        // MultiTouchListener. tempImageView is added first so that it lies beneath the touch view.
        mainrelative.removeAllViews();
        this.mainrelative.setScaleX(1.0f);
        this.mainrelative.setScaleY(1.0f);
        mainrelative.addView(tempImageView);
        mainrelative.addView(touchImageView);
        relativeLayout.setLayoutParams(layoutParams);
        touchImageView.invalidate();
        tempImageView.setVisibility(View.GONE);
        // Hooks up undo/redo reporting and the touch-action listener that hides and shows the tool
        // panel while a finger is down.
        touchImageView.setUndoRedoListener(new urListener());
        touchImageView.setActionListener(new touchImageactionListener());
    }

    /**
     * Returns a same-size copy of the bitmap with a green rectangle at alpha 80 of 255, about 31
     * percent, drawn over the whole image.
     */
    public Bitmap recreatingBitmap(Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAlpha(80);
        Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        canvas.drawRect(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight(), paint);
        return bmOverlay;
    }

    /**
     * Enters a tool: hides every tool button but the chosen one, shows the slider container, and
     * opens only that tool's panel. For filter tools it also swaps the touch view for the GPU
     * view.
     */
    public void manageselecedbtnBackground(View view) {
        seekbarcontainerrelative.setVisibility(View.VISIBLE);
        btnAuto.setVisibility(View.GONE);
        btnBrightness.setVisibility(View.GONE);
        btnContrast.setVisibility(View.GONE);
        btnEraser.setVisibility(View.GONE);
        btnExposure.setVisibility(View.GONE);
        btnSaturation.setVisibility(View.GONE);
        btnSharpen.setVisibility(View.GONE);
        btnSoft.setVisibility(View.GONE);
        btnZoom.setVisibility(View.GONE);

        view.setVisibility(View.VISIBLE);
        filterImage.setVisibility(View.GONE);
        touchImageView.setVisibility(View.VISIBLE);

        int id = view.getId();
        if (id == R.id.btnEraser) {
            // Inverse of offsetSeekbarListener's progress - 150, so the slider shows the current offset.
            // Because both offset sliders share that listener, this also sets the offset again.
            offsetseekbar.setProgress(touchImageView.getOffset() + 150);
            offsetseeklinear.setVisibility(View.VISIBLE);
            thesoldseeklinear.setVisibility(View.GONE);
            softnessseeklinear.setVisibility(View.GONE);
            layoutEffect.setVisibility(View.GONE);
        }

        if (id == R.id.btnAuto) {
            offsetseekbar1.setProgress(touchImageView.getOffset() + 150);
            offsetseeklinear.setVisibility(View.GONE);
            thesoldseeklinear.setVisibility(View.VISIBLE);
            softnessseeklinear.setVisibility(View.GONE);
            layoutEffect.setVisibility(View.GONE);
        }

        if (id == R.id.btnZoom) {
            offsetseeklinear.setVisibility(View.GONE);
            thesoldseeklinear.setVisibility(View.GONE);
            softnessseeklinear.setVisibility(View.GONE);
            layoutEffect.setVisibility(View.GONE);
        }

        if (id == R.id.btnSoft) {
            offsetseeklinear.setVisibility(View.GONE);
            thesoldseeklinear.setVisibility(View.GONE);
            softnessseeklinear.setVisibility(View.VISIBLE);
            layoutEffect.setVisibility(View.GONE);
        }

        if (id == R.id.btnBrightness || id == R.id.btnContrast || id == R.id.btnSaturation || id == R.id.btnSharpen || id == R.id.btnExposure) {
            offsetseeklinear.setVisibility(View.GONE);
            thesoldseeklinear.setVisibility(View.GONE);
            softnessseeklinear.setVisibility(View.GONE);
            layoutEffect.setVisibility(View.VISIBLE);
            filterImage.setVisibility(View.VISIBLE);
            touchImageView.setVisibility(View.GONE);

            // The edited bitmap is drawn over white in ARGB_8888, so transparent erased areas show
            // as white under the filter. With both deltas 0, the copy has the same size as the
            // source.
            Bitmap bitmap = touchImageView.getFinalBitmap();
            int deltaX = 0;
            int deltaY = 0;
            int w = bitmap.getWidth() + deltaX;
            int h = bitmap.getHeight() + deltaY;
            Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
            Bitmap tempbitmap = Bitmap.createBitmap(w, h, conf); // this creates a MUTABLE bitmap
            Canvas canvas1 = new Canvas(tempbitmap);
            canvas1.drawColor(Color.WHITE);
            canvas1.drawBitmap(bitmap, deltaX, deltaY, null);
            setImageBitmap(tempbitmap);
        }
        // Every tool except zoom passes the container's current zoom scale to the touch view, so
        // touch work follows the zoom set in zoom mode.
        if (id != R.id.btnZoom) {
            touchImageView.setScaleFactor(mainrelative.getScaleX());
        }
    }

    /**
     * Sets the GPU view's aspect ratio and its layout size in pixels to those of the bitmap before
     * loading it, then asks for a new layout and redraw.
     */
    private void setImageBitmap(Bitmap bitmap) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Log.e("Input Size: ", width + " " + height);
        gpuImageView.setRatio(width / height);
        gpuImageView.setImage(bitmap);
        gpuImageView.getLayoutParams().width = bitmap.getWidth();
        gpuImageView.getLayoutParams().height = bitmap.getHeight();
        gpuImageView.postInvalidate();
        gpuImageView.requestLayout();
    }


    /**
     * Back works in two steps: with a tool panel open it closes the panel and shows the buttons
     * again, leaving edits in place; otherwise it asks before finishing and discarding changes.
     */
    @Override
    public void onBackPressed() {
        if (seekbarcontainerrelative.getVisibility() == View.VISIBLE) {
            // Unlike the effect panel's close button, this path does not reset seekBarEffect.
            seekbarcontainerrelative.setVisibility(View.GONE);
            filterImage.setVisibility(View.GONE);
            touchImageView.setVisibility(View.VISIBLE);
            allVisible();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setMessage("Are you sure you want to Discard Changes?");
            alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            EraseActivity.this.finish();
                        }
                    });
            alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.show();
        }
    }


    /**
     * Handles every toolbar, close and done button. When the image failed to load, touchImageView
     * is null and the switch is skipped; android.R.id.home passes the check but falls to the
     * default return.
     */
    @SuppressLint({"ShowToast", "WrongConstant"})
    @Override
    public void onClick(View v) {

        if (touchImageView != null || v.getId() == android.R.id.home) {
            switch (v.getId()) {


                // Auto fill (the magic wand) and the eraser both enable touch. The
                // container's touch listener is cleared so that pan and zoom do not take the
                // strokes.
                case R.id.btnAuto:
                    manageselecedbtnBackground(btnAuto);
                    touchImageView.setTouchEnabled(true);
                    mainrelative.setOnTouchListener(null);
                    touchImageView.setMODE(touchImageView.MODE_MAGIC_WAND);
                    touchImageView.invalidate();
                    break;
                // Each filter button first picks the filter and then calls
                // manageselecedbtnBackground, which loads the current edited image into the GPU
                // view.
                case R.id.btnBrightness:
                    switchFilterTo(new GPUImageBrightnessFilter());
                    gpuImageView.requestRender();
                    manageselecedbtnBackground(btnBrightness);
                    break;
                case R.id.btnContrast:
                    switchFilterTo(new GPUImageContrastFilter());
                    gpuImageView.requestRender();
                    manageselecedbtnBackground(btnContrast);
                    break;
                case R.id.btnEraser:
                    manageselecedbtnBackground(btnEraser);
                    touchImageView.setTouchEnabled(true);
                    mainrelative.setOnTouchListener(null);
                    touchImageView.setMODE(touchImageView.MODE_ERASE);
                    touchImageView.invalidate();
                    break;
                case R.id.btnExposure:
                    switchFilterTo(new GPUImageExposureFilter());
                    gpuImageView.requestRender();
                    manageselecedbtnBackground(btnExposure);
                    break;
                case R.id.btnSaturation:
                    switchFilterTo(new GPUImageSaturationFilter());
                    gpuImageView.requestRender();
                    manageselecedbtnBackground(btnSaturation);
                    break;
                case R.id.btnSharpen:
                    switchFilterTo(new GPUImageSharpenFilter());
                    gpuImageView.requestRender();
                    manageselecedbtnBackground(btnSharpen);
                    break;
                // Softness turns touch editing off; the value is applied only when the softness
                // slider is released.
                case R.id.btnSoft:
                    touchImageView.setTouchEnabled(false);
                    manageselecedbtnBackground(btnSoft);
                    touchImageView.setMODE(touchImageView.MODE_NONE);
                    touchImageView.invalidate();
                    break;
                // Zoom turns touch editing off so that the new MultiTouchListener on the container
                // gets the pan and pinch gestures; the eraser and wand buttons remove it again.
                case R.id.btnZoom:
                    manageselecedbtnBackground(btnZoom);
                    touchImageView.setTouchEnabled(false);

                    MultiTouchListener dr = new MultiTouchListener();
                    mainrelative.setOnTouchListener(dr);
                    touchImageView.setMODE(touchImageView.MODE_NONE);
                    touchImageView.invalidate();
                    break;
                case R.id.ivBack:
                    onBackPressed();
                    break;
                // Close and Done for the wand, eraser and softness panels do the same thing: they
                // restore the buttons and hide the panel, and they leave changes already made on
                // the touch view in place.
                case R.id.ivCloseAuto:
                    allVisible();
                    thesoldseeklinear.setVisibility(View.GONE);
                    break;
                // Discards the filter: the GPU render is not captured, and
                // setFilteringBitmap(false) resets the slider and shows the touch view again.
                case R.id.ivCloseEffect:
                    allVisible();
                    layoutEffect.setVisibility(View.GONE);
                    setFilteringBitmap(false);
                    break;

                case R.id.ivCloseEraser:
                    allVisible();
                    offsetseeklinear.setVisibility(View.GONE);
                    break;
                case R.id.ivCloseSoft:
                    allVisible();
                    softnessseeklinear.setVisibility(View.GONE);
                    break;
                case R.id.ivDoneAuto:
                    allVisible();
                    thesoldseeklinear.setVisibility(View.GONE);
                    break;
                // setFilteringBitmap returns at once, and the capture finishes on its own thread;
                // only then does it hide the GPU view, which must keep rendering until captured.
                case R.id.ivDoneEffect:
                    allVisible();
                    layoutEffect.setVisibility(View.GONE);
                    setFilteringBitmap(true);

                    break;
                case R.id.ivDoneEraser:
                    allVisible();
                    offsetseeklinear.setVisibility(View.GONE);
                    break;
                case R.id.ivDoneSoft:
                    allVisible();
                    softnessseeklinear.setVisibility(View.GONE);
                    break;
                // Exports the edited image drawn over white, so erased areas come out white in the
                // saved JPEG, the PDF or the print.
                case R.id.btnExport:
                    if (touchImageView != null) {
                        eraseBitmap = touchImageView.getFinalBitmap();
                        Bitmap bitmap = touchImageView.getFinalBitmap();
                        int deltaX = 0;
                        int deltaY = 0;
                        int w = bitmap.getWidth() + deltaX;
                        int h = bitmap.getHeight() + deltaY;
                        Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
                        Bitmap tempbitmap = Bitmap.createBitmap(w, h, conf); // this creates a MUTABLE bitmap
                        Canvas canvas1 = new Canvas(tempbitmap);
                        canvas1.drawColor(Color.WHITE);
                        canvas1.drawBitmap(bitmap, deltaX, deltaY, null);
                        showDialog(tempbitmap);

                    } else {
                        Toast.makeText(this, "Please wait, Bitmap not Found", Toast.LENGTH_SHORT).show();

                    }
                    break;
                case R.id.ivUndo:
                    // Undo runs on the UI thread through UndoRunnable; the worker thread then
                    // sleeps 500 ms before dismissing the dialog, so the "undoing" message stays
                    // up for about half a second.
                    final ProgressDialog progressBar = new ProgressDialog(this, R.style.DialogTheme);
                    progressBar.setMessage("undoing");
                    progressBar.setCancelable(false);
                    progressBar.show();
                    final Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                runOnUiThread(new UndoRunnable());
                                Thread.sleep(500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            progressBar.dismiss();
                        }


                        class UndoRunnable implements Runnable {

                            @Override
                            public void run() {
                                touchImageView.undo();

                            }
                        }
                    });
                    thread.start();
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Shows all nine tool buttons again after manageselecedbtnBackground hid all but one.
     */
    public void allVisible() {
        btnAuto.setVisibility(View.VISIBLE);
        btnBrightness.setVisibility(View.VISIBLE);
        btnContrast.setVisibility(View.VISIBLE);
        btnEraser.setVisibility(View.VISIBLE);
        btnExposure.setVisibility(View.VISIBLE);
        btnSaturation.setVisibility(View.VISIBLE);
        btnSharpen.setVisibility(View.VISIBLE);
        btnSoft.setVisibility(View.VISIBLE);
        btnZoom.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the threshold only when the drag ends, then starts the fill again; progress 20 gives
     * a threshold of 30, and progress 0 gives 10.
     */
    class thresoldSeekbarListener implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            if (EraseActivity.this.touchImageView != null) {
                EraseActivity.this.touchImageView.setThreshold(seekBar.getProgress() + 10);
                EraseActivity.this.touchImageView.startAutoFill();
            }
        }
    }

    /**
     * Updates the eraser radius live while dragging; progress 0 gives a radius of 2, so the radius
     * is at least 2 for any non-negative progress.
     */
    class eraserSizeSeekbarListener implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (EraseActivity.this.touchImageView != null) {
                EraseActivity.this.touchImageView.setRadius(progress + 2);
                EraseActivity.this.touchImageView.invalidate();
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Shared by both offset sliders; progress 0 gives −150, 150 gives 0, and 225 gives 75.
     */
    class offsetSeekbarListener implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (EraseActivity.this.touchImageView != null) {
                EraseActivity.this.touchImageView.setOffset(progress - 150);
                EraseActivity.this.touchImageView.invalidate();
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Applies softness only when the drag ends; progress 0 gives 1, so the value passed is at
     * least 1 for any non-negative progress.
     */
    class softageSeekbarListener implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.e("softage activity", "setsoftage: " + seekBar.getProgress());
            if (EraseActivity.this.touchImageView != null) {
                EraseActivity.this.touchImageView.setsoftage(seekBar.getProgress() + 1);
                EraseActivity.this.touchImageView.invalidate();
            }
        }
    }

    /**
     * Recycles only mainbitmap; the static bitmap and eraseBitmap are not touched here.
     */
    @Override
    protected void onDestroy() {
        if (mainbitmap != null) {
            mainbitmap.recycle();
            mainbitmap = null;
        }
        // The touch view's progress dialog is dismissed, so its window does not outlive the
        // activity, whether it is finishing or being recreated.
        if (touchImageView != null) {
            if (touchImageView.progressDialog != null && touchImageView.progressDialog.isShowing()) {
                touchImageView.progressDialog.dismiss();
            }
        }

        super.onDestroy();
    }


    /**
     * Shows the export choices for the white-backed bitmap. The PDF button writes a JPEG and
     * builds a PDF from it, Print asks first and then prints scaled to fit, and the JPG, Save and
     * Copy buttons all call saveBitmap the same way.
     */
    public void showDialog(final Bitmap bitmap) {

        final Dialog dialog = new Dialog(EraseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_idphotosave);

        Button btnPdf = (Button) dialog.findViewById(R.id.btnPdf);
        Button btnJpg = (Button) dialog.findViewById(R.id.btnjpg);
        Button btnPrint = (Button) dialog.findViewById(R.id.btnprint);
        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        Button btnAsCopy = (Button) dialog.findViewById(R.id.btnasCopy);

        btnPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Writes over the file at imagePath; an empty return means the write failed, and
                // the PDF step is skipped.
                String recentfilename = saveImage(bitmap, new File(imagePath));
                if (recentfilename.equals("")) {
                    Toast.makeText(EraseActivity.this, "something is wrong", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    return;
                }
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(recentfilename);
                createPdf(arrayList, false);
                dialog.dismiss();
            }
        });
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The export dialog is dismissed right after the confirmation is shown; printing
                // starts only if the user answers yes.
                new CommonDialog().createDialog(EraseActivity.this).setTitle("Print").setMessage("Are you sure to Print this Image?").setCancelable(false).setButtonListner(new DialogClicker() {
                    @Override
                    public void yesClicked() {
                        PrintHelper printHelper = new PrintHelper(EraseActivity.this);
                        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        printHelper.printBitmap(getString(R.string.app_name) + "_Photo_" + System.currentTimeMillis(), bitmap); // bitmap here is your image bitmap which you want to print.
                    }

                    @Override
                    public void noClicked() {

                    }
                }).show();
                dialog.dismiss();
            }
        });
        btnJpg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveBitmap(bitmap);
                dialog.dismiss();
            }
        });
        btnAsCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveBitmap(bitmap);
                dialog.dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveBitmap(bitmap);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to the given file, deleting and recreating it first
     * if it exists. It returns the absolute path, or an empty string after an IOException; JPEG
     * keeps no alpha.
     */
    private String saveImage(Bitmap bitmap, File file) {
        try {
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Fills the PDF options (white page, A4, portrait), proposes a name from getLastFileName,
     * makes sure the ID photo folder exists, and asks for a file name. CreatePdf then reports back
     * through the two callbacks below.
     */
    private void createPdf(final ArrayList<String> imagesUri, final boolean isGrayScale) {
        mPdfOptions.setImagesUri(imagesUri);
        mPdfOptions.setImageScaleType(ImageUtils.getInstance().mImageScaleType);
        mPdfOptions.setPageColor(Color.WHITE);
        mPdfOptions.setPageSize(pageSize);
        mPdfOptions.setLanscape(isLanscape);

        final String fileName = mFileUtils.getLastFileName("ID_Photo", imagesUri);
        final File filesDir = new File(CommonUtil.mainLocation + "/" + CommonUtil.IDPHOTO);
        filesDir.mkdirs();
        DialogUtils.getInstance().createCustomDialog(this, R.string.creating_pdf, R.string.enter_file_name)
                .input(getString(R.string.example), fileName, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // A blank name only shows a snackbar; no PDF is made from that input.
                        if (StringUtils.getInstance().isEmpty(input)) {
                            StringUtils.getInstance().showSnackbar(EraseActivity.this, R.string.snackbar_name_not_blank);
                        } else {
                            final String filename = input.toString();
                            final FileUtils fileUtils = new FileUtils(EraseActivity.this);
                            if (!fileUtils.isFileExist(EraseActivity.this, filename + getString(R.string.pdf_ext))) {
                                mPdfOptions.setOutFileName(filename);
                                new CreatePdf(mPdfOptions, filesDir.getAbsolutePath() + File.separator, EraseActivity.this)
                                        .execute();
                            } else {
                                // the same filename already exists, show overwrite dialog
                                final MaterialDialog.Builder overwriteDialog = DialogUtils.getInstance().createOverwriteDialog(EraseActivity.this);
                                overwriteDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        mPdfOptions.setOutFileName(filename);
                                        new CreatePdf(mPdfOptions, filesDir.getAbsolutePath() + File.separator, EraseActivity.this)
                                                .execute();
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Declining to overwrite starts createPdf again with the
                                        // same images, so the name prompt comes back.
                                        createPdf(imagesUri, isGrayScale);
                                    }
                                }).show();
                            }
                        }
                    }
                }).show();
    }

    /**
     * Called by CreatePdf when it starts; the animation dialog stays up until onPDFCreated
     * dismisses it.
     */
    @Override
    public void onPDFCreationStarted() {
        mMaterialDialog = DialogUtils.getInstance().createAnimationDialog(this);
        mMaterialDialog.show();
    }

    /**
     * On success, shows the path with an action to open the PDF, records the file in the database
     * under the ID photo tag, and opens PhotoIDActivity with request 33 after 200 ms. On failure
     * it only shows a snackbar.
     */
    @Override
    public void onPDFCreated(boolean success, final String path) {
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
            mMaterialDialog.dismiss();
        }
        if (!success) {
            StringUtils.getInstance().showSnackbar(this, R.string.snackbar_folder_not_created);
        } else {
            StringUtils.getInstance().getSnackbarwithAction(this, path + "  created..")
                    .setAction(R.string.snackbar_viewAction, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFileUtils.openFile(path, FileUtils.FileType.e_PDF);
                        }
                    }).show();
            int tagId = dbHelper.getTagidfromName(CommonUtil.IDPHOTO);
            Log.e("TAG", "onPDFCreated: " + path);
            File filesDir = new File(CommonUtil.mainLocation + "/" + CommonUtil.IDPHOTO);
            filesDir.mkdirs();
            Log.e("TAG", "onPDFCreated: " + dbHelper.insertFileData(0, tagId, filesDir.getPath(), new File(path).getName(), 0) + "  ");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(EraseActivity.this, PhotoIDActivity.class);
                    startActivityForResult(intent, 33);
                }
            }, 200);

        }
    }

    private DBHelper dbHelper;

    /**
     * Makes sure the ID photo folder exists, offers a name made from the current time, and writes
     * the bitmap as JPEG at quality 100 under the name entered plus ".jpg". It then records the
     * file in the database and opens PhotoIDActivity after 200 ms.
     */
    public void saveBitmap(final Bitmap finalbmp) {
        try {
            // The tag id is looked up once, before the dialog, and is reused when the file is
            // recorded.
            int tagId = dbHelper.getTagidfromName(CommonUtil.IDPHOTO);
            final File fileLocation = new File(CommonUtil.mainLocation + "/" + CommonUtil.IDPHOTO + "");
            if (!fileLocation.exists()) {
                fileLocation.mkdir();
            }
            if (fileLocation.exists() || fileLocation.mkdirs()) {
                filename = "ID_Photo_" + System.currentTimeMillis();
                new RenameDialog().createDialog(this).setTitle("Save Name").setNegativebtn("Cancel").setPostivebtn("Save").setEditHintandText("Enter Save Image Name", filename).setButtonListner(new EditClicker() {
                    @Override
                    public void yesClicked(EditText editText) {
                        // An empty name only marks the field with an error; the file is written
                        // only once a name is entered.
                        if (editText.getText().toString().equals("")) {
                            editText.setError("Please Enter Save Image Name");
                        } else {
                            filename = editText.getText().toString() + ".jpg";
                            String path = fileLocation.getPath() + "/" + filename;
                            File file1 = new File(path);
                            Log.e("save", "saveBitmap: " + path);
                            try {
                                // An existing file with the same name is written over with no
                                // prompt.
                                if (!file1.exists()) {
                                    file1.createNewFile();
                                }
                                OutputStream fout = new FileOutputStream(file1);
                                finalbmp.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                                fout.flush();
                                fout.close();
                                Toast.makeText(EraseActivity.this, "Save Image Successfully on path " + file1.getPath(), Toast.LENGTH_LONG).show();
                                dbHelper.insertFileData(0, tagId, fileLocation.getPath(), filename, 0);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(EraseActivity.this, PhotoIDActivity.class);
                                        startActivityForResult(intent, 33);
                                    }
                                }, 200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void noClicked() {

                    }
                }).show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Result codes 32, 34 and 1000 from request 33 are passed on to this activity's caller, and
     * the editor finishes; any other result leaves the editor open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33) {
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
     * Receives touch events from TouchImageView; index changes post an empty runnable, and only
     * the selected action changes the UI.
     */
    class touchImageactionListener implements IndexListener {

        @Override
        public void onIndexChanged(final int i) {
            EraseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onIndexSelected(final int action) {
            EraseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // TouchImageView reports the touch action: a finger going down hides the tool
                    // panel and lifting it shows the panel again. The change is posted to the UI
                    // thread, so it can touch views whichever thread makes the call.
                    if (action == MotionEvent.ACTION_DOWN) {

                        seekbarcontainerrelative.setVisibility(View.GONE);
                    }
                    if (action == MotionEvent.ACTION_UP) {

                        seekbarcontainerrelative.setVisibility(View.VISIBLE);

                    }
                }
            });
        }
    }

    /**
     * Undo and redo availability reported by the touch view is not acted on, so the undo button's
     * state does not change.
     */
    class urListener implements undoredoListener {
        @Override
        public void setRedo(boolean isRedo, int max) {
        }

        @Override
        public void setUndo(boolean isUndo, int max) {
        }


    }
}
