/*
 * Shows the files stored through DBHelper in a grid or a list, remembers that choice in the
 * "scanner" preferences, and opens a tapped entry in a screen chosen by its extension and tag.
 * onCreate reads the saved view type and calls setupFiles, and onResume and the menu toggle call
 * it again, so each call rebuilds the list from the database. RecentAdapter reports taps back
 * through onItemSelected. For files with a nonzero protection value, that method first checks a
 * typed password against the string saved under "filelock". Unprotected PDFs open in
 * PDFEditorActivity, protected PDFs go to an ACTION_VIEW intent, and other files are matched
 * against tag ids looked up by name.
 */
package com.lanritec.scanner.pdfeditor.android.newcode;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.activity.BaseActivity;
import com.lanritec.scanner.pdfeditor.android.activity.ShowIDPhotoActivity;
import com.lanritec.scanner.pdfeditor.android.activity.ShowImageActivity;
import com.lanritec.scanner.pdfeditor.android.adapter.RecentAdapter;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.model.FileModel;
import com.lanritec.scanner.pdfeditor.android.newcode.ocr.ListOCRActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.ocr.ShowOCRActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.pdf.PDFEditorActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.qr.ListQRActivity;
import com.lanritec.scanner.pdfeditor.android.newcode.qr.ShowQRActivity;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;
import com.lanritec.scanner.pdfeditor.android.util.RecyclerItemClickListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Lists the files stored in DBHelper, most recent first (getFile() in reverse). The list shows as a
 * two-column grid or a vertical list. Tapping an entry opens the matching viewer, after a password
 * prompt when the file is protected.
 */
public class RcentListActivity extends BaseActivity implements RecentAdapter.FileAdapterListener {


    /**
     * On API 21 and later this sets the status bar color. setStatusBarColor only takes effect when
     * the window draws the system bar backgrounds, so that flag is added first. On older versions
     * the call does nothing.
     */
    public void updateStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Hidden when there are no files, so that nodoc shows in its place.
     */
    RecyclerView recyclerView;

