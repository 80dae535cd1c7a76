package com.lanritec.scanner.pdfeditor.android.cameraDark.manager;

import android.hardware.Camera;
import android.util.Log;

/**
 * Opens and releases the camera device: the first back-facing camera, or camera 0 when there is
 * none.
 */
public class DeviceManager {
    private static final String TAG = Config.getTag(DeviceManager.class);

    private int mCameraId = -1;
    private final Camera.CameraInfo mInfo = new Camera.CameraInfo();
    private Camera mCamera;

    public int getCameraId() {
        if (mCameraId < 0) {
            mCameraId = 0;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, mInfo);
                if (mInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mCameraId = i;
                    break;
                }
            }
        }
        return mCameraId;
    }

    /** Opens the camera once; returns null when the device cannot be opened. */
    public Camera openCamera() {
        if (mCamera == null) {
            int id = getCameraId();
            try {
                Camera.getCameraInfo(id, mInfo);
                mCamera = Camera.open(id);
            } catch (RuntimeException e) {
                Log.e(TAG, "cannot open camera " + id, e);
                mCamera = null;
            }
        }
        return mCamera;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public boolean isFront() {
        return mInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** Clockwise angle of the sensor image against the device's natural orientation. */
    public int getSensorOrientation() {
        return mInfo.orientation;
    }

    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
