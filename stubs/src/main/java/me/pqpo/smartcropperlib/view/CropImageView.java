// Stand-in for SmartCropper's CropImageView (me.pqpo:smartcropperlib, not served by any registry
// here; its native OpenCV edge scan is not rebuilt). Shows the bitmap fitted to the view with four
// draggable corner handles that start at the image's corners; crop() warps the quadrilateral they
// outline to an upright rectangle with Matrix.setPolyToPoly.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Keeps the four corners in bitmap pixels, so setImageToCrop resets them and crop and canRightCrop
 * read them directly, while drawing and touch go through the image matrix plus padding: onDraw and
 * ACTION_DOWN map the corners into view coordinates, and ACTION_MOVE maps the finger back through
 * the inverse matrix and clamps it to the bitmap's bounds. A press grabs only the nearest corner
 * within 40 dp. Until a non-null bitmap is set, no outline is drawn and touches go to ImageView.
 */
public class CropImageView extends ImageView {

    private Bitmap mBitmap;
    // Corners in bitmap pixels, in the order left-top, right-top, right-bottom, left-bottom.
    private final float[] mPoints = new float[8];
    private int mDragging = -1;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mDensity = getResources().getDisplayMetrics().density;
        mLinePaint.setColor(Color.CYAN);
        mLinePaint.setStrokeWidth(2 * mDensity);
        mHandlePaint.setColor(Color.CYAN);
    }

    public void setImageToCrop(Bitmap bitmap) {
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        if (bitmap != null) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            float[] corners = {0, 0, w, 0, w, h, 0, h};
            System.arraycopy(corners, 0, mPoints, 0, 8);
        }
        invalidate();
    }

    /** True when the four corners make a convex quadrilateral with some area, in order. */
    public boolean canRightCrop() {
        if (mBitmap == null) {
            return false;
        }
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            float ax = mPoints[((i + 1) % 4) * 2] - mPoints[i * 2];
            float ay = mPoints[((i + 1) % 4) * 2 + 1] - mPoints[i * 2 + 1];
            float bx = mPoints[((i + 2) % 4) * 2] - mPoints[((i + 1) % 4) * 2];
            float by = mPoints[((i + 2) % 4) * 2 + 1] - mPoints[((i + 1) % 4) * 2 + 1];
            float cross = ax * by - ay * bx;
            int s = cross > 0 ? 1 : (cross < 0 ? -1 : 0);
            if (s == 0 || (sign != 0 && s != sign)) {
                return false;
            }
            sign = s;
        }
        return true;
    }

    /** The quadrilateral's pixels warped to a rectangle as wide and tall as its longer sides. */
    public Bitmap crop() {
        if (mBitmap == null) {
            return null;
        }
        float[] p = mPoints;
        int width = Math.round(Math.max(dist(p, 0, 1), dist(p, 3, 2)));
        int height = Math.round(Math.max(dist(p, 0, 3), dist(p, 1, 2)));
        if (width < 1 || height < 1) {
            return null;
        }
        float[] dst = {0, 0, width, 0, width, height, 0, height};
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(p, 0, dst, 0, 4);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(mBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private static float dist(float[] p, int a, int b) {
        return (float) Math.hypot(p[a * 2] - p[b * 2], p[a * 2 + 1] - p[b * 2 + 1]);
    }

    /** Corners in view coordinates. */
    private float[] viewPoints() {
        float[] v = new float[8];
        Matrix m = new Matrix(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        m.mapPoints(v, mPoints);
        return v;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        float[] v = viewPoints();
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(v[i * 2], v[i * 2 + 1], v[j * 2], v[j * 2 + 1], mLinePaint);
        }
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(v[i * 2], v[i * 2 + 1], 10 * mDensity, mHandlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] v = viewPoints();
                mDragging = -1;
                float best = 40 * mDensity;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(event.getX() - v[i * 2], event.getY() - v[i * 2 + 1]);
                    if (d < best) {
                        best = d;
                        mDragging = i;
                    }
                }
                return mDragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (mDragging >= 0) {
                    Matrix m = new Matrix(getImageMatrix());
                    m.postTranslate(getPaddingLeft(), getPaddingTop());
                    Matrix inverse = new Matrix();
                    m.invert(inverse);
                    float[] pt = {event.getX(), event.getY()};
                    inverse.mapPoints(pt);
                    mPoints[mDragging * 2] = Math.max(0, Math.min(mBitmap.getWidth(), pt[0]));
                    mPoints[mDragging * 2 + 1] = Math.max(0, Math.min(mBitmap.getHeight(), pt[1]));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
