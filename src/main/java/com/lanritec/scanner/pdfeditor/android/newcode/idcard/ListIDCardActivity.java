package com.lanritec.scanner.pdfeditor.android.newcode.idcard;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.activity.BaseActivity;
import com.lanritec.scanner.pdfeditor.android.activity.ShowImageActivity;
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
 * Lists the files tagged as ID cards, in grid or list form, with open, share, rename, delete and
 * lock actions; long press starts multi-select for batch delete or share. Camera, gallery and home
 * finish with 34, 32 and 1000 for the caller to act on.
 */
public class ListIDCardActivity extends BaseActivity implements FileAdapter.FileAdapterListener {
    RecyclerView recyclerView;
    List<FileModel> fileModels;
    FileAdapter fileAdapter;
    Context context;
    DBHelper dbHelper;
    int tagid;
    boolean isMultiSelect = false;
    List<FileModel> multiselect_arraylist = new ArrayList<>();
    SharedPreferences sp;
    ActionMode mActionMode;
    int viewtype;
    ImageView nophoto;
    MenuItem menuview;
    CommonUtil commonUtil;
    FloatingActionButton btnFab;
    LinearLayout layoutFab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_id);
        context = this;
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitle("ID Card");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        commonUtil = new CommonUtil(context);
        sp = getSharedPreferences("scanner", MODE_PRIVATE);
        nophoto = findViewById(R.id.no_photoid_txt);
        recyclerView = findViewById(R.id.id_recycler);
        btnFab = findViewById(R.id.btnFab);
        layoutFab = findViewById(R.id.layoutFab);
        dbHelper = new DBHelper(context);
        viewtype = sp.getInt("fileviewtype", 0);
        setupFiles(viewtype);
        btnFab.setOnClickListener(view -> {
            layoutFab.setVisibility(View.VISIBLE);
            btnFab.setVisibility(View.GONE);
        });
        findViewById(R.id.id_close).setOnClickListener(view -> {
            btnFab.setVisibility(View.VISIBLE);
            layoutFab.setVisibility(View.GONE);
        });
        findViewById(R.id.id_camera).setOnClickListener(view -> {
            setResult(34);
            finish();
        });
        findViewById(R.id.id_gallery).setOnClickListener(view -> {
            setResult(32);
            finish();
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                if (isMultiSelect)
                    multi_select(position);
            }

            public void onItemLongClick(View view, int position) {
                if (!isMultiSelect) {
                    multiselect_arraylist = new ArrayList<>();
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

    public void setupFiles(int type) {
        tagid = dbHelper.getTagidfromName(CommonUtil.IDCARD);
        fileModels = dbHelper.getFilebyTag(tagid);
        if (fileModels.size() == 0) {
            nophoto.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            nophoto.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            fileAdapter = new FileAdapter(context, fileModels, multiselect_arraylist, this, type);
            if (type == 0) {
                recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            }
            recyclerView.setAdapter(fileAdapter);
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
        menuview.setTitle(viewtype == 0 ? "List" : "Grid");
        menuview.setIcon(viewtype == 0 ? R.drawable.ic_format_list : R.drawable.ic_grid);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_home) {
            setResult(1000);
            finish();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_view) {
            viewtype = viewtype == 0 ? 1 : 0;
            menuview.setTitle(viewtype == 0 ? "List" : "Grid");
            menuview.setIcon(viewtype == 0 ? R.drawable.ic_format_list : R.drawable.ic_grid);
            sp.edit().putInt("fileviewtype", viewtype).commit();
            setupFiles(viewtype);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the action at once when no file in the list is locked; otherwise after the file
     * password is entered.
     */
    private void withPassword(List<FileModel> files, Runnable action) {
        for (FileModel f : files) {
            if (f.getProtection() != 0) {
                askPassword("File Protection", "Please Enter your password to open your file.", action);
                return;
            }
        }
        action.run();
    }

    private Dialog dialog(int layout) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private void askPassword(String title, String message, Runnable action) {
        Dialog dialog = dialog(R.layout.check_file_password);
        ((TextView) dialog.findViewById(R.id.id_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.id_msg)).setText(message);
        TextInputEditText first = dialog.findViewById(R.id.id_Password);
        dialog.findViewById(R.id.cancle_btn).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.ok_btn).setOnClickListener(view -> {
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

    private void confirm(String title, String message, Runnable action) {
        Dialog dialog = dialog(R.layout.common_dailog);
        ((TextView) dialog.findViewById(R.id.id_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.id_msg)).setText(message);
        dialog.findViewById(R.id.no_btn).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.yes_btn).setOnClickListener(view -> {
            dialog.dismiss();
            action.run();
        });
    }

    private List<FileModel> one(int position) {
        List<FileModel> list = new ArrayList<>();
        list.add(fileModels.get(position));
        return list;
    }

    @Override
    public void onItemSelected(int position) {
        FileModel model = fileModels.get(position);
        withPassword(one(position), () -> {
            if (model.getFilename().split("\\.")[1].equals("pdf")) {
                Intent intent = new Intent(context, PDFEditorActivity.class);
                intent.putExtra("pdfPath", model.getFilepath() + "/" + model.getFilename());
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, ShowImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("FILEID", model.getFileid());
                bundle.putInt("TAGID", tagid);
                bundle.putInt("FolderID", model.getFolderid());
                intent.putExtra("BUNDLE", bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRenameSelected(int position) {
        FileModel fileModel = fileModels.get(position);
        withPassword(one(position), () -> {
            Dialog dialog = dialog(R.layout.create_folder);
            ((TextView) dialog.findViewById(R.id.title)).setText("Rename File");
            EditText name = dialog.findViewById(R.id.folder_name);
            TextView create = dialog.findViewById(R.id.create_btn);
            create.setText("Rename");
            name.setHint("Enter File Name");
            name.setText(commonUtil.splitName(fileModel.getFilename()));
            name.setSelection(name.getText().length());
            create.setOnClickListener(view -> {
                String file_name = name.getText().toString() + "." + commonUtil.getextension(fileModel.getFilename());
                new File(fileModel.getFilepath() + "/" + fileModel.getFilename()).renameTo(new File(fileModel.getFilepath() + "/" + file_name));
                dbHelper.renameFileData(fileModel.getFileid(), file_name);
                setupFiles(viewtype);
                Toast.makeText(context, "Rename File Successfully...", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            });
            dialog.findViewById(R.id.cancle_btn).setOnClickListener(view -> dialog.dismiss());
        });
    }

    @Override
    public void onDeleteSelected(int position) {
        FileModel fileModel = fileModels.get(position);
        withPassword(one(position), () -> confirm("Delete", "It will also delete from your SD card. Are you sure to delete this file?", () -> {
            dbHelper.deleteFile(fileModel.getFileid());
            setupFiles(viewtype);
            Toast.makeText(context, "File deleted Successfully..", Toast.LENGTH_LONG).show();
        }));
    }

    @Override
    public void setProtection(int position) {
        FileModel fileModel = fileModels.get(position);
        if (sp.getString("filelock", "").equals("")) {
            Dialog dialog = dialog(R.layout.common_dailog);
            dialog.findViewById(R.id.no_btn).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.id_title)).setText("Alert");
            ((TextView) dialog.findViewById(R.id.id_msg)).setText("Please, First Set Password on Setting -> Set File Password to lock File");
            ((TextView) dialog.findViewById(R.id.yes_btn)).setText("OK");
            dialog.findViewById(R.id.yes_btn).setOnClickListener(view -> dialog.dismiss());
            return;
        }
        boolean lock = fileModel.getProtection() == 0;
        askPassword(lock ? "Lock File" : "Unlock File", "Please Enter your password created in Setting -> Set File Password.", () -> {
            if (dbHelper.setfilePassword(fileModel.getFileid(), lock ? 1 : 0)) {
                Toast.makeText(context, lock ? "Lock your File Successfully.." : "Unlock your File Successfully..", Toast.LENGTH_LONG).show();
            }
            setupFiles(viewtype);
        });
    }

    @Override
    public void onShareSelected(int position, Uri uri) {
        FileModel fileModel = fileModels.get(position);
        withPassword(one(position), () -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("*/*");
            share.putExtra(Intent.EXTRA_TEXT, fileModel.getFilename());
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(share);
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(context, "something is wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onMoveSelected(int position) {
    }

    public void multi_select(int position) {
        if (mActionMode != null) {
            if (multiselect_arraylist.contains(fileModels.get(position)))
                multiselect_arraylist.remove(fileModels.get(position));
            else
                multiselect_arraylist.add(fileModels.get(position));
            if (multiselect_arraylist.size() > 0) {
                mActionMode.setTitle(multiselect_arraylist.size() + " selected");
            } else {
                mActionMode.setTitle("");
                mActionMode.finish();
            }
            refreshAdapter();
        }
    }

    public ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multiselect, menu);
            mActionMode = mode;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (multiselect_arraylist.isEmpty()) {
                return false;
            }
            if (item.getItemId() == R.id.id_delete) {
                withPassword(multiselect_arraylist, () -> confirm("Delete", "Are you sure to delete selected Files?", () -> {
                    for (FileModel fileModel : multiselect_arraylist) {
                        dbHelper.deleteFile(fileModel.getFileid());
                    }
                    if (mActionMode != null)
                        mActionMode.finish();
                }));
                return true;
            } else if (item.getItemId() == R.id.id_share) {
                withPassword(multiselect_arraylist, () -> {
                    ArrayList<Uri> files = new ArrayList<>();
                    for (FileModel f : multiselect_arraylist) {
                        files.add(commonUtil.getUrifromFile(new File(f.getFilepath() + "/" + f.getFilename())));
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("*/*");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    startActivity(Intent.createChooser(shareIntent, "Share Using"));
                    if (mActionMode != null)
                        mActionMode.finish();
                });
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            isMultiSelect = false;
            fileAdapter.ismulti = false;
            multiselect_arraylist = new ArrayList<>();
            refreshAdapter();
            setupFiles(viewtype);
        }
    };

    public void refreshAdapter() {
        fileAdapter.multiFileList = multiselect_arraylist;
        fileAdapter.filelist = fileModels;
        fileAdapter.notifyDataSetChanged();
    }
}
