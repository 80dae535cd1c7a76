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
import com.yalantis.ucrop.model.ExpandableListDataPump;
import com.yalantis.ucrop.model.SizeInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shows one saved ID photo, named by the file id in the "BUNDLE" extra, and prints it as multiple
 * copies: the user picks a sheet size from the size groups, the choice is kept as the recent size
 * and MultyPhotoActivity lays out the copies.
 */
public class ShowIDPhotoActivity extends BaseActivity {

    private String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_id_photo);
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        int fileId = bundle.getInt("FILEID");
        int tagId = bundle.getInt("TAGID");
        int folderId = bundle.getInt("FolderID");
        DBHelper dbHelper = new DBHelper(this);
        List<FileModel> files = folderId == 0 ? dbHelper.getFilebyTag(tagId) : dbHelper.getFilebyTagandFolder(tagId, folderId);
        for (FileModel f : files) {
            if (f.getFileid() == fileId) {
                path = f.getFilepath() + "/" + f.getFilename();
            }
        }
        Log.e("TAG", "ShowIDPhoto: " + path);
        ImageView photo = findViewById(R.id.iv_photo);
        if (path != null) {
            photo.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        findViewById(R.id.btnMultiple).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (path != null) {
                    chooseGroup();
                }
            }
        });
    }

    /**
     * First the group (recent, standard, country), then a size of that group.
     */
    private void chooseGroup() {
        final LinkedHashMap<String, List<SizeInfo>> groups = ExpandableListDataPump.getData(this);
        final ArrayList<String> titles = new ArrayList<>();
        for (String title : groups.keySet()) {
            // The recent group is empty until a size has been chosen once.
            if (!groups.get(title).isEmpty()) {
                titles.add(title);
            }
        }
        new AlertDialog.Builder(this).setTitle(R.string.multipal_copy)
                .setItems(titles.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chooseSize(titles.get(which), new ArrayList<>(groups.get(titles.get(which))));
                    }
                }).show();
    }

    private void chooseSize(String title, final ArrayList<SizeInfo> sizes) {
        new AlertDialog.Builder(this).setTitle(title)
                .setAdapter(new PaperListAdapter(this, sizes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startMultiple(sizes.get(which));
                    }
                }).show();
    }

    /**
     * Stores the size as the recent one under "prevSize", where ExpandableListDataPump reads it
     * back, and hands the same JSON to MultyPhotoActivity as "sizeInfo".
     */
    private void startMultiple(SizeInfo size) {
        String json = size.toJson();
        getSharedPreferences("scanner", MODE_PRIVATE).edit().putString("prevSize", json).apply();
        Intent intent = new Intent(this, MultyPhotoActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("sizeInfo", json);
        startActivity(intent);
    }
}
