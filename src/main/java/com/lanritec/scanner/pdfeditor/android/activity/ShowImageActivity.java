/*
 * Displays one stored image under a toolbar titled with its file name, and the Up arrow closes the
 * screen.
 */
package com.lanritec.scanner.pdfeditor.android.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.model.FileModel;

/**
 * Shows one saved image. The "BUNDLE" extra names it: FILEID among the files of tag TAGID in
 * folder FolderID (0 = not in a folder).
 */
public class ShowImageActivity extends BaseActivity {

    Toolbar toolbar;
    ImageView imageView;
    FileModel fileModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        toolbar = findViewById(R.id.my_toolbar);
        imageView = findViewById(R.id.imageView);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without the extra, fileModel stays null and the screen keeps an empty image and the
        // default title.
        Bundle b = getIntent().getBundleExtra("BUNDLE");
        if (b != null) {
            int fileid = b.getInt("FILEID");
            DBHelper dbHelper = new DBHelper(this);
            // FolderID goes straight to the tag-and-folder query, even when it is 0; if two rows
            // shared an id, the last match would be kept.
            for (FileModel model : dbHelper.getFilebyTagandFolder(b.getInt("TAGID"), b.getInt("FolderID"))) {
                if (model.getFileid() == fileid) {
                    fileModel = model;
                }
            }
        }
        if (fileModel != null) {
            getSupportActionBar().setTitle(fileModel.getFilename());
            // The file is read from its directory and name joined with "/".
            imageView.setImageBitmap(BitmapFactory.decodeFile(fileModel.getFilepath() + "/" + fileModel.getFilename()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This is the Up arrow enabled in onCreate, and finishing returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
