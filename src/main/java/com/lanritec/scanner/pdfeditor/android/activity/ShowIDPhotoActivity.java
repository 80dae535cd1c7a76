/*
 * Finds one ID photo's path by scanning the database rows for the bundle's tag, and its folder
 * when one is given, for the matching file id. It then shows the photo and, on the multiple-copies
 * button, offers a list of paper sizes. The path field is set only in onCreate and is then read by
 * the display step, the click handler and startMultiple. It stays null when no row matches, and
 * then the screen shows nothing and the button does nothing.
 */
package com.lanritec.scanner.pdfeditor.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.adapter.PaperListAdapter;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.model.FileModel;
import com.yalantis.ucrop.model.SizeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one saved ID photo, named by the file id in the "BUNDLE" extra, and prints it as multiple
 * copies: the user picks a paper size and MultyPhotoActivity lays out the copies on it.
 */
public class ShowIDPhotoActivity extends BaseActivity {

    private String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_id_photo);
        // The launching intent must carry the BUNDLE extra; any key missing from it reads as 0.
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        int fileId = bundle.getInt("FILEID");
        int tagId = bundle.getInt("TAGID");
        int folderId = bundle.getInt("FolderID");
        DBHelper dbHelper = new DBHelper(this);
        // A FolderID of 0 filters by tag alone; any other value filters by both tag and folder.
        List<FileModel> files = folderId == 0 ? dbHelper.getFilebyTag(tagId) : dbHelper.getFilebyTagandFolder(tagId, folderId);
        // Every row is checked, so if two rows shared an id the last one would win. The path is
        // the directory, "/" and the name, so /x and a.jpg give /x/a.jpg.
        for (FileModel f : files) {
            if (f.getFileid() == fileId) {
                path = f.getFilepath() + "/" + f.getFilename();
            }
        }
        Log.e("TAG", "ShowIDPhoto: " + path);
        ImageView photo = findViewById(R.id.iv_photo);
        if (path != null) {
            // decodeFile gives null for an unreadable file, which leaves the view empty.
            photo.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        findViewById(R.id.btnMultiple).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a matched photo there is nothing to lay out, so the tap is ignored.
                if (path != null) {
                    choosePaper();
                }
            }
        });
    }

    /**
     * The paper sizes a sheet of copies can be printed on, in millimetres; MultyPhotoActivity fits
     * as many copies of the photo on the chosen paper as it can.
     */
    private void choosePaper() {
        // Sizes are width by height in portrait order, and their list order is the dialog's row
        // order.
        final ArrayList<SizeInfo> papers = new ArrayList<>();
        papers.add(new SizeInfo(210, 297, SizeInfo.MM, 0, "A4", "(210 * 297 mm)"));
        papers.add(new SizeInfo(148, 210, SizeInfo.MM, 0, "A5", "(148 * 210 mm)"));
        papers.add(new SizeInfo(216, 279, SizeInfo.MM, 0, "Letter", "(216 * 279 mm)"));
        papers.add(new SizeInfo(102, 152, SizeInfo.MM, 0, "10 x 15 cm", "(102 * 152 mm)"));
        papers.add(new SizeInfo(127, 178, SizeInfo.MM, 0, "13 x 18 cm", "(127 * 178 mm)"));
        new AlertDialog.Builder(this).setTitle(R.string.multipal_copy)
                .setAdapter(new PaperListAdapter(this, papers), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, so it picks the size added at that
                        // position.
                        startMultiple(papers.get(which));
                    }
                }).show();
    }

    private void startMultiple(SizeInfo paper) {
        Intent intent = new Intent(this, MultyPhotoActivity.class);
        intent.putExtra("path", path);
        // The paper travels as its JSON form in a string extra, not as the object itself.
        intent.putExtra("sizeInfo", paper.toJson());
        startActivity(intent);
    }
}
