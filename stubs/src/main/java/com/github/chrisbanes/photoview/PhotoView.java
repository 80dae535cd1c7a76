// Stand-in for com.github.chrisbanes.photoview.PhotoView (served only by JitPack, not here): an
// ImageView showing its bitmap fitted to the view, without the pinch-zoom gestures.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
