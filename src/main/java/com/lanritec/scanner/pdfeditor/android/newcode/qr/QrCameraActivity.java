/*
 * Scans QR codes from two sources: NV21 preview frames handed to onPreviewFrame while the camera
 * runs, and the pixels of an image chosen in the gallery. Both go through decode with a ZXing
 * QRCodeReader. The first text found sets found, closes the camera, opens ShowQRActivity and ends
 * this screen; the found flag keeps the camera closed afterwards.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.qr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.fileget.activity.ImagePickActivity;
import com.lanritec.scanner.pdfeditor.android.fileget.filter.entity.ImageFile;

import java.util.ArrayList;

/**
 * Reads a QR code from the camera's preview frames, or from an image picked in the gallery (at
 * once with the extra "isGallery", or through the Gallery button), and opens ShowQRActivity with
 * its text.
 */
public class QrCameraActivity extends CameraPreviewActivity implements Camera.PreviewCallback {

    /**
     * Request code for the gallery picker, checked in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 10;

    private Camera.Size previewSize;
    /**
     * Set once a code is read; from then on frames are ignored and the camera is not reopened.
     */
    private boolean found;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_camera);
        SurfaceView preview = findViewById(R.id.qr_preview);
        // The base class opens the camera when this surface exists and the screen is resumed.
        preview.getHolder().addCallback(this);
        findViewById(R.id.qr_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        // Checked only on a fresh start, so recreating the screen does not open the gallery again.
        if (savedInstanceState == null && getIntent().getBooleanExtra("isGallery", false)) {
            pickImage();
        }
    }

    private void pickImage() {
        Intent intent = new Intent(this, ImagePickActivity.class);
        intent.putExtra("IsNeedCamera", false);
        intent.putExtra("MaxNumber", 1);
        intent.putExtra("isNeedFolderList", true);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<ImageFile> picked = data.getParcelableArrayListExtra("ResultPickImage");
        // Null when the pick is empty or the file cannot be decoded; only the first image is used.
        Bitmap bitmap = picked == null || picked.isEmpty() ? null : BitmapFactory.decodeFile(picked.get(0).getPath());
        String text = null;
        if (bitmap != null) {
            // One ARGB int per pixel: a 1000 by 800 image needs 800000 entries.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            text = decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
        }
        // With no code found the user gets a toast, and showResult ignores null, so the screen
        // stays on the camera.
        if (text == null) {
            Toast.makeText(this, R.string.qr_not_found, Toast.LENGTH_SHORT).show();
        }
        showResult(text);
    }

    /**
     * Once a code is found the camera stays closed.
     */
    @Override
    protected void startCamera() {
        // Once found is set, a later resume or surface creation does nothing.
        if (!found) {
            super.startCamera();
        }
    }

    @Override
    protected void setUpCamera(Camera camera) {
        // Stored once here, since onPreviewFrame needs the frame width and height to read its
        // bytes.
        previewSize = camera.getParameters().getPreviewSize();
        // Every preview frame now goes to onPreviewFrame on this activity.
        camera.setPreviewCallback(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive after a code was found are dropped.
        if (found || data == null) {
            return;
        }
        // The luminance plane of an NV21 frame comes first, one byte per pixel.
        showResult(decode(new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false)));
    }

    /**
     * Returns the text of the QR code in the image, or null when there is none.
     */
    private String decode(LuminanceSource source) {
        try {
            // A new reader for each call; every ReaderException, including no code found, becomes
            // null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private void showResult(String text) {
        if (text == null) {
            return;
        }
        // Set before stopping the camera so startCamera cannot open it again during the switch to
        // the next screen.
        found = true;
        stopCamera();
        Intent intent = new Intent(this, ShowQRActivity.class);
        intent.putExtra("result", text);
        startActivity(intent);
        finish();
    }
}
