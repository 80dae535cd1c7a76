package com.lanritec.scanner.pdfeditor.android.newcode.ocr;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Holds the flag that tells ShowOCRActivity it shows text read back from a saved file, so it does
 * not save it again.
 */
public class ListOCRActivity extends AppCompatActivity {

    public static boolean isocropen = false;
}
