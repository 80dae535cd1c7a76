/*
 * Keeps a local SQLite record of scanned files, the folders that hold them and the tags both
 * belong to, and copies the whole database file out to shared storage and back. Each query and
 * update opens the database through the SQLiteOpenHelper getters, so the schema in onCreate is
 * built on first use. Readers map cursor columns by position, which ties them to the column order
 * declared in onCreate. A file row with folderid 0 sits outside any folder, so top-level listings
 * filter on 0 and folder listings filter on a real folder id.
 */
package com.lanritec.scanner.pdfeditor.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.model.FileModel;
import com.lanritec.scanner.pdfeditor.android.model.FolderModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Name of the SQLite file in the app's database directory; backup and restore copy this file
     * byte for byte.
     */
    public static final String DATABASE_NAME = "BurnerScanner.db";
    /**
     * Absolute path of that file, resolved once in the constructor; it is the source for backups
     * and the target for restores.
     */
    public String DB_PATH;
    public Context context;
    File directory;
    SharedPreferences sp;

    public DBHelper(Context context) {
        // Schema version 1: raising it runs onUpgrade, which wipes all three tables.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
        sp = context.getSharedPreferences("scanner", Context.MODE_PRIVATE);
        DB_PATH = context.getDatabasePath(DATABASE_NAME).getAbsolutePath();

    }

    /**
     * Copies the live database file to <external storage>/<app name>/<filename>.db and reports
     * whether it worked. It returns false without writing if the database file does not exist yet.
     * I/O failures inside the copy are logged and give false rather than being thrown. For
     * filename "backup" the copy lands at .../<app name>/backup.db and overwrites any earlier file
     * of that name.
     */
    public boolean copyDataBase(String filename) throws IOException {
        sp = context.getSharedPreferences("scanner", Context.MODE_PRIVATE);
        File dbFile = new File(DB_PATH);
        if (!dbFile.exists()) {
            return false;
        } else {
            // Opens the database through the helper before the copy; the returned handle is not
            // used here.
            this.getReadableDatabase();
            try {
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
                if (!mediaStorageDir.exists()) {
                    // mkdir creates only the last directory level and its result is not checked,
                    // so a failure shows up as an IOException when the output stream opens.
                    mediaStorageDir.mkdir();
                }

                // Path of the backup file
                String outFileName = mediaStorageDir.getAbsolutePath() + "/" + filename + ".db";

                // Open the backup file as the output stream; both streams are closed on failure too
                try (InputStream myInput = new FileInputStream(DB_PATH);
                     OutputStream myOutput = new FileOutputStream(outFileName)) {

                    // transfer bytes from the inputfile to the outputfile
                    byte[] buffer = new byte[1024];
                    int length;
                    // read returns -1 at end of stream, which ends the loop; each pass writes only
                    // the bytes just read, so the last partial buffer adds no padding.
                    while ((length = myInput.read(buffer)) > 0) {
                        myOutput.write(buffer, 0, length);
                    }
                }
                return true;
            } catch (IOException e) {
                Log.e("copy error", "copyDataBase: "+e.getMessage() );
                return false;
            }
        }

    }

    /**
     * Replaces the live database file with the bytes of the file at filePath. Unlike copyDataBase,
     * errors such as a missing source file are thrown to the caller. Opening the output truncates
     * the current database first, so a failure partway leaves it incomplete.
     */
    public void restoreDataBasefromString(String filePath) throws IOException {
        // Path of the app database that gets overwritten
        String outFileName = DB_PATH;

        // Open the app database as the output stream; both streams are closed on failure too
        try (InputStream myInput = new FileInputStream(new File(filePath));
             OutputStream myOutput = new FileOutputStream(outFileName)) {

            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Every cursor read below relies on this column order: FileTable gives 0 fileid, 1
        // folderid, 2 tid, 3 path, 4 name, 5 isprotected, and FolderTable gives 0 folderid, 1 tid,
        // 2 path, 3 name. Adding or reordering columns means updating those index reads.
        sqLiteDatabase.execSQL("CREATE TABLE TagTable (tid INTEGER PRIMARY KEY AUTOINCREMENT, tagname TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE FolderTable (folderid INTEGER PRIMARY KEY AUTOINCREMENT,tid INTEGER, path TEXT, name TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE FileTable (fileid INTEGER PRIMARY KEY AUTOINCREMENT,folderid INTEGER, tid INTEGER, path TEXT, name TEXT,isprotected INTEGER)");


    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version change drops all tables, so stored folders, files and tags are lost and the
        // tables are recreated empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS FolderTable");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS FileTable");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS TagTable");
        onCreate(sqLiteDatabase);
    }

    public boolean insertTagData(String tagname) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("tagname", tagname);


        long result = db.insert("TagTable", null, contentValues);
        // insert returns the new row id, or -1 when the row could not be written.
        if (result == -1)
            return false;
        else
            return true;
    }

    public boolean insertFolderData(String path, String name, int tid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("tid", tid);
        contentValues.put("path", path);
        contentValues.put("name", name);


        long result = db.insert("FolderTable", null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }


    public boolean updateFolderData(int folderId, String name, String path, int tid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("tid", tid);
        contentValues.put("path", path);
        contentValues.put("name", name);


        // update returns the number of rows changed, so an id that matches no row still yields
        // true; false comes only from a -1 result.
        long result = db.update("FolderTable", contentValues, "folderid = ?", new String[]{String.valueOf(folderId)});
        if (result == -1)
            return false;
        else
            return true;
    }

    /**
     * Adds a file row and returns true on success. Pass folderId 0 for a file that belongs to no
     * folder, since the top-level listings select folderid = 0.
     */
    public boolean insertFileData(int folderId, int tid, String path, String name, int isprotected) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A file saved again over one of the same name keeps the row it already has.
        if (DatabaseUtils.queryNumEntries(db, "FileTable", "path = ? AND name = ?", new String[]{path, name}) > 0)
            return true;
        ContentValues contentValues = new ContentValues();
        contentValues.put("folderid", folderId);
        contentValues.put("tid", tid);
        contentValues.put("path", path);
        contentValues.put("name", name);
        contentValues.put("isprotected", isprotected);

        long result = db.insert("FileTable", null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }

    /**
     * Stores only the protection flag; no password text is kept in this table.
     */
    public boolean setfilePassword(int fileID, int isprotected) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("isprotected", isprotected);
        long result = db.update("FileTable", contentValues, "fileid = ?", new String[]{String.valueOf(fileID)});
        if (result == -1)
            return false;
        else
            return true;
    }

    public boolean renameFileData(int fileid, String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);

        long result = db.update("FileTable", contentValues, "fileid = ?", new String[]{String.valueOf(fileid)});
        if (result == -1)
            return false;
        else
            return true;
    }

    public boolean renameFolderData(int folderid, String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        long result = db.update("FolderTable", contentValues, "folderid = ?", new String[]{String.valueOf(folderid)});
        if (result == -1)
            return false;
        else
            return true;
    }

    /**
     * Moves a file row into another folder by rewriting both its folderid and its stored path;
     * nothing on disk is moved here.
     */
    public boolean moveFileData(int fileid, int folderid, String path) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("folderid", folderid);
        contentValues.put("path", path);

        long result = db.update("FileTable", contentValues, "fileid = ?", new String[]{String.valueOf(fileid)});
        if (result == -1)
            return false;
        else
            return true;
    }

    public boolean deleteFolder(int folderId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // File rows are deleted first so that none is left holding the removed folder id. A folder
        // with no files still returns true, because delete reports zero rows rather than -1.
        long fileResult = db.delete("FileTable", "folderid = ?", new String[]{String.valueOf(folderId)});
        long folderResult = db.delete("FolderTable", "folderid = ?", new String[]{String.valueOf(folderId)});
        if (fileResult == -1 || folderResult == -1)
            return false;
        else
            return true;
    }

    public boolean deleteFile(int fileId) {
        SQLiteDatabase db = this.getWritableDatabase();
        long result = db.delete("FileTable", "fileid = ?", new String[]{String.valueOf(fileId)});
        if (result == -1)
            return false;
        else
            return true;
    }

    /**
     * Lists top-level files (folderid 0) that carry the given tag, in table order.
     */
    public List<FileModel> getFilebyTag(int tagId) {
        SQLiteDatabase db = this.getWritableDatabase();

        List<FileModel> data = new ArrayList<>();

        String query = "select * from FileTable where tid = " + tagId + " and folderid = 0";
        Cursor cursor = db.rawQuery(query, null);
        Log.e("TAG", "onPDFCreated: " + cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                // The tag comes from tagId instead of column 2; both are equal because the query
                // selects on tid.
                data.add(new FileModel(cursor.getInt(0), cursor.getInt(1), tagId, cursor.getString(3), cursor.getString(4), cursor.getInt(5)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * Lists every file outside a folder, whatever its tag.
     */
    public List<FileModel> getFile() {
        SQLiteDatabase db = this.getWritableDatabase();

        List<FileModel> data = new ArrayList<>();

        String query = "select * from FileTable where folderid = 0";
        Cursor cursor = db.rawQuery(query, null);
        Log.e("TAG", "onPDFCreated: " + cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                data.add(new FileModel(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * Lists the files in one folder that also carry the given tag; folderId 0 gives the same rows
     * as getFilebyTag.
     */
    public List<FileModel> getFilebyTagandFolder(int tagId, int folderId) {
        SQLiteDatabase db = this.getWritableDatabase();

        List<FileModel> data = new ArrayList<>();
        String query = "select * from FileTable where tid = " + tagId + " and folderid = " + folderId;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                data.add(new FileModel(cursor.getInt(0), cursor.getInt(1), tagId, cursor.getString(3), cursor.getString(4), cursor.getInt(5)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * Looks up a tag id by exact name and returns 0 when no tag matches. When names repeat, the
     * loop keeps the id of the last row read.
     */
    public int getTagidfromName(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        int tagid = 0;
        String query = "select tid from TagTable where tagname = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(name)});
        if (cursor.moveToFirst()) {
            do {
                tagid = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tagid;
    }


    /**
     * Returns every folder under the given tag and logs the count.
     */
    public List<FolderModel> getMoveFolderName(int tagId) {
        SQLiteDatabase db = this.getWritableDatabase();

        List<FolderModel> data = new ArrayList<>();

        String query = "select * from FolderTable where tid = " + tagId;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                data.add(new FolderModel(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.e("fsize", "getFolderName: " + data.size());
        return data;
    }


    /**
     * Same as getMoveFolderName, but drops folders whose name equals name exactly; with folders A,
     * B and C under the tag and name "B", the result holds A and C.
     */
    public List<FolderModel> getMoveFolderNameExcept(int tagId, String name) {
        SQLiteDatabase db = this.getWritableDatabase();

        List<FolderModel> data = new ArrayList<>();

        String query = "select * from FolderTable where tid = " + tagId;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                if (!cursor.getString(3).equals(name)) {
                    data.add(new FolderModel(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3)));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.e("fsize", "getFolderName: " + data.size());
        return data;
    }

    /**
     * Counts the files in one folder that carry the given tag; count() gives a single row, so the
     * loop runs once and 0 means none.
     */
    public int getFileCountbyfolder(int folderId, int tagID) {
        SQLiteDatabase db = this.getWritableDatabase();

        int count = 0;
        String query = "select count(folderid) from FileTable where folderid = " + folderId + " and tid = " + tagID;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                count = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return count;
    }

    /**
     * Finds a folder id by name across all tags; it returns 0 if none matches and the last row
     * read when several share the name.
     */
    public int getFolderIDbyName(String name) {
        SQLiteDatabase db = this.getWritableDatabase();

        int folderId = 0;
        String query = "select folderid from FolderTable where name = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(name)});
        if (cursor.moveToFirst()) {
            do {
                folderId = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return folderId;
    }

    /**
     * Returns the same rows as getMoveFolderName, without logging.
     */
    public List<FolderModel> getFolderbyTag(int tagId) {
        SQLiteDatabase db = this.getWritableDatabase();

        List<FolderModel> data = new ArrayList<>();

        String query = " select * from FolderTable where tid = " + tagId;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                data.add(new FolderModel(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }
}
