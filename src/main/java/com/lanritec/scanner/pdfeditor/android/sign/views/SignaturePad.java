package com.lanritec.scanner.pdfeditor.android.sign.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pad the user signs on with a finger. getSignatureBitmap returns the strokes cut to their
 * bounds on a transparent background, so the signature can be laid over a page.
 */
public class SignaturePad extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap signature;
    private Canvas signatureCanvas;
    private float lastX, lastY;
    private float minX, minY, maxX, maxY;
    private boolean empty = true;

    public SignaturePad(Context context) {
        this(context, null);
    }

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap old = signature;
        signature = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        signatureCanvas = new Canvas(signature);
        if (old != null) {
            signatureCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (signatureCanvas == null || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                signatureCanvas.drawPoint(x, y, paint);
                grow(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    stroke(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                stroke(x, y);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void stroke(float x, float y) {
        signatureCanvas.drawLine(lastX, lastY, x, y, paint);
        lastX = x;
        lastY = y;
        grow(x, y);
    }

    private void grow(float x, float y) {
        if (empty) {
            minX = maxX = x;
            minY = maxY = y;
            empty = false;
        } else {
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (signature != null) {
            canvas.drawBitmap(signature, 0, 0, null);
        }
    }

    public boolean isEmpty() {
        return empty;
    }

    public void clear() {
        if (signature != null) {
            signature.eraseColor(Color.TRANSPARENT);
        }
        empty = true;
        invalidate();
    }

    /**
     * The strokes cut to their bounds (plus the pen width) on a transparent background; the whole
     * empty pad when nothing was drawn.
     */
    public Bitmap getSignatureBitmap() {
        if (signature == null) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        if (empty) {
            return Bitmap.createBitmap(signature.getWidth(), signature.getHeight(), Bitmap.Config.ARGB_8888);
        }
        int pad = (int) Math.ceil(paint.getStrokeWidth());
        int left = Math.max(0, (int) minX - pad);
        int top = Math.max(0, (int) minY - pad);
        int right = Math.min(signature.getWidth(), (int) maxX + pad + 1);
        int bottom = Math.min(signature.getHeight(), (int) maxY + pad + 1);
        return Bitmap.createBitmap(signature, left, top, right - left, bottom - top);
    }
}
