/*
 * Wraps an Android Dialog in a fluent builder: createDialog builds the window and finds the four
 * views, the setters fill them, and show puts the dialog on screen. createDialog must run first,
 * because every other method uses the fields it sets. The click handlers read clicker only when a
 * button is pressed, so setButtonListner may come anywhere before show.
 */
package com.lanritec.scanner.pdfeditor.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.inter.DialogClicker;

/**
 * Yes/no dialog on the common_dailog layout. Either button closes it and then tells the listener.
 */
public class CommonDialog {
    Dialog dialog;
    TextView title, msg, yesBtn, noBtn;
    DialogClicker clicker;

    /**
     * Call this before any setter or show; until then dialog, title and msg are null and those
     * calls throw a NullPointerException.
     */
    public CommonDialog createDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background, so only the layout's own background is drawn behind the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.common_dailog);
        // Sizing is set after setContentView: full screen width, height wrapped to the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title = dialog.findViewById(R.id.id_title);
        msg = dialog.findViewById(R.id.id_msg);
        yesBtn = dialog.findViewById(R.id.yes_btn);
        noBtn = dialog.findViewById(R.id.no_btn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so a listener that opens another
                // dialog does so after this one has closed.
                dialog.dismiss();
                if (clicker != null) clicker.yesClicked();
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With no listener set, either button still closes the dialog.
                if (clicker != null) clicker.noClicked();
            }
        });
        return this;
    }

    public CommonDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CommonDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public CommonDialog setMessage(String text) {
        msg.setText(text);
        return this;
    }

    public CommonDialog setButtonListner(DialogClicker clicker) {
        this.clicker = clicker;
        return this;
    }

    public void show() {
        dialog.show();
    }
}
