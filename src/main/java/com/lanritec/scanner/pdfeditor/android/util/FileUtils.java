package com.lanritec.scanner.pdfeditor.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * File names and opening for the PDFs the export screens write under CommonUtil.mainLocation.
 */
public class FileUtils {

    public enum FileType {
        e_PDF
    }

    /** The folders the export screens write their PDFs to. */
    private static final String[] SAVE_FOLDERS = {CommonUtil.DOCUMENT, CommonUtil.IDCARD, CommonUtil.IDPHOTO, CommonUtil.PDF};

    private Activity activity;

    public FileUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * The default name for a new file: prefix, "_" and the name (without extension) of the last
     * file in the list; just the prefix for an empty list.
     */
    public String getLastFileName(String prefix, ArrayList<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return prefix;
        }
        String name = new File(paths.get(paths.size() - 1)).getName();
        int dot = name.lastIndexOf('.');
        return prefix + "_" + (dot > 0 ? name.substring(0, dot) : name);
    }

    /**
     * Whether a file of that name already exists in one of the app's PDF folders. The callers
     * write to mainLocation + the DOCUMENT, IDCARD or IDPHOTO folder (and PDF for the editor).
     */
    public boolean isFileExist(Context context, String fileName) {
        for (String folder : SAVE_FOLDERS) {
            if (new File(CommonUtil.mainLocation + "/" + folder, fileName).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Opens the file in another app that views its type. */
    public void openFile(String path, FileType fileType) {
        Uri uri = new CommonUtil(activity).getUrifromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, fileType == FileType.e_PDF ? "application/pdf" : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, new File(path).getName()));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app found to open this file", Toast.LENGTH_SHORT).show();
        }
    }
}
