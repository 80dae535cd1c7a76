package com.lanritec.scanner.pdfeditor.android.eraser;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Pans the touched view with one finger and pinch-scales it with two, keeping the scale between
 * 0.5 and 8 like TouchImageView's zoom limits.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private static final float MIN_SCALE = 0.5f, MAX_SCALE = 8f;
    private ScaleGestureDetector scaleDetector;
    private float downX, downY;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        if (scaleDetector == null) {
            scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, view.getScaleX() * detector.getScaleFactor()));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    return true;
                }
            });
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touch coordinates are the view's own, so they move with it: the finger's offset
                // from where it went down is the move still to apply.
                downX = event.getX();
                downY = event.getY();
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                int index = event.findPointerIndex(activePointerId);
                if (index != -1 && !scaleDetector.isInProgress()) {
                    view.setTranslationX(view.getTranslationX() + (event.getX(index) - downX) * view.getScaleX());
                    view.setTranslationY(view.getTranslationY() + (event.getY(index) - downY) * view.getScaleY());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the tracked finger lifts, the other one carries on the pan from its place.
                int up = event.getActionIndex();
                if (event.getPointerId(up) == activePointerId) {
                    int other = up == 0 ? 1 : 0;
                    downX = event.getX(other);
                    downY = event.getY(other);
                    activePointerId = event.getPointerId(other);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        return true;
    }
}
