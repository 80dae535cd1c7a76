/*
 * Runs ImagePickActivity over external storage holding three JPEGs: one in DCIM/Camera, one in
 * Pictures and one in the dot-folder "PDF Scanner/.images". The grid fills asynchronously, so the
 * test polls until items appear and then expects two, leaving out the hidden work copy. It narrows
 * the list to "Camera" through the folder spinner, taps the one remaining cell and presses Done.
 * The result must be RESULT_OK with one ImageFile whose path is the camera photo.
 */
package com.lanritec.scanner.pdfeditor.android.fileget.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.fileget.filter.entity.ImageFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickActivityTest {

    /**
     * Creates the parent folders and writes a solid-colour 40x30 JPEG at quality 90, so the scan
     * finds a real image file.
     */
    static File writeImage(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Lists storage images (not hidden work copies), narrows to a folder and returns the tapped one. */
    @Test
    public void returnsTheTappedImageOfTheChosenFolder() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File photo = writeImage(new File(storage, "DCIM/Camera/page.jpg"), 0xffff0000);
        writeImage(new File(storage, "Pictures/other.jpg"), 0xff00ff00);
        writeImage(new File(storage, "PDF Scanner/.images/work.jpg"), 0xff0000ff);

        // The extras turn off the camera tile, allow up to 9 picks and enable the folder list used
        // below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePickActivity.class)
                .putExtra("IsNeedCamera", false).putExtra("MaxNumber", 9).putExtra("isNeedFolderList", true);
        Activity activity = Robolectric.buildActivity(ImagePickActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerImages);
        // Polls up to 100 times at 20 ms, idling the main looper so the loaded list reaches the
        // adapter.
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, grid.getAdapter().getItemCount());

        Spinner folders = activity.findViewById(R.id.spinnerFolder);
        // The folder entry is found by its label, "Camera", rather than by a fixed position.
        for (int i = 0; i < folders.getCount(); i++) {
            if ("Camera".equals(folders.getItemAtPosition(i))) {
                folders.setSelection(i);
            }
        }
        // Idling lets the selection handler refilter the grid before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getItemCount());

        // RecyclerView makes no view holders until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition would have nothing to return.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.txtDone).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<ImageFile> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("ResultPickImage");
        assertEquals(1, picked.size());
        assertEquals(photo.getAbsolutePath(), picked.get(0).getPath());
    }
}
