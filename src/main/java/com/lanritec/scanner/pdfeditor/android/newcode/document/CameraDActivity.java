package com.lanritec.scanner.pdfeditor.android.newcode.document;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Document camera: hosts CameraDocumentFragment, which receives its own activity results. Back
 * first lets the fragment switch the torch off.
 */
public class CameraDActivity extends AppCompatActivity {
    private static final String FRAGMENT_TAG = "camera";

    private CameraDocumentFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = (CameraDocumentFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (mFragment == null) {
            mFragment = new CameraDocumentFragment();
            getFragmentManager().beginTransaction().add(android.R.id.content, mFragment, FRAGMENT_TAG).commit();
        }
    }

    @Override
    public void onBackPressed() {
        mFragment.onBackpress();
        super.onBackPressed();
    }
}
