/*
 * Drives the settings screen opened from MainActivity's setting icon. It sets and removes a file
 * password, which dialogs store in the "scanner" preferences under "filelock". It writes a local
 * backup to Backup/BurnerScanner.zip and restores it through FilePickerActivity. It also rejects a
 * zip whose entry climbs out of the storage root, and stays silent when the database copy fails.
 * AsyncTask work is forced to run inline, so backup and restore finish before the looper idle that
 * follows them.
 */
package com.lanritec.scanner.pdfeditor.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.filepicker.ui.FilePickerActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.MainActivity;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * Grants storage permissions, sets up MainActivity, idles, taps the setting icon and idles
     * again. After this, the settings views can be found through the activity.
     */
    static MainActivity settings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ic_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Sets the text of an EditText inside a dialog, found by its id.
     */
    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void filePasswordIsSetAndRemoved() {
        MainActivity main = settings();
        SharedPreferences sp = main.getSharedPreferences("scanner", 0);
        TextView state = main.findViewById(R.id.id_filelock_state);
        assertEquals("Off", state.getText().toString());

        main.findViewById(R.id.id_filepass_linear).performClick();
        Dialog set = ShadowDialog.getLatestDialog();
        type(set, R.id.id_newPassword, "abc1");
        type(set, R.id.id_rePassword, "abc2");
        // Entries that do not match leave filelock empty. The same dialog is then reused for a
        // matching retry.
        set.findViewById(R.id.ok_btn).performClick();
        assertEquals("", sp.getString("filelock", ""));
        type(set, R.id.id_rePassword, "abc1");
        set.findViewById(R.id.ok_btn).performClick();
        assertEquals("abc1", sp.getString("filelock", ""));
        assertEquals("On", state.getText().toString());

        // With a password set, the same row opens a different dialog that asks for the current
        // password.
        main.findViewById(R.id.id_filepass_linear).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        type(check, R.id.id_Password, "abc2");
        // A wrong password leaves filelock unchanged, and the right one clears it and switches the
        // state back to "Off".
        check.findViewById(R.id.ok_btn).performClick();
        assertEquals("abc1", sp.getString("filelock", ""));
        type(check, R.id.id_Password, "abc1");
        check.findViewById(R.id.ok_btn).performClick();
        assertEquals("", sp.getString("filelock", ""));
        assertEquals("Off", state.getText().toString());
    }

    @Test
    public void backupZipIsWrittenAndRestoredOverChangedData() throws Exception {
        // Runs AsyncTask bodies on the calling thread, so the backup completes before the next
        // idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = settings();
        DBHelper db = new DBHelper(main);
        File docs = new File(CommonUtil.mainLocation, CommonUtil.DOCUMENT);
        File scan = new File(docs, "scan1.jpg");
        // This file's bytes and its database row are the data the backup must capture.
        Files.write(scan.toPath(), "first".getBytes());
        db.insertFileData(0, db.getTagidfromName(CommonUtil.DOCUMENT), docs.getPath(), "scan1.jpg", 0);

        main.findViewById(R.id.localbackup_linear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File zip = new File(Environment.getExternalStorageDirectory(), "Backup/BurnerScanner.zip");
        assertTrue(zip.isFile());
        // The toast names the zip's folder followed by the fixed file name.
        assertEquals("Stored Backup on : " + zip.getParent() + "/BurnerScanner.zip", ShadowToast.getTextOfLatestToast());

        // Change the data after the backup.
        Files.write(scan.toPath(), "changed".getBytes());
        // The only file row is deleted and scan2 is added, so the restore has to bring scan1 back.
        db.deleteFile(db.getFile().get(0).getFileid());
        db.insertFileData(0, db.getTagidfromName(CommonUtil.DOCUMENT), docs.getPath(), "scan2.jpg", 0);

        main.findViewById(R.id.restore_backup_linear).performClick();
        // The restore row starts the picker for a result with a .zip filter. The test runs that
        // picker itself and feeds its result back.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(".*\\.zip$", ((Pattern) pick.getSerializableExtra("arg_filter")).pattern());
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.file_list_view);
        // The backup zip is the first entry the picker shows for this intent.
        assertEquals("BurnerScanner.zip", list.getItemAtPosition(0).toString());
        shadowOf(list).performItemClick(0);
        // Hands the picker's result intent to MainActivity as if the started activity had returned
        // it.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Restored Backup Successfully", ShadowToast.getTextOfLatestToast());
        // The restore overwrote both the file bytes and the database, so a fresh DBHelper sees
        // only scan1.
        assertEquals("first", new String(Files.readAllBytes(scan.toPath())));
        DBHelper reopened = new DBHelper(main);
        assertEquals(1, reopened.getFile().size());
        assertEquals("scan1.jpg", reopened.getFile().get(0).getFilename());
    }

    @Test
    public void restoreRejectsAZipWithAnEntryOutsideTheStorageRoot() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = settings();
        File zip = new File(Environment.getExternalStorageDirectory(), "Backup/evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A database entry with junk content sits next to an entry whose name climbs one level
            // above the extraction root.
            out.putNextEntry(new ZipEntry("PDF Scanner/BurnerScanner_Backup.db"));
            out.write("not a database".getBytes());
            out.putNextEntry(new ZipEntry("../outside.txt"));
            out.write("x".getBytes());
        }
        main.findViewById(R.id.restore_backup_linear).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The result intent is built by hand with the zip path, without running the picker.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result_file_path", zip.getPath()));
        shadowOf(Looper.getMainLooper()).idle();

        // Nothing is written outside the storage root, and the junk database is not left in the
        // main location. The PDF tag lookup still returns 7.
        assertTrue(!new File(Environment.getExternalStorageDirectory().getParentFile(), "outside.txt").exists());
        assertTrue(!new File(CommonUtil.mainLocation, "BurnerScanner_Backup.db").exists());
        assertEquals(7, new DBHelper(main).getTagidfromName(CommonUtil.PDF));
    }

    @Test
    public void aFailedDatabaseCopyIsNotReportedAsABackup() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = settings();
        // A folder in the way of the database copy.
        new File(CommonUtil.mainLocation, "BurnerScanner_Backup.db").mkdirs();
        main.findViewById(R.id.localbackup_linear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The backup stops at the failed copy: no zip is written and no toast is shown at all, not
        // even an error.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Backup/BurnerScanner.zip").exists());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
