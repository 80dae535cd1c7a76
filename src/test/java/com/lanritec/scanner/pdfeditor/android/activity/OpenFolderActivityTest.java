/*
 * Robolectric tests of OpenFolderActivity's file list over a seeded DBHelper database and real
 * JPEGs in a "Bills" folder under the Document folder. Each test inserts a tag, the folder record
 * and its file records, stores the file-lock password "1234" under "filelock" in the "scanner"
 * preferences, and starts the activity with the FolderModel as the "model" extra. Rows, popups and
 * dialogs are driven through DocScreens, long presses and action-mode items through the local
 * helpers. Results are read back from the database, the disk, toasts and started intents.
 */
package com.lanritec.scanner.pdfeditor.android.activity;

import static com.lanritec.scanner.pdfeditor.android.DocScreens.dialog;
import static com.lanritec.scanner.pdfeditor.android.DocScreens.popup;
import static com.lanritec.scanner.pdfeditor.android.DocScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanritec.scanner.pdfeditor.android.DocScreens;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.model.FileModel;
import com.lanritec.scanner.pdfeditor.android.model.FolderModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenFolderActivityTest {

    @Test
    public void fileInFolderOpensRenamesLocksWithThePasswordAndDeletes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DBHelper db = new DBHelper(app);
        // The tag inserted here is expected to get id 1, the id the folder and file inserts and
        // getFolderbyTag(1) use.
        db.insertTagData("Document");
        File dir = new File(DocScreens.documentDir(), "Bills");
        DocScreens.page(new File(dir, "scan.jpg"), 300, 400, Color.BLUE);
        // The folder record holds the parent path and the folder name apart; the folder itself was
        // made on disk by page above.
        db.insertFolderData(dir.getParent(), "Bills", 1);
        FolderModel folder = db.getFolderbyTag(1).get(0);
        db.insertFileData(folder.getFolderid(), 1, dir.getPath(), "scan.jpg", 0);
        // commit writes synchronously, so the password is in place before the activity starts.
        app.getSharedPreferences("scanner", Context.MODE_PRIVATE).edit().putString("filelock", "1234").commit();

        Intent start = new Intent(app, OpenFolderActivity.class).putExtra("model", folder);
        OpenFolderActivity a = Robolectric.buildActivity(OpenFolderActivity.class, start).setup().visible().get();
        RecyclerView list = a.findViewById(R.id.id_recycler);
        assertEquals(1, list.getAdapter().getItemCount());

        // Open: the viewer gets the file's id, tag and folder.
        row(list, 0).performClick();
        // getNextStartedActivity removes the oldest recorded start, so each check consumes one
        // intent.
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
        ShowImageActivity shown = Robolectric.buildActivity(ShowImageActivity.class, viewer).setup().visible().get();
        assertEquals("scan.jpg", shown.getSupportActionBar().getTitle());
        // The shown bitmap is 300 pixels wide, the width of the page written above.
        assertEquals(300, ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.imageView)).getDrawable()).getBitmap().getWidth());
        DocScreens.shot(shown.getWindow().getDecorView(), "show_image");

        // Rename keeps the extension, on disk and in the row.
        popup(row(list, 0), R.id.file_more, "Rename");
        // Only the base name is typed; the asserts expect ".jpg" to be kept, giving receipt.jpg.
        dialog(R.id.folder_name, "receipt", R.id.create_btn);
        assertTrue(new File(dir, "receipt.jpg").exists());
        assertEquals("receipt.jpg", db.getFilebyTagandFolder(1, folder.getFolderid()).get(0).getFilename());

        // Lock needs the file password; a wrong one keeps the file open.
        popup(row(list, 0), R.id.file_more, "Lock");
        dialog(R.id.id_Password, "9999", R.id.ok_btn);
        assertEquals("Password Not Match", ShadowToast.getTextOfLatestToast());
        // This call again takes the latest dialog, so after the wrong password a password dialog
        // must still be the newest one.
        dialog(R.id.id_Password, "1234", R.id.ok_btn);
        FileModel locked = db.getFilebyTagandFolder(1, folder.getFolderid()).get(0);
        assertEquals(1, locked.getProtection());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.file_locklinear).getVisibility());

        // A locked file opens only after the password.
        row(list, 0).performClick();
        // Null shows that clicking a locked row only asked for the password and started nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        dialog(R.id.id_Password, "1234", R.id.ok_btn);
        // The viewer receives the file id inside a Bundle stored under "BUNDLE".
        assertEquals(locked.getFileid(), shadowOf(a).getNextStartedActivity().getBundleExtra("BUNDLE").getInt("FILEID"));

        // Delete: password, then confirm; gone from the folder and the disk.
        popup(row(list, 0), R.id.file_more, "Delete");
        dialog(R.id.id_Password, "1234", R.id.ok_btn);
        // fieldId 0 skips typing; the confirm dialog is only answered with its yes button.
        dialog(0, null, R.id.yes_btn);
        assertTrue(db.getFilebyTagandFolder(1, folder.getFolderid()).isEmpty());
        assertTrue(!new File(dir, "receipt.jpg").exists());
        // The empty-folder label shows once the last row is gone.
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_doc_txt).getVisibility());
    }

    /** Opens the folder "Bills" holding these files; a name ending in "!" is stored locked. */
    static OpenFolderActivity folder(String... names) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DBHelper db = new DBHelper(app);
        db.insertTagData("Document");
        File dir = new File(DocScreens.documentDir(), "Bills");
        db.insertFolderData(dir.getParent(), "Bills", 1);
        FolderModel folder = db.getFolderbyTag(1).get(0);
        for (String n : names) {
            // Every "!" is removed, but only a trailing one sets the protection flag below.
            String name = n.replace("!", "");
            DocScreens.page(new File(dir, name), 300, 400, Color.BLUE);
            db.insertFileData(folder.getFolderid(), 1, dir.getPath(), name, n.endsWith("!") ? 1 : 0);
        }
        app.getSharedPreferences("scanner", Context.MODE_PRIVATE).edit().putString("filelock", "1234").commit();
        Intent start = new Intent(app, OpenFolderActivity.class).putExtra("model", folder);
        return Robolectric.buildActivity(OpenFolderActivity.class, start).setup().visible().get();
    }

    static void longPress(RecyclerView list, int position) {
        View v = row(list, position);
        long t = SystemClock.uptimeMillis();
        // Row x and y are relative to the list, so the touch lands 5 px inside the row's top-left
        // corner in the coordinates the list expects.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getX() + 5, v.getY() + 5, 0));
        // Idling the looper 100 ms past the long-press timeout lets the long-press callback fire
        // while the finger is still down.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, v.getX() + 5, v.getY() + 5, 0));
        ShadowLooper.idleMainLooper();
    }

    static void multiAction(OpenFolderActivity a, int id) {
        // Calls the callback directly with the menu item instead of tapping the bar; mActionMode
        // is only non-null once a long press has started a selection.
        a.mActionModeCallback.onActionItemClicked(a.mActionMode, a.mActionMode.getMenu().findItem(id));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sharingOrDeletingASelectionWithALockedFileNeedsThePassword() throws Exception {
        OpenFolderActivity a = folder("open.jpg", "locked.jpg!");
        RecyclerView list = a.findViewById(R.id.id_recycler);
        longPress(list, 0);
        longPress(list, 1);
        assertEquals("2 selected", a.mActionMode.getTitle().toString());
        // Empties the started-intent queue so the null checks below only see what share starts.
        shadowOf(a).clearNextStartedActivities();

        multiAction(a, R.id.id_share);
        assertNull(shadowOf(a).getNextStartedActivity());
        dialog(R.id.id_Password, "9999", R.id.ok_btn);
        assertEquals("Password Not Match", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        dialog(R.id.id_Password, "1234", R.id.ok_btn);
        // The started intent carries the send intent in EXTRA_INTENT; its EXTRA_STREAM holds both
        // files, the locked one included.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // The delete that follows removes only the locked row: the count goes from 2 to 1 and
        // open.jpg stays.
        longPress(list, 1);
        multiAction(a, R.id.id_delete);
        dialog(R.id.id_Password, "9999", R.id.ok_btn);
        // A wrong password deletes nothing; both rows are still listed.
        assertEquals(2, list.getAdapter().getItemCount());
        dialog(R.id.id_Password, "1234", R.id.ok_btn);
        dialog(0, null, R.id.yes_btn);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(new File(DocScreens.documentDir(), "Bills/locked.jpg").exists());
    }

    @Test
    public void aRenameThatFailsOnDiskKeepsTheRecord() throws Exception {
        OpenFolderActivity a = folder("a.jpg", "b.jpg");
        RecyclerView list = a.findViewById(R.id.id_recycler);
        File dir = new File(DocScreens.documentDir(), "Bills");
        long size = new File(dir, "b.jpg").length();
        // a.jpg becomes 7 zero bytes, so its length differs from b.jpg's and an overwrite in
        // either direction shows in the lengths.
        Files.write(new File(dir, "a.jpg").toPath(), new byte[7]);

        // Onto the other file's name: neither file changes.
        popup(row(list, 0), R.id.file_more, "Rename");
        // With the extension kept, "b" names b.jpg, which already exists.
        dialog(R.id.folder_name, "b", R.id.create_btn);
        assertEquals("something is wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(7, new File(dir, "a.jpg").length());
        assertEquals(size, new File(dir, "b.jpg").length());
        // A new DBHelper reads the same database; a.folderModel is the folder the activity was
        // started with.
        assertEquals("a.jpg", new DBHelper(a).getFilebyTagandFolder(1, a.folderModel.getFolderid()).get(0).getFilename());

        // The file is gone from the disk: the record keeps its name.
        new File(dir, "a.jpg").delete();
        popup(row(list, 0), R.id.file_more, "Rename");
        dialog(R.id.folder_name, "c", R.id.create_btn);
        assertEquals("something is wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("a.jpg", new DBHelper(a).getFilebyTagandFolder(1, a.folderModel.getFolderid()).get(0).getFilename());
    }

    @Test
    public void aPdfRowShowsItsIconWhateverTheDotsInTheNames() throws Exception {
        // Rows are expected in insert order: row 0 is the pdf with two dots in its name, row 1 has
        // no dot, row 2 is the JPEG.
        OpenFolderActivity a = folder("my.scan.pdf", "notes", "photo.jpg");
        RecyclerView list = a.findViewById(R.id.id_recycler);
        Bitmap pdf = ((BitmapDrawable) a.getDrawable(R.drawable.ic_pdfmain)).getBitmap();
        ImageView icon = row(list, 0).findViewById(R.id.file_img);
        // sameAs compares size and pixels, so the row must hold exactly the ic_pdfmain bitmap.
        assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(pdf));

        // A holder rebound from an image still loading to the pdf row keeps the pdf icon.
        Glide.get(a).clearMemory();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        list.getAdapter().onBindViewHolder(holder, 2);
        // Binding position 2 then 0 on one holder mimics reuse: a load for photo.jpg starts, then
        // the holder turns back into the pdf row.
        list.getAdapter().onBindViewHolder(holder, 0);
        // About 2 s in 20 ms steps, idling each time so any late load result posted to the main
        // thread is delivered before the final check.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(pdf));
    }
}
