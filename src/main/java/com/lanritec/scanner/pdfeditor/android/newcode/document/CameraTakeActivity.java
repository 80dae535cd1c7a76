package com.lanritec.scanner.pdfeditor.android.newcode.document;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Takes one page for another screen: hosts CameraTakeFragment, which ends this screen with result
 * 2 and the cropped path in "isCameraImage". Its callers do not check the camera permission, so it
 * is asked for here; without it the screen closes.
 */
public class CameraTakeActivity extends AppCompatActivity {
    private static final String FRAGMENT_TAG = "camera";
    private static final int PERMISSION_CODE_CAMERA = 1;

    private CameraTakeFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = (CameraTakeFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (mFragment == null) {
            mFragment = new CameraTakeFragment();
            getFragmentManager().beginTransaction().add(android.R.id.content, mFragment, FRAGMENT_TAG).commit();
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CODE_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CODE_CAMERA
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        mFragment.onBackpress();
        super.onBackPressed();
    }
}
