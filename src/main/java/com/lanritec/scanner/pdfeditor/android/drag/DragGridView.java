package com.lanritec.scanner.pdfeditor.android.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView whose items can be dragged to a new place. startDrag (from a long press) picks an item
 * up; while the finger moves, the adapter's reOrder moves it to the cell under the finger; lifting
 * the finger drops it. The DragCallback hears the start and the end.
 */
public class DragGridView extends GridView {

    private DragCallback dragCallback;
    private int dragPosition = AdapterView.INVALID_POSITION;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDragCallback(DragCallback dragCallback) {
        this.dragCallback = dragCallback;
    }

    public boolean isDragging() {
        return dragPosition != AdapterView.INVALID_POSITION;
    }

    /**
     * Picks up the item at position; the following finger moves carry it.
     */
    public void startDrag(int position) {
        if (position < 0 || getAdapter() == null || position >= getAdapter().getCount()) {
            return;
        }
        dragPosition = position;
        markDragged();
        if (dragCallback != null) {
            dragCallback.startDrag(position);
        }
    }

    /**
     * A tap on an item drops the item being dragged, if any, where it now is.
     */
    public void clicked(int position) {
        if (isDragging()) {
            stopDrag();
        }
    }

    private void stopDrag() {
        int index = dragPosition;
        dragPosition = AdapterView.INVALID_POSITION;
        markDragged();
        if (dragCallback != null) {
            dragCallback.endDrag(index);
        }
    }

    private void markDragged() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setAlpha(getFirstVisiblePosition() + i == dragPosition ? 0.5f : 1f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (to != AdapterView.INVALID_POSITION && to != dragPosition
                        && getAdapter() instanceof DragAdapterInterface) {
                    ((DragAdapterInterface) getAdapter()).reOrder(dragPosition, to);
                    dragPosition = to;
                    layoutChildren();
                    markDragged();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                stopDrag();
                return true;
            }
        }
        return true;
    }
}
