// Host stand-in (Robolectric shadow) for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageView,
// whose OpenGL ES surface the host lacks. In place of the GL surface the view holds a plain
// ImageView showing the picture it is given, unfiltered; setRatio sizes the view as the real one
// does, and capture() hands back a copy of that picture.
package hoststubs;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "jp.co.cyberagent.android.gpuimage.GPUImageView", isInAndroidSdk = false)
public class ShadowGPUImageView extends ShadowViewGroup {

    @RealObject
    private FrameLayout realView;
    private ImageView imageView;
    private Bitmap image;
    private GPUImageFilter filter;

    @Implementation
    protected void init(Context context, AttributeSet attrs) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        realView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    @Implementation
    protected void setRatio(float ratio) {
        ReflectionHelpers.setField(realView, "ratio", ratio);
        realView.requestLayout();
    }

    @Implementation
    protected void requestRender() {
        imageView.postInvalidate();
    }

    @Implementation
    protected Bitmap capture() throws InterruptedException {
        return image.copy(Bitmap.Config.ARGB_8888, true);
    }
}
