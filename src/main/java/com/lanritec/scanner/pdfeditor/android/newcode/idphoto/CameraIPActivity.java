/*
 * Drives a PhotoModule camera through the Controller in mController, which supplies the toolkit,
 * lazily built settings and base UI. The preview runs only between onResume and onPause. The torch
 * state lives in the selected flag of openFlashImg and is switched off before every exit to the
 * eraser or back. A gallery pick is decoded and written again as a JPEG under a random name before
 * the eraser sees it. Results from the eraser either reopen the gallery, close this screen with
 * 1000, or leave the camera running.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.idphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.cameraDark.manager.CameraSettings;
import com.lanritec.scanner.pdfeditor.android.cameraDark.manager.CameraToolKit;
import com.lanritec.scanner.pdfeditor.android.cameraDark.manager.Controller;
import com.lanritec.scanner.pdfeditor.android.cameraDark.manager.PhotoModule;
import com.lanritec.scanner.pdfeditor.android.cameraDark.ui.AppBaseUI;
import com.lanritec.scanner.pdfeditor.android.fileget.activity.ImagePickActivity;
import com.lanritec.scanner.pdfeditor.android.fileget.filter.entity.ImageFile;
import com.lanritec.scanner.pdfeditor.android.util.FileUtil;
import com.lanritec.scanner.pdfeditor.android.util.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * ID photo camera. A shot, or a gallery pick copied into the app's ".images" folder (the eraser
 * may overwrite the file it gets), opens EraseActivity with that path as the String extra "list".
 * From there 32 reopens the gallery, 34 comes back to the camera and 1000 closes this screen too.
 */
public class CameraIPActivity extends AppCompatActivity {
    /**
     * Request codes for the gallery picker and the eraser; onActivityResult tells the two flows
     * apart by them.
     */
    private static final int REQUEST_PICK = 10;
    private static final int REQUEST_ERASE = 123;

    private CameraToolKit mToolKit;
    /**
     * Built on first request by mController.getCameraSettings and reused after that.
     */
    private CameraSettings mSettings;
    private AppBaseUI mBaseUI;
    private PhotoModule photoModule;
    private ImageView openFlashImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the document camera layout and hides its layoutPhoto part, which this screen does
        // not use.
        setContentView(R.layout.camera_fragment_layout);
        Context appContext = getApplicationContext();
        mToolKit = new CameraToolKit(appContext);
        mBaseUI = new AppBaseUI(appContext, findViewById(android.R.id.content));
        findViewById(R.id.layoutPhoto).setVisibility(View.GONE);
        openFlashImg = findViewById(R.id.openFlashImg);

        photoModule = new PhotoModule();
        // mController is a field initializer, so it already exists when onCreate passes it here.
        photoModule.init(appContext, mController);
        photoModule.setFileListener(new PhotoModule.FileListener() {
            @Override
            public void onFileSaved(Uri fileUri, String path, @Nullable Bitmap thumbnail) {
                // The saved shot goes straight to the eraser; nothing else is done with the
                // thumbnail or Uri.
                openEraser(path);
            }
        });

        findViewById(R.id.ivGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
        openFlashImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selected flag is the torch state, so each tap flips it.
                setTorch(!openFlashImg.isSelected());
            }
        });
        // Starts with the torch off so the icon, the stored preference and the camera all agree.
        setTorch(false);
    }

    /**
     * Keeps four things in step: the selected flag, the icon, the flash preference saved for the
     * current camera id, and the live flash mode, each set to either "torch" or "off".
     */
    private void setTorch(boolean on) {
        openFlashImg.setSelected(on);
        openFlashImg.setImageResource(on ? R.drawable.ic_flash_on : R.drawable.ic_flash_off);
        photoModule.getSettings().setPrefValueById(photoModule.mDeviceMgr.getCameraId(), CameraSettings.KEY_FLASH_MODE, on ? "torch" : "off");
        photoModule.setFlashMode(on ? "torch" : "off");
    }

    private void openGallery() {
        Intent intent = new Intent(this, ImagePickActivity.class);
        intent.putExtra("IsNeedCamera", false);
        // At most one image is picked, which is why only the first entry of the result is read.
        intent.putExtra("MaxNumber", 1);
        intent.putExtra("isNeedFolderList", true);
        startActivityForResult(intent, REQUEST_PICK);
    }

    private void openEraser(String path) {
        // The torch is turned off before this screen goes to the background.
        setTorch(false);
        Intent intent = new Intent(this, EraseActivity.class);
        intent.putExtra("list", path);
        startActivityForResult(intent, REQUEST_ERASE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty picks are ignored and the camera stays open.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            ArrayList<ImageFile> picked = data.getParcelableArrayListExtra("ResultPickImage");
            File dir = new File(FileUtil.getOrCreateAppDir(getString(R.string.app_name)), ".images");
            dir.mkdirs();
            // The name is the MD5-based disk key of a random UUID, so each pick gets a fresh file
            // and the picked original is never handed to the eraser.
            File copy = new File(dir, MD5Util.hashKeyForDisk(UUID.randomUUID() + "") + ".jpg");
            try (InputStream in = new FileInputStream(picked.get(0).getPath());
                 OutputStream out = new FileOutputStream(copy)) {
                // Decoding and encoding again at JPEG quality 80 turns any image the decoder
                // accepts into a JPEG; an image it cannot decode stops here without opening the
                // eraser.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    return;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (IOException e) {
                // A read or write failure is only logged, and the camera stays open.
                e.printStackTrace();
                return;
            }
            openEraser(copy.getAbsolutePath());
        } else if (requestCode == REQUEST_ERASE) {
            // 32 reopens the gallery, 1000 is passed on to this screen's caller; any other result,
            // such as 34, leaves the camera running.
            if (resultCode == 32) {
                openGallery();
            } else if (resultCode == 1000) {
                setResult(1000);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopModule in onPause, so the camera is held only while this screen is in
        // front.
        photoModule.startModule();
    }

    @Override
    protected void onPause() {
        super.onPause();
        photoModule.stopModule();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The toolkit is released only when the screen is destroyed, not on pause.
        mToolKit.destroy();
    }

    @Override
    public void onBackPressed() {
        setTorch(false);
        super.onBackPressed();
    }

    private final Controller mController = new Controller() {
        @Override
        public void changeModule(int module) {
            // Whatever module is asked for, the same PhotoModule is set up again with this
            // controller and started.
            photoModule.init(getApplicationContext(), this);
            photoModule.startModule();
        }

        @Override
        public CameraToolKit getToolKit() {
            return mToolKit;
        }

        @Override
        public CameraSettings getCameraSettings(Context context) {
            // Created once with the first context passed in; later contexts are ignored.
            if (mSettings == null) {
                mSettings = new CameraSettings(context);
            }
            return mSettings;
        }

        @Override
        public AppBaseUI getBaseUI() {
            return mBaseUI;
        }

        @Override
        public void showSetting() {
        }
    };
}
