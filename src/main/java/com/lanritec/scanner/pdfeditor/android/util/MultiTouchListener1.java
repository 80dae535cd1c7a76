/*
 * Keeps the gesture state across touch events in its fields. A drag adds the change in screen-raw
 * position to the view's translation; raw coordinates are used because moving the view would shift
 * view-relative ones. A pinch sets the scale from the ratio of the current finger spread to the
 * spread at the second finger's touch-down. When a finger lifts, the next move only records the
 * new position, so the view does not jump.
 */
package com.lanritec.scanner.pdfeditor.android.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger and scales it with a two-finger pinch.
 */
public class MultiTouchListener1 implements View.OnTouchListener {
    private float lastX, lastY;
    private float startDistance, startScale;
    private boolean restartDrag;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears any pending restart left from the last one.
                restartDrag = false;
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // The pinch starts from the view's current scale, so successive pinches build on
                // each other.
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // startDistance is 0 after a finger lifts, which skips scaling until the next
                    // pointer-down and avoids dividing by zero.
                    if (startDistance > 0) {
                        // e.g. startScale 1.0, spread 200 px at touch-down and 300 px now gives
                        // scale 1.5.
                        float scale = startScale * distance(event) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else if (restartDrag) {
                    // The first move after a lift is not applied; it only updates lastX and lastY
                    // below, so the next move drags from there.
                    restartDrag = false;
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen continues the drag from where it is at the next move.
                restartDrag = true;
                startDistance = 0;
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
