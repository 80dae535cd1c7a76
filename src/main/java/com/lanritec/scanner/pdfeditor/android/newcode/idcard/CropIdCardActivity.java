/*
 * Shows the newest image from the received path list in a crop view and, on Continue, overwrites
 * that file with the crop before opening EditIdCardActivity under request 100. Of the edit
 * screen's replies, 45, 32, 34 and 1000 are passed back unchanged to whoever started this screen.
 * Retake answers 12 when the list holds one path and 13 otherwise, and Back answers 34. The list
 * itself is never changed here; only the file at its last path is rewritten.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.idcard;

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
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.pqpo.smartcropperlib.view.CropImageView;

public class CropIdCardActivity extends BaseActivity implements View.OnClickListener {

    private CropImageView ivCrop;
    private Button btnRetake, btnContinue;
    Bitmap selectedBitmap = null;
    /**
     * Read from the "list" extra; only the last element is ever decoded or written.
     */
    private ArrayList<String> imagePaths;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateStatusBarColor(getResources().getColor(R.color.backgroudLight));
        setContentView(R.layout.activity_crop_multiple);
        initView();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            imagePaths = b.getStringArrayList("list");
            if (imagePaths != null && imagePaths.size() > 0) {
                ivCrop = (CropImageView) findViewById(R.id.iv_crop);
                // The bitmap is decoded on the main thread 100 ms later; if decoding returns null,
                // the view is left without an image.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectedBitmap = BitmapFactory.decodeFile(imagePaths.get(imagePaths.size() - 1));
                        if (selectedBitmap != null) {
                            ivCrop.setImageToCrop(selectedBitmap);
                        }
                    }
                }, 100);

            }
        }
    }

    public void updateStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {

            // Any code other than these four leaves this screen open.
            if (resultCode == 45) {
                setResult(45);
                finish();
            }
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
        btnContinue = (Button) findViewById(R.id.btnContinue);
        btnRetake = (Button) findViewById(R.id.btnRetake);
        btnContinue.setOnClickListener(this);
        btnRetake.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnContinue:
                // The crop overwrites the file before the edit screen opens, so that screen reads
                // the cropped image from the same path. A failed write keeps this screen open.
                if (!crop())
                    break;
                Intent intent = new Intent(this, EditIdCardActivity.class);
                intent.putStringArrayListExtra("list", imagePaths);
                // A one-element list means the front page is being handled; for example, a second
                // capture gives size 2 and isBack true.
                if (imagePaths.size() == 1) {
                    intent.putExtra("isBack", false);
                } else {
                    intent.putExtra("isBack", true);
                }

                startActivityForResult(intent, 100);
                break;
            case R.id.btnRetake:
                // The two codes let the caller tell whether to clear the whole list (12) or drop
                // only the last path (13).
                if (imagePaths.size() == 1) {
                    setResult(12);
                    finish();
                } else {
                    setResult(13);
                    finish();
                }

                break;
        }
    }

    public boolean crop() {
        // When there is no crop view or no valid crop region, nothing is written and true is
        // returned, so the edit screen receives the uncropped file.
        if (ivCrop != null && ivCrop.canRightCrop()) {
            return saveImage(ivCrop.crop(), new File(imagePaths.get(imagePaths.size() - 1)));

        }
        return true;
    }

    private boolean saveImage(Bitmap bmp, File file) {
        try {
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }

            try (FileOutputStream out = new FileOutputStream(file)) {
                // The crop replaces the original at the same path at JPEG quality 100, so the
                // caller's list stays valid without any change.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "something is wrong", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // The caller treats 34 as a full reset to the front page.
        setResult(34);
        finish();

    }

}
