package com.lanritec.scanner.pdfeditor.android.newcode.qr;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.lanritec.scanner.pdfeditor.android.activity.BaseActivity;

import java.io.IOException;

/**
 * Keeps the back camera's preview running on a surface while the screen is in front, for
 * QrCameraActivity and OcrCaptureActivity. Subclasses register it as their SurfaceView's callback.
 */
public abstract class CameraPreviewActivity extends BaseActivity implements SurfaceHolder.Callback {

    private SurfaceHolder holder;
    private boolean resumed;
    protected Camera camera;
    protected int displayOrientation;

    /**
     * Sets the opened camera up before its preview starts; the display orientation is already set.
     */
    protected abstract void setUpCamera(Camera camera);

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
    protected void startCamera() {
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
            setUpCamera(camera);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(getClass().getSimpleName(), "startCamera: " + e.getMessage(), e);
            stopCamera();
        }
    }

    protected void stopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
