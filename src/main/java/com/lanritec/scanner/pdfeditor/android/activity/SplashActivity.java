package com.lanritec.scanner.pdfeditor.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanritec.scanner.pdfeditor.android.newcode.MainActivity;

/**
 * Launcher. With the app lock on, a fresh launch (or one after Home/Back set pinentry) goes to
 * PinLockActivity in entry mode, which comes back here after a correct PIN; otherwise it opens
 * MainActivity. PinLockActivity and MainActivity clear isLunch.
 */
public class SplashActivity extends AppCompatActivity {
    public static boolean isLunch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("scanner", MODE_PRIVATE);
        Intent intent;
        if (sp.getBoolean("lock", false) && (isLunch || sp.getBoolean("pinentry", true))) {
            intent = new Intent(this, PinLockActivity.class);
            intent.putExtra("splash", true);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
