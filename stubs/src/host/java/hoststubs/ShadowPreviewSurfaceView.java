package hoststubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * Host stand-in (Robolectric shadow) for the drawing surface of android.view.SurfaceView. It
 * replaces Robolectric's ShadowSurfaceView, whose holder never reports a surface and cannot be drawn
 * on: here the surface is created (surfaceCreated, then surfaceChanged with the view's size) once
 * the view is attached and laid out, lockCanvas draws into a bitmap of the view's size, and what was
 * last posted is drawn where the view is, as a device shows a surface.
 */
@Implements(SurfaceView.class)
public class ShadowPreviewSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;
    private final PreviewHolder holder = new PreviewHolder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    @Implementation
    protected void onAttachedToWindow() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                }
            }
        });
    }

    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        if (holder.shown != null) {
            canvas.drawBitmap(holder.shown, 0, 0, null);
        }
    }

    private class PreviewHolder extends FakeSurfaceHolder {
        private Bitmap drawing;
        private Bitmap shown;

        @Override
        public Canvas lockCanvas() {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                return null;
            }
            drawing = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            return new Canvas(drawing);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            shown = drawing;
            view.postInvalidate();
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, view.getWidth(), view.getHeight());
        }
    }
}
