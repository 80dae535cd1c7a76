/*
 * onCreate reads the filter and the start folder from the intent, sets up the toolbar and the
 * list, then calls show. show lists one folder into files and rebuilds the adapter from it.
 * Tapping a folder calls show again and makes it current, while tapping a file ends the activity
 * with that file's path. current and start together decide what back does.
 */
package com.lanritec.scanner.pdfeditor.android.filepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.filepicker.utils.FileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Picks one file: browses folders from arg_current_path, lists folders and the files whose name
 * matches arg_filter (folders first, by name), and returns the tapped file's path under
 * result_file_path. Back goes up a folder until the start folder, then cancels.
 */
public class FilePickerActivity extends AppCompatActivity {
    public static final String ARG_FILTER = "arg_filter";
    public static final String ARG_CURRENT_PATH = "arg_current_path";
    public static final String ARG_CLOSEABLE = "arg_closeable";
    public static final String RESULT_FILE_PATH = "result_file_path";

    /**
     * Null when the extra is absent, which lets every file through.
     */
    Pattern filter;
    File start, current;
    List<File> files = new ArrayList<>();
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filepicker);
        filter = (Pattern) getIntent().getSerializableExtra(ARG_FILTER);
        String path = getIntent().getStringExtra(ARG_CURRENT_PATH);
        // Without a start path the browser opens at the root folder.
        start = new File(path != null ? path : "/");
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // Closeable pickers get an up button that closes them from any folder.
        getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra(ARG_CLOSEABLE, false));
        listView = findViewById(R.id.file_list_view);
        listView.setEmptyView(findViewById(R.id.empty_txt));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // files and the adapter's names are built in the same order, so the position
                // indexes files directly.
                File file = files.get(position);
                if (file.isDirectory()) {
                    show(file);
                } else {
                    Intent data = new Intent();
                    data.putExtra(RESULT_FILE_PATH, file.getPath());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        show(start);
    }

    void show(File dir) {
        current = dir;
        setTitle(dir.getPath());
        files.clear();
        // listFiles gives null when the folder cannot be read, which leaves the list empty so the
        // empty view shows.
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                // Folders always pass so the user can browse into them. matches() needs the whole
                // name to fit the pattern, so .*\.pdf accepts a.pdf while the pattern pdf alone
                // does not.
                if (f.isDirectory() || filter == null || filter.matcher(f.getName()).matches()) {
                    files.add(f);
                }
            }
        }
        Collections.sort(files, new FileComparator());
        List<String> names = new ArrayList<>();
        for (File f : files) {
            // A trailing slash marks folders in the list.
            names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button cancels from whatever folder is showing, without climbing back to
            // start.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back climbs one level at a time until current is start, or until the root, where
        // getParentFile is null, and then cancels.
        if (!current.equals(start) && current.getParentFile() != null) {
            show(current.getParentFile());
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }
}
