/*
 * Shows the documents of one folder, loaded from DBHelper by the folder's tag id and folder id,
 * and lets the user open, share, rename, move out, delete, lock or unlock them. FileAdapter
 * reports per-item actions through the listener callbacks, and their positions index into
 * fileModels. A long press starts a contextual action mode in which taps build
 * multiselect_arraylist for a bulk delete or share. A file whose protection value is not 0 goes
 * through a password dialog that compares the input with the "filelock" preference before the
 * action runs. Actions that change files or records end by calling setupFiles, which reloads the
 * list from the database and rebuilds the adapter, and the grid or list choice is kept in the
 * "fileviewtype" preference.
 */
package com.lanritec.scanner.pdfeditor.android.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.adapter.FileAdapter;
import com.lanritec.scanner.pdfeditor.android.adapter.FolderNameAdapter;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.model.FileModel;
import com.lanritec.scanner.pdfeditor.android.model.FolderModel;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;
import com.lanritec.scanner.pdfeditor.android.util.DialogUtils;
import com.lanritec.scanner.pdfeditor.android.util.RecyclerItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements FileAdapter.FileAdapterListener so the adapter built in setupFiles, which is handed
 * `this`, passes item actions back here by position.
 */
public class OpenFolderActivity extends AppCompatActivity implements FileAdapter.FileAdapterListener {
    Toolbar toolbar;
    RecyclerView recyclerView;
    CommonUtil commonUtil;
    SharedPreferences sp;
    String selectfoldername;
    Intent intent;
    SharedPreferences.Editor editor;
    /**
     * Layout mode: 0 is a two-column grid and any other value a vertical list; it is read from and
     * written to the "fileviewtype" preference.
     */
    int viewtype;
    TextView nodoc;
    /**
     * The toggle item from the options menu; it is set only once onCreateOptionsMenu has run, and
     * onOptionsItemSelected relabels it.
     */
    MenuItem menuview;
    /**
     * Rebuilt by setupFiles only when the folder has at least one file; on an empty reload the
     * previous adapter object stays in this field.
     */
    FileAdapter fileAdapter;
    DBHelper dbHelper;
    /**
     * Current files of the folder, replaced by a fresh database query on every setupFiles call;
     * adapter callback positions and multi_select positions both index into it.
     */
    List<FileModel> fileModels;
    FolderNameAdapter folderNameAdapter;
    FolderModel folderModel;
    private RelativeLayout ambanner;
    /**
     * Non-null while the contextual action mode is showing; multi_select does nothing when it is
     * null, and onDestroyActionMode clears it.
     */
    ActionMode mActionMode;
    /**
     * Set by the first long press and cleared in onDestroyActionMode; while it is true, a plain
     * tap toggles an item's selection instead of being ignored.
     */
    boolean isMultiSelect = false;
    /**
     * Files selected during multi-select. The same list object is handed to the adapter so it can
     * mark selected rows. The field is replaced with a new list when a selection starts or ends,
     * so refreshAdapter has to point the adapter at the current one.
     */
    List<FileModel> multiselect_arraylist = new ArrayList<>();
    /**
     * Static, so it holds the tag id of the folder most recently opened by any instance; onCreate
     * sets it before the first query, and it is passed on to ShowImageActivity.
     */
    public static int tagid;

