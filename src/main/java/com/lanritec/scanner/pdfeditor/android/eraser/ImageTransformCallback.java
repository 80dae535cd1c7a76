package com.lanritec.scanner.pdfeditor.android.eraser;

import android.view.View;

import com.lanritec.scanner.pdfeditor.android.inter.EraserTouchListener;

/**
 * Turns two-finger gestures into pan and pinch of the view holding the TouchImageView. The pivot
 * is the focus point where the gesture began; because the touch coordinates move with the view,
 * the focus point's offset from that pivot is the move still to apply.
 */
public class ImageTransformCallback implements EraserTouchListener {

    private final TouchImageView imageView;
    private float pivotX, pivotY;

    public ImageTransformCallback(TouchImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onEraserDown(View v, EraserStroke stroke) {
        pivotX = stroke.getFocusX();
        pivotY = stroke.getFocusY();
        return true;
    }

    @Override
    public boolean onEraserMove(View v, EraserStroke stroke) {
        TransformParams tp = new TransformParams();
        tp.pivotX = pivotX;
        tp.pivotY = pivotY;
        tp.translateX = stroke.getFocusX() - pivotX;
        tp.translateY = stroke.getFocusY() - pivotY;
        tp.scale = stroke.getScaleFactor();
        tp.minScale = imageView.minZoom;
        tp.maxScale = imageView.maxZoom;
        imageView.applyTransform(v, tp);
        return true;
    }

    @Override
    public void onEraserUp(View v, EraserStroke stroke) {
    }
}
