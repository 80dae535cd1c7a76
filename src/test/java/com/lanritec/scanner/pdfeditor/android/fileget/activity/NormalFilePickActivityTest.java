/*
 * Tests NormalFilePickActivity with suffix "pdf" and MaxNumber 1. Only visible files whose
 * extension matches regardless of case are listed, from the storage root and from subfolders, with
 * a.pdf before b.PDF. Done returns the last tapped file, and pressing Done with nothing chosen
 * cancels. The file list arrives asynchronously, so every activity is opened through a helper that
 * waits for the adapter.
 */
package com.lanritec.scanner.pdfeditor.android.fileget.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.fileget.filter.entity.NormalFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NormalFilePickActivityTest {

    /**
     * Creates an empty file, making its folder first. Despite the name, it has nothing to do with
     * touch events.
     */
    private static File touch(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        f.createNewFile();
        return f;
    }

    /**
     * Runs the lifecycle through setup, then polls up to 100 times at 20 ms, idling the main
     * looper, until an adapter is attached. On timeout it returns the list with the adapter still
     * null.
     */
    private static ListView open(ActivityController<NormalFilePickActivity> c) throws Exception {
        c.setup();
        ListView list = c.get().findViewById(R.id.listFiles);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    @Test
    public void listsOnlyVisibleFilesOfTheSuffixAndReturnsThePickedOnes() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File b = touch(new File(root, "Download"), "b.PDF");
        File a = touch(root, "a.pdf");
        touch(root, "c.txt");
        // A pdf inside a dot-folder must stay out of the list.
        touch(new File(root, ".hidden"), "d.pdf");

        Intent intent = new Intent().putExtra("MaxNumber", 1).putExtra("Suffix", new String[]{"pdf"});
        ActivityController<NormalFilePickActivity> c = Robolectric.buildActivity(NormalFilePickActivity.class, intent);
        ListView list = open(c);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("a.pdf", list.getAdapter().getItem(0));
        assertEquals("b.PDF", list.getAdapter().getItem(1));

        // A single pick: a second tap replaces the first.
        list.performItemClick(null, 0, 0);
        // Positions 0 and 1 are a.pdf and b.PDF, as the assertions above show.
        list.performItemClick(null, 1, 1);
        c.get().findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        ArrayList<NormalFile> picked = shadowOf(c.get()).getResultIntent().getParcelableArrayListExtra("ResultPickFILE");
        assertEquals(1, picked.size());
        assertEquals(b.getAbsolutePath(), picked.get(0).getPath());

        // Done with nothing ticked cancels.
        ActivityController<NormalFilePickActivity> none = Robolectric.buildActivity(NormalFilePickActivity.class, intent);
        // A second activity is built from the same intent over the same files.
        open(none);
        none.get().findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none.get()).getResultCode());
    }
}
