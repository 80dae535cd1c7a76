package com.lanritec.scanner.pdfeditor.android.newcode.ocr;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lanritec.scanner.pdfeditor.android.R;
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
 * Shows recognised text (extra "result"). Fresh text from the OCR capture screen is saved as a text
 * file in the OCR folder with its FileTable row; text opened from a saved file
 * (ListOCRActivity.isocropen, extras "filepath" and "filename") is only shown.
 */
public class ShowOCRActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ocr);
        String result = getIntent().getStringExtra("result");
        String filename = getIntent().getStringExtra("filename");

        // The flag only covers the opening it was set for.
        boolean fromFile = ListOCRActivity.isocropen;
        ListOCRActivity.isocropen = false;
        if (!fromFile && savedInstanceState == null && result != null) {
            filename = saveResult(result);
        }

        Toolbar toolbar = findViewById(R.id.ocr_toolbar);
        toolbar.setTitle(filename != null ? filename : "OCR Text");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.ocr_result_txt)).setText(result);
    }

    /**
     * Writes the text to CommonUtil.mainLocation/OCR/OCR_<time>.txt and adds its row. Returns the
     * file name.
     */
    private String saveResult(String result) {
        File dir = new File(CommonUtil.mainLocation + "/" + CommonUtil.OCR);
        dir.mkdirs();
        String name = "OCR_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".txt";
        try (FileWriter writer = new FileWriter(new File(dir, name))) {
            writer.write(result);
        } catch (IOException e) {
            Log.e("ShowOCRActivity", "saveResult: " + e.getMessage());
            return null;
        }
        DBHelper dbHelper = new DBHelper(this);
        dbHelper.insertFileData(0, dbHelper.getTagidfromName(CommonUtil.OCR), dir.getPath(), name, 0);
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
