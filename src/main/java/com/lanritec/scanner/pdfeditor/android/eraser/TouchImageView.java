/*
 * An ImageView that edits its bitmap in place: setImageBitmap draws the given bitmap into
 * workingBitmap through maskCanvas and shows workingBitmap, while the first bitmap ever given is
 * kept as originalBitmap. Single-finger touches are handled by the current mode. Erase clears
 * pixels along a stroke, and pattern paints original pixels back. Lasso builds a closed path that
 * applyLassoSelection later cuts, and magic wand starts a MagicWandTask on the touched colour.
 * Events then also go to the EraserStroke gesture handler with the parent view. Stroke and lasso
 * edits are recorded in five parallel history lists, and undo and redo rebuild workingBitmap from
 * originalBitmap and replay entries 0 to historyIndex. Brush, cursor and offset sizes are divided
 * by the zoom passed to setScaleFactor, which applyTransform calls, so they keep one on-screen
 * size while the view is scaled.
 */
package com.lanritec.scanner.pdfeditor.android.eraser;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.inter.IndexListener;
import com.lanritec.scanner.pdfeditor.android.inter.undoredoListener;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;

import java.util.ArrayList;
import java.util.Vector;

@SuppressLint("AppCompatCustomView")
public class TouchImageView extends ImageView implements View.OnTouchListener {

    float startX, startY;
    public IndexListener actionListener;

    public undoredoListener undoRedoListener;
    CommonUtil commonUtil;
    Canvas maskCanvas;
    /**
     * Gets every multi-pointer event and each single-pointer event that the mode handling doesn't
     * reject with false, together with the parent view.
     */
    private EraserStroke gestureHandler;
    /**
     * Copy of the first non-null bitmap given to setImageBitmap, and never replaced there; undo
     * and redo rebuild from it, and pattern strokes sample it.
     */
    private Bitmap originalBitmap;
    /**
     * workingBitmap as it was before the pending lasso was first applied; applying the same lasso
     * again restores it first, so a second apply replaces the first cut rather than adding to it.
     * Recycled when the mode leaves lasso.
     */
    Bitmap undoBitmap = null;

    int cursorLineWidth;
    float cursorX = 100f, cursorY = 100f;
    Path strokePath = new Path();
    Paint cursorPaint = new Paint();
    Paint dashPaint = new Paint();
    boolean hasMoved = false;
    public boolean flagOne = true, flagTwo = true, flagThree = true;
    /**
     * mode must stay after MODE_ERASE in this declarator list, because Java rejects a field
     * initialiser that reads a field declared later. These ids are what modeHistory stores and
     * replayHistory switches on.
     */
    public int MODE_ERASE = 1,
            MODE_LASSO = 3,
            mode = MODE_ERASE,
            MODE_NONE = 0,
            MODE_MAGIC_WAND = 2,
            MODE_PATTERN = 4;
    /**
     * offsetPx is the cursor's vertical distance above the finger in view pixels; it starts as a
     * raw 200 until setOffset or setScaleFactor derives it from offsetDp.
     */
    private int offsetDp = 200, offsetPx = 200;
    public int imageWidth, imageHeight;
    /**
     * radiusHistory, pathHistory, modeHistory, pixelHistory and insideHistory are parallel, so
     * entry i of each describes one edit. The commits in onTouch and applyLassoSelection insert
     * into all five at historyIndex + 1, and discardRedoHistory trims all five together.
     */
    public ArrayList<Integer> radiusHistory = new ArrayList<>();
    public Point touchPoint;
    Path currentPath = new Path();
    Path lassoPath = new Path();
    public ArrayList<Path> pathHistory = new ArrayList<>();
    /**
     * Index of the last applied history entry, -1 when none; entries above it form the redo stack.
     * With five entries and historyIndex 2, two redos are available.
     */
    public int historyIndex = -1;
    private boolean hasPendingLasso = false,        // whether a lasso has been made but not applied
            pathDrawn = true;     // whether current lasso has been drawn on the mask canvas
    public boolean insideSelection = true,          // whether to keep inside the selection
            isProcessing = false;         // whether heavy processing is active / in progress
    private boolean lassoStarted = false;
    private boolean touchEnabled = true;
    private boolean needsPathRedraw = false; // Track if path redrawal is needed
    /**
     * circleSize is the cursor diameter for lasso and magic wand; the base values hold the
     * unzoomed pixel sizes that setScaleFactor divides.
     */
    private int circleSize = 18, baseCircleSize = 18;
    public boolean needsCursorRefresh = false;
    /**
     * Points to clear for a MAGIC_WAND entry; stroke and lasso commits store null here, and
     * replayHistory reads it only for MAGIC_WAND entries.
     */
    public ArrayList<Vector<Point>> pixelHistory = new ArrayList<>();
    public int threshold = 30, radius = 18, baseRadius = 18;
    public Bitmap workingBitmap = null, savedBitmap = null;
    public ArrayList<Boolean> insideHistory = new ArrayList<>();
    public ArrayList<Integer> modeHistory = new ArrayList<>();
    public float maxZoom = 8f, minZoom = 0.5f;
    Paint cursorStrokePaint = new Paint(), activePaint = new Paint();
    public ProgressDialog progressDialog = null;
    /**
     * Static, so one value is shared by every instance; set by each magic-wand touch that ends
     * inside the bitmap and reused by startAutoFill.
     */
    private static int touchedColor;
    float scaleFactor = 1.0f;
    /**
     * Blur radius of the mask filter on the stroke, lasso and cursor paints.
     */
    float softageValue = 1.0f;

