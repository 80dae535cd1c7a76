/*
 * Lists the files and folders filed under the document tag, as a two-column grid or a
 * single-column list, and lets the user open, share, rename, move, lock, unlock and delete them.
 * The tag id is looked up once in onCreate. setupFolder and setupFiles then reload both lists from
 * DBHelper into new adapters after every change and on each resume. Any file with a non-zero
 * protection value asks for the password stored under "filelock" in the "scanner" preferences
 * before it is acted on. A long press starts an action mode in which taps toggle files into a
 * selection for a batch delete or share.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.document;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.annotation.RequiresApi;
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
import com.lanritec.scanner.pdfeditor.android.activity.OpenFolderActivity;
import com.lanritec.scanner.pdfeditor.android.activity.ShowImageActivity;
import com.lanritec.scanner.pdfeditor.android.adapter.FileAdapter;
import com.lanritec.scanner.pdfeditor.android.adapter.FolderAdapter;
import com.lanritec.scanner.pdfeditor.android.adapter.FolderNameAdapter;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.model.FileModel;
import com.lanritec.scanner.pdfeditor.android.model.FolderModel;
import com.lanritec.scanner.pdfeditor.android.newcode.pdf.PDFEditorActivity;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;
import com.lanritec.scanner.pdfeditor.android.util.DialogUtils;
import com.lanritec.scanner.pdfeditor.android.util.RecyclerItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to both adapters. FileAdapter calls back with a position into fileModels and
 * FolderAdapter with a position into folderModels. Each list must therefore match the adapter
 * built from it. setupFiles and setupFolder keep that true by always replacing the list and its
 * adapter together.
 */
public class DocumentListActivity extends BaseActivity implements FileAdapter.FileAdapterListener, FolderAdapter.FolderAdapterListener {

