package com.lanritec.scanner.pdfeditor.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.lanritec.scanner.pdfeditor.android.R;

/**
 * Builders for the material dialogs the PDF export uses: the file name prompt, the overwrite
 * question and the indeterminate progress dialog; and the file password prompt of a selection.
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

    /**
     * Asks for the file password ("filelock" in sp) before an action on a selection that holds a
     * locked file; runs onMatch after the dialog closes on a match.
     */
    public void askFilePassword(Context context, final SharedPreferences sp, final Runnable onMatch) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.check_file_password);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView title = dialog.findViewById(R.id.id_title);
        TextView message = dialog.findViewById(R.id.id_msg);
        TextView no = dialog.findViewById(R.id.cancle_btn);
        TextView yes = dialog.findViewById(R.id.ok_btn);
        final TextInputEditText password = dialog.findViewById(R.id.id_Password);

        title.setText("File Protection");
        message.setText("Please Enter your password to open your file.");
        no.setOnClickListener(v -> dialog.dismiss());
        yes.setOnClickListener(v -> {
            if (password.getText().toString().equals("")) {
                password.setError("Please Enter Password");
            } else if (password.getText().toString().equals(sp.getString("filelock", ""))) {
                dialog.dismiss();
                onMatch.run();
            } else {
                Toast.makeText(context, "Password Not Match", Toast.LENGTH_LONG).show();
            }
        });
    }
}
