/*
 * Home screen with six tool tiles, each of which starts a camera, QR, OCR or PDF activity once
 * camera and storage permissions are present. A single onClick switches on the tapped tile's id.
 * It flashes that tile's label through clearall, then either launches the tool or asks for the
 * first missing permission, so a tap that triggers a request launches nothing. The PDF tile opens
 * a one-file picker whose result comes back to onActivityResult, which passes the picked path to
 * the editor. onResume repeats the camera-then-storage prompt on every resume while either is
 * missing, and permission results only update permissionGranted.
 */
package com.lanritec.scanner.pdfeditor.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.fileget.activity.NormalFilePickActivity;
import com.lanritec.scanner.pdfeditor.android.fileget.filter.entity.NormalFile;
import com.lanritec.scanner.pdfeditor.android.newcode.document.CameraDActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.idcard.CameraCardActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.idphoto.CameraIPActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.pdf.PDFEditorActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.qr.QrCameraActivity;
import com.lanritec.scanner.pdfeditor.android.ocr.OCRCapture;
import com.lanritec.scanner.pdfeditor.android.util.PermissionUtils;

/**
 * The fragment itself is the click listener for all six tiles, so every tile routes into the one
 * switch in onClick.
 */
public class HomeFragment extends Fragment implements  View.OnClickListener{

    /**
     * Label views under the tiles; initView fills them, and clearall recolors them on each tap.
     */
    private TextView txtDovument,txtCard,txtScan,txtPDf,txtocr,txtPhoto;

    /**
     * Clickable tile containers, plus layoutResize, which gets a listener-free height adjustment
     * in onCreateView.
     */
    LinearLayout photoidtxt,idcardtxt,id_pdf,qrtxt,doctxt,ocrtxt,layoutResize;
    /**
     * Reused by the photo and QR cases; the card, PDF and document cases declare a local Intent
     * that shadows it.
     */
    Intent intent;
    /**
     * Also used when asking for read storage in the PDF case, so onRequestPermissionsResult treats
     * write and read results alike.
     */
    private static final int PERMISSION_CODE_STORAGE = 3001;
    private static final int PERMISSION_CODE_CAMERA = 3002;
    private static final int INTENT_REQUEST_PICK_PDF_FILE_CODE = 10;
    private Uri mPdfpath;
    /**
     * Set from grantResults[0] each time onRequestPermissionsResult handles the camera or storage
     * code.
     */
    boolean permissionGranted= false;

    /**
     * Returns a fragment whose arguments bundle is empty; param1 and param2 are not put into it.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before any tap, because clearall dereferences all six label fields.
     */
    private void initView(View v) {
        txtDovument = (TextView)v.findViewById(R.id.txtDovument);
        txtCard = (TextView)v.findViewById(R.id.txtCard);
        txtScan = (TextView)v.findViewById(R.id.txtScan);
        txtPDf = (TextView)v.findViewById(R.id.txtPDf);
        txtocr = (TextView)v.findViewById(R.id.txtocr);
        txtPhoto = (TextView)v.findViewById(R.id.txtPhoto);

    }