    RecyclerView recyclerView, folderrecycler;
    Context context;
    DBHelper dbHelper;
    /**
     * Rows from the last setupFiles call. Adapter positions index into this list. It is replaced
     * on every reload rather than updated in place.
     */
    List<FileModel> fileModels;
    /**
     * Folders from the last setupFolder call. setupFiles also reads its size to decide whether the
     * empty-state image shows, so it reflects whichever folder reload ran most recently.
     */
    List<FolderModel> folderModels;
    FileAdapter fileAdapter;
    FolderAdapter folderAdapter;
    FloatingActionButton btnFab;
    LinearLayout layoutFab;
    ImageView id_close, camera, gallery, nodoc;
    /**
     * 0 selects a two-column grid and any other value a single-column list. It is read from the
     * "fileviewtype" preference in onCreate and written back each time the menu toggles it.
     */
    int viewtype;
    Toolbar toolbar;
    CommonUtil commonUtil;
    /**
     * Holds the view type and the file password under "filelock". An empty "filelock" value means
     * no password has been set, which is what SetFileProtection tests before it offers to lock.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    Intent intent;
    MenuItem menuview;
    FolderNameAdapter folderNameAdapter;
    public static boolean isdoc;
    /**
     * Name of the destination folder last picked in a move dialog. It is only read inside the same
     * callback that sets it.
     */
    String selectfoldername;
    private RelativeLayout amNative, ambanner;
    /**
     * True from the long press that opens the action mode until onDestroyActionMode runs. While it
     * is true, plain taps on the file list toggle selection.
     */
    boolean isMultiSelect = false;
    /** Set while a delete or share runs again after the file password matched for the selection. */
    boolean multiPasswordMatched = false;
    /**
     * Files picked in multi-select mode. A new list replaces it when a selection starts and again
     * when the mode ends, so the adapter only sees the current one after refreshAdapter passes the
     * reference across.
     */
    List<FileModel> multiselect_arraylist = new ArrayList<>();
    /**
     * Non-null only while the multi-select action bar is showing. onCreateActionMode sets it and
     * onDestroyActionMode clears it, and the open actions finish it first so a selection does not
     * outlive a navigation.
     */
    ActionMode mActionMode;
    /**
     * Static and public, so one value is shared by every instance and readable elsewhere. Each
     * onCreate overwrites it with the id of the tag named commonUtil.DOCUMENT, and every file and
     * folder query in this screen filters on it.
     */
    public static int tagid;
    /**
     * Colours the status bar on Lollipop and newer. The window must draw its own system bar
     * backgrounds, which the flag requests, or the colour set next has no effect. On older
     * releases nothing changes.
     */
    public void updateStatusBarColor(int color) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documentsc);
        updateStatusBarColor(getResources().getColor(R.color.colorAccent));
        context = this;
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Documents");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Back icon
        commonUtil = new CommonUtil(context);

        // The same preferences file supplies the stored view type below and the file password
        // checked in every protection dialog.
        sp = getSharedPreferences("scanner", Context.MODE_PRIVATE);

        btnFab = (FloatingActionButton) findViewById(R.id.btnFab);
        layoutFab = (LinearLayout) findViewById(R.id.layoutFab);
        id_close = (ImageView) findViewById(R.id.id_close);
        camera = (ImageView) findViewById(R.id.id_camera);
        gallery = (ImageView) findViewById(R.id.id_gallery);
        nodoc = (ImageView) findViewById(R.id.no_doc_txt);
        recyclerView = (RecyclerView) findViewById(R.id.id_recycler);
        folderrecycler = (RecyclerView) findViewById(R.id.id_folder_recycler);

        // tagid has to be known before setupFolder and setupFiles run, because both query the
        // database by it.
        dbHelper = new DBHelper(context);
        tagid = dbHelper.getTagidfromName(commonUtil.DOCUMENT);

        // viewtype still holds its default 0 here, so the folders are first laid out as a grid.
        // onResume, which follows onCreate, reloads them with the stored value read on the next
        // line.
        setupFolder(viewtype);

        // Defaults to 0, the grid, when the preference has never been written.
        viewtype = sp.getInt("fileviewtype", 0);

        setupFiles(viewtype);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands result code 34 to the activity that started this one and closes, so the
                // caller decides what follows.
                setResult(34);
                finish();
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the camera button but with result code 32.
                setResult(32);
                finish();
            }
        });

        btnFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the single button for the expanded row of actions. The close icon below
                // reverses the swap.
                layoutFab.setVisibility(View.VISIBLE);
                btnFab.setVisibility(View.GONE);
            }
        });

        id_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnFab.setVisibility(View.VISIBLE);
                layoutFab.setVisibility(View.GONE);
            }
        });

        // Taps only matter here while multi-select is on. Outside it, a tap is handled by the
        // adapter through onItemSelected.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("pos", "onItemClick: " + position);
                if (isMultiSelect) {
                    multi_select(position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                Log.e("pos", "onItemLongClick: " + position);
                // The first long press starts the mode. It begins with a new selection list, shows
                // the action bar and tells the adapter to draw selection state. Later long presses
                // skip this block and only toggle.
                if (!isMultiSelect) {
                    multiselect_arraylist = new ArrayList<>();
                    isMultiSelect = true;

                    if (mActionMode == null) {
                        // startActionMode returns the same mode that onCreateActionMode also
                        // stores, so mActionMode is set either way before multi_select needs it.
                        mActionMode = startActionMode(mActionModeCallback);
                        fileAdapter.ismulti = true;
                    }
                }

                // Runs for both the first and later long presses, so the pressed item is toggled
                // in. It becomes the first entry when the mode has just started.
                multi_select(position);
            }
        }));

    }

    /**
     * Loads the tag's folders and hides the folder list when there are none. Otherwise it builds a
     * new adapter on the fresh list. The adapter keeps the previous list if there are no folders,
     * but it is not visible then.
     */
    public void setupFolder(int viewtype) {
        folderModels = dbHelper.getFolderbyTag(tagid);
        if (folderModels.size() == 0) {
            folderrecycler.setVisibility(View.GONE);
        } else {
            folderrecycler.setVisibility(View.VISIBLE);
            folderAdapter = new FolderAdapter(context, folderModels, this, viewtype);
            // Two columns for viewtype 0 and a vertical single column for any other value, the
            // same rule setupFiles uses.
            if (viewtype == 0) {
                folderrecycler.setLayoutManager(new GridLayoutManager(context, 2));
                folderrecycler.setItemAnimator(new DefaultItemAnimator());
            } else {
                folderrecycler.setLayoutManager(new LinearLayoutManager(context));
                folderrecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            }

            folderrecycler.setAdapter(folderAdapter);
        }
    }

    /**
     * Loads the tag's files and shows the empty-state image only when there are no files and no
     * folders at all. The folder count comes from the last setupFolder call, so it is current only
     * when setupFolder ran first.
     */
    public void setupFiles(int viewtype) {
        fileModels = dbHelper.getFilebyTag(tagid);
        // With one folder and zero files, for example, the condition is false and an empty file
        // list is shown under the folders instead of the empty-state image.
        if (fileModels != null && folderModels != null && fileModels.size() == 0 && folderModels.size() == 0) {
            nodoc.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            nodoc.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // A new adapter each time, given the current selection list and this activity as
            // listener. Any earlier adapter is dropped once setAdapter runs.
            fileAdapter = new FileAdapter(context, fileModels, multiselect_arraylist, this, viewtype);
            if (viewtype == 0) {
                recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            }

            recyclerView.setAdapter(fileAdapter);
        }
    }

    /**
     * The menu item is labelled with the layout it switches to. In the grid, viewtype 0, it reads
     * "List". In the list it reads "Grid".
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_item3, menu);
        menuview = menu.findItem(R.id.menu_view);
        if (viewtype == 0) {
            menuview.setTitle("List");
            menuview.setIcon(R.drawable.ic_format_list);
        } else {
            menuview.setTitle("Grid");
            menuview.setIcon(R.drawable.ic_grid);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        // Toggles between 0 and 1 and relabels the item with the other layout. From the grid (0)
        // it becomes 1, the item then reads "Grid", and both lists are rebuilt as single columns.
        if (item.getItemId() == R.id.menu_view) {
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
            // commit writes the preference synchronously, so the choice is saved before the lists
            // are rebuilt.
            editor.commit();
            // Files reload before folders here, so the empty-state check sees the folder list from
            // the previous load. That list is the same data, because only the layout changed.
            setupFiles(viewtype);
            setupFolder(viewtype);
            return true;
        }

        if(id==R.id.action_create_folder){
            newFolderDialog();
            return true;
        }
        if (id == R.id.action_home) {
            // Hands result code 1000 to the caller and closes.
            setResult(1000);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The position comes from FileAdapter and indexes fileModels.
     */
    @Override
    public void onDeleteSelected(int position) {
        onFileDelete(position);
    }

    @Override
    public void onRenameSelected(int position) {
        // Looks up the row at the adapter position in the current fileModels and hands it to the
        // rename flow.
        RenameFileDialog(fileModels.get(position));
    }

    @Override
    public void onMoveSelected(int position) {
        // Looks up the row at the adapter position in the current fileModels and hands it to the
        // move flow.
        MoveFileDialog(fileModels.get(position));
    }

    @Override
    public void setProtection(int position) {
        // Looks up the row at the adapter position in the current fileModels and hands it to the
        // lock or unlock flow.
        SetFileProtection(fileModels.get(position));
    }

    /**
     * Has three outcomes. Without a stored password it only shows an alert. For an unlocked file
     * it asks for the password and writes protection 1. For a locked file it asks for the password
     * and writes protection 0. Nothing is written unless the typed text equals the stored password
     * exactly.
     */
    public void SetFileProtection(FileModel model) {
        // An empty stored password means none has been set. Locking is refused because there would
        // be nothing to check later.
        if (sp.getString("filelock", "").equals("")) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.common_dailog);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView title = (TextView) dialog.findViewById(R.id.id_title);
            TextView txt_msg = (TextView) dialog.findViewById(R.id.id_msg);

            TextView no = (TextView) dialog.findViewById(R.id.no_btn);
            TextView yes = (TextView) dialog.findViewById(R.id.yes_btn);

            // The shared dialog layout is reused as a one-button alert by hiding "no" and
            // relabelling "yes".
            no.setVisibility(View.GONE);
            yes.setText("OK");
            title.setText("Alert");
            txt_msg.setText("Please, First Set Password on Setting -> Set File Password to lock File");

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


        } else {
            // 0 marks an unlocked file. Any other value takes the unlock branch below.
            if (model.getProtection() == 0) {

                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.check_file_password);
                dialog.setCancelable(false);
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView title = (TextView) dialog.findViewById(R.id.id_title);
                TextView txt_msg = (TextView) dialog.findViewById(R.id.id_msg);

                TextView no = (TextView) dialog.findViewById(R.id.cancle_btn);
                TextView yes = (TextView) dialog.findViewById(R.id.ok_btn);
                final TextInputEditText passwordInp = (TextInputEditText) dialog.findViewById(R.id.id_Password);

                title.setText("Lock File");

                txt_msg.setText("Please Enter your password created in Setting -> Set File Password to protect your file.");
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty entry only shows an inline error and keeps the dialog open, so
                        // an empty string is never compared with the stored password.
                        if (passwordInp.getText().toString().equals("")) {
                            passwordInp.setError("Please Enter Password");
                        } else {
                            if (passwordInp.getText().toString().equals(sp.getString("filelock", ""))) {
                                // Protection 1 marks the file as locked. The dialog closes and
                                // both lists reload whatever the database call returned. Only the
                                // toast depends on it.
                                boolean iscomp = dbHelper.setfilePassword(model.getFileid(), 1);
                                dialog.dismiss();
                                setupFiles(viewtype);
                                setupFolder(viewtype);
                                if (iscomp) {
                                    Toast.makeText(context, "Lock your File Successfully..", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, "Password Not Match", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            } else {

                // Mirrors the lock branch but writes protection 0 once the password matches.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.check_file_password);
                dialog.setCancelable(false);
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView title = (TextView) dialog.findViewById(R.id.id_title);
                TextView txt_msg = (TextView) dialog.findViewById(R.id.id_msg);

                TextView no = (TextView) dialog.findViewById(R.id.cancle_btn);
                TextView yes = (TextView) dialog.findViewById(R.id.ok_btn);
                final TextInputEditText passwordInp = (TextInputEditText) dialog.findViewById(R.id.id_Password);
                title.setText("Unlock File");

                txt_msg.setText("Please Enter your password created in Setting -> Set File Password to unlock your file.");
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (passwordInp.getText().toString().equals("")) {
                            passwordInp.setError("Please Enter Password");
                        } else {
                            if (passwordInp.getText().toString().equals(sp.getString("filelock", ""))) {
                                boolean iscomp = dbHelper.setfilePassword(model.getFileid(), 0);
                                dialog.dismiss();
                                setupFiles(viewtype);
                                setupFolder(viewtype);
                                if (iscomp) {
                                    Toast.makeText(context, "Unlock your File Successfully..", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, "Password Not Match", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onShareSelected(int position, Uri path) {
        FileModel model = fileModels.get(position);
        // An unlocked file is shared at once. A locked one first needs the stored password typed
        // in the dialog below.
        if (model.getProtection() == 0) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("*/*");

            // The file name goes out as text and the Uri as the stream. The read grant lets the
            // receiving app open the Uri without its own storage access.
            share.putExtra(Intent.EXTRA_TEXT, model.getFilename());
            share.putExtra(Intent.EXTRA_STREAM, path);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // No app able to receive the share throws ActivityNotFoundException. It is reported
            // with a toast instead of crashing the screen.
            try {
                startActivity(share);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "something is wrong", Toast.LENGTH_SHORT).show();
            }
        } else {
            // The dialog cannot be cancelled from outside, so the only ways out are cancel or a
            // matching password. A wrong password leaves it open for another try.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.check_file_password);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView title = (TextView) dialog.findViewById(R.id.id_title);
            TextView txt_msg = (TextView) dialog.findViewById(R.id.id_msg);

            TextView no = (TextView) dialog.findViewById(R.id.cancle_btn);
            TextView yes = (TextView) dialog.findViewById(R.id.ok_btn);
            final TextInputEditText passwordInp = (TextInputEditText) dialog.findViewById(R.id.id_Password);
            title.setText("File Protection");

            txt_msg.setText("Please Enter your password to open your file.");
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (passwordInp.getText().toString().equals("")) {
                        passwordInp.setError("Please Enter Password");
                    } else {
                        if (passwordInp.getText().toString().equals(sp.getString("filelock", ""))) {
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.setType("*/*");

                            share.putExtra(Intent.EXTRA_TEXT, model.getFilename());
                            share.putExtra(Intent.EXTRA_STREAM, path);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                startActivity(share);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(context, "something is wrong", Toast.LENGTH_SHORT).show();
                            }

                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, "Password Not Match", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Only the plain path reaches the PDF screen, under the "pdfPath" extra. The Uri argument is
     * not put on the intent.
     */
    private void openSimpleReaderActivity(Uri uri, String path) {
        final Intent intent = new Intent(context, PDFEditorActivity.class);
        intent.putExtra("pdfPath", path);
        startActivity(intent);
    }

    @Override
    public void onItemSelected(int position) {
        // Ends any running multi-select first, so opening an item also clears the selection.
        if (mActionMode != null) {
            mActionMode.finish();
        }
        FileModel model = fileModels.get(position);

        if (model.getProtection() == 0) {
            // The type is taken from the text after the last dot of the stored file name. Only
            // "pdf" goes to the PDF reader, and every other value goes to the image viewer.
            if (commonUtil.getextension(model.getFilename()).equals("pdf")) {
                // The full path is the stored directory plus the stored name. A directory
                // "/x/Document" and a name "scan.pdf", for example, give "/x/Document/scan.pdf".
                String path = model.getFilepath() + "/" + model.getFilename();
                // From Android N a content Uri is built through the app's FileProvider, whose
                // authority is the package name plus ".provider". Older releases parse the raw
                // path into a Uri instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File pdfFile = new File(path);
                    Log.e("TAG", "onItemSelected: "+pdfFile.getAbsolutePath() );
                    Uri uri = FileProvider.getUriForFile(this,getPackageName()+".provider",pdfFile);
                    openSimpleReaderActivity(uri, path);
                } else {
                    Uri uri = Uri.parse(path);
                    openSimpleReaderActivity(uri, path);
                }
            } else {
                // Every non-PDF file opens in the image viewer with its file id, the tag id and
                // its folder id packed into one bundle under "BUNDLE".
                Intent intent = new Intent(context, ShowImageActivity.class);
                Bundle b = new Bundle();
                b.putInt("FILEID", model.getFileid());
                b.putInt("TAGID", tagid);
                b.putInt("FolderID", model.getFolderid());
                intent.putExtra("BUNDLE", b);
                startActivity(intent);
            }
        } else {
            // Locked files go through the password dialog first. On a match the same PDF-or-image
            // choice as above runs, and then the dialog closes.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.check_file_password);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView title = (TextView) dialog.findViewById(R.id.id_title);
            TextView txt_msg = (TextView) dialog.findViewById(R.id.id_msg);

            TextView no = (TextView) dialog.findViewById(R.id.cancle_btn);
            TextView yes = (TextView) dialog.findViewById(R.id.ok_btn);
            final TextInputEditText passwordInp = (TextInputEditText) dialog.findViewById(R.id.id_Password);
            title.setText("File Protection");

            txt_msg.setText("Please Enter your password to open your file.");
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (passwordInp.getText().toString().equals("")) {
                        passwordInp.setError("Please Enter Password");
                    } else {
                        // A mismatch only shows a toast and keeps the dialog open, so the user can
                        // retry without starting over.
                        if (passwordInp.getText().toString().equals(sp.getString("filelock", ""))) {

                            if (commonUtil.getextension(model.getFilename()).equals("pdf")) {
                                String path = model.getFilepath() + "/" + model.getFilename();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    File pdfFile = new File(path);
                                    Log.e("TAG", "onItemSelected: "+pdfFile.getAbsolutePath() );
                                    Uri uri = FileProvider.getUriForFile(context,getPackageName()+".provider",pdfFile);
                                    openSimpleReaderActivity(uri, path);
                                } else {
                                    Uri uri = Uri.parse(path);
                                    openSimpleReaderActivity(uri, path);
                                }
                            } else {
                                Intent intent = new Intent(context, ShowImageActivity.class);
                                Bundle b = new Bundle();
                                b.putInt("FILEID", model.getFileid());
                                b.putInt("TAGID", tagid);
                                b.putInt("FolderID", model.getFolderid());
                                intent.putExtra("BUNDLE", b);
                                startActivity(intent);
                            }
                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, "Password Not Match", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Makes a directory under commonUtil.mainLocation plus the document folder name and records
     * the parent path, name and tag in the database. The lists reload only when mkdirs succeeds.
     */
    public void newFolderDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.create_folder);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final EditText folder_name = (EditText) dialog.findViewById(R.id.folder_name);
        TextView cancle_btn = (TextView) dialog.findViewById(R.id.cancle_btn);
        TextView create_btn = (TextView) dialog.findViewById(R.id.create_btn);

        create_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String name = folder_name.getText().toString();
                    // Typing "Work", for example, gives the directory mainLocation/DOCUMENT/Work.
                    // The parent, not the full path, is what gets stored.
                    String mNewDirPath = commonUtil.mainLocation + "/" + commonUtil.DOCUMENT;
                    File mainFile = new File(mNewDirPath + "/" + name);
                    // mkdirs creates any missing parents and returns false if the directory
                    // already exists, as for an empty or a taken name. Then no row is inserted.
                    if (mainFile.mkdirs()) {
                        // Parent and name are stored separately. The rename and delete flows
                        // rebuild the full path by joining them with "/".
                        dbHelper.insertFolderData(mNewDirPath, name, tagid);
                        Toast.makeText(context, "Folder create Successfully", Toast.LENGTH_SHORT).show();

                        setupFolder(viewtype);
                        setupFiles(viewtype);
                    } else {
                        Toast.makeText(context, "something is wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Error:" + e.toString(), Toast.LENGTH_LONG).show();
                }
                // Runs on success, failure and exception alike, so the dialog always closes after
                // one attempt.
                dialog.dismiss();
            }
        });

        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Deletes one file from disk and database after a yes/no confirm. A locked file needs the
     * password before the confirm appears. Only the file list is reloaded, because folders are not
     * affected.
     */
    public void onFileDelete(int position) {
        final FileModel model = fileModels.get(position);
        if (model.getProtection() == 0) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.common_dailog);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView no = (TextView) dialog.findViewById(R.id.no_btn);
            TextView yes = (TextView) dialog.findViewById(R.id.yes_btn);
            TextView txt_msg = (TextView) dialog.findViewById(R.id.id_msg);

            TextView title = (TextView) dialog.findViewById(R.id.id_title);
            title.setText("Delete");
            txt_msg.setText("It will also delete from your SD card. Are you sure to delete this file?");
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // File.delete reports failure by returning false, not by throwing. Its result
                    // is not checked, so the database row is removed even when the file was
                    // already gone from disk.
                    new File(model.getFilepath(), model.getFilename()).delete();
                    dbHelper.deleteFile(model.getFileid());
                    // Removing the row locally is followed by a full reload in setupFiles, which
                    // builds fileModels and the adapter afresh.
                    fileModels.remove(model);
                    dialog.dismiss();
                    setupFiles(viewtype);

                    Toast.makeText(context, "File deleted Successfully..", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Locked files need two dialogs. The password dialog closes on a match and only then
            // opens the confirm, so the user never sees both at once.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.check_file_password);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView title = (TextView) dialog.findViewById(R.id.id_title);
            TextView txt_msg = (TextView) dialog.findViewById(R.id.id_msg);

            TextView no = (TextView) dialog.findViewById(R.id.cancle_btn);
            TextView yes = (TextView) dialog.findViewById(R.id.ok_btn);
            final TextInputEditText passwordInp = (TextInputEditText) dialog.findViewById(R.id.id_Password);
            title.setText("File Protection");

            txt_msg.setText("Please Enter your password to open your file.");
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (passwordInp.getText().toString().equals("")) {
                        passwordInp.setError("Please Enter Password");
                    } else {
                        // Comparing against the stored string means a match also needs the same
                        // case and no extra spaces.
                        if (passwordInp.getText().toString().equals(sp.getString("filelock", ""))) {
                            dialog.dismiss();

                            // Built only after a correct password, with the same confirm text and
                            // the same delete steps as the unlocked branch.
                            final Dialog dialog2 = new Dialog(context);
                            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog2.setContentView(R.layout.common_dailog);
                            dialog2.setCancelable(false);
                            dialog2.show();
                            dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            TextView no = (TextView) dialog2.findViewById(R.id.no_btn);
                            TextView yes = (TextView) dialog2.findViewById(R.id.yes_btn);
                            TextView txt_msg = (TextView) dialog2.findViewById(R.id.id_msg);

                            TextView title = (TextView) dialog2.findViewById(R.id.id_title);
                            title.setText("Delete");
                            txt_msg.setText("It will also delete from your SD card. Are you sure to delete this file?");
                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog2.dismiss();
                                }
                            });

                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new File(model.getFilepath(), model.getFilename()).delete();
                                    dbHelper.deleteFile(model.getFileid());
                                    fileModels.remove(model);
                                    dialog2.dismiss();
                                    setupFiles(viewtype);

                                    Toast.makeText(context, "File deleted Successfully..", Toast.LENGTH_LONG).show();
                                }
                            });

                        } else {
                            Toast.makeText(context, "Password Not Match", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Renames a file on disk and then in the database, keeping its extension. A locked file needs
     * the password first, and then the same rename dialog opens as a second dialog.
     */
    public void RenameFileDialog(final FileModel model) {
        if (model.getProtection() == 0) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.create_folder);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText("Rename File");
            final EditText folder_name = (EditText) dialog.findViewById(R.id.folder_name);
            TextView cancle_btn = (TextView) dialog.findViewById(R.id.cancle_btn);
            TextView create_btn = (TextView) dialog.findViewById(R.id.create_btn);

            create_btn.setText("Rename");
            folder_name.setHint("Enter File Name");
            // Pre-fills the field from commonUtil.splitName of the stored name and puts the cursor
            // at the end of that text.
            folder_name.setText(commonUtil.splitName(model.getFilename()));
            folder_name.setSelection(folder_name.getText().length());

            create_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The typed text is joined to the old extension. Typing "report" for
                        // "scan.pdf" gives "report.pdf". Typing nothing gives ".pdf".
                        String name = folder_name.getText().toString() + "." + commonUtil.getextension(model.getFilename());
                        String old = model.getFilepath() + "/" + model.getFilename();
                        File oldfile = new File(old);
                        File newname = new File(model.getFilepath() + "/" + name);
                        // The database keeps the old name when the file itself could not be
                        // renamed, or another file has the new name.
                        if (commonUtil.renameFile(oldfile, newname)) {
                            // Only the name column is updated. The directory is unchanged, since
                            // the file stays where it was.
                            dbHelper.renameFileData(model.getFileid(), name);
                            setupFiles(viewtype);

                            Toast.makeText(context, "Rename File Successfully...", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "something is wrong", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // Failures are only logged. No toast appears on this path, but the dialog
                        // below still closes.
                        e.printStackTrace();
                        Log.e("error", " rename onClick: " + e.getMessage());
                    }

                    dialog.dismiss();
                }
            });

            cancle_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        } else {
            // The password dialog closes on a match before the rename dialog opens, so the rename
            // needs no second check.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.check_file_password);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView title = (TextView) dialog.findViewById(R.id.id_title);
            TextView txt_msg = (TextView) dialog.findViewById(R.id.id_msg);

            TextView no = (TextView) dialog.findViewById(R.id.cancle_btn);
            TextView yes = (TextView) dialog.findViewById(R.id.ok_btn);
            final TextInputEditText passwordInp = (TextInputEditText) dialog.findViewById(R.id.id_Password);
            title.setText("File Protection");

            txt_msg.setText("Please Enter your password to open your file.");
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (passwordInp.getText().toString().equals("")) {
                        passwordInp.setError("Please Enter Password");
                    } else {
                        if (passwordInp.getText().toString().equals(sp.getString("filelock", ""))) {
                            dialog.dismiss();

                            // Same rename steps as the unlocked branch, on a second dialog that
                            // dismisses itself.
                            final Dialog dialog2 = new Dialog(context);
                            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog2.setContentView(R.layout.create_folder);
                            dialog2.setCancelable(false);
                            dialog2.show();
                            dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            TextView title = (TextView) dialog2.findViewById(R.id.title);
                            title.setText("Rename File");
                            final EditText folder_name = (EditText) dialog2.findViewById(R.id.folder_name);
                            TextView cancle_btn = (TextView) dialog2.findViewById(R.id.cancle_btn);
                            TextView create_btn = (TextView) dialog2.findViewById(R.id.create_btn);

                            create_btn.setText("Rename");
                            folder_name.setHint("Enter File Name");
                            folder_name.setText(commonUtil.splitName(model.getFilename()));
                            folder_name.setSelection(folder_name.getText().length());

                            create_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        String name = folder_name.getText().toString() + "." + commonUtil.getextension(model.getFilename());
                                        String old = model.getFilepath() + "/" + model.getFilename();
                                        File oldfile = new File(old);
                                        File newname = new File(model.getFilepath() + "/" + name);
                                        if (commonUtil.renameFile(oldfile, newname)) {
                                            dbHelper.renameFileData(model.getFileid(), name);
                                            setupFiles(viewtype);

                                            Toast.makeText(context, "Rename File Successfully...", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(context, "something is wrong", Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("error", " rename onClick: " + e.getMessage());
                                    }

                                    dialog2.dismiss();
                                }
                            });

                            cancle_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog2.dismiss();
                                }
                            });

                        } else {
                            Toast.makeText(context, "Password Not Match", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Moves a file into one of the tag's folders by renaming it on disk and then updating its
     * folder id and path in the database. A locked file needs the password before the folder
     * picker opens.
     */
    public void MoveFileDialog(final FileModel model) {
        if (model.getProtection() == 0) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.choose_folder);
            // This picker, unlike the other dialogs here, can be dismissed with back or an outside
            // tap, which leaves the file where it is.
            dialog.setCancelable(true);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            final RecyclerView foldername = (RecyclerView) dialog.findViewById(R.id.folder_namerecycler);
            // Folder names for the picker come from a separate DBHelper query, not from the
            // folderModels field shown on screen.
            final List<FolderModel> folderModels = dbHelper.getMoveFolderName(tagid);

            // With no folders only a toast shows. The dialog is still set up below but never
            // shown, so its click listener cannot fire.
            if (folderModels.size() == 0) {
                Toast.makeText(context, "You don't have created any folder please create a folder to move your file.", Toast.LENGTH_LONG).show();
            } else {
                dialog.show();
            }

            folderNameAdapter = new FolderNameAdapter(folderModels, context);
            foldername.setLayoutManager(new LinearLayoutManager(context));
            foldername.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            foldername.setAdapter(folderNameAdapter);

            folderNameAdapter.setonClickListener(new FolderNameAdapter.FolderAdapterListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onNameSelected(int position) {
                    selectfoldername = folderModels.get(position).getFoldername();
                    Log.e("folder", "onNameSelected: " + selectfoldername);
                    String old = model.getFilepath() + "/" + model.getFilename();
                    // The target directory is the file's current directory plus the chosen folder
                    // name. A file in "/x/Document" moved to "Work" goes to
                    // "/x/Document/Work/scan.pdf".
                    String newpath = model.getFilepath() + "/" + selectfoldername;
                    File oldfile = new File(old);
                    File newname = new File(newpath + "/" + model.getFilename());
                    Log.e("file", "onNameSelected: " + oldfile.getPath() + "   new : " + newname.getPath());
                    // File.renameTo returns false instead of throwing when the move fails, for
                    // example when the target directory does not exist.
                    boolean rename =oldfile.renameTo(newname);
                    Log.e("bln", "onNameSelected: "+rename );
                    // The database takes the new folder id and directory only when the disk move
                    // worked, so on failure both keep the old location.
                    if (rename) {
                        Log.e("mm", "onNameSelected: "+ dbHelper.moveFileData(model.getFileid(), folderModels.get(position).getFolderid(), newpath));
                        Toast.makeText(context, "Move File Successfully", Toast.LENGTH_SHORT).show();
                    }

                    // Both lists reload and the picker closes whether or not the move succeeded. A
                    // failed move ends without a message.
                    setupFolder(viewtype);
                    setupFiles(viewtype);
                    dialog.dismiss();
                }
            });
        } else {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.check_file_password);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView title = (TextView) dialog.findViewById(R.id.id_title);
            TextView txt_msg = (TextView) dialog.findViewById(R.id.id_msg);

            TextView no = (TextView) dialog.findViewById(R.id.cancle_btn);
            TextView yes = (TextView) dialog.findViewById(R.id.ok_btn);
            final TextInputEditText passwordInp = (TextInputEditText) dialog.findViewById(R.id.id_Password);
            title.setText("File Protection");

            txt_msg.setText("Please Enter your password to open your file.");
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (passwordInp.getText().toString().equals("")) {
                        passwordInp.setError("Please Enter Password");
                    } else {
                        if (passwordInp.getText().toString().equals(sp.getString("filelock", ""))) {
                            // The picker replaces the password dialog only after a match, and from
                            // there it behaves exactly as in the unlocked branch.
                            dialog.dismiss();
                            final Dialog dialog2 = new Dialog(context);
                            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog2.setContentView(R.layout.choose_folder);
                            dialog2.setCancelable(true);
                            dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            final RecyclerView foldername = (RecyclerView) dialog2.findViewById(R.id.folder_namerecycler);
                            final List<FolderModel> folderModels = dbHelper.getMoveFolderName(tagid);
                            if (folderModels.size() == 0) {
                                Toast.makeText(context, "You don't have created any folder please create a folder to move your file.", Toast.LENGTH_LONG).show();
                            } else {
                                dialog2.show();
                            }

                            folderNameAdapter = new FolderNameAdapter(folderModels, context);
                            foldername.setLayoutManager(new LinearLayoutManager(context));
                            foldername.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                            foldername.setAdapter(folderNameAdapter);

                            folderNameAdapter.setonClickListener(new FolderNameAdapter.FolderAdapterListener() {
                                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                @Override
                                public void onNameSelected(int position) {
                                    selectfoldername = folderModels.get(position).getFoldername();
                                    Log.e("folder", "onNameSelected: " + selectfoldername);
                                    String old = model.getFilepath() + "/" + model.getFilename();
                                    String newpath = model.getFilepath() + "/" + selectfoldername;
                                    File oldfile = new File(old);
                                    File newname = new File(newpath + "/" + model.getFilename());
                                    Log.e("file", "onNameSelected: " + oldfile.getPath() + "   new : " + newname.getPath());
                                    boolean rename =oldfile.renameTo(newname);
                                    Log.e("bln", "onNameSelected: "+rename );
                                    if (rename) {
                                        Log.e("mm", "onNameSelected: "+ dbHelper.moveFileData(model.getFileid(), folderModels.get(position).getFolderid(), newpath));
                                        Toast.makeText(context, "Move File Successfully", Toast.LENGTH_SHORT).show();
                                    }

                                    setupFolder(viewtype);
                                    setupFiles(viewtype);
                                    dialog2.dismiss();
                                }
                            });
                        } else {
                            Toast.makeText(context, "Password Not Match", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupFolder(viewtype);
        setupFiles(viewtype);
    }

    //:::::::::::::::::::::::::: FOLDER METHOD ::::::::::::::::::::::::::::::

    @Override
    public void onFolderDelete(int position) {
        // Deleting a folder asks only for a yes/no confirm. It has no password step, even when
        // files inside it are locked.
        final FolderModel folderModel = folderModels.get(position);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.common_dailog);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView no = (TextView) dialog.findViewById(R.id.no_btn);
        TextView yes = (TextView) dialog.findViewById(R.id.yes_btn);
        TextView txt_msg = (TextView) dialog.findViewById(R.id.id_msg);

        // Only the message is set. The title keeps whatever the shared layout defines.
        txt_msg.setText("It will also delete all files in this folder from your SD card. Are you sure to delete this folder?");
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The folder's files and directory go from the disk as the dialog says, then its
                // database rows by id. The in-memory removal is overwritten by the setupFolder
                // reload that follows.
                for (FileModel f : dbHelper.getFilebyTagandFolder(tagid, folderModel.getFolderid())) {
                    new File(f.getFilepath(), f.getFilename()).delete();
                }
                // A directory can only be deleted once it is empty. Removing the listed files
                // first is what allows this to succeed when those were its only entries. The
                // result is not checked.
                new File(folderModel.getPath(), folderModel.getFoldername()).delete();
                // Only the folder's own row is deleted here by id. The files loop above touched
                // the disk only.
                dbHelper.deleteFolder(folderModel.getFolderid());
                folderModels.remove(folderModel);
                dialog.dismiss();
                setupFolder(viewtype);
                setupFiles(viewtype);
                // The toast text speaks of a file even though a folder was removed.
                Toast.makeText(context, "File deleted Successfully..", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onFolderRename(int position) {
        // Looks up the folder at the adapter position in the current folderModels and hands it to
        // the rename dialog.
        RenameFolderDialog(folderModels.get(position));
    }

    @Override
    public void onFolderSelected(int position) {

        // Ends any running multi-select before leaving for the folder screen.
        if (mActionMode != null) {
            mActionMode.finish();
        }

        FolderModel folderModel = folderModels.get(position);

        // The folder is passed whole as a serializable extra under "model", so the next screen
        // gets its id, name and path without another query.
        Intent intent = new Intent(context, OpenFolderActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("model", folderModel);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Renames a folder directory and then updates its name and every file row inside it to the new
     * path. Nothing is written unless the disk rename succeeds.
     */
    public void RenameFolderDialog(final FolderModel model) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.create_folder);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("Rename Folder");
        final EditText folder_name = (EditText) dialog.findViewById(R.id.folder_name);
        TextView cancle_btn = (TextView) dialog.findViewById(R.id.cancle_btn);
        TextView create_btn = (TextView) dialog.findViewById(R.id.create_btn);

        create_btn.setText("Rename");
        folder_name.setHint("Enter Folder Name");
        // Pre-fills the current name and puts the cursor at the end, so the user edits from there.
        folder_name.setText(model.getFoldername());
        folder_name.setSelection(folder_name.getText().length());

        create_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String name = folder_name.getText().toString();
                    // The old path is rebuilt from the stored parent and name, matching how
                    // newFolderDialog saved them. The name column changes, the parent stays
                    // fixed, and the folder's files follow it to the new directory. Nothing
                    // changes in the database when the directory could not be renamed, or
                    // another folder has the new name.
                    String old = model.getPath() + "/" + model.getFoldername();
                    File oldfile = new File(old);
                    File newname = new File(model.getPath() + "/" + name);
                    if (commonUtil.renameFile(oldfile, newname)) {
                        dbHelper.renameFolderData(model.getFolderid(), name);
                        for (FileModel f : dbHelper.getFilebyTagandFolder(tagid, model.getFolderid())) {
                            // Each file keeps its folder id but gets the new directory as its
                            // path. Files under "/x/Document/Work" renamed to "Old", for example,
                            // get "/x/Document/Old".
                            dbHelper.moveFileData(f.getFileid(), model.getFolderid(), newname.getPath());
                        }
                        setupFolder(viewtype);
                        setupFiles(viewtype);

                        // The toast text speaks of a file even though a folder was renamed.
                        Toast.makeText(context, "Rename File Successfully...", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "something is wrong", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("error", " rename onClick: " + e.getMessage());
                }

                // The dialog closes after every attempt. An exception is only logged, with no
                // message shown to the user.
                dialog.dismiss();
            }
        });

        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    //::::::::::::::::::::::::::::::::: MULTI SELECT :::::::::::::::::::::::::::::::
    public ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        // Inflates the batch menu and keeps the mode so the title can be updated and the mode
        // finished later.
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multiselect, menu);

            mActionMode = mode;
            return true;
        }

        // Returning false tells the system the menu did not change, so it is not redrawn on each
        // prepare.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        // Runs the password gate first, then the batch action. Returning true marks the click as
        // handled, and false lets the system treat unknown items as unhandled.
        @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
            // A selection holding a locked file asks for the password first, as a single delete
            // or share of that file does. A match runs the same item again.
            for (FileModel model : multiselect_arraylist) {
                // One locked file in the selection is enough to prompt, and the prompt appears at
                // most once per click because the method returns right after.
                if (model.getProtection() != 0 && !multiPasswordMatched) {
                    DialogUtils.getInstance().askFilePassword(context, sp, () -> {
                        // The flag stays true only for the nested call, so the next batch action
                        // on a locked selection asks again.
                        multiPasswordMatched = true;
                        onActionItemClicked(mode, item);
                        multiPasswordMatched = false;
                    });
                    // The click counts as handled while the prompt is open. If the password never
                    // matches, nothing else happens.
                    return true;
                }
            }
            switch (item.getItemId()) {
                case R.id.id_delete:
                    // An empty selection skips the dialog but still reports the click as handled.
                    if (multiselect_arraylist.size() > 0) {
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.common_dailog);
                        dialog.setCancelable(false);
                        dialog.show();
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        TextView no = (TextView) dialog.findViewById(R.id.no_btn);
                        TextView yes = (TextView) dialog.findViewById(R.id.yes_btn);
                        TextView txt_msg = (TextView) dialog.findViewById(R.id.id_msg);

                        // The confirm dialog can only be closed with its two buttons, because it
                        // is not cancelable.
                        txt_msg.setText("Are you sure to delete selected Files?");
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Every selected file is deleted from the disk and the database. The later
                                // setupFiles reload replaces fileModels anyway, so the in-memory
                                // removal only keeps the list coherent until then.
                                for (int i = 0; i < multiselect_arraylist.size(); i++) {
                                    FileModel model = multiselect_arraylist.get(i);
                                    new File(model.getFilepath(), model.getFilename()).delete();
                                    dbHelper.deleteFile(model.getFileid());
                                    fileModels.remove(model);
                                }

                                // The old adapter is refreshed first and then replaced by the one
                                // setupFiles builds from the reloaded rows.
                                fileAdapter.notifyDataSetChanged();
                                setupFiles(viewtype);
                                dialog.dismiss();
                                // Finishing the mode calls onDestroyActionMode, which clears the
                                // selection and reloads the files once more.
                                if (mActionMode != null) {
                                    mActionMode.finish();
                                }

                            }
                        });
                    }
                    return true;

                case R.id.id_share:
                    if (multiselect_arraylist.size() > 0) {
                        // Each selected file becomes a Uri through commonUtil.getUrifromFile,
                        // built from the stored directory and name as elsewhere. All of them go
                        // out in one ACTION_SEND_MULTIPLE intent as an EXTRA_STREAM list.
                        ArrayList<Uri> list = new ArrayList<>();
                        for (int i = 0; i < multiselect_arraylist.size(); i++) {
                            FileModel model = multiselect_arraylist.get(i);
                            String path = model.getFilepath() + "/" + model.getFilename();
                            File file = new File(path);
                            Log.e("ff", "onActionItemClicked: "+file +"  "+multiselect_arraylist.size());
                            Uri uri = commonUtil.getUrifromFile(file);
                            list.add(uri);
                        }
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND_MULTIPLE);
                        share.setType("*/*");
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
                        // The chooser always appears, even with one handler. The mode ends right
                        // after, so the selection is cleared while the chooser is still open.
                        startActivity(Intent.createChooser(share, "Share Using"));
                        if (mActionMode != null) {
                            mActionMode.finish();
                        }
                    }
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            isMultiSelect = false;
            fileAdapter.ismulti = false;
            // A new list rather than clear(), because the share or delete code may still hold the
            // old reference.
            multiselect_arraylist = new ArrayList<>();
            // The current adapter is told there is no selection before setupFiles replaces it with
            // a new one.
            refreshAdapter();
            setupFiles(viewtype);
        }
    };

    /**
     * Toggles the file at a list position in or out of the selection while the action mode is
     * open. It then titles the bar with the count, or ends the mode when the count falls to zero.
     */
    public void multi_select(int position) {
        // Any exception, for example an index outside fileModels, is caught without a message or a
        // log entry.
        try {
            // Taps that arrive with no action mode are ignored here.
            if (mActionMode != null) {
                // contains and remove go through FileModel.equals, so the same row from the same
                // fileModels is found again on a second tap.
                if (multiselect_arraylist.contains(fileModels.get(position)))
                    multiselect_arraylist.remove(fileModels.get(position));
                else
                    multiselect_arraylist.add(fileModels.get(position));

                // Three picks, for example, title the bar "3 selected". Deselecting the last one
                // clears the title and finishes the mode.
                if (multiselect_arraylist.size() > 0)
                    mActionMode.setTitle(multiselect_arraylist.size() + " selected");
                else {
                    mActionMode.setTitle("");
                    mActionMode.finish();
                }

                // Needed because the selection list may be a new object the adapter does not yet
                // hold.
                refreshAdapter();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Points the current adapter at the live selection and file lists, then redraws every row.
     * Both lists are replaced at times rather than changed in place, so the adapter needs the new
     * references before it redraws.
     */
    public void refreshAdapter() {
        fileAdapter.multiFileList = multiselect_arraylist;
        fileAdapter.filelist = fileModels;
        fileAdapter.notifyDataSetChanged();
    }
}
