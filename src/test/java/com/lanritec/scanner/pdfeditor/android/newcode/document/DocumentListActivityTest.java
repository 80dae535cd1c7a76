/*
 * Tests for the Document tag's file list. Each test creates the document directory, adds the
 * "Document" tag and file rows, and builds DocumentListActivity as visible. It then drives menus,
 * popups, dialogs and touch through the DocScreens helpers, checking that the disk and DBHelper
 * agree. The tests cover creating, moving into, renaming and opening a folder. They also cover
 * opening PDFs (including multi-dot names), locking without a password, the view toggle, and the
 * FAB's gallery result. The rest cover deleting a multi-selection, a refused rename, and the
 * password gate on locked files in a selection.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.document;

import static com.lanritec.scanner.pdfeditor.android.DocScreens.dialog;
import static com.lanritec.scanner.pdfeditor.android.DocScreens.popup;
import static com.lanritec.scanner.pdfeditor.android.DocScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanritec.scanner.pdfeditor.android.DocScreens;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.activity.OpenFolderActivity;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.model.FileModel;
import com.lanritec.scanner.pdfeditor.android.model.FolderModel;
import com.lanritec.scanner.pdfeditor.android.newcode.pdf.PDFEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentListActivityTest {

    @Test
    public void folderIsCreatedAFileMovedIntoItTheFolderRenamedAndOpenedAndAPdfOpens() throws Exception {
        File docs = DocScreens.documentDir();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // The tests pass tag id 1 literally, so "Document" must be the first tag inserted into
        // this database.
        db.insertTagData("Document");
        DocScreens.page(new File(docs, "a.jpg"), 300, 400, Color.RED);
        // An empty file; only its ".pdf" name matters, since the test checks just the started
        // intent.
        new FileOutputStream(new File(docs, "b.pdf")).close();
        db.insertFileData(0, 1, docs.getPath(), "a.jpg", 0);
        db.insertFileData(0, 1, docs.getPath(), "b.pdf", 0);
        DocumentListActivity a = Robolectric.buildActivity(DocumentListActivity.class).setup().visible().get();
        RecyclerView files = a.findViewById(R.id.id_recycler);
        RecyclerView folders = a.findViewById(R.id.id_folder_recycler);
        assertEquals(2, files.getAdapter().getItemCount());

        shadowOf(a).clickMenuItem(R.id.action_create_folder);
        // Types "Bills" into the folder-name field and presses create; the folder must appear on
        // disk, in the database and in the folder list.
        dialog(R.id.folder_name, "Bills", R.id.create_btn);
        assertTrue(new File(docs, "Bills").isDirectory());
        List<FolderModel> made = db.getFolderbyTag(1);
        assertEquals("Bills", made.get(0).getFoldername());
        assertEquals(1, folders.getAdapter().getItemCount());

        // Chooses "Move" from row 0's popup; the later check on a.jpg shows row 0 holds a.jpg.
        popup(row(files, 0), R.id.file_more, "Move");
        RecyclerView names = ShadowDialog.getLatestDialog().findViewById(R.id.folder_namerecycler);
        // Bills is the only folder, so the chooser's first row is it.
        row(names, 0).performClick();
        assertTrue(new File(docs, "Bills/a.jpg").exists());
        List<FileModel> inFolder = db.getFilebyTagandFolder(1, made.get(0).getFolderid());
        assertEquals("a.jpg", inFolder.get(0).getFilename());
        // The moved file leaves the top-level list, so b.pdf becomes row 0.
        assertEquals(1, files.getAdapter().getItemCount());

        popup(row(folders, 0), R.id.folder_more, "Rename");
        dialog(R.id.folder_name, "Paid", R.id.create_btn);
        // Renaming the folder must rewrite the stored path of files inside it, and the file must
        // still exist at that new path.
        FileModel moved = db.getFilebyTagandFolder(1, made.get(0).getFolderid()).get(0);
        assertTrue(new File(moved.getFilepath(), moved.getFilename()).exists());
        assertEquals(docs.getPath() + "/Paid", moved.getFilepath());

        // Opening the folder starts OpenFolderActivity, which lists the one moved file when built
        // from that intent.
        row(folders, 0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(OpenFolderActivity.class.getName(), open.getComponent().getClassName());
        OpenFolderActivity folder = Robolectric.buildActivity(OpenFolderActivity.class, open).setup().visible().get();
        assertEquals(1, ((RecyclerView) folder.findViewById(R.id.id_recycler)).getAdapter().getItemCount());

        row(files, 0).performClick();
        Intent pdf = shadowOf(a).getNextStartedActivity();
        assertEquals(PDFEditorActivity.class.getName(), pdf.getComponent().getClassName());
        // The path passed to the editor is the file's folder joined to its name with '/'.
        assertEquals(docs.getPath() + "/b.pdf", pdf.getStringExtra("pdfPath"));
    }

    @Test
    public void lockWithoutAFilePasswordOnlyWarnsAndTheFabAndViewMenuAnswer() throws Exception {
        File docs = DocScreens.documentDir();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertTagData("Document");
        DocScreens.page(new File(docs, "a.jpg"), 300, 400, Color.RED);
        db.insertFileData(0, 1, docs.getPath(), "a.jpg", 0);
        DocumentListActivity a = Robolectric.buildActivity(DocumentListActivity.class).setup().visible().get();
        RecyclerView files = a.findViewById(R.id.id_recycler);

        // No "filelock" password is set, so Lock shows only a message dialog.
        popup(row(files, 0), R.id.file_more, "Lock");
        assertEquals("Please, First Set Password on Setting -> Set File Password to lock File",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_msg)).getText().toString());
        // A field id of 0 with null text presses yes without typing anything; the file stays
        // unprotected.
        dialog(0, null, R.id.yes_btn);
        assertEquals(0, db.getFilebyTag(1).get(0).getProtection());

        // The view menu stores 1 under "fileviewtype" and switches to a plain list. The Grid check
        // is needed because GridLayoutManager extends LinearLayoutManager.
        shadowOf(a).clickMenuItem(R.id.menu_view);
        assertEquals(1, a.getSharedPreferences("scanner", Context.MODE_PRIVATE).getInt("fileviewtype", 0));
        assertTrue(files.getLayoutManager() instanceof LinearLayoutManager
                && !(files.getLayoutManager() instanceof GridLayoutManager));

        // The FAB opens a menu. Its gallery entry closes this screen with result code 32 for the
        // caller to act on.
        a.findViewById(R.id.btnFab).performClick();
        a.findViewById(R.id.id_gallery).performClick();
        assertTrue(a.isFinishing());
        assertEquals(32, shadowOf(a).getResultCode());
    }

    @Test
    public void longPressAndATapSelectTwoFilesThatAreDeletedTogether() throws Exception {
        File docs = DocScreens.documentDir();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertTagData("Document");
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            DocScreens.page(new File(docs, name), 300, 400, Color.RED);
            db.insertFileData(0, 1, docs.getPath(), name, 0);
        }
        DocumentListActivity a = Robolectric.buildActivity(DocumentListActivity.class).setup().visible().get();
        RecyclerView files = a.findViewById(R.id.id_recycler);
        View first = row(files, 0), second = row(files, 1);

        // A long press is built as down, then the looper advanced past the long-press timeout by
        // 100 ms, then up at the same spot.
        long t = SystemClock.uptimeMillis();
        files.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.getX() + 5, first.getY() + 5, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        files.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, first.getX() + 5, first.getY() + 5, 0));
        float x = second.getX() + second.getWidth() / 2f, y = second.getY() + second.getHeight() / 2f;
        // A drag that starts and ends at the second row's centre acts as a tap, which adds that
        // row to the selection.
        DocScreens.drag(files, x, y, x, y);
        // Private fields are read by name through reflection; renaming them breaks this test.
        ActionMode mode = ReflectionHelpers.getField(a, "mActionMode");
        assertEquals("2 selected", mode.getTitle().toString());
        // Taps made while selecting must not open a viewer.
        assertNull(shadowOf(a).getNextStartedActivity());

        ((ActionMode.Callback) ReflectionHelpers.getField(a, "mActionModeCallback"))
                .onActionItemClicked(mode, mode.getMenu().findItem(R.id.id_delete));
        // Deleting asks for confirmation; after yes, both rows leave the database and the list.
        dialog(0, null, R.id.yes_btn);
        assertEquals(0, db.getFilebyTag(1).size());
        assertEquals(0, files.getAdapter().getItemCount());
    }

    /** A PDF whose name holds more than one dot still opens in the PDF editor. */
    @Test
    public void aPdfNamedWithSeveralDotsOpensInThePdfEditor() throws Exception {
        File docs = DocScreens.documentDir();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertTagData("Document");
        // A name with two dots, so the extension has to be taken from the last dot for the file to
        // open as a PDF.
        new FileOutputStream(new File(docs, "bill.2024.pdf")).close();
        db.insertFileData(0, 1, docs.getPath(), "bill.2024.pdf", 0);
        DocumentListActivity a = Robolectric.buildActivity(DocumentListActivity.class).setup().visible().get();

        row((RecyclerView) a.findViewById(R.id.id_recycler), 0).performClick();
        assertEquals(PDFEditorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A rename the disk refuses (a name with a slash) keeps the old name in the list. */
    @Test
    public void aRenameTheDiskRefusesKeepsTheOldName() throws Exception {
        File docs = DocScreens.documentDir();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertTagData("Document");
        DocScreens.page(new File(docs, "a.jpg"), 300, 400, Color.RED);
        db.insertFileData(0, 1, docs.getPath(), "a.jpg", 0);
        DocumentListActivity a = Robolectric.buildActivity(DocumentListActivity.class).setup().visible().get();

        popup(row((RecyclerView) a.findViewById(R.id.id_recycler), 0), R.id.file_more, "Rename");
        // "x/y" holds a path separator, so the rename on disk fails. The row keeps "a.jpg", the
        // file stays, and a toast reports the error.
        dialog(R.id.folder_name, "x/y", R.id.create_btn);
        assertEquals("a.jpg", db.getFilebyTag(1).get(0).getFilename());
        assertTrue(new File(docs, "a.jpg").exists());
        assertEquals("something is wrong", ShadowToast.getTextOfLatestToast());
    }

    /** A locked file in a multi-selection is shared or deleted only after its password. */
    @Test
    public void aLockedFileInTheSelectionIsSharedOrDeletedOnlyWithThePassword() throws Exception {
        File docs = DocScreens.documentDir();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertTagData("Document");
        DocScreens.page(new File(docs, "a.jpg"), 300, 400, Color.RED);
        // Protection flag 1 marks the file as locked; "1234" is the password it is checked
        // against.
        db.insertFileData(0, 1, docs.getPath(), "a.jpg", 1);
        RuntimeEnvironment.getApplication().getSharedPreferences("scanner", Context.MODE_PRIVATE)
                .edit().putString("filelock", "1234").commit();
        DocumentListActivity a = Robolectric.buildActivity(DocumentListActivity.class).setup().visible().get();
        RecyclerView files = a.findViewById(R.id.id_recycler);

        ActionMode mode = longPress(a, files);
        // The test shares the activity's package, so the callback field is reached directly here.
        // Sharing waits for the password, so nothing starts yet.
        a.mActionModeCallback.onActionItemClicked(mode, mode.getMenu().findItem(R.id.id_share));
        assertNull(shadowOf(a).getNextStartedActivity());
        dialog(R.id.id_Password, "0000", R.id.ok_btn);
        assertEquals("Password Not Match", ShadowToast.getTextOfLatestToast());
        // After a wrong try, the right password lets the share go through as a chooser.
        dialog(R.id.id_Password, "1234", R.id.ok_btn);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

        mode = longPress(a, files);
        // Delete asks for the password first and then for confirmation. The row survives until yes
        // is pressed.
        a.mActionModeCallback.onActionItemClicked(mode, mode.getMenu().findItem(R.id.id_delete));
        dialog(R.id.id_Password, "1234", R.id.ok_btn);
        assertEquals(1, db.getFilebyTag(1).size());
        dialog(0, null, R.id.yes_btn);
        assertEquals(0, db.getFilebyTag(1).size());
    }

    /**
     * Long-presses the first row as in the selection test and returns the action mode it opened,
     * read by reflection.
     */
    private static ActionMode longPress(DocumentListActivity a, RecyclerView files) {
        View first = row(files, 0);
        long t = SystemClock.uptimeMillis();
        files.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.getX() + 5, first.getY() + 5, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        files.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, first.getX() + 5, first.getY() + 5, 0));
        return ReflectionHelpers.getField(a, "mActionMode");
    }
}
