package com.lanritec.scanner.pdfeditor.android.eraser;

/**
 * One step of a two-finger gesture, in the target view's own coordinates: the pivot to scale
 * around, the move since the gesture began, the scale change since the last step and the limits of
 * the accumulated scale.
 */
public class TransformParams {
    public float pivotX, pivotY;
    public float translateX, translateY;
    public float scale = 1f;
    public float minScale, maxScale;
}
