/*
 * Runs the camera and gallery intake for a two-sided ID card, keeping the image paths gathered so
 * far, a counter, a thumbnail and the front/back label in step with each other. The view,
 * listeners and PhotoModule are all set up in onCreate, and onCreateView only returns that
 * prepared view. Camera saves (through the module's file listener) and gallery picks (copied to a
 * new JPEG in onActivityResult) both end in onResult, which appends the path and opens the crop
 * screen. onActivityResult then reads the crop, edit and list screens' result codes to reset,
 * shorten, advance or finish. The flash state is kept in three places at once: the icon's selected
 * flag, the stored per-camera preference and the module.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.idcard;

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
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Collects captured or picked ID card images as file paths and sends the whole list to
 * CropIdCardActivity under request 123. The crop and edit screens answer with result codes that
 * move this screen between front and back page.
 */
public class CameraCardFragment extends Fragment  {

    private static final String TAG = Config.getTag(CameraCardFragment.class);
    private Context mAppContext;
    private AppBaseUI mBaseUI;
    private CameraToolKit mToolKit;
    private View mRootView;
    ImageView ivSavedImage;
    private CameraSettings mSettings;
    private ImageView openFlashImg,ivGallery;
    /**
     * Ordered by capture: the last element is the image being cropped or edited, and result codes
     * 13 and 35 read or drop that last element.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    private TextView txtCaptureImages,txtInfo;
    boolean isBackImage=false;
    private View skip;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAppContext = getActivity().getApplicationContext();
        mToolKit = new CameraToolKit(mAppContext);
        // Inflated with no parent before any view callback, so the listeners below can be bound
        // here; onCreateView later hands back this same instance.
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.camera_fragment_layout, null);
        openFlashImg = mRootView.findViewById(R.id.openFlashImg);
        ivGallery = mRootView.findViewById(R.id.ivGallery);
        ivSavedImage = mRootView.findViewById(R.id.ivSavedImage);
        txtCaptureImages = mRootView.findViewById(R.id.txtCaptureImages);
        txtInfo = mRootView.findViewById(R.id.txtInfo);
        skip = mRootView.findViewById(R.id.btnSkip);
        // The screen starts on the front page with Skip hidden; Skip only appears after result 45
        // moves it to the back page.
        txtInfo.setVisibility(View.VISIBLE);
        txtInfo.setText("Front Page");
        skip.setVisibility(View.GONE);
        mBaseUI = new AppBaseUI(mAppContext, mRootView);


        // The controller passed in gives the module its toolkit, its lazily created CameraSettings
        // and the base UI.
        photoModule  = new PhotoModule();
        photoModule.init(mAppContext, mController);
        photoModule.startModule();
        ivGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPicker = new Intent(getActivity(), ImagePickActivity.class);
                photoPicker.putExtra("IsNeedCamera", false);
                // One image is picked: each side of the card goes through the crop on its own.
                photoPicker.putExtra("MaxNumber", 1);
                photoPicker.putExtra("isNeedFolderList", true);
                // Request 10 is answered in onActivityResult, which copies the picked file before
                // passing it on.
                startActivityForResult(photoPicker, 10);
            }
        });


        ivSavedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent photoPicker = new Intent(getCameraActivity(), ListIDCardActivity.class);
                // The list screen may answer 32, which reopens the gallery picker, or 1000, which
                // finishes the host activity.
                startActivityForResult(photoPicker, 33);
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip sends the current list straight to the edit screen with isBack true under
                // request 123, so the back-page capture is bypassed and the reply goes through the
                // same result codes.
                Intent intent=new Intent(getCameraActivity(), EditIdCardActivity.class);
                intent.putStringArrayListExtra("list",imagePaths);
                intent.putExtra("isBack", true);
                startActivityForResult(intent, 123);
            }
        });
        // Camera captures take the same route as gallery picks: the saved file path goes to
        // onResult.
        photoModule.setFileListener(new PhotoModule.FileListener() {
            @Override
            public void onFileSaved(Uri uri, String path, @Nullable Bitmap thumbnail) {
                onResult(path);
            }
        });
        openFlashImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFlash();
            }
        });

        // The icon starts as "on" only when the global flash preference is exactly "torch"; any
        // other value shows it as off.
        if (photoModule.getSettings().getGlobalPref(CameraSettings.KEY_FLASH_MODE).equals("torch")) {
            openFlashImg.setImageResource(R.drawable.ic_flash_on);
            openFlashImg.setSelected(true);
        } else {
            openFlashImg.setImageResource(R.drawable.ic_flash_off);
            openFlashImg.setSelected(false);
        }

    }

    /**
     * The icon's selected flag decides the toggle direction, and each branch updates the icon, the
     * preference for the current camera id and the live module, in that order.
     */
    private void openFlash() {
        if (openFlashImg.isSelected()) {
            openFlashImg.setSelected(false);
            openFlashImg.setImageResource(R.drawable.ic_flash_off);
            photoModule.getSettings().setPrefValueById(photoModule.mDeviceMgr.getCameraId(),CameraSettings.KEY_FLASH_MODE, "off");
            photoModule.setFlashMode("off");
        } else {
            openFlashImg.setSelected(true);
            openFlashImg.setImageResource(R.drawable.ic_flash_on);
            photoModule.getSettings().setPrefValueById(photoModule.mDeviceMgr.getCameraId(),CameraSettings.KEY_FLASH_MODE, "torch");
            photoModule.setFlashMode("torch");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: " + requestCode + "  " + resultCode);
        if(requestCode == 123) {
            // 12 comes back when the first image is retaken: the list is cleared and the screen
            // returns to the front page with no thumbnail.
            if (resultCode == 12) {
                imagePaths.clear();
                txtCaptureImages.setText("0");
                txtInfo.setText("Front Page");
                skip.setVisibility(View.GONE);
                ivSavedImage.setImageBitmap(null);
            }
            else if (resultCode == 13) {
                // 13 comes back when a later image is retaken: only the last path is dropped, and
                // the thumbnail falls back to the previous one. For example, [front, back] becomes
                // [front], the counter shows "1" and the front image is shown.
                imagePaths.remove(imagePaths.size()-1);
                txtCaptureImages.setText("" + imagePaths.size());
                Glide.with(this).load(new File(imagePaths.get(imagePaths.size()-1))).into(ivSavedImage);
            }
            else if (resultCode == 45) {
                // 45 means the front page was accepted; the next capture becomes the back page,
                // and Skip is offered.
                txtInfo.setText("Back Page");
                skip.setVisibility(View.VISIBLE);
                isBackImage=true;
            }
            else if (resultCode == 35) {
                // 35 hands the newest path back to the host's caller with result 21 and isBack
                // true, then closes the host.
                Intent intent=new Intent();
                intent.putExtra("isCameraImage",imagePaths.get(imagePaths.size()-1));
                intent.putExtra("isBack", true);
                getCameraActivity().setResult(21,intent);
                getCameraActivity().finish();
            }
            else if (resultCode == 32) {

                // 32 resets everything the way 12 does and then reopens the single-image gallery
                // picker under request 10.
                imagePaths.clear();
                txtCaptureImages.setText("0");
                txtInfo.setText("Front Page");
                skip.setVisibility(View.GONE);
                ivSavedImage.setImageBitmap(null);
                Intent photoPicker = new Intent(getActivity(), ImagePickActivity.class);
                photoPicker.putExtra("IsNeedCamera", false);
                photoPicker.putExtra("MaxNumber", 1);
                photoPicker.putExtra("isNeedFolderList", true);
                startActivityForResult(photoPicker, 10);
            }
            else if (resultCode == 34) {

                imagePaths.clear();
                txtCaptureImages.setText("0");
                txtInfo.setText("Front Page");
                skip.setVisibility(View.GONE);
                ivSavedImage.setImageBitmap(null);
            }
            // This is a separate if rather than another else-if, but 1000 matches none of the
            // codes above, so at most one branch acts.
            if (resultCode == 1000) {
                getActivity().setResult(1000);
                getActivity().finish();
            }
        }else if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            // The picker was limited to one image, so only element 0 is read.
            ArrayList<ImageFile> newPhotos = data.getParcelableArrayListExtra("ResultPickImage");
            File copy = null;
            try {
                // Copy the picked image as a JPEG into the app's hidden images folder
                File appDir=FileUtil.getOrCreateAppDir(getResources().getString(R.string.app_name));
                File imagesDir=new File(appDir.getAbsolutePath()+ File.separator+".images");
                imagesDir.mkdirs();

                // The name is a hash of a fresh random UUID, so each copy gets its own file and
                // never overwrites an earlier one.
                copy = new File(imagesDir, MD5Util.hashKeyForDisk(UUID.randomUUID() + "") + ".jpg");
                if(!copy.exists())
                    copy.createNewFile();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding to a bitmap and recompressing at JPEG quality 80 turns any image format
                // the decoder accepts into a JPEG.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                try (OutputStream fOut = new FileOutputStream(copy);
                     FileInputStream in = new FileInputStream(newPhotos.get(0).getPath())) {
                    Bitmap preview_bitmap = BitmapFactory.decodeStream(in, null, options);
                    if (preview_bitmap == null)
                        throw new IOException("not an image: " + newPhotos.get(0).getPath());
                    preview_bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                    fOut.flush();
                }
                // The path is recorded only after the copy was fully written, so a failed copy
                // never reaches the list.
                onResult(copy.getAbsolutePath());
            } catch (IOException e) {
                // A picture that cannot be read or copied is dropped with its partial copy.
                e.printStackTrace();
                if (copy != null)
                    copy.delete();
                Toast.makeText(getCameraActivity(), "something is wrong", Toast.LENGTH_SHORT).show();
            }

        } else if(requestCode == 33){
            // Unlike 32 under request 123, this reopens the picker without clearing the collected
            // paths.
            if(resultCode==32 ){
                Intent photoPicker = new Intent(getActivity(), ImagePickActivity.class);
                photoPicker.putExtra("IsNeedCamera", false);
                photoPicker.putExtra("MaxNumber", 1);
                photoPicker.putExtra("isNeedFolderList", true);
                startActivityForResult(photoPicker, 10);
            }
            if (resultCode == 1000) {
                getActivity().setResult(1000);
                getActivity().finish();
            }
        }
    }

    /**
     * The new path is added to the list, the counter
     * and thumbnail are updated, and the crop screen opens for the newest entry.
     */
    public void onResult(String path) {
        imagePaths.add(path);
        txtCaptureImages.setText("" + imagePaths.size());

        Glide.with(this)
                .load(new File(path))
                .into(ivSavedImage);
        if(imagePaths.size()>0 ) {

            // The whole list is sent, and the crop screen works on its last entry; its reply comes
            // back under request 123.
            Intent intent=new Intent(getCameraActivity(), CropIdCardActivity.class);
            intent.putStringArrayListExtra("list",imagePaths);
            intent.putExtra("isSingle", false);
            startActivityForResult(intent, 123);

            // After the crop screen is launched the UI is made clickable again and the flash is
            // forced off through the same three steps that openFlash uses.
            mBaseUI.setUIClickable(true);
            openFlashImg.setSelected(false);
            openFlashImg.setImageResource(R.drawable.ic_flash_off);
            photoModule.getSettings().setPrefValueById(photoModule.mDeviceMgr.getCameraId(),CameraSettings.KEY_FLASH_MODE, "off");
            photoModule.setFlashMode("off");
        }else {
            Toast.makeText(getCameraActivity(), "Please Select Images", Toast.LENGTH_LONG).show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return mRootView;
    }

    /**
     * Assigned in onCreate; onResume and onPause start and stop the module that was created there.
     */
    PhotoModule photoModule;
    @Override
    public void onResume() {
        super.onResume();

        if(photoModule == null){
            Log.d(TAG,"init module");
            photoModule.init(mAppContext, mController);
        }
        // Each resume restarts the module, which pairs with stopModule in onPause.
        photoModule.startModule();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(photoModule != null){
            photoModule.stopModule();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The toolkit created in onCreate is released here.
        mToolKit.destroy();
    }

    /**
     * Callbacks the module uses to reach this fragment; changeModule re-initialises and restarts
     * the same PhotoModule rather than switching to another one.
     */
    private Controller mController = new Controller() {
        @Override
        public void changeModule(int module) {
            photoModule.init(mAppContext, this);
            photoModule.startModule();
        }

        @Override
        public void showSetting() {
        }

        @Override
        public CameraToolKit getToolKit() {
            return mToolKit;
        }

        @Override
        public CameraSettings getCameraSettings(Context context) {
            // Created once, on first request, with the caller's context; later calls return that
            // same instance whatever context they pass.
            if(mSettings == null){
                mSettings = new CameraSettings(context);
            }
            return mSettings;
        }

        @Override
        public AppBaseUI getBaseUI() {
            return mBaseUI;
        }
    };

    public Controller getController() {
        return mController;
    }

    /**
     * Both branches return the same hosting activity; the instanceof check only changes the static
     * type inside the branch.
     */
    private Activity getCameraActivity() {
        if (getActivity() instanceof CameraCardActivity) {
            return (CameraCardActivity) getActivity();
        }
        return getActivity();
    }

    private void updateThumbnail(final Context context) {
        JobExecutor.Task<Void> task = new JobExecutor.Task<Void>() {
        };
        mToolKit.getExecutor().execute(task);
    }


    /**
     * Applies the same flash-off steps as onResult: icon, stored preference, then module.
     */
    public void onBackpress() {
        openFlashImg.setSelected(false);
        openFlashImg.setImageResource(R.drawable.ic_flash_off);
        photoModule.getSettings().setPrefValueById(photoModule.mDeviceMgr.getCameraId(),CameraSettings.KEY_FLASH_MODE, "off");
        photoModule.setFlashMode("off");
    }
}
