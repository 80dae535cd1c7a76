package com.lanritec.scanner.pdfeditor.android.cameraDark.ui;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lanritec.scanner.pdfeditor.android.R;

/**
 * Binds the preview surface and the shutter of camera_fragment_layout. It tells its PreviewListener
 * when the preview surface comes and goes, and passes shutter clicks to the listener the camera
 * module sets.
 */
public class AppBaseUI implements SurfaceHolder.Callback {

    public interface PreviewListener {
        void onPreviewReady(SurfaceHolder holder);

        void onPreviewGone();
    }

    private final View mShutter;
    private SurfaceHolder mHolder;
    private PreviewListener mPreviewListener;

    public AppBaseUI(Context context, View rootView) {
        SurfaceView preview = rootView.findViewById(R.id.preview_view);
        mShutter = rootView.findViewById(R.id.btn_shutter);
        preview.getHolder().addCallback(this);
    }

    public void setShutterListener(View.OnClickListener listener) {
        mShutter.setOnClickListener(listener);
    }

    public void setPreviewListener(PreviewListener listener) {
        mPreviewListener = listener;
    }

    /** The preview surface, or null while there is none. */
    public SurfaceHolder getPreviewHolder() {
        return mHolder;
    }

    public void setUIClickable(boolean clickable) {
        mShutter.setEnabled(clickable);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mPreviewListener != null) {
            mPreviewListener.onPreviewReady(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        if (mPreviewListener != null) {
            mPreviewListener.onPreviewGone();
        }
    }
}
