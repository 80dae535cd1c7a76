package com.lanritec.scanner.pdfeditor.android.newcode.qr;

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
 * Shows the text of a QR code (extra "result"). A freshly scanned code is saved as a text file in
 * the QRSCAN folder with its FileTable row; a code opened from a saved file (ListQRActivity.isopen,
 * extra "name") is only shown.
 */
public class ShowQRActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_qr);
        String result = getIntent().getStringExtra("result");
        String name = getIntent().getStringExtra("name");

        // The flag only covers the opening it was set for.
        boolean fromFile = ListQRActivity.isopen;
        ListQRActivity.isopen = false;
        if (!fromFile && savedInstanceState == null && result != null) {
            name = saveResult(result);
        }

        Toolbar toolbar = findViewById(R.id.qr_toolbar);
        toolbar.setTitle(name != null ? name : "QR Code");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.qr_result_txt)).setText(result);
    }

    /**
     * Writes the text to CommonUtil.mainLocation/QRSCAN/QR_<time>.txt and adds its row. Returns
     * the file name.
     */
    private String saveResult(String result) {
        File dir = new File(CommonUtil.mainLocation + "/" + CommonUtil.QRSCAN);
        dir.mkdirs();
        String name = "QR_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".txt";
        try (FileWriter writer = new FileWriter(new File(dir, name))) {
            writer.write(result);
        } catch (IOException e) {
            Log.e("ShowQRActivity", "saveResult: " + e.getMessage());
            return null;
        }
        DBHelper dbHelper = new DBHelper(this);
        dbHelper.insertFileData(0, dbHelper.getTagidfromName(CommonUtil.QRSCAN), dir.getPath(), name, 0);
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
