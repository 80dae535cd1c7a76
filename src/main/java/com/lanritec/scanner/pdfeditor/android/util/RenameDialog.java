/*
 * Wraps an Android Dialog in a fluent builder around a text field. createDialog builds the window
 * and finds the views; the setters fill them, and show displays the dialog. createDialog must run
 * first, because every other method uses the fields it sets. The listener receives the EditText
 * itself, so it can read the name and set an error on the field.
 */
package com.lanritec.scanner.pdfeditor.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.inter.EditClicker;

/**
 * Name entry dialog on the create_folder layout. The positive button hands the EditText to the
 * listener; the dialog stays open while the name is empty (the caller flags it with setError) and
 * closes itself otherwise. The negative button closes it.
 */
public class RenameDialog {
    Dialog dialog;
    TextView title, cancelBtn, createBtn;
    EditText editText;
    EditClicker clicker;

    /**
     * Call this before any setter or show; until then the view fields are null and those calls
     * throw a NullPointerException.
     */
    public RenameDialog createDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.create_folder);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title = dialog.findViewById(R.id.title);
        editText = dialog.findViewById(R.id.folder_name);
        cancelBtn = dialog.findViewById(R.id.cancle_btn);
        createBtn = dialog.findViewById(R.id.create_btn);
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the length check, so it sees the name as typed and can
                // call setError; if it changes the text, the check below uses the changed text. An
                // empty field: the listener is called and the dialog stays open.
                if (clicker != null) clicker.yesClicked(editText);
                // Only the length counts, so a name of just spaces closes the dialog like any
                // other text.
                if (editText.getText().length() > 0) {
                    dialog.dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before noClicked, so the listener acts with the dialog already closed.
                dialog.dismiss();
                if (clicker != null) clicker.noClicked();
            }
        });
        return this;
    }

    public RenameDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public RenameDialog setNegativebtn(String text) {
        cancelBtn.setText(text);
        return this;
    }

    public RenameDialog setPostivebtn(String text) {
        createBtn.setText(text);
        return this;
    }

    public RenameDialog setEditHintandText(String hint, String text) {
        editText.setHint(hint);
        editText.setText(text);
        // Puts the cursor after the prefilled text, e.g. "scan" gives selection 4, so typing
        // appends to the name.
        editText.setSelection(editText.getText().length());
        return this;
    }

    public RenameDialog setButtonListner(EditClicker clicker) {
        this.clicker = clicker;
        return this;
    }

    public void show() {
        dialog.show();
    }
}
