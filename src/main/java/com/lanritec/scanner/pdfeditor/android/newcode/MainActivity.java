/*
 * The launch screen shows either a home or a settings fragment in R.id.frame, switched by three
 * icon buttons. The static navItemIndex picks which fragment getFragment builds, clearAll tints
 * the icons to match, and loadHomeFragment posts the fragment swap to the main thread. On the
 * first launch, tracked by "isFirstRun" in the "scanner" preferences, it creates the app folder on
 * external storage and seven tag subfolders, and inserts one DBHelper row per tag. Back returns
 * from settings to home; on home it exits only after two presses within 2 seconds.
 */
package com.lanritec.scanner.pdfeditor.android.newcode;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.activity.BaseActivity;
import com.lanritec.scanner.pdfeditor.android.activity.SplashActivity;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.fragment.HomeFragment;
import com.lanritec.scanner.pdfeditor.android.fragment.SettingFragment;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;

import java.io.File;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The selected tab: 0 is home and 1 is settings. Being static, it is shared by every instance
     * and outlives an activity recreation in the same process.
     */
    public static int navItemIndex;
    /**
     * The tag passed to the fragment replace. Callers set it together with navItemIndex before
     * each load.
     */
    public String CURRENT_TAG = null;
    public String HOMEFRAG = "Home";
    public String SETTINGFRAG = "Settings";
    public String[] activityTitles;
    private Handler mHandler;
    private boolean shouldLoadHomeFragOnBackPress = true;
    ImageView ic_document, ic_setting, ic_shareapp;
    /**
     * True for 2 seconds after a back press on the home tab; a second press in that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    DBHelper dbHelper;

    public SharedPreferences sp;
    /**
     * The app root folder, set in onCreate. insertTagData uses it as the parent of each tag
     * folder, so it must be set first.
     */
    File file;
    SharedPreferences.Editor editor;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SplashActivity.isLunch = false;

        sp = getSharedPreferences("scanner", MODE_PRIVATE);
        ic_document = findViewById(R.id.ic_document);
        ic_setting = findViewById(R.id.ic_setting);
        ic_shareapp = findViewById(R.id.ic_shareapp);

        ic_document.setOnClickListener(this);
        ic_setting.setOnClickListener(this);
        ic_shareapp.setOnClickListener(this);

        activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);
        dbHelper = new DBHelper(this);
        mHandler = new Handler();


        // Only a fresh start picks the home tab and loads a fragment. After recreation the
        // fragment manager restores the fragment that was in the frame.
        if (savedInstanceState == null) {
            navItemIndex = 0;
            CURRENT_TAG = HOMEFRAG;
            clearAll(ic_document);
            loadHomeFragment();
        }

        // Builds the root as the external storage root plus "/" plus the app_name string. mkdir
        // creates only this last level.
        CommonUtil.mainLocation = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name);


        file = new File(CommonUtil.mainLocation);
        if (!file.exists()) {
            file.mkdir();
        }
        // Must run after file is assigned, because insertTagData builds its subfolders from it.
        dofirstRun();


    }

    public void dofirstRun() {
        // A missing key reads as true, so this runs on the first launch. The flag is then stored
        // as false with a synchronous commit, and later launches skip it.
        if (sp.getBoolean("isFirstRun", true)) {
            insertTagData();
            editor = sp.edit();
            editor.putBoolean("isFirstRun", false);
            editor.commit();
        }
    }

    /**
     * Creates each of the seven tag folders under the root if absent, then inserts one tag row per
     * name using the same CommonUtil constants. The folder names and tag rows therefore stay
     * paired.
     */
    public void insertTagData() {
        File tagFolder = new File(file, CommonUtil.DOCUMENT);
        if (!tagFolder.exists()) {
            tagFolder.mkdir();
        }

        tagFolder = new File(file, CommonUtil.GREETINGCARD);
        if (!tagFolder.exists()) {
            tagFolder.mkdir();
        }

        tagFolder = new File(file, CommonUtil.IDCARD);
        if (!tagFolder.exists()) {
            tagFolder.mkdir();
        }

        tagFolder = new File(file, CommonUtil.IDPHOTO);
        if (!tagFolder.exists()) {
            tagFolder.mkdir();
        }

        tagFolder = new File(file, CommonUtil.OCR);
        if (!tagFolder.exists()) {
            tagFolder.mkdir();
        }


        tagFolder = new File(file, CommonUtil.QRSCAN);
        if (!tagFolder.exists()) {
            tagFolder.mkdir();
        }


        tagFolder = new File(file, CommonUtil.PDF);
        if (!tagFolder.exists()) {
            tagFolder.mkdir();
        }



        dbHelper.insertTagData(CommonUtil.DOCUMENT);
        dbHelper.insertTagData(CommonUtil.GREETINGCARD);
        dbHelper.insertTagData(CommonUtil.IDCARD);
        dbHelper.insertTagData(CommonUtil.IDPHOTO);
        dbHelper.insertTagData(CommonUtil.OCR);
        dbHelper.insertTagData(CommonUtil.QRSCAN);
        dbHelper.insertTagData(CommonUtil.PDF);
    }


    /**
     * Despite its name, this loads whichever fragment navItemIndex selects. The replace is posted
     * to mHandler and committed with commitAllowingStateLoss, which does not throw if the activity
     * state was already saved. The transaction may then not be kept across a restore.
     */
    public void loadHomeFragment() {

        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                // update the main content by replacing fragments
                Fragment fragment = getFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);
                fragmentTransaction.commitAllowingStateLoss();
            }
        };


        // When called from onCreate, the posted swap runs after onCreate returns, so it comes
        // after mainLocation and the folders are set up.
        mHandler.post(mPendingRunnable);

        // refresh toolbar menu
        invalidateOptionsMenu();
    }

    /**
     * Builds a new fragment on each call from the static navItemIndex: 0 gives home, 1 gives
     * settings, and any other value falls back to home.
     */
    public static Fragment getFragment() {
        switch (navItemIndex) {
            case 0:

                // home
                return new HomeFragment();
            case 1:
                return new SettingFragment();
            default:
                return new HomeFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // checking if user is on other navigation menu
        // rather than home
        if (shouldLoadHomeFragOnBackPress && navItemIndex != 0) {
            navItemIndex = 0;
            CURRENT_TAG = HOMEFRAG;
            clearAll(ic_document);
            loadHomeFragment();
            updateStatusBarColor(getResources().getColor(R.color.colorPrimary));
        } else {
            // Written on every back press from home, including a first press that only shows the
            // toast.
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("pinentry", true);
            editor.commit();
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            // For example, a press at 0 s shows the toast and a press at 1.5 s exits. A press at
            // 2.5 s only shows the toast again, because the delayed reset has cleared the flag.
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Besides switching to the home tab, this also starts RcentListActivity on top.
            case R.id.ic_document:
                navItemIndex = 0;
                CURRENT_TAG = HOMEFRAG;
                clearAll(ic_document);
                loadHomeFragment();
                updateStatusBarColor(getResources().getColor(R.color.colorPrimary));
                Intent i = new Intent(this, RcentListActivity.class);
                startActivity(i);

                break;

            case R.id.ic_setting:
                navItemIndex = 1;
                CURRENT_TAG = SETTINGFRAG;
                clearAll(ic_setting);
                loadHomeFragment();

                updateStatusBarColor(getResources().getColor(R.color.backgroudLight));

                break;

            // Leaves navItemIndex unchanged; the delayed reset in clearAll then re-selects the
            // current tab's icon.
            case R.id.ic_shareapp:
                clearAll(ic_shareapp);


                String appName = getString(R.string.app_name);
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = appName + "\n\n" + "Open this Link on Play Store" + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share Application"));




                break;
        }

    }


    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect. Below API
     * 21 the call does nothing.
     */
    public void updateStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }


    /**
     * Greys all three icons and blackens iv straight away. The 300 ms reset reads navItemIndex
     * when it fires, not when clearAll is called, so callers must set navItemIndex before calling
     * this, as each tab case does.
     */
    public void clearAll(ImageView iv) {
        ic_document.setColorFilter(getResources().getColor(R.color.textLightColor));
        ic_setting.setColorFilter(getResources().getColor(R.color.textLightColor));
        ic_shareapp.setColorFilter(getResources().getColor(R.color.textLightColor));

        iv.setColorFilter(Color.BLACK);

        // the share icon only flashes as selected, then returns to the idle colour, and the shown
        // tab's icon is selected again
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ic_shareapp.setColorFilter(getResources().getColor(R.color.textLightColor));
                (navItemIndex == 1 ? ic_setting : ic_document).setColorFilter(Color.BLACK);
            }
        }, 300);
    }
}
