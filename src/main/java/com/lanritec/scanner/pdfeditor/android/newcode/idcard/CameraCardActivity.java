package com.lanritec.scanner.pdfeditor.android.newcode.idcard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * ID card camera: hosts CameraCardFragment, which receives its own activity results. Back first
 * lets the fragment switch the torch off.
 */
public class CameraCardActivity extends AppCompatActivity {
    private static final String FRAGMENT_TAG = "camera";

    private CameraCardFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = (CameraCardFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (mFragment == null) {
            mFragment = new CameraCardFragment();
            getFragmentManager().beginTransaction().add(android.R.id.content, mFragment, FRAGMENT_TAG).commit();
        }
    }

    @Override
    public void onBackPressed() {
        mFragment.onBackpress();
        super.onBackPressed();
    }
}
