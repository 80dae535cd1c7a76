package com.lanritec.scanner.pdfeditor.android.newcode.qr;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Holds the flag that tells ShowQRActivity it shows a code read back from a saved file, so it
 * does not save it again.
 */
public class ListQRActivity extends AppCompatActivity {

    public static boolean isopen = false;
}
