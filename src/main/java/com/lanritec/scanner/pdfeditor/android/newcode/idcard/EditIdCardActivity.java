/*
 * Lets the user edit one or more ID card images and export the result. The launch intent supplies
 * file paths, and each one is decoded twice: once into a working list that edits replace, and once
 * into an untouched list that the filter and undo read from. Crop, rotate, filter, undo and delete
 * all act on the entry at the shared position index, then push the working list to the thumbnail
 * adapter. Saving either writes the images back over their source files or opens a layout where
 * the images are arranged, captures it as one page, and offers PDF, JPEG or print. PDF and JPEG
 * saves are recorded in the database before the list screen opens, and some of that screen's
 * result codes are passed back to this activity's caller.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.idcard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.activity.BaseActivity;
import com.lanritec.scanner.pdfeditor.android.adapter.FileMultiListAdapter;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.inter.DialogClicker;
import com.lanritec.scanner.pdfeditor.android.inter.EditClicker;
import com.lanritec.scanner.pdfeditor.android.model.ImageToPDFOptions;
import com.lanritec.scanner.pdfeditor.android.util.CommonDialog;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;
import com.lanritec.scanner.pdfeditor.android.util.CreatePdf;
import com.lanritec.scanner.pdfeditor.android.util.DialogUtils;
import com.lanritec.scanner.pdfeditor.android.util.FileUtils;
import com.lanritec.scanner.pdfeditor.android.util.FilterUtil;
import com.lanritec.scanner.pdfeditor.android.util.ImageUtils;
import com.lanritec.scanner.pdfeditor.android.util.MultiTouchListener1;
import com.lanritec.scanner.pdfeditor.android.util.OnPDFCreatedInterface;
import com.lanritec.scanner.pdfeditor.android.util.RenameDialog;
import com.lanritec.scanner.pdfeditor.android.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import me.pqpo.smartcropperlib.view.CropImageView;

/**
 * Serves as the single click listener for every tool button, with one switch in onClick choosing
 * the action. It is also the callback target that CreatePdf reports start and finish to.
 */
public class EditIdCardActivity  extends BaseActivity implements View.OnClickListener, OnPDFCreatedInterface {
    private PhotoView imageMain;
    private ImageView ivBack, ivDoneCrop, ivCloseCrop, ivCloseBlackEffect, ivDoneBlackEffect;
    private TextView txtPageCount;
    private Button btnSave, btnCrop, btnRotate, btnBlackWhite, btnUndo, btnDelete;
    private RecyclerView recyclerView;
    private LinearLayout layoutBlackWhite, layoutCrop;
    private RelativeLayout layoutMain;
    private RelativeLayout layoutSignSave, layoutRatio;
    /**
     * Source paths, kept index-aligned with both bitmap lists; deletes and added images change all
     * three together.
     */
    private ArrayList<String> fileArrayList;
    /**
     * Working bitmaps shown in the main view and the thumbnail strip; crop, rotate and filter
     * replace entries here.
     */
    private ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();
    /**
     * Unedited bitmap for each index, decoded separately from the same file so edits to the
     * working list never touch it; the filter and undo read from here.
     */
    private ArrayList<Bitmap> bitmapArrayListtemp = new ArrayList<>();
    private FileMultiListAdapter fileMultiListAdapter;
    private SeekBar seekBarValue;
    /**
     * Index of the image that every edit action targets; thumbnail taps, deletes and newly added
     * images move it.
     */
    private int position = 0;
    private CropImageView imageMainCrop;
    /**
     * The two slots of the save layout; assigned in initView.
     */
    private RelativeLayout relativeLayout1, relativeLayout2; //save id
    /**
     * Container captured as the saved page; whether it is visible decides which branch btnSave and
     * back take.
     */
    private RelativeLayout mainrelative;
    private ImageView img1, img2;
    private DBHelper dbHelper;
    /**
     * Last name chosen in the JPEG save dialog, with the .jpg extension appended once confirmed.
     */
    private String filename;


