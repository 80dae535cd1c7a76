/*
 * Checks two FileUtils helpers. getLastFileName builds a default name from a prefix and the last
 * image's file name, and isFileExist finds a PDF once it exists in the IDCARD save folder under
 * CommonUtil.mainLocation.
 */
package com.lanritec.scanner.pdfeditor.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void defaultNameComesFromTheLastImageAndExistingPdfsAreFoundInTheSaveFolders() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileUtils fileUtils = new FileUtils(activity);
        // With a1.jpg and then b2.jpg, the result is the prefix, an underscore, and the last
        // file's name without its extension: Document_b2.
        assertEquals("Document_b2", fileUtils.getLastFileName("Document",
                new ArrayList<>(Arrays.asList("/x/.images/a1.jpg", "/x/.images/b2.jpg"))));
        // An empty image list gives back the prefix alone.
        assertEquals("ID_Card", fileUtils.getLastFileName("ID_Card", new ArrayList<String>()));

        // This static assignment points the save root at this test's external storage.
        CommonUtil.mainLocation = Environment.getExternalStorageDirectory() + "/Scanner";
        File idCards = new File(CommonUtil.mainLocation, CommonUtil.IDCARD);
        idCards.mkdirs();
        // The check is false before the file exists and true after createNewFile.
        assertFalse(fileUtils.isFileExist(activity, "Card.pdf"));
        assertTrue(new File(idCards, "Card.pdf").createNewFile());
        assertTrue(fileUtils.isFileExist(activity, "Card.pdf"));
    }
}
