/*
 * Exercises DBHelper's tag, folder and file tables in one ordered sequence on the application
 * database. Tags get ids from 1 in insert order, and files stored with folder id 0 are loose in
 * their tag. Moving a file into a folder lists it under that tag and folder. Deleting the folder
 * also removes the files filed in it.
 */
package com.lanritec.scanner.pdfeditor.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.lanritec.scanner.pdfeditor.android.model.FileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void tagsFoldersAndFilesAreFiledByTagAndFolder() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertTagData("Document");
        db.insertTagData("IDCard");
        int doc = db.getTagidfromName("Document");
        // The first inserted tag gets id 1, and an unknown name returns 0 instead of failing.
        assertEquals(1, doc);
        assertEquals(0, db.getTagidfromName("nothing"));

        db.insertFolderData("/root/Document", "Bills", doc);
        int folder = db.getFolderbyTag(doc).get(0).getFolderid();
        assertEquals("Bills", db.getFolderbyTag(doc).get(0).getFoldername());

        db.insertFileData(0, doc, "/root/Document", "a.jpg", 0);
        // Tag 2 is IDCard. Of the three files inserted here, getFilebyTag for Document sees only
        // the loose a.jpg, while getFile reports two.
        db.insertFileData(0, 2, "/root/IDCard", "card.pdf", 0);
        db.insertFileData(folder, doc, "/root/Document/Bills", "b.jpg", 0);

        List<FileModel> loose = db.getFilebyTag(doc);
        assertEquals(1, loose.size());
        assertEquals("a.jpg", loose.get(0).getFilename());
        assertEquals(2, db.getFile().size());
        assertEquals(1, db.getFileCountbyfolder(folder, doc));

        int file = loose.get(0).getFileid();
        assertTrue(db.moveFileData(file, folder, "/root/Document/Bills"));
        assertEquals(2, db.getFilebyTagandFolder(doc, folder).size());
        // setfilePassword stores 1 as the file's protection value, which getProtection reads back.
        db.setfilePassword(file, 1);
        db.renameFileData(file, "c.jpg");
        // After the move, both Document files sit in the folder, and index 0 is the moved, renamed
        // one.
        FileModel moved = db.getFilebyTagandFolder(doc, folder).get(0);
        assertEquals("c.jpg", moved.getFilename());
        assertEquals(1, moved.getProtection());

        // Deleting the folder empties that folder's file list for the tag as well as the tag's
        // folder list.
        db.deleteFolder(folder);
        assertEquals(0, db.getFilebyTagandFolder(doc, folder).size());
        assertEquals(0, db.getFolderbyTag(doc).size());
    }
}