    /**
     * Empty-state view, shown only when the database returns no files.
     */
    ImageView nodoc;
    DBHelper dbHelper;
    /**
     * The reversed list the adapter was built from. Adapter positions index into it, so setupFiles
     * replaces this list and the adapter together.
     */
    List<FileModel> fileModels;
    RecentAdapter fileAdapter;
    /**
     * A value of 0 means a two-column grid and any other value means a vertical list. It is stored
     * under "fileviewtype".
     */
    int viewtype;
    /**
     * Assigned in onCreateOptionsMenu. onOptionsItemSelected updates its title and icon when the
     * view is toggled.
     */
    MenuItem menuview;
    Context context;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    CommonUtil commonUtil;
    Toolbar toolbar;
    private RelativeLayout ambanner, amNative;
    /**
     * Used only by the protected-PDF path. The other branches declare local intents that shadow
     * it.
     */
    Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent);
        updateStatusBarColor(getResources().getColor(R.color.colorAccent));
        context = this;


        toolbar = findViewById(R.id.my_toolbar);
        // The title is set before setSupportActionBar so the action bar picks it up.
        toolbar.setTitle("Recent List");
        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home, which onOptionsItemSelected handles by
        // finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        commonUtil = new CommonUtil(context);
        // The same preferences file holds both the view type and the file password read in the
        // password dialog.
        sp = getSharedPreferences("scanner", Context.MODE_PRIVATE);
        nodoc = findViewById(R.id.no_doc_txt);
        recyclerView = findViewById(R.id.id_recycler);

        dbHelper = new DBHelper(context);
        // With no saved value this defaults to 0, so the first launch shows the grid.
        viewtype = sp.getInt("fileviewtype", 0);
        setupFiles(viewtype);




        // This listener only logs. Opening a file happens through RecentAdapter calling
        // onItemSelected on this activity.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("pos", "onItemClick: " + position);

            }

            @Override
            public void onItemLongClick(View view, final int position) {
                Log.e("pos", "onItemLongClick: " + position);

            }
        }));

    }

    /**
     * Reloads from the database on every call, so it picks up changes made elsewhere.
     * Collections.reverse works in place and puts the last row returned first: a list [a, b, c]
     * becomes [c, b, a], so position 0 is c.
     */
    public void setupFiles(int viewtype) {
        fileModels = dbHelper.getFile();
        Collections.reverse(fileModels);
        Log.e("TAG", "onPDFCreated: " + fileModels.size());

        // With no rows, the list is hidden and nodoc is shown. No new adapter is attached in this
        // case, and the RecyclerView stays gone until a later call finds rows.
        if (fileModels.size() == 0) {
            nodoc.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            nodoc.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The activity is passed as the listener, so taps come back to onItemSelected. The
            // view type is passed as well.
            fileAdapter = new RecentAdapter(context, fileModels, fileModels, this, viewtype);
            // A view type of 0 gives two columns with the default item animator, and any other
            // value gives a single vertical column.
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
     * The menu item always names the layout the user would switch to. In grid mode (0) it reads
     * "List" with the list icon, and in list mode it reads "Grid".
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
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            // The toggle flips viewtype between 0 and 1 and swaps the label to the other mode.
            // commit() writes synchronously, so the new value is stored before the list is rebuilt
            // with it.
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
                editor.commit();
                setupFiles(viewtype);
                return true;
            } else if (id == R.id.action_home) {
                // Returns result code 1000 to the activity that started this one, then closes.
                setResult(1000);
                finish();
                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }

        }

    }

    /**
     * The position indexes fileModels, which is in the adapter's order. A protection value of 0
     * opens the file at once, and any other value shows the password dialog first.
     */
    @Override
    public void onItemSelected(int position) {
        final FileModel fileModel = fileModels.get(position);
        if (fileModel.getProtection() == 0) {
            // The extension is the part after the last dot, e.g. "my.scan.pdf" gives "pdf".
            if (commonUtil.getextension(fileModel.getFilename()).equals("pdf")) {

                // The full path is folder plus "/" plus name: folder "docs" with file "a.pdf"
                // gives "docs/a.pdf".
                String outputPath = fileModel.getFilepath() + "/" + fileModel.getFilename();
                // On API 24 and later a FileProvider content URI is built with the authority
                // packageName + ".provider". getUriForFile throws if no provider with that
                // authority covers the file. The reader itself receives only the path string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File currentFile = new File(outputPath);
                    Log.e("TAG", "onItemSelected: " + currentFile.getAbsolutePath());
                    Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", currentFile);
                    openSimpleReaderActivity(fileUri, outputPath);

                } else {
                    openSimpleReaderActivity(Uri.parse(outputPath), outputPath);
                }
            } else {
                // Tag ids are looked up by name on each tap. The first branch whose id equals the
                // file's tag wins. A tag that matches none of the five names opens nothing.
                int doctagid = dbHelper.getTagidfromName(CommonUtil.DOCUMENT);
                int idcardtagid = dbHelper.getTagidfromName(CommonUtil.IDCARD);
                int idphototagid = dbHelper.getTagidfromName(CommonUtil.IDPHOTO);
                int octtagid = dbHelper.getTagidfromName(CommonUtil.OCR);
                int qrtagid = dbHelper.getTagidfromName(CommonUtil.QRSCAN);
                // Documents and ID cards both open ShowImageActivity, with FILEID, TAGID and
                // FolderID wrapped in a bundle under "BUNDLE".
                if (fileModel.getTagid() == doctagid) {
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("FILEID", fileModel.getFileid());
                    bundle.putInt("TAGID", fileModel.getTagid());
                    bundle.putInt("FolderID", fileModel.getFolderid());
                    intent.putExtra("BUNDLE", bundle);
                    startActivity(intent);
                } else if (fileModel.getTagid() == idcardtagid) {
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("FILEID", fileModel.getFileid());
                    bundle.putInt("TAGID", fileModel.getTagid());
                    bundle.putInt("FolderID", fileModel.getFolderid());
                    intent.putExtra("BUNDLE", bundle);
                    startActivity(intent);

                } else if (fileModel.getTagid() == idphototagid) {
                    // ID photos use the same bundle keys but open ShowIDPhotoActivity.
                    Intent intent = new Intent(context, ShowIDPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("FILEID", fileModel.getFileid());
                    bundle.putInt("TAGID", fileModel.getTagid());
                    bundle.putInt("FolderID", fileModel.getFolderid());
                    intent.putExtra("BUNDLE", bundle);
                    startActivity(intent);

                } else if (fileModel.getTagid() == octtagid) {
                    // For OCR files, the whole text file is read and a newline is appended after
                    // every line. A file holding "a", newline, "b" becomes "a\nb\n". The static
                    // ListOCRActivity.isocropen flag is set before the viewer starts.
                    StringBuilder text = new StringBuilder();
                    BufferedReader br;
                    File file = new File(fileModel.getFilepath() + "/" + fileModel.getFilename());
                    try {
                        br = new BufferedReader(new FileReader(file));
                        String line;
                        while ((line = br.readLine()) != null) {
                            text.append(line);
                            text.append('\n');
                        }
                        Intent intent = new Intent(context, ShowOCRActivity.class);
                        intent.putExtra("result", text.toString());
                        intent.putExtra("filepath", fileModel.getFilepath());
                        intent.putExtra("filename", fileModel.getFilename());
                        ListOCRActivity.isocropen = true;
                        startActivity(intent);

                        br.close();
                    } catch (IOException e) {
                        // On a read failure, no screen opens and the user is told.
                        Log.e("IO error", "onItemSelected: " + e.getMessage());
                        Toast.makeText(context, "something is wrong", Toast.LENGTH_SHORT).show();
                    }

                } else if (fileModel.getTagid() == qrtagid) {
                    // For QR files, only the first line is passed as "result". readLine returns
                    // null for an empty file, so the extra is then null. ListQRActivity.isopen is
                    // set before the viewer starts.
                    StringBuilder text = new StringBuilder();
                    BufferedReader br;
                    File file = new File(fileModel.getFilepath() + "/" + fileModel.getFilename());
                    Log.e("path", "onItemSelected: " + file.getAbsolutePath());
                    try {
                        br = new BufferedReader(new FileReader(file));
                        Intent intent = new Intent(context, ShowQRActivity.class);
                        intent.putExtra("result", br.readLine());
                        intent.putExtra("name", fileModel.getFilename());
                        ListQRActivity.isopen = true;
                        startActivity(intent);
                        br.close();
                    } catch (IOException e) {
                        Log.e("IO error", "onItemSelected: " + e.getMessage());
                        Toast.makeText(context, "something is wrong", Toast.LENGTH_SHORT).show();
                    }

                }
            }


        } else {
            // The password dialog has no title bar and a transparent window background, so only
            // the layout's own drawing shows.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.check_file_password);

            // Not cancelable, so back presses and outside taps leave it open. Only Cancel or a
            // matching password closes it.
            dialog.setCancelable(false);
            dialog.show();

            // The window is sized after show() to full width and content height.
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

            final TextView title, msg, cancle, ok;
            title = (TextView) dialog.findViewById(R.id.id_title);
            msg = (TextView) dialog.findViewById(R.id.id_msg);
            cancle = (TextView) dialog.findViewById(R.id.cancle_btn);
            ok = (TextView) dialog.findViewById(R.id.ok_btn);

            final TextInputEditText first = dialog.findViewById(R.id.id_Password);

            title.setText("File Protection");
            msg.setText("Please Enter your password to open your file.");
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Empty input only marks the field with an error and skips the comparison.
                    if (first.getText().toString().equals("")) {
                        first.setError("Please Enter Password");
                    } else {
                        // With no stored password the default is "". Empty input is rejected
                        // above, so in that case no input can match.
                        String savedpaswrd = sp.getString("filelock", "");
                        if (first.getText().toString().equals(savedpaswrd)) {

                            // Protected PDFs go to an external ACTION_VIEW handler rather than
                            // PDFEditorActivity. On API 24 and later the content URI carries a
                            // read grant so the other app can open it.
                            if (commonUtil.getextension(fileModel.getFilename()).equals("pdf")) {

                                String outputPath = fileModel.getFilepath() + "/" + fileModel.getFilename();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    File currentFile = new File(outputPath);
                                    Log.e("TAG", "onItemSelected: " + currentFile.getAbsolutePath());
                                    Uri fileUri = FileProvider.getUriForFile(context, getPackageName() + ".provider", currentFile);
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(fileUri);
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(intent);
                                } else {

                                    // Below API 24 the plain path is parsed as a URI with an
                                    // explicit "application/pdf" type. The intent is wrapped in a
                                    // chooser titled "Open File" and started with
                                    // FLAG_ACTIVITY_NEW_TASK.
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.parse(outputPath), "application/pdf");
                                    intent = Intent.createChooser(intent, "Open File");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            } else {
                                // These branches dispatch by tag the same way as the unprotected
                                // path, with the same extras and static flags.
                                int doctagid = dbHelper.getTagidfromName(CommonUtil.DOCUMENT);
                                int idcardtagid = dbHelper.getTagidfromName(CommonUtil.IDCARD);
                                int idphototagid = dbHelper.getTagidfromName(CommonUtil.IDPHOTO);
                                int octtagid = dbHelper.getTagidfromName(CommonUtil.OCR);
                                int qrtagid = dbHelper.getTagidfromName(CommonUtil.QRSCAN);
                                if (fileModel.getTagid() == doctagid) {
                                    Intent intent = new Intent(context, ShowImageActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("FILEID", fileModel.getFileid());
                                    bundle.putInt("TAGID", fileModel.getTagid());
                                    bundle.putInt("FolderID", fileModel.getFolderid());
                                    intent.putExtra("BUNDLE", bundle);
                                    startActivity(intent);
                                } else if (fileModel.getTagid() == idcardtagid) {
                                    Intent intent = new Intent(context, ShowImageActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("FILEID", fileModel.getFileid());
                                    bundle.putInt("TAGID", fileModel.getTagid());
                                    bundle.putInt("FolderID", fileModel.getFolderid());
                                    intent.putExtra("BUNDLE", bundle);
                                    startActivity(intent);

                                } else if (fileModel.getTagid() == idphototagid) {
                                    Intent intent = new Intent(context, ShowIDPhotoActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("FILEID", fileModel.getFileid());
                                    bundle.putInt("TAGID", fileModel.getTagid());
                                    bundle.putInt("FolderID", fileModel.getFolderid());
                                    intent.putExtra("BUNDLE", bundle);
                                    startActivity(intent);

                                } else if (fileModel.getTagid() == octtagid) {
                                    StringBuilder text = new StringBuilder();
                                    BufferedReader br;
                                    File file = new File(fileModel.getFilepath() + "/" + fileModel.getFilename());
                                    try {
                                        br = new BufferedReader(new FileReader(file));
                                        String line;
                                        while ((line = br.readLine()) != null) {
                                            text.append(line);
                                            text.append('\n');
                                        }
                                        Intent intent = new Intent(context, ShowOCRActivity.class);
                                        intent.putExtra("result", text.toString());
                                        intent.putExtra("filepath", fileModel.getFilepath());
                                        intent.putExtra("filename", fileModel.getFilename());
                                        ListOCRActivity.isocropen = true;
                                        startActivity(intent);
                                        br.close();
                                    } catch (IOException e) {
                                        Log.e("IO error", "onItemSelected: " + e.getMessage());
                                        Toast.makeText(context, "something is wrong", Toast.LENGTH_SHORT).show();
                                    }

                                } else if (fileModel.getTagid() == qrtagid) {
                                    StringBuilder text = new StringBuilder();
                                    BufferedReader br;
                                    File file = new File(fileModel.getFilepath() + "/" + fileModel.getFilename());
                                    Log.e("path", "onItemSelected: " + file.getAbsolutePath());
                                    try {
                                        br = new BufferedReader(new FileReader(file));
                                        Intent intent = new Intent(context, ShowQRActivity.class);
                                        intent.putExtra("result", br.readLine());
                                        intent.putExtra("name", fileModel.getFilename());
                                        ListQRActivity.isopen = true;
                                        startActivity(intent);
                                        br.close();
                                    } catch (IOException e) {
                                        Log.e("IO error", "onItemSelected: " + e.getMessage());
                                        Toast.makeText(context, "something is wrong", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                            // The dialog closes after any dispatch attempt once the password
                            // matches. This includes an OCR or QR read failure that only shows a
                            // toast, and a tag that matches no branch.
                            dialog.dismiss();
                        } else {
                            // A wrong password keeps the dialog open so the user can try again.
                            Toast.makeText(context, "Password Not Match", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

        }


    }

    /**
     * Starts PDFEditorActivity with the file path as the "pdfPath" extra. Only the path is put in
     * the intent.
     */
    private void openSimpleReaderActivity(Uri pdfUri,String pdfPath) {
        Intent sendIntent = new Intent(context, PDFEditorActivity.class);
        sendIntent.putExtra("pdfPath", pdfPath);
        startActivity(sendIntent);
    }

    /**
     * Rebuilds the list each time the activity returns to the foreground, so database changes made
     * while another screen was in front show up. On first launch, setupFiles therefore runs twice:
     * once in onCreate and once here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupFiles(viewtype);
    }

}