    /**
     * Resets all six labels to the light color and then sets only the tapped one to black, so at
     * most one label is dark at a time.
     */
    public void clearall(TextView view) {
        txtDovument.setTextColor(getActivity().getResources().getColor(R.color.textLightColor));
        txtCard.setTextColor(getActivity().getResources().getColor(R.color.textLightColor));
        txtScan.setTextColor(getActivity().getResources().getColor(R.color.textLightColor));
        txtPDf.setTextColor(getActivity().getResources().getColor(R.color.textLightColor));
        txtocr.setTextColor(getActivity().getResources().getColor(R.color.textLightColor));
        txtPhoto.setTextColor(getActivity().getResources().getColor(R.color.textLightColor));

        // Briefly highlight the tapped label, then restore its light color
        view.setTextColor(Color.BLACK);
        // The Handler binds to the looper of the calling thread, the main thread for clicks, and
        // the tapped label returns to the light color 200 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                view.setTextColor(getActivity().getResources().getColor(R.color.textLightColor));
            }
        }, 200);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v= inflater.inflate(R.layout.fragment_home, container, false);

        initView(v);

        // The tile ids here must match the case labels in onClick, or a tile's tap falls through
        // the switch and does nothing.
        photoidtxt= (LinearLayout) v.findViewById(R.id.id_photo);
        idcardtxt= (LinearLayout) v.findViewById(R.id.id_card);
        id_pdf = (LinearLayout) v.findViewById(R.id.id_pdf);
        qrtxt = (LinearLayout) v.findViewById(R.id.id_qr_scan);
        doctxt = (LinearLayout) v.findViewById(R.id.id_documnet);
        ocrtxt = (LinearLayout) v.findViewById(R.id.id_ocr);
        layoutResize = (LinearLayout) v.findViewById(R.id.layoutResize);

        photoidtxt.setOnClickListener(this);
        idcardtxt.setOnClickListener(this);
        id_pdf.setOnClickListener(this);
        qrtxt.setOnClickListener(this);
        doctxt.setOnClickListener(this);
        ocrtxt.setOnClickListener(this);

        // Size the top layout to two thirds of the screen height
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        // Integer division drops the remainder. For example, a height of 1000 gives onethird 333
        // and a layout height of 666, while 1920 gives 640 and 1280.
        int onethird = height/3;

        // Edits the existing params, so width and other settings stay, and setLayoutParams makes
        // the new height take effect.
        ViewGroup.LayoutParams params = layoutResize.getLayoutParams();
        params.height= onethird *2;
        layoutResize.setLayoutParams(params);

        return v;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_card:
                clearall(txtCard);
                // Camera is checked before storage, and each tap requests at most one permission,
                // so a user missing both needs two taps before the activity starts.
                if (PermissionUtils.isStorageGranted(getActivity()) && PermissionUtils.isCameraGranted(getActivity())){
                    Intent intent= new Intent(getActivity(), CameraCardActivity.class);
                    startActivity(intent);
                }else {
                    if (!PermissionUtils.isCameraGranted(getActivity())) {

                        PermissionUtils.checkPermission(getActivity(), Manifest.permission.CAMERA, PERMISSION_CODE_CAMERA);

                    } else {

                        PermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_CODE_STORAGE);

                    }

                }
                break;
            case R.id.id_pdf:
                clearall(txtPDf);
                // The PDF tool needs three permissions: camera, write storage and read storage.
                // They are requested one per tap in that order.
                if ( PermissionUtils.isStorageGranted(getActivity()) && PermissionUtils.isCameraGranted(getActivity()) && PermissionUtils.isStorageGrantedRead(getActivity())){

                    Intent intent = new Intent(getActivity(), NormalFilePickActivity.class);
                    // The picker is limited to one file with the pdf suffix. Its result comes back
                    // under request code 1024, and onActivityResult opens the picked file in the editor.
                    intent.putExtra(NormalFilePickActivity.MAX_NUMBER, 1);
                    intent.putExtra(NormalFilePickActivity.SUFFIX, new String[]{"pdf"});
                    // 1024 is the request code that onActivityResult tests for; changing one
                    // without the other leaves the picked file unopened.
                    startActivityForResult(intent, 1024);

                }else {

                    if (!PermissionUtils.isCameraGranted(getActivity())) {

                        PermissionUtils.checkPermission(getActivity(), Manifest.permission.CAMERA, PERMISSION_CODE_CAMERA);

                    } else if(!PermissionUtils.isStorageGranted(getActivity())) {

                        PermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_CODE_STORAGE);

                    } else if(!PermissionUtils.isStorageGrantedRead(getActivity())){

                        // The read request reuses the storage request code, so its result lands in
                        // the same branch as the write request.
                        PermissionUtils.checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_CODE_STORAGE);
                   }
                }
                break;

            case R.id.id_photo:
                clearall(txtPhoto);
                if (PermissionUtils.isStorageGranted(getActivity()) && PermissionUtils.isCameraGranted(getActivity())){
                    // Assigns the shared intent field instead of a local variable.
                    intent= new Intent(getActivity(), CameraIPActivity.class);
                    startActivity(intent);
                }else {
                    if (!PermissionUtils.isCameraGranted(getActivity())) {
                        PermissionUtils.checkPermission(getActivity(), Manifest.permission.CAMERA, PERMISSION_CODE_CAMERA);
                    } else {

                        PermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_CODE_STORAGE);

                    }
                }
                break;

            case R.id.id_qr_scan:
                clearall(txtScan);
                if (PermissionUtils.isStorageGranted(getActivity()) && PermissionUtils.isCameraGranted(getActivity())){
                    intent= new Intent(getActivity(), QrCameraActivity.class);
                    intent.putExtra("isList", false);
                    intent.putExtra("isGallery", false);
                    startActivity(intent);

                }else {
                    if (!PermissionUtils.isCameraGranted(getActivity())) {

                        PermissionUtils.checkPermission(getActivity(), Manifest.permission.CAMERA, PERMISSION_CODE_CAMERA);

                    } else {

                        PermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_CODE_STORAGE);

                    }
                }
                break;

            case R.id.id_documnet:
                clearall(txtDovument);
                if (PermissionUtils.isStorageGranted(getActivity()) && PermissionUtils.isCameraGranted(getActivity())){
                     Intent intent= new Intent(getActivity(), CameraDActivity.class);
                    startActivity(intent);
                }else {
                    if (!PermissionUtils.isCameraGranted(getActivity())) {

                        PermissionUtils.checkPermission(getActivity(), Manifest.permission.CAMERA, PERMISSION_CODE_CAMERA);

                    } else {

                        PermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_CODE_STORAGE);
                    }
                }
                break;

            case R.id.id_ocr:
                clearall(txtocr);
                if (PermissionUtils.isStorageGranted(getActivity()) && PermissionUtils.isCameraGranted(getActivity())){
                    // Launches OCR capture with flash off, autofocus on and list off, under
                    // request code 0; onActivityResult here has no branch for code 0.
                    OCRCapture.Builder(getActivity()).setUseFlash(false).setAutoFocus(true).setList(false).buildWithRequestCode(0);
                }else {
                    if (!PermissionUtils.isCameraGranted(getActivity())) {

                        PermissionUtils.checkPermission(getActivity(), Manifest.permission.CAMERA, PERMISSION_CODE_CAMERA);

                    } else {

                        PermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_CODE_STORAGE);

                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only camera and write storage are checked here, so a missing read permission is left for
        // the PDF tile's own check.
        if (!PermissionUtils.isStorageGranted(getActivity()) || !PermissionUtils.isCameraGranted(getActivity())){
            if (!PermissionUtils.isCameraGranted(getActivity())) {

                PermissionUtils.checkPermission(getActivity(), Manifest.permission.CAMERA, PERMISSION_CODE_CAMERA);

            } else {

                PermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_CODE_STORAGE);

            }
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both request codes fall through to the same branch, and only the first entry of
        // grantResults is inspected. An empty array, as on a cancelled request, counts as a denial
        // and shows the toast.
        switch (requestCode) {
            case PERMISSION_CODE_STORAGE:
            case PERMISSION_CODE_CAMERA:

                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = true;

                    } else {
                        permissionGranted = false;

                        Toast.makeText(getActivity(), "Permission not granted", Toast.LENGTH_SHORT).show();
                    }

        }
        // Codes this fragment did not issue go to the superclass; its own two are consumed above.
        if (requestCode != PERMISSION_CODE_STORAGE && requestCode != PERMISSION_CODE_CAMERA) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, is ignored without a message.
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
            // Takes element 0 of the picked list; MAX_NUMBER was set to 1, so the picker is asked
            // for at most one file.
            NormalFile file = data.<NormalFile>getParcelableArrayListExtra(NormalFilePickActivity.RESULT_PICK_FILE).get(0);
            // The editor receives the file's path as a string under the "pdfPath" extra, not as a
            // Uri.
            startActivity(new Intent(getActivity(), PDFEditorActivity.class).putExtra("pdfPath", file.getPath()));
        }
    }
}
