package hoststubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.util.Map;

/**
 * Host stand-in (Robolectric shadow) for androidx.core.content.FileProvider.getUriForFile. The
 * real class keeps the roots it resolved in a static cache that outlives a test, while every
 * Robolectric test has its own external storage folder; this empties that cache before the real
 * method runs, so each test's files resolve against its own folder.
 */
@Implements(className = "androidx.core.content.FileProvider", isInAndroidSdk = false)
public class ShadowFileProvider {

    @Implementation
    protected static Uri getUriForFile(Context context, String authority, File file) {
        reflector(FileProviderReflector.class).getCache().clear();
        return reflector(FileProviderReflector.class).getUriForFile(context, authority, file);
    }

    @ForType(className = "androidx.core.content.FileProvider")
    interface FileProviderReflector {
        @Static
        @Accessor("sCache")
        Map<?, ?> getCache();

        @Static
        @Direct
        Uri getUriForFile(Context context, String authority, File file);
    }
}
