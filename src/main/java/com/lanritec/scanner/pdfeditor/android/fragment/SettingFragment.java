/*
 * Settings screen that turns an app PIN lock and a separate file password on or off, and makes or
 * restores a zip backup of the app's storage folder and database. The file password and the lock
 * flag live in the "scanner" SharedPreferences, and init() reads them back into the On/Off labels
 * and the lock row, so every change ends with a call to init(). Backup and restore run as
 * AsyncTasks that use the fragment's dbHelper and path fields. A restore starts from a zip that
 * the file picker returns through onActivityResult.
 */
package com.lanritec.scanner.pdfeditor.android.fragment;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.activity.PinLockActivity;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.filepicker.ui.FilePickerActivity;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SettingFragment extends Fragment {


    /**
     * Clickable rows from fragment_setting; cpass_linear is enabled only while the app lock is on,
     * as set in init().
     */
    LinearLayout linear_filepass,linear_pass,cpass_linear,local_backup_linear,restore_linear;
    public TextView filelockstate,lock_state,storepath;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    public TextView ftxt,stxt;
    ImageView lockimg,next;
    /**
     * Copy of the "lock" preference, refreshed by init(); the lock row's click handler reads it to
     * choose between removing the lock and creating one.
     */
    boolean islock=false;
    /**
     * Backup folder at the external storage root; ZipAsyc assigns it again from its background
     * thread before writing.
     */
    File backfile;
    Intent intent;
    /**
     * Absolute path of the backup folder, used as the picker's start folder and in the success
     * message after a backup.
     */
    String path;
    DBHelper dbHelper;

    public static SettingFragment newInstance(String param1, String param2) {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Request code that onActivityResult matches to recognise the file picker's reply.
     */
    int FILE_PICKER_CODE = 1;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_setting,container,false);
        sp =getActivity().getSharedPreferences("scanner", Context.MODE_PRIVATE);
        dbHelper=new DBHelper(getActivity());
        linear_filepass=view.findViewById(R.id.id_filepass_linear);
        linear_pass=view.findViewById(R.id.id_pass_linear);
        cpass_linear=view.findViewById(R.id.changepass_linear);
        local_backup_linear = view.findViewById(R.id.localbackup_linear);
        restore_linear = view.findViewById(R.id.restore_backup_linear);
        filelockstate=view.findViewById(R.id.id_filelock_state);
        lock_state=view.findViewById(R.id.id_lock_state);
        storepath = view.findViewById(R.id.id_storage_path);
        ftxt=view.findViewById(R.id.ftxt);
        stxt=view.findViewById(R.id.stxt);
        lockimg=view.findViewById(R.id.img_lock);
        next=view.findViewById(R.id.id_next);
        // The Backup folder is created here so the path shown and the picker's start folder exist
        // before any backup has been made.
        backfile = new File(Environment.getExternalStorageDirectory(),"Backup");
        if (!backfile.exists()) {
            backfile.mkdir();
        }
        path = backfile.getAbsolutePath();
        storepath.setText(path);
        // Labels are filled once the views are bound; onResume calls init() again.
        init();
        linear_filepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty "filelock" value means no file password, so this branch opens the
                // set-password dialog and the else branch opens the removal dialog.
                if (sp.getString("filelock","").equals("")){


                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.set_password);
                    dialog.setCancelable(false);
                    dialog.show();
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView cancel=dialog.findViewById(R.id.cancle_btn);
                    TextView ok=dialog.findViewById(R.id.ok_btn);
                    TextInputEditText p1=dialog.findViewById(R.id.id_newPassword);
                    TextInputEditText p2=dialog.findViewById(R.id.id_rePassword);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both fields must be non-empty and equal; on a mismatch the dialog
                            // stays open so the user can correct the entry.
                            if (p1.getText().toString().equals("")){
                                p1.setError("Please Enter Password");
                            }else if (p2.getText().toString().equals("")){
                                p2.setError("Please Re-Enter Password");
                            }else {

                                if (p1.getText().toString().equals(p2.getText().toString())){
                                    editor=sp.edit();
                                    editor.putString("filelock",p1.getText().toString());
                                    // commit() writes synchronously, so the init() call below
                                    // already reads the new value and shows "On".
                                    editor.commit();

                                    init();
                                    dialog.dismiss();
                                    Toast.makeText(getActivity(), "Set File Password Successfully..", Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(getActivity(), "Password Not Match", Toast.LENGTH_LONG).show();

                                }
                            }

                        }
                    });

                }else {
                    // Remove the file password after checking it
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.check_file_password);
                    dialog.setCancelable(false);
                    dialog.show();
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

                    TextView title=dialog.findViewById(R.id.id_title);
                    TextView msg=dialog.findViewById(R.id.id_msg);
                    TextView cancel=dialog.findViewById(R.id.cancle_btn);
                    TextView ok=dialog.findViewById(R.id.ok_btn);

                    TextInputEditText p1=dialog.findViewById(R.id.id_Password);

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (p1.getText().toString().equals("")){
                                p1.setError("Please Enter Password");
                            }else {
                                // The removal succeeds only when the entry matches the stored
                                // password exactly.
                                if (p1.getText().toString().equals(sp.getString("filelock",""))){
                                    editor=sp.edit();
                                    // Removal stores an empty string rather than deleting the key;
                                    // init() and the click handler both treat empty as off.
                                    editor.putString("filelock","");
                                    editor.commit();

                                    init();
                                    dialog.dismiss();
                                    Toast.makeText(getActivity(), "Remove File Protection Successfully..", Toast.LENGTH_LONG).show();

                                }else{
                                    Toast.makeText(getActivity(), "Password Not Match", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                }
             }
        });

        linear_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PinLockActivity gets "newlock" false and "remove" true when a lock exists, and
                // "newlock" true when none does; the label is refreshed when onResume calls init()
                // after the user comes back.
                if (islock){
                    Intent intent=new Intent(getActivity(), PinLockActivity.class);
                    intent.putExtra("newlock",false);
                    intent.putExtra("remove",true);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(getActivity(), PinLockActivity.class);
                    intent.putExtra("newlock",true);

                    startActivity(intent);
                }


            }
        });

        cpass_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), PinLockActivity.class);
                // Only reachable while the lock is on, because init() disables this row otherwise.
                intent.putExtra("chnage",true);
                startActivity(intent);
            }
        });

        local_backup_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When permission still has to be requested the tap only logs; the user must tap
                // again once access is granted.
                if (checkAndRequestPermissions()){
                new ZipAsyc(getActivity()).execute();    }
                else{
                    Log.e("error", "onClick: permission denied" );
                }
            }
        });

        restore_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAndRequestPermissions()){
                    intent = new Intent(getActivity(), FilePickerActivity.class);
                    // The picker lists only names ending in ".zip", starts in the backup folder
                    // and cannot be closed without a choice; its result arrives in
                    // onActivityResult with FILE_PICKER_CODE.
                    intent.putExtra("arg_filter", Pattern.compile(".*\\.zip$"));
                    intent.putExtra("arg_current_path",path);
                    intent.putExtra("arg_closeable", false);
                    startActivityForResult(intent, FILE_PICKER_CODE);
                }
            }
        });


        return  view;
    }

    /**
     * Returns true only when both storage permissions are already granted; otherwise it asks for
     * them with request code 1 and returns false. The callers act only on true.
     */
    public boolean checkAndRequestPermissions() {
        int readStorage = ContextCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE);
        int  writeStorage = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both are
        // granted; for example granted read (0) plus denied write (-1) gives -1 and triggers the
        // request.
        if (!(readStorage + writeStorage == PackageManager.PERMISSION_GRANTED)){
        ActivityCompat.requestPermissions(
                getActivity(),
                new String[]{
                        READ_EXTERNAL_STORAGE,
                        WRITE_EXTERNAL_STORAGE},
                1);
        return false;
    }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored; on RESULT_OK the chosen path comes
        // from the "result_file_path" extra.
        if (requestCode == FILE_PICKER_CODE && resultCode == Activity.RESULT_OK) {
            String fpath=data.getStringExtra("result_file_path");
            Log.e("select path", "onActivityResult: "+fpath );
        new UnZipAsyc(getActivity(),fpath).execute();        }

    }

    /**
     * Non-static inner task, so it uses the fragment's dbHelper and path; the progress dialog is
     * shown on the UI thread before the work starts and dismissed afterwards.
     */
    public class ZipAsyc extends AsyncTask<Void,Void,Boolean>{
        Context context;
        ProgressDialog progressDialog;

        public ZipAsyc(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(context);
            progressDialog.setMessage("Creating Backup..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
        try {
            // The database copy must exist before zipping so that it goes into the archive;
            // UnZipAsyc later looks for BurnerScanner_Backup.db under CommonUtil.mainLocation.
            boolean status=dbHelper.copyDataBase("BurnerScanner_Backup");
            Log.e("db", "onClick: "+status );
            // Without the database copy the archive could not be restored, so no backup is made.
            if (!status) {
                return false;
            }
            // The folder is checked again because it may have been removed since onCreateView
            // created it.
            backfile = new File(Environment.getExternalStorageDirectory(),"Backup");
            if (!backfile.exists()) {
                backfile.mkdir();
            }
            // Each backup goes to the same name, Backup/BurnerScanner.zip.
            File zippedfile=new File(backfile.getPath()+"/BurnerScanner.zip");
            ZipArchive zipArchive = new ZipArchive();
            // Archives the whole CommonUtil.mainLocation folder into the zip.
            zipArchive.zip(CommonUtil.mainLocation,zippedfile.getAbsolutePath(),"");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("error", "doInBackground: "+e.getMessage() );
            return false;
        }
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            progressDialog.dismiss();
            // Only a success shows a message; a failed copy or an IOException just closes the
            // dialog, with the error in the log.
            if (aBoolean){
                Toast.makeText(context, "Stored Backup on : "+path+"/BurnerScanner.zip", Toast.LENGTH_LONG).show();
            }
        }


    }

/**
 * Restores a chosen backup zip on a background thread; the user cannot cancel it, because the
 * progress dialog is not cancelable.
 */
public class UnZipAsyc extends AsyncTask<Void,Void,Boolean> {
    Context context;
    ProgressDialog progressDialog;
    String filePath;

    public UnZipAsyc(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("Restoring Backup..");
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    @Override
    public Boolean doInBackground(Void... voids) {
        try {
            // Extract the backup into the storage root, then restore the database copy it contains
            File destDir = Environment.getExternalStorageDirectory();
            // Entries are validated before anything is extracted, so one bad entry aborts the
            // whole restore with an IOException and no files are written.
            checkEntries(filePath, destDir);
            ZipArchive zipArchive = new ZipArchive();
            // Extracting at the storage root puts the archive's folders back where the backup took
            // them from, so the database copy appears under CommonUtil.mainLocation.
            zipArchive.unzip(filePath, destDir.getPath(), "");
            String dbpath=CommonUtil.mainLocation+"/"+"BurnerScanner_Backup.db";
            // The database is restored last, from the copy that the extraction just wrote.
            dbHelper.restoreDataBasefromString(dbpath);
            return  true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("error", "doInBackground: "+e.getMessage() );
            return  false;
        }
    }

    /**
     * Resolves each entry name against destDir and rejects any whose canonical path leaves it. For
     * example, with destDir /storage/emulated/0, the entry "../x" resolves to /storage/emulated/x,
     * which does not start with "/storage/emulated/0/", so it throws.
     */
    private void checkEntries(String zipPath, File destDir) throws IOException {
        String basePath = destDir.getCanonicalPath();
        // The trailing separator stops a sibling such as /storage/emulated/0other from passing the
        // prefix test for /storage/emulated/0.
        String base = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String target = new File(destDir, entry.getName()).getCanonicalPath();
                // An entry that resolves to destDir itself, such as ".", is allowed by the equals
                // test.
                if (!target.equals(basePath) && !target.startsWith(base)) {
                    throw new IOException("Invalid entry in backup: " + entry.getName());
                }
            }
        }
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        progressDialog.dismiss();
        // A failed restore only closes the dialog; the cause is in the log.
        if (aBoolean){
            Toast.makeText(context, "Restored Backup Successfully", Toast.LENGTH_LONG).show();

        }
    }
}
    /**
     * Syncs the labels with the preferences: a non-empty "filelock" shows On, and the "lock"
     * boolean sets lock_state, the padlock icon, the arrow's visibility and whether the change-PIN
     * row is enabled.
     */
    public void init(){
        if (sp.getString("filelock","").equals("")){
            filelockstate.setText("Off");

        }else {
            filelockstate.setText("On");

        }
         islock =sp.getBoolean("lock",false);
         if (islock){
             lock_state.setText("On");
             cpass_linear.setEnabled(true);
             lockimg.setImageResource(R.drawable.ic_lock);
             next.setVisibility(View.VISIBLE);

         }else {
             lock_state.setText("Off");
             cpass_linear.setEnabled(false);
             lockimg.setImageResource(R.drawable.ic_unlock);
             // INVISIBLE keeps the arrow's space in the layout, so the row does not shift when the
             // lock is toggled.
             next.setVisibility(View.INVISIBLE);

         }
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }
}