    // Pdf related
    private Rectangle pageSize = PageSize.A4;
    /**
     * Only assigned here, so PDFs are always built in portrait orientation.
     */
    private boolean isLanscape = false;
    private ImageToPDFOptions mPdfOptions;
    /**
     * Progress dialog kept between onPDFCreationStarted and onPDFCreated so the second callback
     * can dismiss it.
     */
    private MaterialDialog mMaterialDialog;
    private FileUtils mFileUtils;


    //Gpu Image
    private GPUImage gpuImage;
    private FilterUtil filterUtil;
    /**
     * Read from the launch extras and from request 711 results; it sets the save button label, and
     * when false with exactly one image the save button overwrites the file and finishes.
     */
    boolean isBack = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateStatusBarColor(getResources().getColor(R.color.backgroudLight));
        setContentView(R.layout.activity_edit_idcard);
        // initView runs before the extras are read because the code below uses btnSave,
        // recyclerView and imageMain.
        dbHelper = new DBHelper(this);
        initView();

        Bundle bundle = getIntent().getExtras();
        // Lists, adapter, GPUImage and FilterUtil are only set up when extras exist.
        if (bundle != null) {
            fileArrayList = bundle.getStringArrayList("list");
            isBack = bundle.getBoolean("isBack");
            bitmapArrayList = new ArrayList<>();
            bitmapArrayListtemp = new ArrayList<>();
            // Each path is decoded twice so the two lists hold distinct Bitmap objects. A path
            // BitmapFactory cannot decode adds null to both lists.
            for (String s : fileArrayList) {
                Log.e("TAG", "onCreate: " + s);


                bitmapArrayList.add(BitmapFactory.decodeFile(s));
                bitmapArrayListtemp.add(BitmapFactory.decodeFile(s));


            }
            // "Done" marks the one-step overwrite-and-finish save; "Save" marks the route through
            // the arrangement layout.
            if (!isBack) {
                btnSave.setText("Done");
            } else {
                btnSave.setText("Save");
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setHasFixedSize(true);
            fileMultiListAdapter = new FileMultiListAdapter(this, bitmapArrayList);
            // A thumbnail tap makes that index the edit target and shows its working bitmap.
            fileMultiListAdapter.setOnClickListener(new FileMultiListAdapter.OnClickListener() {
                @Override
                public void onClick(int pos) {
                    position = pos;
                    imageMain.setImageBitmap(bitmapArrayList.get(pos));
                }
            });
            // The first image is shown at start, so at least one path is required here.
            imageMain.setImageBitmap(bitmapArrayList.get(0));
            recyclerView.setAdapter(fileMultiListAdapter);

            // Created here and used by setFilterBlack, so the filter only works after extras were
            // present.
            gpuImage = new GPUImage(this);
            filterUtil = new FilterUtil();

        }


    }

