/*
 * Scans external storage on a background thread started in onCreate, sorts what it finds and hands
 * the list to showImages on the UI thread. showImages fills the folder spinner and shows every
 * image through showFolder. The grid adapter reads mShownImages, while mSelected keeps the ticked
 * files across folder changes, so a file ticked in one folder stays ticked and counted when
 * another folder is shown. Each tap updates mSelected, refreshes the Done label through updateDone
 * and rebinds the grid so the order badges stay current.
 */
package com.lanritec.scanner.pdfeditor.android.fileget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.fileget.filter.entity.ImageFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Lists the image files on external storage, newest first, and lets the user tick up to
 * "MaxNumber" of them. Done returns RESULT_OK with the ticked files, in the order they were ticked,
 * as the ImageFile list "ResultPickImage". With "isNeedFolderList" a folder list above the grid
 * narrows it to one folder. Hidden folders (such as the app's ".images" work copies) are not listed.
 * No caller asks for a camera tile ("IsNeedCamera" is always false), so none is offered.
 */
public class ImagePickActivity extends AppCompatActivity {
    /**
     * Intent extra keys shared with callers and with whoever reads the result, so they must match
     * exactly on both sides.
     */
    public static final String MAX_NUMBER = "MaxNumber";
    public static final String IS_NEED_FOLDER_LIST = "isNeedFolderList";
    public static final String RESULT_PICK_IMAGE = "ResultPickImage";

    /**
     * Upper bound on mSelected, read once from the intent; it is 9 when the extra is absent.
     */
    private int mMaxNumber;
    private TextView txtDone;
    private TextView txtEmpty;
    private Spinner spinnerFolder;
    /**
     * Every image the scan found; it is filled only in showImages and is then only filtered.
     */
    private final ArrayList<File> mAllImages = new ArrayList<>();
    /**
     * The subset the grid shows; adapter positions are indexes into this list.
     */
    private final ArrayList<File> mShownImages = new ArrayList<>();
    /**
     * Ticked files in tap order; a file's index here plus one is the number on its badge, and the
     * list is kept when the folder changes.
     */
    private final ArrayList<File> mSelected = new ArrayList<>();
    /**
     * Folder paths kept in step with the spinner entries: index 0 is null for the all-images
     * entry, then the parent paths in the same order as their names.
     */
    private final ArrayList<String> mFolders = new ArrayList<>();
    private ImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pick);
        mMaxNumber = getIntent().getIntExtra(MAX_NUMBER, 9);

        txtDone = findViewById(R.id.txtDone);
        txtEmpty = findViewById(R.id.txtEmpty);
        spinnerFolder = findViewById(R.id.spinnerFolder);
        spinnerFolder.setVisibility(getIntent().getBooleanExtra(IS_NEED_FOLDER_LIST, false) ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = findViewById(R.id.recyclerImages);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new ImageAdapter();
        recyclerView.setAdapter(mAdapter);

        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done is disabled while nothing is ticked, and this check also stops an empty
                // list from being returned as RESULT_OK.
                if (mSelected.isEmpty()) {
                    return;
                }
                ArrayList<ImageFile> picked = new ArrayList<>();
                for (File file : mSelected) {
                    picked.add(new ImageFile(file.getAbsolutePath()));
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra(RESULT_PICK_IMAGE, picked);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Shows zero ticked and disables Done before the scan has finished.
        updateDone();

        // The recursive scan walks the whole external storage tree, so it runs off the UI thread,
        // and its result comes back through runOnUiThread because views may only be touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<File> images = new ArrayList<>();
                collectImages(Environment.getExternalStorageDirectory(), images);
                Collections.sort(images, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        // The arguments are swapped to sort in descending order: with a modified
                        // at 100 and b at 200 the result is positive, so b, the newer file, comes
                        // first.
                        return Long.compare(b.lastModified(), a.lastModified());
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showImages(images);
                    }
                });
            }
        }).start();
    }

    private static void collectImages(File dir, ArrayList<File> images) {
        File[] files = dir.listFiles();
        // listFiles gives null for a folder it cannot read; that folder is skipped and the rest of
        // the scan goes on.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collectImages(file, images);
            } else if (isImage(file.getName())) {
                images.add(file);
            }
        }
    }

    private static boolean isImage(String name) {
        // Matches by extension only, case-insensitively with Locale.ROOT so a name like PHOTO.JPG
        // matches on any device locale; the file contents are not checked.
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".webp") || lower.endsWith(".bmp") || lower.endsWith(".gif");
    }

    private void showImages(ArrayList<File> images) {
        // The scan may end after the user has left, and the result is then dropped instead of
        // filling the views of a closing activity.
        if (isFinishing()) {
            return;
        }
        mAllImages.addAll(images);
        txtEmpty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);

        // Folder list: every folder holding images, by its name, after an entry for all of them.
        LinkedHashMap<String, String> folders = new LinkedHashMap<>();
        for (File image : images) {
            // Keyed by the full parent path, so two folders with the same name in different places
            // stay separate entries even though their labels are the same. The LinkedHashMap keeps
            // first-seen order, and with the newest-first list that orders the folders by their
            // newest image.
            folders.put(image.getParent(), image.getParentFile().getName());
        }
        // The null at index 0 pairs with the all-images label added to names below, keeping
        // spinner positions and mFolders indexes in step.
        mFolders.add(null);
        mFolders.addAll(folders.keySet());
        ArrayList<String> names = new ArrayList<>();
        names.add(getString(R.string.pick_image_all));
        names.addAll(folders.values());
        ArrayAdapter<String> folderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        folderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFolder.setAdapter(folderAdapter);
        spinnerFolder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes mFolders directly, which relies on the alignment
                // built in showImages.
                showFolder(mFolders.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Shows every image at once, whether or not the spinner reports its first selection.
        showFolder(null);
    }

    /** Shows the images of one folder, or all of them for null. */
    private void showFolder(String folder) {
        mShownImages.clear();
        for (File image : mAllImages) {
            // Compares parent paths as strings, the same key stored in mFolders.
            if (folder == null || folder.equals(image.getParent())) {
                mShownImages.add(image);
            }
        }
        // The whole grid is rebound because the shown list may have changed entirely.
        mAdapter.notifyDataSetChanged();
    }

    private void updateDone() {
        txtDone.setText(getString(R.string.pick_image_done, mSelected.size(), mMaxNumber));
        // Done is enabled only while at least one file is ticked.
        txtDone.setEnabled(!mSelected.isEmpty());
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ImagePickActivity.this).inflate(R.layout.item_image_pick, parent, false);
            // One third of the parent's width, matching the three grid columns, so the tiles come
            // out about square.
            view.getLayoutParams().height = parent.getWidth() / 3;
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ImageHolder holder, int position) {
            final File image = mShownImages.get(position);
            Glide.with(ImagePickActivity.this).load(image).into(holder.ivImage);
            // indexOf gives -1 for an unticked file, which hides the badge; otherwise the badge
            // shows the 1-based tick order, so the second ticked image shows 2.
            int order = mSelected.indexOf(image);
            holder.txtSelected.setVisibility(order >= 0 ? View.VISIBLE : View.GONE);
            holder.txtSelected.setText(String.valueOf(order + 1));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a ticked image unticks it, and once mMaxNumber files are ticked,
                    // taps on unticked images change nothing.
                    if (mSelected.contains(image)) {
                        mSelected.remove(image);
                    } else if (mSelected.size() < mMaxNumber) {
                        mSelected.add(image);
                    }
                    updateDone();
                    // The whole grid is rebound because unticking one file shifts the number of
                    // every file ticked after it, and those files may sit in other rows.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mShownImages.size();
        }
    }

    /**
     * Holds the thumbnail and the order badge of one tile, looked up once for each inflated view.
     */
    private static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final TextView txtSelected;

        ImageHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.ivImage);
            txtSelected = view.findViewById(R.id.txtSelected);
        }
    }
}
