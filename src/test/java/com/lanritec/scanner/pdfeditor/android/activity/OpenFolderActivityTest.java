package com.lanritec.scanner.pdfeditor.android.activity;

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
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenFolderActivityTest {

    @Test
    public void fileInFolderOpensRenamesLocksWithThePasswordAndDeletes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DBHelper db = new DBHelper(app);
        db.insertTagData("Document");
        File dir = new File(DocScreens.documentDir(), "Bills");
        DocScreens.page(new File(dir, "scan.jpg"), 300, 400, Color.BLUE);
        db.insertFolderData(dir.getParent(), "Bills", 1);
        FolderModel folder = db.getFolderbyTag(1).get(0);
        db.insertFileData(folder.getFolderid(), 1, dir.getPath(), "scan.jpg", 0);
        app.getSharedPreferences("scanner", Context.MODE_PRIVATE).edit().putString("filelock", "1234").commit();

        Intent start = new Intent(app, OpenFolderActivity.class).putExtra("model", folder);
        OpenFolderActivity a = Robolectric.buildActivity(OpenFolderActivity.class, start).setup().visible().get();
        RecyclerView list = a.findViewById(R.id.id_recycler);
        assertEquals(1, list.getAdapter().getItemCount());

        // Open: the viewer gets the file's id, tag and folder.
        row(list, 0).performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
        ShowImageActivity shown = Robolectric.buildActivity(ShowImageActivity.class, viewer).setup().visible().get();
        assertEquals("scan.jpg", shown.getSupportActionBar().getTitle());
        assertEquals(300, ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.imageView)).getDrawable()).getBitmap().getWidth());
        DocScreens.shot(shown.getWindow().getDecorView(), "show_image");

        // Rename keeps the extension, on disk and in the row.
        popup(row(list, 0), R.id.file_more, "Rename");
        dialog(R.id.folder_name, "receipt", R.id.create_btn);
        assertTrue(new File(dir, "receipt.jpg").exists());
        assertEquals("receipt.jpg", db.getFilebyTagandFolder(1, folder.getFolderid()).get(0).getFilename());

        // Lock needs the file password; a wrong one keeps the file open.
        popup(row(list, 0), R.id.file_more, "Lock");
        dialog(R.id.id_Password, "9999", R.id.ok_btn);
        assertEquals("Password Not Match", ShadowToast.getTextOfLatestToast());
        dialog(R.id.id_Password, "1234", R.id.ok_btn);
        FileModel locked = db.getFilebyTagandFolder(1, folder.getFolderid()).get(0);
        assertEquals(1, locked.getProtection());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.file_locklinear).getVisibility());

        // A locked file opens only after the password.
        row(list, 0).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        dialog(R.id.id_Password, "1234", R.id.ok_btn);
        assertEquals(locked.getFileid(), shadowOf(a).getNextStartedActivity().getBundleExtra("BUNDLE").getInt("FILEID"));

        // Delete: password, then confirm; the folder is empty.
        popup(row(list, 0), R.id.file_more, "Delete");
        dialog(R.id.id_Password, "1234", R.id.ok_btn);
        dialog(0, null, R.id.yes_btn);
        assertTrue(db.getFilebyTagandFolder(1, folder.getFolderid()).isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_doc_txt).getVisibility());
    }
}
