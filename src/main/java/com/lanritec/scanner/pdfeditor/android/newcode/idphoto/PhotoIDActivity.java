/*
 * Lists the files stored under one database tag, here the ID-photo tag, either as a two-column
 * grid or as a vertical list, and lets the user open, share, rename, delete, lock and unlock them.
 * setupFiles rebuilds the list and its FileAdapter from DBHelper; it runs in onCreate, in onResume
 * and after every change. Any file whose protection flag is nonzero first asks for a password, and
 * the typed text is compared with the "filelock" preference. A long press starts an action mode
 * whose selection list is shared with the adapter, and the camera and gallery icons only end the
 * activity with a result code.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.idphoto;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.activity.BaseActivity;
import com.lanritec.scanner.pdfeditor.android.activity.ShowIDPhotoActivity;
import com.lanritec.scanner.pdfeditor.android.adapter.FileAdapter;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.model.FileModel;
import com.lanritec.scanner.pdfeditor.android.newcode.pdf.PDFEditorActivity;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;
import com.lanritec.scanner.pdfeditor.android.util.RecyclerItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * FileAdapter calls back into this class with an item position, and every callback uses that
 * position as an index into fileModels. The adapter and fileModels must therefore come from the
 * same setupFiles call for the positions to match.
 */
public class PhotoIDActivity extends BaseActivity implements FileAdapter.FileAdapterListener {
    RecyclerView recyclerView;
    /**
     * Holds the rows returned by getFilebyTag. setupFiles replaces the whole list on each reload
     * rather than editing it, so older references to it go stale after a reload.
     */
    List<FileModel> fileModels;
    FileAdapter fileAdapter;
    Context context;
    ImageView camera, gallery;
    protected DBHelper dbHelper;
    /**
     * setupFiles reads this from the database by the name CommonUtil.IDPHOTO, and the default
     * listTagid returns it. Because it is static, every instance of this class and of its
     * subclasses shares the one value.
     */
    public static int tagid;
    public static Bitmap mainBitmap;
    private RelativeLayout ambanner;
    Intent intent;
    Uri outputFileUri;
    /**
     * Set by the first long press and cleared in onDestroyActionMode. While it is true, a plain
     * tap toggles an item's selection instead of being ignored by the touch listener.
     */
    boolean isMultiSelect = false;
    /**
     * FileAdapter receives this same list object in setupFiles, so the adapter can draw which
     * items are selected. The field is replaced by a new list when a selection starts and when one
     * ends, and refreshAdapter passes the current list back to the adapter.
     */
    List<FileModel> multiselect_arraylist = new ArrayList<>();
    SharedPreferences sp;
    /**
     * Not null only while the contextual bar is showing. multi_select does nothing while it is
     * null, so a tap can change the selection only after startActionMode has returned.
     */
    ActionMode mActionMode;
    /**
     * A value of 0 gives a two-column grid and any other value gives a vertical list. The value is
     * saved under "fileviewtype" so the choice is kept from one launch to the next.
     */
    int viewtype;
    ImageView nophoto, id_close;
    SharedPreferences.Editor editor;
    MenuItem menuview;
    CommonUtil commonUtil;
    Toolbar toolbar;
    FloatingActionButton btnFab;
    LinearLayout layoutFab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_photo_id);
        updateStatusBarColor(getResources().getColor(R.color.backgroudLight));
        this.context = this;
        toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitle(listTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        commonUtil = new CommonUtil(context);
        // The "scanner" preferences file holds both the view type and the "filelock" password that
        // every password dialog in this class checks.
        sp = getSharedPreferences("scanner", MODE_PRIVATE);
        nophoto = findViewById(R.id.no_photoid_txt);
        recyclerView = findViewById(R.id.id_recycler);
        camera = findViewById(R.id.id_camera);
        gallery = findViewById(R.id.id_gallery);
        btnFab = findViewById(R.id.btnFab);
        layoutFab = findViewById(R.id.layoutFab);
        id_close = findViewById(R.id.id_close);
        this.dbHelper = new DBHelper(this.context);
        // The default of 0 means the first launch shows the grid.
        viewtype = sp.getInt("fileviewtype", 0);
        // onResume runs setupFiles again right after onCreate, so on first start the list loads
        // twice.
        setupFiles(viewtype);
        // The button and the panel swap visibility, so only one of them shows at a time. This
        // listener opens the panel and the id_close listener below closes it again.
        this.btnFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                layoutFab.setVisibility(View.VISIBLE);
                btnFab.setVisibility(View.GONE);
            }
        });

        id_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                btnFab.setVisibility(View.VISIBLE);
                layoutFab.setVisibility(View.GONE);
            }
        });


        // Ends this screen with result code 34 and starts nothing itself. The caller that started
        // this activity acts on the code; the gallery icon below works the same way with code 32.
        camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setResult(34);
                PhotoIDActivity.this.finish();
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setResult(32);
                PhotoIDActivity.this.finish();
            }
        });
        this.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this.context, this.recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            // A plain tap only changes the selection while multi-select is on. Outside that mode
            // this listener ignores the tap.
            public void onItemClick(View view, int position) {
                Log.e("pos", "onItemClick: " + position);
                if (isMultiSelect)
                    multi_select(position);
            }

            // The first long press starts a fresh selection and opens the action mode;
            // startActionMode calls onCreateActionMode, which also stores mActionMode. Every long
            // press, including the first one, then toggles the item that was pressed.
            public void onItemLongClick(View view, int position) {
                if (!isMultiSelect) {
                    multiselect_arraylist = new ArrayList<FileModel>();
                    isMultiSelect = true;
                    if (mActionMode == null) {
                        mActionMode = startActionMode(mActionModeCallback);
                        fileAdapter.ismulti = true;
                    }
                }
                multi_select(position);
            }
        }));
    }

    /**
     * The files are fetched again on every call. An empty result shows the nophoto view and hides
     * the recycler without building an adapter. Any other result builds a new FileAdapter with the
     * current selection list and type; type 0 gives a grid of 2 spans and any other type gives a
     * vertical list.
     */
    public void setupFiles(int type) {
        // The tag id is refreshed here before listTagid is called, so the default listTagid reads
        // the value that was just loaded.
        tagid = this.dbHelper.getTagidfromName(CommonUtil.IDPHOTO);
        this.fileModels = this.dbHelper.getFilebyTag(listTagid());
        if (this.fileModels.size() == 0) {
            nophoto.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            nophoto.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Because the shared selection list is passed in, items that are already selected stay
            // marked when the list is rebuilt during multi-select.
            fileAdapter = new FileAdapter(this.context, this.fileModels, multiselect_arraylist, this, type);
            if (type == 0) {
                this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 2));
                this.recyclerView.setItemAnimator(new DefaultItemAnimator());
            } else {
                this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
                this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
            }
            this.recyclerView.setAdapter(this.fileAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupFiles(viewtype);
    }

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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home action returns result code 1000 to the caller and returns true at once. The
        // toolbar up arrow instead goes through onBackPressed.
        if (item.getItemId() == R.id.action_home) {
            setResult(1000);
            finish();
            return true;
        }

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_view) {
            // Flips between 0 and 1, changes the menu item to name the other layout, saves the new
            // value and rebuilds the adapter with the new layout manager.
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
            // commit writes the value before it returns, so the stored preference already matches
            // when setupFiles rebuilds the list.
            editor.commit();
            setupFiles(viewtype);
        }

        // Every item except the home action reaches this line, including the up arrow and the view
        // toggle, so they return whatever the superclass returns.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Delete, rename and protection requests from the adapter are turned into FileModel calls
     * here, using a position in fileModels.
     */
    public void onDeleteSelected(int position) {
        onFileDelete(position);
    }

    public void onRenameSelected(int position) {
        RenameFileDialog(fileModels.get(position));
    }

    public void setProtection(int position) {
        SetFileProtection(fileModels.get(position));
    }


    //SetFileProtection
    public void SetFileProtection(FileModel model) {
        // The method takes one of three paths. If no "filelock" password is set, it shows an alert
        // with a single OK button. Otherwise a file with protection 0 gets a lock dialog that
        // writes 1, and any other file gets an unlock dialog that writes 0. In both password
        // dialogs, empty input puts an error on the field, and a wrong password shows a toast and
        // leaves the dialog open.
        if (sp.getString("filelock", "").equals("")) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.common_dailog);
            // With cancelable set to false, back and outside touches do nothing, so the dialog
            // closes only through its own buttons.
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView title = dialog.findViewById(R.id.id_title);
            TextView msg = dialog.findViewById(R.id.id_msg);
            TextView cancel = dialog.findViewById(R.id.no_btn);
            TextView ok = dialog.findViewById(R.id.yes_btn);
            cancel.setVisibility(View.GONE);
            ok.setText("OK");
            title.setText("Alert");
            msg.setText("Please, First Set Password on Setting -> Set File Password to lock File");
            ok.setOnClickListener(view -> {
                dialog.dismiss();
            });
        } else {
            if (model.getProtection() == 0) {
                Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.check_file_password);
                dialog.setCancelable(false);
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView title = dialog.findViewById(R.id.id_title);
                TextView msg = dialog.findViewById(R.id.id_msg);
                TextView cancel = dialog.findViewById(R.id.cancle_btn);
                TextView ok = dialog.findViewById(R.id.ok_btn);
                TextInputEditText first = dialog.findViewById(R.id.id_Password);
                title.setText("Lock File");
                msg.setText("Please Enter your password created in Setting -> Set File Password to protect your file.");
                cancel.setOnClickListener(view -> {
                    dialog.dismiss();
                });
                ok.setOnClickListener(view -> {
                    if (first.getText().toString().equals("")) {
                        first.setError("Please Enter Password");
                    } else if (first.getText().toString().equals(sp.getString("filelock", ""))) {
                        boolean success = dbHelper.setfilePassword(model.getFileid(), 1);
                        dialog.dismiss();
                        // The dialog closes and the list reloads so that the new lock state is
                        // drawn. Only the success toast depends on what setfilePassword returned.
                        setupFiles(viewtype);
                        if (success) {
                            Toast.makeText(context, "Lock your File Successfully..", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "Password Not Match", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.check_file_password);
                dialog.setCancelable(false);
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView title = dialog.findViewById(R.id.id_title);
                TextView msg = dialog.findViewById(R.id.id_msg);
                TextView cancel = dialog.findViewById(R.id.cancle_btn);
                TextView ok = dialog.findViewById(R.id.ok_btn);
                TextInputEditText first = dialog.findViewById(R.id.id_Password);
                title.setText("Unlock File");
                msg.setText("Please Enter your password created in Setting -> Set File Password to unlock your file.");
                cancel.setOnClickListener(view -> {
                    dialog.dismiss();
                });
                ok.setOnClickListener(view -> {
                    if (first.getText().toString().equals("")) {
                        first.setError("Please Enter Password");
                    } else if (first.getText().toString().equals(sp.getString("filelock", ""))) {
                        // Writing 0 clears the flag, so opening, sharing, renaming and deleting
                        // this file no longer ask for the password.
                        boolean success = dbHelper.setfilePassword(model.getFileid(), 0);
                        dialog.dismiss();
                        setupFiles(viewtype);
                        if (success) {
                            Toast.makeText(context, "Unlock your File Successfully..", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "Password Not Match", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }


    //ShareFile
    public void onShareSelected(int position, Uri uri) {
        // A file with protection 0 is shared at once; any other file is shared only after the
        // password matches. Both paths send the file name as EXTRA_TEXT and the given uri as
        // EXTRA_STREAM. If no app can take the intent, the ActivityNotFoundException is caught and
        // a toast is shown.
        FileModel fileModel = fileModels.get(position);
        if (fileModel.getProtection() == 0) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("*/*");
            share.putExtra(android.content.Intent.EXTRA_TEXT, fileModel.getFilename());
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // Grants the receiving app read access to the content uri, so that app can open the
            // stream.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(share);
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(context, "something is wrong", Toast.LENGTH_SHORT).show();
            }
        } else {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.check_file_password);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView title = dialog.findViewById(R.id.id_title);
            TextView msg = dialog.findViewById(R.id.id_msg);
            TextView cancel = dialog.findViewById(R.id.cancle_btn);
            TextView ok = dialog.findViewById(R.id.ok_btn);
            TextInputEditText first = dialog.findViewById(R.id.id_Password);
            title.setText("File Protection");
            msg.setText("Please Enter your password to open your file.");
            cancel.setOnClickListener(view -> {
                dialog.dismiss();
            });
            // The dialog closes only after startActivity has been tried. A wrong password shows a
            // toast and leaves the dialog open for another try.
            ok.setOnClickListener(view -> {
                if (first.getText().toString().equals("")) {
                    first.setError("Please Enter Password");
                } else if (first.getText().toString().equals(sp.getString("filelock", ""))) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("*/*");
                    share.putExtra(android.content.Intent.EXTRA_TEXT, fileModel.getFilename());
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(share);
                    } catch (ActivityNotFoundException exception) {
                        Toast.makeText(context, "something is wrong", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, "Password Not Match", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public void onMoveSelected(int position) {

    }

    //OpenFile

    private void openSimpleReaderActivity(Uri uri, String filePath) {
        // The editor gets the file path in the "pdfPath" extra and finds the file from that path.
        Intent targetIntent = new Intent(this.context, PDFEditorActivity.class);
        targetIntent.putExtra("pdfPath", filePath);
        this.startActivity(targetIntent);
    }

    /**
     * An unprotected file opens at once; a protected one opens only after the password matches,
     * and then it follows the same branches. A PDF goes to the editor, and any other file goes to
     * the imageViewer() activity with the file id, list tag id and folder id.
     */
    public void onItemSelected(int position) {

        FileModel model = fileModels.get(position);
        if (model.getProtection() == 0) {
            // The type is the text after the last dot, compared without case: "card.pdf",
            // "card.v2.pdf" and "CARD.PDF" open the editor. A name without a dot goes to the
            // photo viewer.
            if (commonUtil.getextension(model.getFilename()).equalsIgnoreCase("pdf")) {
                // The path is the folder and the name joined with "/": folder Docs and name
                // card.pdf give Docs/card.pdf.
                String filePath = model.getFilepath() + "/" + model.getFilename();
                // On API 24 and above, a content uri is built through FileProvider with the
                // authority package name + ".provider". getUriForFile throws
                // IllegalArgumentException if the file lies outside the provider's configured
                // paths. Older versions parse the path directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File pdfFile = new File(filePath);
                    Log.e("TAG", "onItemSelected: " + pdfFile.getAbsolutePath());
                    Uri pdfUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", pdfFile);
                    openSimpleReaderActivity(pdfUri, filePath);
                } else {
                    openSimpleReaderActivity(Uri.parse(filePath), filePath);
                }
            } else {
                Intent nextIntent = new Intent(context, imageViewer());
                // The three ids travel inside a nested Bundle stored under "BUNDLE", so the viewer
                // has to read that Bundle first and then take the ids from it.
                Bundle bundle = new Bundle();
                bundle.putInt("FILEID", model.getFileid());
                bundle.putInt("TAGID", listTagid());
                bundle.putInt("FolderID", model.getFolderid());
                nextIntent.putExtra("BUNDLE", bundle);
                startActivity(nextIntent);
            }
        } else {
            // The protected branch opens the file only after the typed text matches "filelock".
            // The dialog is dismissed after the next screen is started.
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.check_file_password);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView title = dialog.findViewById(R.id.id_title);
            TextView msg = dialog.findViewById(R.id.id_msg);
            TextView cancel = dialog.findViewById(R.id.cancle_btn);
            TextView ok = dialog.findViewById(R.id.ok_btn);
            TextInputEditText first = dialog.findViewById(R.id.id_Password);
            title.setText("File Protection");
            msg.setText("Please Enter your password to open your file.");
            cancel.setOnClickListener(view -> {
                dialog.dismiss();
            });
            ok.setOnClickListener(view -> {
                if (first.getText().toString().equals("")) {
                    first.setError("Please Enter Password");
                } else if (first.getText().toString().equals(sp.getString("filelock", ""))) {
                    if (commonUtil.getextension(model.getFilename()).equalsIgnoreCase("pdf")) {
                        String filePath = model.getFilepath() + "/" + model.getFilename();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            File pdfFile = new File(filePath);
                            Log.e("TAG", "onItemSelected: " + pdfFile.getAbsolutePath());
                            Uri pdfUri = FileProvider.getUriForFile(context, getPackageName() + ".provider", pdfFile);
                            openSimpleReaderActivity(pdfUri, filePath);
                        } else {
                            openSimpleReaderActivity(Uri.parse(filePath), filePath);
                        }
                    } else {
                        Intent nextIntent = new Intent(context, imageViewer());
                        Bundle bundle = new Bundle();
                        bundle.putInt("FILEID", model.getFileid());
                        bundle.putInt("TAGID", listTagid());
                        bundle.putInt("FolderID", model.getFolderid());
                        nextIntent.putExtra("BUNDLE", bundle);
                        startActivity(nextIntent);
                    }
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, "Password Not Match", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    //Delete Single File
    public void onFileDelete(int pos) {
        // A file with protection 0 goes straight to the delete confirmation. Any other file first
        // needs the password, and then gets the same confirmation in a second dialog.
        FileModel fileModel = fileModels.get(pos);
        if (fileModel.getProtection() == 0) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.common_dailog);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView cancel = dialog.findViewById(R.id.no_btn);
            TextView ok = dialog.findViewById(R.id.yes_btn);
            TextView msg = dialog.findViewById(R.id.id_msg);
            TextView title = dialog.findViewById(R.id.id_title);
            title.setText("Delete");
            msg.setText("It will also delete from your SD card. Are you sure to delete this file?");
            cancel.setOnClickListener(view -> {
                dialog.dismiss();
            });
            ok.setOnClickListener(view -> {
                // The order is: the file on disk, the database row, the in-memory entry, and then
                // a reload. The row is removed whatever File.delete returns, and setupFiles then
                // shows what the database holds.
                new File(fileModel.getFilepath(), fileModel.getFilename()).delete();
                dbHelper.deleteFile(fileModel.getFileid());
                // remove(Object) uses FileModel's equals. setupFiles replaces fileModels right
                // after, so the shown list comes from the database anyway.
                fileModels.remove(fileModel);
                dialog.dismiss();
                setupFiles(viewtype);
                Toast.makeText(context, "File deleted Successfully..", Toast.LENGTH_LONG).show();
            });

        } else {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.check_file_password);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView title = dialog.findViewById(R.id.id_title);
            TextView msg = dialog.findViewById(R.id.id_msg);
            TextView cancel = dialog.findViewById(R.id.cancle_btn);
            TextView ok = dialog.findViewById(R.id.ok_btn);
            TextInputEditText first = dialog.findViewById(R.id.id_Password);
            title.setText("File Protection");
            msg.setText("Please Enter your password to open your file.");
            cancel.setOnClickListener(view -> {
                dialog.dismiss();
            });
            ok.setOnClickListener(view -> {
                if (first.getText().toString().equals("")) {
                    first.setError("Please Enter Password");
                } else if (first.getText().toString().equals(sp.getString("filelock", ""))) {
                    // The password dialog is closed before the confirmation opens, so only one
                    // dialog is on screen at a time.
                    dialog.dismiss();
                    Dialog dialog1 = new Dialog(context);
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog1.setContentView(R.layout.common_dailog);
                    dialog1.setCancelable(false);
                    dialog1.show();
                    dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView cancel1 = dialog1.findViewById(R.id.no_btn);
                    TextView ok1 = dialog1.findViewById(R.id.yes_btn);
                    TextView msg1 = dialog1.findViewById(R.id.id_msg);
                    TextView title1 = dialog1.findViewById(R.id.id_title);
                    title1.setText("Delete");
                    msg1.setText("It will also delete from your SD card. Are you sure to delete this file?");
                    cancel1.setOnClickListener(view1 -> {
                        dialog1.dismiss();
                    });
                    ok1.setOnClickListener(view1 -> {
                        new File(fileModel.getFilepath(), fileModel.getFilename()).delete();
                        dbHelper.deleteFile(fileModel.getFileid());
                        fileModels.remove(fileModel);
                        dialog1.dismiss();
                        setupFiles(viewtype);
                        Toast.makeText(context, "File deleted Successfully..", Toast.LENGTH_LONG).show();
                    });
                } else {
                    Toast.makeText(context, "Password Not Match", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    //Rename File
    public void RenameFileDialog(FileModel fileModel) {
        // The rename field is filled with commonUtil.splitName of the current name, and only that
        // part can be edited. The original extension is always added back, so "card.pdf" renamed
        // to "passport" becomes "passport.pdf". A protected file first needs the password and then
        // gets the same rename dialog.
        if (fileModel.getProtection() == 0) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.create_folder);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView title = dialog.findViewById(R.id.title);
            title.setText("Rename File");
            EditText folder_name = dialog.findViewById(R.id.folder_name);
            TextView cancel = dialog.findViewById(R.id.cancle_btn);
            TextView create = dialog.findViewById(R.id.create_btn);
            create.setText("Rename");
            folder_name.setHint("Enter File Name");
            folder_name.setText(commonUtil.splitName(fileModel.getFilename()));
            // Puts the cursor at the end of the filled-in name so the user can type straight on.
            folder_name.setSelection(folder_name.getText().length());
            // The new file name is built from the typed text plus "." plus the extension from
            // getextension. If the user clears the field, "card.pdf" becomes ".pdf".
            create.setOnClickListener(view -> {
                try {
                    //rename file
                    String file_name = folder_name.getText().toString() + "." + commonUtil.getextension(fileModel.getFilename());
                    String src = fileModel.getFilepath() + "/" + fileModel.getFilename();
                    String dest = fileModel.getFilepath() + "/" + file_name;
                    File oldFile = new File(src);
                    // The file is renamed on disk before the database is touched. If renameFile
                    // returns false, the toast shows, the dialog closes and the row keeps its old
                    // name.
                    if (!commonUtil.renameFile(oldFile, new File(dest))) {
                        Toast.makeText(context, "something is wrong", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        return;
                    }
                    //rename file Name Data
                    dbHelper.renameFileData(fileModel.getFileid(), file_name);
                    // The list reloads so the new name is shown, since fileModels still holds the
                    // old FileModel.
                    setupFiles(viewtype);
                    Toast.makeText(context, "Rename File Successfully...", Toast.LENGTH_LONG).show();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.e("error", " rename onClick: " + exception.getMessage());
                }
                // Runs both after a successful rename and after a caught exception, so the dialog
                // closes in both cases; the exception is only logged.
                dialog.dismiss();
            });
            cancel.setOnClickListener(view -> {
                dialog.dismiss();
            });
        } else {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.check_file_password);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView title = dialog.findViewById(R.id.id_title);
            TextView msg = dialog.findViewById(R.id.id_msg);
            TextView cancel = dialog.findViewById(R.id.cancle_btn);
            TextView ok = dialog.findViewById(R.id.ok_btn);
            TextInputEditText first = dialog.findViewById(R.id.id_Password);
            title.setText("File Protection");
            msg.setText("Please Enter your password to open your file.");
            cancel.setOnClickListener(view -> {
                dialog.dismiss();
            });
            ok.setOnClickListener(view -> {
                if (first.getText().toString().equals("")) {
                    first.setError("Please Enter Password");
                } else if (first.getText().toString().equals(sp.getString("filelock", ""))) {
                    // As in delete, the password dialog closes before the rename dialog opens. The
                    // rename steps that follow are the same as in the unprotected branch.
                    dialog.dismiss();
                    Dialog dialog1 = new Dialog(context);
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog1.setContentView(R.layout.create_folder);
                    dialog1.setCancelable(false);
                    dialog1.show();
                    dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView title1 = dialog1.findViewById(R.id.title);
                    title1.setText("Rename File");
                    EditText folder_name1 = dialog1.findViewById(R.id.folder_name);
                    TextView cancel1 = dialog1.findViewById(R.id.cancle_btn);
                    TextView create1 = dialog1.findViewById(R.id.create_btn);
                    create1.setText("Rename");
                    folder_name1.setHint("Enter File Name");
                    folder_name1.setText(commonUtil.splitName(fileModel.getFilename()));
                    folder_name1.setSelection(folder_name1.getText().length());
                    create1.setOnClickListener(view1 -> {
                        try {
                            //rename file
                            String file_name = folder_name1.getText().toString() + "." + commonUtil.getextension(fileModel.getFilename());
                            String src = fileModel.getFilepath() + "/" + fileModel.getFilename();
                            String dest = fileModel.getFilepath() + "/" + file_name;
                            File oldFile = new File(src);
                            if (!commonUtil.renameFile(oldFile, new File(dest))) {
                                Toast.makeText(context, "something is wrong", Toast.LENGTH_SHORT).show();
                                dialog1.dismiss();
                                return;
                            }
                            //rename file Name Data
                            dbHelper.renameFileData(fileModel.getFileid(), file_name);
                            setupFiles(viewtype);
                            Toast.makeText(context, "Rename File Successfully...", Toast.LENGTH_LONG).show();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            Log.e("error", " rename onClick: " + exception.getMessage());
                        }
                        dialog1.dismiss();
                    });

                    cancel1.setOnClickListener(view1 -> {
                        dialog1.dismiss();
                    });
                } else {
                    Toast.makeText(context, "Password Not Match", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Toggles the FileModel at this position, testing membership with contains, which uses equals.
     * The title then shows the count, for example "3 selected". When the count drops to 0,
     * finish() triggers onDestroyActionMode, which resets the selection state and reloads the
     * list.
     */
    public void multi_select(int position) {
        if (mActionMode != null) {
            if (multiselect_arraylist.contains(fileModels.get(position)))
                multiselect_arraylist.remove(fileModels.get(position));
            else {
                multiselect_arraylist.add(fileModels.get(position));
            }
            if (multiselect_arraylist.size() > 0)
                mActionMode.setTitle("" + multiselect_arraylist.size() + " selected");
            else {
                mActionMode.setTitle("");
                mActionMode.finish();
            }
            // Gives the adapter the current lists and redraws it, so the selection marks match the
            // list.
            refreshAdapter();
        }
    }

    public ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multiselect, menu);
            // Storing the mode here sets mActionMode while startActionMode is still running, so
            // the multi_select call right after the first long press can already act.
            mActionMode = mode;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed, so it is not redrawn.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            // With an empty selection nothing happens, but true is still returned so the click
            // counts as handled. Otherwise a single password prompt, needed only if some selected
            // file is locked, comes before the confirmation dialog.
            if (id == R.id.id_delete) {
                if (multiselect_arraylist.size() > 0) {
                    runWithFilePassword(multiselect_arraylist, () -> {
                        Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.common_dailog);
                        dialog.setCancelable(false);
                        dialog.show();
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView cancel = dialog.findViewById(R.id.no_btn);
                        TextView ok = dialog.findViewById(R.id.yes_btn);
                        TextView msg = dialog.findViewById(R.id.id_msg);
                        msg.setText("Are you sure to delete selected Files?");
                        cancel.setOnClickListener(view -> {
                            dialog.dismiss();
                        });
                        // The loop reads multiselect_arraylist while removing entries from
                        // fileModels, not from the selection, so the loop index stays in range.
                        ok.setOnClickListener(view -> {
                            // Every selected file is deleted from the disk and the database and dropped from
                            // the shown list. setupFiles then reloads from the database.
                            for (int i = 0; i < multiselect_arraylist.size(); i++) {
                                FileModel fileModel = multiselect_arraylist.get(i);
                                new File(fileModel.getFilepath(), fileModel.getFilename()).delete();
                                dbHelper.deleteFile(fileModel.getFileid());
                                fileModels.remove(fileModel);
                            }
                            fileAdapter.notifyDataSetChanged();
                            setupFiles(viewtype);
                            dialog.dismiss();
                            // Finishing the action mode runs onDestroyActionMode, which clears the
                            // selection and reloads the list a second time.
                            if (mActionMode != null)
                                mActionMode.finish();
                        });
                    });

                }
                return true;
            } else if (id == R.id.id_share) {
                if (multiselect_arraylist.size() > 0) {
                    runWithFilePassword(multiselect_arraylist, () -> {
                        // Builds a content uri for each selected file with
                        // commonUtil.getUrifromFile and sends them all in one ACTION_SEND_MULTIPLE
                        // through a chooser titled "Share Using". The action mode closes as soon
                        // as the chooser has been launched.
                        ArrayList<Uri> files = new ArrayList<Uri>();
                        for (int i = 0; i < multiselect_arraylist.size(); i++) {
                            FileModel dsModel = multiselect_arraylist.get(i);
                            File file = new File(dsModel.getFilepath() + "/" + dsModel.getFilename());
                            Log.e("ff", "onActionItemClicked: " + file + "  " + multiselect_arraylist.size());
                            files.add(commonUtil.getUrifromFile(file));
                        }
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("*/*");
                        // The read grant lets each receiving app open every uri in the
                        // EXTRA_STREAM list.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        startActivity(Intent.createChooser(shareIntent, "Share Using"));
                        if (mActionMode != null)
                            mActionMode.finish();
                    });
                }
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // This runs however the mode ends, whether from code, the bar's done button or back.
            // It turns multi-select off in both this class and the adapter, starts an empty
            // selection list, gives that list to the adapter and reloads.
            mActionMode = null;
            isMultiSelect = false;
            fileAdapter.ismulti = false;
            multiselect_arraylist = new ArrayList<FileModel>();
            refreshAdapter();
            setupFiles(viewtype);
        }
    };

    /**
     * The action runs at once when no file in the list has a nonzero protection flag, and an empty
     * list runs it at once too. If even one file is locked, one password prompt covers the whole
     * list. For example, three selected files with one locked give a single prompt, and after it
     * all three are shared or deleted.
     */
    private void runWithFilePassword(List<FileModel> files, Runnable action) {
        boolean locked = false;
        for (FileModel f : files) {
            if (f.getProtection() != 0) {
                locked = true;
                break;
            }
        }
        if (!locked) {
            action.run();
            return;
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.check_file_password);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView title = dialog.findViewById(R.id.id_title);
        TextView msg = dialog.findViewById(R.id.id_msg);
        TextView cancel = dialog.findViewById(R.id.cancle_btn);
        TextView ok = dialog.findViewById(R.id.ok_btn);
        TextInputEditText first = dialog.findViewById(R.id.id_Password);
        title.setText("File Protection");
        msg.setText("Please Enter your password to open your file.");
        cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        // A match dismisses the prompt before running the action, so the action can open its own
        // dialog. Empty input puts an error on the field, and a wrong password only shows a toast.
        ok.setOnClickListener(view -> {
            if (first.getText().toString().equals("")) {
                first.setError("Please Enter Password");
            } else if (first.getText().toString().equals(sp.getString("filelock", ""))) {
                dialog.dismiss();
                action.run();
            } else {
                Toast.makeText(context, "Password Not Match", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Both lists may have been swapped for new objects by setupFiles or onDestroyActionMode, so
     * the adapter's fields are pointed at the current ones before notifyDataSetChanged.
     */
    public void refreshAdapter() {
        fileAdapter.multiFileList = multiselect_arraylist;
        fileAdapter.filelist = fileModels;
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * The title, the tag id of the listed files and the viewer of their images. ListIDCardActivity
     * lists the ID cards with these; the static tagid keeps the ID-photo tag for both.
     */
    protected String listTitle() {
        // Used once, as the toolbar title set in onCreate.
        return "ID Photo";
    }

    /**
     * Used both for the database query in setupFiles and as the "TAGID" passed to the image
     * viewer.
     */
    protected int listTagid() {
        return tagid;
    }

    /**
     * The activity started for a file that is not a PDF, opened from onItemSelected.
     */
    protected Class<?> imageViewer() {
        return ShowIDPhotoActivity.class;
    }

    public void updateStatusBarColor(int color) {
        // Below API 21 nothing changes. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// Lollipop or above
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
