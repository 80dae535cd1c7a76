/*
 * Browses a Backup folder with FilePickerActivity using a .zip regex filter. Folders come first
 * with a trailing slash, then matching files, with A.zip before b.zip and notes.txt left out.
 * Tapping a folder descends into it, and back returns to the parent. Tapping a file finishes with
 * RESULT_OK and puts its path under "result_file_path".
 */
package com.lanritec.scanner.pdfeditor.android.filepicker.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.lanritec.scanner.pdfeditor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class FilePickerActivityTest {
    @Test
    public void listsFoldersThenMatchingFilesAndReturnsThePickedPath() throws Exception {
        File backup = new File(Environment.getExternalStorageDirectory(), "Backup");
        new File(backup, "old").mkdirs();
        for (String name : new String[]{"b.zip", "notes.txt", "A.zip", "old/c.zip"}) {
            new File(backup, name).createNewFile();
        }
        // The filter travels in the intent as a serializable Pattern, and the starting folder is
        // given as a path string.
        Intent intent = new Intent().putExtra("arg_filter", Pattern.compile(".*\\.zip$"))
                .putExtra("arg_current_path", backup.getPath()).putExtra("arg_closeable", false);
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.file_list_view);
        assertEquals("[old/, A.zip, b.zip]", names(list).toString());

        // Position 0 is the folder "old/", so this tap descends into it.
        shadowOf(list).performItemClick(0);
        assertEquals("[c.zip]", names(list).toString());
        // Back goes up one level instead of closing the picker, and the list shows its three
        // entries again.
        picker.onBackPressed();
        assertEquals(3, list.getCount());
        // The first tap enters old again, and the second picks c.zip, the only entry there.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(new File(backup, "old/c.zip").getPath(), shadowOf(picker).getResultIntent().getStringExtra("result_file_path"));
    }

    /**
     * Gathers each row's toString, so listings can be compared as text.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) names.add(list.getItemAtPosition(i).toString());
        return names;
    }
}
