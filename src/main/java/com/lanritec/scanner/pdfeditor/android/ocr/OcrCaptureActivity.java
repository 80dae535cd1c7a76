package com.lanritec.scanner.pdfeditor.android.ocr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.activity.BaseActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.ocr.ShowOCRActivity;

import java.io.IOException;
import java.util.List;

/**
 * Camera screen for OCR: shows the preview (flash and focus as OCRCapture set them), takes a
 * picture on Capture, recognises its text off the main thread and opens ShowOCRActivity with it.
 */
public class OcrCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    public static final String USE_FLASH = "UseFlash";
    public static final String AUTO_FOCUS = "AutoFocus";
    public static final String IS_LIST = "isList";

    private SurfaceHolder holder;
    private Camera camera;
    private int displayOrientation;
    private boolean resumed;
    private View captureButton, progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_capture);
        SurfaceView preview = findViewById(R.id.ocr_preview);
        preview.getHolder().addCallback(this);
        progress = findViewById(R.id.ocr_progress);
        captureButton = findViewById(R.id.ocr_capture);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        startCamera();
    }

    @Override
    protected void onPause() {
        resumed = false;
        stopCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        stopCamera();
    }

    /**
     * Opens the back camera once the preview surface exists and the screen is in front.
     */
    private void startCamera() {
        if (camera != null || holder == null || !resumed) {
            return;
        }
        try {
            camera = Camera.open();
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
            displayOrientation = (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(displayOrientation);

            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (getIntent().getBooleanExtra(USE_FLASH, false) && flashModes != null
                    && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (getIntent().getBooleanExtra(AUTO_FOCUS, false) && focusModes != null
                    && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e("OcrCaptureActivity", "startCamera: " + e.getMessage());
            stopCamera();
        }
    }

    private void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void capture() {
        if (camera == null) {
            return;
        }
        captureButton.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String text = recognise(data);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showResult(text);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Returns the text blocks found in the JPEG, one per line group, or "" when there is none.
     */
    private String recognise(byte[] data) {
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return "";
        }
        // The picture comes in the sensor's orientation; turn it as the preview is turned.
        if (displayOrientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(displayOrientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        SparseArray<TextBlock> blocks = new TextRecognizer.Builder(getApplicationContext()).build()
                .detect(new Frame.Builder().setBitmap(bitmap).build());
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < blocks.size(); i++) {
            text.append(blocks.valueAt(i).getValue()).append('\n');
        }
        return text.toString();
    }

    private void showResult(String text) {
        progress.setVisibility(View.GONE);
        captureButton.setEnabled(true);
        if (text.trim().isEmpty()) {
            Toast.makeText(this, R.string.ocr_no_text, Toast.LENGTH_SHORT).show();
            // takePicture stops the preview.
            if (camera != null) {
                camera.startPreview();
            }
            return;
        }
        Intent intent = new Intent(this, ShowOCRActivity.class);
        intent.putExtra("result", text);
        startActivity(intent);
        finish();
    }
}
