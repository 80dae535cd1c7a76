/*
 * Shows PinLockActivity when the app comes back to the foreground with locking turned on. onCreate
 * opens the private "scanner" preferences and starts a HomeWatcher whose listener sets "pinentry"
 * to true on a Home press or long press. onResume starts the lock screen, passing the extra
 * "base", when "lock" is true and "pinentry" is true or absent. onDestroy stops the watcher.
 * Subclasses must call these super methods, because onResume reads the preferences that onCreate
 * opens.
 */
package com.lanritec.scanner.pdfeditor.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.lanritec.scanner.pdfeditor.android.inter.OnHomePressedListener;
import com.lanritec.scanner.pdfeditor.android.util.HomeWatcher;

public class BaseActivity extends AppCompatActivity {
    HomeWatcher homeWatcher;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    Intent intent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("scanner", Context.MODE_PRIVATE);
        homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Log.e("TAG", "onHomePressed: hh");
                editor = sp.edit();
                editor.putBoolean("pinentry", true);
                editor.commit();
            }

            @Override
            public void onHomeLongPressed() {

                Log.e("TAG", "onHomePressed: hggh");
                editor = sp.edit();
                editor.putBoolean("pinentry", true);
                editor.commit();
            }

        });
        homeWatcher.startWatch();
    }

    @Override
    protected void onResume() {
        if(sp.getBoolean("lock",false)){
            // A missing "pinentry" counts as true, so once "lock" is set the lock screen shows on
            // the first resume.
            if(sp.getBoolean("pinentry",true)){
                intent = new Intent(this, PinLockActivity.class);
                intent.putExtra("base",true);
                startActivity(intent);

            }

        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.e("TAGbase", "onDestroy: ");


        homeWatcher.stopWatch ();
        super.onDestroy();
    }
}
