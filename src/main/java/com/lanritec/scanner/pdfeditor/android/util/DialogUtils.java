package com.lanritec.scanner.pdfeditor.android.util;

import android.app.Activity;

import java.io.File;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanritec.scanner.pdfeditor.android.R;

/**
 * Builders for the material dialogs the PDF export uses: the file name prompt, the overwrite
 * question and the indeterminate progress dialog.
 */
public class DialogUtils {
    private static DialogUtils instance;

    public static DialogUtils getInstance() {
        if (instance == null) {
            instance = new DialogUtils();
        }
        return instance;
    }

    /** Title, content and OK/Cancel; the caller adds the input and shows it. */
    public MaterialDialog.Builder createCustomDialog(Activity activity, int titleRes, int contentRes) {
        return new MaterialDialog.Builder(activity)
                .title(titleRes)
                .content(contentRes)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel);
    }

    /** Asks whether an existing file of the same name is replaced; the caller sets the callbacks. */
    public MaterialDialog.Builder createOverwriteDialog(Activity activity) {
        return new MaterialDialog.Builder(activity)
                .title(R.string.overwrite_title)
                .content(R.string.overwrite_message)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel);
    }

    /**
     * Runs save at once when no file has that name; else asks first, and runs rename (asking for
     * another name) when the user declines.
     */
    public void saveOrAskToOverwrite(Activity activity, File file, Runnable save, Runnable rename) {
        if (!file.exists()) {
            save.run();
            return;
        }
        createOverwriteDialog(activity)
                .onPositive((dialog, which) -> save.run())
                .onNegative((dialog, which) -> rename.run())
                .show();
    }

    /** An indeterminate progress dialog the user cannot cancel; the caller shows and dismisses it. */
    public MaterialDialog createAnimationDialog(Activity activity) {
        return new MaterialDialog.Builder(activity)
                .content(R.string.creating_pdf)
                .progress(true, 0)
                .cancelable(false)
                .build();
    }
}
