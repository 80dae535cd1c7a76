/*
 * Checks the eraser view on a 60x60 test picture. It covers the magic-wand fill (run off the main
 * thread and tracked by isProcessing), soft brush erasing, undo and redo history, pinch zoom
 * applied to the parent view, and panning through MultiTouchListener. Native graphics mode lets
 * the tests read back real drawn pixels from getFinalBitmap. Each test builds its own view on a
 * bare Activity and feeds it synthetic MotionEvents. Brush strokes are committed when draw runs,
 * so the tests interleave draw calls with touch events.
 */
package com.lanritec.scanner.pdfeditor.android.eraser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchImageViewTest {

    /**
     * NEAR is 20 above BG in each of red, green and blue, and FAR is 50 above. The test expects
     * threshold 30 to reach NEAR but not FAR, and threshold 70 to reach both.
     */
    static final int BG = Color.rgb(40, 90, 200), NEAR = Color.rgb(60, 110, 220), FAR = Color.rgb(90, 140, 250);

    /** Blue background with a lighter band, a red face holding a blue island the fill cannot reach. */
    static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(BG);
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 60; x++) {
                // The red square spans 20..39 on both axes. The 4x4 BG island at 28..31 lies
                // inside it, so a fill from outside must cross red to reach the island.
                if (x >= 20 && x < 40 && y >= 20 && y < 40) b.setPixel(x, y, Color.RED);
                if (x >= 28 && x < 32 && y >= 28 && y < 32) b.setPixel(x, y, BG);
                // The band rows 0..5 are written after the square, so they override anything
                // there. The left half (x below 30) is NEAR and the right half is FAR.
                if (y < 6) b.setPixel(x, y, x < 30 ? NEAR : FAR);
            }
        }
        return b;
    }

    /**
     * Sends one single-pointer event at view coordinates. The event is recycled afterwards because
     * obtain takes it from a shared pool.
     */
    static void touch(TouchImageView v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Polls up to 500 times at 10 ms each, about 5 seconds. It idles the main looper each time so
     * results posted by the fill are applied, and fails if processing never ends.
     */
    static void waitIdle(TouchImageView v) throws InterruptedException {
        for (int i = 0; i < 500 && v.isProcessing; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(false, v.isProcessing);
    }

    /**
     * Copies the whole 60x60 result with a row stride of 60, so results can be compared exactly.
     */
    static int[] pixels(TouchImageView v) {
        int[] p = new int[60 * 60];
        v.getFinalBitmap().getPixels(p, 0, 60, 0, 0, 60, 60);
        return p;
    }

    @Test
    public void wandClearsOnlyTheConnectedSimilarRegionAndUndoReplaysIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchImageView v = new TouchImageView(activity);
        v.setImageBitmap(picture());
        v.setOffset(0);
        v.setTouchEnabled(true);
        v.setMODE(v.MODE_MAGIC_WAND);
        v.setThreshold(30);
        // The tap at (10,50) lands on background below the red square, so the fill seeds from BG.
        touch(v, MotionEvent.ACTION_DOWN, 10, 50);
        touch(v, MotionEvent.ACTION_UP, 10, 50);
        waitIdle(v);
        Bitmap r = v.getFinalBitmap();
        assertEquals(0, Color.alpha(r.getPixel(10, 50)));
        // (55,15) is background on the far side of the square, reachable only by going around it.
        assertEquals(0, Color.alpha(r.getPixel(55, 15)));
        assertEquals(0, Color.alpha(r.getPixel(10, 2)));      // lighter band within the threshold
        assertEquals(FAR, r.getPixel(50, 2));                   // band beyond the threshold stays
        assertEquals(Color.RED, r.getPixel(25, 25));            // face stays
        assertEquals(BG, r.getPixel(29, 29));                   // unconnected island stays
        int[] afterWand = pixels(v);

        // A brush stroke, then one undo: the wand's result is replayed and the stroke is gone.
        v.setMODE(v.MODE_ERASE);
        v.setRadius(6);
        Bitmap frame = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        touch(v, MotionEvent.ACTION_DOWN, 22, 25);
        v.draw(new Canvas(frame));   // each event is followed by a frame, which commits the stroke
        touch(v, MotionEvent.ACTION_MOVE, 38, 25);
        v.draw(new Canvas(frame));
        touch(v, MotionEvent.ACTION_UP, 38, 25);
        // The brush is soft-edged, so the stroke's middle is checked as alpha below 16 rather than
        // exactly 0.
        assertTrue(Color.alpha(v.getFinalBitmap().getPixel(30, 25)) < 16);   // soft-edged brush
        // One undo removes only the stroke and restores the wand's pixels exactly.
        v.undo();
        assertArrayEquals(afterWand, pixels(v));

        // Raising the threshold redoes the same fill from the saved picture, replacing its entry.
        v.setMODE(v.MODE_MAGIC_WAND);
        // An undo in wand mode removes the fill itself, bringing BG back at the tap point.
        v.undo();
        assertEquals(BG, v.getFinalBitmap().getPixel(10, 50));
        // Only an ACTION_UP is sent here, and the checks that follow expect the fill to have run
        // from it.
        touch(v, MotionEvent.ACTION_UP, 10, 50);
        waitIdle(v);
        int entries = v.historyIndex;
        v.setThreshold(70);
        v.startAutoFill();
        waitIdle(v);
        // Rerunning with startAutoFill at the higher threshold replaces the last history entry, so
        // historyIndex is unchanged. Now the FAR half of the band is cleared too, while the red
        // face still keeps some alpha.
        assertEquals(entries, v.historyIndex);
        assertEquals(0, Color.alpha(v.getFinalBitmap().getPixel(50, 2)));
        assertNotEquals(0, Color.alpha(v.getFinalBitmap().getPixel(25, 25)));
        // A single undo then returns to the picture before that fill, with FAR back in the band.
        v.undo();
        assertEquals(FAR, v.getFinalBitmap().getPixel(50, 2));
    }

    /**
     * Builds a two-pointer event with ids 0 and 1, both at y=30, where only the x spacing differs
     * between calls.
     */
    static MotionEvent two(int action, float x0, float x1) {
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pp[1].id = 1;
        pc[0].x = x0;
        pc[1].x = x1;
        pc[0].y = pc[1].y = 30;
        return MotionEvent.obtain(0, 0, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingersZoomTheHolderWithinLimitsAndOneFingerPansIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout holder = new FrameLayout(activity);
        TouchImageView v = new TouchImageView(activity);
        holder.addView(v);
        v.setImageBitmap(picture());
        v.setTouchEnabled(true);
        touch(v, MotionEvent.ACTION_DOWN, 20, 30);
        // The second finger goes down at pointer index 1, with the fingers 20 apart.
        v.dispatchTouchEvent(two(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 40));
        // The spacing grows from 20 to 40, which doubles the holder's scale to 2.
        v.dispatchTouchEvent(two(MotionEvent.ACTION_MOVE, 10, 50));
        assertEquals(2f, holder.getScaleX(), 0.01f);
        // A spacing of 460 would zoom past the limit, so the scale stops at maxZoom.
        v.dispatchTouchEvent(two(MotionEvent.ACTION_MOVE, -200, 260));
        assertEquals(v.maxZoom, holder.getScaleX(), 0.01f);

        // Moving from (10,10) to (30,15) is expected to translate the view by (20,5).
        MultiTouchListener pan = new MultiTouchListener();
        View view = new View(activity);
        pan.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pan.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 15, 0));
        assertEquals(20f, view.getTranslationX(), 0.01f);
        assertEquals(5f, view.getTranslationY(), 0.01f);
    }

    @Test
    public void wandClearsTheBackdropDownToTheLastRowAndRedoReplaysItThere() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchImageView v = new TouchImageView(activity);
        v.setImageBitmap(picture());
        v.setOffset(0);
        v.setTouchEnabled(true);
        v.setMODE(v.MODE_MAGIC_WAND);
        touch(v, MotionEvent.ACTION_DOWN, 10, 50);
        touch(v, MotionEvent.ACTION_UP, 10, 50);
        waitIdle(v);
        // Row 59 is the last row, so the fill runs right down to the bottom edge.
        assertEquals(0, Color.alpha(v.getFinalBitmap().getPixel(10, 59)));
        int[] afterWand = pixels(v);
        v.undo();
        // A redo after an undo reproduces the identical pixel array.
        v.redo();
        assertArrayEquals(afterWand, pixels(v));
    }

    @Test
    public void strokeEndAndTapAreErasedWhenTheFingerLifts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchImageView v = new TouchImageView(activity);
        v.setImageBitmap(picture());
        v.setOffset(0);
        v.setTouchEnabled(true);
        v.setRadius(6);
        Bitmap frame = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        touch(v, MotionEvent.ACTION_DOWN, 5, 50);
        v.draw(new Canvas(frame));
        touch(v, MotionEvent.ACTION_MOVE, 15, 50);
        v.draw(new Canvas(frame));
        // No frame is drawn between the move to 15 and the lift at 50, yet the test expects x=40
        // on that row to be erased as well.
        touch(v, MotionEvent.ACTION_UP, 50, 50);   // lifted further on, with no frame in between
        v.draw(new Canvas(frame));
        touch(v, MotionEvent.ACTION_DOWN, 30, 12);
        v.draw(new Canvas(frame));
        // Down and up at the same point with no move in between.
        touch(v, MotionEvent.ACTION_UP, 30, 12);   // a tap
        v.draw(new Canvas(frame));
        Bitmap r = v.getFinalBitmap();
        assertTrue(Color.alpha(r.getPixel(40, 50)) < 16);
        assertTrue(Color.alpha(r.getPixel(30, 12)) < 16);
        // (40,40) is 10 px from the stroke row, beyond radius 6, so it stays untouched.
        assertEquals(BG, r.getPixel(40, 40));
    }

    /**
     * The xhdpi qualifier gives a display density of 2.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void zoomBeforeAnyRadiusIsSetScalesTheDefaultBrush() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout holder = new FrameLayout(activity);
        TouchImageView v = new TouchImageView(activity);
        holder.addView(v);
        v.setImageBitmap(picture());
        v.setTouchEnabled(true);
        assertEquals(36, v.radius);                     // 18 dp at density 2
        touch(v, MotionEvent.ACTION_DOWN, 20, 30);
        v.dispatchTouchEvent(two(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 40));
        v.dispatchTouchEvent(two(MotionEvent.ACTION_MOVE, 10, 50));
        assertEquals(2f, holder.getScaleX(), 0.01f);
        // Zooming to 2x halves the default radius from 36 to 18, even though no radius was ever
        // set.
        assertEquals(18, v.radius);
    }
}
