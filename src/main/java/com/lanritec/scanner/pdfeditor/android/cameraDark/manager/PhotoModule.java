/*
 * Two flags guard the camera. mRunning records whether the host has started the module, so a
 * surface that appears while it is stopped opens nothing. mCapturing blocks further shutter
 * presses until the current picture is saved or fails. mDeviceMgr holds the Camera; stopModule and
 * the loss of the surface both release it, and openCamera returns at once while one is open. The
 * sensor angle and the display rotation are read again at each open and at each capture.
 */
package com.lanritec.scanner.pdfeditor.android.cameraDark.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.cameraDark.ui.AppBaseUI;
import com.lanritec.scanner.pdfeditor.android.cameraDark.utils.JobExecutor;
import com.lanritec.scanner.pdfeditor.android.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

/**
 * Still-photo mode on the Camera API. The camera is opened once the module is started and the
 * preview surface exists, whichever comes last. The shutter takes a JPEG, which is turned upright
 * and written to the app folder's ".images" on the job thread; the FileListener then gets its path
 * on the main thread.
 */
public class PhotoModule extends CameraModule implements AppBaseUI.PreviewListener {
    private static final String TAG = Config.getTag(PhotoModule.class);

    /**
     * Called on the main thread after a successful write, with a file URI, the absolute path and,
     * from this module, always a null thumbnail.
     */
    public interface FileListener {
        void onFileSaved(Uri fileUri, String path, @Nullable Bitmap thumbnail);
    }

    /**
     * Public, so a host can reach the open Camera directly through it.
     */
    public DeviceManager mDeviceMgr = new DeviceManager();
    private FileListener mFileListener;
    /**
     * Holds the default only until onInit replaces it with the stored preference.
     */
    private String mFlashMode = Camera.Parameters.FLASH_MODE_OFF;
    private boolean mRunning;
    private boolean mCapturing;

    @Override
    protected void onInit() {
        // The camera opens with the flash mode stored last, as the screens' flash icon shows it.
        mFlashMode = mSettings.getGlobalPref(CameraSettings.KEY_FLASH_MODE);
        mUI.setPreviewListener(this);
        mUI.setShutterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    public void setFileListener(FileListener listener) {
        mFileListener = listener;
    }

    @Override
    public void startModule() {
        mRunning = true;
        // If the surface already exists the camera opens now; otherwise onPreviewReady opens it
        // once the surface arrives.
        if (mUI.getPreviewHolder() != null) {
            openCamera(mUI.getPreviewHolder());
        }
    }

    @Override
    public void stopModule() {
        mRunning = false;
        // Clears a capture in progress so that the next session does not start with the shutter
        // blocked.
        mCapturing = false;
        mDeviceMgr.releaseCamera();
    }

    @Override
    public void onPreviewReady(SurfaceHolder holder) {
        // A surface created while the module is stopped is ignored; startModule opens the camera
        // later.
        if (mRunning) {
            openCamera(holder);
        }
    }

    @Override
    public void onPreviewGone() {
        // The preview cannot outlive its surface; a new surface reopens the camera while the
        // module is running.
        mDeviceMgr.releaseCamera();
    }

    /** Applies a flash mode ("torch", "off", ...) now if the camera is open, else when it opens. */
    public void setFlashMode(String flashMode) {
        mFlashMode = flashMode;
        Camera camera = mDeviceMgr.getCamera();
        if (camera != null) {
            applyFlashMode(camera);
        }
    }

    private void applyFlashMode(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // A camera with no flash (null list) or an unsupported mode leaves the parameters
        // unchanged.
        if (modes != null && modes.contains(mFlashMode)) {
            parameters.setFlashMode(mFlashMode);
            camera.setParameters(parameters);
        }
    }

    private void openCamera(SurfaceHolder holder) {
        // Calling again while a camera is open keeps the current session.
        if (mDeviceMgr.getCamera() != null) {
            return;
        }
        Camera camera = mDeviceMgr.openCamera();
        // If opening fails, the shutter state is left untouched.
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only where the device lists it.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        applyFlashMode(camera);
        int sensor = mDeviceMgr.getSensorOrientation();
        int display = getDisplayDegrees();
        // For a back camera with sensor 90 and display 0, (90 - 0 + 360) % 360 = 90. For a front
        // camera with sensor 270 and display 90, (270 + 90) % 360 = 0, and (360 - 0) % 360 = 0;
        // this branch also offsets the mirrored front preview.
        camera.setDisplayOrientation(mDeviceMgr.isFront()
                ? (360 - (sensor + display) % 360) % 360 : (sensor - display + 360) % 360);
        try {
            // A preview failure is only logged, and the shutter is still enabled below.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview failed", e);
        }
        // Every new session starts ready for a shot.
        mCapturing = false;
        mUI.setUIClickable(true);
    }

    private int getDisplayDegrees() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private void takePicture() {
        Camera camera = mDeviceMgr.getCamera();
        // Presses with no open camera, or while a picture is in flight, are ignored.
        if (camera == null || mCapturing) {
            return;
        }
        mCapturing = true;
        mUI.setUIClickable(false);
        // The JPEG comes as the sensor sees it; this clockwise turn makes it upright for how the
        // device is held now.
        int sensor = mDeviceMgr.getSensorOrientation();
        int display = getDisplayDegrees();
        // For a back camera with sensor 90 held upright (display 0) the JPEG turns 90 degrees, and
        // at display 90 it needs no turn. A front camera with sensor 270 and display 0 turns 270.
        final int rotation = mDeviceMgr.isFront() ? (sensor + display) % 360 : (sensor - display + 360) % 360;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // A still capture stops the preview.
                if (camera == mDeviceMgr.getCamera()) {
                    // Restarts only if this camera is still the open one; after a release the
                    // callback's camera is no longer current.
                    camera.startPreview();
                }
                saveJpeg(data, rotation);
            }
        });
    }

    private void saveJpeg(final byte[] data, final int rotation) {
        // The folder path is built on the main thread; mkdirs on the job thread creates it if it
        // does not exist yet.
        final File dir = new File(FileUtil.getOrCreateAppDir(mContext.getString(R.string.app_name)), ".images");
        mToolKit.getExecutor().execute(new JobExecutor.Task<File>() {
            @Override
            public File run() {
                Bitmap shot = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Undecodable data gives null, which onMainThread turns back into an enabled
                // shutter.
                if (shot == null) {
                    Log.e(TAG, "camera gave no picture");
                    return null;
                }
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    // With filter on, the copy is smoothed, and a 90 or 270 turn swaps the width
                    // and height.
                    shot = Bitmap.createBitmap(shot, 0, 0, shot.getWidth(), shot.getHeight(), matrix, true);
                }
                dir.mkdirs();
                // A random UUID name keeps each shot from overwriting an earlier one.
                File file = new File(dir, UUID.randomUUID() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    // Written as JPEG at quality 95.
                    shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } catch (IOException e) {
                    Log.e(TAG, "cannot write " + file, e);
                    return null;
                }
                return file;
            }

            @Override
            public void onMainThread(File file) {
                mCapturing = false;
                // After a failed save the shutter is enabled again; after a success it stays
                // disabled here, and the next openCamera enables it.
                if (file == null) {
                    mUI.setUIClickable(true);
                } else if (mFileListener != null) {
                    mFileListener.onFileSaved(Uri.fromFile(file), file.getAbsolutePath(), null);
                }
            }
        });
    }
}
