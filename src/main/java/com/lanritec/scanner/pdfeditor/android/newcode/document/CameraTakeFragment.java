/*
 * Runs the camera preview for a single shot whose cropped path goes back to the host activity.
 * onCreate hides the gallery button and layoutPhoto, and sets up PhotoModule with mController but
 * leaves starting it to onResume. Each saved photo goes to onResult, which opens
 * CropDocumentActivity in single mode with a one-item list under request code 123 and turns the
 * flash off. When that screen returns data, its "isCameraImage" path is handed to the host with
 * result code 2 and the host finishes; a return without data leaves the camera open.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.document;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.cameraDark.manager.CameraModule;
import com.lanritec.scanner.pdfeditor.android.cameraDark.manager.CameraSettings;
import com.lanritec.scanner.pdfeditor.android.cameraDark.manager.CameraToolKit;
import com.lanritec.scanner.pdfeditor.android.cameraDark.manager.Config;
import com.lanritec.scanner.pdfeditor.android.cameraDark.manager.Controller;
import com.lanritec.scanner.pdfeditor.android.cameraDark.manager.PhotoModule;
import com.lanritec.scanner.pdfeditor.android.cameraDark.ui.AppBaseUI;
import com.lanritec.scanner.pdfeditor.android.cameraDark.utils.JobExecutor;

import java.io.File;
import java.util.ArrayList;

public class CameraTakeFragment extends Fragment {
    private static final String TAG = Config.getTag(CameraTakeFragment.class);

    private View mRootView;
    private Context mAppContext;

    private AppBaseUI mBaseUI;
    private ImageView openFlashImg;
    private ImageView ivGallery;
    ImageView ivSavedImage;
    private CameraSettings mSettings;
    private CameraToolKit mToolKit;
    private TextView txtCaptureImages;

    public ArrayList<String> strings = new ArrayList<>();
    PhotoModule photoModule;
    private RelativeLayout layoutPhoto;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppContext = getActivity().getApplicationContext();
        mToolKit = new CameraToolKit(mAppContext);


        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.camera_fragment_layout, null);

        openFlashImg = mRootView.findViewById(R.id.openFlashImg);
        ivGallery = mRootView.findViewById(R.id.ivGallery);
        ivSavedImage = mRootView.findViewById(R.id.ivSavedImage);
        layoutPhoto = mRootView.findViewById(R.id.layoutPhoto);
        txtCaptureImages = mRootView.findViewById(R.id.txtCaptureImages);

        // The gallery button and layoutPhoto are hidden in this single-shot mode.
        ivGallery.setVisibility(View.GONE);
        layoutPhoto.setVisibility(View.GONE);

        mBaseUI = new AppBaseUI(mAppContext, mRootView);

        photoModule = new PhotoModule();
        // The module is only initialised here; onResume starts it.
        photoModule.init(mAppContext, mController);

        ivSavedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DocumentListActivity.class);
                // Request code 33 has no branch in onActivityResult, so the document list's result
                // is not acted on.
                startActivityForResult(intent, 33);
            }
        });


        photoModule.setFileListener(new PhotoModule.FileListener() {
            @Override
            public void onFileSaved(Uri fileUri, String path, @Nullable Bitmap bitmap) {
                // Each saved shot goes straight to onResult.
                onResult(path);
            }
        });


        openFlashImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFlash();
            }
        });

        // The button's first state comes from the stored global flash mode; only "torch" shows it
        // as on.
        if (photoModule.getSettings().getGlobalPref(CameraSettings.KEY_FLASH_MODE).equals("torch")) {
            openFlashImg.setImageResource(R.drawable.ic_flash_on);
            openFlashImg.setSelected(true);
        } else {
            openFlashImg.setImageResource(R.drawable.ic_flash_off);
            openFlashImg.setSelected(false);
        }
    }

    private void openFlash() {
        // Selected means torch on. A tap flips the button, then stores and applies the opposite
        // mode for the current camera id.
        if (openFlashImg.isSelected()) {
            openFlashImg.setSelected(false);
            openFlashImg.setImageResource(R.drawable.ic_flash_off);
            photoModule.getSettings().setPrefValueById(photoModule.mDeviceMgr.getCameraId(), CameraSettings.KEY_FLASH_MODE, "off");
            photoModule.setFlashMode("off");
        } else {
            openFlashImg.setSelected(true);
            openFlashImg.setImageResource(R.drawable.ic_flash_on);
            photoModule.getSettings().setPrefValueById(photoModule.mDeviceMgr.getCameraId(), CameraSettings.KEY_FLASH_MODE, "torch");
            photoModule.setFlashMode("torch");
        }
    }




    /**
     * Shows the shot in the thumbnail and opens CropDocumentActivity in single mode under request
     * code 123. A fresh one-item local list is built on each call, so the crop screen gets only
     * the latest shot, never earlier ones.
     */
    public void onResult(String path) {
        Glide.with(CameraTakeFragment.this).load(new File(path)).into(ivSavedImage);
        ArrayList<String> strings = new ArrayList<>();
        strings.add(path);
        // getCameraActivity supplies the host activity as the intent's context.
        Intent intent = new Intent(getCameraActivity(), CropDocumentActivity.class);
        intent.putStringArrayListExtra("list", strings);
        intent.putExtra("isSingle", true);
        startActivityForResult(intent, 123);

        // The flash goes off while the crop screen shows.
        openFlashImg.setSelected(false);
        openFlashImg.setImageResource(R.drawable.ic_flash_off);
        photoModule.getSettings().setPrefValueById(photoModule.mDeviceMgr.getCameraId(), CameraSettings.KEY_FLASH_MODE, "off");
        photoModule.setFlashMode("off");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // In single mode the crop screen answers Continue with result code 2 and, under
        // "isCameraImage", the path it received, which now holds the crop when one was made.
        // Retake finishes it with no data, so data is null, nothing happens and the camera stays
        // open for another shot.
        if (requestCode == 123 && data != null) {
            String croppedPath = data.getStringExtra("isCameraImage");
            Intent intent = new Intent();
            intent.putExtra("isCameraImage", croppedPath);
            // The path is passed on to the host with result code 2, and the host finishes.
            getCameraActivity().setResult(2, intent);
            getCameraActivity().finish();

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate.
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (photoModule == null) {
            Log.d(TAG, "init module");
            photoModule.init(mAppContext, mController);
        }
        // The module starts here on every resume, including the first one after onCreate, and
        // stops in onPause.
        photoModule.startModule();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (photoModule != null) {
            photoModule.stopModule();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mToolKit.destroy();
    }

    /**
     * The Controller handed to photoModule; it exists before onCreate and reads this fragment's
     * fields only when called.
     */
    private Controller mController = new Controller() {

        @Override
        public void changeModule(int idx) {
            // idx is not used; the same photoModule is re-initialised and restarted.
            CameraModule module = photoModule;

            module.init(mAppContext, this);

            module.startModule();

        }

        @Override
        public CameraToolKit getToolKit() {
            return mToolKit;
        }

        @Override
        public CameraSettings getCameraSettings(Context context) {
            // One CameraSettings is created on the first call and reused after that.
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

    public Controller getController() {
        return mController;
    }

    private Activity getCameraActivity() {
        // Never throws: any host activity is returned.
        if (getActivity() instanceof CameraDActivity) {
            return (CameraDActivity) getActivity();
        } else {
            return getActivity();

        }
    }

    private void updateThumbnail(Context context) {

        mToolKit.getExecutor().execute(new JobExecutor.Task<Void>() {
            @Override
            public Void run() {

                return super.run();
            }
        });
    }

    public void onBackpress() {
        // Switches the flash off and stores "off" for the current camera, as onResult does.
        openFlashImg.setSelected(false);
        openFlashImg.setImageResource(R.drawable.ic_flash_off);
        photoModule.getSettings().setPrefValueById(photoModule.mDeviceMgr.getCameraId(), CameraSettings.KEY_FLASH_MODE, "off");
        photoModule.setFlashMode("off");
    }
}