    public void updateStatusBarColor(int color) {
        // setStatusBarColor exists from API 21; the FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag is
        // needed for the window to paint that color. Older versions keep the theme's bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    private void initView() {
        // The PDF options and file helper are created before any view lookup because createPdf and
        // onPDFCreated depend on them.
        mPdfOptions = new ImageToPDFOptions();
        mFileUtils = new FileUtils(this);
        imageMain = (PhotoView) findViewById(R.id.imageMain);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        txtPageCount = (TextView) findViewById(R.id.txtPageCount);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnCrop = (Button) findViewById(R.id.btnCrop);
        btnRotate = (Button) findViewById(R.id.btnRotate);
        btnBlackWhite = (Button) findViewById(R.id.btnBlackWhite);
        btnUndo = (Button) findViewById(R.id.btnUndo);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        layoutBlackWhite = (LinearLayout) findViewById(R.id.layoutBlackWhite);
        ivCloseBlackEffect = (ImageView) findViewById(R.id.ivCloseBlackEffect);
        ivDoneBlackEffect = (ImageView) findViewById(R.id.ivDoneBlackEffect);
        imageMainCrop = (CropImageView) findViewById(R.id.imageMainCrop);
        layoutCrop = (LinearLayout) findViewById(R.id.layoutCrop);
        ivCloseCrop = (ImageView) findViewById(R.id.ivCloseCrop);
        ivDoneCrop = (ImageView) findViewById(R.id.ivDoneCrop);
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        layoutSignSave = (RelativeLayout) findViewById(R.id.layoutSignSave);
        layoutRatio = (RelativeLayout) findViewById(R.id.layoutRatio);
        seekBarValue = (SeekBar) findViewById(R.id.seekBarValue);

        //For Save
        mainrelative = (RelativeLayout) findViewById(R.id.main_relative);
        relativeLayout1 = (RelativeLayout) findViewById(R.id.relative1);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relative2);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);

        // The filter is re-run only when the thumb is released, not on every progress step, so GPU
        // filtering happens once per drag.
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


        // Every control shares this activity as its listener; onClick tells them apart by view id.
        btnSave.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btnCrop.setOnClickListener(this);
        btnRotate.setOnClickListener(this);
        btnUndo.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnBlackWhite.setOnClickListener(this);
        ivCloseBlackEffect.setOnClickListener(this);
        ivDoneBlackEffect.setOnClickListener(this);
        ivCloseCrop.setOnClickListener(this);
        ivDoneCrop.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        if (layoutBlackWhite.getVisibility() == View.VISIBLE) {
            // Hiding the filter panel this way keeps the filtered bitmap, the same as the Done
            // button, unlike the Close button.
            layoutBlackWhite.setVisibility(View.GONE);
        } else if (layoutCrop.getVisibility() == View.VISIBLE) {
            // Closing the crop panel puts the normal image view back in place of the crop view and
            // leaves the working bitmap as it was.
            imageMain.setVisibility(View.VISIBLE);
            imageMainCrop.setVisibility(View.GONE);
            layoutCrop.setVisibility(View.GONE);
        } else if (mainrelative.getVisibility() == View.VISIBLE) {
            // Leaving the arrangement layout returns to the editing layout without capturing
            // anything.
            mainrelative.setVisibility(View.GONE);
            layoutMain.setVisibility(View.VISIBLE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to Discard Changes?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    public void setFilterBlack() {
        // Intensity runs opposite to the slider. With a max of 100 and progress 30,
        // actvalueIntensity is 70 and intensity is 0.7; progress at max gives 0.
        float actvalueIntensity = seekBarValue.getMax() - seekBarValue.getProgress();

        float intensity = actvalueIntensity / 100f;

        Log.e("TAG", "setFilterBlack: " + intensity);
        // The filter is built from, and applied to, the unedited bitmap. Repeated passes therefore
        // never compound, and a crop or rotation made earlier on this image is replaced by the
        // filtered original.
        gpuImage.setFilter(filterUtil.getBlackWhite(bitmapArrayListtemp.get(position), intensity));
        Bitmap bitmapsource = bitmapArrayListtemp.get(position);
        Bitmap b = gpuImage.getBitmapWithFilterApplied(bitmapsource);
        // Only the working entry changes; the untouched copy stays available for Close and Undo.
        bitmapArrayList.set(position, b);
        fileMultiListAdapter.setData(bitmapArrayList);
        imageMain.setImageBitmap(b);

    }

    /**
     * Writes the bitmap as JPEG at quality 100, replacing any existing file at that path. Returns
     * the absolute path, or an empty string after a message when an IOException occurs.
     */
    private String saveImage(Bitmap b, File file) {
        /*Save image here */
        FileOutputStream out = null;
        String path = "";
        try {
            // An existing file is deleted and recreated before the new stream opens on it.
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            // The inner finally closes the stream even when compress or flush throws; that
            // IOException then reaches the outer catch.
            try {
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            // The path is set only after a successful write, so callers read an empty result as
            // failure.
            path = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "something is wrong", Toast.LENGTH_SHORT).show();
        }

        return path;
    }

    private Bitmap resize(Bitmap bitmap, int containerWidth, int containerHeight) {
        // The width always becomes containerWidth. The height is containerHeight when the
        // container is relatively wider than the bitmap; otherwise it is width divided by the
        // bitmap's ratio, which keeps the aspect.
        int width, height;
        float bitmapRatio;
        // A zero or negative container dimension returns the input bitmap unchanged.
        if (containerHeight > 0 && containerWidth > 0) {
            bitmapRatio = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());
            float containerRatio = ((float) containerWidth) / ((float) containerHeight);
            width = containerWidth;
            // Example: a 1080x1920 bitmap (ratio 0.5625) into 2480x3508 (ratio about 0.707) takes
            // this branch and comes out 2480x3508, so its aspect is not kept. A 1080x1080 bitmap
            // (ratio 1) takes the else branch and comes out 2480x2480.
            if (containerRatio > bitmapRatio) {
                height = containerHeight;
            } else {
                height = (int) (width / bitmapRatio);
            }
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;

    }

    public void showDialog(Bitmap bitmap) {
        // Offers three exports for the captured page bitmap; each button dismisses this chooser
        // itself.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_idcardsave);
        Button btnPdf = (Button) dialog.findViewById(R.id.btnPdf);
        Button btnjpg = (Button) dialog.findViewById(R.id.btnjpg);
        Button btnpring = (Button) dialog.findViewById(R.id.btnprint);

        btnPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PDF export overwrites the first source file with the composed page and
                // builds a one-page PDF from that path. If the write fails, it returns early and
                // the chooser stays open.
                String sb = saveImage(bitmap, new File(fileArrayList.get(0)));
                if (sb.isEmpty())
                    return;
                ArrayList<String> imagePaths = new ArrayList<>();
                imagePaths.add(sb);
                createPdf(imagePaths, false);
                dialog.dismiss();
            }
        });

        btnpring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing asks for confirmation first, but the chooser is dismissed straight away
                // whatever the answer.
                CommonDialog commonDialog = new CommonDialog();
                commonDialog.createDialog(EditIdCardActivity.this)
                        .setTitle("Print")
                        .setMessage("Are you sure to Print this Image?")
                        .setCancelable(false)
                        .setButtonListner(new DialogClicker() {
                            @Override
                            public void yesClicked() {
                                // SCALE_MODE_FIT fits the whole page onto the paper; the job name
                                // is the app name plus the current time in milliseconds, so each
                                // job name differs.
                                PrintHelper printHelper = new PrintHelper(EditIdCardActivity.this);
                                printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                                printHelper.printBitmap(getString(R.string.app_name) + "_Photo_" + System.currentTimeMillis(), bitmap);


                            }

                            @Override
                            public void noClicked() {

                            }
                        }).show();


                dialog.dismiss();
            }
        });

        btnjpg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The JPEG route goes through the naming dialog in saveBitmap before anything is
                // written.
                saveBitmap(bitmap);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void saveBitmap(Bitmap finalbmp) {
        try {
            // The ID card tag id is looked up before the dialog opens and is captured for the
            // insert made after a successful write.
            int tagidfromName = dbHelper.getTagidfromName(CommonUtil.IDCARD);


            File myDir = new File(CommonUtil.mainLocation + "/" + CommonUtil.IDCARD);

            // A single-level mkdir is tried first; the following check falls back to mkdirs, which
            // also creates missing parent folders.
            if (!myDir.exists()) {
                myDir.mkdir();
            }

            if (myDir.exists() || myDir.mkdirs()) {
                // The default name is pre-filled in the dialog; timestamping it keeps repeated
                // saves from colliding.
                filename = "ID_Card_" + System.currentTimeMillis();
                RenameDialog renameDialog = new RenameDialog();
                renameDialog.createDialog(this)
                        .setTitle("Save Name")
                        .setNegativebtn("Cancel")
                        .setPostivebtn("Save")
                        .setEditHintandText("Enter Save Image Name", filename)
                        .setButtonListner(new EditClicker() {
                            @Override
                            public void yesClicked(EditText filename_txt) {
                                // An empty name sets an error on the field and writes nothing.
                                if (filename_txt.getText().toString().equals("")) {
                                    filename_txt.setError("Please Enter Save Image Name");
                                } else {
                                    // The .jpg extension is appended to the typed name; a file
                                    // with that name already in the folder is overwritten, because
                                    // FileOutputStream truncates it.
                                    filename = filename_txt.getText().toString() + ".jpg";
                                    final String mPath = myDir.getPath() + "/" + filename;
                                    final File file = new File(mPath);
                                    Log.e("save", "saveBitmap: " + mPath);
                                    try {
                                        if (!file.exists()) {
                                            file.createNewFile();
                                        }
                                        // try-with-resources closes the stream before the success
                                        // message and the database insert.
                                        try (FileOutputStream out = new FileOutputStream(file)) {
                                            finalbmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                            out.flush();
                                        }
                                        Toast.makeText(EditIdCardActivity.this, "Save Image Successfully on path " + file.getPath(), Toast.LENGTH_LONG).show();

                                        // The record stores the folder and the bare file name, and
                                        // is inserted only after the write succeeded.
                                        dbHelper.insertFileData(0, tagidfromName, myDir.getPath(), filename, 0);
                                        Handler mHandler = new Handler();
                                        // After a 200 ms delay the list screen opens with request
                                        // code 33; onActivityResult forwards some of its results
                                        // to this activity's caller.
                                        mHandler.postDelayed(new Runnable() {
                                            public void run() {
                                                Intent intent = new Intent(EditIdCardActivity.this, ListIDCardActivity.class);
                                                startActivityForResult(intent, 33);
                                            }
                                        }, 200);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(EditIdCardActivity.this, "something is wrong", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void noClicked() {

                            }
                        })
                        .show();
            }


        } catch (Exception e) {

        }
    }


    @Override
    public void onClick(View v) {
        // Each case names the control that was tapped; most tool cases first call clearAll so only
        // that button looks selected.
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivCloseSave:
                btnSave.setVisibility(View.VISIBLE);
                break;
            case R.id.btnSave:
                // The save button works in two stages: while the arrangement layout is hidden it
                // either finishes or opens that layout, and once the layout is shown a second
                // press captures it.
                if (mainrelative.getVisibility() == View.GONE) {
                    if (bitmapArrayList.size() > 0) {
                        // With exactly one image and isBack false, every image is written back
                        // over its own source path and result 45 is returned. A failed write
                        // returns before setResult, so the screen stays open.
                        if (bitmapArrayList.size() == 1 && !isBack) {


                            for (int i = 0; i < bitmapArrayList.size(); i++) {
                                if (saveImage(bitmapArrayList.get(i), new File(fileArrayList.get(i))).isEmpty())
                                    return;
                            }
                            setResult(45);
                            finish();


                        } else {
                            //For Save
                            mainrelative.setVisibility(View.VISIBLE);
                            // The editing layout is hidden while the arrangement layout is shown.
                            layoutMain.setVisibility(View.GONE);

                            // With exactly two images both slots are filled and made draggable.
                            // With one image, or with three or more, only the first image is
                            // placed, in the first slot.
                            if (bitmapArrayList.size() == 2) {
                                Glide.with(this).load(bitmapArrayList.get(0)).into(img1);
                                Glide.with(this).load(bitmapArrayList.get(1)).into(img2);
                                relativeLayout1.setOnTouchListener(new MultiTouchListener1());
                                relativeLayout2.setOnTouchListener(new MultiTouchListener1());
                            } else {
                                Glide.with(this).load(bitmapArrayList.get(0)).into(img1);
                                relativeLayout1.setOnTouchListener(new MultiTouchListener1());
                            }
                        }
                    } else {
                        Toast.makeText(this, "No Iamge Found", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Slot backgrounds are cleared so they do not show in the captured page.
                    relativeLayout1.setBackground(null);
                    relativeLayout2.setBackground(null);


                    // The drawing cache gives a snapshot of the layout as it is now arranged. That
                    // snapshot is scaled to 2480x3508, the pixel size of an A4 page at 300 dpi,
                    // before the export chooser opens.
                    mainrelative.setDrawingCacheEnabled(true);
                    Bitmap bitmapsave = resize(mainrelative.getDrawingCache(), 2480, 3508);
                    Log.e("size 2 ", "saveBitmap: " + bitmapsave.getWidth() + "  " + bitmapsave.getHeight());
                    mainrelative.setDrawingCacheEnabled(false);
                    showDialog(bitmapsave);

                }

                break;
            case R.id.btnCrop:
                clearAll(btnCrop);
                if (bitmapArrayList.size() > 0) {

                    layoutBlackWhite.setVisibility(View.GONE);
                    layoutCrop.setVisibility(View.VISIBLE);
                    imageMainCrop.setVisibility(View.VISIBLE);
                    imageMain.setVisibility(View.GONE);
                    // The crop view starts from the working bitmap, so a crop builds on an earlier
                    // rotation or filter.
                    Bitmap bnew = bitmapArrayList.get(position);
                    imageMainCrop.setImageToCrop(bnew);

                }
                break;
            case R.id.btnUndo:
                clearAll(btnUndo);
                imageMain.setVisibility(View.VISIBLE);
                imageMainCrop.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                if (bitmapArrayList.size() > 0) {
                    // Undo puts back the unedited bitmap, discarding every crop, rotation and
                    // filter applied to this index.
                    bitmapArrayList.set(position, bitmapArrayListtemp.get(position));
                    fileMultiListAdapter.setData(bitmapArrayList);
                    imageMain.setImageBitmap(bitmapArrayListtemp.get(position));
                }
                break;
            case R.id.btnDelete:
                clearAll(btnDelete);
                // Both branches remove the selected entry from all three lists and then select the
                // last remaining image, not the neighbour of the deleted one.
                if (position == fileArrayList.size() - 1) {
                    fileArrayList.remove(position);
                    bitmapArrayList.remove(position);
                    bitmapArrayListtemp.remove(position);
                    position = 0;
                    fileMultiListAdapter.setData(bitmapArrayList);
                    // With nothing left, the main view is cleared; the save button then reports
                    // that no image was found.
                    if (bitmapArrayList.size() == 0) {
                        fileMultiListAdapter.setData(bitmapArrayList);
                        imageMain.setImageBitmap(null);
                    } else {
                        position = bitmapArrayList.size() - 1;
                        fileMultiListAdapter.setData(bitmapArrayList);
                        imageMain.setImageBitmap(bitmapArrayList.get(position));
                    }

                } else {
                    if (bitmapArrayList.size() > 0) {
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
                        Toast.makeText(EditIdCardActivity.this, "Image Not Found", Toast.LENGTH_LONG).show();
                    }

                }
                break;
            case R.id.btnRotate:
                clearAll(btnRotate);
                // Rotation works on the working bitmap, so each press adds another 90 degrees; the
                // untouched copy stays as it was, so Undo reverts it.
                if (bitmapArrayList.size() > 0) {
                    imageMain.setVisibility(View.VISIBLE);
                    imageMainCrop.setVisibility(View.GONE);
                    Bitmap bitmaap = RotateBitmap(bitmapArrayList.get(position), 90);
                    bitmapArrayList.set(position, bitmaap);
                    fileMultiListAdapter.setData(bitmapArrayList);
                    imageMain.setImageBitmap(bitmaap);
                }
                break;
            case R.id.btnBlackWhite:
                clearAll(btnBlackWhite);
                if (bitmapArrayList.size() > 0) {
                    imageMain.setVisibility(View.VISIBLE);
                    imageMainCrop.setVisibility(View.GONE);
                    layoutBlackWhite.setVisibility(View.VISIBLE);
                    layoutCrop.setVisibility(View.GONE);
                    // Opening the panel applies the filter at once with the slider's current
                    // value.
                    setFilterBlack();

                }
                break;
            case R.id.ivDoneBlackEffect:
                // Done only hides the panel; the filtered bitmap is already in the working list.
                layoutBlackWhite.setVisibility(View.GONE);

                break;
            case R.id.ivCloseBlackEffect:
                layoutBlackWhite.setVisibility(View.GONE);

                if (bitmapArrayList.size() > 0) {
                    // Close puts the unedited bitmap back, which also undoes any earlier crop or
                    // rotation on this image.
                    bitmapArrayList.set(position, bitmapArrayListtemp.get(position));
                    fileMultiListAdapter.setData(bitmapArrayList);
                    imageMain.setImageBitmap(bitmapArrayListtemp.get(position));
                }
                break;
            case R.id.ivDoneCrop:
                if (bitmapArrayList.size() > 0) {
                    // The crop only happens when the crop view reports that its selection can be
                    // cropped; the crop panel closes either way.
                    if (imageMainCrop.canRightCrop()) {
                        Bitmap b = imageMainCrop.crop();
                        bitmapArrayList.set(position, b);
                        fileMultiListAdapter.setData(bitmapArrayList);
                        imageMain.setImageBitmap(b);
                    } else {
                        Toast.makeText(EditIdCardActivity.this, "cannot crop correctly", Toast.LENGTH_SHORT).show();
                    }

                    imageMain.setVisibility(View.VISIBLE);
                    imageMainCrop.setVisibility(View.GONE);
                    layoutCrop.setVisibility(View.GONE);
                }
                break;
            case R.id.ivCloseCrop:
                // Cancelling the crop leaves the working bitmap unchanged.
                imageMain.setVisibility(View.VISIBLE);
                imageMainCrop.setVisibility(View.GONE);
                layoutCrop.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Requests 711 and 120 both append a newly captured image path to all three lists and
        // select it. 711 also refreshes isBack and the button label; 120 only accepts result code
        // 2.
        if (requestCode == 711) {
            if (data != null) {
                String mfile = data.getStringExtra("isCameraImage");
                isBack = data.getBooleanExtra("isBack", true);
                if (!isBack) {
                    btnSave.setText("Done");
                } else {
                    btnSave.setText("Save");
                }
                fileArrayList.add(mfile);
                bitmapArrayList.add(BitmapFactory.decodeFile(mfile));
                bitmapArrayListtemp.add(BitmapFactory.decodeFile(mfile));
                fileMultiListAdapter.setData(bitmapArrayList);
                position = bitmapArrayList.size() - 1;
                fileMultiListAdapter.setSelected(position);
                // The main view gets a third decode of the file, a separate object from the
                // working entry; later edits replace it on screen.
                imageMain.setImageBitmap(BitmapFactory.decodeFile(mfile));

            }
        } else if (requestCode == 120) {

            if (resultCode == 2) {
                if (data != null) {
                    String mfile = data.getStringExtra("isCameraImage");
                    fileArrayList.add(mfile);
                    bitmapArrayList.add(BitmapFactory.decodeFile(mfile));
                    bitmapArrayListtemp.add(BitmapFactory.decodeFile(mfile));

                    fileMultiListAdapter.setData(bitmapArrayList);
                    position = bitmapArrayList.size() - 1;
                    fileMultiListAdapter.setSelected(position);
                    imageMain.setImageBitmap(BitmapFactory.decodeFile(mfile));
                }
            }
        }else if(requestCode==33){
            // Result codes 32, 34 and 1000 from the list screen are passed on to this activity's
            // caller and close it; any other code keeps this screen open.
            if (resultCode==32){
                setResult(32);
                finish();
            }
            if (resultCode==34){
                setResult(34);
                finish();
            }
            if (resultCode==1000){
                setResult(1000);
                finish();
            }
        }
    }

    public Bitmap RotateBitmap(Bitmap source, float angle) {
        // createBitmap with the matrix returns a new rotated bitmap with filtering on. A 90 degree
        // turn swaps the dimensions, so 800x500 becomes 500x800.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Asks for a file name and creates a PDF document from the given images.
     */
    private void createPdf(final ArrayList<String> imagePaths, final boolean compressImageBeforeCreatingPdf) {


        // Every PDF uses the given paths, the shared scale type, a white A4 page and the
        // orientation from isLanscape.
        mPdfOptions.setImagesUri(imagePaths);
        mPdfOptions.setImageScaleType(ImageUtils.getInstance().mImageScaleType);
        mPdfOptions.setPageColor(Color.WHITE);
        mPdfOptions.setPageSize(pageSize);  //A4
        mPdfOptions.setLanscape(isLanscape);
        // The suggested name comes from FileUtils, based on the prefix and the image paths.
        final String mPdfFileName = mFileUtils.getLastFileName("ID_Card", imagePaths);
        File mGroupNewDir = new File(CommonUtil.mainLocation + "/" + CommonUtil.IDCARD);
        // The ID card folder is created if missing before CreatePdf writes into it.
        mGroupNewDir.mkdirs();
        DialogUtils.getInstance().createCustomDialog(EditIdCardActivity.this, R.string.creating_pdf, R.string.enter_file_name)
                .input(getString(R.string.example), mPdfFileName, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

                        // A blank name shows a snackbar and creates nothing.
                        if (StringUtils.getInstance().isEmpty(input)) {
                            StringUtils.getInstance().showSnackbar(EditIdCardActivity.this, R.string.snackbar_name_not_blank);
                        } else {
                            String filename = input.toString();
                            FileUtils mFileUtils = new FileUtils(EditIdCardActivity.this);
                            // The existence check adds the .pdf extension to the typed name. A
                            // free name starts CreatePdf in the ID card folder, and it reports
                            // back to onPDFCreationStarted and onPDFCreated.
                            if (!mFileUtils.isFileExist(EditIdCardActivity.this, filename + getString(R.string.pdf_ext))) {
                                mPdfOptions.setOutFileName(filename);
                                new CreatePdf(mPdfOptions, mGroupNewDir.getAbsolutePath() + File.separator, EditIdCardActivity.this).execute();
                            } else {
                                // For a name that already exists, confirming overwrites it, while
                                // declining reopens the whole naming dialog through a recursive
                                // call.
                                final MaterialDialog.Builder mBuilder = DialogUtils.getInstance().createOverwriteDialog(EditIdCardActivity.this);
                                mBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        mPdfOptions.setOutFileName(filename);
                                        new CreatePdf(mPdfOptions, mGroupNewDir.getAbsolutePath() + File.separator, EditIdCardActivity.this).execute();
                                    }
                                });
                                mBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        createPdf(imagePaths, compressImageBeforeCreatingPdf);
                                    }
                                }).show();
                            }

                        }

                    }
                }).show();
    }

    @Override
    public void onPDFCreationStarted() {
        // Kept in a field so onPDFCreated can dismiss it.
        mMaterialDialog = DialogUtils.getInstance().createAnimationDialog(EditIdCardActivity.this);
        mMaterialDialog.show();
    }

    @Override
    public void onPDFCreated(boolean success, final String path) {
        // The progress dialog is closed first, whether or not creation succeeded.
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
            mMaterialDialog.dismiss();
        }
        if (!success) {
            StringUtils.getInstance().showSnackbar(this, R.string.snackbar_folder_not_created);
        } else {
            // On success a snackbar shows the path, with an action that opens the PDF.
            StringUtils.getInstance().getSnackbarwithAction(this, path + "  created..")
                    .setAction(R.string.snackbar_viewAction, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFileUtils.openFile(path, FileUtils.FileType.e_PDF);
                        }
                    }).show();

            int tagidfromName = dbHelper.getTagidfromName(CommonUtil.IDCARD);
            Log.e("TAG", "onPDFCreated: " + path);
            File mGroupNewDir = new File(CommonUtil.mainLocation + "/" + CommonUtil.IDCARD);
            mGroupNewDir.mkdirs();
            // The record stores the ID card folder path and the file name taken from the created
            // path, the same layout saveBitmap uses for JPEGs.
            boolean inserted = dbHelper.insertFileData(0, tagidfromName, mGroupNewDir.getPath(), new File(path).getName(), 0);
            Log.e("TAG", "onPDFCreated: " + inserted +"  ");

            Handler mHandler = new Handler();
            // As with JPEG saves, the list screen opens after 200 ms with request code 33.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(EditIdCardActivity.this, ListIDCardActivity.class);
                    startActivityForResult(intent, 33);
                }
            }, 200);

        }
    }

    public void clearAll(View view) {
        // All five tool buttons lose their background, then only the one passed in gets the
        // highlight, so exactly one appears selected.
        btnBlackWhite.setBackgroundResource(0);
        btnCrop.setBackgroundResource(0);
        btnRotate.setBackgroundResource(0);
        btnUndo.setBackgroundResource(0);
        btnDelete.setBackgroundResource(0);
        view.setBackgroundResource(R.drawable.bg_gredient_corner);

    }
}
