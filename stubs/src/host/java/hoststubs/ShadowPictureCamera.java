package hoststubs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Host stand-in (Robolectric shadow) for the device camera, android.hardware.Camera. It replaces
 * Robolectric's ShadowCamera, whose takePicture hands over an empty JPEG and which shows and sends
 * no preview. Here the camera "looks at" the image file named by the system property
 * "camera.image", as a user points the camera at a page: the device has one back camera whose
 * sensor is mounted at 90 degrees, so the JPEG it takes and the NV21 preview frames it sends are
 * that image as the sensor sees it (turned 90 degrees counter-clockwise), and the preview surface
 * shows it turned by the display orientation. Without the property it behaves as ShadowCamera.
 */
@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
    public static final String IMAGE_PROPERTY = "camera.image";
    private static final int SENSOR_ORIENTATION = 90;
    private static final long FRAME_INTERVAL_MS = 100;

    @RealObject
    private Camera camera;
    private Handler handler;
    private boolean oneShot;
    private boolean framesScheduled;

    @Implementation
    protected static int getNumberOfCameras() {
        int added = ShadowCamera.getNumberOfCameras();
        return added > 0 ? added : 1;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        if (ShadowCamera.getNumberOfCameras() > 0) {
            ShadowCamera.getCameraInfo(cameraId, cameraInfo);
        } else {
            cameraInfo.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            cameraInfo.orientation = SENSOR_ORIENTATION;
        }
    }

    /** The named image as the sensor sees it, or null when none is named or readable. */
    private static Bitmap sensorImage() {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null) {
            return null;
        }
        Bitmap scene;
        try (FileInputStream in = new FileInputStream(path)) {
            scene = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (scene == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(-SENSOR_ORIENTATION);
        return Bitmap.createBitmap(scene, 0, 0, scene.getWidth(), scene.getHeight(), matrix, true);
    }

    private Handler handler() {
        if (handler == null) {
            Looper looper = Looper.myLooper();
            handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        }
        return handler;
    }

    @Implementation
    protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
                               final Camera.PictureCallback jpeg) {
        Bitmap image = sensorImage();
        if (image == null) {
            super.takePicture(shutter, raw, jpeg);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 95, out);
        final byte[] data = out.toByteArray();
        // As on a device, a still capture stops the preview and the callbacks come afterwards.
        stopPreview();
        handler().post(new Runnable() {
            @Override
            public void run() {
                if (shutter != null) {
                    shutter.onShutter();
                }
                if (raw != null) {
                    raw.onPictureTaken(null, camera);
                }
                if (jpeg != null) {
                    jpeg.onPictureTaken(data, camera);
                }
            }
        });
    }

    @Implementation
    protected void startPreview() {
        super.startPreview();
        SurfaceHolder holder = getPreviewDisplay();
        Bitmap image = holder == null ? null : sensorImage();
        Canvas canvas = image == null ? null : holder.lockCanvas();
        if (canvas != null) {
            // The display orientation turns the sensor image back upright on the screen.
            Matrix matrix = new Matrix();
            matrix.postRotate(getDisplayOrientation());
            Bitmap shown = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(shown, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            holder.unlockCanvasAndPost(canvas);
        }
        scheduleFrames();
    }

    @Implementation
    protected void setPreviewCallback(Camera.PreviewCallback cb) {
        super.setPreviewCallback(cb);
        oneShot = false;
        scheduleFrames();
    }

    @Implementation
    protected void setOneShotPreviewCallback(Camera.PreviewCallback cb) {
        super.setOneShotPreviewCallback(cb);
        oneShot = true;
        scheduleFrames();
    }

    @Implementation
    protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback cb) {
        super.setPreviewCallbackWithBuffer(cb);
        oneShot = false;
        scheduleFrames();
    }

    @Implementation
    protected void release() {
        super.release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        framesScheduled = false;
    }

    private void scheduleFrames() {
        if (framesScheduled || !isPreviewing() || System.getProperty(IMAGE_PROPERTY) == null) {
            return;
        }
        framesScheduled = true;
        handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                framesScheduled = false;
                if (!isPreviewing() || isReleased()) {
                    return;
                }
                byte[] frame = previewFrame();
                if (frame == null) {
                    return;
                }
                boolean last = oneShot;
                invokePreviewCallback(frame);
                if (last) {
                    ShadowPictureCamera.super.setPreviewCallback(null);
                    oneShot = false;
                } else {
                    scheduleFrames();
                }
            }
        }, FRAME_INTERVAL_MS);
    }

    /** One preview frame in NV21, of the preview size the parameters name. */
    private byte[] previewFrame() {
        Bitmap image = sensorImage();
        if (image == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width & ~1;
        int h = size.height & ~1;
        int[] argb = new int[w * h];
        Bitmap.createScaledBitmap(image, w, h, true).getPixels(argb, 0, w, 0, 0, w, h);
        byte[] nv21 = new byte[w * h * 3 / 2];
        int uv = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                nv21[y * w + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    nv21[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
