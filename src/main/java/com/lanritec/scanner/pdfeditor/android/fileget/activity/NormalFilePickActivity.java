/*
 * Starts LoadFilesTask from onCreate to walk external storage in the background, keeping the files
 * whose extension matches and sorting them with FileComparator. Its onPostExecute fills files and
 * the ListView with their names in the same order, so list positions index files. Ticking is done
 * by the ListView's choice mode and capped by the item click listener, and Done reads the checked
 * positions back into NormalFile paths.
 */
package com.lanritec.scanner.pdfeditor.android.fileget.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.fileget.filter.entity.NormalFile;
import com.lanritec.scanner.pdfeditor.android.filepicker.utils.FileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Lists the files on external storage whose suffix is one of the "Suffix" extra, lets the user tick
 * up to "MaxNumber" of them and returns them as "ResultPickFILE", an ArrayList of NormalFile.
 */
public class NormalFilePickActivity extends AppCompatActivity {
    public static final String MAX_NUMBER = "MaxNumber";
    public static final String SUFFIX = "Suffix";
    public static final String RESULT_PICK_FILE = "ResultPickFILE";

    private int maxNumber;
    private String[] suffix;
    private final ArrayList<File> files = new ArrayList<>();
    private ListView listFiles;
    private TextView txtEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_pick);
        maxNumber = getIntent().getIntExtra(MAX_NUMBER, 9);
        suffix = getIntent().getStringArrayExtra(SUFFIX);
        // A missing extra becomes an empty array, so hasSuffix then matches nothing and the list
        // stays empty.
        if (suffix == null) {
            suffix = new String[0];
        }
        listFiles = findViewById(R.id.listFiles);
        txtEmpty = findViewById(R.id.txtEmpty);
        // With a limit of 1 the list allows a single choice, so a new tap replaces the old one
        // instead of adding to it.
        listFiles.setChoiceMode(maxNumber > 1 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This runs after the ListView has toggled the tapped row, so a tap that pushed
                // the count over maxNumber is undone; with maxNumber 3, a fourth tap is unchecked
                // at once.
                if (listFiles.getCheckedItemCount() > maxNumber) {
                    listFiles.setItemChecked(position, false);
                }
            }
        });
        Button btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<NormalFile> picked = new ArrayList<>();
                // getCheckedItemPositions can return null when the list has no choice mode, and
                // get(i) is false for rows that were never checked.
                SparseBooleanArray checked = listFiles.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) {
                    if (checked != null && checked.get(i)) {
                        picked.add(new NormalFile(files.get(i).getAbsolutePath()));
                    }
                }
                // Done with nothing ticked cancels instead of returning an empty list.
                if (picked.isEmpty()) {
                    setResult(RESULT_CANCELED);
                } else {
                    Intent data = new Intent();
                    data.putParcelableArrayListExtra(RESULT_PICK_FILE, picked);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });
        new LoadFilesTask().execute();
    }

    private boolean hasSuffix(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String s : suffix) {
            // Suffixes are given without the dot and compared case-insensitively, so the suffix
            // pdf matches Report.PDF but not notpdf.
            if (lower.endsWith("." + s.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    // Hidden folders (the app's own working copies among them) are skipped.
    private void collect(File dir, ArrayList<File> out) {
        File[] children = dir.listFiles();
        // A folder that cannot be read gives null and is skipped.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, out);
            } else if (hasSuffix(child.getName())) {
                out.add(child);
            }
        }
    }

    private class LoadFilesTask extends AsyncTask<Void, Void, ArrayList<File>> {
        @Override
        protected ArrayList<File> doInBackground(Void... voids) {
            ArrayList<File> found = new ArrayList<>();
            collect(Environment.getExternalStorageDirectory(), found);
            // Sorting happens in the background along with the scan, and files keeps this order.
            Collections.sort(found, new FileComparator());
            return found;
        }

        @Override
        protected void onPostExecute(ArrayList<File> found) {
            // Replaces any earlier result so that positions in files match the adapter's rows.
            files.clear();
            files.addAll(found);
            ArrayList<String> names = new ArrayList<>();
            for (File f : files) {
                names.add(f.getName());
            }
            listFiles.setAdapter(new ArrayAdapter<>(NormalFilePickActivity.this,
                    android.R.layout.simple_list_item_multiple_choice, names));
            txtEmpty.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
