/*
 * Drives the zoom handle: each move asks StickerView to scale and rotate the current sticker, and
 * release reports the finished zoom to the listener.
 */
package com.lanritec.scanner.pdfeditor.android.stickers;

import android.view.MotionEvent;

/**
 * Handle that scales and turns the current sticker around its centre while dragged.
 */
public class ZoomIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // Reports only when both a listener is set and a sticker is selected.
        if (stickerView.getOnStickerOperationListener() != null && stickerView.getCurrentSticker() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }
    }
}
