// Host stand-in (Robolectric shadow) for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImage,
// whose filters run in OpenGL ES, which the host lacks. The constructor skips the OpenGL ES 2.0
// check, setFilter only keeps the filter, and getBitmapWithFilterApplied hands back a copy of the
// picture unchanged.
package hoststubs;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "jp.co.cyberagent.android.gpuimage.GPUImage", isInAndroidSdk = false)
public class ShadowGPUImage {

    private GPUImageFilter filter;

    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        return true;
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
