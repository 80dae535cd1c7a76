/*
 * Runs a camera preview for multi-page document capture and gathers photo and gallery image paths
 * into one batch for the crop screen. onCreate builds the view, the PhotoModule and the listeners.
 * The module reaches back into the fragment only through mController, which hands out the toolkit,
 * the base UI and a lazily created CameraSettings. Each saved photo, and the last image of each
 * gallery pick, goes through onResult. onResult appends the path to strings and starts
 * CropDocumentActivity with the whole list under request code 123. When that screen returns,
 * onActivityResult clears the batch, reopens the picker on result 32, or passes result 1000 up to
 * the host and finishes it.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.document;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class CameraDocumentFragment extends Fragment {
    private static final String TAG = Config.getTag(CameraDocumentFragment.class);

    private View mRootView;
    private Context mAppContext;

    private AppBaseUI mBaseUI;
    private ImageView openFlashImg;
    private ImageView ivGallery;
    ImageView ivSavedImage;
    private CameraSettings mSettings;
    private CameraToolKit mToolKit;
    private TextView txtCaptureImages;

    /**
     * Paths of the current batch, in order of arrival. The whole list goes to the crop screen on
     * each onResult call, and it is emptied when that screen returns or a gallery copy fails.
     */
    public ArrayList<String> strings = new ArrayList<>();
    /**
     * Created and started in onCreate and given mController, so the module gets its settings,
     * toolkit and base UI from this fragment.
     */
    PhotoModule photoModule;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppContext = getActivity().getApplicationContext();
        mToolKit = new CameraToolKit(mAppContext);



        // The view is inflated here with no parent, not in onCreateView, so the listeners and
        // mBaseUI below can be wired before the fragment has a view; onCreateView returns this
        // same instance.
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.camera_fragment_layout, null);

        openFlashImg = mRootView.findViewById(R.id.openFlashImg);
        ivGallery =  mRootView.findViewById(R.id.ivGallery);
        ivSavedImage = mRootView.findViewById(R.id.ivSavedImage);
        txtCaptureImages = mRootView.findViewById(R.id.txtCaptureImages);
        mBaseUI = new AppBaseUI(mAppContext, mRootView);

        photoModule = new PhotoModule();
        // init gives the module mController, which it uses to reach the toolkit, the shared
        // CameraSettings and mBaseUI.
        photoModule.init(mAppContext, mController);
        photoModule.startModule();


        ivGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Picker settings: no camera entry, at most 9 images, folder list shown; the
                // result comes back under request code 10.
                Intent it = new Intent(getActivity(), ImagePickActivity.class);
                it.putExtra("IsNeedCamera", false);
                it.putExtra("MaxNumber", 9);
                it.putExtra("isNeedFolderList", true);
                startActivityForResult(it, 10);
            }
        });

        ivSavedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DocumentListActivity.class);
                // The document list's result comes back under request code 33.
                startActivityForResult(intent, 33);
            }
        });

        photoModule.setFileListener(new PhotoModule.FileListener() {
            @Override
            public void onFileSaved(Uri fileUri, String path, @Nullable Bitmap bitmap) {
                // Every saved shot goes straight to onResult, so each capture reopens the crop
                // screen with the batch so far.
                onResult(path);
            }
        });


        openFlashImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openFlash();
            }
        });

        // The button's first state comes from the stored global flash mode; any value other than
        // "torch" shows the flash as off.
        if (photoModule.getSettings().getGlobalPref(CameraSettings.KEY_FLASH_MODE).equals("torch")) {
            openFlashImg.setImageResource(R.drawable.ic_flash_on);
            openFlashImg.setSelected(true);
        } else {
            openFlashImg.setImageResource(R.drawable.ic_flash_off);
            openFlashImg.setSelected(false);
        }
    }

    private void openFlash() {
        // The button's selected state stands for the flash state, so a tap flips it. Selected
        // means torch, and the new mode is both stored for the current camera id and applied to
        // the module.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The crop screen returned under any result code, including Retake, which finishes it
        // without setting one. The batch, count and thumbnail are reset in every case, so the next
        // shot or pick starts a new batch.
        if(requestCode == 123){
            if (resultCode == 32) {
                // Result 32 is relayed from EditDocumentActivity through the crop screen and
                // reopens the gallery picker with the same settings as the gallery button.
                Intent it = new Intent(getActivity(), ImagePickActivity.class);
                it.putExtra("IsNeedCamera", false);
                it.putExtra("MaxNumber", 9);
                it.putExtra("isNeedFolderList", true);
                startActivityForResult(it, 10);
            }
            if (resultCode == 1000) {
                // Result 1000 from the same chain is passed up to the host activity, which then
                // finishes.
                getActivity().setResult(1000);
                getActivity().finish();
            }
            strings.clear();
            txtCaptureImages.setText("0");
            ivSavedImage.setImageBitmap(null);
        }else if(requestCode == 10){
            // A cancelled pick leaves the batch as it was.
            if (resultCode == Activity.RESULT_OK) {
                // Every picked image joins the batch, up to the 9 the picker allows.
                ArrayList<ImageFile> mPicList = data.getParcelableArrayListExtra("ResultPickImage");
                File captureFile = null;
                try {
                    // Each pick is copied as a JPEG at quality 80 into the ".images" folder, under
                    // a name hashed from a random UUID. CropDocumentActivity writes the cropped
                    // result back over the path it receives, so working on the copy leaves the
                    // picked file untouched.
                    File dir = FileUtil.getOrCreateAppDir(getResources().getString(R.string.app_name));
                    File diffDir = new File(dir.getAbsolutePath() + File.separator + ".images");
                    diffDir.mkdirs();
                    // An empty list runs no iteration, so the crop screen does not open.
                    for (int i = 0; i < mPicList.size(); i++) {
                        captureFile = new File(diffDir, MD5Util.hashKeyForDisk(""+ UUID.randomUUID()) + ".jpg");
                        if (!captureFile.exists()) captureFile.createNewFile();
                        try (OutputStream mOutputStream = new FileOutputStream(captureFile);
                             InputStream mInputStream = new FileInputStream(mPicList.get(i).getPath())) {
                            BitmapFactory.Options opts=new BitmapFactory.Options();
                            opts.inPreferredConfig= Bitmap.Config.ARGB_8888;
                            Bitmap bitmap = BitmapFactory.decodeStream(mInputStream,null, opts);
                            if (bitmap == null)
                                throw new IOException("not an image: " + mPicList.get(i).getPath());
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, mOutputStream);
                            mOutputStream.flush();
                        }

                        // The last copy opens the crop screen with the whole batch.
                        if (i < mPicList.size() - 1) strings.add(captureFile.getAbsolutePath());
                        else onResult(captureFile.getAbsolutePath());
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // No part of a failed pick stays in the batch, nor its partial copy, and the
                    // user is told.
                    strings.clear();
                    if (captureFile != null)
                        captureFile.delete();
                    Toast.makeText(getActivity(), "something is wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }else if(requestCode == 33){
            // The document list's codes are handled like the crop screen's: 32 reopens the picker
            // and 1000 closes the host, but the batch is left as it is.
            if (resultCode == 32) {
                Intent it = new Intent(getActivity(), ImagePickActivity.class);
                it.putExtra("IsNeedCamera", false);
                it.putExtra("MaxNumber", 9);
                it.putExtra("isNeedFolderList", true);
                startActivityForResult(it, 10);
            }
            if (resultCode == 1000) {
                getActivity().setResult(1000);
                getActivity().finish();
            }
        }
    }

    /**
     * Appends one path, updates the count label and thumbnail, then opens CropDocumentActivity in
     * multi-page mode with the whole batch under request code 123. After one shot the crop screen
     * gets a one-item list, and its return clears the batch, so a later shot starts again at one.
     */
    public void onResult(String path) {

            strings.add(path);
            txtCaptureImages.setText("" + strings.size());
            Glide.with(CameraDocumentFragment.this).load(new File(path)).into(ivSavedImage);
            if (strings.size() > 0) {
                Intent intent = new Intent(getActivity(), CropDocumentActivity.class);
                intent.putStringArrayListExtra("list", strings);
                intent.putExtra("isSingle", false);
                startActivityForResult(intent, 123);

                mBaseUI.setUIClickable(true);
                // The flash is switched off while the crop screen shows, the same way as
                // openFlash's off branch.
                openFlashImg.setSelected(false);
                openFlashImg.setImageResource(R.drawable.ic_flash_off);
                photoModule.getSettings().setPrefValueById(photoModule.mDeviceMgr.getCameraId(), CameraSettings.KEY_FLASH_MODE, "off");
                photoModule.setFlashMode("off");
            } else {
                Toast.makeText(getActivity(), "Please Select Images", Toast.LENGTH_LONG).show();
            }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate rather than inflating a new one.
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (photoModule == null) {
            Log.e(TAG, "init module");
            photoModule.init(mAppContext, mController);
        }
        // startModule pairs with stopModule in onPause, so the module restarts each time the
        // fragment resumes.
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
     * The one Controller given to photoModule. As a field initializer it exists before onCreate
     * runs, and its methods read this fragment's fields only when called.
     */
    private Controller mController = new Controller() {

        @Override
        public void changeModule(int idx) {
            // Whatever idx is, the same photoModule is initialised again with this controller and
            // restarted.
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
            // One CameraSettings is created on the first call, from whatever context is passed,
            // and reused after that.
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

    private CameraDActivity getCameraActivity() {
        // Throws a RuntimeException when the host activity is not a CameraDActivity.
        if (!(getActivity() instanceof CameraDActivity)) {
            throw new RuntimeException("CameraFragment must add to CameraActivity");
        }
        return (CameraDActivity) getActivity();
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
        // Switches the flash off and stores "off" for the current camera, the same steps onResult
        // takes before opening the crop screen.
        openFlashImg.setSelected(false);
        openFlashImg.setImageResource(R.drawable.ic_flash_off);
        photoModule.getSettings().setPrefValueById(photoModule.mDeviceMgr.getCameraId(), CameraSettings.KEY_FLASH_MODE, "off");
        photoModule.setFlashMode("off");
    }
}
