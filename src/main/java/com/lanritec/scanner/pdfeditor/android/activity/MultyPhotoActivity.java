/*
 * Builds a printable sheet of repeated copies of one photo and lets the user print it, share it as
 * a PDF or JPEG, or save it. onCreate reads the photo path and a JSON sheet size from the intent,
 * loads the photo and calls prepareBitmap. prepareBitmap allocates a white sheet, shrinking it if
 * memory runs short, tiles scaled copies with even gaps and shows the result; the floating button
 * swaps portrait and landscape and rebuilds. The menu works on the two results prepareBitmap
 * leaves: finalbmp for printing and sharing, preparedBitmap for saving. Share actions write
 * temporary files that onActivityResult deletes by request code.
 */
package com.lanritec.scanner.pdfeditor.android.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.print.PrintHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.inter.DialogClicker;
import com.lanritec.scanner.pdfeditor.android.inter.EditClicker;
import com.lanritec.scanner.pdfeditor.android.newcode.idphoto.PhotoIDActivity;
import com.lanritec.scanner.pdfeditor.android.util.BitmapUtil;
import com.lanritec.scanner.pdfeditor.android.util.CommonDialog;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;
import com.lanritec.scanner.pdfeditor.android.util.RenameDialog;
import com.yalantis.ucrop.model.SizeInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class MultyPhotoActivity extends BaseActivity {
    Toolbar toolbar;
    /**
     * Output of BitmapUtil.getmultyBitmap on the tiled sheet; it is shown in the image view and
     * used for printing, PDF sharing and image sharing.
     */
    Bitmap finalbmp;
    CommonUtil commonUtil;
    String path;
    DBHelper dbHelper;
    RelativeLayout ambanner;
    private Uri imguri;
    private ImageView mainImageview;
    FloatingActionButton fab;
    MenuItem savemenu;
    /**
     * Full-size tiled sheet from the last successful prepareBitmap; only saving writes this one.
     */
    private Bitmap preparedBitmap;
    private Bitmap photoBitmap;
    /**
     * Sheet height and width from the sizeInfo extra, left at 0 if it cannot be parsed;
     * prepareBitmap swaps them for landscape.
     */
    private int imageheight = 0;
    private int imagewidth = 0;
    private String saveimgname = "";
    /**
     * Allows one automatic switch to landscape when the photo does not fit the sheet; it is
     * cleared when that switch happens.
     */
    private boolean isFisrtTime = true;
    /**
     * Temporary share files at fixed paths, deleted in onActivityResult when the share returns.
     */
    File sharefile,pdffile;
    private boolean isPortrait = true;
    String filename;
    /**
     * Longer side of the source image, taken from its decoded bounds and handed to
     * getActualBitmap.
     */
    private int bitmapheight = 0;
    private int displayheight = 0;
    private int displaywidth = 0;
    boolean multyPhotoFlag = false;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multy_photo);
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle(getString(R.string.multipal_copy));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbHelper = new DBHelper(this);
        commonUtil = new CommonUtil(this);
        mainImageview = (ImageView) findViewById(R.id.image);
        fab = (FloatingActionButton) findViewById(R.id.id_rotate);
        Intent intent = getIntent();
        imguri = intent.getData();
        // The launching intent must carry extras holding "path" and a JSON "sizeInfo" string.
        path = intent.getExtras().getString("path");
        Log.e("pp", "onCreate: " + path);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displaywidth = metrics.widthPixels;
        displayheight = metrics.heightPixels;
        initHeigthWidth(intent.getExtras().getString("sizeInfo"));
        BitmapFactory.Options options = commonUtil.getBitmapOption(path, this);
        // Takes the longer side of the decoded bounds, e.g. 4000 for a 3000 x 4000 image.
        bitmapheight = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
        photoBitmap = commonUtil.getActualBitmap(path, bitmapheight);
        Log.e("bitmap", "onCreate: " + photoBitmap.getWidth() + ".." + photoBitmap.getHeight());
        // photoBitmap must be set before this call, because createEmptyBitmap copies its pixel
        // config.
        prepareBitmap();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button flips the orientation and rebuilds the sheet with width and height
                // swapped.
                if (isPortrait) {
                    isPortrait = false;
                } else {
                    isPortrait = true;
                }
                prepareBitmap();
            }
        });

    }

    /**
     * Reads width, height and type from the sizeInfo JSON. PIXEL keeps the numbers and MM
     * multiplies each by 12, e.g. 100 x 150 becomes 1200 x 1800. Any other type, or a parse error,
     * leaves the size at 0, so every sheet allocation fails and the error dialog appears.
     */
    private void initHeigthWidth(String extras) {
        try {
            JSONObject jsonObject = new JSONObject(extras);
            int width = jsonObject.getInt("width");
            int height = jsonObject.getInt("height");
            if (jsonObject.getInt("type") == SizeInfo.PIXEL) {
                imagewidth = width;
                imageheight = height;
            }

            if (jsonObject.getInt("type") == SizeInfo.MM) {
                imagewidth = width * 12;
                imageheight = height * 12;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void prepareBitmap() {

        int visibleWidth = 0;
        int visibleHeight = 0;
        // Landscape swaps the sheet sides, e.g. 1200 x 1800 becomes 1800 x 1200.
        if (isPortrait) {
            visibleWidth = imagewidth;
            visibleHeight = imageheight;
        } else {
            visibleWidth = imageheight;
            visibleHeight = imagewidth;
        }
        Bitmap emptyBitmap = null;
        float widthScale = 1.0f;
        float heightScale = 1.0f;
        // Each attempt asks for a sheet smaller by a tenth of the full size and stops at the first
        // successful allocation. widthScale and heightScale keep the scale of that attempt, 1.0
        // when the first attempt succeeds.
        for (float scale = 1.0f; scale >= 0.50f; scale -= 0.10f) {
            widthScale = heightScale = scale;
            emptyBitmap = createEmptyBitmap((int) (visibleWidth * scale), (int) (visibleHeight * scale));
            Log.e("bi", "prepareBitmap: " + emptyBitmap + " " + visibleWidth + " " + visibleHeight);
            if (emptyBitmap != null) {
                break;
            }
        }
        Log.e("a b", "prepareBitmap: " + emptyBitmap + "   ...  " + emptyBitmap);
        if (emptyBitmap != null) {
            try {

                // The photo is shrunk by the same factor as the sheet, so the copies keep their
                // size relative to the sheet at every fallback scale.
                Bitmap scaledPhoto = Bitmap.createScaledBitmap(photoBitmap, (int) (photoBitmap.getWidth() * widthScale), (int) (photoBitmap.getHeight() * heightScale), true);

                int finalwidth = (int) (visibleWidth * widthScale);
                int finalhight = (int) (visibleHeight * heightScale);
                // Counts the whole copies that fit across and down; 0 means the photo is wider or
                // taller than the sheet.
                int widthCount = finalwidth / scaledPhoto.getWidth();
                int heightCount = finalhight / scaledPhoto.getHeight();

                // On the first misfit the sheet is rebuilt once in landscape, and the return stops
                // this call from tiling after the nested call has handled the sheet. Any later
                // misfit shows the error dialog, which closes the activity.
                if (widthCount == 0 || heightCount == 0) {
                    if (isFisrtTime) {
                        isFisrtTime = false;
                        isPortrait = false;
                        prepareBitmap();
                    } else {
                        Log.e("e1", "prepareBitmap: " + widthCount + "  " + heightCount);
                        showErrorDialog(getResources().getString(R.string.invalid_size_title), getResources().getString(R.string.invalid_size_msg));
                    }
                    return;
                }

                // Tile the photo across the sheet with even spacing between copies
                int widthSpace = (finalwidth % scaledPhoto.getWidth()) / (widthCount + 1);
                int heightSpace = (finalhight % scaledPhoto.getHeight()) / (heightCount + 1);
                Canvas canvas = new Canvas(emptyBitmap);
                canvas.drawColor(Color.WHITE);
                for (int i = 0; i < heightCount; i++) {
                    // Each copy's offset is the copies before it plus one gap per copy, its own
                    // included, so the first copy sits one gap from the edge.
                    float top = (i * scaledPhoto.getHeight()) + ((i + 1) * heightSpace);
                    for (int j = 0; j < widthCount; j++) {
                        float left = (j * scaledPhoto.getWidth()) + ((j + 1) * widthSpace);
                        canvas.drawBitmap(scaledPhoto, left, top, null);
                    }
                }

                // Only a complete sheet replaces preparedBitmap and finalbmp; a failure leaves the
                // previous ones in place.
                preparedBitmap = emptyBitmap;
                finalbmp= BitmapUtil.getmultyBitmap(preparedBitmap,displaywidth,displayheight);
                mainImageview.setImageBitmap(finalbmp);
            } catch (java.lang.OutOfMemoryError e) {
                Log.e("e2", "prepareBitmap: " + e.getMessage());
                showErrorDialog(getResources().getString(R.string.invalid_size_title), getResources().getString(R.string.invalid_size_msg));

            } catch (java.lang.RuntimeException e) {
                Log.e("e3", "prepareBitmap: " + e.getMessage());

                showErrorDialog(getResources().getString(R.string.invalid_size_title), getResources().getString(R.string.invalid_size_msg));
            }

        } else {
            Log.e("e4", "prepareBitmap: " + emptyBitmap);

            showErrorDialog(getResources().getString(R.string.invalid_size_title), getResources().getString(R.string.invalid_size_msg));
        }
    }

    /**
     * Returns null instead of throwing when allocation fails for any reason, including out of
     * memory or a width or height of 0. That null drives the shrinking loop in prepareBitmap.
     */
    private Bitmap createEmptyBitmap(int width, int height) {
        Bitmap emptyBitmap = null;
        try {
            emptyBitmap = Bitmap.createBitmap(width, height, photoBitmap.getConfig());
        } catch (Throwable e) {
            Log.e("error", "createEmptyBitmap: " + e.getMessage());
            e.printStackTrace();
        }
        return emptyBitmap;
    }

    /**
     * Error dialog whose OK button dismisses it and finishes the activity.
     */
    private void showErrorDialog(String title, String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .create();
        // The animation style is set on the window attributes before show, so it applies when the
        // dialog opens.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.idphoto_menu, menu);
        // The menu's exit item is reused as the save action, with a save icon.
        savemenu = menu.findItem(R.id.action_exit);
        savemenu.setIcon(R.drawable.ic_save);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==android.R.id.home){
            onBackPressed();
            return true;
        }
        if (id == R.id.action_print) {
            // Printing waits for confirmation. On yes, finalbmp goes to the system print framework
            // scaled to fit the page, under a job name made unique by the current time.
            new CommonDialog().createDialog(this).setCancelable(false)
                    .setTitle("Print")
                    .setMessage("Are you sure to Print this Image?")
                    .setButtonListner(new DialogClicker() {
                        @Override
                        public void yesClicked() {
                            PrintHelper photoPrinter = new PrintHelper(MultyPhotoActivity.this);
                            photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String jobName = getString(R.string.app_name) +"_ID_Photo_"+System.currentTimeMillis();
                            photoPrinter.printBitmap(jobName, finalbmp);

                        }

                        @Override
                        public void noClicked() {

                        }
                    }).show();

            return true;
        }
        if (id == R.id.action_pdf) {
            GeneratePDF();
            return true;
        }
        if (id == R.id.action_image) {
            GenerateIMAGE();
            return true;
        }
        if (id == R.id.action_exit) {
            // Saving writes the full-size preparedBitmap, not the on-screen finalbmp.
            saveBitmap(preparedBitmap);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Asks for a file name, then writes bmp as a JPEG into the ID photo folder under mainLocation,
     * records it in the database and finishes. Nothing is written until the user confirms a
     * non-empty name, and a failure while writing leaves the activity open.
     */
    public void saveBitmap(Bitmap bmp) {
        try {

            // The tag id is looked up once here and captured for the database insert.
            int tagid = dbHelper.getTagidfromName(CommonUtil.IDPHOTO);
            File file = new File(commonUtil.mainLocation + "/" + commonUtil.IDPHOTO);
            if (!file.exists()) {
                file.mkdir();
            }
            // mkdir fails when a parent folder is missing, so mkdirs retries with parents before
            // the code gives up with a toast.
            if (file.exists() || file.mkdirs()) {

                 filename = "ID_Photo_" + System.currentTimeMillis();
                new RenameDialog().createDialog(MultyPhotoActivity.this)
                        .setTitle("Save Name")
                        .setNegativebtn("Cancel")
                        .setPostivebtn("Save")
                        .setEditHintandText("Enter Save Image Name", filename)
                        .setButtonListner(new EditClicker() {
                            @Override
                            public void yesClicked(EditText editText) {
                                if (editText.getText().toString().equals("")) {
                                    editText.setError("Please Enter Save Image Name");
                                } else {
                                     // The typed name gets ".jpg" appended.
                                     filename = editText.getText().toString()+ ".jpg";
                                    saveimgname = file.getPath() + "/" + filename;
                                    File imageFile = new File(saveimgname);
                                    Log.e("save", "saveBitmap: " + saveimgname);
                                    try {
                                        if (!imageFile.exists()) {
                                            imageFile.createNewFile();
                                        }
                                        // FileOutputStream truncates an existing file, so a
                                        // repeated name overwrites it; try-with-resources closes
                                        // the stream before the toast.
                                        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                            fos.flush();
                                        }
                                        Toast.makeText(MultyPhotoActivity.this, "Save Image Successfully on path " + imageFile.getPath(), Toast.LENGTH_LONG).show();
                                        // Records the folder path and file name under the ID photo
                                        // tag; this runs only after the JPEG was written.
                                        dbHelper.insertFileData(0, tagid, file.getPath(), filename, 0);
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                            @Override
                            public void noClicked() {

                            }
                        }).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
        }

    }

    /**
     * Writes finalbmp to a temporary JPEG, builds a one-page PDF from it and sends the PDF with a
     * share intent. Both temporary files are deleted when the share returns.
     */
    public void GeneratePDF() {
        Document document = new Document();
        boolean added = false;
        try {

            // The file has a fixed name in mainLocation, so each call overwrites the previous
            // temporary JPEG; GenerateIMAGE uses the same path.
            sharefile = new File(commonUtil.mainLocation+"/"+commonUtil.IDPHOTO+".jpg");
            Log.e("save", "saveBitmap: " +saveimgname );
            try (OutputStream fOut = new FileOutputStream(sharefile)) {
                finalbmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(this, "something is wrong", Toast.LENGTH_SHORT).show();
                return;
            }
            pdffile = new File(commonUtil.mainLocation+"/"+commonUtil.IDPHOTO+".pdf");
            // PdfWriter.getInstance ties the document to the PDF file and has to come before
            // document.open.
            PdfWriter.getInstance(document, new FileOutputStream(pdffile.getPath()));
            document.open();
            Image image = Image.getInstance(sharefile.getPath());
            // Scales the image to the page width inside the margins; scalePercent takes a
            // percentage, hence the factor of 100. With iText's default A4 page (595 points wide,
            // 36-point margins) and a 1046-pixel-wide image: 523 / 1046 * 100 = 50.
            float scaler = ((document.getPageSize().getWidth() - document.leftMargin()
                    - document.rightMargin() - 0) / image.getWidth()) * 100;
            image.scalePercent(scaler);
            image.setAlignment(Image.ALIGN_CENTER | Image.ALIGN_TOP);
            document.add(image);
            added = true;

        } catch (DocumentException de) {
            de.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs whether or not adding the image succeeded, but a PDF without the image is not
        // shared.
        document.close();
        if (!added) {
            Toast.makeText(this, "something is wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        // The share intent grants read access to the URI from commonUtil, so the receiving app can
        // open the PDF.
        Uri uri = commonUtil.getUrifromFile(pdffile);
        Intent intentShareFile = new Intent();
        intentShareFile.setAction(Intent.ACTION_SEND);
        intentShareFile.setType("*/*");
        intentShareFile.putExtra(Intent.EXTRA_TEXT, commonUtil.FilenamefromString(pdffile.getPath()));
        intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Request code 12 tells onActivityResult to delete both the JPEG and the PDF.
            startActivityForResult(intentShareFile, 12);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "something is wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes finalbmp to the same temporary JPEG as GeneratePDF and shares it; request code 11
     * makes onActivityResult delete it afterwards.
     */
    public void GenerateIMAGE() {

        sharefile = new File(commonUtil.mainLocation+"/"+commonUtil.IDPHOTO+".jpg");
        try (OutputStream fOut = new FileOutputStream(sharefile)) {
            finalbmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "something is wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = commonUtil.getUrifromFile(sharefile);
        Intent intentShareFile = new Intent();
        intentShareFile.setAction(Intent.ACTION_SEND);
        intentShareFile.setType("*/*");
        intentShareFile.putExtra(Intent.EXTRA_TEXT, commonUtil.FilenamefromString(sharefile.getPath()));

        intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intentShareFile, 11);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "something is wrong", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Deletes the temporary share files however the share ended, since resultCode is not checked;
     * codes 11 and 12 match GenerateIMAGE and GeneratePDF.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            sharefile.delete();
        }
        if (requestCode == 12) {
            sharefile.delete();
            pdffile.delete();
        }
    }

}
