package com.lanritec.scanner.pdfeditor.android.ocr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.newcode.ocr.ShowOCRActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.qr.CameraPreviewActivity;

import java.util.List;

/**
 * Camera screen for OCR: shows the preview (flash and focus as OCRCapture set them), takes a
 * picture on Capture, recognises its text off the main thread and opens ShowOCRActivity with it.
 */
public class OcrCaptureActivity extends CameraPreviewActivity {

    public static final String USE_FLASH = "UseFlash";
    public static final String AUTO_FOCUS = "AutoFocus";
    public static final String IS_LIST = "isList";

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

    /**
     * Turns on the torch and continuous focus when the intent asks for them and the camera has them.
     */
    @Override
    protected void setUpCamera(Camera camera) {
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
