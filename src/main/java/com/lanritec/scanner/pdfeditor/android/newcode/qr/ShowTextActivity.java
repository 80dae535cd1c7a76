package com.lanritec.scanner.pdfeditor.android.newcode.qr;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lanritec.scanner.pdfeditor.android.activity.BaseActivity;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a recognised text (extra "result") for ShowQRActivity and ShowOCRActivity. Fresh text is
 * saved as a text file in the screen's folder with its FileTable row; text opened from a saved file
 * is only shown, under the file name from the screen's name extra.
 */
public abstract class ShowTextActivity extends BaseActivity {

    private final int layout, toolbarId, textId;
    private final String nameExtra, title, folder, prefix;

    /**
     * The layout with its toolbar and text view, the extra holding the file name, the title shown
     * without one, and the folder (also the tag name) and name prefix of saved files.
     */
    protected ShowTextActivity(int layout, int toolbarId, int textId, String nameExtra, String title, String folder, String prefix) {
        this.layout = layout;
        this.toolbarId = toolbarId;
        this.textId = textId;
        this.nameExtra = nameExtra;
        this.title = title;
        this.folder = folder;
        this.prefix = prefix;
    }

    /**
     * Whether the list screen's flag says the text comes from a saved file; clears the flag, which
     * only covers the opening it was set for.
     */
    protected abstract boolean takeFromFileFlag();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        String result = getIntent().getStringExtra("result");
        String name = getIntent().getStringExtra(nameExtra);

        boolean fromFile = takeFromFileFlag();
        if (!fromFile && savedInstanceState == null && result != null) {
            name = saveResult(result);
        }

        Toolbar toolbar = findViewById(toolbarId);
        toolbar.setTitle(name != null ? name : title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(textId)).setText(result);
    }

    /**
     * Writes the text to CommonUtil.mainLocation/<folder>/<prefix><time>.txt and adds its row under
     * the tag of the same name. Returns the file name.
     */
    private String saveResult(String result) {
        File dir = new File(CommonUtil.mainLocation + "/" + folder);
        dir.mkdirs();
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".txt";
        try (FileWriter writer = new FileWriter(new File(dir, name))) {
            writer.write(result);
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), "saveResult: " + e.getMessage());
            return null;
        }
        DBHelper dbHelper = new DBHelper(this);
        dbHelper.insertFileData(0, dbHelper.getTagidfromName(folder), dir.getPath(), name, 0);
        return name;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