    /**
     * Order matters at startup: the folder model must be read from the intent and tagid assigned
     * before setupFiles, because the query uses both ids. The launching intent has to carry a
     * serializable FolderModel under "model"; getExtras() returns null for an intent with no
     * extras, and the call chain would then throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_folder);

        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Documents");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        commonUtil = new CommonUtil(OpenFolderActivity.this);
        // One private preference store holds both the saved view choice and the file password that
        // every lock check compares against.
        sp = getSharedPreferences("scanner", MODE_PRIVATE);
        folderModel = (FolderModel) getIntent().getExtras().getSerializable("model");

        nodoc = (TextView) findViewById(R.id.no_doc_txt);
        this.recyclerView = (RecyclerView) findViewById(R.id.id_recycler);

        dbHelper = new DBHelper(this);

        // Replaces the "Documents" title set above with the folder name; concatenating with the
        // empty string turns a null name into the text "null" rather than throwing.
        toolbar.setTitle(""+folderModel.getFoldername());
        tagid=folderModel.getTagid();

        // With no stored choice, the default 0 opens the folder as a grid.
        viewtype = sp.getInt("fileviewtype", 0);
        setupFiles(viewtype);
        // This touch listener only handles selection: outside multi-select a tap is logged and
        // nothing else happens here, and a long press enters or extends multi-select.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(OpenFolderActivity.this,recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                Log.e("pos", "onItemClick: "+position);
                if (isMultiSelect)
                    multi_select(position);
            }

            @Override public void onItemLongClick(View view, int position) {
                Log.e("pos", "onItemLongClick: "+position);
                // The first long press starts a fresh selection list and the action mode.
                // startActionMode calls onCreateActionMode, which also stores the mode in
                // mActionMode. ismulti is set only when no mode existed yet.
                if (!isMultiSelect) {
                    multiselect_arraylist = new ArrayList<>();
                    isMultiSelect = true;

                    if (mActionMode == null) {
                        mActionMode = startActionMode(mActionModeCallback);
                        fileAdapter.ismulti=true;
                    }
                }

                // Runs for every long press, so a long press made while already selecting toggles
                // that item just as a tap does. Example: long-pressing position 3 with nothing
                // selected puts fileModels[3] into the list and titles the mode "1 selected".
                // multi_select's refreshAdapter call also hands the new list to the adapter, which
                // still held the old one.
                multi_select(position);

            }
        }));


    }
    /**
     * The parameter shadows the field, and callers pass the field. An empty result shows the
     * no-documents text, hides the list and keeps the old adapter. Otherwise a new FileAdapter is
     * built over the fresh list, the current selection list and the view type, and a matching
     * layout manager is set.
     */
    public void setupFiles(int viewtype) {
        // Queries by the static tagid and this folder's id; the result replaces fileModels, so any
        // positions used afterwards refer to the new list.
        fileModels = dbHelper.getFilebyTagandFolder(tagid,folderModel.getFolderid());
        if (fileModels.size() == 0) {
            nodoc.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else {
            nodoc.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            fileAdapter = new FileAdapter(this, fileModels,multiselect_arraylist,this,viewtype);
            // 0 gives a two-column GridLayoutManager; any other value ends with a vertical,
            // non-reversed LinearLayoutManager.
            if (viewtype == 0) {
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            }
            recyclerView.setAdapter(fileAdapter);
        }
    }

    /**
     * The toggle item names the layout it will switch to, not the current one: in grid mode (0) it
     * reads "List" and shows the list icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_menu, menu);
        menuview = menu.findItem(R.id.menu_view);
        if (viewtype == 0) {
            menuview.setTitle("List");
            menuview.setIcon(R.drawable.ic_format_list);
        } else {
            menuview.setTitle("Grid");
            menuview.setIcon(R.drawable.ic_grid);
        }
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Home acts as back. The view item flips viewtype between 0 and 1 and relabels itself to the
     * next target. It saves the value with commit(), which writes synchronously, then reloads so
     * the new layout manager applies. Example: from grid (0), a tap sets 1, shows "Grid" and
     * redraws the files as a list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }else if (item.getItemId() == R.id.menu_view) {
            if (viewtype == 0) {
                menuview.setTitle("Grid");
                menuview.setIcon(R.drawable.ic_grid);
                viewtype = 1;
            } else {
                menuview.setTitle("List");
                menuview.setIcon(R.drawable.ic_format_list);
                viewtype = 0;
            }
            editor = sp.edit();
            editor.putInt("fileviewtype", viewtype);
            editor.commit();
            setupFiles(viewtype);
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * These callbacks turn the adapter's position into an entry of fileModels; the two match
     * because the adapter was built over this same list in setupFiles.
     */
    @Override
    public void onDeleteSelected(int pos) {
        onFileDelete(pos);
    }

    @Override
    public void onRenameSelected(int pos) {
        // Rename, move and protection work on the model object itself, so they stay tied to that
        // file even after a later reload replaces fileModels.
        RenameFileDialog(fileModels.get(pos));
    }

    @Override
    public void onMoveSelected(int pos) {
        MoveFileDialog(fileModels.get(pos));
    }

    @Override
    public void setProtection(int pos) {
        SetFileProtection(fileModels.get(pos));
    }

    /**
     * Three outcomes: with no file password stored, only an alert is shown; an unlocked file
     * (protection 0) gets a lock prompt; any other value gets an unlock prompt. Each dialog is not
     * cancelable, so only its buttons close it.
     */
    public void SetFileProtection(FileModel model) {
        // An empty stored value, which is also the default when the key is absent, counts as no
        // password having been set.
        if (sp.getString("filelock", "").equals("")) {
            final Dialog dialog = new Dialog(OpenFolderActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.common_dailog);
            dialog.setCancelable(false);
            dialog.show();
            // Set after show() so the full-width size applies to the window that is now on screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView titletv = (TextView) dialog.findViewById(R.id.id_title);
            TextView messagetv = (TextView) dialog.findViewById(R.id.id_msg);
            TextView nobtn = (TextView) dialog.findViewById(R.id.no_btn);
            TextView yesbtn = (TextView) dialog.findViewById(R.id.yes_btn);
            nobtn.setVisibility(View.GONE);
            yesbtn.setText("OK");
            titletv.setText("Alert");
            messagetv.setText("Please, First Set Password on Setting -> Set File Password to lock File");
            yesbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        } else {

            if (model.getProtection() == 0) {
                final Dialog dialog = new Dialog(OpenFolderActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.check_file_password);
                dialog.setCancelable(false);
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView titletv = (TextView) dialog.findViewById(R.id.id_title);
                TextView messagetv = (TextView) dialog.findViewById(R.id.id_msg);
                TextView nobtn = (TextView) dialog.findViewById(R.id.cancle_btn);
                TextView yesbtn = (TextView) dialog.findViewById(R.id.ok_btn);
                final TextInputEditText password = (TextInputEditText) dialog.findViewById(R.id.id_Password);

                titletv.setText("Lock File");
                messagetv.setText("Please Enter your password created in Setting -> Set File Password to protect your file.");
                nobtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                yesbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty input shows an error on the field and keeps the dialog open; a
                        // wrong password shows a toast and also keeps the dialog open, so the user
                        // can retry.
                        if (password.getText().toString().equals("")) {
                            password.setError("Please Enter Password");
                        } else if (password.getText().toString().equals(sp.getString("filelock", ""))) {
                            // Stores 1 as the file's protection value, then reloads the list even
                            // if the update reported failure; only the toast depends on success.
                            boolean success = dbHelper.setfilePassword(model.getFileid(), 1);
                            dialog.dismiss();
                            setupFiles(viewtype);

                            if (success) {
                                Toast.makeText(OpenFolderActivity.this, "Lock your File Successfully..", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(OpenFolderActivity.this, "Password Not Match", Toast.LENGTH_LONG).show();
                        }
                    }
                });


            } else {
                final Dialog dialog = new Dialog(OpenFolderActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.check_file_password);
                dialog.setCancelable(false);
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView titletv = (TextView) dialog.findViewById(R.id.id_title);
                TextView messagetv = (TextView) dialog.findViewById(R.id.id_msg);
                TextView nobtn = (TextView) dialog.findViewById(R.id.cancle_btn);
                TextView yesbtn = (TextView) dialog.findViewById(R.id.ok_btn);
                final TextInputEditText password = (TextInputEditText) dialog.findViewById(R.id.id_Password);

                titletv.setText("Unlock File");
                messagetv.setText("Please Enter your password created in Setting -> Set File Password to unlock your file.");
                nobtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                yesbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (password.getText().toString().equals("")) {
                            password.setError("Please Enter Password");
                        } else if (password.getText().toString().equals(sp.getString("filelock", ""))) {
                            // Stores 0 to clear the protection, with the same reload-then-toast
                            // order as locking.
                            boolean success = dbHelper.setfilePassword(model.getFileid(), 0);
                            dialog.dismiss();
                            setupFiles(viewtype);

                            if (success) {
                                Toast.makeText(OpenFolderActivity.this, "Unlock your File Successfully..", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(OpenFolderActivity.this, "Password Not Match", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onShareSelected(int pos, Uri uri) {
        FileModel model = fileModels.get(pos);

        // Protection 0 means unlocked; any other value goes through the password prompt below.
        if (model.getProtection()==0){
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("*/*");




            shareIntent.putExtra(Intent.EXTRA_TEXT, model.getFilename());
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // Grants the receiving app read access to the content uri for this intent; without it
            // the receiver could not open the file.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // If no app can handle ACTION_SEND, startActivity throws ActivityNotFoundException,
            // which is turned into a toast.
            try {
                startActivity(shareIntent);
            }catch (ActivityNotFoundException e){
                Toast.makeText(OpenFolderActivity.this,"something is wrong",Toast.LENGTH_SHORT).show();
            }


        }else {
            final Dialog dialog = new Dialog(OpenFolderActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.check_file_password);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView titletv = (TextView) dialog.findViewById(R.id.id_title);
            TextView messagetv = (TextView) dialog.findViewById(R.id.id_msg);
            TextView nobtn = (TextView) dialog.findViewById(R.id.cancle_btn);
            TextView yesbtn = (TextView) dialog.findViewById(R.id.ok_btn);
            final TextInputEditText password = (TextInputEditText) dialog.findViewById(R.id.id_Password);

            titletv.setText("File Protection");
            messagetv.setText("Please Enter your password to open your file.");
            nobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            yesbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input is rejected first, so a match needs a non-empty stored password.
                    // After a match the dialog is dismissed whether or not an app could take the
                    // share.
                    if (password.getText().toString().equals("")){
                        password.setError("Please Enter Password");
                    }else if (password.getText().toString().equals(sp.getString("filelock",""))) {


                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("*/*");


                        shareIntent.putExtra(Intent.EXTRA_TEXT, model.getFilename());
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        try {
                            startActivity(shareIntent);
                        }catch (ActivityNotFoundException e){
                            Toast.makeText(OpenFolderActivity.this,"something is wrong",Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }else{
                        Toast.makeText(OpenFolderActivity.this,"Password Not Match",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Opens the file in ShowImageActivity. The ids travel in a Bundle nested in the intent under
     * "BUNDLE", so a receiver has to call getBundleExtra("BUNDLE") before reading the int keys.
     * The tag id comes from the static tagid and the folder id from the model.
     */
    @Override
    public void onItemSelected(int pos) {


        FileModel model = fileModels.get(pos);

        if (model.getProtection()==0){
            Intent intent = new Intent(this, ShowImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FILEID", model.getFileid());
            bundle.putInt("TAGID", tagid);
            bundle.putInt("FolderID", model.getFolderid());
            intent.putExtra("BUNDLE", bundle);
            startActivity(intent);
        }else {
            // A locked file (protection not 0) opens only after the typed password matches the
            // stored "filelock" value; a mismatch leaves the prompt open.
            final Dialog dialog = new Dialog(OpenFolderActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.check_file_password);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView titletv = (TextView) dialog.findViewById(R.id.id_title);
            TextView messagetv = (TextView) dialog.findViewById(R.id.id_msg);
            TextView nobtn = (TextView) dialog.findViewById(R.id.cancle_btn);
            TextView yesbtn = (TextView) dialog.findViewById(R.id.ok_btn);
            final TextInputEditText password = (TextInputEditText) dialog.findViewById(R.id.id_Password);

            titletv.setText("File Protection");
            messagetv.setText("Please Enter your password to open your file.");
            nobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            yesbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (password.getText().toString().equals("")){
                        password.setError("Please Enter Password");
                    }else if (password.getText().toString().equals(sp.getString("filelock",""))) {
                        Intent intent = new Intent(OpenFolderActivity.this, ShowImageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("FILEID", model.getFileid());
                        bundle.putInt("TAGID", tagid);
                        bundle.putInt("FolderID", model.getFolderid());
                        intent.putExtra("BUNDLE", bundle);
                        startActivity(intent);
                        dialog.dismiss();
                    }else{
                        Toast.makeText(OpenFolderActivity.this,"Password Not Match",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }


    /**
     * Moves the file out of this folder into mainLocation/DOCUMENT under the same name. Example:
     * filepath "/x/F" and filename "a.pdf" give the old path "/x/F/a.pdf" and the new path
     * mainLocation + "/" + DOCUMENT + "/a.pdf".
     */
    public void MoveFileDialog(FileModel selectModel) {
        if (selectModel.getProtection()==0) {
            String oldlocpath = selectModel.getFilepath() + "/" + selectModel.getFilename();
            String newlocpath = CommonUtil.mainLocation + "/" + CommonUtil.DOCUMENT;
            File oldfile = new File(oldlocpath);
            File newfile = new File(newlocpath + "/" + selectModel.getFilename());

            Log.e("file", "onNameSelected: " + oldfile.getPath() + "   new : " + newfile.getPath());
            // File.renameTo reports failure by returning false rather than throwing, for example
            // when the source is missing or the target lies on another file system.
            boolean moved = oldfile.renameTo(newfile);
            Log.e("bln", "onNameSelected: " + moved);

            // The database record changes only after the file has really moved; moveFileData is
            // called with the file id, 0 and the new directory.
            if (moved) {

                boolean rowMoved = dbHelper.moveFileData(selectModel.getFileid(), 0, newlocpath);
                Log.e("mm", "onNameSelected: " + rowMoved);
                Toast.makeText(OpenFolderActivity.this, "Move File on old location Successfully", Toast.LENGTH_SHORT).show();
            }
            // Reloads whether or not the move worked, so the list shows what the database now
            // holds.
            setupFiles(viewtype);

        }else {
            // A locked file needs the password first. On a match the prompt is closed before the
            // move runs, and then the same steps as in the unlocked branch follow.
            final Dialog dialog = new Dialog(OpenFolderActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.check_file_password);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView titletv = (TextView) dialog.findViewById(R.id.id_title);
            TextView messagetv = (TextView) dialog.findViewById(R.id.id_msg);
            TextView nobtn = (TextView) dialog.findViewById(R.id.cancle_btn);
            TextView yesbtn = (TextView) dialog.findViewById(R.id.ok_btn);
            final TextInputEditText password = (TextInputEditText) dialog.findViewById(R.id.id_Password);

            titletv.setText("File Protection");
            messagetv.setText("Please Enter your password to open your file.");
            nobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            yesbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (password.getText().toString().equals("")){
                        password.setError("Please Enter Password");
                    }else if (password.getText().toString().equals(sp.getString("filelock",""))) {

                        dialog.dismiss();
                        String oldlocpath = selectModel.getFilepath() + "/" + selectModel.getFilename();
                        String newlocpath = CommonUtil.mainLocation + "/" + CommonUtil.DOCUMENT;
                        File oldfile = new File(oldlocpath);
                        File newfile = new File(newlocpath + "/" + selectModel.getFilename());

                        Log.e("file", "onNameSelected: " + oldfile.getPath() + "   new : " + newfile.getPath());
                        boolean moved = oldfile.renameTo(newfile);
                        Log.e("bln", "onNameSelected: " + moved);

                        if (moved) {

                            boolean rowMoved = dbHelper.moveFileData(selectModel.getFileid(), 0, newlocpath);
                            Log.e("mm", "onNameSelected: " + rowMoved);
                            Toast.makeText(OpenFolderActivity.this, "Move File on old location Successfully", Toast.LENGTH_SHORT).show();
                        }
                        setupFiles(viewtype);

                    }else{
                        Toast.makeText(OpenFolderActivity.this,"Password Not Match",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Deletes the file at the given position after confirmation; for a locked file the password is
     * required before the confirmation is even shown.
     */
    public void onFileDelete(int pos) {
        FileModel model = fileModels.get(pos);
        if (model.getProtection()==0) {
            final Dialog dialog = new Dialog(OpenFolderActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.common_dailog);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView nobtn = (TextView) dialog.findViewById(R.id.no_btn);
            TextView yesbtn = (TextView) dialog.findViewById(R.id.yes_btn);
            TextView messagetv = (TextView) dialog.findViewById(R.id.id_msg);
            TextView titletv = (TextView) dialog.findViewById(R.id.id_title);

            titletv.setText("Delete");
            messagetv.setText("It will also delete from your SD card. Are you sure to delete this file?");
            nobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Confirming deletes the file on disk, ignoring delete()'s result, then removes the
            // database row and the list entry; the row is removed even if the file could not be.
            // setupFiles then rebuilds from the database, and an emptied folder switches to the
            // no-documents text.
            yesbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new File(model.getFilepath(), model.getFilename()).delete();
                    dbHelper.deleteFile(model.getFileid());
                    fileModels.remove(model);
                    dialog.dismiss();
                    setupFiles(viewtype);
                    Toast.makeText(OpenFolderActivity.this,"File deleted Successfully..",Toast.LENGTH_LONG).show();

                }
            });
        }else {
            final Dialog dialog = new Dialog(OpenFolderActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.check_file_password);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView titletv = (TextView) dialog.findViewById(R.id.id_title);
            TextView messagetv = (TextView) dialog.findViewById(R.id.id_msg);
            TextView nobtn = (TextView) dialog.findViewById(R.id.cancle_btn);
            TextView yesbtn = (TextView) dialog.findViewById(R.id.ok_btn);
            final TextInputEditText password = (TextInputEditText) dialog.findViewById(R.id.id_Password);

            titletv.setText("File Protection");
            messagetv.setText("Please Enter your password to open your file.");
            nobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            yesbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (password.getText().toString().equals("")){
                        password.setError("Please Enter Password");
                    }else if (password.getText().toString().equals(sp.getString("filelock",""))) {

                        // The password prompt is dismissed and a confirmation dialog is built in
                        // its place. Its locals reuse the outer names, which Java allows inside
                        // the anonymous class, so the inner buttons act on the confirmation
                        // dialog, not on the prompt.
                        dialog.dismiss();
                        final Dialog dialog = new Dialog(OpenFolderActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.common_dailog);
                        dialog.setCancelable(false);
                        dialog.show();
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        TextView nobtn = (TextView) dialog.findViewById(R.id.no_btn);
                        TextView yesbtn = (TextView) dialog.findViewById(R.id.yes_btn);
                        TextView messagetv = (TextView) dialog.findViewById(R.id.id_msg);
                        TextView titletv = (TextView) dialog.findViewById(R.id.id_title);

                        titletv.setText("Delete");
                        messagetv.setText("It will also delete from your SD card. Are you sure to delete this file?");
                        nobtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        yesbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                new File(model.getFilepath(), model.getFilename()).delete();
                                dbHelper.deleteFile(model.getFileid());
                                fileModels.remove(model);
                                dialog.dismiss();
                                setupFiles(viewtype);
                                Toast.makeText(OpenFolderActivity.this,"File deleted Successfully..",Toast.LENGTH_LONG).show();

                            }
                        });

                    }else{
                        Toast.makeText(OpenFolderActivity.this,"Password Not Match",Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }

    /**
     * Reuses the folder-creation layout with its title and button relabelled. The field is
     * prefilled from commonUtil.splitName of the file name with the cursor at the end, and the old
     * extension is added back on save.
     */
    public void RenameFileDialog(FileModel selectmodel) {

        if (selectmodel.getProtection()==0) {
            final Dialog dialog = new Dialog(OpenFolderActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.create_folder);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView titletv = (TextView) dialog.findViewById(R.id.title);
            titletv.setText("Rename File");
            final EditText filename = (EditText) dialog.findViewById(R.id.folder_name);
            TextView nobtn1 = (TextView) dialog.findViewById(R.id.cancle_btn);
            TextView yesbtn1 = (TextView) dialog.findViewById(R.id.create_btn);
            yesbtn1.setText("Rename");
            filename.setHint("Enter File Name");
            filename.setText(commonUtil.splitName(selectmodel.getFilename()));
            filename.setSelection(filename.getText().length());

            yesbtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The new name is the typed text plus "." plus getextension of the old
                        // name, in the same directory. Example: if getextension gives "pdf" and
                        // the user types "invoice", the target is filepath + "/invoice.pdf". Empty
                        // input is not rejected and yields "." followed by the extension.
                        String newname = filename.getText().toString() + "." + commonUtil.getextension(selectmodel.getFilename());
                        String oldlocpath = selectmodel.getFilepath() + "/" + selectmodel.getFilename();
                        File oldfile = new File(oldlocpath);
                        File newfile = new File(selectmodel.getFilepath() + "/" + newname);
                        // Another file of that name is never replaced, and the record changes only
                        // when the file on disk was renamed.
                        if (commonUtil.renameFile(oldfile, newfile)) {
                            dbHelper.renameFileData(selectmodel.getFileid(), newname);
                            setupFiles(viewtype);
                            Toast.makeText(OpenFolderActivity.this, "Rename File Successfully...", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(OpenFolderActivity.this, "something is wrong", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // An exception is only logged, with no toast, and the code falls through
                        // to close the dialog.
                        e.printStackTrace();
                        Log.e("error", " rename onClick: " + e.getMessage());

                    }
                    // The dialog closes after every attempt, whether the rename succeeded, failed
                    // or threw.
                    dialog.dismiss();
                }
            });
            nobtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }else {
            // A locked file first goes through the password prompt. On a match the prompt is
            // replaced by the same rename dialog as above, built with shadowing locals as in
            // onFileDelete.
            final Dialog dialog = new Dialog(OpenFolderActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.check_file_password);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView titletv = (TextView) dialog.findViewById(R.id.id_title);
            TextView messagetv = (TextView) dialog.findViewById(R.id.id_msg);
            TextView nobtn = (TextView) dialog.findViewById(R.id.cancle_btn);
            TextView yesbtn = (TextView) dialog.findViewById(R.id.ok_btn);
            final TextInputEditText password = (TextInputEditText) dialog.findViewById(R.id.id_Password);

            titletv.setText("File Protection");
            messagetv.setText("Please Enter your password to open your file.");
            nobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            yesbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (password.getText().toString().equals("")){
                        password.setError("Please Enter Password");
                    }else if (password.getText().toString().equals(sp.getString("filelock",""))) {

                        dialog.dismiss();
                        final Dialog dialog = new Dialog(OpenFolderActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.create_folder);
                        dialog.setCancelable(false);
                        dialog.show();
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        TextView titletv = (TextView) dialog.findViewById(R.id.title);
                        titletv.setText("Rename File");
                        final EditText filename = (EditText) dialog.findViewById(R.id.folder_name);
                        TextView nobtn1 = (TextView) dialog.findViewById(R.id.cancle_btn);
                        TextView yesbtn1 = (TextView) dialog.findViewById(R.id.create_btn);
                        yesbtn1.setText("Rename");
                        filename.setHint("Enter File Name");
                        filename.setText(commonUtil.splitName(selectmodel.getFilename()));
                        filename.setSelection(filename.getText().length());

                        yesbtn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String newname = filename.getText().toString() + "." + commonUtil.getextension(selectmodel.getFilename());
                                    String oldlocpath = selectmodel.getFilepath() + "/" + selectmodel.getFilename();
                                    File oldfile = new File(oldlocpath);
                                    File newfile = new File(selectmodel.getFilepath() + "/" + newname);
                                    // Another file of that name is never replaced, and the record
                                    // changes only when the file on disk was renamed.
                                    if (commonUtil.renameFile(oldfile, newfile)) {
                                        dbHelper.renameFileData(selectmodel.getFileid(), newname);
                                        setupFiles(viewtype);
                                        Toast.makeText(OpenFolderActivity.this, "Rename File Successfully...", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(OpenFolderActivity.this, "something is wrong", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("error", " rename onClick: " + e.getMessage());

                                }
                                dialog.dismiss();
                            }
                        });
                        nobtn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                    }else{
                        Toast.makeText(OpenFolderActivity.this,"Password Not Match",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Toggles the item at the position in the selection using List.contains and remove, so
     * membership follows FileModel.equals. Nothing happens outside the action mode.
     */
    public void multi_select(int position) {
        if (mActionMode != null) {
            if (multiselect_arraylist.contains(fileModels.get(position)))
                multiselect_arraylist.remove(fileModels.get(position));
            else
                multiselect_arraylist.add(fileModels.get(position));

            // Example: with two files selected, toggling one off leaves one and sets the title "1
            // selected"; toggling the last one off clears the title and finishes the mode.
            if (multiselect_arraylist.size() > 0)
                mActionMode.setTitle("" + multiselect_arraylist.size() + " selected");
            else {
                mActionMode.setTitle("");
                // finish() leads to onDestroyActionMode, which resets the selection state and
                // reloads the list.
                mActionMode.finish();
            }
            // Points the adapter at the current lists and redraws it, so the selection marks
            // follow the change.
            refreshAdapter();

        }
    }
    /**
     * Callback for the contextual action mode opened by a long press; it supplies the bulk delete
     * and share menu and resets the selection when the mode ends.
     */
    public ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        // Lets the call that is repeated after a password prompt skip the lock check; it is reset
        // right afterwards, so each later action asks again.
        boolean passwordChecked = false;

        // Also stores the mode, so mActionMode is set even before startActionMode returns.
        // Returning true lets the mode start.
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_multiselect, menu);
            mActionMode = mode;
            return true;
        }

        // Returning false tells the framework that the menu was not changed.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // A locked file in the selection needs the file password first, as for a single file.
            for (FileModel model : multiselect_arraylist) {
                if (model.getProtection() != 0 && !passwordChecked) {
                    // One prompt covers the whole selection: the first locked item found opens it
                    // and the click returns at once. When DialogUtils runs the callback, the
                    // action is repeated with passwordChecked true, so the loop lets every item
                    // through.
                    DialogUtils.getInstance().askFilePassword(OpenFolderActivity.this, sp, () -> {
                        passwordChecked = true;
                        onActionItemClicked(mode, item);
                        passwordChecked = false;
                    });
                    return true;
                }
            }

            // With an empty selection both actions do nothing but still report the click as
            // handled; any other item returns false.
            switch (item.getItemId()) {
                case R.id.id_delete:
                    if (multiselect_arraylist.size() > 0) {

                        final Dialog dialog = new Dialog(OpenFolderActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.common_dailog);
                        dialog.setCancelable(false);
                        dialog.show();
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        TextView nobtn = (TextView) dialog.findViewById(R.id.no_btn);
                        TextView yesbtn = (TextView) dialog.findViewById(R.id.yes_btn);
                        TextView messagetv = (TextView) dialog.findViewById(R.id.id_msg);
                        messagetv.setText("Are you sure to delete selected Files?");

                        nobtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        yesbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // For each selected file, the file on disk is deleted (the result
                                // is ignored), then its database row and its list entry are
                                // removed.
                                for (int i = 0; i < multiselect_arraylist.size(); i++) {
                                    FileModel model = multiselect_arraylist.get(i);
                                    new File(model.getFilepath(), model.getFilename()).delete();
                                    dbHelper.deleteFile(model.getFileid());
                                    fileModels.remove(model);

                                }

                                // The old adapter is notified first; setupFiles then builds a new
                                // adapter when files remain, and finishing the mode runs the
                                // destroy callback, which clears the selection.
                                fileAdapter.notifyDataSetChanged();
                                setupFiles(viewtype);

                                dialog.dismiss();
                                if (mActionMode != null)
                                    mActionMode.finish();


                            }
                        });

                    }

                    return true;
                case R.id.id_share:
                    if (multiselect_arraylist.size() > 0) {

                        // Each selected file's path is turned into a uri by
                        // commonUtil.getUrifromFile, and all of them go into one
                        // ACTION_SEND_MULTIPLE intent, with read access granted to the receiver.
                        ArrayList<Uri> uris = new ArrayList<Uri>();
                        for (int i = 0; i < multiselect_arraylist.size(); i++) {
                            FileModel model = multiselect_arraylist.get(i);
                            File f =new File(model.getFilepath()+"/"+model.getFilename());
                            Log.e("ff", "onActionItemClicked: "+f+"  "+multiselect_arraylist.size());

                            Uri uri = commonUtil.getUrifromFile(f);
                            uris.add(uri);
                        }
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("*/*");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        // Sent through a chooser titled "Share Using"; the mode is finished right
                        // after the chooser starts, which clears the selection.
                        startActivity(Intent.createChooser(shareIntent, "Share Using"));
                        if (mActionMode != null)
                            mActionMode.finish();

                    }
                    return true;
                default:
                    return false;
            }
        }

        // Runs when the mode ends, either through finish() or because the user closes it. The
        // flags are cleared and a new empty selection list is set. refreshAdapter hands that list
        // to the current adapter so the marks vanish, and setupFiles then rebuilds the adapter
        // with the empty list.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            isMultiSelect = false;
            fileAdapter.ismulti=false;
            multiselect_arraylist = new ArrayList<>();
            refreshAdapter();
            setupFiles(viewtype);
        }
    };
    /**
     * multi_select and onDestroyActionMode change or replace the lists, so the adapter's public
     * fields are pointed at the current objects before notifyDataSetChanged redraws every row.
     */
    public void refreshAdapter() {
        fileAdapter.multiFileList = multiselect_arraylist;
        fileAdapter.filelist = fileModels;

        fileAdapter.notifyDataSetChanged();

    }

}