    /**
     * commonUtil is created before init because init converts dp sizes with it.
     */
    public TouchImageView(Context context) {
        super(context);
        commonUtil = new CommonUtil(context);
        cursorLineWidth = commonUtil.dpToPx(getContext(), 2);
        init();
    }

    /**
     * Builds a fresh stroke paint and also stores it in activePaint, replacing the previous one;
     * callers pass the mode and width of the stroke being drawn, so replayed history uses each
     * entry's own values.
     */
    private Paint createStrokePaint(int mode, int strokeWidth) {
        activePaint = new Paint();
        activePaint.setMaskFilter(new BlurMaskFilter(softageValue, BlurMaskFilter.Blur.NORMAL));
        // setColor below overwrites this alpha for erase and pattern; for any other mode the paint
        // stays fully transparent.
        activePaint.setAlpha(0);
        activePaint.setStyle(Paint.Style.STROKE);
        activePaint.setStrokeJoin(Paint.Join.ROUND);
        activePaint.setStrokeCap(Paint.Cap.ROUND);
        activePaint.setAntiAlias(true);
        activePaint.setStrokeWidth(strokeWidth);

        // choose appearance based on mode
        if (mode == MODE_ERASE) {
            // erase (transparent)
            activePaint.setColor(Color.TRANSPARENT);
            // CLEAR ignores the colour and sets every covered pixel of workingBitmap to
            // transparent.
            activePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        if (mode == MODE_PATTERN) {
            // pattern mode paints with the original bitmap
            activePaint.setColor(Color.WHITE);
            // The shader starts at the canvas origin, so a stroke over bitmap pixel (x, y) paints
            // the original's pixel (x, y) back, restoring erased content; REPEAT matters only
            // beyond the original's bounds.
            BitmapShader shader = new BitmapShader(originalBitmap,
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            activePaint.setShader(shader);
        }
        return activePaint;
    }

    private void init() {

        // The callback wraps this view, and gestureHandler is fed from onTouch.
        gestureHandler = new EraserStroke(new ImageTransformCallback(this));

        setFocusable(true);
        setFocusableInTouchMode(true);
        // radius starts as 18 dp converted to pixels; baseRadius keeps that unzoomed value for
        // later rescaling.
        radius = commonUtil.dpToPx(getContext(), radius);
        baseRadius = radius; // save base
        circleSize = commonUtil.dpToPx(getContext(), 50);
        baseCircleSize = commonUtil.dpToPx(getContext(), 50); // save base scale
        activePaint.setAlpha(0);
        activePaint.setColor(Color.TRANSPARENT); // transparent pixels as mask RGBA
        activePaint.setStyle(Paint.Style.STROKE);
        activePaint.setStrokeJoin(Paint.Join.ROUND);
        activePaint.setStrokeCap(Paint.Cap.ROUND);
        activePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        activePaint.setAntiAlias(true);
        // init runs with scaleFactor 1, so these divisions leave the widths unchanged until a zoom
        // is applied.
        activePaint.setStrokeWidth(divideByScale(baseRadius, scaleFactor));

        cursorPaint = new Paint();
        cursorPaint.setMaskFilter(new BlurMaskFilter(softageValue, BlurMaskFilter.Blur.NORMAL));
        cursorPaint.setAntiAlias(true);
        cursorPaint.setColor(Color.RED);
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeJoin(Paint.Join.MITER);
        cursorPaint.setStrokeWidth(divideByScale(cursorLineWidth, scaleFactor));


        dashPaint = new Paint();
        dashPaint.setMaskFilter(new BlurMaskFilter(softageValue, BlurMaskFilter.Blur.NORMAL));
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(Color.RED);
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeJoin(Paint.Join.MITER);
        dashPaint.setStrokeWidth(divideByScale(cursorLineWidth, scaleFactor));
        // Dashes of 10 px drawn and 20 px skipped, used for the lasso outline while it isn't yet
        // applied.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
    }

    /**
     * Applies a lasso path to workingBitmap through maskCanvas: inVerse true clears the pixels
     * inside the path, and false keeps only the pixels inside it and clears the rest.
     */
    private void drawPathOnMask(Path p, boolean inVerse) {
        // SRC_IN scales the source by the destination alpha, and the source here is transparent,
        // so every pixel under the path becomes transparent while pixels outside are untouched.
        if (inVerse) {
            Paint clearPaint = new Paint();
            clearPaint.setMaskFilter(new BlurMaskFilter(softageValue, BlurMaskFilter.Blur.NORMAL));
            clearPaint.setAntiAlias(true);
            clearPaint.setColor(Color.TRANSPARENT);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskCanvas.drawPath(p, clearPaint);
        } else {
            // The current pixels are copied first because the next step wipes workingBitmap.
            Bitmap copyBitmap = workingBitmap.copy(workingBitmap.getConfig(), true);
            Canvas copyCanvas = new Canvas(copyBitmap);
            copyCanvas.drawBitmap(workingBitmap, 0, 0, null);

            // With CLEAR only the mode matters, and every pixel becomes transparent.
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Paint maskPaint = new Paint();
            maskPaint.setMaskFilter(new BlurMaskFilter(softageValue, BlurMaskFilter.Blur.NORMAL));
            maskPaint.setAntiAlias(true);
            // The default paint is opaque, so this leaves an opaque shape of the lasso on an empty
            // bitmap.
            maskCanvas.drawPath(p, maskPaint);

            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // SRC_IN keeps the copied pixels only where the shape is opaque and leaves the outside
            // transparent; the blur gives the edge partial alpha.
            maskCanvas.drawBitmap(copyBitmap, 0, 0, maskPaint);
            copyBitmap.recycle();
        }
        // Hides the dashed outline that onDraw shows while pathDrawn is false.
        pathDrawn = true;
    }

    // Applies pivot, translation and clamped scale to the target view
    public void applyTransform(View target, TransformParams tp) {

        // The pivot change is compensated first, so the translation and scale below start from the
        // view's unchanged on-screen position.
        setPivotKeepPosition(target, tp.pivotX, tp.pivotY);

        translateView(target, tp.translateX, tp.translateY);

        float currentScale = target.getScaleX();
        // The step is multiplied onto the current scale, then clamped: at 2 with a step of 5 and
        // maxScale 8, the result is 8, not 10.
        float newScale = Math.max(tp.minScale, Math.min(tp.maxScale, currentScale * tp.scale));
        target.setScaleX(newScale);
        target.setScaleY(newScale);

        // Brush and cursor sizes follow the new zoom; this is done on this view whichever target
        // was transformed.
        setScaleFactor(newScale);
        invalidate();
    }

    /**
     * Translate a view's visual position by (dx, dy) in the parent's coordinate (pixels).
     * Works with mapVectors so rotation is taken into account.
     */
    private static void translateView(View v, float dx, float dy) {
        float[] src = new float[]{dx, dy};
        // mapVectors uses only the matrix's scale and rotation, not its translation, so the delta
        // is turned into parent pixels: at scale 2 without rotation, (5, 0) moves the view by 10
        // px.
        v.getMatrix().mapVectors(src);

        v.setTranslationX(v.getTranslationX() + src[0]);
        v.setTranslationY(v.getTranslationY() + src[1]);
    }



    private static void setPivotKeepPosition(View v, float newPivotX, float newPivotY) {
        // Nothing to compensate when the pivot is unchanged.
        if (v.getPivotX() == newPivotX && v.getPivotY() == newPivotY) return;

        // map a reference point (0,0) into parent before changing pivot
        float[] p1 = new float[]{0f, 0f};
        v.getMatrix().mapPoints(p1);

        // set new pivot
        v.setPivotX(newPivotX);
        v.setPivotY(newPivotY);

        // map (0,0) again and compute shift
        float[] p2 = new float[]{0f, 0f};
        v.getMatrix().mapPoints(p2);

        // Example on x with scale 2 and no translation: pivot 0 maps (0, 0) to 0, and pivot 100
        // maps it to 100 + (0 - 100) * 2 = -100. So dx is -100 and the translation grows by 100,
        // putting the view back.
        float dx = p2[0] - p1[0];
        float dy = p2[1] - p1[1];

        // adjust translation so the view visually stays in place
        v.setTranslationX(v.getTranslationX() - dx);
        v.setTranslationY(v.getTranslationY() - dy);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent motionEvent) {
        int action = motionEvent.getAction();

        // Multi-pointer events skip all mode handling and only reach the gesture handler below.
        if (motionEvent.getPointerCount() == 1) {

            if (actionListener != null) {
                // Gets the raw action of every single-pointer event, in every mode.
                actionListener.onIndexSelected(motionEvent.getAction());
            }

            if (mode == MODE_MAGIC_WAND) {
                pathDrawn = false;
                cursorX = motionEvent.getX();
                // The working point sits offsetPx above the finger so the finger doesn't hide it;
                // onDraw marks the finger itself with a small dot at cursorY + offsetPx.
                cursorY = motionEvent.getY() - offsetPx;

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        invalidate();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        invalidate();
                        break;

                    case MotionEvent.ACTION_UP:
                        // Start the magic wand task for the touched pixel's color
                        if (cursorX >= 0 && cursorY >= 0 && cursorX < workingBitmap.getWidth() && cursorY < workingBitmap.getHeight()) {
                            touchPoint = new Point((int) cursorX, (int) cursorY);
                            touchedColor = workingBitmap.getPixel((int) cursorX, (int) cursorY);
                            // Only one task is started while isProcessing is set; touches during
                            // it still update touchPoint and touchedColor.
                            if (!isProcessing) {
                                isProcessing = true;
                                new MagicWandTask(TouchImageView.this, touchedColor).execute();
                            }
                        }
                        invalidate();
                        break;
                }
            }

            if (mode == MODE_LASSO) {
                cursorX = motionEvent.getX();
                cursorY = motionEvent.getY() - offsetPx;

                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // Marks a new lasso that isn't yet applied; applyLassoSelection records a
                        // history entry only while this is set.
                        lassoStarted = true;
                        pathDrawn = false;
                        startX = cursorX;
                        startY = cursorY;
                        lassoPath = new Path();
                        lassoPath.moveTo(cursorX, cursorY);
                        invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        lassoPath.lineTo(cursorX, cursorY);
                        invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        lassoPath.lineTo(cursorX, cursorY);
                        lassoPath.lineTo(startX, startY);
                        // Closing the path back to the start point makes it a loop that
                        // drawPathOnMask can fill; the lasso then waits as pending until applied.
                        hasPendingLasso = true;
                        invalidate();
                        if (actionListener != null) {
                            actionListener.onIndexChanged(5);
                        }
                        break;
                    }
                    // Other actions, such as ACTION_CANCEL, return false here and never reach the
                    // gesture handler.
                    default:
                        return false;
                }
            }


            if (mode == MODE_ERASE || mode == MODE_PATTERN) {
                cursorX = motionEvent.getX();
                cursorY = motionEvent.getY() - offsetPx;
                // Lets the next onDraw commit the partial stroke, so erasing shows while the
                // finger moves.
                needsPathRedraw = true; // Flag for redraw
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // The stroke width is radius, which is already divided by the zoom.
                        activePaint.setStrokeWidth(radius);
                        currentPath = new Path();
                        currentPath.moveTo(cursorX, cursorY);
                        strokePath.moveTo(cursorX, cursorY);
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        if (currentPath != null) {
                            strokePath.lineTo(cursorX, cursorY);
                            currentPath.lineTo(cursorX, cursorY);
                            invalidate();
                            hasMoved = true;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        if (currentPath != null) {
                            strokePath.lineTo(cursorX, cursorY);
                            currentPath.lineTo(cursorX, cursorY);
                            // The last segment, or a tap, is drawn here: currentPath is null by
                            // the next onDraw.
                            activePaint = createStrokePaint(mode, radius);
                            maskCanvas.drawPath(currentPath, activePaint);

                            invalidate();

                            // Entries go in at historyIndex + 1, ahead of any redo entries. With
                            // five entries and historyIndex 2, the stroke lands at 3 and
                            // historyIndex becomes 3, then discardRedoHistory removes the old
                            // entries now at 4 and 5.
                            pathHistory.add(historyIndex + 1, new Path(currentPath));// Save current state to history
                            radiusHistory.add(historyIndex + 1, radius);
                            modeHistory.add(historyIndex + 1, mode);
                            pixelHistory.add(historyIndex + 1, null);
                            insideHistory.add(historyIndex + 1, insideSelection);
                            // The stored history path is a separate copy, so resetting the live
                            // path doesn't change it.
                            currentPath.reset();
                            historyIndex++; // Increment index for new entry

                            discardRedoHistory(); // Discard any "redo" that is now possible

                            // Reset current path to allow new drawing
                            currentPath = null;
                        }
                        break;
                    default:
                        return false;
                }
            }
        }
        // Events reach the gesture handler with the parent view, not this one.
        gestureHandler.onTouchEvent((View) v.getParent(), motionEvent);
        invalidate();
        return true;
    }

    public void setActionListener(IndexListener listener) {
        this.actionListener = listener;
    }

    private void discardRedoHistory() {
        // Removes entries above historyIndex from all five lists, always at the same index so
        // later ones shift down: size 6 with historyIndex 3 removes index 4 twice.
        int currentSize = pathHistory.size();
        int startRemove = historyIndex + 1;
        while (currentSize > startRemove) {
            pathHistory.remove(startRemove);  // Remove entries past the current index
            radiusHistory.remove(startRemove);
            modeHistory.remove(startRemove);
            pixelHistory.remove(startRemove);
            insideHistory.remove(startRemove);
            currentSize = pathHistory.size();
        }
        if (undoRedoListener != null) {
            // The undo count is historyIndex + 1 entries, and the redo count here is 0 after
            // trimming.
            undoRedoListener.setUndo(true, (historyIndex + 1));
            undoRedoListener.setRedo(false, (modeHistory.size() - (historyIndex + 1)));
        }
        if (actionListener != null) {
            actionListener.onIndexChanged(mode);
        }
    }

    public void undo() {
        hasPendingLasso = false;
        // Clear the current mask and reapply all paths up to the historyIndex
        setImageBitmap(originalBitmap);
        if (historyIndex >= 0) {
            // Lowering the index first makes the replay stop before the undone entry; the entry
            // stays in the lists for redo.
            historyIndex--;
            replayHistory(); // Replay history up to the new historyIndex
            if (undoRedoListener != null) {
                undoRedoListener.setUndo(true, (historyIndex + 1));
                undoRedoListener.setRedo(true, (modeHistory.size() - (historyIndex + 1)));
            }
            if (historyIndex < 0) { // If all actions are undone, disable undo button
                if (undoRedoListener != null) {
                    undoRedoListener.setUndo(false, (historyIndex + 1));
                }
            }
        }
    }

    @SuppressLint({"ShowToast", "WrongConstant"})
    public void applyLassoSelection(boolean inverse) {
        // true makes drawPathOnMask clear inside the lasso, and false keeps only the inside.
        this.insideSelection = inverse;
        if (hasPendingLasso) {
            // The first apply after drawing a lasso records a history entry; later applies of the
            // same lasso, such as switching sides, redo the cut on the saved undoBitmap instead of
            // adding a path entry.
            if (lassoStarted) {
                undoBitmap = workingBitmap.copy(workingBitmap.getConfig(), true);
                drawPathOnMask(lassoPath, this.insideSelection);
                pathHistory.add(historyIndex + 1, new Path(lassoPath));// Save current state to history
                radiusHistory.add(historyIndex + 1, radius);
                modeHistory.add(historyIndex + 1, mode);
                pixelHistory.add(historyIndex + 1, null);
                insideHistory.add(historyIndex + 1, insideSelection);
                historyIndex++; // Increment index for new entry
                discardRedoHistory(); // Discard any "redo" that is now possible
                invalidate(); // Refresh view
                lassoStarted = false;
            } else {
                setImageBitmap(undoBitmap);
                drawPathOnMask(lassoPath, this.insideSelection);
                insideHistory.add(historyIndex, insideSelection);
            }
        } else {
            // Shown when no closed lasso is pending, because none was drawn or undo, redo or a
            // switch away from lasso mode cleared it.
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.warn_draw_path), Toast.LENGTH_SHORT).show();
        }
    }

    public void redo() {
        hasPendingLasso = false;
        // Replay paths up to historyIndex + 1 if possible
        if (historyIndex + 1 < pathHistory.size()) {
            setImageBitmap(originalBitmap);
            historyIndex++;
            replayHistory(); // Replay history up to the new historyIndex
            if (undoRedoListener != null) {
                undoRedoListener.setUndo(true, (historyIndex + 1));
                undoRedoListener.setRedo(true, (modeHistory.size() - (historyIndex + 1)));
            }
            // Disable redo button if no more actions to redo
            if (historyIndex + 1 >= pathHistory.size()) {
                if (undoRedoListener != null) {
                    undoRedoListener.setRedo(false, (modeHistory.size() - (historyIndex + 1)));
                }
            }
        }
    }

    private void replayHistory() {
        // Replays entries 0 through historyIndex, in the order they were made, onto the bitmap
        // just rebuilt from originalBitmap.
        for (int i = 0; i <= historyIndex; i++) {
            if (modeHistory.get(i) == MODE_ERASE || modeHistory.get(i) == MODE_PATTERN) {
                currentPath = new Path(pathHistory.get(i));
                // Each entry's own mode and radius are used, not the current ones.
                activePaint = createStrokePaint(modeHistory.get(i), radiusHistory.get(i));
                maskCanvas.drawPath(currentPath, activePaint);
                currentPath.reset();
            }
            if (modeHistory.get(i) == MODE_MAGIC_WAND) {
                Vector<Point> pixelsToClear = pixelHistory.get(i);
                // Reads the whole bitmap, sets each stored point to transparent at its row-major
                // index from pixelIndex, and writes the pixels back in one call.
                int[] pixelArray = new int[imageWidth * imageHeight];
                workingBitmap.getPixels(pixelArray, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                for (int z = 0; z < pixelsToClear.size(); z++) {
                    Point p = pixelsToClear.get(z);
                    int idx = pixelIndex(p.x, p.y, imageWidth);
                    pixelArray[idx] = Color.TRANSPARENT;
                }
                workingBitmap.setPixels(pixelArray, 0, imageWidth, 0, 0, imageWidth, imageHeight);
            }
            if (modeHistory.get(i) == MODE_LASSO) {
                Log.i("testings", " onDraw Lassoo ");
                // The stored side flag decides whether the inside or the outside of the lasso is
                // cleared.
                drawPathOnMask(new Path(pathHistory.get(i)), insideHistory.get(i));
            }
        }
    }

    public void startAutoFill() {
        // Runs only when savedBitmap is set and no task is running; it reuses the colour of the
        // last in-bounds magic-wand touch.
        if (savedBitmap != null && !isProcessing) {
            isProcessing = true;
            new AutoFillTask(TouchImageView.this, touchedColor).execute();
        }
    }

    public void setScaleFactor(float scale) {
        this.scaleFactor = scale;
        // Sizes are the base values divided by zoom and truncated, so baseRadius 36 at zoom 1.5
        // gives radius 24 and the brush covers the same screen area at any zoom.
        radius = (int) divideByScale(baseRadius, scaleFactor);
        circleSize = (int) divideByScale(baseCircleSize, scaleFactor);
        offsetPx = (int) divideByScale(commonUtil.dpToPx(getContext(), offsetDp), scaleFactor);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
        if (enabled) {
            // The view is its own touch listener; null detaches it, so neither mode handling nor
            // gesture events happen.
            this.setOnTouchListener(this);
        } else {
            this.setOnTouchListener(null);
        }
    }

    public int getLastChangeMode() {
        // The mode of the last applied edit, or MODE_NONE when nothing is applied.
        if (historyIndex < 0) {
            return MODE_NONE;
        } else {
            return modeHistory.get(historyIndex);
        }
    }

    public void setUndoRedoListener(undoredoListener listener) {
        this.undoRedoListener = listener;
    }

    public int getOffset() {
        // Returns the dp value, not the zoom-scaled offsetPx.
        return offsetDp;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (maskCanvas != null) {
            // Strokes are committed to the bitmap here, and once more at ACTION_UP. After a radius or
            // offset change, one frame skips the commit. needsPathRedraw stays set, so the next
            // frame draws it.
            if (!needsCursorRefresh && needsPathRedraw) {
                // Redraws the whole currentPath since ACTION_DOWN with a fresh paint for the
                // current mode and radius.
                activePaint = createStrokePaint(mode, radius);
                if (currentPath != null) {
                    maskCanvas.drawPath(currentPath, activePaint);
                }
                needsPathRedraw = false;
            }

            if (mode == MODE_MAGIC_WAND) {
                cursorStrokePaint = new Paint();
                cursorStrokePaint.setMaskFilter(new BlurMaskFilter(softageValue, BlurMaskFilter.Blur.NORMAL));
                cursorStrokePaint.setColor(Color.RED);
                cursorPaint.setStrokeWidth(divideByScale(cursorLineWidth, scaleFactor));
                // Lasso and magic wand draw a circle of circleSize diameter at the working point,
                // with a crosshair through it.
                canvas.drawCircle(cursorX, cursorY, (circleSize / 2), cursorPaint);
                // The small dot marks where the finger is, offsetPx below the working point.
                canvas.drawCircle(cursorX, (cursorY + offsetPx), divideByScale(commonUtil.dpToPx(getContext(), 7), scaleFactor), cursorStrokePaint);
                cursorStrokePaint.setStrokeWidth(divideByScale(commonUtil.dpToPx(getContext(), 1), scaleFactor));
                canvas.drawLine(cursorX - circleSize / 2, cursorY, cursorX + circleSize / 2, cursorY, cursorStrokePaint);
                canvas.drawLine(cursorX, cursorY - circleSize / 2, cursorX, cursorY + circleSize / 2, cursorStrokePaint);
                pathDrawn = true;
            }

            if (mode == MODE_LASSO) {
                cursorStrokePaint = new Paint();
                cursorStrokePaint.setMaskFilter(new BlurMaskFilter(softageValue, BlurMaskFilter.Blur.NORMAL));
                cursorStrokePaint.setColor(Color.RED);
                cursorPaint.setStrokeWidth(divideByScale(cursorLineWidth, scaleFactor));
                canvas.drawCircle(cursorX, cursorY, (circleSize / 2), cursorPaint);
                canvas.drawCircle(cursorX, (cursorY + offsetPx), divideByScale(commonUtil.dpToPx(getContext(), 7), scaleFactor), cursorStrokePaint);
                cursorStrokePaint.setStrokeWidth(divideByScale(commonUtil.dpToPx(getContext(), 1), scaleFactor));
                canvas.drawLine(cursorX - circleSize / 2, cursorY, cursorX + circleSize / 2, cursorY, cursorStrokePaint);
                canvas.drawLine(cursorX, cursorY - circleSize / 2, cursorX, cursorY + circleSize / 2, cursorStrokePaint);
                // The dashed outline is shown only until drawPathOnMask applies the lasso or the
                // mode changes.
                if (!pathDrawn) {
                    dashPaint.setStrokeWidth(divideByScale(cursorLineWidth, scaleFactor));
                    canvas.drawPath(lassoPath, dashPaint);
                }

            }

            if (mode == MODE_ERASE || mode == MODE_PATTERN) {
                cursorStrokePaint = new Paint();
                cursorStrokePaint.setMaskFilter(new BlurMaskFilter(softageValue, BlurMaskFilter.Blur.NORMAL));
                cursorStrokePaint.setColor(Color.RED);
                cursorPaint.setStrokeWidth(divideByScale(cursorLineWidth, scaleFactor));
                // radius is the stroke width, so a circle of radius / 2 outlines the area the
                // brush covers.
                canvas.drawCircle(cursorX, cursorY, radius / 2, cursorPaint);
                canvas.drawCircle(cursorX, (cursorY + offsetPx), divideByScale(commonUtil.dpToPx(getContext(), 7), scaleFactor), cursorStrokePaint);
            }
            // Cleared after each frame, so a size change skips exactly one commit.
            needsCursorRefresh = false;
        }
    }

    public void setsoftage(float softage) {
        // Takes effect for paints built later, such as stroke paints and the per-frame cursor dot;
        // cursorPaint and dashPaint keep the blur set in init.
        softageValue = softage;
        Log.e("softage", "setsoftage: " + softage);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            // Only the first bitmap becomes originalBitmap; later calls, such as from undo, redo
            // or a repeated lasso apply, leave it as is.
            if (originalBitmap == null) {
                originalBitmap = bm.copy(bm.getConfig(), true);
            }
            imageWidth = bm.getWidth();
            imageHeight = bm.getHeight();
            // A new blank workingBitmap is made on each call, so the given bitmap is never drawn
            // on; maskCanvas is rebound to it.
            workingBitmap = Bitmap.createBitmap(imageWidth, imageHeight, bm.getConfig());
            Log.e("t1", "setImageBitmap: " + imageWidth + "..." + imageHeight);
            maskCanvas = new Canvas();
            maskCanvas.setBitmap(workingBitmap);
            maskCanvas.drawBitmap(bm, 0, 0, null);

            // Re-attaches the touch listener each time a bitmap is set, unless touch was disabled.
            if (touchEnabled) {
                setTouchEnabled(touchEnabled);
            }

            super.setImageBitmap(workingBitmap);
        }
    }


    public void setMODE(int m) {
        this.mode = m;
        // Leaving magic wand frees savedBitmap, so startAutoFill does nothing until it is set
        // again.
        if (mode != MODE_MAGIC_WAND && savedBitmap != null) {
            savedBitmap.recycle();
            savedBitmap = null;
        }
        // Leaving lasso drops the pending lasso, hides its outline and frees undoBitmap.
        if (mode != MODE_LASSO) {
            pathDrawn = true;
            hasPendingLasso = false;
            if (undoBitmap != null) {
                undoBitmap.recycle();
                undoBitmap = null;
            }
        }
    }

    public void setOffset(int offset) {
        offsetDp = offset;
        // Converted as in setScaleFactor: if dpToPx gives 400 and the zoom is 2, offsetPx is 200.
        offsetPx = (int) divideByScale(commonUtil.dpToPx(getContext(), offsetDp), scaleFactor);
        needsCursorRefresh = true;
    }

    public void setRadius(int val) {
        // val is in dp; baseRadius keeps the unzoomed pixels and radius the zoomed value, as in
        // setScaleFactor.
        baseRadius = commonUtil.dpToPx(getContext(), val); // save new base
        radius = (int) divideByScale(baseRadius, scaleFactor);  // apply zoom scaling
        needsCursorRefresh = true;
    }

    public void setThreshold(int th) {
        // threshold is only stored here; the log shows whether the last applied edit was a
        // magic-wand one.
        this.threshold = th;
        if (historyIndex >= 0) {
            Log.i("testings", " Threshold " + th + "  " + (modeHistory.get(historyIndex) == MODE_MAGIC_WAND));
        }
    }

    public int pixelIndex(int x, int y, int width) {
        // Row-major index: (3, 2) in a width of 10 is 3 + 2 * 10 = 23; the y == 0 branch returns
        // the same value the formula would.
        if (y != 0) {
            return (x + (y * width));
        } else {
            return x;
        }
    }

    public Bitmap getFinalBitmap() {
        // A mutable copy, so later edits to workingBitmap don't alter the returned bitmap.
        return workingBitmap.copy(workingBitmap.getConfig(), true);
    }

    // Scales a pixel value by the inverse of the zoom factor
    public float divideByScale(int value, float scaleFactor) {
        // Float division, e.g. 36 / 2 = 18; callers that cast to int truncate, and a scaleFactor
        // of 0 gives infinity.
        return value / scaleFactor;
    }
}
