/*
 * Shows the first image of a received path list in a crop view and, on Continue, writes the crop
 * back over that file before moving on. With isSingle the path goes back to the caller under
 * result code 2. Otherwise the full list goes to EditDocumentActivity under request code 100, and
 * that screen's result codes 32, 34 and 1000 are passed on to this activity's caller before it
 * finishes. Retake finishes with no result set.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.document;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.pqpo.smartcropperlib.view.CropImageView;

public class CropDocumentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the decoded first image once the delayed task has run; null before then or when
     * decoding fails.
     */
    Bitmap selectedBitmap = null;
    private TextView txtPageCount;
    private Button btnContinue, btnRetake;
    private CropImageView ivCrop;
    /**
     * Paths from the caller's "list" extra; only the first is shown and cropped, and the whole
     * list goes on to EditDocumentActivity.
     */
    private ArrayList<String> imagePaths;
    /**
     * Read from the "isSingle" extra; false when the extra is absent.
     */
    boolean isSingle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.updateStatusBarColor(getResources().getColor(R.color.backgroudLight));
        setContentView(R.layout.activity_crop_multiple);

        initView();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            imagePaths = b.getStringArrayList("list");
            isSingle = b.getBoolean("isSingle");
            if (imagePaths != null && imagePaths.size() > 0) {
                // ivCrop is only looked up when the list has at least one path, so without one
                // crop() finds it null and Continue proceeds.
                ivCrop = findViewById(R.id.iv_crop);
                // Decoding runs 100 ms later on the main thread's queue; an unreadable file
                // decodes to null and the crop view stays empty.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectedBitmap = BitmapFactory.decodeFile(imagePaths.get(0));
                        if (selectedBitmap != null) {
                            ivCrop.setImageToCrop(selectedBitmap);
                        }
                    }
                }, 100);
            }
        }
    }

    public void updateStatusBarColor(int color) {
        // setStatusBarColor needs API 21; older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes 32, 34 and 1000 from EditDocumentActivity are passed to this activity's
        // caller unchanged, and this screen closes; any other code keeps it open.
        if (requestCode == 100) {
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

    private void initView() {
        txtPageCount = findViewById(R.id.txtPageCount);
        btnContinue = findViewById(R.id.btnContinue);
        btnRetake = findViewById(R.id.btnRetake);

        btnContinue.setOnClickListener(this);
        btnRetake.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnContinue:

                // Cropping runs first so the next screen reads the cropped file at the original
                // path. A failed write keeps this screen open.
                if (!crop())
                    break;
                // Multi-page: the full list, with only its first file cropped, goes to
                // EditDocumentActivity under request code 100.
                if (!isSingle) {
                    Intent intent = new Intent(CropDocumentActivity.this, EditDocumentActivity.class);
                    intent.putStringArrayListExtra("list", imagePaths);
                    startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("isCameraImage", imagePaths.get(0));
                    setResult(2, intent);
                    finish();
                }

                break;
            case R.id.btnRetake:
                // Finishing without setResult gives the caller RESULT_CANCELED and no data.
                finish();
                break;
        }
    }


    /**
     * Returns true when there is nothing to write: no crop view, or canRightCrop returns false, in
     * which case the file keeps the uncropped image. It returns false only when saveImage fails.
     */
    public boolean crop() {

        if (ivCrop != null) {

            if (ivCrop.canRightCrop()) {//If the image is cropped correctly
                Bitmap bitmap = ivCrop.crop();
                return saveImage(bitmap, new File(imagePaths.get(0)));
            }
        }
        return true;
    }


    private boolean saveImage(Bitmap croppedImage, File output) {
        try {
            // An existing file is replaced. On IOException the user is told, and the file may be
            // empty or partial.
            if (output.exists()) {
                output.delete();
                output.createNewFile();
            }
            try (FileOutputStream out = new FileOutputStream(output)) {
                // Quality 100, against the 80 used for gallery copies, so the crop is stored at
                // the highest JPEG quality.
                croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "something is wrong", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

}
