package com.lanritec.scanner.pdfeditor.android.eraser;

import android.view.MotionEvent;
import android.view.View;

import com.lanritec.scanner.pdfeditor.android.inter.EraserTouchListener;

/**
 * Reads two-finger gestures from the touch stream. A gesture starts when a second finger goes
 * down and ends when either lifts; on every move it measures the focus point (midway between the
 * fingers) and the span vector between them, and hands both to the listener.
 */
public class EraserStroke {

    private final EraserTouchListener listener;
    private boolean inProgress = false;
    private float focusX, focusY;
    private final Vector2D previousSpan = new Vector2D();
    private final Vector2D currentSpan = new Vector2D();

    public EraserStroke(EraserTouchListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View target, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2 && !inProgress) {
            read(event);
            previousSpan.set(currentSpan);
            inProgress = listener.onEraserDown(target, this);
        } else if (action == MotionEvent.ACTION_MOVE && inProgress && event.getPointerCount() >= 2) {
            read(event);
            // The listener consumes the change since the last step; only then is it taken as the
            // new reference, so an ignored step adds to the next one.
            if (listener.onEraserMove(target, this)) {
                previousSpan.set(currentSpan);
            }
        } else if ((action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) && inProgress) {
            inProgress = false;
            listener.onEraserUp(target, this);
        }
        return inProgress;
    }

    private void read(MotionEvent event) {
        float x0 = event.getX(0), y0 = event.getY(0), x1 = event.getX(1), y1 = event.getY(1);
        focusX = (x0 + x1) / 2f;
        focusY = (y0 + y1) / 2f;
        currentSpan.set(x1 - x0, y1 - y0);
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public Vector2D getCurrentSpanVector() {
        return currentSpan;
    }

    /**
     * Ratio of the finger distance now to that at the last consumed step; 1 when either is 0.
     */
    public float getScaleFactor() {
        float prev = previousSpan.length();
        float curr = currentSpan.length();
        return prev > 0 && curr > 0 ? curr / prev : 1f;
    }

    public boolean isInProgress() {
        return inProgress;
    }
}
